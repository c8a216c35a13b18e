/*
 * Runs a foreground service that keeps an ongoing notification up while a backup runs, and
 * coordinates its start and stop through static state. startBackupService sets sStopRequested to
 * true and asks the platform to start the service. onStartCommand posts the notification with
 * startForeground and then clears the flag, so the flag stays true from the start request until
 * onStartCommand has run. requestStop reads the flag: with no start pending it stops the service
 * at once; otherwise a single thread kept in sStopThread waits until the flag clears and then
 * stops the service.
 */
package com.hihonor.android.common.foregroundservice;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.DrawableResources;
import app.res.StringIds;
import app.zennetia.ThreadUtil;

import java.security.InvalidParameterException;
import java.util.List;

public class BackupForegroundService extends Service {
    private static final String TAG = "BackupForegroundService";
    /**
     * Written by the caller's thread and by onStartCommand on the main thread, and read by the
     * polling stop thread, hence volatile.
     */
    public static volatile boolean sStopRequested = false;
    /**
     * Holds the thread waiting to stop the service, or null. While it is set, further requestStop
     * calls return early; the thread sets it back to null once it has stopped the service.
     */
    public static volatile Thread sStopThread;

    public static boolean isStopRequested() {
        return sStopRequested;
    }

    public static void stopBackupServiceSafely(Context context) {
        stopBackupService(context);
    }

    public static Thread setStopThread(Thread thread) {
        sStopThread = thread;
        return thread;
    }

    /**
     * The flag is set before the start request, so a requestStop that arrives before
     * onStartCommand waits instead of stopping at once. Failures of the start call are only
     * logged, so the caller gets no signal.
     */
    public static void startBackupService(Context context) {
        sStopRequested = true;
        Intent intent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(), BackupForegroundService.class.getName());
        intent.setComponent(componentName);
        try {
            context.startForegroundService(intent);
        } catch (InvalidParameterException unused) {
            BackupLog.logError(TAG, "Be careful, startBackupForegroundService occur exception");
        } catch (Exception unused2) {
            BackupLog.logError(TAG, "startBackupForegroundService occur normal exception");
        }
    }

    public static void requestStop(final Context context) {
        // The service is found by its fully qualified class name as a string literal, so that
        // literal must follow the class if it is moved or renamed.
        if (!CommonUtil.isServiceRunning(context, "com.hihonor.android.common.foregroundservice.BackupForegroundService")) {
            return;
        }
        // A second request during the wait finds sStopThread set and leaves the stop to the
        // waiting thread.
        if (sStopRequested && sStopThread != null) {
            return;
        }
        if (sStopRequested && sStopThread == null) {
            // Wait until the pending start has reached onStartCommand before stopping.
            sStopThread = ThreadUtil.startThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Polls every 100 ms. An interrupt is only printed and the loop keeps waiting,
                    // so the thread ends only after onStartCommand has cleared the flag.
                    while (BackupForegroundService.isStopRequested()) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    BackupForegroundService.stopBackupServiceSafely(context);
                    // Clearing the field lets a later requestStop either start a new waiting
                    // thread or stop the service directly.
                    BackupForegroundService.setStopThread(null);
                }
            }, "stopBackupForegroundService", true);
            return;
        }
        stopBackupService(context);
    }

    public static void stopBackupService(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, BackupForegroundService.class.getName());
        context.stopService(intent);
    }

    /**
     * Ongoing notifications cannot be swiped away by the user, and alert-once suppresses sound and
     * vibration when a notification with the same id is updated.
     */
    public final Notification.Builder createNotificationBuilder(Context context) {
        Notification.Builder builder = new Notification.Builder(context, "hwBackupMateNotify_id");
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        return builder;
    }

    /**
     * Cancels every notification this app has posted, not only the foreground one.
     */
    public final void cancelAllNotifications() {
        if (getApplicationContext() != null) {
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService("notification");
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        }
    }

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
    }

    @Override // android.app.Service
    public void onDestroy() {
        BackupLog.logInfo(TAG, "BackupForegroundService onDestroy start");
        stopForeground(true);
        cancelAllNotifications();
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackupLog.logInfo(TAG, "BackupForegroundService onStartCommand start");
        // The tap action reopens the class of the last activity in the application's activity
        // list; with no activities, the notification has no tap action.
        Context applicationContext = HwBackupBaseApplication.getInstance().getApplicationContext();
        PendingIntent pendingIntent = null;
        List<Activity> activities = HwBackupBaseApplication.getInstance().getActivities();
        if (activities != null && !activities.isEmpty()) {
            // FLAG_IMMUTABLE is required by newer platform targets.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(applicationContext, activities.get(activities.size() - 1).getClass()), PendingIntent.FLAG_IMMUTABLE);
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("Vault Companion", "Vault Companion"));
        // The channel id must match the one used by createNotificationBuilder. Creating an
        // existing channel again is harmless, so this can run on every start.
        notificationManager.createNotificationChannel(new NotificationChannel("hwBackupMateNotify_id", getString(StringIds.app_name_agree), NotificationManager.IMPORTANCE_HIGH));
        Notification.Builder builder = createNotificationBuilder(this).setSmallIcon(DrawableResources.icon).setContentTitle(getString(StringIds.backup_running_notification_title_tips)).setContentText(getString(StringIds.backup_running_notification_content_tips));
        builder.setStyle(new Notification.BigTextStyle());
        builder.setWhen(System.currentTimeMillis()).setShowWhen(true);
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent);
        }
        // Notification id 1 names the foreground notification; startForeground must follow
        // startForegroundService promptly or the platform raises an error.
        startForeground(1, builder.build());
        // The flag is cleared only after startForeground, so a waiting stop thread cannot stop the
        // service before it has entered the foreground.
        sStopRequested = false;
        return super.onStartCommand(intent, flags, startId);
    }

    @Override // android.app.Service
    public void onTaskRemoved(Intent intent) {
        BackupLog.logInfo(TAG, "onTaskRemoved, cancel BackupForegroundService");
        stopForeground(true);
        cancelAllNotifications();
        super.onTaskRemoved(intent);
    }
}
