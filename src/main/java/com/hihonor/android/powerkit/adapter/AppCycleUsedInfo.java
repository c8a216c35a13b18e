/*
 * Carries one app's package name, used time and launch count across Binder calls as a Parcelable,
 * rebuilt through CREATOR.
 */
package com.hihonor.android.powerkit.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class AppCycleUsedInfo implements Parcelable {
    public static final Parcelable.Creator<AppCycleUsedInfo> CREATOR = new Parcelable.Creator<AppCycleUsedInfo>() {
        @Override
        public AppCycleUsedInfo createFromParcel(Parcel source) {
            return new AppCycleUsedInfo(source);
        }

        @Override
        public AppCycleUsedInfo[] newArray(int arg) {
            return new AppCycleUsedInfo[arg];
        }
    };

    /**
     * Reads the fields in the order writeToParcel writes them: string, long, then int. Changing
     * one side alone misaligns every later field.
     */
    public AppCycleUsedInfo(Parcel sourceparcel) {
        packageName = sourceparcel.readString();
        usedTime = sourceparcel.readLong();
        launchCount = sourceparcel.readInt();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(packageName);
        parcel.writeLong(usedTime);
        parcel.writeInt(launchCount);
    }

    public long usedTime;

    public String packageName;
    public int launchCount;

}
