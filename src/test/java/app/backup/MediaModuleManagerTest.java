/*
 * Checks that the media loader turns files written to external storage into one item per folder,
 * and that the module manager and the list store count, sum and group the checked files of those
 * items. The test writes three files into two folders, loads them as type 504, registers the
 * folders under that type, checks one folder and reads the counts, then unchecks it.
 * MediaModuleManager and ListStore are both reached through getInstance, so the test clears their
 * lists at the end to keep them out of other tests in the same process.
 */
package app.backup;

import android.content.Context;
import android.os.Environment;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.HwBackupBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.media.MediaFile;
import model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Media folders and their files are listed from the phone's media, and files are chosen per
 * folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class MediaModuleManagerTest {
    /**
     * Creates the parent folder when needed and fills the file with size zero bytes, so the sizes
     * summed later are exact: 300 + 200 gives the 500 expected for Music.
     */
    private static void write(File file, int size) throws Exception {
        assertTrue(file.getParentFile().isDirectory() || file.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void audioFoldersAreListedAndTheirFilesChosenPerFolder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers MediaProvider under the "media" authority so the media the loader lists comes
        // from a working provider in the test.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File storage = Environment.getExternalStorageDirectory();
        write(new File(storage, "Music/one.mp3"), 300);
        write(new File(storage, "Music/two.mp3"), 200);
        write(new File(storage, "Podcasts/three.mp3"), 100);

        // setOpType is called before loadInBackground, which runs on the test thread here and
        // returns the folder items directly.
        MediaDataLoader loader = new MediaDataLoader(context, 504, "audio", false);
        loader.setOpType(106);
        List<MediaItem> folders = loader.loadInBackground();
        assertEquals(2, folders.size());
        // The order of the two folders is not asserted, so Music is picked by name and Podcasts is
        // whichever item is left.
        MediaItem music = folders.get(0).getName().equals("Music") ? folders.get(0) : folders.get(1);
        MediaItem podcasts = music == folders.get(0) ? folders.get(1) : folders.get(0);
        assertEquals(2, music.getFiles().size());
        assertEquals(500L, music.getSize());

        MediaModuleManager manager = MediaModuleManager.getInstance();
        manager.setModuleList(504, folders);
        // The total covers every file of every registered folder, 2 + 1 = 3, before anything is
        // checked.
        assertEquals(3, manager.getTotalFileCount(504));
        // Checking the folder checks its files: countCheckedFilesOfType counts files (2),
        // getCheckedCount counts folders (1), sumCheckedSizeOfType adds file sizes (500).
        manager.setModuleChecked(music, true);
        assertEquals(2, manager.countCheckedFilesOfType(504));
        assertEquals(1, manager.getCheckedCount(504));
        assertEquals(500L, manager.sumCheckedSizeOfType(504));
        Map<String, List<String>> checked = manager.getCheckedFilesByDir(504);
        assertEquals(2, checked.get(music.getPath()).size());
        // A folder with no checked file still has a key, holding an empty list rather than none.
        assertEquals(0, checked.get(podcasts.getPath()).size());

        // The leaf screen keeps a folder's chosen and other files, and counts the chosen ones.
        ListStore store = ListStore.getInstance();
        store.setList(504, 1, music.getFiles());
        store.setList(504, 2, podcasts.getFiles());
        // Only the two checked Music files count; the Podcasts list adds zero.
        assertEquals(2, store.countByCode(504, 1) + store.countByCode(504, 2));

        // Unchecking the folder also unchecks each of its files, as the loop below confirms.
        manager.setModuleChecked(music, false);
        assertEquals(0, manager.countCheckedFilesOfType(504));
        for (MediaFile file : music.getFiles()) {
            assertEquals(false, file.isChecked());
        }
        manager.clearAllModuleLists();
        store.setList(504, 1, null);
        store.setList(504, 2, null);
    }
}
