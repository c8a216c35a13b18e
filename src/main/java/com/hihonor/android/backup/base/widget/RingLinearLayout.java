/*
 * LinearLayout that adjusts its horizontal padding around the display cutout. On construction it
 * records the padding declared for the view, then asks DisplayCutoutHelper to refresh its safe
 * padding for the current orientation and apply it with those recorded values.
 * onConfigurationChanged repeats the refresh-then-apply step with the new orientation, always
 * starting from the originally recorded padding.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.DisplayCutoutHelper;

import app.log.BackupLog;

/**
 * UI组件
 */
public class RingLinearLayout extends LinearLayout {
    public int paddingLeft = 0;

    public int paddingRight = 0;

    /**
     * UI组件
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public RingLinearLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors chain down with 0 defaults, so the cutout setup runs in the
        // four-argument constructor only.
        this(context, attrs, 0);
    }

    /**
     * UI组件
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认样式属性
     */
    public RingLinearLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * UI组件
     *
     * @param context 上下文
     * @param attrs 属性
     * @param defStyleAttr 默认样式属性
     * @param defStyleRes 默认样式资源
     */
    public RingLinearLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int configOrientation = getResources().getConfiguration().orientation;
        // The safe padding is refreshed for the orientation before setPaddingWithCutout uses it.
        // The same order is kept in onConfigurationChanged.
        DisplayCutoutHelper.getInstance().updateSafePadding(configOrientation);

        // The padding is read before setPaddingWithCutout runs and is reused on every
        // configuration change, so each call starts from the layout's own padding rather than
        // whatever padding the view has at that time.
        this.paddingLeft = getPaddingLeft();
        this.paddingRight = getPaddingRight();
        BackupLog.d("RingLinearLayout", "mPaddingLeft = ",
                this.paddingLeft, " mPaddingRight = ", paddingRight);
        DisplayCutoutHelper.getInstance().setPaddingWithCutout(context, this, paddingLeft,
                paddingRight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int configOrientation = newConfig.orientation;
        // newConfig's orientation is used rather than the resources, so the helper sees the
        // orientation being switched to.
        DisplayCutoutHelper.getInstance().updateSafePadding(configOrientation);

        BackupLog.d("RingLinearLayout", "onConfigurationChanged, mPaddingLeft = ",
                this.paddingLeft, " mPaddingRight = ", this.paddingRight);
        DisplayCutoutHelper.getInstance().setPaddingWithCutout(getContext(), this, paddingLeft,
                paddingRight);
    }
}
