/*
 * Runs a LAN scan for SMB servers by starting a BroadcastTask on ScanTaskPool and a UdpDetectTask
 * on the first IPv4 local address, merging what both find into an IP-keyed cache and passing it to
 * a TaskDealCallback. Found devices arrive through onDeviceFound and onDevicesFound, which post
 * their work to the handler's looper, so filterDevice and cache writes run on that one thread.
 * reportResult posts onScanResult only once the broadcast task has stopped, and
 * reportResultIfActive only once the UDP task has stopped. stop cancels both tasks and sets
 * stopped, which blocks further onServerFound calls.
 */
package com.hihonor.hidisk.samba.scan;

import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.util.SambaContextHolder;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

class InnerScanTask extends ScanTask {
    /**
     * Replaced on each startScan; stop and reportResult act on the latest one.
     */
    private BroadcastTask broadcastTask;
    private Handler handler;
    /**
     * Stays null, or keeps the previous scan's task, when no local address contains a dot.
     */
    private UdpDetectTask ipScanTask;
    /**
     * Only logged when a new scan starts, never used to refuse one; cleared when startScan returns
     * and again when a result is posted.
     */
    private AtomicBoolean scanning;
    /**
     * Set by stop and reset by startScan; every onServerFound call checks it first.
     */
    private AtomicBoolean stopped;
    /**
     * Accepted devices keyed by IP; kept across scans while on the last Wi-Fi network and cleared
     * otherwise.
     */
    private Map<String, SambaDevice> devices;

    public InnerScanTask() {
        handler = new Handler(SambaContextHolder.getInstance().getLooper());
        scanning = new AtomicBoolean(false);
        stopped = new AtomicBoolean(false);
        devices = new ConcurrentHashMap<>();
    }

    /**
     * Collects every non-loopback, non-link-local address of every interface, IPv4 and IPv6 alike;
     * on any exception the addresses gathered so far are returned.
     */
    private static ArrayList<String> getLanIpList() {
        ArrayList<String> list = new ArrayList<>();
        try {
            Enumeration<NetworkInterface> enIntf = NetworkInterface.getNetworkInterfaces();
            if (enIntf == null) {
                HiLog2.info("InnerScanTask", "getLanIpList-enIntf is null");
                return list;
            }
            while (enIntf.hasMoreElements()) {
                Enumeration<InetAddress> enAddr = enIntf.nextElement().getInetAddresses();
                while (enAddr.hasMoreElements()) {
                    InetAddress inetAddress = enAddr.nextElement();
                    if ((null != inetAddress)
                            && (!inetAddress.isLoopbackAddress())
                            && (!inetAddress.isLinkLocalAddress())) {
                        list.add(inetAddress.getHostAddress());
                        HiLog2.verbose("InnerScanTask", "local ip:"
                                + NetworkUtil.getMacSuffix(inetAddress.getHostAddress()));
                    }
                }
            }
        } catch (SocketException e) {
            HiLog2.info("InnerScanTask", "getLanIpList-socket exception:" + e.getLocalizedMessage());
        } catch (Exception e) {
            HiLog2.info("InnerScanTask", "getLanIpList-other exception:" + e.getLocalizedMessage());
        }

        return list;
    }

    /**
     * Returns the device or null: it rejects our own addresses, null or already cached IPs, hosts
     * that fail the SMB reachability check or yield no MAC, and a MAC of all zeros. Reachability
     * and MAC lookup run only for a device arriving without a MAC. The interface list is re-read
     * on every call.
     */
    private SambaDevice filterDevice(SambaDevice device) {
        if (device == null) {
            return null;
        }
        String ip = device.getIp();
        if (getLanIpList().contains(device.getIp())) {
            return null;
        }
        if (ip == null || devices.containsKey(ip)) {
            return null;
        }
        if (device.getMacAddress() == null) {
            if (!NetworkUtil.isSmbReachable(device.getIp())) {
                return null;
            }
            String mac = NetworkUtil.getMacByIp(device.getIp());
            if (mac == null) {
                return null;
            }
            device.setMacAddress(mac);
        }
        if (device.getMacAddress() == null || device.getMacAddress().equals("00:00:00:00:00:00")) {
            return null;
        }
        return device;
    }

    /**
     * Posting to the same handler as the device callbacks puts onScanResult after any device
     * results already queued.
     */
    private void postResult(boolean success, int count, TaskDealCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scanning.set(false);
                callback.onScanResult(success, count);
            }
        });
    }

    /**
     * Only signals: tasks already inside a network call finish it, and their later device results
     * are dropped by the stopped checks.
     */
    public void stop() {
        if (broadcastTask != null) {
            broadcastTask.stop();
        }
        if (ipScanTask != null) {
            ipScanTask.cancel();
        }
        stopped.set(true);
    }

    /**
     * Throws IllegalArgumentException for a null callback and reports -1 when Wi-Fi is not
     * connected or -2 when no local address exists, both on the caller's thread. On the last
     * Wi-Fi, reachable cached devices are sent first with code 7; that check also runs on the
     * caller's thread, one device at a time.
     */
    public void startScan(TaskDealCallback callback) {
        boolean processed = false;
        if (callback == null) {
            HiLog2.info("InnerScanTask", "getServersByIp-handler is null");
            scanning.set(false);
            throw new IllegalArgumentException("callback cannot be null");
        }

        if (scanning.get()) {
            HiLog2.info("InnerScanTask", "getServers-isScanning");
        }

        scanning.set(true);
        stopped.set(false);
        if (!NetworkUtil.isWifiConnected(NetworkUtil.getContext())) {
            HiLog2.info("InnerScanTask", "getServersByIp-wifi is not connected");
            scanning.set(false);
            callback.onScanResult(false, -1);
            return;
        }
        HiLog2.info("InnerScanTask", "getServersByIp-get lanip");
        ArrayList<String> ipLists = getLanIpList();
        if (ipLists.isEmpty()) {
            HiLog2.info("InnerScanTask", "getServersByIp-lanip is null");
            scanning.set(false);
            callback.onScanResult(false, -2);
            return;
        }
        if (NetworkUtil.isConnectedToLastWifi(NetworkUtil.getContext())) {
            if (!devices.isEmpty()) {
                ArrayList<SambaDevice> results = new ArrayList<>();
                for (SambaDevice device : devices.values()) {
                    // A stop during the cache check ends startScan without starting either task.
                    if (stopped.get()) {
                        HiLog2.info("InnerScanTask", "on last cache Device found: force stop");
                        return;
                    }
                    if (NetworkUtil.isSmbReachable(device.getIp())) {
                        HiLog2.info("InnerScanTask", "on Device found "
                                 + NetworkUtil.getMacSuffix(device.getServerName()));
                        results.add(device);
                    }
                }
                if (stopped.get()) {
                    HiLog2.info("InnerScanTask", "on Device found force stop");
                    return;
                }
                callback.onServerFound(results, 7);
            }
        } else {
            // On a different network the cached IPs no longer apply, so every device found counts
            // as new again.
            devices.clear();
        }
        // Assigned before the UDP task starts, so reportResult from that task always finds it
        // non-null.
        broadcastTask = new BroadcastTask(this, callback);
        ScanTaskPool.execute(broadcastTask);
        int length = ipLists.size();
        for (int index = 0; index < length; index++) {
            String ip = ipLists.get(index);

            HiLog2.verbose("InnerScanTask", "do scan in ip:" + ip);

            if ((!TextUtils.isEmpty(ip)) && (ip.contains("."))) {
                ipScanTask = new UdpDetectTask(callback, ip, this);
                ipScanTask.start();
                processed = true;
                break;
            }
        }
        // Cleared once the tasks are launched, not when they finish.
        scanning.set(false);
        HiLog2.info("InnerScanTask", "getServersByIp-processed:" + processed);
    }

    @Override
    public void reportResult(boolean success, int count, TaskDealCallback callback) {
        // The UDP task calls this on completion, but it posts only once the broadcast task has
        // finished.
        if (broadcastTask != null && !broadcastTask.isRunning()) {
            postResult(success, count, callback);
        }
    }

    @Override
    public void reportResultIfActive(boolean success, int count, TaskDealCallback callback) {
        // Requires ipScanTask to exist and have stopped; if the broadcast ends before the UDP task
        // is assigned, it posts nothing and the UDP task's report covers it.
        if (ipScanTask != null && !ipScanTask.isRunning()) {
            postResult(success, count, callback);
        }
    }

    @Override
    public void onDeviceFound(SambaDevice device, TaskDealCallback callback) {
        // Running on the handler thread serializes reports, so a second report of the same IP is
        // rejected by the cache check.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SambaDevice result = filterDevice(device);
                if (result == null) {
                    return;
                }
                devices.put(result.getIp(), result);
                HiLog2.info("InnerScanTask", "on Device found "
                        + NetworkUtil.getMacSuffix(result.getServerName()));
                HiLog2.verbose("InnerScanTask", "device info" + result);
                if (!stopped.get()) {
                    // Code 4 marks a single device; the list paths use 2 and 7.
                    callback.onServerFound(result, 4);
                }
            }
        });
    }

    @Override
    public void onDevicesFound(ArrayList<SambaDevice> serverDevices, TaskDealCallback callback) {
         handler.post(new Runnable() {
            @Override
            public void run() {
                if (null == serverDevices || serverDevices.isEmpty()) {
                    return;
                }
                // Each accepted device is cached before the next is filtered, so duplicates within
                // one list are dropped; an empty results list is still sent with code 2 unless
                // stopped.
                ArrayList<SambaDevice> results = new ArrayList<>();
                int length = serverDevices.size();
                for (int i = 0; i < length; i++) {
                    SambaDevice device = serverDevices.get(i);
                    SambaDevice result = filterDevice(device);
                    if (result == null) {
                        continue;
                    }
                    devices.put(result.getIp(), result);
                    results.add(device);
                }
                if (!stopped.get()) {
                    callback.onServerFound(results, 2);
                }

            }
        });
    }
}
