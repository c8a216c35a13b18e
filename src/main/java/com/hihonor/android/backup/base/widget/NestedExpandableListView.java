/*
 * Expandable list view that measures its height as large as its content needs, whatever height
 * limit the parent passes in.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * 列表
 */
public class NestedExpandableListView extends ExpandableListView {
    /**
     * UI组件
     *
     * @param context 上下文
     * @param attrs 参数
     */
    public NestedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 界面内容
     *
     * @param widthMeasureSpec 布局宽度
     * @param heightMeasureSpec 布局高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by AT_MOST with a huge size, so every row is
        // measured. Shifting right by two keeps the value inside MeasureSpec's size bits, since
        // its top two bits hold the mode.
        heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
