/*
 * Works out at runtime which system interface set the device offers, and caches the answer in
 * static fields. isSupportHonorSystemPropertiesEx probes once, by name, for the SystemPropertiesEx
 * class. getCurrentSystem uses that probe and, only when the class loads, reads the magic build
 * version property to choose between the two newer kinds; otherwise it settles on OLD_SYSTEM.
 * isAfterGta exposes the same probe result.
 */
package com.hihonor.flavor;

import com.hihonor.android.os.SystemPropertiesEx;

/**
 * adapter for honor and old system sdk
 *
 *
 */
public class SdkUtils {
    /**
     * Boxed so that null means the class has not been probed yet; after the first call it holds
     * true or false.
     */
    private static Boolean sIsSupportHonorSystemPropertiesEx = null;
    private static final String HONOR_SYSTEM_PROPERTIES_EX =
            "com.hihonor.android.os.SystemPropertiesEx";
    private static EnumSystemInterface sSystemInterface = null;
    private static final String VERSION_4_2 = "4.2";
    private static final String MAGIC_UI_4_2 = "MagicUI_4.2.0";

    /**
     * System interface adapted
     *
     */
    public enum EnumSystemInterface {
        /**
         * old system interface
         */
        OLD_SYSTEM,
        /**
         * Honor sdk interface of 4.2
         */
        MAGIC_SDK,
        /**
         * Honor system interface
         */
        MAGIC_SYSTEM,
    }

    /**
     * get enum system interface
     *
     * @return current interface type
     */
    public static EnumSystemInterface getCurrentSystem() {
        if (sSystemInterface != null) {
            return sSystemInterface;
        }
        if (isSupportHonorSystemPropertiesEx()) {
            String version = SystemPropertiesEx.get("ro.build.version.magic", "");
            // An empty default or a version such as "MagicUI_5.0.0" gives MAGIC_SYSTEM, while
            // "MagicUI_4.2.0" or any string containing "4.2" gives MAGIC_SDK.
            if (MAGIC_UI_4_2.equals(version) || version.contains(VERSION_4_2)) {
                sSystemInterface = EnumSystemInterface.MAGIC_SDK;
            } else {
                sSystemInterface = EnumSystemInterface.MAGIC_SYSTEM;
            }
        } else {
            sSystemInterface = EnumSystemInterface.OLD_SYSTEM;
        }
        return sSystemInterface;
    }

    /**
     * is support honor system properties ex or not
     *
     * @return true for support
     */
    public static boolean isAfterGta() {
        return isSupportHonorSystemPropertiesEx();
    }

    private static boolean isSupportHonorSystemPropertiesEx() {
        if (sIsSupportHonorSystemPropertiesEx != null) {
            return sIsSupportHonorSystemPropertiesEx;
        }
        try {
            Class.forName(HONOR_SYSTEM_PROPERTIES_EX);
            sIsSupportHonorSystemPropertiesEx = true;
        } catch (ClassNotFoundException | NoClassDefFoundError e) {
            sIsSupportHonorSystemPropertiesEx = false;
        }
        return sIsSupportHonorSystemPropertiesEx;
    }
}
