package com.hihonor.cp3.widget;

/**
 * cp widget 版本信息
 */
public final class Version {
    /**
     * Both values are compile-time constants returned unchanged; getVersionName and getVersionCode
     * read only these.
     */
    private static final String VERSION_NAME = "1.0.1";

    private static final int VERSION_CODE = 10000000;

    private Version() {
    }

    /**
     * getVersionName 获取weiget 包的version name
     *
     * @return 版本号name
     */
    public static String getVersionName() {
        return VERSION_NAME;
    }

    /**
     * getVersionCode 获取weiget 包的version code
     *
     * @return 版本号code
     */
    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
