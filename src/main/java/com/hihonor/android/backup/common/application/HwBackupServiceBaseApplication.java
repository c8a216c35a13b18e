/*
 * Keeps the first Application instance created in the process in a static field, so code without a
 * Context can reach it through getInstance; the field stays null until onCreate has run.
 */
package com.hihonor.android.backup.common.application;

import android.app.Application;

/**
 * 备份服务应用基类
 */
public class HwBackupServiceBaseApplication extends Application {
    public static HwBackupServiceBaseApplication instance = null;

    /**
     * 初始化创建数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        if (instance == null) {
            instance = this;
        }
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static HwBackupServiceBaseApplication getInstance() {
        return instance;
    }
}
