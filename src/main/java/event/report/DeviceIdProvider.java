/*
 * Picks one device identifier and labels its type as UDID, IMEI, SN or EMPTY. getDeviceId first
 * tries the values supplied by the subclass. It then chooses between two fallbacks,
 * getDeviceConfigById and getDeviceConfigFallback, depending on whether hasAnonymousId finds a raw
 * value. Both fallbacks decide which readings to try from the bit flags returned by
 * getDeviceIdType. The device readers (getImei, getSn, getUdid, hasAnonymousId) share the
 * SdkContext store as a lazy cache, so each device query runs only until it yields a non-empty
 * value.
 */
package event.report;

import android.content.Context;
import android.text.TextUtils;

// supportedId flags: 1 = serial number, 2 = IMEI, 4 = UDID derived from the serial number
public abstract class DeviceIdProvider {
    public final DeviceIdInfo getDeviceConfigById(int supportedId, Context context) {
        String deviceId = "";

        // Any non-zero flag set triggers the UDID attempt, even one without bit 4; for example,
        // supportedId 1 still tries getUdid before falling to the SN branch.
        if (supportedId != 0) {
            deviceId = getUdid();
            if (!TextUtils.isEmpty(deviceId)) {
                return (new DeviceIdInfo(DeviceIdType.UDID, deviceId));
            }
        }

        if ((supportedId & 2) > 0) {
            deviceId = getImei(context);
            if (!TextUtils.isEmpty(deviceId)) {
                return (new DeviceIdInfo(DeviceIdType.IMEI, deviceId));
            }
        }

        // The SN is returned without an emptiness check, so when bit 1 is set the EMPTY result
        // below is never reached.
        if ((supportedId & 1) > 0) {
            String sn = getSn(context);
            return (new DeviceIdInfo(DeviceIdType.SN, sn));
        }

        // deviceId here is either "" (supportedId 0) or the last empty reading, which may be null
        // or "".
        return new DeviceIdInfo(DeviceIdType.EMPTY, deviceId);
    }

    public DeviceIdInfo getDeviceId(Context context) {
        String udidValue = getUdidValue();
        if (!TextUtils.isEmpty(udidValue)) {
            return (new DeviceIdInfo(DeviceIdType.UDID, udidValue));
        }

        String imeiValue = getImeiValue();
        if (!TextUtils.isEmpty(imeiValue)) {
            return (new DeviceIdInfo(DeviceIdType.IMEI, imeiValue));
        }

        // The presence of the raw anonymous value decides two things: whether a serial number is
        // reported as SN or converted through toUdid, and which fallback runs.
        boolean isDataOnly = hasAnonymousId();

        String snValue = getSnValue();
        if (!TextUtils.isEmpty(snValue)) {
            if (isDataOnly) {
                return (new DeviceIdInfo(DeviceIdType.SN, snValue));
            } else {
                return (new DeviceIdInfo(DeviceIdType.UDID, toUdid(snValue)));
            }
        }

        // The subclass flags decide the fallback order. With flags 3, the anonymous path tries
        // UDID, then IMEI, then SN, while the other path tries SN, then IMEI.
        if (isDataOnly) {
            return (getDeviceConfigById(getDeviceIdType(), context));
        } else {
            return (getDeviceConfigFallback(getDeviceIdType(), context));
        }
    }

    public abstract String getImeiValue();

    public abstract String toUdid(String sn);

    public final DeviceIdInfo getDeviceConfigFallback(int supportedId, Context context) {
        String snValue = "";

        // If both bits 4 and 1 are set (for example, flags 5), the result is a UDID built from the
        // serial number even when that serial number is empty.
        if (((supportedId & 4) > 0) && ((supportedId & 1) > 0)) {
            return (new DeviceIdInfo(DeviceIdType.UDID, toUdid(getSn(context))));
        }

        if ((supportedId & 1) > 0) {
            snValue = getSn(context);
            if (!TextUtils.isEmpty(snValue)) {
                return (new DeviceIdInfo(DeviceIdType.SN, snValue));
            }
        }

        // The IMEI is returned even if empty. Flags 4 alone skip every branch and yield EMPTY with
        // "".
        if ((supportedId & 2) > 0) {
            String imeiValue = getImei(context);
            return (new DeviceIdInfo(DeviceIdType.IMEI, imeiValue));
        } else {
            // snValue is the empty serial reading if bit 1 was set, otherwise the initial "".
            return (new DeviceIdInfo(DeviceIdType.EMPTY, snValue));
        }
    }

    public abstract String getSnValue();

    /**
     * The IMEI is read from the device only while the stored copy is null or empty, so an empty
     * reading is retried on the next call.
     */
    public final String getImei(Context context) {
        DeviceStore store = SdkContext.getInstance().getStore();
        if (TextUtils.isEmpty(store.getImei())) {
            store.setImei(DeviceInfoUtils.getImei(context));
        }

        return store.getImei();
    }

    public abstract String getUdidValue();

    public final String getSn(Context context) {
        DeviceStore store = SdkContext.getInstance().getStore();
        if (TextUtils.isEmpty(store.getSn())) {
            store.setSn(DeviceInfoUtils.getSn(context));
        }

        return store.getSn();
    }

    public abstract int getDeviceIdType();

    /**
     * When the store's raw slot is empty, it is filled from DeviceInfoUtils.hasSim(). The method
     * then reports whether that slot is non-empty.
     */
    public final boolean hasAnonymousId() {
        DeviceStore store = SdkContext.getInstance().getStore();
        if (TextUtils.isEmpty(store.getUdidRaw())) {
            store.setUdidRaw(DeviceInfoUtils.hasSim());
        }

        return !TextUtils.isEmpty(store.getUdidRaw());
    }

    /**
     * The UDID is cached in the store the same way, and the device query is repeated only while
     * the stored value is empty.
     */
    public final String getUdid() {
        DeviceStore store = SdkContext.getInstance().getStore();
        if (TextUtils.isEmpty(store.getUdidValueStored())) {
            store.setUdidValueStored(DeviceInfoUtils.getUdid());
        }

        return store.getUdidValueStored();
    }
}
