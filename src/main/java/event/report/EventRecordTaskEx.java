/*
 * An event task that also saves the merged header and common extension JSON, keyed by the value
 * ConfigParser derives from it. Report building can later look up that JSON for the event by the
 * same key.
 */
package event.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

import org.json.JSONException;

import util.ConfigParser;
import util.SpUtils;

public class EventRecordTaskEx extends EventRecordTask {
    public String commonExJson;

    public EventRecordTaskEx(
            Context context,
            String eventName,
            int priority,
            String eventContent,
            String appId,
            long timestamp,
            Map<String, String> headerEx,
            Map<String, String> commonEx
    ) throws JSONException {
        super(context, eventName, priority, eventContent, appId, timestamp);
        // If the merge yields null or "", eventHashCode keeps whatever value the superclass
        // constructor gave it.
        commonExJson = HeaderUtils.mergeHeaders(headerEx, commonEx);
        if (!TextUtils.isEmpty(commonExJson)) {
            eventHashCode = ConfigParser.parse(commonExJson);
        } else {
            LogUtils.i("EventRecordTaskEx", "common and header Ex is empty");
        }

    }

    @Override
    public void run() {
        LogUtils.i("EventRecordTaskEx", "EventRecordTaskEx task is running");
        SharedPreferences sp;
        if (!TextUtils.isEmpty(eventHashCode)) {
            sp = SpUtils.getSharedPreferences("common_nc");
            // The write happens only when the key is absent, so the first JSON stored under a key
            // is kept. It is stored before super.run() does the base task's work.
            if (null != sp && !sp.getAll().keySet().contains(eventHashCode)) {
                SpUtils.putString("common_nc", eventHashCode, commonExJson);
            }
        }
        super.run();

    }
}
