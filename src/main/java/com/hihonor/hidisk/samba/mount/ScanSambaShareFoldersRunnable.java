/*
 * Fetches a device's share list through the scanner and reports one result, only when the
 * callback, scanner and device are all set. With forceStore, the result goes to onGetSharesResult.
 * Without it, the result goes to onLogOnResult with first argument 2.
 */
package com.hihonor.hidisk.samba.mount;

import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.scan.SambaScanner;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

public class ScanSambaShareFoldersRunnable implements Runnable {

    private SambaScanner mSambaClient;
    private SambaDevice mServerInfo;
    private boolean mForceStore;
    private TaskDealCallback mCallback;

    /**
     * ScanSambaShareFoldersRunnable
     *
     * @param mCallback    mCallback
     * @param sambaClient  sambaClient
     * @param server       server
     * @param forceStore   forceStore
     */
    public ScanSambaShareFoldersRunnable(TaskDealCallback mCallback, SambaScanner sambaClient, SambaDevice server,
            boolean forceStore) {
        super();
        mSambaClient = sambaClient;
        this.mCallback = mCallback;
        mServerInfo = server;
        mForceStore = forceStore;
    }

    @Override
    public void run() {
        HiLog2.logInfo("ScanSambaShareFolders",
                "run-" + "mHandler:" + mCallback + "-mSambaClient:" + mSambaClient + "-mServerInfo:"
                        + mServerInfo);

        if (mCallback != null && mSambaClient != null && mServerInfo != null) {
            int errorCode = 0;
            boolean success = false;
            boolean authed = false;
            try {
                // With forceStore, a device that is not connected reports -13 and no share list is
                // fetched.
                if (mForceStore && !mServerInfo.isConnected()) {
                    mCallback.onGetSharesResult(false, -13, mServerInfo);
                    return;
                }
                success = mSambaClient.getShareList(mServerInfo);
                // authed becomes true only when getShareList returned without throwing; success is
                // its boolean result.
                authed = true;
            } catch (DynamicLinkException e) {
                // On this path success and authed stay false, and the exception's code is
                // reported.
                errorCode = e.getErrorCode();
                HiLog2.logError("ScanSambaShareFolders", "run-" + "SambaException:" + errorCode);
            }
            HiLog2.logDebug("ScanSambaShareFolders",
                    "finished getting share folders after logging on success.");
            // forceStore only picks which callback is used; errorCode is 0 unless getShareList
            // threw.
            if (mForceStore) {
                mCallback.onGetSharesResult(success, errorCode, mServerInfo);
            } else {
                mCallback.onLogOnResult(2, success, authed, errorCode,
                        mServerInfo);
            }
        }
    }
}
