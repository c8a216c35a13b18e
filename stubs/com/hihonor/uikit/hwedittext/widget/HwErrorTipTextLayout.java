/*
 * Stand-in for the vendor UI kit's HwErrorTipTextLayout (com.hihonor.uikit.hwedittext): a vertical
 * layout around one EditText that shows an error tip below it.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwErrorTipTextLayout extends LinearLayout {
    protected EditText mEditText;
    protected TextView mErrorView;
    protected int mErrorTextAppearance = android.R.style.TextAppearance_Material_Small;

    public HwErrorTipTextLayout(Context context) {
        this(context, null);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwErrorTipTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public String getHonorWidgetName() {
        return HwErrorTipTextLayout.class.getName();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && mEditText == null) {
            mEditText = (EditText) child;
            initErrorView();
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void initErrorView() {
        mErrorView = new TextView(getContext());
        mErrorView.setTextAppearance(mErrorTextAppearance);
        mErrorView.setVisibility(GONE);
        addView(mErrorView);
    }

    public void setError(CharSequence error) {
        boolean errorEnabled = !TextUtils.isEmpty(error);
        if (mErrorView != null) {
            mErrorView.setText(error);
            mErrorView.setVisibility(errorEnabled ? VISIBLE : GONE);
        }
        setBackground(errorEnabled);
    }

    public CharSequence getError() {
        return mErrorView == null ? null : mErrorView.getText();
    }

    protected void setBackground(boolean errorEnabled) {
        if (mEditText != null) {
            mEditText.setActivated(errorEnabled);
        }
    }
}
