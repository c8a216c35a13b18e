/*
 * Logs on to a Samba device. The device is either passed in, or looked up by key in
 * SambaDeviceDataStore when run() starts. With forceStore, the device is inserted into the store
 * before logging on. If the log-on returns an IP, the device's address is updated and its stored
 * record is rewritten. After a log-on passes, a ScanSambaShareFoldersRunnable is queued on
 * SambaTaskExecutor to fetch the shares. Each failure is reported through onLogOnResult with first
 * argument 1, both flags false and an error code.
 */
package com.hihonor.hidisk.samba.mount;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaDeviceDataStore;
import com.hihonor.hidisk.samba.scan.SambaScanner;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

public class SambaLogOnRunnable implements Runnable {
    private SambaScanner mSambaClient;
    private SambaDevice mServerInfo;
    private boolean mForceStore;
    private TaskDealCallback mCallback;
    private String mFileName = null;

    /**
     * Use this constructor when the device object is already known; forceStore decides whether it
     * is inserted before log-on.
     */
    public SambaLogOnRunnable(TaskDealCallback callback, SambaScanner sambaClient, SambaDevice server,
                              boolean forceStore) {
        super();
        mSambaClient = sambaClient;
        mCallback = callback;
        mServerInfo = server;
        mForceStore = forceStore;
    }

    /**
     * Use this constructor when only the stored key is known; the device is looked up in run(),
     * and forceStore stays false.
     */
    public SambaLogOnRunnable(TaskDealCallback callback, SambaScanner sambaClient, String macAddress) {
        super();
        mForceStore = false;
        mSambaClient = sambaClient;
        mCallback = callback;
        mFileName = macAddress;
    }

    @Override
    public void run() {
        // Without a callback or a scanner, or without both the key and the device, run() returns
        // after a log line and the callback is never called.
        if ((mCallback == null || mSambaClient == null) || (mFileName == null && mServerInfo == null)) {
            HiLog2.logInfo("SambaLogOn",
                    "run-" + mCallback + "--" + mSambaClient + "--" + mServerInfo + "--"
                            + NetworkUtil.getMacSuffix(mFileName));
            return;
        }
        HiLog2.logDebug("SambaLogOn",
                "run-" + mCallback + "--" + mSambaClient + "--" + mServerInfo + "--"
                        + NetworkUtil.getMacSuffix(mFileName));
        /* deal with for macaddr */
        String ip = null;
        if (mServerInfo == null) {
            mServerInfo = SambaDeviceDataStore.search(com.hihonor.hidisk.network.NetworkUtil.getContext(), mFileName);
            if (mServerInfo == null) {
                HiLog2.logInfo("SambaLogOn", "mServerInfo == null");
                // An unknown key reports error code 12 with a null device.
                mCallback.onLogOnResult(1, false, false, 12, null);
                return;
            }
            mServerInfo.setLogOnbyIp(false);
        }
        if (mForceStore) {
            HiLog2.logDebug("SambaLogOn",
                    "write into the Lite for forcing store info:" +
                            NetworkUtil
                                    .getMacSuffix(mServerInfo.getServerKey()));
            // An insert result of -1 counts as failure and is reported as -14, before any log-on
            // is tried.
            if (SambaDeviceDataStore.insert(com.hihonor.hidisk.network.NetworkUtil.getContext(), mServerInfo) ==
                    -1) {
                HiLog2.logError("SambaLogOn", "write into the Lite for forcing store info,but fail");
                mCallback.onLogOnResult(1, false, false, -14, mServerInfo);
                return;
            }
        }

        // The flag is set just before logOn and set back to false on the exception path below.
        mServerInfo.setLogOnbyIp(true);
        String authed = null;
        try {
            authed = mSambaClient.logOn(mCallback, mServerInfo, true);
        } catch (DynamicLinkException e) {
            int errorCode = e.getErrorCode();
            HiLog2.logError("SambaLogOn", "LogOn Err2:" + errorCode);
            mServerInfo.setLogOnbyIp(false);
            mCallback.onLogOnResult(1, false, false, errorCode, mServerInfo);
            return;
        }
        // Log-on passes only for "AUTH_PASS_NONE_CHANGED" or a string that looks like an IP. Any
        // other result, null included, reports code 10 and no share scan is queued.
        if (authed == null || !(authed.equals("AUTH_PASS_NONE_CHANGED")
                        || NetworkUtil.looksLikeIp(authed))) {
            mCallback.onLogOnResult(1, false, false, 10,
                    mServerInfo);
        } else {
            // The forceStore path already wrote the record before log-on, so this rewrite is
            // skipped there.
            if (!mForceStore) {
                /* an ip returned by the log on means the device's ip changed */
                if (NetworkUtil.looksLikeIp(authed)) {
                    ip = authed;
                    mServerInfo.setIp(ip);
                    // If the device has no stored record, only the in-memory object gets the new
                    // IP.
                    if (SambaDeviceDataStore.search(NetworkUtil.getContext(),
                                mServerInfo.getServerKey()) == null) {
                        /* not stored yet, nothing to update */
                    } else {
                        HiLog2.logDebug("SambaLogOn",
                                "ip changed,write into the Lite:" + NetworkUtil.getMacSuffix(mServerInfo.getServerKey()));
                        // If rewriting the stored record fails, -14 is reported and the share scan
                        // is not queued.
                        if (SambaDeviceDataStore.insert(NetworkUtil.getContext(),
                                mServerInfo) == -1) {
                            HiLog2.logError("SambaLogOn", "write into the Lite for ip changed,but fail");
                            mCallback.onLogOnResult(1, false, false,
                                    -14, mServerInfo);
                            return;
                        }
                    }
                }
            }

            HiLog2.logDebug("SambaLogOn",
                    "Util.isIpMatchPattern(authed):" + NetworkUtil.looksLikeIp(authed)
                            + " ,authed:" + authed);
            // The share scan uses the scanner singleton, not mSambaClient. Because it is queued
            // with forceStore false, its result arrives through onLogOnResult with first argument
            // 2.
            SambaScanner sambaScanner = SambaScanner.getInstance(NetworkUtil.getContext());
            Runnable runnable = new ScanSambaShareFoldersRunnable(mCallback, sambaScanner, mServerInfo,
                    false);
            SambaTaskExecutor.execute(runnable);
        }
        // This result already got code 10 above, since it is neither the pass string nor an IP;
        // here it is only logged.
        if (authed != null && authed.equals("AUTH_NOT_PASS_FOR_MACADDRESS_CHANED")) {
            HiLog2.logError("SambaLogOn", "macaddress changed,delete into the Lite");
        }
    }
}
