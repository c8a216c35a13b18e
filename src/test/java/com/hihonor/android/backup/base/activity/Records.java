package com.hihonor.android.backup.base.activity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import app.backup.BaseDataGridSelectOperation;
import app.media.MediaCacheHelper;
import app.media.MediaFile;
import app.media.MediaFileManager;
import app.res.IdRes;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.activity.GridSelectDataActivityTest;

import model.MediaItem;

import passwordlock.BackupPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/**
 * What the user did earlier: backup records as an earlier backup left them (the backup service's
 * session backs a photo of the phone up into a new record under the given backup folder, the
 * service must be running), and the backup password set on the password screens.
 */
public final class Records {
    /**
     * Static helpers only.
     */
    private Records() {
    }

    /**
     * The backup folder on a storage of the user who has set the backup password "Secret12": the
     * password screens store it (its hash and salt) and turn encryption on, and the salt names the
     * user's folder.
     */
    public static String userFolder(Context context, int storageType) {
        // The password is saved before encryption is turned on. The folder is read last because
        // the salt just stored names it.
        Robolectric.buildActivity(BackupEncryptActivity.class).setup().get().saveEncryptConfig("Secret12", null);
        Robolectric.buildActivity(BackupEncryptHintActivity.class).setup().get().saveEncryptEnabled();
        return StorageVolumeUtil.getAltBackupFilesDir(context, storageType, false);
    }

    public static File backUpPhoto(Context context, String backupFolder, String record) throws Exception {
        return backUp(context, backupFolder, record, "photo");
    }

    /**
     * Backs up into a new record a photo ("photo") and a song ("audio"), or either, named for the
     * record, encrypted with the backup password set on the password screens, if any.
     */
    public static File backUp(Context context, String backupFolder, String record, String... modules) throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        // the phone's own storage has room for the backup's working files
        ShadowStatFs.registerStats(context.getDataDir(), 262144, 131072, 131072);
        // Both the data folder and external storage are given free space.
        ShadowStatFs.registerStats(storage, 262144, 131072, 131072);
        Bundle extras = new Bundle();
        for (String module : modules) {
            // Any module other than "photo" is backed up as a song.
            boolean photo = module.equals("photo");
            // Each file is named for the record and holds the record's name as UTF-8. Its size is
            // the name's length: "2024-01-02_03-04-05-000" gives 23 bytes.
            File file = new File(storage, photo ? "DCIM/Camera/" + record + ".jpg" : "Music/" + record + ".mp3");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), record.getBytes(StandardCharsets.UTF_8));
            List<String> lines = new ArrayList<>();
            // Only the files this media query returns go into the selection. The new file must be
            // visible to it.
            for (MediaItem item : MediaFileManager.queryMediaWithSets(context, photo ? 503 : 504, module,
                    storage.getPath())) {
                for (MediaFile media : item.getFiles()) {
                    // One "path;backupPath" line per file.
                    lines.add(media.getFilePath() + ";" + media.getBackupPath());
                }
            }
            // The list is stored as "<module>_selected", and the extras name it. A module given
            // twice overwrites its own list.
            MediaCacheHelper.writeMediaFileSet(context, module + "_selected", lines.toArray(new String[0]));
            extras.putString(photo ? "key_pic_file_name" : "key_audio_file_name", module + "_selected");
        }
        extras.putInt("ActionFlag", 0);
        // the key the selection screen hands to the backup
        extras.putBundle("key_encrypt", new BaseDataGridSelectOperation().buildEncryptBundle());
        // Only each message's what is kept. A full copy of the list is printed when no record
        // appears.
        BlockingQueue<Integer> messages = new LinkedBlockingQueue<>();
        BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(context, backupFolder,
                record, modules, message -> messages.add(message.what));
        params.setExtras(extras);
        // A session that does not start fails here, instead of waiting out await.
        if (!BackupSession.executeBackup(params)) {
            throw new AssertionError("the backup did not start");
        }
        // Message 4 ends the wait. A record is made only if info.xml then exists.
        await(() -> messages.contains(4));
        File done = new File(backupFolder, record);
        if (!new File(done, "info.xml").isFile()) {
            throw new AssertionError("no record made: " + messages);
        }
        return done;
    }

    /** Installs an app with an apk and a data folder holding one file, as the package manager lists it. */
    public static File installApp(String packageName, String dataFile, String content) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The data folder sits two levels above the cache folder, as "<package>-data", and the apk
        // sits beside it.
        File dataDir = new File(app.getCacheDir().getParentFile().getParentFile(), packageName + "-data");
        File apk = new File(dataDir.getParentFile(), packageName + ".apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "apk".getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.dataDir = dataDir.getPath();
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        // The package manager lists the package only after this call.
        Shadows.shadowOf(app.getPackageManager()).installPackage(info);
        File file = new File(dataDir, dataFile);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /**
     * Restores a record of a photo backed up with the password "Secret12", as the user does: opens
     * the phone's records, picks the record, selects all of it and taps restore, which asks for
     * the password. The backup service must be running.
     */
    public static RestoreGridSelectActivity restoreRecord(Application app, String record) throws Exception {
        RestoreGridSelectActivity screen = pickRecord(app, record, "photo");
        screen.findViewById(IdRes.restore_ll_select_all).performClick();
        return restore(screen);
    }

    /**
     * Backs up these modules (see backUp) with the password "Secret12", opens the phone's records
     * and picks the record: its modules are listed, none selected yet.
     */
    public static RestoreGridSelectActivity pickRecord(Application app, String record, String... modules)
            throws Exception {
        // no wrong password was typed before on this phone
        BackupPreferences.getInstance(app, "com.hihonor.KoBackup", 0).reset(app);
        // Storage type 2 is used both for the folder backed up into and for the list's
        // key_storage. They must match, or the list shows no record.
        backUp(app, userFolder(app, 2), record, modules);
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, new Intent()
                .putExtra("key_storage", 2).putExtra("key_action", 114).putExtra("entrance_type", 1)).setup().get();
        // Exactly one record is expected. A record left by an earlier backup on the same storage
        // would make the wait fail.
        await(() -> list.adapter != null && list.adapter.getCount() == 1);
        ListView records = list.recordFragment.listView;
        // getChildAt(0) is null until the list has laid out its first row.
        records.performItemClick(records.getChildAt(0), 0, 0);
        RestoreGridSelectActivity screen = Robolectric.buildActivity(RestoreGridSelectActivity.class,
                Shadows.shadowOf(list).getNextStartedActivity()).setup().get();
        // Select all becomes enabled only once the record's modules are loaded.
        await(screen.findViewById(IdRes.restore_ll_select_all)::isEnabled);
        return screen;
    }

    /** Taps restore on the record's screen, which asks for the password. */
    public static RestoreGridSelectActivity restore(RestoreGridSelectActivity screen) throws Exception {
        View restore = screen.findViewById(IdRes.btn_execute);
        await(restore::isEnabled);
        restore.performClick();
        return screen;
    }

    /** Types a password in the restore screen's password dialog and confirms it. */
    public static void enterPassword(RestoreGridSelectActivity screen, String password) {
        screen.passwordEdit.setText(password);
        screen.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps restore, gives the password and runs the restore on the execute screen to its end. */
    public static ExecuteActivity runRestore(RestoreGridSelectActivity screen, String password) throws Exception {
        restore(screen);
        enterPassword(screen, password);
        // peek leaves the intent in place, so GridSelectDataActivityTest.next can still take it.
        await(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        ExecuteActivity execute = GridSelectDataActivityTest.next(screen, ExecuteActivity.class);
        await(() -> execute.isExecDone && execute.finishText.isShown());
        return execute;
    }

    /** Waits, letting the main looper run, until the screen shows what the test waits for. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 1500 rounds of 20 ms, about 30 s. The real sleep lets background threads move
        // on. A condition already true costs one final idle only.
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // One last idle and check, so a condition met during the last sleep still passes.
        ShadowLooper.idleMainLooper();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("waited in vain");
        }
    }

    /** Sets the backup password on the password screen and its hint screen, as the user does. */
    public static void setPassword(String password) {
        BackupEncryptActivity screen = Robolectric.buildActivity(BackupEncryptActivity.class).setup().get();
        EditText first = screen.findViewById(IdRes.encryption_password);
        EditText second = screen.findViewById(IdRes.encryption_re_password);
        first.setText(password);
        second.requestFocus();
        second.setText(password);
        screen.findViewById(IdRes.layout_right).performClick();
        Intent hint = Shadows.shadowOf(screen).getNextStartedActivity();
        BackupEncryptHintActivity hintScreen = Robolectric.buildActivity(BackupEncryptHintActivity.class, hint)
                .setup().get();
        hintScreen.findViewById(IdRes.hint_skip_button).performClick();
        // The hint screen's result code goes back to the password screen with no data, under the
        // intent it was started with.
        Shadows.shadowOf(screen).receiveResult(hint, Shadows.shadowOf(hintScreen).getResultCode(), null);
    }
}
