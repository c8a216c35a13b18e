/*
 * Writes each log line to Android Logcat at a priority chosen from the numeric level. It then
 * passes the same arguments to the next EventRecorder in the chain, if there is one. Context setup
 * does nothing, and the same instance is returned.
 */
package event.report;

import android.content.Context;
import android.util.Log;

public final class LogcatLogger extends BaseLogWriter {


    public static EventRecorder create() {
        return new LogcatLogger();
    }


    @Override
    public EventRecorder withContext(Context context, String tag) {
        return this;
    }

    @Override
    public void write(String line, int level, String tag, String serviceTag) {
        // A null line is neither logged nor forwarded to the next recorder.
        if (line == null) {
            return;
        }
        // Level 3 logs as debug, 5 as warning and 6 as error. Every other value, including 4, logs
        // as info.
        switch (level) {
            case 3:
                Log.d(tag, line);
                break;

            case 5:
                Log.w(tag, line);
                break;

            case 6:
                Log.e(tag, line);
                break;

            default:
                Log.i(tag, line);
                break;
        }

        // Reads the field once, so the null check and the call use the same recorder.
        EventRecorder next = this.next;
        if(next != null) {
            next.write(line, level, tag, serviceTag);
        }
    }

}
