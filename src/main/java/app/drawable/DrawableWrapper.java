/*
 * Wraps another Drawable and forwards drawing, bounds, state, level, alpha, filters, tint and
 * hotspot calls to it. Because the wrapper registers itself as the wrapped drawable's callback,
 * that drawable's invalidate and schedule requests are raised again on the wrapper's own callback,
 * so the host view treats the wrapper as the thing to redraw.
 */
package app.drawable;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableWrapper extends Drawable implements Drawable.Callback {
    public Drawable drawable;

    /**
     * Most methods dereference the wrapped drawable without a check, so a non-null drawable must
     * be set before the wrapper is drawn or queried.
     */
    public DrawableWrapper(Drawable d) {
        setDrawable(d);
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    /**
     * The old drawable's callback is cleared first, so its later invalidations no longer reach
     * this wrapper after the swap.
     */
    public void setDrawable(Drawable d) {
        Drawable drawable2 = this.drawable;
        if (drawable2 != null) {
            drawable2.setCallback(null);
        }
        this.drawable = d;
        if (this.drawable != null) {
            this.drawable.setCallback(this);
        }
    }

    /**
     * The argument is ignored; any invalidation from the wrapped drawable becomes an invalidation
     * of the wrapper.
     */
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    public void draw(Canvas canvas) {
        this.drawable.draw(canvas);
    }

    /**
     * Bounds set on the wrapper are copied to the wrapped drawable, so both always draw into the
     * same rectangle.
     */
    public void onBoundsChange(Rect bounds) {
        this.drawable.setBounds(bounds);
    }

    public int getChangingConfigurations() {
        return this.drawable.getChangingConfigurations();
    }

    public void setChangingConfigurations(int configs) {
        this.drawable.setChangingConfigurations(configs);
    }

    public void setDither(boolean dither) {
        this.drawable.setDither(dither);
    }

    public void setFilterBitmap(boolean filter) {
        this.drawable.setFilterBitmap(filter);
    }

    public void setAlpha(int alpha) {
        this.drawable.setAlpha(alpha);
    }

    public void setColorFilter(ColorFilter cf) {
        this.drawable.setColorFilter(cf);
    }

    public boolean isStateful() {
        return this.drawable.isStateful();
    }

    /**
     * The returned flag is the wrapped drawable's, which tells the caller whether a redraw is
     * needed.
     */
    public boolean setState(int[] stateSet) {
        return this.drawable.setState(stateSet);
    }

    public int getOpacity() {
        return this.drawable.getOpacity();
    }

    public Region getTransparentRegion() {
        return this.drawable.getTransparentRegion();
    }

    public int getIntrinsicWidth() {
        return this.drawable.getIntrinsicWidth();
    }

    public int getIntrinsicHeight() {
        return this.drawable.getIntrinsicHeight();
    }

    public int getMinimumWidth() {
        return this.drawable.getMinimumWidth();
    }

    public int getMinimumHeight() {
        return this.drawable.getMinimumHeight();
    }

    public boolean getPadding(Rect padding) {
        return this.drawable.getPadding(padding);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || this.drawable.setVisible(visible, restart);
    }

    public int[] getState() {
        return this.drawable.getState();
    }

    /**
     * Returns the wrapped drawable's current frame, not the wrapper itself.
     */
    public Drawable getCurrent() {
        return this.drawable.getCurrent();
    }

    /**
     * The level is passed on with setLevel, and its result reports whether the wrapped drawable
     * changed.
     */
    public boolean onLevelChange(int level) {
        return this.drawable.setLevel(level);
    }

    /**
     * DrawableCompat is used here and below so that auto-mirroring, hotspot and tint calls work on
     * older platform levels.
     */
    public void setAutoMirrored(boolean mirrored) {
        DrawableCompat.setAutoMirrored(this.drawable, mirrored);
    }

    public boolean isAutoMirrored() {
        return DrawableCompat.isAutoMirrored(this.drawable);
    }

    public void setHotspot(float x, float y) {
        DrawableCompat.setHotspot(this.drawable, x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        DrawableCompat.setHotspotBounds(this.drawable, left, top, right, bottom);
    }

    public void setTint(int tintColor) {
        DrawableCompat.setTint(this.drawable, tintColor);
    }

    public void setTintList(ColorStateList tint) {
        DrawableCompat.setTintList(this.drawable, tint);
    }

    public void setTintMode(PorterDuff.Mode tintMode) {
        DrawableCompat.setTintMode(this.drawable, tintMode);
    }

    public void jumpToCurrentState() {
        DrawableCompat.jumpToCurrentState(this.drawable);
    }
}
