/*
 * Text view that, right after each constructor's super call, swaps its typeface for the adapter's
 * Chinese medium font while keeping the current style.
 */
package com.hihonor.android.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * FontTextView
 *
 */
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
        applyChineseMediumFont();
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyChineseMediumFont();
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyChineseMediumFont();
    }

    public final void applyChineseMediumFont() {
        Typeface typeface = getTypeface();
        // A view without a typeface counts as NORMAL, while a bold one keeps Typeface.BOLD.
        int fontStyle = typeface == null ? Typeface.NORMAL : typeface.getStyle();
        // Passing the style again lets TextView fake bold or italic when the created font lacks
        // that trait.
        setTypeface(
                Typeface.create(
                        SystemInterface.getAdapter().getFont().getChineseMedium(), fontStyle),
                fontStyle);
    }
}
