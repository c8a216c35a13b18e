package com.hihonor.flavor.systemadapter.classadapter;

import android.os.RemoteException;

/**
 * IActivityManagerEx
 */
public interface IActivityManagerEx {
    /**
     * startUserInBackground
     *
     * @param userId Integer
     * @throws RemoteException RemoteException
     */
    void startUserInBackground(int userId) throws RemoteException;
}
