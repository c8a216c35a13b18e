/*
 * Describes one shared folder on an SMB server: its name, the server IP, where it is mounted
 * locally, whether it is connected, and a back-reference to the SambaDevice that lists it. It is a
 * plain mutable holder with no checks; toString shows only the name, through
 * NetworkUtil.getMacSuffix, and the connection flag.
 */
package com.hihonor.hidisk.samba.model;

import com.hihonor.hidisk.network.NetworkUtil;

public class SambaFile {
    private boolean connected;

    private String fileName;

    private String ip;

    private String mountedPath;

    private SambaDevice parentDevice;

    /**
     * Leaves ip and mountedPath null and connected false until they are set.
     */
    public SambaFile(String fileName, SambaDevice parentDevice) {
        this.fileName = fileName;
        this.parentDevice = parentDevice;
    }

    public SambaFile(String ip, String fileName, String mountedPath, SambaDevice parentDevice) {
        this.fileName = fileName;
        this.ip = ip;
        this.mountedPath = mountedPath;
        this.parentDevice = parentDevice;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getIp() {
        return this.ip;
    }

    public String getMountedPath() {
        return this.mountedPath;
    }

    public SambaDevice getParentDevice() {
        return this.parentDevice;
    }

    public boolean isConnected() {
        return this.connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMountedPath(String mountedPath) {
        this.mountedPath = mountedPath;
    }

    public void setParentDevice(SambaDevice parentDevice) {
        this.parentDevice = parentDevice;
    }

    @Override
    public String toString() {
        return "SambaFile {fileName='" + NetworkUtil.getMacSuffix(this.fileName) + "', isConnected=" + this.connected + '}';
    }
}
