/*
 * Adds TV focus and waiting-state behaviour to the base image button. Focus effects run only while
 * the view and its window are both focused: a focus line starts and is drawn in onDraw, an enter
 * or exit scale animator plays, and elevation is raised or lowered. When gradient animation is
 * enabled, the background is wrapped in an HwDrawableWrapper that reports state changes to
 * gradientAnimatorMgr, and TintCallback re-tints the icon as colours animate. The waiting state
 * hides the icon, dims the background, and places a progress bar in the parent's overlay,
 * positioned at each layout. The constructors create the helper fields before init runs, because
 * init already uses them.
 */
package com.hihonor.uikit.tv.hwimagebutton.widget;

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
import android.view.ViewGroup;
import android.view.ViewParent;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusClickAnimatorUtil;
import com.hihonor.uikit.hwcommon.anim.HwFocusColorGradientAnimListener;
import com.hihonor.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;
import com.hihonor.uikit.hwprogressbar.graphics.drawable.HwLoadingDrawableImpl;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.tv.effect.FocusAnimation;
import com.hihonor.uikit.tv.hwimagebutton.R;

/**
 * The HwImageButton class displays a button with an icon. The image can be tinted.
 */
public class HwImageButton extends com.hihonor.uikit.hwimagebutton.widget.HwImageButton {
    // TAG
    private static final String TAG = "HwImageButton";

    private static final int DEFAULT_CLICK_MODE = 2;

    private static final int DEFAULT_FOCUS_MODE = 2;

    // background alpha before waiting
    private int originalAlpha;

    // focus state
    private boolean focused;

    // window focus state
    private boolean windowFocused;

    // background alpha factor in waiting state
    private float waitingStateAlpha;

    // focused background scale animation
    private ValueAnimator enterFocusedAnimator;

    // out focused background scale animation
    private ValueAnimator exitFocusedAnimator;

    // click background scale animation
    private AnimatorSet clickAnimatorSet;

    // focused gradient tint color animation
    private HwFocusColorGradientAnimListener colorGradientListener;

    // gradient color animation manager
    private HwGradientAnimatorMgr gradientAnimatorMgr;

    // focus line animation
    private FocusAnimation focusAnimation;

    // focus line path
    private Path focusPath;

    // focus line rect
    private Rect focusRect;

    // original image button drawable in waiting state
    private Drawable originalDrawable;

    // progress bar in waiting state
    private HwProgressBar progressBar;

    // progress bar color in waiting state
    private int waitingIconColor;

    // elevation when focused
    private float focusedElevation;

    // waiting state enabled
    private boolean waitingEnabled = false;

    // focused gradient tint color enable value
    private boolean gradientAnimEnabled;

    // focused background scale animation enable value
    private boolean scaleAnimEnabled;

    // focused background elevation enable value
    private boolean elevationEnabled;

    // update text color callback
    private HwFocusColorGradientAnimListener.UpdateColorCallback colorCallback;

    // enlarge elevation runnable
    private Runnable elevationRunnable;

    /**
     * HwImageButton
     *
     * @param context context of application
     */
    public HwImageButton(Context context) {
        // The manager, path, rect and callback are created before init, because init calls
        // applyBackgroundTint and setupColorGradient, which read gradientAnimatorMgr and
        // colorCallback. The true given to elevationEnabled is then replaced by the attribute
        // value read in initAttrEx.
        super(context);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        elevationEnabled = true;
        colorCallback = new TintCallback();
        init(super.getContext(), null, R.attr.hwImageButtonStyle);
    }

    /**
     * HwImageButton
     *
     * @param context    context of application
     * @param attributes resource collection
     */
    public HwImageButton(Context context, AttributeSet attributes) {
        super(context, attributes);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        elevationEnabled = true;
        colorCallback = new TintCallback();
        init(super.getContext(), attributes, R.attr.hwImageButtonStyle);
    }

    /**
     * HwImageButton
     *
     * @param context             contexts of application
     * @param attributes          resource collection
     * @param defaultAttributeSet default style attribute
     */
    public HwImageButton(Context context, AttributeSet attributes, int defaultAttributeSet) {
        super(context, attributes, defaultAttributeSet);
        gradientAnimatorMgr = new HwGradientAnimatorMgr();
        focusPath = new Path();
        focusRect = new Rect();
        elevationEnabled = true;
        colorCallback = new TintCallback();
        // Unlike the other constructors, this one resolves attributes through the caller's default
        // style attribute rather than R.attr.hwImageButtonStyle.
        init(super.getContext(), attributes, defaultAttributeSet);
    }

    @Override
    public String getHonorWidgetName() {
        return HwImageButton.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply view alpha straight to each draw call without
        // an offscreen layer.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
        // Focus may have changed while detached, so both cached flags are refreshed and the focus
        // effects start at once if the button is already focused in a focused window.
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        updateFocusAnimation(focused && windowFocused);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The progress bar, any pending elevation runnable and the focus line are all torn down,
        // so nothing posted earlier runs against a detached view.
        removeProgressBar();
        removeCallbacks(elevationRunnable);
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int focusedColor = getFocusPathColor();
        // The focus line is drawn only when the view and window are both focused and a non-zero
        // colour is set. The path is rebuilt from the outline provider on every draw, so size and
        // outline changes are picked up.
        if (hasFocus() && (focusedColor != 0) && hasWindowFocus()) {
            HwFocusAnimatorUtil.resetOutlinePath(getContext(), getOutlineProvider(), this, focusRect, focusPath);
            focusAnimation.drawFocusAnimation(canvas, focusPath, focusRect, focusedColor);
        }
    }

    @Override
    public void onFocusChanged(boolean focus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focus, direction, previouslyFocusedRect);
        // Only the combined view-and-window state matters. For example, focus arriving while the
        // window is unfocused leaves the combined state false, so nothing animates, but focused is
        // still recorded so a later window-focus gain starts the effects.
        if (isFocusStateChanged(focus, windowFocused)) {
            updateFocusAnimation(focus);
        }
        focused = focus;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The click animation plays only on key release of Enter or DPAD center, and only when
        // scaling is enabled. Running focus animators are cancelled first so two scale animations
        // never drive the view at once.
        if (scaleAnimEnabled && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            cancelAnimators();
            clickAnimatorSet.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The progress bar is laid out from the button's current size and position, so it is
        // rebuilt after every layout pass while waiting.
        if (waitingEnabled) {
            createProgressBar();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        // Passing the window flag is enough here: when the combined state has changed, the new
        // combined value equals focused && focus, which can only be true if focus is true.
        if (isFocusStateChanged(focused, focus)) {
            updateFocusAnimation(focus);
        }
        windowFocused = focus;
    }


    @Override
    public void setBackgroundTintList(ColorStateList tint) {
        super.setBackgroundTintList(tint);
        // The tint is applied to the super class first, so applyBackgroundTint wraps the
        // background with the new list.
        applyBackgroundTint(tint);
    }

    @Override
    public void setElevation(float elevation) {
        // The value is kept as the target for the focused state. While the elevation feature is
        // on, the real elevation is set only by animateElevation and init.
        focusedElevation = elevation;
        if (!elevationEnabled) {
            super.setElevation(elevation);
        }
    }

    @Override
    public void setImageTintList(ColorStateList tint) {
        super.setImageTintList(tint);
        // The new tint list is re-registered with the gradient listener so later colour animations
        // end on it.
        updateTextColor();
    }

    @Override
    public void setWaitingEnable(boolean enabledWaiting) {
        // Repeated calls with the same value return early. This also stops originalAlpha from
        // being overwritten with an already dimmed alpha.
        if (enabledWaiting == waitingEnabled) {
            return;
        }
        if (enabledWaiting) {
            setOriDrawableVisible(false);
            waitingEnabled = true;
            // A background is required here. For example, with alpha 255 and a factor of 0.4, the
            // dimmed alpha is round(102.0) = 102; turning waiting off restores 255.
            originalAlpha = getBackground().getAlpha();
            getBackground().setAlpha(Math.round(originalAlpha * waitingStateAlpha));
        } else {
            // The progress bar is removed before the icon returns, so both are never shown
            // together. The bar itself is not created here but on the next onLayout.
            removeProgressBar();
            setOriDrawableVisible(true);
            waitingEnabled = false;
            getBackground().setAlpha(originalAlpha);
        }
        invalidateOutline();
    }

    private boolean isFocusStateChanged(boolean focus, boolean windowFocus) {
        boolean oldState = focused && windowFocused;
        boolean newState = focus && windowFocus;
        // True exactly when the old and new combined states differ, in either direction.
        return (oldState && !newState) || (!oldState && newState);
    }

    private void createProgressBar() {
        if (!waitingEnabled) {
            return;
        }
        // The bar is created lazily and reused on later layouts until removeProgressBar clears it.
        if ((progressBar == null) && ((progressBar = HwProgressBar.instantiate(getContext())) == null)) {
            HnLogger.error(TAG, "createProgressbar: HwProgressBar instantiate null!");
            return;
        }
        // The icon-sized bar is centred in the button's scaled size. For example, a 100x100 button
        // at scale 1 with a 40x40 icon gives layout bounds (30, 30, 70, 70) relative to the
        // button.
        float progressWidth = getImageWidth() * getScaleX();
        float progressHeight = getImageHeight() * getScaleY();
        float buttonWidth = getWidth() * getScaleX();
        float buttonHeight = getHeight() * getScaleY();
        float centerY = buttonHeight / 2.0f;
        float centerX = buttonWidth / 2.0f;
        float halfProgressWidth = progressWidth / 2.0f;
        float halfProgressHeight = progressHeight / 2.0f;
        progressBar.layout((int) (centerX - halfProgressWidth), (int) (centerY - halfProgressHeight),
            (int) (centerX + halfProgressWidth), (int) (centerY + halfProgressHeight));
        ViewParent rootView = getParent();
        ViewGroup overlyView = null;
        if (rootView instanceof ViewGroup) {
            overlyView = (ViewGroup) rootView;
        }
        if (overlyView == null) {
            HnLogger.warning(TAG, "HwImageButton::create progressbar fail");
            return;
        }

        int[] loc = new int[2];
        int[] rootLoc = new int[2];
        // Overlay coordinates belong to the parent, so the bar is shifted by the button's
        // on-screen offset from the parent. For example, a button at screen x 250 inside a parent
        // at x 200 moves the bar right by 50.
        getLocationOnScreen(loc);
        overlyView.getLocationOnScreen(rootLoc);
        int xPos = loc[0] - rootLoc[0];
        // The screen location is the left edge in both layout directions, so no RTL shift is needed.
        int xPosFinal = xPos;
        int yPos = loc[1] - rootLoc[1];
        progressBar.offsetLeftAndRight(xPosFinal);
        progressBar.offsetTopAndBottom(yPos);
        Drawable drawable = progressBar.getIndeterminateDrawable();
        // The waiting colour, which defaults to 0 when the attribute is absent, is applied only
        // when the indeterminate drawable is the loading implementation.
        if (drawable instanceof HwLoadingDrawableImpl) {
            HwLoadingDrawableImpl drawableImpl = (HwLoadingDrawableImpl) drawable;
            drawableImpl.setColor(waitingIconColor);
        }
        // Adding the bar to the overlay draws it over the parent's content without making it a
        // laid-out child.
        overlyView.getOverlay().add(progressBar);
    }

    private void updateFocusAnimation(boolean focusState) {
        // start or stop focus line animation
        if (focusState) {
            // The animation starts under the same non-zero colour rule that onDraw uses to draw
            // the line.
            if (getFocusPathColor() != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            focusAnimation.stopAnimation();
        }

        // start focused background scale animation
        ValueAnimator animator = focusState ? enterFocusedAnimator : exitFocusedAnimator;
        // The chosen animator's duration also times the delayed elevation change, even when
        // scaling is disabled.
        animateElevation(focusState, animator.getDuration());
        if (scaleAnimEnabled) {
            cancelAnimators();
            animator.start();
        }
    }

    private void animateElevation(boolean focusState, long duration) {
        if (!elevationEnabled) {
            return;
        }

        // remove history animation
        removeCallbacks(elevationRunnable);

        float elevation = focusState ? focusedElevation : 0f;
        // Without a gradient listener, the elevation changes immediately. With one, it drops to 0
        // now and reaches the target only after the animation duration.
        if (colorGradientListener == null) {
            super.setElevation(elevation);
            return;
        }
        super.setElevation(0f);

        // apply the target elevation after the animation duration
        elevationRunnable = new Runnable() {
            @Override
            public void run() {
                // Calling the super class directly bypasses this class's setElevation override,
                // which would only store focusedElevation.
                HwImageButton.super.setElevation(elevation);
            }
        };
        postDelayed(elevationRunnable, duration);
    }

    private void setupColorGradient() {
        // The listener is created and registered with the manager only once; later calls just
        // refresh the icon tint list.
        if (colorGradientListener == null) {
            colorGradientListener = new HwFocusColorGradientAnimListener(this, null);
            gradientAnimatorMgr.setOnAnimatorListener(colorGradientListener);
        }
        updateTextColor();
    }

    private void removeProgressBar() {
        if (progressBar != null) {
            // The bar is removed from whichever ViewGroup holds it. Clearing the field makes the
            // next createProgressBar build a fresh one.
            ViewParent rootView = progressBar.getParent();
            ViewGroup overlyView = null;
            if (rootView instanceof ViewGroup) {
                overlyView = (ViewGroup) rootView;
            }
            if (overlyView != null) {
                overlyView.removeView(progressBar);
            }
            progressBar = null;
        }
    }

    // apply background tint
    private void applyBackgroundTint(ColorStateList tint) {
        // Nothing happens unless gradient animation was enabled by attribute and both the
        // background and tint are non-null. The wrapper then reports background state changes to
        // gradientAnimatorMgr.
        if (!gradientAnimEnabled) {
            return;
        }
        Drawable background = getBackground();
        if (background != null && tint != null) {
            HwDrawableWrapper drawableWrapper = new HwDrawableWrapper(background, tint);
            drawableWrapper.setOnStateChangedListener(gradientAnimatorMgr);
            setBackground(drawableWrapper);
            setupColorGradient();
        }
    }

    private void updateTextColor() {
        // Before setupColorGradient has run there is no listener, so tint changes are not
        // animated.
        if (colorGradientListener != null) {
            colorGradientListener.setExtraColorStateList("text_color",
                getImageTintList(), colorCallback);
        }
    }

    private void cancelAnimators() {
        // Only running animators are cancelled; each one is checked separately because any of them
        // may still be null.
        if (enterFocusedAnimator != null && enterFocusedAnimator.isRunning()) {
            enterFocusedAnimator.cancel();
        }

        if (exitFocusedAnimator != null && exitFocusedAnimator.isRunning()) {
            exitFocusedAnimator.cancel();
        }

        if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
            clickAnimatorSet.cancel();
        }
    }

    // get the height of the internal drawable
    private float getImageHeight() {
        // The icon height is chosen by matching the button height exactly against the large and
        // small circle heights, each truncated to int. Any other height falls back to the default
        // icon height.
        int height = getHeight();
        float imageHeight;
        imageHeight = getResources().getDimension(R.dimen.hwimagebutton_circle_default_icon_height);
        int defaultHeight = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_default_height));
        int largeHeight = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_large_height));
        int smallHeight = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_small_height));
        if (height != defaultHeight) {
            if (height == largeHeight) {
                imageHeight = getResources().getDimension(R.dimen.hwimagebutton_circle_large_icon_height);
            } else if (height == smallHeight) {
                imageHeight = getResources().getDimension(R.dimen.hwimagebutton_circle_small_icon_height);
            }
        }
        return imageHeight;
    }

    // get the width of the internal drawable
    private float getImageWidth() {
        // Width works the same way: a width equal to the large or small circle width picks that
        // icon width, and anything else keeps the default icon width.
        int width = getWidth();
        float imageWidth;
        imageWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_default_icon_width);
        int defaultWidth = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_default_width));
        int largeWidth = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_large_width));
        int smallWidth = (int) (getResources().getDimension(R.dimen.hwimagebutton_circle_small_width));
        if (width != defaultWidth) {
            if (width == largeWidth) {
                imageWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_large_icon_width);
            } else if (width == smallWidth) {
                imageWidth = getResources().getDimension(R.dimen.hwimagebutton_circle_small_icon_width);
            }
        }
        return imageWidth;
    }

    // get background alpha factor for waiting state
    private float getWaitingStateAlpha() {
        TypedValue tValue = new TypedValue();
        // The factor is stored as a dimension resource and read as a raw float, with references
        // resolved.
        getResources().getValue(R.dimen.hwimagebutton_waiting_alpha, tValue, true);
        return tValue.getFloat();
    }

    private void init(Context context, AttributeSet attributes, int defaultAttributeSet) {
        // Attributes are read first, because the tint wrapping and starting elevation below depend
        // on the flags read there.
        initAttrEx(context, attributes, defaultAttributeSet);
        focusAnimation = new FocusAnimation(getContext(), this);
        clickAnimatorSet = HwFocusClickAnimatorUtil.getClickAnimatorSet(this);
        enterFocusedAnimator = HwFocusClickAnimatorUtil.getEnterFocusedAnimator(this);
        exitFocusedAnimator = HwFocusClickAnimatorUtil.getExitFocusedAnimator(this);
        applyBackgroundTint(getBackgroundTintList());
        // With the elevation feature on and the view unfocused, it starts at 0. Otherwise it uses
        // focusedElevation, which is 0 unless setElevation has already stored a value.
        float initElevation = elevationEnabled && !isFocused() ? 0F : focusedElevation;
        super.setElevation(initElevation);
        waitingStateAlpha = getWaitingStateAlpha();
    }

    // init the feature attributes
    private void initAttrEx(Context context, AttributeSet attributes, int defaultAttributeSet) {
        TypedArray attrs = context.obtainStyledAttributes(attributes, R.styleable.HwImageButton, defaultAttributeSet, 0);
        // When an attribute is absent, every flag defaults to false and the waiting colour to 0.
        waitingIconColor = attrs.getColor(R.styleable.HwImageButton_hwImageButtonWaitingIconColor, 0);
        gradientAnimEnabled = attrs.getBoolean(R.styleable.HwImageButton_hwFocusedGradientAnimEnabled, false);
        scaleAnimEnabled = attrs.getBoolean(R.styleable.HwImageButton_hwFocusedScaleAnimEnabled, false);
        elevationEnabled = attrs.getBoolean(R.styleable.HwImageButton_hwFocusedElevationEnabled, false);
        attrs.recycle();
    }

    // set original image drawable
    private void setOriDrawableVisible(boolean show) {
        if (!show) {
            // The current drawable is kept so that leaving the waiting state can restore it.
            originalDrawable = getDrawable();
            setImageDrawable(null);
        } else {
            setImageDrawable(originalDrawable);
        }
    }

    /**
     * Receives colour updates from the gradient listener registered in updateTextColor.
     */
    public class TintCallback implements HwFocusColorGradientAnimListener.UpdateColorCallback {
        @Override
        public void onStart() {

        }

        @Override
        public void onUpdate(int color) {
            Drawable drawable = getDrawable();
            // While waiting, the icon drawable is null, so no tint is applied during that time.
            if (!waitingEnabled && drawable != null) {
                drawable.setTint(color);
            }
        }

        @Override
        public void onEnd(ColorStateList finalStateList) {
            // The final list goes through this class's setImageTintList, which calls
            // updateTextColor and re-registers it with the listener.
            setImageTintList(finalStateList);
        }
    }
}
