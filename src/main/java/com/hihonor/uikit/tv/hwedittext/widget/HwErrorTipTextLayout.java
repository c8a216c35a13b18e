/*
 * Wraps an edit text and shows an error message in a separate text view placed at the layout's
 * end, vertically centred and limited to two lines. setError widens the edit text's end padding to
 * leave room for the measured error text, capped at the edit text width minus its start padding.
 * It toggles the error view and background, then posts a scroll reset that runs later from the
 * message queue. mEditText, mErrorView and mErrorTextAppearance belong to the base class, and
 * setError dereferences mErrorView, so initErrorView must have created it first.
 */
package com.hihonor.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.hihonor.uikit.hwcommon.anim.HwFocusAnimatorUtil;

/**
 * Extension of HwErrorTipTextLayout which shows error tip text.
 */
public class HwErrorTipTextLayout extends com.hihonor.uikit.hwedittext.widget.HwErrorTipTextLayout {
    private static final int ERROR_LINES_DEFAULT = 2;
    private static final int RTL_SCROLL_BASE = 1 << 20;
    /**
     * Equal to the two-line default.
     */
    private static final int ERROR_MAX_LINES = ERROR_LINES_DEFAULT;
    /**
     * Constructor with context.
     *
     * @param context The context.
     */
    public HwErrorTipTextLayout(Context context) {
        super(context);
    }

    /**
     * Constructor with context and attribute.
     *
     * @param context The context.
     * @param attr The attributeset.
     */
    public HwErrorTipTextLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Constructor with context attributeset and defStyleAttr.
     *
     * @param context The context.
     * @param attr The attributeset.
     * @param defStyleAttr The style attribute.
     */
    public HwErrorTipTextLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HwErrorTipTextLayout.class.getName();
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }

    @Override
    public void initErrorView() {
        mErrorView = new TextView(getContext());
        mErrorView.setVisibility(GONE);
        // The error view's side padding copies the edit text's left and right padding.
        mErrorView.setPaddingRelative(mEditText.getPaddingLeft(), 0,
            mEditText.getPaddingRight(), 0);
        TextViewCompat.setTextAppearance(mErrorView, mErrorTextAppearance);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        mErrorView.setLayoutParams(params);
        mErrorView.setMaxLines(ERROR_MAX_LINES);
        addView(mErrorView);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HwFocusAnimatorUtil.disableViewClipChildren(getParent());
    }

    @Override
    public void setError(CharSequence errorText) {
        // Null is treated as empty, which hides the error and restores symmetric padding.
        if (errorText == null) {
            errorText = "";
        }

        // While the edit text is focused and its left and right padding are equal, the call is
        // ignored and text, visibility and padding all stay unchanged.
        if (mEditText.isFocused() && mEditText.getPaddingLeft() == mEditText.getPaddingRight()) {
            return;
        }

        boolean errorEnabled = !TextUtils.isEmpty(errorText);
        mErrorView.setText(errorText);
        setBackground(errorEnabled);
        mErrorView.setVisibility(errorEnabled ? VISIBLE : GONE);
        int errorTextWidth = (int) measureErrorWidth(errorText);
        int paddingLeft = mEditText.getPaddingStart();
        int paddingTop = mEditText.getPaddingTop();
        // Start padding twice plus the error width. For example, a start padding of 24 and an
        // error 200 wide give 248; with an edit text 240 wide, maxRight is 216, so 216 is used.
        int paddingRight = (paddingLeft * 2) + errorTextWidth;
        int maxRight = mEditText.getWidth() - paddingLeft;
        int paddingRightAfterChange = paddingRight > maxRight ? maxRight : paddingRight;
        if (errorEnabled) {
            mEditText.setPaddingRelative(paddingLeft, paddingTop, paddingRightAfterChange, paddingTop);
        } else {
            // Clearing the error makes end padding equal to start padding again.
            mEditText.setPaddingRelative(paddingLeft, paddingTop, paddingLeft, paddingTop);
        }
        // Posted so the scroll runs on a later pass of the message queue, after the padding change
        // has been handled.
        post(new Runnable() {
            @Override
            public void run() {
                // In RTL the offset is RTL_SCROLL_BASE minus the edit text's inner width. For
                // example, a width of 300 with padding 24 and 60 gives 1048576 − 216 = 1048360; in
                // LTR the offset is 0.
                int offset = isRtlLayout(HwErrorTipTextLayout.this)
                        ? (RTL_SCROLL_BASE - (getEditTextForWidth(HwErrorTipTextLayout.this).getWidth()
                        - (getEditTextForPadding(HwErrorTipTextLayout.this).getPaddingStart()
                        + getEditTextForEnd(HwErrorTipTextLayout.this).getPaddingEnd()))) : 0;
                getEditTextForScroll(HwErrorTipTextLayout.this).scrollTo(offset, 0);
            }
        });
    }

    private float measureErrorWidth(CharSequence errorText) {
        return mErrorView.getPaint().measureText(errorText.toString());
    }

    public static boolean isRtlLayout(HwErrorTipTextLayout destInstance) {
        return destInstance.isRtl();
    }

    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * This and the other three static accessors all return the same mEditText field.
     */
    public static EditText getEditTextForWidth(HwErrorTipTextLayout destInstance) {
        return destInstance.mEditText;
    }

    public static EditText getEditTextForPadding(HwErrorTipTextLayout destInstance) {
        return destInstance.mEditText;
    }

    public static EditText getEditTextForEnd(HwErrorTipTextLayout destInstance) {
        return destInstance.mEditText;
    }

    public static EditText getEditTextForScroll(HwErrorTipTextLayout destInstance) {
        return destInstance.mEditText;
    }
}
