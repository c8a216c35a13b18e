/*
 * Checkable layout that mirrors its checked state onto an inner radio button found after
 * inflation, and runs a focus animation while it is both selected and its window has focus. The
 * selection and window-focus callbacks compare the cached selected/windowFocused pair with the new
 * pair. They start or stop the animation only when the combined state flips, and update the caches
 * after that comparison. onDraw then paints the animation along the view's outline on each frame
 * while that state holds and a nonzero path color was configured.
 */
package com.hihonor.uikit.tv.hwdialogpattern.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.hihonor.uikit.tv.effect.FocusAnimation;
import com.hihonor.uikit.tv.hwdialogpattern.R;

/**
 * HwFocusedRelativeLayout
 *
 * Checkable layout that draws a focus animation while it is selected and its window has focus.
 */
public class HwFocusedRelativeLayout extends RelativeLayout implements Checkable {
    /**
     * Created in initAttributes during construction, so it is non-null afterwards;
     * onDetachedFromWindow still guards against null.
     */
    private FocusAnimation focusAnimation;

    /**
     * Refilled by resetOutlinePath on each qualifying draw instead of being allocated inside
     * onDraw.
     */
    private Path outlinePath = new Path();

    private Rect outlineRect = new Rect();

    /**
     * Cached state from the last callback, used as the "previous" side of isFocusStateChanged.
     */
    private boolean selected;

    private boolean windowFocused;

    private boolean checked = false;

    private RadioButton radioButton;

    /**
     * Stays 0 when the attribute is absent, and 0 disables both starting the animation and drawing
     * it.
     */
    private int pathColor;

    public HwFocusedRelativeLayout(Context context) {
        this(context, null);
    }

    public HwFocusedRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwFocusedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HwFocusedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return HwFocusedRelativeLayout.class.getName();
    }

    /**
     * Returns whether is checked or not.
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        HwFocusAnimatorUtil.disableViewClipChildren(parent);
        if (parent != null) {
            HwFocusAnimatorUtil.disableViewClipChildren(parent.getParent());
        }
        // Seeding the caches here means the first later callback compares against the real state
        // at attach time.
        selected = isSelected();
        windowFocused = hasWindowFocus();
        updateFocusAnimation(selected && windowFocused);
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
        // Reads the live selected and window-focus state rather than the caches.
        if (isSelected() && hasWindowFocus() && pathColor != 0) {
            HwFocusAnimatorUtil.resetOutlinePath(
                getContext(),
                getOutlineProvider(),
                this,
                outlineRect,
                outlinePath);
            focusAnimation.drawFocusAnimation(canvas, outlinePath, outlineRect, pathColor);
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // May be null if the inflated children lack this id; setChecked skips the button in that
        // case.
        radioButton = (RadioButton) findViewById(R.id.hwdialogpattern_radiobutton);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The comparison must run before windowFocused is overwritten, or it would always see no
        // change.
        if (isFocusStateChanged(isSelected(), hasWindowFocus)) {
            updateFocusAnimation(hasWindowFocus);
        }
        windowFocused = hasWindowFocus;
    }

    @Override
    public void setChecked(boolean checked) {
        // The radio button is updated only on a real change, so repeated calls with the same value
        // leave it untouched.
        if (this.checked != checked) {
            this.checked = checked;
            CompoundButton button = radioButton;
            if (button != null) {
                button.setChecked(checked);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (isFocusStateChanged(selected, hasWindowFocus())) {
            updateFocusAnimation(selected);
        }
        this.selected = selected;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        focusAnimation = new FocusAnimation(getContext(), this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwFocusedRelativeLayout, defStyleAttr, 0);
        pathColor = typedArray.getColor(R.styleable.HwFocusedRelativeLayout_hwFocusedPathColor, 0);
        typedArray.recycle();
    }

    /**
     * Returns true when (selected && windowFocused) differs between cache and arguments. For
     * example, with a cache of true/true and a new window focus of false, lastFocused is true and
     * currentFocused is false, so it reports a change.
     */
    private boolean isFocusStateChanged(boolean selected, boolean hasWindowFocus) {
        boolean lastFocused = this.selected && windowFocused;
        boolean currentFocused = selected && hasWindowFocus;
        return (lastFocused && !currentFocused) || (!lastFocused && currentFocused);
    }

    /**
     * The animation starts only with a nonzero path color but always stops, so clearing focus
     * never leaves it running.
     */
    private void updateFocusAnimation(boolean focused) {
        if (focused) {
            if (pathColor != 0) {
                focusAnimation.startAnimation();
            }
        } else {
            focusAnimation.stopAnimation();
        }
    }
}
