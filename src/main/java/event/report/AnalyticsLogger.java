/*
 * Filters log messages by a minimum level and formats each message as a LogRecord's header and
 * body. It passes the text to one static EventRecorder that every instance shares. Until init
 * runs, level-checked calls write nothing, while logInfo and forceLog always write.
 */
package event.report;

import android.content.Context;

public class AnalyticsLogger {

    public int level = 4;

    public boolean enabled = false;

    /**
     * Static, so every logger writes through the same recorder; replacing it affects all
     * instances.
     */
    public static EventRecorder delegate = LogcatLogger.create();

    public String tag;


    /**
     * Builds the record from the logger's own tag set in init and the caller's tag, then attaches
     * the message text.
     */
    public final LogRecord newRecord(int level, String tag, String message) {
        LogRecord record = new LogRecord(7, this.tag, level, tag);
        record.setMessage(message);
        return record;
    }

    /**
     * The delegate is given the context before enabled is set, so isLoggable passes only after the
     * delegate is prepared.
     */
    public void init(Context context, int level, String tag) {
        this.level = level;
        this.tag = tag;
        delegate.withContext(context, "HiAnalytics");
        enabled = true;
    }

    /**
     * Skips isLoggable, so it writes even before init. It also puts a newline between header and
     * body, which log and forceLog do not.
     */
    public void logInfo(String tag, String message) {
        LogRecord record = newRecord(4, tag, message);
        String line = record.getHeader() + "\n" + record.getBody();
        delegate.write(line, 4, tag, message);
    }

    /**
     * Example: after init with level 4, a call with level 3 returns false and level 5 returns
     * true. Before init it is always false.
     */
    public boolean isLoggable(int level) {
        return enabled && level >= this.level;
    }

    public void log(int level, String tag, String message) {
        if(!isLoggable(level)) {
            return;
        }
        LogRecord record = newRecord(level, tag, message);
        String line = record.getHeader() + record.getBody();
        delegate.write(line, level, tag, message);
    }

    public void forceLog(int level, String tag, String message) {
        LogRecord record = newRecord(level, tag, message);
        String line = record.getHeader() + record.getBody();
        delegate.write(line, level, tag, message);
    }


}
