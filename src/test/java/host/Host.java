package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;

/**
 * The host's part of starting the app under Robolectric, as Android would: the Application named
 * in the manifest is created by Robolectric; this registers the app's bound service so that
 * bindService from the app reaches the real service.
 */
public final class Host {
    public static final String BACKUP_SERVICE = "com.hihonor.localBackup.service.logic.BackupLogicService";

    private Host() {
    }

    /** Creates the app's bound service and hands its binder to every bindService for it. */
    public static Service registerBackupService() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(BACKUP_SERVICE);
        Service service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(app, BACKUP_SERVICE);
        Intent intent = new Intent().setComponent(name);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent));
        return service;
    }

    /** Lists the phone's primary shared storage, as a device does, at Robolectric's external storage folder. */
    public static File addPrimaryStorage() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Environment.getExternalStorageDirectory();
        dir.mkdirs();
        Shadows.shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal storage", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return dir;
    }
}
