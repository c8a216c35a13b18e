/*
 * Tests how DataGridSelectOperation fills its fixed list of module rows from the service's
 * module-info bundles, and how selection changes the selected counts and sizes. The first test
 * feeds a system-module reply through ExecutorDispatcher and the main looper. It then checks
 * merged totals, per-type sub-list counts, toggling one module, select-all and reset. The other
 * tests call onData directly to check the media modules and a repeated app list. Each test builds
 * its own operation, so no selection state carries over between them.
 */
package app.backup;

import android.os.Bundle;
import android.os.Looper;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backup.callback.RemoteClient;
import model.AppInfoItem;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The grid of backup modules takes the counts and sizes the service reports, and checking a
 * module, all of them or none sets what is selected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class DataGridSelectOperationTest {
    /**
     * Builds one module's bundle with the count and size keys the service reply uses.
     */
    private static Bundle module(int count, long size) {
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", count);
        bundle.putLong("ModuleSize", size);
        return bundle;
    }

    @Test
    public void gridTakesTheServiceCountsAndSelectionSetsTheSelectedSize() {
        DataGridSelectOperation operation = new DataGridSelectOperation();
        // The operation starts with this fixed module order before any data arrives.
        assertEquals(Arrays.asList("contact", "sms", "calllog", "Memo", "recorder", "calendar", "photo", "audio",
                "video", "doc", "app", "other", "wechat_record"), names(operation));

        // The service's reply to the module info query reaches the operation through its dispatcher.
        Bundle account = module(5, 100L);
        account.putString("AccountName", "Phone");
        account.putString("AccountType", "com.android.localphone");
        account.putInt("ContactType", 0);
        Bundle contacts = new Bundle();
        // The inner key is the account name directly followed by the account type.
        contacts.putBundle("Phonecom.android.localphone", account);
        Bundle info = new Bundle();
        // Marks which module group the bundle answers.
        info.putString("getbackupmoduleinfo", "systemmodule");
        info.putBundle("contact", contacts);
        info.putBundle("sms", module(20, 200L));
        info.putBundle("rcs", module(3, 50L));
        info.putBundle("calllog", module(12, 3000L));
        info.putBundle("calendar", module(4, 1000L));
        info.putBundle("alarm", module(2, 10L));
        ExecutorDispatcher dispatcher = new ExecutorDispatcher();
        dispatcher.setListener(operation);
        dispatcher.execute(new RemoteClient.IntTriple(1061, 0, 0), null, info, null);
        // idle() runs whatever the dispatcher posted to the main looper before the checks read the
        // operation.
        shadowOf(Looper.getMainLooper()).idle();

        AppInfoItem calllog = operation.getModuleByName("calllog");
        AppInfoItem sms = operation.getModuleByName("sms");
        assertEquals(12, calllog.getTotalCount());
        assertEquals(3000L, calllog.getTotalSize());
        // Messages merge sms and rcs: 20 + 3 = 23 items and 200 + 50 = 250 bytes.
        assertEquals(23, sms.getTotalCount());
        assertEquals(250L, sms.getTotalSize());
        assertEquals(5, operation.getModuleByName("contact").getTotalCount());
        // The other-settings row counts 1 item, while the alarm entry's size of 10 is still added
        // on select-all below.
        assertEquals(1, operation.getModuleByName("other").getTotalCount());
        // Sub-lists with data: the sms and rcs messages, the one contacts account.
        assertEquals(2, operation.getCountByType(502));
        assertEquals(1, operation.getCountByType(500));

        // Checking a module selects all of its items, so the selected size equals its total size.
        operation.toggleModule(calllog, true);
        assertEquals(12, calllog.getSelectedNum());
        assertEquals(3000L, operation.calculateSelectedSize());
        assertEquals(Arrays.asList("calllog"), Arrays.asList(operation.getSelectedItemNames()));
        operation.toggleModule(calllog, false);
        // Unchecking brings the size back to zero, since nothing else was selected.
        assertEquals(0L, operation.calculateSelectedSize());

        // All: every loaded module with data, that is contacts, messages, call log, calendar and
        // the other settings.
        operation.setAllModulesChecked();
        // Contacts 100 + messages 250 + call log 3000 + calendar 1000 + other 10 = 4360.
        assertEquals(100L + 250L + 3000L + 1000L + 10L, operation.calculateSelectedSize());
        assertEquals(23, sms.getSelectedNum());
        operation.resetCheckedState();
        assertEquals(0L, operation.calculateSelectedSize());
        // Reset clears both the selected size and the list of selected names.
        assertEquals(0, operation.getSelectedItemNames().length);
    }

    @Test
    public void mediaInfoWithoutAudioStillFillsTheLaterMediaModules() {
        DataGridSelectOperation operation = new DataGridSelectOperation();
        Bundle info = new Bundle();
        info.putString("getbackupmoduleinfo", "mediamodule");
        info.putBundle("photo", module(3, 300L));
        info.putBundle("video", module(2, 2000L));
        info.putBundle("doc", module(1, 10L));
        // Calling onData directly skips the dispatcher and the looper.
        operation.onData(info);

        // Audio is absent from the reply yet is still marked loaded, and the modules after it
        // still get their counts.
        assertTrue(operation.getModuleByName("audio").isDataLoaded());
        assertEquals(2, operation.getModuleByName("video").getTotalCount());
        assertEquals(1, operation.getModuleByName("doc").getTotalCount());
    }

    @Test
    public void appInfoDeliveredTwiceListsEachAppOnce() {
        DataGridSelectOperation operation = new DataGridSelectOperation();
        Bundle apps = new Bundle();
        apps.putStringArrayList("AppPackageList", new java.util.ArrayList<>(Arrays.asList("com.example.notes",
                "com.example.maps")));
        Bundle info = new Bundle();
        info.putString("getbackupmoduleinfo", "appmodule");
        info.putBundle("app", apps);
        operation.onData(info);
        // The same app list delivered twice must not duplicate rows: two packages give two items.
        operation.onData(info);

        assertEquals(2, operation.getAppItems().size());
    }

    private static java.util.List<String> names(DataGridSelectOperation operation) {
        java.util.List<String> names = new java.util.ArrayList<>();
        // Collects the logic names in list order for the order check.
        for (AppInfoItem item : operation.getModuleList()) {
            names.add(item.getLogicName());
        }
        return names;
    }
}
