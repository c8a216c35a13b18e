/*
 * Routes incoming messages by their what code to an executor listener, to the inherited callback
 * handler, or to both. The executor is taken lazily from the inherited operation field, and until
 * that field holds a ResultListener every message is ignored. Codes that feed the executor pass it
 * data or a result first and only then notify the handler, so the executor sees the message before
 * the handler reacts.
 */
package app.backup;

import android.os.Message;

import backup.callback.ResultListener;

public class ExecutorDispatcher extends RespondService {
    public ResultListener executor;

    @Override
    public void handleOtherMessage(Message msg) {
        // Resolved again on each call until found, so an operation assigned later is still picked
        // up.
        if (this.executor == null) {
            this.executor = getExecutor();
        }
        if (this.executor != null && msg != null) {
            switch (msg.what) {
                case 15:
                    if (this.callbackHandler != null) {
                        this.callbackHandler.onMessageResult(msg);
                        return;
                    }
                    return;
                case 67:
                case 68:
                case 1057:
                    if (this.callbackHandler != null) {
                        this.callbackHandler.sendMessage(msg);
                        return;
                    }
                    return;
                case 1061:
                    // The bundle reaches the executor before the handler is paused.
                    this.executor.onData(msg.getData());
                    if (this.callbackHandler != null) {
                        this.callbackHandler.onPause2();
                        return;
                    }
                    return;
                case 1068:
                    this.executor.onMessage(msg);
                    return;
                case 1069:
                    this.executor.onResult(true);
                    if (this.callbackHandler != null) {
                        this.callbackHandler.onStart();
                        return;
                    }
                    return;
                default:
                    if (this.callbackHandler != null) {
                        this.callbackHandler.onMessage(msg);
                        return;
                    }
                    return;
            }
        }
    }

    public final ResultListener getExecutor() {
        if (!(this.operation instanceof ResultListener)) {
            return null;
        }
        return (ResultListener) this.operation;
    }
}
