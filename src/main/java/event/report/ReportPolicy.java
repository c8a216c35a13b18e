/*
 * Supplies a ReportSnapshot and decides from size and earliest time whether reporting is due.
 */
package event.report;

public interface ReportPolicy {
    ReportSnapshot getSnapshot();

    boolean isDue(long size, long earliestTime);
}
