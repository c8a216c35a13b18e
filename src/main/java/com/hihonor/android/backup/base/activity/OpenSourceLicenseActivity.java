/*
 * Shows the open source license text, read from an HTML file in the app's assets, in a text view
 * with clickable links. initLayout sets the action bar title from getSubtitle when both exist.
 * initData2 loads the layout, reads the whole file into a string through readLicenseHtml and
 * renders it with Html.fromHtml.
 */
package com.hihonor.android.backup.base.activity;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.log.BackupLog;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.IdRes;

import app.util.IoUtils;

/**
 *
 * for open source license
 *
 */
public class OpenSourceLicenseActivity extends BaseActivity {
    private static final String TAG = "OpenSourceLicenseActivity";
    /**
     * A path relative to the assets root, inside the html folder; on Android the separator is '/'.
     */
    public static final String licensePath =
            "html" + File.separatorChar + "HwKoBackup_open_source_license.html";

    @Override
    public void initLayout() {
        isMagic30 = WidgetBuilder.isMagic30();
        actionBar = getActionBar();
        String title = getSubtitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.activity_open_source_license);

        HwTextView view = (HwTextView) findViewById(IdRes.web_text);
        view.setText(Html.fromHtml(readLicenseHtml(this)));
        // LinkMovementMethod is needed for the links in the rendered HTML to respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onSdCardAction(String sdcardAction) {
        return;
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.open_source_license);
    }

    /**
     * Returns the file's lines joined with the system line separator, with one separator after
     * each line, including the last. A null context, a missing file or any other read error gives
     * an empty string, so the view then shows nothing. The finally block closes the reader, the
     * stream reader and the asset stream, innermost first, whichever of them were opened.
     */
    public static String readLicenseHtml(Context context) {
        if (context == null) {
            return "";
        }

        BufferedReader reader = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        String sb = "";

        try {
            inputStream = context.getAssets().open(licensePath);
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            reader = new BufferedReader(inputStreamReader);
            StringBuilder output = new StringBuilder();
            String line = reader.readLine();
            while (line != null) {
                output.append(line);
                output.append(System.lineSeparator());
                line = reader.readLine();
            }
            sb = output.toString();
        } catch (FileNotFoundException e) {
            BackupLog.logError(TAG, "getStringFromOpenSourceHtml FileNotFoundException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "getStringFromOpenSourceHtml fail");
        } finally {
            IoUtils.close(reader);
            IoUtils.close(inputStreamReader);
            IoUtils.close(inputStream);
        }
        return sb;
    }
}
