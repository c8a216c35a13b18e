/*
 * Extends the platform Switch with a custom-drawn thumb: a rounded rectangle painted over the
 * superclass's track and thumb drawables, with press scaling, drag tracking, spring-driven
 * snapping and fading of the track and thumb colors. Several private Switch fields are read by
 * reflection and cached: the drawables, widths, touch slop and fling velocity. Layout and drawing
 * depend on those values having been loaded first. A touch runs from handleTouchDown through
 * handleTouchMove into checkStartDrag and handleDrag, and ends in finishDrag, which calls
 * setChecked; setChecked then animates thumbPosition through THUMB_POS_PROPERTY. onLayout computes
 * the switch rectangle, and each onDraw recomputes thumb bounds and colors from thumbPosition
 * before painting, while public no-op hooks such as isTv and drawRoundRectTv let a subclass change
 * the drawing.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.FloatProperty;
import android.util.Property;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.Switch;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwswitch.R;

import easing.ReleaseInterpolator;
import spring.SpringInterpolator;

import java.util.Locale;

public class HwSwitch extends Switch {
    private static final String TAG = "HwSwitch";

    /**
     * Duration of the spring animation that moves the thumb to 0 or 1 after setChecked.
     */
    private static final int ANIM_DURATION_MS = 350;

    // Drag mode.
    private static final int TOUCH_MODE_DRAGGING = 2;

    /**
     * Used only as a divisor with THUMB_PADDING_DP in updateThumbBounds: 6 / 1.27 is about 4.72,
     * which sets how much the drawn thumb narrows as its position grows.
     */
    private static final float DRAG_SCALE = 1.27f;

    // thumb padding
    private static final int THUMB_PADDING_DP = 6;

    // press status scale
    private static final float PRESSED_SCALE = 0.94f;

    // press animation scale duration
    private static final int PRESS_ANIM_DURATION_MS = 50;

    // Track color animation duration
    private static final int COLOR_ANIM_DURATION_MS = 275;

    private static final int SPRING_STIFFNESS = 300;
    private static final int SPRING_DAMPING = 24;

    /**
     * Values stored in touchMode: idle, pressed on the thumb but not yet beyond touch slop, and
     * dragging.
     */
    private static final int TOUCH_MODE_IDLE = 0;

    private static final int TOUCH_MODE_DOWN = 1;

    private static final int TOUCH_MODE_MOVING = 2;

    // Half position
    private static final float HALF_POSITION = 0.5F;

    private static final int FLING_STATE = 2;

    /**
     * Units for VelocityTracker.computeCurrentVelocity; 1000 gives pixels per second, the unit the
     * minimum fling velocity is compared in.
     */
    private static final int VELOCITY_UNITS = 1000;

    // Thumb position above which the switch counts as checked.
    private static final float TOGGLE_THRESHOLD = 0.5F;

    private static final int NO_POSITION = -1;

    /**
     * Marks previousPosition as having no drag sample yet; being negative, it fails both range
     * checks in handleDrag, so the first move of a drag never starts a color animation.
     */
    private static final float UNSET_FLOAT = -1;

    // for reflective methods
    private static final String OPTICAL_INSETS_METHOD = "getOpticalInsets";

    /**
     * Device-type key passed to HwWidgetInstantiator.getCurrentType in instantiate.
     */
    private static final int DEVICE_TYPE_SWITCH = 0x0F;

    /**
     * On Android S and later, this class's static methods are called reflectively to read the
     * superclass's touch slop and minimum fling velocity.
     */
    private static final String SWITCH_EX_CLASS = "com.hihonor.android.widget.SwitchEx";

    private static final int ZERO = 0;

    /**
     * Animatable float property over thumbPosition, driven by the ObjectAnimator in
     * animateThumbPosition; setValue goes through setThumbPosition so each frame also invalidates
     * the view. A null target yields null from get and is only logged in setValue.
     */
    private static final Property<HwSwitch, Float> THUMB_POS_PROPERTY = new FloatProperty<HwSwitch>(
            "thumbPos") {
        @Override
        public Float get(HwSwitch object) {
            if (object == null) {
                return null;
            }
            return HwSwitch.getThumbPosition(object);
        }

        @Override
        public void setValue(HwSwitch object, float value) {
            if (object == null) {
                HnLogger.warning(TAG, "setValue: HwSwitch object is null!");
                return;
            }
            HwSwitch.applyThumbPosition(object, value);
        }
    };

    /**
     * Superclass track drawable, cached by reflection; it is tinted with mTrackColor or
     * trackOffColor and resized in setTrackBounds.
     */
    protected Drawable mTrackDrawable;

    /**
     * Thumb paint color when unchecked and enabled; mTrackColor and trackOffColor play the same
     * role for the track.
     */
    protected int mOffPaintColor;

    protected int mTrackColor;

    /**
     * Superclass thumb drawable, cached by reflection; its bounds are set before each draw and
     * emptied afterwards.
     */
    protected Drawable mThumbDrawable;

    /**
     * Disabled-state colors: a disabled checked switch paints paintDisableFirstColor beneath a
     * thumb colored from paintDisableSecondColor, and a disabled unchecked one uses
     * offPaintDisableColor.
     */
    private int paintDisableFirstColor;

    private int paintDisableSecondColor;

    private int offPaintDisableColor;

    private int paintColor;

    private int trackOffColor;

    /**
     * Track width in pixels, refreshed from the superclass's mSwitchWidth field on layout and
     * whenever the scroll range is computed, so a value from setSwitchWidth lasts only until the
     * field is read again.
     */
    private int switchWidth = ZERO;

    private int thumbWidth = ZERO;

    /**
     * Rectangle of the whole switch in view coordinates, filled by computeThumbBounds during
     * layout; the track is placed in it and the thumb travels inside it.
     */
    private int thumbLeft = ZERO;

    private int thumbTop = ZERO;

    private int thumbRight = ZERO;

    private int thumbBottom = ZERO;

    /**
     * Gap in pixels between the track edge and the drawn thumb, read from hwLayoutPadding; it is
     * subtracted twice from the scroll range.
     */
    private int thumbPadding = ZERO;

    private int touchMode = ZERO;

    /**
     * Refreshed from the superclass before each use in hitTestThumb and checkStartDrag; the
     * ViewConfiguration value stays when reflection returns no Integer.
     */
    private int touchSlop = ZERO;

    private int minFlingVelocity = ZERO;

    private float touchDownX;

    private float touchDownY;

    /**
     * Fraction of travel from 0 (off end) to 1 (on end); getThumbOffset mirrors it for RTL.
     */
    private float thumbPosition;

    /**
     * Position from the previous drag move, used to detect crossing the half-way point; reset to
     * UNSET_FLOAT when a drag ends.
     */
    private float previousPosition = UNSET_FLOAT;

    /**
     * Start and end values of the current press or release animation, saved in animatePress and
     * read by the update listeners.
     */
    private int thumbTargetWidth;

    private int thumbStartX;

    private float startRadius;

    private float targetRadius;

    private ValueAnimator pressAnimator;

    private AnimatorSet animatorSet;

    private ArgbEvaluator argbEvaluator;

    private ValueAnimator trackColorAnimator;

    private ValueAnimator paintAnimator;

    private ObjectAnimator positionAnimator;

    private int switchHeight;

    /**
     * Obtained once per view and given every touch event; cleared when a gesture ends without a
     * drag.
     */
    private VelocityTracker velocityTracker = VelocityTracker.obtain();

    /**
     * Scratch rectangle shared by several methods; each getPadding call overwrites it, so its
     * contents hold only until the next such call.
     */
    private final Rect tempPadding = new Rect();

    /**
     * Rounded rectangle drawn as the visible thumb, recomputed in updateThumbBounds on every
     * frame.
     */
    private RectF thumbRect = new RectF();

    private Paint thumbPaint = new Paint();

    private Paint disablePaint = new Paint();

    /**
     * Amount the thumb bounds shrink on each side while pressed, equal to (thumbHeight - thumbX) /
     * 2.
     */
    private float thumbInset;

    private ValueAnimator releaseAnimator;

    private int thumbHeight = ZERO;

    /**
     * Resting value of thumbRadius, scaled by PRESSED_SCALE while pressed; thumbRadius is the live
     * value that pulls thumbRect in from the drawable bounds.
     */
    private float roundLayoutPadding;

    private float thumbRadius;

    /**
     * Current animated thumb size, starting at thumbHeight; it moves toward thumbHeight *
     * PRESSED_SCALE on press and back on release.
     */
    private float thumbX;

    private boolean vibrateEnabled = true;

    /**
     * False while a drag is in progress, so the setChecked call made on release skips its own
     * color animation, since handleDrag already faded the colors at the half-way crossing.
     */
    private boolean animateOnRelease = true;

    /**
     * Set in setChecked when thumbPosition is not yet at the end for the new state, and cleared
     * before that call returns.
     */
    private boolean needsAnimation = false;

    /**
     * When true, setChecked animates even before layout, jumpDrawablesToCurrentState does nothing,
     * and the position animator does not auto-cancel; the animation's end callback clears it.
     */
    private boolean positionAnimatorEnabled = false;

    /**
     * Whether the last setChecked call changed the checked state; its color animation plays only
     * when it did.
     */
    private boolean checkedChanged = true;

    /**
     * Listeners created on first need and then reused; they reach the animation state through the
     * static accessors.
     */
    private ValueAnimator.AnimatorUpdateListener pressUpdateListener;

    private ValueAnimator.AnimatorUpdateListener releaseUpdateListener;

    private ValueAnimator.AnimatorUpdateListener trackColorListener;

    private ValueAnimator.AnimatorUpdateListener paintColorListener;

    public HwSwitch(Context context) {
        this(context, null);
    }

    public HwSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSwitchStyle);
    }

    private static Context wrapWithThemeStyle(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, R.style.Theme_Magic_HwSwitch);
    }

    public HwSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the theme style first, and attributes are then read from
        // getContext() so they resolve against the wrapped theme.
        super(wrapWithThemeStyle(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * Static accessors and setters through which THUMB_POS_PROPERTY and the anonymous listeners
     * reach the fields of this instance.
     */
    private static float getThumbPosition(HwSwitch object) {
        return object.thumbPosition;
    }

    private static void applyThumbPosition(HwSwitch object, float pos) {
        object.setThumbPosition(pos);
    }

    private static Paint getThumbPaint(HwSwitch object) {
        return object.thumbPaint;
    }

    private static float getThumbX(HwSwitch object) {
        return object.thumbX;
    }

    private static int getThumbStartX(HwSwitch object) {
        return object.thumbStartX;
    }

    private static int getThumbTargetWidth(HwSwitch object) {
        return object.thumbTargetWidth;
    }

    private static int getThumbHeight(HwSwitch object) {
        return object.thumbHeight;
    }

    private static float getStartRadius(HwSwitch object) {
        return object.startRadius;
    }

    private static float getTargetRadius(HwSwitch object) {
        return object.targetRadius;
    }

    private static boolean setPositionAnimatorEnabled(HwSwitch object,
            boolean positionAnimatorEnabled) {
        return object.positionAnimatorEnabled = positionAnimatorEnabled;
    }

    private static float setThumbX(HwSwitch object, float thumbX) {
        return object.thumbX = thumbX;
    }

    private static float setThumbInset(HwSwitch object, float thumbInset) {
        return object.thumbInset = thumbInset;
    }

    private static float setThumbRadius(HwSwitch object, float thumbRadius) {
        return object.thumbRadius = thumbRadius;
    }

    /**
     * Load parameters of {@code HwSwitch} from XML.
     *
     * @param context Context
     * @param attrs AttributeSet
     * @param defStyleAttr defStyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values fall back to the defStyleAttr theme attribute and then to Widget_Magic_HwSwitch;
        // an attribute found nowhere keeps the field's current value, which is zero on first
        // construction.
        TypedArray resources = context.obtainStyledAttributes(attrs, R.styleable.HwSwitch,
                defStyleAttr, R.style.Widget_Magic_HwSwitch);
        // Density is used only for the thumbPadding default of 2dp rounded to the nearest pixel;
        // density 3 gives (int)(6 + 0.5) = 6 pixels.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // Get thumb layout padding size.
        thumbPadding = (int) (
                resources.getDimension(R.styleable.HwSwitch_hwLayoutPadding, density * 2 + 0.5f));

        // Get Attributes.
        thumbHeight = (int) resources.getDimension(R.styleable.HwSwitch_hnThumbHeight, thumbHeight);
        roundLayoutPadding = resources.getDimension(
                R.styleable.HwSwitch_hnRoundLayoutPadding, roundLayoutPadding);
        paintDisableFirstColor = resources.getColor(
                R.styleable.HwSwitch_hnSwitchPaintDisableFirstColor, paintDisableFirstColor);
        paintDisableSecondColor = resources.getColor(
                R.styleable.HwSwitch_hnSwitchPaintDisableSecondColor, paintDisableSecondColor);
        offPaintDisableColor = resources.getColor(
                R.styleable.HwSwitch_hnSwitchOffPaintDisableColor, offPaintDisableColor);
        paintColor = resources.getColor(R.styleable.HwSwitch_hnSwitchPaintColor, paintColor);
        mOffPaintColor = resources.getColor(
                R.styleable.HwSwitch_hnSwitchOffPaintColor, mOffPaintColor);
        mTrackColor = resources.getColor(R.styleable.HwSwitch_hnSwitchTrackColor, mTrackColor);
        trackOffColor = resources.getColor(
                R.styleable.HwSwitch_hnSwitchTrackOffColor, trackOffColor);
        resources.recycle();
        // A null ViewConfiguration leaves slop and fling velocity at zero until reflection
        // supplies values.
        ViewConfiguration config = ViewConfiguration.get(context);
        if (config != null) {
            touchSlop = config.getScaledTouchSlop();
            minFlingVelocity = config.getScaledMinimumFlingVelocity();
        }
        // The thumb starts at full size with the resting radius, so thumbInset stays zero until
        // the first press.
        thumbX = thumbHeight;
        thumbRadius = roundLayoutPadding;
    }

    /**
     * Reads each of the superclass's private drawables once and passes it to the subclass hook
     * before caching it; thumbWidth is re-read on every call.
     */
    private void loadDrawablesReflectively() {
        // cache thumbDrawable
        if (mThumbDrawable == null) {
            Object obj = HwReflectUtil.getObject(this, "mThumbDrawable", Switch.class);
            if (obj instanceof Drawable) {
                Drawable drawable = (Drawable) obj;
                getDisabledThumbDrawable(drawable);
                mThumbDrawable = drawable;
            }
        }

        // cache trackDrawable
        if (mTrackDrawable == null) {
            Object obj = HwReflectUtil.getObject(this, "mTrackDrawable", Switch.class);
            if (obj instanceof Drawable) {
                Drawable drawable = (Drawable) obj;
                getTrackDrawableLayer(drawable);
                mTrackDrawable = drawable;
            }
        }

        Object thumbWidthObject = HwReflectUtil.getObject(this, "mThumbWidth", Switch.class);
        if (thumbWidthObject instanceof Integer) {
            this.thumbWidth = (Integer) thumbWidthObject;

        }
    }

    /**
     * Copies the superclass's measured switch size; each field keeps its previous value if
     * reflection does not return an Integer.
     */
    private void loadSwitchSizeReflectively() {
        Object switchWidthObject = HwReflectUtil.getObject(this, "mSwitchWidth", Switch.class);
        if (switchWidthObject instanceof Integer) {
            this.switchWidth = (Integer) switchWidthObject;
        }

        Object switchHeightObject = HwReflectUtil.getObject(this, "mSwitchHeight", Switch.class);
        if (switchHeightObject instanceof Integer) {
            this.switchHeight = (Integer) switchHeightObject;
        }
    }

    /**
     * Limits value to [minValue, maxValue]: clamp(1.3, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives
     * 0.
     */
    private float clamp(float value, float minValue, float maxValue) {
        float returnValue = value;
        if (value < minValue) {
            returnValue = minValue;
        } else if (value > maxValue) {
            returnValue = maxValue;
        }
        return returnValue;
    }

    /**
     * Set HwSwitch paint color.
     *
     * @param paintColor paint color
     * @param paintOffColor paint off color
     */
    public void setIconColor(int paintColor, int paintOffColor) {
        // Only stores the colors; they show at the next draw once the thumb rests at 0 or 1, or in
        // the next color animation.
        this.paintColor = paintColor;
        this.mOffPaintColor = paintOffColor;
        invalidate();
    }

    /**
     * Set HwSwitch track color.
     *
     * @param trackColor track color
     * @param trackOffColor track off color
     */
    public void setTrackColor(int trackColor, int trackOffColor) {
        // Like setIconColor, the new colors apply at rest positions or in the next fade.
        this.mTrackColor = trackColor;
        this.trackOffColor = trackOffColor;
        invalidate();
    }

    /**
     * Set HwSwitch track color.
     *
     * @param trackColor track color
     */
    public void setTrackColor(int trackColor) {
        // This tints the drawable directly, loading mTrackDrawable first if it is not yet cached.
        if (mTrackDrawable == null) {
            loadDrawablesReflectively();
        }
        // The track color animator calls this on every frame, so this tint is what makes the fade
        // visible.
        if (mTrackDrawable != null) {
            mTrackDrawable.setTint(trackColor);
        }
    }

    /**
     * Enable position animator.
     *
     * @param enable enable position animator
     */
    public void setPositionAnimatorEnable(boolean enable) {
        // Read by setChecked, jumpDrawablesToCurrentState and animateThumbPosition; the position
        // animation's end callback sets it back to false.
        this.positionAnimatorEnabled = enable;
    }

    /**
     * Set HwSwitch Width.
     *
     * @param switchWidth HwSwitch Width
     */
    public void setSwitchWidth(int switchWidth) {
        // The reflected mSwitchWidth replaces this value during layout and in getThumbScrollRange.
        this.switchWidth = switchWidth;
    }

    /**
     * Set HwSwitch thumb color.
     *
     * @param thumbColor thumb color
     */
    public void setThumbColor(final int thumbColor) {
        // Posted to the message queue, so the tint is applied after pending work, when onLayout or
        // onDraw may already have cached mThumbDrawable; if it is still null, the call has no
        // effect.
        post(() -> setThumbTint(thumbColor));
    }

    private void setThumbTint(int color) {
        if (mThumbDrawable != null) {
            mThumbDrawable.setTint(color);
            invalidate();
        }
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Returning here skips the whole jump, so a running position animation continues.
        if (positionAnimatorEnabled) {
            HnLogger.warning(TAG, " isEnablePositionAnimator = " + positionAnimatorEnabled);
            return;
        }
        super.jumpDrawablesToCurrentState();
        if (mThumbDrawable != null) {
            mThumbDrawable.jumpToCurrentState();
        }

        if (mTrackDrawable != null) {
            mTrackDrawable.jumpToCurrentState();
        }

        // Ending the animator moves the thumb straight to its final position before the reference
        // is dropped.
        if (positionAnimator != null && positionAnimator.isStarted()) {
            positionAnimator.end();
            positionAnimator = null;
        }
    }

    /**
     * Handles press, drag and release of the thumb.
     *
     * @param motionEvent motion event.
     * @return true if the event was consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent == null) {
            HnLogger.warning(TAG, "onTouchEvent: MotionEvent motionEvent is null!");
            return false;
        }
        // Every event, including ACTION_DOWN, is added so finishDrag can compute a release
        // velocity.
        velocityTracker.addMovement(motionEvent);
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                // Move events consumed by the drag logic never reach the superclass.
                if (handleTouchMove(motionEvent)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The press shrink is reversed on every up or cancel, whether or not the touch
                // started on the thumb.
                animatePress(false);
                if (touchMode == TOUCH_MODE_DRAGGING) {
                    // animateOnRelease and previousPosition are restored only after finishDrag,
                    // because the setChecked call inside it must still see animateOnRelease as
                    // false.
                    finishDrag(motionEvent);
                    animateOnRelease = true;
                    this.previousPosition = UNSET_FLOAT;
                    super.onTouchEvent(motionEvent);
                    return true;
                }
                // Without a drag, the up or cancel event still reaches the superclass below, after
                // the tracker is cleared for the next gesture.
                touchMode = TOUCH_MODE_IDLE;
                velocityTracker.clear();
                break;
            default:
                break;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Only an enabled switch touched inside the slop-widened thumb area enters TOUCH_MODE_DOWN and
     * records the reference point; other touches leave touchMode unchanged.
     */
    private void handleTouchDown(MotionEvent motionEvent) {
        float posX = motionEvent.getX();
        float posY = motionEvent.getY();
        if (isEnabled()) {
            if (hitTestThumb(posX, posY)) {
                touchMode = TOUCH_MODE_DOWN;
                animatePress(true);
                touchDownX = posX;
                touchDownY = posY;
            }
        }
    }

    /**
     * Animates the thumb size and corner radius between the pressed and released states.
     *
     * @param pressed true when the thumb is pressed.
     */
    private void animatePress(boolean pressed) {
        if (pressAnimator == null || releaseAnimator == null) {
            pressAnimator = new ValueAnimator();
            pressAnimator.setInterpolator(AnimationUtils.loadInterpolator(getContext(),
                    R.anim.hwswitch_cubic_bezier_interpolator_type_33_33));
            pressAnimator.setDuration(PRESS_ANIM_DURATION_MS);
            releaseAnimator = new ValueAnimator();
            releaseAnimator.setInterpolator(new ReleaseInterpolator());
            releaseAnimator.setDuration(PRESS_ANIM_DURATION_MS);
        }
        // A running press or release is cancelled so the new one starts from the current thumbX
        // and thumbRadius instead of jumping.
        if (pressAnimator.isRunning() || releaseAnimator.isRunning()) {
            pressAnimator.cancel();
            releaseAnimator.cancel();
        }
        // Example: thumbHeight 20 and roundLayoutPadding 10 give a pressed target width of
        // (int)(18.8) = 18 and a radius of 9.4; at full press thumbInset is (20 - 18) / 2 = 1.
        thumbTargetWidth = pressed ? (int) (thumbHeight * PRESSED_SCALE) : thumbHeight;
        thumbStartX = (int) thumbX;
        targetRadius = pressed ? roundLayoutPadding * PRESSED_SCALE : roundLayoutPadding;
        startRadius = thumbRadius;
        if (pressed) {
            pressAnimator.setFloatValues(0.0f, 1.0f);
            if (pressUpdateListener == null) {
                pressUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Linear interpolation between the values saved above: fraction 0.5 from
                        // 20 toward 18 gives thumbX 19 and thumbInset 0.5.
                        float fraction = valueAnimator.getAnimatedFraction();
                        setThumbX(HwSwitch.this, getThumbStartX(HwSwitch.this)
                                + (getThumbTargetWidth(HwSwitch.this) - getThumbStartX(HwSwitch.this))
                                * fraction);
                        setThumbInset(HwSwitch.this,
                                (getThumbHeight(HwSwitch.this) - getThumbX(HwSwitch.this)) / 2.0f);
                        setThumbRadius(HwSwitch.this, getStartRadius(HwSwitch.this)
                                + (getTargetRadius(HwSwitch.this) - getStartRadius(HwSwitch.this))
                                * fraction);
                    }
                };
            }
            pressAnimator.addUpdateListener(pressUpdateListener);
            pressAnimator.start();
        } else {
            releaseAnimator.setFloatValues(0.0f, 1.0f);
            if (releaseUpdateListener == null) {
                releaseUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Same interpolation as the press listener; only the animator's
                        // interpolator differs.
                        float fraction = valueAnimator.getAnimatedFraction();
                        setThumbX(HwSwitch.this, getThumbStartX(HwSwitch.this)
                                + (getThumbTargetWidth(HwSwitch.this) - getThumbStartX(HwSwitch.this))
                                * fraction);
                        setThumbInset(HwSwitch.this,
                                (getThumbHeight(HwSwitch.this) - getThumbX(HwSwitch.this)) / 2.0f);
                        setThumbRadius(HwSwitch.this, getStartRadius(HwSwitch.this)
                                + (getTargetRadius(HwSwitch.this) - getStartRadius(HwSwitch.this))
                                * fraction);
                    }
                };
            }
            releaseAnimator.addUpdateListener(releaseUpdateListener);
            releaseAnimator.start();
        }
    }

    /**
     * Returns false until the thumb drawable has been cached.
     */
    private boolean hitTestThumb(float posX, float posY) {
        if (mThumbDrawable == null) {
            return false;
        }
        int thumbOffset = getThumbOffset();
        mThumbDrawable.getPadding(tempPadding);
        Object thumbWidthObject;
        // On Android S and later the slop comes from a static method of SWITCH_EX_CLASS; on
        // earlier versions it is the superclass field mTouchSlop.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            thumbWidthObject = HwReflectUtil.callMethod(null, "getTouchSlop",
                    new Class[]{Switch.class}, new Object[]{this}, SWITCH_EX_CLASS);
        } else {
            thumbWidthObject = HwReflectUtil.getObject(this, "mTouchSlop", Switch.class);
        }
        if (thumbWidthObject instanceof Integer) {
            touchSlop = (Integer) thumbWidthObject;
        }
        // The hit box reaches touchSlop to the left of, above and below the thumb, and its right
        // edge is the thumb's left plus thumbWidth and the drawable padding; strict comparisons
        // exclude the edges. Example: thumbLeft 100, offset 0, slop 8, thumbWidth 40 and no
        // padding accept x in (92, 140).
        int top = thumbTop;
        int topSlop = top - touchSlop;
        int left = thumbLeft + thumbOffset - touchSlop;
        int right = left + thumbWidth + tempPadding.left + tempPadding.right + touchSlop;
        int bottom = thumbBottom + touchSlop;
        boolean touchThumb = posX > left && posX < right && posY > topSlop && posY < bottom;
        return touchThumb;
    }

    private boolean checkStartDrag(MotionEvent motionEvent) {
        float moveX = motionEvent.getX();
        float moveY = motionEvent.getY();
        Object thumbWidthObject;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            thumbWidthObject = HwReflectUtil.callMethod(null, "getTouchSlop",
                    new Class[]{Switch.class}, new Object[]{this}, SWITCH_EX_CLASS);
        } else {
            thumbWidthObject = HwReflectUtil.getObject(this, "mTouchSlop", Switch.class);
        }
        if (thumbWidthObject instanceof Integer) {
            touchSlop = (Integer) thumbWidthObject;
        }
        // Movement beyond the slop on either axis starts a drag, even if it is mostly vertical.
        if (Math.abs(moveX - touchDownX) > touchSlop || Math.abs(moveY - touchDownY) > touchSlop) {
            touchMode = TOUCH_MODE_DRAGGING;
            // Keeps the parent, such as a scrolling container, from taking over the rest of the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Moving the reference point to the current position keeps the slop distance out of
            // the thumb's first step.
            touchDownX = moveX;
            touchDownY = moveY;
            return true;
        }
        return false;
    }

    /**
     * Turns the horizontal movement since the last applied position into a fraction of the scroll
     * range and adds it to thumbPosition. Example: range 28, thumbPosition 0.2 and a 7 px move to
     * the right give 0.2 + 0.25 = 0.45.
     */
    private boolean handleDrag(MotionEvent motionEvent) {
        float moveX = motionEvent.getX();
        int thumbScrollerRange = getThumbScrollRange();
        float deltaX = moveX - touchDownX;
        float newPosition = 0.0f;
        animateOnRelease = false;
        // With a zero range any movement yields plus or minus 1, which the clamp turns into a jump
        // to one end.
        if (thumbScrollerRange != 0) {
            newPosition = deltaX / thumbScrollerRange;
        } else if (deltaX > 0) {
            newPosition = 1;
        } else {
            newPosition = -1;
        }
        // In RTL a move to the right lowers the position, matching the mirrored offset in
        // getThumbOffset.
        if (isRtlLocale()) {
            newPosition = -newPosition;
        }
        newPosition = clamp(thumbPosition + newPosition, 0.0f, 1.0f);
        // Falling below half fades to the off colors, and rising from [0, 0.5] to above half fades
        // to the on colors; moves that stay on one side play nothing.
        if (Float.compare(previousPosition, HALF_POSITION) >= 0
                && Float.compare(newPosition, HALF_POSITION) < 0) {
            playColorAnimations(mTrackColor, trackOffColor, paintColor, mOffPaintColor);
        }
        if (Float.compare(previousPosition, 0.0f) >= 0
                && Float.compare(previousPosition, HALF_POSITION) <= 0
                && Float.compare(newPosition, HALF_POSITION) > 0) {
            playColorAnimations(trackOffColor, mTrackColor, mOffPaintColor, paintColor);
        }
        previousPosition = newPosition;
        // While the position is pinned at 0 or 1 the reference point stays put, so a finger that
        // overshoots must come back past it before the thumb moves again.
        if (newPosition != thumbPosition) {
            touchDownX = moveX;
            setThumbPosition(newPosition);
        }
        return true;
    }

    private void finishDrag(MotionEvent motionEvent) {
        touchMode = TOUCH_MODE_IDLE;
        // Only ACTION_UP on an enabled switch commits a new state; a cancel keeps the old state,
        // but setChecked still snaps the thumb back to its end.
        boolean commitChange = motionEvent.getAction() == MotionEvent.ACTION_UP && isEnabled();
        boolean oldState = isChecked();
        boolean newState = oldState;
        if (commitChange) {
            velocityTracker.computeCurrentVelocity(VELOCITY_UNITS);
            float xVelocity = velocityTracker.getXVelocity();
            Object thumbWidthObject;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                thumbWidthObject = HwReflectUtil.callMethod(null, "getMinFlingVelocity",
                        new Class[]{Switch.class}, new Object[]{this}, SWITCH_EX_CLASS);
            } else {
                thumbWidthObject = HwReflectUtil.getObject(this, "mMinFlingVelocity",
                        Switch.class);
            }
            if (thumbWidthObject instanceof Integer) {
                minFlingVelocity = (Integer) thumbWidthObject;
            }

            // A fast release decides by direction alone, reversed in RTL; a slow one decides by
            // whether the thumb passed half-way. Example: with a minimum of 400 px/s, a release at
            // -900 px/s in LTR unchecks even at position 0.8.
            if (Math.abs(xVelocity) > minFlingVelocity) {
                newState = isRtlLocale() ? (xVelocity < ZERO) : (xVelocity > ZERO);
            } else {
                newState = isPastHalf();
            }
        }
        if (newState != oldState) {
            // The click sound plays only when the state actually changes.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        setChecked(newState);
        // A copy of the event marked as cancel is passed to the superclass so its own touch
        // handling ends with a cancel; the copy is recycled afterwards.
        sendCancelEvent(motionEvent);
    }

    private void sendCancelEvent(MotionEvent motionEvent) {
        MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancelEvent);
        cancelEvent.recycle();
    }

    /**
     * Returns true when drag logic consumed the event; in TOUCH_MODE_DOWN a move within the slop
     * is left to the superclass.
     */
    private boolean handleTouchMove(MotionEvent motionEvent) {
        switch (touchMode) {
            case TOUCH_MODE_IDLE:
                break;
            case TOUCH_MODE_DOWN:
                if (checkStartDrag(motionEvent)) {
                    return true;
                }
                break;
            case TOUCH_MODE_DRAGGING:
                handleDrag(motionEvent);
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Cancels any running fade and builds a new set each time, so a quick reversal starts from the
     * given colors. The track animator is set up first because it assigns argbEvaluator, which
     * setupPaintColorAnimator uses.
     */
    private void playColorAnimations(int trackStart, int trackEnd,
            int paintStart, int paintEnd) {
        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
        }
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animateTrackColor(trackStart, trackEnd);
        setupPaintColorAnimator(paintStart, paintEnd);
        // The set's duration overrides the durations of both child animators.
        animatorSet.setDuration(COLOR_ANIM_DURATION_MS);
        animatorSet.playTogether(trackColorAnimator, paintAnimator);
        animatorSet.start();
    }

    /**
     * Configures the reused track animator; the AnimatorSet starts it, not this method.
     */
    private void animateTrackColor(int startColor, int endColor) {
        if (trackColorAnimator == null) {
            trackColorAnimator = new ValueAnimator();
            argbEvaluator = new ArgbEvaluator();
        }
        if (mTrackDrawable == null) {
            Object obj = HwReflectUtil.getObject(this, "mTrackDrawable", Switch.class);
            if (obj instanceof Drawable) {
                Drawable drawable = (Drawable) obj;
                getTrackDrawableLayer(drawable);
                mTrackDrawable = drawable;
            }
        }
        argbEvaluator = new ArgbEvaluator();
        // When isTv returns true, getChangedColor replaces one end of the fade: the start color is
        // kept when fading from mTrackColor, and the end color otherwise.
        if (isTv()) {
            if (startColor == mTrackColor) {
                trackColorAnimator.setObjectValues(startColor, getChangedColor());
            } else {
                trackColorAnimator.setObjectValues(getChangedColor(), endColor);
            }
        } else {
            trackColorAnimator.setObjectValues(startColor, endColor);
        }
        trackColorAnimator.setEvaluator(argbEvaluator);
        if (trackColorListener == null) {
            trackColorListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int animatedValueInt = (Integer) valueAnimator.getAnimatedValue();
                    if (mTrackDrawable != null) {
                        setTrackColor(animatedValueInt);
                    }
                }
            };
        }
        // Clearing first keeps one listener attached, since this animator is reconfigured on every
        // call.
        trackColorAnimator.removeAllUpdateListeners();
        trackColorAnimator.addUpdateListener(trackColorListener);
    }

    private void setupPaintColorAnimator(int startColor, int endColor) {
        if (paintAnimator == null) {
            paintAnimator = new ValueAnimator();
            argbEvaluator = new ArgbEvaluator();
        }
        if (thumbPaint == null) {
            thumbPaint = new Paint();
        }
        // Unlike the track animator, a new animator is created on every call, replacing the one
        // built on first use.
        paintAnimator = ValueAnimator.ofObject(argbEvaluator, startColor, endColor);
        if (paintColorListener == null) {
            paintColorListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    int animatedValueInt = (Integer) valueAnimator.getAnimatedValue();
                    getThumbPaint(HwSwitch.this).setColor(animatedValueInt);
                }
            };
        }
        paintAnimator.removeAllUpdateListeners();
        paintAnimator.addUpdateListener(paintColorListener);
    }

    /**
     * Provides Absolute pixel offset for where the thumb
     * should be drawn based on the size of the view.
     *
     * @return Absolute pixel offset of thumb left edge.
     */
    private int getThumbOffset() {
        // Example: thumbPosition 0.33 with a range of 40 gives (int)(13.2 + 0.5) = 13 pixels; in
        // RTL the same position gives (int)(26.8 + 0.5) = 27.
        float thumbPosition = !isRtlLocale() ? this.thumbPosition : 1 - this.thumbPosition;
        return (int) (thumbPosition * getThumbScrollRange() + HALF_POSITION);
    }

    /**
     * Provides standard approach to get thumb scroll range.
     *
     * @return thumb scroll range.
     */
    private int getThumbScrollRange() {
        // The range is switchWidth - thumbWidth - track padding - thumb optical insets - 2 *
        // thumbPadding; width 60, thumbWidth 20, no padding or insets and thumbPadding 6 give 28.
        // It is zero without a track drawable.
        if (mTrackDrawable != null) {
            Rect padding = tempPadding;
            mTrackDrawable.getPadding(padding);
            Drawable drawable = mThumbDrawable;
            Insets insets;
            if (drawable != null) {
                // Optical insets come from calling getOpticalInsets reflectively as a
                // DrawableContainer method; any other result counts as no insets.
                Object object = HwReflectUtil.callMethod(drawable, OPTICAL_INSETS_METHOD,
                        null, null, DrawableContainer.class);
                insets = object instanceof Insets ? (Insets) object : Insets.NONE;
            } else {
                insets = Insets.NONE;
            }
            Object thumbWidthObject = HwReflectUtil.getObject(this, "mSwitchWidth", Switch.class);
            if (thumbWidthObject instanceof Integer) {
                this.switchWidth = (Integer) thumbWidthObject;
            }

            return this.switchWidth - thumbWidth - padding.left - padding.right
                    - insets.left - insets.right - (thumbPadding + thumbPadding);
        } else {
            return ZERO;
        }
    }

    /**
     * Determine whether thumb position is past the halfway.
     *
     * @return true if past the halfway.
     */
    private boolean isPastHalf() {
        // A position of exactly 0.5 counts as unchecked.
        return this.thumbPosition > TOGGLE_THRESHOLD;
    }

    private boolean isRtlLocale() {
        // Treats the view as RTL when the default locale's language code contains one of several
        // fixed codes or the layout direction is RTL; the codes are matched by substring, not
        // equality.
        String language = Locale.getDefault().getLanguage();
        boolean isRtlLanguage = language.contains("ar") || language.contains("fa") || language
                .contains("iw");
        boolean isRtlChars =
                language.contains("ug") || language.contains("ur") || isViewLayoutRtl();

        return isRtlLanguage || isRtlChars;
    }

    private boolean isViewLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Gets a view instance of {@link HwSwitch}.
     *
     * @param context context
     * @return view instance
     */
    public static HwSwitch instantiate(Context context) {
        // Looks up a device-specific class name for this widget and instantiates it; returns null
        // when the result is not an HwSwitch.
        int type = HwWidgetInstantiator.getCurrentType(context, DEVICE_TYPE_SWITCH, 1);
        String viewClassName =
                HwWidgetInstantiator.getDeviceClassName(context, HwSwitch.class, type);
        Object view = HwWidgetInstantiator.instantiate(context, viewClassName, HwSwitch.class);

        if (view instanceof HwSwitch) {
            return (HwSwitch) view;
        }
        return null;
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Returning null means this view supplies no pointer icon of its own.
        return null;
    }

    /**
     * Animates from the current thumbPosition to 1 or 0 with a spring interpolator over
     * ANIM_DURATION_MS.
     */
    private void animateThumbPosition(boolean checked) {
        final float position = checked ? 1.0f : 0.0f;
        positionAnimator = ObjectAnimator.ofFloat(this, THUMB_POS_PROPERTY, position);
        positionAnimator.setDuration(ANIM_DURATION_MS);

        positionAnimator.setInterpolator(new SpringInterpolator(SPRING_STIFFNESS, SPRING_DAMPING));
        // Auto-cancel stops any other ObjectAnimator on the same target and property when this one
        // starts; it is turned off while positionAnimatorEnabled is set.
        positionAnimator.setAutoCancel(!positionAnimatorEnabled);
        positionAnimator.start();
        // The listener is added after start but still gets the end callback, which also follows a
        // cancel, and that callback clears positionAnimatorEnabled.
        positionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animator) {
                setPositionAnimatorEnabled(HwSwitch.this, false);
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    private void cancelThumbAnimation() {
        if (positionAnimator != null) {
            positionAnimator.cancel();
        }
    }

    /**
     * Convenience method to set whether it's a checked or unchecked.
     * The UI will be updated for user interaction.
     *
     * @param checked if checked is true.
     */
    @Override
    public void setChecked(boolean checked) {
        // Computed before super.setChecked changes the state; checked is then re-read so later
        // steps use the state the superclass holds.
        checkedChanged = (checked != isChecked());
        super.setChecked(checked);
        checked = isChecked();
        if (Float.compare(thumbPosition, checked ? 1.0f : 0.0f) != 0) {
            needsAnimation = true;
        }
        // An attached, laid-out view animates; otherwise the thumb jumps, unless
        // positionAnimatorEnabled is set and the thumb is away from its target, which forces an
        // animation.
        if ((isAttachedToWindow() && isLaidOut()) || positionAnimatorEnabled && needsAnimation) {
            animateThumbPosition(checked);
        } else {
            cancelThumbAnimation();
            setThumbPosition(checked ? 1.0f : 0.0f);
        }
        // Set color animation
        if (animateOnRelease && needsAnimation && checkedChanged) {
            // Reached only when the state changed, the thumb was away from its end, and the call
            // is not a drag release; the fade direction follows the new state.
            if (isChecked()) {
                playColorAnimations(trackOffColor, mTrackColor,
                        mOffPaintColor, paintColor);
            } else {
                playColorAnimations(mTrackColor, trackOffColor,
                        paintColor, mOffPaintColor);
            }
        }
        needsAnimation = false;
        // Haptic feedback fires only for changes made while the view is pressed, and
        // setVibrateEnabled can turn it off.
        if (vibrateEnabled && isPressed()) {
            HwVibrateUtil.vibratorEx(this, 29, 0);
        }
    }

    /**
     * Every position change, whether from dragging or from the property animator, passes through
     * here and schedules a redraw.
     */
    private void setThumbPosition(float position) {
        this.thumbPosition = position;
        invalidate();
    }

    /**
     * Apply Thumb Position.
     */
    private void updateThumbBounds() {
        // Builds two rectangles from the switch bounds: the drawable bounds, shrunk by thumbInset
        // while pressed, and thumbRect, pulled in further by thumbRadius and a position-dependent
        // offset.
        Rect padding = tempPadding;
        int left = thumbLeft;
        int top = thumbTop;
        int bottom = thumbBottom;
        int thumbOffset = left + getThumbOffset() + thumbPadding;
        setTrackBounds();
        int thumbScrollRange = getThumbScrollRange();
        // Example: position 1 and range 28 give 28 / (6 / 1.27) / 2, about 2.96 pixels off each
        // side of thumbRect, so the drawn thumb narrows by about 5.9 pixels across its travel.
        float thumbWidthAnimationOffset =
                thumbPosition * thumbScrollRange / (THUMB_PADDING_DP / DRAG_SCALE) / 2.0F;
        if (mThumbDrawable != null) {
            mThumbDrawable.getPadding(padding);
            int hotspotLeft = thumbOffset - padding.left;
            int hotspotRight = thumbOffset + thumbWidth + padding.right;
            int paddedBottom = thumbBottom - thumbPadding;
            int boundsLeft = (int) (hotspotLeft + thumbInset);
            int boundsRight = (int) (hotspotRight - thumbInset);
            int boundsTop = (int) (top + thumbPadding + thumbInset);
            int boundsBottom = (int) (paddedBottom - thumbInset);
            thumbRect.left = boundsLeft + thumbRadius + thumbWidthAnimationOffset;
            thumbRect.right = boundsRight - thumbRadius - thumbWidthAnimationOffset;
            thumbRect.top = boundsTop + thumbRadius;
            thumbRect.bottom = boundsBottom - thumbRadius;
            // The callback is detached while bounds are set so any invalidation the drawable
            // triggers does not reach the view during drawing; it is restored right after.
            Drawable.Callback callback = mThumbDrawable.getCallback();
            if (isTv()) {
                setThumbDrawableBounds(boundsLeft, boundsTop, boundsRight, boundsBottom, callback);
            }
            mThumbDrawable.setCallback(null);
            mThumbDrawable.setBounds(boundsLeft, boundsTop, boundsRight, boundsBottom);
            mThumbDrawable.setCallback(callback);
            Drawable background = getBackground();
            if (background != null) {
                // The background's touch-feedback hotspot follows the thumb horizontally but spans
                // the full switch height.
                background.setHotspotBounds(hotspotLeft, top, hotspotRight, bottom);
            }
        }
    }

    /**
     * Shrinks the track on each side by how far the thumb's optical inset exceeds the track's
     * padding there; a left inset of 4 with a left padding of 1 moves the left edge in by 3.
     */
    private void setTrackBounds() {
        Rect padding = tempPadding;
        int left = thumbLeft;
        int right = thumbRight;
        int top = thumbTop;
        int bottom = thumbBottom;
        Insets insets;

        if (mThumbDrawable != null) {
            Object callMethodResult = HwReflectUtil.callMethod(mThumbDrawable,
                    OPTICAL_INSETS_METHOD, null, null, DrawableContainer.class);
            insets = callMethodResult instanceof Insets ? (Insets) callMethodResult : Insets.NONE;
        } else {
            insets = Insets.NONE;
        }
        Drawable drawable = mTrackDrawable;
        if (drawable != null) {
            drawable.getPadding(padding);
            // This is an identity comparison, so only the shared Insets.NONE object skips the
            // adjustment.
            if (insets != Insets.NONE) {
                if (insets.left > padding.left) {
                    left += insets.left - padding.left;
                }
                if (insets.top > padding.top) {
                    top += insets.top - padding.top;
                }
                if (insets.right > padding.right) {
                    right -= insets.right - padding.right;
                }
                if (insets.bottom > padding.bottom) {
                    bottom -= insets.bottom - padding.bottom;
                }
            }
            mTrackDrawable.setBounds(left, top, right, bottom);
        }
    }

    /**
     * Draws the switch and then the round-rect thumb on top of it.
     *
     * @param canvas canvas.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Order matters: the drawables must be cached before bounds and colors use them, and
        // bounds must be set before super.onDraw draws the track and thumb drawables.
        loadDrawablesReflectively();
        updateThumbBounds();
        updatePaintColors();
        super.onDraw(canvas);
        if (isTv()) {
            drawRoundRectTv(canvas, thumbRect, getHeight() / 2, thumbPaint);
        } else {
            // A disabled checked switch draws the disablePaint layer first, then the thumb paint
            // over the same rectangle; the corner radius is half the view height.
            if (!isEnabled() && isChecked()) {
                canvas.drawRoundRect(thumbRect, getHeight() / 2, getHeight() / 2, disablePaint);
            }
            canvas.drawRoundRect(thumbRect, getHeight() / 2, getHeight() / 2, thumbPaint);
        }
        // The thumb drawable's bounds are emptied after every frame and rebuilt by
        // updateThumbBounds on the next one.
        clearThumbBounds();
    }

    /**
     * Updates the thumb paint colors and the track tint for the current state.
     */
    private void updatePaintColors() {
        if (thumbPaint == null || disablePaint == null) {
            thumbPaint = new Paint();
            disablePaint = new Paint();
        }
        if (mTrackDrawable == null) {
            Object obj = HwReflectUtil.getObject(this, "mTrackDrawable", Switch.class);
            if (obj instanceof Drawable) {
                Drawable drawable = (Drawable) obj;
                getTrackDrawableLayer(drawable);
                mTrackDrawable = drawable;
            }
        }
        if (mThumbDrawable == null) {
            Object obj = HwReflectUtil.getObject(this, "mThumbDrawable", Switch.class);
            if (obj instanceof Drawable) {
                Drawable drawable = (Drawable) obj;
                getDisabledThumbDrawable(drawable);
                mThumbDrawable = drawable;
            }
        }
        // A disabled switch takes its colors from the disabled attributes and returns early, so
        // the track tint is left as it was.
        if (!isEnabled()) {
            if (isChecked()) {
                disablePaint.setColor(paintDisableFirstColor);
                thumbPaint.setColor(getDotDisableOpenColor(paintDisableSecondColor, paintColor));
                setTrackAndThumbTv(false, true);
            } else {
                thumbPaint.setColor(getDotDisableOffColor(offPaintDisableColor, mOffPaintColor));
                setTrackAndThumbTv(false, false);
            }
            return;
        }
        // Colors are set here only at the rest positions 0 and 1; between them the paint and track
        // keep whatever the color animators last applied.
        if (Float.compare(thumbPosition, 1.0f) == 0) {
            thumbPaint.setColor(paintColor);
            if (isTv()) {
                setTrackAndThumbTv(true, true);
            } else {
                mTrackDrawable.setTint(mTrackColor);
            }
        }
        if (Float.compare(thumbPosition, 0.0f) == 0) {
            thumbPaint.setColor(mOffPaintColor);
            if (isTv()) {
                setTrackAndThumbTv(true, false);
            } else {
                mTrackDrawable.setTint(trackOffColor);
            }
        }
    }

    /**
     * Return dot disabled color with open animation.
     *
     * @param secondColor secondColor
     * @param mPaintColor mPaintColor
     * @return open color with disable state.
     */
    public int getDotDisableOpenColor(int secondColor, int mPaintColor) {
        // Returns secondColor and ignores the other argument; like the no-op hooks below, it is
        // public and non-final, so a subclass can override it.
        return secondColor;
    }

    /**
     * Return dot disabled color with off animation.
     *
     * @param disableColor disableColor
     * @param mOffPaintColor mOffPaintColor
     * @return off color with disable state.
     */
    public int getDotDisableOffColor(int disableColor, int mOffPaintColor) {
        return disableColor;
    }

    /**
     * Called in place of the normal thumb drawing in onDraw when isTv returns true; this version
     * draws nothing.
     */
    public void drawRoundRectTv(Canvas canvas, RectF rectF,
            float roundRectWidth, Paint paint) {
    }

    /**
     * Obtains a layer of the track drawable.
     *
     * @param trackDrawable trackDrawable
     */
    public void getTrackDrawableLayer(Drawable trackDrawable) {
    }

    /**
     * Obtain a disabled drawable of the thumb.
     *
     * @param thumbDrawable thumbDrawable
     */
    public void getDisabledThumbDrawable(Drawable thumbDrawable) {
    }

    /**
     * Obtain color after track changes.
     *
     * @return color.
     */
    public int getChangedColor() {
        // Serves as one end of the track fade when isTv returns true.
        return ZERO;
    }

    public boolean isUsingHwWidgetFactory() {
        return false;
    }

    /**
     * Set alignment parameters.
     *
     * @param left left.
     * @param top top.
     * @param right right.
     * @param bottom bottom.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out first; the reflected drawables and switch size are read after
        // it.
        super.onLayout(changed, left, top, right, bottom);
        loadDrawablesReflectively();
        loadSwitchSizeReflectively();
        int opticalInsetLeft = 0;
        int opticalInsetRight = 0;
        if (mThumbDrawable != null) {
            Rect trackPadding = tempPadding;
            // Obtain the track's padding
            if (mTrackDrawable != null) {
                mTrackDrawable.getPadding(trackPadding);
            } else {
                trackPadding.setEmpty();
            }
            Object object = HwReflectUtil.callMethod(mThumbDrawable, OPTICAL_INSETS_METHOD,
                    null, null, DrawableContainer.class);
            if (object instanceof Insets) {
                Insets insets = (Insets) object;
                // Only the part of each optical inset that exceeds the track padding counts, and
                // zero or negative results become 0; an inset of 5 with a padding of 2 gives 3.
                opticalInsetLeft = insets.left - trackPadding.left;
                opticalInsetRight = insets.right - trackPadding.right;
                if (opticalInsetLeft <= 0) {
                    opticalInsetLeft = 0;
                }
                if (opticalInsetRight <= 0) {
                    opticalInsetRight = 0;
                }
            }
        }
        computeThumbBounds(opticalInsetLeft, opticalInsetRight);
    }

    /**
     * Fills the four switch-rectangle fields; the width is switchWidth minus both optical insets.
     */
    private void computeThumbBounds(int opticalInsetLeft, int opticalInsetRight) {
        // The switch is aligned to the left padding in RTL and to the right padding otherwise.
        if (isViewLayoutRtl()) {
            thumbLeft = getPaddingLeft() + opticalInsetLeft;
            thumbRight = thumbLeft + switchWidth - opticalInsetLeft - opticalInsetRight;
        } else {
            thumbRight = getWidth() - getPaddingRight() - opticalInsetRight;
            thumbLeft = thumbRight - switchWidth + opticalInsetLeft + opticalInsetRight;
        }
        int switchGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        switch (switchGravity) {
            case Gravity.TOP:
                thumbTop = getPaddingTop();
                thumbBottom = thumbTop + switchHeight;
                break;

            case Gravity.BOTTOM:
                thumbBottom = getHeight() - getPaddingBottom();
                thumbTop = thumbBottom - switchHeight;
                break;

            case Gravity.CENTER_VERTICAL:
                // Example: paddingTop 4, height 48 and paddingBottom 4 give a center of 24; with
                // switchHeight 20, thumbTop is 14 and thumbBottom is 34.
                int switchPadding = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
                thumbTop = switchPadding - (switchHeight / 2);
                thumbBottom = thumbTop + switchHeight;
                break;

            default:
                // Without a recognized vertical gravity the rectangle has zero height at the top.
                thumbTop = 0;
                thumbBottom = 0;
                break;
        }
    }

    /**
     * Hook that updateThumbBounds calls with the computed bounds and the drawable's saved callback
     * when isTv returns true; it does nothing here.
     */
    public void setThumbDrawableBounds(int left, int top, int right, int bottom,
            Drawable.Callback callback) {
    }

    /**
     * Resets the bounds of {@code mThumbDrawable} without notifying its callback.
     */
    private void clearThumbBounds() {
        // Saves and restores the callback the same way updateThumbBounds does while emptying the
        // bounds.
        Drawable.Callback callback = mThumbDrawable.getCallback();
        mThumbDrawable.setCallback(null);
        mThumbDrawable.setBounds(ZERO, ZERO, ZERO, ZERO);
        mThumbDrawable.setCallback(callback);
    }

    /**
     * Hook that updatePaintColors calls with whether the switch is enabled and whether it counts
     * as checked; it has no effect here.
     */
    public void setTrackAndThumbTv(boolean isEnable, boolean setValue) {
    }

    public boolean isTv() {
        // Returning false keeps every isTv branch in this class inactive.
        return false;
    }

    /**
     * Returns the platform widget name.
     *
     * @return platform HwSwitch name.
     */
    public String getHonorWidgetName() {
        // Returns the fully qualified name of this class.
        return HwSwitch.class.getName();
    }

    /**
     * Set the vibration parameters.
     *
     * @param enable vibration parameter
     */
    public void setVibrateEnabled(boolean enable) {
        // Only controls the haptic call in setChecked.
        vibrateEnabled = enable;
    }
}
