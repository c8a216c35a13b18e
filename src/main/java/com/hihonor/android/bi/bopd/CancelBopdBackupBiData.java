/*
 * Builds the payload for the cancel event, which writeBopdData stores under
 * cancelBopdBackupBiData. The event type is a literal, and the three bopd fields are read from
 * BackupSettings when the object is created, so they hold the values current when generateSelf
 * runs. generateSelf then fills encrypt and medium_type.
 */
package com.hihonor.android.bi.bopd;

import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.Serializable;

/**
 * BoPD——取消BoPD备份
 */
public class CancelBopdBackupBiData implements Serializable {
    /**
     * SerialVersionUID
     */
    private static final long serialVersionUID = 99994L;
    /**
     * 事件类型: bopd_click_backup_cancel
     */
    private String event_type = "bopd_click_backup_cancel";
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
     * 备份使用密码连接
     */
    private String encrypt;
    /**
     * 备份介质
     */
    private String medium_type;

    /**
     * generateSelf
     *
     * @param enCrytp     enCrytp
     * @param mediumType  mediumType
     * @return {@link CancelBopdBackupBiData}
     */
    public static CancelBopdBackupBiData generateSelf(String enCrytp, String mediumType) {
        // The setters are private, so generateSelf is the only way to set encrypt and medium_type.
        CancelBopdBackupBiData self = new CancelBopdBackupBiData();
        self.setEncrypt(enCrytp);
        self.setMediumType(mediumType);
        return self;
    }

    private void setEncrypt(String crypt) {
        this.encrypt = crypt;
    }

    private void setMediumType(String type) {
        this.medium_type = type;
    }
}
