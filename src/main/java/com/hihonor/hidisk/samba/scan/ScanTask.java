/*
 * Defines the callbacks scan workers use to hand found devices and completion to their owner;
 * InnerScanTask implements them, and BroadcastTask calls onDevicesFound and reportResultIfActive.
 */
package com.hihonor.hidisk.samba.scan;

import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.util.ArrayList;

abstract class ScanTask {

    public abstract void onDeviceFound(SambaDevice device, TaskDealCallback callback);

    public abstract void  onDevicesFound(ArrayList<SambaDevice> devices, TaskDealCallback callback);

    public abstract void reportResult(boolean result, int count, TaskDealCallback callback);

    public abstract void reportResultIfActive(boolean result, int count, TaskDealCallback callback);

}
