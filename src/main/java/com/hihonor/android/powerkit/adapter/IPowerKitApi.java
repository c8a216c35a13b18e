/*
 * Client side of a Binder interface with one call, applyForResourceUse. The call sends a caller,
 * an apply flag, a resource name, a type, a duration and a reason to a remote service and returns
 * its boolean answer. Stub.asInterface turns an IBinder into an IPowerKitApi. Proxy writes the
 * arguments into a Parcel, sends them as transaction 9 and reads back the reply.
 */
package com.hihonor.android.powerkit.adapter;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPowerKitApi extends IInterface {
    abstract class Stub extends Binder implements IPowerKitApi {
        /**
         * Returns null for a null binder. When the binder lives in this process and implements the
         * interface, it returns that local object directly; otherwise it returns a Proxy that
         * forwards calls across processes.
         */
        public static com.hihonor.android.powerkit.adapter.IPowerKitApi asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.hihonor.android.powerkit.adapter.IPowerKitApi");
            if (iInterface != null && iInterface instanceof com.hihonor.android.powerkit.adapter.IPowerKitApi) {
                return (com.hihonor.android.powerkit.adapter.IPowerKitApi) iInterface;
            }
            return new Proxy(binder);
        }

        public static class Proxy implements com.hihonor.android.powerkit.adapter.IPowerKitApi {
            public static com.hihonor.android.powerkit.adapter.IPowerKitApi sDefaultImpl;
            public IBinder mRemote;

            public Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override // com.hihonor.android.powerkit.adapter.IPowerKitApi
            public boolean applyForResourceUse(String caller, boolean apply, String resource, int type, long duration, String reason) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean _result = false;
                try {
                    // The interface token and the argument order must match what the receiving
                    // side reads, and transaction code 9 selects this method there.
                    data.writeInterfaceToken("com.hihonor.android.powerkit.adapter.IPowerKitApi");
                    data.writeString(caller);
                    data.writeInt(apply ? 1 : 0);
                    data.writeString(resource);
                    data.writeInt(type);
                    data.writeLong(duration);
                    data.writeString(reason);
                    // When transact reports failure and a default implementation has been stored
                    // in sDefaultImpl, the call is answered by that implementation instead.
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().applyForResourceUse(caller, apply, resource, type, duration, reason);
                    }
                    // Rethrows an exception reported by the remote side before the result is read;
                    // a nonzero int means true.
                    reply.readException();
                    if (reply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    // Both parcels are returned to the pool on every path, including the
                    // default-implementation return.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }
        }

        public static com.hihonor.android.powerkit.adapter.IPowerKitApi getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    boolean applyForResourceUse(String caller, boolean apply, String resource, int type, long duration, String reason) throws RemoteException;
}
