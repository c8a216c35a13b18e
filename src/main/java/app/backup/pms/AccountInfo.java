package app.backup.pms;

import android.content.Context;
import android.os.Handler;

import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObject;

/**
 * The backup object of an app on a phone with neither backup session (package manager nor
 * backup manager): one task stands for both its backup and its restore.
 */
public abstract class AccountInfo extends BackupObject {
    /**
     * Both onBackup and onRestore run this task. Only the param can tell the two apart.
     */
    public abstract int execute(Context context, DatabaseRecorder recorder, Handler.Callback handler, Object param);

    @Override
    public int onBackup(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        return execute(context, recorder, callback, obj);
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        return execute(context, recorder, callback, obj);
    }
}
