/*
 * Handles user identities through the vendor UserHandleEx and UserManagerEx: the owner handle,
 * handles by id, the current user id, a fixed system user id of 0, and a scan of all users for the
 * cloned profile.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.flavor.systemadapter.classadapter.IUserHandleEx;
import com.huawei.android.os.UserHandleEx;
import com.huawei.android.os.UserManagerEx;

import java.util.ArrayList;
import java.util.List;

/**
 * OldSystemUserHandleEx
 *
 */
public class OldSystemUserHandleEx implements IUserHandleEx {
    @Override
    public UserHandle getOwner() {
        return UserHandleEx.OWNER;
    }

    @Override
    public UserHandle getUserHandle(int userId) {
        return UserHandleEx.getUserHandle(userId);
    }

    @Override
    public int getCloneUserId(UserManager userManager) throws Exception {
        int cloneUserId = -1;
        // A null manager gives an empty list, so the loop is skipped and the method ends in the
        // not-found exception.
        List<UserInfo> usersList = userManager != null ? userManager.getUsers() : new ArrayList<>();
        // The scan does not stop at a match, so if several users are cloned profiles, the last one
        // in the list wins.
        for (UserInfo userInfo : usersList) {
            if (UserManagerEx.getUserInfoEx(userManager, userInfo.id).isClonedProfile()) {
                cloneUserId = userInfo.id;
            }
        }
        // -1 marks that no match was found, and that case is raised as an exception instead of
        // being returned.
        if (cloneUserId == -1) {
            throw new Exception("CLONE_USER_NOT_EXIST");
        }
        return cloneUserId;
    }

    @Override
    public int getUserSystem() {
        return 0;
    }

    @Override
    public int myUserId() {
        return UserHandleEx.myUserId();
    }
}
