/*
 * Bridges remote service callbacks to local listeners. execute wraps each callback's codes, text
 * and remote callback into a Message and posts it to a Handler, which passes it to dispatchMessage
 * unless the service is disabled. dispatchMessage turns four message codes into StateListener
 * calls and hands all others to handleOtherMessage. start clears the stored operation, message
 * handler and listener, so the setters must be called again after it.
 */
package app.backup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;
import com.hihonor.android.backup.service.utils.BackupConstant;

import app.log.BackupLog;
import backup.callback.MessageHandler;
import backup.callback.RemoteClient;
import backup.callback.StateListener;

/**
 * 远程服务回调方法
 * 
 */
public class RespondService implements RemoteClient {

    public boolean enabled = true;

    public ServiceOperation operation;

    public MessageHandler callbackHandler;

    public StateListener listener;

    /**
     * Built with the no-argument constructor, so it runs messages on the looper of the thread that
     * creates this object; enabled is read at handling time, so messages queued before disabling
     * are dropped too.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!enabled) {
                return;
            }
            RespondService.this.dispatchMessage(msg);
        }
    };

    @Override
    public void start() {
        operation = null;
        callbackHandler = null;
        listener = null;
    }

    @Override
    public void execute(RemoteClient.IntTriple messageInfo, String message,
        Bundle data, IRemoteClientCallback callback) {
    	
    	if (messageInfo == null) {
            BackupLog.logError("RespondService",
               "serviceCallback: messageInfo is null.");
            return;
        }

        // The obj carries the text plus callback for later task resolution.
        Message msg = handler.obtainMessage(messageInfo.getWhat(),
            messageInfo.getArg1(), messageInfo.getArg2(),
            new BackupConstant.MsgData(message, callback));

        msg.setData(data);

        handler.sendMessage(msg);
    }

    @Override
    public void setListener(ServiceOperation op) {
        operation = op;
    }

    @Override
    public void setStateListener(StateListener stateListener) {
        this.listener = stateListener;
    }

    /**
     * Posts a message that carries only the code, so it takes the same dispatch path as remote
     * callbacks but with no text, callback or bundle.
     */
    @Override
    public void setMode(int what) {
        BackupLog.logInfoArgs("RespondService", "what = ", what);
        Message msg = handler.obtainMessage(what);
        handler.sendMessage(msg);

    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setMessageHandler(MessageHandler handler) {
        this.callbackHandler = handler;
    }

    // 由子类处理其他消息
    public void handleOtherMessage(Message msg) {
        // Any code not handled in dispatchMessage lands here; the base version throws a
        // NullPointerException, so a subclass that can receive other codes has to override it.
        throw null;
    }

    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 19:
            	// Listener calls are skipped when no listener is set, so events arriving before
            	// setStateListener or after start are lost.
            	if (listener != null) {
            	    listener.onDone();
            	}
                break;
            case 1052:
            	if (listener != null) {
            	    listener.onCancel();
            	}
                break;
            case 1055:
            	if (listener != null) {
            	    listener.onError();
            	}
                break;
            case 2000:
            	if (listener != null) {
            	    listener.onReady();
            	}
                break;

            default:
            	handleOtherMessage(msg);
        }
    
    }
}
