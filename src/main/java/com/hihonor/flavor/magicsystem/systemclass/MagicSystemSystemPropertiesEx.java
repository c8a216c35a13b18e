/*
 * Reads a system property through SystemPropertiesEx, with def as the fallback value given to that
 * call.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.flavor.systemadapter.classadapter.ISystemPropertiesEx;

public class MagicSystemSystemPropertiesEx implements ISystemPropertiesEx {
    @Override
    public String get(String key, String def) {
        return SystemPropertiesEx.get(key, def);
    }
}
