package com.hihonor.flavor.systemadapter;

/**
 * IClassNameConstant，用于提供所需的类名
 */
public interface IClassNameConstant {
    /**
     * getWallpaperManagerEx
     *
     * @return String
     */
    String getWallpaperManagerEx();

    /**
     * getImmersionStyle
     *
     * @return String
     */
    String getImmersionStyle();

    /**
     * getBuild
     *
     * @return String
     */
    String getBuild();

    /**
     * getExtDisplaySizeUtilEx
     *
     * @return String
     */
    String getExtDisplaySizeUtilEx();

    /**
     * getTimeAxisWidget
     *
     * @return String
     */
    String getTimeAxisWidget();

    /**
     * getDeviceStorageManagerEx
     *
     * @return String
     */
    String getDeviceStorageManagerEx();

    /**
     * getFileBackupEx
     *
     * @return String
     */
    String getFileBackupEx();

    /**
     * getWindowManagerExLayoutParamsEx
     *
     * @return String
     */
    String getWindowManagerExLayoutParamsEx();

    /**
     * getActionBarEx
     *
     * @return String
     */
    String getActionBarEx();

    /**
     * getSubTabWidget
     *
     * @return String
     */
    String getSubTabWidget();

    /**
     * getSearchView
     *
     * @return String
     */
    String getSearchView();
}
