/*
 * Supplies the names of system property keys, not their values; a reader that takes a key and a
 * default, like OldSystemSystemPropertiesEx.get, turns a name into a setting.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ISystemConfigParams;

/**
 * OldSystemConfigParams
 *
 */
public class OldSystemConfigParams implements ISystemConfigParams {
    @Override
    public String getSystemApiLevelParam() {
        return "ro.build.hw_emui_api_level";
    }

    @Override
    public String getConfigTintParam() {
        return "ro.config.hw_tint";
    }

    @Override
    public String getConfigOptbParam() {
        return "ro.config.hw_optb";
    }

    @Override
    public String getIsDisplayIdParam() {
        // Every getter returns a fixed literal with no device check, so a key comes back even
        // where the property is unset, and a lookup with a default then returns that default.
        return "ro.huawei.build.display.id";
    }

    @Override
    public String getIsSupportCloneAppParam() {
        return "ro.config.hw_support_clone_app";
    }

    @Override
    public String getNotchSizeParam() {
        return "ro.config.hw_notch_size";
    }

    @Override
    public String getBuildVersionParam() {
        return "ro.build.version.emui";
    }
}
