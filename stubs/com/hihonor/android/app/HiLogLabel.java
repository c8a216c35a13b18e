package com.hihonor.android.app;

/**
 * Stand-in for the vendor's log label: a log type, domain and tag.
 */
public class HiLogLabel {
    final int type;

    final int domain;

    final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.type = type;
        this.domain = domain;
        this.tag = tag;
    }
}
