/*
 * Declares a client that is started and then executes named operations, each with an IntTriple of
 * message values, an extra Bundle and a remote callback. Setters attach a ServiceOperation
 * listener, a StateListener, a mode, an enabled flag and a MessageHandler.
 */
package backup.callback;

import android.os.Bundle;

import app.backup.ServiceOperation;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;

public interface RemoteClient {
    void start();
    void execute(IntTriple triple, String oper, Bundle extra,
                 IRemoteClientCallback callback);
    void setListener(ServiceOperation listener);
    void setStateListener(StateListener stateListener);
    void setMode(int mode);
    void setEnabled(boolean enabled);
    void setMessageHandler(
            MessageHandler handler);

    /**
     * A handler message's what, arg1 and arg2, in the order the remote callback passes them.
     */
    public static class IntTriple {
        public int arg2;
        public int what;
        public int arg1;


        /**
         * Arguments come in what, arg1, arg2 order even though the fields are declared arg2 first,
         * so callers must pass them in constructor order.
         */
        public IntTriple(int what, int arg1, int arg2) {
            this.arg2 = arg2;
            this.what = what;
            this.arg1 = arg1;
        }

        public int getArg1() {
            return this.arg1;
        }

        public int getArg2() {
            return this.arg2;
        }

        public int getWhat() {
            return this.what;
        }
    }


}
