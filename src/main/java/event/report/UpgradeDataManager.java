/*
 * Keeps upgrade events grouped by storage key and then by inner key. On request it hands one
 * storage key's group to TaskExecutor for upload and drops that group from the map. setUpgradeData
 * must load the map first, since processSpKey only logs and returns while it is null. The queued
 * task walks the group's inner keys and sends each list through its own EventUploader.
 */
package event.report;

import java.util.List;
import java.util.Map;

public class UpgradeDataManager {

    public Map<String, Map<String, List<UpgradeEvent>>> upgradeData;
    public static UpgradeDataManager instance;
    public String appId;

    public static UpgradeDataManager getInstance() {
        if (instance == null) {
            ensureInstance();
        }
        return instance;
    }

    public static synchronized void ensureInstance() {
        if (instance == null) {
            instance = new UpgradeDataManager();
        }
    }

    /**
     * Replaces any earlier map rather than merging into it; a null map throws at the size log.
     */
    public void setUpgradeData(Map<String, Map<String, List<UpgradeEvent>>> upgradeData, String appId) {
        this.upgradeData = upgradeData;
        DebugLog.info("UpgradeDataManager", "upgradeData size: " + this.upgradeData.size());
        this.appId = appId;
    }

    public synchronized void processSpKey(String spKey, Map<String, String> conditionMap) {
        if (this.upgradeData == null) {
            DebugLog.warn("UpgradeDataManager", "upgradeData is null");
            return;
        }
        // Example: spKey "abc" tries "abc-oper", "abc-maint" and "abc-diffprivacy" in turn, while
        // the default tag is looked up as is, with no suffix.
        if (!"_default_config_tag".equals(spKey)) {
            uploadAndRemove(spKey + "-oper", conditionMap);
            uploadAndRemove(spKey + "-maint", conditionMap);
            String spKeyRemove = spKey + "-diffprivacy";
            uploadAndRemove(spKeyRemove, conditionMap);
        } else {
            uploadAndRemove("_default_config_tag", conditionMap);
        }
    }

    public final void uploadAndRemove(String spKey, Map<String, String> conditionMap) {
        Map<String, List<UpgradeEvent>> instanceData = upgradeData.get(spKey);
        // An absent or empty group is only logged, and an empty one stays in the map.
        if (instanceData != null && instanceData.size() > 0) {
            TaskExecutor.execute(new UpgradeDataManager.UpgradeEventsTask(instanceData, spKey, appId, conditionMap));
            DebugLog.info("UpgradeDataManager", "remove instance data , spkey: " + spKey);
            // Removing the group after queuing means a later call for the same key finds nothing.
            // The task keeps its own reference to the inner map, so its events survive the
            // removal.
            upgradeData.remove(spKey);
        } else {
            DebugLog.info("UpgradeDataManager", "instanceData is null，not have this spKey data,or instanceData size == 0," + spKey);
        }
    }

    public static class UpgradeEventsTask implements ReportTask {
        public Map<String, List<UpgradeEvent>> upgradeEventMap;
        public String spKey;
        public String appId;
        public Map<String, String> conditionMap;

        public UpgradeEventsTask(Map<String, List<UpgradeEvent>> upgradeEventMap, String spKey, String appId, Map<String, String> conditionMap) {
            this.upgradeEventMap = upgradeEventMap;
            this.spKey = spKey;
            this.appId = appId;
            this.conditionMap = conditionMap;
        }

        @Override
        public void run() {
            DebugLog.info("UpgradeDataManager", "UpgradeEventsTask is running");
            for (Map.Entry<String, List<UpgradeEvent>> entry : upgradeEventMap.entrySet()) {
                // Each inner list is copied into an array sized to it and uploaded as one batch,
                // one uploader after another.
                UpgradeEvent[] events = new UpgradeEvent[entry.getValue().size()];
                new EventUploader(ConfigAccessor.getContext(), spKey, entry.getValue().toArray(events),
                        appId, "", conditionMap).upload();
            }
        }
    }

}
