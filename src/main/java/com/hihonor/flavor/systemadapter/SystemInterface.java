/*
 * Picks one system interface adapter when the class is first initialised, from the system kind
 * reported by SdkUtils, and returns that same instance from every getAdapter call. The old-system
 * and SDK kinds load their adapter by class name through reflection; any other kind, a failed load
 * or an object of the wrong type falls back to a new MagicSystemAdapter.
 */
package com.hihonor.flavor.systemadapter;

import com.hihonor.flavor.SdkUtils;
import com.hihonor.flavor.magicsystem.MagicSystemAdapter;

/**
 * 根据当前系统选择对应的系统接口适配器
 */
public class SystemInterface {
    private static final String OLD_SYSTEM_ADAPTER = "com.hihonor.flavor.oldsystem.OldSystemAdapter";

    private static final String MAGIC_SDK_ADAPTER = "com.hihonor.flavor.magicsdk.MagicSdkAdapter";

    /**
     * Set during static initialisation, so the system kind is read once and the choice cannot
     * change afterwards.
     */
    private static final ISystemInterfaceAdapter SYSTEM_INTERFACE_ADAPTER =
        getAdapterBySystemInterface(SdkUtils.getCurrentSystem());

    public static ISystemInterfaceAdapter getAdapter() {
        return SYSTEM_INTERFACE_ADAPTER;
    }

    private static ISystemInterfaceAdapter getAdapterByClassName(String className) {
        try {
            Object object = Class.forName(className).newInstance();
            // A class that loads but does not implement the adapter interface raises no exception;
            // it drops through to the fallback.
            if (object instanceof ISystemInterfaceAdapter) {
                return (ISystemInterfaceAdapter) object;
            }
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            e.printStackTrace();
        }
        return new MagicSystemAdapter();
    }

    private static ISystemInterfaceAdapter getAdapterBySystemInterface(SdkUtils.EnumSystemInterface systemAdapter) {
        switch (systemAdapter) {
            case OLD_SYSTEM:
                return getAdapterByClassName(OLD_SYSTEM_ADAPTER);
            case MAGIC_SDK:
                return getAdapterByClassName(MAGIC_SDK_ADAPTER);
            default:
                return new MagicSystemAdapter();
        }
    }
}
