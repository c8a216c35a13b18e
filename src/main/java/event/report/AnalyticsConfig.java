/*
 * Holds the reporting settings and device details as mutable public fields, each also reachable
 * through a getter and setter. It is a plain data holder with no synchronization and no
 * validation, apart from the rules for excluded keys and device id. The excluded-keys array is
 * copied on the way in and on the way out. The device id falls back from one identifier to
 * another. Defaults start with reporting enabled, log level 5 and no excluded keys.
 */
package event.report;

import android.content.Context;
import android.text.TextUtils;

public class AnalyticsConfig {

    public String appId;
    public String uuid;
    public String serialNumber;
    public boolean debug;
    public boolean autoReport;
    /**
     * Starts true, so reporting is on unless a caller turns it off.
     */
    public boolean enabled = true;
    /**
     * Defaults to 5; getLevelValue returns this same field.
     */
    public int logLevel = 5;

    public String imei;
    public String udid;
    public String brand;
    public String manufacturer;
    public String model;
    public String serial;
    public String romVersion;
    public String country;
    public String oaid;
    public String channel;
    public String sessionId;

    /**
     * Starts as an empty array rather than null, so getExcludedKeys can always clone it.
     */
    public String[] excludedKeys = new String[0];

    public Context context;

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }

    public boolean isAutoReport() { return autoReport; }
    public void setAutoReport(boolean autoReport) { this.autoReport = autoReport; }

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getLogLevel() { return logLevel; }
    public void setLogLevel(int logLevel) { this.logLevel = logLevel; }

    /**
     * There is no matching getter; this value is read only through getDeviceId.
     */
    public void setImei(String imei) { this.imei = imei; }

    public String getUdid() { return udid; }
    public void setUdid(String udid) { this.udid = udid; }

    public String getBrand() { return brand; }
    public void setBrand(String brand) { this.brand = brand; }

    public String getManufacturer() { return manufacturer; }
    public void setManufacturer(String manufacturer) { this.manufacturer = manufacturer; }

    public String getModel() { return model; }
    public void setModel(String model) { this.model = model; }

    public String getSerial() { return serial; }
    public void setSerial(String serial) { this.serial = serial; }

    public String getRomVersion() { return romVersion; }
    public void setRomVersion(String romVersion) { this.romVersion = romVersion; }

    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = country; }

    public String getOaid() { return oaid; }
    public void setOaid(String oaid) { this.oaid = oaid; }

    public String getChannel() { return channel; }
    public void setChannel(String channel) { this.channel = channel; }

    public String getSessionId() { return sessionId; }
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    /**
     * Returns a copy, so changes to the returned array do not reach the stored keys.
     */
    public String[] getExcludedKeys() { return excludedKeys.clone(); }
    /**
     * A null argument is ignored and keeps the previous array; any other argument is cloned, so
     * later changes by the caller have no effect here.
     */
    public void setExcludedKeys(String[] excludedKeys) {
        if(excludedKeys != null) {
            this.excludedKeys = excludedKeys.clone();
        }
    }

    public void setContext(Context context) { this.context = context; }
    public Context getContext() { return context; }

    /**
     * Prefers imei and falls back to udid when imei is null or "". For example, imei "" and udid
     * "u1" give "u1". The result can still be null if udid was never set.
     */
    public String getDeviceId() {
        return TextUtils.isEmpty(imei) ? udid : imei;
    }

    /**
     * Returns the same value as getLogLevel.
     */
    public int getLevelValue() { return logLevel; }
}
