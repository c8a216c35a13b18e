package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The system's package installer as an app's install session reaches it: Robolectric's session
 * drops the apk written into it and, on commit, installs nothing and sends the result with no
 * status; this one keeps the apk, installs the package it holds on commit (the apk as its source, a
 * new data folder of its own) and sends the result with its status and legacy status, as Android
 * does.
 */
@Implements(PackageInstaller.Session.class)
public class PackageInstallerHost extends ShadowPackageInstaller.ShadowSession {
    /**
     * Every apk written into this session, in order; commit installs all of them.
     */
    private final List<File> apks = new ArrayList<>();

    @Implementation
    @Override
    protected OutputStream openWrite(String name, long offsetBytes, long lengthBytes) throws IOException {
        File apk = RuntimeEnvironment.getTempDirectory().create("session").resolve(name + ".apk").toFile();
        apks.add(apk);
        return new FileOutputStream(apk);
    }

    @Implementation
    @Override
    protected void commit(IntentSender statusReceiver) {
        Application app = RuntimeEnvironment.getApplication();
        Intent result = new Intent();
        for (File apk : apks) {
            // getPackageArchiveInfo gives null for a file that is not a readable apk; such a file
            // is skipped.
            PackageInfo info = app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
            if (info != null) {
                info.applicationInfo.sourceDir = apk.getPath();
                info.applicationInfo.publicSourceDir = apk.getPath();
                info.applicationInfo.dataDir =
                    RuntimeEnvironment.getTempDirectory().create(info.packageName + "-dataDir").toString();
                shadowOf(app.getPackageManager()).installPackage(info);
                // Overwritten by each apk installed, so the result names the last one.
                result.putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, info.packageName);
            }
        }
        // Success once any apk installed; none at all, including a session with nothing written,
        // gives STATUS_FAILURE_INVALID and INSTALL_FAILED_INVALID_APK.
        boolean installed = result.hasExtra(PackageInstaller.EXTRA_PACKAGE_NAME);
        result.putExtra(PackageInstaller.EXTRA_STATUS,
            installed ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE_INVALID);
        result.putExtra(PackageInstaller.EXTRA_LEGACY_STATUS,
            installed ? PackageManager.INSTALL_SUCCEEDED : PackageManager.INSTALL_FAILED_INVALID_APK);
        try {
            // Code 0, with no callback or handler.
            statusReceiver.sendIntent(app, 0, result, null, null);
        } catch (IntentSender.SendIntentException e) {
            // the session's owner is gone
        }
    }
}
