/*
 * Answers class-name lookups for this flavor with fixed, fully qualified names as strings, so no
 * class is loaded or checked when these methods run and a wrong name only shows up when a caller
 * resolves it. Nested classes use the binary '$' form, as in WindowManagerEx$LayoutParamsEx, which
 * is the form Class.forName expects.
 */
package com.hihonor.flavor.magicsdk;

import com.hihonor.flavor.systemadapter.IClassNameConstant;

public class MagicSdkClassNameConstant implements IClassNameConstant {
    @Override
    public String getActionBarEx() {
        return "com.hihonor.android.app.ActionBarEx";
    }

    @Override
    public String getBuild() {
        return "com.hihonor.android.os.Build";
    }

    @Override
    public String getDeviceStorageManagerEx() {
        return "com.hihonor.android.app.admin.DeviceStorageManagerEx";
    }

    @Override
    public String getExtDisplaySizeUtilEx() {
        return "com.hihonor.android.view.ExtDisplaySizeUtilEx";
    }

    @Override
    public String getFileBackupEx() {
        return "com.hihonor.android.os.FileBackupEx";
    }

    @Override
    public String getImmersionStyle() {
        return "com.hihonor.android.immersion.ImmersionStyle";
    }

    @Override
    public String getSearchView() {
        return "hihonor.android.widget.SearchView";
    }

    @Override
    public String getSubTabWidget() {
        return "hihonor.android.widget.SubTabWidget";
    }

    /**
     * This name matches the package that MagicSdkTimeAxisWidgetWrapper imports, which has no com.
     * prefix.
     */
    @Override
    public String getTimeAxisWidget() {
        return "hihonor.android.widget.TimeAxisWidget";
    }

    @Override
    public String getWallpaperManagerEx() {
        return "com.hihonor.android.app.WallpaperManagerEx";
    }

    @Override
    public String getWindowManagerExLayoutParamsEx() {
        return "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    }
}
