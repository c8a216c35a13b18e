package com.hihonor.android.app;

import android.os.RemoteException;

/**
 * Stand-in for the vendor's activity manager helpers. A plain app can't start another user, so
 * the request is refused as the system service refuses it.
 */
public class ActivityManagerEx {
    public static void startUserInBackground(int userId) throws RemoteException {
        throw new RemoteException("starting user " + userId + " is not supported on this host");
    }
}
