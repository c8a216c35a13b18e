package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): boots the app under Robolectric the way Android does, starts the
 * launcher activity, or the one given as -Dstart.activity=CLASS with -Dstart.extras=k=v,k2=v2,
 * prints the visible texts of the screen, one a line, and writes a PNG of the window to target/;
 * -Dstart.click=ID then taps the view with that id and shows the screen again.
 * Not a test: surefire runs it only when asked by name (-Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static final String LAUNCHER = "com.hihonor.localBackup.InitializeActivity";

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", LAUNCHER);
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Fails naming the class rather than with a bare ClassNotFoundException.
            throw new AssertionError("missing class: " + name + " is not in the build yet", e);
        }
        // Keystore, storage and providers are set up before the activity is built, so its first
        // lifecycle calls find them.
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        // the phone's media provider, which Robolectric does not serve
        Robolectric.setupContentProvider(com.android.providers.media.MediaProvider.class, "media");
        Robolectric.setupContentProvider(RecorderBackupProvider.class, RecorderBackupProvider.AUTHORITY);
        // the system app updater, which the update check asks
        Robolectric.setupContentProvider(com.hihonor.systemappsupdater.AppUpdateProvider.class,
                "com.hihonor.systemappsupdater.appupdateprovider");
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        try {
            // A missing service class is only reported and the start goes on, unlike a missing
            // activity class, which fails.
            Host.registerBackupService();
        } catch (ClassNotFoundException e) {
            System.out.println("missing class: " + Host.BACKUP_SERVICE + " is not in the build yet");
        }
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        putExtras(intent, System.getProperty("start.extras", ""));
        @SuppressWarnings("unchecked")
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
        // Runs the work posted to the main looper, so the screen shown is the one after it.
        shadowOf(Looper.getMainLooper()).idle();
        show("screen", activity.getWindow().getDecorView(), cls.getSimpleName());
        // -Dstart.click=ID taps the view with that id, as a user would, and shows the screen again
        String click = System.getProperty("start.click", "");
        if (!click.isEmpty()) {
            // getIdentifier gives 0 for a name the app does not define.
            int id = activity.getResources().getIdentifier(click, "id", activity.getPackageName());
            activity.findViewById(id).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            show("after tapping " + click, activity.getWindow().getDecorView(), cls.getSimpleName() + "-" + click);
        }
        // Only the latest dialog, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            show("dialog", dialog.getWindow().getDecorView(), cls.getSimpleName() + "-dialog");
        }
    }

    /**
     * "k=v,k2=v2" into extras. Only the first '=' splits, so "a=b=c" gives key a, value "b=c"; a
     * value cannot hold a comma.
     */
    private static void putExtras(Intent intent, String extras) {
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            // A pair with no '=' or an empty key is skipped, so the empty default adds no extras.
            if (eq <= 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Digits with an optional minus become an int; Integer.parseInt throws for a number
            // outside int range, such as 3000000000.
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void show(String what, View root, String file) throws Exception {
        System.out.println("--- " + what + " ---");
        printTexts(root);
        // A root not laid out has a size of 0, which createBitmap rejects; 1 x 1 is the least.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream makes no folders, so target must already exist.
        File png = new File("target", file + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless; the quality of 100 does not change it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("--- picture: " + png.getPath() + " ---");
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Texts that are empty or only blanks are not printed.
            if (text != null && text.toString().trim().length() > 0) {
                System.out.println(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
