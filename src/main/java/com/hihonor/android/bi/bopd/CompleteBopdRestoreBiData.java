/*
 * Builds the payload for the completed-restore event, which getCompleteBopdRestoreBiDataMap turns
 * into a string map. Unlike the backup payloads, the three bopd fields have no initializers and
 * come only from the given CompleteBopdRestoreXmlInfo. A null xmlInfo leaves them null, and Gson
 * then omits them from the JSON.
 */
package com.hihonor.android.bi.bopd;

import java.io.Serializable;

import app.zennetia.TimeUtils;

/**
 * BoPD——已完成BoPD恢复
 */
public class CompleteBopdRestoreBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99995L;
    /**
     * 事件类型: bopd_backup_completed
     */
    private String event_type = "bopd_backup_completed";
    /**
     * 启动BoPD模式原因
     */
    private String bopd_reason;
    /**
     * BoPD模式运行模式
     */
    private String bopd_running_mode;
    /**
     * 回PD备份是否启动成功
     */
    private String bopd_info;
    /**
     * 时间
     */
    private String time;
    /**
     * 备份使用密码连接
     */
    private String encrypt;
    /**
     * 备份介质
     */
    private String medium_type;
    /**
     * 备份应用数据数量及提示信息
     */
    private String detailsInfo;

    /**
     * generateSelf
     *
     * @param enCrytp     enCrytp
     * @param mediumType  mediumType
     * @param detailsInfo detailsInfo
     * @param xmlInfo     xmlInfo
     * @return {@link CompleteBopdRestoreBiData}
     */
    public static CompleteBopdRestoreBiData generateSelf(String enCrytp, String mediumType, String detailsInfo,
        CompleteBopdRestoreXmlInfo xmlInfo) {
        CompleteBopdRestoreBiData self = new CompleteBopdRestoreBiData();
        self.setEncrypt(enCrytp);
        self.setTime(TimeUtils.getCurrentTime());
        self.setMediumType(mediumType);
        // Each of the three bopd values is copied as is, so a null inside xmlInfo also stays out
        // of the JSON.
        if (xmlInfo != null) {
            self.setBopdInfo(xmlInfo.getBopdInfo());
            self.setBopdReason(xmlInfo.getBopdReason());
            self.setBopdRunningMode(xmlInfo.getBopdRunningMode());
        }
        self.setDetailsInfo(detailsInfo);
        return self;
    }

    private void setBopdInfo(String info) {
        this.bopd_info = info;
    }

    private void setBopdReason(String reason) {
        this.bopd_reason = reason;
    }

    private void setBopdRunningMode(String mode) {
        this.bopd_running_mode = mode;
    }

    private void setDetailsInfo(String info) {
        this.detailsInfo = info;
    }

    /**
     * Public, unlike the other setters, so encrypt can still be changed after generateSelf has
     * built the object.
     */
    public void setEncrypt(String crypt) {
        this.encrypt = crypt;
    }

    private void setMediumType(String type) {
        this.medium_type = type;
    }

    private void setTime(String time) {
        this.time = time;
    }
}
