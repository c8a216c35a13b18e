/*
 * Layout and view checks in Robolectric. The main backup screen's content parameters are passed
 * through applyColumnLayout and must come out at the full screen width. A copy is then passed
 * through applyWideColumnLayout, whose margins and width must add up to the screen width. Two
 * short checks cover setTextIfPresent on a plain TextView and isLargeScreen under the "large"
 * qualifier.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.CommonUtil;
import app.res.IdRes;
import app.res.LayoutRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's content lies on the column grid: full width, or the wide column's margins. */
@RunWith(RobolectricTestRunner.class)
public class UiUtilTest {
    @Test
    public void mainScreenContentLiesOnTheColumnGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The theme is applied before the layout is inflated from this activity.
        UiUtil.applyTheme(activity);
        View root = LayoutInflater.from(activity).inflate(LayoutRes.frag_main_backup, null);
        LinearLayout content = ViewUtil2.findViewById(root, IdRes.mainbase_layout);
        int screenWidth = UiUtil.getScreenWidth(activity);
        LinearLayout.LayoutParams full = UiUtil.applyColumnLayout(activity,
                (LinearLayout.LayoutParams) content.getLayoutParams());
        assertEquals(screenWidth, full.width);
        // The wide layout works on a copy made by the LayoutParams copy constructor, so the
        // full-width result above is not altered.
        LinearLayout.LayoutParams wide = UiUtil.applyWideColumnLayout(activity,
                new LinearLayout.LayoutParams(full));
        // A positive left margin shows that the wide column is narrower than the screen.
        assertTrue(wide.leftMargin > 0);
        // A difference of up to 1 pixel is allowed, for margins rounded to whole pixels.
        assertEquals(screenWidth, wide.width + wide.leftMargin + wide.rightMargin, 1);
    }

    @Test
    public void textIsSetOnAPlainTextView() {
        TextView view = new TextView(Robolectric.buildActivity(Activity.class).create().get());
        ViewUtil2.setTextIfPresent(view, "Contacts");
        assertEquals("Contacts", view.getText().toString());
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenIsLarge() {
        // The "large" qualifier gives the application a large screen configuration, which
        // isLargeScreen must report.
        assertTrue(CommonUtil.isLargeScreen(RuntimeEnvironment.getApplication()));
    }
}
