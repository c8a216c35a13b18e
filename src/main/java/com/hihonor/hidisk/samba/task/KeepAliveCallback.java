package com.hihonor.hidisk.samba.task;

/**
 * The same status code is never delivered twice in a row: -1 is followed by 2 before another -1
 * can come.
 */
public interface KeepAliveCallback {

    /**
     * called when the status of the listened server changes
     * @param status -1 when the connection to the server is closed, 2 when it is recovered
     * @param deviceUsn waiting listen server deviceUsn
     */
    void serverStatusCallback(int status, String deviceUsn);
}
