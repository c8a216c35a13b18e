package com.hihonor.android.os;

import android.os.UserHandle;

/**
 * Stand-in for the vendor's user handle helpers, on the platform's UserHandle.
 */
public class UserHandleEx {
    public static final UserHandle OWNER = UserHandle.of(0);

    public static int myUserId() {
        return UserHandle.myUserId();
    }

    public static UserHandle getUserHandle(int uid) {
        return UserHandle.getUserHandleForUid(uid);
    }
}
