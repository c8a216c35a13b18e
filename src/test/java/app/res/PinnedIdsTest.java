/*
 * Compares ids taken from the numeric tables StringIds, DrawableResources, DrawableIds and
 * StyleResources with the ids and names of the linked resources, so a table that drifts from the
 * build fails here.
 */
package app.res;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The ids that the code's numeric tables give reach the resources aapt linked (public.xml). */
@RunWith(RobolectricTestRunner.class)
public class PinnedIdsTest {
    @Test
    public void tableIdsNameTheLinkedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals(com.hihonor.koBackup.R.string.app_name, StringIds.app_name);
        // Both the id and the string it yields must match.
        assertEquals(res.getString(com.hihonor.koBackup.R.string.app_name), res.getString(StringIds.app_name));
        // Type and entry name are joined as type/name to check both at once.
        assertEquals("mipmap/icon", res.getResourceTypeName(DrawableResources.icon) + "/"
                + res.getResourceEntryName(DrawableResources.icon));
        assertEquals("abc_ab_share_pack_mtrl_alpha", res.getResourceEntryName(DrawableIds.abc_ab_share_pack_mtrl_alpha));
        assertEquals("Theme.AppCompat", res.getResourceEntryName(StyleResources.Theme_AppCompat));
    }
}
