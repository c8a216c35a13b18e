package com.hihonor.framework.network.grs;

import android.content.Context;

/**
 * Stand-in for the route service SDK's client for one set of request parameters.
 */
public class GrsClient {
    private final GrsBaseInfo info;

    public GrsClient(Context context, GrsBaseInfo info) {
        this.info = info;
    }

    public GrsClient(GrsBaseInfo info) {
        this.info = info;
    }

    public boolean isSameAs(GrsClient other) {
        return other != null && other.info.uniqueCode() == info.uniqueCode();
    }
}
