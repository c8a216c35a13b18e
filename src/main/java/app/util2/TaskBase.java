package app.util2;

import android.content.Context;
import android.os.Handler;

import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObjectBase;

/**
 * What a task on one app's data works with: the context, the store, the callback it reports to,
 * the app's package and the object its messages carry.
 */
public abstract class TaskBase {
    /**
     * The fields are public and set once, by the constructor.
     */
    public Context context;

    public DatabaseRecorder storeHandler;

    public Handler.Callback callback;

    public String apkPkgName;

    public Object callbackData;

    public TaskBase(Context context, DatabaseRecorder storeHandler, Handler.Callback callback, String apkPkgName,
        Object callbackData) {
        this.context = context;
        this.storeHandler = storeHandler;
        this.callback = callback;
        this.apkPkgName = apkPkgName;
        this.callbackData = callbackData;
    }

    /**
     * The flag is process-wide, so one abort stops every task.
     */
    public boolean isAborted() {
        return BackupObjectBase.isAbort();
    }
}
