/*
 * Scans every last-octet value around a start address in parallel. run submits one HostDetectTask
 * per candidate host to the shared pool; each task checks reachability, resolves a NetBIOS name
 * and a MAC, and reports devices to the listener. pendingCount holds the probes still to finish.
 * arpReading is cleared when submission ends and scanning when the count reaches zero, and the
 * result is reported when both flags are false. cancel clears active, so probes that have not
 * started yet return without probing.
 */
package com.hihonor.hidisk.samba.scan;

import android.text.TextUtils;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import jcifs.NetbiosAddress;
import jcifs.context.SingletonContext;

class UdpDetectTask implements Runnable {

    private Map<String, String> hostMacs = new HashMap<String, String>();

    /**
     * Set by start and run and cleared in notifyIfDone when the result is reported.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private AtomicBoolean active = new AtomicBoolean(true);

    /**
     * number of host probes not yet finished.
     */
    private AtomicInteger pendingCount = new AtomicInteger(256 - 3);

    private AtomicBoolean scanning = new AtomicBoolean(false);

    private AtomicBoolean arpReading = new AtomicBoolean(false);

    private String startIp;

    private TaskDealCallback callback;

    /**
     * receives found devices and the scan result.
     */
    private ScanTask listener;

    /**
     * whether the scan is running.
     * @return true: the scan is running
     */
    public boolean isRunning() {
        return running.get();
    }

    /**
     * start the udp scan.
     */
    public void start() {
        running.set(true);
        active.set(true);
        ScanTaskPool.execute(this);
    }

    /**
     * cancel the UDP scan.
     */
    public void cancel() {
        active.set(false);
    }

    /**
     * @param t
     *            callback
     * @param ip
     *            decide the range of scanning
     * @param listener
     *            receives found devices and the scan result
     */
    public UdpDetectTask(TaskDealCallback t, String ip, ScanTask listener) {
        this.callback = t;
        this.startIp = ip;
        this.listener = listener;
    }

    private void notifyIfDone() {
        if (arpReading.get() == false && scanning.get() == false) {
            HiLog2.info("UDPDetectTask","DetectTask scan finished!");
            running.set(false);
            listener.reportResult(true, 1, callback);
        }
    }

    @Override
    public void run() {
        running.set(true);
        // 253 covers last-octet values 2 to 254; 0, 1 and 255 are never probed.
        pendingCount.set(256 - 3);

        arpReading.set(true);
        // scanning stays true until the last probe finishes, so the result is reported only after
        // all probes are done.
        scanning.set(true);

        int len = startIp.lastIndexOf(".") + 1;
        String host = startIp.substring(0, len);
        String startServer = startIp.substring(len);
        int id = Integer.parseInt(startServer);
        if (id > 1 && id < 0xff) {
            // the start address itself lies in 2 to 254 and is not probed
            pendingCount.set(256 - 4);
        }
        // Worked case for start 100: halfScope is 50, upward probes cover 101 to 254, downward
        // probes cover 99 to 51, and the i <= halfScope branch covers 2 to 50. That is 252 probes,
        // matching pendingCount. For start 1, halfScope is 0, so only upward probes run, covering
        // 2 to 254, which is 253 probes.
        int halfScope = id / 2;
        int i = 1;
        // probe outward from the start address until no more hosts remain
        while (true) {
            boolean submitted = false;
            if (id + i < 0xff) {
                if (id + i == 1) {
                    i++;
                    continue;
                }
                ScanTaskPool.execute(new HostDetectTask(host + (id + i)));
                submitted = true;
            }

            if (id - i > halfScope) {
                if (id - i == 1) {
                    i++;
                    continue;
                }
                ScanTaskPool.execute(new HostDetectTask(host + (id - i)));
                submitted = true;
            }
            if (i <= halfScope) {
                if (i != 1) {
                    ScanTaskPool.execute(new HostDetectTask(host + (i)));
                }
            } else if (!submitted) {
                break;
            }

            i++;
        }

        HiLog2.info("UDPDetectTask","read arp finished!");
        arpReading.set(false);

        // notifyIfDone is called both here and by the last probe, so the result follows whichever
        // of the two finishes later.
        notifyIfDone();

    }

    public class HostDetectTask implements Runnable {
        private String ip = "";

        public HostDetectTask(String ip) {
            super();
            HiLog2.debug("DetectTask", "DetectTask ip:" + NetworkUtil.maskIp(ip));
            this.ip = ip;
        }

        /**
         * Returns a device named by the first NetBIOS host name for ip, or by ip when no name
         * answers, with an empty domain. Returns null if the lookup throws.
         */
        private SambaDevice createDevice(final String ip) {
            SambaDevice serverInfo = null;
            try {
                String name = null;
                NetbiosAddress[] myServers = SingletonContext.getInstance().getNameServiceClient().getNbtAllByAddress(ip);
                if (myServers == null || myServers.length == 0) {
                    HiLog2.info("DetectTask", "createSambaDevice-DetectTask run() names == null or names.length == 0");
                    name = ip;
                } else {
                    name = myServers[0].getHostName();
                }
                HiLog2.detail("DetectTask", "createSambaDevice: ip " + ip);
                serverInfo = new SambaDevice(name);

                serverInfo.setDomain("");
                serverInfo.setIp(ip);
                return serverInfo;
            } catch (Exception e) {
                HiLog2.error("DetectTask", "createSambaDevice-Exception");
                return serverInfo;
            } finally {
                HiLog2.info("DetectTask",
                        "createSambaDevice-serverInfo is not null?:"
                                + (serverInfo != null));
            }
        }

        @Override
        public void run() {
            // These early returns skip the countdown below, so pendingCount is not decremented for
            // this host.
            if (!NetworkUtil.isWifiConnected(NetworkUtil.getContext())) {
                return;
            }
            if (!active.get()) {
                return;
            }
            if(NetworkUtil.isHostReachable(this.ip)){
                HiLog2.info("DetectTask","testConnectOk, ip: " + NetworkUtil.maskIp(this.ip));
                SambaDevice serverInfo = createDevice(ip);
                if (serverInfo != null) {
                    String curMac = NetworkUtil.getMacByIp(ip);
                    // A reachable host is reported only when a MAC is found for it.
                    if(!TextUtils.isEmpty(curMac)) {
                        serverInfo.setMacAddress(curMac);
                        HiLog2.info("DetectTask","testConnectOk, curMac: " + NetworkUtil.getMacSuffix(curMac));
                        listener.onDeviceFound(serverInfo, callback);
                    }
                }
            }

            int count = pendingCount.decrementAndGet();
            HiLog2.info("DetectTask","Detect finished!" + count);
            // The probe that brings the count to zero clears scanning and tries to report the
            // result.
            if (count < 1) {
                scanning.set(false);
                notifyIfDone();
            }
        }

    }
}
