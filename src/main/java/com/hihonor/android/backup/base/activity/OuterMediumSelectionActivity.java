/*
 * Shows the external backup media (SD card, USB and a network shared folder) as card rows in a
 * list and opens the matching backup or setup screen when a row is tapped. Rows are rebuilt by
 * onInitViews, which clears items and calls refreshItems. refreshItems loads the shared-folder
 * prefs and the storage paths, then appends one row per medium. OuterMediumAdapter binds those
 * rows, and each row gets an ItemClickListener that routes to startBackupActivity or the
 * add-shared-folder screen. On blur-capable devices, initLayout must create the toolbar before
 * initData2 moves it into the header and binds the blur pattern to the scroll view.
 */
package com.hihonor.android.backup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemTheme;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.common.CommonUtil;

import crypto.CryptoUtil;

import app.util.BackupMateUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import ui.dialog.AppFillingPreventManager;

import model.BackupItem;

import backup.exec.BackupMateNotifier;

import app.report.BdReportUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.utils.ShareFolderUtil;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.log.BackupLog;
import app.log.StorageVolumeUtils;

public class OuterMediumSelectionActivity extends OuterMediumSelectionBaseActivity {
    private static final String TAG = "OuterMediumSelectionActivity_tag";

    /**
     * Created lazily by initHelper and reused on later calls, so repeated initData2 runs share one
     * notifier.
     */
    public BackupMateNotifier helper = null;

    /**
     * Saved by initBlurPattern; topBlurDisabled puts it back on the header layout and toolbar
     * after topBlurEnabled made them transparent.
     */
    public Drawable toolbarBackground;

    public HnBlurBasePattern blurPattern;

    /**
     * One adapter is reattached each time initData2 rebuilds the content view; it reads the
     * inherited items list directly, so list changes show only after notifyDataSetChanged, as
     * onResume does.
     */
    public OuterMediumAdapter adapter = new OuterMediumAdapter();

    /**
     * Label last written to the shared-folder button by updateSharedFolderView.
     */
    public String sharedFolderText = "";

    public HwToolbar toolbar;

    public HwScrollView scrollView;

    /**
     * Registered by initBlurPattern: while the top blur is on, the header and toolbar get a
     * transparent background so the blur shows through, and when it turns off the saved background
     * returns; the bottom callbacks only log.
     */
    public HnBlurCallBack blurCallBack = new HnBlurCallBack() {
        @Override
        public void topBlurEnabled() {
            BackupLog.logInfo(TAG, "enter topBlurEnabled");
            if (contentLayout != null) {
                // A ColorDrawable with color 0 is fully transparent.
                contentLayout.setBackground(new ColorDrawable(0));
            }
            if (toolbar != null) {
                toolbar.setBackground(new ColorDrawable(0));
            }
        }

        @Override
        public void topBlurDisabled() {
            BackupLog.logInfo(TAG, "enter topBlurDisabled");
            if (contentLayout != null && toolbarBackground != null) {
                contentLayout.setBackground(toolbarBackground);
            }
            if (toolbar != null) {
                toolbar.setBackground(toolbarBackground);
            }
        }

        @Override
        public void bottomBlurEnabled() {
            BackupLog.logDebug(TAG, "enter bottomBlurEnabled");
        }

        @Override
        public void bottomBlurDisabled() {
            BackupLog.logDebug(TAG, "enter bottomBlurDisabled");
        }
    };

    /**
     * Clears notification 1000 on every call; a null context skips both creating the notifier and
     * clearing.
     */
    private void initHelper(Context context) {
        if (context == null) {
            return;
        }
        if (helper == null) {
            helper = new BackupMateNotifier(context);
        }
        helper.clearNotification(1000);
    }

    /**
     * Refreshes the standalone shared-folder button and its tip line; it runs on each bind of a
     * type-8 row, and both views must exist or nothing changes.
     */
    private void updateSharedFolderView() {
        HwTextView viewByShareFolder = (HwTextView) findViewById(IdRes.outer_sharedfolder);
        HwTextView viewByExtraAlarm = (HwTextView) findViewById(IdRes.extra_alarm);
        if (viewByShareFolder == null || viewByExtraAlarm == null) {
            return;
        }
        // With the feature off, both views are hidden and no click listener is attached.
        if (!ShareFolderUtil.isShareFolderEnabled()) {
            viewByShareFolder.setVisibility(View.GONE);
            viewByExtraAlarm.setVisibility(View.GONE);
            return;
        } else {
            viewByExtraAlarm.setVisibility(View.VISIBLE);
        }
        viewByExtraAlarm.setText(StringIds.medium_type_sharedfile_tip);
        viewByShareFolder.setOnClickListener(new SharedFolderClickListener());
        // The scan-again label needs all three saved values (server name, login token and file
        // name); any one empty gives the first-scan label.
        if (!TextUtils.isEmpty(ShareFolderUtil.getServerName()) && !TextUtils.isEmpty(
            ShareFolderUtil.getLoginToken()) && !TextUtils.isEmpty(ShareFolderUtil.getFileName())) {
            sharedFolderText = getString(StringIds.scan_outersharedfolder_again);
        } else {
            sharedFolderText = getString(StringIds.scan_outersharedfolder);
        }
        viewByShareFolder.setText(sharedFolderText);
        viewByShareFolder.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitViews() {
        items.clear();
        refreshItems();
    }

    @Override
    public void initLayout() {
        // 判断当前设备是否支持模糊模式
        if (CommonUtil.isBlurSupported(this)) {
            BackupLog.logInfo(TAG, "enter init blur initTitleView");
            if (toolbar == null) {
                toolbar = createToolbar();
            }
            actionBar = getActionBar();
            String title = getSubtitle();
            if (title != null && actionBar != null) {
                BackupLog.logInfo(TAG, "enter init blur initTitleView1");
                actionBar.setDisplayOptions(4, 4);
                actionBar.setTitle(title);
            }
        } else {
            BackupLog.logInfo(TAG, "enter init blur initTitleView2");
            actionBar = getActionBar();
            String title = getSubtitle();
            if (title != null) {
                if (actionBar != null) {
                    actionBar.setTitle(title);
                }
            }
        }
    }

    @Override
    public void initData2() {
        initHelper(HwBackupBaseApplication.getInstance2());

        setContentView(LayoutRes.outermedium_selection_activity);
        applyBackgroundColors();
        // The list cannot scroll on its own, so vertical scrolling is left to the enclosing scroll
        // view that the blur pattern is bound to.
        NonScrollLinearLayoutManager linearLayoutManager = new NonScrollLinearLayoutManager(this);
        recyclerView = ViewUtil2.findActivityView(this, IdRes.listview_outermedium);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        contentLayout = ViewUtil2.findActivityView(this, IdRes.toolbar_layout);
        scrollView = ViewUtil2.findActivityView(this, IdRes.scroll_view_ly);
        if (CommonUtil.isBlurSupported(this)) {
            BackupLog.logInfo(TAG, "enter init blur");
            if (contentLayout != null && toolbar != null) {
                BackupLog.logInfo(TAG, "addToolbar1");
                // The toolbar is detached from a RelativeLayout parent first so addView can take
                // it; if it still has another parent, addView throws IllegalStateException, which
                // is logged, and blur setup still continues.
                ViewGroup viewGroup = (ViewGroup) toolbar.getParent();
                if (viewGroup instanceof RelativeLayout) {
                    viewGroup.removeView(toolbar);
                }
                try {
                    contentLayout.addView(toolbar);
                } catch (IllegalStateException cause) {
                    BackupLog.logInfo(TAG, "addView IllegalStateException");
                }
                initBlurPattern();
            }
        } else {
            // Without blur the top bars sit over the scroll view, so its top padding is action bar
            // plus status bar height; for example 168 px and 72 px give 240 px.
            scrollView.setPadding(0, UiUtil.getActionBarHeight(this)
                + UiUtil.getStatusBarHeight(this), 0, 0);
        }
        skipSetup = true;
    }

    /**
     * Appends without any duplicate check; the order of calls sets the row order.
     */
    public void addItem(BackupItem item) {
        items.add(item);
    }

    @Override
    public void applyNightSystemUi() {
    }

    /**
     * Needs toolbar, contentLayout and scrollView to be non-null, as initData2 checks or sets
     * before calling; toolbarBackground ends up holding the header layout's background, which
     * topBlurDisabled applies to both views.
     */
    public final void initBlurPattern() {
        toolbarBackground = toolbar.getBackground();
        toolbarBackground = contentLayout.getBackground();
        blurPattern = (HnBlurBasePattern)findViewById(IdRes.hn_blur_pattern);
        // layout stable | layout hide navigation | layout fullscreen
        blurPattern.setSystemUiVisibility(1792);
        blurPattern.setBlurCallBack(blurCallBack);
        scrollView.setTag(IdRes.content_header_id, 0);
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
    }

    /**
     * Loads the shared-folder settings from prefs into ShareFolderUtil. Server name, login token
     * and BSSID are stored encrypted; the file name is stored as plain text. A missing key reads
     * as an empty string.
     */
    public final void restoreShareFolderConfig() {
        ShareFolderUtil.setServerName(CryptoUtil.decrypt(
            ShareFolderUtil.getPrefs().getString(
            "ServerName", "")));
        ShareFolderUtil.setFileName(ShareFolderUtil.getPrefs().getString(
            "fileName", ""));
        ShareFolderUtil.setLoginToken(CryptoUtil.decrypt(ShareFolderUtil.getPrefs().getString(
            "share_folder_auto_login_token", "")));
        ShareFolderUtil.setWifiBssid(CryptoUtil.decrypt(ShareFolderUtil.getPrefs().getString(
            "WifiBssid", "")));
    }

    /**
     * Order matters: prefs are loaded before addSharedFolderItem reads them, and storage paths are
     * refreshed before addSdCardItem and addUsbItem read slots 1 and 2; rows come out as SD, USB,
     * then shared folder, and callers must clear items first.
     */
    public final void refreshItems() {
        restoreShareFolderConfig();
        setStoragePaths(StorageVolumeUtils.getInternalStoragePaths(
            this.getApplicationContext()));
        addSdCardItem();
        addUsbItem();
        addSharedFolderItem();
    }

    /**
     * A row is added only when getShareFolderState returns 0, and that result is recorded through
     * setShareFolderAvailable; any other state adds nothing. The row is available when server name
     * and file name are set; the login token is not checked here.
     */
    public final void addSharedFolderItem() {
        if (ShareFolderUtil.getShareFolderState() == 0) {
            ShareFolderUtil.setShareFolderAvailable(true);
            String shareFolderName = ShareFolderUtil.getFileName();
            if (!TextUtils.isEmpty(ShareFolderUtil.getServerName())
                && !TextUtils.isEmpty(shareFolderName)) {
                addItem(new BackupItem(8,
                    shareFolderName,
                    getString(StringIds.medium_type_sharedfile_tip),
                    DrawableIds.icon_cloud,
                    true).setDisplayName(shareFolderName));
            } else {
                // Placeholder row: it is marked unavailable, but the adapter leaves it enabled, so
                // tapping it opens the add-shared-folder screen.
                addItem(new BackupItem(8,
                    getString(StringIds.share_device_no),
                    getString(StringIds.medium_type_sharedfile_tip),
                    DrawableIds.icon_cloud,
                    false).setDisplayName(getString(StringIds.home_nas_name)));
            }
        } else {
            ShareFolderUtil.setShareFolderAvailable(false);
        }
    }

    /**
     * There is no SD row at all when BackupConstant disables SD cards. A path in slot 1 gives an
     * available row unless getBackupDevStat(0) reports 2 or 3, which shows the exception text; no
     * path gives the disabled row.
     */
    public final void addSdCardItem() {
        if (!BackupConstant.isSdCardEnabled()) {
            return;
        }
        if (getStoragePaths()[1] != null) {
            int status = StorageVolumeUtil.getBackupDevStat(0);
            BackupLog.logInfoArgs(TAG, "SD is exist, will check Status. Status = ", status);
            if ((status == 2) || (status == 3)) {
                addItem(new BackupItem(3,
                    getString(StringIds.sd_exception), getString(
                    StringIds.medium_type_sd_tip), DrawableIds.icon_sdcard,
                    false).setDisplayName(getString(StringIds.medium_type_sdcard)));
            } else {
                addItem(new BackupItem(3, "",
                    getString(StringIds.backup_restore_data),
                    DrawableIds.icon_sdcard, true).setDisplayName(
                    getString(StringIds.medium_type_sdcard)));
            }
        } else {
            addItem(new BackupItem(3,
                getString(StringIds.sd_disable), getString(
                StringIds.medium_type_sd_tip), DrawableIds.icon_sdcard,
                false).setDisplayName(getString(StringIds.medium_type_sdcard)));
        }
    }

    /**
     * A USB row is added in every case. With a path in slot 2 it is available, using the server
     * icon and the first notify title when hasHnMateDev finds a device and the USB icon otherwise;
     * without a path it is unavailable as not connected.
     */
    public final void addUsbItem() {
        if (getStoragePaths()[2] != null) {
            if (BackupMateUtils.hasHnMateDev(getApplicationContext())) {
                addItem(new BackupItem(4, "",
                    getString(StringIds.backup_restore_data),
                    DrawableIds.icon_server, true)
                    .setDisplayName(UiUtil.getFirstNotifyTitle(getApplicationContext())));
            } else {
                addItem(new BackupItem(4, "",
                    getString(StringIds.backup_restore_data),
                    DrawableIds.icon_usb,
                    true).setDisplayName(getString(StringIds.medium_type_usb)));
            }
        } else {
            addItem(new BackupItem(4,
                getString(StringIds.notconnected),
                getString(StringIds.medium_type_usb_tip),
                DrawableIds.icon_usb,
                false).setDisplayName(getString(StringIds.medium_type_usb)));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationLocked && UiUtil.isPad(this)) {
            initData2();
            onInitViews();
        }
        initLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTheme(int resId) {
        BackupLog.logInfoArgs(TAG, "enter setTheme:", resId);
        super.setTheme(CommonUtil.isBlurSupported(this)
            ? new MagicSystemTheme().getNoActionBarTheme() : resId);
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.external_storage_title);
    }

    /**
     * The position is captured at bind time and looked up again in items at click time.
     */
    public class ItemClickListener implements View.OnClickListener {
        public int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // When filling is to be prevented, only the warning is shown and not even the click
            // report is sent.
            if (AppFillingPreventManager.shouldPreventFilling()) {
                AppFillingPreventManager.showFillingWarning(OuterMediumSelectionActivity.this);
                return;
            }
            if (isItemAvailable(position)) {
                // A shared-folder backup starts only with server name, login token and file name
                // all saved; an available row without the token goes to the add screen instead.
                if (getItemType(position) == 8) {
                    if (!TextUtils.isEmpty(ShareFolderUtil.getServerName())
                        && !TextUtils.isEmpty(ShareFolderUtil.getLoginToken())
                        && !TextUtils.isEmpty(ShareFolderUtil.getFileName())) {
                        BackupLog.logInfoArgs(TAG, "type = ", getItemType(position));
                        startBackupActivity(getItemType(position),
                            getItemName(position), false);
                    } else {
                        Intent intent = new Intent(OuterMediumSelectionActivity.this,
                                AddShareFolderActivity.class);
                        SafeActivityUtils.startActivitySafe(OuterMediumSelectionActivity.this,
                                intent, TAG);
                    }
                } else if (getItemType(position) == 4) {
                    // The mate check runs again at click time, so the flag follows the device
                    // attached now rather than the one seen when the row was built.
                    if (BackupMateUtils.hasHnMateDev(getApplicationContext())) {
                        startBackupActivity(getItemType(position),
                            getItemName(position), true);
                    } else {
                        startBackupActivity(getItemType(position),
                            getItemName(position), false);
                    }
                } else {
                    startBackupActivity(getItemType(position),
                        getItemName(position), false);
                }
            } else {
                // Among unavailable rows only the shared-folder placeholder reacts; the others
                // just fall through to the report.
                if (getItemType(position) == 8) {
                    Intent intent = new Intent(OuterMediumSelectionActivity.this,
                            AddShareFolderActivity.class);
                    SafeActivityUtils.startActivitySafe(OuterMediumSelectionActivity.this,
                            intent, TAG);
                }
            }
            // Sent for every click that passes the filling check, with the row's type, or -1 if
            // the position no longer exists.
            BdReportUtils.reportExternalBackupClick(OuterMediumSelectionActivity.this,
                325, getItemType(position));
        }
    }

    public class SharedFolderClickListener implements View.OnClickListener {
        /**
         * Opens the add-shared-folder screen from the standalone button after the same filling
         * check that row clicks use, and reports the click first.
         */
        @Override
        public void onClick(View view) {
            if (AppFillingPreventManager.shouldPreventFilling()) {
                AppFillingPreventManager.showFillingWarning(OuterMediumSelectionActivity.this);
                return;
            }
            Intent intent = new Intent(OuterMediumSelectionActivity.this,
                    AddShareFolderActivity.class);
            BdReportUtils.reportExternalBackupClick(OuterMediumSelectionActivity.this,
                326,
                326);
            SafeActivityUtils.startActivitySafe(OuterMediumSelectionActivity.this, intent, TAG);
        }
    }

    public static class NonScrollLinearLayoutManager extends LinearLayoutManager {
        public NonScrollLinearLayoutManager(Context context) {
            super(context);
        }
        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    public class OuterMediumAdapter extends HnAbsCardAdapter<OuterMediumAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view = getLayoutInflater().inflate(LayoutRes.item_listview_outer, viewGroup, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
            itemViewHolder.nameView.setPadding(0, 0, 0, 0);
            itemViewHolder.logoView.setBackground(getItemIcon(position));
            itemViewHolder.nameView.setText(getItemName(position));
            CommonUtil.applyChineseMediumFont(itemViewHolder.nameView);
            int itemType = getItemType(position);
            if (itemType == 8) {
                OuterMediumSelectionActivity.this.updateSharedFolderView();
            }
            if (isItemAvailable(position)) {
                itemViewHolder.tipView.setVisibility(View.GONE);
                UiUtil.setViewAlpha(itemViewHolder.itemView, 1.0F);
            } else {
                itemViewHolder.tipView.setVisibility(View.VISIBLE);
                itemViewHolder.tipView.setText(getItemTip(position));
                if (itemType != 8) {
                    UiUtil.setViewAlpha(itemViewHolder.itemView, 0.5F);
                    itemViewHolder.itemView.setEnabled(false);
                }
            }
            itemViewHolder.itemLayout.setOnClickListener(new OuterMediumSelectionActivity
                .ItemClickListener(position));
            // The card adapter's own binding runs last, after every row field is set.
            super.onBindViewHolder(itemViewHolder, position);
        }

        @Override
        public int getItemCount() {
            // The row count follows items directly, and a null list counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getGroupId(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds one row's icon, clickable container, name and tip views, looked up once when the
         * row is created.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public HwImageView logoView;

            public LinearLayout itemLayout;

            public HwTextView nameView;

            public HwTextView tipView;

            public View itemView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                logoView = ViewUtil2.findViewById(itemView, IdRes.outer_logo);
                itemLayout = ViewUtil2.findViewById(itemView, IdRes.listView_outer);
                nameView = ViewUtil2.findViewById(itemView, IdRes.tv_outer_name);
                tipView = ViewUtil2.findViewById(itemView, IdRes.tv_outer_tip);
            }
        }
    }
}
