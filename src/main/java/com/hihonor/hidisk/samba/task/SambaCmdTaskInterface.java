package com.hihonor.hidisk.samba.task;

import android.content.Context;

import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;

import java.util.ArrayList;

public interface SambaCmdTaskInterface {

    /**
     * Returns 0 if the samba service is supported, -1 otherwise; it also stores the context used
     * by later tasks.
     */
    int initTask(TaskDealCallback cb, Context mContext);

    /**
     * start scan work task ,interface include:
     * 1. start up scan worker thread;
     * 2. all async process callback
     * @param cb calling parameter
     */
    void doScanTask(TaskDealCallback cb, boolean quickcallback);

    /**
     * stop scan work task
     * 1. stop scan work thread;
     * 2. shut down the scan task pool
     * @param cb calling parameter
     */
    void stopScanTask(TaskDealCallback cb);

    /**
     * logon samba
     * @param logOnCallback calling parameter
     * @param deviceUsn deviceUsn
     */
    void logOn(TaskDealCallback logOnCallback, String deviceUsn);

    /**
     * Manual logon with the given device; rememberMe is passed on to the logon task.
     */
    void logOn(TaskDealCallback logOnCallback, SambaDevice device,
               boolean rememberMe);

    /**
     * list all sharefile
     * @param cb calling parameter
     * @param device server device info
     */
    void getSharelist(TaskDealCallback cb, SambaDevice device);

    /**
     * Mount share file
     * @param cb calling parameter
     * @param filepath share file
     */
    void doMount(TaskDealCallback cb, SambaFile filepath);

    /**
     * Unmounted share file
     * @param cb calling parameter
     * @param filepath share file
     */
    <T> void doUnMount(TaskDealCallback cb, ArrayList<T> filepath);

    /**
     * store the samba device info
     * @param callback callback function
     * @param device samba device info
     */
    void storeUsrInfo(TaskDealCallback callback, SambaDevice device);

    /**
     * delusrinfo
     * @param callback callback
     * @param deviceKey deviceKey
     */
    void delUsrInfo(TaskDealCallback callback, String deviceKey);

    /**
     * get the total storage space of the volume, -1 on failure
     * @param volume path of the volume
     */
    long getTotalStorageSpaceTask(String volume);

    /**
     * get the available storage space of the volume, -1 on failure
     * @param volume path of the volume
     */
    long getAvailableStorageSpaceTask(String volume);

}
