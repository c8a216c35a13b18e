/*
 * Writes a 400 by 300 JPEG to external storage and asks ImageLoader for its thumbnail three times.
 * The first is decoded from the file and scaled down; the second comes back at once from memory as
 * the same Bitmap; the third, after memory is emptied and the photo deleted, comes from the disk
 * cache with the same width. ImageLoader is a singleton and its results arrive later, so the test
 * polls for them.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** ImageLoader shows a thumbnail of an image file, made once and then taken from its memory and disk caches. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Test
    public void loadsThumbnailThroughMemoryAndDiskCaches() throws Exception {
        // The storage state is set to mounted so the external storage folder can be written and
        // read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg");
        assertTrue(photo.getParentFile().mkdirs());
        Bitmap source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Random red values give the JPEG real content to encode; seed 7 makes every run draw the
        // same image.
        Random random = new Random(7);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 300; y++) {
                source.setPixel(x, y, Color.rgb(random.nextInt(256), x % 256, y % 256));
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageLoader loader = ImageLoader.getInstance();

        Bitmap made = awaitThumbnail(loader, photo.getPath());
        // Smaller on both sides shows a scaled thumbnail rather than the full source.
        assertTrue(made.getWidth() < 400 && made.getHeight() < 300);
        // Asked again, the thumbnail comes from memory at once.
        HwImageView again = new HwImageView(RuntimeEnvironment.getApplication());
        loader.loadThumbnail(photo.getPath(), 1, again, 503, false);
        assertSame(made, ((BitmapDrawable) again.getDrawable()).getBitmap());

        // With memory cleared and the photo gone, the thumbnail saved on disk is shown.
        File saved = new File(DiskBitmapCache.getFolderPath(), DiskBitmapCache.hashKey(photo.getPath()) + ".cache");
        for (int i = 0; i < 50 && saved.length() == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(saved.length() > 0);
        int width = made.getWidth();
        // Emptying the memory cache and deleting the photo leave the disk entry as the only source
        // for the next load.
        loader.getImageCache().cache.evictAll();
        assertTrue(photo.delete());
        Bitmap fromDisk = awaitThumbnail(loader, photo.getPath());
        assertEquals(width, fromDisk.getWidth());
    }

    /**
     * The view first shows a placeholder; each poll sleeps 100 ms and idles the main looper so a
     * posted result can land, giving up after five seconds.
     */
    private static Bitmap awaitThumbnail(ImageLoader loader, String path) throws InterruptedException {
        HwImageView view = new HwImageView(RuntimeEnvironment.getApplication());
        loader.loadThumbnail(path, 1, view, 503, false);
        Drawable placeholder = view.getDrawable();
        assertNotNull(placeholder);
        for (int i = 0; i < 50 && view.getDrawable() == placeholder; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotSame(placeholder, view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
