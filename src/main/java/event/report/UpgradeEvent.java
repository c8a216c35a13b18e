/*
 * Base type for an upgrade event: plain string fields plus a timestamp. A helper groups events
 * into per-key lists, and a method copies the string fields onto another event.
 */
package event.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class UpgradeEvent {
    /**
     * Stays 0 unless assigned directly, since no setter exists here, and copyTo leaves it out.
     */
    public long timestamp = 0L;
    public String sceneKey;
    public String category;
    public String content;
    public String extra;
    public String pageName;
    public String source;
    public String bizType;
    public String uid;

    /**
     * Appends to the list already stored under keyStr or starts a new one. Example: an empty map
     * becomes {k:[e1]} after adding e1, then {k:[e1,e2]} after adding e2.
     */
    public static void addEvent(Map<String, List<UpgradeEvent>> upgradeEventMap, UpgradeEvent upgradeEvent, String keyStr) {
        List<UpgradeEvent> upgradeEventList = upgradeEventMap.get(keyStr);
        if (upgradeEventList == null) {
            upgradeEventList = new ArrayList<>();
        }
        upgradeEventList.add(upgradeEvent);
        // Putting back an existing list changes nothing; the put matters only when the list was
        // just created.
        upgradeEventMap.put(keyStr, upgradeEventList);
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setSceneKey(String sceneKey) {
        this.sceneKey = sceneKey;
    }

    public String getSceneKey() {
        return sceneKey;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getBizType() {
        return bizType;
    }

    /**
     * Copies all eight string fields through the target's setters, so a subclass override of a
     * setter runs. The timestamp is not copied, and a null target is ignored.
     */
    public void copyTo(UpgradeEvent upgradeEvent) {
        if (upgradeEvent == null) {
            return;
        }

        upgradeEvent.setUid(getUid());
        upgradeEvent.setBizType(getBizType());
        upgradeEvent.setSource(getSource());
        upgradeEvent.setExtra(getExtra());
        upgradeEvent.setCategory(getCategory());
        upgradeEvent.setContent(getContent());
        upgradeEvent.setPageName(getPageName());
        upgradeEvent.setSceneKey(getSceneKey());
    }

    public void setContent(String content) {
        this.content = content;
    }


}
