/*
 * Wraps the platform ProgressDialog behind HwProgressDialogInterface, passing most calls straight
 * through to the superclass unchanged. show and dismiss catch and log any exception, so a caller
 * never sees a failure from either of them. The value returned by onSearchRequested can be pinned
 * with setSearchRequestedReturn, after which the superclass is no longer consulted.
 * setShowingOnClick writes Dialog's private showing flag by reflection, and getDispatcher exposes
 * the back-invocation dispatcher only on API 33 and later.
 */
package com.hihonor.cp3.widget.hn.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.text.NumberFormat;

/**
 * Raw progress dialog
 *
 */
public class RawProgressDialog extends ProgressDialog implements HwProgressDialogInterface {
    private static final String TAG = "RawProgressDialog";

    /**
     * Becomes true on the first setSearchRequestedReturn call and is never cleared, so from then
     * on onSearchRequested always answers with isSearchRequestedReturn.
     */
    private boolean isSearchRequestedModify = false;
    private boolean isSearchRequestedReturn = false;

    public RawProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void dismiss() {
        // Every exception from the platform dismiss is logged and dropped, so the dialog may still
        // be showing afterwards and the caller is not told.
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "dismiss failed. IllegalArgumentException");
        } catch (IllegalStateException e) {
            Log.e(TAG, "dismiss failed. IllegalStateException");
        } catch (Exception e) {
            Log.e(TAG, "dismiss failed.");
        }
    }

    /**
     * This and the following plain overrides add no behaviour of their own; they only forward to
     * ProgressDialog.
     */
    @Override
    public int getMax() {
        return super.getMax();
    }

    @Override
    public int getProgress() {
        return super.getProgress();
    }

    @Override
    public int getSecondaryProgress() {
        return super.getSecondaryProgress();
    }

    @Override
    public void incrementProgressBy(int diff) {
        super.incrementProgressBy(diff);
    }

    @Override
    public void incrementSecondaryProgressBy(int diff) {
        super.incrementSecondaryProgressBy(diff);
    }

    @Override
    public boolean isIndeterminate() {
        return super.isIndeterminate();
    }

    @Override
    public boolean onSearchRequested() {
        // For example, after setSearchRequestedReturn(false) this returns false without calling
        // super at all.
        if (isSearchRequestedModify) {
            return isSearchRequestedReturn;
        }
        return super.onSearchRequested();
    }

    @Override
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        super.setButton(whichButton, text, listener);
    }

    @Override
    public void setIndeterminate(boolean indeterminate) {
        super.setIndeterminate(indeterminate);
    }

    @Override
    public void setIndeterminateDrawable(Drawable d) {
        super.setIndeterminateDrawable(d);
    }

    @Override
    public void setMax(int max) {
        super.setMax(max);
    }

    @Override
    public void setMessage(CharSequence message) {
        super.setMessage(message);
    }

    @Override
    public void setProgress(int value) {
        super.setProgress(value);
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        super.setProgressDrawable(d);
    }

    @Override
    public void setProgressNumberFormat(String format) {
        super.setProgressNumberFormat(format);
    }

    @Override
    public void setProgressPercentFormat(NumberFormat format) {
        super.setProgressPercentFormat(format);
    }

    @Override
    public void setProgressStyle(int style) {
        super.setProgressStyle(style);
    }

    @Override
    public void setSearchRequestedReturn(boolean isSearchRequestedReturn) {
        // Setting the modify flag here is what makes the stored value take effect, and no method
        // in this class turns it back off.
        this.isSearchRequestedModify = true;
        this.isSearchRequestedReturn = isSearchRequestedReturn;
    }

    @Override
    public void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    @Override
    public void show() {
        // As with dismiss, a failing show is only logged, so a caller that needs to know the
        // dialog appeared should check isShowing.
        try {
            super.show();
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "show failed，illegal argument");
        } catch (Exception e) {
            Log.e(TAG, "show failed.");
        }
    }

    /**
     * Writes the showing flag held by Dialog through reflection, changing the
     * dialog's own view of whether it is showing without showing or hiding its window.
     */
    @Override
    public void setShowingOnClick(boolean isShow) {
        try {
            // Looks up the field on Dialog, the class that declares it.
            Class<?> cls = Dialog.class;
            if (cls == null) {
                return;
            }
            // A missing or inaccessible field is only logged, leaving the flag as it was.
            Field field = cls.getDeclaredField("mShowing");
            if (field == null) {
                return;
            }
            setAccessible(field, true);
            // Showing on click (true) clears the flag, so a button's dismiss leaves the dialog
            // open, as RawAndroidDialog does.
            field.set(this, !isShow);
        } catch (NoSuchFieldException e) {
            Log.e(TAG, "get field failed");
        } catch (Exception e) {
            Log.e(TAG, "get field mShowing failed");
        }
    }

    /**
     * A null object is skipped instead of throwing.
     */
    public static void setAccessible(final AccessibleObject accessibleObject, final boolean accessible) {
        if (accessibleObject != null) {
            accessibleObject.setAccessible(accessible);
        }
    }

    @Override
    public OnBackInvokedDispatcher getDispatcher() {
        // Below API 33 getOnBackInvokedDispatcher does not exist, so callers get null there and
        // must handle that case.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getOnBackInvokedDispatcher() : null;
    }
}
