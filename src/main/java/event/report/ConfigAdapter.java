/*
 * Adapts an UpgradeEvent to the AbortState interface. It copies the event's fields into a new
 * ReportParams on each snapshot and decides timing through TaskExecutor, keyed by the event's uid.
 */
package event.report;

public class ConfigAdapter implements AbortState {
    public UpgradeEvent source;

    public ConfigAdapter(UpgradeEvent source) {
        this.source = source;
    }

    @Override
    public ReportParams getSnapshot() {
        ReportParams params = new ReportParams();
        params.setCategory(source.getCategory());
        params.setContent(source.getContent());
        params.setUid(source.getUid());
        params.setSceneKey(source.getSceneKey());
        params.setPageName(source.getPageName());
        params.setSource(source.getSource());
        params.setBizType(source.getBizType());
        params.setExtra(source.getExtra());
        return params;
    }

    @Override
    public boolean isDue(long elapsedMs, long thresholdMs) {
        return TaskExecutor.isWithin(source.getUid(), elapsedMs, thresholdMs);
    }
}
