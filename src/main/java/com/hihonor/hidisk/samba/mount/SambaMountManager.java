/*
 * Mounts and unmounts CIFS shares through the MountInterface singleton. Each successful mount's
 * path is kept in a static map keyed by the UNC string "\\ip\share", which getMountPath reads and
 * unmount clears. mount tries each auth type with each SMB version, 18 combinations in all, and
 * stops at the first that doesn't throw. mount and unmount are synchronized on the class, while
 * getMountPath reads the concurrent map without that lock.
 */
package com.hihonor.hidisk.samba.mount;

import android.os.IBinder;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.MountInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class SambaMountManager {
    private static ConcurrentHashMap<String, String> sMountedPaths
        = new ConcurrentHashMap<String, String>();
    /**
     * This is the outer loop, so every SMB version is tried with "ntlmssp" before the next auth
     * type.
     */
    private static final String[] NTLM_AUTH_TYPES =
            {"ntlmssp", "ntlmv2",
                    "ntlm", "ntlmi", "ntlmv2i", "ntlmsspi"};
    /**
     * This is the inner loop, tried in this order for each auth type.
     */
    private static final String[] SMB_VERSIONS =
            {"1.0", "2.0", "3.0"};

    /**
     * getLinkVersion
     *
     * @return value reported by MountInterface
     */
    public static int getLinkVersion() {
        return MountInterface.getInstance().isCifsSupported();
    }

    /**
     * doMountCifs
     *
     * @param ip       ip
     * @param shareDir shareDir
     * @param uname    uname
     * @param pwd      pwd
     * @param binder   binder
     * @return 0 on success, -10 on failure
     */
    public synchronized static int mount(String ip, String shareDir, String uname,
            String pwd, IBinder binder) {
        HiLog2.logDebug("MountPathManager", "do mount");
        // -10 is returned if every combination fails with InvocationTargetException.
        int ret = -10;
        String mountRes;
        String safeUname;
        String safePwd;
        String compliantPwd;
        if (uname == null) {
            safeUname = "";
        } else {
            safeUname = uname;
        }
        if (pwd == null) {
            safePwd = "";
        } else {
            safePwd = pwd;
        }
        String unc = String.format("\\\\%s\\%s", ip, shareDir);
        // When both username and password are empty, the user becomes "guest" and the password
        // stays empty.
        if (safeUname.equals("") && safePwd.equals("")) {
            safeUname = "guest";
            HiLog2.logDebug("MountPathManager", "mount ANONYMOUS_USERNAME");
        }
        // commas separate the mount options, so they are doubled inside the password
        if (safePwd != null && safePwd.contains(",")) {
            // For example, "a,b" becomes "a,,b".
            compliantPwd = safePwd.replaceAll(",", ",,");
        } else {
            compliantPwd = safePwd;
        }
        for (String auth : NTLM_AUTH_TYPES) {
            for (String ver : SMB_VERSIONS) {
                // The first attempt reads like
                // "ip=…,unc=\\…\…,username=…,password=…,sec=ntlmssp,vers=1.0".
                String option = String.format("ip=%s,unc=\\\\%s\\%s,username=%s,password=%s,sec=%s,vers=%s",
                        ip, ip, shareDir, safeUname, compliantPwd, auth, ver);
                HiLog2.logVerbose("MountPathManager", "option: sec=" + auth + ",vers=" + ver);
                try {
                    mountRes = MountInterface.getInstance().mountCifs(unc, option, binder);
                    HiLog2.logDebug("MountPathManager", "do mount "
                            + " ,result:" + NetworkUtil.getMacSuffix(mountRes));
                    // Any normal return counts as success. A null path is not stored, so
                    // getMountPath then returns null, and SambaMountRunnable turns that into -11.
                    ret = 0;
                    if (mountRes != null) {
                        sMountedPaths.put(unc, mountRes);
                    }
                    return ret;
                } catch (IllegalAccessException e) {
                    HiLog2.logError("MountPathManager", "mountCifs IllegalAccessException:"
                            + e.getLocalizedMessage());
                    ret = -10;
                    return ret;
                } catch (InvocationTargetException e) {
                    HiLog2.logError("MountPathManager", "mountCifs InvocationTargetException:" + e);
                    Throwable target = e.getTargetException();
                    if (target == null) {
                        HiLog2.logInfo("MountPathManager", "mount fail, but target == null");
                    } else {
                        HiLog2.logError("MountPathManager",
                                " mountCifs InvocationTargetException msg:" + target.toString());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * getMountPath
     *
     * @param ip       ip
     * @param shareDir shareDir
     * @return mounted path of the share, or null
     */
    public static String getMountPath(String ip, String shareDir) {
        // Either argument null returns null without a lookup.
        if (ip == null || shareDir == null) {
            return null;
        }
        String unc = String.format("\\\\%s\\%s", ip, shareDir);
        return sMountedPaths.get(unc);
    }

    /**
     * doUnmountCifs
     *
     * @param unc        unc
     * @param mountPaths mountpathh
     * @return 0 on success, otherwise an error code
     */
    public synchronized static int unmount(String unc, String mountPaths) {
        HiLog2.logDebug("MountPathManager", "do unMount by mountpath:" + mountPaths);
        // Nothing is removed from the map when either argument is null.
        if (unc == null || mountPaths == null) {
            return -10;
        }
        int result = 0;
        try {
            // The map entry is removed before the unmount call, so it is gone even if the unmount
            // then fails.
            sMountedPaths.remove(unc);
            MountInterface.getInstance().unmountCifs(mountPaths);
        } catch (IllegalAccessException e) {
            HiLog2.logError("MountPathManager", "unmountCifs IllegalAccessException:"
                    + e.getLocalizedMessage());
            // An access failure gives -11, and a failed call gives -7.
            result = -11;
        } catch (InvocationTargetException e) {
            HiLog2.logError("MountPathManager", "unmountCifs InvocationTargetException:"
                    + e.getLocalizedMessage());
            result = -7;
        }
        return result;
    }
}
