/*
 * Forwards to ActivityManagerEx.startUserInBackground with the user id unchanged, letting any
 * RemoteException reach the caller.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.os.RemoteException;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IActivityManagerEx;

public class MagicSdkActivityManagerEx implements IActivityManagerEx {
    @Override
    public void startUserInBackground(int userHandleEx) throws RemoteException {
        ActivityManagerEx.startUserInBackground(userHandleEx);
    }
}
