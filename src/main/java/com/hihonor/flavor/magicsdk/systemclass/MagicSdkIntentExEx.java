/*
 * Passes the caller's intent and the fixed flag value 16 to IntentExEx.addHwFlags and returns
 * nothing, so any effect lands on that intent.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.Intent;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.flavor.systemadapter.classadapter.IIntentExEx;

public class MagicSdkIntentExEx implements IIntentExEx {
    @Override
    public void addFlagHwIntentToStringSafely(Intent intent) {
        IntentExEx.addHwFlags(intent, 16);
    }
}
