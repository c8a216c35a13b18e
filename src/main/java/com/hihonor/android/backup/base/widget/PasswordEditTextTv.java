/*
 * Edit text that swallows touch events made with the secondary mouse button and passes every other
 * touch to HwEditText.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.uikit.tv.hwedittext.widget.HwEditText;

/**
 * 密码界面
 */
public class PasswordEditTextTv extends HwEditText {
    /**
     * 密码
     *
     * @param context 上下文
     * @param attrs 属性
     */
    public PasswordEditTextTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 拦截鼠标右键事件
     *
     * @param motionEvent 屏幕事件
     * @return 是否响应事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // A null event is reported as not handled.
        if (motionEvent == null) {
            return false;
        }
        int buttonState = motionEvent.getButtonState();
        // Button state 2 is MotionEvent.BUTTON_SECONDARY. Such events are consumed here and never
        // reach the superclass.
        if (2 == buttonState) {
            return true;
        }
        boolean isHandled = super.onTouchEvent(motionEvent);
        return isHandled;
    }
}
