package com.hihonor.uikit.tv.hwcheckbox.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hniconvectordrawable.widget.HnIconVectorDrawable;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.tv.effect.FocusAnimation;
import com.hihonor.uikit.tv.hwcheckbox.R;

/**
 * The tv HwCheckBox
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    private static final int MAX_ALPHA = 255;

    private static final float CHECKED_ALPHA_LOW = 0.2f;

    private static final float LOW_ALPHA = 0.1f;

    private static final int UNSET_VALUE = -1;

    private static final Interpolator STANDARD_INTERPOLATOR = new HwCubicBezierInterpolator(0.4f, 0, 0.2f, 1.0f);

    private static final Interpolator ACCELERATE_INTERPOLATOR = new HwCubicBezierInterpolator(0.4f, 0, 1.0f, 1.0f);

    private static final float BEZIER_X1 = 0.4f;

    private static final float ZERO_ALPHA = 0.0f;

    private static final float ZERO_SCALE = 0.0f;

    private static final float MIN_SCALE = 0.8f;

    private static final float FULL_ALPHA = 1.0f;

    private static final int ANIMATION_DURATION = 150;

    private static final int MAX_LEVEL = 10000;

    private static final int LEVEL_STEPS = 100;

    private static final int MAX_STEPS = 100;

    private static final float FULL_SCALE = 1.0f;

    private static final float FULL_SCALE_DEFAULT = 1.0f;

    private static final float CHECKED_DISABLE_ALPHA_DEFAULT = 0.2f;

    private static final float UNCHECKED_DISABLE_ALPHA_DEFAULT = 0.3f;

    private static final int LAYER_INDEX_ICON = 1;

    private static final int LAYER_INDEX_RING = 2;

    private static final float ICON_FULL_ALPHA = 1.0f;

    private static final String TAG = "HwCheckBox";

    // Mark whether to focus
    private boolean focused;

    // Mark whether the window is focused
    private boolean windowFocused;

    // The animation of focus
    private FocusAnimation focusAnimation;

    // The color of the focus path; 0 disables the focus animation
    private int focusPathColor;

    // HwCheckBox alpha when the enable is false and the check is true
    private float checkedDisableAlpha;

    // HwCheckBox alpha when the enable is false and the check is false
    private float uncheckedDisableAlpha;

    // Judge whether the checkbox is in the list
    private boolean checkboxInList;

    private boolean initialized;

    /**
     * Stays UNSET_VALUE until a scale animation runs. With -1, updateCircleBg builds bounds one
     * pixel narrower than the ring, centred on it.
     */
    private int checkWidth = UNSET_VALUE;

    private int checkHeight = UNSET_VALUE;

    /**
     * Starts at MAX_LEVEL so a box shown before any check animation draws the full tick.
     */
    private int level = MAX_LEVEL;

    private float animatedAlpha;

    private LayerDrawable layerDrawable;

    private AnimatorSet checkAnimatorSet;

    private AnimatorSet uncheckAnimatorSet;

    private ValueAnimator.AnimatorUpdateListener checkScaleListener;

    private ValueAnimator.AnimatorUpdateListener checkAlphaListener;

    private ValueAnimator.AnimatorUpdateListener checkLevelListener;

    private ValueAnimator.AnimatorUpdateListener uncheckScaleListener;

    private ValueAnimator.AnimatorUpdateListener uncheckAlphaListener;

    private ValueAnimator checkScaleAnimator;

    private ValueAnimator checkAlphaAnimator;

    private ValueAnimator checkLevelAnimator;

    private ValueAnimator uncheckScaleAnimator;

    private ValueAnimator uncheckAlphaAnimator;

    // The outline path of the focus area
    private Path focusPath = new Path();

    // The bounds of the focus outline
    private Rect focusBounds = new Rect();

    private Drawable focusBackground;

    private Drawable uncheckRingDrawable;

    private boolean noAnimation;

    /**
     * Construction method
     *
     * @param context The caller's current running environment.
     */
    public HwCheckBox(Context context) {
        this(context, null);
    }

    /**
     * Construction method
     *
     * @param context The caller's current running environment.
     * @param attrs   A collection of attributes.
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    /**
     * Construction method
     *
     * @param context      The caller's current running environment.
     * @param attrs        A collection of attributes.
     * @param defStyleAttr An attribute in the current theme that contains a reference.
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Set checked status
     *
     * @param checked Whether to check
     */
    @Override
    public void setChecked(boolean checked) {
        // Init runs here as well as in the constructor because the superclass constructor can call
        // setChecked before this class's fields exist. Without it, the animators would be null
        // when the first animateCheck runs.
        if (!initialized) {
            initButtonDrawable();
            initCheckAnimators();
            initUncheckAnimators();
            initialized = true;
        }
        if (layerDrawable == null) {
            HnLogger.warning(TAG, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }
        // Animate only on a real state change, which is read before super.setChecked flips it.
        // Setting the same value again leaves any running animation alone.
        if (checked && !isChecked()) {
            animateCheck();
        } else if (!checked && isChecked()) {
            animateUncheck();
        }
        super.setChecked(checked);
    }

    /**
     * Set checked status
     *
     * @param checked     Mark checked status
     * @param noAnimation Whether to have animation
     */
    public void setChecked(boolean checked, boolean noAnimation) {
        // When noAnimation is false this hands off to the one-argument setChecked, which animates
        // unless the field set by setNoAnimation is true. The parameter does not set that field.
        if (!noAnimation) {
            setChecked(checked);
            return;
        }

        if (layerDrawable == null) {
            HnLogger.warning(TAG, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }

        // With animation disabled, this path only jumps the animators to their end values and never
        // starts them, so level, alpha and scale land on the final frame. The null check on the
        // set stands for all three animators because they are created together.
        if (checked && !isChecked()) {
            if (checkAnimatorSet != null) {
                checkAlphaAnimator.end();
                checkScaleAnimator.end();
                checkLevelAnimator.end();
            }
        } else if (!checked && isChecked()) {
            if (uncheckAnimatorSet != null) {
                uncheckAlphaAnimator.end();
                uncheckScaleAnimator.end();
            }
        }
        super.setChecked(checked);
    }

    /**
     * Update the ring tint for the focused or unfocused style
     *
     * @param style Whether to use the focused style
     */
    public void setFocusUpdateStyle(boolean style) {
        updateRingTint(style);
    }

    /**
     * Get the color of the focus area
     *
     * @return The color of the focus area
     */
    public int getFocusPathColor() {
        return focusPathColor;
    }

    @Override
    public String getHonorWidgetName() {
        return HwCheckBox.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    /**
     * Lifecycle callback method.
     * The callback method that is executed when view is displayed.
     * View obtains the focus status and set UI status.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Turns off clipChildren on the parent so a focus outline drawn outside the view bounds
        // can still be seen.
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
        // Focus may have changed while the view was detached, so both flags are read again instead
        // of trusting the stored values.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        updateFocusAnimation(focused && windowFocused);
    }

    /**
     * Lifecycle callback method.
     * The callback method that is executed when view is removed.
     * View disables focus animation.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    /**
     * Drawing method of view.
     * Updates the layers of the button drawable before drawing.
     *
     * @param canvas The canvas on which the background will be drawn.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "onDraw canvas is null");
            return;
        }
        if (layerDrawable != null) {
            updateUncheckRing();
            updateCircleBg();
            updateTickInner();
        }
        super.onDraw(canvas);
    }

    /**
     * Lifecycle callback method.
     * The focus animation is enabled when the focus is obtained.
     * If the focus is disabled, the animation is disabled.
     *
     * @param gainFocus       Indicates whether to obtain the focus.
     * @param direction       Focus change direction.
     * @param previouslyFocus Indicates the previously focused view.
     */
    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocus) {
        super.onFocusChanged(gainFocus, direction, previouslyFocus);
        // The animation is keyed on the combined "view focused and window focused" state. It
        // changes only when that combination flips, so a change in one flag while the other is
        // false does nothing.
        if (isFocusStateChanged(gainFocus, windowFocused)) {
            updateFocusAnimation(gainFocus);
        }
        // Update the stored flag after the comparison, because isFocusStateChanged reads the old
        // value from this field.
        focused = gainFocus;
    }

    /**
     * Reads the current fields as the old state and the arguments as the new state. Callers must
     * pass the unchanged flag from the field.
     */
    private boolean isFocusStateChanged(boolean gainFocus, boolean hasWindowFocus) {
        boolean oldState = focused && windowFocused;
        boolean newState = gainFocus && hasWindowFocus;
        return (oldState && !newState) || (!oldState && newState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocusStateChanged(focused, hasWindowFocus)) {
            updateFocusAnimation(hasWindowFocus);
        }
        // Same ordering as onFocusChanged: the old windowFocused value must still be in place when
        // isFocusStateChanged runs.
        windowFocused = hasWindowFocus;
    }

    /**
     * Lifecycle callback method.
     * Updates the status of the drawable object associated with this view.
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // A disabled box dims its unchecked ring to uncheckedDisableAlpha. An enabled box restores
        // it to full.
        if (!isEnabled()) {
            setAlphaStatus(uncheckedDisableAlpha);
        } else {
            setAlphaStatus(FULL_ALPHA);
        }

        if (layerDrawable != null && layerDrawable.isStateful()) {
            layerDrawable.setState(getDrawableState());
        }
    }

    /**
     * Set the focus path color.
     * A value of 0 disables the focus animation.
     *
     * @param pathColor Focus color parameter.
     */
    public void setFocusPathColor(int pathColor) {
        focusPathColor = pathColor;
    }

    /**
     * Sets whether to skip animation.
     *
     * @param noAnimation Whether to skip animation.
     */
    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }

    /**
     * Init HwCheckBox attribute.
     * A method for initializing UI data.
     *
     * @param context      The caller's current running environment.
     * @param attrs        A collection of attributes.
     * @param defStyleAttr An attribute in the current theme that contains a reference.
     */
    @SuppressWarnings("ResourceType")
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray colorAttributes = context.obtainStyledAttributes(attrs, R.styleable.HwCheckBox, defStyleAttr,
            R.style.Widget_Magic_HwCheckBox);
        checkedDisableAlpha = colorAttributes.getFloat(
            R.styleable.HwCheckBox_hnCheckedDisableAlpha, CHECKED_DISABLE_ALPHA_DEFAULT);
        uncheckedDisableAlpha = colorAttributes.getFloat(
            R.styleable.HwCheckBox_hnUncheckedDisableAlpha, UNCHECKED_DISABLE_ALPHA_DEFAULT);
        checkboxInList = colorAttributes.getBoolean(R.styleable.HwCheckBox_hnCheckboxInList, false);
        focusPathColor = colorAttributes.getColor(R.styleable.HwCheckBox_hwFocusedPathColor, 0);
        colorAttributes.recycle();

        if (!initialized) {
            initButtonDrawable();
            initCheckAnimators();
            initUncheckAnimators();
            initialized = true;
        }
        focusAnimation = new FocusAnimation(getContext(), this);

        if (layerDrawable != null) {
            focusBackground = layerDrawable.findDrawableByLayerId(R.id.focus_bg);
            uncheckRingDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        }
        // List items never show their own focus background. updateFocusAnimation returns before
        // changing it, so the background stays at 0.
        if (checkboxInList && focusBackground != null) {
            focusBackground.setAlpha(0);
        }
    }

    private void updateRingTint(boolean isInList) {
        if (uncheckRingDrawable != null) {
            if (isInList) {
                if (checkboxInList) {
                    uncheckRingDrawable.setTint(getResources().getColor(R.color.magic_secondary_inverse));
                } else {
                    uncheckRingDrawable.setTint(getResources().getColor(R.color.magic_primary_inverse));
                }
            } else {
                uncheckRingDrawable.setTint(getResources().getColor(R.color.magic_color_secondary));
            }
        }
    }

    /**
     * Hides the ring whenever the box is checked, both when disabled (the inline branch) and when
     * enabled (the helper). An unchecked ring keeps the alpha set by setAlphaStatus.
     */
    private void updateUncheckRing() {
        Drawable ringDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        if (ringDrawable != null) {
            if (!isEnabled() && isChecked()) {
                ringDrawable.setAlpha(0);
            }
            hideWhenCheckedDisabled(ringDrawable);
        } else {
            HnLogger.warning(TAG, "the uncheck ring drawable is null");
        }
    }

    private void hideWhenCheckedDisabled(Drawable ringDrawable) {
        if (isEnabled() && isChecked()) {
            ringDrawable.setAlpha(0);
        }
    }

    private void updateCircleBg() {
        Drawable ringDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        Drawable checkedBgDrawable = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
        if (ringDrawable == null || checkedBgDrawable == null) {
            return;
        }
        Rect ringBounds = ringDrawable.getBounds();
        int ringHeight = ringBounds.bottom - ringBounds.top;
        int ringWidth = ringBounds.right - ringBounds.left;

        Rect bgBounds = new Rect();
        // Centres the scaled background on the ring. For example, a 40 px ring with a 32 px
        // checkWidth gives left = ring.left + 4 and right = left + 32.
        bgBounds.left = ringBounds.left - (checkWidth - ringWidth) / 2;
        bgBounds.right = bgBounds.left + checkWidth;
        bgBounds.top = ringBounds.top - (checkHeight - ringHeight) / 2;
        bgBounds.bottom = bgBounds.top + checkHeight;

        // A disabled, checked box ignores the animated size and alpha. It draws the background at
        // ring size with the fixed checkedDisableAlpha.
        if (!isEnabled() && isChecked()) {
            checkedBgDrawable.setBounds(ringDrawable.getBounds());
            checkedBgDrawable.setAlpha((int) (checkedDisableAlpha * MAX_ALPHA));
        } else if (!isEnabled() && !isChecked()) {
            checkedBgDrawable.setAlpha(0);
        } else {
            checkedBgDrawable.setBounds(bgBounds);
            // animatedAlpha is 0..1 and is scaled to a drawable alpha of 0..255. For example, 0.5
            // gives 127.
            checkedBgDrawable.setAlpha((int) (animatedAlpha * MAX_ALPHA));
        }
    }

    private void updateTickInner() {
        Drawable tickInnerDrawable = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
        if (tickInnerDrawable == null) {
            HnLogger.warning(TAG, "the tick inner drawable is null");
            return;
        }

        if (!(tickInnerDrawable instanceof ClipDrawable)) {
            HnLogger.warning(TAG, "tick drawable is not ClipDrawable");
            return;
        }

        ClipDrawable clipDrawable = (ClipDrawable) tickInnerDrawable;

        // A disabled, unchecked box shows no tick at all. Level 0 clips the whole drawable.
        if (!isEnabled() && !isChecked()) {
            clipDrawable.setLevel(0);
            return;
        }

        // The tick icon's layer alpha is refreshed every time draw is called.
        updateTickIcon(clipDrawable);

        // A disabled, checked box shows the whole tick at once and ignores the animated level.
        if (!isEnabled() && isChecked()) {
            clipDrawable.setLevel(MAX_LEVEL);
            clipDrawable.setAlpha((int) (checkedDisableAlpha * MAX_ALPHA));
        } else {
            if (isEnabled() && isChecked()) {
                clipDrawable.setAlpha(MAX_ALPHA);
            } else if (isEnabled() && !isChecked()) {
                clipDrawable.setAlpha((int) (animatedAlpha * MAX_ALPHA));
            }
            clipDrawable.setLevel(level);
        }
    }

    /**
     * Layer alpha is reset on every draw. The icon layer is fully hidden only in the disabled,
     * checked state.
     */
    private void updateTickIcon(ClipDrawable clipDrawable) {
        Drawable innerIconDrawable = clipDrawable.getDrawable();
        if (innerIconDrawable instanceof HnIconVectorDrawable) {
            HnIconVectorDrawable hnIconVectorDrawable = (HnIconVectorDrawable) innerIconDrawable;
            if (!isEnabled() && isChecked()) {
                hnIconVectorDrawable.setLayerAlpha(ZERO_ALPHA, LAYER_INDEX_ICON);
            } else {
                hnIconVectorDrawable.setLayerAlpha(LOW_ALPHA, LAYER_INDEX_ICON);
            }
        }
    }

    /**
     * Only unchecked rings are touched, because a checked ring is forced to alpha 0 during draw.
     */
    private void setAlphaStatus(float alpha) {
        if (layerDrawable instanceof LayerDrawable) {
            Drawable ringDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
            if (!isChecked() && ringDrawable != null) {
                ringDrawable.setAlpha((int) (alpha * MAX_ALPHA));
            }
        }
    }

    /**
     * Draw the foreground content of view. According to the focus status for focus animation.
     *
     * @param canvas The canvas on which the background will be drawn.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int pathColor = getFocusPathColor();
        // The outline is rebuilt on every draw from the current button drawable, so it follows
        // bounds changes. It is drawn only while both the view and the window hold focus.
        if (hasFocus() && pathColor != 0 && hasWindowFocus()) {
            HwFocusAnimatorUtil.resetOutlinePath(getContext(), getButtonDrawable(), focusBounds, focusPath);
            focusAnimation.drawFocusAnimation(canvas, focusPath, focusBounds, pathColor);
        }
    }

    /**
     * Set the focus status for view. If the window does not have focus, the focus is disabled.
     *
     * @param isFocused Whether to update focus animation.
     */
    private void updateFocusAnimation(boolean isFocused) {
        // The ring tint follows focus even for list items. Only the focus animation and the focus
        // background are skipped for them.
        updateRingTint(isFocused);
        if (checkboxInList) {
            return;
        }
        int pathColor = getFocusPathColor();
        // A focusPathColor of 0 means no focus effect. The background is then kept hidden even
        // while focused.
        if (isFocused && pathColor != 0) {
            focusAnimation.startAnimation();
            if (focusBackground != null) {
                focusBackground.setAlpha(MAX_ALPHA);
            }
        } else {
            focusAnimation.stopAnimation();
            if (focusBackground != null) {
                focusBackground.setAlpha(0);
            }
        }
    }

    private void initButtonDrawable() {
        Drawable btnDrawable = getButtonDrawable();
        if (btnDrawable instanceof LayerDrawable) {
            // mutate() keeps alpha, bounds and level changes on this view's drawable from
            // spreading to other users of the same resource.
            layerDrawable = (LayerDrawable) btnDrawable.mutate();
        }
    }

    private void initCheckAnimators() {
        if (layerDrawable != null) {
            final Drawable circleBg = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (circleBg != null) {
                // The listener stays null if there is no circle_bg layer. No scale listener is
                // added then, and only alpha and level animate.
                checkScaleListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        checkHeight = (int) (circleBg.getIntrinsicHeight() * animatedValue);
                        checkWidth = (int) (circleBg.getIntrinsicWidth() * animatedValue);
                        // Only the scale listener invalidates. The level and alpha listeners rely
                        // on it, since all three run in the same set.
                        postInvalidate();
                    }
                };
            }
        }

        checkLevelListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // The int animator runs 0..MAX_STEPS and is scaled by LEVEL_STEPS into the
                // ClipDrawable range 0..MAX_LEVEL. For example, a step of 37 gives level 3700, so
                // 37% of the tick is shown.
                level = animatedValue * LEVEL_STEPS;
            }
        };

        checkAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (float) animation.getAnimatedValue();
            }
        };

        // The tick reveal uses the accelerating curve, while scale and alpha use the standard
        // curve.
        checkLevelAnimator = ValueAnimator.ofInt(0, MAX_STEPS);
        checkLevelAnimator.setInterpolator(ACCELERATE_INTERPOLATOR);
        checkLevelAnimator.addUpdateListener(checkLevelListener);

        checkAlphaAnimator = ValueAnimator.ofFloat(ZERO_ALPHA, FULL_ALPHA);
        checkAlphaAnimator.setInterpolator(STANDARD_INTERPOLATOR);
        checkAlphaAnimator.addUpdateListener(checkAlphaListener);

        // The checked circle grows from MIN_SCALE to full size over ANIMATION_DURATION ms, while
        // its alpha goes from 0 to 1.
        checkScaleAnimator = ValueAnimator.ofFloat(MIN_SCALE, FULL_SCALE_DEFAULT);
        checkScaleAnimator.setInterpolator(STANDARD_INTERPOLATOR);
        if (checkScaleListener != null) {
            checkScaleAnimator.addUpdateListener(checkScaleListener);
        }

        checkAnimatorSet = new AnimatorSet();
        checkAnimatorSet.setDuration(ANIMATION_DURATION);
        checkAnimatorSet.playTogether(checkScaleAnimator, checkAlphaAnimator, checkLevelAnimator);
    }

    private void initUncheckAnimators() {
        if (layerDrawable != null) {
            final Drawable circleBg = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
            if (circleBg != null) {
                uncheckScaleListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float animatedValue = (float) animation.getAnimatedValue();
                        checkHeight = (int) (circleBg.getIntrinsicHeight() * animatedValue);
                        checkWidth = (int) (circleBg.getIntrinsicWidth() * animatedValue);
                        postInvalidate();
                    }
                };
            }
        }

        uncheckAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedAlpha = (float) animation.getAnimatedValue();
            }
        };

        uncheckScaleAnimator = ValueAnimator.ofFloat(FULL_SCALE, MIN_SCALE);
        if (uncheckScaleListener != null) {
            uncheckScaleAnimator.addUpdateListener(uncheckScaleListener);
        }

        uncheckAlphaAnimator = ValueAnimator.ofFloat(FULL_ALPHA, ZERO_ALPHA);
        uncheckAlphaAnimator.addUpdateListener(uncheckAlphaListener);

        uncheckAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet.setDuration(ANIMATION_DURATION);
        // The interpolator is set on the set as a whole, so both uncheck animators share the
        // standard curve.
        uncheckAnimatorSet.setInterpolator(STANDARD_INTERPOLATOR);
        uncheckAnimatorSet.playTogether(uncheckScaleAnimator, uncheckAlphaAnimator);
    }

    private void animateCheck() {
        // Cancel a running set before restarting, so a quick second toggle restarts from the first
        // frame.
        if (checkAnimatorSet.isRunning()) {
            checkAnimatorSet.cancel();
        }
        // end() on an unstarted animator jumps straight to its final value, so the fields land in
        // the checked state without any frames.
        if (noAnimation) {
            checkAlphaAnimator.end();
            checkScaleAnimator.end();
            checkLevelAnimator.end();
        } else {
            checkAnimatorSet.start();
        }
    }

    private void animateUncheck() {
        if (uncheckAnimatorSet.isRunning()) {
            uncheckAnimatorSet.cancel();
        }
        if (noAnimation) {
            uncheckAlphaAnimator.end();
            uncheckScaleAnimator.end();
        } else {
            uncheckAnimatorSet.start();
        }
    }

    /**
     * These static setters write a field and return the same value. They do not invalidate, so a
     * redraw must be requested separately.
     */
    public static int setAnimatedWidth(HwCheckBox checkBox, int width) {
        checkBox.checkWidth = width;
        return width;
    }

    public static int setAnimatedHeight(HwCheckBox checkBox, int height) {
        checkBox.checkHeight = height;
        return height;
    }

    public static int setAnimatedLevel(HwCheckBox checkBox, int level) {
        checkBox.level = level;
        return level;
    }

    public static float setAnimatedAlpha(HwCheckBox checkBox, float alpha) {
        checkBox.animatedAlpha = alpha;
        return alpha;
    }
}
