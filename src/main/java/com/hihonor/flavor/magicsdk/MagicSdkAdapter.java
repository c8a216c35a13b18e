/*
 * Supplies the Magic SDK flavor of the system adapter interfaces: each getter constructs a new
 * wrapper whose methods forward to com.hihonor.android framework classes or return fixed values.
 * The adapter holds no fields, and every call yields a fresh object, so callers can fetch a
 * wrapper whenever needed without sharing state through it. Two getters return null and one throws
 * IllegalStateException, so callers must be ready for both outcomes before using a result.
 */
package com.hihonor.flavor.magicsdk;

import com.hihonor.flavor.magicsdk.systemclass.MagicSdkActionBarEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkActivityManagerEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkApplicationInfoEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkBuild;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkConfigParams;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkExternalStorageManager;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkFont;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkHiViewEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkHwCfgFilePolicy;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkHwFoldScreenManagerEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkImmersionStyle;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkIntentExEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkLayoutParamsEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkPackageManagerEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkSystemPropertiesEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkTheme;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkTimeAxisWidgetWrapper;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkUserHandleEx;
import com.hihonor.flavor.magicsdk.systemclass.MagicSdkWallpaperManagerEx;
import com.hihonor.flavor.systemadapter.IClassNameConstant;
import com.hihonor.flavor.systemadapter.ISystemInterfaceAdapter;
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

public class MagicSdkAdapter implements ISystemInterfaceAdapter {
    /**
     * The returned object only hands out class-name strings and resolves none of them itself.
     */
    @Override
    public IClassNameConstant getClassNameConstant() {
        return new MagicSdkClassNameConstant();
    }

    /**
     * MagicSdkBuild reports the vendor SDK level next to checks based on the platform
     * android.os.Build level.
     */
    @Override
    public IBuild getBuild() {
        return new MagicSdkBuild();
    }

    @Override
    public IActionBarEx getActionBarEx() {
        return new MagicSdkActionBarEx();
    }

    /**
     * The wrapper casts any View it receives to TimeAxisWidget, so callers should test with its
     * isInstanceOf first.
     */
    @Override
    public ITimeAxisWidget getTimeAxisWidget() {
        return new MagicSdkTimeAxisWidgetWrapper();
    }

    /**
     * Streams and files from this wrapper are vendor external-storage subclasses, returned under
     * the plain java.io types.
     */
    @Override
    public IExternalStorageManager getExternalStorageManager() {
        return new MagicSdkExternalStorageManager();
    }

    /**
     * Property keys from getSystemConfigParams can be read through the object returned here,
     * together with a caller-chosen default.
     */
    @Override
    public ISystemPropertiesEx getSystemPropertiesEx() {
        return new MagicSdkSystemPropertiesEx();
    }

    @Override
    public IUserHandleEx getUserHandleEx() {
        return new MagicSdkUserHandleEx();
    }

    @Override
    public IApplicationInfoEx getApplicationInfoEx() {
        return new MagicSdkApplicationInfoEx();
    }

    /**
     * Always throws instead of returning an object, so a caller reaching this on this flavor fails
     * at once and must avoid the call or catch IllegalStateException.
     */
    @Override
    public IBackupManagerEx getBackupManagerEx() {
        throw new IllegalStateException("old system does not support bms manager");
    }

    @Override
    public IActivityManagerEx getActivityManagerEx() {
        return new MagicSdkActivityManagerEx();
    }

    @Override
    public IHiViewEx getHiViewEx() {
        return new MagicSdkHiViewEx();
    }

    @Override
    public IImmersionStyle getImmersionStyle() {
        return new MagicSdkImmersionStyle();
    }

    @Override
    public IIntentExEx getIntentExEx() {
        return new MagicSdkIntentExEx();
    }

    @Override
    public ILayoutParamsEx getLayoutParamsEx() {
        return new MagicSdkLayoutParamsEx();
    }

    @Override
    public IWallpaperManagerEx getWallpaperManagerEx() {
        return new MagicSdkWallpaperManagerEx();
    }

    /**
     * The theme ids from this wrapper are platform DeviceDefault light styles from android.R.
     */
    @Override
    public ITheme getTheme() {
        return new MagicSdkTheme();
    }

    @Override
    public IFont getFont() {
        return new MagicSdkFont();
    }

    @Override
    public IPackageManagerEx getPackageManagerEx() {
        return new MagicSdkPackageManagerEx();
    }

    @Override
    public ISystemConfigParams getSystemConfigParams() {
        return new MagicSdkConfigParams();
    }

    /**
     * The fold wrapper's reflective check declares checked reflection exceptions that callers must
     * handle.
     */
    @Override
    public IHwFoldScreenManagerEx getHwFoldScreenManagerEx() {
        return new MagicSdkHwFoldScreenManagerEx();
    }

    /**
     * The returned policy resolves one fixed relative config path for the clone-app list.
     */
    @Override
    public IHwCfgFilePolicy getHwCfgFilePolicy() {
        return new MagicSdkHwCfgFilePolicy();
    }

    /**
     * Returns null rather than a wrapper, so a caller that dereferences the result without a check
     * gets a NullPointerException.
     */
    @Override
    public IHiLog getHiLog() {
        return null;
    }

    /**
     * Also null, with the same null check required of callers as for getHiLog.
     */
    @Override
    public ISecurityDiagnoseManager getSecurityDiagnoseManager() {
        return null;
    }
}
