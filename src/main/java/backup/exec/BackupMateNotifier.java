/*
 * Builds and posts status-bar notifications on a high-importance channel: one offers one-key and
 * defined backup actions, others report a backup result or a low-storage warning, and a tap on any
 * of them opens a backup page. Each send method first fills mNotifyBuilder, then attaches a
 * content PendingIntent and posts under the caller's id. The add-button helpers only append
 * actions to that shared builder, so they must run after it exists. mPendIntent is also shared: it
 * is created lazily and reused by later sends until sendBackupNotification replaces it.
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
import android.service.notification.StatusBarNotification;

import com.hihonor.android.backup.base.activity.HwMateAlertActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;

import app.ui.UiUtil;

import app.common.CommonUtil;

import app.log.BackupLog;

import app.res.DrawableIds;
import app.res.StringIds;

public class BackupMateNotifier {
    private static final String NOTIFY_CHANNEL_ID = "hwBackupMateNotify_id";
    private static final String NOTIFY_CHANNEL_NAME = "hwBackupMateNotify_name";
    private static final String TAG = "BackupMateNotifyManager";
    public Context mContext;
    public Notification.Builder mNotifyBuilder;
    public NotificationManager mNotifyManager;
    /**
     * Launch intent shared across sends; ensureLaunchIntent creates it only when null, so extras
     * one send puts on it stay there for the next.
     */
    public Intent mPendIntent;

    /**
     * With a null context the constructor logs and returns, leaving every field null;
     * clearNotification and isNotificationExist then log and return early.
     */
    public BackupMateNotifier(Context context) {
        if (context == null) {
            BackupLog.logError(TAG, "BackupMateNotifyManager, context is null.");
            return;
        }
        this.mContext = context;
        this.mNotifyManager = (NotificationManager) context.getSystemService("notification");
        // Creating a group or channel whose id already exists does not duplicate it, since the
        // system keeps one channel per id, so each new instance can repeat these calls.
        this.mNotifyManager.createNotificationChannelGroup(new NotificationChannelGroup(NOTIFY_CHANNEL_ID, NOTIFY_CHANNEL_NAME));
        NotificationChannel channel = new NotificationChannel(NOTIFY_CHANNEL_ID, context.getString(StringIds.app_name_agree), mNotifyManager.IMPORTANCE_HIGH);
        this.mNotifyManager.createNotificationChannel(channel);
    }

    /**
     * Starts a new builder and discards any earlier one. subContent must not be null, because
     * contains is called on it.
     */
    public final void setNotificationContent(String notificationName, String subContent) {
        this.mNotifyBuilder = new Notification.Builder(this.mContext, NOTIFY_CHANNEL_ID);
        Bitmap tBitmap = CommonUtil.loadMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mNotifyBuilder.setSmallIcon(Icon.createWithBitmap(tBitmap));
        this.mNotifyBuilder.setContentTitle(notificationName);
        this.mNotifyBuilder.setAutoCancel(true);
        // When the title equals the unfinish_text string, the notification shows only the title,
        // though subContent is still checked below.
        if (!this.mContext.getString(StringIds.unfinish_text).equals(notificationName)) {
            this.mNotifyBuilder.setContentText(subContent);
        }
        // The open-auto-backup action is added only when the body includes the remind_open_auto
        // string; a body ending with that reminder gets one extra button.
        if (subContent.contains(this.mContext.getString(StringIds.remind_open_auto))) {
            addOpenAutoBackupButton();
        }
    }

    /**
     * Appends an action that opens HwMateAlertActivity with page 2 and the agreement view off;
     * mNotifyBuilder must already be set, since only the context is checked.
     */
    public final void addDefineBackupButton() {
        if (this.mContext == null) {
            BackupLog.logError(TAG, "buildDefineBackupBtn Error, context is null.");
            return;
        }
        Intent defineMeet = new Intent(this.mContext, HwMateAlertActivity.class);
        defineMeet.putExtra("key_target_mate_page", 2);
        defineMeet.putExtra("key_show_mate_or_agreement", false);
        // Request code 1 keeps this PendingIntent apart from the one-key button's. Both target the
        // same activity and differ only in extras, which PendingIntent matching ignores, so a
        // shared code would return the first one. 67108864 is FLAG_IMMUTABLE.
        PendingIntent intent = PendingIntent.getActivity(this.mContext, 1, defineMeet, 67108864);
        this.mNotifyBuilder.addAction(DrawableIds.btn_notify_backupmate, this.mContext.getString(StringIds.hwmate_define_backup_new), intent);
    }

    /**
     * Fills the default builder only when none exists, so a builder left by another method is kept
     * as it is; sendBackupNotification clears the builder first to force a rebuild.
     */
    public final void buildFirstNotification() {
        if (this.mNotifyBuilder != null) {
            return;
        }
        this.mNotifyBuilder = new Notification.Builder(this.mContext, NOTIFY_CHANNEL_ID);
        Bitmap tBitmap = CommonUtil.loadMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mNotifyBuilder.setSmallIcon(Icon.createWithBitmap(tBitmap));
        this.mNotifyBuilder.setContentTitle(UiUtil.getFirstNotifyTitle(this.mContext));
        this.mNotifyBuilder.setContentText(this.mContext.getString(StringIds.hwmate_first_notify_text));
        // The order of these calls sets the button order: one-key first, then defined backup.
        addOnekeyBackupButton();
        addDefineBackupButton();
    }

    /**
     * Targets the runtime class of mContext. 268435456 is FLAG_ACTIVITY_NEW_TASK, which an
     * activity started through a PendingIntent needs.
     */
    public final void ensureLaunchIntent() {
        if (this.mPendIntent == null) {
            this.mPendIntent = new Intent(this.mContext, this.mContext.getClass());
            this.mPendIntent.setFlags(268435456);
        }
    }

    public final void addOnekeyBackupButton() {
        if (this.mContext == null) {
            BackupLog.logError(TAG, "buildOnekeyBackupBtn Error, context is null.");
            return;
        }
        Intent oneKeyIntent = new Intent(this.mContext, HwMateAlertActivity.class);
        oneKeyIntent.putExtra("key_target_mate_page", 1);
        oneKeyIntent.putExtra("key_show_mate_or_agreement", false);
        PendingIntent intent = PendingIntent.getActivity(this.mContext, 0, oneKeyIntent, 67108864);
        this.mNotifyBuilder.addAction(DrawableIds.btn_notify_onekeymate, this.mContext.getString(StringIds.hwmate_onekey_backup), intent);
    }

    public final void addOpenAutoBackupButton() {
        if (this.mContext == null) {
            BackupLog.logError(TAG, "buildOpenAutoBackupBtn Error, context is null.");
            return;
        }
        Intent openAutoIntent = new Intent(this.mContext, BackupToMateActivity.class);
        openAutoIntent.putExtra("outside_device_type", 4);
        openAutoIntent.putExtra("key_is_backup_mate_type", true);
        // This shares request code 0 with the one-key button but targets BackupToMateActivity, a
        // different component, so the system keeps it as a separate PendingIntent.
        PendingIntent intent = PendingIntent.getActivity(this.mContext, 0, openAutoIntent, 67108864);
        this.mNotifyBuilder.addAction(DrawableIds.btn_notify_backupmate, this.mContext.getString(StringIds.open_auto_backup), intent);
        this.mNotifyBuilder.setAutoCancel(true);
    }

    /**
     * Replaces any current builder with a fixed storage-not-enough title and body and adds no
     * action buttons.
     */
    public final void buildSpaceNotEnoughNotification() {
        this.mNotifyBuilder = new Notification.Builder(this.mContext, NOTIFY_CHANNEL_ID);
        Bitmap tBitmap = CommonUtil.loadMirroredBitmap(this.mContext, DrawableIds.statusbar_blue);
        this.mNotifyBuilder.setSmallIcon(Icon.createWithBitmap(tBitmap));
        this.mNotifyBuilder.setContentTitle(this.mContext.getString(StringIds.backup_friend_storage_not_enough));
        this.mNotifyBuilder.setContentText(this.mContext.getString(StringIds.backup_friend_storage_not_enough_text));
    }

    /**
     * Cancels this app's notification with that id; an id with nothing posted is ignored.
     */
    public void clearNotification(int viewID) {
        if (this.mNotifyManager == null) {
            BackupLog.logError(TAG, "mManager is null, when clearNotification().");
            return;
        }
        BackupLog.logInfoValue(TAG, "clear notification id is ", viewID);
        this.mNotifyManager.cancel(viewID);
    }

    /**
     * Besides reporting presence, a match re-points that notification's tap to
     * GridSelectDataActivity and posts it again. Returns false when no active entry has the id or
     * a field is missing.
     */
    public boolean isNotificationExist(int viewID) {
        if (this.mNotifyManager == null || this.mContext == null) {
            BackupLog.logError(TAG, "mManager or mContext is null, when isNotificationExist().");
            return false;
        }
        // getActiveNotifications lists only notifications this app has posted, and the loop skips
        // null entries.
        StatusBarNotification[] notifycationList = this.mNotifyManager.getActiveNotifications();
        if (notifycationList == null) {
            BackupLog.logError(TAG, "notifycationList is null.");
            return false;
        }
        StatusBarNotification[] notifications = notifycationList;
        int count = notifications.length;
        int index = 0;
        while (true) {
            if (index >= count) {
                return false;
            }
            StatusBarNotification item = notifications[index];
            if (item == null || item.getId() != viewID) {
                index++;
            } else {
                BackupLog.logInfoValue(TAG, "Notification is Exist with viewID = ", viewID);
                Intent intent = new Intent(this.mContext, GridSelectDataActivity.class);
                // 536870912 is FLAG_ACTIVITY_SINGLE_TOP, so an instance already on top receives
                // the intent instead of a new one starting.
                intent.setFlags(536870912);
                PendingIntent backupIntent = PendingIntent.getActivity(this.mContext, 0, intent, 67108864);
                if (item.getNotification() != null) {
                    item.getNotification().contentIntent = backupIntent;
                    // Posting again with the same id updates the notification in place instead of
                    // adding a second one.
                    this.mNotifyManager.notify(viewID, item.getNotification());
                }
                return true;
            }
        }
    }

    /**
     * Always rebuilds the default notification with both buttons. Its tap opens page 2 through
     * request code 2, which keeps it apart from the defined-backup button's code 1 although both
     * intents carry the same extras.
     */
    public void sendBackupNotification(int viewID) {
        BackupLog.logInfo(TAG, "sendBackupNotification");
        this.mNotifyBuilder = null;
        buildFirstNotification();
        // The page-2 launch intent is rebuilt on every send, so an intent left by another send is
        // not reused.
        this.mPendIntent = null;
        if (this.mPendIntent == null) {
            this.mPendIntent = new Intent(this.mContext, HwMateAlertActivity.class);
            this.mPendIntent.putExtra("key_target_mate_page", 2);
            this.mPendIntent.putExtra("key_show_mate_or_agreement", false);
        }
        PendingIntent backupIntent = PendingIntent.getActivity(this.mContext, 2, this.mPendIntent, 67108864);
        this.mNotifyBuilder.setAutoCancel(true);
        this.mNotifyBuilder.setContentIntent(backupIntent);
        this.mNotifyManager.notify(viewID, this.mNotifyBuilder.getNotification());
    }

    /**
     * Adds key_backup_friend=true to the cached launch intent, which may be the page-2 intent a
     * previous sendBackupNotification left; the extra stays on it for later sends.
     */
    public void sendBackupResultNotification(int viewID, String notificationName, String subContent) {
        BackupLog.logInfo(TAG, "sendBackupResultNotification");
        setNotificationContent(notificationName, subContent);
        ensureLaunchIntent();
        this.mPendIntent.putExtra("key_backup_friend", true);
        PendingIntent backupIntent = PendingIntent.getActivity(this.mContext, 0, this.mPendIntent, 67108864);
        this.mNotifyBuilder.setContentIntent(backupIntent);
        this.mNotifyManager.notify(viewID, this.mNotifyBuilder.getNotification());
    }

    /**
     * The tap opens the cached launch intent with whatever extras earlier sends put on it.
     */
    public void sendSpaceNotEnoughNotify(int viewID) {
        BackupLog.logInfo(TAG, "sendSpaceNotEnoughNotify");
        buildSpaceNotEnoughNotification();
        ensureLaunchIntent();
        PendingIntent intent = PendingIntent.getActivity(this.mContext, 0, this.mPendIntent, 67108864);
        this.mNotifyBuilder.setContentIntent(intent);
        this.mNotifyManager.notify(viewID, this.mNotifyBuilder.getNotification());
    }
}
