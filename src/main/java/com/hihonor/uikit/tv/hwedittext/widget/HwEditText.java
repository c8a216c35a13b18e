/*
 * Edit text that hides its cursor until a key or touch arrives, and runs a focus animation while
 * it holds focus, its window has focus, a nonzero path color is set and the device is not in touch
 * mode. The focus and window-focus callbacks compare the cached focused/windowFocused pair with
 * the new pair. When the combined state flips, updateFocusAnimation starts or stops the animation
 * and also repositions the text. On losing focus it hides the cursor and scrolls to the start
 * edge. On gaining focus it moves the selection to the end in LTR or to 0 in RTL, and scrolls so
 * the text tail is visible. onDraw paints the animation along the outline under the same
 * conditions.
 */
package com.hihonor.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.hwedittext.R;
import com.hihonor.uikit.tv.effect.FocusAnimation;

/**
 * Extension of {@link com.hihonor.uikit.hwedittext.widget.HwEditText}.
 * Draws a focus animation while the view and its window have focus.
 */
public class HwEditText extends com.hihonor.uikit.hwedittext.widget.HwEditText {
    /**
     * Base horizontal scroll for the RTL unfocused case; the offset used is this value minus the
     * available text width.
     */
    private static final int RTL_SCROLL_BASE = 1 << 20;
    private int pathColor;
    private FocusAnimation focusAnimation;
    private Path outlinePath = new Path();
    private Rect outlineRect = new Rect();
    private boolean focused;
    private boolean windowFocused;

    /**
     * Constructor with context.
     *
     * @param context The context.
     */
    public HwEditText(Context context) {
        super(context);
        // The one- and two-argument constructors read attributes against hwEditTextStyle as the
        // default style attribute.
        initAttributes(super.getContext(), null, R.attr.hwEditTextStyle);
    }

    /**
     * Constructor with context and attributeset.
     *
     * @param context The context.
     * @param attr The attributeset.
     */
    public HwEditText(Context context, AttributeSet attr) {
        super(context, attr);
        initAttributes(super.getContext(), attr, R.attr.hwEditTextStyle);
    }

    /**
     * Constructor with context attributeset and defStyleAttr.
     *
     * @param context The context.
     * @param attr The attributeset.
     * @param defStyleAttr The style attribute.
     */
    public HwEditText(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        initAttributes(super.getContext(), attr, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HwEditText.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Returning false lets the framework apply alpha without an offscreen layer.
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
        focused = hasFocus();
        windowFocused = hasWindowFocus();
        updateFocusAnimation(focused && windowFocused);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (focusAnimation != null) {
            focusAnimation.stopAnimation();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasFocus() && pathColor != 0 && hasWindowFocus() && (!isInTouchMode())) {
            HwFocusAnimatorUtil.resetOutlinePath(getContext(), getOutlineProvider(), this, outlineRect, outlinePath);
            focusAnimation.drawFocusAnimation(canvas, outlinePath, outlineRect, pathColor);
        }
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Uses the cached windowFocused and runs before focused is updated, so the comparison sees
        // the previous state.
        if (isFocusStateChanged(gainFocus, windowFocused)) {
            updateFocusAnimation(gainFocus);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        focused = gainFocus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // A null event is reported as handled and never reaches the base class.
        if (keyEvent == null) {
            return true;
        }

        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // The cursor hidden at construction or on focus loss becomes visible on the first key
            // press.
            setCursorVisible(true);
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setCursorVisible(true);
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocusStateChanged(focused, hasWindowFocus)) {
            updateFocusAnimation(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The cursor starts hidden and only key or touch input turns it on.
        setCursorVisible(false);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwEditText, defStyleAttr, 0);
        pathColor = typedArray.getColor(R.styleable.HwEditText_hwFocusedPathColor, 0);
        typedArray.recycle();
        focusAnimation = new FocusAnimation(getContext(), this);
    }

    private boolean isFocusStateChanged(boolean hasFocus, boolean hasWindowFocus) {
        boolean lastFocused = focused && windowFocused;
        boolean currentFocused = hasFocus && hasWindowFocus;
        return (lastFocused && !currentFocused) || (!lastFocused && currentFocused);
    }

    private void updateFocusAnimation(boolean focusGained) {
        if (focusGained && pathColor != 0 && (!isInTouchMode())) {
            focusAnimation.startAnimation();
        } else {
            focusAnimation.stopAnimation();
        }
        // Width minus both paddings. For example, a width of 400 with 24 on each side gives 352.
        int availableWidth = getWidth() - (getPaddingStart() + getPaddingEnd());
        int offset = 0;
        if (!hasFocus()) {
            setCursorVisible(false);
            // In RTL the scroll is set to RTL_SCROLL_BASE minus the available width; in LTR it is
            // 0.
            offset = isRtl() ? (RTL_SCROLL_BASE - availableWidth) : 0;
        } else if (isRtl()) {
            setSelection(0);
        } else {
            // Puts the cursor at the end and scrolls by the overflow. With text 500 wide and 352
            // available, the offset is 148; text 300 wide gives 0.
            setSelection(getText().length());
            int textWidth = getTextWidth();
            offset = (textWidth - availableWidth) > 0 ? (textWidth - availableWidth) : 0;
        }
        scrollTo(offset, 0);
    }

    private boolean isRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private int getTextWidth() {
        Paint paint = getPaint();
        CharSequence cs = getText();
        // Measured with the view's current paint and truncated to int; null text counts as 0.
        return (cs == null) ? 0 : (int) paint.measureText(cs.toString());
    }
}
