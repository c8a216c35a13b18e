/*
 * Stand-in for the vendor UI kit's HwDrawableWrapper (com.hihonor.uikit.hwcommon): wraps a background
 * tinted with a colour state list and reports each change of drawable state to a listener, which
 * animates the tint from the old state's colour to the new one.
 */
package com.hihonor.uikit.hwcommon.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class HwDrawableWrapper extends DrawableWrapper {
    private final ColorStateList mTint;
    private int[] mLastState = new int[0];
    private OnStateChangedListener mListener;

    public HwDrawableWrapper(Drawable drawable, ColorStateList tint) {
        super(drawable);
        mTint = tint;
        if (drawable != null) {
            drawable.setTintList(tint);
        }
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public ColorStateList getTint() {
        return mTint;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        int[] old = mLastState;
        mLastState = state.clone();
        if (mListener != null && mTint != null
                && mTint.getColorForState(old, 0) != mTint.getColorForState(state, 0)) {
            mListener.onStateChanged(this, old, mLastState);
            return true;
        }
        return changed;
    }

    /**
     * Told when the wrapped drawable's state changes its tint colour.
     */
    public interface OnStateChangedListener {
        void onStateChanged(HwDrawableWrapper drawable, int[] oldState, int[] newState);
    }
}
