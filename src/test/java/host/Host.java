/*
 * Starts the app under test for each Robolectric test as Android would for a new process, then
 * sets up around it the phone it expects: shared storage, removable volumes, a USB drive's sysfs
 * entries, content providers, the bound backup service and granted permissions. startPhone calls
 * the other helpers in order, and each one works on the current test's Application.
 * addRemovableStorage keeps static state, a proxy storage service and its volume list, that lasts
 * across tests in the JVM and is reset when the Application changes. broadcastMounted and
 * backupDevice then give tests a mounted event and a device to act on.
 */
package host;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import app.ui.UiUtil;
import app.util.RuntimePermissionUtils;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of starting the app under Robolectric, as Android would: the Application named
 * in the manifest is created by Robolectric; this registers the app's bound service so that
 * bindService from the app reaches the real service.
 */
public final class Host {
    /**
     * Used both to load the service class and as the component's class name, so the binding
     * registered below is found for intents that name this class.
     */
    public static final String BACKUP_SERVICE = "com.hihonor.localBackup.service.logic.BackupLogicService";

    private Host() {
    }

    /**
     * Starts the app as in a new process: the tests share one JVM, where the app objects that the
     * Application's onCreate records only while none is recorded are still an earlier test's, and
     * so is the time of the last tap that UiUtil.isRapidClick compares with; this clears them and
     * runs this test's Application's onCreate again.
     */
    public static void startAppProcess() {
        // These must be cleared before onCreate runs at the last step, or onCreate would keep the
        // objects recorded by an earlier test.
        HwBackupServiceBaseApplication.instance = null;
        HwBackupBaseApplication.instance2 = null;
        UiUtil.lastEventTime = 0L;
        UiUtil.lastEventKind = 0;
        RuntimeEnvironment.getApplication().onCreate();
    }

    /**
     * A phone as the app's screens find it: the app started as a new process, its keystore, its
     * storage with the media provider, the recorder's backup provider, the backup service bound and
     * the runtime permissions granted.
     */
    public static void startPhone() throws ClassNotFoundException {
        // The app process comes first, so the providers and the service below are built against
        // this test's freshly started Application.
        startAppProcess();
        keystore.AndroidKeyStoreProvider.install();
        addPrimaryStorage();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Robolectric.setupContentProvider(RecorderBackupProvider.class, RecorderBackupProvider.AUTHORITY);
        registerBackupService();
        // Grants each permission the app's helper reports as required, so permission checks in the
        // screens succeed without a prompt.
        Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
    }

    /**
     * Creates the app's bound service, hands its binder to every bindService for it and lists it
     * as running.
     */
    public static Service registerBackupService() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(BACKUP_SERVICE);
        // create() runs the service's onCreate before its binder is taken.
        Service service = Robolectric.buildService(cls).create().get();
        ComponentName name = new ComponentName(app, BACKUP_SERVICE);
        Intent intent = new Intent().setComponent(name);
        // onBind is called once here, and every later bindService for this component gets that
        // same binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(intent));
        // and lists it among the running services, as the activity manager does
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = name;
        // The running list then holds just this one service.
        Shadows.shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
        return service;
    }

    /** Lists the phone's primary shared storage, as a device does, at Robolectric's external storage folder. */
    public static File addPrimaryStorage() {
        Application app = RuntimeEnvironment.getApplication();
        File dir = Environment.getExternalStorageDirectory();
        // The folder must exist on disk, since Robolectric only gives its path.
        dir.mkdirs();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The volume is both primary and emulated, so it is reported like a phone's built-in
        // shared storage.
        Shadows.shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", dir, "Internal storage", Process.myUserHandle(),
                        Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        return dir;
    }

    /** The platform's storage service, and the volumes that the test whose app is mountedFor has mounted. */
    private static IStorageManager platformStorage;
    /**
     * Answers getVolumes while the same test is running: the volumes the platform service reported
     * when the test first mounted, followed by each volume added.
     */
    private static final List<VolumeInfo> MOUNTED = new ArrayList<>();
    /**
     * When this differs from the current Application, a new test has begun and MOUNTED is rebuilt.
     */
    private static Application mountedFor;

    /**
     * Mounts a removable volume as the storage service reports it: in the volume list, and with its
     * disk (DiskInfo.FLAG_SD for an SD card, FLAG_USB for a USB drive) for findVolumeByUuid, with
     * 1 GB of which 256 MB are free.
     */
    public static File addRemovableStorage(String uuid, int diskFlags) {
        Application app = RuntimeEnvironment.getApplication();
        // mounted beside the phone's storage, as /storage/UUID is beside /storage/emulated
        File dir = new File(Environment.getExternalStorageDirectory().getParentFile(), uuid);
        dir.mkdirs();
        StorageManager storage = app.getSystemService(StorageManager.class);
        Shadows.shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:" + uuid, dir, uuid,
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(uuid).build());
        // These are 262144 blocks in total and 65536 free and available; at 4096 bytes a block
        // that is 1 GB and 256 MB.
        ShadowStatFs.registerStats(dir, 262144, 65536, 65536);
        // the service registered below stays registered for the JVM's later tests: each test mounts
        // its volumes afresh on the platform's service, and another test's are not reported
        if (mountedFor != app) {
            // The platform service is captured only once. A later test's StorageManager may
            // already hold the proxy registered below, and capturing that would make the proxy
            // forward calls to itself.
            platformStorage = platformStorage == null ? ReflectionHelpers.getField(storage, "mStorageManager") : platformStorage;
            mountedFor = app;
            MOUNTED.clear();
            try {
                // Seeds the list with whatever the platform already reports. A null answer leaves
                // it empty.
                VolumeInfo[] known = platformStorage.getVolumes(0);
                if (known != null) {
                    MOUNTED.addAll(List.of(known));
                }
            } catch (android.os.RemoteException e) {
                // Rethrown unchecked, so callers need not handle RemoteException.
                throw new IllegalStateException(e);
            }
        }
        // The id matches the StorageVolume added above, and the disk carries the caller's flags.
        VolumeInfo volume = new VolumeInfo("public:" + uuid, VolumeInfo.TYPE_PUBLIC,
                new DiskInfo("disk:" + uuid, diskFlags), null);
        volume.fsUuid = uuid;
        volume.path = dir.getPath();
        volume.state = VolumeInfo.STATE_MOUNTED;
        MOUNTED.add(volume);
        // Only getVolumes in the test that mounted is answered from MOUNTED. Every other method,
        // and getVolumes in a later test before it mounts anything, goes to the platform service.
        IStorageManager mount = (IStorageManager) Proxy.newProxyInstance(IStorageManager.class.getClassLoader(),
                new Class<?>[] {IStorageManager.class}, (proxy, method, args) -> method.getName().equals("getVolumes")
                        && mountedFor == RuntimeEnvironment.getApplication() ? MOUNTED.toArray(new VolumeInfo[0])
                        : method.invoke(platformStorage, args));
        // StorageManagers created later look the service up by this name. The one already created
        // holds its own reference, so its field is replaced as well.
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, mount);
        ReflectionHelpers.setField(storage, "mStorageManager", mount);
        return dir;
    }

    /**
     * Mounts a USB drive on this USB device: sysfs holds the device's folder, with its ids, above
     * the disk's sysfs path, as the kernel lays them out.
     */
    public static File addUsbDrive(String uuid, UsbDevice device) throws IOException {
        // The sysfs tree sits beside the storage folders, not at the real /sys.
        File folder = new File(Environment.getExternalStorageDirectory().getParentFile(), "sys/bus/usb/devices/" + uuid);
        folder.mkdirs();
        // Ids are written as four lowercase hex digits and a line end; for example, 255 becomes
        // "00ff".
        Files.writeString(new File(folder, "idVendor").toPath(), String.format("%04x%n", device.getVendorId()));
        Files.writeString(new File(folder, "idProduct").toPath(), String.format("%04x%n", device.getProductId()));
        // This must happen before the lookup below, which finds the volume only once it is in the
        // list.
        File drive = addRemovableStorage(uuid, DiskInfo.FLAG_USB);
        RuntimeEnvironment.getApplication().getSystemService(StorageManager.class).findVolumeByUuid(uuid).getDisk()
                .sysPath = new File(folder, "host0/block/sda").getPath();
        return drive;
    }

    /**
     * Broadcasts that the volume at this folder is mounted, as Android does: to the manifest's
     * receivers, which Robolectric registers by their actions alone, and with its file: data to
     * the receivers the app registers.
     */
    public static void broadcastMounted(File dir) {
        Application app = RuntimeEnvironment.getApplication();
        // The extra carries the StorageVolume that the storage manager reports for this folder.
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED).putExtra(StorageVolume.EXTRA_STORAGE_VOLUME,
                app.getSystemService(StorageManager.class).getStorageVolume(dir));
        app.sendBroadcast(mounted);
        // A copy of the same intent with file: data added, for receivers that filter on the data
        // scheme.
        app.sendBroadcast(new Intent(mounted).setData(Uri.fromFile(dir)));
        // Runs the queued receivers, so they have finished when this returns.
        ShadowLooper.idleMainLooper();
    }

    /** The backup device (vendor 4817, product 15168) as the USB host reports it, with its serial number. */
    public static UsbDevice backupDevice(String serial) {
        // Returns the same serial whatever package asks.
        IUsbSerialReader reader = new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }
        };
        // The device has no configurations, and build(reader) makes its serial number come from
        // the reader above.
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 4817, 15168, 0, 0, 0, "Honor", "Backup device", "1.0",
                new UsbConfiguration[0], serial, false, false, false, false, false).build(reader);
    }
}
