package com.hihonor.flavor.systemadapter.classadapter;

/**
 * ISystemConfigParams
 */
public interface ISystemConfigParams {
    /**
     * 是否支持应用分身参数
     *
     * @return 字符串
     */
    String getIsSupportCloneAppParam();

    /**
     * displayId参数
     *
     * @return 字符串
     */
    String getIsDisplayIdParam();

    /**
     * SystemApiLevel
     *
     * @return 字符串
     */
    String getSystemApiLevelParam();

    /**
     * Tint配置参数
     *
     * @return 字符串
     */
    String getConfigTintParam();

    /**
     * 版本参数
     *
     * @return 字符串
     */
    String getBuildVersionParam();

    /**
     * Optb配置参数
     *
     * @return 字符串
     */
    String getConfigOptbParam();

    /**
     * 刘海尺寸参数
     *
     * @return 字符串
     */
    String getNotchSizeParam();
}
