package com.huawei.updatesdk;

/**
 * Stand-in for the app market's update SDK: it holds no callback, so there is nothing to release.
 */
public class UpdateSdkAPI {
    public static void releaseCallBack() {
    }
}
