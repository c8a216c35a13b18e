/*
 * Hosts the welcome screen by inflating a container layout and placing a WelcomeFragment into its
 * child slot, and puts in a new child after each configuration change. As the children's
 * ViewListener it receives their button clicks. Cancel finishes the activity. Agree sets result 41
 * with an event code (2 outside the China version, 1 inside it) and then calls handleAgreement,
 * which notifies the InitializeBaseActivity and saves the agreement time. The host activity must
 * be an InitializeBaseActivity, because attach and detach cast to it to switch the status bar
 * style.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.zennetia.DbankChecker;

import com.hihonor.android.backup.base.activity.InitializeBaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.log.BackupLog;

import prefs.PreferenceStore;

import app.res.IdRes;
import app.res.LayoutRes;

import app.ui.ViewListener;

import app.util.SafeActivityUtils;

public class WelcomeBaseFragment extends Fragment implements ViewListener {
    private static final String TAG = "WelcomeBaseFragment";

    public Activity activity;

    public Fragment welcomeFragment;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The unchecked cast throws ClassCastException for any other host; the style is switched
        // on here and back off in onDetach.
        InitializeBaseActivity activityInstance = (InitializeBaseActivity) getActivity();
        activityInstance.applyStatusBarStyle(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Replacing the child with a new instance re-inflates the welcome layout for the new
        // configuration. commitNowAllowingStateLoss runs at once and does not throw if state was
        // already saved.
        welcomeFragment = new WelcomeFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_welcome_base, welcomeFragment);
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreateView");
        // activity is cached here, and clearActionBarTitle, onViewAction, handleAgreement and
        // exitApp all read it, so they rely on onCreateView having run first.
        activity = getActivity();
        View rootView = null;
        // With a null inflater the fragment returns no view, yet the child transaction below is
        // still started.
        if (inflater != null) {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_base, null);
        }
        clearActionBarTitle();
        showWelcomeFragment();
        return rootView;
    }

    public final void clearActionBarTitle() {
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    public final void showWelcomeFragment() {
        BackupLog.logInfoArgs(TAG, "isChinaVersion = ", DbankChecker.isChinaVersion());
        welcomeFragment = new WelcomeFragment();
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(IdRes.fragment_welcome_base, welcomeFragment);
        // Unlike the configuration-change path, this commit is asynchronous, so the child is
        // attached after onCreateView returns.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        BackupLog.logInfo(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InitializeBaseActivity activityInstance = (InitializeBaseActivity) getActivity();
        activityInstance.applyStatusBarStyle(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        // The home/up button closes the activity instead of navigating back.
        if (id == android.R.id.home) {
            exitApp();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewAction(View view) {
        if (view == null) {
            BackupLog.logError(TAG, "onButtonClick: view is null.");
            return;
        }
        int id = view.getId();
        Intent intent = new Intent();
        if (id == IdRes.cancel_button) {
            intent.putExtra("result_code_welcome_activity_event", 0);
            SafeActivityUtils.finishSafely(activity);
        } else if (id == IdRes.agree_button) {
            // Outside the China version agree always yields event 2. Inside it, event 1 is sent
            // only while the child is a WelcomeFragment; otherwise nothing is set beyond a log
            // line.
            if (!DbankChecker.isChinaVersion()) {
                intent.putExtra("result_code_welcome_activity_event", 2);
                activity.setResult(41, intent);
                handleAgreement(2);
            } else {
                if (welcomeFragment instanceof WelcomeFragment) {
                    BackupLog.logInfo(TAG, "onButtonClick, welcomeFragment");
                    intent.putExtra("result_code_welcome_activity_event", 1);
                    activity.setResult(41, intent);
                    handleAgreement(1);
                } else {
                    BackupLog.logInfo(TAG, "welcomeFragment instanceof error");
                }
            }
        } else {
            BackupLog.logInfo(TAG, "do nothing.");
        }
    }

    /**
     * Notifies the activity of the agreement (2 for oversea, otherwise China) and stores the agreement time.
     */
    public final void handleAgreement(int result) {
        // If the host is not an InitializeBaseActivity, nothing happens, including saving the
        // time. A result of 2 selects the oversea callback, and any other value selects the China
        // one.
        if (activity instanceof InitializeBaseActivity) {
            InitializeBaseActivity initializeActivity = (InitializeBaseActivity) activity;
            if (result == 2) {
                initializeActivity.onAgreeOverseaWelcome();
            } else {
                initializeActivity.onAgreeChinaWelcome();
            }
            PreferenceStore preStore = new PreferenceStore(activity, "config_info");
            // The pattern gives a 19-character local time string in the device's default time zone
            // and locale.
            String agreementTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            preStore.putString("agreement_time", agreementTime);
            BackupLog.logInfoArgs(TAG, "agreementTime = ", agreementTime);
        }
    }

    public final void exitApp() {
        SafeActivityUtils.finishSafely(activity);
    }

}
