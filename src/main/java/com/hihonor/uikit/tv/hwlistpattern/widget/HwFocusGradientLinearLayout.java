/*
 * A LinearLayout that plays focus effects for TV. When the view gains focus, and also the window
 * when windowFocusSensitive is set, it scales up, can change its elevation and starts an outline
 * path animation that onDraw paints; when it loses focus it reverses these. hasFocusState and
 * hasWindowFocusState hold the last seen states, so onFocusChanged and onWindowFocusChanged act
 * only when the combined state changes. Styled attributes switch each effect on or off. A key up
 * on center or enter plays a click animation.
 */
package com.hihonor.uikit.tv.hwlistpattern.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusClickAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusColorGradientAnimListener;
import com.hihonor.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.tv.effect.FocusAnimation;
import com.hihonor.uikit.tv.hwlistpattern.R;

/**
 * 焦点渐变线性布局
 */
public class HwFocusGradientLinearLayout extends LinearLayout {
    /**
     * Scale set directly when scale animation is off; otherwise the enter and exit animators drive
     * the scale.
     */
    private static final float NORMAL_SCALE = 1.0f;
    private static final float FOCUSED_SCALE = 1.05f;

    private int normalElevation;
    private int focusedElevation;
    /**
     * Zero, the attribute default, turns off the outline path animation and its drawing.
     */
    private int focusedPathColor;
    private boolean elevationEnabled;
    private boolean scaleAnimEnabled;
    private boolean itemClickAnimEnabled;
    private boolean gradientAnimEnabled;
    /**
     * Last focus states seen; each callback updates them only after comparing, because
     * shouldAnimateFocus reads them as the old state.
     */
    private boolean hasFocusState;
    private boolean hasWindowFocusState;
    private boolean windowFocusSensitive = true;
    private Path outlinePath = new Path();
    private Rect outlineRect = new Rect();
    private ValueAnimator exitFocusAnimator;
    private ValueAnimator enterFocusAnimator;
    private AnimatorSet clickAnimatorSet;
    /**
     * Pending delayed elevation change, kept so it can be removed before a newer change or on
     * detach.
     */
    private Runnable elevationRunnable;
    /**
     * Stays null until applyGradientBackground wraps a background; once set, updateElevation
     * delays its elevation changes.
     */
    private HwFocusColorGradientAnimListener gradientAnimListener;
    private FocusAnimation focusAnimation;
    private HwGradientAnimatorMgr gradientAnimatorMgr = new HwGradientAnimatorMgr();

    /**
     * Creates a new instance of {@link HwFocusGradientLinearLayout} class.
     *
     * @param context Context instance of this view.
     */
    public HwFocusGradientLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * Creates a new instance of {@link HwFocusGradientLinearLayout} class.
     *
     * @param context Context instance of this view.
     * @param attrs   AttributeSet for various flags of this view.
     */
    public HwFocusGradientLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwFocusGradientLinearLayoutStyle);
    }

    /**
     * Creates a new instance of {@link HwFocusGradientLinearLayout} class.
     *
     * @param context      Context instance of this view.
     * @param attrs        AttributeSet for various flags of this view.
     * @param defStyleAttr An attribute in the current theme that contains a
     *                     reference to a style resource that supplies default values for
     *                     the view. Can be 0 to not look for defaults.
     */
    public HwFocusGradientLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs, so the superclass reads its attributes from
        // the wrapped theme; readAttributes then reads from the same wrapped context.
        super(wrapStyledContext(context, defStyleAttr), attrs, defStyleAttr);
        readAttributes(super.getContext(), attrs, defStyleAttr);
    }

    private static Context wrapStyledContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwFocusGradientLinearLayout);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Values come from the XML attrs first, then the theme style named by defStyleAttr, then
        // the widget's default style.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwFocusGradientLinearLayout,
                defStyleAttr, R.style.Widget_Magic_HwFocusGradientLinearLayout);
        focusedPathColor = typedArray.getColor(R.styleable.HwFocusGradientLinearLayout_hwFocusedPathColor, 0);
        elevationEnabled = typedArray.getBoolean(R.styleable.HwFocusGradientLinearLayout_hwFocusedElevationEnabled, false);
        scaleAnimEnabled = typedArray.getBoolean(R.styleable.HwFocusGradientLinearLayout_hwFocusedScaleAnimEnabled, false);
        itemClickAnimEnabled = typedArray.getBoolean(R.styleable.HwFocusGradientLinearLayout_hwFocusedItemClickAnimEnabled, false);
        gradientAnimEnabled = typedArray.getBoolean(R.styleable.HwFocusGradientLinearLayout_hwFocusedGradientAnimEnabled, false);
        // getDimension returns pixels as a float, and the cast truncates them, so 4.7 becomes 4.
        focusedElevation = (int) typedArray.getDimension(R.styleable.HwFocusGradientLinearLayout_hwFocusGradientFocusedElevation, 0f);
        normalElevation = (int) typedArray.getDimension(R.styleable.HwFocusGradientLinearLayout_hwFocusGradientNormalElevation, 0f);
        typedArray.recycle();

        focusAnimation = new FocusAnimation(getContext(), this);
        // The animators are built once and reused; animateFocus picks the enter or the exit one.
        enterFocusAnimator = HwFocusClickAnimatorUtil.getEnterFocusedAnimator(this);
        exitFocusAnimator = HwFocusClickAnimatorUtil.getExitFocusedAnimator(this);
        clickAnimatorSet = HwFocusClickAnimatorUtil.getClickAnimatorSet(this);
        // This runs last because it needs gradientAnimEnabled, which is read above.
        applyGradientBackground(getBackgroundTintList());
    }

    /**
     * Stops any running enter, exit or click animator so that two of them never drive the scale at
     * the same time.
     */
    private void cancelRunningAnimators() {
        if (enterFocusAnimator != null && enterFocusAnimator.isRunning()) {
            enterFocusAnimator.cancel();
        }
        if (exitFocusAnimator != null && exitFocusAnimator.isRunning()) {
            exitFocusAnimator.cancel();
        }
        if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
            clickAnimatorSet.cancel();
        }
    }

    /**
     * The combined state is focus AND (window focus OR not window-sensitive). It returns true only
     * when that value changes. For example, with old focus true, old window focus true and
     * sensitive true, a window focus loss turns the state from true to false, so it returns true.
     * With winSensitive false, the same change leaves both sides true, so it returns false.
     */
    private boolean shouldAnimateFocus(boolean focusState, boolean windowFocusState, boolean winSensitive) {
        boolean oldState = hasFocusState && (hasWindowFocusState || !winSensitive);
        boolean newState = focusState && (windowFocusState || !winSensitive);
        return oldState && !newState || !oldState && newState;
    }

    private void animateFocus(boolean hasFocus) {
        ValueAnimator animator = hasFocus ? enterFocusAnimator : exitFocusAnimator;
        // The elevation change is timed by the chosen animator's duration.
        updateElevation(hasFocus, animator.getDuration());
        if (scaleAnimEnabled) {
            cancelRunningAnimators();
            animator.start();
        } else if (hasFocus) {
            setScaleX(FOCUSED_SCALE);
            setScaleY(FOCUSED_SCALE);
        } else {
            setScaleX(NORMAL_SCALE);
            setScaleY(NORMAL_SCALE);
        }
    }

    private void updateFocusAnimation(boolean focusState) {
        if (focusState) {
            if (focusedPathColor != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            focusAnimation.stopAnimation();
        }
    }

    private void updateElevation(boolean hasFocus, long duration) {
        if (!elevationEnabled) {
            return;
        }

        // Drops any elevation still pending from an earlier change, so it cannot land after this
        // newer one.
        removeCallbacks(elevationRunnable);
        final float elevation = hasFocus ? focusedElevation : normalElevation;
        if (gradientAnimListener == null) {
            super.setElevation(elevation);
        } else {
            // While the gradient listener exists, elevation drops to 0 at once and returns to the
            // target only after the animation duration.
            super.setElevation(0f);
            elevationRunnable = new Runnable() {
                @Override
                public void run() {
                    HwFocusGradientLinearLayout.super.setElevation(elevation);
                }
            };
            postDelayed(elevationRunnable, duration);
        }
    }

    private void ensureGradientListener() {
        // Created once; later calls keep the existing listener.
        if (gradientAnimListener != null) {
            return;
        }
        gradientAnimListener = new HwFocusColorGradientAnimListener(this, null);
        gradientAnimatorMgr.setOnAnimatorListener(gradientAnimListener);
    }

    private void applyGradientBackground(ColorStateList csl) {
        if (!gradientAnimEnabled) {
            return;
        }

        Drawable background = getBackground();
        // If there is no background or no tint list, nothing is wrapped and no listener is
        // created.
        if (background == null || csl == null) {
            return;
        }
        // The wrapper passes drawable state changes to gradientAnimatorMgr, which reports them
        // through gradientAnimListener.
        HwDrawableWrapper backgroundWrapper = new HwDrawableWrapper(background, csl);
        backgroundWrapper.setOnStateChangedListener(gradientAnimatorMgr);
        setBackground(backgroundWrapper);
        ensureGradientListener();
    }

    public String getHonorWidgetName() {
        return HwFocusGradientLinearLayout.class.getName();
    }

    public boolean isFocusedItemClickAnimEnabled() {
        return itemClickAnimEnabled;
    }

    public boolean isFocusedScaleAnimEnabled() {
        return scaleAnimEnabled;
    }

    public boolean isWindowFocusSensitive() {
        return windowFocusSensitive;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        final ViewParent parent = getParent();
        if (parent == null) {
            // With no parent, the focus states are not refreshed and no effect runs.
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
        }

        hasFocusState = hasFocus();
        hasWindowFocusState = hasWindowFocus();

        // On attach, window focus is always required here, whatever windowFocusSensitive says.
        final boolean hasFocus = hasFocusState && hasWindowFocusState;
        animateFocus(hasFocus);
        updateFocusAnimation(hasFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // A pending elevation runnable is dropped so it does not run after detach.
        removeCallbacks(elevationRunnable);
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The path is painted only while the view and its window both have focus and a path color
        // is set.
        if (!hasFocus() || focusedPathColor == 0 || !hasWindowFocus()) {
            return;
        }

        // The same outlineRect and outlinePath objects are reused on every draw.
        HwFocusAnimatorUtil.resetOutlinePath(getContext(), getOutlineProvider(), this, outlineRect, outlinePath);
        focusAnimation.drawFocusAnimation(canvas, outlinePath, outlineRect, focusedPathColor);
    }

    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);

        // Scale and elevation follow the windowFocusSensitive setting.
        if (shouldAnimateFocus(hasFocus, hasWindowFocusState, windowFocusSensitive)) {
            animateFocus(hasFocus);
        }

        // The path animation always counts window focus, because true is passed as winSensitive.
        if (shouldAnimateFocus(hasFocus, hasWindowFocusState, true)) {
            updateFocusAnimation(hasFocus);
        }

        hasFocusState = hasFocus;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Plays the click animation on key up but does not consume the key; the superclass still
        // handles it.
        if (itemClickAnimEnabled && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
            cancelRunningAnimators();
            clickAnimatorSet.start();
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        if (shouldAnimateFocus(hasFocusState, hasWindowFocus, windowFocusSensitive)) {
            // Focus has not changed here, so when the combined state flips, the new window focus
            // gives the direction.
            animateFocus(hasWindowFocus);
        }

        if (shouldAnimateFocus(hasFocusState, hasWindowFocus, true)) {
            updateFocusAnimation(hasWindowFocus);
        }

        hasWindowFocusState = hasWindowFocus;
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        // The background is wrapped again with the new tint list, if gradient animation is on.
        applyGradientBackground(tint);
    }

    /**
     * HwFocusGradientLinearLayout Item是否支持点击动画
     *
     * @param enabled 是否启用点击动画
     */
    public void setFocusedItemClickAnimEnabled(boolean enabled) {
        this.itemClickAnimEnabled = enabled;
    }

    /**
     * HwFocusGradientLinearLayout Item是否支持放大动画
     *
     * @param enabled 是否启用放大动画
     */
    public void setFocusedScaleAnimEnabled(boolean enabled) {
        this.scaleAnimEnabled = enabled;
    }

    /**
     * Whether the focus scale and elevation effect is affected by the window focus status.
     * It is {@code true} by default; in that case both the {@code HwFocusGradientLinearLayout}
     * and the window must have focus for the effect to show. Set it to {@code false} to
     * let the effect follow the view focus alone.
     *
     * @param enabled The status of this view after change.
     */
    public void setWindowFocusSensitive(boolean enabled) {
        // Only later focus changes use the new value; the current effect state is not checked
        // again.
        windowFocusSensitive = enabled;
    }
}
