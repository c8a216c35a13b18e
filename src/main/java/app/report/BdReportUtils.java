package app.report;

import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.bi.bopd.BopdBiDateUtils;
import com.hihonor.android.bi.bopd.CompleteBopdBackupBiData;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreBiData;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import app.ui.UiUtil;

import app.common.BaseUtil;
import app.common.CommonUtil;
import app.common.GrsUtil;

import app.zennetia.BrandNameAdapter;
import app.zennetia.DbankChecker;
import app.zennetia.TimeUtils;

import app.log.BackupLog;
import app.log.VersionUtils;

import app.util.BackupMateUtils;

import model.ExecuteModule;

import h4.BiInitializer;

import model.AppInfoItem;
import model.BackupItem;

import autobackup.AutoBackupInfo;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Util for reporting Bi
 *
 */
public abstract class BdReportUtils {
    private static final String TAG = "BdReportUtils";

    public static final String BI_ZONE = BrandNameAdapter.adaptBrandForPath("com.hihonor.hidisk");

    private static final String DEFAULT_STR_VALUE = "";

    // tag of the BI instance
    private static final String HW_BACKUP_TAG = "HwBackup_Operation_Tag";

    // BI reporting switch
    public static boolean sBiEnabled = false;

    public static boolean sIsInstanceConfig = false;

    public static long sBackupBytes = 0L;

    public static long sBackupStartTimePoint = 0L;

    public static long sOperationStartTimePoint = 0L;

    static {
        if (FileHelper.isSpecialStorage(HwBackupBaseApplication.getInstance2())) {
            sBiEnabled = true;
        }
    }

    /**
     * report auto backup data statistics
     *
     * @param context context is used to reportBi
     * @param turnOn whether auto backup is switched on
     * @param nasType storage medium type
     */
    public static void reportAutoBackupStat(Context context, boolean turnOn, int nasType) {
        if (context == null) {
            return;
        }
        String autoBackupStat = turnOn ? "ON" : "OFF";
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "honor_smart_storage_auto_backup_stat");
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("autobackup_stat", autoBackupStat);
        contentMap.put("medium_type", mediumTypeName(nasType));
        contentMap.put("time", TimeUtils.getCurrentTime());
        logEvent(359, contentMap, false);
        reportEvent(context, 359, contentMap);
    }

    /**
     * get the event name of settings and smart storage events
     *
     * @param eventNameType event id
     * @return event name, empty if unknown
     */
    public static String eventNameFor(int eventNameType) {
        // Unknown ids map to an empty name rather than null, so callers can put the result
        // straight into a map.
        String eventName;
        switch (eventNameType) {
            case 342:
                eventName = "settings_faq";
                break;
            case 343:
                eventName = "settings_restore_from_internal";
                break;
            case 344:
                eventName = "settings_update";
                break;
            case 345:
                eventName = "settings_about";
                break;
            case 347:
                eventName = "click_searched_device";
                break;
            case 354:
                eventName = "honor_smart_storage_auto_backup_notify";
                break;
            case 355:
                eventName = "honor_smart_storage_onekey_backup";
                break;
            case 356:
                eventName = "honor_smart_storage_auto_backup_set";
                break;
            case 357:
                eventName = "honor_smart_storage_auto_backup_cancel";
                break;
            default:
                eventName = DEFAULT_STR_VALUE;
                break;
        }
        return eventName;
    }

    /**
     * report click event statistics
     *
     * @param context context is used to reportBi
     * @param clickEvent click event used to reportBi
     */
    public static void reportClickEvent(Context context, int clickEvent) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        String eventType;
        // Ids not listed here fall back to eventNameFor, and unknown ids are still reported with
        // an empty event_type. Only 353 adds the no_space reason.
        switch (clickEvent) {
            case 353:
                contentMap.put("type", "no_space");
                eventType = "auto_backup_notify";
                break;
            case 301:
                eventType = "click_backup";
                break;
            case 302:
                eventType = "click_restore";
                break;
            case 319:
                eventType = "click_record_delete";
                break;
            case 317:
                eventType = "click_backup_managemen";
                break;
            case 316:
                eventType = "click_setting";
                break;
            case 306:
                eventType = "click_backup_cancel";
                break;
            case 310:
                eventType = "click_restore_cancel";
                break;
            case 322:
                eventType = "click_cloud_backup";
                break;
            case 323:
                eventType = "click_external_backup";
                break;
            case 324:
                eventType = "click_hisuite_backup";
                break;
            default:
                eventType = eventNameFor(clickEvent);
                break;
        }
        contentMap.put("event_type", eventType);
        logEvent(clickEvent, contentMap, true);
        reportEvent(context, clickEvent, contentMap);
    }

    /**
     * report backup entrance click by entrance type
     *
     * @param context context is used to reportBi
     * @param entranceType entrance type of the backup page
     */
    public static void reportBackupEntranceClick(Context context, int entranceType) {
        if (context == null) {
            return;
        }
        // Entrances 3010 and 3011 both count as cloud backup; unknown entrance types report
        // nothing.
        switch (entranceType) {
            case 3010:
            case 3011:
                reportClickEvent(context, 322);
                break;
            case 3012:
                reportClickEvent(context, 323);
                break;
            case 3014:
                reportClickEvent(context, 324);
                break;
            default:
                break;
        }
    }

    /**
     * report external backup res choice event statistic
     *
     * @param context context is used to reportBi
     * @param eventId eventId user's click event
     * @param storage0 storage medium type or add action
     */
    public static void reportExternalBackupClick(Context context, int eventId, int storage0) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        // Event 327 marks the choice of a new record in the event type itself.
        if (eventId == 327) {
            contentMap.put("event_type", "click_external_backup + new_record");
        } else {
            contentMap.put("event_type", "click_external_backup");
        }
        String brand;
        // Unknown storage values are reported as an empty string here, unlike mediumTypeName,
        // which falls back to internal storage. 326 is reported as "add".
        switch (storage0) {
            case 3:
                brand = "sd_card";
                break;
            case 4:
                if (BackupMateUtils.hasHnMateDev(HwBackupBaseApplication.getInstance2())) {
                    brand = "honor_smart_storage";
                } else {
                    brand = "usb";
                }
                break;
            case 8:
                brand = "NAS";
                break;
            case 326:
                brand = "add";
                break;
            default:
                brand = DEFAULT_STR_VALUE;
                break;
        }
        // Event 326 records the choice as a share action; all other ids record it as the medium
        // type.
        if (eventId == 326) {
            contentMap.put("net_share_action", brand);
        } else {
            contentMap.put("medium_type", brand);
        }
        logEvent(eventId, contentMap, false);
        reportEvent(context, eventId, contentMap);
    }

    /**
     * report link error dialog
     *
     * @param context context is used to reportBi
     * @param storageType storage medium type
     */
    public static void reportLinkErrorDialog(Context context, int storageType) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "link_error_dialog");
        String type;
        // Same mapping as reportExternalBackupClick, but always stored as medium_type under event
        // 346.
        switch (storageType) {
            case 3:
                type = "sd_card";
                break;
            case 4:
                if (BackupMateUtils.hasHnMateDev(HwBackupBaseApplication.getInstance2())) {
                    type = "honor_smart_storage";
                } else {
                    type = "usb";
                }
                break;
            case 8:
                type = "NAS";
                break;
            case 326:
                type = "add";
                break;
            default:
                type = DEFAULT_STR_VALUE;
                break;
        }
        contentMap.put("medium_type", type);
        logEvent(346, contentMap, false);
        reportEvent(context, 346, contentMap);
    }

    /**
     * report restore and backup resource selection eventId
     *
     * @param context context is used to reportBi
     * @param eventId user select event
     * @param storageType storage medium type
     * @param position selected restore location
     */
    public static void reportRecordSelect(Context context, int eventId, int storageType, int position) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        switch (eventId) {
            case 335:
                contentMap.put("event_type", "select_backup_record");
                break;
            case 336:
                contentMap.put("event_type", "select_backup_record_more");
                break;
            case 337:
                contentMap.put("event_type",
                    "select_backup_record_detail_delete");
                break;
            case 338:
                contentMap.put("event_type",
                    "select_backup_record_detail_delete");
                // Event 338 shares 337's event type and is told apart by the extra
                // click_record_delete flag.
                contentMap.put("click_record_delete", "true");
                break;
            case 339:
                contentMap.put("event_type", "select_backup_record_detail_restore");
                break;
            case 340:
                contentMap.put("event_type", "select_backup_record_detail_restore");
                // Only event 340 records a restore location; position 3 means SD card and anything
                // else internal storage.
                if (position == 3) {
                    contentMap.put("select_restore_location", "sd_card");
                } else {
                    contentMap.put("select_restore_location", "internal_storage");
                }
                break;
            default:
                break;
        }
        // Every id is reported, even unknown ones, which then carry only medium_type.
        contentMap.put("medium_type", mediumTypeName(storageType));
        logEvent(eventId, contentMap, false);
        reportEvent(context, eventId, contentMap);
    }

    /**
     * report  input name event
     *
     * @param context context is used to reportBi
     * @param eventId  user choice event eventId
     */
    public static void reportUsernameInput(Context context, int eventId) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "input_username");
        // Only event 351 counts as finished; any other id is reported as cancel.
        String inputResult = (eventId == 351)
                ? "finish"
                : "cancel";
        contentMap.put("input_result", inputResult);
        logEvent(eventId, contentMap, false);
        reportEvent(context, eventId, contentMap);
    }

    /**
     * report new backup and restore time
     *
     * @param context context is used to reportBi, nothing is reported if null
     * @param eventid backup or restore start event
     * @param isBackup encrypt flag
     * @param storageType storage medium type
     * @param backupInfo selected models, nothing is reported if null
     */
    public static void reportBackupStart(Context context, int eventid, boolean isBackup,
        int storageType, AutoBackupInfo backupInfo) {
        // Both arguments are required; nothing is reported if either is null.
        if (backupInfo == null || context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        String eventType;
        switch (eventid) {
            case 308:
                eventType = "restore_start";
                break;
            case 304:
                eventType = "backup_start";
                break;
            case 368:
                eventType = "backup_start_when_loading";
                break;
            default:
                eventType = DEFAULT_STR_VALUE;
                break;
        }
        contentMap.put("event_type", eventType);
        // The encrypt value comes from the isBackup argument.
        contentMap.put("encrypt", String.valueOf(isBackup));
        contentMap.put("time", TimeUtils.getCurrentTime());
        contentMap.put("medium_type", mediumTypeName(storageType));
        // The detailed form includes selected counts for each model.
        contentMap.put("detailsInfo",
            buildDataDetail(backupInfo.getPrimaryList(), backupInfo.getSecondaryList(),
                backupInfo.getBackupItems(), true));
        logEvent(eventid, contentMap, true);
        reportEvent(context, eventid, contentMap);
    }

    /**
     * Report backup complete result
     *
     * @param context context is used to reportBi
     * @param allModels models list to reportBi
     * @param isBackup whether it is a one key backup
     * @param storageLocation storageLocation to reportBi
     * @param autoBackup auto backup flag and encrypt flag
     */
    public static void reportBackupResult(Context context, List<ExecuteModule> allModels,
        boolean isBackup, int storageLocation, boolean[] autoBackup) {
        if (context == null) {
            return;
        }
        // Backups are reported as a speed event (360), not as completion (305); the else branch
        // sends 305, the backup completion id, for the non-backup case.
        if (isBackup) {
            reportBackupSpeed(context, allModels, storageLocation, autoBackup, isBackup);
        } else {
            reportTaskCompleted(context, 305, allModels, storageLocation,
                autoBackup);
        }
    }

    /**
     * report bp bopd backup data
     *
     * @param context is valid memory reference
     * @param isSmartBackup true is smart backup
     * @param allModels backup models
     * @param sdCard backup storage medium type
     */
    public static void writeBopdBackupData(Context context, boolean isSmartBackup,
        List<ExecuteModule> allModels, int sdCard) {
        if (context == null) {
            return;
        }
        // The backup byte count is the last value passed to setBackupBytes; it must be set for
        // this operation before writing.
        final CompleteBopdBackupBiData completeBopdBackupBiData =
            CompleteBopdBackupBiData.generateSelf(String.valueOf(isSmartBackup),
                String.valueOf(getBackupBytes()), mediumTypeName(sdCard),
                buildDetailsInfo(allModels));
        BopdBiDateUtils.writeBopdDataByThread(context, sdCard, completeBopdBackupBiData);
    }

    /**
     * reportBi restore complete info
     *
     * @param context context is used to reportBi
     * @param isSmartBackup boolean is used to reportBi
     * @param sdCard mediumType to reportBi
     * @param isBackup boolean is used to reportBi
     * @param allList list models to reportBi
     */
    public static void reportRestoreCompleted(Context context, boolean isSmartBackup, int sdCard,
        boolean isBackup, List<ExecuteModule> allList) {
        if (context == null) {
            return;
        }
        // The flag order is encrypt first, then smart backup.
        reportTaskCompleted(context, 309, allList, sdCard,
            new boolean[]{isBackup, isSmartBackup});
    }

    /**
     * report bp register bopd restore data
     *
     * @param context is valid memory reference
     * @param isSmartBackup true is smart backup
     * @param allModels restored models
     * @param sdCard backup storage medium type
     * @param xmlInfo info read from the backup xml
     */
    public static void writeBopdRestoreData(Context context, boolean isSmartBackup,
        List<ExecuteModule> allModels, int sdCard, CompleteBopdRestoreXmlInfo xmlInfo) {
        if (context == null) {
            return;
        }
        final CompleteBopdRestoreBiData completeBopdBackupBiData =
            CompleteBopdRestoreBiData.generateSelf(String.valueOf(isSmartBackup),
                mediumTypeName(sdCard), buildDetailsInfo(allModels), xmlInfo);
        final LinkedHashMap<String, String> contentMap =
            BopdBiDateUtils.getCompleteBopdRestoreBiDataMap(completeBopdBackupBiData);
        // A null map from the helper means nothing is logged or reported.
        if (contentMap != null) {
            logEvent(366, contentMap, true);
            reportEvent(context, 366, contentMap);
        }
    }

    /**
     * Report the backup or restore task completion result
     *
     * @param context context is used to reportBi
     * @param eventid eventid has different subclass
     * @param resultList node complete result
     * @param storageLocation storage type
     * @param isSmartBackup auto backup flag and encrypt flag
     */
    public static void reportTaskCompleted(Context context, int eventid,
        List<ExecuteModule> resultList, int storageLocation, boolean[] isSmartBackup) {
        // isSmartBackup must hold at least two entries: index 0 is the auto flag, index 1 the
        // encrypt flag.
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        String eventType = DEFAULT_STR_VALUE;
        // Only backup completion carries size and duration; duration is measured from the
        // operation start time, which must be set before this runs or the value is the whole epoch
        // time.
        if (eventid == 305) {
            eventType = "backup_completed";
            contentMap.put("backup_size", String.valueOf(getBackupBytes()));
            contentMap.put("backup_time",
                String.valueOf(System.currentTimeMillis() - getOperationStartTime()));
            contentMap.put("backup_type", backupTypeName(isSmartBackup[0]));
        } else if (eventid == 309) {
            eventType = "restore_completed";
        } else {
            // An unknown id is still reported, with an empty event_type.
            BackupLog.logDebug(TAG, "eventType not find.");
        }
        contentMap.put("event_type", eventType);
        contentMap.put("encrypt", String.valueOf(isSmartBackup[1]));
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("medium_type", mediumTypeName(storageLocation));
        contentMap.put("detailsInfo", buildDetailsInfo(resultList));
        contentMap.put("time", TimeUtils.getCurrentTime());
        logEvent(eventid, contentMap, true);
        reportEvent(context, eventid, contentMap);
    }

    /**
     * build completed and uncompleted models info
     *
     * @param resultList ExecuteModule
     * @return list string
     */
    public static String buildDetailsInfo(List<ExecuteModule> resultList) {
        // Null and empty lists both yield an empty string rather than "completedNum:0", so callers
        // cannot tell them apart.
        if (resultList == null || resultList.isEmpty()) {
            return "";
        }
        int failedCount = 0;
        int failedAppCount = 0;
        int successCount = 0;
        int successAppCount = 0;

        StringBuilder successModelBuilder = new StringBuilder();
        StringBuilder failedModelBuilder = new StringBuilder();
        // Items of type 507 are counted in aggregate as "app" rather than listed by name; they
        // still add to the completed and uncompleted totals.
        for (ExecuteModule bean : resultList) {
            String modelName = bean.getModelName();
            if (bean.isCompleted()) {
                if (bean.getType() == 507) {
                    successAppCount++;
                } else {
                    successModelBuilder.append("modelName")
                            .append(":")
                            .append(modelName)
                            .append(",")
                            .append("totalNum")
                            .append(":")
                            .append(bean.getTotalNum())
                            .append(" ; ");
                }
                successCount++;
            } else {
                failedCount++;
                if (bean.getType() == 507) {
                    failedAppCount++;
                } else {
                    // Failed count is derived, not stored: totalNum 10 with successNum 7 reports
                    // failNum 3.
                    int failNum = bean.getTotalNum() - bean.getSuccessNum();
                    failedModelBuilder.append("modelName")
                            .append(":")
                            .append(modelName)
                            .append(",")
                            .append("totalNum")
                            .append(":")
                            .append(bean.getTotalNum())
                            .append(",")
                            .append("failNum")
                            .append(":")
                            .append(failNum)
                            .append(" ; ");
                }
            }
        }

        // The app totals are appended after all named models, so they always close their section.
        if (successAppCount != 0) {
            successModelBuilder.append("app")
                    .append(":")
                    .append(successAppCount)
                    .append(" ; ");
        }

        if (failedAppCount != 0) {
            failedModelBuilder.append("app")
                    .append(":")
                    .append(failedAppCount)
                    .append(" ; ");
        }
        // Output shape, e.g. two finished models and one failed app: "completedNum:2 ;
        // modelName:a,totalNum:5 ; modelName:b,totalNum:3 ; uncompletedNum:1 ; app:1 ; ".
        return ("completedNum:"
                + successCount
                + " ; ")
                + successModelBuilder
                + ("uncompletedNum:"
                + failedCount
                + " ; ")
                + failedModelBuilder;
    }

    /**
     * adapt backupType
     *
     * @param backupRes boolean is used to reportBi
     * @return string is ok
     */
    public static String backupTypeName(boolean backupRes) {
        return backupRes ? "auto" : "normal";
    }

    /**
     * record backup size
     */
    public static void setBackupBytes(long backupBytes) {
        sBackupBytes = backupBytes;
    }

    /**
     * record backup start time
     */
    public static void setBackupStartTime(long backupStartTime) {
        sBackupStartTimePoint = backupStartTime;
    }

    /**
     * record operation start time
     */
    public static void setOperationStartTime(long operationStartTime) {
        sOperationStartTimePoint = operationStartTime;
    }

    /**
     * report backup failure of a model
     *
     * @param context context is used to reportBi
     * @param resultList failed model
     * @param backupRes if backup is smartBackupType
     * @param storageLocation storageLocation
     * @param isSmartBackup auto backup flag and encrypt flag
     */
    public static void reportFailure(Context context, ExecuteModule resultList, boolean backupRes,
        int storageLocation, boolean[] isSmartBackup) {
        if (context == null) {
            return;
        }
        // isSmartBackup must hold at least two entries; index 0 is the auto flag and index 1 the
        // encrypt flag.
        if (backupRes) {
            reportSmartBackupFail(context, resultList, storageLocation, isSmartBackup[0],
                isSmartBackup[1]);
        } else {
            reportTaskFail(context, 311, resultList, storageLocation,
                isSmartBackup);
        }
    }

    public static void reportSmartBackupFail(Context context, ExecuteModule module,
        int storageLocation, boolean isAutoBackup, boolean isEncrypted) {
        // Same guard as reportTaskFail: only incomplete modules are reported.
        if (module == null || module.isCompleted()) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "honor_smart_storage_backup_fail");
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("backup_type", backupTypeName(isAutoBackup));
        contentMap.put("encrypt", String.valueOf(isEncrypted));
        contentMap.put("backup_size", String.valueOf(getBackupBytes()));
        contentMap.put("detailsInfo", buildFailDetail(module));
        contentMap.put("time", TimeUtils.getCurrentTime());
        contentMap.put("medium_type", mediumTypeName(storageLocation));
        logEvent(361, contentMap, true);
        reportEvent(context, 361, contentMap);
    }

    /**
     * report restore fail reason
     *
     * @param context context is used to reportBi
     * @param isSmartBackup encrypt flag
     * @param resultModule module fail to restore
     * @param storageLocation storage type
     * @param isAutoBackup boolean is used to reportBi
     */
    public static void reportRestoreFail(Context context, boolean isSmartBackup,
        ExecuteModule resultModule, int storageLocation, boolean isAutoBackup) {
        if (context == null) {
            return;
        }
        // The flag order is auto first, then encrypt, matching reportTaskFail's indexes.
        reportTaskFail(context, 312, resultModule, storageLocation,
            new boolean[]{isAutoBackup, isSmartBackup});
    }

    /**
     * record task fail
     *
     * @param eventId failed task type
     * @param module models
     * @param storageType types of storage
     * @param isSmartBackup auto backup flag and encrypt flag
     */
    public static void reportTaskFail(Context context, int eventId, ExecuteModule module,
        int storageType, boolean[] isSmartBackup) {
        // Completed or null modules are not failures and produce nothing; context is not checked
        // here, so reportEvent handles a null one.
        if (module == null || module.isCompleted()) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        String type = DEFAULT_STR_VALUE;
        // Only a backup failure carries backup_type; other ids fall through with an empty
        // event_type.
        if (eventId == 311) {
            type = "backup_fail";
            contentMap.put("backup_type", backupTypeName(isSmartBackup[0]));
        } else if (eventId == 312) {
            type = "restore_fail";
        } else {
            BackupLog.logDebug(TAG, "do nothing.");
        }
        contentMap.put("event_type", type);
        contentMap.put("encrypt", String.valueOf(isSmartBackup[1]));
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("medium_type", mediumTypeName(storageType));
        contentMap.put("time", TimeUtils.getCurrentTime());
        contentMap.put("detailsInfo", buildFailDetail(module));
        logEvent(eventId, contentMap, true);
        reportEvent(context, eventId, contentMap);
    }

    /**
     * build modelName totalNum number list
     *
     * @param resultModule failed model
     * @return fail detail
     */
    public static String buildFailDetail(ExecuteModule resultModule) {
        // The module must not be null; callers in this class filter null and completed modules
        // before calling.
        StringBuilder detailsInfo = new StringBuilder();
        int successNum = resultModule.getSuccessNum();
        int totalNum = resultModule.getTotalNum();
        int failedNum = totalNum - successNum;

        // A module with sub models is reported only by name under "app", without counts; others
        // get totals and a derived failNum, e.g. 8 total and 6 succeeded gives failNum 2.
        if (resultModule.getSubModels() != null) {
            detailsInfo.append("app")
                    .append(":")
                    .append(resultModule.getModelName());
        } else {
            detailsInfo.append("modelName")
                    .append(":")
                    .append(resultModule.getModelName())
                    .append(",")
                    .append("totalNum")
                    .append(":")
                    .append(totalNum)
                    .append(",")
                    .append("failNum")
                    .append(":")
                    .append(failedNum);
        }

        return detailsInfo.toString();
    }

    /**
     * get operation start time
     */
    public static long getOperationStartTime() {
        return sOperationStartTimePoint;
    }

    public static long getBackupBytes() {
        return sBackupBytes;
    }

    public static void initHiAnalytics(Context context) {
        // Runs once per process until resetHiAnalytics clears sIsInstanceConfig; the flag is set
        // even when the instance comes back null, so a failed setup is not retried automatically.
        if (sBiEnabled && !sIsInstanceConfig) {
            BiInitializer.init(context);
            Context app = context.getApplicationContext();
            g4.a_2 config = buildHiAnalyticsConfig(app);
            final HiAnalyticsInstance instance = new HiAnalyticsInstance.a_2(app)
                .d(config)
                .b(HW_BACKUP_TAG);
            if (instance == null) {
                BackupLog.logError(TAG, "config bi error, instance is null");
            }
            sIsInstanceConfig = true;
        }
    }

    /**
     * try again bi config
     */
    public static void resetHiAnalytics(Context context) {
        // Clearing the flag first is what lets initHiAnalytics build the instance again; the order
        // matters.
        sIsInstanceConfig = false;
        initHiAnalytics(context);
    }

    public static boolean isBiEnabled() {
        return sBiEnabled;
    }

    /**
     * check bi switch
     *
     * @param context application or service context
     * @return true :report BI data or not
     */
    public static boolean needReport(Context context) {
        if (context == null) {
            BackupLog.logError(TAG, "needReport context is null");
            return false;
        }
        // Only when running inside the BI_ZONE package is reporting tied to the user experience
        // setting; a missing setting reads as -1 and counts as not consented. Any other package
        // always reports.
        if (BI_ZONE.equals(context.getPackageName())) {
            int status = Settings.Secure.getInt(context.getContentResolver(),
                "user_experience_involved", -1);
            return status == 1;
        }
        return true;
    }

    public static void logEvent(int eventId, LinkedHashMap<String, String> map, boolean useEntity) {
        if (map == null) {
            return;
        }
        String value = new Gson().toJson(map);
        // Only events marked useEntity log their full JSON payload; others log just the id.
        if (useEntity) {
            BackupLog.logInfoArgs(TAG, "eventId = ", eventId, "\uff1a\uff1a", value);
        } else {
            BackupLog.logInfoArgs(TAG, "eventId = ", eventId);
        }
    }

    /**
     * reportBi to bi
     *
     * @param context context, HiView reporting is skipped if null
     * @param eventId eventId reported
     * @param map map
     */
    public static void reportEvent(Context context, int eventId, LinkedHashMap<String, String> map) {
        // The local BI channel runs only when sBiEnabled; a missing instance returns here and also
        // skips the HiView path below, so a failed initHiAnalytics silences both channels.
        if (sBiEnabled) {
            final HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(HW_BACKUP_TAG);
            if (instance == null) {
                BackupLog.logError(TAG, "reportByHiAnalytics error, instance is null");
                return;
            }
            instance.onEvent(String.valueOf(eventId), map);
        }
        // HiView reporting is a second, independent channel gated by DbankChecker, so an event can
        // reach BI, HiView, both or neither.
        if (!DbankChecker.isEnabled()) {
            return;
        }
        if (context == null) {
            BackupLog.logError(TAG, "context is null");
            return;
        }
        String value = new Gson().toJson(map);
        if (needReport(context)) {
            reportToHiView2(context, eventId, value);
        }
    }

    public static void reportToHiView2(Context context, int event, String msg) {
        if (VersionUtils.isSdkSupported()) {
            // HiView ids are the BI event id shifted by 990540000, e.g. event 360 is reported as
            // 990540360; the same offset must be kept in the log line and the call.
            BackupLog.logInfoArgs(TAG, "show msg: event = ", (event + 990540000), " msg = ", msg);
            SystemInterface.getAdapter()
                .getHiViewEx()
                .reportToHiView(context, event + 990540000, msg);
        }
    }

    public static g4.a_2 buildHiAnalyticsConfig(Context context) {
        String url = GrsUtil.getHiAnalyticsUrl(context);
        return new g4.a_2.a_3().t(url)
            .v(false)
            .u(false)
            .w(false)
            .s("com.hihonor.koBackup")
            .r();
    }

    /**
     * upload data to server
     */
    public static void reportToServer(Context context) {
        if (context == null) {
            return;
        }
        // Initialising first ensures the tagged instance exists before it is looked up;
        // initHiAnalytics does nothing after the first successful pass.
        initHiAnalytics(context);
        if (sBiEnabled && CommonUtil.isNetworkConnected(context)) {
            BackupLog.logInfo(TAG, "BI to Server once");
            final HiAnalyticsInstance instance = HiAnalyticsManager.getInstanceByTag(HW_BACKUP_TAG);
            if (instance == null) {
                BackupLog.logError(TAG, "reportToServer error, instance is null");
                return;
            }
            // Both report types are flushed, one after the other, each time a network is
            // available.
            instance.onReport(0);
            instance.onReport(1);
        } else {
            BackupLog.logInfo(TAG, "not need onEvent to Server");
        }
    }

    /**
     * report backup Frequency
     *
     * @param context context is used to reportBi
     * @param backupType 0: auto backup, 1: normal backup
     * @param storageLocation storage type
     * @param isSmartBackup whether it is a one key backup
     */
    public static void reportBackupFrequency(Context context, int backupType, int storageLocation,
        boolean isSmartBackup) {
        if (context == null) {
            return;
        }
        String type;
        // Any value other than 0 or 1 reports an empty backup_type.
        if (backupType == 0) {
            type = "auto";
        } else if (backupType == 1) {
            type = isSmartBackup ? "one_key_backup" : "normal";
        } else {
            BackupLog.logDebug(TAG, "do nothing.");
            type = DEFAULT_STR_VALUE;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "honor_smart_storage_backup_frequency");
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("backup_type", type);
        contentMap.put("medium_type", mediumTypeName(storageLocation));
        contentMap.put("time", TimeUtils.getCurrentTime());
        logEvent(358, contentMap, true);
        reportEvent(context, 358, contentMap);
    }

    /**
     * report backup data speed by quick backup
     *
     * @param context context is used to reportBi
     * @param process models to reportBi
     * @param rlt mediumType to reportBi
     * @param isEncrypted auto backup flag and encrypt flag
     * @param isOneKey onKey or normal backup
     */
    public static void reportBackupSpeed(Context context, List<ExecuteModule> process,
        int rlt, boolean[] isEncrypted, boolean isOneKey) {
        // backup_time is measured from the backup start time, not the operation start time used by
        // completion events.
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "honor_smart_storage_auto_backup_speed");
        contentMap.put("backup_size", String.valueOf(getBackupBytes()));
        contentMap.put("backup_time",
            String.valueOf(System.currentTimeMillis() - getBackupStartTime()));
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        contentMap.put("medium_type", mediumTypeName(rlt));
        // One-key backup takes priority over the auto or normal label.
        if (isOneKey) {
            contentMap.put("backup_type", "one_key_backup");
        } else {
            contentMap.put("backup_type", backupTypeName(isEncrypted[0]));
        }
        contentMap.put("encrypt", String.valueOf(isEncrypted[1]));
        contentMap.put("detailsInfo", buildDetailsInfo(process));
        contentMap.put("time", TimeUtils.getCurrentTime());
        logEvent(360, contentMap, true);
        reportEvent(context, 360, contentMap);
    }

    /**
     * report password modify
     *
     * @param context context is used to reportBi
     * @param isModify change password or not
     */
    public static void reportPasswordModify(Context context, boolean isModify) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "modify_passwd");
        String modifyStat = isModify ? "true" : "false";
        contentMap.put("modify_passwd_stat", modifyStat);
        logEvent(330, contentMap, false);
        reportEvent(context, 330, contentMap);
    }

    /**
     * report deleted media files
     *
     * @param context context is used to reportBi
     * @param deviceName model name
     * @param deletedNum number of deleted files
     */
    public static void reportDeleteMediaFile(Context context, String deviceName, int deletedNum) {
        if (deviceName != null && context != null) {
            LinkedHashMap<String, String> content = new LinkedHashMap<>(10);
            content.put("event_type", "delete_mediafile");
            content.put("detailsInfo",
                "modelName:" + deviceName + ",deldteNum:" + deletedNum);
            // No logEvent call here, so this event reaches BI and HiView without a local log line.
            reportEvent(context, 320, content);
        }
    }

    /**
     * report backup storage type
     *
     * @param context context is used to reportBi
     * @param hianalytTypeId backup storage type
     * @param storageProduct backup storage product
     */
    public static void reportBackupStoragePsi(Context context, int hianalytTypeId, String storageProduct) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "honor_backup_storage_psi");
        contentMap.put("time", TimeUtils.getCurrentTime());
        contentMap.put("honor_iphone_magic_version", UiUtil.getBuildVersion(context));
        contentMap.put("honor_backup_storage_type", String.valueOf(hianalytTypeId));
        contentMap.put("honor_backup_storage_product", storageProduct);
        contentMap.put("device_type", BaseUtil.getDeviceModel());
        // Unlike the other reporters, this one reports before logging and then refreshes the GRS
        // URL, so the refreshed URL only affects later events.
        reportEvent(context, 367, contentMap);
        logEvent(367, contentMap, true);
        GrsUtil.refreshGrsUrl(context, true);
    }

    /**
     * report auto backup list
     *
     * @param context context is used to reportBi
     * @param backupInfo backupInfo, if null is not allowed
     */
    public static void reportAutoBackupList(Context context, AutoBackupInfo backupInfo) {
        if (backupInfo == null || context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "auto_backup_list");
        // The short form lists model names only, without counts.
        contentMap.put("detailsInfo",
            buildDataDetail(backupInfo.getPrimaryList(), backupInfo.getSecondaryList(),
                backupInfo.getBackupItems(), false));
        logEvent(331, contentMap, false);
        reportEvent(context, 331, contentMap);
    }

    /**
     * report auto backup timer
     *
     * @param context context is used to reportBi
     */
    public static void reportAutoBackupTimer(Context context) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "auto_backup_timer");
        contentMap.put("auto_backup_timer", TimeUtils.getCurrentTime());
        logEvent(332, contentMap, false);
        reportEvent(context, 332, contentMap);
    }

    /**
     * report mate auto backup type
     *
     * @param context context is used to reportBi
     * @param typeCode 1: timer set, 2: connected
     */
    public static void reportMateAutoBackupType(Context context, int typeCode) {
        if (context == null) {
            return;
        }
        LinkedHashMap<String, String> contentMap = new LinkedHashMap<>(10);
        contentMap.put("event_type", "mate_auto_backup_type");
        // Other codes still report the event, just without the type field.
        if (typeCode == 1) {
            contentMap.put("mate_auto_backup_type",
                "auto_backup_timer_set");
        } else if (typeCode == 2) {
            contentMap.put("mate_auto_backup_type",
                "auto_backup_connected");
        } else {
            BackupLog.logDebug(TAG, "do nothing.");
        }
        logEvent(333, contentMap, false);
        reportEvent(context, 333, contentMap);
    }

    public static StringBuilder appendSubModel(AppInfoItem appInfoBean, List<AppInfoItem> subAppInfo, StringBuilder builder, boolean isStateDetail) {
        if (subAppInfo != null && !subAppInfo.isEmpty()) {
            AppInfoItem subModel;
            // Each parent type maps to one sub model type: 503 to 512, 504 to 513, 505 to 514, 506
            // to 515; other types add nothing.
            switch (appInfoBean.getType()) {
                case 503:
                    subModel = findModelByType(512, subAppInfo);
                    break;
                case 504:
                    subModel = findModelByType(513, subAppInfo);
                    break;
                case 505:
                    subModel = findModelByType(514, subAppInfo);
                    break;
                case 506:
                    subModel = findModelByType(515, subAppInfo);
                    break;
                default:
                    subModel = null;
                    break;
            }
            // A sub model is listed only when something in it is selected.
            if (subModel != null && subModel.getSelectedNum() > 0) {
                if (isStateDetail) {
                    builder.append("modelName")
                            .append(":")
                            .append(subModel.getModelName())
                            .append(",")
                            .append("selectNum")
                            .append(":")
                            .append(subModel.getSelectedNum())
                            .append(" ; ");
                } else {
                    builder.append("modelName")
                            .append(":")
                            .append(subModel.getModelName())
                            .append(";");
                }
            }
        }
        return builder;
    }

    public static AppInfoItem findModelByType(int modelType, List<AppInfoItem> list) {
        // Returns the first match only; duplicate types after it are ignored. The list must not be
        // null.
        for (AppInfoItem subModel : list) {
            if (subModel.getType() == modelType) {
                return subModel;
            }
        }
        return null;
    }

    /**
     * Unknown locations fall back to "internal_storage"; storage 4 is named by whether a mate
     * device is currently attached, so the label depends on the state at report time.
     */
    public static String mediumTypeName(int storageLocation) {
        String type = "internal_storage";
        switch (storageLocation) {
            case 3:
                type = "sd_card";
                break;
            case 4:
                if (BackupMateUtils.hasHnMateDev(HwBackupBaseApplication.getInstance2())) {
                    type = "honor_smart_storage";
                } else {
                    type = "usb";
                }
                break;
            case 8:
                type = "NAS";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * get backup start time
     */
    public static long getBackupStartTime() {
        return sBackupStartTimePoint;
    }

    /**
     * append selectModel info
     *
     * @param selectedModel List of checked
     * @param isStateDetail whether the selected count is appended
     * @param url builder receiving the info
     */
    public static void appendSelectedModels(List<BackupItem> selectedModel,
        boolean isStateDetail, StringBuilder url) {
        for (BackupItem backupItem : selectedModel) {
            // Unselected items are skipped, so an empty selection adds nothing to the builder.
            if (!backupItem.isSelected()) {
                continue;
            }
            if (isStateDetail) {
                url.append("modelName")
                        .append(":")
                        .append(backupItem.getModelName())
                        .append(",")
                        .append("selectNum")
                        .append(":")
                        .append(backupItem.getSelectedCount())
                        .append(" ; ");
            } else {
                url.append("modelName")
                        .append(":")
                        .append(backupItem.getModelName())
                        .append(";");
            }
        }
    }

    /**
     * build the selected models info
     *
     * @param sourceModels primary models
     * @param subModelsList sub models
     * @param selectedModel selected data models
     * @param isStateDetail isStateDetail is used to reportBi
     * @return List of Select State
     */
    public static String buildDataDetail(List<AppInfoItem> sourceModels, List<AppInfoItem> subModelsList, List<BackupItem> selectedModel, boolean isStateDetail) {
        if (sourceModels == null || sourceModels.isEmpty()) {
            return "";
        }

        StringBuilder url = new StringBuilder();

        // A source with nothing selected still contributes its matching sub model, so a sub model
        // can appear without its parent.
        for (AppInfoItem source : sourceModels) {
            if (source.getSelectedNum() <= 0) {
                url = appendSubModel(source, subModelsList, url, isStateDetail);
                continue;
            }
            // Type 508 is expanded into the individual selected backup items instead of being
            // named itself; with no item list it is skipped along with its sub model.
            if (source.getType() == 508) {
                if (selectedModel == null) {
                    continue;
                }
                appendSelectedModels(selectedModel, isStateDetail, url);
            } else {
                if (isStateDetail) {
                    url.append("modelName")
                            .append(":")
                            .append(source.getModelName())
                            .append(",")
                            .append("selectNum")
                            .append(":")
                            .append(source.getSelectedNum())
                            .append(" ; ");
                } else {
                    url.append("modelName")
                            .append(":")
                            .append(source.getModelName())
                            .append(";");
                }
            }
            url = appendSubModel(source, subModelsList, url, isStateDetail);
        }
        return url.toString();
    }
}
