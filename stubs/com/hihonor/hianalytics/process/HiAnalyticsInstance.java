package com.hihonor.hianalytics.process;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the analytics SDK's reporting instance: it keeps the events it is handed, in
 * order, and counts the reports asked of it. Nothing is sent anywhere.
 */
public class HiAnalyticsInstance {
    private final g4.a_2 config;

    private final List<Event> events = new ArrayList<>();

    private int reportCount;

    HiAnalyticsInstance(g4.a_2 config) {
        this.config = config;
    }

    public g4.a_2 getConfig() {
        return config;
    }

    public synchronized void onEvent(String eventId, LinkedHashMap<String, String> fields) {
        events.add(new Event(eventId, new LinkedHashMap<>(fields)));
    }

    public synchronized void onReport(int type) {
        reportCount++;
    }

    public synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized int getReportCount() {
        return reportCount;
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
        private g4.a_2 config;

        public a_2(Context context) {
        }

        public a_2 d(g4.a_2 configuration) {
            this.config = configuration;
            return this;
        }

        public HiAnalyticsInstance b(String tag) {
            HiAnalyticsInstance instance = new HiAnalyticsInstance(config);
            HiAnalyticsManager.register(tag, instance);
            return instance;
        }
    }
}
