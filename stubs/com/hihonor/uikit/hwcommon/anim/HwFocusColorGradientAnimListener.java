/*
 * Stand-in for the vendor UI kit's HwFocusColorGradientAnimListener (com.hihonor.uikit.hwcommon):
 * blends a view's background tint and any extra colour lists (text, icon) from the old state's colour
 * to the new state's as the gradient animation runs.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.animation.ArgbEvaluator;
import android.content.res.ColorStateList;
import android.view.View;

import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class HwFocusColorGradientAnimListener {
    private final View mView;
    private final ArgbEvaluator mEvaluator = new ArgbEvaluator();
    private final Map<String, ColorStateList> mExtraColors = new LinkedHashMap<>();
    private final Map<String, UpdateColorCallback> mCallbacks = new LinkedHashMap<>();
    private HwDrawableWrapper mDrawable;
    private int[] mOldState = new int[0];
    private int[] mNewState = new int[0];

    public HwFocusColorGradientAnimListener(View view, HwDrawableWrapper drawable) {
        mView = view;
        mDrawable = drawable;
    }

    public void setExtraColorStateList(String key, ColorStateList colors, UpdateColorCallback callback) {
        mExtraColors.put(key, colors);
        mCallbacks.put(key, callback);
    }

    void onStart(HwDrawableWrapper drawable, int[] oldState, int[] newState) {
        mDrawable = drawable;
        mOldState = oldState;
        mNewState = newState;
        for (UpdateColorCallback callback : mCallbacks.values()) {
            callback.onStart();
        }
    }

    void onUpdate(float fraction) {
        if (mDrawable != null && mDrawable.getTint() != null && mDrawable.getDrawable() != null) {
            mDrawable.getDrawable().setTint(blend(mDrawable.getTint(), fraction));
        }
        for (Map.Entry<String, ColorStateList> entry : mExtraColors.entrySet()) {
            UpdateColorCallback callback = mCallbacks.get(entry.getKey());
            if (entry.getValue() == null || callback == null) {
                continue;
            }
            if (fraction >= 1f) {
                callback.onEnd(entry.getValue());
            } else {
                callback.onUpdate(blend(entry.getValue(), fraction));
            }
        }
        mView.invalidate();
    }

    private int blend(ColorStateList colors, float fraction) {
        int from = colors.getColorForState(mOldState, colors.getDefaultColor());
        int to = colors.getColorForState(mNewState, colors.getDefaultColor());
        return (int) mEvaluator.evaluate(fraction, from, to);
    }

    /**
     * Receives the blended colours of one extra colour list.
     */
    public interface UpdateColorCallback {
        void onStart();

        void onUpdate(int color);

        void onEnd(ColorStateList colorStateList);
    }
}
