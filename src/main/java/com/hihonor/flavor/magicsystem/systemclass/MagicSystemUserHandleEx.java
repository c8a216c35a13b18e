/*
 * Wraps framework user-handle helpers and finds the clone user. getUserSystem always returns the
 * constant 0. getCloneUserId scans every user and throws when none is a cloned profile.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IUserHandleEx;

import java.util.ArrayList;
import java.util.List;

public class MagicSystemUserHandleEx implements IUserHandleEx {
    @Override
    public int myUserId() {
        return UserHandleEx.myUserId();
    }

    @Override
    public UserHandle getUserHandle(int uid) {
        return UserHandleEx.getUserHandle(uid);
    }

    @Override
    public UserHandle getOwner() {
        return UserHandleEx.OWNER;
    }

    @Override
    public int getUserSystem() {
        return 0;
    }

    @Override
    public int getCloneUserId(UserManager um) throws Exception {
        int cloneUser = -1;
        // A null UserManager gives an empty list, so the loop is skipped and the exception below
        // is thrown.
        List<UserInfo> userInfoList = um != null ? um.getUsers() : new ArrayList<>();
        // When several users are cloned profiles, the last one in getUsers order wins.
        for (UserInfo userInfo : userInfoList) {
            // um is non-null here, because the list is empty whenever um is null.
            if (UserManagerEx.getUserInfoEx(um, userInfo.id).isClonedProfile()) {
                cloneUser = userInfo.id;
            }
        }
        // -1 is the "none found" marker set above.
        if (cloneUser == -1) {
            throw new Exception("CLONE_USER_NOT_EXIST");
        }
        return cloneUser;
    }
}
