package com.hihonor.flavor.systemadapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.ContextThemeWrapper;

import com.hihonor.flavor.SdkUtils;
import com.hihonor.flavor.magicsystem.MagicSystemAdapter;
import com.hihonor.flavor.systemadapter.classadapter.IExternalStorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The system adapter is picked once per process (magicsystem on this host) and its wrappers work. */
@RunWith(RobolectricTestRunner.class)
public class SystemInterfaceTest {
    @Test
    public void magicSystemIsChosenOnceAndHandsOutWorkingWrappers() throws Exception {
        ISystemInterfaceAdapter adapter = SystemInterface.getAdapter();
        assertTrue(adapter instanceof MagicSystemAdapter);
        // A later version property does not change the choice.
        ShadowSystemProperties.override("ro.build.version.magic", "MagicUI_4.2.0");
        assertSame(adapter, SystemInterface.getAdapter());
        assertEquals(SdkUtils.EnumSystemInterface.MAGIC_SYSTEM, SdkUtils.getCurrentSystem());

        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        assertEquals("CN", adapter.getSystemPropertiesEx().get("ro.product.locale.region", ""));
        assertEquals(0, adapter.getUserHandleEx().myUserId());

        Context context = RuntimeEnvironment.getApplication();
        IExternalStorageManager storage = adapter.getExternalStorageManager();
        File file = storage.getFileInstance(context.getFilesDir(), "probe.txt");
        try (FileOutputStream out = storage.getFileOutputStreamInstance(file)) {
            out.write(7);
        }
        try (FileInputStream in = storage.getFileInputStreamInstance(file.getPath())) {
            assertEquals(7, in.read());
        }

        assertTrue(windowActionBar(context, adapter.getTheme().getWithActionBarTheme()));
        assertFalse(windowActionBar(context, adapter.getTheme().getNoActionBarTheme()));
    }

    private static boolean windowActionBar(Context context, int theme) {
        TypedArray array = new ContextThemeWrapper(context, theme)
            .obtainStyledAttributes(new int[] {android.R.attr.windowActionBar});
        try {
            return array.getBoolean(0, false);
        } finally {
            array.recycle();
        }
    }
}
