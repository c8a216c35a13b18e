/*
 * Asks the scanner singleton to check a share over the network. A thrown DynamicLinkException
 * becomes its error code, and a normal return becomes 0.
 */
package com.hihonor.hidisk.samba.mount;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.scan.SambaScanner;

public final class SambaFileManager {
    private static SambaFileManager sInstance = new SambaFileManager();

    private SambaFileManager() {
    }

    /**
     * checkExist
     *
     * @param sambaFile sambaFile
     * @return 0 if the check passed, otherwise the error code
     */
    public static int checkExist(SambaFile sambaFile) {
        HiLog2.logInfo("SambaFileManager", "checkExist-" + "checkExist start");
        try {
            // A null share skips the network check and still gets 0.
            if (sambaFile != null) {
                SambaScanner.getInstance(NetworkUtil.getContext()).checkNetwork(
                        sambaFile, sambaFile.getFileName());
            }
        } catch (DynamicLinkException e) {
            HiLog2.logError("SambaFileManager", "checkExist-" + "sambaFile error:"
                    + e.getErrorCode());
            // The raw scanner code is returned, and SambaMountRunnable maps it to its own codes.
            return e.getErrorCode();
        }
        HiLog2.logInfo("SambaFileManager", "checkExist-checkExist End");
        return 0;
    }
}
