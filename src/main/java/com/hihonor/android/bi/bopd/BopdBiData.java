/*
 * Holds one record with up to four event payloads, one per field, which BopdBiDateUtils turns to
 * and from JSON with Gson. Each field stays null until its setter runs, and Gson leaves null
 * fields out of the JSON, so the stored record holds only the events written so far.
 */
package com.hihonor.android.bi.bopd;

import java.io.Serializable;

/**
 * Gson keys the JSON by field name, and each field name equals the value of its TAG constant;
 * reportBopdBiData relies on this to find each event with has and getJSONObject, so renaming a
 * field without its tag stops that event from being reported. Static fields such as the tags are
 * not serialized.
 */
public class BopdBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99990L;

    /**
     * BoPD——事件类型： 进入BoPD模式 标签
     */
    static final String TAG_ENTER_BOPD_BI_DATA = "enterBopdBiData";

    /**
     * BoPD——事件类型： 开始BoPD模式备份 标签
     */
    static final String TAG_START_BOPD_BACKUP = "startBopdBackupBiData";

    /**
     * BoPD——事件类型： 取消BoPD模式备份 标签
     */
    static final String TAG_CANCEL_BOPD_BACKUP = "cancelBopdBackupBiData";

    /**
     * BoPD——事件类型： 已完成BoPD模式备份 标签
     */
    static final String TAG_COMPLETE_BOPD_BACKUP = "completeBopdBackupBiData";

    /**
     * BoPD——进入BoPD模式
     */
    private EnterBopdBiData enterBopdBiData;

    /**
     * BoPD——开始BoPD模式备份
     */
    private StartBopdBackupBiData startBopdBackupBiData;

    /**
     * BoPD——取消BoPD模式备份
     */
    private CancelBopdBackupBiData cancelBopdBackupBiData;

    /**
     * BoPD——已完成BoPD模式备份
     */
    private CompleteBopdBackupBiData completeBopdBackupBiData;

    public CancelBopdBackupBiData getCancelBopdBackupBiData() {
        return cancelBopdBackupBiData;
    }

    public CompleteBopdBackupBiData getCompleteBopdBackupBiData() {
        return completeBopdBackupBiData;
    }

    public EnterBopdBiData getEnterBopdBiData() {
        return enterBopdBiData;
    }

    public StartBopdBackupBiData getStartBopdBackupBiData() {
        return startBopdBackupBiData;
    }

    public void setCancelBopdBackupBiData(CancelBopdBackupBiData cancelBopdBackupBiData) {
        this.cancelBopdBackupBiData = cancelBopdBackupBiData;
    }

    public void setCompleteBopdBackupBiData(CompleteBopdBackupBiData completeBopdBackupBiData) {
        this.completeBopdBackupBiData = completeBopdBackupBiData;
    }

    public void setEnterBopdBiData(EnterBopdBiData enterBopdBiData) {
        this.enterBopdBiData = enterBopdBiData;
    }

    public void setStartBopdBackupBiData(StartBopdBackupBiData startBopdBackupBiData) {
        this.startBopdBackupBiData = startBopdBackupBiData;
    }
}
