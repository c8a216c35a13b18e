/*
 * An image view that implements Checkable and draws a state-dependent overlay on top of its image.
 * The overlay is read from the styled foreground attribute and is kept only if it is a
 * StateListDrawable. setChecked and toggle flip the flag and request a drawable-state refresh.
 * onCreateDrawableState then adds state_checked when the view is checked, drawableStateChanged
 * pushes the new state into the overlay, and onDraw paints the overlay over the full canvas.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

import app.res.AttrRes;
import app.res.StyleResources;
import app.res.StyleableRes;

/**
 * 界面图标
 */
public class CheckableImageView extends HwImageView implements Checkable {
    /**
     * 图标选择框
     */
    public static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

    /**
     * 选中状态
     */
    public boolean checked;

    /**
     * 状态
     */
    public StateListDrawable stateDrawable;

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attributes are resolved against the checkableImageViewStyle theme attribute, falling
        // back to the given default style when the theme does not set one.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CheckableImageView,
                AttrRes.checkableImageViewStyle, StyleResources.MultiChoiceAdapter_DefaultCheckableImageViewStyle);

        Drawable drawable = typedArray.getDrawable(StyleableRes.CheckableImageView_android_foreground);
        // Only a StateListDrawable is kept. For any other drawable, or none, stateDrawable stays
        // null and the overlay code in drawableStateChanged and onDraw is skipped.
        if (drawable instanceof StateListDrawable) {
            this.stateDrawable = (StateListDrawable) drawable;
        }

        // The TypedArray is recycled once the drawable has been read, because it must not be
        // reused afterward.
        typedArray.recycle();
    }

    /**
     * 状态改变
     */
    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();

        if (this.stateDrawable != null) {
            int[] drawableState = getDrawableState();
            this.stateDrawable.setState(drawableState);

            invalidate();
        }
    }

    /**
     * 是否已选择判断
     *
     * @return 是否选择
     */
    @Override
    public boolean isChecked() {
        return this.checked;
    }

    /**
     * 创建drawable资源
     *
     * @param extraSpace 扩展空间
     * @return 资源id
     */
    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested so that mergeDrawableStates has room to append state_checked
        // to the base state array.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            ImageView.mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    /**
     * 界面绘制
     *
     * @param canvas 资源绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (this.stateDrawable == null || canvas == null) {
            return;
        }

        // The bounds are reset on every draw, so the overlay always covers the whole canvas,
        // whatever the size of the image beneath it.
        this.stateDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        this.stateDrawable.draw(canvas);
    }

    /**
     * 设置状态
     *
     * @param checked 选中状态
     */
    @Override
    public void setChecked(boolean checked) {
        // The state is refreshed only on a real change, so repeated calls with the same value do
        // not trigger a redraw.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
