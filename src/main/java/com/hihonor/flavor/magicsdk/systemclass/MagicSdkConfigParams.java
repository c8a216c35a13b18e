/*
 * Returns names of system properties as fixed strings, never their values. A value needs a
 * separate lookup, for instance MagicSdkSystemPropertiesEx.get with one of these keys and a
 * default. Editing a string here changes which property is read wherever that key is used.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ISystemConfigParams;

public class MagicSdkConfigParams implements ISystemConfigParams {
    @Override
    public String getBuildVersionParam() {
        return "ro.build.version.magic";
    }

    @Override
    public String getConfigOptbParam() {
        return "msc.config.optb";
    }

    @Override
    public String getConfigTintParam() {
        return "msc.config.tint";
    }

    @Override
    public String getIsDisplayIdParam() {
        return "ro.honor.build.display.id";
    }

    @Override
    public String getIsSupportCloneAppParam() {
        return "msc.config.support_clone_app";
    }

    @Override
    public String getNotchSizeParam() {
        return "msc.config.notch_size";
    }

    @Override
    public String getSystemApiLevelParam() {
        return "ro.build.magic_api_level";
    }
}
