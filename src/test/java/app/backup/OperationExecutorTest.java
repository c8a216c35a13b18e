/*
 * Checks that OperationExecutor keeps one ExecuteModule per module placed in DataCache, updates it
 * from progress messages, and that ExecuteActListAdapter draws its rows from those modules.
 * Messages carry done in arg1, total in arg2, the module name in MsgData and the success count in
 * their Bundle. The adapter is given getModules again after each batch, so each row reflects the
 * latest counts. DataCache is a shared instance and is cleared at the end.
 */
package app.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.backup.view.ExecuteActListAdapter;
import app.res.IdRes;
import model.ExecuteModule;
import ui.dialog.DataCache;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The execute operation turns the service's progress messages into the rows of the execute list:
 * done of total while running, then what succeeded and what did not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class OperationExecutorTest {
    /**
     * Builds a module the way the test puts it into DataCache before the run: type, name, size and
     * check state 10.
     */
    private static ExecuteModule chosen(String name, int type, long size) {
        ExecuteModule module = new ExecuteModule();
        module.setModuleType(type);
        module.setCheckState(10);
        module.setModuleName(name);
        module.setSize(size);
        return module;
    }

    /**
     * The message has no target; it is never sent, only passed straight to resultFromMessage,
     * which reads what, arg1, arg2, the MsgData name and "backup_successnum" from it.
     */
    private static Message progress(int what, int done, int total, String module, int succeeded) {
        Message msg = Message.obtain(null, what, done, total, new BackupConstant.MsgData(module, null));
        Bundle data = new Bundle();
        data.putInt("backup_successnum", succeeded);
        msg.setData(data);
        return msg;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void progressMessagesBecomeRowsWithDoneTotalAndSuccess() {
        Context context = RuntimeEnvironment.getApplication();
        List<ExecuteModule> chosen = new ArrayList<>();
        // DataCache is filled before the executor is made; the adapter's two groups match these
        // two modules.
        chosen.add(chosen("calllog", 501, 3000L));
        chosen.add(chosen("calendar", 522, 1000L));
        DataCache.getInstance().setExecuteModules(chosen);
        OperationExecutor executor = new OperationExecutor();
        ExecuteActListAdapter adapter = new ExecuteActListAdapter(context, 113, null);
        FrameLayout parent = new FrameLayout(context);

        // A what 0 message with 5 of 10 returns the call log module, and the row prints that done
        // and total as "5/10"; the state is set by the test, not by the message.
        ExecuteModule calllog = executor.resultFromMessage(progress(0, 5, 10, "calllog", 5));
        calllog.setState(11);
        adapter.setData(executor.getModules());
        assertEquals(2, adapter.getGroupCount());
        View row = adapter.getGroupView(0, false, null, parent);
        assertEquals("Call log", text(row, IdRes.module_tx));
        assertEquals("Backing up data 5/10", text(row, IdRes.module_print));

        // Three more succeed, two fail; the calendar's four all succeed.
        executor.resultFromMessage(progress(0, 10, 10, "calllog", 3));
        executor.resultFromMessage(progress(2, 8, 10, "calllog", 0)).setState(12);
        executor.resultFromMessage(progress(0, 4, 4, "calendar", 4));
        executor.resultFromMessage(progress(2, 4, 4, "calendar", 0)).setState(12);
        adapter.setData(executor.getModules());

        row = adapter.getGroupView(0, false, null, parent);
        // The trailing space is part of the expected text.
        assertEquals("Completed 8 ", text(row, IdRes.module_print));
        assertEquals("Not completed 2", text(row, IdRes.module_print_two));
        // The module returned by the first message reads as not completed with 8 of 10, while the
        // calendar with 4 of 4 does.
        assertFalse(calllog.isCompleted());
        row = adapter.getGroupView(1, false, null, parent);
        assertTrue(text(row, IdRes.module_print).startsWith("4 items"));
        assertTrue(executor.findModule("calendar").isCompleted());
        assertEquals(Integer.valueOf(1), executor.getModuleCounts()[0]);
        // Runs anything posted to the main looper before the shared DataCache is cleared.
        shadowOf(Looper.getMainLooper()).idle();
        DataCache.getInstance().clear();
    }
}
