/*
 * Adds vendor flag 16 to the intent through IntentExEx.addHwFlags. The intent is changed in place
 * and nothing is returned.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.Intent;

import com.hihonor.flavor.systemadapter.classadapter.IIntentExEx;
import com.huawei.android.content.IntentExEx;

/**
 * OldSystemIntentExEx
 *
 */
public class OldSystemIntentExEx implements IIntentExEx {
    @Override
    public void addFlagHwIntentToStringSafely(Intent intent) {
        IntentExEx.addHwFlags(intent, 16);
    }
}
