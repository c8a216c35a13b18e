/*
 * Builds the payload for the enter event. writeBopdData treats this type as the start of a new
 * record and drops any earlier events in the log. The bopd fields are read from BackupSettings at
 * construction, and generateSelf stamps the time from TimeUtils.
 */
package com.hihonor.android.bi.bopd;

import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.Serializable;

import app.zennetia.TimeUtils;

/**
 * BoPD——进入BoPD
 */
public class EnterBopdBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99991L;
    /**
     * 事件类型: bopd_backup_mode
     */
    private String event_type = "bopd_backup_mode";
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

    public static EnterBopdBiData generateSelf() {
        EnterBopdBiData self = new EnterBopdBiData();
        self.setTime(TimeUtils.getCurrentTime());
        return self;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String argTime) {
        time = argTime;
    }
}
