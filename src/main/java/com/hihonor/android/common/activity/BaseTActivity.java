/*
 * Makes a plain Activity a LifecycleOwner by feeding its own callbacks into a LifecycleRegistry.
 * Create, start and resume events are sent after super, while pause, stop and destroy are sent
 * before super, so observers see the components still alive on the way down. Back presses go to a
 * BackInvokedOperator when one is set.
 */
package com.hihonor.android.common.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.window.OnBackInvokedDispatcher;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.hihonor.android.backup.base.model.BackInvokedOperator;

public class BaseTActivity extends Activity implements LifecycleOwner {
    /**
     * Created in the constructor so getLifecycle never returns null, even before onCreate.
     */
    public final LifecycleRegistry lifecycleRegistry;

    public BackInvokedOperator backInvokedOperator;

    public BaseTActivity() {
        this.lifecycleRegistry = new LifecycleRegistry(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    protected void onPause() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        super.onDestroy();
    }

    /**
     * The four registerReceiver overrides only forward to super.
     */
    @Override
    @Deprecated
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(receiver, filter);
    }

    @Override
    @Deprecated
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return super.registerReceiver(receiver, filter, flags);
    }

    @Override
    @Deprecated
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
            Handler scheduler) {
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
    }

    @Override
    @Deprecated
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission,
            Handler scheduler, int flags) {
        return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }

    @Override
    @Deprecated
    public OnBackInvokedDispatcher getOnBackInvokedDispatcher() {
        return super.getOnBackInvokedDispatcher();
    }

    public void clearBackInvokedOperator() {
        this.backInvokedOperator = null;
    }

    /**
     * An operator set through setBackInvokedOperator takes over back handling completely;
     * clearBackInvokedOperator restores the default finish behaviour.
     */
    @Override
    public void onBackPressed() {
        BackInvokedOperator backInvokedOperator = this.backInvokedOperator;
        if (backInvokedOperator != null) {
            backInvokedOperator.handleBack();
        } else {
            super.onBackPressed();
        }
    }

    public void setBackInvokedOperator(BackInvokedOperator backInvokedOperator) {
        this.backInvokedOperator = backInvokedOperator;
    }
}
