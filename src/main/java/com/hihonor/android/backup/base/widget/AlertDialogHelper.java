/*
 * Builds and shows a modal two-button dialog as soon as it is constructed. The dialog is made by
 * WidgetBuilder, and its message, button labels and optional title are read from a DialogTexts
 * holder. The caller's listeners are attached straight to the buttons. The shown dialog stays in
 * the public field and can be read back through getDialog.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

/**
 * 帮助类
 */
public class AlertDialogHelper {
    public Context context;

    public HwDialogInterface dialog;

    /**
     * 构造方法
     *
     * @param showTitle 是否显示标题
     * @param dialogTexts 内容
     * @param context 上下文
     * @param cancelListener 取消事件
     * @param okListener 确认事件
     */
    public AlertDialogHelper(Boolean showTitle, DialogTexts dialogTexts, Context context,
        DialogInterface.OnClickListener cancelListener, DialogInterface.OnClickListener okListener) {
        this.context = context;
        // The dialog is created from the given context before any setter runs, so every later call
        // configures this same instance.
        dialog = WidgetBuilder.createDialog(context);
        dialog.setMessage(DialogTexts.getMessage(dialogTexts));
        dialog.setNegativeButton(DialogTexts.getNegativeText(dialogTexts), cancelListener);
        dialog.setPositiveButton(DialogTexts.getPositiveText(dialogTexts), okListener);
        // Because the dialog is not cancelable, the back key cannot close it; only the two buttons
        // can.
        dialog.setCancelable(false);
        // The title is set only when showTitle is true; otherwise DialogTexts.title is never read.
        // A null showTitle would fail on unboxing here.
        if (showTitle) {
            dialog.setTitle(DialogTexts.getTitle(dialogTexts));
        }
        // Showing the dialog inside the constructor means that building the helper and displaying
        // the dialog happen together.
        dialog.show();
    }

    public HwDialogInterface getDialog() {
        return dialog;
    }

    /**
     * 内容
     */
    public static class DialogTexts {
        public String title;

        public String negativeText;

        public String positiveText;

        public String message;

        /**
         * 构造方法
         *
         * @param title 标题
         * @param negativeText 取消按钮文本
         * @param positiveText 确认按钮文本
         * @param message 消息
         */
        public DialogTexts(String title, String negativeText, String positiveText, String message) {
            this.title = title;
            this.negativeText = negativeText;
            this.positiveText = positiveText;
            this.message = message;
        }

        /**
         * These static getters dereference their argument, so a null DialogTexts throws before the
         * dialog is shown.
         */
        public static String getMessage(DialogTexts dialogTexts) {
            return dialogTexts.message;
        }

        public static String getNegativeText(DialogTexts dialogTexts) {
            return dialogTexts.negativeText;
        }

        public static String getPositiveText(DialogTexts dialogTexts) {
            return dialogTexts.positiveText;
        }

        public static String getTitle(DialogTexts dialogTexts) {
            return dialogTexts.title;
        }
    }
}
