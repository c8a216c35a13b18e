/*
 * Builds the list of external backup media for a non-scrolling card list and sends taps on its
 * entries either to data selection or to the shared-folder setup screen. initData2 clears a
 * pending notification, inflates the layout and attaches the adapter. onInitViews then rebuilds
 * the inherited items list from the current storage volumes. The adapter reads each entry back by
 * position through the inherited item accessors. Whether an entry is available decides both how it
 * is drawn (full or dimmed, tip hidden or shown) and what a tap does. On a pad with locked
 * orientation, a configuration change repeats both setup steps so the list is rebuilt from
 * scratch.
 */
package com.hihonor.android.backup.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import backup.exec.BackupMateNotifier;

import app.log.BackupLog;
import app.log.StorageVolumeUtils;

import model.BackupItem;

import app.report.BdReportUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.utils.ShareFolderUtil;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.util.BackupMateUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import java.util.HashMap;

public class BopdOuterMediumSelectionActivity extends OuterMediumSelectionBaseActivity {
    /**
     * Title for the shared-folder entry. updateSharedFolderView sets it, and both click listeners
     * pass it to the add-folder screen as the "key_title_name" extra.
     */
    public String titleName = "";

    /**
     * Created on the first initStorageManager call that has a usable context, then reused by later
     * calls.
     */
    public BackupMateNotifier notifier = null;

    // 使用适配器来绑定数据
    public OuterMediumAdapter adapter = new OuterMediumAdapter();

    /**
     * A null context returns before anything is touched, so a later call with a valid context
     * still creates the notifier.
     */
    private void initStorageManager(Context context) {
        if (context == null) {
            return;
        }
        if (notifier == null) {
            notifier = new BackupMateNotifier(context);
        }

        notifier.clearNotification(1000);
    }

    /**
     * Appends without any duplicate check, so the list must be cleared before reloading
     * (onInitViews does this) or every entry would appear twice.
     */
    public void addOuterMediumItem(BackupItem item) {
        items.add(item);
    }

    @Override
    public void onInitViews() {
        // Clearing first keeps entries from doubling when this runs again after a configuration
        // change.
        items.clear();
        loadStorageItems();
    }

    /**
     * The title reads as a first-time scan prompt when any of host, user or path is empty, and as
     * a rescan prompt only when all three are set. For example, a set host and user with an empty
     * path still give the first-time title. The chosen text is kept in titleName so the click
     * listeners can hand it on.
     */
    public final void updateSharedFolderView() {
        HwTextView outerFolderTv = findViewById(IdRes.outer_sharedfolder);
        HwTextView extraTv = findViewById(IdRes.extra_alarm);
        if (!ShareFolderUtil.isShareFolderSupported()) {
            outerFolderTv.setVisibility(View.GONE);
            extraTv.setVisibility(View.GONE);
        }
        extraTv.setText(StringIds.medium_type_sharedfile_tip);
        outerFolderTv.setOnClickListener(new ShareFolderClickListener());
        if (TextUtils.isEmpty(ShareFolderUtil.getShareHost())
            || TextUtils.isEmpty(ShareFolderUtil.getShareUser())
            || TextUtils.isEmpty(ShareFolderUtil.getSharePath())) {
            titleName = getString(StringIds.scan_outersharedfolder);
        } else {
            titleName = getString(StringIds.scan_outersharedfolder_again);
        }
        outerFolderTv.setText(titleName);
        outerFolderTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void initLayout() {
        // 获取当前Activity的actionBar，即标题栏
        if (actionBar == null) {
            // Looked up only once and reused on later calls.
            actionBar = getActionBar();
        }
        // 获取标题字段，由子类返回
        String title = getSubtitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Adds at most two entries, in a fixed order. A type 3 SD card entry comes first, only when
     * the platform supports SD cards. A type 4 entry for USB or a mate device follows every time.
     * Each entry is marked available or not, which later drives its dimmed look and its click
     * handling. The code expects the returned array to have at least three slots.
     */
    public final void loadStorageItems() {
        // 获取存储路径，其中存储卡[1]  外接存储设备[2]
        String[] storagePaths = StorageVolumeUtils.getInternalStoragePaths(getApplicationContext());

        // 支持SD卡时才显示SD卡项
        if (BackupConstant.isSupportSdCard()) {
            // A null path in slot 1 gives an unavailable entry with the disabled text and the SD
            // tip.
            if (storagePaths[1] != null) {
                // Status 2 or 3 gives an unavailable exception entry. Any other value, for example
                // 0, treats the card as usable and shows its free space.
                int status = StorageVolumeUtil.getBackupDevStat(0);
                BackupLog.logInfoArgs("BopdOuterMediumSelectionActivity",
                    "SD is exist, will check Status. Status = ", status);
                // 状态为2或3时SD卡异常
                if (status != 2 && status != 3) {
                    // The available size of the card path is turned into a short readable size and
                    // placed into the available-space text.
                    long sdCardTotalSize = StorageVolumeUtil.getAvailableSize(storagePaths[1]);
                    String sdCardTotalSizeStr = Formatter.formatFileSize(this, sdCardTotalSize);
                    String sdAvailableTotal = getString(StringIds.available_space,
                        new Object[]{
                            sdCardTotalSizeStr
                        });

                    addOuterMediumItem(new BackupItem(3, sdAvailableTotal,
                            getString(StringIds.backup_restore_data), DrawableIds.icon_sdcard, true)
                            .setMediumName(getString(StringIds.medium_type_sdcard)));
                } else {
                    addOuterMediumItem(new BackupItem(3, getString(StringIds.sd_exception),
                            getString(StringIds.medium_type_sd_tip), DrawableIds.icon_sdcard, false)
                            .setMediumName(getString(StringIds.medium_type_sdcard)));
                }
            } else {
                // sd不存在
                addOuterMediumItem(new BackupItem(3, getString(StringIds.sd_disable),
                        getString(StringIds.medium_type_sd_tip), DrawableIds.icon_sdcard, false)
                        .setMediumName(getString(StringIds.medium_type_sdcard)));
            }
        }

        // A path in slot 2 always makes the type 4 entry available. With a mate device present it
        // gets the server icon and the first notify title as its name; otherwise it gets the USB
        // icon and name.
        if (storagePaths[2] != null) {
            // usb已连接
            long usbTotalSize = StorageVolumeUtil.getAvailableSize(storagePaths[2]);
            String availableSize = Formatter.formatFileSize(this, usbTotalSize);
            String availableSizeType = getString(StringIds.available_space, new Object[]{availableSize});
            if (BackupMateUtils.hasHnMateDev(getApplicationContext())) {
                String isSupportCloud = UiUtil.getFirstNotifyTitle(getApplicationContext());
                String cloudAvailableTotal = getString(StringIds.backup_restore_data);
                addOuterMediumItem(new BackupItem(4, availableSizeType, cloudAvailableTotal,
                    DrawableIds.icon_server, true)
                    .setMediumName(isSupportCloud));
            } else {
                String availableTotal = getString(StringIds.backup_restore_data);
                addOuterMediumItem(new BackupItem(4, availableSizeType, availableTotal,
                        DrawableIds.icon_usb, true)
                        .setMediumName(getString(StringIds.medium_type_usb)));
            }
        } else {
            // usb未连接
            addOuterMediumItem(new BackupItem(4, getString(StringIds.notconnected),
                getString(StringIds.medium_type_usb_tip), DrawableIds.icon_usb, false)
                .setMediumName(getString(StringIds.medium_type_usb)));
        }
    }

    @Override
    public void initData2() {
        // initStorageManager is given the application instance, not this activity.
        initStorageManager(HwBackupBaseApplication.getInstance2());

        // The content view must be set before the lookup below, or the list view would not be
        // found.
        setContentView(LayoutRes.outermedium_selection_activity);
        OuterMediumSelectionActivity.NonScrollLinearLayoutManager nonScrollLinearLayoutManager =
                new OuterMediumSelectionActivity.NonScrollLinearLayoutManager(this);
        recyclerView =
                (HwRecyclerView) ViewUtil2.findActivityView(this, IdRes.listview_outermedium);
        recyclerView.setLayoutManager(nonScrollLinearLayoutManager);
        // The same adapter field is reattached on every call, so a rebuild keeps one adapter
        // instance.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onAfterInit() {
    }

    // 监听屏幕翻转
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a pad with locked orientation rebuilds. initData2 replaces the content view and
        // reattaches the adapter before onInitViews refills the items.
        if (orientationLocked && UiUtil.isPad(this)) {
            // 调用两个子方法进行重绘
            initData2();
            onInitViews();
        }
    }

    // 获取本页面的标题
    @Override
    public String getSubtitle() {
        return getString(StringIds.external_storage_title);
    }

    /**
     * Reads every row from the activity's inherited items through getItemName, getItemType,
     * getItemIcon, isItemAvailable and getItemTip. The count follows items.size() and is 0 when
     * items is null.
     */
    public class OuterMediumAdapter extends HnAbsCardAdapter<OuterMediumAdapter.OuterItemViewHolder> {
        public HashMap<Integer, View> cachedViews = new HashMap<>();

        /**
         * 给页面每一项绑定数据
         *
         * @param holder ViewHolder
         * @param position 当前位置
         */
        @Override
        public void onBindViewHolder(OuterItemViewHolder holder, int position) {
            // 重置padding
            holder.nameText.setPadding(0, 0, 0, 0);

            // 设置logo，根据getItemIcon方法给出的结果进行设置，下面类信息同理
            holder.logoView.setBackground(getItemIcon(position));
            holder.nameText.setText(getItemName(position));
            int type = getItemType(position);
            // 共享文件夹项
            if (type == 8) {
                // A type 8 row refreshes the shared-folder views in the activity layout, not views
                // inside this holder.
                updateSharedFolderView();
            }

            // Available rows show no tip and full alpha. Unavailable rows show their tip and are
            // dimmed to 0.6, except type 8, which keeps its color.
            if (isItemAvailable(position)) {
                holder.tipText.setVisibility(View.GONE);
                UiUtil.setViewAlpha(holder.rootView, 1.0f);
            } else {
                holder.tipText.setVisibility(View.VISIBLE);
                holder.tipText.setText(getItemTip(position));
                // 共享文件夹特殊处理，不需要变色
                if (type != 8) {
                    UiUtil.setViewAlpha(holder.rootView, 0.6f);
                }
            }
            // A new listener is made on each bind and captures the position of this bind, so a tap
            // acts on that row.
            holder.groupLayout.setOnClickListener(new OuterItemClickListener(position));
            // The base card adapter's bind runs last, after the row content has been set.
            super.onBindViewHolder(holder, position);
        }

        @Override
        public OuterItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // LayoutInflate实例化ViewHolder
            View view = getLayoutInflater().inflate(LayoutRes.item_listview_outer, parent, false);
            return new OuterItemViewHolder(view);
        }

        @Override
        public int getGroupId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id.
            return position;
        }

        // Viewholder的控件绑定
        public class OuterItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            public HwImageView logoView;

            public RelativeLayout groupLayout;

            public HwTextView nameText;

            public HwTextView tipText;

            public OuterItemViewHolder(View rootView) {
                super(rootView);
                this.rootView = rootView;
                logoView = ViewUtil2.findViewById(rootView, IdRes.outer_logo);
                groupLayout = ViewUtil2.findViewById(rootView, IdRes.rl_group);
                nameText = ViewUtil2.findViewById(rootView, IdRes.tv_outer_name);
                tipText = ViewUtil2.findViewById(rootView, IdRes.tv_outer_tip);
            }
        }
    }

    public class ShareFolderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Opens the add-folder screen with the current titleName and reports the click with
            // 326 before starting it.
            Intent addIntent = new Intent(BopdOuterMediumSelectionActivity.this, AddShareFolderActivity.class);
            addIntent.putExtra("key_title_name", titleName);
            // View上报点击
            BdReportUtils.reportExternalBackupClick(BopdOuterMediumSelectionActivity.this,
                    326, 326);
            SafeActivityUtils.startActivitySafe(BopdOuterMediumSelectionActivity.this, addIntent,
                    "BopdOuterMediumSelectionActivity");
        }
    }

    public class OuterItemClickListener implements View.OnClickListener {
        /**
         * The row position fixed at bind time, used for every lookup in onClick.
         */
        public int position;

        public OuterItemClickListener(int position) {
            this.position = position;
        }

        // 为每一项配置点击事件
        @Override
        public void onClick(View v) {
            // Available entries go to data selection. The third argument is true only for a type 4
            // entry while a mate device is present.
            if (isItemAvailable(position)) {
                // 获取当前点击项目的类型
                if (getItemType(position) == 4) {
                    if (BackupMateUtils.hasHnMateDev(getApplicationContext())) {
                        startGridSelectData(getItemType(position), getItemName(position), true);
                    } else {
                        startGridSelectData(getItemType(position), getItemName(position), false);
                    }
                } else {
                    startGridSelectData(getItemType(position), getItemName(position), false);
                }
            } else {
                // Among unavailable entries, only type 8 reacts, by opening the add-folder screen;
                // the others do nothing.
                if (getItemType(position) == 8) {
                    Intent addIntent = new Intent(BopdOuterMediumSelectionActivity.this,
                            AddShareFolderActivity.class);
                    addIntent.putExtra("key_title_name", titleName);
                    SafeActivityUtils.startActivitySafe(BopdOuterMediumSelectionActivity.this, addIntent,
                            "BopdOuterMediumSelectionActivity");
                }
            }
            // Runs for every tap, available or not, with the item type as the last value.
            BdReportUtils.reportExternalBackupClick(BopdOuterMediumSelectionActivity.this,
                    325, getItemType(position));
        }
    }
}
