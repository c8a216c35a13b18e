/*
 * Runs a backup screen for a network share reached over Wi-Fi: it loads saved server settings,
 * logs in with a stored token or asks for credentials, mounts the share, and passes the mount path
 * to remoteService. Mount callbacks, the storage-size thread and the store-info callback all
 * report back by sending numeric message codes to scanHandler. The isDbLoadEnabled flag carries
 * the connection state. It is set from NasMonitor and from its broadcasts, and it gates login, the
 * backup button and the auto-backup controls. Dialog fields are held so a second copy is not
 * stacked, and onDestroy dismisses them. Call order matters: onCreate binds Wi-Fi before
 * super.onCreate, onResume registers NAS monitoring when a current device exists, onPause clears
 * NasMonitor callbacks, and onDestroy releases everything.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.backup.NasMonitor;
import app.backup.operation.StorageFileOperation;
import broadcast.IntentSender;
import app.common.BaseUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.StorageVolumeUtils;
import app.report.BdReportUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.StringIds;
import app.utils.DeviceUtils;
import app.utils.ShareFolderUtil;
import app.utils.ShareFolderUtil.MountCallback;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.NetworkUtil;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;
import backup.callback.BindCallback;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;
import crypto.CryptoUtil;

import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.android.backup.base.schedule.AutoBackupStaticReciver;
import com.hihonor.android.backup.base.widget.AlertDialogHelper;
import com.hihonor.android.backup.base.widget.ShareFolderLoginDialog;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 备份到NAS界面
 */
public class BackupToNasActivity extends BackupToOutsideDeviceActivity {

    private static final String TAG = "BackupToNasActivity";

    /**
     * Login dialog kept after creation so showShareFolderDialog can show it again instead of
     * building a second one; the connect and cancel listeners and dismissDialogs set it back to
     * null.
     */
    public ShareFolderLoginDialog shareFolderDialog = null;

    /**
     * Spinner shown while a token login runs and hidden when a mount result arrives or the backup
     * is already ready; it is looked up in onRecordsCleared, so it is null before that runs.
     */
    public HwProgressBar shareFolderStorageBar = null;

    /**
     * Created by showConnectingDialog for a credentials mount; onRecordSelectionCleared cancels it
     * when the mount result comes back.
     */
    public ProgressDialog connectProgressDialog = null;

    /**
     * Error dialog from onRecordPathUpdated; while it shows, a new one is refused and
     * refreshBackupFiles hides the record views, and a CONNECT broadcast dismisses it.
     */
    public HwDialogInterface nasErrorDialog = null;

    /**
     * Holds whichever of two dialogs was built last, the credentials-error dialog or the
     * open-auto-backup confirmation; each of their buttons dismisses it and clears the field.
     */
    public AlertDialogHelper loginErrorDialog = null;

    /**
     * Non-null only after bindWifiNetwork found Wi-Fi connected; releaseWifiNetwork undoes the
     * binding and clears it.
     */
    public NetworkUtil wifiNetworkBinder = null;

    /**
     * Null means not registered; registerNasReceivers creates it once and unregisterNasReceiver
     * clears it so a later registration can build it again.
     */
    public NasMonitorReceiver nasMonitorReceiver = null;

    /**
     * Same null-means-unregistered rule as nasMonitorReceiver, for the connectivity receiver.
     */
    public WifiMonitorReceiver wifiMonitorReceiver = null;

    /**
     * Called from onDestroy. Each dialog is dismissed and its field cleared; loginErrorDialog is
     * only touched when its inner dialog exists, otherwise the field keeps its value.
     */
    private void dismissDialogs() {
        if (loginErrorDialog != null && loginErrorDialog.getDialog() != null) {
            loginErrorDialog.getDialog().dismiss();
            loginErrorDialog = null;
        }

        if (shareFolderDialog != null) {
            shareFolderDialog.dismiss();
            shareFolderDialog = null;
        }

        if (connectProgressDialog != null) {
            connectProgressDialog.dismiss();
            connectProgressDialog = null;
        }
        if (nasErrorDialog != null) {
            nasErrorDialog.dismiss();
            nasErrorDialog = null;
        }
    }

    /**
     * The receiver was registered through the IntentSender instance in registerNasReceivers, so it
     * is removed through the same instance, not through Context.unregisterReceiver.
     */
    private void unregisterNasReceiver() {
        if (nasMonitorReceiver == null) {
            return;
        }
        IntentSender broadcaster = IntentSender.getInstance(getApplicationContext());
        broadcaster.unregister(nasMonitorReceiver);
        nasMonitorReceiver = null;
    }

    /**
     * This receiver was registered on the activity itself through ReceiverRegisterHelper, so the
     * activity's own unregisterReceiver removes it.
     */
    private void unregisterWifiReceiver() {
        if (wifiMonitorReceiver == null) {
            return;
        }
        unregisterReceiver(wifiMonitorReceiver);
        wifiMonitorReceiver = null;
    }

    @Override
    public void applyAutoBackupState(int deviceType) {
        if (backupSwitch == null) {
            return;
        }
        if (backupSwitch.isChecked()) {
            showOpenAutoBackupDialog();
        } else {
            BdReportUtils.reportAutoBackupStat(this, false, deviceType);
            configPrefs.remove("cur_backupsdcid");
            configPrefs.putInt("cur_backupstoragetype", -1);
            configPrefs.putBoolean("cur_storytype_isbackupmate", false);
            AutoBackupStaticReciver.updateAutoBackupAlarm(getApplication(), false);
            ViewUtil2.findActivityView(this, IdRes.layout_select_data_list).setVisibility(View.GONE);
            autoBackupCard.setCardType(0);
            BackupLog.logInfoArgs(TAG, "Nas deviceType = ", deviceType);
            UiUtil.stopPollingService(getApplicationContext());
        }
    }

    /**
     * Mount result handler for token logins from loginWithSavedDevice; it hides the storage
     * spinner and forwards the mount code itself as the scanHandler message in both outcomes.
     */
    public class NasMountCallback implements MountCallback {

        @Override
        public void onMounted(boolean mounted, int code) {
            if (shareFolderStorageBar != null) {
                ViewUtil2.setVisibility(shareFolderStorageBar, View.GONE);
            }
            BackupLog.logInfoArgs(
                    TAG,
                    "mount code:",
                    code,
                    " ,mount result：",
                    mounted);
            if (mounted) {
                // refreshBackupFiles is inside the same try, so a RemoteException from
                // setShareFolderCurMountPath skips the refresh as well.
                try {
                    BackupLog.logInfoArgs(TAG, "onAutoBackupToNas: StorageVolumeUtil.getShareFolderMountPath():",
                            StorageVolumeUtils.getCustomPath());
                    if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtils.getCustomPath())) {
                        remoteService.setShareFolderCurMountPath(StorageVolumeUtils.getCustomPath());
                    }
                    refreshBackupFiles();
                } catch (RemoteException e) {
                    BackupLog.logInfo(TAG, "onAutoBackupToNas: mService setShareFolderCurMountPath has error");
                }
                // The auto-backup controls are switched only when scanHandler exists, so with a
                // null handler a successful mount leaves them in their current state.
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(code);
                    setAutoBackupControlsEnabled(true);
                }
            } else {
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(code);
                    setAutoBackupControlsEnabled(false);
                }
            }
        }
    }

    /**
     * Removes every NasMonitor callback; onPause and onDestroy call it, and onResume registers
     * again when NasMonitor.isCallbackRegistered() reports none.
     */
    public final void stopNasListening() {
        NasMonitor.clearCallbacks();
    }

    @Override
    public void onRecordPathUpdated(String errorMessager) {
        // 弹出NAS错误提示框，该对话框不重叠弹出。
        if (nasErrorDialog != null && nasErrorDialog.isShowing()) {
            BackupLog.logWarn(TAG, "showTips: mNasErrorDialog is showing.");
            return;
        }

        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(errorMessager);
        params.setListener(this);
        params.setCode(666);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        nasErrorDialog = DialogUtil.showButtonsDialog(params, 1);
    }

    @Override
    public void refreshBackupFiles() {
        super.refreshBackupFiles();
        if (nasErrorDialog != null) {
            if (nasErrorDialog.isShowing()) {
                ViewUtil2.setVisibility((LinearLayout) ViewUtil2.findActivityView(BackupToNasActivity.this,
                        IdRes.layout_backuprecord), View.GONE);
                ViewUtil2.setVisibility(emptyLayout, View.GONE);
            }
        }
    }

    // 使用已保存的账号信息登录NAS
    public final void loginWithSavedDevice() {
        BackupLog.logInfo(TAG, "loginNasByToken: RememberCurUserAndPWD.");
        SambaDevice currentSambaDevice = ShareFolderUtil.getCurSambaDevice();
        if (currentSambaDevice != null) {
            BackupLog.logInfo(TAG, "loginNasByToken: ShareFolderUtil.getCurSambaDevice() is not null.");
            String tempServerKey = ShareFolderUtil.getCurSambaDevice().getServerKey();
            // The isEmpty check covers a null or empty server key; a null token simply makes
            // equals return false.
            if (!TextUtils.isEmpty(tempServerKey) && tempServerKey.equals(ShareFolderUtil.getAutoLoginToken())) {
                BackupLog.logInfo(TAG, "loginNasByToken: Will not LogOn NAS.");
                if (ShareFolderUtil.isBackupReady(getApplicationContext())) {
                    ViewUtil2.setVisibility(shareFolderStorageBar, View.GONE);
                    setAutoBackupControlsEnabled(true);
                } else {
                    BackupLog.logInfoArgs(TAG, "loginNasByToken: scanHandler is null ? ", scanHandler == null);
                    if (scanHandler != null) {
                        scanHandler.sendEmptyMessage(281);
                    }
                }
            } else {
                BackupLog.logWarn(TAG, "loginNasByToken: serverKey is not equals.");
            }
            // Both key outcomes end here, so the token login below runs only when no current
            // device exists.
            return;
        }

        if (!TextUtils.isEmpty(ShareFolderUtil.getAutoLoginToken())) {
            if (shareFolderStorageBar != null) {
                ViewUtil2.setVisibility(shareFolderStorageBar, View.VISIBLE);
            }
            setAutoBackupControlsEnabled(false);
            BackupLog.logInfo(TAG, "loginNasByToken: Will LogOn NAS.");
            ShareFolderUtil.loginNas(new NasMountCallback());
        } else {
            BackupLog.logInfo(TAG, "loginNasByToken: do nothing.");
        }
    }

    @Override
    public void onRecordsSettled() {
        //弹出用户名或者密码错误的弹框
        loginErrorDialog = new AlertDialogHelper(Boolean.FALSE, new AlertDialogHelper.DialogTexts(
                "",
                getString(StringIds.know_btn),
                getString(StringIds.reconnect),
                getString(StringIds.username_or_password_error)), this,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loginErrorDialog.getDialog() != null) {
                            loginErrorDialog.getDialog().dismiss();
                            loginErrorDialog = null;
                        }
                        onRecordsUpdated();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int code = which;
                        // The button's which value is the key for the rapid-click check; a rapid
                        // repeat skips reopening the login dialog but still dismisses the error
                        // dialog.
                        if (!UiUtil.isRapidClick(code)) {
                            showShareFolderDialog();
                        }
                        if (loginErrorDialog.getDialog() != null) {
                            loginErrorDialog.getDialog().dismiss();
                            loginErrorDialog = null;
                        }
                    }
                });
        // Outside touches are turned off only after show(), matching the other dialogs in this
        // class.
        loginErrorDialog.getDialog().show();
        loginErrorDialog.getDialog().setCanceledOnTouchOutside(false);
    }

    /**
     * Builds the listener for the login dialog's connect button. It marks the device as not logged
     * on by IP, shows the connecting spinner, saves the remember-password choice and mounts with
     * createMountCallback. The login dialog is dismissed and cleared even when sambaDev is null.
     */
    public final DialogInterface.OnClickListener createConnectClickListener(final SambaDevice sambaDev) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (sambaDev != null) {
                    sambaDev.setUserName(sambaDev.getUserName());
                    sambaDev.setPwd(sambaDev.getPwd());
                    sambaDev.setLogOnbyIp(false);
                    showConnectingDialog(sambaDev);
                    ShareFolderUtil.setRememberPassword(sambaDev.isRememberPWD());
                    ShareFolderUtil.mountShareFolder(createMountCallback(), sambaDev);
                }

                if (shareFolderDialog != null) {
                    shareFolderDialog.dismiss();
                    shareFolderDialog = null;
                }
            }
        };
    }

    /**
     * Cancelling clears the current samba device, so a later loginNasByToken call cannot reuse it.
     * onRecordsUpdated runs only if the login dialog was still held.
     */
    public final DialogInterface.OnClickListener createCancelClickListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BackupLog.logInfo(TAG, "Click Cancel, Set samba device null.");
                ShareFolderUtil.setCurSambaDevice(null);
                if (shareFolderDialog != null) {
                    shareFolderDialog.dismiss();
                    shareFolderDialog = null;
                    onRecordsUpdated();
                }
            }
        };
    }

    /**
     * Needs isDbLoadEnabled and Wi-Fi, otherwise it returns. A saved login goes to
     * loginWithSavedDevice. A connected current device whose key matches the token goes to
     * onShareFolderLoggedIn. Any other case disables the controls and asks for credentials.
     */
    public final void loginNasByToken() {
        BackupLog.logInfo(TAG, "loginNasByToken");
        if (!isDbLoadEnabled || !ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            BackupLog.logError(TAG, "loginNasByToken: isWifiConnected is false.");
            return;
        }

        if (ShareFolderUtil.hasSavedLogin()) {
            loginWithSavedDevice();
            return;
        }

        if (isCurrentSambaDeviceLogin()) {
            onShareFolderLoggedIn();
            return;
        }

        BackupLog.logInfo(TAG, "now ShareFolder has not login");
        String token = ShareFolderUtil.getAutoLoginToken();
        // A null token is only logged; the credentials prompt still follows, and
        // showShareFolderDialog itself returns without a dialog when there is no current device.
        if (token == null) {
            BackupLog.logInfo(TAG, "now ShareFolderAutoLoginToken is null!");
        }
        setAutoBackupControlsEnabled(false);
        showShareFolderDialog();
    }

    public final boolean isCurrentSambaDeviceLogin() {
        // True only when a current device exists, reports connected, and has a non-empty server
        // key equal to the auto-login token; any missing step returns false.
        SambaDevice currentSambaDevice = ShareFolderUtil.getCurSambaDevice();
        if (currentSambaDevice == null) {
            BackupLog.logInfo(TAG, "isCurrentSambaDeviceLogin: currentSambaDevice == null");
            return false;
        }

        if (!currentSambaDevice.isConnected()) {
            BackupLog.logInfo(TAG, "isCurrentSambaDeviceLogin: currentSambaDevice is not connected.");
            return false;
        }

        return !TextUtils.isEmpty(currentSambaDevice.getServerKey()) && currentSambaDevice.getServerKey()
                .equals(ShareFolderUtil.getAutoLoginToken());
    }

    public final void updateServerName() {
        // Picks the title in priority order: the cached server name, then the current device's
        // server name, then the fixed default string.
        if (!TextUtils.isEmpty(ShareFolderUtil.getCachedServerName())) {
            titleText.setText(ShareFolderUtil.getCachedServerName());
        } else if (ShareFolderUtil.getCurSambaDevice() != null && !TextUtils
                .isEmpty(ShareFolderUtil.getCurSambaDevice().getServerName())) {
            titleText.setText(ShareFolderUtil.getCurSambaDevice().getServerName());
        } else {
            titleText.setText(StringIds.home_nas_name);
        }
    }

    @Override
    public void updateStorageInfo(long usedSize, long totalSize) {
        super.updateStorageInfo(usedSize, totalSize);
        float alpha = 1.0f;
        TextView backupNow = (TextView) ViewUtil2.findActivityView(this, IdRes.text_backup_now);
        if (ShareFolderUtil.isWifiConnected(this) && isDbLoadEnabled) {
            backupNow.setEnabled(true);
            if (backupSwitch != null) {
                setAutoBackupControlsEnabled(true);
            }
            alpha = 1.0f;
        } else {
            backupNow.setEnabled(false);
            if (backupSwitch != null) {
                setAutoBackupControlsEnabled(false);
            }
            alpha = 0.5f;
        }

        // 设置全局透明度
        setContentAlpha(alpha);
    }

    /**
     * Passed to storeUsrInfo when auto backup is opened; every callback only logs except
     * onStoreInfo.
     */
    public class TaskCallbackAdapter implements TaskDealCallback {
        @Override
        public void onServerFound(List<SambaDevice> serviceList, int errorCode) {
            BackupLog.logInfoArgs(TAG, "onServerFound, errorCode = ", errorCode);
        }

        @Override
        public void onServerFound(SambaDevice device, int errorCode) {
            BackupLog.logInfoArgs(TAG, "onServerFound, errorCode = ", errorCode);
        }

        @Override
        public void onScanResult(boolean retried, int tag) {
            BackupLog.logInfoArgs(TAG, "onScanResult, errorCode = ", tag);
        }

        @Override
        public void onMountResult(int code, SambaFile sambaFile, String localPath, String key, boolean retried) {
            BackupLog.logInfoArgs(TAG, "onMountResult, errorCode = ", code);
        }

        @Override
        public <T> void onUnMountResult(int code, ArrayList<T> sambaFiles) {
            BackupLog.logInfoArgs(TAG, "onUnMountResult, errorCode = ", code);
        }

        @Override
        public void onLogOnResult(int which, boolean isLoggedOn, boolean goOnSearch, int code, SambaDevice device) {
            BackupLog.logInfoArgs(TAG, "onLogOnResult, errorCode = ", code);
        }

        @Override
        public void onDelInfo(int errNo, String errorMessage) {
            BackupLog.logInfoArgs(TAG, "onDelInfo, errorCode = ", errNo);
        }

        @Override
        public void onGetSharesResult(boolean hasErrors, int errorCode, SambaDevice device) {
            BackupLog.logInfoArgs(TAG, "onGetSharesResult, errorCode = ", errorCode);
        }

        @Override
        public void onStoreInfo(int errorCode, SambaDevice serverInfo) {
            BackupLog.logInfoArgs(TAG, "onStoreInfo, errorCode = ", errorCode);
            // Store result 1 becomes message 528 and -1 becomes 529; any other code, or a null
            // handler, only logs.
            if (errorCode == 1 && scanHandler != null) {
                scanHandler.sendEmptyMessage(528);
            } else if (errorCode == -1 && scanHandler != null) {
                scanHandler.sendEmptyMessage(529);
            } else {
                BackupLog.logInfo(TAG, "onStoreInfo: do nothing.");
            }
        }
    }

    public final void updateAutoBackupDescription(HwTextView explainTextView, LinearLayout autoBackupLayout) {
        // Both text variants take the same value, 75 formatted by BaseUtil.formatPercent; the
        // region check chooses only the string resource.
        if (DeviceUtils.isWlanRegion()) {
            explainTextView.setText(
                    getString(StringIds.auto_backup_description_share_folder_wlan,
                            BaseUtil.formatPercent(75)));
        } else {
            explainTextView.setText(
                    getString(StringIds.auto_backup_description_share_folder,
                            BaseUtil.formatPercent(75)));
        }

        // Top and bottom margins get the same dimension and are written into the layout's existing
        // LayoutParams object.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) autoBackupLayout.getLayoutParams();
        linearParams.topMargin = (int) (getResources().getDimension(DimenRes.magic_dimens_element_vertical_middle_2));
        linearParams.bottomMargin = (int) (getResources()
                .getDimension(DimenRes.magic_dimens_element_vertical_middle_2));
    }

    public final void loadServerConfig() {
        // Reads four preference values, each defaulting to an empty string. The server name,
        // auto-login token and Wi-Fi BSSID are decrypted, and fileName is stored as read.
        // onRecordsCleared runs this first, so loginNasByToken later sees the token set here.
        ShareFolderUtil.setServerName(CryptoUtil.decrypt(ShareFolderUtil.getPrefs().getString(
                "ServerName", "")));
        ShareFolderUtil.setFileName(ShareFolderUtil.getPrefs().getString("fileName", ""));
        ShareFolderUtil.setAutoLoginToken(CryptoUtil.decrypt(ShareFolderUtil
                .getPrefs()
                .getString("share_folder_auto_login_token", "")));
        ShareFolderUtil
                .setWifiBssid(CryptoUtil.decrypt(ShareFolderUtil.getPrefs().getString("WifiBssid",
                        "")));
    }

    /**
     * Connects NAS monitor broadcasts to isDbLoadEnabled and refreshes the screen. A connect event
     * also closes any NAS error dialog that is showing.
     */
    public class NasMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                BackupLog.logInfo(TAG, "NasMonitorBroadcastReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            BackupLog.logInfoArgs(TAG, "NasMonitorBroadcastReceiver action = ", action);
            // A null or empty action is ignored before the action match.
            if (BackupSettings.isEmptyArray(new String[] {action})) {
                return;
            }
            if ("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                BackupLog.logInfo(TAG, "BackupToOutsideDeviceActivity listened, nas is disconnect.");
                // onRecordsCleared, called next, sets isDbLoadEnabled again from
                // NasMonitor.isConnected(), so that value is the one the rebuilt screen uses.
                isDbLoadEnabled = false;
                onRecordsCleared();
            } else if ("com.hihonor.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                BackupLog.logInfo(TAG, "BackupToOutsideDeviceActivity listened, nas is connected.");
                isDbLoadEnabled = true;
                // A failed dismiss is only logged, so the screen rebuild below still runs; the
                // field itself is not cleared here.
                try {
                    if (nasErrorDialog != null) {
                        nasErrorDialog.dismiss();
                    }
                } catch (IllegalArgumentException illegalArgumentException) {
                    BackupLog.logError(TAG, "IllegalArgumentException: dismissDialog failed.");
                } catch (Exception exception) {
                    BackupLog.logError(TAG, "dismissDialog failed.");
                }
                onRecordsCleared();
            } else {
                BackupLog.logInfo(TAG, "NasMonitorBroadcastReceiver: do nothing.");
            }
        }

    }

    public final void fetchStorageSpace() {
        // Runs on a thread named GetStorageSpaceTask, so the size queries stay off the UI thread.
        // It returns at once when there is no mount path or no user-info store.
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(StorageVolumeUtils.getCustomPath()) || ShareFolderUtil.getUserInfoStore() == null)
                {
                    return;
                }
                long remainSize = -1;
                long totalSize = -1;
                // 加个重试机制
                int count = 3;
                // -1 is the retry marker; a read of 0 ends the loop, but the check below still
                // sends nothing because both sizes must be above zero.
                while (remainSize == -1 || totalSize == -1) {
                    remainSize = ShareFolderUtil.getAvailableSize();
                    totalSize = ShareFolderUtil.getTotalSize();
                    BackupLog.logInfoArgs(TAG,
                            "getHomeNASAvailbleAndTotalSize, remainSize = ", remainSize, ", nasTotalSize = ",
                            totalSize);
                    if (--count <= 0) {
                        break;
                    }
                }
                if (remainSize > 0 && totalSize > 0) {
                    if (scanHandler != null) {
                        // Message 513 carries both sizes in a Bundle under available_size and
                        // total_size, and it is sent only when scanHandler exists.
                        Message message = scanHandler.obtainMessage();
                        message.what = 513;
                        Bundle bundle = new Bundle();
                        bundle.putLong("available_size", remainSize);
                        bundle.putLong("total_size", totalSize);
                        message.setData(bundle);
                        message.sendToTarget();
                    }
                }
            }

        }, "GetStorageSpaceTask").start();
    }

    @Override
    public void onRecordSelectionCleared() {
        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            connectProgressDialog.cancel();
        }
    }

    @Override
    public void clearPendingTask() {
        pendingTask = new BindCallback() {

            @Override
            public void onBindSucceed() {
                if (backupFileManager != null) {
                    BackupLog.logInfo(TAG, "bindSucceed");
                    try {
                        BackupLog.logInfoArgs(TAG, "onBindSucceed: StorageVolumeUtil.getShareFolderMountPath():",
                                StorageVolumeUtils.getCustomPath());
                        if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtils.getCustomPath())) {
                            remoteService.setShareFolderCurMountPath(StorageVolumeUtils.getCustomPath());
                        }
                    } catch (RemoteException e) {
                        BackupLog.logError(TAG, "onBindSucceed: mService setShareFolderCurMountPath has error");
                    }
                    canRefresh = true;
                    scanHandler.sendEmptyMessage(1102);
                }
                pendingTask = null;
                startTempFilesThread();
            }
        };

    }

    @Override
    public void setPendingTask() {
        backupFileManager = new StorageFileOperation(this);
        fileManagerHelper = new BackupToOutsideDeviceActivity.FileOperationListener();
        if (presenter != null) {
            presenter.setListener(backupFileManager);
            presenter.setMessageHandler(fileManagerHelper);
            presenter.setStateListener(this);
        }
        super.setPendingTask();
    }

    @Override
    public void onRecordsUpdated() {
        TextView backupNowView = (TextView) ViewUtil2.findActivityView(this, IdRes.text_backup_now);
        backupNowView.setEnabled(false);
        setAutoBackupControlsEnabled(false);

        View imgDeviceSign = ViewUtil2.findActivityView(this, IdRes.img_device_sign);
        UiUtil.setViewAlpha(imgDeviceSign, 0.5f);

        HwTextView textDeviceName = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_outside_device_name);
        UiUtil.setViewAlpha(textDeviceName, 0.5f);

        View layoutDeviceSize = ViewUtil2.findActivityView(this, IdRes.layout_device_size);
        UiUtil.setViewAlpha(layoutDeviceSize, 0.5f);

        UiUtil.setViewAlpha(storageProgress, 0.5f);

        UiUtil.setViewAlpha(backupNowView, 0.5f);

        View selectDataView = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);

        setSwitchChecked(false);
        selectDataView.setVisibility(View.GONE);
        ViewUtil2.setVisibility((LinearLayout) ViewUtil2.findActivityView(this, IdRes.layout_backuprecord), View.GONE);
        ViewUtil2.setVisibility(emptyLayout, View.GONE);
    }

    public final void bindWifiNetwork() {
        // Binds only when Wi-Fi is connected; otherwise wifiNetworkBinder stays null and
        // releaseWifiNetwork has nothing to undo.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            BackupLog.logInfo(TAG, "Wifi is connected, will bind Network to wifi.");
            wifiNetworkBinder = new NetworkUtil();
            wifiNetworkBinder.bindNetWorkToWifi(getApplicationContext(), false);
        }
    }

    public final void releaseWifiNetwork() {
        // The unregister call and clearing the field together keep a second call from acting on
        // the same binder.
        if (wifiNetworkBinder != null) {
            wifiNetworkBinder.unRegWifiCallback2();
            wifiNetworkBinder = null;
        }
    }

    public final void updateRecordsVisibility() {
        // No Wi-Fi with a handler sends 281. No Wi-Fi without a handler falls through to the
        // isDbLoadEnabled check. With Wi-Fi but no connection it sends 520. In all cases the
        // record list and empty layout are then hidden.
        if (!ShareFolderUtil.isWifiConnected(getApplicationContext()) && scanHandler != null) {
            scanHandler.sendEmptyMessage(281);
        } else if (!isDbLoadEnabled) {
            if (scanHandler != null) {
                scanHandler.sendEmptyMessage(520);
            }
        } else {
            BackupLog.logInfo(TAG, "do nothing.");
        }
        ViewUtil2.setVisibility((LinearLayout) ViewUtil2.findActivityView(this, IdRes.layout_backuprecord), View.GONE);
        ViewUtil2.setVisibility(emptyLayout, View.GONE);
    }

    @Override
    public void finish() {
        // Clears the mount path in remoteService before finishing; a RemoteException is logged and
        // super.finish() still runs.
        try {
            BackupLog.logInfo(TAG, "clear ShareFolderCurMountPath");
            if (remoteService != null) {
                remoteService.setShareFolderCurMountPath(null);
            }
        } catch (RemoteException e) {
            BackupLog.logError(TAG, "clear ShareFolderCurMountPath RemoteException.");
        }
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreate.");
        // On TV builds the screen finishes right after super.onCreate, and nothing else is bound or set up.
        if (UiUtil.isTvBuild()) {
            super.onCreate(savedInstanceState);
            SafeActivityUtils.finishSafely(this);
            return;
        }
        // The Wi-Fi binding and the setMateSupported(false) call run before super.onCreate, so
        // both are in place while the superclass builds the screen.
        bindWifiNetwork();
        BackupMateUtils.setMateSupported(false);
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Reads the value that onSaveInstanceState writes under "SaveState".
            isLongPress = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void updateStorageUsageFromPrefs() {
        fetchStorageSpace();
    }

    @Override
    public void onDestroy() {
        stopNasListening();
        dismissDialogs();
        releaseWifiNetwork();
        unregisterWifiReceiver();
        unregisterNasReceiver();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        BackupLog.logInfo(TAG, "onPause");
        // Pausing drops NasMonitor callbacks; onResume registers them again if a current device is
        // still set.
        stopNasListening();

        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        boolean visible = super.onPrepareOptionsMenu(menu);
        boolean manageEnabled = !isSelectionMode;
        menu.getItem(1).setVisible(manageEnabled);
        menu.getItem(1).setEnabled(manageEnabled);
        return visible;
    }

    @Override
    public void onResume() {
        BackupLog.logInfo(TAG, "onResume");
        SambaDevice currentSambaDevice = ShareFolderUtil.getCurSambaDevice();
        if (!NasMonitor.isCallbackRegistered() && currentSambaDevice != null) {
            registerNasReceivers(currentSambaDevice);
        }
        fetchStorageSpace();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle out) {
        if (out != null) {
            out.putBoolean("SaveState", isSelectionMode);
        }
    }

    public final void onShareFolderLoggedIn() {
        // Same readiness branch as the matching-key path in loginWithSavedDevice: enable controls
        // when the backup is ready, otherwise send message 281 if a handler exists.
        BackupLog.logInfo(TAG, "now ShareFolder has login");
        if (ShareFolderUtil.isBackupReady(getApplicationContext())) {
            ViewUtil2.setVisibility(shareFolderStorageBar, View.GONE);
            setAutoBackupControlsEnabled(true);
        } else {
            BackupLog.logInfoArgs(TAG, "loginNasByToken2: scanHandler is null ? ", scanHandler == null);
            if (scanHandler != null) {
                scanHandler.sendEmptyMessage(281);
            }
        }
    }

    public final void registerNasReceivers(SambaDevice currentSambaDevice) {
        // Keep-alive for the device's IP is registered on every call. Each receiver is created
        // only while its field is null, so repeated onResume calls do not register it twice. The
        // NAS receiver listens for CONNECT and DISCONNECT through IntentSender. A registration
        // IllegalStateException is logged.
        BackupLog.logInfo(TAG, "unregisterButKeepAlive");
        IntentSender broadcaster = IntentSender.getInstance(getApplicationContext());
        NasMonitor.setBroadcaster(broadcaster);
        NasMonitor.registerKeepAlive(currentSambaDevice.getIp());
        //注册接收广播
        if (nasMonitorReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT");
            intentFilter.addAction("com.hihonor.android.common.uilogic.NasMonitor.CONNECT");
            nasMonitorReceiver = new NasMonitorReceiver();
            try {
                broadcaster.register(nasMonitorReceiver, intentFilter);
            } catch (IllegalStateException e) {
                BackupLog.logErrorArgs(TAG, "setHomeNASLayout: registerReceiver FAIL.", e.getMessage());
            }
        }
        //注册网络变化监听
        if (wifiMonitorReceiver == null) {
            // The connectivity receiver is registered with flag value 2 through
            // ReceiverRegisterHelper on the activity.
            IntentFilter netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiMonitorReceiver = new WifiMonitorReceiver();
            ReceiverRegisterHelper.registerReceiverWithFlags(this, wifiMonitorReceiver, netIntentFilter, 2);
        }
    }

    /**
     * Static nested class, so it holds no activity reference. It only tells NasMonitor about a
     * lost Wi-Fi connection; the activity reacts through its own NAS receiver.
     */
    public static class WifiMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            BackupLog.logInfoArgs(TAG, "WifiMonitorBroadcastReceiver action = ", action);
            if (BackupSettings.isEmptyArray(new String[] {action})) {
                return;
            }
            // Acts only on a connectivity change while Wi-Fi is not connected; a change that
            // leaves Wi-Fi connected does nothing.
            if (context != null && ConnectivityManager.CONNECTIVITY_ACTION.equals(action) && !ShareFolderUtil
                    .isWifiConnected(context)) {
                BackupLog.logInfo(TAG, "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                NasMonitor.notifyDisconnected();
            }
        }
    }

    @Override
    public void onRecordsCleared() {
        if (UiUtil.isTvBuild()) {
            return;
        }
        loadServerConfig();
        boolean hasDevice = NasMonitor.isConnected();
        setAutoBackupControlsEnabled(hasDevice);
        isDbLoadEnabled = hasDevice;

        BackupLog.logInfoArgs(TAG, "isHasDevice = ", hasDevice);
        loadingBar = (HwProgressBar) ViewUtil2.findActivityView(this, IdRes.pro_backup_records);
        listView = (ListView) ViewUtil2.findActivityView(this, IdRes.list_backup2out_records);
        emptyLayout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.linelayout_no_records);
        scrollView = (HwScrollView) ViewUtil2.findActivityView(this, IdRes.srollview_all);
        fragmentHolder = ViewUtil2.findActivityView(this, IdRes.layout_create_btn);
        titleView = (HwTextView) ViewUtil2.findActivityView(this, IdRes.no_device);

        // The storage spinner, used-size text and storage progress are looked up here, so methods
        // using them depend on this having run.
        shareFolderStorageBar = (HwProgressBar) ViewUtil2.findActivityView(this, IdRes.progressbar_sharefolder_storage);
        storageUsedText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_totalsize);
        storageProgress = (HwProgressBar) ViewUtil2.findActivityView(this, IdRes.progressbar_storage);

        if (!isDbLoadEnabled) {
            listView.setVisibility(View.INVISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        HwImageView imageView = (HwImageView) ViewUtil2.findActivityView(this, IdRes.img_device_sign);
        if (UiUtil.isTvBuild()) {
            imageView.setImageResource(DrawableIds.share_folder_tv);
        } else {
            imageView.setImageResource(DrawableIds.icon_cloud);
        }
        titleText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_outside_device_name);
        HwTextView autoBackupExplain = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_auto_backup_explain);
        LinearLayout autoBackupLayout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.ll_auto_backup);
        updateAutoBackupDescription(autoBackupExplain, autoBackupLayout);

        updateServerName();

        // With a connection and Wi-Fi, the no-device title is hidden and sizes are fetched;
        // otherwise updateRecordsVisibility posts the matching state message.
        if (isDbLoadEnabled && ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            titleView.setVisibility(View.GONE);
            fetchStorageSpace();
        } else {
            updateRecordsVisibility();
        }

        HwTextView backToOtherDevice =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_back_to_other_device);
        backToOtherDevice.setVisibility(View.VISIBLE);
        backToOtherDevice.setOnClickListener(this);

        updateStorageInfo(0, 0);

        // Login runs after the views are bound, because its paths use shareFolderStorageBar and
        // the auto-backup controls.
        loginNasByToken();
        bindClickListeners();
        getWindow().addPrivateFlags(524288);

    }

    /**
     * If a login dialog already exists, it is shown again instead of building a new one. Without a
     * current device, no dialog is shown.
     */
    public final void showShareFolderDialog() {
        if (shareFolderDialog != null && shareFolderDialog.getDialog() != null) {
            shareFolderDialog.getDialog().show();
            shareFolderDialog.getDialog().setCanceledOnTouchOutside(false);
            return;
        }

        // The connect listener is built around this same device, so the credentials typed in the
        // dialog are the ones mounted.
        SambaDevice sambaDev = ShareFolderUtil.getCurSambaDevice();
        if (sambaDev == null) {
            return;
        }

        // The dialog writes the typed credentials into the current device, which the listener
        // then connects.
        shareFolderDialog =
                new ShareFolderLoginDialog(ShareFolderUtil.getCurSambaDevice(), this, createConnectClickListener(
                        sambaDev), createCancelClickListener());
        if (shareFolderDialog.getDialog() != null) {
            shareFolderDialog.getDialog().show();
            shareFolderDialog.getDialog().setCanceledOnTouchOutside(false);
        }
    }

    // 显示正在连接服务器的进度框
    public final void showConnectingDialog(SambaDevice samDev) {
        // Each call creates a new spinner and stores it in connectProgressDialog. Back can cancel
        // it but an outside touch cannot. The message inserts the device's server name using
        // Locale.ROOT formatting.
        connectProgressDialog = new ProgressDialog(BackupToNasActivity.this);
        connectProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        connectProgressDialog.setCancelable(true);
        connectProgressDialog.setCanceledOnTouchOutside(false);
        connectProgressDialog
                .setMessage(String.format(Locale.ROOT, getString(StringIds.conectting), samDev.getServerName()));
        connectProgressDialog.show();
    }

    /**
     * 挂载共享文件夹的结果回调
     */
    public final MountCallback createMountCallback() {
        // Used for credential mounts. It closes the connecting spinner, and on success passes the
        // mount path to remoteService and refreshes the records. In both outcomes it forwards the
        // mount code to scanHandler. Unlike NasMountCallback, it does not touch the storage
        // spinner or the auto-backup controls.
        return new MountCallback() {
            @Override
            public void onMounted(boolean mounted, int code) {
                onRecordSelectionCleared();
                BackupLog.logInfoArgs(TAG, "mount code:", code, " ,mount result：",
                        mounted);
                if (mounted) {
                    // As in NasMountCallback, a RemoteException here also skips
                    // refreshBackupFiles.
                    try {
                        BackupLog.logInfoArgs(TAG, "onAutoBackupToNas: StorageVolumeUtil.getShareFolderMountPath():",
                                StorageVolumeUtils.getCustomPath());
                        if (remoteService != null && !TextUtils.isEmpty(StorageVolumeUtils.getCustomPath())) {
                            remoteService.setShareFolderCurMountPath(StorageVolumeUtils.getCustomPath());
                        }
                        refreshBackupFiles();
                    } catch (RemoteException e) {
                        BackupLog.logInfo(TAG, "onAutoBackupToNas: mService setShareFolderCurMountPath has error");
                    }
                }
                if (scanHandler != null) {
                    scanHandler.sendEmptyMessage(code);
                }
            }
        };
    }

    public final void showOpenAutoBackupDialog() {
        // The confirmation text is formatted with the decrypted saved server name.
        Object[] formatArgs =
                new Object[]{CryptoUtil.decrypt(ShareFolderUtil.getPrefs().getString("ServerName"))
                };
        // Reuses the loginErrorDialog field. The cancel-side listener resets the card to type 0
        // and unchecks the switch. The open-side listener sets remember-password on the current
        // device, sets card type 1 and stores the user info with TaskCallbackAdapter, whose
        // onStoreInfo result reaches scanHandler as 528 or 529. Store exceptions are logged, and
        // the dialog is dismissed in either case.
        loginErrorDialog = new AlertDialogHelper(
                Boolean.TRUE,
                new AlertDialogHelper.DialogTexts(
                        getString(StringIds.open_auto_backup),
                        getString(StringIds.cancel),
                        getString(StringIds.open),
                        String.format(Locale.ROOT, getString(StringIds.opentips),
                                formatArgs)),
                this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (loginErrorDialog.getDialog() != null) {
                            loginErrorDialog.getDialog().dismiss();
                            loginErrorDialog = null;
                        }
                        autoBackupCard.setCardType(0);
                        setSwitchChecked(false);
                    }
                }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SambaDevice currentDevice = ShareFolderUtil.getCurSambaDevice();
                if (currentDevice != null) {
                    currentDevice.setRememberPWD(true);
                }
                autoBackupCard.setCardType(1);
                try {
                    ShareFolderUtil.getUserInfoStore().storeUsrInfo(new TaskCallbackAdapter(),
                            ShareFolderUtil.getCurSambaDevice());
                } catch (IllegalArgumentException e) {
                    BackupLog.logError(TAG, "IllegalArgumentException");
                } catch (Exception e) {
                    BackupLog.logError(TAG, "storeUsrInfo exception.");
                }
                if (loginErrorDialog.getDialog() != null) {
                    loginErrorDialog.getDialog().dismiss();
                    loginErrorDialog = null;
                }

            }
        });
    }
}
