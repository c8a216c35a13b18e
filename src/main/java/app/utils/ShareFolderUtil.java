/*
 * Keeps process-wide state for logging on to a network share and mounting one of its folders
 * through a Samba task object, and turns the task's asynchronous results into calls on a single
 * ResultCallback. restoreAutoLogin or mountSavedShare stores the callback, reads the saved folder
 * name, initializes sambaTask with taskCallback and starts logOn. A status of 0 goes to
 * onLogOnSucceeded, which saves encrypted device details and posts LOG_ON_AUTO to scanHandler; the
 * handler then runs mountCurrentFolder, whose doMount result reaches onMountSucceeded or an error
 * message. All state sits in static fields, so one log on and mount is shared by every caller, and
 * mountCallback must be set before a result message reaches scanHandler.
 */
package app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.SambaCmdTaskImpl;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;
import java.util.List;

import crypto.CryptoUtil;
import app.log.BackupLog;
import app.log.StorageVolumeUtils;
import prefs.PreferenceStore;

public class ShareFolderUtil {

    /**
     * Callback of mount operation.
     */
    public interface ResultCallback {
        /**
         * In the calls made by this class, errorCode is one of its LOG_ON_* constants rather than
         * a raw task code, and result is true only with LOG_ON_SUCCESS.
         */
        void onResult(boolean result, int errorCode);
    }

    /**
     * The same callback under the name and method the NAS screen gives it.
     */
    public interface MountCallback extends ResultCallback {
        /**
         * Implementers supply onMounted; the default onResult forwards to it, so such an object
         * can be stored in mountCallback and receive every result.
         */
        void onMounted(boolean result, int errorCode);

        @Override
        default void onResult(boolean result, int errorCode) {
            onMounted(result, errorCode);
        }
    }

    private static final String TAG = "ShareFolderUtil";

    /**
     * Mirrors the "RememberCurUsernameAndPWD" preference: setRememberPwd writes both,
     * loadRememberFlag copies the preference into it, and clearAutoLogin resets the preference
     * only.
     */
    public static boolean rememberPwd = false;
    public static boolean enabled = true;
    /**
     * Caches the last query made by getAvailableSpace; it becomes -1 when that query throws.
     */
    public static long availableSpace = 0;
    public static long totalSpace = 0;
    /**
     * Holds the decrypted token while the preference keeps the encrypted form; clearConnection
     * empties both, clearAutoLogin only the preference.
     */
    public static String autoLoginToken = "";
    public static String folderName = "";
    public static String serverName = "";
    /**
     * Set only through setWifiBssid and read by isWifiBssidEquals; the BSSID that onLogOnSucceeded
     * saves goes to preferences, not to this field.
     */
    public static String wifiBssid = "";
    /**
     * Replaced by onLogOnSucceeded, restoreDevice and the setters; a successful unmount through
     * taskCallback clears its credentials but keeps the object.
     */
    public static SambaDevice curDevice = null;
    public static SambaDevice selectedDevice = null;
    public static SambaFile curFile = null;
    /**
     * Created eagerly; getSambaTask recreates it if it is ever null, while restoreAutoLogin and
     * mountSavedShare read the field directly and skip their work when it is null.
     */
    public static SambaCmdTaskImpl sambaTask = new SambaCmdTaskImpl();
    /**
     * Each restoreAutoLogin or mountSavedShare call replaces it, so results still queued from an
     * earlier attempt are delivered to the newest callback.
     */
    public static ResultCallback mountCallback;
    public static PreferenceStore prefs;

    /** 0 while the add-share-folder screen starts a scan when it opens. */
    private static int lastScanState = 0;

    /**
     * Message codes posted to scanHandler; each result case passes its code on as errorCode, and
     * the right-hand values of errorCodeMap are matched against these cases.
     */
    private static final int LOG_ON_SUCCESS = 273;
    private static final int LOG_ON_FAIL = 274;
    private static final int LOG_ON_ERROR_SMB_SERVER_FAIL = 277;
    /**
     * LOG_ON_AUTO carries no result: the handler answers it by starting the mount step.
     */
    private static final int LOG_ON_AUTO = 514;
    private static final int LOG_ON_ERROR_PARAM_NULL = 515;
    private static final int LOG_ON_ERROR_NETWORK_UNREACHABLE = 516;
    private static final int LOG_ON_ERROR_CONNECT_TIME_OUT = 517;
    private static final int LOG_ON_ERROR_NOT_ENOUGH_MEMORY = 518;
    private static final int LOG_ON_ERROR_NEED_USER_NAME_AND_PWD = 519;
    private static final int LOG_ON_ERROR_MOUNT_FOLDER_EMPTY = 520;
    private static final int LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE = 521;

    /**
     * Posted by onStoreInfo; scanHandler has no case for them, so they reach its default branch
     * and are only logged.
     */
    private static final int AUTO_LOG_ON_WITH_ENPTY_TOKEN = 528;
    private static final int AUTO_LOG_ON_WITH_WRONG_TOKEN = 529;

    // CHECKSTYLE:OFF
    public static final int[][] errorCodeMap = {
        {-1, 289}, {-2, 288}, {-3, 281}, {-4, 280}, {-5, 279,},
        {-6, 278}, {-8, 277}, {-9, 276}, {-10, 275}, {-11, 274,},
        {-12, 519}, {-13, 520,},};
    // CHECKSTYLE:ON

    public static Handler scanHandler = new Handler(Looper.getMainLooper()) {

        // The handler runs on the main looper, so mountCallback is called on the UI thread
        // whichever thread the task reported from. A code with no case, such as 289 from
        // errorCodeMap, is only logged and the callback is not called.
        @Override
        public void handleMessage(Message msg) {
            BackupLog.logInfoArgs(TAG, "Util scanHandler receive --> ", msg.what);
            switch (msg.what) {
                case LOG_ON_AUTO:
                    mountCurrentFolder();
                    break;
                case LOG_ON_SUCCESS:
                    mountCallback.onResult(true, LOG_ON_SUCCESS);
                    break;
                case LOG_ON_FAIL:
                    mountCallback.onResult(false, LOG_ON_FAIL);
                    break;
                case LOG_ON_ERROR_SMB_SERVER_FAIL:
                    mountCallback.onResult(false, LOG_ON_ERROR_SMB_SERVER_FAIL);
                    break;
                case LOG_ON_ERROR_PARAM_NULL:
                    mountCallback.onResult(false, LOG_ON_ERROR_PARAM_NULL);
                    break;
                case LOG_ON_ERROR_NEED_USER_NAME_AND_PWD:
                    mountCallback.onResult(false, LOG_ON_ERROR_NEED_USER_NAME_AND_PWD);
                    break;
                case LOG_ON_ERROR_MOUNT_FOLDER_EMPTY:
                    mountCallback.onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
                    break;
                case LOG_ON_ERROR_NETWORK_UNREACHABLE:
                    mountCallback.onResult(false, LOG_ON_ERROR_NETWORK_UNREACHABLE);
                    break;
                case LOG_ON_ERROR_CONNECT_TIME_OUT:
                    mountCallback.onResult(false, LOG_ON_ERROR_CONNECT_TIME_OUT);
                    break;
                case LOG_ON_ERROR_NOT_ENOUGH_MEMORY:
                    mountCallback.onResult(false, LOG_ON_ERROR_NOT_ENOUGH_MEMORY);
                    break;
                case LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE:
                    BackupLog.logInfo(TAG, "LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE");
                    mountCallback.onResult(false, LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE);
                    break;
                default:
                    BackupLog.logInfo(TAG, "do nothing");
            }
        }
    };

    /**
     * Shared by initTask, logOn, doMount and getSharelist; it reports outcomes by posting messages
     * to scanHandler rather than calling mountCallback itself, and the scan and share-list
     * callbacks take no action.
     */
    public static TaskDealCallback taskCallback = new TaskDealCallback() {
        @Override
        public void onServerFound(List<SambaDevice> list, int code) {
        }

        @Override
        public void onServerFound(SambaDevice device, int code) {
        }

        @Override
        public void onScanResult(boolean result, int errNo) {
        }

        @Override
        public void onGetSharesResult(boolean result, final int errCode, SambaDevice device) {
        }

        @Override
        public void onLogOnResult(
            final int errorCode,
            boolean isLogonSucceed,
            boolean isLogonServiceSucceed,
            final int statusCode,
            final SambaDevice device) {
            // Only statusCode picks the message, and it is translated here directly rather than
            // through errorCodeMap, so the same number can map differently: -10 here posts 519,
            // while mapErrorCode(-10) gives 275. Status -1 or -4 posts 516 and any other unlisted
            // nonzero status posts 515; the null check before them lets those last branches use
            // the handler safely.
            if (statusCode == 0) {
                onLogOnSucceeded(device);
            } else if (scanHandler != null && statusCode == 12) {
                scanHandler.sendEmptyMessage(LOG_ON_WITH_KEY_BUT_NOT_FOUND_IN_SQLITE);
            } else if (scanHandler != null && statusCode == -10) {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_NEED_USER_NAME_AND_PWD);
            } else if (scanHandler != null && statusCode == -11) {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            } else if (scanHandler != null && statusCode == -8) {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_CONNECT_TIME_OUT);
            } else if (scanHandler != null && statusCode == -6) {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_NOT_ENOUGH_MEMORY);
            } else if (scanHandler == null) {
                return;
            } else if (statusCode == -1 || statusCode == -4) {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_NETWORK_UNREACHABLE);
            } else {
                scanHandler.sendEmptyMessage(LOG_ON_ERROR_PARAM_NULL);
            }
        }

        @Override
        public void onMountResult(
            int errorCode, SambaFile path, String errorType, String successType, boolean isSucceed) {
            BackupLog.logInfoArgs(TAG, "onMountResult, errorCode = ", errorCode);
            // Success needs both a path and code 0; code 0 with a null path maps to -1 below, so
            // it is only logged and the callback gets no result.
            if (path != null && errorCode == 0) {
                onMountSucceeded(path);
            } else {
                // For example, errorCode -13 maps to 520 and is posted as
                // LOG_ON_ERROR_MOUNT_FOLDER_EMPTY, while -7 is not in the table and is only
                // logged.
                int messageWhat = mapErrorCode(errorCode);
                if (messageWhat > 0 && scanHandler != null) {
                    scanHandler.sendEmptyMessage(messageWhat);
                } else {
                    BackupLog.logInfo(TAG, "onMountResult not included errorCode");
                }
            }
        }

        @Override
        public <T> void onUnMountResult(final int errorCode, ArrayList<T> list) {
            // Only code 0 changes state, clearing the connected flag and credentials of curDevice;
            // saved preferences are untouched, and every other code is only logged.
            switch (errorCode) {
                case 0:
                    if (curDevice != null) {
                        BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_SUCCESS.");
                        curDevice.setConnected(false);
                        curDevice.setUserName(null);
                        curDevice.setPwd(null);
                        curDevice.setRememberPWD(false);
                    }
                    break;
                case -7:
                    BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_DEVICE_NONEXISTENT.");
                    break;
                case -6:
                    BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_BUSY_DEVICE.");
                    break;
                case -10:
                    BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_PARAM_NULL.");
                    break;
                case -9:
                    BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_OTHER.");
                    break;
                case -11:
                    BackupLog.logInfo(TAG, "onUnMountResult UNMOUNT_ACCESS_DENIED.");
                    break;
                default:
                    BackupLog.logInfo(TAG, "onUnMountResult not included errorCode");
                    break;
            }
        }

        @Override
        public void onStoreInfo(final int status, SambaDevice sambaDevice) {
            if (scanHandler == null) {
                return;
            }
            // Only status 1 and -1 post a message; any other status is ignored.
            if (status == 1) {
                scanHandler.sendEmptyMessage(AUTO_LOG_ON_WITH_ENPTY_TOKEN);
            }
            if (status == -1) {
                scanHandler.sendEmptyMessage(AUTO_LOG_ON_WITH_WRONG_TOKEN);
            }
        }

        @Override
        public void onDelInfo(int code, String errorMsg) {
        }

    };

    /**
     * Set selected device.
     *
     * @param device sambaDevice
     */
    public static void setSelectedDevice(SambaDevice device) {
        selectedDevice = device;
    }

    /**
     * Set current device.
     *
     * @param device current .
     */
    public static void setCurDevice(SambaDevice device) {
        curDevice = device;
    }

    /**
     * Set current file.
     *
     * @param file current sambafile.
     */
    public static void setCurFile(SambaFile file) {
        curFile = file;
    }

    /**
     * Set enabled.
     *
     * @param isEnabled flage of enabled
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * Get enabled.
     *
     * @return flag of enabled
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Clear the auto login info.
     */
    public static void clearAutoLogin() {
        // Clears only the saved remember flag and token; rememberPwd, autoLoginToken and the saved
        // server details stay as they are.
        getPrefs().putBoolean("RememberCurUsernameAndPWD", false);
        getPrefs().putString("share_folder_auto_login_token", "");
    }

    /**
     * Set mount callback.
     *
     * @param callback result callback
     */
    public static void setMountCallback(ResultCallback callback) {
        mountCallback = callback;
    }

    /**
     * Set the remembered password.
     *
     * @param remember true/false
     */
    public static void setRememberPwd(boolean remember) {
        rememberPwd = remember;
        // Written to the preference as well, so a later loadRememberFlag returns the same value.
        getPrefs().putBoolean("RememberCurUsernameAndPWD", rememberPwd);
    }

    /**
     * Set the auto login token.
     *
     * @param token login token
     */
    public static void setAutoLoginToken(String token) {
        autoLoginToken = token;
    }

    /**
     * Set the shared folder name.
     *
     * @param mFolderName folder to be shared
     */
    public static void setFolderName(String mFolderName) {
        folderName = mFolderName;
    }

    /**
     * Set the server name.
     *
     * @param mServerName server info
     */
    public static void setServerName(String mServerName) {
        serverName = mServerName;
    }

    /**
     * Set the wifi Bssid.
     *
     * @param mWifiBssid wifi bssid
     */
    public static void setWifiBssid(String mWifiBssid) {
        wifiBssid = mWifiBssid;
    }

    /**
     * Reset the connection info and clear the cached login data.
     *
     * @param targetDevice sambadevice.
     */
    public static void clearConnection(SambaDevice targetDevice) {
        // targetDevice must not be null. Clearing the token and folder name in memory and in
        // preferences makes the next restoreAutoLogin stop at its empty-token check, while the
        // saved server name, MAC address and IP remain for restoreDevice.
        targetDevice.setConnected(false);
        getPrefs().putString("share_folder_auto_login_token", "");
        setAutoLoginToken("");
        getPrefs().putString("fileName", "");
        setFolderName("");
    }

    /**
     * Check whether the connected wifi is the one saved for the share folder.
     *
     * @param context context
     * @return true/false
     */
    public static boolean isWifiBssidEquals(Context context) {
        // Returns true whenever the BSSIDs cannot be compared (no context, manager, connection
        // info, or either value empty) and false only when both are known and differ.
        if (context == null) {
            return true;
        }

        WifiManager wiFiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wiFiManager == null) {
            BackupLog.logWarn(TAG, "isWifiBssidEquals: systemService is null.");
            return true;
        }

        WifiInfo connectionInfo = wiFiManager.getConnectionInfo();

        if (connectionInfo == null) {
            BackupLog.logWarn(TAG, "isWifiBssidEquals: systemService is null.");

            return true;
        }
        String connectionInfoBssid = connectionInfo.getBSSID();
        String shareFolderWifiBssid = getWifiBssid();
        if (TextUtils.isEmpty(connectionInfoBssid) || TextUtils.isEmpty(shareFolderWifiBssid)) {
            BackupLog.logInfo(TAG, "isWifiBssidEquals: connectionInfoBssid or shareFolderWifiBssid is empty.");

            return true;
        }

        if (connectionInfoBssid.equals(shareFolderWifiBssid)) {
            BackupLog.logInfo(TAG, "isWifiBssidEquals: BSSID is equals.");

            return true;
        }

        BackupLog.logWarn(TAG, "isWifiBssidEquals: BSSID is not equals");

        return false;
    }

    /**
     * Check the wifi is connected or not.
     *
     * @param context ui activity
     * @return true/false
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            BackupLog.logError(TAG, "context is null.");
            return false;
        }
        ConnectivityManager mConnectivityManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager == null) {
            BackupLog.logError(TAG, "mConnectivityManager is null.");
            return false;
        }
        // Returns true as soon as any network reports TYPE_WIFI, whatever other networks exist,
        // and false when the list holds none.
        Network[] networks = mConnectivityManager.getAllNetworks();
        if (networks == null) {
            BackupLog.logError(TAG, "mConnectivityManager is null.");
            return false;
        }
        NetworkInfo netInfo;
        for (Network currentNetwork : networks) {
            // Null array entries are skipped rather than passed to getNetworkInfo.
            if (currentNetwork == null) {
                continue;
            }
            netInfo = mConnectivityManager.getNetworkInfo(currentNetwork);
            if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                BackupLog.logInfo(TAG, "Wifi ok! May only wifi or wifi+mobile and soon.");
                return true;
            }
        }
        BackupLog.logError(TAG, "Wifi is not connected.");
        return false;
    }

    /**
     * Linear search of errorCodeMap by its left column: -8 gives 277 and -12 gives 519. A code not
     * in the table, such as 0 or -7, gives -1, which onMountResult treats as unmapped because it
     * posts only values above 0.
     */
    public static int mapErrorCode(int errrorCode) {
        for (int[] error : errorCodeMap) {
            if (error[0] == errrorCode) {
                return error[1];
            }
        }
        return -1;
    }

    public static void onMountSucceeded(SambaFile path) {
        // The custom path is set first so getAvailableSpace and getTotalSpace query the new mount;
        // curFile must be set before its name is read on the next lines.
        StorageVolumeUtils.setCustomPath(path.getMountedPath());
        setCurFile(path);
        // Saved under "fileName", the key that restoreAutoLogin and mountSavedShare read back as
        // folderName; the success message is posted last, after this state is in place.
        getPrefs().putString("fileName", curFile.getFileName());
        if (scanHandler != null) {
            scanHandler.sendEmptyMessage(LOG_ON_SUCCESS);
        }
    }

    public static void onLogOnSucceeded(SambaDevice device) {
        setCurDevice(device);
        // With a null device nothing is saved, yet LOG_ON_AUTO is still posted; mountCurrentFolder
        // then returns at its curDevice check, so no mount is started for this log on.
        if (curDevice == null) {
            BackupLog.logWarn(TAG, "onLogOnResult: curSambaDevice is null.");
            if (scanHandler != null) {
                scanHandler.sendEmptyMessage(LOG_ON_AUTO);
            }
            return;
        }
        // Marked connected before the encrypted details are written.
        curDevice.setConnected(true);
        // The token, server name, MAC address and IP are stored encrypted with CryptoUtil.
        // restoreAutoLogin and restoreDevice decrypt them on read.
        getPrefs().putString("share_folder_auto_login_token",
            CryptoUtil.encrypt(curDevice.getServerKey()));
        getPrefs().putString("ServerName",
            CryptoUtil.encrypt(curDevice.getServerName()));
        getPrefs().putString("ServerMacAddress",
            CryptoUtil.encrypt(curDevice.getMacAddress()));
        getPrefs().putString("LastNasLoginIP", CryptoUtil.encrypt(curDevice.getIp()));
        // The BSSID is read through the application context and saved only when both the manager
        // and the connection info exist; otherwise the previously saved value stays.
        WifiManager wifiManager = (WifiManager) HwBackupBaseApplication.getInstance().getApplicationContext()
            .getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                getPrefs().putString("WifiBssid",
                    CryptoUtil.encrypt(wifiInfo.getBSSID()));
            }
        }
        if (scanHandler != null) {
            // Posting LOG_ON_AUTO hands the mount step to the main thread after the device details
            // are saved.
            scanHandler.sendEmptyMessage(LOG_ON_AUTO);
        }
    }

    /**
     * Mount the selected folder if the current device shares it.
     */
    public static void mountCurrentFolder() {
        // Needs a non-empty folder name, a current device and its share list; if any is missing it
        // returns without reporting to mountCallback.
        if (folderName == null || folderName.length() <= 0
            || curDevice == null || curDevice.getShareFolders() == null) {
            return;
        }

        // doMount runs for every share whose name equals folderName, and each result comes back
        // through taskCallback.onMountResult.
        for (SambaFile sf : curDevice.getShareFolders()) {
            if (folderName.equals(sf.getFileName())) {
                // mountCurrentFolder found it, try to mount it.
                sambaTask.doMount(taskCallback, sf);
            }
        }
    }

    /**
     * Get selected device.
     *
     * @return selectedDevice
     */
    public static SambaDevice getSelectedDevice() {
        return selectedDevice;
    }

    /**
     * Get available space of selected folder after mount operation.
     *
     * @return available size
     */
    public static long getAvailableSpace() {
        // getSambaTask never returns null, so the query always runs against the path stored by
        // onMountSucceeded; a throw stores -1 and returns it.
        if (getSambaTask() != null) {
            try {
                availableSpace = sambaTask.getAvailableStorageSpaceTask(
                    StorageVolumeUtils.getCustomPath());
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "availableSpacesize can not get");
                availableSpace = -1;
            } catch (Exception e) {
                BackupLog.logError(TAG, "availableSpacesize can not get");
                availableSpace = -1;
            }
        }
        return availableSpace;
    }

    /**
     * Get the mount callback.
     *
     * @return result callback
     */
    public static ResultCallback getMountCallback() {
        return mountCallback;
    }

    /**
     * Get the sambaTask.
     *
     * @return sambaTask
     */
    public static synchronized SambaCmdTaskImpl getSambaTask() {
        // Synchronized so concurrent first callers create only one task object.
        if (sambaTask == null) {
            sambaTask = new SambaCmdTaskImpl();
        }
        return sambaTask;
    }

    /**
     * Get the current device in use.
     *
     * @return the current device.
     */
    public static SambaDevice getDeviceInUse() {
        return curDevice;
    }

    /**
     * Get current file.
     *
     * @return curFile.
     */
    public static SambaFile getCurFile() {
        return curFile;
    }

    /**
     * Return result of init operation.0 means success,others means failed.
     *
     * @return init result
     */
    public static int initSambaTask() {
        // Returns initTask's result, 0 meaning success, and registers taskCallback for later
        // results.
        return sambaTask.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext());
    }

    /**
     * Restore the last device from the cache file.
     *
     * @return a device from cache file
     */
    public static SambaDevice restoreDevice() {
        // Returns null when the decrypted server name or MAC address is empty, leaving curDevice
        // as it was; the IP may be empty. On success the rebuilt device also replaces curDevice.
        String mServerName = CryptoUtil.decrypt(getPrefs().getString("ServerName"));
        if (TextUtils.isEmpty(mServerName)) {
            return null;
        }
        String serverMacAddress = CryptoUtil.decrypt(
            getPrefs().getString("ServerMacAddress"));
        if (TextUtils.isEmpty(serverMacAddress)) {
            return null;
        }
        String mDeviceIp =
            CryptoUtil.decrypt(getPrefs().getString("LastNasLoginIP"));
        curDevice = new SambaDevice(mServerName);
        curDevice.setMacAddress(serverMacAddress);
        curDevice.setIp(mDeviceIp);
        return curDevice;
    }

    /**
     * Recovery the remember password flag.
     *
     * @return flag
     */
    public static boolean loadRememberFlag() {
        // Copies the saved flag into rememberPwd, defaulting to false when it was never written.
        rememberPwd = getPrefs().getBoolean("RememberCurUsernameAndPWD", false);
        return rememberPwd;
    }

    /**
     * Get the auto login token.
     *
     * @return auth token
     */
    public static String getAutoLoginToken() {
        return autoLoginToken;
    }

    /**
     * Get the share folder preferences.
     *
     * @return share folder preferences
     */
    public static synchronized PreferenceStore getPrefs() {
        // Synchronized lazy creation of the "ShareFolder" store, shared by every read and write in
        // this class.
        if (prefs == null) {
            prefs = new PreferenceStore(HwBackupBaseApplication.getInstance().getApplicationContext(), "ShareFolder");
        }
        return prefs;
    }

    /**
     * Get the shared folder name.
     *
     * @return shared folder name
     */
    public static String getFolderName() {
        return folderName;
    }

    /**
     * Get the server name.
     *
     * @return server name
     */
    public static String getServerName() {
        return serverName;
    }

    /**
     * Get the wifi Bssid.
     *
     * @return wifi Bssid
     */
    public static String getWifiBssid() {
        return wifiBssid;
    }

    /**
     * Gives an unmount its own callback so results bypass scanHandler and mountCallback; only
     * onUnMountResult acts, and code 0 runs clearConnection on target, which must not be null
     * then.
     */
    public static TaskDealCallback createUnMountCallback(final SambaDevice target) {
        return new TaskDealCallback() {
            @Override
            public void onServerFound(SambaDevice server, int code) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onServerFound resultCode = ", code);
            }

            @Override
            public void onServerFound(List<SambaDevice> servers, int code) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onServerFound resultCode = ", code);
            }

            @Override
            public void onScanResult(boolean result, int errNo) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onScanResult resultCode = ", errNo);
            }

            @Override
            public void onGetSharesResult(boolean result, int errCode, SambaDevice device) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onGetSharesResult code = ", errCode);
            }

            @Override
            public void onLogOnResult(
                int errorCode,
                boolean isLogonSucceed,
                boolean isLogonServiceSucceed,
                int statusCode,
                SambaDevice device) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onLogOnResult resultCode = ", errorCode);
            }

            @Override
            public void onMountResult(
                int errorCode, SambaFile path, String errorType, String successType, boolean isSucceed) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onMountResult resultCode = ", errorCode);
            }

            @Override
            public <T> void onUnMountResult(int errorCode, ArrayList<T> outList) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onUnMountResult resultCode = ", errorCode);
                if (errorCode == 0) {
                    clearConnection(target);
                } else {
                    BackupLog.logInfo(TAG, "doUnMount onUnMountResult fail");
                }
            }

            @Override
            public void onStoreInfo(int status, SambaDevice sambaDevice) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onStoreInfo resultCode = ", status);
            }

            @Override
            public void onDelInfo(int code, String errorMsg) {
                BackupLog.logInfoArgs(TAG, "doUnMount, onDelInfo resultCode = ", code);
            }
        };
    }

    /**
     * Get total space of selected folder after mount operation.
     *
     * @return total size
     */
    public static long getTotalSpace() {
        if (getSambaTask() != null) {
            try {
                // On a throw totalSpace keeps its previous value instead of becoming -1 as
                // availableSpace does.
                totalSpace = sambaTask.getTotalStorageSpaceTask(
                    StorageVolumeUtils.getCustomPath());
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "totalSpacesize can not get");
            } catch (Exception e) {
                BackupLog.logError(TAG, "totalSpacesize can not get");
            }
        }
        return totalSpace;
    }

    /**
     * Restore the auto login info.
     *
     * @param callback result callback
     */
    public static void restoreAutoLogin(ResultCallback callback) {
        // A null callback returns before any state changes. Server name and token are read
        // encrypted and decrypted, the folder name plainly; the checks run in the order token,
        // server name, folder, and each failure reports LOG_ON_ERROR_MOUNT_FOLDER_EMPTY on the
        // calling thread, not through scanHandler.
        if (callback == null) {
            return;
        }
        setMountCallback(callback);
        String mServerName = getPrefs().getString("ServerName", "");
        serverName = CryptoUtil.decrypt(mServerName);
        folderName = getPrefs().getString("fileName", "");
        String token = getPrefs().getString("share_folder_auto_login_token", "");
        autoLoginToken = CryptoUtil.decrypt(token);
        if (TextUtils.isEmpty(autoLoginToken)) {
            BackupLog.logInfo(TAG, "Auto login token is enpty");
            getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            return;
        }
        if (TextUtils.isEmpty(serverName)) {
            BackupLog.logInfo(TAG, "ServerName is enpty");
            getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            return;
        }
        if (TextUtils.isEmpty(folderName)) {
            BackupLog.logInfo(TAG, "Mount folder is enpty");
            getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            return;
        }
        if (sambaTask != null) {
            // The task must initialize (result 0) before logOn with the saved token; a nonzero
            // result reports the same failure code, and a null sambaTask reports nothing.
            if (sambaTask.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext()) == 0) {
                sambaTask.logOn(taskCallback, autoLoginToken);
            } else {
                BackupLog.logInfo(TAG, "not support samba service");
                getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            }
        }
    }

    /**
     * Log on to the device and mount the saved folder.
     *
     * @param callback result callback
     * @param device device
     */
    public static void mountSavedShare(ResultCallback callback, SambaDevice device) {
        // Only the saved folder name is checked here; the device's own remember flag is passed to
        // logOn, and a null device is reported with the same code as a failed initTask.
        if (callback == null) {
            return;
        }
        setMountCallback(callback);
        folderName = getPrefs().getString("fileName", "");
        if (TextUtils.isEmpty(folderName)) {
            BackupLog.logInfo(TAG, "Mount folder is empty");
            getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            return;
        }
        if (sambaTask != null) {
            if (sambaTask.initTask(taskCallback, HwBackupBaseApplication.getInstance().getApplicationContext()) == 0
                && device != null) {
                sambaTask.logOn(taskCallback, device, device.isRememberPWD());
            } else {
                BackupLog.logInfo(TAG, "not support samba service");
                getMountCallback().onResult(false, LOG_ON_ERROR_MOUNT_FOLDER_EMPTY);
            }
        }
    }

    // The members above under the other names their callers give them.

    public static SambaCmdTaskImpl getCmdTaskPool() {
        return getSambaTask();
    }

    public static SambaCmdTaskImpl getUserInfoStore() {
        return getSambaTask();
    }

    public static PreferenceStore getSettings() {
        return getPrefs();
    }

    public static PreferenceStore getPreferences() {
        return getPrefs();
    }

    public static SambaDevice getCurrentDevice() {
        return curDevice;
    }

    public static SambaDevice getCurSambaDevice() {
        return curDevice;
    }

    public static SambaDevice getAddSFSambaDevice() {
        return curDevice;
    }

    public static SambaDevice getSambaDevice() {
        return curDevice;
    }

    public static SambaDevice getLoginDevice() {
        return curDevice;
    }

    public static SambaDevice getLastSambaDevice() {
        return curDevice;
    }

    public static void setCurrentDevice(SambaDevice device) {
        setCurDevice(device);
    }

    public static void setCurSambaDevice(SambaDevice device) {
        setCurDevice(device);
    }

    public static void setMountedDevice(SambaDevice device) {
        setCurDevice(device);
    }

    public static SambaFile getMountedFile() {
        return curFile;
    }

    public static SambaFile getMountedShareFolder() {
        return curFile;
    }

    public static void setMountedFile(SambaFile file) {
        setCurFile(file);
    }

    public static String getCurMountPath() {
        return curFile == null ? null : curFile.getMountedPath();
    }

    public static long getAvailableSize() {
        return getAvailableSpace();
    }

    public static long getNasAvailableSize() {
        return getAvailableSpace();
    }

    public static long getTotalSize() {
        return getTotalSpace();
    }

    /**
     * These three return the in-memory auto-login token, filled by restoreAutoLogin or
     * setAutoLoginToken.
     */
    public static String getLastServerKey() {
        return autoLoginToken;
    }

    public static String getLoginToken() {
        return autoLoginToken;
    }

    public static String getShareUser() {
        return autoLoginToken;
    }

    public static void setLoginToken(String token) {
        setAutoLoginToken(token);
    }

    public static String getCachedServerName() {
        return serverName;
    }

    public static String getShareHost() {
        return serverName;
    }

    public static String getFileName() {
        return folderName;
    }

    public static String getSharePath() {
        return folderName;
    }

    public static String getAutoMountFolderName() {
        return folderName;
    }

    public static void setFileName(String name) {
        setFolderName(name);
    }

    public static void setRememberPassword(boolean remember) {
        setRememberPwd(remember);
    }

    /**
     * Writes the remember-password flag and its preference, like setRememberPwd.
     */
    public static void setAutoBackupFlag(boolean autoBackup) {
        setRememberPwd(autoBackup);
    }

    public static boolean isAutoLogin() {
        return loadRememberFlag();
    }

    public static boolean hasSavedLogin() {
        return loadRememberFlag();
    }

    public static void loginNas(ResultCallback callback) {
        restoreAutoLogin(callback);
    }

    public static void mountShareFolder(ResultCallback callback, SambaDevice device) {
        mountSavedShare(callback, device);
    }

    public static TaskDealCallback getCallback(SambaDevice target) {
        return createUnMountCallback(target);
    }

    public static TaskDealCallback getServerAddress(SambaDevice target) {
        return createUnMountCallback(target);
    }

    public static boolean isNetworkAvailable(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isWifiConnected(context);
    }

    public static boolean isBackupReady(Context context) {
        return isWifiBssidEquals(context);
    }

    public static boolean isSharedFolderReady(Context context) {
        return isWifiBssidEquals(context);
    }

    public static boolean isShareFolderSupported() {
        return isEnabled();
    }

    public static boolean isShareFolderEnabled() {
        return isEnabled();
    }

    public static void setShareFolderAvailable(boolean available) {
        setEnabled(available);
    }

    /**
     * Each call initializes the task again and returns that result code, 0 meaning success.
     */
    public static int getShareFolderState() {
        return initSambaTask();
    }

    public static void clearSharedFolderState() {
        clearAutoLogin();
    }

    public static void scanShareFolder(SambaDevice device) {
        // Results arrive at taskCallback.onGetSharesResult, which takes no action here.
        getSambaTask().getSharelist(taskCallback, device);
    }

    public static int getLastScanState() {
        return lastScanState;
    }

    public static void setScanStarted(boolean started) {
        // true stores 0 and false stores 1; before any call the value is 0.
        lastScanState = started ? 0 : 1;
    }
}
