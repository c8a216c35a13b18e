/*
 * Checks that the three backup target operations find backup record folders on their own medium
 * and that service replies about those records reach the local operator's list. The phone folder
 * is made the primary volume through the StorageManager shadow and the nas folder becomes the
 * custom path, each holding the same records folder. Each operator then collects paths into its
 * own list: local finds the phone folder, the storage share finds the custom path, and USB finds
 * none. Two replies passed through DefaultFileOperation then give the local operator one record.
 */
package app.backup.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.StorageVolumeBuilder;

import app.log.StorageVolumeUtils;
import backup.callback.RemoteClient;
import backupfile.BackupFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The backup target operations find the backup folders of their medium, and the records the
 * service reports for them are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class FileOperationTest {
    @Test
    public void foldersOfThePhoneAndOfANasMountAreFoundAndTheirRecordsListed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File phone = new File(context.getFilesDir(), "phone");
        File nas = new File(context.getFilesDir(), "nas");
        File phoneRecords = new File(phone, "Honor/Backup/backupFiles");
        File nasRecords = new File(nas, "Honor/Backup/backupFiles");
        // The record is a subfolder only under the phone records folder; the nas records folder
        // stays empty.
        File record = new File(phoneRecords, "2024-01-02_03-04-05");
        // mkdirs on the record also makes phoneRecords; the && means nasRecords is made only if
        // that succeeded.
        assertTrue(record.mkdirs() && nasRecords.mkdirs());
        StorageManager storage = context.getSystemService(StorageManager.class);
        // A mounted primary volume rooted at the phone folder, which is where the local operator
        // finds its records folder.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("primary", phone, "Phone",
                UserHandle.getUserHandleForUid(0), "mounted").setIsPrimary(true).build());
        StorageVolumeUtils.setCustomPath(nas.getPath());

        LocalFileOperator local = new LocalFileOperator(context);
        local.collectBackupPaths(false);
        StorageFileOperation share = new StorageFileOperation(context);
        share.collectBackupPaths(false);
        UsbFileOperation usb = new UsbFileOperation(context);
        usb.collectBackupPaths(false);

        assertTrue(local.getTempBackupFilePaths().contains(phoneRecords.getPath()));
        assertTrue(share.getTempBackupFilePaths().contains(nasRecords.getPath()));
        // No USB volume is registered, so the USB list stays empty.
        assertTrue(usb.getTempBackupFilePaths().isEmpty());

        // The service answers with the records under those folders, then with their summaries.
        DefaultFileOperation replies = new DefaultFileOperation();
        // Replies handled by DefaultFileOperation are passed to the local operator as listener.
        replies.setListener(local);
        Bundle list = new Bundle();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(record.getPath());
        list.putStringArrayList("AllBackupFileList", paths);
        // The reply with code 1071 carries the record paths under "AllBackupFileList"; the other
        // arguments are zero or null.
        replies.execute(new RemoteClient.IntTriple(1071, 0, 0), null, list, null);
        Bundle modules = new Bundle();
        modules.putString("calllog", "12");
        Bundle summary = new Bundle();
        summary.putBundle("BackupFileModuleInfo", modules);
        Bundle summaries = new Bundle();
        // Each summary is keyed by its record path and holds the record's module info, here
        // "calllog" with "12"; the list size is given as 1.
        summaries.putBundle(record.getPath(), summary);
        summaries.putInt("backup_files_summary_list_size", 1);
        replies.execute(new RemoteClient.IntTriple(1076, 0, 0), null, summaries, null);
        // Idling the main looper runs anything the replies posted to it before the records are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        List<BackupFileInfo> records = local.getPrimaryFileInfos();
        assertEquals(1, records.size());
        // The record's name is compared with the canonical path, the form in which it is stored.
        assertEquals(record.getCanonicalPath(), records.get(0).getName());
    }
}
