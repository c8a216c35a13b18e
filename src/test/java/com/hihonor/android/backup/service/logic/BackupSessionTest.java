/*
 * Runs each backup service job through BackupSession's static entry points and checks the files
 * and messages it produces. Every test builds a SessionRule, writes media or installs an app, and
 * backs up into the fixed record name RECORD. The rule collects the callback's messages, and await
 * waits for a message that matches a predicate on its what code. Later steps clear rule.messages
 * first, so that await sees only the new job's replies. Restores use restoreExtras and
 * listBackedUp to rebuild the extras the restore screen would send, with a key derived from the
 * password and the record's encrypt info.
 */
package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;

import app.crypto.EncryptManager;
import app.media.MediaCacheHelper;

import backup.crypto.SecurityUtil;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The backup service's jobs, each started at BackupSession as the service starts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupServiceBaseApplication.class)
public class BackupSessionTest {
    /**
     * Every test backs up into this one record name, so paths under backupRoot and under the media
     * record can be rebuilt from it.
     */
    private static final String RECORD = "2024-01-01_12-00-00-000";

    @Test
    public void backsUpSelectedMediaAndAppsIntoANewRecord() throws Exception {
        SessionRule rule = new SessionRule();
        rule.write("DCIM/Camera/a.jpg", "photo");
        rule.write("Music/b.mp3", "song");
        rule.write("Movies/c.mp4", "film");
        rule.write("Documents/d.pdf", "text");
        rule.installApp("com.example.notes", "files/note.txt", "hello");
        Bundle extras = new Bundle();
        // ActionFlag 0 marks these extras as a backup, while the restore extras below use 1.
        extras.putInt("ActionFlag", 0);
        // Each media type pairs a module number with a module name, 503 photo through 506 doc, and
        // the string selectMedia returns goes under that type's file-name key.
        extras.putString("key_pic_file_name", rule.selectMedia(503, "photo"));
        extras.putString("key_audio_file_name", rule.selectMedia(504, "audio"));
        extras.putString("key_video_file_name", rule.selectMedia(505, "video"));
        extras.putString("key_doc_file_name", rule.selectMedia(506, "doc"));
        Bundle apps = new Bundle();
        apps.putInt("com.example.notes", 3);
        extras.putBundle("app", apps);
        extras.putBundle("key_encrypt", rule.backupKey("secret"));

        // Five modules are passed to the backup, four media types and the app, so a successSum of
        // 5 means each of them succeeded.
        Message done = rule.backup(RECORD, extras, "photo", "audio", "video", "doc", "com.example.notes");

        assertEquals(5, done.getData().getInt("successSum"));
        File record = new File(rule.backupRoot, RECORD);
        assertTrue(new File(record, "info.xml").isFile());
        assertTrue(new File(record, "com.example.notes.apk").isFile());
        // The app's data goes into a tar beside its apk, and a non-zero length rules out an empty
        // file.
        assertTrue(new File(record, "com.example.notes.tar").length() > 0);
        File media = rule.mediaRecord(RECORD);
        // Media copies keep their path under the storage root inside a per-type folder; for
        // example, Music/b.mp3 lands at audios/Music/b.mp3.
        for (String copy : new String[] {"photo/DCIM/Camera/a.jpg", "audios/Music/b.mp3", "movies/Movies/c.mp4",
            "doc/Documents/d.pdf"}) {
            assertTrue(copy, new File(media, copy).isFile());
        }
    }

    @Test
    public void listsRecordsWithTheirModules() throws Exception {
        SessionRule rule = new SessionRule();
        rule.write("DCIM/Camera/a.jpg", "photo");
        rule.write("DCIM/Camera/b.jpg", "photo2");
        rule.backup(RECORD, rule.photoBackupExtras("secret"), "photo");
        // Clearing drops the backup's own messages, so the awaits below cannot match a reply from
        // the earlier job.
        rule.messages.clear();

        BackupSession.getBackupFileList(rule.app, new String[] {rule.backupRoot.getPath()}, new Bundle(),
            rule.callback);
        // The list reply, what 1071, carries full record paths, and these are passed straight back
        // as the summary request.
        List<String> records = rule.await(m -> m.what == 1071).getData().getStringArrayList("AllBackupFileList");
        BackupSession.getBackupFileSummary(rule.app, records.toArray(new String[0]), new Bundle(), rule.callback);
        // The summary reply, what 1073, holds one bundle per requested path, keyed by that path.
        Bundle summary = rule.await(m -> m.what == 1073).getData().getBundle(records.get(0));

        assertEquals(1, records.size());
        assertEquals(new File(rule.backupRoot, RECORD).getPath(), records.get(0));
        // Two photos were written, and the photo module reports its count as the string "2".
        assertEquals("2", summary.getBundle("BackupFileModuleInfo").getString("photo"));
        assertTrue(summary.getBundle("BackupFileEncryptInfo").getBoolean("key_is_encrypt"));
        assertEquals(RECORD, summary.getBundle("BackupFileHeaderInfo").getString("backFileName"));
    }

    @Test
    public void restoresARecordsModules() throws Exception {
        SessionRule rule = new SessionRule();
        File photo = rule.write("DCIM/Camera/a.jpg", "photo");
        File song = rule.write("Music/b.mp3", "song");
        Bundle extras = rule.photoBackupExtras("secret");
        extras.putString("key_audio_file_name", rule.selectMedia(504, "audio"));
        rule.backup(RECORD, extras, "photo", "audio");
        // Deleting the originals means that the contents checked after the restore can only have
        // come from the record.
        assertTrue(photo.delete() && song.delete());

        rule.messages.clear();
        // restoreKey opens the record's key from the password and the encrypt info stored with
        // RECORD.
        Bundle restore = restoreExtras(rule, rule.restoreKey("secret", rule.encryptInfo(RECORD)));
        // A true result does not mean that the modules came back, as the wrong-password test
        // shows, so the test waits for message 5 before reading the files.
        assertTrue(BackupSession.executeRestore(rule.params(RECORD, new String[] {"photo", "audio"}, restore)));
        rule.await(m -> m.what == 5);

        assertEquals("photo", new String(Files.readAllBytes(photo.toPath()), "UTF-8"));
        assertEquals("song", new String(Files.readAllBytes(song.toPath()), "UTF-8"));
    }

    @Test
    public void restoresAModuleStoreBackedUpWithAPassword() throws Exception {
        SessionRule rule = new SessionRule();
        WifiManager wifi = rule.app.getSystemService(WifiManager.class);
        WifiConfiguration cafe = new WifiConfiguration();
        cafe.SSID = "\"Cafe\"";
        int id = wifi.addNetwork(cafe);
        Bundle extras = new Bundle();
        extras.putInt("ActionFlag", 0);
        extras.putBundle("key_encrypt", rule.backupKey("secret"));
        rule.backup(RECORD, extras, "wifiConfig");
        // The network is removed after the backup, so the network found at index 0 after the
        // restore can only be the restored copy.
        wifi.removeNetwork(id);

        // the encrypted store is signed once it is closed, so the restore can check and open it
        rule.messages.clear();
        Bundle restore = new Bundle();
        restore.putInt("ActionFlag", 1);
        restore.putBundle("key_encrypt", rule.restoreKey("secret", rule.encryptInfo(RECORD)));
        assertTrue(BackupSession.executeRestore(rule.params(RECORD, new String[] {"wifiConfig"}, restore)));
        rule.await(m -> m.what == 5);
        WifiConfiguration restored = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"Cafe\"", restored.SSID);
        // an open network, with no key
        assertTrue(restored.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
    }

    @Test
    public void refusesAWrongPassword() throws Exception {
        SessionRule rule = new SessionRule();
        File photo = rule.write("DCIM/Camera/a.jpg", "photo");
        rule.backup(RECORD, rule.photoBackupExtras("secret"), "photo");
        assertTrue(photo.delete());
        // The record's encrypt info carries the salt that both the restore screen and the service
        // derive keys from.
        Bundle encryptInfo = rule.encryptInfo(RECORD);

        // the restore screen cannot open the record's key with a wrong password
        assertNull(rule.restoreKey("wrong", encryptInfo));
        // nor can the service restore with a key that is not the record's
        String keySalt = encryptInfo.getString("key_perbackupkey_salt");
        Bundle wrongKey = new Bundle();
        // key_word gets a fresh salt from generateSalt(16) instead of the record's key. Both media
        // passwords are built from "wrong" with the record's salt, the same two derivations a
        // right password would go through.
        wrongKey.putString("key_word", SecurityUtil.generateSalt(16));
        wrongKey.putString("key_word_for_media", EncryptManager.buildEncryptPassword("wrong", keySalt));
        wrongKey.putString("key_word_for_media_more", EncryptManager.buildEncryptPasswordAlt("wrong", keySalt));
        rule.messages.clear();
        // The job still starts and still ends with message 5, so only the missing photo shows that
        // the wrong key was refused.
        assertTrue(BackupSession.executeRestore(rule.params(RECORD, new String[] {"photo"},
            restoreExtras(rule, wrongKey))));
        rule.await(m -> m.what == 5);

        assertFalse(photo.exists());
    }

    @Test
    public void deletesARecord() throws Exception {
        SessionRule rule = new SessionRule();
        rule.write("DCIM/Camera/a.jpg", "photo");
        rule.backup(RECORD, rule.photoBackupExtras("secret"), "photo");
        File record = new File(rule.backupRoot, RECORD);
        assertTrue(record.isDirectory());
        rule.messages.clear();

        BackupSession.deleteBackupFiles(new String[] {rule.backupRoot.getPath()}, new String[] {RECORD}, rule.callback);
        // Deletion answers with both 18 and 16, so the test waits for 18 and then requires that a
        // 16 was received as well.
        rule.await(m -> m.what == 18);

        assertNotNull(rule.await(m -> m.what == 16));
        assertFalse(record.exists());
    }

    @Test
    public void abortsARunningBackup() throws Exception {
        SessionRule rule = new SessionRule();
        rule.write("DCIM/Camera/a.jpg", "photo");
        rule.write("Music/b.mp3", "song");
        Bundle extras = rule.photoBackupExtras("secret");
        extras.putString("key_audio_file_name", rule.selectMedia(504, "audio"));
        List<Message> heard = new ArrayList<>();
        // the user stops the backup as soon as its first module starts
        android.os.Handler.Callback stopAtStart = message -> {
            // Each message is copied with Message.obtain, because the original may be recycled
            // once the callback returns.
            heard.add(Message.obtain(message));
            if (message.what == 28) {
                // Aborting from inside the callback requests the stop while the first module is in
                // progress.
                BackupSession.abortTask(rule.callback);
            }
            return true;
        };
        BackupSession.BackupSessionParams params = rule.params(RECORD, new String[] {"photo", "audio"}, extras);
        params.callback = stopAtStart;

        assertTrue(BackupSession.executeBackup(params));
        rule.await(m -> m.what == 24);

        assertFalse(BackupSession.isRunning());
        assertFalse(new File(rule.backupRoot, RECORD).exists());
        // Hearing 28 exactly once shows that the second module never started, and the missing
        // folder shows that the partial record was removed.
        assertEquals(1, heard.stream().filter(m -> m.what == 28).count());
    }

    @Test
    public void aCarrierBackupWhoseFilesCannotBeWrittenEndsInAnErrorAndNotInDone() throws Exception {
        SessionRule rule = new SessionRule();
        // moving the backup's files into place fails, as on a storage that went away
        ControlBranchCmcc branch = new ControlBranchCmcc() {
            @Override
            public void makeBackupFiles(BackupSession.BackupSessionParams params, File file, int successSum)
                throws IOException {
                throw new IOException("I/O error");
            }
        };

        branch.runBackup(rule.params(RECORD, new String[0], new Bundle()));

        // The run must report message 11 alone, and any extra or reordered message fails the list
        // comparison.
        assertEquals(Collections.singletonList(11), rule.messages.stream().map(m -> m.what).collect(Collectors.toList()));
    }

    /**
     * The extras the restore screen hands to a restore of the photos and songs of the record.
     */
    private static Bundle restoreExtras(SessionRule rule, Bundle key) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("ActionFlag", 1);
        extras.putInt("key_media_restore_location", 2);
        // The photo files sit in the record's "photo" folder but the audio files sit in "audios",
        // so the folder names and module names differ.
        extras.putString("key_pic_file_name", listBackedUp(rule, "photo", "photo"));
        extras.putString("key_audio_file_name", listBackedUp(rule, "audios", "audio"));
        extras.putBundle("key_encrypt", key);
        return extras;
    }

    /**
     * Picks every file of a record's media folder, as the restore screen lists them.
     */
    private static String listBackedUp(SessionRule rule, String folder, String module) throws Exception {
        File dir = new File(rule.mediaRecord(RECORD), folder);
        String[] files = new String[0];
        // A module with no folder in the record gives an empty file set instead of a walk error.
        if (dir.isDirectory()) {
            // try-with-resources closes the walk's directory handles once the stream is done.
            try (Stream<java.nio.file.Path> walk = Files.walk(dir.toPath())) {
                files = walk.filter(Files::isRegularFile).map(Object::toString).collect(Collectors.toList())
                    .toArray(new String[0]);
            }
        }
        // The file set is saved under the module name plus "_restore", and that same name is what
        // the extras carry; for the photos it is "photo_restore".
        MediaCacheHelper.writeMediaFileSet(rule.app, module + "_restore", files);
        return module + "_restore";
    }
}
