/*
 * Reads a system property through SystemPropertiesEx.get, passing both the name and the caller's
 * default unchanged.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.flavor.systemadapter.classadapter.ISystemPropertiesEx;

public class MagicSdkSystemPropertiesEx implements ISystemPropertiesEx {
    @Override
    public String get(String propertyName, String defaultValue) {
        return SystemPropertiesEx.get(propertyName, defaultValue);
    }
}
