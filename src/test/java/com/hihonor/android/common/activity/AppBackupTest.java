/*
 * Drives the real screens end to end: the SD backup page, the data grid and the execute screen
 * back up one of two installed apps to a removable SD card. The restore tests then change or
 * remove that app and restore it from the same record. Each test runs backUpTheNotesApp first,
 * because restoreTheRecordsApps opens the SD page and expects exactly one record there. Sizes on
 * screen are checked against apk length plus data file length, which is why installApp swaps in a
 * real package.
 */
package com.hihonor.android.common.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.storage.DiskInfo;
import android.text.format.Formatter;

import app.res.IdRes;
import app.res.StringIds;
import app.util.PresetVersion;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** The apps the user picks: backed up with their data to the SD card, and restored with it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class AppBackupTest {
    /**
     * The application of the current Robolectric test; its package manager holds the installed
     * apps read by installApp and apkSize.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app: its apk as aapt builds one, and a data file. */
    private File installApp(String packageName, String dataFile, String content) throws Exception {
        // Records.installApp installs the package with its data file and returns that file; the
        // remaining steps only replace the apk.
        File note = Records.installApp(packageName, dataFile, content);
        File dir = Files.createTempDirectory(app.getCacheDir().toPath(), "apk").toFile();
        File manifest = new File(dir, "AndroidManifest.xml");
        Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\"><application/></manifest>").getBytes(StandardCharsets.UTF_8));
        File apk = new File(dir, "app.apk");
        // Needs aapt on the PATH and the framework resources at this path. A non-zero exit fails
        // the test before anything is copied.
        assertEquals(0, new ProcessBuilder("aapt", "package", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start().waitFor());
        // Overwrites the apk at sourceDir, so apkSize and the sizes the grid shows come from a
        // real package.
        Files.copy(apk.toPath(), new File(app.getPackageManager().getApplicationInfo(packageName, 0).sourceDir).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return note;
    }

    /**
     * Length of the apk the package manager points to, read after installApp has replaced it.
     */
    private long apkSize(String packageName) throws Exception {
        return new File(app.getPackageManager().getApplicationInfo(packageName, 0).sourceDir).length();
    }

    /**
     * Two apps, photos, a song and a document on the phone, an SD card; SD page, "back up now", the
     * Apps row, the notes app ticked, back on the grid, run with the backup password: the record.
     */
    private File backUpTheNotesApp() throws Exception {
        GridSelectDataActivityTest.phoneWithMedia();
        // A removable SD volume, the target of the page opened below with outside_device_type 3.
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/d.txt");
        assertTrue(doc.getParentFile().mkdirs());
        Files.write(doc.toPath(), "a document".getBytes(StandardCharsets.UTF_8));
        File note = installApp("com.example.notes", "files/note.txt", "hello");
        File map = installApp("com.example.maps", "files/map.txt", "a map");
        // The restore tests reuse this password to unwrap the record.
        Records.setPassword("Secret12");
        // Expected sizes: the notes app counts its apk plus its one data file. The Apps row before
        // picking shows both apps summed, formatted the way the grid formats them.
        long notes = apkSize("com.example.notes") + note.length();
        String apps = Formatter.formatFileSize(app, notes + apkSize("com.example.maps") + map.length());

        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        tap(page.findViewById(IdRes.text_backup_now));
        // next takes the activity the page has started, so each tap that leaves a screen is
        // followed by taking the screen it opened.
        GridSelectDataActivity grid = next(page, GridSelectDataActivity.class);
        // each app with its apk and data, the picked one in the row and in the total
        Records.await(() -> row(grid, "Apps") != null
                && text(row(grid, "Apps"), IdRes.tv_data_number).equals("2 items, " + apps));
        tap(row(grid, "Apps"));
        Records.await(() -> row(grid, "com.example.notes") != null);
        tap(row(grid, "com.example.notes"));
        // Confirming the app list brings up the dialog handled next, before the grid shows the new
        // selection.
        tap(grid.findViewById(IdRes.bt_ok));
        // backing up an app's data stops it: the user goes on
        ((HwDialogInterface) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After picking, the tips end with the notes size alone and the row reads 1 of 2 apps with
        // that size, so the maps app is no longer counted.
        String picked = Formatter.formatFileSize(app, notes);
        Records.await(() -> row(grid, "Apps") != null && text(grid, IdRes.tv_tips).endsWith(", " + picked + " selected"));
        assertEquals("1/2 selected, " + picked, text(row(grid, "Apps"), IdRes.tv_data_number));

        tap(grid.findViewById(IdRes.btn_complete));
        // Waiting for a started activity makes sure next finds ExecuteActivity rather than
        // nothing.
        Records.await(() -> shadowOf(grid).peekNextStartedActivity() != null);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        List<String> done = ExecuteActivityTest.texts(run.getWindow().getDecorView(), new ArrayList<>());
        // The finish texts name the Apps module and the one picked app with its size.
        assertTrue(done.toString(), done.containsAll(List.of("Backup complete", "Apps", "1 item, " + picked)));
        // The SD card's backup folder must hold exactly one record, which the restore tests read
        // back.
        File[] records = new File(StorageVolumeUtil.getAltBackupFilesDir(app, 3, false)).listFiles();
        assertEquals(1, records.length);
        return records[0];
    }

    @Test
    public void backsUpThePickedAppWithItsData() throws Exception {
        File record = backUpTheNotesApp();

        // The record holds an apk and a non-empty tar for the picked app only; the unpicked maps
        // app leaves neither file.
        assertTrue(new File(record, "com.example.notes.apk").isFile());
        assertTrue(new File(record, "com.example.notes.tar").length() > 0);
        assertFalse(new File(record, "com.example.maps.apk").exists());
        assertFalse(new File(record, "com.example.maps.tar").exists());
    }

    /** The SD page's record, its Apps row ticked, restored with the password to its end. */
    private void restoreTheRecordsApps() throws Exception {
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        // A fresh SD page lists the one record; clicking its first item opens the restore grid.
        Records.await(() -> page.newFileAdapter != null && page.newFileAdapter.getCount() == 1);
        page.listView.performItemClick(page.listView.getChildAt(0), 0, 0);
        RestoreGridSelectActivity screen = next(page, RestoreGridSelectActivity.class);
        // The record's Apps row shows one item. Its restore check box is ticked before
        // Records.runRestore enters the password and runs the restore.
        Records.await(() -> row(screen, "Apps") != null
                && text(row(screen, "Apps"), IdRes.tv_num_and_size).startsWith("1 item, "));
        tap(row(screen, "Apps").findViewById(IdRes.check_box_restore));
        ExecuteActivity execute = Records.runRestore(screen, "Secret12");
        // The restore counts as done only when the finish text matches the app's own string.
        assertEquals(execute.getString(StringIds.restore_execute_finish), execute.finishText.getText().toString());
    }

    @Test
    public void restoresThePickedAppsData() throws Exception {
        // the build that is not preinstalled restores apps (a preinstalled one sends the user to
        // the app market)
        String found = PresetVersion.presetVersion;
        // presetVersion is static and shared by tests in this process. It is saved first and put
        // back in finally, even when an assertion fails.
        PresetVersion.presetVersion = "false";
        try {
            backUpTheNotesApp();
            File data = new File(app.getPackageManager().getApplicationInfo("com.example.notes", 0).dataDir);
            File note = new File(data, "files/note.txt");
            // The data changes after the backup: note.txt is rewritten and new.txt is added.
            Files.write(note.toPath(), "changed".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(data, "files/new.txt").toPath(), "new".getBytes(StandardCharsets.UTF_8));

            restoreTheRecordsApps();
            // After the restore, note.txt holds the backed-up text again and the folder holds that
            // file alone, so new.txt does not survive the restore.
            assertEquals("hello", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));
            assertEquals(List.of("note.txt"), List.of(note.getParentFile().list()));
        } finally {
            PresetVersion.presetVersion = found;
        }
    }

    @Test
    public void reinstallsARemovedAppWithItsData() throws Exception {
        String found = PresetVersion.presetVersion;
        // Same non-preinstalled build as above, restored to the saved value in finally.
        PresetVersion.presetVersion = "false";
        try {
            backUpTheNotesApp();
            // the user removes the app: the restore installs it again from the record, with its data
            shadowOf(app.getPackageManager()).removePackage("com.example.notes");

            restoreTheRecordsApps();
            // getApplicationInfo succeeding here shows the package is installed again, and its
            // data folder holds the backed-up note.
            File data = new File(app.getPackageManager().getApplicationInfo("com.example.notes", 0).dataDir);
            assertEquals("hello", new String(Files.readAllBytes(new File(data, "files/note.txt").toPath()),
                    StandardCharsets.UTF_8));
        } finally {
            PresetVersion.presetVersion = found;
        }
    }
}
