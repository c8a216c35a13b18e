/*
 * Holds system parameter names read once, at class initialisation, from the configuration params
 * of the adapter that SystemInterface picked. The first access to any field here therefore also
 * triggers SystemInterface's own adapter selection, and every value stays fixed for the rest of
 * the process.
 */
package com.hihonor.flavor.systemadapter;

/**
 * SystemParams系统参数获取类
 */
public class SystemParams {
    /**
     * 是否支持应用分身参数
     */
    public static final String IS_SUPPORT_CLONE_APP =
        SystemInterface.getAdapter().getSystemConfigParams().getIsSupportCloneAppParam();

    /**
     * Display id parameter, taken from getIsDisplayIdParam in the same way as the other fields.
     */
    public static final String DISPLAY_ID =
        SystemInterface.getAdapter().getSystemConfigParams().getIsDisplayIdParam();

    /**
     * SystemApiLevel参数
     */
    public static final String SYSTEM_API_LEVEL =
        SystemInterface.getAdapter().getSystemConfigParams().getSystemApiLevelParam();

    /**
     * Tint配置参数
     */
    public static final String CONFIG_TINT =
        SystemInterface.getAdapter().getSystemConfigParams().getConfigTintParam();

    /**
     * 版本参数
     */
    public static final String BUILD_VERSION =
        SystemInterface.getAdapter().getSystemConfigParams().getBuildVersionParam();

    /**
     * Optb配置参数
     */
    public static final String CONFIG_OPTB =
        SystemInterface.getAdapter().getSystemConfigParams().getConfigOptbParam();

    /**
     * 刘海尺寸参数
     */
    public static final String KEY_OF_NOTCH_SIZE =
        SystemInterface.getAdapter().getSystemConfigParams().getNotchSizeParam();
}
