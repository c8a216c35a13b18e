package socket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.log.BackupLog;
import app.util2.TaskBase;

/**
 * Moves an app's data through the phone's app-data socket broadcast. It runs only where the
 * phone offers that socket (BackupServiceContext.isSocketSupported); without it the transfer
 * fails: the backup gives 2 and the restore reports 5.
 */
public class SocketAppDataTask extends TaskBase {
    private final String path;

    public SocketAppDataTask(Context context, String path, Handler.Callback callback, String apkPkgName,
        Object callbackData) {
        super(context, null, callback, apkPkgName, callbackData);
        this.path = path;
    }

    /**
     * Always fails. It logs, then reports 2 and returns 2, so the callback and the caller see the
     * same code.
     */
    public int backup() {
        BackupLog.logErrorArgs("SocketAppDataTask", "no app data socket for ", apkPkgName, " in ", path);
        report(2);
        return 2;
    }

    public void restore() {
        BackupLog.logErrorArgs("SocketAppDataTask", "no app data socket for ", apkPkgName, " in ", path);
        // A restore failure is reported as 5. With no return value, only the callback hears of it.
        report(5);
    }

    private void report(int what) {
        // Without a callback the failure is only logged. obj carries callbackData back, so the
        // receiver can tell tasks apart.
        if (callback != null) {
            Message message = Message.obtain();
            message.what = what;
            message.obj = callbackData;
            callback.handleMessage(message);
        }
    }
}
