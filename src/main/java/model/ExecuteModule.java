/*
 * Holds the changing state of one row on the backup or restore progress screen, filled from
 * service progress messages and read back by the screen. Several getters and setters are aliases
 * over the same fields. moduleName backs the name, id and logic-name accessors; state backs
 * getState and getCurrentStatus; action backs getStatus; completed and total are written through
 * setStatus and setProgress. Titles and icons fall back to the shared module config in DataCache
 * when not set, and isNormal and isCompleted combine action, success counts and state into a
 * verdict.
 */
package model;

import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.List;

import ui.dialog.DataCache;

/**
 * One row of the execute screen: a module (or an app, or a group of them) being backed up or
 * restored, with its state (10 pending, 11 running, 12 done, 14 waiting), how many of its items
 * are done out of its total, how many of them succeeded, its size and the last action code the
 * screen recorded for it (9 cancelled, 12 error, 13 failed, -7 stopped ...).
 */
public class ExecuteModule {
    /**
     * Rows built with the no-argument constructor start in this state; the group constructor
     * overwrites it.
     */
    private static final int STATE_PENDING = 10;

    private int type;
    private String moduleName;
    private int titleRes;
    private int iconRes;
    private String appName;
    private String extraInfo;
    private String mediaFileName;
    private int state = STATE_PENDING;
    /**
     * The last recorded action code; 0, as after reset, means none.
     */
    private int action;
    private int completed;
    private int total;
    /**
     * Added to by the two success setters and replaced by setSuccessSum and updateStatus.
     */
    private int success;
    private int recordNum;
    private int sizeType;
    private long size;
    private boolean running;
    private boolean visible;
    private boolean special;
    private boolean finished;
    private boolean checked;

    public ExecuteModule() {
    }

    /**
     * A group row: its title, state, group type and icon.
     */
    public ExecuteModule(int titleRes, int state, int type, int iconRes) {
        this.titleRes = titleRes;
        this.state = state;
        this.type = type;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    /**
     * Reads the same type field as getType.
     */
    public int getModuleType() {
        return type;
    }

    public void setModuleType(int type) {
        this.type = type;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    /**
     * This getter and the next three all return moduleName, and setModuleId writes that same
     * field.
     */
    public String getLogicName() {
        return moduleName;
    }

    public String getName() {
        return moduleName;
    }

    public String getModelName() {
        return moduleName;
    }

    public String getModuleId() {
        return moduleName;
    }

    public void setModuleId(String moduleId) {
        this.moduleName = moduleId;
    }

    /**
     * Its title; rows built from a module take the title the module config gives their module.
     */
    public int getTitleRes() {
        // 0 means unset. A row named for a module whose config entry starts with title t returns
        // t; a row with no name or no entry returns 0.
        return titleRes != 0 ? titleRes : configValue(0);
    }

    public int getTitleResId() {
        return getTitleRes();
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getIconRes() {
        // Same fallback as the title, reading index 1 of the module's config entry.
        return iconRes != 0 ? iconRes : configValue(1);
    }

    private int configValue(int index) {
        // Looks the name up in the shared module config on every call; a null name skips the
        // lookup.
        Integer[] config = moduleName == null ? null : DataCache.getInstance().getModuleConfig().get(moduleName);
        // A missing entry gives 0, the same value as an unset resource.
        return config == null ? 0 : config[index];
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    /**
     * The app's name, for app rows.
     */
    public String getDisplayName() {
        return appName;
    }

    /**
     * Returns appName, not extraInfo.
     */
    public String getExtra() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setMediaFileName(String mediaFileName) {
        this.mediaFileName = mediaFileName;
    }

    /**
     * Returns the media file name set by setMediaFileName.
     */
    public String getPath() {
        return mediaFileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Writes state, the same field as setState.
     */
    public void setCheckState(int state) {
        this.state = state;
    }

    /**
     * Returns the action code, not the state; getCurrentStatus gives the state.
     */
    public int getStatus() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * The service's progress: how many items are done (its message's first argument) ...
     */
    public void setStatus(int done) {
        this.completed = done;
    }

    /**
     * ... out of how many (its second argument).
     */
    public void setProgress(int total) {
        this.total = total;
    }

    public int getCurrentStatus() {
        return state;
    }

    /**
     * The state a row starts in, before the screen has seen it run.
     */
    public int getDefaultStatus() {
        return STATE_PENDING;
    }

    public int getCompleted() {
        return completed;
    }

    public int getDone() {
        return completed;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalNum() {
        return total;
    }

    public int getSuccess() {
        return success;
    }

    public int getSuccessNum() {
        return success;
    }

    /**
     * The service counts the items that succeeded since its last progress message.
     */
    public void setBackupSuccessNum(int num) {
        // Adds rather than replaces, e.g. messages reporting 3 and then 2 leave 5.
        this.success += num;
    }

    public void setRestoreSuccessNum(int num) {
        // Restores add into the same count in the same way.
        this.success += num;
    }

    /**
     * The modules a finished backup got through, read as the finished row's completed count.
     */
    public void setSuccessSum(int sum) {
        this.success = sum;
        // completed is set to the same value, so e.g. 7 counts as 7 done and 7 succeeded.
        this.completed = sum;
    }

    public void setRecordNum(int recordNum) {
        this.recordNum = recordNum;
    }

    public void setSizeType(int sizeType) {
        this.sizeType = sizeType;
    }

    /**
     * Sets a group row from its children: their total, successes, completed count and the
     * group's state.
     */
    public void updateStatus(int total, int success, int completed, int state) {
        // Replaces all four values, unlike the success setters, which add.
        this.total = total;
        this.success = success;
        this.completed = completed;
        this.state = state;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /**
     * Done without an error or failure reported and with every counted item succeeded; an
     * uncounted module's progress carries no success count, so its items are not weighed.
     */
    public boolean isNormal() {
        // Action 12 or 13 fails at once. Otherwise, e.g. total 10 with success 10 is normal, while
        // success 9 is not unless moduleName is in either uncounted list. With total 0 and no
        // successes, the count check passes.
        return action != 12 && action != 13 && (success >= total
                || BackupConstant.getUncountedModules().contains(moduleName)
                || BackupConstant.getUncountedModulesExtra().contains(moduleName));
    }

    public boolean getIsNormal() {
        return isNormal();
    }

    public boolean isCompleted() {
        // Needs state 12 as well as isNormal, so a done row with an error action is not completed.
        return state == 12 && isNormal();
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void start() {
        // Sets the same flag as setRunning(true).
        this.running = true;
    }

    /**
     * A new progress message clears the action recorded before it.
     */
    public void reset() {
        this.action = 0;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Set on app rows once their apk is through and their data is being processed.
     */
    public void setSpecial(boolean special) {
        this.special = special;
    }

    public boolean isDataProcessing() {
        // Reads the flag set by setSpecial.
        return special;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isInstalled() {
        // Reads the flag set by setFinished.
        return finished;
    }

    public boolean isMerged() {
        return false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<ExecuteModule> getSubModels() {
        // A row here never has sub-models; callers get null rather than an empty list.
        return null;
    }
}
