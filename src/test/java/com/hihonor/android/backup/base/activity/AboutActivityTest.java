/*
 * Checks the about screen: it reads the version label, taps the licence row, then builds the
 * licence screen from the very intent that tap started, so the licence page is tested as reached
 * from the about page.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.res.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About shows the version and opens the open source licences. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTheVersionAndOpensTheLicences() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(IdRes.version_number)).getText().toString());
        about.findViewById(IdRes.open_source_license).performClick();
        // Robolectric records started activities instead of launching them; this takes the one the
        // click produced.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(OpenSourceLicenseActivity.class.getName(), next.getComponent().getClassName());

        OpenSourceLicenseActivity licences = Robolectric.buildActivity(OpenSourceLicenseActivity.class, next).setup().get();
        String text = ((TextView) licences.findViewById(IdRes.web_text)).getText().toString();
        assertTrue(text.contains("Apache License, Version 2.0"));
    }
}
