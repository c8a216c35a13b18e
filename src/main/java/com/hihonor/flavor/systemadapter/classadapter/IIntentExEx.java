package com.hihonor.flavor.systemadapter.classadapter;

import android.content.Intent;

/**
 * IIntentExEx
 */
public interface IIntentExEx {
    /**
     * addFlagHwIntentToStringSafely
     *
     * @param intent
     */
    void addFlagHwIntentToStringSafely(Intent intent);
}
