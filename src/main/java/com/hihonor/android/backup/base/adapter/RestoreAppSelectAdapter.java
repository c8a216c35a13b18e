/*
 * Backs the list in which the user picks which apps to restore, with title rows and app rows in
 * one RecyclerView and two independent check states per app row (primary and secondary). Each app
 * row gets a status line built from its size and from how the backed-up version compares with the
 * installed one. On non-TV builds that status goes into the holder's stateText through the bind*
 * methods. On TV builds bindStatusText formats the size into the shared sizeBuilder field and the
 * append* methods add one status phrase to it. The "all selected" checks compare checked counts
 * against totalCount, which callers supply through setTotalCount.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.CommonUtil;
import model.AppInfo2;
import app.log.BackupLog;
import app.report.MarketUpdate;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.utils.DeviceUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class RestoreAppSelectAdapter extends BaseAppModuleMultiChoiceAdapter {
    /**
     * Number of rows the "all selected" checks measure against; it stays 0 until setTotalCount is
     * called, so before that both checks return false.
     */
    public int totalCount;

    /**
     * Scratch buffer for the TV status line, shared by every append* method; bindStatusText
     * replaces it for each row, so one row's text never carries over into the next.
     */
    public StringBuilder sizeBuilder;

    public boolean showSize = true;

    public RestoreAppSelectAdapter(Bundle savedInstanceState, Activity activity) {
        super(savedInstanceState, activity);
        // The field's default of true is always overwritten here by the setting.
        showSize = BackupSettings.shouldShowSize();
    }

    @Override
    public boolean isAllPrimarySelected() {
        // Items that can never be checked are subtracted from totalCount before comparing, so they
        // do not block the "all selected" state. Example: totalCount 10 with 2 unsupported items
        // needs a primary count of exactly 8.
        int removed = 0;
        for (AppInfo2 info : appList) {
            boolean unInstallAndNoPermission =
                info.getItemType() == 507 && info.getSize() == 0;
            if (info.isNotSupported() || (info.isMarketApp() && !MarketUpdate.isAvailable())
                || unInstallAndNoPermission || !info.isAvailable()) {
                removed++;
            }
        }

        int count = getBaseCount();
        // count > 0 keeps an empty list, or one where every item is excluded, from reporting as
        // fully selected.
        return count > 0 && count == (totalCount - removed);
    }

    @Override
    public boolean isAllSecondarySelected() {
        // Uses the same exclusion rules as isAllPrimarySelected, but checks the secondary
        // selection count.
        int removed = 0;
        for (AppInfo2 info : appList) {
            boolean unInstallAndNoPermission =
                info.getItemType() == 507 && info.getSize() == 0;
            if (info.isNotSupported() || (info.isMarketApp() && !MarketUpdate.isAvailable())
                || unInstallAndNoPermission || !info.isAvailable()) {
                removed++;
            }
        }

        int count = getSelectedCount2();
        return count > 0 && count == (totalCount - removed);
    }

    @Override
    public void onItemChecked(int position) {
        // Any item check clears that position's primary state.
        setBaseChecked(position, false);
    }

    @Override
    public void bindStatusText(HwTextView statusText, AppInfo2 item, boolean isPrimaryChecked,
        boolean isSecondaryChecked) {
        if (statusText == null || item == null) {
            return;
        }

        // Size text is always shown, even for zero bytes; the version phrase is added only on TV
        // builds.
        String sizeText = Formatter.formatFileSize(HwBackupBaseApplication.getInstance2(),
            item.getSize());

        statusText.setText(sizeText);

        if (UiUtil.isTvBuild()) {
            // A fresh builder must exist before appendVersionStatus runs, because every append*
            // method writes into sizeBuilder.
            sizeBuilder = new StringBuilder(sizeText);
            appendVersionStatus(item, isPrimaryChecked, isSecondaryChecked, statusText);
        }
    }

    @Override
    public void refreshSelection() {
        super.refreshSelection();
        // Pushes the recounted selection to the listener after the base class has refreshed.
        onSelectionChanged();
    }

    public String getVersionMatchText() {
        return resources.getString(StringIds.version_match);
    }

    public String getHigherVersionText() {
        return resources.getString(StringIds.installed_version_high);
    }

    public String getLowerVersionText() {
        return resources.getString(StringIds.installed_low);
    }

    public String getHigherVersionAlertText() {
        // The alert string takes the plain "installed version higher" text as its format argument.
        return resources.getString(StringIds.installed_high_alert,
            resources.getString(StringIds.installed_version_high));
    }

    public String getLowerVersionAlertText() {
        return resources.getString(StringIds.installed_low_alert,
            resources.getString(StringIds.installed_low));
    }

    public String getNotInstalledText() {
        return resources.getString(StringIds.not_installed_alert);
    }

    /**
     * Sets the holder's stateText for non-TV rows. Installed items are shown or hidden by
     * availability and then branch on compareVersion: 0 gives the match text in the theme's
     * secondary color, 1 and -1 go to the higher and lower helpers, and any other value leaves the
     * text unchanged. Items that are not installed branch on getRestoreMode instead.
     */
    public final void bindVersionStatus(AppInfo2 item, boolean isPrimaryChecked,
        boolean isSecondaryChecked, ItemViewHolder holder) {
        if (item.isInstalled()) {
            if (item.isAvailable()) {
                holder.stateText.setVisibility(View.VISIBLE);
            }
            else {
                holder.stateText.setVisibility(View.GONE);
            }

            if (item.isNotSupported()) {
                // Returns early, so an unsupported item never gets a version comparison.
                holder.stateText.setText(resources.getString(StringIds.not_supported));
                return;
            }

            int state = item.compareVersion();
            switch (state) {
                case 0: {
                    holder.stateText.setText(getVersionMatchText());
                    // The theme's secondary text color is read as a ColorDrawable; the null check
                    // skips recoloring when none is returned.
                    ColorDrawable colorDrawable = (ColorDrawable) activity.getResources()
                        .getDrawable(DrawableIds.android_color_textcolorsecondary,
                            activity.getTheme());
                    if (colorDrawable != null) {
                        holder.stateText.setTextColor(colorDrawable.getColor());
                    }
                    break;
                }
                case 1:
                    bindHigherVersion(isPrimaryChecked, isSecondaryChecked, holder);
                    break;
                case -1:
                    bindLowerVersion(item, isPrimaryChecked, isSecondaryChecked, holder);
                    break;
                default:
                    return;
            }
        }
        else {
            if (item.getRestoreMode() == 0) {
                bindNotInstalled(isPrimaryChecked, isSecondaryChecked, holder);
            }
            else {
                bindUnknownStatus(isPrimaryChecked, isSecondaryChecked, holder);
            }
        }
    }

    public final void bindHigherVersion(boolean isPrimaryChecked, boolean isSecondaryChecked,
        ItemViewHolder holder) {
        // Only the primary check turns the higher-version text into the alert in warning color;
        // the secondary state does not change the result.
        if (isPrimaryChecked) {
            holder.stateText.setText(getHigherVersionAlertText());
            holder.stateText.setTextColor(resources.getColor(ColorRes.magic_color_8));
        }
        else {
            holder.stateText.setText(getHigherVersionText());
            ColorDrawable colorDrawable = (ColorDrawable) activity.getResources()
                .getDrawable(DrawableIds.android_color_textcolorsecondary, activity.getTheme());
            if (colorDrawable != null) {
                holder.stateText.setTextColor(colorDrawable.getColor());
            }
        }
    }

    public final void appendHigherVersion(boolean isPrimaryChecked, boolean isSecondaryChecked,
        HwTextView statusText) {
        if (isPrimaryChecked) {
            // Appends a space plus the phrase to the size text and sets the whole builder, for
            // example "12 MB" followed by the higher-version text.
            statusText.setText(sizeBuilder.append(" ").append(getHigherVersionAlertText()));
        }
        else {
            statusText.setText(sizeBuilder.append(" ").append(getHigherVersionText()));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each row's view type is its item type, which onCreateViewHolder uses to choose between
        // the title and item layouts.
        return super.getItemAt(position).getItemType();
    }

    public final void bindLowerVersion(AppInfo2 item, boolean isPrimaryChecked,
        boolean isSecondaryChecked, ItemViewHolder holder) {
        // With restore mode 0, the warning appears only when the secondary check is on and the
        // primary one is off. For example, primary=false and secondary=true shows the
        // lower-version alert, while primary=true shows the plain text. In any other mode, either
        // check shows the incompatible message.
        if (item.getRestoreMode() == 0) {
            if (!isSecondaryChecked || isPrimaryChecked) {
                holder.stateText.setText(getLowerVersionText());
                ColorDrawable colorDrawable = (ColorDrawable) activity.getResources()
                    .getDrawable(DrawableIds.android_color_textcolorsecondary,
                        activity.getTheme());
                if (colorDrawable != null) {
                    holder.stateText.setTextColor(colorDrawable.getColor());
                }
            }
            else {
                holder.stateText.setText(getLowerVersionAlertText());
                holder.stateText.setTextColor(resources.getColor(ColorRes.magic_color_8));
            }
        }
        else {
            if (isSecondaryChecked || isPrimaryChecked) {
                holder.stateText.setText(DeviceUtils.getIncompatibleMessage(resources));
                holder.stateText.setTextColor(resources.getColor(ColorRes.magic_color_8));
            }
            else {
                holder.stateText.setText(getLowerVersionText());
                ColorDrawable colorDrawable = (ColorDrawable) activity.getResources()
                    .getDrawable(DrawableIds.android_color_textcolorsecondary,
                        activity.getTheme());
                if (colorDrawable != null) {
                    holder.stateText.setTextColor(colorDrawable.getColor());
                }
            }
        }
    }

    @Override
    public void onSelectionChanged() {
        // Counts checked positions across every row, title rows included, and reports the total
        // only when a listener is set.
        int count = getItemCount();
        int selectCount = 0;
        for (int i = 0; i < count; i++) {
            if (this.isItemChecked(i)) {
                selectCount++;
            }
        }

        if (listener != null) {
            listener.onCountChanged(selectCount);
        }
    }

    public final void appendLowerVersion(AppInfo2 item, boolean isPrimaryChecked,
        boolean isSecondaryChecked, HwTextView statusText) {
        // Chooses the same phrase as bindLowerVersion for the same inputs, but appends it to
        // sizeBuilder and does not recolor.
        if (item.getRestoreMode() == 0) {
            if (!isSecondaryChecked || isPrimaryChecked) {
                statusText.setText(sizeBuilder.append(" ").append(getLowerVersionText()));
            }
            else {
                statusText.setText(sizeBuilder.append(" ").append(getLowerVersionAlertText()));
            }
        }
        else {
            if (isSecondaryChecked || isPrimaryChecked) {
                statusText.setText(sizeBuilder.append(" ").append(DeviceUtils.getIncompatibleMessage(resources)));
            }
            else {
                statusText.setText(sizeBuilder.append(" ").append(getLowerVersionText()));
            }
        }
    }

    /**
     * TV counterpart of bindVersionStatus. It follows the same branches but appends to sizeBuilder
     * and does not touch visibility or color, so bindStatusText must have reset sizeBuilder first.
     */
    public final void appendVersionStatus(AppInfo2 item, boolean isPrimaryChecked,
        boolean isSecondaryChecked, HwTextView statusText) {
        if (item.isInstalled()) {
            if (item.isNotSupported()) {
                // The return skips the version comparison, and the status line ends with the
                // not-supported text.
                statusText.setText(sizeBuilder.append(" ").append(resources.getString(StringIds.not_supported)).toString());
                return;
            }

            int state = item.compareVersion();
            switch (state) {
                case 0: {
                    statusText.setText(sizeBuilder.append(" ").append(getVersionMatchText()));
                    break;
                }
                case 1:
                    appendHigherVersion(isPrimaryChecked, isSecondaryChecked, statusText);
                    break;
                case -1:
                    appendLowerVersion(item, isPrimaryChecked, isSecondaryChecked, statusText);
                    break;
                default:
                    return;
            }
        }
        else {
            if (item.getRestoreMode() == 0) {
                appendNotInstalled(isPrimaryChecked, isSecondaryChecked, statusText);
            }
            else {
                appendUnknownStatus(isPrimaryChecked, isSecondaryChecked, statusText);
            }
        }
    }

    /**
     * Sets the denominator used by isAllPrimarySelected and isAllSecondarySelected.
     */
    public void setTotalCount(int total) {
        totalCount = total;
    }

    public final void bindUnknownStatus(boolean isPrimaryChecked, boolean isSecondaryChecked,
        ItemViewHolder holder) {
        // If an item is not installed and its restore mode is not 0, the row shows the
        // incompatible warning only while it is checked, and stays hidden otherwise.
        if (isSecondaryChecked || isPrimaryChecked) {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(DeviceUtils.getIncompatibleMessage(resources));
            holder.stateText.setTextColor(resources.getColor(ColorRes.magic_color_8));
        }
        else {
            holder.stateText.setVisibility(View.GONE);
        }
    }

    public final void appendUnknownStatus(boolean isPrimaryChecked, boolean isSecondaryChecked,
        HwTextView statusText) {
        // When neither check is on, the text is left as the plain size that bindStatusText set.
        if (isSecondaryChecked || isPrimaryChecked) {
            statusText.setText(sizeBuilder.append(" ").append(DeviceUtils.getIncompatibleMessage(resources)));
        }
    }

    public final void bindNotInstalled(boolean isPrimaryChecked, boolean isSecondaryChecked,
        ItemViewHolder holder) {
        // Reveals the not-installed alert only when the secondary check is on and the primary one
        // is off; in every other case it is hidden.
        if (!isSecondaryChecked || isPrimaryChecked) {
            holder.stateText.setVisibility(View.GONE);
        }
        else {
            holder.stateText.setVisibility(View.VISIBLE);
            holder.stateText.setText(getNotInstalledText());
            holder.stateText.setTextColor(resources.getColor(ColorRes.magic_color_8));
        }
    }

    public final void appendNotInstalled(boolean isPrimaryChecked, boolean isSecondaryChecked,
        HwTextView statusText) {
        // The early return leaves the plain size text in place.
        if (!isSecondaryChecked || isPrimaryChecked) {
            return;
        }
        statusText.setText(sizeBuilder.append(" ").append(getNotInstalledText()));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // The item is fetched before the holder type is known, so title rows also read their label
        // resource from appList.
        AppInfo2 item = appList.get(position);
        if (holder instanceof TitleViewHolder) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            UiUtil.setTextDirectionRtl(titleHolder.nameText);
            if (titleHolder.nameText != null) {
                titleHolder.nameText.setText(resources.getString(item.getNameResId()));
                CommonUtil.applyChineseMediumFont(titleHolder.nameText);
            }
        }
        else if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // The adapter position doubles as the id for both check lookups.
            long itemId = (long) position;
            boolean isPrimaryChecked = this.isBaseChecked(itemId);
            boolean isSecondaryChecked = this.isSelected2(itemId);
            // This local value is the adapter's row count, not the totalCount field used by the
            // selection checks.
            int totalCount = getItemCount();

            // The click handler captures the position at bind time, so it toggles that index until
            // the row is bound again.
            final int finalPos = position;
            if (!UiUtil.isTvBuild()) {
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleItem(finalPos);
                    }
                });

                // Hides the divider on the last row, where the rounded bottom background ends the
                // card. A single-row list gets the bottom-radius background as well.
                itemHolder.lineView.setVisibility(
                    position >= getItemCount() - 1 ? View.GONE : View.VISIBLE);
                boolean isLast = (totalCount == 1 || position == totalCount - 1);
                itemHolder.itemView
                    .setBackgroundResource(isLast ? DrawableIds.card_background_bottom_radius
                        : DrawableIds.card_background_no_radius);
            }

            bindViewHolder(itemHolder, item, position, isPrimaryChecked, isSecondaryChecked);
            // Rows with size 0 keep whatever state text bindViewHolder gave them. TV rows get
            // their status through bindStatusText instead.
            if (!UiUtil.isTvBuild() && item.getSize() != 0) {
                bindVersionStatus(item, isPrimaryChecked, isSecondaryChecked, itemHolder);
            }
            // For one hard-coded package with the secondary check on, this branch only logs and
            // leaves the extra hint view untouched. Every other row hides that view.
            if ("com.tencent.mm".equals(item.getPackageName()) && isSecondaryChecked) {
                BackupLog.logInfo("RestoreAppSelectAdapter", "after 20181122, now show this.");
            }
            else {
                ViewUtil2.setVisibility(itemHolder.wechatText, View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppViewHolder holder;
        // View type 509 inflates the title layout, and every other type inflates the app item
        // layout.
        if (viewType == 509) {
            View titleView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.frag_app_list_title, parent, false);
            holder = new TitleViewHolder(titleView);
        }
        else {
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.frag_app_list_item, parent, false);
            holder = new ItemViewHolder(itemView);
        }
        return holder;
    }

    /**
     * Adds nothing to AppViewHolder; it exists so onBindViewHolder can tell app rows from title
     * rows with instanceof.
     */
    public class ItemViewHolder extends AppViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class TitleViewHolder extends AppViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
            // Title rows fill nameText from their own layout's id.
            this.nameText = (HwTextView) ViewUtil2.findViewById(itemView, IdRes.cata_name);
        }
    }
}
