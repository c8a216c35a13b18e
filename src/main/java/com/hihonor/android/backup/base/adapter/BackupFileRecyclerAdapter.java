/*
 * Adapts the shared multi-choice app list to backup entries. The base adapter binds each row
 * first; this class then adds a click that calls toggleItem for the row, picks the card background
 * and divider from the row's position, and shows a tip line for one specific package. The status
 * text shows the item's data size, formatted by the platform, instead of a check state. Unchecking
 * a position clears both of the base adapter's per-position flags.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import model.AppInfo2;
import app.backup.pms.PmsBackupHelper;
import app.res.DrawableIds;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class BackupFileRecyclerAdapter extends BaseAppModuleMultiChoiceAdapter {
    /**
     * 构造方法
     *
     * @param savedInstanceState savedInstanceState bundle
     * @param activity           activity
     */
    public BackupFileRecyclerAdapter(Bundle savedInstanceState, Activity activity) {
        super(savedInstanceState, activity);
    }

    @Override
    public void onItemChecked(int position) {
        // Clears both the base checked flag and the second selection flag for the position, so the
        // item ends up neither checked nor selected.
        setBaseChecked(position, false);
        setSelected2(position, false);
    }

    @Override
    public void bindStatusText(HwTextView stateText, AppInfo2 appInfo, boolean isChecked, boolean isActivated) {
        if (stateText == null || appInfo == null) {
            return;
        }
        // Formats the byte count with the application context; for example, 1536 bytes shows as
        // about 1.5 kB, depending on the locale.
        stateText.setText(
            Formatter.formatFileSize(HwBackupBaseApplication.getInstance(), appInfo.getDataSize()));
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        AppViewHolder appViewHolder = null;
        if (holder instanceof AppViewHolder) {
            appViewHolder = (AppViewHolder) holder;
        }
        if (appViewHolder == null) {
            return;
        }
        // define the click listener (item click)
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleItem(position);
            }
        };
        ViewUtil2.setVisibility(appViewHolder.stateText, View.GONE);
        // 选取布局背景
        int size = getItemCount();
        // On TV builds no click listener or background is set here. Only the last row gets the
        // bottom-rounded card: with three rows, positions 0 and 1 get the square card and position
        // 2 the bottom-rounded one, and a single row counts as the last.
        if (!UiUtil.isTvBuild()) {
            appViewHolder.itemView.setOnClickListener(clickListener);
            boolean firstOrLast = size == 1 || position == size - 1;
            appViewHolder.itemView.setBackgroundResource(firstOrLast
                ? DrawableIds.card_background_bottom_radius
                : DrawableIds.card_background_no_radius);
        }
        // The divider is hidden under the last row only, so the card does not end with a line.
        if (position == size - 1) {
            ViewUtil2.setVisibility(appViewHolder.lineView, View.GONE);
        } else {
            ViewUtil2.setVisibility(appViewHolder.lineView, View.VISIBLE);
        }
        AppInfo2 appInfo = appList.get(position);
        bindViewHolder(appViewHolder, appInfo, position, isBaseChecked(position), isSelected(position));
        // For this package the tip line is made visible only when the helper reports that
        // finishing a backup session is unavailable. For every other package it is hidden, which
        // also resets rows the recycler reuses.
        if ("com.tencent.mm".equals(appInfo.getPackageName())) {
            if (!PmsBackupHelper.isFinishBackupSessionAvailable()) {
                ViewUtil2.setVisibility(appViewHolder.wechatText, View.VISIBLE);
                appViewHolder.wechatText.setText(activity.getString(StringIds.wechat_backup_tips));
            }
        } else {
            ViewUtil2.setVisibility(appViewHolder.wechatText, View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        return super.onCreateViewHolder(viewGroup, viewType);
    }


}
