/*
 * Builds the report payload for a batch of events. readPublicKey supplies the shared key
 * configuration, and when it succeeds, the extension JSON for the batch is looked up by the first
 * event's hash key. That JSON's headerEx part goes into the signed head and its commonEx part into
 * the user identity. Device data and the event list are then attached. State is shared through the
 * KeyManager key config, the SdkContext store, UserInfoCache and the "common_nc" and "global_v2"
 * preference files. Records saved by EventRecordTaskEx are what the "common_nc" lookup reads.
 */
package event.report;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import util.FileUtils;
import util.SpUtils;

public class ReportDataHandle {
    private static final String TAG = "ReportDataHandle";

    private static final String NC_COMMON_FLAG = "common_nc";

    private static final String EVENT_VALUE_COMMON_EX = "commonEx";

    private static final String EVENT_VALUE_HEADER_EX = "headerEx";


    public static MediaCache generateReport(List<ReportEvent> eventList, String appId, String tag, String upid, String serviceTag, Context context, Map<String, String> headerEx) {
        MediaCache cache;
        JSONObject evtExConfig = null;
        JSONObject headerExConfig = null;
        KeyConfig keyConfig = readPublicKey(context);
        // On the key path, eventList must hold at least one event because get(0) is called. If the
        // key read fails, the cache has no head data and no extension config is looked up, so
        // commonEx is never set.
        if (null != keyConfig) {
            cache = new MediaCache(keyConfig.getKeyId(), tag, appId);

            String evtExHashCode = eventList.get(0).getEventHashCode();
            if (TextUtils.isEmpty(evtExHashCode)) {
                LogUtils.i(TAG, "evtExHashCode is empty.this is old data");
            } else {
                String commConfig;
                // The caller's headerEx map is keyed by hash value and holds JSON strings, and an
                // entry there wins over the preference saved for the same key.
                if (null != headerEx && headerEx.containsKey(evtExHashCode)) {
                    commConfig = headerEx.get(evtExHashCode);
                } else {
                    commConfig = SpUtils.getString(NC_COMMON_FLAG, evtExHashCode, "");
                }
                if (!TextUtils.isEmpty(commConfig)) {
                    try {
                        evtExConfig = new JSONObject(commConfig);
                        // getJSONObject throws if "headerEx" is missing. In that case evtExConfig
                        // stays parsed while headerExConfig stays null, so commonEx can still be
                        // applied below.
                        headerExConfig = evtExConfig.getJSONObject(EVENT_VALUE_HEADER_EX);
                    } catch (JSONException e) {
                        LogUtils.w(TAG, "evtExConfig is error : nc_common sp ");
                    }
                } else {
                    LogUtils.i(TAG, "nc_common SP : evtExConfig is empty,hashCode: " + evtExHashCode);
                }
            }

            ContactSelection head = generateHeadData2(keyConfig.getAppId(), tag, appId, serviceTag, headerExConfig);
            cache.setHeadData(head);
        } else {
            cache = new MediaCache();
        }

        UserIdentity userIdentity = generateEventInfo(appId, tag);
        if (null != evtExConfig) {
            try {
                // A missing "commonEx" key only logs a warning and leaves the user identity
                // without it.
                userIdentity.setCommonEx(evtExConfig.getJSONObject(EVENT_VALUE_COMMON_EX));
            } catch (JSONException e) {
                LogUtils.w(TAG, "setEvtExCommon：evtExConfig is error : nc_common sp ");
            }
        }
        cache.setUserIdentity(userIdentity);

        ActionClickListener deviceData = generateDeviceData(appId, tag, upid);
        cache.setDeviceData(deviceData);

        cache.setEventList(eventList);

        return cache;
    }

    public static ContactSelection generateHeadData2(String appIdEncode, String appid, String upid, String serviceTag, JSONObject evtExConfig) {
        ContactSelection head = new ContactSelection();
        head.setEncodedAppId(appIdEncode);
        String cacheSessionId = UserInfoCache.getUserIdCache(appid);
        // The session id cached for the app is reused, and a new one is generated only when the
        // cache is empty.
        head.setSessionId(TextUtils.isEmpty(cacheSessionId) ? CommonUtils.generateSessionId() : cacheSessionId);
        head.setAppId(appid);
        head.setServiceTag(serviceTag);
        head.setHeaderEx(evtExConfig);

        StringBuffer sb = new StringBuffer("hi");
        // The request tag wraps the upid argument, so upid "abc" gives "hiabcqrt".
        sb.append(upid).append("qrt");
        head.setRequestTag(sb.toString());

        String hashString = CommonUtils.hashToString(ReportManager.getInstance().getEventInfo(appid, upid));
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // The callback fills the head's timestamp and signature. If signing throws either
            // caught error, the head is returned without them.
            SignHelper.sign(head.getSignContent(), hashString, new HeadDataCallback(head));
        } catch (NoSuchAlgorithmException e) {
            stringBuilder.append("generateHeadData()").append(": ").append("NoSuchAlgorithmException");
            LogUtils.w("HianalyticsSDK", stringBuilder.toString());
        } catch (UnsatisfiedLinkError e) {
            stringBuilder.append("generateHeadData()").append(": ").append("UnsatisfiedLinkError");
            LogUtils.w("HianalyticsSDK", stringBuilder.toString());
        }

        return head;
    }

    public static ActionClickListener generateDeviceData(
            String upid,
            String appid,
            String tag) {
        ActionClickListener deviceData = new ActionClickListener();
        fillDeviceData(deviceData, upid, appid, tag);
        return deviceData;
    }

    /**
     * On first use (stored timestamp 0), this reads the public key asset, generates a random work
     * key and stores the plain key, public key, encrypted key and time in the shared config. On
     * later calls it reuses the config and regenerates the work key only when it is older than
     * 43,200,000 ms. For example, a key set 13 hours ago is refreshed. It returns null only when
     * the first read fails or yields an empty key.
     */
    public static KeyConfig readPublicKey(Context context) {
        InputStream open = null;
        KeyConfig keyConfig = KeyManager.getInstance().getKeyConfig();
        boolean hasException = false;
        // first read the pub key
        long keyTimestamp = keyConfig.getTimestamp();
        if (0L == keyTimestamp) {
            LogUtils.i("HianalyticsSDK", "first read pubKey from config");
            try {
                open = context.getResources().getAssets().open("hianalytics_njjn123");
                String pubKeyStr = FileUtils.readToString(open, 2048);
                if (!TextUtils.isEmpty(pubKeyStr)) {
                    long timestamp = System.currentTimeMillis();
                    String randomKey = HeaderInfo.generateKey();
                    String encryptedKey = CryptoUtils.encryptWithPublicKey(pubKeyStr, randomKey);
                    keyConfig.setTimestamp(timestamp);
                    keyConfig.setPlainKey(randomKey);
                    keyConfig.setPublicKey(pubKeyStr);
                    keyConfig.setEncryptedKey(encryptedKey);
                } else {
                    hasException = true;
                    LogUtils.w("HianalyticsSDK", "rsa publicKey is empty");
                }
            } catch (IOException igrone) {
                hasException = true;
                LogUtils.w("HianalyticsSDK", "read pubKey error,the file is corrupted");
            } finally {
                FileUtils.closeQuietly(7, open);
            }
        } else {
            // use in next 12 hours
            long currentTimestamp = System.currentTimeMillis();
            long tagTimestamp = currentTimestamp - keyTimestamp;
            // The refresh encrypts with the public key saved on first read and keeps it unchanged.
            if (tagTimestamp > 43200000L) {
                LogUtils.i("HianalyticsSDK", "work key refresh");
                String randomKey = HeaderInfo.generateKey();
                String encryptedKey = CryptoUtils.encryptWithPublicKey(keyConfig.getPublicKey(), randomKey);
                keyConfig.setTimestamp(currentTimestamp);
                keyConfig.setPlainKey(randomKey);
                keyConfig.setEncryptedKey(encryptedKey);
            }
        }
        return hasException == false ? keyConfig : null;
    }

    public static UserIdentity generateEventInfo(String tag, String appid) {
        UserIdentity userIdentity = new UserIdentity();
        fillUserIdentity(userIdentity, tag, appid);
        return userIdentity;
    }

    /**
     * Wraps each event in a ListUtils, keeping the array order, in a list sized exactly to the
     * array.
     */
    public static List<AbortState> wrapEvents(RecordEvent[] eventArray) {
        ArrayList list = new ArrayList(eventArray.length);
        for (final RecordEvent event : eventArray) {
            list.add(new ListUtils(event));
        }
        return list;
    }

    public static void fillDeviceData(ActionClickListener deviceData, String upid, String appid, String tag) {
        deviceData.setAppVersion(CommonUtils.getAppVersion());

        // The pair's first element becomes the device id key and its second the device id value.
        Pair pair = ReportManager.getInstance().getDeviceIdPair(appid, upid);
        deviceData.setCountryCode(FileUtils.getCountryCode());
        deviceData.setDeviceIdKey((String) pair.first);
        deviceData.setDeviceIdValue((String) pair.second);
        deviceData.setRomVersion(CommonUtils.getRomVersion());

        deviceData.setTag(tag);
        deviceData.setOaid(ReportManager.getInstance().getOaid(appid, upid));
        deviceData.setUdid(ReportManager.getInstance().getUdid(appid, upid));
        deviceData.setAnonymousId(UserInfoCache.getAnonymousIdCache(appid));
        deviceData.setCountry(UserInfoCache.getCountryCache(appid));
        deviceData.setRegion(UserInfoCache.getRegionCache(appid));
    }

    /**
     * A null identity is ignored. The device id fills exactly one of sn, imei or udid according to
     * its type, and any other type leaves all three as "".
     */
    public static void fillUserIdentity(UserIdentity userIdentity, String tag, String appid) {
        if (null == userIdentity) {
            return;
        }

        String hashId = ReportManager.getInstance().getHashId(appid, tag);

        DeviceIdInfo idInfo = ReportManager.getInstance().getDeviceIdInfo(appid, tag);
        String sn = "";
        String imei = "";
        String udid = "";
        switch (idInfo.getType()) {
            case SN:
                sn = idInfo.getId();
                break;
            case IMEI:
                imei = idInfo.getId();
                break;
            case UDID:
                udid = idInfo.getId();
                break;
        }

        userIdentity.setHashId(hashId);
        // get uuid

        boolean isUuidNeeded = UserInfoCache.isUuidNeeded(appid, tag);

        // The uuid is resolved in this order: the cached uuid; "" when not needed; the cached
        // sign, or the app's "global_v2" entry; CommonUtils' cached uuid; the stored "global_v2"
        // uuid; and last a new random one.
        String uuid = UserInfoCache.getUuidCache(appid, tag);
        if (TextUtils.isEmpty(uuid)) {
            if (isUuidNeeded) {
                String sign = UserInfoCache.getSignCache(appid, tag);
                if (TextUtils.isEmpty(sign)) {
                    sign = SpUtils.getString("global_v2", appid, "");
                    // The preference value is saved into the sign cache even when it is empty.
                    UserInfoCache.saveSign(sign, appid, tag);
                }
                if (TextUtils.isEmpty(sign)) {
                    uuid = CommonUtils.getUuidCache(isUuidNeeded);
                    if (TextUtils.isEmpty(uuid)) {
                        String sp = SpUtils.getString("global_v2", "uuid", "");
                        if (TextUtils.isEmpty(sp)) {
                            // A UUID string loses its four hyphens here, leaving 32 hex
                            // characters, which are persisted to both the store and the
                            // preference.
                            uuid = UUID.randomUUID().toString().replace("-", "");
                            SdkContext.getInstance().getStore().setUuid(uuid);
                            SpUtils.putString("global_v2", "uuid", uuid);
                        } else {
                            uuid = sp;
                            // A uuid found in the preference is copied into the store.
                            SdkContext.getInstance().getStore().setUuid(uuid);
                        }
                    }
                } else {
                    uuid = sign;
                }
            } else {
                uuid = "";
            }
        }

        userIdentity.setUuid(uuid);
        userIdentity.setImei(imei);
        userIdentity.setDeviceIdType(ReportManager.getInstance().getDeviceIdType(appid, tag));
        String tagCache = UserInfoCache.getTagCache(appid, tag);
        userIdentity.setSn(sn);
        userIdentity.setUdid(udid);
        userIdentity.setTagCache(tagCache);
        userIdentity.setCacheTag(UserInfoCache.getCacheTag(appid));
    }

    /**
     * Receives the signing result and writes the timestamp as a decimal string and the signature
     * as Base64 into the head it was built with.
     */
    public static class HeadDataCallback implements SignHelper.SignCallback {
        public ContactSelection head;

        public HeadDataCallback(ContactSelection head) {
            this.head = head;
        }

        @Override
        public void onSignResult(long timestamp, byte[] encrypted) {
            head.setTimestamp(String.valueOf(timestamp));
            head.setSignature(HeaderInfo.toBase64(encrypted));
        }
    }

}
