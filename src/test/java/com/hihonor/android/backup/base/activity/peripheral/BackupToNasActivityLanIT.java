/*
 * Drives the NAS backup page against the SMB server that netns.sh runs, reusing the scan, log-on
 * and wait helpers of AddShareFolderActivityLanIT and the record helpers of Records. Every page a
 * test opens is kept as a controller so tearDown, or startAgain mid-test, can take it through
 * pause, stop and destroy. Screens the app starts for a result are built one by one with next, and
 * their results are handed back by hand with returnResult, because Robolectric does not link
 * activities.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import static com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT.DIR;
import static com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT.await;
import static com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import app.backup.NasMonitor;
import app.log.StorageVolumeUtils;
import app.util.RuntimePermissionUtils;
import app.utils.ShareFolderUtil;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.AddShareFolderActivity;
import com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT;
import com.hihonor.android.backup.base.activity.BackupEncryptActivity;
import com.hihonor.android.backup.base.activity.BackupEncryptHintActivity;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.hidisk.samba.mount.SambaMountManager;
import com.hihonor.koBackup.R;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The NAS page against the NAS on netns.sh's private network, opened as a user does: scan, log
 * on, tap the share. Runs in the phone's namespace, as AddShareFolderActivityLanIT.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupToNasActivityLanIT {
    /**
     * The share's folder as this machine sees it, set in each setUp; paths the app writes are
     * compared against it.
     */
    private static File share;

    /**
     * Controllers of the NAS pages opened so far, in opening order; index 0 is a test's first
     * page.
     */
    private final List<ActivityController<BackupToNasActivity>> pages = new ArrayList<>();

    /** The phone on the network's Wi-Fi; the host's statfs gives this machine's disk for every path. */
    @Before
    public void setUp() throws Exception {
        Host.startAppProcess();
        AddShareFolderActivityLanIT.joinLan();
        share = AddShareFolderActivityLanIT.share();
        Host.registerBackupService();
        // Converts the test directory's disk space from bytes to blocks of ShadowStatFs's block
        // size, so space checks on any path see this machine's numbers.
        int block = ShadowStatFs.BLOCK_SIZE;
        ShadowStatFs.registerStats("/", (int) (DIR.getTotalSpace() / block), (int) (DIR.getFreeSpace() / block),
                (int) (DIR.getUsableSpace() / block));
    }

    /** The user leaves the NAS pages the test opened (their keep-alive stops with them). */
    @After
    public void tearDown() {
        for (ActivityController<BackupToNasActivity> page : pages) {
            page.pause().stop().destroy();
        }
    }

    /**
     * Builds and sets up the page, keeping its controller so tearDown can end it.
     */
    private BackupToNasActivity open(Intent page) {
        pages.add(Robolectric.buildActivity(BackupToNasActivity.class, page).setup());
        return pages.get(pages.size() - 1).get();
    }

    /** Scans, logs on if asked, and taps the share: the screen mounts it and opens the NAS page. */
    static Intent mountShare() {
        AddShareFolderActivity screen = AddShareFolderActivityLanIT.scan();
        AddShareFolderActivityLanIT.tapServer(screen, "nas-pass", true);
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        // The shares appear as children of the first group once it is expanded; waiting for at
        // least one keeps the click below off an empty list.
        await("shares", () -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        AddShareFolderActivityLanIT.pass(1000);
        // List child 1 is the first share row under the expanded server row at index 0; its
        // position is 1 as well.
        list.performItemClick(list.getChildAt(1), 1, 0);
        await("NAS page", () -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Runs netns.sh with the test directory and an action such as stop or up, sharing this
     * process's console, and fails unless it exits with 0.
     */
    static void server(String action) throws Exception {
        Process script = new ProcessBuilder("sh", "src/test/resources/smbd/netns.sh", DIR.getPath(), action)
                .inheritIO().start();
        assertEquals(0, script.waitFor());
    }

    /** Starts the screen of the given type that the app last asked for, as the host would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes started-for-result intents one by one and drops those for other screens until one
        // for the wanted type turns up; the assertion fails if none is left first.
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
            assertTrue("no " + type.getSimpleName(), started != null);
        } while (!type.getName().equals(started.intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Taps the view a moment after the last tap, as a user does (a tap at once counts as a slip). */
    static void tap(Activity screen, int id) {
        AddShareFolderActivityLanIT.pass(1000);
        screen.findViewById(id).performClick();
    }

    static void returnResult(Activity from, Activity to) {
        // Delivers from's result code and data to to, matched by the intent from was started with;
        // from must have set its result before.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The phone's storage with its media provider, and a NAS that holds no backup yet. */
    static void photoAndEmptyShare() throws Exception {
        // Grants every permission the app lists as required, so no screen stops to ask.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        Host.addPrimaryStorage();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The share lives on disk between tests, so its backup folder is removed to start each
        // test with no record on the NAS.
        FileHelper.deleteRecursive(new File(share, "Honor"));
    }

    /**
     * The app started again, as a new process: it knows the NAS from its settings only, and the
     * share is no longer mounted for it.
     */
    private void startAgain() {
        // Ends every page as a process exit would, then clears what the app kept in static fields:
        // the current device and file, the custom storage path and the map of mounted paths, so
        // only saved settings can lead it back to the share.
        for (ActivityController<BackupToNasActivity> page : pages) {
            page.pause().stop().destroy();
        }
        pages.clear();
        Host.startAppProcess();
        ShareFolderUtil.curDevice = null;
        ShareFolderUtil.curFile = null;
        StorageVolumeUtils.setCustomPath("");
        ReflectionHelpers.<Map<?, ?>>getStaticField(SambaMountManager.class, "sMountedPaths").clear();
    }

    /** Taps the saved share in the external storage list, which opens its NAS page. */
    private static Intent savedShare() {
        OuterMediumSelectionActivity medium = Robolectric.setupActivity(OuterMediumSelectionActivity.class);
        RecyclerView list = medium.findViewById(R.id.listview_outermedium);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks each row whose texts contain "nas"; with no match the returned intent is
            // whatever was started before.
            if (texts(list.getChildAt(i)).contains("nas")) {
                list.getChildAt(i).findViewById(R.id.listView_outer).performClick();
            }
        }
        return shadowOf(medium).getNextStartedActivity();
    }

    @Test
    public void onTheNextStartThePageMountsTheShareListsItsRecordAndDeletesIt() throws Exception {
        photoAndEmptyShare();
        mountShare();
        // Mounting made the share the custom storage path, so a backup for storage type 8 lands on
        // it, as the next assertions show.
        assertEquals(share.getPath(), StorageVolumeUtils.getCustomPath());
        File record = Records.backUpPhoto(RuntimeEnvironment.getApplication(),
                Records.userFolder(RuntimeEnvironment.getApplication(), 8),
                "2024-01-02_03-04-05");
        // Media sit in a media folder two levels above the record: for .../A/B/2024-01-02_03-04-05
        // they go to .../A/media/2024-01-02_03-04-05.
        File media = new File(record.getParentFile().getParentFile(), "media/" + record.getName());
        assertTrue(record.getPath().startsWith(share.getPath()));
        assertTrue(new File(media, "photo/DCIM/Camera/2024-01-02_03-04-05.jpg").isFile());

        // The new start must find the share from saved settings alone; savedShare opens it from
        // the external storage list.
        startAgain();
        BackupToNasActivity nas = open(savedShare());
        assertEquals(AddShareFolderActivityLanIT.SERVER,
                ((TextView) nas.findViewById(R.id.text_outside_device_name)).getText().toString());
        await("records", () -> nas.newFileAdapter != null && nas.newFileAdapter.getCount() == 1);
        assertEquals(record.getName(), nas.newFileAdapter.getItem(0).getBackupFileName());

        AddShareFolderActivityLanIT.pass(1000);
        nas.listView.getChildAt(0).findViewById(R.id.delete).performClick();
        nas.deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting must remove both the record and its media folder and leave the page empty with
        // its loading bar hidden.
        await("deletion", () -> !record.exists() && !media.exists() && nas.newFileAdapter.getCount() == 0
                && nas.emptyLayout.isShown() && !nas.loadingBar.isShown());
    }

    @Test
    public void backUpNowPutsTheWholeRecordOnTheShareAndThePageListsIt() throws Exception {
        photoAndEmptyShare();
        // The two photos hold five bytes each, giving the 10 B total the selection check waits
        // for.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        Files.write(new File(camera, "nas1.jpg").toPath(), "photo".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(camera, "nas2.jpg").toPath(), "image".getBytes(StandardCharsets.UTF_8));
        BackupToNasActivity nas = open(mountShare());

        // all data, with a backup password, while the page waits behind the screens
        tap(nas, R.id.text_backup_now);
        // The NAS page goes to the background while the selection, password and execute screens
        // run in front of it.
        pages.get(0).pause().stop();
        GridSelectDataActivity grid = next(nas, GridSelectDataActivity.class);
        assertEquals(8, grid.getIntent().getIntExtra("key_storage", -1));
        String calculating = grid.getString(R.string.clone_calc_now);
        // Selecting all only after no text starts with the calculating label, so every size is
        // known.
        await("data", () -> texts(grid.getWindow().getDecorView()).stream().noneMatch(t -> t.startsWith(calculating)));
        tap(grid, R.id.ll_select_all);
        await("selection", () -> texts(grid.getWindow().getDecorView()).stream().anyMatch(t -> t.endsWith(" 10 B selected")));
        tap(grid, R.id.btn_complete);
        BackupEncryptActivity password = next(grid, BackupEncryptActivity.class);
        ((EditText) password.findViewById(R.id.encryption_password)).setText("Nas12345");
        ((EditText) password.findViewById(R.id.encryption_re_password)).setText("Nas12345");
        tap(password, R.id.layout_right);
        BackupEncryptHintActivity hint = next(password, BackupEncryptHintActivity.class);
        tap(hint, R.id.hint_complete_button);
        // Results go back down the chain by hand: hint to password screen, then password screen to
        // selection screen, which then starts the execute screen.
        returnResult(hint, password);
        returnResult(password, grid);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        returnResult(grid, nas);
        // The backup has ended once the finish layout shows and a record folder with info.xml
        // exists on the share.
        await("end of backup", () -> run.findViewById(R.id.ll_backup_finsh).isShown() && record() != null);
        File record = record();
        File photos = new File(record.getParentFile().getParentFile(), "media/" + record.getName() + "/photo/DCIM/Camera");
        assertTrue(photos.getPath(), photos.isDirectory());
        // Both photos must sit under the record's media folder with their camera path kept;
        // sorting removes the listing order from the check.
        assertEquals(List.of("nas1.jpg", "nas2.jpg"), Stream.of(photos.list()).sorted().toList());

        // done: back on the page, which lists the new record
        tap(run, R.id.execu_know_btn);
        // Brings the stopped NAS page back to the foreground, where it must list the new record.
        pages.get(0).restart().resume();
        await("record", () -> nas.newFileAdapter != null && nas.newFileAdapter.getCount() == 1);
        assertEquals(record.getName(), nas.newFileAdapter.getItem(0).getBackupFileName());
    }

    /** The backup record on the share (a backup files folder's folder holding info.xml, not a temporary one), or null. */
    private static File record() {
        // Walks the share's backup tree and returns the first match:
        // .../backupFiles1/2024-01-02_03-04-05/info.xml matches, while
        // .../backupFiles1/.tmp/info.xml does not; the stream is closed by try-with-resources.
        try (Stream<Path> files = Files.walk(new File(share, "Honor").toPath())) {
            return files.filter(file -> file.endsWith("info.xml")
                    && file.getParent().getParent().getFileName().toString().startsWith("backupFiles")
                    && !file.getParent().getFileName().toString().startsWith("."))
                    .map(file -> file.getParent().toFile()).findFirst().orElse(null);
        } catch (IOException e) {
            // Wraps the walk's IOException so record can be called inside the await lambdas.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void keepAliveReportsADisconnectWhenTheServerStops() throws Exception {
        BackupToNasActivity nas = open(mountShare());
        assertTrue(nas.findViewById(R.id.text_backup_now).isEnabled());
        // Stops the server; the finally brings it up again even if the wait fails, so later tests
        // find it running.
        server("stop");
        try {
            await("disconnect", () -> !nas.findViewById(R.id.text_backup_now).isEnabled());
        } finally {
            server("up");
        }
        // After the disconnect the monitor reports no connection, and the latest dialog shows only
        // the share-missing message and its button.
        assertFalse(NasMonitor.isConnected());
        assertEquals(List.of(nas.getString(R.string.sharedfolder_not_exist), nas.getString(R.string.know_btn)),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }
}
