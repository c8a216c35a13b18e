/*
 * Looks up the clone-app list XML through the framework config-file policy, passing the relative
 * path and a second argument of 0, and returns that lookup's File as is.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.flavor.systemadapter.classadapter.IHwCfgFilePolicy;

import java.io.File;

public class MagicSystemHwCfgFilePolicy implements IHwCfgFilePolicy {

    private static final String CONFIG_FILE_PATH = "xml/hn_clone_app_list.xml";

    @Override
    public File getCloneAppListConfigFile() {
        return HwCfgFilePolicy.getCfgFile(CONFIG_FILE_PATH, 0);
    }
}
