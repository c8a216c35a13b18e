/*
 * Provides the system-interface adapter for the older framework, with one getter per capability.
 * Every getter that returns an object builds a new one on each call, so no instance is shared or
 * cached between callers. Two getters differ: getBackupManagerEx always throws
 * IllegalStateException, and getHiLog always returns null. Callers must handle both before use.
 */
package com.hihonor.flavor.oldsystem;

import com.hihonor.flavor.oldsystem.systemclass.OldHwFoldScreenManagerEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemActionBarEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemActivityManagerEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemApplicationInfoEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemBuild;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemConfigParams;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemExternalStorageManager;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemFont;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemHiViewEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemHwCfgFilePolicy;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemImmersionStyle;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemIntentExEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemLayoutParamsEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemPackageManagerEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemSecurityDiagnoseManager;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemSystemPropertiesEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemTheme;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemTimeAxisWidgetWrapper;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemUserHandleEx;
import com.hihonor.flavor.oldsystem.systemclass.OldSystemWallpaperManagerEx;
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
 * Mirrors the MagicSystem classes above interface for interface. Code written against
 * ISystemInterfaceAdapter can switch between the two without change, except for the two
 * unsupported getters.
 */
public class OldSystemAdapter implements ISystemInterfaceAdapter {
    /**
     * The constants object only returns fixed strings, so the fresh instance per call is
     * interchangeable with any other.
     */
    @Override
    public IClassNameConstant getClassNameConstant() {
        return new OldSystemClassNameConstant();
    }

    /**
     * A new instance is made per call, so repeated lookups in a loop allocate each time. Keep the
     * result if it is used often.
     */
    @Override
    public IActivityManagerEx getActivityManagerEx() {
        return new OldSystemActivityManagerEx();
    }

    @Override
    public IPackageManagerEx getPackageManagerEx() {
        return new OldSystemPackageManagerEx();
    }

    /**
     * Implements the same IUserHandleEx interface as MagicSystemUserHandleEx, with the behaviour
     * supplied by the old-framework class.
     */
    @Override
    public IUserHandleEx getUserHandleEx() {
        return new OldSystemUserHandleEx();
    }

    /**
     * Breaks the OldSystem prefix naming used by the other classes here, but still implements
     * IHwFoldScreenManagerEx.
     */
    @Override
    public IHwFoldScreenManagerEx getHwFoldScreenManagerEx() {
        return new OldHwFoldScreenManagerEx();
    }

    @Override
    public ISystemConfigParams getSystemConfigParams() {
        return new OldSystemConfigParams();
    }

    @Override
    public IBuild getBuild() {
        return new OldSystemBuild();
    }

    /**
     * Every call throws, so callers on this adapter must not request the backup manager, or must
     * catch IllegalStateException.
     */
    @Override
    public IBackupManagerEx getBackupManagerEx() {
        throw new IllegalStateException("old system does not support bms manager");
    }

    /**
     * Implements IImmersionStyle like MagicSystemImmersionStyle, so getPrimaryColor is available
     * on both adapters.
     */
    @Override
    public IImmersionStyle getImmersionStyle() {
        return new OldSystemImmersionStyle();
    }

    @Override
    public IWallpaperManagerEx getWallpaperManagerEx() {
        // Implements the same IWallpaperManagerEx interface whose callback bridging is shown in
        // MagicSystemWallpaperManagerEx.
        return new OldSystemWallpaperManagerEx();
    }

    @Override
    public IFont getFont() {
        return new OldSystemFont();
    }

    @Override
    public IExternalStorageManager getExternalStorageManager() {
        return new OldSystemExternalStorageManager();
    }

    /**
     * Returns the wrapper whose View-typed methods drive the time-axis widget named by
     * OldSystemClassNameConstant.getTimeAxisWidget.
     */
    @Override
    public ITimeAxisWidget getTimeAxisWidget() {
        return new OldSystemTimeAxisWidgetWrapper();
    }

    /**
     * There is no HiLog implementation on this path. Any caller that logs through the adapter must
     * null-check the result first, or it gets a NullPointerException on the first call.
     */
    @Override
    public IHiLog getHiLog() {
        return null;
    }

    @Override
    public IHiViewEx getHiViewEx() {
        return new OldSystemHiViewEx();
    }

    @Override
    public IIntentExEx getIntentExEx() {
        // Implements the same IIntentExEx interface as MagicSystemIntentExEx, so
        // addFlagHwIntentToStringSafely can be called on either adapter.
        return new OldSystemIntentExEx();
    }

    @Override
    public ILayoutParamsEx getLayoutParamsEx() {
        // Implements the same ILayoutParamsEx interface, so setWindowRecordable takes a Window on
        // both adapters.
        return new OldSystemLayoutParamsEx();
    }

    @Override
    public ITheme getTheme() {
        return new OldSystemTheme();
    }

    @Override
    public IHwCfgFilePolicy getHwCfgFilePolicy() {
        // Implements IHwCfgFilePolicy, so getCloneAppListConfigFile returns a File on both
        // adapters.
        return new OldSystemHwCfgFilePolicy();
    }

    @Override
    public IApplicationInfoEx getApplicationInfoEx() {
        return new OldSystemApplicationInfoEx();
    }

    @Override
    public ISecurityDiagnoseManager getSecurityDiagnoseManager() {
        // Implements the same ISecurityDiagnoseManager interface with its two calls, the policy
        // query and the app-parameter report.
        return new OldSystemSecurityDiagnoseManager();
    }

    @Override
    public ISystemPropertiesEx getSystemPropertiesEx() {
        // Implements ISystemPropertiesEx, so get(key, def) takes the same arguments on both
        // adapters.
        return new OldSystemSystemPropertiesEx();
    }

    @Override
    public IActionBarEx getActionBarEx() {
        return new OldSystemActionBarEx();
    }
}
