/*
 * Adapts user queries to the vendor user extension classes: the owner handle, the current user id,
 * the handle for an id, and the cloned-profile user id. getCloneUserId scans every user the
 * manager returns and either returns a matching id or throws; getUserSystem returns a fixed 0.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.pm.UserInfo;
import android.os.UserHandle;
import android.os.UserManager;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IUserHandleEx;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现类适配对象
 */
public class MagicSdkUserHandleEx implements IUserHandleEx {
    @Override
    public UserHandle getOwner() {
        return UserHandleEx.OWNER;
    }

    @Override
    public int myUserId() {
        return UserHandleEx.myUserId();
    }

    @Override
    public int getUserSystem() {
        return 0;
    }

    /**
     * 获取分身userId
     *
     * @param userManager 用户管理对象
     * @return 分身userId
     * @throws Exception 未找到该userId
     */
    @Override
    public int getCloneUserId(UserManager userManager) throws Exception {
        int cloneUserId = -1;
        List<UserInfo> userInfoList;
        if (userManager != null) {
            userInfoList = userManager.getUsers();
        } else {
            // A null manager gives an empty list, so the loop is skipped and the method throws
            // below.
            userInfoList = new ArrayList<>();
        }
        // If several users are cloned profiles, the last one in list order wins, because later
        // matches overwrite cloneUserId.
        for (UserInfo userInfo : userInfoList) {
            if (UserManagerEx.getUserInfoEx(userManager, userInfo.id).isClonedProfile()) {
                cloneUserId = userInfo.id;
            }
        }
        if (cloneUserId == -1) {
            throw new Exception("CLONE_USER_NOT_EXIST");
        }
        return cloneUserId;
    }

    @Override
    public UserHandle getUserHandle(int cloneUserId) {
        return UserHandleEx.getUserHandle(cloneUserId);
    }
}
