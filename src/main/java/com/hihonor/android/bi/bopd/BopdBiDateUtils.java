/*
 * Keeps a JSON log of event records on storage and later turns them into report events.
 * writeBopdData reads the log, merges one event object into a BopdBiData and rewrites the whole
 * file. reportAllBopdBiData reads the log for two storage types, sends each stored event as a
 * string map through BdReportUtils, then deletes the log. Both sides get the file path from
 * StorageVolumeUtil by context and storage type.
 */
package com.hihonor.android.bi.bopd;

import android.content.Context;

import app.log.BackupLog;
import app.report.BdReportUtils;
import app.ui.UiUtil;
import app.util.StorageVolumeUtil;

import com.google.gson.Gson;

import app.zennetia.TaskExecutor;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BopdBiDateUtils {
    /**
     * TAG
     */
    private static final String TAG = "BopdBiDateUtils";

    private BopdBiDateUtils() {
    }

    /**
     * 删除log
     *
     * @param context     context
     * @param bopdLogPath bopdLogPath
     */
    private static void deleteBopdLog(final Context context, final String bopdLogPath) {
        // A null context or path means there is nothing to delete. The result of deleteFile is not
        // checked, and deleteFile returns true for a path that no longer exists.
        if (context == null) {
            return;
        }

        if (bopdLogPath == null) {
            return;
        }

        // Deletion is wrapped in a Runnable given to TaskExecutor.execute, and the caller never
        // sees whether it succeeded.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BackupLog.logInfo(TAG, "begin deleteBopdLog.");
                RxFileUtils.deleteFile(bopdLogPath);
            }
        });
    }

    /**
     * 获取回PD模式恢复完成事件类型打印信息的hashmap
     *
     * @param bopdData 回PD模式恢复完成事件类型对象
     * @return 回PD模式恢复完成事件类型打印信息的hashmap
     */
    public static LinkedHashMap<String, String> getCompleteBopdRestoreBiDataMap(CompleteBopdRestoreBiData bopdData) {
        // A null argument serializes to the text null, which JSONObject rejects, so the method
        // then returns null. Fields left null, such as the bopd ones when no xmlInfo was given,
        // are absent from the JSON and therefore from the map.
        String bopdJsonData = new Gson().toJson(bopdData);
        LinkedHashMap<String, String> map = null;
        try {
            map = jsonToHashMap(new JSONObject(bopdJsonData));
        } catch (JSONException e) {
            BackupLog.logError(TAG, "getCompleteBoPDRestoreBIDataMap fail, JSONException");
        }
        return map;
    }

    /**
     * json转化为map
     *
     * @param json json
     * @return map
     */
    private static LinkedHashMap<String, String> jsonToHashMap(JSONObject json) {
        if (json == null) {
            return null;
        }
        LinkedHashMap<String, String> mResult = new LinkedHashMap<String, String>();
        Iterator<String> keyIter = json.keys();
        Object key;
        Object value;
        // Each value goes through optString, so numbers and booleans become their text and a
        // nested object or array becomes its JSON text; for example {"a":1} yields the entry a to
        // "1".
        while (keyIter.hasNext()) {
            key = String.valueOf(keyIter.next());
            value = json.optString((String) key);
            mResult.put((String) key, (String) value);
        }
        return mResult;
        }

    /**
     * 上报所有数据
     *
     * @param context context
     */
    public static void reportAllBopdBiData(final Context context) {
        if (context == null) {
            return;
        }

        if (UiUtil.isTvBuild()) {
            return;
        }

        // Both storage types are reported in one Runnable, type 4 before type 3, and each call
        // reads and deletes its own log file.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                reportBopdBiData(context, 4);
                reportBopdBiData(context, 3);
            }
        });

    }

    /**
     * 上报数据
     *
     * @param context     context
     * @param storageType 存储类型
     */
    private static void reportBopdBiData(Context context, int storageType) {
        String bopdLogPath = StorageVolumeUtil.findBackupLogPath(context, storageType);
        if (context == null || bopdLogPath == null) {
            BackupLog.logError(TAG, "bopdLogPath is null");
            return;
        }
        // readFile2String gives null for an unreadable or empty file, so with no log there is
        // nothing to report or delete.
        String fileContent = RxFileUtils.readFile2String(bopdLogPath, "UTF-8");
        if (fileContent == null) {
            return;
        }
        try {
            // Each tag maps to its own event id: enter 362, start 363, cancel 365, complete 364.
            // Every event present is both logged and reported with the same map.
            JSONObject jsonObject = new JSONObject(fileContent);
            if (jsonObject.has(BopdBiData.TAG_ENTER_BOPD_BI_DATA)) {
                JSONObject jsonValues = jsonObject.getJSONObject(BopdBiData.TAG_ENTER_BOPD_BI_DATA);
                LinkedHashMap<String, String> map = jsonToHashMap(jsonValues);
                BdReportUtils.logEvent(362, map, true);
                BdReportUtils.reportEvent(context, 362, map);
            }
            if (jsonObject.has(BopdBiData.TAG_START_BOPD_BACKUP)) {
                JSONObject jsonValues = jsonObject.getJSONObject(BopdBiData.TAG_START_BOPD_BACKUP);
                LinkedHashMap<String, String> map = jsonToHashMap(jsonValues);
                BdReportUtils.logEvent(363, map, true);
                BdReportUtils.reportEvent(context, 363, map);
            }
            if (jsonObject.has(BopdBiData.TAG_CANCEL_BOPD_BACKUP)) {
                JSONObject jsonValues = jsonObject.getJSONObject(BopdBiData.TAG_CANCEL_BOPD_BACKUP);
                LinkedHashMap<String, String> map = jsonToHashMap(jsonValues);
                BdReportUtils.logEvent(365, map, true);
                BdReportUtils.reportEvent(context, 365, map);
            }
            if (jsonObject.has(BopdBiData.TAG_COMPLETE_BOPD_BACKUP)) {
                JSONObject jsonValues = jsonObject.getJSONObject(BopdBiData.TAG_COMPLETE_BOPD_BACKUP);
                LinkedHashMap<String, String> map = jsonToHashMap(jsonValues);
                BdReportUtils.logEvent(364, map, true);
                BdReportUtils.reportEvent(context, 364, map);
            }
            // The log is deleted only after all present events are sent, so they are not reported
            // again on the next run. A JSONException skips the delete and leaves in the file any
            // events already sent; this happens when the content is not an object, or when a tag's
            // value is not an object.
            deleteBopdLog(context, bopdLogPath);
        } catch (JSONException e) {
            BackupLog.logError(TAG, "JSONException error");
        }
    }

    /**
     * 写入数据
     *
     * @param context     context
     * @param storageType storageType
     * @param dataObj     dataObj
     * @return 写入是否成功
     */
    public static boolean writeBopdData(Context context, int storageType, Serializable dataObj) {
        // Size of logArgs below, which holds the write result, a label and the JSON.
        int length = 3;
        String bopdLogPath = StorageVolumeUtil.getBackupLogPath(context, storageType);
        if (context == null || bopdLogPath == null || dataObj == null) {
            return false;
        }
        // An EnterBopdBiData starts a new record: the old file is ignored and rewritten with only
        // that event. Any other type is merged into the record read back from the file and
        // replaces only its own field.
        String fileContent = RxFileUtils.readFile2String(bopdLogPath, "UTF-8");
        BopdBiData bopdBiData = null;
        if (fileContent != null && !(dataObj instanceof EnterBopdBiData)) {
            BackupLog.logInfoArgs(TAG, "read filecontent is ", fileContent);
            // Gson returns null when the content holds no JSON value, and the check below then
            // starts a fresh record.
            bopdBiData = new Gson().fromJson(fileContent, BopdBiData.class);
        }

        if (bopdBiData == null) {
            bopdBiData = new BopdBiData();
        }

        if (dataObj instanceof EnterBopdBiData) {
            BackupLog.logInfo(TAG, "EnterBopdBiData");
            bopdBiData.setEnterBopdBiData((EnterBopdBiData) dataObj);
        } else if (dataObj instanceof StartBopdBackupBiData) {
            BackupLog.logInfo(TAG, "StartBopdBackupBiData");
            bopdBiData.setStartBopdBackupBiData((StartBopdBackupBiData) dataObj);
        } else if (dataObj instanceof CancelBopdBackupBiData) {
            BackupLog.logInfo(TAG, "CancleBoPDBackupBIData");
            bopdBiData.setCancelBopdBackupBiData((CancelBopdBackupBiData) dataObj);
        } else if (dataObj instanceof CompleteBopdBackupBiData) {
            BackupLog.logInfo(TAG, "CompleteBoPDBackupBIData");
            bopdBiData.setCompleteBopdBackupBiData((CompleteBopdBackupBiData) dataObj);
        } else {
            // An unknown type changes no field, but the record is still written back below.
            BackupLog.logDebug(TAG, "wrong data type.");
        }

        // append is false, so each write replaces the file with the full record.
        boolean isWriteFileSuccess = RxFileUtils.writeFileFromString(bopdLogPath,
            new Gson().toJson(bopdBiData), false);
        String json = new Gson().toJson(bopdBiData);
        Object[] logArgs = new Object[length];
        logArgs[0] = isWriteFileSuccess;
        logArgs[1] = "write content is ";
        logArgs[2] = json;
        BackupLog.logInfoArgs(TAG, logArgs);
        return isWriteFileSuccess;
    }

    /**
     * 写数据线程
     *
     * @param context     context
     * @param storageType 存储类型
     * @param object      object
     */
    public static void writeBopdDataByThread(final Context context, final int storageType, final Serializable object) {
        // Wraps writeBopdData in a Runnable for TaskExecutor.execute. Its boolean result is
        // dropped, so callers cannot learn whether the write succeeded.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                writeBopdData(context, storageType, object);
            }
        });
        }
}
