package com.hihonor.android.backup.backupRemoteService;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract the backup service calls back on: one progress or result message per call.
 * The client registers its stub with IRemoteService.registerCallback; the service sends the
 * message code, its two arguments, the module or path it concerns, its data and the client
 * callback that the message carries (or null).
 */
public interface IRemoteServiceCallback extends IInterface {
    public void callback(int what, int arg1, int arg2, String logicName, Bundle data,
            IRemoteClientCallback clientCallback) throws RemoteException;

    /**
     * Client-side base class: the client subclasses it, and onTransact unpacks each call from the
     * service into callback.
     */
    public abstract static class RemoteServiceCallbackStub extends Binder implements IRemoteServiceCallback {
        static final String DESCRIPTOR = "com.hihonor.android.backup.backupRemoteService.IRemoteServiceCallback";

        /**
         * The proxy's transact and the stub's switch must use this same code. A new call needs a
         * new code, not a reuse of this one.
         */
        static final int TRANSACTION_callback = 1;

        public RemoteServiceCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * A binder of this process is returned as it is; any other is wrapped in a proxy.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IRemoteServiceCallback)) {
                return (IRemoteServiceCallback) iin;
            }
            return new RemoteServiceCallbackProxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a caller that asks which interface this binder implements.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_callback:
                    // Throws SecurityException when the token the proxy wrote with
                    // writeInterfaceToken is not this DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The reads must follow the proxy's writes exactly: three ints, the string,
                    // the bundle flag and bundle, then the binder. Changing either side shifts
                    // every later read.
                    int what = data.readInt();
                    int arg1 = data.readInt();
                    int arg2 = data.readInt();
                    String logicName = data.readString();
                    // A 0 flag means the service sent no bundle. Any other value means a bundle
                    // follows in the parcel.
                    Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                    callback(what, arg1, arg2, logicName, bundle,
                            IRemoteClientCallback.RemoteClientCallbackStub.asInterface(data.readStrongBinder()));
                    // Writes the empty exception header that the proxy's readException expects
                    // before anything else.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Service-side proxy: parcels the arguments in the stub's read order.
         */
        public static class RemoteServiceCallbackProxy implements IRemoteServiceCallback {
            public IBinder remote;

            public RemoteServiceCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void callback(int what, int arg1, int arg2, String logicName, Bundle data,
                    IRemoteClientCallback clientCallback) throws RemoteException {
                // Both parcels come from the pool and go back to it in the finally block, even
                // when transact throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(what);
                    _data.writeInt(arg1);
                    _data.writeInt(arg2);
                    _data.writeString(logicName);
                    // The 1 or 0 flag tells the stub whether a bundle follows. The stub reads it
                    // before any bundle data.
                    if (data != null) {
                        _data.writeInt(1);
                        data.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null client callback is sent as a null binder, and the stub's asInterface
                    // turns it back into null.
                    _data.writeStrongBinder(clientCallback != null ? clientCallback.asBinder() : null);
                    // Flags 0 make this a blocking call: the service waits here until the client's
                    // callback has returned.
                    this.remote.transact(TRANSACTION_callback, _data, _reply, 0);
                    // Rethrows on this side an exception that the client's stub wrote into the
                    // reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
