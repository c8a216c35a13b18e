/*
 * Adapts the base Magic switch for TV by swapping its track and thumb drawables when the enabled
 * or checked state changes. getTrackDrawableLayer and getDisabledThumbDrawable record the normal
 * drawables and, on API 29 and above, pull the disabled entries and track layers out of their
 * state lists. updateTrackAndThumb then installs either those entries or the opaque "without
 * alpha" drawables loaded in the constructor. disableWithAlpha, set by setTrackAndThumbTv, chooses
 * between the two disabled looks and also steers the dot colors and the rounded-rect fill.
 */
package com.hihonor.uikit.tv.hwswitch.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;

import com.hihonor.uikit.tv.hwswitch.R;

/**
 * HwSwitch is a slide button in the Magic style for TV.
 */
public class HwSwitch extends com.hihonor.uikit.hwswitch.widget.HwSwitch {
    /**
     * Index into the track and thumb state lists: entry 0 is stored as the disabled checked
     * drawable and entry 1 as the disabled unchecked one.
     */
    private static final int STATE_INDEX_0 = 0;

    /**
     * Entry 2 of the track state list, stored as the unchecked track.
     */
    private static final int STATE_INDEX_2 = 2;

    /**
     * Entry 3 of the track state list, stored as the checked track.
     */
    private static final int STATE_INDEX_3 = 3;

    /**
     * Makes the first updateTrackAndThumb call apply drawables even when the state matches the
     * cached pair set in the constructor.
     */
    private boolean firstUpdate = true;

    private Drawable checkedTrackState;

    private Drawable uncheckedTrackState;

    private Drawable checkedTrackBackground;

    private Drawable checkedTrackOverlay;

    private Drawable uncheckedTrackBackground;

    private Drawable uncheckedTrackOverlay;

    /**
     * Track and thumb recorded for the enabled state; updateTrackAndThumb puts them back when the
     * switch is enabled again.
     */
    private Drawable trackDrawable;

    private Drawable thumbDrawable;

    private Drawable disabledUncheckedTrack;

    private Drawable disabledCheckedTrack;

    private Drawable disabledUncheckedThumb;

    private Drawable disabledCheckedThumb;

    /**
     * Opaque disabled drawables used instead of the state-list entries when disableWithAlpha is
     * false; they are loaded in the constructor, so they do not depend on the API level.
     */
    private final Drawable offTrackWithoutAlpha;

    private final Drawable openTrackWithoutAlpha;

    private final Drawable offThumbWithoutAlpha;

    private final Drawable openThumbWithoutAlpha;

    private boolean lastChecked;

    private boolean lastEnabled;

    /**
     * Chooses the disabled look: true uses the state-list entries, false uses the opaque
     * drawables.
     */
    private boolean disableWithAlpha;

    /**
     * Value of hwSwitchDisableWithAlpha from the style, true when unset; disableWithAlpha falls
     * back to it whenever the switch is disabled.
     */
    private final boolean disableWithAlphaDefault;

    public HwSwitch(Context context) {
        this(context, null);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSwitchStyle);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are resolved from the XML, then defStyle, then Widget_Magic_HwSwitch, and the
        // array is recycled right after the single read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HwSwitch, defStyle,
                R.style.Widget_Magic_HwSwitch);
        disableWithAlphaDefault = ta.getBoolean(R.styleable.HwSwitch_hwSwitchDisableWithAlpha, true);
        ta.recycle();
        disableWithAlpha = disableWithAlphaDefault;

        offTrackWithoutAlpha = getResources().getDrawable(R.drawable.hwswitch_bg_off_disable_without_alpha);
        openTrackWithoutAlpha = getResources().getDrawable(R.drawable.hwswitch_bg_open_disable_without_alpha);
        offThumbWithoutAlpha = getResources().getDrawable(R.drawable.hwswitch_thumb_disable_off_without_alpha);
        openThumbWithoutAlpha = getResources().getDrawable(R.drawable.hwswitch_thumb_disable_open_without_alpha);
        // Seeds the change cache; the first update still runs because firstUpdate is set.
        lastChecked = isChecked();
        lastEnabled = isEnabled();
    }

    @Override
    public String getHonorWidgetName() {
        return HwSwitch.class.getName();
    }

    private void setDrawableBounds(Drawable drawable, Drawable.Callback cb, Rect bounds) {
        if (drawable == null) {
            return;
        }
        // The callback is detached while the bounds change and then set to cb, so afterwards the
        // drawable reports invalidations to cb.
        drawable.setCallback(null);
        drawable.setBounds(bounds);
        drawable.setCallback(cb);
    }

    private void updateTrackAndThumb(boolean enabled, boolean isOpen) {
        // After the first call, a call returns early unless enabled or checked differs from the
        // last applied pair, so repeating the same state leaves the drawables alone.
        if (firstUpdate) {
            firstUpdate = false;
        } else {
            if (enabled == lastEnabled && isOpen == lastChecked) {
                return;
            }
        }
        lastEnabled = enabled;
        lastChecked = isOpen;
        // The alpha branch uses fields that stay null unless getTrackDrawableLayer and
        // getDisabledThumbDrawable ran on API 29 or above.
        if (!enabled) {
            if (!disableWithAlpha) {
                if (isOpen) {
                    setTrackDrawable(openTrackWithoutAlpha);
                    setThumbDrawable(openThumbWithoutAlpha);
                } else {
                    setTrackDrawable(offTrackWithoutAlpha);
                    setThumbDrawable(offThumbWithoutAlpha);
                }
            } else {
                if (isOpen) {
                    setThumbDrawable(disabledCheckedThumb);
                    setTrackDrawable(disabledCheckedTrack);
                } else {
                    setTrackDrawable(disabledUncheckedTrack);
                    setThumbDrawable(disabledUncheckedThumb);
                }
            }
        } else {
            if (isOpen) {
                if (trackDrawable != null) {
                    // mTrackDrawable is reassigned together with the installed track, so both
                    // refer to the recorded drawable.
                    mTrackDrawable = trackDrawable;
                    setTrackDrawable(trackDrawable);
                }
                setThumbDrawable(thumbDrawable);
                // The layer fields are filled only by getTrackDrawableLayer on API 29 and above,
                // so they are left untouched while still unset.
                if (uncheckedTrackBackground != null && uncheckedTrackOverlay != null
                        && checkedTrackOverlay != null) {
                    uncheckedTrackBackground.setAlpha(255);
                    uncheckedTrackOverlay.setAlpha(255);
                    uncheckedTrackOverlay.setTint(mTrackColor);
                    checkedTrackOverlay.setAlpha(255);
                }
            } else {
                if (trackDrawable != null) {
                    mTrackDrawable = trackDrawable;
                    setTrackDrawable(trackDrawable);
                }
                setThumbDrawable(thumbDrawable);
                // Unchecked: the checked layer's background is fully shown and its overlay hidden
                // with alpha 0.
                if (checkedTrackBackground != null && checkedTrackOverlay != null) {
                    checkedTrackBackground.setAlpha(255);
                    checkedTrackOverlay.setAlpha(0);
                }
            }
        }
    }

    @Override
    public void setThumbDrawableBounds(int left, int top, int right, int bottom, Drawable.Callback cb) {
        // All four alternate thumbs share these bounds, so whichever one updateTrackAndThumb
        // installs is drawn in the same place.
        Rect bounds = new Rect(left, top, right, bottom);
        setDrawableBounds(disabledCheckedThumb, cb, bounds);
        setDrawableBounds(disabledUncheckedThumb, cb, bounds);
        setDrawableBounds(openThumbWithoutAlpha, cb, bounds);
        setDrawableBounds(offThumbWithoutAlpha, cb, bounds);
    }

    @Override
    public void setTrackColor(int trackColor) {
        if (isTv()) {
            // The alpha channel of the color drives the overlay layer's alpha.
            final int flagAlpha = (trackColor & 0xff000000) >> 24;
            // Shifting a negative int sign-extends, so the mask keeps only the low byte:
            // 0x80FF0000 masks to 0x80000000, shifts to -128, and & 0xff gives 128.
            final int alpha = flagAlpha & 0xff;
            // Tints the overlay of the opposite state: the unchecked overlay while checked, the
            // checked overlay otherwise.
            if (isChecked()) {
                if (uncheckedTrackOverlay != null) {
                    uncheckedTrackOverlay.setAlpha(alpha);
                    uncheckedTrackOverlay.setTint(mTrackColor);
                }
            } else {
                if (checkedTrackOverlay != null) {
                    checkedTrackOverlay.setAlpha(alpha);
                    checkedTrackOverlay.setTint(mTrackColor);
                }
            }
        } else {
            mTrackDrawable.setTint(trackColor);
        }
    }

    @Override
    public void drawRoundRectTv(Canvas canvas, RectF rectF, float radius, Paint lowerPaint) {
        // Disabled and checked: the lower rounded rect is skipped entirely.
        if (!isEnabled() && isChecked()) {
            return;
        }
        // In the opaque disabled look the fill uses mOffPaintColor instead of the paint's own
        // color.
        if (!disableWithAlpha && !isEnabled()) {
            lowerPaint.setColor(mOffPaintColor);
        }
        canvas.drawRoundRect(rectF, radius, radius, lowerPaint);
    }

    @Override
    public void setTrackAndThumbTv(boolean enabled, boolean isOpen) {
        if (!isTv()) {
            return;
        }
        // Enabling always selects alpha mode; disabling restores the styled default, so the
        // default only matters for the disabled look.
        disableWithAlpha = enabled ? true : disableWithAlphaDefault;
        updateTrackAndThumb(enabled, isOpen);
    }

    @Override
    public void getTrackDrawableLayer(Drawable track) {
        if (!isTv()) {
            return;
        }
        trackDrawable = track;
        // From API 29 the track must be a StateListDrawable whose entries 2 and 3 are
        // LayerDrawables with at least two layers, or the casts and getDrawable calls fail; below
        // that only trackDrawable is kept.
        if (Build.VERSION.SDK_INT >= 29) {
            checkedTrackState = ((StateListDrawable) track).getStateDrawable(STATE_INDEX_3);
            uncheckedTrackState = ((StateListDrawable) track).getStateDrawable(STATE_INDEX_2);
            checkedTrackBackground = ((LayerDrawable) ((StateListDrawable) track).getStateDrawable(3))
                    .getDrawable(0);
            checkedTrackOverlay = ((LayerDrawable) ((StateListDrawable) track).getStateDrawable(3))
                    .getDrawable(1);
            uncheckedTrackBackground = ((LayerDrawable) ((StateListDrawable) track).getStateDrawable(2))
                    .getDrawable(0);
            uncheckedTrackOverlay = ((LayerDrawable) ((StateListDrawable) track).getStateDrawable(2))
                    .getDrawable(1);
            disabledCheckedTrack = ((StateListDrawable) track).getStateDrawable(STATE_INDEX_0);
            disabledUncheckedTrack = ((StateListDrawable) track).getStateDrawable(1);
        }
    }

    @Override
    public void getDisabledThumbDrawable(Drawable thumb) {
        if (!isTv()) {
            return;
        }
        // Records the current thumb from getThumbDrawable as the enabled thumb; on API 29 and
        // above it must be a StateListDrawable with entries 0 and 1.
        thumbDrawable = getThumbDrawable();
        if (Build.VERSION.SDK_INT >= 29) {
            disabledCheckedThumb = ((StateListDrawable) (thumbDrawable)).getStateDrawable(STATE_INDEX_0);
            disabledUncheckedThumb = ((StateListDrawable) (thumbDrawable)).getStateDrawable(1);
        }
    }

    @Override
    public boolean isTv() {
        return true;
    }

    @Override
    public int getChangedColor() {
        return 2453503;
    }

    @Override
    public int getDotDisableOpenColor(int dotDisableOpenColor, int offPaintColor) {
        // The opaque disabled look gives the dot offPaintColor; otherwise the color passed in is
        // returned.
        return !disableWithAlpha ? offPaintColor : dotDisableOpenColor;
    }

    @Override
    public int getDotDisableOffColor(int dotOpenColor, int offPaintColor) {
        return !disableWithAlpha ? offPaintColor : dotOpenColor;
    }
}
