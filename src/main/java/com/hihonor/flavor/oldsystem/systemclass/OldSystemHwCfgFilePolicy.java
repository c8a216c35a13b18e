/*
 * Finds the clone-app list XML through the vendor configuration file policy, which turns the
 * relative path into a File.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IHwCfgFilePolicy;
import com.huawei.cust.HwCfgFilePolicy;

import java.io.File;

/**
 *  OldSystemHwCfgFilePolicy
 *
 */
public class OldSystemHwCfgFilePolicy implements IHwCfgFilePolicy {
    /**
     * This is a relative path resolved by HwCfgFilePolicy, not an absolute filesystem location.
     */
    private static final String CONFIG_FILE_PATH = "xml/hw_clone_app_list.xml";

    @Override
    public File getCloneAppListConfigFile() {
        return HwCfgFilePolicy.getCfgFile(CONFIG_FILE_PATH, 0);
    }
}
