/*
 * Binds a list of AppInfoItem objects to the rows of a restore selection grid. onBindViewHolder
 * sets the name, icon and arrow, then calls bindEmptyItem or bindSelectableItem. Those write the
 * count and size label and the checkbox state, and bindSelectableItem ends with updateItemState,
 * which can disable views or replace the text. Checkbox taps go to the fragment's
 * handleModuleCheck and row taps to the inherited clickListener. On TV builds, lastSelectedCount
 * and lastSelectedText carry a partial type-508 selection from bindSelectedText to a later
 * bindUnselectedText, so the order in which rows are bound affects what they show.
 */
package app.backup.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtil;
import model.AppInfoItem;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResources;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.PresetVersion;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.fragment.RestoreGridSelectFragment;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Grid View Adapter
 *
 */
public class RestoreGridAdapter extends GridBaseModuleAdapter {
    /**
     * Set only by bindSelectedText for a partial type-508 selection on TV builds.
     * bindUnselectedText treats zero as meaning nothing has been recorded.
     */
    public int lastSelectedCount;

    public String lastSelectedText;

    /**
     * Receives checkbox taps through handleModuleCheck with the row position.
     */
    public RestoreGridSelectFragment fragment;

    /**
     * <constructor>
     *
     * @param context Context
     * @param frag grid select fragment
     */
    public RestoreGridAdapter(Activity context, RestoreGridSelectFragment frag) {
        super(context);
        activity = context;
        fragment = frag;
        // Labels and drawables are resolved through the application's Resources, not the passed
        // activity's; formatted sizes still use the activity.
        resources = HwBackupBaseApplication.getInstance2().getResources();
    }

    /**
     * Static accessor used by the anonymous checkbox listener in bindClickListeners.
     */
    public static RestoreGridSelectFragment getFragment(RestoreGridAdapter restoreGridAdapter) {
        return restoreGridAdapter.fragment;
    }

    /**
     * A null item is never checked. Types 520 and 522 are checked only when at least one entry is
     * selected, and type 521 needs both a selected size above zero and its checked flag. Any other
     * type is checked when it is preselected or has a selection; for example, a preselected item
     * with selectedCount 0 gives true.
     */
    private boolean shouldBeChecked(AppInfoItem item, int selectedCount) {
        if (item == null) {
            return false;
        }
        if (item.getType() == 520
            || item.getType() == 522) {
            return selectedCount > 0;
        } else if (item.getType() == 521) {
            return item.getSelectedSize() > 0 && item.isChecked();
        } else {
            return item.isPreselected() || selectedCount > 0;
        }
    }

    /**
     * The first matching case wins. An unavailable item, or one with a total count of zero, has
     * all three views disabled; with a zero count the label is also rewritten (type 521 shows the
     * bare size, other types a zero-count label). Type 521 with no data size is disabled but keeps
     * its text. Type 502 with unsupported chat messages shows not_supported. Every other item is
     * re-enabled.
     */
    public final void updateItemState(RestoreGridViewHolder holder, int totalCount, int moduleType,
        String sizeText, AppInfoItem item) {
        if (!item.isAvailable() || totalCount == 0) {
            holder.nameView.setEnabled(false);
            holder.numSizeView.setEnabled(false);
            holder.checkBox.setEnabled(false);
            if (totalCount == 0) {
                if (item.getType() == 521) {
                    holder.numSizeView.setText(sizeText);
                } else {
                    holder.numSizeView
                        .setText(getQuantityLabel(StringResources.grid_activity_unselected,
                            0, 0, sizeText));
                }
            }
        } else if (moduleType == 521
            && item.getDataSize() <= 0) {
            holder.nameView.setEnabled(false);
            holder.numSizeView.setEnabled(false);
            holder.checkBox.setEnabled(false);
        } else if (moduleType == 502 && isChatMsgUnsupported()) {
            holder.nameView.setEnabled(false);
            holder.numSizeView.setEnabled(false);
            holder.checkBox.setEnabled(false);
            holder.numSizeView.setText(StringIds.not_supported);
        } else {
            holder.nameView.setEnabled(true);
            holder.numSizeView.setEnabled(true);
            holder.checkBox.setEnabled(true);
        }
    }

    /**
     * Used when the item has no content or cannot be selected. The checkbox is unticked and made
     * unclickable, and the label shows the full count with the total size.
     */
    public final void bindEmptyItem(AppInfoItem item, int totalCount, RestoreGridViewHolder holder) {
        holder.nameView.setEnabled(false);
        holder.numSizeView.setEnabled(false);
        holder.checkBox.setEnabled(false);
        holder.checkBox.setChecked(false);
        holder.checkBox.setClickable(false);

        // Total storage
        String sizeText = Formatter.formatFileSize(activity, item.getTotalSize());
        String total = getQuantityLabel(StringResources.grid_activity_unselected, totalCount,
            totalCount, sizeText);
        holder.numSizeView.setText(total);
    }

    /**
     * Works in four steps: write a baseline label for the type, overwrite it with selected text if
     * shouldBeChecked holds, let updateItemState disable views or replace the text, and finally
     * set the ticked state.
     */
    public final void bindSelectableItem(RestoreGridViewHolder holder, AppInfoItem item, int totalCount,
        int selectedCount, int moduleType) {
        String totalSizeText = Formatter.formatFileSize(activity, item.getTotalSize());
        String dataSizeText = Formatter.formatFileSize(activity, item.getDataSize());
        // Types 503 to 506 label the baseline with the data size instead of the total size, and
        // can get the media tip once selected.
        boolean isMedia = item.getType() == 503
            || item.getType() == 504
            || item.getType() == 505
            || item.getType() == 506;
        // moduleType is the item's own type (passed in by onBindViewHolder), so this branch and
        // the item.getType() checks below agree.
        if (moduleType == 521) {
            // Display total storage
            holder.numSizeView.setText(totalSizeText);
        } else if (isMedia) {
            // Total storage
            String total = getQuantityLabel(StringResources.grid_activity_unselected, totalCount,
                totalCount, dataSizeText);
            holder.numSizeView.setText(total);
        } else {
            bindUnselectedText(holder, item, totalCount, totalSizeText);
        }

        if (shouldBeChecked(item, selectedCount)) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);

            // Selected storage/total storage
            String selectedSizeText = Formatter.formatFileSize(activity, item.getSelectedSize());
            if (item.getType() == 521) {
                // Display selected storage only
                holder.numSizeView.setText(selectedSizeText);
            } else {
                // Additional information to Selected storage/total storage
                if (isMedia && !selectedSizeText.equals(totalSizeText)) {
                    String selectedText = getQuantityLabelWithTwo(
                        StringResources.grid_activity_selected, selectedCount, selectedCount,
                        totalCount, selectedSizeText);
                    holder.numSizeView.setText(activity.getString(
                        StringIds.details_two, selectedText, activity.getString(
                            StringIds.backup_media_tips)));
                } else {
                    bindSelectedText(holder, item, totalCount, selectedCount, selectedSizeText);
                }
            }
            UiUtil.setTextDirectionRtl(holder.numSizeView);
        } else {
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }

        // Runs after the label is written so that its disable cases, and the not_supported text
        // for type 502, take effect over the state set above.
        updateItemState(holder, totalCount, moduleType, totalSizeText, item);

        // Sets the final ticked state, replacing the one chosen by shouldBeChecked. The box is
        // ticked when anything is selected, or for type 521 with a selected size and its checked
        // flag. For example, a preselected item with selectedCount 0 ends up unticked here.
        if (selectedCount > 0 || (item.getType() == 521
            && item.getSelectedSize() > 0 && item.isChecked())) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
    }

    /**
     * New listeners are attached on every bind, so each one captures the position the holder
     * currently shows.
     */
    public final void bindClickListeners(final int position, RestoreGridViewHolder holder,
        View convertView) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFragment(RestoreGridAdapter.this).handleModuleCheck(position);
            }
        });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RestoreGridAdapter.this.clickListener.onItemClick(view, position);
            }
        };
        // On TV builds that have a data-info view, only that view takes the tap; otherwise the
        // whole row does.
        if (UiUtil.isTvBuild() && holder.dataInfoView != null) {
            holder.dataInfoView.setOnClickListener(clickListener);
        } else {
            holder.rootView.setOnClickListener(clickListener);
        }
    }

    /**
     * On TV builds, a partial selection of type 508 is remembered in the lastSelected fields, and
     * the selected count is shown in place of the total; for example, 3 of 10 selected is labelled
     * with 3 and 3. Every other case shows the selected count out of totalCount.
     */
    public final void bindSelectedText(RestoreGridViewHolder holder, AppInfoItem item, int totalCount,
        int selectedCount, String selectedSizeText) {
        String selectedText;
        if (UiUtil.isTvBuild() && item.getType() == 508
            && totalCount != selectedCount) {
            lastSelectedCount = selectedCount;
            lastSelectedText = selectedSizeText;
            selectedText = getQuantityLabelWithTwo(StringResources.grid_activity_selected,
                selectedCount, selectedCount, selectedCount, selectedSizeText);
        } else {
            selectedText = getQuantityLabelWithTwo(StringResources.grid_activity_selected,
                selectedCount, selectedCount, totalCount, selectedSizeText);
        }
        holder.numSizeView.setText(selectedText);
    }

    public final void bindUnselectedText(RestoreGridViewHolder holder, AppInfoItem item, int totalCount,
        String totalSizeText) {
        String text;
        // Uses the remembered partial selection only when one was recorded (non-zero) and it
        // differs from this row's total; otherwise it shows the full count and total size.
        if (UiUtil.isTvBuild() && item.getType() == 508
            && (totalCount != lastSelectedCount && lastSelectedCount != 0)) {
            text = getQuantityLabel(StringResources.grid_activity_unselected, lastSelectedCount,
                lastSelectedCount, lastSelectedText);
        } else {
            text = getQuantityLabel(StringResources.grid_activity_unselected, totalCount,
                totalCount, totalSizeText);
        }
        holder.numSizeView.setText(text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The id is the position, so ids follow list order and do not stay with an item when the list
     * changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A holder of any other class is left untouched.
        RestoreGridViewHolder restoreGridViewHolder = (RestoreGridViewHolder) (holder instanceof
            RestoreGridViewHolder ? holder : null);
        if (restoreGridViewHolder == null) {
            return;
        }

        AppInfoItem item = items.get(position);
        final int moduleType = item.getType();

        String nameText = resources.getString(item.getNameRes());
        // Type 502 is relabelled as chat messages when isOnlyChatMessage reports true.
        if (moduleType == 502 && isOnlyChatMessage()) {
            nameText = resources.getString(StringIds.chat_message);
        }

        UiUtil.setTextDirectionRtl(restoreGridViewHolder.numSizeView);

        View convertView = restoreGridViewHolder.rootView;
        bindClickListeners(position, restoreGridViewHolder, convertView);

        restoreGridViewHolder.nameView.setText(nameText);
        CommonUtil.applyChineseMediumFont(restoreGridViewHolder.nameView);

        // With custom icons enabled, the app name mapped to the module key is looked up and passed
        // to getAppIcon, with the module's own drawable as the default. If no drawable comes back,
        // the icon resource is used instead.
        if (BackupSettings.isCustomIconEnabled()) {
            // Prefer the icon looked up for this module key
            String appName = (String) BackupConstant.getModuleAppMap().get(item.getKey());
            Drawable logo = UiUtil.getAppIcon(appName, resources.getDrawable(item.getIconRes()));
            if (logo != null) {
                restoreGridViewHolder.logoView.setImageDrawable(logo);
            } else {
                restoreGridViewHolder.logoView.setImageResource(item.getIconRes());
            }
        } else {
            restoreGridViewHolder.logoView.setImageResource(item.getIconRes());
        }
        CommonUtil.mirrorViewByType(restoreGridViewHolder.logoView, moduleType);

        // INVISIBLE, unlike GONE, keeps the arrow's space, so rows stay aligned whether or not
        // they can be opened.
        if (isSelectableType(0, item.getType())) {
            restoreGridViewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            restoreGridViewHolder.arrowView.setVisibility(View.INVISIBLE);
        }

        // The module's total count and the count the user has checked; the bind methods take them
        // in that order.
        int totalCount = item.getCount();
        int selectedCount = item.getSelectedCount();

        // Rows without content, or rows canSelectItem rejects (such as type 507 on a preset
        // version), get the disabled empty layout.
        if (!item.hasContent() || !canSelectItem(position)) {
            bindEmptyItem(item, totalCount, restoreGridViewHolder);
        } else {
            bindSelectableItem(restoreGridViewHolder, item, totalCount, selectedCount, moduleType);
        }
        // Outside TV builds, the last row gets the bottom-rounded card and no divider, and every
        // other row gets a flat card with a divider. For example, with 5 items, position 4 is
        // rounded and its divider is GONE.
        if (!UiUtil.isTvBuild()) {
            boolean showRoundCorner = getItemCount() == 1 || position == getItemCount() - 1;
            if (showRoundCorner) {
                restoreGridViewHolder.itemView
                    .setBackgroundResource(DrawableIds.card_background_bottom_radius);
            } else {
                restoreGridViewHolder.itemView
                    .setBackgroundResource(DrawableIds.card_background_no_radius);
            }
            restoreGridViewHolder.dividerView
                .setVisibility(position >= (getItemCount() - 1) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself, while the parent still
        // supplies the layout parameters.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutRes
            .frag_filelist_restore_item, viewGroup, false);
        return new RestoreGridViewHolder(itemView);
    }

    /**
     * Type 507 is never selectable on a preset version; every other case is left to the base
     * adapter.
     */
    @Override
    public boolean canSelectItem(int value) {
        AppInfoItem item = getItemAt(value);
        if (item.getType() == 507 && PresetVersion
            .isPresetVersion()) {
            return false;
        }
        return super.canSelectItem(value);
    }

    /**
     * Applies the same preset-version rule for type 507, checked against groupType.
     */
    @Override
    public boolean isSelectableType(int childType, int groupType) {
        if (groupType == 507 && PresetVersion.isPresetVersion()) {
            return false;
        }
        return super.isSelectableType(childType, groupType);
    }

    /**
     * Looks each child view up once, when the holder is created, so binding does not search the
     * tree again. dataInfoView is null-checked before it is used in bindClickListeners.
     */
    public class RestoreGridViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public ViewGroup dataInfoLayout;

        public HwTextView nameView;

        public HwTextView numSizeView;

        public HwImageView logoView;

        public View dividerView;

        public HwCheckBox checkBox;

        public View arrowView;

        public View dataInfoView;

        public RestoreGridViewHolder(View convertView) {
            super(convertView);
            rootView = convertView;
            dataInfoLayout = ViewUtil2.findViewById(rootView,
                IdRes.listpattern_data_info_restore);
            nameView = ViewUtil2.findViewById(rootView, IdRes.tv_data_name);
            numSizeView = ViewUtil2.findViewById(rootView, IdRes.tv_num_and_size);
            logoView = ViewUtil2.findViewById(rootView, IdRes
                .iv_modules_logo);
            dividerView = ViewUtil2.findViewById(rootView, IdRes.ll_line);
            checkBox = ViewUtil2.findViewById(rootView, IdRes
                .check_box_restore);
            arrowView = ViewUtil2.findViewById(rootView, IdRes
                .right_arrow_tv);
            dataInfoView = ViewUtil2.findViewById(rootView, IdRes.ll_data_info);
        }
    }
}
