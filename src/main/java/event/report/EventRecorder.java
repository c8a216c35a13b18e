package event.report;

import android.content.Context;

/**
 * Records events after a context is set; withContext returns the recorder so calls can be chained.
 */
public interface EventRecorder {
    /**
     * set context
     *
     * @param context Context
     * @param packageName String
     * @return EventRecorder
     */
    EventRecorder withContext(Context context, String packageName);

    /**
     * write event
     *
     * @param line       String
     * @param level      int
     * @param tag        String
     * @param serviceTag String
     */
    void write(String line, int level, String tag, String serviceTag);

}
