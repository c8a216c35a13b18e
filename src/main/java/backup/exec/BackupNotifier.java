/*
 * Posts one backup notification under the fixed id 2000 on a default-importance channel, so each
 * send replaces the previous one, and cancels it on request. buildNotification creates the builder
 * only once, so later sends keep the small icon and auto-cancel flag while the title, text and tap
 * target change. The tap target depends on curType and, for type 106, on the stored backup medium
 * and on whether its volume or device is present.
 */
package backup.exec;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;

import prefs.PreferenceStore;

import app.common.CommonUtil;

import app.util.BackupMateUtils;
import app.util.StorageVolumeUtil;

import app.res.DrawableIds;
import app.res.StringIds;

public class BackupNotifier {
    private static final String NOTIFY_CHANNEL_ID = "hwBackupNotify_id";
    private static final String NOTIFY_CHANNEL_NAME = "hwBackupNotify_name";
    public Context mContext;
    public Notification.Builder mNotifyBuilder;
    public NotificationManager mNotifyManager;

    public BackupNotifier(Context context) {
        this(context, 0);
    }

    /**
     * nullflag is never read; the one-argument constructor passes 0.
     */
    public BackupNotifier(Context context, int nullflag) {
        this.mContext = context;
        this.mNotifyManager = (NotificationManager) this.mContext.getSystemService("notification");
        this.mNotifyManager.createNotificationChannelGroup(new NotificationChannelGroup(NOTIFY_CHANNEL_ID, NOTIFY_CHANNEL_NAME));
        NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, context.getString(StringIds.app_name_agree), mNotifyManager.IMPORTANCE_DEFAULT);
        this.mNotifyManager.createNotificationChannel(channel);
    }

    /**
     * The title, text and content intent are replaced on every call, even when the builder already
     * exists.
     */
    public final void buildNotification(String title, String text, int curType) {
        if (this.mNotifyBuilder == null) {
            this.mNotifyBuilder = new Notification.Builder(this.mContext, NOTIFY_CHANNEL_ID);
            this.mNotifyBuilder.setAutoCancel(true);
            Bitmap tBitmap = CommonUtil.loadMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
            this.mNotifyBuilder.setSmallIcon(Icon.createWithBitmap(tBitmap));
        }
        Intent targetIntent = new Intent();
        // Trace for 106: a stored type of 3 with volume 3 unavailable falls through to
        // OuterMediumSelectionActivity, as does any type other than 8, 3 or 4. Type 8 opens the
        // NAS page without an availability check.
        if (curType == 106) {
            // Open the page of the configured backup medium when it is available
            int storageType = new PreferenceStore(this.mContext.getApplicationContext(), "config_info").getInt("cur_backupstoragetype");
            if (storageType == 8) {
                targetIntent.setClass(this.mContext, BackupToNasActivity.class);
                targetIntent.putExtra("outside_device_type", 8);
            } else if (storageType == 3 && StorageVolumeUtil.isVolumeAvailable(this.mContext, 3)) {
                targetIntent.setClass(this.mContext, BackupToSdActivity.class);
                targetIntent.putExtra("outside_device_type", 3);
            } else if (storageType == 4 && StorageVolumeUtil.isVolumeAvailable(this.mContext, 4)) {
                // An available volume 4 is not enough here: hasHnMateDev must also return true,
                // otherwise the medium selection page opens.
                if (BackupMateUtils.hasHnMateDev(this.mContext)) {
                    targetIntent.setClass(this.mContext, BackupToMateActivity.class);
                    targetIntent.putExtra("outside_device_type", 4);
                    targetIntent.putExtra("key_is_backup_mate_type", true);
                } else {
                    targetIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
                }
            } else {
                targetIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
            }
        } else {
            targetIntent.setClass(this.mContext, OuterMediumSelectionActivity.class);
        }
        // Built from the application instance with request code 0 and FLAG_IMMUTABLE (67108864);
        // each target is a distinct component, so each one gets its own PendingIntent.
        PendingIntent newPendingIntent = PendingIntent.getActivity(HwBackupBaseApplication.getInstance(), 0, targetIntent, 67108864);
        this.mNotifyBuilder.setContentIntent(newPendingIntent);
        this.mNotifyBuilder.setContentTitle(title);
        this.mNotifyBuilder.setContentText(text);
    }

    /**
     * Uses the same id 2000 that sendNotification posts under.
     */
    public void cancelBackupNotification() {
        cancelNotification(2000);
    }

    public void cancelNotification(int notifyId) {
        this.mNotifyManager.cancel(notifyId);
    }

    /**
     * Builds first, then posts the builder's current state; getNotification is the older form of
     * build().
     */
    public void sendNotification(String title, String text, int curType) {
        buildNotification(title, text, curType);
        this.mNotifyManager.notify(2000, this.mNotifyBuilder.getNotification());
    }
}
