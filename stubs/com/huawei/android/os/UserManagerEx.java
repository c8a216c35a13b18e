package com.huawei.android.os;

/**
 * Stand-in for the legacy vendor's user manager helpers: the same as {@link com.hihonor.android.os.UserManagerEx}.
 */
public class UserManagerEx extends com.hihonor.android.os.UserManagerEx {
}
