package com.hihonor.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.window.OnBackInvokedDispatcher;

/**
 * Hw dialog interface
 *
 */
public interface HwDialogInterface {

    /**
     * Set title.
     *
     * @param title title content
     * @return dialog builder.
     */
    HwDialogInterface setTitle(String title);

    /**
     * Set title with res id.
     *
     * @param title title res Id
     */
    void setTitle(int title);

    /**
     * Set custom title.
     *
     * @param customTitleView custom title view
     */
    void setCustomTitle(View customTitleView);

    /**
     * Dialog set message
     *
     * @param messageId message resource Id
     * @return builder object.
     */
    HwDialogInterface setMessage(int messageId);

    /**
     * Set message
     *
     * @param message message.
     * @return builder object.
     */
    HwDialogInterface setMessage(String message);

    /**
     * Set custom content view
     *
     * @param customContentView custom content view.
     * @return dialog builder
     */
    HwDialogInterface setCustomContentView(View customContentView);

    /**
     * Set positive button.
     *
     * @param textId button text id.
     * @param listener on click listener.
     * @return dialog builder.
     */
    HwDialogInterface setPositiveButton(int textId, DialogInterface.OnClickListener listener);

    /**
     * Set positive button.
     *
     * @param text button text charsequence.
     * @param listener click listener.
     * @return dialog object.
     */
    HwDialogInterface setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    /**
     * Set negative button.
     *
     * @param textId button text id.
     * @param listener click listener.
     * @return dialog builder.
     */
    HwDialogInterface setNegativeButton(int textId, DialogInterface.OnClickListener listener);

    /**
     * Set negative button.
     *
     * @param text text charsequence.
     * @param listener click listener.
     * @return dialog builder.
     */
    HwDialogInterface setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    /**
     * Set neutral button
     *
     * @param textId button text id.
     * @param listener click listener.
     * @return dialog builder.
     */
    HwDialogInterface setNeutralButton(int textId, DialogInterface.OnClickListener listener);

    /**
     * Set neutral button
     *
     * @param text button text charsequence.
     * @param listener click listener.
     * @return dialog builder.
     */
    HwDialogInterface setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener);

    /**
     * Set cancelable.
     *
     * @param cancelable indicate can be canceled.
     */
    void setCancelable(boolean cancelable);

    /**
     * Set on cancel listener.
     *
     * @param listener on cancel listener.
     */
    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * Set on dismiss listener
     *
     * @param listener on dismiss listener.
     */
    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    /**
     * Set on show listener
     *
     * @param listener on show listener.
     */
    void setOnShowListener(DialogInterface.OnShowListener listener);

    /**
     * Set on key listener
     *
     * @param onKeyListener on key listener.
     */
    void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener);

    /**
     * Set single choice items.
     *
     * @param items items.
     * @param checkedItem checked item index.
     * @param listener click listener.
     * @return dialog builder.
     */
    HwDialogInterface setSingleChoiceItems(CharSequence[] items, int checkedItem,
        DialogInterface.OnClickListener listener);

    /**
     * Set adapter for alert dialog list view.
     *
     * @param adapter base adapter for list view.
     * @param listener select list view listener
     * @return dialog builder.
     */
    HwDialogInterface setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener);

    /**
     * Set item list for alter dialog.
     *
     * @param items item list for the dialog.
     * @param listener click listener.
     * @return dialog builder.
     */

    HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener);

    /**
     * Set dialog cancel on touch outside
     *
     * @param cancel can be canceled on touch outside or not.
     */
    void setCanceledOnTouchOutside(boolean cancel);

    /**
     * Show dialog.
     */
    void show();

    /**
     * Dismiss dialog.
     */
    void dismiss();

    /**
     * Cancel dialog.
     */
    void cancel();

    /**
     * Hide dialog.
     */
    void hide();

    /**
     * If dialog is showing.
     *
     * @return true or false
     */
    boolean isShowing();

    /**
     * Get dialog window.
     *
     * @return Window object
     */
    Window getDialogWindow();

    /**
     * Get Dialog window
     *
     * @return Window dialog window.
     */
    Window getWindow();

    /**
     * Get button by input param, button index can be DialogInterface.BUTTON_POSITIVE，BUTTON_NEGATIVE or
     * DialogInterface.BUTTON_NEUTRAL
     *
     * @param buttonIndex Button index.
     * @return Button instance.
     */
    Button getButton(int buttonIndex);

    /**
     * Set the dialog's showing state.
     *
     * @param isShow showing state to set.
     */
    void setShowingOnClick(boolean isShow);

    /**
     * Handle a search request.
     *
     * @return result of the search request.
     */
    boolean onSearchRequested();

    /**
     * set search requested return.
     *
     * @param isReturn enable return.
     */
    void setIsSearchRequestedReturn(boolean isReturn);

    /**
     * Get list view for the dialog.
     *
     * @return List view for the dialog.
     */
    ListView getListView();

    /**
     * Gets the onBackInvokedDispatcher.
     *
     * @return OnBackInvokedDispatcher.
     */
    OnBackInvokedDispatcher getDispatcher();
}
