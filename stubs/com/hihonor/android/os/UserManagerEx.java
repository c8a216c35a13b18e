package com.hihonor.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

/**
 * Stand-in for the vendor's user manager helpers, on the platform's UserManager.
 */
public class UserManagerEx {
    public static UserInfoEx getUserInfoEx(UserManager userManager, int userId) {
        return new UserInfoEx(userManager.getUserInfo(userId));
    }

    /**
     * One user's information.
     */
    public static class UserInfoEx {
        private final UserInfo userInfo;

        UserInfoEx(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public boolean isClonedProfile() {
            return userInfo != null && userInfo.isCloneProfile();
        }
    }
}
