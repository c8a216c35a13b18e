/*
 * Forwards starting a user in the background to ActivityManagerEx; the RemoteException it declares
 * propagates to the caller untouched.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.os.RemoteException;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IActivityManagerEx;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemActivityManagerEx implements IActivityManagerEx {
    @Override
    public void startUserInBackground(int userId) throws RemoteException {
        ActivityManagerEx.startUserInBackground(userId);
    }
}
