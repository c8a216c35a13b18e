package scan;

import com.hihonor.hidisk.samba.model.SambaDevice;

import java.util.ArrayList;

/**
 * Scan state of the add-share-folder screen: the devices the scan found (the new list), the
 * devices the screen shows, whether a samba task was started and its result has not come yet
 * (busy), and whether the screen shows a scan in progress.
 */
public class ScanResultHolder {
    /**
     * Both lists are final and handed out as is, so callers change them in place. getNewList and
     * getFoundDevices return the same list.
     */
    private final ArrayList<SambaDevice> newList = new ArrayList<>();
    private final ArrayList<SambaDevice> deviceList = new ArrayList<>();
    /**
     * volatile, so a flag set on one thread is seen on the screen's thread. setBusy and
     * setScanTaskActive write this same flag.
     */
    private volatile boolean busy;
    /**
     * Written only by setScanUiActive. It is apart from busy, so the screen can stop showing the
     * scan while a task is still out.
     */
    private volatile boolean scanning;

    public ArrayList<SambaDevice> getNewList() {
        return newList;
    }

    public ArrayList<SambaDevice> getFoundDevices() {
        return newList;
    }

    public ArrayList<SambaDevice> getDeviceList() {
        return deviceList;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setScanTaskActive(boolean active) {
        busy = active;
    }

    public boolean isScanning() {
        return scanning;
    }

    public void setScanUiActive(boolean active) {
        scanning = active;
    }
}
