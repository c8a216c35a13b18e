package com.hihonor.android.backup.service.logic.wificonfig;

import android.content.ContentValues;
import android.content.Context;
import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import app.backup.pms.PmsBackupHelper;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.util.ReflectionUtils;

import app.sqlite.DatabaseRecorder;

import app.log.HiLogger;
import app.log.BackupLog;
import app.log.SdCardFileUtils;

import org.apache.commons.compress.utils.IOUtils;

import app.wifi.extract.CharsetList;
import app.wifi.extract.WifiController;
import app.wifi.extract.WifiConfigXmlParser;
import app.wifi.extract.WifiPasswordExtractor;

import app.context.BackupServiceContext;

public class BackupWifiConfigImp extends BackupObject {
    /**
     * SDK level at which the code switches from the older public fields of WifiConfiguration
     * (ipAssignment, proxySettings, linkProperties) to its getter and setter methods and the
     * IpConfiguration nested enums; 21 is the Lollipop API level.
     */
    private static final int ANDROID_LOLLIPOP = 21;

    /**
     * Directory the PmsBackupHelper copy is written into; the copy then appears as DEST_FILE,
     * which is read and deleted once parsing is done.
     */
    private static final String DEST_DIR = "/data/data/com.hihonor.koBackup/files/backup";

    private static final String DEST_FILE = "/data/data/com.hihonor.koBackup/files/backup/WifiConfigStore.xml";

    /**
     * Returned by getBackupItemCount when networks cannot be counted; onBackupModulesDataItemTotal
     * turns any negative count into a null bundle.
     */
    private static final int INVALID_BACKUP_ITEM_COUNT = -1;

    /**
     * Sentinel from getResultIndex and getContentValuesIndex meaning no record matched the SSID;
     * callers test for an index of zero or more.
     */
    private static final int INVALID_INDEX_VALUE = -1;

    private static final String LINK_PROPERTIES = "linkProperties";

    /**
     * Offset into the eight-digit hex string that Integer.toHexString gives for a negative byte;
     * for byte -61 the string is "ffffffc3" and substring(6) keeps "c3".
     */
    private static final int NEGATIVE_INDEX = 6;

    /**
     * Passed to setRecordTotal at the start of onBackup, before any record is read.
     */
    private static final int RECORD_TOTAL_VALUE = 1;

    private static final int SDK_LEVEL = 8;

    /**
     * Poll interval in milliseconds for doWaiteForExecuteFinish; with WAIT_TIMES of 600 the wait
     * for a copy task is capped at about 600 × 100 ms = 60 seconds plus the cost of each poll.
     */
    private static final int SLEEP_TIME = 100;

    private static final String SRC_DIR = "/data/misc/wifi/WifiConfigStore.xml";

    private static final String STATIC = "STATIC";

    private static final String TAG = "BackupWifiConfigImp";

    /**
     * Maximum number of polls passed to doWaiteForExecuteFinish by both onBackup and
     * getBackupItemCount.
     */
    private static final int WAIT_TIMES = 600;

    /**
     * Running progress index for writeValues; it is incremented before each progress message, so
     * the first written record reports 1.
     */
    private int backupCount = 0;

    /**
     * Count of rows inserted successfully; any value above zero makes both writeValues and
     * backupWifiConfigs report 1 and decides whether the database is kept.
     */
    private int backupSuccess = 0;

    /**
     * Denominator for progress messages, set in backupWifiConfigs to the full record count,
     * including records that writeValues later skips as illegal.
     */
    private int backupTotal = 0;

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupSystemDataModuleInfo();
    }

    /**
     * Counts networks through getBackupItemCount, which on the PmsBackupHelper path copies and
     * parses the whole store file. ModuleSize is the availableSize passed in, not a size measured
     * here, and dataVersion is not used.
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long availableSize, int dataVersion) {
        // This local shadows the backupTotal field, so counting leaves the field used for progress
        // untouched.
        int backupTotal = getBackupItemCount(context);
        if (backupTotal < 0) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", backupTotal);
        bundle.putLong("ModuleSize", availableSize);
        return bundle;
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return new BackupObject.BackupSystemDataModuleInfo(cls);
    }

    /**
     * This overload computes nothing: it logs and returns null for any input.
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context mContext, boolean isCalcSize) {
        BackupLog.logError(TAG, "cmcc in one onBackupModulesDataItemTotal");
        return null;
    }

    /**
     * Enriches the parsed records in place, writes them and maps the outcome. It returns status 2
     * on null input, a null recorder or an empty list; otherwise it returns the writeValues
     * result, raised to 1 when at least one row was inserted, passed through
     * storeHandlerMsgToObjectMsg. The copied store file is deleted before each of these returns.
     */
    private int backupWifiConfigs(
        Context mContext, DatabaseRecorder recorder, Handler.Callback callback, Object object,
        ContentValues[] contentValuesList) {

        if (contentValuesList == null || recorder == null) {
            BackupLog.logError(TAG, "backupWifiConfigs fail!");
            FileHelper.deleteFolder(DEST_FILE);

            return 2;
        }

        // Must run before writeValues: it adds static IP, proxy and hiddenSSID keys, and it
        // rewrites matching ENCODED_ SSIDs to plain quoted ones, which is what lets
        // isContentValuesIllegal accept those records.
        getWifiConfigDetails(mContext, contentValuesList);
        // Enrichment never changes the array length, so this check is equivalent to rejecting an
        // empty parse result.
        if (contentValuesList.length == 0) {
            FileHelper.deleteFolder(DEST_FILE);
            return 2;

        }

        backupTotal = contentValuesList.length;
        int result = writeValues(recorder, callback, object, contentValuesList);

        // With no row inserted the recorder's database is deleted instead of keeping an empty
        // table; with at least one, the module info records the success count with the name
        // "wifiConfig".
        if (backupSuccess > 0) {

            result = 1;
            backupFileModuleInfo.setBackupModuleInfo(backupSuccess, 8, "wifiConfig");
        }
        else {
            recorder.deleteDatabase();
        }

        FileHelper.deleteFolder(DEST_FILE);

        return storeHandlerMsgToObjectMsg(result);
    }

    /**
     * Polls the session callback every SLEEP_TIME ms for at most waitTimes rounds and ends the
     * backup session on each way out: abort, finished task, task exception or timeout. Abort is
     * checked first, so it wins when it coincides with completion. Returns true only when the task
     * finished.
     */
    private boolean doWaiteForExecuteFinish(PmsBackupSessionCallback mSessionCallback, int waitTimes) {
        boolean isExecuteFinished = false;
        int count = waitTimes;
        while (count > 0) {
            if (BackupObjectBase.isAbort() == true) {
                SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mSessionCallback.getSessionId());
                BackupLog.logError(TAG, "doWaiteForExecuteFinish: isAbort!");
                isExecuteFinished = false;
                break;
            }

            if (mSessionCallback.isTaskIdFinish()) {
                SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mSessionCallback.getSessionId());
                isExecuteFinished = true;
                break;
            }
            else if (mSessionCallback.isTaskIdException()) {
                SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mSessionCallback.getSessionId());
                BackupLog.logError(TAG, "doWaiteForExecuteFinish:mTaskIdException!");
                isExecuteFinished = false;
                break;
            }

            // The decrement happens only after both checks fail, so any break leaves count above
            // zero; count reaches zero only when all rounds are used up.
            count--;
            SystemClock.sleep(SLEEP_TIME);
        }

        // Also covers a waitTimes of zero or less: the loop never runs, and the session is
        // finished here as a timeout.
        if (count <= 0) {
            BackupLog.logError(TAG, "doWaiteForExecuteFinish:timeOut!");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mSessionCallback.getSessionId());

            isExecuteFinished = false;
        }

        return isExecuteFinished;
    }

    /**
     * Turns a quoted SSID into the hex string used after the ENCODED_ prefix: the first and last
     * characters are dropped, the rest is encoded in the given charset and each byte is appended
     * as hex. Example: "\"ab\"" in an ASCII-compatible charset gives bytes 0x61 0x62 and so
     * "6162". Returns null for null input or an unsupported charset; the input must have at least
     * two characters or substring throws.
     */
    private String encodeStringToUnicode(String quotedName, String charset) {

        if (quotedName == null) {
            return null;
        }

        String name = quotedName.substring(1, quotedName.length() - 1);

        try {

            byte[] encodedBytes = name.getBytes(charset);

            StringBuilder encodedStringBuilder = new StringBuilder();

            for (byte encodedByte : encodedBytes) {

                // Non-negative bytes are not zero-padded, so byte 0x0A becomes the single digit
                // "a".
                String encodedByString = Integer.toHexString(encodedByte);

                if (encodedByte >= 0) {
                    encodedStringBuilder.append(encodedByString);
                }
                else {
                    // a negative byte widens to "ffffffxx"; keep only the last two hex digits
                    if (encodedByString.length() >= NEGATIVE_INDEX) {
                        encodedStringBuilder.append(encodedByString.substring(NEGATIVE_INDEX));
                    }
                }
            }

            return encodedStringBuilder.toString();
        }
        catch (UnsupportedEncodingException ex) {
            BackupLog.logError(TAG, "unsupported encoding");
        }

        return null;
    }

    /**
     * Picks the counting source in the same order as onBackup: PmsBackupHelper copy and XML count
     * when the session API is available, otherwise the socket extractor, otherwise -1. Once the
     * PmsBackupHelper path is taken, a failure yields -1 without trying the socket path.
     */
    private int getBackupItemCount(Context mContext) {

        if (PmsBackupHelper.isFinishBackupSessionAvailable() == true) {
            PmsBackupSessionCallback mSessionCallback = new PmsBackupSessionCallback();
            boolean isExecuteFinish = false;
            FileInputStream inFile = null;

            int backupCount = INVALID_BACKUP_ITEM_COUNT;

            // The loop body runs once; each break jumps to the cleanup after it, acting as an
            // early exit from a block.
            while (true) {
                try {

                    boolean isBackupSuccess = PmsBackupHelper.pmsBackupFile(mContext, SRC_DIR, DEST_DIR,
                        mSessionCallback);
                    // false means no copy was started, so there is no session to finish and
                    // nothing to count.
                    if (isBackupSuccess == false) {
                        break;
                    }

                    isExecuteFinish = doWaiteForExecuteFinish(mSessionCallback, WAIT_TIMES);

                    if (isExecuteFinish == false) {
                        break;
                    }
                }
                catch (IllegalArgumentException ex) {
                    // An exception here may leave the session open, so it is finished explicitly;
                    // doWaiteForExecuteFinish already finishes the session on its own exits.
                    SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(mSessionCallback.getSessionId());
                    BackupLog.logError(TAG, "getBackupItemCount: PMS Exception, illegal argument");
                    break;
                }
                catch (Exception ex) {
                    SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(mSessionCallback.getSessionId());
                    BackupLog.logError(TAG, "getBackupItemCount: PMS fail.");
                    break;
                }

                // Reached only after the copy task finished, so the file is read only once the
                // copy is done.
                try {
                    inFile = SdCardFileUtils.getInputStreamByPath(DEST_FILE);
                    backupCount = WifiConfigXmlParser.countNetworksInStream(inFile);
                }
                catch (FileNotFoundException e) {
                    BackupLog.logError(TAG, "getBackupItemCount: file not found!");
                    // A missing copy is reported as -1, the same value as a failed copy.
                    backupCount = INVALID_BACKUP_ITEM_COUNT;
                }
                finally {
                    IOUtils.closeQuietly(inFile);
                }

                break;
            }

            // Runs after every break and after a count, so the copy is removed whether counting
            // worked or not.
            FileHelper.deleteFolder(DEST_FILE);
            return backupCount;
        }

        if (BackupServiceContext.isSocketSupported() == true) {
            WifiPasswordExtractor mPasswordExtractor = new WifiPasswordExtractor();

            return mPasswordExtractor.countNetworks();
        }
        else {
            BackupLog.logError(TAG, "getBackupItemCount: not support socket!!");
        }

        return INVALID_BACKUP_ITEM_COUNT;
    }

    /**
     * Linear search for the first record whose SSID matches the quoted local SSID; returns -1 for
     * an empty array or no match. getResultIndex may rewrite the ssid of an ENCODED_ record while
     * searching, so the search changes the array it scans.
     */
    private int getContentValuesIndex(ContentValues[] contentValuesList, String ssid) {
        int contentValuesLength = contentValuesList.length;

        String[] charsetList = CharsetList.getCharsets();

        int resultIndex = INVALID_INDEX_VALUE;

        for (int i = 0; i < contentValuesLength; i++) {

            // Each call resets resultIndex, so after a full pass with no match the value left is
            // -1.
            resultIndex = getResultIndex(contentValuesList[i], charsetList, ssid, i);

            if (resultIndex >= 0) {
                break;
            }
        }

        return resultIndex;
    }

    /**
     * Reads the field from object and returns it only when it is a LinkAddress, null otherwise,
     * including when the field holds null. The caller must make a private field accessible first.
     */
    private LinkAddress getLinkAddress(Field field, Object object) throws IllegalAccessException {
        Object object2 = field.get(object);

        if (object2 instanceof LinkAddress) {
            return (LinkAddress) object2;
        }
        return null;
    }

    /**
     * Collects hashes, from BackupSettings.getSsidHash, of each locally configured SSID followed
     * by ";". Wi‑Fi is enabled before listing, as in getWifiConfigDetails; a null or empty list
     * gives an empty set, so no row is treated as already present.
     */
    private HashSet<Integer> getLocalWifiConfigs(WifiController mWifiController) {
        HashSet<Integer> ssidHashSet = new HashSet<Integer>();
        mWifiController.enableWifi();

        List<WifiConfiguration> wifiConfigurations = mWifiController.listConfiguredNetworks();
        if (wifiConfigurations != null && !wifiConfigurations.isEmpty()) {
            // hash of every SSID already configured on this device
            for (WifiConfiguration configuration : wifiConfigurations) {
                int hashCode = BackupSettings.getSsidHash(configuration.SSID + ";");
                ssidHashSet.add(hashCode);
            }
        }
        return ssidHashSet;
    }

    /**
     * Invokes a no-argument method declared directly on obj's runtime class; getDeclaredMethod
     * does not find inherited methods, so a method defined only in a superclass throws
     * NoSuchMethodException. A non-String result, including null, becomes null.
     */
    private String getMethodResult(Object obj, String methodName) throws NoSuchMethodException, IllegalAccessException,
        InvocationTargetException {
        Method proxyMethod = obj.getClass().getDeclaredMethod(methodName);
        Object methodNameValue = proxyMethod.invoke(obj);
        if (methodNameValue instanceof String) {
            return (String) methodNameValue;
        }
        return null;
    }

    /**
     * Picks the stored secret by key management: for "NONE" the WEP key, for any other value,
     * including a null key_mgmt, the PSK. Returns null when the chosen key is absent. A record
     * with key_mgmt "WPA_EAP" and a psk still returns that psk.
     */
    private String getPassword(ContentValues contentValues) {
        String keyMgmtValue = contentValues.getAsString("key_mgmt");
        String wepValue = contentValues.getAsString("wep_key0");
        String wpaValue = contentValues.getAsString("psk");
        if ("NONE".equals(keyMgmtValue)) {
            if (wepValue != null) {
                return wepValue;
            }
        }
        else if (wpaValue != null) {
            return wpaValue;
        }
        else {
            BackupLog.logInfo(TAG, "can not happen.");
        }

        return null;
    }

    /**
     * Compares one record's SSID with the quoted local SSID. A record SSID starting with ENCODED_
     * holds hex after the 8-character prefix; the local SSID is hex-encoded in each charset from
     * CharsetList, and on a match the record's ssid is replaced by the quoted local SSID. Example:
     * record "ENCODED_6162" matches local "\"ab\"" and becomes "\"ab\"". Plain SSIDs must be equal
     * exactly, quotes included. The record's ssid must not be null.
     */
    private int getResultIndex(ContentValues contentValue, String[] charsetList, String ssid, int index) {
        int resultIndex = INVALID_INDEX_VALUE;

        String contentValueSsid = contentValue.getAsString("ssid");

        if (contentValueSsid.startsWith("ENCODED_") == true) {
            final int prefixCount = 8;
            String encodedName = contentValueSsid.substring(prefixCount);

            for (String charsetString : charsetList) {
                String encodedNameTemp = encodeStringToUnicode(ssid, charsetString);

                // The loop does not stop on a match; a later charset that also matches only
                // repeats the same index and value.
                if (encodedNameTemp != null && encodedNameTemp.equals(encodedName) == true) {
                    contentValue.put("ssid", ssid);
                    resultIndex = index;

                }
            }
        }
        else {

            if (ssid.equals(contentValueSsid) == true) {

                resultIndex = index;

                return resultIndex;
            }

            BackupLog.logDebug(TAG, "continue.");
        }
        return resultIndex;
    }

    /**
     * For a network not using static IP, writes explicit nulls for the five static keys so the row
     * holds them; for a static network the SDK-specific reader fills only what it can read, and
     * any key it does not reach stays absent.
     */
    private void getStaticIpInfo(WifiConfiguration wifiConfig, ContentValues contentValues) {

        if (isStaticIpConfig(wifiConfig) == false) {
            contentValues.putNull("DNS1");
            contentValues.putNull("DNS2");
            contentValues.putNull("GateWay");
            contentValues.putNull("NetworkPrefixLength");
            contentValues.putNull("IPAddress");
            return;
        }

        if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
            writeStaticIpConfigToContentValues(wifiConfig, contentValues);
        }
        else {
            writeVersionStaticIpConfigToContentValues(wifiConfig, contentValues);
        }
    }

    /**
     * The three proxy keys are set to null first, so they exist even when the network has no
     * static proxy or when reflection fails part way; the real values are put only after host,
     * port and exclusion list have all been read. Before SDK 21 the proxy comes from the
     * linkProperties field and its getExclusionList, from 21 from getHttpProxy on the
     * configuration and getExclusionListAsString.
     */
    private void getStaticProxySettings(WifiConfiguration wifiConfig, ContentValues contentValues) {
        contentValues.putNull("Host");
        contentValues.putNull("Port");
        contentValues.putNull("ExclusionList");

        if (!isStaticProxySettings(wifiConfig)) {
            return;
        }
        try {
            Object proxyObj;
            String methodRes1 = null;

            if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
                Object objProperties = wifiConfig.getClass().getField(LINK_PROPERTIES).get(wifiConfig);
                Method proxyMethod = objProperties.getClass().getDeclaredMethod("getHttpProxy");
                proxyObj = proxyMethod.invoke(objProperties);

                methodRes1 = getMethodResult(proxyObj, "getExclusionList");
            }
            else {
                Method proxyMethod = WifiConfiguration.class.getDeclaredMethod("getHttpProxy");
                proxyObj = proxyMethod.invoke(wifiConfig);

                methodRes1 = getMethodResult(proxyObj, "getExclusionListAsString");
            }

            String methodRes2 = getMethodResult(proxyObj, "getHost");

            Method methodGetPort = proxyObj.getClass().getDeclaredMethod("getPort");

            // The port comes back boxed from invoke; String.valueOf stores it as text, which
            // processWifiConfig later parses back with Integer.parseInt.
            String port = String.valueOf(methodGetPort.invoke(proxyObj));

            contentValues.put("Host", methodRes2);
            contentValues.put("Port", port);
            contentValues.put("ExclusionList", methodRes1);
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "getStaticProxySettings no such field");
        }
        catch (NoSuchMethodException ex) {
            BackupLog.logError(TAG, "getStaticProxySettings no such method");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "getStaticProxySettings fail.");
        }
    }

    /**
     * Checks in a fixed order: "NONE" gives WEP only when wep_key0 is present and otherwise stays
     * no-password; "WPA_EAP" gives the EAP type even if a psk exists; any other value gives WPA
     * when psk is present. A null key_mgmt skips the first two tests. Example: key_mgmt "WPA_PSK"
     * without psk falls to the log line and returns WIFI_CIPHER_NO_PASS.
     */
    private WifiController.CipherType getWifiCipherType(ContentValues contentValues) {
        WifiController.CipherType cipherType = WifiController.CipherType.WIFI_CIPHER_NO_PASS;
        String keyMgmtValue = contentValues.getAsString("key_mgmt");
        String wepValue = contentValues.getAsString("wep_key0");
        String wpaValue = contentValues.getAsString("psk");
        if ("NONE".equals(keyMgmtValue)) {
            if (wepValue != null) {
                cipherType = WifiController.CipherType.WIFI_CIPHER_WEP;
            }
        }
        else if ("WPA_EAP".equals(keyMgmtValue)) {
            cipherType = WifiController.CipherType.WIFI_CIPHER_WPA_EPA;
        }
        else if (wpaValue != null) {
            cipherType = WifiController.CipherType.WIFI_CIPHER_WPA;
        }
        else {
            BackupLog.logInfo(TAG, "can not happen.");
        }

        return cipherType;
    }

    /**
     * Lists the networks configured on this device and, for each, looks up the record with the
     * same SSID and copies static IP, proxy and hidden-SSID details into it. Records with no local
     * match get none of these keys. Wi‑Fi is enabled for the listing and the prior state is put
     * back through restoreWifiState at the end.
     */
    private void getWifiConfigDetails(Context mContext, ContentValues[] contentValuesList) {
        WifiController mWifiController = new WifiController(mContext);
        mWifiController.enableWifi();

        int index = INVALID_INDEX_VALUE;

        List<WifiConfiguration> localWifiConfigList = mWifiController.listConfiguredNetworks();

        if (localWifiConfigList != null && localWifiConfigList.isEmpty() == false) {
            for (WifiConfiguration wifiConfig : localWifiConfigList) {
                index = getContentValuesIndex(contentValuesList, wifiConfig.SSID);

                // When two local networks match the same record, the later one's values overwrite
                // the earlier.
                if (index >= 0) {

                    getStaticIpInfo(wifiConfig, contentValuesList[index]);
                    getStaticProxySettings(wifiConfig, contentValuesList[index]);

                    setHiddenSsid(wifiConfig, contentValuesList[index]);
                }

            }

        }
        mWifiController.restoreWifiState();
    }

    /**
     * A record is illegal when its ssid is null or still starts with ENCODED_, meaning
     * getResultIndex found no local network for it, or when it has a hiddenSSID key whose value is
     * null. A missing hiddenSSID key is accepted. writeValues and restoreWifiConfig both skip
     * illegal records.
     */
    private boolean isContentValuesIllegal(ContentValues contentValues) {
        boolean isIllegal = true;

        String ssid = contentValues.getAsString("ssid");
        if (ssid == null || ssid.startsWith("ENCODED_")) {
            isIllegal = true;

        }
        else {
            if (contentValues.containsKey("hiddenSSID")) {
                String hiddenSSID = contentValues.getAsString("hiddenSSID");

                isIllegal = hiddenSSID == null;
            }
            else {
                isIllegal = false;
            }
        }

        return isIllegal;
    }

    /**
     * Reads the network's IP assignment (public field before SDK 21, getIpAssignment from 21),
     * fetches the enum's STATIC constant by name and compares them with equals. Any reflection
     * failure, or a null assignment raising NullPointerException into the catch-all, returns
     * false, so the network is then stored as non-static.
     */
    private boolean isStaticIpConfig(WifiConfiguration wifiConfig) {
        try {

            Object objectIpAssignment = null;
            Class<?> clazz = null;
            boolean flag = true;

            if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
                objectIpAssignment = wifiConfig.getClass().getField("ipAssignment")
                    .get(wifiConfig);

                clazz = Class.forName("android.net.wifi.WifiConfiguration$IpAssignment");
            }
            else {
                objectIpAssignment = WifiConfiguration.class.getDeclaredMethod("getIpAssignment")
                    .invoke(wifiConfig);

                clazz = Class.forName("android.net.IpConfiguration$IpAssignment");
            }

            Field declaredStatic = clazz.getField(STATIC);
            // STATIC is a static field, so the object passed to get is ignored.
            Object objectStatic = declaredStatic.get(clazz);

            if (objectIpAssignment.equals(objectStatic) == false) {
                flag = false;
            }

            return flag;
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "isStaticIpConfig no such field");
        }
        catch (ClassNotFoundException ex) {
            BackupLog.logError(TAG, "isStaticIpConfig class not found");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "isStaticIpConfig error");
        }
        return false;
    }

    /**
     * Same pattern as isStaticIpConfig for proxy settings: the value comes from the proxySettings
     * field before SDK 21 or getProxySettings from 21, and only equality with the STATIC constant
     * returns true; every exception path returns false.
     */
    private boolean isStaticProxySettings(WifiConfiguration wifiConfig) {
        try {
            Object objectProxySettings = null;
            Class<?> clazz = null;
            boolean flag = true;

            if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
                objectProxySettings = wifiConfig.getClass().getField("proxySettings")
                    .get(wifiConfig);
                clazz = Class.forName("android.net.wifi.WifiConfiguration$ProxySettings");
            }
            else {
                Method proxySettingsMethod = WifiConfiguration.class
                    .getDeclaredMethod("getProxySettings");
                objectProxySettings = proxySettingsMethod.invoke(wifiConfig);

                clazz = Class.forName("android.net.IpConfiguration$ProxySettings");
            }

            Field declaredStatic = clazz.getField(STATIC);
            Object objectStatic = declaredStatic.get(clazz);

            if (objectProxySettings.equals(objectStatic) == false) {
                flag = false;
            }

            return flag;
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "isStaticProxySettings no such field");
        }
        catch (NoSuchMethodException ex) {
            BackupLog.logError(TAG, "isStaticProxySettings no such method");
        }
        catch (Exception e) {
            BackupLog.logError(TAG, "isStaticProxySettings fail");
        }

        return false;
    }

    /**
     * Applies the backed-up static settings to a new configuration. Static IP is applied whenever
     * IPAddress is non-null; a missing or malformed NetworkPrefixLength is logged and left at 0,
     * since Integer.parseInt throws NumberFormatException for null as well. The proxy is applied
     * only when Host is non-null and Port parses; otherwise it is skipped.
     */
    private void processWifiConfig(
        String staticProxyHost, String staticIpAddress, ContentValues contentValue, WifiConfiguration wifiConfig) {
        if (staticIpAddress != null) {
            String staticDns1 = contentValue.getAsString("DNS1");
            String staticDns2 = contentValue.getAsString("DNS2");
            String gateway = contentValue.getAsString("GateWay");
            int prefxLength = 0;
            try {
                prefxLength = Integer.parseInt(contentValue.getAsString("NetworkPrefixLength"));
            }
            catch (NumberFormatException ex) {
                BackupLog.logError(TAG, "parseInt error");
            }
            setStaticIpConfig(wifiConfig,
                new StaticIpConfig(staticDns1, staticDns2, gateway, prefxLength, staticIpAddress));
        }

        if (staticProxyHost != null) {
            try {
                int staticProxyPort = Integer
                    .parseInt(contentValue.getAsString("Port"));
                String staticProxyExclusionList = contentValue
                    .getAsString("ExclusionList");
                setStaticProxySettings(staticProxyHost, wifiConfig, staticProxyPort, staticProxyExclusionList);
            }
            catch (NumberFormatException ex) {
                BackupLog.logError(TAG, "parseInt error");
            }
        }
    }

    private String removeIpHostName(String ipAddress) {
        int index = ipAddress.lastIndexOf("/");
        if (index != -1) {
            ipAddress = ipAddress.substring(index + 1);
        }
        else {
            ipAddress = "";
        }
        return ipAddress;
    }

    /**
     * Restores each row in order and reports progress as i + 1 out of all rows: 3 for a network
     * already present locally or added successfully, 5 when the configuration cannot be built or
     * addNetwork fails. Illegal rows and rows that throw are only logged and send no progress
     * message. The method always returns 3.
     */
    private int restoreWifiConfig(
            WifiController wifiController, ContentValues[] contentValues,
            HashSet<Integer> localWifiConfigSsids, Handler.Callback callback, Object labelObject) {
        int contentSize = contentValues.length;

        String[] keyUsed = {
            "ssid"
        };

        for (int i = 0; i < contentSize; i++) {
            // The row's "ssid" is checked against the hash set from getLocalWifiConfigs, so an
            // already-configured network is left unchanged and still reported with status 3.
            if (BackupObjectBase.containsKeys(contentValues[i], keyUsed, localWifiConfigSsids)) {
                sendMsg(3, i + 1, contentSize, callback, labelObject);
                continue;
            }

            if (isContentValuesIllegal(contentValues[i])) {
                BackupLog.logError(TAG, "backup data is illegal");
                continue;
            }

            String staticProxyHost = null;

            boolean isHidden = false;

            if (contentValues[i].containsKey("hiddenSSID")) {
                // setHiddenSsid stored "true" or "false"; Boolean.valueOf maps any other text to
                // false.
                isHidden = Boolean.valueOf((String) contentValues[i].getAsString("hiddenSSID"))
                    .booleanValue();
            }

            WifiController.CipherType cipherType = getWifiCipherType(contentValues[i]);
            String password = getPassword(contentValues[i]);

            String ssid = contentValues[i].getAsString("ssid");
            String staticIpAddress = contentValues[i].getAsString("IPAddress");
            staticProxyHost = contentValues[i].getAsString("Host");

            try {

                // A null configuration from createConfiguration is treated as a failed row, not as
                // an exception.
                WifiConfiguration wifiConfig = WifiController.createConfiguration(ssid, password, cipherType, isHidden);

                if (wifiConfig == null) {
                    sendMsg(5, i + 1, contentSize, callback, labelObject);
                    continue;
                }

                // The static settings have to be on the configuration before it is added, so this
                // runs ahead of addNetwork.
                processWifiConfig(staticProxyHost, staticIpAddress, contentValues[i], wifiConfig);

                if (wifiController.addNetwork(wifiConfig)) {
                    sendMsg(3, i + 1, contentSize, callback, labelObject);
                }
                else {
                    BackupLog.logError(TAG, "restore WiFi configuration failed!");
                    sendMsg(5, i + 1, contentSize, callback, labelObject);
                }
            }
            catch (NumberFormatException ex) {
                BackupLog.logError(TAG, "restoreWifiConfig number format error");
            }
            catch (Exception ex) {
                BackupLog.logError(TAG, "restoreWifiConfig fail");
            }
        }
        return 3;
    }

    /**
     * Stores the flag as the text "true" or "false", which restoreWifiConfig reads back with
     * Boolean.valueOf.
     */
    private void setHiddenSsid(WifiConfiguration wifiConfig, ContentValues contentValues) {
        contentValues.put("hiddenSSID", String.valueOf(wifiConfig.hiddenSSID));
    }

    /**
     * SDK 21+ path: sets the IP assignment to STATIC through setIpAssignment, then builds an
     * android.net.StaticIpConfiguration by reflection with ipAddress as a LinkAddress of address
     * and prefix length, the gateway, and a DNS list holding dns1 and, when present, dns2, and
     * attaches it with setStaticIpConfiguration. A failure at any step is logged and stops there,
     * leaving earlier steps applied.
     */
    private void setLollipopStaticIpAssignment(WifiConfiguration wifiConfig, StaticIpConfig staticIpConfig) {
        try {
            Method getIpAssignementMethod = WifiConfiguration.class
                    .getDeclaredMethod("getIpAssignment");
            // The current assignment is read only to obtain its enum class, from which both the
            // STATIC constant and the setter's parameter type are taken.
            Object getIpObject = getIpAssignementMethod.invoke(wifiConfig);

            Field getStaticField = getIpObject.getClass()
                    .getDeclaredField(STATIC);
            Method getStaticMethod = WifiConfiguration.class.getDeclaredMethod("setIpAssignment",
                    getIpObject.getClass());
            getStaticMethod.invoke(wifiConfig, getStaticField.get(getIpObject));

            Class<?> staticClass = Class.forName("android.net.StaticIpConfiguration");
            // Class.newInstance needs an accessible no-argument constructor; without one the
            // generic catch logs the failure.
            Object staticObject = staticClass.newInstance();

            Field staticIpAddressField = staticClass.getDeclaredField("ipAddress");
            // Each private field is opened just for its write and closed again right after.
            staticIpAddressField.setAccessible(true);
            staticIpAddressField.set(staticObject, ReflectionUtils.ofClass(LinkAddress.class).create(
                    InetAddress.getByName(staticIpConfig.getIpAddress()), staticIpConfig.getPrefixLength()));
            staticIpAddressField.setAccessible(false);

            Field gatewayField = staticClass.getDeclaredField("gateway");
            gatewayField.setAccessible(true);
            gatewayField.set(staticObject, InetAddress.getByName(staticIpConfig.getGateway2()));
            gatewayField.setAccessible(false);

            Field dnsService = staticClass.getDeclaredField("dnsServers");
            dnsService.setAccessible(true);
            ArrayList<InetAddress> dnsList = new ArrayList<InetAddress>();
            dnsList.add(InetAddress.getByName(staticIpConfig.getDns1()));
            if (staticIpConfig.getDns2() != null) {
                dnsList.add(InetAddress.getByName(staticIpConfig.getDns2()));
            }

            dnsService.set(staticObject, dnsList);
            dnsService.setAccessible(false);

            Method method = WifiConfiguration.class.getDeclaredMethod("setStaticIpConfiguration",
                    staticClass);
            method.invoke(wifiConfig, staticObject);
        }
        catch (ClassNotFoundException ex) {
            BackupLog.logError(TAG, "[setLollipopStaticIpAssignment] class not found");
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "[setLollipopStaticIpAssignment] no such field");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "setLollipopStaticIpAssignment fail.");
        }
    }

    /**
     * Pre-SDK 21 path: sets the public ipAssignment field to STATIC, then on the object in the
     * linkProperties field adds dns1 and dns2 with addDns, a route to the gateway with addRoute,
     * and the address with its prefix length through addLinkAddress. The steps run in order, so a
     * failure part way leaves the earlier changes on the configuration.
     */
    private void setStaticIpAssignment(WifiConfiguration wifiConfig, StaticIpConfig staticIpConfig) {
        try {
            Class<?> clazz = Class.forName("android.net.wifi.WifiConfiguration$IpAssignment");
            Field declaredStatic = clazz.getDeclaredField(STATIC);
            Object objectStatic = declaredStatic.get(clazz);
            wifiConfig.getClass().getField("ipAssignment").set(wifiConfig, objectStatic);
            Object objectLinkProperties = wifiConfig.getClass().getField(LINK_PROPERTIES).get(wifiConfig);

            Method executeProxy = objectLinkProperties.getClass()
                .getDeclaredMethod("addDns", InetAddress.class);

            executeProxy.invoke(objectLinkProperties, InetAddress.getByName(staticIpConfig.getDns1()));
            executeProxy.invoke(objectLinkProperties, InetAddress.getByName(staticIpConfig.getDns2()));

            Method executeProxy2 = objectLinkProperties.getClass()
                .getDeclaredMethod("addRoute", RouteInfo.class);

            executeProxy2.invoke(objectLinkProperties,
                ReflectionUtils.ofClass(RouteInfo.class).create(InetAddress.getByName(staticIpConfig.getGateway2())));

            Method executeProxy3 = objectLinkProperties.getClass()
                .getDeclaredMethod("addLinkAddress", LinkAddress.class);

            executeProxy3.invoke(objectLinkProperties, ReflectionUtils.ofClass(LinkAddress.class).create(
                InetAddress.getByName(staticIpConfig.getIpAddress()), staticIpConfig.getPrefixLength()));
        }
        catch (ClassNotFoundException ex) {
            BackupLog.logError(TAG, "[setStaticIpAssignment]  class not found");
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "[setStaticIpAssignment] no such field");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "setStaticIpAssignment fail.");
        }
    }

    /**
     * Chooses the writer for the running SDK level, mirroring getStaticIpInfo on the backup side.
     */
    private void setStaticIpConfig(WifiConfiguration wifiConfig, StaticIpConfig staticIpConfig) {
        if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
            setStaticIpAssignment(wifiConfig, staticIpConfig);
        }
        else {
            setLollipopStaticIpAssignment(wifiConfig, staticIpConfig);
        }
    }

    /**
     * Marks the configuration as using a static proxy and sets host, port and exclusion list.
     * Before SDK 21 it sets the proxySettings field and passes a new ProxyProperties to
     * setHttpProxy on linkProperties; from 21 it calls setProxySettings and setHttpProxy with a
     * new ProxyInfo. Only the listed checked exceptions are caught; a runtime exception propagates
     * through processWifiConfig to restoreWifiConfig, which logs it and skips the row without a
     * progress message.
     */
    private void setStaticProxySettings(
        String staticProxyHost, WifiConfiguration wifiConfig, int staticProxyPort, String staticProxyExclusionList) {
        try {

            Object objectSettings = null;
            if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
                Class<?> clazz = Class.forName("android.net.wifi.WifiConfiguration$ProxySettings");
                Class<?> clazzTemp = Class.forName("android.net.ProxyProperties");

                Field declaredStatic = clazz.getDeclaredField(STATIC);
                objectSettings = declaredStatic.get(clazz);
                WifiConfiguration.class.getField("proxySettings").set(wifiConfig, objectSettings);

                Object linkPropertiesobject = WifiConfiguration.class.getField(LINK_PROPERTIES).get(wifiConfig);
                Method setHttpProxy = linkPropertiesobject.getClass().getDeclaredMethod(
                    "setHttpProxy", clazzTemp);

                // The three-argument constructor is looked up with Integer.TYPE, so the port is
                // passed as a primitive int after unboxing.
                setHttpProxy.invoke(linkPropertiesobject, clazzTemp.getDeclaredConstructor(new Class[] {
                    String.class, Integer.TYPE, String.class
                }).newInstance(new Object[] {
                    staticProxyHost, staticProxyPort, staticProxyExclusionList
                }));
            }
            else {
                Method settingMethod = WifiConfiguration.class.getDeclaredMethod(
                    "setProxySettings",
                    Class.forName("android.net.IpConfiguration$ProxySettings"));

                objectSettings = (Class.forName("android.net.IpConfiguration$ProxySettings"))
                    .getField(STATIC).get(Class.forName("android.net.IpConfiguration$ProxySettings"));

                settingMethod.invoke(wifiConfig, objectSettings);

                Method proxyInfoMethod = WifiConfiguration.class.getDeclaredMethod(
                    "setHttpProxy", Class.forName("android.net.ProxyInfo"));
                proxyInfoMethod.invoke(wifiConfig, (Class.forName("android.net.ProxyInfo"))
                    .getDeclaredConstructor(new Class[] {
                        String.class, Integer.TYPE, String.class
                    })
                    .newInstance(new Object[] {
                        staticProxyHost, staticProxyPort, staticProxyExclusionList
                    }));
            }
        }
        catch (ClassNotFoundException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] class not found");
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] no such field");
        }
        catch (IllegalAccessException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] illegal access");
        }
        catch (NoSuchMethodException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] no such method");
        }
        catch (InvocationTargetException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] invocation target");
        }
        catch (InstantiationException ex) {
            BackupLog.logError(TAG, "[setStaticProxySettings] instantiation");
        }
    }

    /**
     * Pre-SDK 21 reader: from the linkProperties object, takes the first two DNS addresses, the
     * gateway of the first route and the first link address. An empty DNS collection leaves both
     * DNS keys unset; a single DNS server stores DNS2 as null. Which entry counts as first depends
     * on the iteration order of the returned collections.
     */
    private void writeStaticIpConfigToContentValues(WifiConfiguration wifiConfig, ContentValues contentValues) {
        try {

            Object objectLinkProperties = wifiConfig.getClass().getField(LINK_PROPERTIES).get(wifiConfig);

            Object DnsesObject = objectLinkProperties.getClass().getDeclaredMethod("getDnses")
                .invoke(objectLinkProperties);

            Collection<?> dnses = null;
            if (DnsesObject instanceof Collection<?>) {
                dnses = (Collection<?>) DnsesObject;
            }

            if (dnses != null && dnses.size() > 0) {

                Iterator<?> iterator = dnses.iterator();
                // removeIpHostName strips the "host/" part of InetAddress.toString(), so only the
                // numeric address is stored.
                contentValues.put("DNS1", removeIpHostName(((InetAddress) iterator.next()).toString()));

                if (dnses.size() > 1) {
                    contentValues.put("DNS2", removeIpHostName(((InetAddress) iterator.next()).toString()));
                }
                else {
                    contentValues.putNull("DNS2");
                }

            }

            Object routesObject = objectLinkProperties.getClass().getDeclaredMethod("getRoutes")
                .invoke(objectLinkProperties);

            Collection<?> routes = null;
            if (routesObject instanceof Collection<?>) {
                routes = (Collection<?>) routesObject;
            }

            if (routes != null && routes.size() > 0) {
                RouteInfo routeInfo = (RouteInfo) routes.iterator().next();
                // getHostAddress gives the numeric form directly, so no stripping is needed here.
                contentValues.put("GateWay", routeInfo.getGateway().getHostAddress());
            }

            Object linkAddressesObject = objectLinkProperties.getClass()
                .getDeclaredMethod("getLinkAddresses")
                .invoke(objectLinkProperties);

            Collection<?> linkAddresses = null;
            if (linkAddressesObject instanceof Collection<?>) {
                linkAddresses = (Collection<?>) linkAddressesObject;
            }

            if (linkAddresses != null && linkAddresses.size() > 0) {
                LinkAddress linkAddress = (LinkAddress) linkAddresses.iterator().next();

                contentValues.put(
                    "NetworkPrefixLength", String.valueOf(linkAddress.getPrefixLength()));

                contentValues.put("IPAddress", removeIpHostName(linkAddress.getAddress().toString()));
            }
        }
        catch (NoSuchFieldException ex) {
            BackupLog.logError(TAG, "writeStaticIpConfigToContentValues no such field");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "writeStaticIpConfigToContentValues error");
        }

    }

    /**
     * Opens the recorder and inserts each legal record into "wifiConfig", stopping early on abort.
     * Each insert sends a progress message with ++backupCount over backupTotal, and an insert
     * result of 1 counts as a success. The returned value is the last insert result, 2 when
     * nothing was inserted, or 1 if any insert succeeded; any exception returns 2 at once.
     */
    private int writeValues(
        DatabaseRecorder recorder, Handler.Callback callback, Object labelObject, ContentValues[] contentValuesList) {

        int result = 2;
        recorder.open();

        for (ContentValues contentValues : contentValuesList) {
            if (BackupObjectBase.isAbort()) {
                break;
            }

            // Skipped records do not advance backupCount, so with three records of which one is
            // illegal the messages read 1/3 and 2/3 and never 3/3.
            if (isContentValuesIllegal(contentValues)) {
                continue;
            }

            try {
                result = recorder.insert("wifiConfig", contentValues);
                if (result == 1) {
                    sendMsg(storeHandlerMsgToObjectMsg(0), ++backupCount, backupTotal, callback, labelObject);

                    backupSuccess++;
                }
                else {
                    sendMsg(storeHandlerMsgToObjectMsg(result), ++backupCount, backupTotal, callback, labelObject);
                }
            }
            catch (IllegalArgumentException ex) {
                return 2;
            }
            catch (Exception ex) {
                BackupLog.logError(TAG, "Backup wifi config failed");
                return 2;
            }
        }

        // Reached after a full pass or an abort; the exception returns above leave before it.
        recorder.release();
        if (backupSuccess > 0) {
            result = 1;
        }

        return result;
    }

    /**
     * SDK 21+ reader: gets the StaticIpConfiguration through getStaticIpConfiguration and reads
     * its private ipAddress, gateway and dnsServers fields, opening each only for the read.
     * GateWay is stored even when null; DNS keys are written only when dnsServers is a non-empty
     * ArrayList, with DNS2 null for a single server. A null static configuration raises
     * NullPointerException, which the last catch logs, leaving keys already written in place.
     */
    private void writeVersionStaticIpConfigToContentValues(WifiConfiguration wifiConfig, ContentValues contentValues) {
        try {
            Method getStaticIpField = WifiConfiguration.class
                    .getDeclaredMethod("getStaticIpConfiguration");
            Object staticIpObject = getStaticIpField.invoke(wifiConfig);

            Field staticIpAddress = staticIpObject.getClass()
                    .getDeclaredField("ipAddress");
            staticIpAddress.setAccessible(true);
            LinkAddress laddress = getLinkAddress(staticIpAddress, staticIpObject);

            staticIpAddress.setAccessible(false);

            if (laddress != null) {
                contentValues.put("IPAddress", removeIpHostName(laddress.getAddress().toString()));
                contentValues.put(
                        "NetworkPrefixLength", String.valueOf(laddress.getPrefixLength()));
            }

            Field gateWayField = staticIpObject.getClass().getDeclaredField("gateway");
            gateWayField.setAccessible(true);
            Object gateWayObject = gateWayField.get(staticIpObject);

            String gateWay = null;
            if (gateWayObject instanceof InetAddress) {
                gateWay = ((InetAddress) gateWayObject).getHostAddress();
            }

            gateWayField.setAccessible(false);
            contentValues.put("GateWay", gateWay);

            Field dnsField = staticIpObject.getClass().getDeclaredField("dnsServers");
            dnsField.setAccessible(true);
            Object dnsServersObject = dnsField.get(staticIpObject);

            ArrayList<?> dnsServers = null;
            if (dnsServersObject instanceof ArrayList<?>) {
                dnsServers = (ArrayList<?>) dnsServersObject;
            }

            dnsField.setAccessible(false);

            if (dnsServers != null && dnsServers.isEmpty() == false) {
                String dns1 = ((InetAddress) dnsServers.get(0)).getHostAddress();

                String dns2 = null;
                if (dnsServers.size() > 1) {
                    dns2 = ((InetAddress) dnsServers.get(1)).getHostAddress();
                }

                contentValues.put("DNS1", dns1);
                contentValues.put("DNS2", dns2);
            }
        }
        catch (NoSuchMethodException ex) {
            BackupLog.logError(TAG, "writeVersionStaticIpConfigToContentValues no such method");
        }
        catch (InvocationTargetException ex) {
            BackupLog.logError(TAG, "writeVersionStaticIpConfigToContentValues invocation target");
        }
        catch (Exception ex) {
            BackupLog.logError(TAG, "writeVersionStaticIpConfigToContentValues fail");
        }
    }

    @Override
    public int getModuleType() {
        // Module type code reported to the caller, fixed at 1.
        return 1;
    }

    @Override
    public boolean isSupported(Context mContext) {
        // Support is not checked here; every device is accepted, and onBackup decides at run time
        // which record source, if any, is usable.
        return true;
    }

    /**
     * Chooses the record source like getBackupItemCount. With the session API it copies the Wi‑Fi
     * store file through PmsBackupHelper, waits for the task, parses the copy and hands the
     * records to backupWifiConfigs; without it, the socket extractor's query is used. Each failure
     * on the copy path deletes the copy and returns 2. When neither source is usable the method
     * returns 1 and writes no records.
     */
    @Override
    public int onBackup(
        Context mContext, DatabaseRecorder recorder, Handler.Callback callback, Object labelObject) {
        backupFileModuleInfo.setRecordTotal(RECORD_TOTAL_VALUE);

        HiLogger.printAuth(TAG, "\u5b9a\u4f4d\uff1aWLAN");

        if (PmsBackupHelper.isFinishBackupSessionAvailable() == true) {
            PmsBackupSessionCallback mSessionCallback;
            boolean isExecuteFinish;
            boolean isBackupSuccess;
            FileInputStream inFile;
            // The loop body always returns, so it runs exactly once.
            while (true) {
                mSessionCallback = new PmsBackupSessionCallback();
                isExecuteFinish = false;
                inFile = null;
                try {
                    isBackupSuccess = PmsBackupHelper.pmsBackupFile(mContext, SRC_DIR, DEST_DIR, mSessionCallback);

                    if (isBackupSuccess == true) {
                        isExecuteFinish = doWaiteForExecuteFinish(mSessionCallback, WAIT_TIMES);
                        if (isExecuteFinish == false) {
                            BackupLog.logError(TAG, "onBackup: isExecuteFinish is fail.");
                            FileHelper.deleteFolder(DEST_FILE);
                            return 2;
                        }
                    }
                    else {
                        FileHelper.deleteFolder(DEST_FILE);
                        return 2;
                    }
                }
                catch (IllegalArgumentException ex) {
                    BackupLog.logError(TAG, "onBackup: PMS fail, illegal argument");
                    // The session may still be open after an exception, so it is finished before
                    // the copy is deleted.
                    SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(mSessionCallback.getSessionId());
                    FileHelper.deleteFolder(DEST_FILE);
                    return 2;
                }
                catch (Exception ex) {
                    BackupLog.logError(TAG, "onBackup: PMS fail.");
                    SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(mSessionCallback.getSessionId());
                    FileHelper.deleteFolder(DEST_FILE);
                    return 2;
                }

                try {
                    inFile = SdCardFileUtils.getInputStreamByPath(DEST_FILE);
                    ContentValues[] contentValuesList = WifiConfigXmlParser.parseNetworkValues(inFile);

                    // The stream is closed by the finally block only after backupWifiConfigs
                    // returns, so parsing and writing finish first.
                    return backupWifiConfigs(mContext, recorder, callback, labelObject, contentValuesList);
                }
                catch (FileNotFoundException e) {
                    BackupLog.logError(TAG, "onBackup: file not found!");
                    FileHelper.deleteFolder(DEST_FILE);
                    return 2;
                }
                finally {
                    // IOUtils.closeQuietly accepts null, so a failed open is harmless here.
                    IOUtils.closeQuietly(inFile);
                }
            }

        }

        if (BackupServiceContext.isSocketSupported() == true) {

            WifiPasswordExtractor mPasswordExtractor = new WifiPasswordExtractor();
            // A null result from queryNetworks is handled by backupWifiConfigs as status 2.
            ContentValues[] contentValuesList = mPasswordExtractor.queryNetworks();
            return backupWifiConfigs(mContext, recorder, callback, labelObject, contentValuesList);
        }
        else {
            BackupLog.logError(TAG, "onBackup: not support socket and pms!");

            FileHelper.deleteFolder(DEST_FILE);
            return 1;
        }

    }

    /**
     * Returns 5 when there is no recorder, no "wifiConfig" rows or Wi‑Fi cannot be enabled;
     * otherwise returns the result of restoreWifiConfig. The hash set of local SSIDs is built
     * after Wi‑Fi is enabled and before any row is added.
     */
    @Override
    public int onRestore(
        Context mContext, DatabaseRecorder recorder, Handler.Callback callback, Object labelObject) {
        if (recorder == null) {
            return 5;
        }

        HiLogger.printAuth(TAG, "\u5b9a\u4f4d\uff1aWLAN");

        ContentValues[] contentValuesList = recorder.queryRows("wifiConfig", null, null, null,
            null);

        if (contentValuesList == null || contentValuesList.length < 1) {
            return 5;
        }

        int result = 5;
        WifiController mWifiController = new WifiController(mContext);
        boolean isWifiEnable = mWifiController.enableWifi();
        if (isWifiEnable == false) {
            return 5;
        }

        // The set is not updated as rows are added, so two rows with the same SSID are both
        // attempted.
        HashSet<Integer> localWifiConfigSsids = getLocalWifiConfigs(mWifiController);

        result = restoreWifiConfig(mWifiController, contentValuesList, localWifiConfigSsids, callback, labelObject);

        // Puts Wi‑Fi back to the state it had before enableWifi; the early return for a failed
        // enable does not reach this.
        mWifiController.restoreWifiState();

        return result;
    }

    /**
     * Carries the static IP values from processWifiConfig to setStaticIpAssignment or
     * setLollipopStaticIpAssignment. Addresses stay as text and become InetAddress objects only
     * inside those setters; prefixLength is 0 when the backed-up value was missing or not a
     * number.
     */
    public static class StaticIpConfig {
        public String dns1;

        public String dns2;

        public String gateway;

        public String ipAddress;

        public int prefixLength;

        public StaticIpConfig(String dns1, String dns2, String gateway, int prefixLength, String ipAddress) {
            this.dns1 = dns1;
            this.dns2 = dns2;
            this.gateway = gateway;
            this.prefixLength = prefixLength;
            this.ipAddress = ipAddress;
        }

        public String getDns1() {
            return dns1;
        }

        public String getDns2() {
            return dns2;
        }

        /**
         * Returns the gateway field; both IP setters read the gateway only through this getter.
         */
        public String getGateway2() {
            return gateway;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public int getPrefixLength() {
            return prefixLength;
        }
    }
}
