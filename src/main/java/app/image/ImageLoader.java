/*
 * Shows a thumbnail in an image view. A hit in ThumbnailCache is set at once, while a miss shows a
 * placeholder chosen by type and, unless paused, queues a ThumbnailTask through ExecutorUtil. The
 * result comes back as a Message to a Handler built in requestThumbnail, which applies it only if
 * the view's Integer tag still equals the classifyID of the request. loadThumbnail calls
 * ensureInitialized before displayImage, which reads the resources and cache fields that call
 * fills.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import app.log.BackupLog;
import app.res.DrawableIds;
import ui.dialog.ExecutorUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    public static volatile ImageLoader instance = null;

    public ThumbnailCache cache;

    public Resources resources;

    public boolean paused = false;

    public ImageLoader() {}

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    public void loadThumbnail(
            String path, int classifyID, HwImageView imageView, int type, boolean edge) {
        ensureInitialized();
        ImageViewTarget target = new ImageViewTarget(imageView);
        displayImage(path, classifyID, target, type, edge);
    }

    public final void displayImage(
            String path, int classifyID, ImageViewTarget target, int type, boolean edge) {
        ThumbnailCache imageCache = getImageCache();
        Bitmap bitmap = imageCache.getVariant(path, edge);
        // A recycled cached bitmap is treated as a miss, since drawing a recycled bitmap fails.
        if (bitmap == null || bitmap.isRecycled()) {
            // placeholder icon by media type until the thumbnail arrives
            switch (type) {
                case 503:
                    target.setDrawable(resources.getDrawable(DrawableIds.ic_gallery));
                    break;
                case 504:
                    target.setDrawable(resources.getDrawable(DrawableIds.ic_music));
                    break;
                case 5066:
                    target.setDrawable(resources.getDrawable(DrawableIds.ic_file_document_normal));
                    break;
                case 5063:
                    target.setDrawable(resources.getDrawable(DrawableIds.icon_ppt));
                    break;
                case 5061:
                    target.setDrawable(resources.getDrawable(DrawableIds.icon_xls));
                    break;
                case 5064:
                    target.setDrawable(resources.getDrawable(DrawableIds.pdf));
                    break;
                case 5062:
                    target.setDrawable(resources.getDrawable(DrawableIds.icon_word));
                    break;
                case 5065:
                    target.setDrawable(resources.getDrawable(DrawableIds.icon_compress));
                    break;
                // Any type not listed above, including 0, gets the video icon.
                default:
                    target.setDrawable(resources.getDrawable(DrawableIds.ic_video));
                    break;
            }
            // While paused, the placeholder stays; resume does not replay skipped requests, so the
            // view updates only on a later displayImage call.
            if (!paused) {
                requestThumbnail(path, classifyID, target, type, edge);
            }
        } else {
            target.setBitmap(bitmap);
        }
    }

    public final synchronized ThumbnailCache getImageCache() {
        return cache;
    }

    public final void requestThumbnail(
            String path, int classifyID, ImageViewTarget target, int type, boolean edge) {
        try {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one; setBitmap then takes effect only if that thread is the main
            // thread.
            Handler handler =
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Views are reused for other items, so a reply for an earlier
                            // classifyID is dropped; for example, with tag 9, a reply requested
                            // for 7 is ignored.
                            if (isStale(target, classifyID)) {
                                return;
                            }
                            if (msg == null) {
                                return;
                            }
                            Bitmap bitmap = (msg.obj instanceof Bitmap) ? (Bitmap) msg.obj : null;
                            if (bitmap == null || bitmap.isRecycled()) {
                                return;
                            }
                            target.setBitmap(bitmap);
                        }
                    };
            ThumbnailTask task = new ThumbnailTask(type, classifyID, path, handler, edge);
            ExecutorUtil.execute(task);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "getThumbnail IllegalArgumentException.");
        } catch (Exception ex) {
            BackupLog.logError(TAG, "getThumbnail");
        }
    }

    public final boolean isStale(ImageViewTarget target, int classifyID) {
        Object tag = target.getTag();
        // Only a differing Integer tag counts as stale; a null tag, including one from a collected
        // view, or a non-Integer tag lets the bitmap through.
        if (tag instanceof Integer && (Integer) tag != classifyID) {
            return true;
        }
        return false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    /**
     * Synchronized like getImageCache, so a thread reading cache through it sees the value set
     * here.
     */
    public final synchronized void ensureInitialized() {
        if (resources == null) {
            resources = HwBackupBaseApplication.getAppContext().getResources();
        }
        if (cache == null) {
            cache = ThumbnailCache.getInstance();
        }
    }
}
