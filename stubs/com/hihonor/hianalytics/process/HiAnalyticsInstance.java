package com.hihonor.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the analytics SDK's reporting instance: it keeps the events it is handed, in
 * order. Nothing is sent anywhere, so a report asked of it does nothing.
 */
public class HiAnalyticsInstance {
    private final List<Event> events = new ArrayList<>();

    public synchronized void onEvent(String eventId, LinkedHashMap<String, String> fields) {
        events.add(new Event(eventId, new LinkedHashMap<>(fields)));
    }

    public synchronized void onReport(int type) {
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * One event: its id and fields.
     */
    public static class Event {
        public final String eventId;

        public final LinkedHashMap<String, String> fields;

        Event(String eventId, LinkedHashMap<String, String> fields) {
            this.eventId = eventId;
            this.fields = fields;
        }
    }

    /**
     * Builds an instance and registers it under its tag.
     */
    public static class a_2 {
        public a_2(Context context) {
        }

        public a_2 d(g4.a_2 configuration) {
            return this;
        }

        public HiAnalyticsInstance b(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance();
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
