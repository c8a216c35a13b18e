/*
 * Draws and animates a check box whose button drawable is a LayerDrawable with an uncheck ring, a
 * circle background and a clipped tick layer. The constructor reads the disabled alphas and style
 * mode, then once takes a mutated copy of the button drawable and builds one animator set for
 * checking and one for unchecking. setChecked starts the matching set before flipping the state,
 * and the animator listeners store the circle size, tick level and alpha in fields. onDraw reads
 * those fields together with the enabled and checked state to set each layer's bounds, alpha and
 * level before the parent draws. If the button drawable is not a LayerDrawable, state changes fall
 * back to the parent without animation.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.phone.hwcheckbox.R;

/**
 * This class is the custom of {@code CheckBox}.
 *
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    /**
     * HwCheckBox Style
     */
    public enum StyleMode {
        /**
         * light check style
         */
        Light(0),

        /**
         * dark check style
         */
        Dark(1),

        /**
         * translucent check style
         */
        Translucent(2);
        /**
         * initAttributes picks a mode by array position, not by this id; the two agree because the
         * ids run 0, 1, 2 in declaration order.
         */
        private final int id;

        StyleMode(int id) {
            this.id = id;
        }

        /**
         * get value for StyleMode
         *
         * @return the ID of this component
         */
        public int getId() {
            return id;
        }
    }

    /**
     * Drives the tick reveal; CHECK_INTERPOLATOR below drives the check alpha and circle size and
     * the whole uncheck set.
     */
    private static final Interpolator LEVEL_INTERPOLATOR = new HwCubicBezierInterpolator(0.4f,
            0.0f,
            1.0f, 1.0f);
    private static final Interpolator CHECK_INTERPOLATOR = new HwCubicBezierInterpolator(0.4f,
            0.0f, 0.2f, 1f);

    private static final String TAG = "HwCheckBox";
    private static final int WIDGET_TYPE = 15;
    private static final float DEFAULT_CHECKED_DISABLE_ALPHA = 0.2F;
    private static final float DEFAULT_UNCHECKED_DISABLE_ALPHA = 0.3F;
    private static final float MIN_ALPHA = 0.0F;
    private static final int MAX_ALPHA = 255;
    private static final float LOW_ALPHA_STEP = 0.2F;
    private static final int NO_SIZE = -1;
    /**
     * Full level of a ClipDrawable, where the tick is entirely shown; level 0 hides it.
     */
    private static final int MAX_LEVEL = 10000;
    /**
     * The level animator counts 0..100, and each value is multiplied by this, so 100 maps to
     * MAX_LEVEL.
     */
    private static final int PROGRESS_MAX = 100;
    private static final int DIVISOR = 2;
    private static final float ZERO_VALUE = 0.0f;
    private static final float FULL_VALUE = 1.0f;
    private static final int PERCENT_MAX = 100;
    private static final int ANIMATION_DURATION = 150;
    private static final float ANIMATION_START_SCALE = 0.8F;
    private static final float ANIMATION_END_SCALE = 1.0F;
    private static final float INTERPOLATOR_X1 = 0.4F;
    private static final float UNIT_SCALE = 1F;
    private static final float MAX_SCALE = 1.0F;

    private ValueAnimator checkRingAnimator;
    private ValueAnimator uncheckRingAnimator;
    private ValueAnimator checkLevelAnimator;
    private ValueAnimator checkAlphaAnimator;
    private ValueAnimator uncheckAlphaAnimator;
    private AnimatorSet checkAnimatorSet;
    private AnimatorSet uncheckAnimatorSet;
    private LayerDrawable layerDrawable;
    /**
     * Set through setNoAnimation and read by the play methods; separate from the parameter of the
     * two-argument setChecked.
     */
    private boolean noAnimation;
    /**
     * Written by both the check listener (0 to 1) and the uncheck listener (1 to 0); read in
     * onDraw for the tick and circle alpha.
     */
    private float animatedAlpha;
    private boolean initialized;
    private float checkedDisableAlpha;
    private float uncheckedDisableAlpha;
    /**
     * Written only by the size listeners, as the circle's intrinsic size times the animated scale.
     */
    private int ringWidth = NO_SIZE;
    private int ringHeight = NO_SIZE;
    /**
     * Starts at full, so an unanimated checked tick draws complete.
     */
    private int tickLevel = MAX_LEVEL;
    private StyleMode styleMode;
    private ValueAnimator.AnimatorUpdateListener checkSizeListener;
    private ValueAnimator.AnimatorUpdateListener checkLevelListener;
    private ValueAnimator.AnimatorUpdateListener checkAlphaListener;
    private ValueAnimator.AnimatorUpdateListener uncheckSizeListener;
    private ValueAnimator.AnimatorUpdateListener uncheckAlphaListener;

    /**
     * HwCheckBox constructor
     *
     * @param context context
     */
    public HwCheckBox(Context context) {
        this(context, null);
    }

    /**
     * HwCheckBox constructor
     *
     * @param context context
     * @param attrs   attributes
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    /**
     * Wraps the context with the check box theme.
     */
    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                com.hihonor.uikit.hwcheckbox.R.style.Theme_Magic_HwCheckBox);
    }

    /**
     * HwCheckBox constructor
     *
     * @param context  context
     * @param attrs    attributes
     * @param defStyleAttr  defStyles
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        // The parent gets the themed context, while initAttributes below reads from the caller's
        // unwrapped context.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwCheckBox, defStyleAttr,
                R.style.Widget_Magic_HwCheckBox);
        // Fractions of full opacity, later multiplied by MAX_ALPHA; for example the 0.2 default
        // gives (int) 51.0 = 51.
        checkedDisableAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hnCheckedDisableAlpha,
                DEFAULT_CHECKED_DISABLE_ALPHA);
        uncheckedDisableAlpha = typedArray.getFloat(R.styleable.HwCheckBox_hnUncheckedDisableAlpha,
                DEFAULT_UNCHECKED_DISABLE_ALPHA);

        int type = typedArray.getInt(R.styleable.HwCheckBox_hnCheckboxStyle, 0);
        // The attribute must be 0, 1 or 2, since values() has three entries; any other value
        // throws ArrayIndexOutOfBoundsException.
        styleMode = StyleMode.values()[type];
        typedArray.recycle();

        // setChecked runs the same setup when this flag is still false, so whichever runs first
        // builds the drawable and animators once.
        if (!initialized) {
            initLayerDrawable();
            createCheckAnimators();
            createUncheckAnimators();
            initialized = true;
        }
    }

    /**
     * set Checked
     *
     * @param checked checked
     * @param noAnimation noAnimation
     */
    public void setChecked(boolean checked, boolean noAnimation) {
        // The parameter shadows the noAnimation field; when false this delegates to the animated
        // path.
        if (!noAnimation) {
            setChecked(checked);
            return;
        }
        // Skips the initialization check done in setChecked(boolean), so before setup has run this
        // always takes the plain parent path.
        if (layerDrawable == null) {
            HnLogger.warning(TAG, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }
        // With animation disabled, running animators are jumped to their end values before the
        // state flips, and super is called directly, so no new animation is started here.
        if (checked && !isChecked() && checkAnimatorSet != null) {
            checkAlphaAnimator.end();
            checkRingAnimator.end();
            checkLevelAnimator.end();
        } else if (!checked && isChecked() && uncheckAnimatorSet != null) {
            uncheckRingAnimator.end();
            uncheckAlphaAnimator.end();
        }
        super.setChecked(checked);
    }

    @Override
    public String getHonorWidgetName() {
        return HwCheckBox.class.getName();
    }

    @Override
    public void setChecked(boolean checked) {
        // Lazy setup, because setChecked can run before initAttributes has set the flag.
        if (!initialized) {
            initLayerDrawable();
            createCheckAnimators();
            createUncheckAnimators();
            initialized = true;
        }
        if (layerDrawable == null) {
            HnLogger.warning(TAG, "button drawable is invalid!");
            super.setChecked(checked);
            return;
        }
        // Animation is chosen only on a real state change, and it is started before
        // super.setChecked, so isChecked() still returns the old state here; setting the same
        // state plays nothing.
        if (checked && !isChecked()) {
            playCheckAnimation();
        } else if (!checked && isChecked()) {
            playUncheckAnimation();
        }
        super.setChecked(checked);
    }

    /**
     * instantiate for HwCheckBox
     *
     * @param context context
     * @return HwCheckBox
     */
    public static com.hihonor.uikit.hwcheckbox.widget.HwCheckBox instantiate(Context context) {
        // Asks for the widget variant for this type id (default 1), maps it to a device class name
        // and creates it by reflection; returns null when the result is not this base check box
        // type.
        int type = HwWidgetInstantiator.getCurrentType(context, WIDGET_TYPE, 1);
        String className = HwWidgetInstantiator.getDeviceClassName(context,
            com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class, type);
        Object instance = HwWidgetInstantiator.instantiate(context, className,
            com.hihonor.uikit.hwcheckbox.widget.HwCheckBox.class);
        if (instance instanceof com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) {
            return (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox) instance;
        }
        return null;
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled applies uncheckedDisableAlpha to the uncheck ring, for example 0.3 gives (int)
        // 76.5 = 76; setAlphaStatus changes it only while unchecked.
        if (!isEnabled()) {
            setAlphaStatus(uncheckedDisableAlpha);
        } else {
            setAlphaStatus(HwCheckBox.FULL_VALUE);
        }
        // Forwards the new view state to the mutated layers so their state lists follow pressed,
        // enabled and checked.
        if (layerDrawable != null && layerDrawable.isStateful()) {
            layerDrawable.setState(getDrawableState());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "onDraw canvas is null");
            return;
        }
        // Layer bounds, levels and alphas are updated just before the parent draws, so the same
        // frame shows the values stored by the animators.
        if (layerDrawable != null) {
            updateUncheckRing();
            updateCircleBackground();
            updateTick();
        }
        super.onDraw(canvas);
    }

    /**
     * Static setters let the anonymous listeners write the outer instance's fields.
     */
    private static void setRingHeight(HwCheckBox checkBox, int drawable) {
        checkBox.ringHeight = drawable;
    }

    private static void setRingWidth(HwCheckBox checkBox, int drawable) {
        checkBox.ringWidth = drawable;
    }

    private static void setTickLevel(HwCheckBox checkBox, int level) {
        checkBox.tickLevel = level;
    }

    private void setAlphaStatus(float alpha) {
        // The instanceof test also fails on null, so nothing happens before the drawable is found.
        if (layerDrawable instanceof LayerDrawable) {
            Drawable drawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
            if (!isChecked() && drawable != null) {
                drawable.setAlpha((int) (MAX_ALPHA * alpha));
            }
        }
    }

    private static void setAnimatedAlpha(HwCheckBox checkBox, float alpha) {
        checkBox.animatedAlpha = alpha;
    }

    public void setNoAnimation(boolean isNoAnimation) {
        noAnimation = isNoAnimation;
    }

    /**
     * Picks level and alpha from the four combinations of enabled and checked; the disabled
     * branches return early with fixed values, and the enabled ones fall through to use tickLevel.
     */
    private void updateTick() {
        Drawable tick = layerDrawable.findDrawableByLayerId(R.id.tick_inner);
        if (tick == null) {
            HnLogger.warning(TAG, "the tick inner drawable is null");
            return;
        }
        if (!(tick instanceof ClipDrawable)) {
            HnLogger.warning(TAG, "tick drawable is not ClipDrawable");
            return;
        }
        ClipDrawable tickDrawable = (ClipDrawable) tick;
        // Disabled and unchecked: the tick is clipped away completely.
        if (!isEnabled() && !isChecked()) {
            tickDrawable.setLevel(0);
            return;
        } else if (!isEnabled() && isChecked()) {
            // Disabled and checked: the tick shows whole, opaque in Light mode and otherwise
            // dimmed, for example 0.2 gives alpha 51.
            tickDrawable.setLevel(MAX_LEVEL);
            if (styleMode == StyleMode.Light) {
                tickDrawable.setAlpha(MAX_ALPHA);
            } else {
                tickDrawable.setAlpha((int) (MAX_ALPHA * checkedDisableAlpha));
            }
            return;
        } else if (isEnabled() && isChecked()) {
            // Checked and enabled: opaque tick at the current reveal level, for example an
            // animated value of 50 gives level 5000, half clipped.
            tickDrawable.setAlpha(MAX_ALPHA);
        } else if (isEnabled() && !isChecked()) {
            // Unchecked and enabled: the tick keeps its level and fades with animatedAlpha as the
            // uncheck set drives it from 1 to 0.
            tickDrawable.setAlpha((int) (MAX_ALPHA * animatedAlpha));
        }
        tickDrawable.setLevel(tickLevel);
    }

    private void updateUncheckRing() {
        Drawable uncheckdrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        if (uncheckdrawable == null) {
            HnLogger.warning(TAG, "the uncheck ring drawable is null");
            return;
        }
        // Hides the empty ring while a disabled box is checked, so only the dimmed circle and tick
        // remain.
        if (!isEnabled() && isChecked()) {
            uncheckdrawable.setAlpha(0);
        }
    }

    /**
     * Centers a ringWidth by ringHeight circle on the uncheck ring's bounds, or matches the ring's
     * bounds when disabled and checked.
     */
    private void updateCircleBackground() {
        Drawable uncheckDrawable = layerDrawable.findDrawableByLayerId(R.id.uncheck_ring);
        Drawable circleDrawable = layerDrawable.findDrawableByLayerId(R.id.circle_bg);
        if (uncheckDrawable == null || circleDrawable == null) {
            return;
        }
        Rect uncheckBound = uncheckDrawable.getBounds();
        int height = uncheckBound.bottom - uncheckBound.top;
        int width = uncheckBound.right - uncheckBound.left;
        Rect circleBound = new Rect();
        // Example: ring bounds left 0, width 48 and ringWidth 40 give left 0 - (40 - 48) / 2 = 4
        // and right 44, an inset of 4 on both sides.
        circleBound.left = uncheckBound.left - (ringWidth - width) / DIVISOR;
        circleBound.right = circleBound.left + ringWidth;
        circleBound.top = uncheckBound.top - (ringHeight - height) / DIVISOR;
        circleBound.bottom = circleBound.top + ringHeight;

        // Disabled checked uses the ring's own bounds at checkedDisableAlpha; disabled unchecked
        // hides the circle.
        if (!isEnabled() && isChecked()) {
            circleDrawable.setBounds(uncheckDrawable.getBounds());
            circleDrawable.setAlpha((int) (MAX_ALPHA * checkedDisableAlpha));
        } else if (!isEnabled() && !isChecked()) {
            circleDrawable.setAlpha(0);
        } else {
            // Enabled in either state: the animated size and alpha apply.
            circleDrawable.setBounds(circleBound);
            circleDrawable.setAlpha((int) (MAX_ALPHA * animatedAlpha));
        }
    }

    private void initLayerDrawable() {
        Drawable drawable = getButtonDrawable();
        if (drawable instanceof LayerDrawable) {
            // mutate() gives this view its own drawable state, so alpha, bounds and level changes
            // here do not leak to other views sharing the same resource; a non-LayerDrawable
            // leaves the field null.
            layerDrawable = (LayerDrawable) drawable.mutate();
        }
    }

    private void createCheckAnimators() {
        if (layerDrawable != null) {
            final Drawable circleDrawable = layerDrawable.findDrawableByLayerId(
                R.id.circle_bg);
            if (circleDrawable != null) {
                checkSizeListener = new ValueAnimator
                    .AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Scale runs 0.8 to 1.0, so a 40 px intrinsic circle grows from 32 to 40
                        // px.
                        float rate = (float) valueAnimator.getAnimatedValue();
                        setRingHeight(HwCheckBox.this, (int) (circleDrawable
                            .getIntrinsicHeight()
                            * rate));
                        setRingWidth(HwCheckBox.this, (int) (circleDrawable
                            .getIntrinsicWidth()
                            * rate));
                        // Redraws come from this call; the level and alpha listeners only store
                        // values.
                        postInvalidate();
                    }
                };
            }
        }
        checkLevelListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Animated value 0..100, stored as a level 0..10000.
                int level = (int) animation.getAnimatedValue();
                setTickLevel(HwCheckBox.this, level
                    * PROGRESS_MAX);
            }
        };

        checkAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float result = (float) animator.getAnimatedValue();
                setAnimatedAlpha(HwCheckBox.this, result);
            }
        };

        checkLevelAnimator = ValueAnimator.ofInt(0, PROGRESS_MAX);
        checkLevelAnimator.setInterpolator(LEVEL_INTERPOLATOR);
        checkLevelAnimator.addUpdateListener(checkLevelListener);

        checkAlphaAnimator = ValueAnimator.ofFloat(ZERO_VALUE, FULL_VALUE);
        checkAlphaAnimator.setInterpolator(CHECK_INTERPOLATOR);
        checkAlphaAnimator.addUpdateListener(checkAlphaListener);

        // This listener is attached only when the circle layer exists, so without it the check set
        // animates level and alpha but no size.
        checkRingAnimator = ValueAnimator.ofFloat(ANIMATION_START_SCALE, ANIMATION_END_SCALE);
        checkRingAnimator.setInterpolator(CHECK_INTERPOLATOR);
        if (checkSizeListener != null) {
            checkRingAnimator.addUpdateListener(checkSizeListener);
        }

        // The set's duration applies to all three children, which start together.
        checkAnimatorSet = new AnimatorSet();
        checkAnimatorSet.setDuration(ANIMATION_DURATION);
        checkAnimatorSet.playTogether(checkRingAnimator, checkAlphaAnimator, checkLevelAnimator);
    }

    private void createUncheckAnimators() {
        if (layerDrawable != null) {
            final Drawable circleDrawable = layerDrawable.findDrawableByLayerId(
                R.id.circle_bg);
            if (circleDrawable != null) {
                uncheckSizeListener = new ValueAnimator
                    .AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float rate = (float) valueAnimator.getAnimatedValue();
                        setRingHeight(HwCheckBox.this, (int) (circleDrawable
                            .getIntrinsicHeight()
                            * rate));
                        setRingWidth(HwCheckBox.this, (int) (circleDrawable
                            .getIntrinsicWidth()
                            * rate));
                        postInvalidate();
                    }
                };
            }
        }
        uncheckAlphaListener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float result = (float) animator.getAnimatedValue();
                setAnimatedAlpha(HwCheckBox.this, result);
            }
        };
        // This animator carries the size listener, shrinking the circle from 1.0 to 0.8 of its
        // intrinsic size.
        uncheckAlphaAnimator = ValueAnimator.ofFloat(FULL_VALUE, ANIMATION_START_SCALE);
        if (uncheckSizeListener != null) {
            uncheckAlphaAnimator.addUpdateListener(uncheckSizeListener);
        }
        // This one carries the alpha listener, fading animatedAlpha from 1 to 0; tickLevel is not
        // animated on uncheck.
        uncheckRingAnimator = ValueAnimator.ofFloat(FULL_VALUE, ZERO_VALUE);
        uncheckRingAnimator.addUpdateListener(uncheckAlphaListener);

        // The interpolator set here is applied to both children.
        uncheckAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet.setDuration(ANIMATION_DURATION);
        uncheckAnimatorSet.setInterpolator(CHECK_INTERPOLATOR);
        uncheckAnimatorSet.playTogether(uncheckAlphaAnimator, uncheckRingAnimator);
    }

    /**
     * A running set is cancelled first, so a new start begins from the first frame instead of
     * being ignored.
     */
    private void playCheckAnimation() {
        if (checkAnimatorSet.isRunning()) {
            checkAnimatorSet.cancel();
        }
        // end() on each child jumps it to its final value and runs its listeners once, so the
        // fields hold the checked end state without any frames in between.
        if (noAnimation) {
            checkAlphaAnimator.end();
            checkRingAnimator.end();
            checkLevelAnimator.end();
        } else {
            checkAnimatorSet.start();
        }
    }

    /**
     * Same cancel, then end or start order as the check path, applied to the two uncheck
     * animators.
     */
    private void playUncheckAnimation() {
        if (uncheckAnimatorSet.isRunning()) {
            uncheckAnimatorSet.cancel();
        }
        if (noAnimation) {
            uncheckRingAnimator.end();
            uncheckAlphaAnimator.end();
        } else {
            uncheckAnimatorSet.start();
        }
    }
}
