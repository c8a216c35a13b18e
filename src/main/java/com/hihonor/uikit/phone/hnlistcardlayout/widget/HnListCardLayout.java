package com.hihonor.uikit.phone.hnlistcardlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HnListCardLayout
 */
public class HnListCardLayout extends com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout {
    /**
     * HnListCardLayout
     *
     * @param context context
     */
    public HnListCardLayout(Context context) {
        // All constructors only forward to the parent; no state of their own is added here.
        super(context);
    }

    /**
     * HnListCardLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public HnListCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * HnListCardLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * HnListCardLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public String getHonorWidgetName() {
        // Returns this subclass's own name, not the parent's, so a widget laid out from this
        // package reports the phone variant.
        return HnListCardLayout.class.getName();
    }
}
