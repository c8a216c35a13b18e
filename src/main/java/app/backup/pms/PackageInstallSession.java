/*
 * Streams one or more apk files into a single PackageInstaller session and commits it, so a split
 * app's apks are installed together. The constructors only collect paths; installMultiple does the
 * work. Its true means the commit was handed to the installer, not that the install succeeded. The
 * outcome comes later as an ACTION_INSTALL_RESULT broadcast, limited to this app's package, which
 * a receiver elsewhere has to handle.
 */
package app.backup.pms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.log.BackupLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Installs one apk, or the apks of a split app, through a package installer session; the
 * installer's result comes back as an ACTION_INSTALL_RESULT broadcast.
 */
public class PackageInstallSession {
    public static final String ACTION_INSTALL_RESULT = "com.hihonor.koBackup.action.INSTALL_RESULT";

    public static final String PERMISSION_INSTALL_RESULT = "com.hihonor.koBackup.permission.INSTALL_RESULT";

    private static final String TAG = "PackageInstallSession";

    private final Context context;

    private final PackageManager packageManager;

    private final List<String> apkPaths = new ArrayList<>();

    public PackageInstallSession(Context context, PackageManager packageManager, Uri sourceUri) {
        this.context = context;
        this.packageManager = packageManager;
        // A uri with no path adds nothing, which leaves the list empty, so installMultiple returns
        // false.
        if (sourceUri != null && sourceUri.getPath() != null) {
            apkPaths.add(sourceUri.getPath());
        }
    }

    public PackageInstallSession(Context context, PackageManager packageManager, List<String> apkPaths) {
        this.context = context;
        this.packageManager = packageManager;
        if (apkPaths != null) {
            this.apkPaths.addAll(apkPaths);
        }
    }

    public boolean install() {
        return installMultiple();
    }

    /**
     * Writes the apks into a new session and commits it; false when the session could not be
     * made or written.
     */
    public boolean installMultiple() {
        // With no apks there is nothing to commit, so no session is created.
        if (context == null || packageManager == null || apkPaths.isEmpty()) {
            return false;
        }
        PackageInstaller installer = packageManager.getPackageInstaller();
        PackageInstaller.SessionParams params =
            new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                int index = 0;
                for (String path : apkPaths) {
                    File apk = new File(path);
                    try (InputStream input = new FileInputStream(apk);
                        OutputStream output = session.openWrite("apk" + index++, 0, apk.length())) {
                        byte[] buffer = new byte[65536];
                        int read;
                        while ((read = input.read(buffer)) > 0) {
                            output.write(buffer, 0, read);
                        }
                        // fsync pushes the written bytes to disk before the stream closes and the
                        // session is committed.
                        session.fsync(output);
                    }
                }
                Intent result = new Intent(ACTION_INSTALL_RESULT).setPackage(context.getPackageName());
                // The session id serves as request code, so each session gets its own
                // PendingIntent; FLAG_MUTABLE lets the installer add its status extras to the
                // intent.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, sessionId, result,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                session.commit(pendingIntent.getIntentSender());
            }
            return true;
        } catch (IOException | RuntimeException e) {
            BackupLog.logError(TAG, "install session failed");
            return false;
        }
    }
}
