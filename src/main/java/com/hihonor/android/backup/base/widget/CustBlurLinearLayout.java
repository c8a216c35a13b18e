/*
 * Linear layout whose every constructor binds a new BlurHelper to itself, then asks that helper to
 * refresh the blur whenever a layout pass changes the view's position or size.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.backup.base.blur.BlurHelper;

import java.lang.ref.WeakReference;

/**
 * Blur background control
 */
public class CustBlurLinearLayout extends LinearLayout {
    /**
     * Created in each constructor, so it is non-null once construction finishes; onLayout uses it
     * without a null check.
     */
    public BlurHelper blurHelper;

    public CustBlurLinearLayout(Context context) {
        super(context);
        initBlurHelper(context);
    }

    public CustBlurLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBlurHelper(context);
    }

    public CustBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBlurHelper(context);
    }

    public final void initBlurHelper(Context context) {
        blurHelper = new BlurHelper(context, this);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            WeakReference<CustBlurLinearLayout> weakRingLinearLayout =
                    new WeakReference<CustBlurLinearLayout>(this);
            // The weak reference is read at once while this view is still in use, so refreshBlur
            // receives this same view.
            blurHelper.refreshBlur((View) weakRingLinearLayout.get());
        }
    }
}
