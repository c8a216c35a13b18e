/*
 * Stand-in for the vendor UI kit's HnAdjustTextUtil (com.hihonor.uikit.hwcommon): shrinks a TextView's
 * text size step by step, down to a minimum, until the text fits the measured width on two lines at
 * most, and sets the single- or double-line height.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.text.Layout;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class HnAdjustTextUtil {
    private static final int MAX_LINES = 2;
    private final float mOriginalSize;
    private final float mMinSize;
    private final float mStep;
    private final boolean mEnabled;
    private final TextView mTextView;
    private int mSingleLineHeight;
    private int mDoubleLineHeight;

    public HnAdjustTextUtil(float originalSize, float minSize, float step, boolean enabled, TextView textView) {
        mOriginalSize = originalSize;
        mMinSize = minSize;
        mStep = step;
        mEnabled = enabled;
        mTextView = textView;
    }

    public void setLineHeight(int singleLineHeight, int doubleLineHeight) {
        mSingleLineHeight = singleLineHeight;
        mDoubleLineHeight = doubleLineHeight;
    }

    public void autoText(int width, int height, int mode) {
        int available = width - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
        CharSequence text = mTextView.getText();
        if (!mEnabled || available <= 0 || text == null) {
            return;
        }
        float size = mOriginalSize;
        int lines = lineCount(text, available, size);
        while (lines > 1 && mStep > 0 && size - mStep >= mMinSize) {
            size -= mStep;
            lines = lineCount(text, available, size);
        }
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        int lineHeight = lines >= MAX_LINES ? mDoubleLineHeight : mSingleLineHeight;
        if (lineHeight > 0 && mode != View.MeasureSpec.EXACTLY) {
            mTextView.setMinHeight(lineHeight);
        }
    }

    private int lineCount(CharSequence text, int width, float size) {
        android.text.TextPaint paint = new android.text.TextPaint(mTextView.getPaint());
        paint.setTextSize(size);
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build().getLineCount();
    }
}
