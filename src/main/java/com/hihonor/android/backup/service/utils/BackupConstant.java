package com.hihonor.android.backup.service.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.hihonor.android.backup.backupRemoteService.IRemoteClientCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backup engine's module registry and constants: which class backs up each module, which
 * modules are media or system data, the backup folder names and this phone's details.
 */
public class BackupConstant {
    /**
     * Module name to the class, a BackupObject, that backs it up and restores it. Apps are not
     * listed: they take the default app class of the session.
     */
    public static final Map<String, String> MODULE_CLASS_MAP = new LinkedHashMap<>();

    /**
     * Media module name to its MediaBackupTask class.
     */
    public static final Map<String, String> MEDIA_MODULE_CLASS_MAP = new LinkedHashMap<>();

    /**
     * Modules of the carrier folder layout and their classes.
     */
    public static final Map<String, String> CMCC_MODULE_MAP = new LinkedHashMap<>();

    public static final Map<String, String> REFLECTION_CMCC = new LinkedHashMap<>();

    /**
     * Modules that are counted by records rather than files, with their record table.
     */
    public static final Map<String, String> RECORD_MODULES = new LinkedHashMap<>();

    /**
     * The same map object as RECORD_MODULES, not a copy: a put through either name shows in both.
     */
    public static final Map<String, String> RECORD_MODULE_MAP = RECORD_MODULES;

    /**
     * Module name to the provider packages that make it unsupported on this phone.
     */
    public static final Map<String, String[]> UNSUPPORTED_MODULES_STR = new HashMap<>();

    /**
     * Store type to the DatabaseRecorder class that stores it.
     */
    public static final Map<String, String> d = new HashMap<>();

    private static final String MEDIA = "backup.media.";

    private static final Map<String, String> MODULE_PACKAGE_MAP = new HashMap<>();

    private static final Map<String, String> MODULE_AUTHORITY_MAP = new HashMap<>();

    private static final String WEATHER_PACKAGE = "com.hihonor.android.totemweather";

    private static Context appContext;

    static {
        // Filled first because the puts below copy it. MODULE_CLASS_MAP and REFLECTION_CMCC get
        // the media entries as they stand here, and since both are linked maps, these entries stay
        // first in iteration order.
        MEDIA_MODULE_CLASS_MAP.put("photo", MEDIA + "PhotoBackup");
        MEDIA_MODULE_CLASS_MAP.put("audio", MEDIA + "AudioBackup");
        MEDIA_MODULE_CLASS_MAP.put("video", MEDIA + "VideoBranch");
        MEDIA_MODULE_CLASS_MAP.put("doc", MEDIA + "DocBackup");
        MEDIA_MODULE_CLASS_MAP.put("photo_sd", MEDIA + "SdPhotoBackup");
        MEDIA_MODULE_CLASS_MAP.put("audio_sd", MEDIA + "SdAudioBackup");
        MEDIA_MODULE_CLASS_MAP.put("video_sd", MEDIA + "VideoSdBranch");
        MEDIA_MODULE_CLASS_MAP.put("doc_sd", MEDIA + "SdDocBackup");
        MEDIA_MODULE_CLASS_MAP.put("wechat_record", MEDIA + "WechatBranch");
        // putAll copies the entries, so a media module added to MEDIA_MODULE_CLASS_MAP after this
        // block does not reach MODULE_CLASS_MAP.
        MODULE_CLASS_MAP.putAll(MEDIA_MODULE_CLASS_MAP);
        MODULE_CLASS_MAP.put("wifiConfig",
            "com.hihonor.android.backup.service.logic.wificonfig.BackupWifiConfigImp");
        MODULE_CLASS_MAP.put("soundrecorder", "backup.module.SoundRecorderBackupModule");
        MODULE_CLASS_MAP.put("callRecorder", "backup.module.NoMediaRestoreModule");

        REFLECTION_CMCC.putAll(MEDIA_MODULE_CLASS_MAP);
        // the modules a backup lists by their number of records: media and the system's data
        for (String module : MEDIA_MODULE_CLASS_MAP.keySet()) {
            RECORD_MODULES.put(module, module);
        }
        // Reading BACKUP_SYSTEM_SET loads BackupObject here. It is a HashSet, so the order of
        // these entries after the media ones is not fixed. Every name starting with "contact" is
        // left out, so "contact" and "contact_net" get no entry.
        for (String module : BackupObject.BACKUP_SYSTEM_SET) {
            if (!module.startsWith("contact")) {
                RECORD_MODULES.put(module, module);
            }
        }

        d.put("storHandlerForInfo", "app.sqlite.SqlBackupRecorder");
        d.put("storHandlerForData", "app.sqlite.SqliteStore");
        d.put("storHandlerForVFile", "app.sqlite.SqliteStore");

        MODULE_PACKAGE_MAP.put("soundrecorder", "com.hihonor.soundrecorder");
        MODULE_PACKAGE_MAP.put("callRecorder", "com.hihonor.soundrecorder");
        MODULE_PACKAGE_MAP.put("calendar", "com.android.calendar");
        MODULE_PACKAGE_MAP.put("calendarSeting", "com.android.providers.calendar");
        MODULE_PACKAGE_MAP.put("weather", WEATHER_PACKAGE);
        MODULE_PACKAGE_MAP.put("wifiConfig", "com.android.settings");
        MODULE_AUTHORITY_MAP.put("soundrecorder", "content://com.hihonor.soundrecorder.backup");
        MODULE_AUTHORITY_MAP.put("callRecorder", "content://com.hihonor.soundrecorder.backup");
    }

    /**
     * Nested sets of module kinds.
     */
    public static class BackupObject {
        public static final Set<String> BACKUP_MEDIA_SET = new HashSet<>(Arrays.asList("photo", "audio",
            "video", "doc", "photo_sd", "audio_sd", "video_sd", "doc_sd"));

        public static final Set<String> BACKUP_SYSTEM_SET = new HashSet<>(Arrays.asList("contact",
            "contact_net", "sms", "calllog", "calendar", "wifiConfig", "soundrecorder", "callRecorder",
            "alarm", "setting", "weather", "Memo", "harassment"));
    }

    /**
     * A message's object: the module (or path) it is about, and the callback of the client whose
     * request it answers, if any.
     */
    public static class MsgData {
        private final String message;

        private final IRemoteClientCallback clientCallback;

        public MsgData(String message, IRemoteClientCallback clientCallback) {
            this.message = message;
            this.clientCallback = clientCallback;
        }

        public String getMessage() {
            return message;
        }

        public IRemoteClientCallback getClientCallback() {
            return clientCallback;
        }
    }

    /**
     * Folders of the backups under a storage root.
     */
    public static class BackupPath {
        public static final String HONOR_BACKUP_DIR = "/Honor/Backup";

        public static final String AUTO_BACKUP_HONOR_BACKUP_DIR = HONOR_BACKUP_DIR + "/AutoBackup";

        /**
         * With a user suffix, the phone user's own backup folder in the backup folder, named for the
         * user ("0"), to which "__" and the suffix are added (see FileHelper.isNeedBackupRePath, and
         * StorageVolumeUtil.listRestoreFiles1, which finds the records in such folders); without one,
         * the backup folder itself, where the record lists and the BoPD log's reader look.
         */
        public static String getHonorBackupDirP() {
            // For example, with a user suffix and user id "10" this is "/Honor/Backup/10"; a null
            // or empty suffix gives "/Honor/Backup".
            return TextUtils.isEmpty(FileHelper.getUserSuffix()) ? HONOR_BACKUP_DIR
                : HONOR_BACKUP_DIR + "/" + BackupSettings.getCurrentUserId();
        }
    }

    /**
     * This phone's build details, written into each backup record.
     */
    public static class LocalPhoneInfo {
        /**
         * Read once when the class loads, so every record made by this process carries the same
         * values.
         */
        public static final int VERSION_SDK = Build.VERSION.SDK_INT;

        public static final String VERSION_RELEASE = Build.VERSION.RELEASE;

        public static final String PRODUCT_MODEL = Build.MODEL;

        public static final String PRODUCT_BRAND = Build.BRAND;

        public static final String PRODUCT_MANUFACTURER = Build.MANUFACTURER;

        public static final String BOARD_PLATFORM = Build.BOARD;

        public static final String DISPLAY_ID = Build.DISPLAY;

        public static final String PRODUCT_DEVICE_ID = Build.DEVICE;

        /**
         * True from API level 19 on.
         */
        public static final boolean IS_K_VERSION = VERSION_SDK >= 19;
    }

    /**
     * A null context is ignored and keeps any earlier one. The application context is kept, not
     * the one passed in, so a shorter-lived context is not held.
     */
    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Returns the live map, not a copy: a change by one caller shows through getPackageNameMap,
     * getModuleAppMap and s() as well.
     */
    public static Map<String, String> getModulePackageMap() {
        return MODULE_PACKAGE_MAP;
    }

    public static Map<String, String> s() {
        return getModulePackageMap();
    }

    public static Map<String, String> getPackageNameMap() {
        return MODULE_PACKAGE_MAP;
    }

    public static Map<String, String> getModuleAuthorityMap() {
        return MODULE_AUTHORITY_MAP;
    }

    public static Map<String, String> getModuleAppMap() {
        return MODULE_PACKAGE_MAP;
    }

    /**
     * A copy, so callers may change it; its order follows a HashMap and is not fixed.
     */
    public static List<String> getModuleNameList() {
        return new ArrayList<>(MODULE_PACKAGE_MAP.keySet());
    }

    /**
     * Modules whose progress is shown as a number of items.
     */
    public static Set<String> getCountableModules() {
        // A new set on each call, so callers may add to it or remove from it.
        Set<String> modules = new HashSet<>(BackupObject.BACKUP_MEDIA_SET);
        modules.addAll(Arrays.asList("contact", "sms", "calllog", "calendar"));
        return modules;
    }

    public static Set<String> r() {
        return getCountableModules();
    }

    public static Set<String> getNumberVisibleModules() {
        return getCountableModules();
    }

    public static Set<String> getCountVisibleModules() {
        return getCountableModules();
    }

    /**
     * Modules whose progress messages are passed on one by one, not in batches.
     */
    public static Set<String> getUncountedModules() {
        return new HashSet<>(Arrays.asList("wifiConfig", "setting", "alarm", "weather"));
    }

    public static Set<String> getUncountedModulesExtra() {
        return new HashSet<>(Arrays.asList("soundrecorder", "callRecorder", "wechat_record"));
    }

    /**
     * Modules that keep their record even when their provider reports nothing.
     */
    public static Set<String> getSpecialModules() {
        return new HashSet<>(Arrays.asList("soundrecorder", "callRecorder"));
    }

    public static Set<String> getStorageFlags() {
        // Each flag is a module name with "_SDCARD" added.
        return new HashSet<>(Arrays.asList("soundrecorder_SDCARD", "callRecorder_SDCARD"));
    }

    public static String getDefaultPackageConfig() {
        return "default_backup_packages";
    }

    public static String t() {
        return WEATHER_PACKAGE;
    }

    public static boolean isSupportSdCard() {
        return true;
    }

    public static boolean isSdCardEnabled() {
        return isSupportSdCard();
    }

    /**
     * This phone's id as the backup records store it (their device number).
     */
    public static String getLocalDeviceId() {
        // Before init, or when the system gives no ANDROID_ID, Build.DEVICE is used instead.
        String id = appContext == null ? null
            : Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : LocalPhoneInfo.PRODUCT_DEVICE_ID;
    }

    public static String m() {
        return getLocalDeviceId();
    }
}
