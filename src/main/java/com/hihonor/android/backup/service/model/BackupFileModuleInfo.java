package com.hihonor.android.backup.service.model;

/**
 * One module's record in a backup's info store: its name, kind, record count and the check
 * messages its files are validated with. Each public field is one column of the record, so the
 * numbers and flags are kept as the store gives them back (Long).
 */
public class BackupFileModuleInfo {
    public String name;

    /**
     * These numeric fields may be null when a record is read back from the store. The getters turn
     * null into 0.
     */
    public Long type = 0L;

    public Long recordTotal = 0L;

    public Long sdkSupport = 0L;

    public String tables;

    public String checkMsgV3;

    public String checkComplexMsgV3;

    public String encMsgV3;

    public String checkInfoType;

    public String backupFileModuleInfoMsg;

    public Long copyFileEncrypt = 0L;

    public String copyFilePath;

    public Long bundleApp = 0L;

    public Long deviceDensityDpi = 0L;

    public String deviceCpuArchType;

    public String deviceAllLanguages;

    public BackupFileModuleInfo() {
    }

    /**
     * The int kind is widened to the Long the store column uses.
     */
    protected BackupFileModuleInfo(int type) {
        this.type = (long) type;
    }

    private static int toInt(Long value) {
        // Null reads as 0. intValue keeps only the low 32 bits, so for example 4294967297L reads
        // as 1.
        return value == null ? 0 : value.intValue();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return toInt(type);
    }

    public int getRecordTotal() {
        return toInt(recordTotal);
    }

    public void setRecordTotal(int recordTotal) {
        this.recordTotal = (long) recordTotal;
    }

    public boolean hasRecord() {
        // A null, zero or negative count all mean the module has no records.
        return getRecordTotal() > 0;
    }

    public int getSdkSupport() {
        return toInt(sdkSupport);
    }

    public void setSdkSupport(int sdkSupport) {
        this.sdkSupport = (long) sdkSupport;
    }

    public String getTables() {
        return tables;
    }

    /**
     * Records what a module stored: its record count, the store version it supports and the
     * tables (or flags) it wrote.
     */
    public void setBackupModuleInfo(int recordTotal, int sdkSupport, String tables) {
        setRecordTotal(recordTotal);
        setSdkSupport(sdkSupport);
        this.tables = tables;
    }

    /**
     * This overwrites all three values at once, including tables when it is null.
     */
    public void updateModuleInfo(int recordTotal, int sdkSupport, String tables) {
        setBackupModuleInfo(recordTotal, sdkSupport, tables);
    }

    public String getCheckMsgV3() {
        return checkMsgV3;
    }

    public void setCheckMsgV3(String checkMsgV3) {
        this.checkMsgV3 = checkMsgV3;
    }

    public String getCheckComplexMsgV3() {
        return checkComplexMsgV3;
    }

    public void setCheckComplexMsgV3(String checkComplexMsgV3) {
        this.checkComplexMsgV3 = checkComplexMsgV3;
    }

    public String getEncMsgV3() {
        return encMsgV3;
    }

    public void setEncMsgV3(String encMsgV3) {
        this.encMsgV3 = encMsgV3;
    }

    /**
     * Keeps the check info of a module's files, the way it was calculated and whether the backup
     * was encrypted.
     */
    public void setBackupModuleCheckInfo(boolean isEncrypt, String checkInfoType, String checkInfo) {
        // Booleans are kept as 1 or 0 in a Long column, matching the other flag fields.
        this.copyFileEncrypt = isEncrypt ? 1L : 0L;
        this.checkInfoType = checkInfoType;
        this.backupFileModuleInfoMsg = checkInfo;
    }

    public String getCheckInfoType() {
        return checkInfoType;
    }

    public String getBackupFileModuleInfoMsg() {
        return backupFileModuleInfoMsg;
    }

    public boolean isCopyFileEncrypt() {
        // Any non-zero value reads as true, so a stored 2 counts as encrypted.
        return toInt(copyFileEncrypt) != 0;
    }

    public void setCopyFileEncrypt(boolean isEncrypt) {
        this.copyFileEncrypt = isEncrypt ? 1L : 0L;
    }

    public String getCopyFilePath() {
        return copyFilePath;
    }

    public void setCopyFilePath(String copyFilePath) {
        this.copyFilePath = copyFilePath;
    }

    public boolean isBundleApp() {
        // A null flag reads as false.
        return toInt(bundleApp) != 0;
    }

    public void setBundleApp(boolean isBundleApp) {
        this.bundleApp = isBundleApp ? 1L : 0L;
    }

    public int getDeviceDensityDpi() {
        return toInt(deviceDensityDpi);
    }

    public void setDeviceDensityDpi(int densityDpi) {
        this.deviceDensityDpi = (long) densityDpi;
    }

    public String getDeviceCpuArchType() {
        return deviceCpuArchType;
    }

    public void setDeviceCpuArchType(String cpuArchType) {
        this.deviceCpuArchType = cpuArchType;
    }

    public String getDeviceAllLanguages() {
        return deviceAllLanguages;
    }

    public void setDeviceAllLanguages(String allLanguages) {
        this.deviceAllLanguages = allLanguages;
    }
}
