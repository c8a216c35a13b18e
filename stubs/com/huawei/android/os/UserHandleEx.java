package com.huawei.android.os;

/**
 * Stand-in for the legacy vendor's user handle helpers: the same as {@link com.hihonor.android.os.UserHandleEx}.
 */
public class UserHandleEx extends com.hihonor.android.os.UserHandleEx {
}
