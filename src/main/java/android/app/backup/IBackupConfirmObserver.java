/*
 * Carries a single one-way callback, onBackupConfirm(id, result, actualFlags), between processes
 * over Binder. A caller turns an IBinder into this interface with Stub.asInterface, which gives
 * back the local object when it lives in the same process and otherwise wraps the binder in a
 * Proxy. The Proxy packs an interface token and three ints into a Parcel and sends them as a
 * FLAG_ONEWAY transaction. On the receiving side, Stub.onTransact checks the token, reads the ints
 * in the same order and calls the implementation. If transact reports failure, the Proxy hands the
 * call to a process-wide default implementation that can be set only once.
 */
package android.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IBackupConfirmObserver extends IInterface
{
    static abstract class Stub extends Binder implements IBackupConfirmObserver
    {
        /**
         * Transaction code that the Proxy sends and onTransact switches on; both sides must use
         * the same value, or the call falls through to super.onTransact.
         */
        static final int TRANSACTION_onBackupConfirm = 1;

        /**
         * Gives null for a null binder. queryLocalInterface finds the Stub only when it was
         * attached in this process by the constructor, and then calls go to it directly without
         * parceling; any other binder is wrapped in a new Proxy.
         */
        public static IBackupConfirmObserver asInterface(IBinder obj)
        {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IBackupConfirmObserver)))
            {
                return (IBackupConfirmObserver) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements IBackupConfirmObserver
        {
            private IBinder mRemote;

            public Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            public IBinder asBinder()
            {
                return mRemote;
            }

            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * The write order (id, result, actualFlags) must match the read order in onTransact.
             * The boolean travels as an int: true becomes 1 and false becomes 0, and the reader
             * treats any nonzero value as true.
             */
            public void onBackupConfirm(int id, boolean result, int actualFlags) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(id);
                    data.writeInt(((result) ? (1) : (0)));
                    data.writeInt(actualFlags);
                    // One-way call: no reply parcel is passed and the caller does not wait for the
                    // remote side. A false result with a default implementation set sends the same
                    // arguments to that local object instead.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBackupConfirm, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onBackupConfirm(id, result, actualFlags);
                        return;
                    }
                }
                finally
                {
                    // Runs even if transact throws, so the pooled Parcel is always returned; it
                    // must not be touched after this.
                    data.recycle();
                }
            }

            /**
             * Static, so one fallback is shared by every Proxy of this interface; it is assigned
             * only through setDefaultImpl.
             */
            public static IBackupConfirmObserver sDefaultImpl;
        }

        public Stub()
        {
            // Registers this object under DESCRIPTOR so queryLocalInterface in asInterface can
            // find it and skip the Proxy.
            this.attachInterface(this, DESCRIPTOR);
        }


        public IBinder asBinder()
        {
            return this;
        }

        /**
         * INTERFACE_TRANSACTION is answered with the descriptor so a peer can ask what interface
         * this binder serves; codes not listed here are left to Binder's own handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onBackupConfirm:
                {
                    // Rejects the call if the token written by the Proxy does not match
                    // DESCRIPTOR, before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (((data.readInt()) != 0));
                    int _arg2 = data.readInt();
                    onBackupConfirm(_arg0, _arg1, _arg2);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null value sticks. A null argument returns false and sets nothing,
         * but once a value is set, every later call throws, including one with null. For example,
         * setDefaultImpl(a) returns true, and a following setDefaultImpl(b) throws
         * IllegalStateException.
         */
        public static boolean setDefaultImpl(IBackupConfirmObserver impl)
        {
            if (Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IBackupConfirmObserver getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * No-op implementation. asBinder returns null, so it has no binder to send to another process.
     */
    public static class Default implements IBackupConfirmObserver
    {
        @Override
        public void onBackupConfirm(int id, boolean result, int actualFlags) throws RemoteException
        {
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }

    }

    public static final String DESCRIPTOR = "android.app.backup.IBackupConfirmObserver";

    void onBackupConfirm(int id, boolean result, int actualFlags) throws RemoteException;
}
