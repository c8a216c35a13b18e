package android.os;

/**
 * Stand-in for the vendor's backup session callback (a binder interface of the package manager's
 * backup session service): the status of each task of a session.
 */
public interface IBackupSessionCallback extends IInterface {
    void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData) throws RemoteException;

    /**
     * Local implementation base.
     */
    abstract class Stub extends Binder implements IBackupSessionCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
