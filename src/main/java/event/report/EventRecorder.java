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
     * record event
     *
     * @param tag        String
     * @param priority   int
     * @param content    String
     * @param appId      String
     */
    void record(String tag, int priority, String content, String appId);

}
