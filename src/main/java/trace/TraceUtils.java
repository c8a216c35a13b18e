package trace;

import android.content.Context;
import android.os.Process;
import android.os.Trace;

/**
 * Marks the start of the backup service's process in the system trace.
 */
public final class TraceUtils {
    private TraceUtils() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // An empty section, begun and ended at once. It only marks the moment in the trace, tagged
        // with package and pid.
        Trace.beginSection("BackupService:" + context.getPackageName() + ":" + Process.myPid());
        Trace.endSection();
    }
}
