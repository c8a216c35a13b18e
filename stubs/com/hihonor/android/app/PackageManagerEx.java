package com.hihonor.android.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.IBackupSessionCallback;
import android.os.RemoteException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the vendor package manager's backup session service (a host system service that
 * copies app data as the system user). It carries out the session's text commands on this
 * machine's files:
 * <ul>
 * <li>"backup dir SRC DEST" copies the folder SRC to DEST/name-of-SRC;</li>
 * <li>"backup file SRC DEST" copies the file SRC into DEST;</li>
 * <li>"backup tar SRC DEST" writes the folder SRC as DEST/name-of-SRC.tar;</li>
 * <li>"restore dir SRC DEST" copies SRC/name-of-DEST (or SRC itself) into DEST;</li>
 * <li>"restore tar TAR DEST" unpacks TAR into DEST;</li>
 * <li>"restore file SRC DEST" copies SRC (a file, or a folder's files) into DEST;</li>
 * <li>"getVersionCode" (without a session) answers the service's version.</li>
 * </ul>
 * Each task runs on the service's own thread and reports begin, then success or failure, to the
 * session's callback. A path under /data/user/N/PKG or /data/data/PKG of an installed app is in
 * the package's data folder as the package manager reports it (never this machine's /data); the
 * caller's own folder is where it writes its own files, and /data/media/N, where this machine lacks
 * it, is the shared storage. The Wi-Fi service's store is the host's: the host's Wi-Fi service
 * (host.WifiConfigStoreHost) writes it as it is read. The system's shortcut store is not on this
 * machine, so its commands fail.
 */
public class PackageManagerEx {
    private static final int VERSION_CODE = 3;

    private static final int STATUS_FAIL = -1;

    private static final int STATUS_SUCCESS = 0;

    private static final int STATUS_BEGIN = 1;

    private static final Pattern APP_DATA = Pattern.compile("^/data/(?:user(?:_de)?/\\d+|data)/([^/]+)(/.*)?$");

    private static final String WIFI_STORE = "/data/misc/wifi/WifiConfigStore.xml";

    private static final Pattern MEDIA_DATA = Pattern.compile("^/data/media/\\d+(/.*)?$");

    private static final Map<Integer, IBackupSessionCallback> SESSIONS = new ConcurrentHashMap<>();

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PackageManagerEx-backup");
        thread.setDaemon(true);
        return thread;
    });

    public static int startBackupSession(IBackupSessionCallback callback) {
        if (callback == null) {
            return -1;
        }
        int sessionId = NEXT_ID.getAndIncrement();
        SESSIONS.put(sessionId, callback);
        return sessionId;
    }

    public static int executeBackupTask(int sessionId, String command) {
        if (sessionId == -1) {
            return "getVersionCode".equals(command) ? VERSION_CODE : -1;
        }
        IBackupSessionCallback callback = SESSIONS.get(sessionId);
        if (callback == null || command == null) {
            return -1;
        }
        String[] parts = command.trim().split(" ");
        if (parts.length != 4 || !("backup".equals(parts[0]) || "restore".equals(parts[0]))) {
            // the system's own stores (shortcuts) are not on this machine
            return -1;
        }
        int taskId = NEXT_ID.getAndIncrement();
        WORKER.execute(() -> {
            report(callback, sessionId, taskId, STATUS_BEGIN);
            boolean done;
            try {
                done = run(parts[0], parts[1], parts[2], parts[3]);
            } catch (IOException | RuntimeException e) {
                done = false;
            }
            report(callback, sessionId, taskId, done ? STATUS_SUCCESS : STATUS_FAIL);
        });
        return taskId;
    }

    public static int finishBackupSession(int sessionId) {
        return SESSIONS.remove(sessionId) != null ? 0 : -1;
    }

    private static void report(IBackupSessionCallback callback, int sessionId, int taskId, int status) {
        try {
            callback.onTaskStatusChanged(sessionId, taskId, status, "");
        } catch (RemoteException e) {
            // the caller is gone; nothing to tell
        }
    }

    private static boolean run(String action, String kind, String srcPath, String destPath) throws IOException {
        File src = hostFile(srcPath);
        File dest = hostFile(destPath);
        if (WIFI_STORE.equals(srcPath) && "backup".equals(action) && "file".equals(kind)) {
            return copyWifiStore(new File(dest, src.getName()));
        }
        if (!src.exists()) {
            return false;
        }
        // copies are named after the device paths, not after where they lie on this machine
        String srcName = new File(srcPath).getName();
        String destName = new File(destPath).getName();
        boolean backup = "backup".equals(action);
        switch (kind) {
            case "dir":
                if (backup) {
                    return copyTree(src, new File(dest, srcName));
                }
                File inner = new File(src, destName);
                return copyContents(inner.isDirectory() ? inner : src, dest);
            case "file":
                if (src.isDirectory()) {
                    return copyContents(src, dest);
                }
                return copyTree(src, new File(dest, srcName));
            case "tar":
                return backup ? writeTar(src, srcName, new File(dest, srcName + ".tar")) : readTar(src, dest, destName);
            default:
                return false;
        }
    }

    /**
     * Where a device path lies on this machine.
     */
    private static File hostFile(String path) {
        Matcher app = APP_DATA.matcher(path);
        if (app.matches()) {
            String dataDir = dataDirOf(app.group(1));
            if (dataDir != null) {
                return new File(dataDir + (app.group(2) == null ? "" : app.group(2)));
            }
        }
        File file = new File(path);
        if (file.exists()) {
            return file;
        }
        Matcher media = MEDIA_DATA.matcher(path);
        if (media.matches()) {
            String rest = media.group(1) == null ? "" : media.group(1);
            return new File(Environment.getExternalStorageDirectory().getPath() + rest);
        }
        return file;
    }

    /**
     * An installed app's data folder as the package manager gives it; null for the caller itself,
     * whose own files lie where it writes them.
     */
    private static String dataDirOf(String packageName) {
        Context context = currentApplication();
        if (context == null || packageName.equals(context.getPackageName())) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /**
     * Has the host's Wi-Fi service write its store into the copy; without that host there is none.
     */
    private static boolean copyWifiStore(File copy) throws IOException {
        File parent = copy.getParentFile();
        if (!parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(copy)) {
            Class.forName("host.WifiConfigStoreHost").getMethod("write", OutputStream.class).invoke(null, out);
            return true;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private static boolean copyTree(File src, File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.isDirectory() && !dest.mkdirs()) {
                return false;
            }
            return copyContents(src, dest);
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return true;
    }

    private static boolean copyContents(File srcDir, File destDir) throws IOException {
        if (!destDir.isDirectory() && !destDir.mkdirs()) {
            return false;
        }
        File[] children = srcDir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (!copyTree(child, new File(destDir, child.getName()))) {
                return false;
            }
        }
        return true;
    }

    private static boolean writeTar(File src, String name, File tarFile) throws IOException {
        File parent = tarFile.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try (TarArchiveOutputStream out = new TarArchiveOutputStream(new FileOutputStream(tarFile))) {
            out.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
            addToTar(out, src, name);
        }
        return true;
    }

    private static void addToTar(TarArchiveOutputStream out, File file, String name) throws IOException {
        out.putArchiveEntry(new TarArchiveEntry(file, name));
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                copy(in, out);
            }
        }
        out.closeArchiveEntry();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                addToTar(out, child, name + "/" + child.getName());
            }
        }
    }

    /**
     * Entries under a folder named like DEST (on the device) are unpacked into DEST itself.
     */
    private static boolean readTar(File tarFile, File dest, String destName) throws IOException {
        String prefix = destName + "/";
        String destRoot = dest.getCanonicalPath() + File.separator;
        try (TarArchiveInputStream in = new TarArchiveInputStream(new FileInputStream(tarFile))) {
            TarArchiveEntry entry;
            while ((entry = in.getNextTarEntry()) != null) {
                String name = entry.getName();
                if (name.startsWith(prefix) || name.equals(destName)) {
                    name = name.length() > prefix.length() ? name.substring(prefix.length()) : "";
                }
                File target = new File(dest, name);
                if (!(target.getCanonicalPath() + File.separator).startsWith(destRoot)) {
                    return false;
                }
                if (entry.isDirectory()) {
                    if (!target.isDirectory() && !target.mkdirs()) {
                        return false;
                    }
                    continue;
                }
                File parent = target.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    return false;
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out);
                }
            }
        }
        return true;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
