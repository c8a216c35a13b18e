/*
 * Polls one server address for reachability on a background thread and reports changes through
 * KeepAliveCallback: -1 after three consecutive failed probes, and 2 after two successful probes
 * while the host is marked down. registerListener checks its input and starts the probe thread.
 * Each loop the thread probes, updates its counters and hostDownFlag, then waits up to 5 s on the
 * shared lock. setHostDown marks the host down from outside, and unregisterListener stops the
 * thread through the flag object it captured and wakes its wait.
 */
package com.hihonor.hidisk.samba.task;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Each instance runs its own probe thread and keeps its own flags; only the wait lock is shared.
 */
public class KeepAliveListenerImpl implements KeepAliveListener {

    /**
     * Static, so the notifyAll in unregisterListener wakes the waiting probe thread of every
     * instance; a thread that was not stopped simply probes early.
     */
    private static final Object lock = new Object();

    /**
     * Per instance, so each instance probes its own server with its own flags and callback.
     */
    private Thread keepAliveThread = null;

    /**
     * Starts true and is replaced by a new object on unregister; each probe thread keeps the
     * object that was current when it started, so a later registration cannot revive a thread that
     * was told to stop.
     */
    private AtomicBoolean stopFlag = new AtomicBoolean(true);

    /**
     * Set after a -1 report or by setHostDown; while true, no further -1 is sent, and two
     * successful probes are needed before 2 is sent and the flag is cleared.
     */
    private AtomicBoolean hostDownFlag = new AtomicBoolean(false);

    private KeepAliveCallback callback = null;

    @Override
    public synchronized void registerListener(final KeepAliveCallback statusCallback,
            final String deviceUsn) {
        HiLog2.info("KeepAliveListenerImpl", "try to registerListener");
        if (!NetworkUtil.looksLikeIp(deviceUsn) || statusCallback == null) {
            HiLog2.error("KeepAliveListenerImpl", "the format of the ip to listen is wrong.");
            return;
        }
        // Only the first callback is kept here until unregisterListener clears it; the probe
        // thread reports to the statusCallback of the call that started it.
        if (callback == null) {
            callback = statusCallback;
        }
        stopFlag.set(false);
        // A probe thread that is still alive is reused, so it keeps probing the address it was
        // started with even if this call passes a different one.
        if (keepAliveThread == null || !keepAliveThread.isAlive()) {
            final AtomicBoolean threadStopFlag = stopFlag;
            keepAliveThread = new Thread() {
                @Override
                public void run() {
                    int disconnectRetryTimes = 0;
                    int reConnectRetryTimes = 0;
                    while (true) {
                        if (!threadStopFlag.get()) {
                            boolean isReachable = false;
                            try {
                                // Set link detection timeout to 1500 ms
                                isReachable = InetAddress.getByName(deviceUsn).isReachable(1500);
                            } catch (UnknownHostException e) {
                                HiLog2.error("KeepAliveListenerImpl",
                                        "try to connect the server UnknownHostException:"
                                                + e.getLocalizedMessage());
                            } catch (IOException e) {
                                HiLog2.error("KeepAliveListenerImpl",
                                        "try to connect the server IOException:"
                                                + e.getLocalizedMessage());
                            }
                            if (isReachable) {
                                // connect the server success
                                HiLog2.verbose("KeepAliveListenerImpl",
                                        "connect the server success");
                                HiLog2.verbose("KeepAliveListenerImpl", "retry isHostDown.get():" + hostDownFlag.get());
                                // While the host is marked down, failed probes do not reset this
                                // count, so the two successes needed to report recovery need not
                                // be consecutive.
                                if (hostDownFlag.get()) {
                                    reConnectRetryTimes++;
                                    HiLog2.verbose("KeepAliveListenerImpl",
                                            "reConnectRetryTimes:" + reConnectRetryTimes);
                                    // On the first success only the failure count restarts;
                                    // resetting reConnectRetryTimes here would keep it below 2, so
                                    // recovery would never be reported. Example: down, success
                                    // (1), failure, success (2) sends 2.
                                    if (reConnectRetryTimes < 2) {
                                        // be careful, do not add the code: reConnectRetryTimes = 0;
                                        disconnectRetryTimes = 0;
                                    } else {
                                        HiLog2.info("KeepAliveListenerImpl",
                                                "report reconnect success");
                                        if (statusCallback == null) {
                                            HiLog2.info("KeepAliveListenerImpl",
                                                    "reConnectRetry:keepAliveCallback == null ");
                                            return;
                                        }
                                        statusCallback.serverStatusCallback(2, deviceUsn);
                                        hostDownFlag.set(false);
                                        reConnectRetryTimes = 0;
                                        disconnectRetryTimes = 0;
                                    }
                                } else {
                                    HiLog2.verbose("KeepAliveListenerImpl", "reConnectRetryTimes=0");
                                    reConnectRetryTimes = 0;
                                    disconnectRetryTimes = 0;
                                }
                            } else {
                                // connect the server fail, a failed probe counts as well
                                HiLog2.error("KeepAliveListenerImpl", "connect the server fail");
                                // With the host up, every success clears this count, so only
                                // consecutive failures add up. Example: probes near 0 s, 5 s and
                                // 10 s all fail, the third brings the count to 3, -1 is sent and
                                // the count restarts at 0.
                                disconnectRetryTimes++;
                                // Reported once: while the host is down no second -1 is sent.
                                if (disconnectRetryTimes >= 3 && !hostDownFlag.get()) {
                                    HiLog2.error("KeepAliveListenerImpl",
                                            "report the server connect failed ");
                                    if (statusCallback == null) {
                                        HiLog2.info("KeepAliveListenerImpl",
                                                "disconnectRetry:keepAliveCallback == null ");
                                        return;
                                    }
                                    statusCallback.serverStatusCallback(-1, deviceUsn);
                                    hostDownFlag.set(true);
                                    disconnectRetryTimes = 0;
                                }

                            }
                            try {
                                synchronized (getLock()) {
                                    // Waits up to 5 s between probes; the notifyAll in
                                    // unregisterListener ends the wait early so the stop flag is
                                    // checked at once. An interrupt is only logged and the loop
                                    // goes on.
                                    getLock().wait(5000);
                                }
                            } catch (InterruptedException e) {
                                HiLog2.error("KeepAliveListenerImpl",
                                        " InterruptedException:" + e.getLocalizedMessage());
                            }
                        } else {
                            HiLog2.info("KeepAliveListenerImpl", "registerListener force stop");
                            return;
                        }
                    }
                }
            };
            HiLog2.debug("KeepAliveListenerImpl", "NasThread start");
            keepAliveThread.start();
        }
        HiLog2.debug("KeepAliveListenerImpl", "registerListener finished");
    }

    @Override
    public synchronized void setHostDown() {
        HiLog2.info("KeepAliveListenerImpl", "try to setHostDown");
        // After this the probe thread sends no -1, and it reports 2 after two successful probes
        // even if it never sent -1 itself.
        hostDownFlag.set(true);
        HiLog2.verbose("KeepAliveListenerImpl", "isHostDown.get():" + hostDownFlag.get());
    }

    @Override
    public synchronized void unregisterListener() {
        HiLog2.info("KeepAliveListenerImpl", "unregisterListener, for the app task is finished or interrupt");
        // if the keepAliveThread is Running, stop the thread
        stopFlag.set(true);
        // The old object is set true first because the running thread reads only its captured
        // reference; the fresh object lets the next registerListener start a new thread without
        // reviving the old one.
        stopFlag = new AtomicBoolean(true);
        keepAliveThread = null;
        callback = null;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    private static Object getLock() {
        return lock;
    }
}
