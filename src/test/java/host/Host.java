package host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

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
}
