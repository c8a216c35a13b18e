/*
 * Stand-in for the vendor UI kit's HwButton (com.hihonor.uikit.hwbutton): a Button with a waiting
 * state (not clickable, optional description text) and the focus colour its TV variant draws.
 */
package com.hihonor.uikit.hwbutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.hihonor.uikit.hwbutton.R;

public class HwButton extends Button {
    private boolean mWaitingEnable;
    private CharSequence mTextBeforeWaiting;
    private int mFocusPathColor;

    public HwButton(Context context) {
        this(context, null);
    }

    public HwButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.hwFocusedPathColor});
        mFocusPathColor = a.getColor(0, 0);
        a.recycle();
    }

    public String getHonorWidgetName() {
        return HwButton.class.getName();
    }

    public void setWaitingEnable(boolean waitingEnable, String description) {
        if (waitingEnable && !mWaitingEnable) {
            mTextBeforeWaiting = getText();
        }
        mWaitingEnable = waitingEnable;
        if (waitingEnable && description != null) {
            setText(description);
        } else if (!waitingEnable && mTextBeforeWaiting != null) {
            setText(mTextBeforeWaiting);
            mTextBeforeWaiting = null;
        }
        setClickable(!waitingEnable);
        int textWidth = (int) getPaint().measureText(getText().toString());
        onSetWaitingEnablePost(waitingEnable, getIconStartLoc(getPaddingStart(), textWidth), 0);
    }

    public void onSetWaitingEnablePost(boolean waitingEnable, int waitingAnimStartLoc, int waitingAnimatorMode) {
        invalidate();
    }

    public int getIconStartLoc(int txtLeft, int txtWidth) {
        return txtLeft - getIconSize();
    }

    public int getIconSize() {
        return Math.round(getTextSize());
    }

    public int getFocusPathColor() {
        return mFocusPathColor;
    }
}
