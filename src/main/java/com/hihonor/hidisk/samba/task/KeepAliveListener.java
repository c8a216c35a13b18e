package com.hihonor.hidisk.samba.task;

/**
 * Only the implementation in this package is used; registering twice reuses the one running probe
 * thread.
 */
interface KeepAliveListener {
    /**
     * let the thread to check the server status
     * @param keepAliveCallback callback
     * @param deviceUsn waiting listen server deviceUsn
     */
    void registerListener(KeepAliveCallback keepAliveCallback, String deviceUsn);

    /**
     * mark the listened server as down
     */
    void setHostDown();

    /**
     * stop the thread : the user get the state ,stop the thread
     */
    void unregisterListener();
}
