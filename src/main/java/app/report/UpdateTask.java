/*
 * Update-check task whose execute ignores its context, recorder, handler and parameter and always
 * returns 4.
 */
package app.report;

import android.content.Context;
import android.os.Handler;

import app.backup.pms.AccountInfo;
import app.sqlite.DatabaseRecorder;

/**
 * 检查更新。
 */
public class UpdateTask extends AccountInfo {
    @Override
    public int execute(Context context, DatabaseRecorder recorder, Handler.Callback handler, Object param) {
        return 4;
    }
}
