/*
 * Starts BackupForegroundService the way the app does and checks its notification and its handling
 * of stop requests. After startBackupService, isStopRequested reports true and a service intent is
 * queued; the test builds the service from that intent and runs its start command, after which a
 * notification is posted and the flag reads false. The second test makes two stop requests before
 * the service has started: neither stops it then, and the stop arrives only after the start
 * command, through sStopThread.
 */
package com.hihonor.android.common.foregroundservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The keep-alive notification of a backup that runs while the app is in the background. */
@RunWith(RobolectricTestRunner.class)
public class BackupForegroundServiceTest {
    @Test
    public void postsItsNotificationWhileAJobRuns() {
        Application app = RuntimeEnvironment.getApplication();
        BackupForegroundService.startBackupService(app);
        // a stop that came now would wait until the service is in the foreground
        assertTrue(BackupForegroundService.isStopRequested());
        // Robolectric records startService calls instead of running them, so the service is built
        // by hand from the queued intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackupForegroundService.class.getName(), started.getComponent().getClassName());

        BackupForegroundService service =
                Robolectric.buildService(BackupForegroundService.class, started).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Backup is running", notification.extras.getString(Notification.EXTRA_TITLE));
        assertFalse(BackupForegroundService.isStopRequested());
    }

    @Test
    public void aSecondStopWhileTheStartIsPendingStillWaitsForTheForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackupForegroundService.startBackupService(app);
        Intent started = shadowOf(app).getNextStartedService();
        // The activity manager is made to list this service as running, so any check of running
        // services during requestStop finds it.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BackupForegroundService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));

        BackupForegroundService.requestStop(app);
        BackupForegroundService.requestStop(app);
        // neither request may stop the service before it has called startForeground
        assertNull(shadowOf(app).getNextStoppedService());

        Robolectric.buildService(BackupForegroundService.class, started).create().startCommand(0, 1);
        // When sStopThread is set, join waits up to five seconds for it; after that the service
        // must appear as stopped.
        Thread waiter = BackupForegroundService.sStopThread;
        if (waiter != null) {
            waiter.join(5000L);
        }
        assertEquals(BackupForegroundService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
