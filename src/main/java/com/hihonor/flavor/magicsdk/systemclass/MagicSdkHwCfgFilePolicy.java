/*
 * Asks HwCfgFilePolicy.getCfgFile to resolve the fixed relative path below, with 0 as its second
 * argument, and returns whatever File it gives back without checking it.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.cust.HwCfgFilePolicy;
import com.hihonor.flavor.systemadapter.classadapter.IHwCfgFilePolicy;

import java.io.File;

public class MagicSdkHwCfgFilePolicy implements IHwCfgFilePolicy {
    private static final String CONFIG_FILE_PATH = "xml/hn_clone_app_list.xml";

    @Override
    public File getCloneAppListConfigFile() {
        return HwCfgFilePolicy.getCfgFile(CONFIG_FILE_PATH, 0);
    }
}
