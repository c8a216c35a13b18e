/*
 * Extends the base button for TV so that focus changes drive an outline animation, an optional
 * scale animation and an optional focus-only elevation, and it can wrap the background so its tint
 * and text color animate as a gradient. Effective focus means the view and its window are both
 * focused. onFocusChanged and onWindowFocusChanged ask isExclusiveState whether that combined
 * state flips, and only then call handleFocusChange. Constructors create the helper objects before
 * init reads attributes, builds the animators and wraps the background. The waiting state dims the
 * background alpha and restores it afterwards.
 */
package com.hihonor.uikit.tv.hwbutton.widget;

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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;

import com.hihonor.uikit.hwbutton.R;
import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusClickAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusColorGradientAnimListener;
import com.hihonor.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;
import com.hihonor.uikit.tv.effect.FocusAnimation;

/**
 * The HwButton for TV, with focus animations and focus-dependent elevation.
 */
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    private static final int STATE_COUNT = 2;

    private boolean scaleAnimEnabled;

    private boolean gradientAnimEnabled;

    /**
     * Last window focus value seen; together with focused it gives the previous effective focus
     * that isExclusiveState compares against.
     */
    private boolean windowFocused;

    private HwFocusColorGradientAnimListener gradientListener;

    /**
     * Last view focus value seen; updated only after handling in onFocusChanged so the comparison
     * uses the old value.
     */
    private boolean focused;

    /**
     * Pending delayed elevation change; removed before a new one is posted and on detach.
     */
    private Runnable elevationRunnable;

    /**
     * Elevation requested through setElevation; when focus elevation is enabled it is applied only
     * while effectively focused.
     */
    private float elevation;
    private boolean elevationEnabled;

    private HwGradientAnimatorMgr gradientAnimatorMgr;
    private Path focusPath;
    private Rect focusRect;
    private FocusAnimation focusAnimation;
    private TextColorCallback textColorCallback;

    /**
     * Background alpha captured on entering the waiting state and restored on leaving it.
     */
    private int savedAlpha;
    /**
     * Multiplier applied to the background alpha while waiting, read from a dimension resource in
     * init.
     */
    private float waitingAlpha;
    /**
     * Mirrors the last waiting state so setWaitingEnable can ignore repeats.
     */
    private boolean waitingEnabled = false;
    private ValueAnimator exitFocusAnimator;
    private ValueAnimator enterFocusAnimator;
    private AnimatorSet clickAnimatorSet;


    /**
     * The fields are assigned after super returns, so any overridden method the superclass
     * constructor calls sees them at defaults; an elevation set then goes straight to the view
     * because elevationEnabled is still false.
     */
    public HwButton(Context context) {
        super(context);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        // Overwritten by readAttributes in init, which yields false when the attribute is absent.
        elevationEnabled = true;
        textColorCallback = new TextColorCallback();
        init(super.getContext(), null, R.attr.hwButtonStyle);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        elevationEnabled = true;
        textColorCallback = new TextColorCallback();
        init(super.getContext(), attrs, R.attr.hwButtonStyle);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        elevationEnabled = true;
        textColorCallback = new TextColorCallback();
        init(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * Acts as an XOR of old and new effective focus. Example: focused is true and windowFocused
     * false (old state false); the window gains focus, so the new state is true and the method
     * returns true.
     */
    private boolean isExclusiveState(boolean isFocused, boolean isWindowFocused) {
        boolean originFocused = focused && windowFocused;
        boolean currentFocused = isFocused && isWindowFocused;
        return (originFocused && !currentFocused) || (!originFocused && currentFocused);
    }

  /**
   * The focus elevation flag comes from this TV module's styleable while the two animation flags
   * come from the base module's; all three default to false.
   */
  private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs,
                        R.styleable.HwButton,
                        defStyleAttr, 0);
        gradientAnimEnabled =
                a.getBoolean(
                        R.styleable.HwButton_hwFocusedGradientAnimEnabled, false);
        scaleAnimEnabled =
                a.getBoolean(
                        R.styleable.HwButton_hwFocusedScaleAnimEnabled, false);
        elevationEnabled =
                a.getBoolean(
                        com.hihonor.uikit.tv.hwbutton.R.styleable.HwButton_hwFocusedElevationEnabled, false);
        a.recycle();
    }

    /**
     * Attributes must be read first because wrapBackground checks gradientAnimEnabled and the
     * elevation line checks elevationEnabled.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        readAttributes(context, attrs, defStyleAttr);

        focusAnimation = new FocusAnimation(getContext(), this);
        clickAnimatorSet = HwFocusClickAnimatorUtil.getClickAnimatorSet(this);
        enterFocusAnimator = HwFocusClickAnimatorUtil.getEnterFocusedAnimator(this);
        exitFocusAnimator = HwFocusClickAnimatorUtil.getExitFocusedAnimator(this);

        wrapBackground(getBackgroundTintList());
        // Applies the stored elevation at once when focus elevation is off or the view is already
        // focused, otherwise keeps it flat at 0.
        super.setElevation(!elevationEnabled || isFocused() ? elevation : 0);

        waitingAlpha = getWaitingStateAlpha();
    }

    /**
     * No-op until a gradient listener exists; afterwards it hands the current text colors to the
     * listener, which reports interpolated colors back through textColorCallback.
     */
    private void updateTextColor() {
        if (gradientListener != null) {
            gradientListener.setExtraColorStateList("text_color", getTextColors(), textColorCallback);
        }
    }

    /**
     * Creates the listener once and subscribes it to the gradient manager, but refreshes the text
     * colors on every call.
     */
    private void ensureGradientListener() {
        if (gradientListener == null) {
            gradientListener = new HwFocusColorGradientAnimListener(this, null);
            gradientAnimatorMgr.setOnAnimatorListener(gradientListener);
        }
        updateTextColor();
    }

    /**
     * Wraps only when gradient animation is enabled and both the background and tint are non-null;
     * the wrapper forwards state changes to the gradient manager. Because getBackground returns
     * the current drawable, a later tint change wraps the previous wrapper.
     */
    private void wrapBackground(ColorStateList tintColorList) {
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        if (background != null && tintColorList != null) {
            HwDrawableWrapper hwDrawableWrapper = new HwDrawableWrapper(background, tintColorList);
            hwDrawableWrapper.setOnStateChangedListener(gradientAnimatorMgr);
            setBackground(hwDrawableWrapper);
            ensureGradientListener();
        }
    }

    /**
     * The outline animation starts only when a nonzero focus path color is configured. Elevation
     * timing uses the enter or exit animator's duration even when scale animation is disabled.
     */
    private void handleFocusChange(boolean isFocused) {
        if (isFocused) {
            if (getFocusPathColor() != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            focusAnimation.stopAnimation();
        }
        ValueAnimator animator = isFocused ? enterFocusAnimator : exitFocusAnimator;
        scheduleElevation(isFocused, animator.getDuration());
        if (scaleAnimEnabled) {
            // Stops any running scale or click animation so two animators never drive the view at
            // once.
            cancelAnimators();
            animator.start();
        }
    }

    private void scheduleElevation(boolean isFocused, long duration) {
        if (!elevationEnabled) {
            return;
        }
        // Dropping the pending runnable keeps a stale target from landing after a quick focus
        // toggle.
        removeCallbacks(elevationRunnable);

        float targetElevation = isFocused ? elevation : 0;

        // Without a gradient listener the elevation changes at once. With one, the view drops to 0
        // and the target is posted after the animator duration, e.g. 200 ms later for a 200 ms
        // enter animator.
        if (gradientListener == null) {
            super.setElevation(targetElevation);
        } else {
            // Apply the elevation only after the focus animation has finished.
            super.setElevation(0);
            elevationRunnable =
                    new Runnable() {
                        @Override
                        public void run() {
                            HwButton.super.setElevation(targetElevation);
                        }
                    };
            postDelayed(elevationRunnable, duration);
        }
    }

    private void cancelAnimators() {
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
     * Reads the dimension resource as a raw float, resolving references.
     */
    private float getWaitingStateAlpha() {
        TypedValue typedValue = new TypedValue();
        getResources()
                .getValue(
                        com.hihonor.uikit.tv.hwbutton.R.dimen.hwbutton_waiting_alpha, typedValue, true);
        return typedValue.getFloat();
    }

    @Override
    public String getHonorWidgetName() {
        return HwButton.class.getName();
    }

    /**
     * halfDiffWidth is half the hit-rect width minus half the text width, giving the text's left
     * offset. Example: width 200 and text 80 give 60 for LTR; RTL gives -60 minus the icon size.
     */
    @Override
    public int getIconStartLoc(int txtLeft, int txtWidth) {
        Rect contentRect = new Rect();
        getHitRect(contentRect);
        int halfDiffWidth = contentRect.width() / 2 - txtWidth / 2;

        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
                ? (0 - halfDiffWidth) - getIconSize()
                : contentRect.width() / 2 - txtWidth / 2;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false tells the framework to apply alpha directly instead of through an
        // offscreen layer.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
        // Focus may already be held at attach time, so the fields are synced from the real state
        // and the effects applied once; unfocused, this stops the outline and flattens the
        // elevation.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        handleFocusChange(focused && windowFocused);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Prevents the delayed elevation from running on a detached view.
        removeCallbacks(elevationRunnable);
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int focusColor = getFocusPathColor();
        // The outline path is rebuilt from the outline provider on each draw into the reused rect
        // and path, so size changes are picked up.
        if (hasFocus() && focusColor != 0 && hasWindowFocus()) {
            HwFocusAnimatorUtil.resetOutlinePath(
                    getContext(), getOutlineProvider(), this, focusRect, focusPath);
            focusAnimation.drawFocusAnimation(canvas, focusPath, focusRect, focusColor);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // The parameter shadows the field; the stored window focus completes the new state before
        // the field is updated.
        if (isExclusiveState(focused, windowFocused)) {
            handleFocusChange(focused);
        }
        this.focused = focused;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing Enter or D-pad center plays the click animation when scale animation is
        // enabled; the key is still passed to super.
        if (scaleAnimEnabled
                && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            cancelAnimators();
            clickAnimatorSet.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSetWaitingEnablePost(
            boolean waitingEnable, int waitingAnimStartLoc, int waitingAnimatorMode) {
        this.waitingEnabled = waitingEnable;
        if (waitingEnable) {
            // Example: alpha 255 with waitingAlpha 0.5 gives Math.round(127.5) = 128.
            savedAlpha = getBackground().getAlpha();
            getBackground().setAlpha(Math.round(savedAlpha * waitingAlpha));
        } else {
            getBackground().setAlpha(savedAlpha);
        }
        // Refreshes the outline so outline-dependent drawing reflects the new state.
        invalidateOutline();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Same flip check as onFocusChanged, using the stored view focus with the new window
        // focus.
        if (isExclusiveState(focused, hasWindowFocus)) {
            handleFocusChange(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        // Re-wraps on every tint change so the gradient uses the new tint list.
        wrapBackground(tint);
    }

    @Override
    public void setElevation(float elevationParam) {
        // With focus elevation enabled the value is only stored; scheduleElevation applies it on
        // the next focus change.
        elevation = elevationParam;
        if (!elevationEnabled) {
            super.setElevation(elevationParam);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        // Also reached from TextColorCallback.onEnd, so the final colors are registered with the
        // listener again.
        updateTextColor();
    }

    @Override
    public void setWaitingEnable(boolean waitingEnable, String description) {
        // Repeating the current state is ignored; waitingEnabled itself changes in
        // onSetWaitingEnablePost.
        if (waitingEnable == waitingEnabled) {
            return;
        }
        super.setWaitingEnable(waitingEnable, description);
    }

    /**
     * The Animation callback for focused.
     */
    public class TextColorCallback implements HwFocusColorGradientAnimListener.UpdateColorCallback {
        @Override
        public void onStart() {
        }

        @Override
        public void onEnd(ColorStateList colorStateList) {
            // Applies the final color state list once the gradient ends.
            setTextColor(colorStateList);
        }

        @Override
        public void onUpdate(int color) {
            // Applies each interpolated color while the gradient runs.
            setTextColor(color);
        }
    }
}
