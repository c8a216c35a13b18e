/*
 * Entry screen for restoring from the SD card. It records the entrance type from the launching
 * intent, then checks whether storage volume 3 is available. If it is, it starts FileListActivity
 * and finishes. If not, it swaps the progress layout for a no-SD-card layout with a retry button.
 * refreshView is the one check used on first setup, on retry clicks and on media mount or eject
 * broadcasts, and a configuration change rebuilds the whole screen through initData2.
 */
package com.hihonor.android.backup.base.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.zennetia.IntentExtras;

import app.log.BackupLog;
import app.log.BundleUtils;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

public class RestoreEntranceActivity extends BaseActivity {
    private static final String TAG = "RestoreEntranceActivity";

    public LinearLayout progressLayout;

    public LinearLayout nosdLayout;

    @Override
    public void onConfigurationUpdated(Configuration configuration) {
        super.onConfigurationUpdated(configuration);
        // Rerunning initData2 re-inflates the layout and rebinds both layout fields, since
        // setContentView drops the old views; it also re-reads the entrance type and checks
        // storage again.
        initData2();
    }

    @Override
    public void initLayout() {
        String subTitle = getSubtitle();
        if (subTitle != null && this.actionBar != null) {
            this.actionBar.setTitle(subTitle);
        }
    }

    @Override
    public void initData2() {
        readEntranceType();
        setContentView(LayoutRes.restore_entrance_activity);
        progressLayout = ViewUtil2.findActivityView(this, IdRes.progress_layout);
        nosdLayout = ViewUtil2.findActivityView(this, IdRes.nosd_layout);
        HwTextView retry = ViewUtil2.findActivityView(this, IdRes.retry);
        if (retry != null) {
            retry.setOnClickListener(this);
        }
        // refreshView runs before animateNosdLayout so the offset sees the final visibility; it is
        // applied only when the no-SD layout ended up visible in portrait.
        refreshView();
        animateNosdLayout();
    }

    @Override
    public void onSdCardAction(String action) {
        if ((Intent.ACTION_MEDIA_MOUNTED.equals(action)) || (Intent.ACTION_MEDIA_EJECT.equals(action))) {
            BackupLog.logInfoArgs(TAG, "Receive broadcast:", action);
            refreshView();
        }
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.list_fromSDcard);
    }

    @Override
    public void onClick(View view) {
        // The null check comes before super.onClick, so a null view never reaches the base
        // handler.
        if (view == null) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.retry) {
            refreshView();
        }
    }

    public void readEntranceType() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle extras = IntentExtras.getExtrasSafe(intent);
        if (extras == null) {
            return;
        }
        // When the extras give no entrance_type, 3 is stored; with no intent or no extras the
        // application state is left as it was.
        int entranceType = BundleUtils.getSafeInt(extras, "entrance_type", 3);
        HwBackupBaseApplication.getInstance2().setState(entranceType);
    }

    public final void openFileList() {
        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra("key_storage", 3);
        intent.putExtra("key_action", 114);
        SafeActivityUtils.startActivitySafe(this, intent, "RestoreEntranceActivity");
        // Finishing removes this entry screen, so backing out of the file list does not return
        // here.
        finish();
    }

    public final void refreshView() {
        // The progress layout is shown first so that one of the two layouts is always visible; on
        // success the activity finishes without hiding it again.
        showProgressLayout();
        if (StorageVolumeUtil.isVolumeAvailable(this, 3)) {
            openFileList();
        } else {
            showNosdLayout();
        }
    }

    /**
     * set un_insert sd card layout style
     */
    public void animateNosdLayout() {
        if (nosdLayout != null && nosdLayout.getVisibility() == View.VISIBLE && UiUtil.isPortrait(this)) {
            UiUtil.setTopLayoutPercent(this, nosdLayout, 0.3f);
        }
    }

    public final void showNosdLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
        if (nosdLayout != null) {
            nosdLayout.setVisibility(View.VISIBLE);
        }
    }

    public void showProgressLayout() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
        if (nosdLayout != null) {
            nosdLayout.setVisibility(View.GONE);
        }
    }
}
