/*
 * Routes messages by what code to the inherited callback handler, with no executor involved. Code
 * 15 goes to onMessageResult, codes 67, 68 and 1057 are passed on through sendMessage, and every
 * other code goes to onMessage, including 1061, 1068 and 1069. A null message or a missing handler
 * drops the message.
 */
package app.backup;

import android.os.Message;

public class ListenerDispatcher extends RespondService {
    @Override
    public void handleOtherMessage(Message msg) {
        if (msg != null) {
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
                default:
                    if (this.callbackHandler != null) {
                        this.callbackHandler.onMessage(msg);
                        return;
                    }
                    return;
            }
        }
    }
}
