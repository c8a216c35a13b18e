/*
 * Supplies the system property key names for this interface set as fixed strings; it reads no
 * property itself.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ISystemConfigParams;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemConfigParams implements ISystemConfigParams {
    @Override
    public String getConfigTintParam() {
        return "msc.config.tint";
    }

    @Override
    public String getConfigOptbParam() {
        return "msc.config.optb";
    }

    @Override
    public String getBuildVersionParam() {
        // The same key that SdkUtils reads to choose between MAGIC_SDK and MAGIC_SYSTEM.
        return "ro.build.version.magic";
    }

    @Override
    public String getIsDisplayIdParam() {
        return "ro.honor.build.display.id";
    }

    @Override
    public String getNotchSizeParam() {
        return "msc.config.notch_size";
    }

    @Override
    public String getIsSupportCloneAppParam() {
        return "msc.config.support_clone_app";
    }

    @Override
    public String getSystemApiLevelParam() {
        return "ro.build.magic_api_level";
    }
}
