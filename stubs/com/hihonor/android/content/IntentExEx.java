package com.hihonor.android.content;

import android.content.Intent;

/**
 * Stand-in for the vendor's intent flags: the platform's Intent has no vendor flags, so none is
 * added.
 */
public class IntentExEx {
    public static void addHwFlags(Intent intent, int flags) {
    }
}
