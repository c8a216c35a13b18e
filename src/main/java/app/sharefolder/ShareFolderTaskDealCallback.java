/*
 * Receives results of network share tasks (discovery, share listing, log-on, mount and unmount),
 * writes them into shared state and then notifies a UI Handler with numeric message codes.
 * Discovery results go into the ScanResultHolder and clear its busy flag. Log-on and mount results
 * update the current and mounted device held by ShareFolderUtil and persist encrypted connection
 * details to its settings. Each outcome is reported through sendMessage, which drops the message
 * if the Handler is gone and logs send failures instead of throwing. Error codes from the share
 * layer are turned into separate message codes, one for each handled code.
 */
package app.sharefolder;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.BackupLog;
import app.log.StorageVolumeUtils;

import app.utils.ShareFolderUtil;

import crypto.CryptoUtil;

import scan.ScanResultHolder;

public class ShareFolderTaskDealCallback implements TaskDealCallback {
    /** scan handler. */
    public WeakReference<Handler> handlerRef = null;

    /**
     * Shared scan state: the discovery callbacks add found devices and clear its busy flag, and
     * onGetSharesResult reads its device list.
     */
    public ScanResultHolder detector = null;

    /**
     * Null arguments are only logged, not rejected; a null handler gives a reference whose get
     * returns null, so every later sendMessage does nothing.
     */
    public ShareFolderTaskDealCallback(Handler handler, ScanResultHolder holder) {
        if ((handler == null) || (holder == null)) {
            BackupLog.logError("ShareFolderTaskDealCallback",
                "ScanHandler or detector cannot be null. AddShareFolderActivity must have something wrong");
        }
        // The Handler is held weakly, so this callback does not keep it reachable; once it is
        // collected, getHandler returns null.
        handlerRef = new WeakReference<>(handler);
        detector = holder;
    }

    public final Handler getHandler() {
        Handler scanHandler = handlerRef.get();
        if (scanHandler == null) {
            BackupLog.logError("ShareFolderTaskDealCallback",
                "ScanHandler cannot be null. AddShareFolderActivity must have something wrong");
        }
        return scanHandler;
    }

    /**
     * Stores the server key, name, MAC address and IP, each encrypted, then the Wi-Fi BSSID when
     * connection info is available. Returns true only when no WifiManager is available, and in
     * that case it has already sent 273, so onMountResult returns instead of sending 273 again; on
     * false the caller sends it.
     */
    public final boolean saveLoginInfo(SambaDevice device) {
        ShareFolderUtil.getSettings().putString("share_folder_auto_login_token", CryptoUtil.encrypt(device.getServerKey()));
        ShareFolderUtil.getSettings().putString("ServerName", CryptoUtil.encrypt(device.getServerName()));
        ShareFolderUtil.getSettings().putString("ServerMacAddress", CryptoUtil.encrypt(device.getMacAddress()));
        ShareFolderUtil.getSettings().putString("LastNasLoginIP", CryptoUtil.encrypt(device.getIp()));

        WifiManager wifiManager = null;
        // getSystemService can return null or another type; instanceof is false for null, so
        // wifiManager stays null in both cases.
        if (HwBackupBaseApplication.getInstance2().getApplicationContext().getSystemService("wifi") instanceof WifiManager) {
            wifiManager = (WifiManager) HwBackupBaseApplication.getInstance2().getApplicationContext().getSystemService("wifi");
        }
        if (wifiManager == null) {
            BackupLog.logWarn("ShareFolderTaskDealCallback", "onMountResult: wifiManager is null.");
            sendMessage(273);
            return true;
        }
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo != null) {
            ShareFolderUtil.getSettings().putString("WifiBssid", CryptoUtil.encrypt(wifiinfo.getBSSID()));
        }

        return false;
    }

    /**
     * Returns silently when the Handler has been collected; send errors are logged and caught
     * here, so no Exception reaches the calling task.
     */
    public final void sendMessage(int messageNumber) {
        try {
            Handler handler = getHandler();
            if (handler == null) {
                return;
            }
            handler.sendEmptyMessage(messageNumber);
        } catch (IllegalStateException | IllegalArgumentException e) {
            BackupLog.logError("ShareFolderTaskDealCallback",
                "something wrong IllegalStateException when sending message to AddShareFolderActivity.");
        } catch (Exception e) {
            BackupLog.logError("ShareFolderTaskDealCallback",
                "something wrong when sending message to AddShareFolderActivity. ");
        }
    }

    @Override
    public <T> void onUnMountResult(int result, ArrayList<T> arrayList) {
        // Only a successful unmount (0) touches the current device: it is marked disconnected, and
        // its user name, password and remember flag are cleared. Other results leave it unchanged.
        if (result == 0) {
            SambaDevice device = ShareFolderUtil.getCurrentDevice();
            if (device != null) {
                BackupLog.logInfo("ShareFolderTaskDealCallback", "onUnMountResult UNMOUNT_SUCCESS.");
                device.setConnected(false);
                device.setUserName(null);
                device.setPwd(null);
                device.setRememberPWD(false);
            }
        }
    }

    @Override
    public void onServerFound(SambaDevice device, int errCode) {
        // Busy is cleared before the null check, so a scan that finds nothing still ends the busy
        // state, though no message is sent.
        detector.setBusy(false);
        if (device == null) {
            return;
        }

        detector.getFoundDevices().add(device);
        sendMessage(257);
    }

    @Override
    public void onServerFound(List<SambaDevice> dList, int errCode) {
        if (detector == null) {
            return;
        }

        detector.setBusy(false);
        if (dList == null) {
            return;
        }

        // The list is appended as given, with no check against devices already found.
        detector.getFoundDevices().addAll(dList);
        sendMessage(257);
    }

    @Override
    public void onScanResult(boolean boolResult, int intResult) {
        // Ends the scan and sends 258 whatever boolResult and intResult are.
        detector.setBusy(false);
        sendMessage(258);
    }

    @Override
    public void onStoreInfo(int result, SambaDevice sambaDevice) {
        //nothing to do
    }

    @Override
    public void onDelInfo(int result, String encryPwd) {
        //nothing to do
    }

    @Override
    public void onGetSharesResult(boolean result, int errCode, SambaDevice serverInfo) {
        // In detector's device list, the entry whose server name equals serverInfo's takes the new
        // share folders. Every other named entry loses its shares and is marked disconnected. Null
        // or unnamed entries are skipped, and messages 259 and 257 are sent even when nothing was
        // refreshed.
        if (serverInfo != null && result) {
            ArrayList<SambaDevice> devices = detector.getDeviceList();
            for (int i = 0; i < devices.size(); i++) {
                SambaDevice dev = devices.get(i);
                if (dev == null || dev.getServerName() == null) {
                    continue;
                }
                if (dev.getServerName().equals(serverInfo.getServerName())) {
                    BackupLog.logInfoArgs("ShareFolderTaskDealCallback","onGetSharesResult, will refresh ServerName = ",serverInfo.getServerName());
                    dev.setShareFolders(serverInfo.getShareFolders());
                } else {
                    dev.clearShareFolder();
                    dev.setConnected(false);
                }
            }
        }
        //notify both the shares result and the device list refresh
        sendMessage(259);
        sendMessage(257);
    }

    @Override
    public void onMountResult(int result, SambaFile file, String nasAddress, String sharedName,
        boolean isBackgroundReconnection) {
        BackupLog.logInfoArgs("ShareFolderTaskDealCallback", "onMountResult, errorCode = ", result);
        // Busy is cleared for every result, success or failure.
        detector.setBusy(false);
        if (result == 0) {
            // A success without a file sends no message at all.
            if (file == null) {
                return;
            }
            // The mount path becomes the custom storage path, and the file and current device are
            // recorded as the mounted pair before the file name is saved; that name is read back
            // through getMountedFile.
            StorageVolumeUtils.setCustomPath(file.getMountedPath());
            SambaDevice dev = ShareFolderUtil.getCurrentDevice();
            ShareFolderUtil.setMountedFile(file);
            ShareFolderUtil.setMountedDevice(dev);
            ShareFolderUtil.getSettings().putString("fileName", ShareFolderUtil.getMountedFile().getFileName());
            if (dev != null) {
                // save login info and wifi BSSID
                if (saveLoginInfo(dev)) {
                    return;
                }
            }
            // Reached when dev is null or saveLoginInfo returned false, so each successful mount
            // with a file sends 273 exactly once.
            sendMessage(273);
        } else if (result == -1) {
            // Each handled negative code maps to its own message. -7 and any other unlisted code
            // fall to the last branch, which only logs and sends nothing.
            sendMessage(289);
        } else if (result == -2) {
            sendMessage(288);
        } else if (result == -3) {
            sendMessage(281);
        } else if (result == -4) {
            sendMessage(280);
        } else if (result == -5) {
            sendMessage(279);
        } else if (result == -6) {
            sendMessage(278);
        } else if (result == -8) {
            sendMessage(277);
        } else if (result == -9) {
            sendMessage(276);
        } else if (result == -10) {
            sendMessage(275);
        } else if (result == -11) {
            sendMessage(274);
        } else if (result == -12) {
            sendMessage(519);
        } else if (result == -13) {
            sendMessage(520);
        } else {
            BackupLog.logError("ShareFolderTaskDealCallback", "Not included errorCode.");
        }
    }

    @Override
    public void onLogOnResult(int result, boolean isIOException, boolean isBackgroundReconnection,
        int errorCode, SambaDevice sambaDevice) {
            // The branch is chosen by errorCode: 0 sends 514, -1 and -4 both send 516, and any
            // unlisted code sends 515, so every log-on result sends exactly one message.
            if (errorCode == 0) {
                BackupLog.logInfo("ShareFolderTaskDealCallback", "onLogOnResult, ERR_NONE");
                if (sambaDevice != null) {
                    sambaDevice.setConnected(true);
                    ShareFolderUtil.setCurrentDevice(sambaDevice);
                    ShareFolderUtil.getSettings().putString("share_folder_auto_login_token", CryptoUtil.encrypt(sambaDevice.getServerKey()));
                    // The login token is read back from the settings just written and then
                    // decrypted, so the token in memory matches what the settings hold.
                    ShareFolderUtil.setLoginToken(CryptoUtil.decrypt(ShareFolderUtil.getSettings().getString("share_folder_auto_login_token", "")));
                }
                sendMessage(514);
            } else if (errorCode == -10) {
                sendMessage(519);
            } else if (errorCode == -11) {
                sendMessage(520);
            } else if (errorCode == -8) {
                sendMessage(517);
            } else if (errorCode == -6) {
                sendMessage(518);
            } else if (errorCode == -1
                || errorCode == -4) {
                sendMessage(516);
            } else {
                sendMessage(515);
            }
        }
}
