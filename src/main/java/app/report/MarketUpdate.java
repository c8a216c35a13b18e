/*
 * Starts an app update check for an activity and delivers the result back to it. startCheckUpdate
 * records whether the check came from app launch and hands the handler to
 * AppSettingsHelper.checkUpdate. The handler then passes a Bundle result to handleCheckResult
 * together with that flag. release clears the handler and both callback registrations, so it
 * belongs after the last check.
 */
package app.report;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.huawei.updatesdk.UpdateSdkAPI;

import app.zennetia.DbankChecker;
import app.log.HiLogger;
import app.log.BackupLog;
import app.res.StringIds;
import app.ui.AppSettingsHelper;
import app.ui.ToastUtil;
import app.util.ReflectionUtils;

public class MarketUpdate {
    private static final String TAG = "MarketUpdate";
    public Activity activity;
    /**
     * Read when the result arrives, so it reflects the most recent startCheckUpdate call.
     */
    public boolean fromAppLaunch = false;
    /**
     * The no-argument Handler binds to the Looper of the thread constructing MarketUpdate, so that
     * thread must have a Looper.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Only what 1 with a Bundle payload is acted on; other messages are ignored.
            if (message.what == 1) {
                BackupLog.logInfo(MarketUpdate.TAG, "handleMessage handler checkUpdate result");
                Object obj = message.obj;
                if (obj instanceof Bundle) {
                    AppSettingsHelper.handleCheckResult(MarketUpdate.this.activity, (Bundle) obj, MarketUpdate.this.fromAppLaunch);
                }
            }
        }
    };

    public MarketUpdate(Activity activity2) {
        this.activity = activity2;
    }

    public void startCheckUpdate(boolean isFromAppLaunch) {
        this.fromAppLaunch = isFromAppLaunch;
        // Outside the China version, or with no activity, no check starts at all.
        if (!DbankChecker.isChinaVersion()) {
            BackupLog.logInfo(TAG, "[startCheckUpdate] start check update,this is not china version.");
        } else if (this.activity != null) {
            HiLogger.printAuth(TAG, "移动通信网络数据连接传送数据");
            // A launch check runs without a toast; a button-triggered check shows the updating
            // toast first.
            if (isFromAppLaunch) {
                BackupLog.logInfo(TAG, "enter the application call update");
                AppSettingsHelper.checkUpdate(this.activity, this.handler);
                return;
            }
            BackupLog.logInfo(TAG, "click the Update button");
            ToastUtil.showToast(this.activity.getString(StringIds.updating));
            AppSettingsHelper.checkUpdate(this.activity, this.handler);
        }
    }

    public void release() {
        BackupLog.logInfo(TAG, "releaseCallBack");
        Handler handler2 = this.handler;
        if (handler2 != null) {
            handler2.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        AppSettingsHelper.releaseCallback();
        UpdateSdkAPI.releaseCallBack();
    }

    public boolean isEnabled() {
        return true;
    }

    public static boolean hasPermZaMeta(PackageInfo packageInfo) {
        Bundle bundle = packageInfo.applicationInfo.metaData;
        if (bundle == null) {
            return false;
        }
        // Bundle.getBoolean yields false when the key is absent.
        return bundle.getBoolean("permZA");
    }

    /**
     * Whether the app market that reinstalls market apps is on this device.
     */
    public static boolean isAvailable() {
        return BackupSettings.isAppAvailable(HwBackupBaseApplication.getAppContext(), "com.hihonor.appmarket");
    }

    public static boolean isHarmonyEnabled() {
        return ReflectionUtils.getBoolean("ro.build.harmony.enable", false);
    }
}
