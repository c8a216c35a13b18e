/*
 * Sets the jcifs string encoding and a 20000 ms response timeout as system properties, only once
 * per process, using a class lock and a volatile flag.
 */
package com.hihonor.hidisk.samba.scan;

import com.hihonor.hidisk.logging.HiLog2;

public class JcifsConfig {
    private static volatile boolean configured = false;

    public static void configure() {
        synchronized (JcifsConfig.class) {
            if (configured) {
                return;
            }
            HiLog2.info("JcifsConfig", "JcifsInterface config");

            // jcifs-ng's process-wide context takes its settings from the system properties.
            System.setProperty("jcifs.encoding", "UTF-8");
            System.setProperty("jcifs.smb.client.responseTimeout", "20000");

            configured = true;
        }
    }
}
