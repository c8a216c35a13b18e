/*
 * Persists the user's backup selections (modules, apps, media paths, document types and system
 * data) as " ,"-joined strings in the selectdata_info preference store and reads them back as
 * arrays. Each save method joins its array with joinNames() and writes one key; each getter reads
 * that key and splits on the same " ," separator, so entries must not contain that sequence.
 * Document types are staged in the static selectDocTypes list by setSelectDocTypes() and only
 * written when saveSelectDocTypes() runs afterward. Save methods ignore a null context or empty
 * input, leaving the previous value in place.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.backup.DataGridSelectOperation;
import app.log.BackupLog;
import prefs.PreferenceStore;
import app.util.PreferencesUtil;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SelectDataUtil {
    /** 选择 图库、文件类型的类型 */
    public static List<String> selectDocTypes = new ArrayList<>();

    /**
     * clear all sp info
     *
     * @param context parameter value
     */
    public static void clearSelectInfo(Context context) {
        if (context == null) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        // Empties every key in selectdata_info, so the getters afterward fall back to their
        // defaults.
        preferenceStore.clear();
    }

    /**
     * get app info
     *
     * @param context parameter value
     * @return String[]
     */
    public static String[] getAppInfo(Context context) {
        // Every getter returns a fresh empty array for a null context instead of null, so callers
        // can iterate without a check.
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String app = preferenceStore.getString("app_info", null);
        // An absent or empty value both give an empty array; otherwise "a ,b" splits into {a, b}.
        if (TextUtils.isEmpty(app)) {
            return new String[0];
        }
        return app.split(" ,");
    }

    /**
     * selected modules
     *
     * @param context parameter value
     * @return String[]
     */
    public static String[] getSelectBackupModules(Context context) {
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String modulzString = preferenceStore.getString("select_backup_modules", null);
        // Only a missing key falls back to the full default module list; a stored value is split
        // as it is.
        if (modulzString == null) {
            return getDefaultBackupModules();
        }
        return modulzString.split(" ,");
    }

    /**
     * default backup modules
     *
     * @return String[]
     */
    public static String[] getDefaultBackupModules() {
        return DataGridSelectOperation.getAllModuleNames();
    }

    /**
     * all backup modules
     *
     * @return String[]
     */
    public static String[] getAllBackupModules() {
        return DataGridSelectOperation.getModuleNamesCopy();
    }

    /**
     * select media paths
     *
     * @param context parameter value
     * @param mediType parameter value
     * @return String[]
     */
    public static String[] getMediaPaths(Context context, int mediType) {
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String dataPaths = null;
        // 503 to 506 select the picture, audio, video and document keys; any other type leaves
        // dataPaths null and returns an empty array.
        switch (mediType) {
            case 503:
                dataPaths = preferenceStore.getString("pic_paths", null);
                break;

            case 504:
                dataPaths = preferenceStore.getString("audio_paths", null);
                break;

            case 505:
                dataPaths = preferenceStore.getString("video_paths", null);
                break;

            case 506:
                dataPaths = preferenceStore.getString("doc_paths", null);
                break;

            default:
                break;
        }

        if (TextUtils.isEmpty(dataPaths)) {
            return new String[0];
        }
        return dataPaths.split(" ,");
    }

    /**
     * select doc type
     *
     * @param context parameter value
     * @return String[]
     */
    public static String[] getSelectDocTypes(Context context) {
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String docType = preferenceStore.getString("select_doc_type", null);
        // A missing key gives an empty array, unlike getSelectModules(), which falls back to every
        // module.
        if (docType == null) {
            return new String[0];
        } else {
            return docType.split(" ,");
        }
    }

    /**
     * get selected modules
     *
     * @param context parameter value
     * @return String[]
     */
    public static String[] getSelectModules(Context context) {
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String modules = preferenceStore.getString("select_modules", null);
        if (modules == null) {
            return getAllBackupModules();
        }
        return modules.split(" ,");
    }

    /**
     * Joins non-null names with " ," between them, so {"contact", "sms"} becomes "contact ,sms";
     * null or empty input gives an empty builder.
     */
    public static StringBuilder joinNames(String[] names) {
        if (names == null || names.length == 0) {
            return new StringBuilder();
        }
        StringBuilder path = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // Null entries are skipped rather than written as the text null.
            if (name == null) {
                continue;
            }
            path.append(name);
            if (i < names.length - 1) {
                path.append(" ,");
            }
        }
        return path;
    }

    public static String[] getSystemDataInfo(Context context) {
        if (context == null) {
            return new String[0];
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        String wlanPwdString = preferenceStore.getString("systemdata_info", null);
        // Same empty-or-absent rule as getAppInfo(): both give an empty array.
        if (TextUtils.isEmpty(wlanPwdString)) {
            return new String[0];
        }
        return wlanPwdString.split(" ,");
    }

    public static boolean isMediaType(int moduleIndex) {
        // Accepts two groups of codes, 503 to 506 and 512 to 515; any other index, such as 507, is
        // not a media type.
        boolean isMediaType = moduleIndex == 503
                || moduleIndex == 504
                || moduleIndex == 505
                || moduleIndex == 506;
        boolean mediaModuleCheck =
                moduleIndex == 512
                        || moduleIndex == 513
                        || moduleIndex == 514
                        || moduleIndex == 515;
        return isMediaType || mediaModuleCheck;
    }

    public static boolean isSelectionChanged(String[] modulesArray, String[] saved) {
        // A null saved selection counts as unchanged, while a null or empty current selection
        // against a non-null saved one counts as changed.
        if (saved == null) {
            return false;
        }

        if (modulesArray == null || modulesArray.length == 0) {
            return true;
        }
        // Copies are made because Arrays.asList() lists do not support remove(); media names are
        // dropped so only non-media modules are compared.
        List<String> compareList = new ArrayList<>(Arrays.asList(saved));
        List<String> origenList = new ArrayList<>(Arrays.asList(modulesArray));
        String[] mediaModule = new String[] {"video", "photo", "audio", "doc"};
        // remove(Object) drops one occurrence per name, so a duplicated media name leaves a copy
        // behind.
        for (String module : mediaModule) {
            compareList.remove(module);
            origenList.remove(module);
        }
        // Compares the remaining names as sets of equal size: {contact, photo} against saved
        // {contact, video} both reduce to {contact} and return false, while {contact} against
        // {sms} returns true.
        return compareList.size() != origenList.size() || !origenList.containsAll(compareList);
    }

    public static void saveSelectDocTypes(Context context) {
        if (context == null) {
            return;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder path = new StringBuilder();
        int size = selectDocTypes.size();
        // An empty staging list logs an error and writes nothing, keeping any previously saved
        // document types.
        if (size <= 0) {
            BackupLog.logError("DataSelectUtil", "saveSelectDocTypes: size <= 0");
            return;
        }
        for (int i = 0; i < size; i++) {
            if (selectDocTypes.get(i) == null) {
                continue;
            }
            path.append(selectDocTypes.get(i));
            if (i < size - 1) {
                path.append(" ,");
            }
        }
        // This builds the same " ,"-joined format as joinNames(), so getSelectDocTypes() can split
        // it.
        preferenceStore.putString("select_doc_type", path.toString());
    }

    public static void saveAppInfo(Context context, String[] app) {
        if (context == null) {
            return;
        }
        // An empty array is ignored instead of clearing app_info, so a previous app selection
        // stays stored.
        if (app == null || app.length == 0) {
            return;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder path = joinNames(app);
        preferenceStore.putString("app_info", path.toString());
    }

    public static void saveSelectBackupModules(Context context, String[] modules) {
        if (context == null) {
            return;
        }
        if (modules == null || modules.length == 0) {
            return;
        }

        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder path = joinNames(modules);
        preferenceStore.putString("select_backup_modules", path.toString());
    }

    /**
     * set select doc type
     *
     * @param docTypes parameter value
     */
    public static void setSelectDocTypes(List<String> docTypes) {
        // The static selectDocTypes list is shared and unsynchronized; null or empty input is
        // ignored so the earlier staged list survives, otherwise the list is replaced, not
        // appended to.
        if (docTypes == null || docTypes.isEmpty()) {
            return;
        }
        selectDocTypes.clear();
        selectDocTypes.addAll(docTypes);
    }

    /**
     * select media paths
     *
     * @param context parameter value
     * @param mediType parameter value
     * @param filePaths parameter value
     */
    public static void saveMediaPaths(Context context, int mediType, String[] filePaths) {
        if (context == null) {
            return;
        }
        if (filePaths == null || filePaths.length == 0) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder path = joinNames(filePaths);

        // Codes match those in getMediaPaths(); an unknown mediType writes nothing even though the
        // paths were joined.
        switch (mediType) {
            case 503:
                preferenceStore.putString("pic_paths", path.toString());
                break;

            case 504:
                preferenceStore.putString("audio_paths", path.toString());
                break;

            case 505:
                preferenceStore.putString("video_paths", path.toString());
                break;

            case 506:
                preferenceStore.putString("doc_paths", path.toString());
                break;

            default:
                break;
        }
    }

    /**
     * save select modules
     *
     * @param context parameter value
     * @param modules parameter value
     */
    public static void saveSelectModules(Context context, String[] modules) {
        if (context == null) {
            return;
        }
        if (modules == null || modules.length == 0) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder path = joinNames(modules);
        preferenceStore.putString("select_modules", path.toString());
    }

    /**
     * update auto backup random time
     */
    public static void updateAutoBackupRandomTime() {
        // Stores the current time in milliseconds since the epoch as a decimal string in
        // config_info_service, using the application instance instead of a caller context.
        String time = String.valueOf(new Date().getTime());
        new PreferencesUtil(
                        HwBackupServiceBaseApplication.getInstance(),
                        "config_info_service")
                .putString("auto_backup_setting_random", time);
    }

    /**
     * save system data info
     *
     * @param context parameter value
     * @param systemDataList parameter value
     */
    public static void saveSystemDataInfo(Context context, String[] systemDataList) {
        if (context == null) {
            return;
        }
        if (systemDataList == null || systemDataList.length == 0) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(context, "selectdata_info");
        StringBuilder dataList = joinNames(systemDataList);
        preferenceStore.putString("systemdata_info", dataList.toString());
    }
}
