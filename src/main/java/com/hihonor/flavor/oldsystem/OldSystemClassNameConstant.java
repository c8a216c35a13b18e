/*
 * Maps each IClassNameConstant key to one fixed, fully qualified class name in the older
 * framework's packages. Every getter returns a literal, with no lookup or state, so results never
 * change between calls. Each string must match the declared class name exactly, including case and
 * package.
 */
package com.hihonor.flavor.oldsystem;

import com.hihonor.flavor.systemadapter.IClassNameConstant;

public class OldSystemClassNameConstant implements IClassNameConstant {

    @Override
    public String getBuild() {
        return "com.huawei.android.os.BuildEx";
    }

    @Override
    public String getExtDisplaySizeUtilEx() {
        return "com.huawei.android.view.ExtDisplaySizeUtilEx";
    }

    @Override
    public String getWindowManagerExLayoutParamsEx() {
        // The $ separates an outer class from its nested class in a binary class name. That is the
        // form Class.forName accepts, not the dotted source form.
        return "com.huawei.android.view.WindowManagerEx$LayoutParamsEx";
    }

    @Override
    public String getTimeAxisWidget() {
        // This name, and the SubTabWidget and SearchView names below, start without the com.
        // package prefix used by the other entries.
        return "huawei.android.widget.TimeAxisWidget";
    }

    @Override
    public String getActionBarEx() {
        return "com.huawei.android.app.ActionBarEx";
    }

    @Override
    public String getSubTabWidget() {
        return "huawei.android.widget.SubTabWidget";
    }

    @Override
    public String getSearchView() {
        return "huawei.android.widget.SearchView";
    }

    /**
     * Differs from the other entries in sitting under the os package rather than app or view, so
     * copying a neighbour's package here would give a wrong name.
     */
    @Override
    public String getFileBackupEx() {
        return "com.huawei.android.os.FileBackupEx";
    }

    @Override
    public String getDeviceStorageManagerEx() {
        return "com.huawei.android.app.admin.DeviceStorageManagerEx";
    }

    @Override
    public String getImmersionStyle() {
        return "com.huawei.android.immersion.ImmersionStyle";
    }

    @Override
    public String getWallpaperManagerEx() {
        return "com.huawei.android.app.WallpaperManagerEx";
    }
}
