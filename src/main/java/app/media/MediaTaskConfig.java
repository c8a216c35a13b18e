package app.media;

import android.content.Context;

import java.util.Set;

/**
 * 介绍媒体任务配置类
 */
public class MediaTaskConfig {
    /**
     * 用户ID
     */
    public int userId;

    /***
     * 源路径
     */
    public String srcPath;

    /***
     * 目标路径
     */
    public String destPath;

    /**
     * 存储路径
     */
    public String storagePath;

    /***
     * 文件名
     */
    public Set<String> fileNames;

    /***
     * 上下文
     */
    public Context context;

    /***
     * 获取上下文
     * @return 上下文
     */
    public Context getContext() {
        return context;
    }

    /***
     * 获取源路径
     * @return 源路径
     */
    public String getSrcPath() {
        return srcPath;
    }

    /***
     * 获取用户ID
     * @return 用户ID
     */
    public int getUserId() {
        return userId;
    }

    /***
     * 获取目标路径
     * @return 目标路径
     */
    public String getDestPath() {
        return destPath;
    }

    /***
     * 获取存储路径
     * @return 存储路径
     */
    public String getStoragePath() {
        return storagePath;
    }

    /***
     * 获取文件名
     * @return 文件名
     */
    public Set<String> getFileNames() {
        return fileNames;
    }

    /***
     * 设置上下文
     * @param context 上下文
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /***
     * 设置源路径
     * @param srcPath 源路径
     */
    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    /***
     * 设置用户ID
     * @param userId 用户ID
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    /***
     * 设置目标路径
     * @param destPath 目标路径
     */
    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    /***
     * 设置存储路径
     * @param storagePath 存储路径
     */
    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    /***
     * 设置文件名
     * @param fileNames 文件名
     */
    public void setFileNames(Set<String> fileNames) {
        this.fileNames = fileNames;
    }
}
