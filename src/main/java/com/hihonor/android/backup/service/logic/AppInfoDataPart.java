/*
 * Holds an app's label, package name, version name and version code. They are set one by one
 * through AppInfoData's setters, or read back from a Parcel by the superclass constructor through
 * CREATOR. getAppName and getVersionCode return the label and version code under other names.
 */
package com.hihonor.android.backup.service.logic;

import android.os.Parcel;

/**
 * The part of an app entry a restore passes to the service: its label, package and version.
 */
public class AppInfoDataPart extends AppInfoData {
    public static final Creator<AppInfoDataPart> CREATOR = new Creator<AppInfoDataPart>() {
        @Override
        public AppInfoDataPart createFromParcel(Parcel source) {
            return new AppInfoDataPart(source);
        }

        @Override
        public AppInfoDataPart[] newArray(int size) {
            return new AppInfoDataPart[size];
        }
    };

    public AppInfoDataPart(String label, String packageName, String appVersion, int appVersionCode) {
        setLabel(label);
        setPackageName(packageName);
        setAppVersion(appVersion);
        setAppVersionCode(appVersionCode);
    }

    public AppInfoDataPart(Parcel in) {
        super(in);
    }

    public String getAppName() {
        return getLabel();
    }

    public int getVersionCode() {
        return getAppVersionCode();
    }
}
