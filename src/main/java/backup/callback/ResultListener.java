/*
 * Receives a task's boolean result, individual Messages and Bundle data.
 */
package backup.callback;

import android.os.Bundle;
import android.os.Message;

public interface ResultListener {
    void onResult(boolean param);

    void onMessage(Message msg);

    void onData(Bundle bundle);
}
