/*
 * Wraps an image view in a weak reference so that pending thumbnail work does not keep the view
 * alive, and applies bitmaps or drawables to it only on the main thread. Each setter does nothing
 * and returns false when called off the main thread or after the view has been collected.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.backup.base.widget.MultiImageView;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class ImageViewTarget {
    public Reference<HwImageView> viewRef;

    public boolean checkTag = true;

    public ImageViewTarget(HwImageView view) {
        this(view, true);
    }

    public ImageViewTarget(HwImageView view, boolean checkTag) {
        viewRef = new WeakReference<>(view);
        this.checkTag = checkTag;
    }

    public Object getTag() {
        Object tag = null;
        // Gives null once the view has been collected, which isStale treats as not stale.
        HwImageView view = viewRef.get();
        if (view != null) {
            tag = view.getTag();
        }
        return tag;
    }

    public boolean setBitmap(Bitmap bitmap) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        AppCompatImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        // A MultiImageView gets the same bitmap as its main image and as both edge images.
        if (view instanceof MultiImageView) {
            MultiImageView iv = (MultiImageView) view;
            iv.setMainBitmap(bitmap);
            iv.setEdgeBitmaps(bitmap, bitmap);
        } else {
            view.setImageBitmap(bitmap);
        }
        return true;
    }

    public boolean setDrawable(Drawable drawable) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        HwImageView view = viewRef.get();
        if (view == null) {
            return false;
        }
        view.setImageDrawable(drawable);
        return true;
    }
}
