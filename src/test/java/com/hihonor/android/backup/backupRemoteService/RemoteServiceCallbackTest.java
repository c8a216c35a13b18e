package com.hihonor.android.backup.backupRemoteService;

import android.os.Bundle;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

/** A callback sent through the binder reaches the client with its values in their places. */
@RunWith(RobolectricTestRunner.class)
public class RemoteServiceCallbackTest {
    @Test
    public void callbackCrossesTheBinderWithItsArgumentsAndClientCallback() throws RemoteException {
        final Object[] received = new Object[6];
        IRemoteServiceCallback.RemoteServiceCallbackStub client = new IRemoteServiceCallback.RemoteServiceCallbackStub() {
            @Override
            public void callback(int what, int arg1, int arg2, String logicName, Bundle data,
                    IRemoteClientCallback clientCallback) {
                received[0] = what;
                received[1] = arg1;
                received[2] = arg2;
                received[3] = logicName;
                received[4] = data;
                received[5] = clientCallback;
            }
        };
        IRemoteClientCallback request = new IRemoteClientCallback.RemoteClientCallbackStub() {
        };
        Bundle data = new Bundle();
        data.putInt("backup_successnum", 7);
        IRemoteServiceCallback proxy = new IRemoteServiceCallback.RemoteServiceCallbackStub.RemoteServiceCallbackProxy(
                client.asBinder());

        proxy.callback(0, 7, 20, "calllog", data, request);
        assertEquals(0, received[0]);
        assertEquals(7, received[1]);
        assertEquals(20, received[2]);
        assertEquals("calllog", received[3]);
        assertEquals(7, ((Bundle) received[4]).getInt("backup_successnum"));
        assertSame(request, received[5]);

        proxy.callback(19, 0, 0, null, null, null);
        assertEquals(19, received[0]);
        assertNull(received[4]);
        assertNull(received[5]);
        // A binder of this process is used as it is.
        assertSame(client, IRemoteServiceCallback.RemoteServiceCallbackStub.asInterface(client.asBinder()));
    }
}
