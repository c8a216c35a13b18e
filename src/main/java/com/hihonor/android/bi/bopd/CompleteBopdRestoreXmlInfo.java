/*
 * Carries the three bopd values read back for a restore, which
 * CompleteBopdRestoreBiData.generateSelf copies into its own fields. The constructor sets all
 * three at once and the setters can change any one later. No value is checked, so nulls pass
 * straight through to the report.
 */
package com.hihonor.android.bi.bopd;

import java.io.Serializable;

/**
 * BoPD——回PD模式恢复时XML文件中存储的数据
 */
public class CompleteBopdRestoreXmlInfo implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99996L;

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
     * 构造
     *
     * @param bopdReason      回PD原因
     * @param bopdRunningMode 运行模式
     * @param bopdInfo        回PD备份是否启动成功
     */
    public CompleteBopdRestoreXmlInfo(String bopdReason, String bopdRunningMode, String bopdInfo) {
        // Arguments are stored in the order reason, running mode, info; swapping two of them
        // changes which report key receives which value.
        this.bopd_reason = bopdReason;
        this.bopd_running_mode = bopdRunningMode;
        this.bopd_info = bopdInfo;
    }

    public String getBopdInfo() {
        return bopd_info;
    }

    public String getBopdReason() {
        return bopd_reason;
    }

    public String getBopdRunningMode() {
        return bopd_running_mode;
    }

    public void setBopdInfo(String info) {
        this.bopd_info = info;
    }

    public void setBopdReason(String reason) {
        this.bopd_reason = reason;
    }

    public void setBopdRunningMode(String mode) {
        this.bopd_running_mode = mode;
    }
}
