/*
 * Runs the Samba operations of SambaCmdTaskInterface on background threads and returns their
 * results through TaskDealCallback instead of return values. Scan start and stop are posted to a
 * single Handler on the SambaContextHolder looper. Logon, share listing, and storing or deleting
 * device info run on SambaTaskExecutor, while mount and unmount go to SambaTaskRunner. initTask
 * hands the context to NetworkUtil, where the other tasks read it back. The two storage queries
 * instead block the caller, running StatFs on a separate thread and waiting at most 3 s.
 */
package com.hihonor.hidisk.samba.task;

import android.content.Context;
import android.os.Handler;
import android.os.StatFs;

import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.mount.SambaLogOnRunnable;
import com.hihonor.hidisk.samba.mount.SambaMountRunnable;
import com.hihonor.hidisk.samba.mount.SambaTaskExecutor;
import com.hihonor.hidisk.samba.mount.SambaUnmountRunnable;
import com.hihonor.hidisk.samba.mount.ScanSambaShareFoldersRunnable;
import com.hihonor.hidisk.samba.util.SambaTaskRunner;
import com.hihonor.hidisk.samba.util.SambaContextHolder;
import com.hihonor.hidisk.samba.dynamiclink.DynamicLinkException;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaDeviceDataStore;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.scan.ScanTaskPool;
import com.hihonor.hidisk.samba.scan.SambaScanner;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SambaCmdTaskImpl implements SambaCmdTaskInterface {

    /**
     * Created once when the class loads and shared by all instances; posted runnables run one at a
     * time on that looper's thread, so a stop posted after a scan runs after it.
     */
    private static Handler handler = new Handler(SambaContextHolder.getInstance().getLooper());

    @Override
    public int initTask(TaskDealCallback cb, Context context) {
        HiLog2.debug("SambaCmdTaskImpl", "init to check samba");
        // The later tasks take no context parameter and read this one back through
        // NetworkUtil.getContext().
        NetworkUtil.setContext(context);
        if (SambaTaskRunner.isSupported()) {
            HiLog2.info("SambaCmdTaskImpl", "support samba service function");
            return 0;
        }
        HiLog2.error("SambaCmdTaskImpl", "not support samba service function");
        return -1;
    }

    @Override
    public void doScanTask(final TaskDealCallback callback, final boolean quickScan) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:doScanTask");
        handler.post(new Runnable() {
            @Override
            public void run() {
                SambaScanner scanClient = SambaScanner.getInstance(NetworkUtil.getContext());
                try {
                    scanClient.getServers(callback, quickScan);
                } catch (DynamicLinkException e) {
                    HiLog2.info("SambaCmdTaskImpl", "querySambaServers-SambaException:" + e);
                    int error = e.getCode();
                    callback.onScanResult(false, error);
                }
            }
        });
    }

    @Override
    public void stopScanTask(TaskDealCallback cb) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:stopScanTask");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both the scanner and the scan task pool are shut down on the handler thread,
                // after any scan runnable posted earlier.
                SambaScanner.getInstance(NetworkUtil.getContext()).shutdown();
                ScanTaskPool.shutdown();
            }
        });
    }

    @Override
    public void logOn(final TaskDealCallback callback, final SambaDevice device,
            final boolean rememberMe) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:manual logOn");
        SambaTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SambaScanner logOnClient = SambaScanner.getInstance(
                        NetworkUtil.getContext());
                // With no scanner instance the attempt fails at once through onLogOnResult, with
                // version 0, both flags false, error code -12 and no device.
                if (logOnClient == null) {
                    HiLog2.warn("SambaCmdTaskImpl", "logOnClient == null");
                    callback.onLogOnResult(0, false,
                            false, -12, null);
                    return;
                }
                SambaLogOnRunnable logOnTasks = new SambaLogOnRunnable(callback, logOnClient,
                        device, rememberMe);
                // run() is called directly, so the logon runs on this executor thread and the
                // executor task ends only when the logon ends.
                logOnTasks.run();
            }
        });
    }

    @Override
    public void logOn(final TaskDealCallback callback, final String deviceUsn) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:auto logOn");
        SambaTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SambaScanner logOnClient = SambaScanner.getInstance(
                        NetworkUtil.getContext());
                if (logOnClient == null) {
                    HiLog2.warn("SambaCmdTaskImpl", "logOnClient == null");
                    callback.onLogOnResult(0, false,
                            false, -12, null);
                    return;
                }
                // Same flow as the manual logOn, except that the runnable gets only the device
                // identifier and no remember flag.
                SambaLogOnRunnable logOnTasks = new SambaLogOnRunnable(callback, logOnClient,
                        deviceUsn);
                logOnTasks.run();
            }
        });
    }

    @Override
    public void getSharelist(final TaskDealCallback callback, final SambaDevice sambaDevice) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:getSharelist");
        SambaTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SambaScanner getSharelistClient = SambaScanner.getInstance(
                        NetworkUtil.getContext());
                // Same null handling as logOn, reported through onGetSharesResult with code -12
                // and no device.
                if (getSharelistClient == null) {
                    HiLog2.warn("SambaCmdTaskImpl", "logOnClient == null");
                    callback.onGetSharesResult(false,
                            -12, null);
                    return;
                }
                ScanSambaShareFoldersRunnable getShareListTask = new ScanSambaShareFoldersRunnable(callback,
                        getSharelistClient, sambaDevice, true);
                getShareListTask.run();
            }
        });
    }

    @Override
    public void doMount(final TaskDealCallback callback, final SambaFile sambaFile) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:doMount");
        SambaTaskRunner.execute(new SambaMountRunnable(callback, sambaFile));
    }

    @Override
    public <T> void doUnMount(final TaskDealCallback callback, final ArrayList<T> filePath) {
        HiLog2.debug("SambaCmdTaskImpl", "task impl:doUnMount");
        SambaTaskRunner.execute(new SambaUnmountRunnable<>(callback, filePath));
    }

    @Override
    public synchronized void storeUsrInfo(final TaskDealCallback callback, final SambaDevice device) {
        HiLog2.debug("SambaCmdTaskImpl", "storeUsrInfo:" + device);
        // A null callback drops the request: nothing is stored and nothing is reported.
        if (callback == null) {
            HiLog2.error("SambaCmdTaskImpl", "storeUsrInfo return for:scanCallBack == null");
            return;
        }
        // synchronized covers only the check and the hand-off; the insert runs later on the
        // executor, and its result code goes to onStoreInfo unchanged.
        SambaTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = SambaDeviceDataStore.insert(NetworkUtil.getContext(), device);
                HiLog2.debug("SambaCmdTaskImpl", "storeUsrInfo result:" + code);
                callback.onStoreInfo(code, device);
            }
        });
    }

    @Override
    public synchronized void delUsrInfo(final TaskDealCallback callback, final String deviceUniqueId) {
        // Only NetworkUtil.getMacSuffix(deviceUniqueId) is logged, not the key itself.
        HiLog2.debug("SambaCmdTaskImpl", "delUsrInfo use key:"
                + NetworkUtil.getMacSuffix(deviceUniqueId));
        if (callback == null) {
            HiLog2.error("SambaCmdTaskImpl", "delUsrInfo return for:scanCallBack == null");
            return;
        }
        SambaTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code = SambaDeviceDataStore.delete(NetworkUtil.getContext(), deviceUniqueId);
                HiLog2.debug("SambaCmdTaskImpl", "delUsrInfo result:" + code);
                callback.onDelInfo(code, deviceUniqueId);
            }
        });
    }

    /**
     * synchronized, so concurrent callers queue behind each other, and each one may block for up
     * to about 3 s once its turn comes.
     */
    @Override
    public synchronized long getTotalStorageSpaceTask(final String volume) {
        HiLog2.debug("SambaCmdTaskImpl", "get the total size task start");
        Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() {
                return totalStorageSpace(volume);
            }
        };

        // A new single-thread executor per call means a StatFs call that hangs cannot hold the
        // caller beyond the 3 s limit of future.get.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Long> future = executor.submit(callable);
        try {
            // Returns -1 on interrupt, on a failure inside the task or on a 3 s timeout; 0 instead
            // comes from totalStorageSpace for a null path or a rejected one.
            return future.get(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            HiLog2.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask InterruptedException" + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            HiLog2.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask ExecutionException" + e.getLocalizedMessage());
        } catch (TimeoutException e) {
            HiLog2.info("SambaCmdTaskImpl", "getTotalStorageSpaceTask InterruptedIOException" + e.getLocalizedMessage());
        } finally {
            // shutdown stops the executor from taking new work but does not interrupt a StatFs
            // call still running; that thread ends once the call returns.
            executor.shutdown();
        }
        HiLog2.error("SambaCmdTaskImpl", "get the total size :-1");
        return -1;
    }

    private long totalStorageSpace(String path) {
        long totalSpace = 0;
        if (path != null) {
            try {
                StatFs statFs = new StatFs(path);
                // Total bytes are the block count times the block size, both long. For example,
                // 1,000,000 blocks of 4096 bytes give 4,096,000,000.
                totalSpace = statFs.getBlockCountLong() * statFs.getBlockSizeLong();
                HiLog2.info("SambaCmdTaskImpl", "getTotalStorageSpace:" + totalSpace);
            } catch (IllegalArgumentException e) {
                HiLog2.error("SambaCmdTaskImpl", "getTotalStorageSpace:" + e.getLocalizedMessage());
            }
        }
        return totalSpace;
    }

    @Override
    public synchronized long getAvailableStorageSpaceTask(final String volume) {
        HiLog2.debug("SambaCmdTaskImpl", "get the available size task start");
        Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() {
                return availableStorageSpace(volume);
            }
        };

        // Same 3 s timeout and -1 handling as getTotalStorageSpaceTask, with its own executor per
        // call.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<Long> future = executor.submit(callable);
        try {
            return future.get(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            HiLog2.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask InterruptedException" + e.getLocalizedMessage());
        } catch (ExecutionException e) {
            HiLog2.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask ExecutionException" + e.getLocalizedMessage());
        } catch (TimeoutException e) {
            HiLog2.info("SambaCmdTaskImpl", "getAvailableStorageSpaceTask InterruptedIOException" + e.getLocalizedMessage());
        } finally {
            executor.shutdown();
        }
        HiLog2.error("SambaCmdTaskImpl", "get the available size :-1");
        return -1;
    }

    private long availableStorageSpace(String path) {
        long availableSpace = 0;
        if (path != null) {
            try {
                StatFs statFs = new StatFs(path);
                // Counts only the blocks available to applications, which can be fewer than the
                // free blocks; for example, 250,000 blocks of 4096 bytes give 1,024,000,000 bytes.
                availableSpace = statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
                HiLog2.info("SambaCmdTaskImpl", "getAvailableStorageSpace: " + availableSpace);
            } catch (IllegalArgumentException e) {
                HiLog2.error("SambaCmdTaskImpl", "getAvailableStorageSpace:" + e.getLocalizedMessage());
            }
        }
        return availableSpace;
    }

}
