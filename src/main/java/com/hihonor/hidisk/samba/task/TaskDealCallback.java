/*
 * Receives the results of the asynchronous operations in SambaCmdTaskImpl, each delivered from the
 * handler or executor thread that ran the task rather than the caller's thread.
 */
package com.hihonor.hidisk.samba.task;

import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;

import java.util.ArrayList;
import java.util.List;

public interface TaskDealCallback {

    void onServerFound(SambaDevice sambaDevice, int device_type);

    void onServerFound(List<SambaDevice> sambaDevices, int device_type);

    /**
     * SambaCmdTaskImpl passes false and the DynamicLinkException code here when a scan throws.
     */
    void onScanResult(boolean results, int error_code);

    void onLogOnResult(int samba_version, boolean results, boolean anonymous, int error_code, SambaDevice sambaDevice);

    void onGetSharesResult(boolean results, int error_code, SambaDevice sambaDevice);

    void onMountResult(int samba_version, SambaFile path, String realPath, String errorInfo, boolean isMounted);

    <T> void onUnMountResult(int error_code, ArrayList<T> errorInfo);

    void onStoreInfo(int resultCode, SambaDevice sambaDevice);

    void onDelInfo(int resultCode, String deviceUsn);


}
