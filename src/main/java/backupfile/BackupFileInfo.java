/*
 * Fills a backup-file summary from a Bundle that holds header, module, encryption and phone
 * sub-bundles, and exposes the result through public fields and getters. loadFromBundle drives the
 * parse. It rejects a missing bundle or an empty module bundle, then calls readHeaderInfo,
 * readEncryptInfo and readPhoneInfo, and then runs the module counters. Each counter parses string
 * counts through parseCount into the per-kind fields. otherCount is derived last: the module key
 * count minus every module the counters recognise, so it relies on the counters returning how many
 * keys they matched. The four-argument constructor seeds name, times and path before any bundle is
 * loaded.
 */
package backupfile;

import android.os.Bundle;

import com.hihonor.android.backup.service.utils.BackupConstant;

import app.log.BackupLog;
import app.log.BundleUtils;

/**
 * 备份文件信息
 *
 */
public class BackupFileInfo {
    private static final String LOG_KEY = "BackupFilesInfo";

    public String backupFileName; // 备份文件名称

    public long lastModified; // 文件最后修改时间

    public long createTime; // 备份文件创建时间

    public long dataSize; // 备份数据大小

    public String deviceNumber; // 设备编号

    public String filePath; // 文件路径

    public int appCount; // 应用数量

    public String name;

    public String packageName;

    public boolean auto; // 是否自动备份

    /**
     * Read from the header bundle by readHeaderInfo; left unchanged when no header is given.
     */
    public String autoBackupRandom;

    public boolean modified; // 是否更改过

    /**
     * Set from the header key key_backup_isbackup_bopd or through setBopd, and read back by
     * isBopd.
     */
    public boolean isBackupBopd;

    /**
     * This and the next two bopd strings come from the phone sub-bundle; they are empty strings
     * when that sub-bundle is missing.
     */
    public String bopdInfo;

    public String bopdReason;

    public String bopdRunningMode;

    public int softVersion = 0; // 备份软件版本号

    public boolean encrypted = false; // 是否加密备份

    /**
     * The encryption fields from here through perBackupKey are all rewritten together by
     * readEncryptInfo on every load.
     */
    public String passwdCheckString = null;

    public String wordPrompt = null;

    public int encryptType = 0;

    public String snHash; // SN哈希

    public String perBackupKeySalt = null;
    public String perBackupKey = null;

    public String modelNumber; // 手机型号
    /**
     * Defaults to true and is changed only through setEnabled; no loading step touches it.
     */
    public boolean enabled = true;

    public int contactCount; // 联系人数量

    public int docCount; // 文档数量
    public int docNewCount; // 新

    public int photoCount; // 图片数量
    public int photoNewCount; // 新

    public int audioCount; // 音乐数量
    public int audioNewCount; // 新

    public int videoCount; // 视频数量
    public int videoNewCount; // 新

    public int smsAndRcsCount; // 短信数量

    public int callLogCount; // 通话记录数量

    /**
     * Derived in loadFromBundle as the number of module keys that none of the dedicated counters
     * claimed, not as a record count.
     */
    public int otherCount; // 其他模块数量

    /**
     * 将备份数据读取到内存实体中
     *
     * @param bundle bundle
     * @param objectType bundle数据里包含非模块的信息MsgData
     * @return 若解析成功，则返回true，否则返回false
     */
    public boolean loadFromBundle(Bundle bundle, Object objectType) {
        if (bundle == null) {
            return false;
        }

        // The header may be absent; readHeaderInfo accepts null and then sets createTime to 0.
        Bundle headerInfo = BundleUtils.getSafeBundle(bundle, "BackupFileHeaderInfo");
        // 如果备份文件为空，则不解析
        Bundle moduleInfo = BundleUtils.getSafeBundle(bundle, "BackupFileModuleInfo");
        // Returning here leaves every field untouched, because header, encryption and phone info
        // are read only after this check.
        if (BundleUtils.isSafeEmpty(moduleInfo)) {
            return false;
        }

        // 读取备份文件头信息
        readHeaderInfo(headerInfo);
        // 读取备份文件加密信息
        readEncryptInfo(bundle);

        // 获取手机信息
        readPhoneInfo(bundle);

        try {
            // other starts as the number of keys in the module bundle, and each recognised module
            // key is taken off it, so what remains counts modules with no field of their own.
            int other = BundleUtils.getSafeSize(moduleInfo);
            if (moduleInfo.containsKey("app")) {
                other--;
                String module = BundleUtils.getSafeString(moduleInfo, "app");
                // The name comes from a MsgData message, else the header's backFileName, else the
                // current backupFileName field.
                String backupFileName = resolveBackupName(objectType, headerInfo);
                if (module != null) {
                    // This early return happens after header, encryption and phone info are stored
                    // but before any count is set, so the object is left partly filled.
                    if ("App".equals(backupFileName)
                        && "0".equals(module)) {
                        // 应用备份文件中应用数量为0，则不添加该项目
                        return false;
                    }
                    // A non-numeric app count is stored as 0 by parseCount rather than failing the
                    // load.
                    setAppCount(parseCount(module));
                }
            }
            // sms, rcs and calllog are subtracted here because readSmsCount and readCallLogCount
            // return nothing, unlike the media, doc and contact counters, whose results are
            // subtracted below.
            if (moduleInfo.containsKey("sms")) {
                other--;
            }
            if (moduleInfo.containsKey("rcs")) {
                other--;
            }
            if (moduleInfo.containsKey("calllog")) {
                other--;
            }
            // 获取模块数据信息，统计各模块信息
            readCallLogCount(moduleInfo);
            readSmsCount(moduleInfo);
            int mediaNumber = countMedia(moduleInfo);
            int docNumber = countDocs(moduleInfo);
            int contactNumber = countContacts(moduleInfo);
            int otherNumber = hasWechatRecord(moduleInfo);

            // Contact numbers are subtracted as returned by countContacts, which counts each
            // contact module once.
            int backupNumber = other - mediaNumber - contactNumber - docNumber - otherNumber;
            // Example: keys app, sms, calllog, photo, photo_new, contact, contact_net,
            // wechat_record and one unrecognised key give a size of 9. After app, sms and calllog,
            // other is 6, and 6 − 2 media − 2 contact − 0 doc − 1 wechat = 1.
            setOtherCount(backupNumber);
        } catch (NumberFormatException e) {
            BackupLog.d(LOG_KEY, "NumberFormatException happen");
            return false;
        }

        return true;
    }

    /**
     * Returns 1 or 0 so that a wechat_record module can be subtracted like the other module
     * counts; the value stored under the key is not read.
     */
    public final int hasWechatRecord(Bundle module) {
        if (module.containsKey("wechat_record")) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * 构造单次数据文件
     */
    public BackupFileInfo() {
    }

    /**
     * 构造备份文件信息
     *
     * @param backupFileName 备份文件名
     * @param createTime 创建时间
     * @param lastModified 修改时间
     * @param filePath 文件所在路径
     */
    public BackupFileInfo(String backupFileName, long createTime, long lastModified,
                          String filePath) {
        // Every other field keeps its default (enabled true, counts 0) until loadFromBundle or a
        // setter runs.
        this.backupFileName = backupFileName;
        this.createTime = createTime;
        this.lastModified = lastModified;
        this.filePath = filePath;
        this.modified = false;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * setBackupFileName
     *
     * @param backupFileName 备份文件名
     */
    public void setBackupFileName(String backupFileName) {
        this.backupFileName = backupFileName;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setAppCount(int appNum) {
        this.appCount = appNum;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModified(boolean isModified) {
        this.modified = isModified;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setBopd(boolean bopd) {
        this.isBackupBopd = bopd;
    }

    public void setBopdInfo(String bopdInfo) {
        this.bopdInfo = bopdInfo;
    }

    public void setBopdReason(String bopdReason) {
        this.bopdReason = bopdReason;
    }

    public void setBopdRunningMode(String bopdRunningMode) {
        this.bopdRunningMode = bopdRunningMode;
    }

    /**
     * Leaves callLogCount unchanged when calllog is absent, so a reused instance keeps its earlier
     * value; an unparsable value is stored as 0.
     */
    public final void readCallLogCount(Bundle moduleInfo) throws NumberFormatException {
        if (moduleInfo.containsKey("calllog")) {
            int callLogNum = parseCount(moduleInfo.getString("calllog"));
            setCallLogCount(callLogNum);
            return;
        }
    }

    /**
     * A missing phone sub-bundle sets all six fields to empty strings. A present sub-bundle that
     * lacks a key gives null for that field, as Bundle.getString does, so callers may see either.
     */
    public final void readPhoneInfo(Bundle bundle) {
        Bundle bundleValue = null;
        if (bundle != null && bundle.containsKey("BackupFilePhoneInfo")) {
            bundleValue = bundle.getBundle("BackupFilePhoneInfo");
        }
        String modelNo;
        String deviceNo;
        String snHash;
        String bopdInfo;
        String bopdReason;
        String bopdRunningMode;
        if (bundleValue != null) {
            modelNo = bundleValue.getString("backupFilePhoneInfoModelNumber");
            deviceNo = bundleValue.getString("backupFilePhoneInfoDeviceNumber");
            snHash = bundleValue.getString("backupFilePhoneInfoSnHash");
            bopdReason = bundleValue.getString("backupFilePhoneInfoBopdReason");
            bopdRunningMode = bundleValue
                    .getString("backupFilePhoneInfoBopdRunningMode");
            bopdInfo = bundleValue.getString("backupFilePhoneInfoBopdInfo");
        } else {
            modelNo = "";
            deviceNo = "";
            snHash = "";
            bopdInfo = "";
            bopdReason = "";
            bopdRunningMode = "";
        }

        this.modelNumber = modelNo;
        this.deviceNumber = deviceNo;
        this.snHash = snHash;
        this.bopdInfo = bopdInfo;
        this.bopdReason = bopdReason;
        this.bopdRunningMode = bopdRunningMode;
    }

    /**
     * createTime is always overwritten: 0 for a null header, and also 0 when the key is missing,
     * as Bundle.getLong returns. dataSize, auto, isBackupBopd and autoBackupRandom change only
     * when a header is given.
     */
    public final void readHeaderInfo(Bundle bundle) {
        if (bundle != null) {
            long createTime = bundle.getLong("backupFileCreateTime");
            this.createTime = createTime;
        } else {
            long createTime = 0L;
            this.createTime = createTime;
        }

        if (bundle != null) {
            dataSize = bundle.getLong("backupFileDataSize");
            auto = bundle.getBoolean("backupFileAuto");
            isBackupBopd = bundle.getBoolean("key_backup_isbackup_bopd");
            autoBackupRandom = bundle.getString("autoBackupRandom");
        }
    }

    /**
     * Overwrites all seven encryption fields on each call. An absent encryption sub-bundle
     * therefore resets the object to unencrypted, with null strings and zero type and version,
     * rather than keeping earlier values.
     */
    public final void readEncryptInfo(Bundle bundle) {
        Bundle bundleValue = null;
        if (bundle != null && bundle.containsKey("BackupFileEncryptInfo")) {
            bundleValue = bundle.getBundle("BackupFileEncryptInfo");
        }
        boolean hasEncrypted = false;
        String pwdCheck = null;
        String wordPrompt = null;
        int encryptType = 0;
        int softVersion = 0;
        String perBackupKeySalt = null;
        String perBackupKey = null;

        if (bundleValue != null) {
            hasEncrypted = bundleValue.getBoolean("key_is_encrypt");
            pwdCheck = bundleValue.getString("key_passwdCheckString");
            wordPrompt = bundleValue.getString("key_word_prompt");
            encryptType = bundleValue.getInt("key_encryptType");
            softVersion = bundleValue.getInt("key_softVersion");
            perBackupKeySalt = bundleValue.getString("key_perbackupkey_salt");
            perBackupKey = bundleValue.getString("key_perbackupkey");
        }

        setEncrypted(hasEncrypted);
        setPasswdCheckString(pwdCheck);
        setWordPrompt(wordPrompt);
        setEncryptType(encryptType);
        setSoftVersion(softVersion);
        setPerBackupKeySalt(perBackupKeySalt);
        setPerBackupKey(perBackupKey);
    }

    public void setSnHash(String snHash) {
        this.snHash = snHash;
    }

    public void setDeviceNumber(String deviceNumber) {
        this.deviceNumber = deviceNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    /**
     * 统计备份包内媒体模块个数，包括新旧图库、音频和视频
     * @param moduleInfo 模块信息
     * @return 存在的媒体模块个数
     * @throws NumberFormatException 数字格式错误
     */
    public final int countMedia(Bundle moduleInfo) throws NumberFormatException {
        // The result counts how many of the six media keys are present (0 to 6), not how many
        // items they hold. For example, photo "40" and video_new "3" set photoCount to 40 and
        // videoNewCount to 3 and return 2.
        int media = 0;
        if (moduleInfo.containsKey("photo")) {
            int photoNum = parseCount(moduleInfo.getString("photo"));
            setPhotoCount(photoNum);
            media++;
        }
        if (moduleInfo.containsKey("photo_new")) {
            int photoNum = parseCount(moduleInfo.getString("photo_new"));
            setPhotoNewCount(photoNum);
            media++;
        }
        if (moduleInfo.containsKey("audio")) {
            int audioNum = parseCount(moduleInfo.getString("audio"));
            setAudioCount(audioNum);
            media++;
        }
        if (moduleInfo.containsKey("audio_new")) {
            int audioNum = parseCount(moduleInfo.getString("audio_new"));
            setAudioNewCount(audioNum);
            media++;
        }
        if (moduleInfo.containsKey("video")) {
            int videoNum = parseCount(moduleInfo.getString("video"));
            setVideoCount(videoNum);
            media++;
        }
        if (moduleInfo.containsKey("video_new")) {
            int videoNum = parseCount(moduleInfo.getString("video_new"));
            setVideoNewCount(videoNum);
            media++;
        }
        return media;
    }

    /**
     * Null, empty or non-numeric text, and numbers outside int range, give 0 with a debug log
     * instead of an exception; for example "12" gives 12 and "12a" gives 0.
     */
    public final int parseCount(String count) {
        try {
            return Integer.parseInt(count);
        } catch (NumberFormatException e) {
            BackupLog.d(LOG_KEY, "string format error");
        }
        return 0;
    }

    public final void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public final void setPhotoNewCount(int photoNewCount) {
        this.photoNewCount = photoNewCount;
     }

    public final void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public final void setAudioNewCount(int audioNewCount) {
        this.audioNewCount = audioNewCount;
     }

    public final void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
     }

    public final void setVideoNewCount(int videoNewCount) {
        this.videoNewCount = videoNewCount;
    }

    /**
     * 统计联系人，包括本地联系人和远程联系人
     * @param moduleInfo 模块信息
     * @return 联系人模块计数
     * @throws NumberFormatException 数字格式错误
     */
    public final int countContacts(Bundle moduleInfo) throws NumberFormatException {
        int contactNum = 0;
        if (moduleInfo.containsKey("contact")) {
            contactNum = parseCount(moduleInfo.getString("contact"));
            setContactCount(contactNum);
            // The parsed record count is already stored, so the variable is reused as the module
            // counter, starting at 1 for the local contact module; the method returns 0 to 2.
            contactNum = 1;
        }
        // A remote contact module contributes exactly 1 to the module count; its record count is
        // not stored in any field.
        if (moduleInfo.containsKey("contact_net")) {
            contactNum++;
        }
        return contactNum;
    }

    public final int countDocs(Bundle moduleInfo) throws NumberFormatException {
        // Same pattern as countMedia for doc and doc_new: each parsed count is stored, and the
        // result is the number of keys present, 0 to 2.
        int docNumber = 0;
        if (moduleInfo.containsKey("doc")) {
            int docNum = parseCount(moduleInfo.getString("doc"));
            setDocCount(docNum);
            docNumber += 1;
        }

        if (moduleInfo.containsKey("doc_new")) {
            int docNum = parseCount(moduleInfo.getString("doc_new"));
            setDocNewCount(docNum);
            docNumber++;
        }
        return docNumber;
    }

    public final void setDocCount(int docCount) {
        this.docCount = docCount;
    }

    public final void setDocNewCount(int docNewCount) {
        this.docNewCount = docNewCount;
    }

    public final void readSmsCount(Bundle moduleInfo) throws NumberFormatException {
        // Sums both message modules into one field; for example, sms "12" and rcs "3" give 15.
        // Unlike readCallLogCount, this always writes, so a bundle with neither key sets 0.
        int smsAndRcsCount = 0;
        if (moduleInfo.containsKey("sms")) {
            int smsNum = parseCount(moduleInfo.getString("sms"));
            smsAndRcsCount += smsNum;
        }
        if (moduleInfo.containsKey("rcs")) {
            int rcsNum = parseCount(moduleInfo.getString("rcs"));
           smsAndRcsCount += rcsNum;
        }
        setSmsAndRcsCount(smsAndRcsCount);
    }

    public final void setSmsAndRcsCount(int smsAndRcsCount) {
        this.smsAndRcsCount = smsAndRcsCount;
    }

    public final void setCallLogCount(int callLogCount) {
        this.callLogCount = callLogCount;
    }

    public final void setContactCount(int contactNum) {
        this.contactCount = contactNum;
    };

    public final void setOtherCount(int backupNumber) {
        this.otherCount = backupNumber;
    }

    public void setSoftVersion(int softVersion) {
        this.softVersion = softVersion;
    };

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    };

    public void setPasswdCheckString(String passwdCheckString) {
        this.passwdCheckString = passwdCheckString;
    };

    public void setWordPrompt(String wordPrompt) {
        this.wordPrompt = wordPrompt;
    };

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    };

    public void setPerBackupKeySalt(String perBackupKeySalt) {
        this.perBackupKeySalt = perBackupKeySalt;
    };

    public void setPerBackupKey(String perBackupKey) {
        this.perBackupKey = perBackupKey;
    };

    public long getCreateTime() {
        return createTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getSoftVersion() {
        return softVersion;
    }

    public String getPerBackupKeySalt() {
        return perBackupKeySalt;
    }

    public String getPerBackupKey() {
        return perBackupKey;
    }

    public String getPasswdCheckString() {
        return passwdCheckString;
    }

    public String getWordPrompt() {
        return wordPrompt;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isBopd() {
        return isBackupBopd;
    }

    public String getBopdInfo() {
        return bopdInfo;
    }

    public String getBopdReason() { return bopdReason; }

    public String getBopdRunningMode() { return bopdRunningMode; }

    public long getDataSize() {
        return dataSize;
     }

    public String getName() {
        return name;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public String getDeviceNumber() {
        return deviceNumber;
    }

    public String getBackupFileName() {
        return backupFileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isModified() {
        return modified;
    }

    public String getSnHash() {
        return snHash;
    }

    public String getAutoBackupRandom() {
        return autoBackupRandom;
    }

    public final String resolveBackupName(Object objectType, Bundle headerInfo) {
        // Priority order: the message of a MsgData argument, then the header's backFileName (null
        // if that key is absent), then the current backupFileName field. loadFromBundle compares
        // the result with "App" to drop app backups that hold zero apps.
        String backFileName;
        // 若为MsgData，则取其消息
        if (objectType instanceof BackupConstant.MsgData) {
            BackupConstant.MsgData msgData = (BackupConstant.MsgData) objectType;
            backFileName = msgData.getMessage();
        } else if (headerInfo != null) {
            backFileName = headerInfo.getString("backFileName");
        } else {
            backFileName = this.getBackupFileName();
        }
        return backFileName;
    }
}
