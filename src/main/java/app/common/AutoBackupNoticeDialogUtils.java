package app.common;

import android.content.Context;
import android.provider.Settings;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import app.log.BackupLog;
import prefs.PreferenceStore;

/**
 * Reads and stores the auto backup settings.
 */
public class AutoBackupNoticeDialogUtils {
    private static final String TAG = "AutoBackupNoticeDialogUtils";

    public static int getAutoBackupType() {
        int autoBackupType = Settings.Secure.getInt(
                HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
                "cur_backupstoragetype", -1);
        BackupLog.logInfoArgs(TAG, "localBackup getAutoBackupType = ", autoBackupType);
        return autoBackupType;
    }

    /**
     * Configure the operation API of file storage by using the key-value pair method. It is used to save some flags.
     *
     * @param context context service
     * @return sp Key-value pair operation object.
     */
    public static PreferenceStore getConfigPreferences(Context context) {
        PreferenceStore sp;
        try {
            sp = new PreferenceStore(context.getApplicationContext(), "config_info");
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "get sp error");
            return null;
        }
        return sp;
    }

    /**
     * Set a new sign to the system and local storage.
     *
     * @param context Service
     * @param autoBackupType Backup type
     */
    public static void setAutoBackupType(Context context, int autoBackupType) {
        BackupLog.logInfoArgs(TAG, "autoBackupType = ", autoBackupType);
        boolean isPutSuccess = Settings.Secure.putInt(HwBackupBaseApplication.getInstance().getApplicationContext()
                .getContentResolver(), "cur_backupstoragetype", autoBackupType);
        BackupLog.logInfoArgs(TAG, "localBackup isPutSuccess: ", isPutSuccess);
        PreferenceStore sp = getConfigPreferences(context);
        // Without preferences only the storage type reaches Settings; the time type and last time
        // are not copied.
        if (sp == null) {
            return;
        }
        // Copies the locally stored time type and last backup time into Settings; the defaults are
        // 0 and -604800000 ms, which is seven days before the epoch.
        Settings.Secure.putInt(HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
                "autobackup_time_type",
                sp.getInt("autobackup_time_type", 0));
        Settings.Secure.putString(HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
                "last_backup_time",
                String.valueOf(sp.getLong("last_backup_time",
                -604800000L)));
    }

}
