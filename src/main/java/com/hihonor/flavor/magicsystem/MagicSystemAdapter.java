/*
 * Implements the adapter factory for the newer system interface set: each getter builds a
 * systemclass wrapper behind its interface type, so code written against ISystemInterfaceAdapter
 * reaches the hihonor platform classes without naming them. Nothing is cached and no state is
 * shared, so every call returns a fresh object, and callers that want a single instance must keep
 * it themselves.
 */
package com.hihonor.flavor.magicsystem;

import com.hihonor.flavor.magicsystem.systemclass.MagicSystemActionBarEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemActivityManagerEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemApplicationInfoEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemBackupManagerEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemBuild;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemConfigParams;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemExternalStorageManager;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemFont;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemHiLog;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemHiViewEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemHwCfgFilePolicy;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemHwFoldScreenManagerEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemImmersionStyle;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemIntentExEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemLayoutParamsEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemPackageManagerEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemSecurityDiagnoseManager;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemSystemPropertiesEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemTheme;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemTimeAxisWidgetWrapper;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemUserHandleEx;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemWallpaperManagerEx;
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

/**
 * Adapter interface
 *
 *
 */
public class MagicSystemAdapter implements ISystemInterfaceAdapter {

    @Override
    public ISystemConfigParams getSystemConfigParams() {
        // The returned object only hands out system property key strings, such as the magic build
        // version key that SdkUtils reads.
        return new MagicSystemConfigParams();
    }

    @Override
    public ISecurityDiagnoseManager getSecurityDiagnoseManager() {
        return new MagicSystemSecurityDiagnoseManager();
    }

    @Override
    public ISystemPropertiesEx getSystemPropertiesEx() {
        return new MagicSystemSystemPropertiesEx();
    }

    @Override
    public IHiViewEx getHiViewEx() {
        return new MagicSystemHiViewEx();
    }

    @Override
    public IHiLog getHiLog() {
        return new MagicSystemHiLog();
    }

    @Override
    public ITheme getTheme() {
        return new MagicSystemTheme();
    }

    @Override
    public IImmersionStyle getImmersionStyle() {
        return new MagicSystemImmersionStyle();
    }

    @Override
    public IApplicationInfoEx getApplicationInfoEx() {
        // The result forwards split dependency lookups to ApplicationInfoEx and reports the split
        // flags as fixed single-bit constants.
        return new MagicSystemApplicationInfoEx();
    }

    @Override
    public IUserHandleEx getUserHandleEx() {
        return new MagicSystemUserHandleEx();
    }

    @Override
    public IActionBarEx getActionBarEx() {
        // Each method of the returned object passes its arguments straight to the matching static
        // ActionBarEx call.
        return new MagicSystemActionBarEx();
    }

    @Override
    public IFont getFont() {
        // The returned object supplies only one fixed font family name.
        return new MagicSystemFont();
    }

    @Override
    public ITimeAxisWidget getTimeAxisWidget() {
        // This returns the wrapper class, not a widget; the widget's class name is available
        // separately from getClassNameConstant.
        return new MagicSystemTimeAxisWidgetWrapper();
    }

    @Override
    public IActivityManagerEx getActivityManagerEx() {
        // The returned object forwards startUserInBackground and lets RemoteException reach the
        // caller.
        return new MagicSystemActivityManagerEx();
    }

    @Override
    public IBackupManagerEx getBackupManagerEx() {
        // The returned object forwards every backup and restore call, with the same arguments, to
        // BackupManagerEx statics.
        return new MagicSystemBackupManagerEx();
    }

    @Override
    public IWallpaperManagerEx getWallpaperManagerEx() {
        return new MagicSystemWallpaperManagerEx();
    }

    @Override
    public IClassNameConstant getClassNameConstant() {
        // Unlike the others, this comes from this package, and it returns fully qualified hihonor
        // class names as strings for loading by name.
        return new MagicSystemClassNameConstant();
    }

    @Override
    public IBuild getBuild() {
        // The returned object reads the magic SDK level and falls back to fixed answers when that
        // field or class is missing on the device.
        return new MagicSystemBuild();
    }

    @Override
    public IPackageManagerEx getPackageManagerEx() {
        return new MagicSystemPackageManagerEx();
    }

    @Override
    public IIntentExEx getIntentExEx() {
        return new MagicSystemIntentExEx();
    }

    @Override
    public ILayoutParamsEx getLayoutParamsEx() {
        return new MagicSystemLayoutParamsEx();
    }

    @Override
    public IHwFoldScreenManagerEx getHwFoldScreenManagerEx() {
        return new MagicSystemHwFoldScreenManagerEx();
    }

    @Override
    public IHwCfgFilePolicy getHwCfgFilePolicy() {
        return new MagicSystemHwCfgFilePolicy();
    }

    @Override
    public IExternalStorageManager getExternalStorageManager() {
        // The returned object creates ExternalStorageFile and stream subclasses and checks disk
        // types by filesystem UUID, reporting lookup failures as checked Exceptions.
        return new MagicSystemExternalStorageManager();
    }
}
