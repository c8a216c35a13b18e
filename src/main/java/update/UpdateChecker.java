package update;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.ui.AppSettingsHelper;

/**
 * Asks the app updater whether a newer version exists and tells the screen's handler: 28676 when
 * it cannot tell, 28678 when this is the newest version, 28680 with the "changelog" when an
 * update is available. startDownload hands the update over to the updater.
 */
public class UpdateChecker {
    public static final int MSG_CANNOT_CHECK = 28676;

    public static final int MSG_NEWEST = 28678;

    public static final int MSG_NEW_VERSION = 28680;

    public final Context context;

    public final Handler handler;

    public UpdateChecker(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void startCheck() {
        // The updater answers on the main looper. The result goes on to the screen's own handler.
        AppSettingsHelper.checkForUpdate(context, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Bundle answer = message.obj instanceof Bundle ? (Bundle) message.obj : null;
                // The updater's result codes: 0 answers with needUpdate, 1 and 6 mean newest.
                int resultCode = answer == null ? -1 : answer.getInt("resultCode", -1);
                // Starts as 28676, so anything not matched below reports that the check could not
                // tell. That includes a missing Bundle or result code.
                Message result = Message.obtain(handler, MSG_CANNOT_CHECK);
                // needUpdate is compared ignoring case. answer cannot be null here, since
                // resultCode is then -1.
                if (resultCode == 0 && "Y".equalsIgnoreCase(answer.getString("needUpdate"))) {
                    result.what = MSG_NEW_VERSION;
                    Bundle data = new Bundle();
                    // A missing desc gives an empty changelog.
                    data.putString("changelog", answer.getString("desc", ""));
                    result.setData(data);
                } else if (resultCode == 0 || resultCode == 1 || resultCode == 6) {
                    result.what = MSG_NEWEST;
                }
                result.sendToTarget();
            }
        });
    }

    public void startDownload() {
        AppSettingsHelper.launchUpdater(context);
    }
}
