/*
 * Reads a system property by key, and the vendor SystemPropertiesEx returns def when the property
 * has no value.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ISystemPropertiesEx;
import com.huawei.android.os.SystemPropertiesEx;

/**
 * OldSystemSystemPropertiesEx
 *
 */
public class OldSystemSystemPropertiesEx implements ISystemPropertiesEx {
    @Override
    public String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }
}
