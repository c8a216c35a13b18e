/*
 * Runs as a foreground service that polls every few minutes to decide whether an automatic backup
 * may start, and starts it through AutoBackupManager when the conditions hold. A Timer task calls
 * isCanBackup with the stored storage type (3, 4 or 8); on success it takes a partial wake lock
 * and posts a delayed message. When that message arrives, backupHandler checks the conditions
 * again before calling startBackup. Broadcast receivers for power, USB, screen, battery and Wi-Fi
 * events update the shared charging and screenOn flags and the backupRunning flag, abort a running
 * backup or stop the service. The PreferenceStore "config_info" holds the target type, device id,
 * time window and last backup time that every check reads.
 */
package com.hihonor.android.backup.base.schedule;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;

import app.backup2.AutoBackupManager;
import app.backup2.BackupChargingChecker;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.NotificationAlertActivity;

import app.common.CommonUtil;

import app.zennetia.IntentExtras;

import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import app.log.BackupLog;

import prefs.PreferenceStore;

import app.report.BdReportUtils;

import app.res.DrawableResources;
import app.res.StringIds;

import app.utils.ShareFolderUtil;

import app.util.BackupMateUtils;
import app.util.NetworkUtil;
import app.util.PreferencesUtil;
import app.util.ReceiverRegisterHelper;
import app.util.StorageVolumeUtil;

/**
 * Lifecycle: onCreate and onStartCommand both register receivers and restart the timer, and
 * onDestroy unregisters everything and then kills the whole process.
 */
public class PollingAutoBackupService extends Service {
    /**
     * Wait of 300000 ms (5 minutes) between a positive timer check and the recheck in
     * CMD_TYPE_BACKUP_DELAY, held under the wake lock.
     */
    private static final long BACKUP_DELAY = 300000;

    private static final int CMD_TYPE_BACKUP_DELAY = 3203;

    private static final int CMD_TYPE_BACKUP_FAILED = 3201;

    private static final int CMD_TYPE_BACKUP_SUCCESS = 3202;

    private static final int CMD_TYPE_USER_PRESENT = 3204;

    /**
     * These four constants are compared against the battery "status" extra in
     * ScreenAndBatteryReceiver, not against a battery level.
     */
    private static final int FIVE_PERCENT = 5;

    private static final int FOUR_PERCENT = 4;

    /**
     * Timer period of 180000 ms (3 minutes) between isCanBackup polls, after the first run at
     * START_BACKUP_DELAY (15000 ms).
     */
    private static final long INTERVAL_TIME = 180000;

    /**
     * -604800000 ms is minus seven days; it is stored in lastBackupTime when the preferences hold
     * no "last_backup_time" record.
     */
    private static final long MINUS_WEEK_TIME = -604800000;

    private static final long START_BACKUP_DELAY = 15000;

    private static final String TAG = "PollingAutoBackupService";

    private static final int THREE_PERCENT = 3;

    private static final int TWO_PERCENT = 2;

    /**
     * Re-created by initSchedulePreferences on each start command and at the beginning of each
     * canAutoBackup* check, so those checks read the current stored values.
     */
    public PreferenceStore schedulePreferences = null;

    /**
     * Target type read from "cur_backupstoragetype"; -1 until the preferences are read, which
     * makes isCanBackup return false.
     */
    public int backupStorageType = -1;

    /**
     * Cached copy of "last_backup_time", refreshed by the check methods rather than read back by
     * them.
     */
    public long lastBackupTime = -1;

    public Timer backupTimer = null;

    public Context appContext = null;

    public BroadcastReceiver backupReceiver = null;

    public BroadcastReceiver screenBatteryReceiver = null;

    public BroadcastReceiver wifiStateReceiver = null;

    /**
     * Charging snapshot, taken in registerBackupReceiver and updated by ScreenAndBatteryReceiver;
     * onUserPresent and the SCREEN_OFF branch read it.
     */
    public boolean charging = false;

    /**
     * Refreshed from PowerManager in isCanBackup; the SD, shared-file and OTG checks refuse to
     * start while it is true, and USER_PRESENT sets it to true.
     */
    public boolean screenOn = false;

    /**
     * True from the moment CMD_TYPE_BACKUP_DELAY starts a backup until a failure, unlock, power
     * loss or USB detach clears it; scheduleDelayedBackup will not queue another backup while it
     * is set.
     */
    public AtomicBoolean backupRunning = new AtomicBoolean(false);

    /**
     * Partial wake lock acquired in scheduleDelayedBackup and dropped by releaseWakeLock on every
     * outcome path.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Handler created without an explicit Looper, so it is bound to the thread that constructs the
     * service and its messages run there, not on the Timer thread. It is also passed to
     * AutoBackupManager.init.
     */
    public final Handler backupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                // The success time goes into "last_backup_time", which is the value the interval
                // checks measure from. After that the service stops itself and drops the wake
                // lock.
                case PollingAutoBackupService.CMD_TYPE_BACKUP_SUCCESS:
                    long currentTime = System.currentTimeMillis();
                    schedulePreferences.putLong("last_backup_time", currentTime);
                    BdReportUtils.reportAutoBackupTimer(appContext);
                    BackupLog.infoArgs(TAG, "AutoBackup Success... save time is ",
                        schedulePreferences.getLong("last_backup_time"));
                    stopSelf();
                    releaseWakeLock();
                    break;

                // msg.arg1 carries the failure code; it only decides whether the service stops or
                // stays alive to retry on a later timer poll.
                case PollingAutoBackupService.CMD_TYPE_BACKUP_FAILED:
                    BackupLog.infoArgs(TAG, "AutoBackup Failed...", msg.arg1);
                    // For codes 106 and 108 the service stops and backupRunning keeps its value.
                    // Any other code clears backupRunning so scheduleDelayedBackup can queue a new
                    // attempt.
                    if (msg.arg1 == 106 || msg.arg1 == 108) {
                        BackupLog.info(TAG, "AutoBackup Failed... Low Storage or Useless");
                        stopSelf();
                    } else {
                        backupRunning.compareAndSet(true, false);
                    }
                    releaseWakeLock();
                    break;

                // Conditions are checked again after the 5-minute wait because the screen, charger
                // or device may have changed. The type is passed from the preferences, while the
                // check uses the cached field.
                case PollingAutoBackupService.CMD_TYPE_BACKUP_DELAY:
                    BackupLog.info(TAG, "autoBackupHandler handleMessage CMD_TYPE_BACKUP_DELAY.");
                    if (isCanBackup(PollingAutoBackupService.this.backupStorageType)) {
                        // backupRunning is set before startBackup so a timer poll during the
                        // backup finds it and does not queue a second one.
                        backupRunning.compareAndSet(false, true);
                        AutoBackupManager.getInstance().startBackup(
                            PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype"));
                    } else {
                        releaseWakeLock();
                    }
                    break;

                // Sent with zero delay by ScreenAndBatteryReceiver when the user unlocks; it
                // aborts the backup with code 1 and lets new attempts be scheduled.
                case PollingAutoBackupService.CMD_TYPE_USER_PRESENT:
                    backupRunning.compareAndSet(true, false);
                    AutoBackupManager.getInstance().abort(1);
                    releaseWakeLock();
                    BackupLog.info(TAG, "autoBackupHandler handleMessage USER_PRESENT.");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Reads the stored target and binds the network to Wi-Fi for type 8 before the first poll.
     * AutoBackupManager.init runs before any receiver or timer can reach the handler.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BackupLog.info(TAG, "onCreate ...");
        this.appContext = getApplicationContext();
        initSchedulePreferences();
        AutoBackupManager.getInstance().init(this, backupHandler);
        registerBackupReceiver();
        // The store was just created, so this guard holds. If it were skipped, backupStorageType
        // would stay -1 and isCanBackup would reject every poll.
        if (schedulePreferences != null) {
            backupStorageType = this.schedulePreferences.getInt("cur_backupstoragetype");
            BackupLog.infoArgs(TAG, "storageType = ", backupStorageType);
        }
        // Type 8 binds traffic to Wi-Fi only when Wi-Fi is already connected at creation.
        if (backupStorageType == 8 && ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            BackupLog.info(TAG, "Wifi is connected, will bind Network to wifi.");
            NetworkUtil networkUtil = new NetworkUtil();
            networkUtil.bindNetWorkToWifi(getApplicationContext(), true);
        }
        // Seeds screenOn before the timer's first run 15 seconds later; isCanBackup refreshes it
        // anyway on each poll.
        this.screenOn = isScreenOn2();
        startBackupTimer();
        registerWifiStateReceiver();
    }

    /**
     * Promotes the service to the foreground first, then repeats the setup from onCreate. The
     * null-guarded register methods make the repetition harmless, and startBackupTimer replaces
     * any earlier timer.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackupLog.info(TAG, "onStartCommand ...");
        startForegroundNotification();
        // Reopens the store so that values written since onCreate, such as a new target type, are
        // read.
        initSchedulePreferences();
        if (this.schedulePreferences.contains("last_backup_time")) {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            BackupLog.infoArgs(TAG, "lastBackup time is ...", this.lastBackupTime);
        }

        // A null intent returns early and skips re-reading the type and restarting the timer; the
        // setup from onCreate stays in place.
        if (intent == null) {
            // START_STICKY: the system restarts the service if it is killed.
            return START_STICKY;
        }
        registerBackupReceiver();
        backupStorageType = this.schedulePreferences.getInt("cur_backupstoragetype");
        BackupLog.infoArgs(TAG, "storageType = ", backupStorageType);
        this.screenOn = isScreenOn2();
        startBackupTimer();
        registerWifiStateReceiver();
        // 1 is the value of START_STICKY, the same result as the null-intent path.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Removes the foreground notification when the task is swiped away; the service itself keeps
     * running.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        hideForegroundNotification();
    }

    /**
     * Teardown order: notification, wake lock, pending handler messages, a running backup (abort
     * -1), then the receivers. unregisterScreenBatteryReceiver also cancels the timer.
     */
    @Override
    public void onDestroy() {
        hideForegroundNotification();
        releaseWakeLock();
        BackupLog.info(TAG, "Service:onDestroy(), wakeLock.release.");
        super.onDestroy();
        // Pending delay and unlock messages are removed so that neither can start or abort a
        // backup after destruction.
        backupHandler.removeMessages(CMD_TYPE_BACKUP_DELAY);
        backupHandler.removeMessages(CMD_TYPE_USER_PRESENT);
        BackupLog.info(TAG, "autoBackupHandler removeMessages...");
        AutoBackupManager.getInstance().abort(-1);
        unregisterScreenBatteryReceiver();
        unregisterBackupReceiver();
        unregisterWifiStateReceiver();
        // The whole app process is killed, so anything else running in it ends with the service.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Called by WifiStateChangeReceiver. It acts only while this service is listed as running and
     * only when Wi-Fi is fully disabled.
     */
    public final void checkWifiStateChange(Context context) {
        if (!CommonUtil.isServiceRunning(context, getClass().getName())) {
            return;
        }
        WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
        if (wifiManager == null) {
            BackupLog.info(TAG, "wifiManager is null");
            return;
        }
        int wifiState = wifiManager.getWifiState();
        BackupLog.infoArgs(TAG, "current wifiState = ", wifiState);
        // Turning Wi-Fi off ends the service only for the shared folder target.
        if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
            // The target type is read from a fresh store instead of the cached field, so a type
            // changed since start is honoured. Only type 8 stops the service.
            PreferenceStore preferenceStore = new PreferenceStore(
                HwBackupBaseApplication.getInstance2().getApplicationContext(), "config_info");
            int curBackupStorageType = preferenceStore.getInt("cur_backupstoragetype");
            BackupLog.infoArgs(TAG, "curBackupStorageType = ", curBackupStorageType);
            if (curBackupStorageType == 8) {
                stopSelf();
            }
        } else {
            BackupLog.info(TAG, "Other wifi State, no need to deal");
        }
    }

    // Returns true when the current time lies outside the configured auto-backup window.
    public final boolean isOutsideBackupWindow() {
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE.
        Calendar cal = Calendar.getInstance();
        int currentHour = cal.get(11);
        int currentMinute = cal.get(12);
        int startHour = this.schedulePreferences.getIntOrDefault("autobackup_start_hour", 22);
        int startMinute = this.schedulePreferences.getIntOrDefault("autobackup_start_minute", 0);
        int endHour = this.schedulePreferences.getIntOrDefault("autobackup_end_hour", 7);
        int endMinute = this.schedulePreferences.getIntOrDefault("autobackup_end_minute", 0);
        BackupLog.infoArgs(TAG, "currentHour = ", currentHour, "currentMinute = ", currentMinute, " ;startHour = ",
            startHour, " ;startMinute = ", startMinute, " ;endHour = ", endHour, ";endMinute =", endMinute);
        // When the window does not cross midnight, hours before the start or after the end are
        // outside. Otherwise, hours strictly between the end and the start are outside. With the
        // defaults 22:00 to 7:00, a current hour of 15 gives 15 < 22 and 15 > 7, so the result is
        // true.
        if (endHour > startHour) {
            if (currentHour < startHour || currentHour > endHour) {
                return true;
            }
        } else if (currentHour < startHour && currentHour > endHour) {
            return true;
        }
        // When start and end share an hour, only the minutes decide. Example: 10:15 to 10:45 and a
        // time of 10:50 gives 50 > 45, so the result is true.
        if (endHour == startHour && startMinute < endMinute && currentHour == startHour) {
            if (currentMinute < startMinute || currentMinute > endMinute) {
                return true;
            }
        } else if (endHour == startHour && currentHour == startHour && currentMinute > endMinute
            && currentMinute < startMinute) {
            return true;
        }
        // Boundary hours: with the defaults, 07:30 is outside because 30 > 0 in the end hour,
        // while 22:00 and 23:30 fall through to false, which means inside.
        return currentHour == startHour && currentMinute < startMinute || currentHour == endHour
            && currentMinute > endMinute;
    }

    // Returns true when less than a day has passed since the last backup or no backup is recorded.
    public final boolean isWithinDailyInterval() {
        long maxAutoBackupInterval;
        // Example: a backup 20 hours ago gives 72000000 ms, which is below 86400000 (one day), so
        // the result is true. In canAutoBackupUsbOtg a missing record also returns true, which
        // blocks the non-mate OTG path.
        if (this.schedulePreferences.contains("last_backup_time")) {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            maxAutoBackupInterval = System.currentTimeMillis() - this.lastBackupTime;
            if (maxAutoBackupInterval < 86400000) {
                BackupLog.infoArgs(TAG, "time not enough..", maxAutoBackupInterval);
                return true;
            }
        } else {
            BackupLog.info(TAG, "!schedulePreferences.isExist.");
            this.lastBackupTime = MINUS_WEEK_TIME;
            return true;
        }
        return false;
    }

    /**
     * A new PreferenceStore over "config_info" replaces the field on each call instead of reusing
     * the old one.
     */
    public final void initSchedulePreferences() {
        this.schedulePreferences = new PreferenceStore(getApplicationContext(), "config_info");
    }

    /**
     * Returns false when the power service is unavailable, which the checks treat as a screen that
     * is off.
     */
    public final boolean isScreenOn2() {
        Object powerService = getSystemService("power");
        if (powerService instanceof PowerManager) {
            return ((PowerManager) powerService).isScreenOn();
        }
        return false;
    }

    /**
     * Any existing timer is cancelled first, so repeated onStartCommand calls leave a single
     * polling task. A cancelled Timer cannot be reused, so a new one is created.
     */
    public final void startBackupTimer() {
        if (this.backupTimer != null) {
            this.backupTimer.cancel();
            this.backupTimer = null;
        }
        this.backupTimer = new Timer("autoBackupTimer");
        AutoBackupTask autoBackupTask = new AutoBackupTask();
        // First poll after 15 seconds, then every 3 minutes at a fixed delay.
        this.backupTimer.schedule(autoBackupTask, START_BACKUP_DELAY, INTERVAL_TIME);
    }

    /**
     * The null check makes this idempotent across onCreate and onStartCommand. The screen and
     * battery receiver is attempted only on the first registration.
     */
    public final void registerBackupReceiver() {
        if (this.backupReceiver == null) {
            this.backupReceiver = new BackupReceiver();
            IntentFilter backupActionIntentFilter = new IntentFilter();
            backupActionIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            backupActionIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
            backupActionIntentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            backupActionIntentFilter.addAction("android.hardware.usb.action.USB_DEVICE_DETACHED");
            ReceiverRegisterHelper.registerReceiverWithFlags(this, this.backupReceiver, backupActionIntentFilter, 2);
            // Initial charging snapshot, so onUserPresent has a value before any battery status
            // broadcast arrives.
            this.charging = BackupChargingChecker.isCharging(this);
            registerScreenBatteryReceiver();
        }
    }

    /**
     * Registers the screen and battery receiver only when the target can currently use it: type 4
     * with a battery of at least 75%, type 3 always, type 8 only while charging. Otherwise the
     * field stays null, and handleBatteryChanged retries each time a charging status arrives.
     */
    public final void registerScreenBatteryReceiver() {
        if (this.screenBatteryReceiver == null) {
            int storage = this.schedulePreferences.getInt("cur_backupstoragetype");
            // getBatteryLevel is compared as a fraction, so 0.75F means 75%.
            if (storage == 4 && BackupChargingChecker.getBatteryLevel(this) >= 0.75F) {
                this.screenBatteryReceiver = new ScreenAndBatteryReceiver();
                BackupLog.info(TAG, "registerReceiver is OTG 75...");
            } else if (storage == 3 || (storage == 8 && BackupChargingChecker.isCharging(this))) {
                BackupLog.info(TAG, "registerReceiver isCharging");
                this.screenBatteryReceiver = new ScreenAndBatteryReceiver();
            } else {
                BackupLog.info(TAG, "do not care storage type");
            }
            if (this.screenBatteryReceiver != null) {
                IntentFilter screenActionIntentFilter = new IntentFilter();
                screenActionIntentFilter.addAction("android.intent.action.SCREEN_ON");
                screenActionIntentFilter.addAction("android.intent.action.SCREEN_OFF");
                screenActionIntentFilter.addAction("android.intent.action.USER_PRESENT");
                screenActionIntentFilter.addAction("android.intent.action.BATTERY_CHANGED");
                ReceiverRegisterHelper.registerReceiverWithFlags(this, this.screenBatteryReceiver,
                    screenActionIntentFilter, 2);
            }
            // Once created, the receiver is never replaced here; later calls only log that it
            // exists.
            return;
        }
        BackupLog.info(TAG, "registerObserverReceiver observerReceiver is exist");
    }

    /**
     * Only type 8 watches Wi-Fi state, because the Wi-Fi disable handling in checkWifiStateChange
     * applies only to that target.
     */
    public final void registerWifiStateReceiver() {
        if (this.backupStorageType == 8 && this.wifiStateReceiver == null) {
            this.wifiStateReceiver = new WifiStateChangeReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
            intentFilter.addAction("android.net.wifi.STATE_CHANGE");
            ReceiverRegisterHelper.registerReceiverWithFlags(this, this.wifiStateReceiver, intentFilter, 2);
        }
    }

    /**
     * Also stops the polling timer, so after this call no further checks run until
     * startBackupTimer is called again.
     */
    public final void unregisterScreenBatteryReceiver() {
        if (this.screenBatteryReceiver != null) {
            unregisterReceiver(this.screenBatteryReceiver);
            this.screenBatteryReceiver = null;
        }
        stopBackupTimer();
    }

    public final void unregisterBackupReceiver() {
        if (this.backupReceiver != null) {
            unregisterReceiver(this.backupReceiver);
            this.backupReceiver = null;
        }
    }

    public final void unregisterWifiStateReceiver() {
        if (this.wifiStateReceiver != null) {
            unregisterReceiver(this.wifiStateReceiver);
            this.wifiStateReceiver = null;
        }
    }

    public final void stopBackupTimer() {
        BackupLog.info(TAG, "stopTimer");
        if (this.backupTimer != null) {
            this.backupTimer.cancel();
            this.backupTimer = null;
        }
    }

    /**
     * Dispatches by storage type to the matching check and sets the BackupMateUtils flag first
     * (true only for type 4). Any other type, including the initial -1, returns false.
     */
    public final boolean isCanBackup(int storageType) {
        BackupLog.infoArgs(TAG, "isCanBackup type = ", storageType);
        // The screen state is refreshed here because the per-type checks read screenOn; this runs
        // on the Timer thread and on the handler thread.
        this.screenOn = isScreenOn2();
        if (storageType == 3) {
            BackupMateUtils.setMateSupported(false);
            return canAutoBackupSd();
        } else if (storageType == 4) {
            BackupMateUtils.setMateSupported(true);
            return canAutoBackupUsbOtg();
        } else if (storageType == 8) {
            BackupMateUtils.setMateSupported(false);
            return canAutoBackupSharedFile();
        } else {
            BackupLog.info(TAG, "do not care type");
            return false;
        }
    }

    /**
     * A separate store "config_info_service" records whether another backup or restore is in
     * progress; if it is, every target check refuses.
     */
    public final boolean isOtherServiceBackingUp() {
        PreferencesUtil preferencesUtil = new PreferencesUtil(getApplicationContext(),
            "config_info_service");
        return preferencesUtil.getBoolean("is_backing_or_restoring");
    }

    /**
     * Conditions for type 3, in order: no other operation in progress, volume present, type 3
     * stored, same device id, screen off, a recorded last backup at least seven days old,
     * charging, battery at least 75%. The first failure returns false.
     */
    public final boolean canAutoBackupSd() {
        initSchedulePreferences();
        boolean isSdInserted = StorageVolumeUtil.isVolumeAvailable(this, 3);
        if (isOtherServiceBackingUp()) {
            BackupLog.info(TAG, "OthersUsingBackupLogicService...");
            return false;
        }
        if (!isSdInserted) {
            BackupLog.info(TAG, "!isSdInserted");
            return false;
        }
        int s = this.schedulePreferences.getInt("cur_backupstoragetype");
        if (s != 3) {
            BackupLog.info(TAG, "!IS_AUTO_BACKUP");
            return false;
        }

        // The stored device id is matched against the present volume with the stored salt, so a
        // different card is rejected.
        String did = this.schedulePreferences.getString("cur_backupsdcid");
        if (!StorageVolumeUtil.identifyDevice(did, null, 0,
            this.schedulePreferences.getString("encrypt_did_salt"))) {
            BackupLog.info(TAG, "!IS_SAME_SDCARD");
            return false;
        }
        if (this.screenOn) {
            BackupLog.info(TAG, "isUserPresent");
            return false;
        }
        // Without a recorded last backup this path never starts a backup; it only sets the
        // minus-one-week marker.
        if (!this.schedulePreferences.contains("last_backup_time")) {
            this.lastBackupTime = MINUS_WEEK_TIME;
            return false;
        }
        this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
        long intervelTime = System.currentTimeMillis() - this.lastBackupTime;
        // Seven-day interval: a backup 3 days ago gives 259200000 < 604800000, which is rejected.
        if (intervelTime < 604800000) {
            BackupLog.infoArgs(TAG, "time not enough...", intervelTime);
            return false;
        } else if (!BackupChargingChecker.isCharging(getApplicationContext())) {
            BackupLog.info(TAG, "!isCharging...");
            return false;
        } else {
            float powerLevel = BackupChargingChecker.getBatteryLevel(getApplicationContext());
            if (powerLevel < 0.75F) {
                BackupLog.infoArgs(TAG, "power not enough..", powerLevel);
                return false;
            }
            return true;
        }
    }

    /**
     * Same shape as the SD check, with no volume or device-id test and a one-day interval instead
     * of seven days. Charging and 75% battery are still required.
     */
    public final boolean canAutoBackupSharedFile() {
        initSchedulePreferences();
        if (isOtherServiceBackingUp()) {
            BackupLog.info(TAG, "OthersUsingBackupLogicService...");
            return false;
        }
        if (this.screenOn) {
            BackupLog.info(TAG, "!isUserPresent...");
            return false;
        }
        int s = this.schedulePreferences.getInt("cur_backupstoragetype");
        if (s != 8) {
            BackupLog.info(TAG, "!SHARED_FILE...");
            return false;
        } else if (!this.schedulePreferences.contains("last_backup_time")) {
            this.lastBackupTime = MINUS_WEEK_TIME;
            return false;
        } else {
            this.lastBackupTime = this.schedulePreferences.getLong("last_backup_time");
            long intervelTime = System.currentTimeMillis() - this.lastBackupTime;
            // 86400000 ms is one day; for example a backup 30 hours ago (108000000 ms) passes this
            // test.
            if (intervelTime < 86400000) {
                BackupLog.infoArgs(TAG, "time not enough...", intervelTime);
                return false;
            } else if (!BackupChargingChecker.isCharging(getApplicationContext())) {
                BackupLog.info(TAG, "!isCharging...");
                return false;
            } else {
                float powerLevel = BackupChargingChecker.getBatteryLevel(getApplicationContext());
                if (powerLevel < 0.75F) {
                    BackupLog.infoArgs(TAG, "power not enough...", powerLevel);
                    return false;
                }
                return true;
            }
        }
    }

    /**
     * The OTG check does not require charging, only 75% battery. Which timing rule applies depends
     * on the "cur_storytype_isbackupmate" flag.
     */
    public final boolean canAutoBackupUsbOtg() {
        initSchedulePreferences();
        boolean isUsbOnLine = StorageVolumeUtil.isVolumeAvailable(this, 4);
        if (isOtherServiceBackingUp()) {
            BackupLog.info(TAG, "OthersUsingBackupLogicService...");
            return false;
        }
        if (!isUsbOnLine) {
            BackupLog.info(TAG, "!isUsbOnLine...");
            return false;
        }
        // The same preference key holds the device id as for SD; identifyDevice is called with 3
        // here instead of 0.
        String did = this.schedulePreferences.getString("cur_backupsdcid");
        if (!StorageVolumeUtil.identifyDevice(did, null, 3,
            this.schedulePreferences.getString("encrypt_did_salt"))) {
            BackupLog.info(TAG, "!IS_SAME_USBOTG");
            return false;
        }
        if (this.screenOn) {
            BackupLog.info(TAG, "!isUserPresent...");
            return false;
        }
        int s = this.schedulePreferences.getInt("cur_backupstoragetype");
        if (s != 4) {
            BackupLog.info(TAG, "!USBOTG...");
            return false;
        }
        boolean isHwUsb = this.schedulePreferences.getBoolean("cur_storytype_isbackupmate", false);
        BackupLog.infoArgs(TAG, "isUsbAutoCanBackup: isHwUsb = ", isHwUsb);
        // Mate devices back up only inside the configured time window; other OTG devices need one
        // day since the last backup.
        if (isHwUsb) {
            if (isOutsideBackupWindow()) {
                BackupLog.info(TAG, "time not enough..");
                return false;
            }
        } else if (isWithinDailyInterval()) {
            return false;
        }
        float powerLevel = BackupChargingChecker.getBatteryLevel(getApplicationContext());
        if (powerLevel < 0.75F) {
            BackupLog.infoArgs(TAG, "power not enough ..", powerLevel);
            return false;
        }
        return true;
    }

    /**
     * Releases only a lock that is still held and then clears the field, so the next
     * scheduleDelayedBackup acquires a fresh lock.
     */
    public final void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.wakeLock = null;
            BackupLog.info(TAG, "release wakelock");
        }
    }

    /**
     * Called at the start of each onStartCommand so the service runs in the foreground while it
     * polls. It creates the channel group and channel, which Notification.Builder needs on Android
     * O and later, before building the ongoing notification.
     */
    public final void startForegroundNotification() {
        BackupLog.info(TAG, "startForeground ...");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
            .getSystemService("notification");
        if (notificationManager == null) {
            return;
        }
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup(
            "PollingAutoBackup", "PollingAutoBackup"));
        // The app name string serves as both the channel id and the channel name.
        String channelId = getString(StringIds.app_name_agree);
        // IMPORTANCE_LOW, so the ongoing notification makes no sound.
        notificationManager.createNotificationChannel(new NotificationChannel(channelId,
            getString(StringIds.app_name_agree), NotificationManager.IMPORTANCE_LOW));
        Notification.Builder builder = new Notification.Builder(getApplicationContext(), channelId)
            .setSmallIcon(DrawableResources.icon).setOngoing(true)
            .setStyle(new Notification.BigTextStyle())
            .setContentText(getString(StringIds.check_auto_backup_conditions))
            .setWhen(System.currentTimeMillis()).setShowWhen(true).setAutoCancel(false);

        Intent notifyIntent = new Intent(getApplicationContext(),
            NotificationAlertActivity.class);
        List<Activity> activityList = HwBackupBaseApplication.getInstance2().getActivities();
        if (activityList == null || activityList.isEmpty()) {
            // FLAG_ACTIVITY_NEW_TASK is needed when no app activity is there to start from.
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BackupLog.infoArgs(TAG, "activityList is null. notifyIntent = ", notifyIntent);
        }
        // FLAG_IMMUTABLE is required by newer Android versions for a PendingIntent.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
            notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(notifyPendingIntent);

        Notification notification = builder.build();
        BackupLog.infoArgs(TAG, "notification = ", notification);
        // Notification id 2; stopForeground(true) in hideForegroundNotification removes this same
        // notification.
        startForeground(2, notification);
    }

    public void hideForegroundNotification() {
        BackupLog.info(TAG, "stopForeground");
        stopForeground(true);
    }

    /**
     * Status 2 or 5 (charging or full, in BatteryManager terms) only retries registration of the
     * screen and battery receiver. Any other status checks the level.
     */
    public final void handleBatteryChanged(Intent intent) {
        if (intent == null) {
            return;
        }
        int status = IntentExtras.getIntExtraSafe(intent, "status", 1);
        if (status == 2 || status == 5) {
            registerScreenBatteryReceiver();
            return;
        }
        // A missing level defaults to 0, which counts as low. Example: status 3 with level 4 gives
        // 4 < 5, so the backup is aborted with code 3 and the wake lock is released.
        int level = IntentExtras.getIntExtraSafe(intent, "level", 0);
        if (level < 5) {
            AutoBackupManager.getInstance().abort(3);
            releaseWakeLock();
        }
    }

    /**
     * Reacts to battery, power, connectivity and USB broadcasts. The type is re-read from the
     * preferences on each event rather than taken from backupStorageType.
     */
    public class BackupReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                BackupLog.error(TAG, "context or intent is empty");
                return;
            }
            int storageType = PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype");
            String action = intent.getAction();
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                BackupLog.info(TAG, "action power ACTION_BATTERY_CHANGED.");
                handleBatteryChanged(intent);
            } else if ("android.intent.action.ACTION_POWER_DISCONNECTED".equals(action)) {
                BackupLog.info(TAG, "action power disconnected.");
                // For types 3 and 8, which need a charger, pending work is cancelled and the
                // backup is aborted with code 2. The service stops on any unplug, whatever the
                // type.
                if (storageType == 3 || storageType == 8) {
                    backupHandler.removeMessages(CMD_TYPE_BACKUP_DELAY);
                    backupHandler.removeMessages(CMD_TYPE_USER_PRESENT);
                    backupRunning.compareAndSet(true, false);
                    AutoBackupManager.getInstance().abort(2);
                }
                stopSelf();
                releaseWakeLock();
            } else if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action)) {
                BackupLog.info(TAG, "ACTION_USB_DEVICE_DETACHED");
                // Only type 4 reacts to a USB detach. The service keeps running after a detach
                // unless the mate flag is set, so a non-mate device can be reattached and picked
                // up by a later poll.
                if (storageType == 4) {
                    backupHandler.removeMessages(CMD_TYPE_BACKUP_DELAY);
                    backupHandler.removeMessages(CMD_TYPE_USER_PRESENT);
                    backupRunning.compareAndSet(true, false);
                    AutoBackupManager.getInstance().abort(4);
                    boolean isHwUsb = PollingAutoBackupService.this.schedulePreferences
                        .getBoolean("cur_storytype_isbackupmate", false);
                    releaseWakeLock();
                    if (isHwUsb) {
                        stopSelf();
                    }
                }
            } else {
                BackupLog.info(TAG, "do not care action");
            }
        }
    }

    /**
     * Forwards only full Wi-Fi state changes to checkWifiStateChange; network state changes are
     * logged only.
     */
    public class WifiStateChangeReceiver extends BroadcastReceiver {
        public WifiStateChangeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            BackupLog.info("WifiStateChangeReceiver", "onReceive WifiStateChange");
            if (intent == null || context == null) {
                return;
            }
            String action = intent.getAction();
            if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action)) {
                BackupLog.info("WifiStateChangeReceiver",
                        "WIFI_STATE_CHANGED_ACTION");
                checkWifiStateChange(context);
            } else if ("android.net.wifi.STATE_CHANGE".equals(action)) {
                BackupLog.info("WifiStateChangeReceiver",
                        "NETWORK_STATE_CHANGED_ACTION");
            } else {
                BackupLog.infoArgs("WifiStateChangeReceiver", "Other action type = ",
                        action);
            }
        }
    }

    /**
     * Registered only by registerScreenBatteryReceiver. It keeps the charging and screenOn flags
     * current and cancels or aborts backups when the user unlocks.
     */
    public class ScreenAndBatteryReceiver extends BroadcastReceiver {
        ScreenAndBatteryReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (context == null || intent == null) {
                return;
            }
            int batteryStatus;
            String action = intent.getAction();
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                batteryStatus = IntentExtras.getIntExtraSafe(intent, "status",
                        1);
                // Status 2 and 5 recompute charging through BackupChargingChecker. Status 3 and 4
                // force it to false, and other statuses leave it unchanged.
                switch (batteryStatus) {
                case PollingAutoBackupService.TWO_PERCENT:
                case FIVE_PERCENT:
                    PollingAutoBackupService.this.charging = BackupChargingChecker.isCharging(
                            PollingAutoBackupService.this.appContext);
                    return;
                case PollingAutoBackupService.THREE_PERCENT:
                case PollingAutoBackupService.FOUR_PERCENT:
                    PollingAutoBackupService.this.charging = false;
                    return;
                default:
                    return;
                }
            } else if ("android.intent.action.SCREEN_ON".equals(action)) {
                BackupLog.info(PollingAutoBackupService.TAG, "action screen on.");
            } else if ("android.intent.action.SCREEN_OFF".equals(action)) {
                BackupLog.info(PollingAutoBackupService.TAG, "action screen off.");
                PollingAutoBackupService.this.screenOn = false;
                // While charging, a queued unlock message is dropped once the screen turns off
                // again.
                if (PollingAutoBackupService.this.charging) {
                    PollingAutoBackupService.this.backupHandler.removeMessages(
                            PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
                    BackupLog.info(PollingAutoBackupService.TAG, "removeMessages ACTION_SCREEN_OFF");
                }
            } else if ("android.intent.action.USER_PRESENT".equals(action)) {
                BackupLog.info(PollingAutoBackupService.TAG, "action user present");
                onUserPresent();
            } else {
                BackupLog.info(PollingAutoBackupService.TAG, "do not care action");
            }
        }

        /**
         * Both outcomes stop the current backup. While charging, or for type 4 with at least 75%
         * battery, the stop goes through the handler message; otherwise abort(1) runs here and any
         * queued unlock message is removed.
         */
        public final void onUserPresent() {
            PollingAutoBackupService.this.releaseWakeLock();
            PollingAutoBackupService.this.screenOn = true;
            if (PollingAutoBackupService.this.charging) {
                sendBackupMessage();
                BackupLog.infoArgs(PollingAutoBackupService.TAG,
                        "SD or NAS sendMessageDelayed isUserPresent,isCharging,breaked time = ", 0);
            } else if (PollingAutoBackupService.this.schedulePreferences.getInt("cur_backupstoragetype") == 4
                    && BackupChargingChecker.getBatteryLevel(PollingAutoBackupService.this.appContext) >= 0.75F) {
                sendBackupMessage();
                BackupLog.infoArgs(PollingAutoBackupService.TAG,
                        "OTG sendMessageDelayed isUserPresent breaked time = ", 0);
            } else {
                AutoBackupManager.getInstance().abort(1);
                PollingAutoBackupService.this.backupHandler.removeMessages(
                        PollingAutoBackupService.CMD_TYPE_USER_PRESENT);
            }
        }

        /**
         * Posted with zero delay, so the abort runs on the handler's thread in order with other
         * queued messages; arg1 is set to 1 but the handler does not read it.
         */
        public final void sendBackupMessage() {
            Message msg = Message.obtain();
            msg.what = PollingAutoBackupService.CMD_TYPE_USER_PRESENT;
            msg.arg1 = 1;
            PollingAutoBackupService.this.backupHandler.sendMessageDelayed(msg, 0);
        }
    }

    /**
     * Runs on the Timer thread every poll. When the conditions hold it queues a delayed backup;
     * otherwise it drops any queued delay and releases the wake lock, unless a backup is running.
     */
    public class AutoBackupTask extends TimerTask {
        AutoBackupTask() {
        }

        @Override
        public void run() {
            BackupLog.info(PollingAutoBackupService.TAG, "timer starting...");
            if (PollingAutoBackupService.this.isCanBackup(
                    PollingAutoBackupService.this.backupStorageType)) {
                scheduleDelayedBackup();
            } else {
                PollingAutoBackupService.this.backupHandler.removeMessages(
                        PollingAutoBackupService.CMD_TYPE_BACKUP_DELAY);
                // The wake lock stays held during a running backup, so a failed poll does not let
                // the CPU sleep mid-backup.
                if (!PollingAutoBackupService.this.backupRunning.get()) {
                    PollingAutoBackupService.this.releaseWakeLock();
                }
                BackupLog.info(PollingAutoBackupService.TAG, "cannot backup now not satisfy....");
            }
        }

        /**
         * Queues at most one delayed backup: a pending delay message or a running backup makes it
         * return. The wake lock is taken before the 5-minute wait so the device stays awake until
         * the handler's recheck.
         */
        public final void scheduleDelayedBackup() {
            if (PollingAutoBackupService.this.backupHandler.hasMessages(
                    PollingAutoBackupService.CMD_TYPE_BACKUP_DELAY)
                    || PollingAutoBackupService.this.backupRunning.get()) {
                BackupLog.info(PollingAutoBackupService.TAG, "waiting for Backuping now...");
                return;
            }
            BackupLog.info(PollingAutoBackupService.TAG, "start delay Backuping now, and wakeLock.acquire...");
            if (PollingAutoBackupService.this.wakeLock == null) {
                Object powerService = PollingAutoBackupService.this.getSystemService("power");
                if (powerService instanceof PowerManager) {
                    // PARTIAL_WAKE_LOCK keeps the CPU running through the 300000 ms (5 min) delay
                    // with the screen off.
                    PollingAutoBackupService.this.wakeLock = ((PowerManager) powerService).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        getClass().getName());
                    PollingAutoBackupService.this.wakeLock.acquire();
                }
            }
            // The message reaches backupHandler after BACKUP_DELAY, where isCanBackup is checked
            // again before startBackup is called.
            PollingAutoBackupService.this.backupHandler.sendEmptyMessageDelayed(
                PollingAutoBackupService.CMD_TYPE_BACKUP_DELAY, PollingAutoBackupService.BACKUP_DELAY);
        }
    }
}
