/*
 * Dialog wrapper that is itself an AlertDialog type but never shows itself, because canCallSuper()
 * returns false. Content setters write into an AlertDialog.Builder. Cancelable flags and the show
 * and dismiss listeners wait in fields until show() first builds the inner dialog. After that,
 * show, hide, cancel, queries and setMessage act on the inner dialog, while other builder setters
 * no longer reach it. dismiss() clears both the inner dialog and the builder, so afterwards show()
 * returns early and builder-based setters are ignored. A static padding value is measured once per
 * process and used for content views on Magic305.
 */
package com.hihonor.cp3.widget.hn.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;

/**
 * Collects the dialog settings in a builder and delegates to an inner AlertDialog created in show().
 *
 */
public class RawAndroidDialog extends AlertDialog implements HwDialogInterface {
    private static final String TAG = "RawDlg";

    /**
     * Null before the first show() and again after dismiss(); most query methods return null or
     * false while it is null.
     */
    private AlertDialog mDialog;

    /**
     * Held until show() creates the inner dialog; changing it after that has no effect on the
     * existing dialog.
     */
    private boolean mIsCancelable = true;

    private boolean mIsCanceledOnTouchOutside = true;

    /**
     * When true, onSearchRequested answers with mIsSearchRequestedReturn instead of delegating.
     */
    private boolean mIsSearchRequestedModify = false;

    private boolean mIsSearchRequestedReturn = false;

    private OnDismissListener mDismissListener;

    private OnShowListener mShowListener;

    private Context mContext;

    /**
     * Becomes null after dismiss(), which makes every builder-based setter a no-op.
     */
    private AlertDialog.Builder mBuilder;

    public RawAndroidDialog(Context context) {
        super(context);
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
        // -1 means the shared padding has not been computed yet, so only the first instance in the
        // process measures it. Example: density 2.0 gives (int)(2.0 * 16) = 32. If the window is
        // null, dm keeps its zero density, so 0 is stored and never recomputed.
        if (getPaddingForMagic305() < 0) {
            DisplayMetrics dm = new DisplayMetrics();
            Window w = getWindow();
            if (w != null) {
                w.getWindowManager().getDefaultDisplay().getMetrics(dm);
            }
            int density = (int) (dm.density * DEFAULT_PADDING_FOR_MAGIC305);
            setPaddingForMagic305(density);
        }
    }

    /**
     * Always false, so every branch that would call the AlertDialog superclass methods is skipped.
     */
    public static boolean canCallSuper() {
        return false;
    }

    /**
     * Static, so shared by all instances; -1 marks "not yet measured".
     */
    private static int paddingForMagic305 = -1;
    private static final int DEFAULT_PADDING_FOR_MAGIC305 = 16;

    private static int getPaddingForMagic305() {
        return paddingForMagic305;
    }

    /**
     * On Magic305 the view's left and right edge positions are set to the stored padding and top
     * and bottom to 0 before the view is given to the builder. After dismiss() the view is
     * silently dropped.
     */
    private HwDialogInterface initContentView(View view) {
        if (mBuilder != null) {
            if (WidgetBuilder.isMagic305()) {
                view.setLeft(getPaddingForMagic305());
                view.setTop(0);
                view.setRight(getPaddingForMagic305());
                view.setBottom(0);
            }

            mBuilder.setView(view);
        }
        return this;
    }

    /**
     * Null-tolerant wrapper so callers need no separate check before making a reflected field
     * accessible.
     */
    private static void setAccessible(AccessibleObject ao, boolean flag) {
        if (ao != null) {
            ao.setAccessible(flag);
        }
    }

    /**
     * 设置内容视图的边距。
     *
     * @param paddingForMagic305 作用于Magic305
     */
    public static void setPaddingForMagic305(int paddingForMagic305) {
        RawAndroidDialog.paddingForMagic305 = paddingForMagic305;
    }

    @Override
    public void cancel() {
        // Cancels only an inner dialog that is currently showing; otherwise nothing happens,
        // because canCallSuper() is false. Exceptions are logged and swallowed.
        try {
            if ((mDialog != null) && mDialog.isShowing()) {
                mDialog.cancel();
            } else {
                if (canCallSuper()) {
                    super.cancel();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "cancel failed");
        } catch (Exception e) {
            Log.e(TAG, "cancel failed error");
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dropping both references ends this wrapper's life cycle: a later show() returns
            // immediately.
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
                mBuilder = null;
            } else {
                if (canCallSuper()) {
                    super.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dimiss failed.");
        } catch (Exception e) {
            Log.e(TAG, "dimiss failed. error msg");
        }
    }

    @Override
    public Button getButton(int whichButton) {
        // Null before show() and after dismiss().
        return mDialog == null ? null : mDialog.getButton(whichButton);
    }

    @Override
    public Window getDialogWindow() {
        return mDialog == null ? null : mDialog.getWindow();
    }

    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // OnBackInvokedDispatcher exists only from API 33 (TIRAMISU), so older releases get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return null;
        }
        return mDialog == null ? null : mDialog.getOnBackInvokedDispatcher();
    }

    @Override
    public void hide() {
        try {
            if (mDialog != null) {
                mDialog.hide();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "hide failed.");
        } catch (Exception e) {
            Log.e(TAG, "hide failed. error msg");
        }
    }

    @Override
    public boolean isShowing() {
        return mDialog == null ? false : mDialog.isShowing();
    }

    @Override
    public boolean onSearchRequested() {
        boolean ret = false;
        // Once setIsSearchRequestedReturn has been called, the stored answer wins over delegation.
        if (mIsSearchRequestedModify) {
            ret = mIsSearchRequestedReturn;
        } else {
            if (canCallSuper()) {
                ret = super.onSearchRequested();
            } else {
                ret = mDialog.onSearchRequested();
            }
        }
        return ret;
    }

    @Override
    public HwDialogInterface setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
        if (mBuilder != null) {
            mBuilder.setAdapter(adapter, listener);
        }
        return this;
    }

    @Override
    public void setCancelable(boolean flag) {
        // Only stored; it is applied when show() creates the inner dialog.
        mIsCancelable = flag;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        mIsCanceledOnTouchOutside = cancel;
    }

    public void setCustomContentView(int layoutResID) {
        // Inflated with a null parent, then passed through the same padding and builder path as a
        // supplied view.
        initContentView(LayoutInflater.from(mContext).inflate(layoutResID, null));
    }

    @Override
    public HwDialogInterface setCustomContentView(View view) {
        return initContentView(view);
    }

    @Override
    public void setCustomTitle(View customTitleView) {
        if (mBuilder != null) {
            mBuilder.setCustomTitle(customTitleView);
        }
    }

    @Override
    public void setIsSearchRequestedReturn(boolean isSearchRequestedReturn) {
        // Setting the modify flag makes the override permanent for this instance.
        mIsSearchRequestedModify = true;
        mIsSearchRequestedReturn = isSearchRequestedReturn;
    }

    @Override
    public HwDialogInterface setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        if (mBuilder != null) {
            mBuilder.setItems(items, listener);
        }
        return this;
    }

    @Override
    public void setOnCancelListener(final DialogInterface.OnCancelListener listener) {
        // Unlike the show and dismiss listeners, the cancel listener goes straight into the
        // builder.
        if (mBuilder != null) {
            mBuilder.setOnCancelListener(listener);
        }
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Kept in a field and attached when show() creates the inner dialog.
        mDismissListener = listener;
    }

    @Override
    public void setOnKeyListener(final DialogInterface.OnKeyListener onKeyListener) {
        if (mBuilder != null) {
            mBuilder.setOnKeyListener(onKeyListener);
        }
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        mShowListener = listener;
    }

    @Override
    public void setShowingOnClick(boolean isDismiss) {
        // Without an inner dialog there is nothing to modify.
        if (mDialog == null) {
            return;
        }

        try {
            // Reads the field named mShowing from the superclass of the inner dialog's runtime
            // class. It writes !isDismiss there, so isDismiss = false stores true. Missing fields
            // and other failures are only logged.
            Class<?> superClazz = mDialog.getClass().getSuperclass();
            if (superClazz == null) {
                return;
            }
            Field f = superClazz.getDeclaredField("mShowing");
            if (f == null) {
                return;
            }
            setAccessible(f, true);
            f.set(mDialog, !isDismiss);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "showingDialog msg: NoSuchFieldException");
        } catch (Exception e) {
            Log.e(TAG, "showingDialog error");
        }
    }

    @Override
    public HwDialogInterface setSingleChoiceItems(CharSequence[] items,
                                                  int checkedItem,
                                                  final DialogInterface.OnClickListener listener) {
        if (mBuilder != null) {
            mBuilder.setSingleChoiceItems(items, checkedItem, listener);
        }
        return this;
    }

    @Override
    public void show() {
        // After dismiss() the builder is gone, so the dialog cannot be shown again.
        if (mBuilder == null) {
            return;
        }

        // The inner dialog is built once and reused by later show() calls; builder changes made
        // after this point are not seen.
        if (mDialog == null) {
            mDialog = mBuilder.create();
            mDialog.setCanceledOnTouchOutside(mIsCanceledOnTouchOutside);
            mDialog.setCancelable(mIsCancelable);
            if (mShowListener != null) {
                mDialog.setOnShowListener(mShowListener);
            }
            if (mDismissListener != null) {
                mDialog.setOnDismissListener(mDismissListener);
            }
        }

        try {
            // Failures while showing are logged and swallowed, so callers get no exception.
            mDialog.show();

            if (canCallSuper()) {
                super.show();
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "showDialog failed，illegal argument");
        } catch (Exception e) {
            Log.e(TAG, "showDialog failed.");
        }
    }

    @Override
    public HwDialogInterface setTitle(String title) {
        if (mBuilder != null) {
            mBuilder.setTitle(title);
        }
        return this;
    }

    @Override
    public void setTitle(int titleId) {
        // The id is resolved to a string through the constructor's context before reaching the
        // builder.
        String msg = mContext.getResources().getString(titleId);
        if (mBuilder != null) {
            mBuilder.setTitle(msg);
        }
    }

    @Override
    public HwDialogInterface setMessage(String message) {
        // The only setter that also updates an already created dialog; before show() it goes to
        // the builder.
        if (mDialog != null) {
            mDialog.setMessage(message);
        } else if (mBuilder != null) {
            mBuilder.setMessage(message);
        } else {
            Log.e(TAG, "It can't happen");
        }
        return this;
    }

    @Override
    public HwDialogInterface setMessage(int resId) {
        // The resource id is resolved and then routed through the String overload, so it follows
        // the same dialog-or-builder choice.
        String msg = mContext.getResources().getString(resId);
        return setMessage(msg);
    }

    @Override
    public HwDialogInterface setNegativeButton(
            CharSequence text, final DialogInterface.OnClickListener listener) {
        // A null label is replaced with an empty string before reaching the builder.
        if (text == null) {
            text = "";
        }
        if (mBuilder != null) {
            mBuilder.setNegativeButton(text, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNegativeButton(int textId,
                                               final DialogInterface.OnClickListener listener) {
        // The resource id is resolved via mContext, then the text overload applies its null
        // handling.
        String msg = mContext.getResources().getString(textId);
        return setNegativeButton(msg, listener);
    }

    @Override
    public HwDialogInterface setNeutralButton(
            CharSequence text, final DialogInterface.OnClickListener listener) {
        // Same null-to-empty replacement as the negative button.
        if (text == null) {
            text = "";
        }
        if (mBuilder != null) {
            mBuilder.setNeutralButton(text, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setNeutralButton(
            int textId, final DialogInterface.OnClickListener listener) {
        String msg = mContext.getResources().getString(textId);
        return setNeutralButton(msg, listener);
    }

    @Override
    public HwDialogInterface setPositiveButton(
            CharSequence text, final DialogInterface.OnClickListener listener) {
        // Same null-to-empty replacement; after dismiss() the button is silently ignored.
        if (text == null) {
            text = "";
        }
        if (mBuilder != null) {
            mBuilder.setPositiveButton(text, listener);
        }
        return this;
    }

    @Override
    public HwDialogInterface setPositiveButton(
            int textId, final DialogInterface.OnClickListener listener) {
        // Resolves the label via mContext and delegates to the text overload.
        String msg = mContext.getResources().getString(textId);
        return setPositiveButton(msg, listener);
    }
}
