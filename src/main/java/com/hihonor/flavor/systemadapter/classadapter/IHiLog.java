package com.hihonor.flavor.systemadapter.classadapter;

/**
 * IHiLog
 */
public interface IHiLog {
    /**
     * initHiLogLabel
     *
     * @param level
     * @param logLabel
     */
    void initHiLogLabel(int level, int logLabel);

    /**
     * initAppParams
     *
     * @param packageName
     * @param versionName
     */
    void initAppParams(String packageName, String versionName);

    /**
     * authPrintf
     *
     * @param tag
     * @param level
     * @param func
     * @param fmt
     * @param args
     * @return int
     */
    int authPrintf(String tag, String level, String func, String fmt, Object... args);
}
