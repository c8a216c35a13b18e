/*
 * TV HwTextView subclass that, right after each constructor's super call, replaces its typeface
 * with the system adapter's Chinese medium font in the style it already had.
 */
package com.hihonor.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.uikit.tv.hwtextview.widget.HwTextView;

/**
 * HwFontTvTextView
 *
 */
public class HwFontTvTextView extends HwTextView {
    public HwFontTvTextView(Context context) {
        super(context);
        applyChineseMediumFont();
    }

    public HwFontTvTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyChineseMediumFont();
    }

    public HwFontTvTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyChineseMediumFont();
    }

    public final void applyChineseMediumFont() {
        Typeface typeface = getTypeface();
        // With no typeface set the style falls back to NORMAL; a bold one keeps Typeface.BOLD.
        int fontStyle = typeface == null ? Typeface.NORMAL : typeface.getStyle();
        // The second style argument lets the view fake bold or italic if the created font cannot
        // show it.
        setTypeface(
                Typeface.create(
                        SystemInterface.getAdapter().getFont().getChineseMedium(), fontStyle),
                fontStyle);
    }
}
