package com.hihonor.flavor.systemadapter.classadapter;

import android.os.UserHandle;
import android.os.UserManager;

/**
 * IUserHandleEx
 */
public interface IUserHandleEx {
    /**
     * getOwner
     *
     * @return UserHandle
     */
    UserHandle getOwner();

    /**
     * getUserSystem
     *
     * @return int
     */
    int getUserSystem();

    /**
     * getCloneUserId
     *
     * @param userManager
     * @return int
     * @throws Exception
     */
    int getCloneUserId(UserManager userManager) throws Exception;

    /**
     * myUserId
     *
     * @return int
     */
    int myUserId();

    /**
     * getUserHandle
     *
     * @param userId
     * @return UserHandle
     */
    UserHandle getUserHandle(int userId);
}
