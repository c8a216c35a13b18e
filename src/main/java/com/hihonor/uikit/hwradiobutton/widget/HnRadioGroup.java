/*
 * Turns a radio group into a segmented control: it listens to its own check changes, passes each
 * one on to an external listener, and can draw a background drawable as an indicator behind the
 * checked child. The first real check snaps the indicator into place. Each later check animates
 * its left and right edges across to the new child and, in immersive mode, cross-fades the text
 * colors of the old and new buttons. Layout keeps the indicator bounds and vertical insets
 * current, and builds an id-to-position map. That map drives an optional view pager and the blur
 * switches that setImmersiveEffect creates for the current day or night mode.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hweffect.engine.HnShadow;
import com.hihonor.uikit.hwradiobutton.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.Arrays;
import java.util.HashMap;

/**
 * The radio group for the linear layout
 */
public class HnRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "HnRadioGroup";

    /**
     * Widget type
     */
    private static final int widgetType = 15;
    private static final int legacyMarker = 183;
    /**
     * Sentinel with three uses here: no checked id (RadioGroup also reports -1 when nothing is
     * checked), no child position, and no indicator edge.
     */
    private static final int INVALID_INDEX = -1;
    /**
     * Milliseconds; used only when the duration attribute is absent and animation is enabled.
     */
    private static final int DEFAULT_ANIMATOR_DURATION = 400;
    /**
     * Id the indicator tracks. It stays -1 until the first real check, which switches
     * onCheckedChanged from snapping to animating.
     */
    private int checkedId = INVALID_INDEX;
    /**
     * Set only by setImmersiveEffect. Besides the blur switches, it decides whether text-color
     * animators join the indicator animation.
     */
    private boolean immersiveEnabled;
    /**
     * Read only when a blur switch is first created, so it must be set before setImmersiveEffect
     * first runs.
     */
    private boolean voidTheme;
    // Start indicator position
    private int indicatorLeft = INVALID_INDEX;
    // End indicator position
    private int indicatorRight = INVALID_INDEX;
    // Animation object
    private ValueAnimator indicatorAnimator;
    // Whether need animation
    private boolean needAnimation;

    /**
     * The id-to-index map is built only on the first layout, so children added later are never
     * mapped.
     */
    private boolean firstLayout = true;

    // Drawable background that is currently being drawn.
    private Drawable buttonBackground;

    // Animations of the indicator and the text colors
    private AnimatorSet animatorSet;

    /**
     * The group registers itself as the RadioGroup listener, so the caller's listener is kept here
     * and called from onCheckedChanged.
     */
    private OnCheckedChangeListener checkedChangeListener;
    private HwViewPager viewPager;

    // Blur Image source
    private HnBlurSwitch lightBlurSwitch;
    /**
     * Each switch is created lazily by setImmersiveEffect for the night mode current at that time,
     * then reused.
     */
    private HnBlurSwitch darkBlurSwitch;
    /**
     * Both interpolators stay null when animation is disabled, but every path that uses them
     * returns first in that case.
     */
    private Interpolator textColorInterpolator;
    private Interpolator indicatorInterpolator;

    /**
     * Set on each layout from padding plus the checked child's margins; they trim the indicator
     * top and bottom.
     */
    private int indicatorTopInset;
    private int indicatorBottomInset;

    /**
     * Stays 0 when animation is disabled, because the attribute is then never read.
     */
    private int animatorDuration;
    /**
     * Null unless animation is enabled, so onDraw and onSizeChanged check it before use.
     */
    private HnShadow shadow;
    /**
     * Last non-zero background alpha, restored when immersive mode is turned off.
     */
    private int backgroundAlpha = 0;
    /**
     * Maps each direct child's id to its position; filled on first layout. It is used as the pager
     * page index and to reach children for contrast enhancement.
     */
    private final HashMap<Integer, Integer> idToIndex = new HashMap<>();

    /**
     * Constructor
     *
     * @param context context
     **/
    public HnRadioGroup(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     **/
    public HnRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     **/
    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is themed before super runs so the overlay style applies. defStyleAttr is
        // not passed to super; it is used only for wrapping and for reading attributes.
        super(wrapWithTheme(context, defStyleAttr), attrs);
        // getContext() now returns the wrapped context, so attributes resolve against the overlay
        // theme.
        initAttributes(getContext(), attrs, defStyleAttr);
    }

    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnRadioGroup);
    }

    /**
     * Create the component extension class.
     *
     * @param context the context of external components.
     * @return Component extension
     **/
    public static HnRadioGroup instantiate(Context context) {
        // Resolves a class name for the device and widget type, then instantiates it. Anything
        // that is not an HnRadioGroup, including a failed instantiation, yields null.
        Object obj = HwWidgetInstantiator.instantiate(context, HwWidgetInstantiator
                .getDeviceClassName(context, HnRadioGroup.class, HwWidgetInstantiator
                        .getCurrentType(context, widgetType, 1)),
                HnRadioGroup.class);
        if (obj instanceof HnRadioGroup) {
            return (HnRadioGroup) obj;
        }
        return null;
    }

    /**
     * Get buttonBackground
     *
     * @return background
     **/
    public Drawable getButtonBackground() {
        return buttonBackground;
    }

    /**
     * Configure the blur switch for this group and its children
     */
    private void applyBlurSwitch(HnBlurSwitch blurSwitch) {
        // The blur outline is the group's bounds in parent coordinates, rounded by the
        // corner-radius dimension.
        blurSwitch.setBlurOutLine(getLeft(), getTop(), getRight(), getBottom(),
                getContext().getResources().getDimension(R.dimen.hwradiobutton_corner_radius));
        blurSwitch.setBlurOnlyClip(true);
        blurSwitch.setViewBlurEnable(immersiveEnabled);
        // The map is empty before the first layout, so an earlier call affects only the group. The
        // first layout calls setImmersiveEffect again to reach the children.
        for (Integer key : idToIndex.keySet()) {
            View view = findViewById(key);
            if (view != null) {
                blurSwitch.setColorContrastEnhance(view, immersiveEnabled);
            }
        }
    }

    /**
     * Update the indicator bounds and redraw when they change
     */
    private void setIndicatorBounds(int indicatorLeft, int indicatorRight) {
        // Invalidates only when an edge actually changes, so animator frames that round to the
        // same pixels cost no redraw.
        if (indicatorLeft != this.indicatorLeft || indicatorRight != this.indicatorRight) {
            this.indicatorLeft = indicatorLeft;
            this.indicatorRight = indicatorRight;
            postInvalidateOnAnimation();
        }
    }

    /**
     * Apply current text color
     */
    private static void applyCurrentTextColor(TextView currentRadioButton,
            ValueAnimator currentAnimator) {
        if (currentAnimator == null) {
            HnLogger.warning(TAG,
                    "Object currentAnimator in getAnimatedValue should not be null.");
            return;
        }
        // ofArgb animators produce packed ARGB Integer values.
        int currentColor = (int) currentAnimator.getAnimatedValue();
        currentRadioButton.setTextColor(currentColor);
    }

    /**
     * Init attribute
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Goes through super because this class's override only stores the external listener.
        super.setOnCheckedChangeListener(this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnRadioGroup,
                defStyleAttr, R.style.Widget_Magic_HnRadioGroup);
        needAnimation =
                typedArray.getBoolean(R.styleable.HnRadioGroup_hnRadioGroupNeedAnimation, false);
        // With animation off, the background, shadow, interpolators and duration are left unset,
        // and every indicator path returns early.
        if (!needAnimation) {
            typedArray.recycle();
            return;
        }
        buttonBackground = typedArray.getDrawable(R.styleable.HnRadioGroup_hnRadioButtonBg);
        animatorDuration = typedArray.getInt(R.styleable.HnRadioGroup_hnRadioGroupAnimatorDuration,
                DEFAULT_ANIMATOR_DURATION);
        typedArray.recycle();
        // Forced horizontal because the indicator only animates its left and right edges.
        setOrientation(HORIZONTAL);
        if (buttonBackground == null) {
            buttonBackground = getResources().getDrawable(R.drawable.hnradiobutton_animation_bg);
        }
        shadow = new HnShadow(this, attrs, defStyleAttr, 0);
        // Outline clipping is turned off so the shadow can draw outside the group's bounds.
        if (shadow.isShowShadow()) {
            setClipToOutline(false);
        }
        textColorInterpolator = AnimationUtils.loadInterpolator(context,
                R.anim.hnradiogroup_cubic_bezier_interpolator_type_20_80);
        indicatorInterpolator = AnimationUtils.loadInterpolator(context,
                R.anim.hnradiogroup_cubic_bezier_interpolator_type_0_100);
    }

    /**
     * Snaps the indicator to the checked child's edges. With no such child, or one not yet laid
     * out, it uses -1/-1, which onDraw treats as hidden.
     */
    private void updateIndicatorToCheckedView() {
        if (!needAnimation) {
            return;
        }
        int left = INVALID_INDEX;
        int right = INVALID_INDEX;
        final View checkedView = super.findViewById(checkedId);
        // Width 0 means the child has not been laid out, so its edges would be 0 and wrong.
        if (checkedView != null && checkedView.getWidth() > 0) {
            left = checkedView.getLeft();
            right = checkedView.getRight();
        }
        setIndicatorBounds(left, right);
    }

    /**
     * Smoothly transition the indicator to the view with the given id.
     */
    private void animateToCheckedId(int targetId, int duration) {
        if (!needAnimation) {
            return;
        }
        // Cancels any running set so two animations never write the indicator bounds at once.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        final View checkedRadioButton = super.findViewById(targetId);
        // checkedId is left unchanged here, so the indicator simply re-snaps to the previous
        // check.
        if (checkedRadioButton == null) {
            updateIndicatorToCheckedView();
            return;
        }
        // Positions are read before checkedId is overwritten. For example, with A, B, C at 0, 1,
        // 2, checking C while A is checked gives old 0 and target 2.
        int oldPosition = indexOfChildId(checkedId);
        int targetPosition = indexOfChildId(targetId);
        checkedId = targetId;
        // The pager moves at once, even if animateCheckedTransition later skips the animation.
        scrollViewPagerToId(targetId);
        animateCheckedTransition(oldPosition, targetPosition, duration);
    }

    private void animateCheckedTransition(int oldPosition, int targetPosition, int duration) {
        // Both ids must be direct children. A nested or unknown id gives -1, and the indicator
        // keeps its old bounds until updateIndicatorToCheckedView runs, for example on the next
        // layout.
        if (targetPosition < 0 || targetPosition >= getChildCount() || oldPosition < 0
                || oldPosition >= getChildCount()) {
            HnLogger.warning(TAG, "target or current is IndexOutOfBoundsException: target is "
                    + targetPosition + ", current is " + oldPosition + ", size is "
                    + getChildCount());
            return;
        }
        // Both must be TextViews because the color animators call setTextColor on them.
        if (!(getChildAt(targetPosition) instanceof TextView
                && getChildAt(oldPosition) instanceof TextView)) {
            HnLogger.warning(TAG, "radioButton is null or is not TextView");
            return;
        }
        final TextView currentRadioButton = (TextView) getChildAt(oldPosition);
        final TextView targetRadioButton = (TextView) getChildAt(targetPosition);
        int targetLeft = targetRadioButton.getLeft();
        int targetRight = targetRadioButton.getRight();
        // Starts from the bounds currently drawn, not the old child's edges, so a cancelled
        // animation continues from wherever it stopped.
        int currentLeft = indicatorLeft;
        int currentRight = indicatorRight;
        ValueAnimator currentAnimator;
        ValueAnimator prevAnimator;
        // Grows to one entry for the indicator, or three when immersive mode adds the two color
        // animators.
        ValueAnimator[] valueAnimators = new ValueAnimator[0];
        // No set starts when the indicator is hidden (-1) or already at the target, so text colors
        // are not animated in that case either.
        if (currentLeft != INVALID_INDEX && (currentLeft != targetLeft || currentRight != targetRight)) {
            indicatorAnimator = new ValueAnimator();
            indicatorAnimator.setInterpolator(indicatorInterpolator);
            indicatorAnimator.setDuration(duration);
            // Animates a 0-to-1 fraction; updateIndicatorFromAnimator turns it into pixel edges.
            indicatorAnimator.setFloatValues(0.0f, 1.0f);
            indicatorAnimator.addUpdateListener(animator -> updateIndicatorFromAnimator(currentLeft, targetLeft,
                    currentRight, targetRight, animator));
            valueAnimators = Arrays.copyOf(valueAnimators, valueAnimators.length + 1);
            valueAnimators[valueAnimators.length - 1] = indicatorAnimator;
            if (immersiveEnabled) {
                // The old button fades from primary-inverse to secondary while the new one fades
                // the other way, each over a fixed 150 ms regardless of duration.
                int textPrimary = getResources().getColor(R.color.magic_text_primary_inverse);
                int textSecondary = getResources().getColor(R.color.magic_color_text_secondary);
                prevAnimator = ValueAnimator.ofArgb(textPrimary, textSecondary);
                prevAnimator.setInterpolator(textColorInterpolator);
                prevAnimator.setDuration(150);
                prevAnimator.addUpdateListener(animator -> applyPrevTextColor(currentRadioButton, animator));
                prevAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins the old button's final color, then re-applies contrast enhancement
                        // through the blur switch for the current night mode. That switch may be
                        // null if setImmersiveEffect never ran in this mode.
                        currentRadioButton.setTextColor(textSecondary);
                        if (getContext() != null && getContext().getResources() != null
                                && getContext().getResources().getConfiguration() != null) {
                            if ((getContext().getResources().getConfiguration().uiMode
                                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                                if (getDarkBlurSwitch(HnRadioGroup.this) != null) {
                                    getDarkBlurSwitch(HnRadioGroup.this).setColorContrastEnhance(currentRadioButton,
                                            isImmersiveEnabled(HnRadioGroup.this));
                                }
                            } else {
                                if (getLightBlurSwitch(HnRadioGroup.this) != null) {
                                    getLightBlurSwitch(HnRadioGroup.this).setColorContrastEnhance(currentRadioButton,
                                            isImmersiveEnabled(HnRadioGroup.this));
                                }
                            }
                        } else {
                            HnLogger.warning(TAG, "prevAnimator animationEnd, context or resources is null");
                        }
                    }
                });
                currentAnimator = ValueAnimator.ofArgb(textSecondary, textPrimary);
                currentAnimator.setInterpolator(indicatorInterpolator);
                currentAnimator.setDuration(150);
                currentAnimator.addUpdateListener(animator -> applyCurrentTextColor(targetRadioButton, animator));
                currentAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pins the exact end color once the fade finishes.
                        targetRadioButton.setTextColor(textPrimary);
                    }
                });

                valueAnimators = Arrays.copyOf(valueAnimators, valueAnimators.length + 2);
                valueAnimators[valueAnimators.length - 2] = prevAnimator;
                valueAnimators[valueAnimators.length - 1] = currentAnimator;
            }
            animatorSet = new AnimatorSet();
            // All animators run in parallel; with immersive mode off, the set holds only the
            // indicator animator.
            animatorSet.playTogether(valueAnimators);
            animatorSet.start();
        }
    }

    /**
     * set immersive effect
     */
    public void setImmersiveEffect(boolean enabled) {
        if (getContext() == null) {
            HnLogger.warning(TAG, "setImmersiveEffect, context is null");
            return;
        }
        // Only enabling needs device blur support. If support is missing, the method returns
        // before any state changes, so immersiveEnabled keeps its old value.
        if (enabled && !HnBlurSwitch.isDeviceBlurAbilityOn(getContext(), voidTheme)) {
            HnLogger.warning(TAG, "setImmersiveEffect, not support device");
            return;
        }

        if (getBackground() != null) {
            // For example, background alpha 255: enabling saves 255 and sets 0. Disabling then
            // reads 0, saves nothing and restores 255. If the alpha was 0 from the start, it stays
            // 0.
            if (getBackground().getAlpha() != 0) {
                backgroundAlpha = getBackground().getAlpha();
            }
            getBackground().setAlpha(enabled ? 0 : backgroundAlpha);
        }
        this.immersiveEnabled = enabled;
        // Chooses the switch for the current night mode; both may exist after a mode change. Even
        // a disable call creates a switch if none exists yet.
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            if (darkBlurSwitch == null) {
                darkBlurSwitch = new HnBlurSwitch(getContext(), this, 105, voidTheme);
                darkBlurSwitch.setNeedClipToOutLine(false);
            }
            applyBlurSwitch(darkBlurSwitch);
        } else {
            if (lightBlurSwitch == null) {
                lightBlurSwitch = new HnBlurSwitch(getContext(), this, 101, voidTheme);
                lightBlurSwitch.setNeedClipToOutLine(false);
            }
            applyBlurSwitch(lightBlurSwitch);
        }
    }

    private void updateIndicatorFromAnimator(int currentLeft, int targetLeft, int currentRight,
            int targetRight, ValueAnimator animator) {
        if (animator == null) {
            HnLogger.warning(TAG,
                    "Object animator in animateIndicatorToPosition should not be null.");
            return;
        }
        // Example: left 0 to 100 and right 100 to 200 at fraction 0.333. The left edge truncates
        // to 33 and the right edge rounds to 133.
        float percent = animator.getAnimatedFraction();
        setIndicatorBounds((int) (currentLeft + (targetLeft - currentLeft) * percent),
                currentRight + Math.round(percent * (targetRight - currentRight)));
    }

    private static void applyPrevTextColor(TextView currentRadioButton,
            ValueAnimator prevAnimator) {
        if (prevAnimator == null) {
            HnLogger.warning(TAG,
                    "Object prevAnimator in getAnimatedValue should not be null.");
            return;
        }
        int preColor = (int) prevAnimator.getAnimatedValue();
        currentRadioButton.setTextColor(preColor);
    }

    private int indexOfChildId(int checkedId) {
        // findViewById also searches nested descendants, but only a direct child gets a position;
        // anything else returns -1.
        View targetView = findViewById(checkedId);
        if (targetView == null) {
            return INVALID_INDEX;
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (targetView == getChildAt(i)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * Set the listener notified when the checked radio button changes.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Does not call super, so the group's own registration stays in place.
        this.checkedChangeListener = listener;
    }

    /**
     * This method is called when the button's checked state changes.
     *
     * @param group the button group
     * @param checkedId the checked id
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A -1 id, meaning nothing is checked, is dropped before the external listener sees it,
        // and the indicator stays where it was.
        if (checkedId == INVALID_INDEX) {
            HnLogger.warning(TAG, "checkedId == INIT_DATA return");
            return;
        }
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedId);
        }
        // The first real check snaps the indicator into place; later checks animate.
        if (this.checkedId == INVALID_INDEX) {
            setCurrentCheckedId(checkedId);
        } else {
            animateToCheckedId(checkedId, animatorDuration);
        }
    }

    private void scrollViewPagerToId(int checkedId) {
        if (viewPager == null) {
            return;
        }
        Integer index = idToIndex.get(checkedId);
        // Ids missing from the map, such as those checked before the first layout or added later,
        // leave the pager unchanged.
        if (index == null) {
            return;
        }
        viewPager.setCurrentItem(index);
    }

    /**
     * Set the checked id without animation
     */
    private void setCurrentCheckedId(int checkedId) {
        // A running set is cancelled so it cannot move the indicator after the snap.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        this.checkedId = checkedId;
        updateIndicatorToCheckedView();
    }

    /**
     * Draw view
     *
     * @param canvas canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "Parameter canvas of draw should not be null.");
            return;
        }
        // The shadow is drawn first so the indicator lies on top of it.
        if (shadow != null && shadow.isShowShadow()) {
            shadow.onDraw(canvas);
        }
        if (!needAnimation) {
            HnLogger.info(TAG, "no need animation");
            return;
        }
        if (buttonBackground == null) {
            HnLogger.error(TAG, "radiobutton animator background is null");
            return;
        }
        // Hidden when either edge is the -1 sentinel or the width is zero or negative.
        if (indicatorLeft < 0 || indicatorRight <= indicatorLeft) {
            return;
        }
        buttonBackground.setBounds(indicatorLeft, indicatorTopInset, indicatorRight,
                getHeight() - indicatorBottomInset);
        buttonBackground.draw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped while animating, so a layout pass mid-animation does not make the indicator jump
        // to its target.
        if (animatorSet == null || !animatorSet.isRunning()) {
            updateIndicatorToCheckedView();
        }
        // Insets are recomputed on every layout, then the checked child's margins are added.
        indicatorTopInset = getPaddingBottom();
        indicatorBottomInset = getPaddingTop();
        if (checkedId != INVALID_INDEX) {
            final View checkRadioButton = super.findViewById(checkedId);
            if (checkRadioButton != null) {
                if (checkRadioButton.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams params =
                            (MarginLayoutParams) checkRadioButton.getLayoutParams();
                    indicatorTopInset += params.bottomMargin;
                    indicatorBottomInset += params.topMargin;
                }
            }
        }
        if (firstLayout) {
            // Maps every direct child by id; two children sharing an id keep only the later
            // position.
            idToIndex.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                idToIndex.put(child.getId(), i);
            }
            // Moves the pager to the initially checked button, which has not yet gone through
            // onCheckedChanged's pager path.
            scrollViewPagerToId(getCheckedRadioButtonId());
            firstLayout = false;
            // Re-applied now that the map is filled and bounds are known, so children get contrast
            // enhancement and the blur outline is correct.
            setImmersiveEffect(immersiveEnabled);
        }
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Acts only when a shadow is shown and the size really changed to non-zero values.
        if (shadow == null || !shadow.isShowShadow()
                || (width == 0 || height == 0 || (width == oldWidth && height == oldHeight))) {
            return;
        }
        shadow.onApplyViewSize(width, height);
        // Re-applied so the blur outline follows the new bounds.
        setImmersiveEffect(immersiveEnabled);
    }


    /**
     * Set the duration of the indicator animation
     *
     * @param duration animatorduration
     **/
    public void setAnimatorDuration(int duration) {
        // Used by later animated checks; the first check always snaps without animation.
        this.animatorDuration = duration;
    }

    /**
     * Set the background drawn behind the checked button
     *
     * @param background button's background
     **/
    public void setButtonBackground(Drawable background) {
        // A null background makes onDraw log an error and skip the indicator.
        this.buttonBackground = background;
        invalidate();
    }

    /**
     * set whether is void theme
     *
     * @param isVoidTheme is Void Theme is void theme
     **/
    public void setIsVoidTheme(boolean isVoidTheme) {
        // Has no effect on blur switches that already exist.
        this.voidTheme = isVoidTheme;
    }

    /**
     * Set the hwviewpager when used with viewpager
     *
     * @param viewPager the viewpager
     */
    public void setViewPagerFragment(HwViewPager viewPager) {
        if (viewPager != null) {
            // Turns off swiping so pages change only through the group's selection.
            viewPager.setScrollable(false);
        }
        this.viewPager = viewPager;
    }

    /**
     * Get the blur switch used in light mode.
     *
     * @param hnRadioGroup radio group
     * @return HnBlurSwitch
     */
    public static HnBlurSwitch getLightBlurSwitch(HnRadioGroup hnRadioGroup) {
        // Null until setImmersiveEffect runs in light mode; the color animator's end listener
        // checks for this.
        return hnRadioGroup.lightBlurSwitch;
    }

    /**
     * Get the blur switch used in dark mode.
     *
     * @param hnRadioGroup radio group
     * @return HnBlurSwitch
     */
    public static HnBlurSwitch getDarkBlurSwitch(HnRadioGroup hnRadioGroup) {
        return hnRadioGroup.darkBlurSwitch;
    }

    /**
     * Whether the immersive effect is enabled.
     *
     * @param hnRadioGroup radio group
     * @return Boolean
     */
    public static boolean isImmersiveEnabled(HnRadioGroup hnRadioGroup) {
        return hnRadioGroup.immersiveEnabled;
    }

    public String getHonorWidgetName() {
        return HnRadioGroup.class.getName();
    }

    /**
     * Whether G2 is enabled by default.
     *
     * @return true
     */
    public boolean isEnableG2InDefault() {
        return true;
    }
}
