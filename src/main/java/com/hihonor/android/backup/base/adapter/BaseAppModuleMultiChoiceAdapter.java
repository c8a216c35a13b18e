/*
 * Drives a RecyclerView of apps in which each row has two independent checkboxes. The left box is
 * tracked by the base selection set inherited from RecyclerSelectAdapter, and the right box by
 * selectedIds2; both sets are keyed by row position as a long. setData filters the list, clears
 * both sets and unselectableIds, then seeds them from each app's select state before refreshing.
 * Clicks reach onClick, which routes them to the left or right handler or, on TV builds, to
 * toggleItem. Most changes end in notifyDataSetChanged plus onSelectionChanged. A row is blocked
 * when the app is locked, has zero size or fails the signature check, or when it is a hap app
 * while MarketUpdate reports Harmony disabled.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.view.RecyclerSelectAdapter;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.report.MarketUpdate;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import model.AppInfo2;
import model.AppInfoItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseAppModuleMultiChoiceAdapter extends RecyclerSelectAdapter implements View.OnClickListener {
    private static final String TAG = "BaseAppModuleMultiChoiceAdapter";
    public Activity activity;
    public Resources resources;
    public List<AppInfo2> appList;
    public Set<String> extraKeys = new HashSet<>();
    /**
     * Positions of rows whose right checkbox is checked. Ids equal positions because getItemId
     * returns the position.
     */
    public Set<Long> selectedIds2 = new HashSet<>();
    /**
     * Gates the right checkbox. When false, bindViewHolder disables it and selectAll adds nothing
     * to selectedIds2.
     */
    public boolean selectionEnabled;
    /**
     * Positions of blocked rows, filled by initSelection and selectAllSelectable and cleared only
     * in setData. Both "all selected" checks subtract its size from the item count.
     */
    public Set<Long> unselectableIds = new HashSet<>();

    public BaseAppModuleMultiChoiceAdapter(Bundle savedInstanceState, Activity activity) {
        restoreState(savedInstanceState);
        this.activity = activity;
        resources = activity.getResources();
    }

    public final void restoreState(Bundle savedInstanceState) {
    }

    /**
     * True when the base set covers every selectable row. Example: 10 rows with 3 blocked need a
     * base count of 7. If every row is blocked the result is false, but an empty list with no
     * blocked rows gives 0 == 0 and returns true.
     */
    public boolean isAllPrimarySelected() {
        if (unselectableIds == null || unselectableIds.size() == 0) {
            return getBaseCount() == getItemCount();
        }
        if (getItemCount() == unselectableIds.size()) {
            return false;
        }
        return getBaseCount() == getItemCount() - unselectableIds.size();
    }

    /**
     * Applies the same rule as isAllPrimarySelected to the right-hand set selectedIds2.
     */
    public boolean isAllSecondarySelected() {
        if (unselectableIds != null && unselectableIds.size() != 0) {
            if (getItemCount() == unselectableIds.size()) {
                return false;
            }
            return getSelectedCount2() == getItemCount() - unselectableIds.size();
        }
        return getSelectedCount2() == getItemCount();
    }

    public boolean isBaseChecked(long id) {
        return super.isSelected(id);
    }

    /**
     * A row counts as checked if either set contains its position.
     */
    public boolean isItemChecked(long id) {
        return isSelected(id) || isSelected2(id);
    }

    public boolean isSelected2(long id) {
        return selectedIds2.contains(id);
    }

    /**
     * Requires the Integer row position that bindViewHolder puts on the view's tag. The int is
     * widened to a long id. An already checked row is handed to onItemChecked rather than being
     * unchecked here.
     */
    public void onLeftCheckboxClick(View v) {
        if (v == null) {
            return;
        }
        if (!(v.getTag() instanceof Integer)) {
            return;
        }
        int position = (Integer) v.getTag();
        boolean isChecked = isBaseChecked(position);
        if (isChecked) {
            onItemChecked(position);
        } else {
            setBaseChecked(position, !isChecked);
        }
        refreshSelection();
    }

    /**
     * Reads the Integer position from the tag set in bindViewHolder. It toggles both sets together
     * based on the right-hand state alone, so a row with only its left box checked ends up with
     * both checked.
     */
    public void onRightCheckboxClick(View v) {
        if (v == null) {
            return;
        }
        int position = (Integer) v.getTag();
        if (isSelected2(position)) {
            deselectItem(position);
        } else {
            selectItem(position);
        }
        refreshSelection();
    }

    /**
     * Reached from onClick on TV builds. It applies the same blocked-row test as
     * selectAllSelectable, so a blocked row is ignored and no refresh happens.
     */
    public void toggleItem(int position) {
        AppInfoItem item = getItemAt(position);
        boolean isList = !getItemAt(position).isHapApp() || MarketUpdate.isHarmonyEnabled();
        if (item != null && !item.isAppLocked() && isList && item.getSize() != 0 && item.isSignatureMatched()) {
            if (isSelected2(position)) {
                deselectItem(position);
            } else {
                selectItem(position);
            }
            refreshSelection();
        }
    }

    /**
     * Sets both checkboxes of a row together; deselectItem below clears both.
     */
    public final void selectItem(int position) {
        setBaseChecked(position, true);
        setSelected2(position, true);
    }

    public final void deselectItem(int position) {
        setBaseChecked(position, false);
        setSelected2(position, false);
    }

    public void onItemChecked(int position) {
        throw null;
    }

    /**
     * Redraws every row, then reports the new count to the listener.
     */
    public void refreshSelection() {
        notifyDataSetChanged();
        onSelectionChanged();
    }

    public void bindStatusText(HwTextView detailsTv, AppInfo2 app, boolean leftChecked, boolean rightChecked) {
        throw null;
    }

    /**
     * Checks run in a fixed order: zero size, then signature or Harmony, then app lock. Each
     * failing check writes its message, disables the row and returns before any tags or listeners
     * are attached.
     */
    public void bindViewHolder(AppViewHolder holder, AppInfo2 app, int position, boolean leftChecked, boolean rightChecked) {
        if (holder == null || app == null) {
            return;
        }
        holder.nameText.setText(app.getAppName());
        if (app.getIcon() != null) {
            holder.iconView.setImageDrawable(app.getIcon());
        } else {
            holder.iconView.setImageResource(DrawableIds.ic_list_app_data);
        }
        if (app.getApkSize() == 0 || app.getSize() == 0) {
            BackupLog.logInfo(TAG, "apk size is 0");
            holder.detailsText.setText(activity.getResources().getString(StringIds.data_error));
            setItemEnabled(holder, false);
            return;
        }
        // && binds tighter than ||, so this reads (hap app and Harmony disabled) or signature
        // mismatch.
        if (app.isHapApp() && !MarketUpdate.isHarmonyEnabled() || !app.isSignatureMatched()) {
            BackupLog.logInfo(TAG, "is hap app, but not hos!");
            holder.detailsText.setText(activity.getResources().getString(StringIds.app_signature_conflict));
            setItemEnabled(holder, false);
            return;
        }
        if (app.isAppLocked()) {
            holder.detailsText.setText(activity.getResources().getString(StringIds.backup_app_lock_cannot_backup));
            setItemEnabled(holder, false);
            return;
        }
        setItemEnabled(holder, true);
        bindStatusText(holder.detailsText, app, leftChecked, rightChecked);
        holder.leftCheckBox.setEnabled(!app.isCheckDisabled());
        holder.leftCheckBox.setChecked(leftChecked);
        holder.leftLayout.setEnabled(!app.isCheckDisabled());
        holder.leftLayout.setTag(Integer.valueOf(position));
        // On TV builds both checkboxes and the data info view carry the position tag and the click
        // listener, so onClick routes them to toggleItem. Other builds listen only on the layouts.
        if (UiUtil.isTvBuild()) {
            holder.leftCheckBox.setTag(Integer.valueOf(position));
            holder.rightCheckBox.setTag(Integer.valueOf(position));
            holder.dataInfoView.setTag(Integer.valueOf(position));
            holder.leftCheckBox.setOnClickListener(this);
            holder.rightCheckBox.setOnClickListener(this);
            holder.dataInfoView.setOnClickListener(this);
        } else {
            holder.leftLayout.setOnClickListener(this);
        }
        // rightLayout needs no re-enabling here because setItemEnabled(holder, true) above already
        // enabled it.
        if (selectionEnabled && !app.isCheckDisabled()) {
            holder.rightCheckBox.setEnabled(true);
            holder.rightCheckBox.setChecked(rightChecked);
            holder.rightLayout.setTag(Integer.valueOf(position));
            if (!UiUtil.isTvBuild()) {
                holder.rightLayout.setOnClickListener(this);
            }
        } else {
            holder.rightCheckBox.setEnabled(false);
            holder.rightLayout.setEnabled(false);
        }
    }

    @Override
    public void selectAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppInfoItem item = getItemAt(i);
            if (item.getType() != 507) {
                continue;
            }
            if (item.isAppLocked() || item.isHapApp() && !MarketUpdate.isHarmonyEnabled() || item.getSize() == 0
                    || !item.isSignatureMatched()) {
                // Blocked rows are skipped; the remaining rows are still processed.
                continue;
            }
            long id = i;
            if (!isSelected2(id) && selectionEnabled) {
                selectedIds2.add(id);
            }
        }
        selectAllSelectable();
    }

    /**
     * Adds enabled, non-check-disabled rows of type 507 straight into the inherited selectedIds.
     * Blocked rows of that type go into unselectableIds instead; because it is a set, repeat calls
     * add no duplicates.
     */
    public void selectAllSelectable() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppInfoItem item = getItemAt(i);
            if (item.getType() != 507) {
                continue;
            }
            boolean isList = !item.isHapApp() || MarketUpdate.isHarmonyEnabled();
            boolean enable = !item.isAppLocked() && isList && item.getSize() != 0 && item.isSignatureMatched();
            if (enable) {
                long id = i;
                if (!isSelected(id) && !getItemAt(i).isCheckDisabled()) {
                    selectedIds.add(id);
                }
            } else {
                unselectableIds.add((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    public void clearBaseSelection() {
        super.deselectAll();
    }

    /**
     * Fills only selectedIds2 and skips null rows. It redraws but does not call
     * onSelectionChanged, so the listener's count is not updated by this call.
     */
    public void selectAllItems() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppInfo2 app = getItemAt(i);
            if (app == null || app.getType() != 507) {
                continue;
            }
            boolean isList = !app.isHapApp() || MarketUpdate.isHarmonyEnabled();
            boolean enable = !app.isAppLocked() && isList && app.getSize() != 0 && app.isSignatureMatched();
            if (enable) {
                long id = i;
                if (!isSelected2(id) && !app.isCheckDisabled()) {
                    selectedIds2.add(id);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void deselectAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            long id = i;
            if (isSelected2(id)) {
                selectedIds2.remove(id);
            }
        }
        clearBaseSelection();
    }

    /**
     * Clears only the right-hand set within the current item range, leaving the base set as it is,
     * then redraws and reports.
     */
    public void deselectAll2() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            long id = i;
            if (isSelected2(id)) {
                selectedIds2.remove(id);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Order matters: filter first so counts use the filtered list, clear both sets and
     * unselectableIds, then rebuild them in initSelection. On TV builds the list must be non-null
     * because filterMultiChoice iterates it; elsewhere a null list yields zero rows.
     */
    public void setData(List<AppInfo2> appList) {
        this.appList = filterMultiChoice(appList);
        resetSelection();
        unselectableIds.clear();
        initSelection();
        refreshSelection();
    }

    public void setBaseChecked(long id, boolean checked) {
        super.setSelected(id, checked);
    }

    public void setSelected2(long id, boolean selected) {
        if (selected) {
            selectedIds2.add(id);
        } else {
            selectedIds2.remove(id);
        }
    }

    public void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    /**
     * When disabled, name and icon drop to 0.6 alpha and both boxes show unchecked. The selection
     * sets are left untouched, and touch listeners on both layouts are cleared.
     */
    public final void setItemEnabled(AppViewHolder holder, boolean enabled) {
        holder.nameText.setEnabled(enabled);
        holder.iconView.setEnabled(enabled);
        holder.nameText.setAlpha(enabled ? 1.0f : 0.6f);
        holder.iconView.setAlpha(enabled ? 1.0f : 0.6f);
        holder.detailsText.setEnabled(enabled);
        holder.leftCheckBox.setEnabled(enabled);
        holder.leftLayout.setEnabled(enabled);
        holder.rightCheckBox.setEnabled(enabled);
        holder.rightLayout.setEnabled(enabled);
        if (!enabled) {
            holder.leftCheckBox.setChecked(false);
            holder.rightCheckBox.setChecked(false);
            holder.leftLayout.setOnTouchListener(null);
            holder.rightLayout.setOnTouchListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return appList != null ? appList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returning the position keeps row ids in step with the position keys used by both
        // selection sets.
        return position;
    }

    @Override
    public void onSelectionChanged() {
        int maxCount = getMaxCount();
        if (listener != null) {
            listener.onCountChanged(maxCount);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AppViewHolder)) {
            return;
        }
        AppViewHolder appHolder = (AppViewHolder) holder;
        UiUtil.adaptTextSize(appHolder.nameText);
        CommonUtil.setTextStyle(appHolder.nameText);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == IdRes.left_cbox_layout) {
            onLeftCheckboxClick(v);
        } else if (id == IdRes.right_cbox_layout) {
            onRightCheckboxClick(v);
        } else if ((id == IdRes.frag_listpattern_data_info || id == IdRes.right_cbox || id == IdRes.left_cbox)
                && UiUtil.isTvBuild()) {
            if (v.getTag() instanceof Integer) {
                toggleItem((Integer) v.getTag());
            }
        } else {
            BackupLog.logError(TAG, "no view id");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.frag_app_list_item, parent, false);
        return new AppViewHolder(view);
    }

    /**
     * Clears the inherited base selection, then selectedIds2.
     */
    public void resetSelection() {
        clearSelection();
        clearSelectedIds2();
    }

    public void clearSelectedIds2() {
        selectedIds2.clear();
    }

    public int getBaseCount() {
        return super.getSelectedCount();
    }

    /**
     * Returns the live set, so changes made by the caller affect the adapter directly.
     */
    public Set<Long> getSelectedIds2() {
        return selectedIds2;
    }

    public int getSelectedCount2() {
        return selectedIds2.size();
    }

    /**
     * Returns null for a position at or past the end, or when no list is set.
     */
    public AppInfo2 getItemAt(int pos) {
        return (appList != null && pos < appList.size()) ? appList.get(pos) : null;
    }

    public Set<Long> getUnselectableIds() {
        return unselectableIds;
    }

    /**
     * The larger of the two selection counts, which onSelectionChanged passes to the listener.
     */
    public int getMaxCount() {
        return Math.max(getBaseCount(), getSelectedCount2());
    }

    /**
     * TV builds copy only rows of type 507 into a new list. Other builds keep the caller's own
     * list reference.
     */
    public final List<AppInfo2> filterMultiChoice(List<AppInfo2> appList) {
        if (UiUtil.isTvBuild()) {
            List<AppInfo2> filterList = new ArrayList<>();
            for (AppInfo2 app : appList) {
                if (app.getType() == 507) {
                    filterList.add(app);
                }
            }
            return filterList;
        }
        return appList;
    }

    /**
     * Select state 3 sets both boxes, 1 sets only the base box, 2 sets only the right box, and any
     * other value clears both. Blocked rows are recorded in unselectableIds whatever their state,
     * so a blocked row can still start out selected.
     */
    public final void initSelection() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppInfo2 app = getItemAt(i);
            int state = app.getSelectState();
            if (state == 3) {
                long id = i;
                setBaseChecked(id, true);
                setSelected2(id, true);
            } else if (state == 1) {
                setBaseChecked(i, true);
            } else if (state == 2) {
                setSelected2(i, true);
            } else {
                long id = i;
                setBaseChecked(id, false);
                setSelected2(id, false);
            }
            if (app.isAppLocked() || app.isHapApp() && !MarketUpdate.isHarmonyEnabled() || app.getSize() == 0
                    || !app.isSignatureMatched()) {
                unselectableIds.add((long) i);
            }
        }
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup dataInfoView;
        public HwCheckBox leftCheckBox;
        public LinearLayout leftLayout;
        public View lineView;
        public HwImageView iconView;
        public HwTextView nameText;
        public HwTextView stateText;
        public HwTextView wechatText;
        public HwCheckBox rightCheckBox;
        public LinearLayout rightLayout;
        public View itemView;
        public HwTextView detailsText;

        /**
         * Looks up every child view once per row so that binding does not repeat the searches.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iconView = ViewUtil2.findViewById(itemView, IdRes.module_icon);
            leftCheckBox = ViewUtil2.findViewById(this.itemView, IdRes.left_cbox);
            rightCheckBox = ViewUtil2.findViewById(this.itemView, IdRes.right_cbox);
            nameText = ViewUtil2.findViewById(this.itemView, IdRes.module_name);
            detailsText = ViewUtil2.findViewById(this.itemView, IdRes.module_details);
            stateText = ViewUtil2.findViewById(this.itemView, IdRes.state_tv);
            leftLayout = ViewUtil2.findViewById(this.itemView, IdRes.left_cbox_layout);
            rightLayout = ViewUtil2.findViewById(this.itemView, IdRes.right_cbox_layout);
            lineView = ViewUtil2.findViewById(this.itemView, IdRes.ll_line);
            wechatText = ViewUtil2.findViewById(this.itemView, IdRes.wechat_tv);
            dataInfoView = ViewUtil2.findViewById(this.itemView, IdRes.frag_listpattern_data_info);
        }
    }

}
