/*
 * Starts the given user in the background with one call to the vendor ActivityManagerEx, and any
 * RemoteException from that call passes straight to the caller.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.os.RemoteException;

import com.hihonor.flavor.systemadapter.classadapter.IActivityManagerEx;
import com.huawei.android.app.ActivityManagerEx;

/**
 *  OldSystemActivityManagerEx
 */
public class OldSystemActivityManagerEx implements IActivityManagerEx {
    @Override
    public void startUserInBackground(int userId) throws RemoteException {
        ActivityManagerEx.startUserInBackground(userId);
    }
}
