/*
 * Builds the payload for the backup-start event, which writeBopdData merges under
 * startBopdBackupBiData. The event type is a literal, and the three bopd fields are read from
 * BackupSettings at construction. generateSelf adds the given details text and the current time
 * from TimeUtils.
 */
package com.hihonor.android.bi.bopd;

import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.Serializable;

import app.zennetia.TimeUtils;

/**
 * BoPD——开始BoPD备份
 */
public class StartBopdBackupBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99992L;
    /**
     * 事件类型: bopd_backup_start
     */
    private String event_type = "bopd_backup_start";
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
     * 备份应用数据数量及提示信息
     */
    private String detailsInfo;

    public static StartBopdBackupBiData generateSelf(String msgInfo) {
        StartBopdBackupBiData self = new StartBopdBackupBiData();
        self.setDetailsInfo(msgInfo);
        self.setTime(TimeUtils.getCurrentTime());
        return self;
    }

    public String getTime() {
        return time;
    }

    /**
     * These setters are public, so a caller can replace the details or time after generateSelf;
     * the next writeBopdData call stores the new values.
     */
    public void setDetailsInfo(String msgInfo) {
        detailsInfo = msgInfo;
    }

    public void setTime(String argTime) {
        time = argTime;
    }
}
