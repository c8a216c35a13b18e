package app.zennetia;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Time stamps of BI records, and the timed HiView records of one process session.
 */
public final class TimeUtils {
    /**
     * One id per process; a restart gives a new one.
     */
    private static final String SESSION_ID = UUID.randomUUID().toString();

    private TimeUtils() {
    }

    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe. The time is in the
     * local zone.
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    public static String getSessionId() {
        return SESSION_ID;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        return new DeviceInfo(context);
    }

    /**
     * Sends the entry, with the device's model and the time, to HiView under the given event id.
     */
    public static void report(int eventId, DeviceInfo deviceInfo, ReportEntry entry) {
        // Gives up silently on a missing device, context or entry.
        if (deviceInfo == null || deviceInfo.context == null || entry == null) {
            return;
        }
        // A LinkedHashMap keeps the JSON keys in the order they are put. Gson leaves out entries
        // whose value is null.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("model", Build.MODEL);
        map.put("time", getCurrentTime());
        map.put("type", String.valueOf(entry.type));
        // Takes the entry's session id, not SESSION_ID.
        map.put("sessionId", entry.sessionId);
        map.put("module", entry.module);
        map.put("event", entry.event);
        SystemInterface.getAdapter().getHiViewEx().reportToHiView(deviceInfo.context, eventId, new Gson().toJson(map));
    }

    /**
     * The device a record comes from.
     */
    public static final class DeviceInfo {
        private final Context context;

        /**
         * Package-private, so code outside this package gets one through getDeviceInfo.
         */
        DeviceInfo(Context context) {
            this.context = context;
        }
    }

    /**
     * One timed record: its type, session, module and event.
     */
    public static final class ReportEntry {
        private final int type;

        private final String sessionId;

        private final String module;

        private final String event;

        public ReportEntry(int type, String sessionId, String module, String event) {
            this.type = type;
            this.sessionId = sessionId;
            this.module = module;
            this.event = event;
        }
    }
}
