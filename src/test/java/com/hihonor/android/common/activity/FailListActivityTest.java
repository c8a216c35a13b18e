package com.hihonor.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import app.backup.view.ModuleCache;
import app.res.IdRes;
import app.res.StringIds;
import app.util.RuntimePermissionUtils;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The failure list of a module, opened from its row on the execute screen's result. */
@RunWith(RobolectricTestRunner.class)
public class FailListActivityTest {
    @Test
    public void listsThePhotoARestoreCouldNotWrite() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Host.registerBackupService();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        // no run has failed yet in this process
        ModuleCache.getInstance().clear();
        String record = "2024-01-02_03-04-05-000";
        RestoreGridSelectActivity screen = Records.restoreRecord(app, record);
        // the photo's folder has become a file, so the photo can't be restored into it
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(new File(camera, record + ".jpg").delete() && camera.delete() && camera.createNewFile());
        Records.enterPassword(screen, "secret");
        Records.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ExecuteActivity execute = Robolectric.buildActivity(ExecuteActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        Records.await(() -> execute.isExecDone && execute.finishText.isShown());
        assertEquals(execute.getString(StringIds.unfinish_text), execute.finishText.getText().toString());

        View photos = ((ExpandableListView) execute.findViewById(IdRes.list_lv)).getChildAt(0);
        photos.findViewById(IdRes.module).performClick();
        FailListActivity failures = Robolectric.buildActivity(FailListActivity.class,
                shadowOf(execute).getNextStartedActivity()).setup().get();

        assertEquals(((TextView) photos.findViewById(IdRes.module_tx)).getText(), failures.getActionBar().getTitle());
        ListView items = failures.findViewById(IdRes.lv_fail_list);
        assertEquals(1, items.getAdapter().getCount());
        assertEquals(record + ".jpg", ((TextView) items.getChildAt(0).findViewById(IdRes.title)).getText().toString());
        assertEquals(failures.getString(StringIds.import_error),
                ((TextView) items.getChildAt(0).findViewById(IdRes.reason)).getText().toString());
    }
}
