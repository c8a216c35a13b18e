/*
 * Tests RestoreGridSelectOperation end to end against a dynamic proxy IRemoteService that records
 * each call's arguments. The test puts a record key in the shared ConfigInfo and drives the
 * operation through backup path, session, init and refresh, then checks the query it sent. It then
 * feeds a reply bundle through BackupDataSource and checks the module totals, the order of app
 * rows by install state, and the key in the restore's extra bundle. ConfigInfo is a singleton, so
 * the test resets it at the end.
 */
package app.backup.operation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.base.HwBackupBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ui.ConfigInfo;
import backup.callback.RemoteClient;
import model.AppInfo2;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The restore operation asks for a record's modules with the password the user gave, lists the
 * modules and apps the service reports, and hands the password on with the restore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class RestoreGridSelectOperationTest {
    @Test
    public void recordModulesAndAppsAreListedAndThePasswordGoesWithTheRequests() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.notes";
        // Only this package is installed, so the two reported apps fall into different install
        // groups.
        shadowOf(context.getPackageManager()).installPackage(installed);
        // The record's password was checked on the restore screen; its key is kept for the restore.
        ConfigInfo.getInstance().setReady(true);
        ConfigInfo.getInstance().setSourcePath("record-key");
        // Each entry is the argument array of one service call, in call order.
        final List<Object[]> queries = new ArrayList<>();
        IRemoteService service = (IRemoteService) Proxy.newProxyInstance(IRemoteService.class.getClassLoader(),
                new Class<?>[] {IRemoteService.class}, (proxy, method, args) -> {
                    queries.add(args);
                    // Boolean methods return false and every other method returns 0.
                    return method.getReturnType() == boolean.class ? (Object) false : (Object) 0;
                });

        RestoreGridSelectOperation operation = new RestoreGridSelectOperation(context);
        operation.onBackupPathChanged("/storage/Honor/Backup/backupFiles");
        operation.onSessionStart("2024-01-02_03-04-05");
        operation.init(1, service);
        // The first service call recorded after this refresh is the module query checked next.
        operation.refreshModules();
        // That call carries the session name as argument 2 and the query bundle as argument 3.
        Bundle query = (Bundle) queries.get(0)[3];
        assertEquals("2024-01-02_03-04-05", queries.get(0)[2]);
        // The query is flagged as encrypted because ConfigInfo holds a ready key.
        assertTrue(query.getBoolean("key_is_encrypt"));

        Bundle calllog = new Bundle();
        calllog.putInt("ModuleCount", 12);
        calllog.putLong("ModuleSize", 3000L);
        ArrayList<String> packages = new ArrayList<>();
        packages.add("com.example.notes");
        packages.add("com.example.game");
        Bundle apps = new Bundle();
        apps.putStringArrayList("AppPackageList", packages);
        Bundle info = new Bundle();
        info.putBundle("calllog", calllog);
        info.putBundle("app", apps);
        BackupDataSource replies = new BackupDataSource();
        replies.setListener(operation);
        replies.execute(new RemoteClient.IntTriple(33, 0, 0), null, info, null);
        // The reply reaches the operation through BackupDataSource, and idle() runs what it posted
        // to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(12, operation.getModuleByName("calllog").getTotalCount());
        // The app module's count is the number of packages listed, 2.
        assertEquals(2, operation.getModuleByName("app").getTotalCount());
        List<String> rows = new ArrayList<>();
        for (AppInfo2 app : operation.getAppItems()) {
            // Rows of type 509 are group titles; app rows show the package name and whether it is
            // installed.
            rows.add(app.getType() == 509 ? "title" : app.getPackageName() + (app.isInstalled() ? " installed" : ""));
        }
        // Apps not installed here come first, each group under its title row.
        List<String> expected = new ArrayList<>();
        expected.add("title");
        expected.add("com.example.game");
        expected.add("title");
        expected.add("com.example.notes installed");
        assertEquals(expected, rows);
        // The restore's extra bundle for argument 2 carries the same key given to ConfigInfo,
        // under key_word inside key_encrypt.
        assertEquals("record-key", operation.getExtraBundle(2).getBundle("key_encrypt").getString("key_word"));
        // Resets the singleton so the key does not carry into other tests.
        ConfigInfo.getInstance().reset();
    }
}
