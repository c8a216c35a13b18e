/*
 * Maps each adapted platform type to its fully qualified class name under the com.hihonor.android
 * packages, as plain strings, so callers can look the class up by name without a compile-time
 * link. Every method returns a fixed literal and keeps no state.
 */
package com.hihonor.flavor.magicsystem;

import com.hihonor.flavor.systemadapter.IClassNameConstant;

/**
 * class constant adapter
 *
 *
 */
public class MagicSystemClassNameConstant implements IClassNameConstant {
    @Override
    public String getActionBarEx() {
        return "com.hihonor.android.widget.ActionBarEx";
    }

    @Override
    public String getExtDisplaySizeUtilEx() {
        return "com.hihonor.android.view.ExtDisplaySizeUtilEx";
    }

    @Override
    public String getSearchView() {
        return "com.hihonor.android.widget.SearchView";
    }

    @Override
    public String getSubTabWidget() {
        return "com.hihonor.android.widget.SubTabWidget";
    }

    @Override
    public String getTimeAxisWidget() {
        return "com.hihonor.android.widget.TimeAxisWidget";
    }

    @Override
    public String getImmersionStyle() {
        return "com.hihonor.android.immersion.ImmersionStyle";
    }

    @Override
    public String getWallpaperManagerEx() {
        return "com.hihonor.android.app.WallpaperManagerEx";
    }

    @Override
    public String getBuild() {
        return "com.hihonor.android.os.Build";
    }

    @Override
    public String getWindowManagerExLayoutParamsEx() {
        // The dollar sign is the binary-name form for the nested LayoutParamsEx class inside
        // WindowManagerEx, which Class.forName expects; a dot here would not resolve.
        return "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    }

    @Override
    public String getDeviceStorageManagerEx() {
        return "com.hihonor.android.app.admin.DeviceStorageManagerEx";
    }

    @Override
    public String getFileBackupEx() {
        return "com.hihonor.android.os.FileBackupEx";
    }
}
