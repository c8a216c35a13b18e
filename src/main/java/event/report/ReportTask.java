/*
 * A marker type for report work run as a Runnable, adding no members.
 */
package event.report;

public interface ReportTask extends Runnable {
}
