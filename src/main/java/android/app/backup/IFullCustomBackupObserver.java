/*
 * Defines a Binder interface with nine one-way callbacks that report a backup run (start, each
 * package name, end or a custom end with an int result), a restore run with the same stages, and a
 * timeout. Stub.asInterface picks the local object when the binder lives in this process, and
 * otherwise wraps the binder in a Proxy. Each Proxy method writes the interface token and its
 * arguments to a Parcel and sends them with its own transaction code and FLAG_ONEWAY.
 * Stub.onTransact checks the token, reads the arguments back in the same order and calls the
 * matching method. A failed transact is redirected to a static default implementation that can be
 * set once.
 */
package android.app.backup;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFullCustomBackupObserver extends IInterface
{
    static abstract class Stub extends Binder implements IFullCustomBackupObserver
    {
        /**
         * Codes 1 to 9 pair each Proxy method with its case in onTransact; changing or reusing a
         * value on only one side would send calls to the wrong method or to super.onTransact.
         */
        static final int TRANSACTION_onStartBackup = 1;
        static final int TRANSACTION_onBackupPackage = 2;
        static final int TRANSACTION_onEndBackup = 3;
        static final int TRANSACTION_onCustomEndBackup = 4;
        static final int TRANSACTION_onStartRestore = 5;
        static final int TRANSACTION_onRestorePackage = 6;
        static final int TRANSACTION_onEndRestore = 7;
        static final int TRANSACTION_onCustomEndRestore = 8;
        static final int TRANSACTION_onTimeout = 9;

        /**
         * Gives null for a null binder. It returns the local Stub when the constructor attached it
         * in this process; any other binder gets a new Proxy on every call.
         */
        public static IFullCustomBackupObserver asInterface(IBinder obj)
        {
            if (obj == null) return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IFullCustomBackupObserver)))
            {
                return (IFullCustomBackupObserver) iin;
            }
            return new Proxy(obj);
        }

        public static class Proxy implements IFullCustomBackupObserver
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
             * Sends only the interface token. The call is one-way, so it returns without waiting
             * for the observer to run.
             */
            public void onStartBackup() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // transact returning false, with a default implementation set, sends the same
                    // call to that local object instead; otherwise the failure is silent.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStartBackup, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onStartBackup();
                        return;
                    }
                }
                finally
                {
                    // The finally block returns the pooled Parcel on every path, including the
                    // early return and a thrown RemoteException.
                    data.recycle();
                }
            }

            /**
             * The name is written as a Parcel string; onTransact reads it with readString, and a
             * null name comes back as null.
             */
            public void onBackupPackage(String name) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onBackupPackage, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onBackupPackage(name);
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Token only, like onStartBackup.
             */
            public void onEndBackup() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onEndBackup, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onEndBackup();
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * The int result is written after the token and read back first by the
             * TRANSACTION_onCustomEndBackup case.
             */
            public void onCustomEndBackup(int result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCustomEndBackup, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onCustomEndBackup(result);
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Same pattern as onStartBackup, with its own transaction code.
             */
            public void onStartRestore() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onStartRestore, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onStartRestore();
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Mirrors onBackupPackage: the token, then one string, with the code that onTransact
             * maps to onRestorePackage.
             */
            public void onRestorePackage(String name) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(name);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onRestorePackage, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onRestorePackage(name);
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            public void onEndRestore() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onEndRestore, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onEndRestore();
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * The int result follows the token, matching the read in the
             * TRANSACTION_onCustomEndRestore case.
             */
            public void onCustomEndRestore(int result) throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(result);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onCustomEndRestore, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onCustomEndRestore(result);
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Token only; the receiver calls onTimeout after checking the token.
             */
            public void onTimeout() throws RemoteException
            {
                Parcel data = Parcel.obtain();
                try
                {
                    data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onTimeout, data, null, IBinder.FLAG_ONEWAY);
                    if (!_status && getDefaultImpl() != null)
                    {
                        getDefaultImpl().onTimeout();
                        return;
                    }
                }
                finally
                {
                    data.recycle();
                }
            }

            /**
             * Static fallback shared by all Proxy instances, used only when transact returns
             * false; it is set through Stub.setDefaultImpl.
             */
            public static IFullCustomBackupObserver sDefaultImpl;
        }

        public Stub()
        {
            // Attaching under DESCRIPTOR is what lets asInterface return this object directly when
            // the caller is in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }


        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Dispatches on the transaction code. Every method case checks the token first, then reads
         * its arguments in the order the Proxy wrote them, calls the method and returns true.
         * Because the calls are one-way, nothing is written to reply, except for
         * INTERFACE_TRANSACTION, which answers with the descriptor.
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
                case TRANSACTION_onStartBackup:
                {
                    // The call is rejected if the caller's token is not this interface's
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);
                    onStartBackup();
                    return true;
                }
                case TRANSACTION_onBackupPackage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings are read before the call, in the same position where the Proxy wrote
                    // them after the token.
                    String _arg0 = data.readString();
                    onBackupPackage(_arg0);
                    return true;
                }
                case TRANSACTION_onEndBackup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onEndBackup();
                    return true;
                }
                case TRANSACTION_onCustomEndBackup:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onCustomEndBackup(_arg0);
                    return true;
                }
                case TRANSACTION_onStartRestore:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onStartRestore();
                    return true;
                }
                case TRANSACTION_onRestorePackage:
                {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    onRestorePackage(_arg0);
                    return true;
                }
                case TRANSACTION_onEndRestore:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onEndRestore();
                    return true;
                }
                case TRANSACTION_onCustomEndRestore:
                {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    onCustomEndRestore(_arg0);
                    return true;
                }
                case TRANSACTION_onTimeout:
                {
                    data.enforceInterface(DESCRIPTOR);
                    onTimeout();
                    return true;
                }
            }
            // Unknown codes are passed to Binder's own handling, which also covers its built-in
            // system transactions.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Only the first non-null value is kept. A null argument returns false and leaves the
         * fallback unset, but any call after a value is set throws IllegalStateException, even one
         * with null.
         */
        public static boolean setDefaultImpl(IFullCustomBackupObserver impl)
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

        public static IFullCustomBackupObserver getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }

    }

    /**
     * Every callback is a no-op. asBinder returns null, so an instance cannot be sent to another
     * process as a binder.
     */
    public static class Default implements IFullCustomBackupObserver
    {
        @Override
        public void onStartBackup() throws RemoteException
        {
        }

        @Override
        public void onBackupPackage(String name) throws RemoteException
        {
        }

        @Override
        public void onEndBackup() throws RemoteException
        {
        }

        @Override
        public void onCustomEndBackup(int result) throws RemoteException
        {
        }

        @Override
        public void onStartRestore() throws RemoteException
        {
        }

        @Override
        public void onRestorePackage(String name) throws RemoteException
        {
        }

        @Override
        public void onEndRestore() throws RemoteException
        {
        }

        @Override
        public void onCustomEndRestore(int result) throws RemoteException
        {
        }

        @Override
        public void onTimeout() throws RemoteException
        {
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }

    }

    public static final String DESCRIPTOR = "android.app.backup.IFullCustomBackupObserver";

    void onStartBackup() throws RemoteException;

    void onBackupPackage(String name) throws RemoteException;

    void onEndBackup() throws RemoteException;

    void onCustomEndBackup(int result) throws RemoteException;

    void onStartRestore() throws RemoteException;

    void onRestorePackage(String name) throws RemoteException;

    void onEndRestore() throws RemoteException;

    void onCustomEndRestore(int result) throws RemoteException;

    void onTimeout() throws RemoteException;
}
