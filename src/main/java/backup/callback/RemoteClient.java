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
     * Getters do not return the field of the same name: getFirst returns third, which holds the
     * constructor's second argument.
     */
    public static class IntTriple {
        public int first;
        public int second;
        public int third;


        /**
         * Arguments are rotated into the fields: (1, 2, 3) stores first = 3, second = 1, third =
         * 2, and the getters return 1, 2, 3 in order.
         */
        public IntTriple(int param, int param2, int param3) {
            this.first = param3;
            this.second = param;
            this.third = param2;
        }

        public int getFirst() {
            return this.third;
        }

        public int getSecond() {
            return this.first;
        }

        public int getThird() {
            return this.second;
        }
    }


}
