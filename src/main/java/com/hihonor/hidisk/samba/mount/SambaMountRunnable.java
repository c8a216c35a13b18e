/*
 * Mounts one share on the pool. It first checks the share over the network, then reuses a path
 * already recorded for the share or mounts it with the parent device's credentials. It sets the
 * share's mounted path and connected flag, then reports once through onMountResult with the code,
 * the share, its name, its path and its connected flag.
 */
package com.hihonor.hidisk.samba.mount;

import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

public class SambaMountRunnable implements Runnable {

    private TaskDealCallback mCallback;
    private SambaFile mShareInfo;

    /**
     * IBinder passed to the mount call
     */
    private IBinder mBinder = new Binder();

    /**
     * mapErrorCode
     *
     * @param errcode errcode
     * @return mapped error code, -11 if not mapped
     */
    private static int mapErrorCode(int errcode) {
        int ret = -11;
        switch (errcode) {
            case -11:
                ret = -13;
                break;

            case -10:
                ret = -12;
                break;

            case -8:
                ret = -2;
                break;

            case -7:
                ret = -8;
                break;

            case -6:
                ret = -10;
                break;

            case -4:
                ret = -9;
                break;
            case -1:
                ret = -3;
                break;

            default:
                break;
        }
        return ret;
    }

    /**
     * SambaMountRunnable
     *
     * @param callback  callback
     * @param shareInfo shareInfo
     */
    public SambaMountRunnable(TaskDealCallback callback, SambaFile shareInfo) {
        super();
        mCallback = callback;
        mShareInfo = shareInfo;
    }

    @Override
    public void run() {
        // Returns without a callback when the callback or the share is missing.
        if (mCallback == null || mShareInfo == null) {
            HiLog2.logInfo("SambaMountRunable", "run-" + "mHandler--" + mCallback
                    + "mShareInfo--" + mShareInfo);
            return;
        }
        HiLog2.logInfo("SambaMountRunable", "run start");
        int result = 0;
        String mountPath = null;

        result = SambaFileManager.checkExist(mShareInfo);
        if (result == 0) {
            HiLog2.logInfo("SambaMountRunable", "run-checkExist return errnone");
        } else {
            HiLog2.logInfo("SambaMountRunable", "run-" + "getErrCode:" + result);
            // For example, scanner code -7 is reported as -8, with the path cleared and connected
            // set to false.
            result = mapErrorCode(result);
            mShareInfo.setMountedPath(null);
            mShareInfo.setConnected(false);
            mCallback.onMountResult(result, mShareInfo, mShareInfo.getFileName(),
                mShareInfo.getMountedPath(), mShareInfo.isConnected());
            return;
        }

        // The lookup uses the parent device's IP and the share name, the same pair mount used to
        // build its map key.
        mountPath = SambaMountManager.getMountPath(mShareInfo
                .getParentDevice().getIp(), mShareInfo.getFileName());
        HiLog2.logInfo("SambaMountRunable", "mount path:" + mountPath);
        // When the share is already mounted, no mount is done and the result stays 0.
        if (!TextUtils.isEmpty(mountPath)) {
            HiLog2.logInfo("SambaMountRunable", "run-" + "already mounted");
            mShareInfo.setConnected(true);
            mShareInfo.setMountedPath(mountPath);
        } else {
            HiLog2.logInfo("SambaMountRunable", "run-" + "no mount use native foundation: do mount");
            result =
                    SambaMountManager.mount(mShareInfo.getParentDevice().getIp(),
                            mShareInfo.getFileName(), mShareInfo.getParentDevice().getUserName(),
                            mShareInfo.getParentDevice().getPwd(), mBinder);
            if (result == 0) {
                HiLog2.logInfo("SambaMountRunable", "run-" + "mount success");
                mShareInfo.setConnected(true);
                // The path is read back from the map, because mount returns only a code.
                mShareInfo.setMountedPath(SambaMountManager.getMountPath(mShareInfo
                        .getParentDevice().getIp(), mShareInfo.getFileName()));
                // A mount that returned 0 but recorded no path is reported as -11 and not
                // connected.
                if (TextUtils.isEmpty(mShareInfo.getMountedPath())) {
                    HiLog2.logError("SambaMountRunable", "run-"
                            + "doMountCifs_native map Succerr Error:");
                    mShareInfo.setConnected(false);
                    result = -11;
                }
            } else {
                HiLog2.logInfo("SambaMountRunable", "run-" + "mount failed");
                mShareInfo.setConnected(false);
                mShareInfo.setMountedPath(null);
                HiLog2.logInfo("SambaMountRunable", "run-"
                        + "doMountCifs_native Fail:" + result);
                // A -2 result is reported as -10; other failure codes pass through unchanged.
                if (result == -2) {
                    result = -10;
                }
            }
        }
        // Both the already-mounted branch and the mount branch end in this single callback.
        mCallback.onMountResult(result, mShareInfo, mShareInfo.getFileName(),
                mShareInfo.getMountedPath(), mShareInfo.isConnected());
    }
}
