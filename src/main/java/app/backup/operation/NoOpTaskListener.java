/*
 * Gives each overridden MessageHandler callback an empty body, so code that needs a handler can be
 * given this one when start, stop, pause, reset, running-state, message and finish events should
 * all be ignored.
 */
package app.backup.operation;

import android.os.Message;

import backup.callback.MessageHandler;

public class NoOpTaskListener implements MessageHandler {
    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause2() {
    }

    @Override
    public void sendMessage(Message message) {
    }

    @Override
    public void postMessage(Message message, boolean immediate) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void setRunning(boolean isRunning) {
    }

    @Override
    public void onMessage(Message message) {
    }

    @Override
    public void onMessageResult(Message message) {
    }

    @Override
    public void onFinish() {
    }
}
