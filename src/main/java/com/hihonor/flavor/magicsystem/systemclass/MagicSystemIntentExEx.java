/*
 * Passes the intent to IntentExEx.addHwFlags with the flag value 16, and returns nothing.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.Intent;

import com.hihonor.android.content.IntentExEx;
import com.hihonor.flavor.systemadapter.classadapter.IIntentExEx;

public class MagicSystemIntentExEx implements IIntentExEx {
    @Override
    public void addFlagHwIntentToStringSafely(Intent intent) {
        IntentExEx.addHwFlags(intent, 16);
    }
}
