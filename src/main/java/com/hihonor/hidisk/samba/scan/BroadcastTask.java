package com.hihonor.hidisk.samba.scan;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.task.TaskDealCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import jcifs.CIFSContext;
import jcifs.CIFSException;
import jcifs.NetbiosAddress;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.SmbFile;

class BroadcastTask implements Runnable {

    /**
     * Cleared by stop; once false, scanServers returns the devices gathered so far at the next
     * workgroup.
     */
    private AtomicBoolean active;

    private ScanTask owner;

    private TaskDealCallback callback;

    /**
     * True from the start of run until just before the owner is asked to report; the owner reads
     * it through isRunning.
     */
    private AtomicBoolean running;

    BroadcastTask(ScanTask task,
                         TaskDealCallback callback) {
        running = new AtomicBoolean();
        active = new AtomicBoolean(true);
        owner = task;
        this.callback = callback;
    }

    /**
     * Returns the devices found, an empty list when browsing yields nothing, or null only when the
     * jcifs context cannot be built; run treats null and empty alike. Failures on a single
     * workgroup or name are logged and skipped, except where DynamicLinkException.rethrowIfNeeded
     * throws.
     */
    private ArrayList<SambaDevice> scanServers() throws DynamicLinkException {
        ArrayList<SambaDevice> serverDevices = new ArrayList<>();
        Properties properties = new Properties();
        CIFSContext cifsContext = null;
        try {
            // Built fresh for every scan from an empty Properties set.
            cifsContext = new BaseContext(new PropertyConfiguration(properties));
        } catch (CIFSException e) {
            HiLog2.error("BroadCastTask", "get servers return for cifsContext is null");
            return null;
        }
        String[] servers = null;
        try {
            // A URL with no host lists the network's workgroups; if this fails, servers stays null
            // and an empty list is returned.
            SmbFile masterBrowser = new SmbFile("smb://", cifsContext.withDefaultCredentials());
            servers = masterBrowser.list();
        } catch (Exception e) {
            HiLog2.error("BroadCastTask", "getServersByBroadcast occurs Exception" + e.getLocalizedMessage());
            DynamicLinkException.rethrowIfNeeded(e);
        }
        if (servers == null) {
            return serverDevices;
        }
        for (String serverName : servers) {
            if (!active.get()) {
                return serverDevices;
            }
            String[] tempServers = null;
            try {
                // Listing a workgroup URL returns the names of the servers in it.
                SmbFile server = new SmbFile("smb://" + serverName + "/",
                        cifsContext.withDefaultCredentials());
                tempServers = server.list();
                HiLog2.debug("BroadCastTask", "scan servers:" + ((tempServers != null) ? tempServers[0] : null));
            } catch (Exception e) {
                HiLog2.error("BroadCastTask", "getServersByBroadcast-getServers occurs exception:" + e.getLocalizedMessage());
                continue;
            }
            if (tempServers == null) {
                continue;
            }
            for (String dns : tempServers) {
                InetAddress addr = null;
                try {
                    // Create address here.
                    NetbiosAddress sAddr = cifsContext.getNameServiceClient().getNbtByName(dns);
                    addr = sAddr.toInetAddress();
                } catch (Exception ex) {
                    HiLog2.error("BroadCastTask", "getServersByBroadcast-getaddr:" + ex.getLocalizedMessage());
                    if (ex.getCause() instanceof UnknownHostException) {
                        HiLog2.error("BroadCastTask", "getServersByBroadcast-getaddr-UnknownHostException");
                        continue;
                    }
                    HiLog2.error("BroadCastTask",
                            "getServersByBroadcast-getaddr-SambaConstant.ErrCode.ERR_UNKNOWN-ScanImpl row460");
                    DynamicLinkException.rethrowIfNeeded(ex);
                }
                if (addr == null) {
                    continue;
                }
                HiLog2.debug("BroadCastTask", "addr != null");
                // Domain is set to an empty string, so the verbose log in run prints blank
                // domains; the MAC may be null if the lookup finds none, and the owner retries it
                // when filtering.
                SambaDevice server = new SambaDevice(dns);
                server.setDomain("");
                server.setIp(addr.getHostAddress());
                String mac = NetworkUtil.getMacByIp(addr.getHostAddress());
                server.setMacAddress(mac);
                serverDevices.add(server);
            }
        }
        return serverDevices;
    }

    public boolean isRunning() {
        return running.get();
    }

    public void stop() {
        active.set(false);
    }

    @Override
    public void run() {
        running.set(true);
        // Stays null if scanServers throws, so the finally block still clears running and reports,
        // with nothing forwarded.
        ArrayList<SambaDevice> serverDevices = null;
        try {
            HiLog2.debug("BroadCastTask", "Broadcast scan start");
            serverDevices = scanServers();
        } catch (DynamicLinkException e) {
            HiLog2.error("BroadCastTask", "BroadCastTask-run-BroadCastException");
        } catch (Exception e) {
            HiLog2.error("BroadCastTask", "BroadCastTask-run-BroadCastException other:" + e.getLocalizedMessage());
        } finally {
            HiLog2.verbose("BroadCastTask", "BroadCastTask-run-serverDevices:" + serverDevices);
            if (null != serverDevices && !serverDevices.isEmpty()) {
                HiLog2.info("BroadCastTask", "BroadCastTask-run-got serverDevices");
                // Filtering against local addresses and the cache happens in the owner, on its
                // handler thread.
                owner.onDevicesFound(serverDevices, callback);
                HiLog2.debug("BroadCastTask", "BroadCastTask-run-BroadCastException ResultsCount:"
                        + serverDevices.size());
                int length = serverDevices.size();
                for (int i = 0; i < length; i++) {
                    HiLog2.verbose("BroadCastTask", "find device: "
                            + serverDevices.get(i).getDomain()
                            + " ip:" + serverDevices.get(i).getIp());
                }
            }
            // Cleared before reporting so that a later reportResult from the UDP task sees this
            // task as finished and can post.
            running.set(false);
            // Posts the final result only if the UDP task has already stopped; otherwise that
            // task's own report posts it.
            owner.reportResultIfActive(true, 1, callback);
        }
    }
}
