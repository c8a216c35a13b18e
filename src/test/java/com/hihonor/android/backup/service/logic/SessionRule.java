package com.hihonor.android.backup.service.logic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.storage.StorageManager;

import app.context.BackupServiceContext;
import app.crypto.EncryptManager;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.media.MediaCacheHelper;
import app.media.MediaFile;
import app.media.MediaFileManager;
import app.util.StorageVolumeUtil;
import app.zennetia.BackupException;

import backup.crypto.AesHandler;
import backup.crypto.HexUtils;
import backup.crypto.Pbkdf2Util;
import backup.crypto.SecurityUtil;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import model.MediaItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Sets up the phone the backup service runs on (its storage, media provider and installed apps),
 * starts the backup session the way the service does when it is created, and records what a
 * request reports back.
 */
final class SessionRule {
    final Application app = RuntimeEnvironment.getApplication();

    final File storage = Environment.getExternalStorageDirectory();

    final File backupRoot;

    /**
     * The salt of the user's backup password, which also names the user's backup folder.
     */
    final String salt = SecurityUtil.generateSalt(16);

    /**
     * await iterates this list while callbacks add to it. A copy-on-write list keeps that
     * iteration from failing on concurrent adds.
     */
    final List<Message> messages = new CopyOnWriteArrayList<>();

    final Handler.Callback callback = message -> {
        // The message is copied because the original may be recycled after the callback returns.
        messages.add(Message.obtain(message));
        return true;
    };

    SessionRule() {
        StorageManager storageManager = app.getSystemService(StorageManager.class);
        // The service looks for a mounted primary volume at storage.
        shadowOf(storageManager).addStorageVolume(new StorageVolumeBuilder("primary", storage, "Internal",
            Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // Storage reports 1048576 blocks with 524288 free and 524288 available, so half of it is
        // free.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        // Registered under "media" so media queries reach this provider.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The salt also names the user's backup folder, so the suffix is set before any path is
        // built.
        FileHelper.setUserSuffix(salt);
        BackupLog.init(app);
        SdCardFileUtils.setContext(app);
        BackupServiceContext.initContext(app);
        BackupSettings.initSettings(app);
        FileHelper.initSdcardLocation(app);
        // The session starts last, after logging, context, settings and sdcard location are set
        // up.
        BackupSession.initSession(app);
        // Built from the storage path plus "/backupFiles1", and created so records can be written
        // under it.
        backupRoot = new File(StorageVolumeUtil.buildBackupPath(storage.getPath(), "/backupFiles1"));
        backupRoot.mkdirs();
    }

    File write(String path, String content) throws IOException {
        return write(new File(storage, path), content);
    }

    static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Installs an app with an apk and a data folder holding one file.
     */
    File installApp(String packageName, String dataFile, String content) throws Exception {
        return Records.installApp(packageName, dataFile, content);
    }

    /**
     * Picks every file of a media type the way the selection screen does, and returns the name of
     * the list it keeps for the service.
     */
    String selectMedia(int mediaType, String module) {
        List<String> lines = new ArrayList<>();
        for (MediaItem item : MediaFileManager.queryMediaWithSets(app, mediaType, module, storage.getPath())) {
            for (MediaFile file : item.getFiles()) {
                // Each line pairs a file's path with its backup path, joined by ";".
                lines.add(file.getFilePath() + ";" + file.getBackupPath());
            }
        }
        MediaCacheHelper.writeMediaFileSet(app, module + "_selected", lines.toArray(new String[0]));
        return module + "_selected";
    }

    /**
     * The key bundle the selection screen hands to a backup when the user has set this password:
     * a fresh data key, and that key wrapped with the password for the record.
     */
    Bundle backupKey(String password) throws BackupException {
        String dataKey = SecurityUtil.generateSalt(16);
        String iv = SecurityUtil.generateSalt(16);
        // The data key is wrapped with AES-GCM under a key derived from the password and salt,
        // using a fresh iv.
        String wrapped = AesHandler.encrypt(dataKey, "AES/GCM/NoPadding",
            HexUtils.hexToBytes(Pbkdf2Util.hashSecure(password, salt)), HexUtils.hexToBytes(iv));
        Bundle key = new Bundle();
        key.putString("key_word", dataKey);
        key.putString("key_perbackupkey", wrapped);
        // The salt and iv travel as one string. restoreKey passes that string unchanged to
        // checkPerBackupKey and the media password builders.
        key.putString("key_perbackupkey_salt", salt + iv);
        return key;
    }

    /**
     * The key bundle the restore screen hands to a restore once the password typed unwraps the
     * record's key, or null when it does not.
     */
    Bundle restoreKey(String password, Bundle encryptInfo) {
        String wrapped = encryptInfo.getString("key_perbackupkey");
        String keySalt = encryptInfo.getString("key_perbackupkey_salt");
        String dataKey = EncryptManager.checkPerBackupKey(password, keySalt, wrapped);
        // A null result means the password does not unwrap the record's key.
        if (dataKey == null) {
            return null;
        }
        Bundle key = new Bundle();
        key.putString("key_word", dataKey);
        key.putString("key_word_for_media", EncryptManager.buildEncryptPassword(password, keySalt));
        key.putString("key_word_for_media_more", EncryptManager.buildEncryptPasswordAlt(password, keySalt));
        return key;
    }

    /**
     * The encryption info of a record, as the list of records gives it.
     */
    Bundle encryptInfo(String record) throws InterruptedException {
        String path = new File(backupRoot, record).getPath();
        BackupSession.getBackupFileSummary(app, new String[] {path}, new Bundle(), callback);
        return await(m -> m.what == 1073).getData().getBundle(path).getBundle("BackupFileEncryptInfo");
    }

    /**
     * Where the media files of a record are kept.
     */
    File mediaRecord(String record) {
        // A sibling of backupRoot: media/<record> in backupRoot's parent folder.
        return new File(backupRoot.getParentFile(), "media/" + record);
    }

    /**
     * Backs the modules up into a new record as the backup service does, and waits for its end.
     */
    Message backup(String record, Bundle extras, String... modules) throws InterruptedException {
        // Cleared so an earlier end message cannot satisfy the await.
        messages.clear();
        if (!BackupSession.executeBackup(params(record, modules, extras))) {
            throw new AssertionError("the backup did not start");
        }
        // 4 marks the end of a backup.
        return await(m -> m.what == 4);
    }

    /**
     * The extras the selection screen hands to a backup of the photos under storage.
     */
    Bundle photoBackupExtras(String password) throws BackupException {
        Bundle extras = new Bundle();
        extras.putInt("ActionFlag", 0);
        extras.putString("key_pic_file_name", selectMedia(503, "photo"));
        extras.putBundle("key_encrypt", backupKey(password));
        return extras;
    }

    BackupSession.BackupSessionParams params(String name, String[] modules, Bundle extras) {
        BackupSession.BackupSessionParams params =
            new BackupSession.BackupSessionParams(app, backupRoot.getPath(), name, modules, callback);
        params.setExtras(extras);
        return params;
    }

    /**
     * Waits, letting the main looper run, for a message the test looks for.
     */
    Message await(Predicate<Message> wanted) throws InterruptedException {
        // Waits at most 60 seconds before failing.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (System.nanoTime() < end) {
            for (Message message : messages) {
                if (wanted.test(message)) {
                    return message;
                }
            }
            // Running the main looper lets posted work finish, and the sleep gives other threads
            // time to report.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        throw new AssertionError("no such message among " + messages.size());
    }
}
