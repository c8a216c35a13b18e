/*
 * Builds a progress dialog inside a fixed custom dialog frame, showing either a spinner or a
 * horizontal bar with a count line and a percent line. The constructor inflates the frame, which
 * holds a title, a content area and two buttons. onCreate then inflates the layout for the chosen
 * style into the content area and applies any values set earlier. Until onCreate runs, mProgress
 * is null, so each progress setter only records its value in a field; initContent applies those
 * fields and the getters fall back to them. In horizontal style, each change posts one merged
 * message, and its handler redraws the number and percent text from the bar.
 */
package com.hihonor.cp3.widget.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.text.NumberFormat;
import java.util.Locale;

import app.res.IdRes;
import app.res.LayoutRes;

public class HwProgressDialogCustom extends Dialog implements HwProgressDialogInterface {

    private static final String TAG = "HnProgressDialog";
    /**
     * Fraction of the shorter screen side that onContentChanged uses as the dialog width.
     */
    private static final double DIALOG_WIDTH_RATIO = 0.85;
    /**
     * The lock is static, so every instance shares it; it guards percent formatting in the update
     * handler, because NumberFormat is not synchronized.
     */
    private static final Object PROGRESS_LOCK = new Object();

    private HwProgressBar mProgress;
    private HwTextView mProgressNumber;
    private String mProgressNumberFormat;
    private HwTextView mProgressPercent;
    private NumberFormat mProgressPercentFormat;

    /**
     * setSearchRequestedReturn sets both flags together; once this one is true, onSearchRequested
     * returns mIsSearchRequestedReturn instead of the default result.
     */
    private boolean mIsSearchRequestedModify = false;
    private boolean mIsSearchRequestedReturn = false;
    // 0: spinner style, 1: horizontal style
    private int mProgressStyle = 0;
    /**
     * When true, button clicks leave the dialog showing and only call the listener.
     */
    private boolean mIsShowOnClick = false;

    /**
     * Created only in horizontal style; it stays null in spinner style, which makes
     * onProgressChanged do nothing.
     */
    private Handler mViewUpdateHandler;
    /**
     * True only between onStart and onStop.
     */
    private boolean mHasStarted;
    /**
     * This field and the ones below hold values set before onCreate; initContent applies them once
     * the bar exists.
     */
    private int mProgressVal;
    private int mSecondaryProgressVal;
    /**
     * Adds up every increment made before creation, so two calls with 5 are applied as a single
     * increment of 10.
     */
    private int mIncrementBy;
    private int mIncrementSecondaryBy;
    private int mMax;
    private Drawable mProgressDrawable;
    private Drawable mIndeterminateDrawable;
    private CharSequence mMessage;
    private boolean mIsIndeterminate;

    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mRootLayout;
    private HwTextView mTitleTextView;
    private LinearLayout mContentLayout;
    private HwTextView mMessageView;
    private HwTextView mContentTextView;
    private LinearLayout mButtonLayout;
    private Button mPosButton;
    private Button mNegButton;

    public HwProgressDialogCustom(Context context) {
        this(context, 0);
    }

    public HwProgressDialogCustom(Context context, int theme) {
        // With a theme of 0, Dialog picks its default dialog theme.
        super(context, theme);
        Log.i(TAG, "HnProgressDialog ");
        this.mContext = context;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Must come before setContentView in initView, because requesting a window feature after
        // content is added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView();
        initFormats();
    }

    @Override
    public void setTitle(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setVisibility(View.VISIBLE);
            mTitleTextView.setText(title);
        }
    }

    @Override
    public void setTitle(int id) {
        // Looks up the string resource and shows it through the String overload.
        setTitle(mContext.getResources().getString(id));
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        // mProgressStyle is read only here, so setProgressStyle must be called before onCreate for
        // the layout choice to take effect.
        if (mProgressStyle == 1) {
            initViewUpdateHandler();
            View view = mInflater.inflate(
                    LayoutRes.cp3_custom_alert_progress_dlg, null);
            mProgress = (HwProgressBar) ViewUtil.findViewById(view, IdRes.progress);
            mProgressNumber = (HwTextView) ViewUtil.findViewById(view, IdRes.progress_number);
            mProgressPercent = (HwTextView) ViewUtil.findViewById(view, IdRes.progress_percent);
            setView(view);
        } else {
            View view = mInflater.inflate(
                    LayoutRes.cp3_custom_progress_dlg, null);
            mProgress = (HwProgressBar) ViewUtil.findViewById(view, IdRes.progress);
            mMessageView = (HwTextView) ViewUtil.findViewById(view, IdRes.message);
            setView(view);
        }

        // Only values greater than zero are applied; a stored zero or negative value leaves the
        // bar at its layout default.
        if (mMax > 0) {
            setMax(mMax);
        }

        if (mProgressVal > 0) {
            setProgress(mProgressVal);
        }

        if (mSecondaryProgressVal > 0) {
            setSecondaryProgress(mSecondaryProgressVal);
        }

        // Runs after setProgress, so the increment adds to the applied value; for example,
        // setProgress(20) then two incrementProgressBy(5) calls before creation give 30, within
        // the bar's own range.
        if (mIncrementBy > 0) {
            incrementProgressBy(mIncrementBy);
        }

        if (mIncrementSecondaryBy > 0) {
            incrementSecondaryProgressBy(mIncrementSecondaryBy);
        }

        if (mProgressDrawable != null) {
            setProgressDrawable(mProgressDrawable);
        }

        if (mIndeterminateDrawable != null) {
            setIndeterminateDrawable(mIndeterminateDrawable);
        }

        if (mMessage != null) {
            setMessage(mMessage);
        }
        // Applied even when false, unlike the guarded values above.
        setIndeterminate(mIsIndeterminate);
        // Makes sure the count and percent text are drawn in horizontal style even when no stored
        // value was applied.
        onProgressChanged();
    }

    private void initFormats() {
        // Prints progress then max with minimum widths 1 and 2; for example, 30 of 200 gives
        // "30/200".
        mProgressNumberFormat = "%1d/%2d";
        // Percent format for the default locale, rounded to whole percents.
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0);
    }

    private void initView() {
        setContentView(LayoutRes.cp3_custom_dialog_layout);
        mRootLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.dialog_layout);
        mTitleTextView = (HwTextView) ViewUtil.findViewById(this, IdRes.title);
        mContentLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.content);
        mContentTextView = (HwTextView) ViewUtil.findViewById(this, IdRes.msg);
        mButtonLayout = (LinearLayout) ViewUtil.findViewById(this, IdRes.button_layout);
        mPosButton = (Button) ViewUtil.findViewById(this, IdRes.ok);
        mNegButton = (Button) ViewUtil.findViewById(this, IdRes.cancel);
    }

    private void initViewUpdateHandler() {
        // The no-argument Handler constructor binds the handler to the Looper of the thread
        // running onCreate; messages carry no data and only trigger a redraw from the bar's
        // current state.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = mProgress.getProgress();
                int maximumValue = mProgress.getMax();
                if (mProgressNumberFormat != null) {
                    String format = mProgressNumberFormat;
                    // Locale.ROOT keeps the number formatting independent of the device locale.
                    mProgressNumber.setText(String.format(Locale.ROOT, format, progress, maximumValue));
                } else {
                    mProgressNumber.setText("");
                }
                if (mProgressPercentFormat != null) {
                    synchronized (PROGRESS_LOCK) {
                        SpannableString text = new SpannableString(
                                mProgressPercentFormat.format((double) progress / maximumValue));
                        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mProgressPercent.setText(text);
                    }
                } else {
                    mProgressPercent.setText("");
                }
            }
        };
    }

    private void onProgressChanged() {
        Log.i(TAG, " onProgressChanged.");
        if (mProgressStyle == 1) {
            // Skips sending while message 0 is still queued, so a burst of setter calls gives one
            // redraw that reads the latest values.
            if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
                mViewUpdateHandler.sendEmptyMessage(0);
            }
        }
    }

    private void setNegativeButton(CharSequence text, final OnClickListener listener) {
        // Null text becomes empty text, so the button is still made visible.
        if (text == null) {
            text = "";
        }
        mNegButton.setText(text);
        // Unlike setPositiveButton, this does not change the visibility of mButtonLayout.
        mNegButton.setVisibility(View.VISIBLE);
        mNegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By default the dialog is dismissed before the listener runs.
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (null != listener) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }

    private void setPositiveButton(CharSequence text, final OnClickListener listener) {
        if (text == null) {
            text = "";
        }
        mPosButton.setText(text);
        // Reveals the shared button row as well as the positive button.
        mButtonLayout.setVisibility(View.VISIBLE);
        mPosButton.setVisibility(View.VISIBLE);
        mPosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsShowOnClick) {
                    dismiss();
                }
                if (null != listener) {
                    listener.onClick(HwProgressDialogCustom.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        });
    }

    @Override
    public void cancel() {
        try {
            // Exceptions from the framework are logged and swallowed, so callers never see them.
            super.cancel();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cancel failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "cancel failed.");
        }
    }

    @Override
    public void dismiss() {
        try {
            // As in cancel, failures are only logged.
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed.");
        }
    }

    @Override
    public Button getButton(int whichButton) {
        // Any id other than BUTTON_POSITIVE, including BUTTON_NEUTRAL, returns the negative
        // button.
        if (whichButton == BUTTON_POSITIVE) {
            return mPosButton;
        } else {
            return mNegButton;
        }
    }

    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // getOnBackInvokedDispatcher exists from API 33; older releases get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return getOnBackInvokedDispatcher();
        }
        return null;
    }

    @Override
    public int getMax() {
        // Once the bar exists it supplies the value; before that, the stored value is returned.
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    @Override
    public int getProgress() {
        // Before creation this returns only the stored value and leaves out any pending
        // increments.
        if (mProgress != null) {
            return mProgress.getProgress();
        }
        return mProgressVal;
    }

    @Override
    public int getSecondaryProgress() {
        if (mProgress != null) {
            return mProgress.getSecondaryProgress();
        }
        return mSecondaryProgressVal;
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void incrementProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementProgressBy(diff);
            onProgressChanged();
        } else {
            // Stored for initContent to apply instead of being applied now.
            mIncrementBy += diff;
        }
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        if (mProgress != null) {
            mProgress.incrementSecondaryProgressBy(diff);
            onProgressChanged();
        } else {
            mIncrementSecondaryBy += diff;
        }
    }

    @Override
    public boolean isIndeterminate() {
        if (mProgress != null) {
            return mProgress.isIndeterminate();
        }
        return mIsIndeterminate;
    }

    /**
     * 设置Window的属性
     */
    @Override
    public void onContentChanged() {
        // Window calls this after setContentView, which first happens in initView inside the
        // constructor.
        super.onContentChanged();
        Window window = getWindow();
        if (window != null) {
            // 设置Window的属性
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // The smaller side is used, so the width is the same in both orientations; for
            // example, 1080 by 2340 gives 918 either way.
            int maxWidth = Screen.getScreenWidth(getContext());
            int maxHeight = Screen.getScreenHeight(getContext());
            if (maxWidth > maxHeight) {
                windowParams.width = (int) (maxHeight * DIALOG_WIDTH_RATIO);
            } else {
                windowParams.width = (int) (maxWidth * DIALOG_WIDTH_RATIO);
            }
            // 设置窗口的信息
            window.setAttributes(windowParams);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate ");
        // Runs after super.onCreate, when the frame views from the constructor already exist, and
        // fills the content area.
        initContent();
    }

    @Override
    public boolean onSearchRequested() {
        // Once an override is set, the framework search is never started and the fixed value is
        // returned.
        if (mIsSearchRequestedModify) {
            return mIsSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    @Override
    public void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    @Override
    public void setButton(int whichButton, CharSequence text, final OnClickListener listener) {
        if (whichButton == BUTTON_POSITIVE) {
            setPositiveButton(text, listener);
        } else {
            setNegativeButton(text, listener);
        }
    }

    /**
     * 设置为确定模式和不确定模式
     *
     * @param indeterminate 是否是不确定模式
     */
    @Override
    public void setIndeterminate(boolean indeterminate) {
        Log.i(TAG, "setIndeterminate ");
        if (mProgress != null) {
            // After creation the stored flag is no longer updated, so isIndeterminate reads the
            // bar instead.
            mProgress.setIndeterminate(indeterminate);
        } else {
            mIsIndeterminate = indeterminate;
        }
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setIndeterminateDrawable(d);
        } else {
            mIndeterminateDrawable = d;
        }
    }

    @Override
    public void setMax(int max) {
        if (mProgress != null) {
            mProgress.setMax(max);
            onProgressChanged();
        } else {
            mMax = max;
        }
    }

    @Override
    public void setMessage(CharSequence text) {
        if (mProgress != null) {
            // Horizontal style shows the message in the frame's own msg view; spinner style uses
            // the message view inside its inflated layout.
            if (mProgressStyle == 1) {
                mContentTextView.setVisibility(View.VISIBLE);
                mContentTextView.setText(text);
            } else {
                mMessageView.setVisibility(View.VISIBLE);
                mMessageView.setText(text);
            }
        } else {
            mMessage = text;
        }
    }

    @Override
    public void setProgress(int value) {
        // Keyed on mProgress, like the other setters: before onCreate the value is only stored.
        if (mProgress != null) {
            Log.i(TAG, "setProgress ");
            mProgress.setProgress(value);
            onProgressChanged();
        } else {
            mProgressVal = value;
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        if (mProgress != null) {
            mProgress.setProgressDrawable(d);
        } else {
            mProgressDrawable = d;
        }
    }

    @Override
    public void setProgressNumberFormat(String format) {
        Log.i(TAG, "setProgressNumberFormat ");
        // A null format makes the next redraw show empty count text.
        mProgressNumberFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        // A null format makes the next redraw show empty percent text.
        mProgressPercentFormat = format;
        onProgressChanged();
    }

    @Override
    public void setProgressStyle(int style) {
        Log.i(TAG, "setProgressStyle ");
        // Only stored here; it changes the layout only if it is set before onCreate runs
        // initContent.
        mProgressStyle = style;
    }

    @Override
    public void setSearchRequestedReturn(boolean bool) {
        // Once called, the override stays on for the life of the dialog.
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = bool;
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        if (mProgress != null) {
            mProgress.setSecondaryProgress(secondaryProgress);
            onProgressChanged();
        } else {
            mSecondaryProgressVal = secondaryProgress;
        }
    }

    @Override
    public void setShowingOnClick(boolean bool) {
        mIsShowOnClick = bool;
    }

    @Override
    public void setView(View view) {
        // clear default root padding
        mRootLayout.setPadding(0, 0, 0, 0);
        if (null != mContentLayout) {
            // Replaces any earlier content, so only the view passed last stays in the content
            // area.
            mContentLayout.removeAllViews();
            mContentLayout.addView(view);
        }
    }

    @Override
    public void show() {
        try {
            // Failures to show are logged and swallowed, so callers get no signal that the dialog
            // did not appear.
            super.show();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showDialog failed. illegal argument error");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed.");
        }
    }
}
