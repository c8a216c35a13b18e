package com.hihonor.systemappsupdater;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the system app updater's provider (authority
 * com.hihonor.systemappsupdater.appupdateprovider). It has no store of newer builds: the newest
 * version it knows of a package is the installed one, so a query for a version at least that new
 * is told that no update is needed (needUpdate N).
 */
public class AppUpdateProvider extends ContentProvider {
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if (!"queryAppUpdateInfo".equals(method) || extras == null) {
            result.putInt("resultCode", 2);
            return result;
        }
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(extras.getString("packageName"), 0);
            long asked = Long.parseLong(extras.getString("versionCode", "0"));
            result.putInt("resultCode", 0);
            result.putString("needUpdate", asked < info.getLongVersionCode() ? "Y" : "N");
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            result.putInt("resultCode", 2);
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
