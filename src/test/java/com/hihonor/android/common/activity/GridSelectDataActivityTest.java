/*
 * Drives the backup selection grid and its folder and file screens through taps. Every test starts
 * from phoneWithMedia: a fresh app process, empty module lists and selection cache, a primary
 * storage with half its blocks free, permissions, the media provider, the backup service and three
 * files. openGrid opens the grid and waits until the photos are counted. The public static helpers
 * find list rows by their text, read labels, click past the app's 0.8 s tap guard, start the
 * screens the app asked for and hand results back. The last two tests build the folder page and
 * the file page directly for module 503.
 */
package com.hihonor.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import app.backup.MediaModuleManager;
import app.res.IdRes;
import app.util.RuntimePermissionUtils;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.hihonor.android.backup.base.activity.Records;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import model.MediaItem;

import ui.dialog.DataCache;

/** The backup selection grid on the phone's storage (a screen tall enough for all its rows): modules, select all, the app list and the media folders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class GridSelectDataActivityTest {
    /** A phone with two photos and a song, and the backup service running. */
    @Before
    public void setUp() throws Exception {
        phoneWithMedia();
    }

    public static void phoneWithMedia() throws Exception {
        // the app in a new process: its own objects, no modules listed, nothing chosen
        Host.startAppProcess();
        MediaModuleManager.getInstance().clearAllModuleLists();
        DataCache.getInstance().clear();
        keystore.AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        File storage = Host.addPrimaryStorage();
        // registerStats gives the storage 1 << 20 blocks, with 1 << 19 of them free and available,
        // which is half its space.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Host.registerBackupService();
        // Each file holds "data of " plus its name, which is 8 bytes plus the path: each photo is
        // 8 + 17 = 25 B and the song is 8 + 11 = 19 B. That gives the 50 B and 69 B the tests
        // expect.
        for (String name : new String[] {"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Music/c.mp3"}) {
            File file = new File(storage, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("data of " + name).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The grid as the medium screen opens it for a backup to the phone's storage, once its data is counted. */
    public static GridSelectDataActivity openGrid() throws InterruptedException {
        Intent intent = new Intent().putExtra("key_action", 113).putExtra("key_storage", 2);
        GridSelectDataActivity grid = Robolectric.buildActivity(GridSelectDataActivity.class, intent).setup().get();
        // text returns "" for a missing view, so this poll does not throw before the tips line and
        // the Photos row exist.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 0 B selected") && row(grid, "Photos") != null
                && text(row(grid, "Photos"), IdRes.tv_data_number).equals("2 items, 50 B"));
        return grid;
    }

    public static String text(Object screen, int id) {
        // Activity and View each declare findViewById, but no shared type does, so the lookup
        // needs one cast for each kind.
        View view = screen instanceof Activity ? ((Activity) screen).findViewById(id) : ((View) screen).findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    /** The row of the list that shows this name. */
    public static View row(Activity screen, String name) {
        // The search starts at the window's decor view, so a row in any fragment shown in the
        // window can be found.
        return find(screen.getWindow().getDecorView(), name);
    }

    private static View find(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // A child whose parent is a list counts as a row: it matches if any text inside it
                // equals the name, and find does not search it further as a container. Other
                // children are searched depth first, and the first match wins.
                if (child.getParent() instanceof android.widget.AbsListView
                        || child.getParent() instanceof androidx.recyclerview.widget.RecyclerView) {
                    if (hasText(child, name)) {
                        return child;
                    }
                } else {
                    View found = find(child, name);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private static boolean hasText(View view, String name) {
        // contentEquals compares characters with any CharSequence, so styled text that is not a
        // String still matches.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps a moment after the last tap, as a user does (the app takes taps within 0.8 s for slips). */
    public static void tap(View view) throws InterruptedException {
        // 850 ms is just over the 0.8 s window, so every tap counts even when taps follow one
        // another.
        Thread.sleep(850);
        view.performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the screen of this type that the app asked for, as the host does. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent started;
        do {
            started = shadowOf(from).getNextStartedActivity();
            // Intents for other screens are skipped, and running out of started intents before one
            // of the wanted type fails with that type's name.
            assertTrue("no " + type.getSimpleName(), started != null);
        } while (!type.getName().equals(started.getComponent().getClassName()));
        // The screen is built from the intent the app sent, so it gets the same extras.
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** The screen finishes and its result reaches the screen that started it. */
    public static void back(Activity from, Activity to) throws InterruptedException {
        Records.await(from::isFinishing);
        // The finished screen's own intent is passed as the request intent, together with its
        // result code and result data.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void selectsAModuleThenAllAndClearsAModule() throws Exception {
        GridSelectDataActivity grid = openGrid();
        View photos = row(grid, "Photos");
        tap(photos.findViewById(IdRes.check_box));
        // Picking both 25 B photos gives 50 B selected.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 50 B selected"));
        assertEquals("2/2 selected, 50 B, Files chosen in folders", text(row(grid, "Photos"), IdRes.tv_data_number));
        assertTrue(((Checkable) row(grid, "Photos").findViewById(IdRes.check_box)).isChecked());

        tap(grid.findViewById(IdRes.ll_select_all));
        // Select all adds the 19 B song, so 50 + 19 = 69 B.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 69 B selected"));
        assertEquals("1/1 selected, 19 B, Files chosen in folders", text(row(grid, "Audio"), IdRes.tv_data_number));

        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        // Clearing the photos leaves only the song's 19 B, and the photo row falls back to showing
        // its count and size.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 19 B selected"));
        assertEquals("2 items, 50 B", text(row(grid, "Photos"), IdRes.tv_data_number));
    }

    @Test
    public void picksAnAppFromTheAppListAndAPhotoFromItsFolder() throws Exception {
        Records.installApp("com.example.notes", "files/note.txt", "hello");
        GridSelectDataActivity grid = openGrid();
        // The app is installed before the grid opens, so it is counted into the Apps row.
        Records.await(() -> row(grid, "Apps") != null && text(row(grid, "Apps"), IdRes.tv_data_number).startsWith("1 item"));

        // the app list opens in place; the app picked is the app module's selection
        tap(row(grid, "Apps"));
        Records.await(() -> row(grid, "com.example.notes") != null);
        tap(row(grid, "com.example.notes").findViewById(IdRes.left_cbox_layout));
        // The action bar title counts the apps picked so far.
        assertEquals("1 selected", grid.getActionBar().getTitle().toString());
        tap(grid.findViewById(IdRes.bt_ok));
        Records.await(() -> row(grid, "Apps") != null);
        // the app's box alone picks its apk ("apk", 3 B) without its data
        assertEquals("1/1 selected, 3 B", text(row(grid, "Apps"), IdRes.tv_data_number));

        // the photos' folders, the camera folder's files: one photo picked
        tap(row(grid, "Photos"));
        MediaSelectDataActivity folders = next(grid, MediaSelectDataActivity.class);
        Records.await(() -> row(folders, "Camera") != null);
        tap(row(folders, "Camera"));
        BackupMediaSelectDataActivity files = next(folders, BackupMediaSelectDataActivity.class);
        View gridView = files.findViewById(IdRes.grid_gv);
        // Two children in the grid view mean that both camera photos are shown before one is
        // picked.
        Records.await(() -> ((ViewGroup) gridView).getChildCount() == 2);
        tap(((ViewGroup) gridView).getChildAt(0).findViewById(IdRes.cb_layout));
        tap(files.findViewById(IdRes.bt_ok));
        // Each level finishes and delivers its result upward in order, first files to folders and
        // then folders to the grid.
        back(files, folders);
        tap(folders.findViewById(IdRes.bt_ok));
        back(folders, grid);
        // the photo's 25 B and the app's 3 B
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 28 B selected"));
        assertEquals("1/2 selected, 25 B, Files chosen in folders", text(row(grid, "Photos"), IdRes.tv_data_number));
    }

    @Test
    public void aFolderWithNoFilesShowsItsEmptyPage() throws Exception {
        MediaItem folder = new MediaItem();
        folder.setPath("/storage/emulated/0/DCIM/Empty");
        // The photo module, 503, gets a single folder whose path holds no files.
        MediaModuleManager.getInstance().setModuleList(503, new ArrayList<>(Collections.singletonList(folder)));
        ActivityController<BackupMediaSelectDataActivity> page = Robolectric.buildActivity(BackupMediaSelectDataActivity.class,
                new Intent().putExtra("key_action", 113).putExtra("key_module_type", 503)
                        .putExtra("key_dir_path", folder.getPath())).setup();
        BackupMediaSelectDataActivity files = page.get();
        // the page waits a moment (100 ms) before it shows that the folder is empty
        Records.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return files.findViewById(IdRes.nocontent_ll).isShown();
        });
        // The progress view must be hidden once the empty view shows.
        assertFalse(files.findViewById(IdRes.progress_ll).isShown());
        page.destroy();
        // Destroying the page must leave no message 1 pending on the leaf fragment's handler.
        assertFalse(files.leafFragment.handler.hasMessages(1));
    }

    @Test
    public void aMediaRecordsFolderOpensItsFiles() throws Exception {
        MediaSelectDataActivity folders = Robolectric.buildActivity(MediaSelectDataActivity.class, new Intent()
                .putExtra("key_action", 115).putExtra("key_module_type", 503)).setup().get();
        MediaItem folder = new MediaItem();
        folder.setPath("/storage/emulated/0/DCIM/Camera");
        // The items are set straight on the adapter, so no folder scan has to run before
        // launchDetail(0) opens the first item.
        folders.parentFragment.adapter.setItems(Collections.singletonList(folder));
        folders.parentFragment.launchDetail(0);
        Intent started = shadowOf(folders).getNextStartedActivity();
        assertEquals(new ComponentName(folders, BackupMediaSelectDataActivity.class), started.getComponent());
        assertEquals(folder.getPath(), started.getStringExtra("key_dir_path"));
    }
}
