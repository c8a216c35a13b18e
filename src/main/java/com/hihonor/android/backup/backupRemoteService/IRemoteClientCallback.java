package com.hihonor.android.backup.backupRemoteService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder handle a client hands to the service with a request; the service carries it in the
 * request's messages (BackupConstant.MsgData) and gives it back with each callback, so that the
 * client can tell its own requests' messages apart. No call is made on it.
 */
public interface IRemoteClientCallback extends IInterface {
    public abstract static class RemoteClientCallbackStub extends Binder implements IRemoteClientCallback {
        /**
         * The stub and the proxy across the process boundary must use this exact descriptor, or
         * queryLocalInterface and the interface token do not match.
         */
        static final String DESCRIPTOR = "com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback";

        public RemoteClientCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * A binder of this process is returned as it is; any other is wrapped in a proxy.
         */
        public static IRemoteClientCallback asInterface(IBinder obj) {
            // A message without a client callback carries a null binder, which stays null here.
            if (obj == null) {
                return null;
            }
            // This finds the stub only when the binder lives in this process. A binder from
            // another process always gets a new proxy, so compare callbacks by asBinder(), not by
            // the wrapper.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IRemoteClientCallback)) {
                return (IRemoteClientCallback) iin;
            }
            return new RemoteClientCallbackProxy(obj);
        }

        /**
         * The proxy holds only the binder. The interface declares no calls, so the binder's
         * identity is all this type carries between processes.
         */
        public static class RemoteClientCallbackProxy implements IRemoteClientCallback {
            public IBinder remote;

            public RemoteClientCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
