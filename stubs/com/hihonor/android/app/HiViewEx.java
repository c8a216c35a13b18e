package com.hihonor.android.app;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the vendor's HiView event reporter: writes each event to the platform log.
 */
public class HiViewEx {
    public static Event byJson(int eventId, String paramsJson) {
        return new Event(eventId, paramsJson);
    }

    public static void report(Event event) {
        Log.i("HiView", event.eventId + " " + event.packageName + " " + event.paramsJson);
    }

    /**
     * One event: its id, its JSON fields and the reporting app.
     */
    public static class Event {
        private final int eventId;

        private final String paramsJson;

        private String packageName;

        Event(int eventId, String paramsJson) {
            this.eventId = eventId;
            this.paramsJson = paramsJson;
        }

        public Event putAppInfo(Context context) {
            packageName = context == null ? null : context.getPackageName();
            return this;
        }
    }
}
