/*
 * Parcelable holder for one app's icon bytes, label, package name, version name and code, system
 * flag and backup flag. The Parcel constructor reads fields in the same order that writeToParcel
 * writes them, with booleans sent as the ints 1 and 0. The icon array is copied on get and on set.
 */
package com.hihonor.android.backup.service.logic;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * app info
 *
 */
public class AppInfoData implements Parcelable {
    /**
     * Starting as an empty array lets getIconData clone it on a freshly built instance.
     */
    public byte[] iconData = new byte[0];

    public String label;

    public String packageName;

    public String appVersion;

    public int appVersionCode;

    public boolean systemApp;

    /**
     * Defaults to true for objects made with the no-arg constructor; a Parcel overrides it with
     * the sent value.
     */
    public boolean backupEnabled = true;

    public AppInfoData() {
    }

    /**
     * The field order here must match writeToParcel exactly, or every later field is read from the
     * wrong slot. A null Parcel leaves the defaults in place.
     */
    public AppInfoData(Parcel in) {
        if (in != null) {
            iconData = in.createByteArray();
            label = in.readString();
            packageName = in.readString();
            appVersion = in.readString();
            appVersionCode = in.readInt();
            // Only the value 1 maps to true; any other int read here gives false.
            systemApp = (in.readInt() == 1);
            backupEnabled = (in.readInt() == 1);
        }
    }

    public static final Creator<AppInfoData> CREATOR = new Creator<AppInfoData>() {
        @Override
        public AppInfoData createFromParcel(Parcel source) {
            return new AppInfoData(source);
        }

        @Override
        public AppInfoData[] newArray(int size) {
            return new AppInfoData[size];
        }
    };

    public byte[] getIconData() {
        // Returns a copy, so changing the result does not change this object's icon.
        return iconData.clone();
    }

    public String getLabel() {
        return label;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    /**
     * Get backup enabled
     *
     * @return boolean if backup wanted
     */
    public boolean isBackupEnabled() {
        return backupEnabled;
    }

    public void setIconData(byte[] data) {
        // A null argument is ignored and the current icon is kept; otherwise a copy is stored, so
        // later changes to the caller's array do not leak in.
        if (data != null) {
            this.iconData = data.clone();
        }
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }

    /**
     * Set backup enabled
     *
     * @param backupEnabled if backup wanted
     */
    public void setBackupEnabled(boolean backupEnabled) {
        this.backupEnabled = backupEnabled;
    }

    @Override
    public String toString() {
        // Leaves out the icon bytes and both boolean flags.
        return "AppInfoData{" + "label='" + label + '\'' + ", appPackageName='" + packageName + '\'' + ", appVersion='"
            + appVersion + '\'' + ", appVersionCode=" + appVersionCode + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination writes nothing. Any new field must be added here and in the Parcel
        // constructor at the same position.
        if (dest != null) {
            dest.writeByteArray(this.iconData);
            dest.writeString(this.label);
            dest.writeString(this.packageName);
            dest.writeString(this.appVersion);
            dest.writeInt(this.appVersionCode);
            dest.writeInt(this.systemApp ? 1 : 0);
            dest.writeInt(this.backupEnabled ? 1 : 0);
        }
    }
}
