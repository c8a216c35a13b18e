package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.res.IdRes;
import app.res.LayoutRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The UiUtil and ViewUtil2 helpers that the start screens call work on this host. */
@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {
    @Test
    public void startUpHelpersWorkOnThisHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UiUtil.applyTheme(activity);
        assertTrue(UiUtil.getActionBarHeight(activity) > 0);
        assertTrue(UiUtil.getStatusBarHeight(activity) > 0);
        assertFalse(UiUtil.isTvBuild());
        assertFalse(UiUtil.isTvMode(activity));
        assertFalse(UiUtil.isPad(activity));
        assertTrue(UiUtil.isPortrait(activity));
        assertFalse(UiUtil.isChildMode(activity));
        assertEquals(1, UiUtil.getAgreementVersion(activity));

        // The main screen's layout: its views are found and laid out on the column grid.
        View root = LayoutInflater.from(activity).inflate(LayoutRes.frag_main_backup, null);
        LinearLayout content = ViewUtil2.findViewById(root, IdRes.mainbase_layout);
        assertNotNull(ViewUtil2.findViewOfType(root, IdRes.outer_storage_type, HwRecyclerView.class));
        assertNull(ViewUtil2.findViewOfType(root, IdRes.mainbase_layout, HwRecyclerView.class));
        int screenWidth = UiUtil.getScreenWidth(activity);
        LinearLayout.LayoutParams full = UiUtil.applyColumnLayout(activity,
                (LinearLayout.LayoutParams) content.getLayoutParams());
        assertEquals(screenWidth, full.width);
        LinearLayout.LayoutParams wide = UiUtil.applyWideColumnLayout(activity,
                new LinearLayout.LayoutParams(full));
        assertTrue(wide.leftMargin > 0);
        assertEquals(screenWidth, wide.width + wide.leftMargin + wide.rightMargin, 1);
    }
}
