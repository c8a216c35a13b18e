package com.hihonor.flavor.systemadapter;

import com.hihonor.flavor.systemadapter.classadapter.IActionBarEx;
import com.hihonor.flavor.systemadapter.classadapter.IActivityManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IApplicationInfoEx;
import com.hihonor.flavor.systemadapter.classadapter.IBackupManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IBuild;
import com.hihonor.flavor.systemadapter.classadapter.IExternalStorageManager;
import com.hihonor.flavor.systemadapter.classadapter.IFont;
import com.hihonor.flavor.systemadapter.classadapter.IHiLog;
import com.hihonor.flavor.systemadapter.classadapter.IHiViewEx;
import com.hihonor.flavor.systemadapter.classadapter.IHwCfgFilePolicy;
import com.hihonor.flavor.systemadapter.classadapter.IHwFoldScreenManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IImmersionStyle;
import com.hihonor.flavor.systemadapter.classadapter.IIntentExEx;
import com.hihonor.flavor.systemadapter.classadapter.ILayoutParamsEx;
import com.hihonor.flavor.systemadapter.classadapter.IPackageManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.ISecurityDiagnoseManager;
import com.hihonor.flavor.systemadapter.classadapter.ISystemConfigParams;
import com.hihonor.flavor.systemadapter.classadapter.ISystemPropertiesEx;
import com.hihonor.flavor.systemadapter.classadapter.ITheme;
import com.hihonor.flavor.systemadapter.classadapter.ITimeAxisWidget;
import com.hihonor.flavor.systemadapter.classadapter.IUserHandleEx;
import com.hihonor.flavor.systemadapter.classadapter.IWallpaperManagerEx;

/**
 * 系统接口适配器，提供各类系统接口的适配实现
 */
public interface ISystemInterfaceAdapter {
    /**
     * 获取HiViewEx
     *
     * @return IHiViewEx
     */
    IHiViewEx getHiViewEx();

    /**
     * 获取HiLog
     *
     * @return IHiLog
     */
    IHiLog getHiLog();

    /**
     * 获取备份管理器对象
     *
     * @return IBackupManagerEx
     */
    IBackupManagerEx getBackupManagerEx();

    /**
     * 获取ApplicationInfo
     *
     * @return IApplicationInfoEx
     */
    IApplicationInfoEx getApplicationInfoEx();

    /**
     * 获取Actionbar基类
     *
     * @return IActionBarEx
     */
    IActionBarEx getActionBarEx();

    /**
     * 获取ExternalStorageManager
     *
     * @return IExternalStorageManager
     */
    IExternalStorageManager getExternalStorageManager();

    /**
     * 获取 SystemProperties 属性
     *
     * @return ISystemPropertiesEx
     */
    ISystemPropertiesEx getSystemPropertiesEx();

    /**
     * 获取 活动管理器对象
     *
     * @return IActivityManagerEx
     */
    IActivityManagerEx getActivityManagerEx();

    /**
     * 获取HwCfgFilePolicy
     *
     * @return IHwCfgFilePolicy
     */
    IHwCfgFilePolicy getHwCfgFilePolicy();

    /**
     * 获取UserHandleEx
     *
     * @return IUserHandleEx
     */
    IUserHandleEx getUserHandleEx();

    /**
     * 获取 ISystemConfigParams 属性
     *
     * @return ISystemConfigParams
     */
    ISystemConfigParams getSystemConfigParams();

    /**
     * 获取WallpaperManagerEx对象
     *
     * @return IWallpaperManagerEx
     */
    IWallpaperManagerEx getWallpaperManagerEx();

    /**
     * 获取HwFoldScreenManagerEx对象
     *
     * @return IHwFoldScreenManagerEx
     */
    IHwFoldScreenManagerEx getHwFoldScreenManagerEx();

    /**
     * 获取ClassName
     *
     * @return IClassNameConstant
     */
    IClassNameConstant getClassNameConstant();

    /**
     * 获取LayoutParams
     *
     * @return ILayoutParamsEx
     */
    ILayoutParamsEx getLayoutParamsEx();

    /**
     * 获取ITheme
     *
     * @return ITheme
     */
    ITheme getTheme();

    /**
     * 获取IFont
     *
     * @return IFont
     */
    IFont getFont();

    /**
     * 获取IBuild
     *
     * @return IBuild
     */
    IBuild getBuild();

    /**
     * 获取TimeAxisWidget
     *
     * @return ITimeAxisWidget
     */
    ITimeAxisWidget getTimeAxisWidget();

    /**
     * 获取ImmersionStyle
     *
     * @return IImmersionStyle
     */
    IImmersionStyle getImmersionStyle();

    /**
     * 获取SecurityDiagnoseManager
     *
     * @return ISecurityDiagnoseManager
     */
    ISecurityDiagnoseManager getSecurityDiagnoseManager();

    /**
     * 获取IntentExEx
     *
     * @return IIntentExEx
     */
    IIntentExEx getIntentExEx();

    /**
     * 获取PackageManagerEx
     *
     * @return IPackageManagerEx
     */
    IPackageManagerEx getPackageManagerEx();
}
