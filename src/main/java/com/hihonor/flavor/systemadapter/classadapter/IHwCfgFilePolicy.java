package com.hihonor.flavor.systemadapter.classadapter;

import java.io.File;

/**
 * IHwCfgFilePolicy
 */
public interface IHwCfgFilePolicy {
    /**
     * getCloneAppListConfigFile
     *
     * @return File
     */
    File getCloneAppListConfigFile();
}
