package host;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The system's package manager as the app's hidden calls reach it: Robolectric's records a
 * clear-data call and answers nothing; this one clears the app's data folder (the package's
 * dataDir, which it keeps) as Android does, then tells the observer.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class PackageManagerHost extends ShadowApplicationPackageManager {
    @Implementation
    @Override
    protected void clearApplicationUserData(String packageName, IPackageDataObserver observer) {
        // Called first, so Robolectric still records the call.
        super.clearApplicationUserData(packageName, observer);
        boolean cleared;
        try {
            Path dataDir = new File(RuntimeEnvironment.getApplication().getPackageManager()
                    .getApplicationInfo(packageName, 0).dataDir).toPath();
            try (Stream<Path> files = Files.walk(dataDir)) {
                // Reverse order puts each file before its folder, e.g. d/a/b before d/a, so a
                // folder is empty when it is deleted.
                for (Path file : (Iterable<Path>) files.sorted(Comparator.reverseOrder())::iterator) {
                    // The data folder itself is kept; only its contents go.
                    if (!file.equals(dataDir)) {
                        Files.delete(file);
                    }
                }
            }
            cleared = true;
        } catch (PackageManager.NameNotFoundException | IOException e) {
            // An unknown package or a failed delete reports false; files deleted before the
            // failure stay deleted.
            cleared = false;
        }
        // The observer may be null; then nobody is told.
        if (observer != null) {
            try {
                observer.onRemoveCompleted(packageName, cleared);
            } catch (RemoteException e) {
                // the caller is gone
            }
        }
    }
}
