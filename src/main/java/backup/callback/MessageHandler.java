/*
 * Declares callbacks for a message-driven task: lifecycle hooks for start, finish, reset, stop and
 * pause, plus sending, posting and handling android.os.Message objects.
 */
package backup.callback;

import android.os.Message;

public interface MessageHandler {
    void onStart();

    void onFinish();

    void sendMessage(Message msg);

    void postMessage(Message msg, boolean par);

    void onMessage(Message msg);

    void onMessageResult(Message msg);

    void setRunning(boolean param);

    void onReset();

    void onStop();

    void onPause2();
}
