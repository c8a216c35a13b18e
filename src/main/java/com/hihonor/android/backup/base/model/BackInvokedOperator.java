/*
 * Connects an activity's system back gesture to the abstract handleBack method on API 33 and
 * above, and ties the registration to the activity's lifecycle. The constructor registers a
 * callback with the activity's dispatcher, observes the lifecycle, and hands itself to the
 * activity. On ON_DESTROY it detaches from the activity and unregisters the callback.
 */
package com.hihonor.android.backup.base.model;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.hihonor.android.common.activity.BaseActivity;

/**
 * Android T Back chain callback tool<br>
 *
 */
public abstract class BackInvokedOperator implements LifecycleEventObserver {
    public BaseActivity activity;

    public OnBackInvokedDispatcher dispatcher;

    public OnBackInvokedCallback callback;

    public BackInvokedOperator(BaseActivity activity, CallbackPriority priority) {
        // Below API 33 neither the callback nor the lifecycle observer is set up, so dispatcher
        // and callback stay null and onStateChanged is never called, but the activity link is
        // still made.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.getLifecycle().addObserver(this);
            this.dispatcher = activity.getOnBackInvokedDispatcher();
            this.callback = new OnBackInvokedCallback() {
                @Override
                public void onBackInvoked() {
                    handleBack();
                }
            };
            dispatcher.registerOnBackInvokedCallback(priority.getPriority(), callback);
        }
        this.activity = activity;
        activity.setBackInvokedOperator(this);
    }

    public abstract void handleBack();

    @Override
    public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        // Only ON_DESTROY matters; the null checks keep a second destroy event, or a pre-33
        // instance, from failing.
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (activity != null) {
                activity.clearBackInvokedOperator();
                activity = null;
            }
            if (dispatcher != null && callback != null) {
                dispatcher.unregisterOnBackInvokedCallback(callback);
            }
        }
    }

    /**
     * Priority used when registering the back callback
     *
     */
    public enum CallbackPriority {
        DEFAULT, OVERLAY;

        /**
         * Callbacks with higher priority receive the back event first, so OVERLAY (1000000) runs
         * before DEFAULT (0).
         */
        public int getPriority() {
            switch (this) {
                case OVERLAY:
                    return 1000000;
                default:
                    return 0;
            }
        }
    }
}
