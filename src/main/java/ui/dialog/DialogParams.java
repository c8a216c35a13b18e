/*
 * Holds the settings that DialogUtil's show methods read to build one dialog: context, title,
 * content view or message, callback, dialog code, button texts, cancel flags, custom-layout flag
 * and key listener. Fields are public and also reachable through plain getters and setters, so a
 * caller fills one instance and passes it to a show method. Unset fields keep Java defaults (null,
 * 0, false), so a method that reads cancelable builds a dialog that back cannot cancel unless it
 * is set.
 */
package ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * alert dialog 的参数存储类
 */
public class DialogParams {
    /**
     * Each show method that takes these params returns null without building anything when this is
     * null; its toString() is also the key under which DialogUtil tracks the dialog.
     */
    public Context context;
    public String title;
    public View view;
    public String message;
    public DialogUtil.DialogCallback listener;
    /**
     * Passed unchanged to each DialogCallback call; showButtonsDialog also looks it up in
     * DialogUtil.specialCodes to choose the positive button text.
     */
    public int code;
    /**
     * showKeyedDialog adds no button for a null text and a default label for an empty one, while
     * showConfigurableDialog skips the button in both cases.
     */
    public String positiveText;
    public String negativeText;
    public String neutralText;
    /**
     * showOkCancelDialog does not read this and passes false.
     */
    public boolean cancelable;
    public boolean canceledOnTouchOutside;
    /**
     * When true, showConfigurableDialog rebuilds the dialog with zero content padding.
     */
    public boolean customLayout;
    public DialogInterface.OnKeyListener onKeyListener;

    public DialogUtil.DialogCallback getListener() {
        return listener;
    }

    public Context getContext() {
        return context;
    }

    public int getCode() {
        return code;
    }

    public View getView() {
        return view;
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public boolean isCustomLayout() {
        return customLayout;
    }

    public String getMessage() {
        return message;
    }

    public String getNegativeText() {
        return negativeText;
    }

    public String getNeutralText() {
        return neutralText;
    }

    public DialogInterface.OnKeyListener getOnKeyListener() {
        return onKeyListener;
    }

    public String getPositiveText() {
        return positiveText;
    }

    public String getTitle() {
        return title;
    }

    public void setListener(DialogUtil.DialogCallback listener) {
        this.listener = listener;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCustomLayout(boolean customLayout) {
        this.customLayout = customLayout;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNeutralText(String neutralText) {
        this.neutralText = neutralText;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        this.onKeyListener = onKeyListener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
