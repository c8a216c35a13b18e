/*
 * Unmounts a list that can mix SambaDevice and SambaFile entries. For a device, each of its shares
 * that has a recorded mount path is unmounted; a share entry is unmounted directly. The first
 * entry that is neither type stops the run with -10, after earlier entries are already unmounted.
 * Otherwise the result is 0 even when single unmounts fail, because unmountFolder only logs
 * failures. The callback gets the whole list either way.
 */
package com.hihonor.hidisk.samba.mount;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;

public class SambaUnmountRunnable<T> implements Runnable {

    private TaskDealCallback mCallback;
    private ArrayList<T> mSambaList;

    private void unmountServer(SambaDevice server) {
        if (server == null) {
            HiLog2.logInfo("SambaUnmountRunable", "doUnmountServer-server is null");
            return;
        }
        ArrayList<SambaFile> shareDirs = server.getShareFolders();
        int size = shareDirs.size();
        for (int i = 0; i < size; i++) {
            SambaFile shareDir = shareDirs.get(i);
            if (shareDir == null) {
                HiLog2.logInfo("SambaUnmountRunable", "doUnmountServer-shareDir is null");
                continue;
            }

            // Only shares with a map entry for the device's IP and share name are unmounted.
            String mountPath =
                    SambaMountManager.getMountPath(server.getIp(), shareDir.getFileName());
            HiLog2.logDebug("SambaUnmountRunable", "server to unmount:"
                    + NetworkUtil.getMacSuffix(server.getServerName())
                    + "-- ,mountPath:" + NetworkUtil.getMacSuffix(mountPath));
            if (mountPath == null || mountPath.isEmpty()) {
                /* do nothing */
            } else {
                // unmountFolder uses the share's own IP and stored mountedPath, not the path found
                // here.
                unmountFolder(shareDir);
            }
        }
        HiLog2.logInfo("SambaUnmountRunable", "doUnmountServer ok");
        HiLog2.logVerbose("SambaUnmountRunable",
                "doUnmountServer ok:" + server);
    }

    private void unmountFolder(SambaFile share) {
        if (share == null) {
            return;
        }
        String unc = String.format("\\\\%s\\%s", share.getIp(),
                share.getFileName());
        // A null mountedPath gets -10 from unmount without touching the map.
        int result = SambaMountManager.unmount(unc, share.getMountedPath());
        if (result != 0) {
            HiLog2.logInfo("SambaUnmountRunable", "doUnmountFolder-"
                    + "doUnmountFolder Fail:" + result);
        } else {
            // The connected flag is cleared only when the unmount succeeded.
            share.setConnected(false);
        }
        // The path is cleared even when the unmount failed.
        share.setMountedPath(null);
        HiLog2.logInfo("SambaUnmountRunable", "doUnmountFolder-" + "res:" + result);
    }

    /**
     * SambaUnmountRunnable
     *
     * @param callback       callback
     * @param sambaShareList devices or share folders to unmount
     */
    public SambaUnmountRunnable(TaskDealCallback callback, ArrayList<T> sambaShareList) {
        super();
        mCallback = callback;
        mSambaList = sambaShareList;
    }

    @Override
    public void run() {
        if (mCallback == null || mSambaList == null) {
            HiLog2.logInfo("SambaUnmountRunable", "run-" + "mHandler:"
                    + mCallback + "-mSambaShareList:" + mSambaList);
            return;
        }
        int result = 0;
        for (int i = 0, size = mSambaList.size(); i < size; i++) {
            T info = mSambaList.get(i);
            // The check is an exact class match, so a subclass of either type takes the invalid
            // branch.
            if (info != null && info.getClass() == SambaDevice.class) {
                unmountServer((SambaDevice) info);
                HiLog2.logVerbose("SambaUnmountRunable", "doUnmountFolder-"
                        + "check server info:" + info);
            } else if (info != null && info.getClass() == SambaFile.class) {
                unmountFolder((SambaFile) info);
                HiLog2.logVerbose("SambaUnmountRunable", "doUnmountFolder-"
                        + "check file info :" + info);
            } else {
                HiLog2.logDebug("SambaUnmountRunable", "doUnmountFolder-"
                        + "file is invalid");
                // The run stops at the first invalid entry; entries already processed stay
                // unmounted.
                result = -10;
                mCallback.onUnMountResult(result, mSambaList);
                return;
            }
        }
        mCallback.onUnMountResult(result, mSambaList);
    }
}
