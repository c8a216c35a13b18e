/*
 * Builds a modal dialog from one fixed layout and fills it through chained setters that reveal the
 * title, message, content area and up to three buttons. The constructor inflates the layout and
 * looks up every view, so all setters can assume those views exist. Lists are inflated from a
 * separate list layout and passed through setCustomContentView, which replaces whatever the
 * content area held. show registers a layout listener that caps the height at 70% of the longer
 * screen side, dismiss removes it, and onContentChanged sets the width to 85% of the shorter side.
 * Button and item clicks dismiss the dialog before calling the caller's listener, unless the
 * dialog is set to stay open.
 */
package com.hihonor.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.res.LayoutRes;
import app.res.IdRes;

public class HwDialogCustom extends Dialog implements HwDialogInterface {
    private static final String TAG = "HnDialogCustom";
    /**
     * Applied to the shorter screen side in onContentChanged, so the width is the same in portrait
     * and landscape.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.85;
    /**
     * Applied to the longer screen side by the layout listener to cap the root layout's height.
     */
    private static final double DIALOG_MAX_HEIGHT_RATIO = 0.7;
    private Button mNegButton;
    private Button mNeutralButton;
    private Button mPosButton;
    private LinearLayout mRootLayout;
    private LinearLayout mButtonLayout;
    private HwTextView mTitleTextView;
    private LinearLayout mContentLayout;
    private HwTextView mContentTextView;
    /**
     * Belongs to the most recently inflated list layout, so it stays null until a list setter has
     * run.
     */
    private HwImageView mListFooterDivider;
    /**
     * When true, button clicks leave the dialog open. Buttons read it at click time, while
     * setItems and setAdapter copy its value when the list is built.
     */
    private boolean mIsShowOnClick = false;
    /**
     * Holds only the list from the most recent list setter; returned by getListView and null
     * before any list is set.
     */
    private ListView mListView;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Becomes true on the first call to setIsSearchRequestedReturn and is never reset, so from
     * then on onSearchRequested returns the stored value instead of the default behaviour.
     */
    private boolean mIsSearchRequestedModify = false;
    private boolean mIsSearchRequestedReturn = false;

    public HwDialogCustom(Context context) {
        // A theme of 0 makes the platform Dialog fall back to the context's default dialog theme.
        this(context, 0);
    }

    public HwDialogCustom(Context context, int theme) {
        super(context, theme);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Runs before any setter can be called, which is why the setters use mRootLayout and the
        // buttons without null checks.
        initView();
    }

    @Override
    public HwDialogInterface setMessage(int message) {
        return setMessage(mContext.getResources().getString(message));
    }

    /**
     * Inflating with a null parent means the root element's layout attributes in the XML are not
     * resolved against the content container.
     */
    public HwDialogInterface setCustomContentView(int layoutResID) {
        if (mContentLayout != null) {
            // Clearing first makes this a replacement: a message or an earlier list in the
            // container is dropped.
            mContentLayout.removeAllViews();
            final LayoutInflater factory = LayoutInflater.from(getContext());
            final View view = factory.inflate(layoutResID, null);
            mContentLayout.addView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setCustomContentView(View customContentView) {
        if (mContentLayout != null) {
            mContentLayout.removeAllViews();
            // as a platform dialog's setView, the view moves over from a dialog built before
            if (customContentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customContentView.getParent()).removeView(customContentView);
            }
            mContentLayout.addView(customContentView);
        }
        return this;
    }

    @Override
    public HwDialogInterface setMessage(String msg) {
        // Only shows and fills the message view; a later custom view or list clears the content
        // container.
        if (mContentTextView != null) {
            mContentTextView.setVisibility(View.VISIBLE);
            mContentTextView.setText(msg);
        }
        return this;
    }

    @Override
    public void setCustomTitle(View customTitleView) {}

    @Override
    public HwDialogInterface setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
        return this;
    }

    /**
     * Returns nothing, unlike setTitle(String), so calls on it cannot be chained.
     */
    @Override
    public void setTitle(int titleId) {
        Resources resources = mContext.getResources();
        String title = resources.getString(titleId);
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    @Override
    public HwDialogInterface setNegativeButton(int textId, OnClickListener listener) {
        Resources resources = mContext.getResources();
        String text = resources.getString(textId);
        return setNegativeButton(text, listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(int textId, OnClickListener listener) {
        Resources resources = mContext.getResources();
        String text = resources.getString(textId);
        return setNeutralButton(text, listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(int textId, final OnClickListener listener) {
        Resources resources = mContext.getResources();
        String text = resources.getString(textId);
        return setPositiveButton(text, listener);
    }

    @Override
    public HwDialogInterface setNegativeButton(CharSequence text, final OnClickListener listener) {
        // A null label is shown as an empty button rather than being passed to setText.
        if (text == null) {
            text = "";
        }
        // Removing the root padding lets the button bar reach the dialog edges; the same reset is
        // made by all three button setters and by every list setter.
        mRootLayout.setPadding(0, 0, 0, 0);
        // The divider is part of the list layout, so it is made visible only if a list was set
        // before this button.
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNegButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Dismissing comes first, so the listener runs while the dialog is already
                        // closing. Calling setShowingOnClick(true) keeps it open, even after the
                        // button was set.
                        if (!mIsShowOnClick) {
                            dismiss();
                        }
                        if (listener != null) {
                            // The listener receives this dialog and BUTTON_NEGATIVE, matching what
                            // platform dialog listeners expect.
                            listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mNeutralButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mNeutralButton.setVisibility(View.VISIBLE);
        mNeutralButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!mIsShowOnClick) {
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_NEUTRAL);
                        }
                    }
                });
        return this;
    }

    @Override
    public HwDialogInterface setPositiveButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mRootLayout.setPadding(0, 0, 0, 0);
        if (mListFooterDivider != null) {
            mListFooterDivider.setVisibility(View.VISIBLE);
        }
        mPosButton.setText(text);
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (!mIsShowOnClick) {
                            dismiss();
                        }
                        if (listener != null) {
                            listener.onClick(HwDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
        return this;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void setOnKeyListener(OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        super.setOnShowListener(listener);
    }

    @Override
    public void setShowingOnClick(boolean showingOnClick) {
        // Takes effect for buttons at once, but a list set before this call keeps the value it
        // copied.
        mIsShowOnClick = showingOnClick;
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(
            CharSequence[] items, int checkedItem, OnClickListener listener) {
        // Builds a fresh list layout on each call and swaps it into the content area, so calling
        // again replaces the earlier list.
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutRes.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, IdRes.dialog_list);
            mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, IdRes.footer_line);
            // Single-choice mode lets the ListView track the checked row, and setItemChecked marks
            // the initial choice.
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            ListAdapterImpl adaptor =
                    new ListAdapterImpl(
                            mContext,
                            LayoutRes.cp3_custom_dialog_list_singlechoice,
                            IdRes.checked_text,
                            items);
            mListView.setAdapter(adaptor);
            mListView.setItemChecked(checkedItem, true);
            mListView.setHeaderDividersEnabled(true);
            mListView.setOnItemClickListener(
                    new DialogItemClickImp(this, listener, true));
            mRootLayout.setPadding(0, 0, 0, 0);
            // Clears the content padding so list rows reach the container edges.
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, OnClickListener listener) {
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutRes.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, IdRes.dialog_list);
            mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, IdRes.footer_line);
            ListAdapterImpl adaptor =
                    new ListAdapterImpl(
                            mContext,
                            LayoutRes.cp3_custom_dialog_list_item,
                            IdRes.checked_text,
                            items);
            mListView.setAdapter(adaptor);
            mListView.setOnItemClickListener(
                    new DialogItemClickImp(this, listener, mIsShowOnClick));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    /**
     * DialogItemClickImp: OnItemClickListener
     *
     * @see AdapterView.OnItemClickListener
     */
    public static class DialogItemClickImp implements AdapterView.OnItemClickListener {
        /**
         * Receives the dialog and the tapped row's position as the "which" argument, not a BUTTON_
         * constant.
         */
        private OnClickListener mListener;
        private boolean mIsShowOnClick;
        private HwDialogCustom mDialogCustom;

        public DialogItemClickImp(
                HwDialogCustom dialogCustom,
                OnClickListener listener,
                boolean isShowOnClick) {
            mListener = listener;
            mIsShowOnClick = isShowOnClick;
            mDialogCustom = dialogCustom;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // Decided by the flag given at construction, not the dialog's current flag.
            if (!mIsShowOnClick) {
                mDialogCustom.dismiss();
            }
            if (mListener != null) {
                mListener.onClick(mDialogCustom, position);
            }
        }
    }

    /**
     * Works like setItems but with the caller's adapter, so the row layout and data come entirely
     * from that adapter.
     */
    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, OnClickListener listener) {
        if (mInflater != null) {
            View view = mInflater.inflate(LayoutRes.cp3_custom_dialog_list, null);
            mListView = (ListView) ViewUtil.findViewById(view, IdRes.dialog_list);
            mListFooterDivider = (HwImageView) ViewUtil.findViewById(view, IdRes.footer_line);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(
                    new DialogItemClickImp(this, listener, mIsShowOnClick));
            mRootLayout.setPadding(0, 0, 0, 0);
            mContentLayout.setPadding(0, 0, 0, 0);
            setCustomContentView(view);
        }
        return this;
    }

    @Override
    public void dismiss() {
        try {
            if (mRootLayout != null) {
                // Unregisters the listener added in show, so repeated show and dismiss cycles do
                // not leave it attached.
                mRootLayout.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            }

            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed. error msg");
        }
    }

    @Override
    public ListView getListView() {
        return mListView;
    }

    @Override
    public void hide() {
        try {
            // Like dismiss and cancel, errors are logged and not rethrown.
            super.hide();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hide failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "hide failed");
        }
    }

    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cancel failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "cancel failed");
        }
    }

    @Override
    public Window getDialogWindow() {
        return super.getWindow();
    }

    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // OnBackInvokedDispatcher exists only from API 33, so older devices get null and callers
        // must check for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return this.getOnBackInvokedDispatcher();
        } else {
            return null;
        }

    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams windowAttributes = dialogWindow.getAttributes();
            int screenWidth = Screen.getScreenWidth(getContext());
            int screenHeight = Screen.getScreenHeight(getContext());
            // Uses the shorter side: a 2400x1080 landscape screen gives (int)(1080 * 0.85) = 918,
            // the same as 1080x2400 in portrait.
            if (screenWidth > screenHeight) {
                windowAttributes.width = (int) (screenHeight * DIALOG_WIDTH_RATIO);
            } else {
                windowAttributes.width = (int) (screenWidth * DIALOG_WIDTH_RATIO);
            }
            dialogWindow.setAttributes(windowAttributes);
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Returns the stored value without calling the default search handling once an override
        // has been set.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }

        return super.onSearchRequested();
    }

    @Override
    public void setIsSearchRequestedReturn(boolean requestedReturn) {
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = requestedReturn;
    }

    @Override
    public Button getButton(int whichButton) {
        // Any value other than BUTTON_POSITIVE or BUTTON_NEGATIVE, including invalid ones, returns
        // the neutral button.
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            return mPosButton;
        }

        if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
            return mNegButton;
        }

        return mNeutralButton;
    }

    /**
     * Returns the content container, which holds whatever custom view or list was set last.
     */
    public View getContentView() {
        return mContentLayout;
    }

    private void initView() {
        // The platform title bar is removed because the layout provides its own title view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.cp3_custom_dialog_layout);
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.dialog_layout);
        mTitleTextView = (HwTextView) ViewUtil.findViewById(this, IdRes.title);
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.content);
        mContentTextView = (HwTextView) ViewUtil.findViewById(this, IdRes.msg);
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, IdRes.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, IdRes.cancel);
        mNeutralButton = (Button) ViewUtil.findViewById(this, IdRes.neutral);
    }

    @Override
    public void show() {
        try {
            // The listener is attached only after super.show succeeds; if show throws, nothing is
            // registered and the error is only logged.
            super.show();
            if (mRootLayout != null) {
                mRootLayout.addOnLayoutChangeListener(mOnLayoutChangeListener);
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showDialog failed. illegal argument error msg");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed");
        }
    }

    /**
     * The Class ListAdapterImpl.
     */
    public static class ListAdapterImpl extends ArrayAdapter<CharSequence> {
        /**
         * Instantiates a new list adapter impl.
         *
         * @param context the context
         * @param layoutId the layout id
         * @param filedId the field id
         * @param items the items
         */
        public ListAdapterImpl(
                Context context,
                int layoutId,
                int filedId,
                CharSequence[] items) {
            // filedId names the text view inside each row layout that the ArrayAdapter fills with
            // the item text.
            super(context, layoutId, filedId, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return super.getView(position, convertView, parent);
        }
    }

    private View.OnLayoutChangeListener mOnLayoutChangeListener =
            new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    int screenWidth = Screen.getScreenWidth(getContext());
                    int screenHeight = Screen.getScreenHeight(getContext());
                    // Uses the longer side as the base, so the cap does not change when the device
                    // rotates.
                    int maxHeight = Math.max(screenHeight, screenWidth);
                    double layoutHeight = (double) mRootLayout.getHeight();
                    // For a 1080x2400 screen the cap is 2400 * 0.7 = 1680, so a root laid out 1900
                    // px tall is set to 1680, while one of 1500 px keeps its size.
                    if (layoutHeight > (maxHeight * DIALOG_MAX_HEIGHT_RATIO)) {
                        // Replaces the root's layout params with FrameLayout params of full width
                        // and the capped height. Because of the check above, the listener only
                        // sets them when the height exceeds the cap.
                        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (maxHeight * DIALOG_MAX_HEIGHT_RATIO));
                        mRootLayout.setLayoutParams(layoutParams);
                    }
                }
            };
}
