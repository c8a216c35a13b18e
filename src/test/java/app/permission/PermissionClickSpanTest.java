/*
 * Starts InitializeActivity with the region set to CN, finds the span covering "permission
 * statement" in the declaration text, clicks it and checks the dialog lists nine permissions with
 * Storage first.
 */
package app.permission;

import android.app.Dialog;
import android.os.Looper;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;

import app.res.IdRes;

import com.hihonor.localBackup.InitializeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On the first start's agreement, the words "permission statement" open the list of the permissions used. */
@RunWith(RobolectricTestRunner.class)
public class PermissionClickSpanTest {
    @Test
    public void thePermissionStatementOpensItsDialog() {
        // The region is overridden before the activity is built, so the whole start runs as CN.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        // Runs the work posted during activity setup before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView declaration = activity.findViewById(IdRes.use_declaration_text_view);
        Spanned text = (Spanned) declaration.getText();
        PermissionClickSpan statement = null;
        // Keeps the span whose covered text equals the phrase; if none matches, statement stays
        // null and onClick throws, failing the test.
        for (PermissionClickSpan span : text.getSpans(0, text.length(), PermissionClickSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals("permission statement")) {
                statement = span;
            }
        }

        statement.onClick(declaration);
        // The dialog opened by the click is shown only after the main looper runs what the click
        // posted.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView permissions = dialog.findViewById(IdRes.listview_permission_content);
        assertEquals(9, permissions.getAdapter().getCount());
        assertEquals("Storage", ((PermissionClickSpan.PermissionItem) permissions.getAdapter().getItem(0)).getTitle());
    }
}
