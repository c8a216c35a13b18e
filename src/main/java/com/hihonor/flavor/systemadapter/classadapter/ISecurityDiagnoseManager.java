package com.hihonor.flavor.systemadapter.classadapter;

import android.os.Bundle;

/**
 * ISecurityDiagnoseManager
 */
public interface ISecurityDiagnoseManager {
    /**
     * EnumBackUpSrcType
     */
    enum EnumBackUpSrcType {
        // begin 戳
        BEGIN,
        // 内置 sdcard
        INTERNAL_SDCARD,
        // sdcard
        SDCARD,
        // USB OTG
        USB_OTG,
        /**
         * BEGIN and END bracket the real source types. Add new values between them, because
         * inserting a value elsewhere shifts the ordinals of the values that follow it.
         */
        MATE,
        // 文件共享
        SHARED_FILE,
        // end 戳
        END
    }

    /**
     * 包名列表的 key
     */
    String ANTIMAL_MALDATA_PACKAGE_NAME_LIST = "pkglist";

    /**
     * 备份包UUID key
     */
    String ANTIMAL_MALDATA_BACKUP_UUID = "bckuuid";

    /**
     * 备份包来源 key
     */
    String ANTIMAL_MALDATA_BACKUP_SRC = "bcksrc";

    /**
     * 数据来源类型
     */
    int AntiMalDataSrcType = 5;

    /**
     * antimal 保护策略：登录
     */
    int ANTIMAL_PROTECT_POLICY_LOGIN = 2;

    /**
     * reportAppFillingParams
     *
     * @param bundle
     * @return boolean
     */
    boolean reportAppFillingParams(Bundle bundle);

    /**
     * getAntimalProtectionPolicy
     *
     * @return int
     */
    int getAntimalProtectionPolicy();
}
