package com.hihonor.localBackup.service.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;
import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.backupRemoteService.IRemoteServiceCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.Host;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The backup service's binder, as its clients call it. */
@RunWith(RobolectricTestRunner.class)
public class BackupLogicServiceTest {
    private final BlockingQueue<Integer> answers = new LinkedBlockingQueue<>();

    /**
     * Records only each callback's message number, for the test to wait on.
     */
    private final IRemoteServiceCallback callback = new IRemoteServiceCallback.RemoteServiceCallbackStub() {
        @Override
        public void callback(int what, int arg1, int arg2, String logicName, Bundle data,
                IRemoteClientCallback client) {
            answers.add(what);
        }
    };

    /**
     * onBind is called directly and its binder wrapped in-process, with no bind through the
     * system.
     */
    private static IRemoteService bind() {
        BackupLogicService service = Robolectric.buildService(BackupLogicService.class).create().get();
        Intent intent = new Intent().setComponent(new ComponentName(service, BackupLogicService.class));
        return IRemoteService.RemoteServiceStub.asInterface(service.onBind(intent));
    }

    @Test
    public void answersTheClientThroughBackupSession() throws Exception {
        Host.startAppProcess();
        File storage = Host.addPrimaryStorage();
        IRemoteService remote = bind();
        // 0 is a successful registration.
        assertEquals(0, remote.registerCallback(1, 1, callback));
        // the storage locations: this phone's own storage first
        assertEquals(storage.getPath(), remote.getLocation(1)[0]);
        // 0 accepts the request. The answer arrives later on the callback, which is polled for up
        // to 10 seconds.
        assertEquals(0, remote.getBackupModuleInfo(1, new String[] {"photo"}, new Bundle()));
        // the module info comes back on the client's callback as message 1061
        Integer what = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull(what);
        assertEquals(1061, (int) what);
        // a call without modules is refused at once
        assertEquals(-1, remote.getBackupModuleInfo(1, new String[0], new Bundle()));
    }

    @Test
    public void tellsAClientOfAnotherAppThatTheServiceIsOccupied() throws Exception {
        Host.startAppProcess();
        IRemoteService remote = bind();
        // Client 1 registers first, so the service is in use when client 1001 arrives.
        assertEquals(0, remote.registerCallback(1, 1, callback));
        // client ids from 1000 up belong to other apps, such as the PC suite
        assertEquals(-2, remote.registerCallback(1001, 1, callback));
        assertEquals(-2, remote.getBackupModuleInfo(1001, new String[] {"contact"}, new Bundle()));
        // once the first client leaves, the other app may use it
        assertEquals(0, remote.unregisterCallback(1, callback));
        assertEquals(0, remote.registerCallback(1001, 1, callback));
    }
}
