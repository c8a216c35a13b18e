/*
 * Runs SambaCmdTaskImpl against the loopback SMB server, covering scanning, logging on, listing
 * shares, mounting and storing a device. Before each test, the server is started, a connected
 * Wi-Fi network is reported as active, and the task is initialised with a Results callback. Each
 * task call reports later through that callback. Results queues every call by name, and a test
 * takes the next one, checks its name and reads its arguments by position.
 */
package com.hihonor.hidisk.samba.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hihonor.hidisk.samba.SmbServer;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaDeviceDataStore;
import com.hihonor.hidisk.samba.model.SambaDeviceSQLiteHelper;
import com.hihonor.hidisk.samba.model.SambaFile;

import keystore.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The NAS task interface against the tests' smbd on loopback, as the share-folder screens drive it. */
@RunWith(RobolectricTestRunner.class)
public class SambaCmdTaskImplTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own empty queue.
     */
    private final Results results = new Results();
    private final SambaCmdTaskImpl task = new SambaCmdTaskImpl();
    private Context context;

    @Before
    public void setUp() throws Exception {
        SmbServer.start();
        AndroidKeyStoreProvider.install();
        context = RuntimeEnvironment.getApplication();
        // Reports a connected Wi-Fi network as active; the scan test replaces it with none.
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // initTask must return 0 here, and every test needs the task initialised with this
        // callback.
        assertEquals(0, task.initTask(results, context));
    }

    /**
     * Builds the test server's device with an empty domain, the loopback address and the test
     * user. Only the password varies between tests.
     */
    private static SambaDevice server(String password) {
        SambaDevice device = new SambaDevice("NAS-SERVER");
        device.setDomain("");
        device.setIp(SmbServer.IP);
        device.setUserName(SmbServer.USER);
        device.setPwd(password);
        return device;
    }

    @Test
    public void scanWithoutWifiStopsAtOnceWithNoNetwork() throws Exception {
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        task.doScanTask(results, true);
        // The arguments are the result flag, then the error code: the scan reports failure with
        // code -1.
        Object[] result = results.next("onScanResult");
        assertEquals(false, result[0]);
        assertEquals(-1, result[1]);
    }

    @Test
    public void logOnWithWrongPasswordIsRefusedAsAccessDenied() throws Exception {
        task.logOn(results, server("wrong"), false);
        Object[] result = results.next("onLogOnResult");
        // In the logon arguments, index 1 is the success flag and index 3 the error code; -6 is
        // the code this test expects.
        assertEquals(false, result[1]);
        assertEquals(-6, result[3]);
    }

    @Test
    public void sharesOfLoggedOnServerAreListedWithoutHiddenOnes() throws Exception {
        SambaDevice device = server(SmbServer.PASSWORD);
        // The logged-on and connected flags are set directly, rather than through logOn, before
        // the shares are asked for.
        device.setLogOnbyIp(true);
        device.setConnected(true);
        task.getSharelist(results, device);
        Object[] result = results.next("onGetSharesResult");
        assertEquals(true, result[0]);
        List<String> names = new ArrayList<>();
        for (SambaFile share : device.getShareFolders()) {
            names.add(share.getFileName());
        }
        // Exactly one name is expected, the configured share, so any other share the server
        // reports must be left out.
        assertEquals(List.of(SmbServer.SHARE), names);
    }

    @Test
    public void mountGivesTheServedFolderOnlyWithTheRightPassword() throws Exception {
        task.doMount(results, new SambaFile(SmbServer.SHARE, server("wrong")));
        // A wrong password gives code -2 at index 0.
        assertEquals(-2, results.next("onMountResult")[0]);

        task.doMount(results, new SambaFile(SmbServer.SHARE, server(SmbServer.PASSWORD)));
        Object[] result = results.next("onMountResult");
        assertEquals(0, result[0]);
        assertEquals(new File(SmbServer.DIR, SmbServer.SHARE).getPath(), result[3]);
        // With the right password, the code is 0 and the isMounted argument is true.
        assertEquals(true, result[4]);
    }

    @Test
    public void storedDeviceIsKeptEncryptedAndReadBack() throws Exception {
        SambaDevice device = server(SmbServer.PASSWORD);
        device.setMacAddress("02:00:00:00:00:01");
        task.storeUsrInfo(results, device);
        // The store reports result code 1 before the table is read.
        assertEquals(1, results.next("onStoreInfo")[0]);

        try (Cursor row = SambaDeviceSQLiteHelper.getInstance(context).getReadableDatabase()
                .rawQuery("select username, userpwd from server_info_table", null)) {
            row.moveToFirst();
            // The username and password columns must differ from the plain values, so both are
            // kept transformed in the database.
            assertNotEquals(SmbServer.USER, row.getString(0));
            assertNotEquals(SmbServer.PASSWORD, row.getString(1));
        }
        // Reading back by the device's server key returns the plain values, so the stored form is
        // turned back on the way out.
        SambaDevice read = SambaDeviceDataStore.search(context, device.getServerKey());
        assertNotNull(read);
        assertEquals("NAS-SERVER", read.getServerName());
        assertEquals("02:00:00:00:00:01", read.getMacAddress());
        assertEquals(SmbServer.USER, read.getUserName());
        assertEquals(SmbServer.PASSWORD, read.getPwd());
        assertEquals(SmbServer.IP, read.getIp());
    }

    /** Records each callback with its arguments, in the order the task's threads give them. */
    private static final class Results implements TaskDealCallback {
        /**
         * A blocking queue lets the task's own threads add calls while the test thread waits in
         * next.
         */
        private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();

        /**
         * Waits up to 60 seconds for the next call, and fails if none came or if its name differs.
         * It returns the call's arguments without the name. For example, an onLogOnResult call of
         * six elements gives five arguments, so its error code is at index 3.
         */
        Object[] next(String name) throws InterruptedException {
            Object[] call = calls.poll(60, TimeUnit.SECONDS);
            assertNotNull("no " + name, call);
            assertEquals(name, call[0]);
            Object[] args = new Object[call.length - 1];
            System.arraycopy(call, 1, args, 0, args.length);
            return args;
        }

        @Override
        public void onServerFound(SambaDevice sambaDevice, int deviceType) {
            // Both onServerFound overloads record under the same name, so a test can tell them
            // apart only by the argument's type.
            calls.add(new Object[]{"onServerFound", sambaDevice, deviceType});
        }

        @Override
        public void onServerFound(List<SambaDevice> sambaDevices, int deviceType) {
            calls.add(new Object[]{"onServerFound", sambaDevices, deviceType});
        }

        @Override
        public void onScanResult(boolean results, int errorCode) {
            calls.add(new Object[]{"onScanResult", results, errorCode});
        }

        @Override
        public void onLogOnResult(int sambaVersion, boolean results, boolean anonymous, int errorCode,
                SambaDevice sambaDevice) {
            calls.add(new Object[]{"onLogOnResult", sambaVersion, results, anonymous, errorCode, sambaDevice});
        }

        @Override
        public void onGetSharesResult(boolean results, int errorCode, SambaDevice sambaDevice) {
            calls.add(new Object[]{"onGetSharesResult", results, errorCode, sambaDevice});
        }

        @Override
        public void onMountResult(int code, SambaFile path, String realPath, String errorInfo, boolean isMounted) {
            calls.add(new Object[]{"onMountResult", code, path, realPath, errorInfo, isMounted});
        }

        @Override
        public <T> void onUnMountResult(int errorCode, ArrayList<T> errorInfo) {
            calls.add(new Object[]{"onUnMountResult", errorCode, errorInfo});
        }

        @Override
        public void onStoreInfo(int resultCode, SambaDevice sambaDevice) {
            calls.add(new Object[]{"onStoreInfo", resultCode, sambaDevice});
        }

        @Override
        public void onDelInfo(int resultCode, String deviceUsn) {
            calls.add(new Object[]{"onDelInfo", resultCode, deviceUsn});
        }
    }
}
