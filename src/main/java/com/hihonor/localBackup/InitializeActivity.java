/*
 * Main backup and restore screen. initData2 runs once per instance, guarded by activityCreating,
 * which onDestroy resets. It reads the launch extras and compares the agreement version from
 * UiUtil with the stored one. It then shows the "Welcome" fragment (or accepts automatically on TV
 * builds that are not the dbank version), or it goes straight to the "Tab" MainBackupFragment in
 * R.id.backup_content. onAgreementAccepted then routes to HwMateAlertActivity,
 * EmergencyBackupActivity, an encrypt tips dialog or the tab, depending on the extras and
 * ScanState. SD card or USB broadcasts on TV, and configuration changes, rebuild the tab only when
 * no agreement is pending.
 */
package com.hihonor.localBackup;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.EncryptTipsDialogActivity;
import com.hihonor.android.backup.base.activity.HwMateAlertActivity;
import com.hihonor.android.backup.base.activity.InitializeBaseActivity;
import com.hihonor.android.backup.base.fragment.MainBackupFragment;
import com.hihonor.android.backup.base.fragment.WelcomeBaseFragment;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.koBackup.R;

import app.ui.UiUtil;
import app.ui.AppSettingsHelper;
import app.ui.ScanState;
import app.ui.WelcomeDialogHelper;

import app.common.GrsUtil;
import app.common.CommonUtil;

import app.util.SafeActivityUtils;

import app.log.BackupLog;

import app.zennetia.DbankChecker;
import app.zennetia.IntentExtras;

import app.report.BdReportUtils;
import app.report.MarketUpdate;

/**
 * 常规备份和恢复功能的Activity。比如备份和恢复功能等部分
 *
 */
public class InitializeActivity extends InitializeBaseActivity {

    private static final String TAG = "InitializeActivity";

    /**
     * True when the version from UiUtil is higher than the stored "agreement_version" (default 1).
     * It is set in initData2 and onConfigurationChanged and cleared in onAgreementAccepted.
     */
    public boolean agreementUpdated;

    /**
     * Read from the launch intent; it decides where onAgreementAccepted goes.
     */
    public boolean fromMateAlert;

    public boolean fromEmergency;

    // UI禁止多次进入
    public boolean activityCreating = false;

    /**
     * Taken from the now_status extra and forwarded unchanged to HwMateAlertActivity.
     */
    public int nowStatus = 0;

    /**
     * Makes the routing in onAgreementAccepted run at most once per instance.
     */
    public boolean welcomeDone = false;

    /**
     * Created lazily by checkUpdate and released in onDestroy.
     */
    public MarketUpdate mainHelper;

    @Override
    public void initData2() {
        setContentView(R.layout.act_main_no_tab);
        BackupLog.logInfoArgs(TAG, "isActivityCreating = ", Boolean.valueOf(activityCreating));
        // A repeated call on the same instance stops here. The flag is cleared only in onDestroy.
        if (activityCreating) {
            return;
        }
        activityCreating = true;
        Intent intent = getIntent();
        if (intent != null) {
            fromMateAlert = IntentExtras.getBooleanExtraSafe(intent, "isFromMateAlertActivity", false);
            fromEmergency = IntentExtras.getBooleanExtraSafe(intent, "is_from_emergency", false);
            nowStatus = IntentExtras.getIntExtraSafe(intent, "now_status", 0);
        }
        // Example: stored version 1 and UiUtil version 2 give agreementUpdated true, so the
        // welcome fragment is shown even when showAgreementDialog is false.
        int newAgreementVersion = UiUtil.getAgreementVersion(this);
        int currentAgreementVersion = configStore.getInt("agreement_version", 1);
        agreementUpdated = (newAgreementVersion > currentAgreementVersion);
        BackupLog.logInfoArgs(TAG, "initView, isFromMateAlertActivity = ", Boolean.valueOf(fromMateAlert),
                ", isAgreementUpdated = ", Boolean.valueOf(agreementUpdated),
                ", isShowAgreement = ", Boolean.valueOf(showAgreementDialog),
                "isFromEmergencyActivity = ", Boolean.valueOf(fromEmergency));
        if (showAgreementDialog || agreementUpdated) {
            // On these builds the welcome fragment is skipped. The state is saved and
            // onAgreementAccepted runs synchronously inside initData2.
            if (UiUtil.isTvBuild() && !DbankChecker.isDbankVersion()) {
                //TV版本自动默认同意协议
                saveAgreementState();
                onAgreementAccepted();
            } else {
                WelcomeBaseFragment welcomeFragment = new WelcomeBaseFragment();
                getFragmentManager().beginTransaction().replace(R.id.backup_content, welcomeFragment, "Welcome").commitAllowingStateLoss();
            }
        } else {
            // With no agreement pending, the GRS URL is refreshed with false and the tab is shown
            // at once.
            GrsUtil.refreshGrsUrl(this, false);
            showTabFragment();
        }
        if (CommonUtil.isBlurSupported(this) && actionBar != null) {
            SystemInterface.getAdapter().getActionBarEx().setDropdownBlurEnabled(actionBar, true);
        }
        // The base initData2 runs last, after whichever fragment transaction was committed above.
        super.initData2();
    }

    @Override
    public void onAgreementAccepted() {
        super.onAgreementAccepted();
        // The pending-update flag is cleared before the welcomeDone guard, so it is cleared on
        // every call.
        agreementUpdated = false;
        BackupLog.logInfoArgs(TAG, "doOnWelcomeDone: ", Boolean.valueOf(welcomeDone));
        if (welcomeDone) {
            return;
        }
        welcomeDone = true;
        // The mate alert route is checked first, so it wins when both extras are true. Each of the
        // two early routes finishes this activity.
        if (fromMateAlert) {
            Intent intent = new Intent(this, HwMateAlertActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("now_status", nowStatus);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
            finish();
            return;
        }
        if (fromEmergency) {
            Intent intent =  new Intent(this, EmergencyBackupActivity.class);
            intent.putExtra("is_emergency_welcome_done", true);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
            finish();
            return;
        }
        // isEmpty is called directly, so getCurrentPath must not return null. A non-empty path
        // always finishes this activity. The encrypt tips are shown unless restore is enabled and
        // show_mate_window_dialog is still true (its default).
        String autoBackupType = ScanState.getCurrentPath();
        if (autoBackupType.isEmpty()) {
            showTabFragmentAfterReset();
        } else {
            if (ScanState.isRestoreEnabledValue()) {
                boolean isShowMateWindowDialog = configStore.getBoolean("show_mate_window_dialog", true);
                if (!isShowMateWindowDialog) {
                    showEncryptTipsDialog(autoBackupType);
                }
            } else {
                showEncryptTipsDialog(autoBackupType);
            }
            finish();
        }
    }

    /**
     * 显示加密提示框
     *
     * @param autoBackupType 自动备份类型
     */
    public final void showEncryptTipsDialog(String autoBackupType) {
        // The application context is used together with FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when starting from a non-activity context. The dialog therefore does not depend
        // on this activity, which finishes right after the call.
        Intent intent = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(),
                EncryptTipsDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("backup_mate_has_encrypt", autoBackupType);
        SafeActivityUtils.startActivitySafe(HwBackupBaseApplication.getInstance().getApplicationContext(), intent, TAG);
    }

    /**
     * 显示备份和恢复Fragment界面。
     */
    public final void showTabFragment() {
        Fragment fromFragment = new MainBackupFragment();
        Bundle bundle = new Bundle();
        // All three places that build MainBackupFragment pass the same key_version_attr argument.
        bundle.putInt("key_version_attr", 11);
        fromFragment.setArguments(bundle);
        // Any existing "Tab" fragment is removed in the same transaction that adds the new one.
        Fragment welcomeFragment = getFragmentManager().findFragmentByTag("Tab");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        if (welcomeFragment != null) {
            fragmentTransaction.remove(welcomeFragment);
        }
        // commitAllowingStateLoss lets the commit go through even after the state has been saved,
        // at the risk of losing it on restore.
        fragmentTransaction.replace(R.id.backup_content, fromFragment, "Tab").commitAllowingStateLoss();
        // Here the restore scan starts before the reset tips. showTabFragmentAfterReset uses the
        // reverse order.
        startRestoreScan();
        showResetAutoBackupTips();
    }

    /**
     * 显示备份和恢复Fragment界面，并移除已有的欢迎界面。
     */
    public final void showTabFragmentAfterReset() {
        BackupLog.logInfo(TAG, "doOnWelcomeDone, autoBackupType isEmpty");
        Fragment fromFragment = new MainBackupFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_version_attr", 11);
        fromFragment.setArguments(bundle);
        FragmentManager fragmentManager = getFragmentManager();
        Fragment welcomeFragment = fragmentManager.findFragmentByTag("Tab");
        // The "Welcome" fragment is also removed, so the agreement page does not stay behind the
        // new tab.
        Fragment agreementFragment = fragmentManager.findFragmentByTag("Welcome");
        FragmentTransaction polymericTransaction = getFragmentManager().beginTransaction();
        if (welcomeFragment != null) {
            polymericTransaction.remove(welcomeFragment);
        }
        if (agreementFragment != null) {
            polymericTransaction.remove(agreementFragment);
        }
        polymericTransaction.replace(R.id.backup_content, fromFragment, "Tab").commitAllowingStateLoss();
        showResetAutoBackupTips();
        startRestoreScan();
    }

    @Override
    public void checkUpdate(boolean spinnerNoShow) {
        // The update check runs only for the dbank version, and every other build returns here.
        // Without a network connection, a dialog appears only when spinnerNoShow is false.
        if (!DbankChecker.isDbankVersion()) {
            return;
        }
        Context context = getApplicationContext();
        if (CommonUtil.isNetworkConnected(context)) {
            // A single MarketUpdate is reused across calls until onDestroy releases it.
            if (mainHelper == null) {
                mainHelper = new MarketUpdate(this);
            }
            mainHelper.startCheckUpdate(spinnerNoShow);
        } else {
            if (!spinnerNoShow) {
                showNetDisconnectDialog();
            }
        }
    }

    @Override
    public void onDestroy() {
        BackupLog.logInfo(TAG, "InitializeActivity onDestroy");
        activityCreating = false;
        if (mainHelper != null) {
            mainHelper.release();
        }
        if (resetAutoBackupDialog != null) {
            resetAutoBackupDialog.dismiss();
        }
        // The report is sent only when the agreement dialog is no longer required.
        if (!showAgreementDialog) {
            Context context = getApplicationContext();
            BdReportUtils.reportToServer(context);
        }
        super.onDestroy();
    }

    @Override
    public void onSdCardIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Acts only on TV builds with no agreement pending, whether that comes from the dialog
        // flag or from a version update.
        if (showAgreementDialog || agreementUpdated || !UiUtil.isTvBuild()) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Any of these four media or USB actions triggers the report and a rebuild of the tab.
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)
                || UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)
                || UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
            Context context = getApplicationContext();
            BdReportUtils.reportToServer(context);
            showTabFragmentAfterReset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BackupLog.logInfo(TAG, "onConfigurationChanged");
        // The value is read again from configStore (default true), because the agreement may have
        // been accepted since creation.
        showAgreementDialog = configStore.getBoolean("show_agreement_dialog", true);
        int newAgreementVersion = UiUtil.getAgreementVersion(this);
        int currentAgreementVersion = configStore.getInt("agreement_version", 1);
        agreementUpdated = newAgreementVersion > currentAgreementVersion;
        boolean isShowFragment = showAgreementDialog || agreementUpdated;
        // The screen is rebuilt only when isMagic30 and orientationLocked are set and no agreement
        // is pending. orientationLocked is passed to the new fragment, and the old "Tab" fragment
        // is hidden before the replace.
        if (isMagic30 && orientationLocked && !isShowFragment) {
            setContentView(R.layout.act_main_no_tab);
            Fragment fromFragment = new MainBackupFragment(orientationLocked);
            Bundle bundle = new Bundle();
            bundle.putInt("key_version_attr", 11);
            fromFragment.setArguments(bundle);
            FragmentManager fragmentManager = getFragmentManager();
            Fragment welcomeFragment = fragmentManager.findFragmentByTag("Tab");
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            BackupLog.logInfoArgs(TAG, "onConfigurationChanged,fromFragment = ", welcomeFragment);
            if (welcomeFragment != null) {
                fragmentTransaction.hide(welcomeFragment);
            }
            fragmentTransaction.replace(R.id.backup_content, fromFragment, "Tab");
            fragmentTransaction.commitAllowingStateLoss();

            WelcomeDialogHelper welcomeDialogHelper = new WelcomeDialogHelper();
            // Inset padding is applied to this activity after the new layout has been set.
            welcomeDialogHelper.applyInsetPadding(this);
        }
        // The update dialog is dismissed on every configuration change, whichever branch ran.
        AppSettingsHelper.dismissUpdateDialog();
    }
}
