/*
 * Builds the payload for the completed-backup event, which writeBopdData stores under
 * completeBopdBackupBiData. Field initializers set the event type, device model and three bopd
 * fields when the object is made. generateSelf then adds the caller's encryption, size, medium and
 * details text, plus a timestamp and the elapsed time. All values are strings because the report
 * path turns each field into a string map entry.
 */
package com.hihonor.android.bi.bopd;

import com.hihonor.android.backup.service.utils.BackupSettings;

import app.common.BaseUtil;

import app.zennetia.TimeUtils;

import app.report.BdReportUtils;

import java.io.Serializable;

/**
 * BoPD——已完成BoPD备份
 */
public class CompleteBopdBackupBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99993L;
    /**
     * 事件类型: bopd_backup_completed
     */
    private String event_type = "bopd_backup_completed";
    /**
     * 设备类型
     */
    private String device_type = BaseUtil.getDeviceModel();
    /**
     * 启动BoPD模式原因
     */
    private String bopd_reason = BackupSettings.getBopdReason();
    /**
     * BoPD模式运行模式
     */
    private String bopd_running_mode = BackupSettings.getBopdRunningMode();
    /**
     * 回PD备份是否启动成功
     */
    private String bopd_info = BackupSettings.getBopdInfo();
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
     * 本次备份容量
     */
    private String backup_size;
    /**
     * 本次备份耗时
     */
    private String backup_time;

    /**
     * generateSelf
     *
     * @param enCrytp     enCrytp
     * @param bkupSize    bkupSize
     * @param mediumType  mediumType
     * @param detailsInfo detailsInfo
     * @return {@link CompleteBopdBackupBiData}
     */
    public static CompleteBopdBackupBiData generateSelf(String enCrytp, String bkupSize, String mediumType,
        String detailsInfo) {
        CompleteBopdBackupBiData self = new CompleteBopdBackupBiData();
        self.setEncrypt(enCrytp);
        self.setBackupSize(bkupSize);
        // backup_time is the current epoch milliseconds minus the value from
        // BdReportUtils.getOperationStartTime, stored as text; if that value is 1000 and now is
        // 4500, it stores "3500". The figure is an elapsed time only if the start was recorded on
        // the same clock before this call.
        self.setBackupTime(String.valueOf(System.currentTimeMillis() - BdReportUtils.getOperationStartTime()));
        self.setTime(TimeUtils.getCurrentTime());
        self.setMediumType(mediumType);
        self.setDetailsInfo(detailsInfo);
        return self;
    }

    private void setBackupSize(String size) {
        this.backup_size = size;
    }

    private void setBackupTime(String time) {
        this.backup_time = time;
    }

    private void setDetailsInfo(String info) {
        this.detailsInfo = info;
    }

    private void setEncrypt(String crypt) {
        this.encrypt = crypt;
    }

    private void setMediumType(String type) {
        this.medium_type = type;
    }

    private void setTime(String time) {
        this.time = time;
    }
}
