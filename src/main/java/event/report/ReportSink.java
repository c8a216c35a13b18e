/*
 * Declares three callbacks: one for an event string, one for a payload with its event type, and
 * one for a failure with context and message text.
 */
package event.report;

public interface ReportSink {

    void onEvent(String event);

    void onRecord(String payload, String eventType);

    void onFailure(String context, String message);
}
