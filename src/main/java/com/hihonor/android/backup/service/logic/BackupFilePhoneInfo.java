/*
 * Exposes device-description constants: eight are taken from BackupConstant.LocalPhoneInfo and
 * four from BackupSettings getters. getBackupFilePhoneInfoVariableMap pairs each constant's name
 * with a variable-name string, so those names can be looked up by the constant they stand for.
 */
package com.hihonor.android.backup.service.logic;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * BackupFilePhoneInfo
 */
public abstract class BackupFilePhoneInfo {
    public static final String PRODUCT_MODEL = BackupConstant.LocalPhoneInfo.PRODUCT_MODEL;

    public static final String PRODUCT_BRAND = BackupConstant.LocalPhoneInfo.PRODUCT_BRAND;

    public static final String PRODUCT_MANUFACTURER = BackupConstant.LocalPhoneInfo.PRODUCT_MANUFACTURER;

    public static final String BOARD_PLATFORM = BackupConstant.LocalPhoneInfo.BOARD_PLATFORM;

    public static final int VERSION_SDK = BackupConstant.LocalPhoneInfo.VERSION_SDK;

    public static final String VERSION_RELEASE = BackupConstant.LocalPhoneInfo.VERSION_RELEASE;

    public static final String DISPLAY_ID = BackupConstant.LocalPhoneInfo.DISPLAY_ID;

    public static final String PRODUCT_DEVICE_ID = BackupConstant.LocalPhoneInfo.PRODUCT_DEVICE_ID;

    /**
     * This and the three BOPD constants below are read from BackupSettings once, at class
     * initialization, and keep that value afterward.
     */
    public static final String SN_HASH = BackupSettings.getSnHash();

    public static final String BOPD_RUNNING_MODE = BackupSettings.getBopdRunningMode();

    public static final String BOPD_REASON = BackupSettings.getBopdReason();

    public static final String BOPD_INFO = BackupSettings.getBopdInfo();

    /**
     * 构造属性变量映射，属性名称-变量名称
     *
     * @return 属性名称与变量名称映射
     */
    public static Map<String, String> getBackupFilePhoneInfoVariableMap() {
        // Twelve entries go in. With HashMap's 0.75 load factor, a requested capacity of 13
        // becomes a 16-slot table with threshold 12, so no resize occurs.
        Map<String, String> variableMap = new HashMap<String, String>(13);
        variableMap.put("PRODUCT_MODEL", "productModel");
        variableMap.put("PRODUCT_BRAND", "productBrand");
        variableMap.put("PRODUCT_MANUFACTURER", "productManufacturer");
        variableMap.put("BOARD_PLATFORM", "boardPlatform");
        variableMap.put("VERSION_SDK", "versionSdk");
        variableMap.put("VERSION_RELEASE", "versionRelease");
        variableMap.put("DISPLAY_ID", "displayId");
        variableMap.put("PRODUCT_DEVICE_ID", "productDeviceId");
        variableMap.put("SN_HASH", "snHash");
        // The BOPD values use a different naming style from the others, and the keys must match
        // the constant names exactly for lookups to succeed.
        variableMap.put("BOPD_RUNNING_MODE", "BOPD_running_mode");
        variableMap.put("BOPD_REASON", "BOPD_reason");
        variableMap.put("BOPD_INFO", "BOPD_info");
        return variableMap;
    }
}
