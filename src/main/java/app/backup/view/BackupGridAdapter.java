/*
 * Binds a list of AppInfoItem modules into RecyclerView rows that show an icon, a name, a
 * checkbox, an optional arrow and a count-and-size line. setItems stores the list and, on its
 * first call only, starts a task on a main-looper Handler that rewrites calcText with zero to
 * three trailing dots every 500 ms and refreshes the view while any module still reports its data
 * as not loaded. onBindViewHolder shows calcText for unloaded modules; for loaded ones it calls
 * bindDetails, which picks the count or size text from the module type, the selection state and
 * the inherited chat-tips flags, then applies bindEnabledState. Checkbox clicks go to the fragment
 * by position, and row clicks go to the inherited clickListener. detachActivity drops pending
 * handler callbacks, which ends the animation chain.
 */
package app.backup.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.backup.base.fragment.BackupGridSelectFragment;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResources;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import model.AppInfoItem;

import java.util.List;

public class BackupGridAdapter extends GridBaseModuleAdapter {
    /**
     * Receives checkbox clicks through onCheckBoxClick with the bound row position.
     */
    public BackupGridSelectFragment fragment;

    /**
     * Text shown on rows whose module data is not loaded yet; set by startCalcAnimation and
     * rebuilt by every CloneCalcTask run.
     */
    public String calcText;

    /**
     * Remembered by bindSelectedDetail only on TV builds for module type 508 with a partial
     * selection, and read back by bindUnselectedDetail; 0 means nothing is remembered.
     */
    public int lastSelectedCount;

    public String lastSizeText;

    /**
     * Never reset here, so only the first setItems call starts the animation chain.
     */
    public boolean dataLoaded = false;

    /**
     * Number of dots appended on the next animation tick; cycles 0, 1, 2, 3, then back to 0.
     */
    public int calcDots;

    /**
     * Bound to the activity's main looper, so every posted CloneCalcTask runs on the UI thread,
     * where refreshing the views is allowed.
     */
    public Handler handler;

    public BackupGridAdapter(Activity activity, boolean chatTipsEnabled, BackupGridSelectFragment fragment) {
        super(activity);
        this.activity = activity;
        this.fragment = fragment;
        this.chatTipsSwitch = chatTipsEnabled;
        this.resources = activity.getResources();
        this.handler = new Handler(this.activity.getMainLooper());
    }

    @Override
    public void detachActivity() {
        Handler localHandler = handler;
        if (localHandler != null) {
            // Removing every pending callback cancels the next scheduled CloneCalcTask; since each
            // task reposts itself only when it runs, the animation stops for good.
            localHandler.removeCallbacksAndMessages(null);
        }
        super.detachActivity();
    }

    /**
     * 设置项
     *
     * @param newItems 新项目
     */
    @Override
    public void setItems(List<AppInfoItem> newItems) {
        this.items = newItems;

        // 重新加载项
        reloadItems();

        // Without this guard every setItems call would start another chain, and several chains
        // would share calcDots and refresh the view more often.
        if (!this.dataLoaded) {
            this.dataLoaded = true;

            // 启动计算动画
            startCalcAnimation();
        }
    }

    /**
     * Decides whether a module counts as selected for display. Types 520 and 522 rely only on
     * selectedCount > 0, type 521 needs a positive selected size plus its own selected flag, and
     * any other type passes if it is counted or selectedCount > 0. Example: type 521 with
     * isSelected true but a selected size of 0 gives false; null gives false.
     */
    public final boolean isSelectedModule(AppInfoItem module, int selectedCount) {
        if (module == null) {
            return false;
        }

        if (module.getModuleType() == 520 || module.getModuleType() == 522) {
            return selectedCount > 0;
        }
        if (module.getModuleType() == 521) {
            return (module.getSelectedSize() > 0) && module.isSelected();
        }
        return module.isCounted() || (selectedCount > 0);
    }

    /**
     * Stops at the first module whose data is not loaded; an empty list gives false, which is what
     * lets CloneCalcTask stop rescheduling.
     */
    public final boolean anyModuleUnloaded() {
        // 判断是否有任何一个module还未加载
        for (AppInfoItem module : items) {
            if (!module.isDataLoaded()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Later steps overwrite earlier text: the unselected text is written first, the selected text
     * replaces it when needBindSelected holds, then bindEnabledState runs, and finally a
     * totalCount of 0 replaces the text with a zero label. Reordering these would change what the
     * row shows.
     */
    public final void bindDetails(ModuleViewHolder holder, AppInfoItem module, int selectedCount, int totalCount) {
        if (module.isAppLocked()) {
            // 显示应用已加锁，不支持备份
            showMessage(holder, resources.getString(StringIds.backup_app_lock_cannot_backup));
            // 禁用不支持项
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(false);
            // The early return skips bindEnabledState, so the locked row keeps the greyed name and
            // number set by showMessage.
            return;
        } else {
            holder.numberText.setVisibility(View.VISIBLE);
        }

        String totalSizeText = Formatter.formatFileSize(activity, module.getTotalSize());
        String selectedSizeText = Formatter.formatFileSize(activity, module.getSelectedSize());
        String zeroSizeText = Formatter.formatFileSize(activity, 0);

        // 绑定未选中状态
        if (module.getModuleType() == 521) {
            // Type 521 shows only its total size, with no count.
            holder.numberText.setText(totalSizeText);
        } else {
            bindUnselectedDetail(holder, module, totalCount, totalSizeText);
        }

        // True when the module is selected and isSelectedModule agrees, or when the chat-tips
        // switch is on, the chat message is not yet selected and the module is selected. Example:
        // type 520, selected, selectedCount 0, chatTipsSwitch true, chatMsgSelected false gives
        // false for the first part and true for the second, so the row is checked.
        boolean needBindSelected = (module.isSelected() && isSelectedModule(module, selectedCount)) ||
            (chatTipsSwitch && !chatMsgSelected && module.isSelected());

        // 如果需要展示已选状态
        if (needBindSelected) {
            holder.checkBox.setChecked(true);
            holder.checkBox.setEnabled(true);

            boolean isMediaModule = (module.getModuleType() == 503) ||
                (module.getModuleType() == 504) ||
                (module.getModuleType() == 505) ||
                (module.getModuleType() == 506);
            // 绑定已选状态
            if (module.getModuleType() == 521) {
                holder.numberText.setText(totalSizeText);
                // media 模块，大小有变化
            } else if (isMediaModule && (module.getSelectedSize() != module.getRealSize())) {
                holder.numberText.setText(activity.getString(StringIds.details_two,
                    getQuantityLabelWithTwo(StringResources.grid_activity_selected,
                        selectedCount, selectedCount, totalCount, selectedSizeText),
                    activity.getString(StringIds.backup_media_tips)));
                UiUtil.setTextDirectionRtl(holder.numberText);
            } else {
                bindSelectedDetail(holder, module, selectedCount, totalCount, selectedSizeText);
            }
        } else {
            // Left enabled here, but bindEnabledState right after may still disable it.
            holder.checkBox.setChecked(false);
            holder.checkBox.setEnabled(true);
        }

        bindEnabledState(holder, module, totalCount);

        // A zero total overrides every text set above. Example: type 521 shows the formatted size
        // of 0, and other types show the unselected label with count 0.
        if (totalCount == 0) {
            // 显示文本
            if (module.getModuleType() == 521) {
                holder.numberText.setText(zeroSizeText);
            } else {
                holder.numberText.setText(getQuantityLabel(StringResources.grid_activity_unselected, 0, 0, zeroSizeText));
            }
        }
    }

    /**
     * Replaces the count line with the message and greys out the name and number; the checkbox is
     * left to the caller.
     */
    public final void showMessage(ModuleViewHolder holder, String message) {
        holder.numberText.setVisibility(View.VISIBLE);
        // 显示message
        holder.numberText.setText(message);
        holder.nameText.setEnabled(false);
        holder.numberText.setEnabled(false);
    }

    /**
     * Enables the row while chat tips are pending (switch on, message not selected) or when the
     * module is supported and has items. Example: a supported module with totalCount 0 and
     * chatTipsSwitch off gets name, number and checkbox disabled.
     */
    public final void bindEnabledState(ModuleViewHolder holder, AppInfoItem module, int totalCount) {
        // 控制名称、数量和复选框的可用状态
        if ((chatTipsSwitch && !chatMsgSelected) || (module.isSupported() && totalCount != 0)) {
            holder.nameText.setEnabled(true);
            holder.numberText.setEnabled(true);
            holder.checkBox.setEnabled(true);
        } else {
            holder.nameText.setEnabled(false);
            holder.numberText.setEnabled(false);
            holder.checkBox.setEnabled(false);
        }
    }

    /**
     * New listeners are made on every bind, so each one captures the position the holder is bound
     * to now.
     */
    public final void bindClickListeners(final int position, View holderView, ModuleViewHolder holder) {
        // checkbox
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onCheckBoxClick(position);
            }
        });

        // item
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read when the click happens rather than when binding, so a listener set later
                // still gets clicks, and a null listener simply ignores them.
                ItemClickListener itemClickListener = clickListener;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        };

        // On TV builds that have a data-info layout, item clicks are taken by that layout instead
        // of the whole row.
        if (UiUtil.isTvBuild() && holder.dataInfoLayout != null) {
            holder.dataInfoLayout.setOnClickListener(listener);
        } else {
            holder.rootView.setOnClickListener(listener);
        }
    }

    /**
     * On TV for type 508 with a partial selection, remembers the count and size and shows
     * selectedCount in every slot of the label. Example: 3 of 10 selected gives the values 3, 3, 3
     * there, against 3, 3, 10 in the other branch.
     */
    public final void bindSelectedDetail(ModuleViewHolder holder, AppInfoItem module, int selectedCount, int totalCount, String selectedSizeText) {
        // TV已选项显示已选大小
        if (UiUtil.isTvBuild() && (module.getModuleType() == 508) && selectedCount != totalCount) {
            lastSelectedCount = selectedCount;
            lastSizeText = selectedSizeText;

            holder.numberText.setText(
                getQuantityLabelWithTwo(StringResources.grid_activity_selected,
                    selectedCount, selectedCount, selectedCount, selectedSizeText));
        } else {
            holder.numberText.setText(
                getQuantityLabelWithTwo(StringResources.grid_activity_selected,
                    selectedCount, selectedCount, totalCount, selectedSizeText));
        }
        UiUtil.setTextDirectionRtl(holder.numberText);
    }

    /**
     * On TV for type 508, a remembered partial count that differs from totalCount replaces the
     * totals. Example: lastSelectedCount 3 and totalCount 10 give a label built from 3 and
     * lastSizeText instead of 10 and the total size.
     */
    public final void bindUnselectedDetail(ModuleViewHolder holder, AppInfoItem module, int totalCount, String totalSizeText) {
        // TV上508模块显示上次选中的数量和大小
        if (UiUtil.isTvBuild() && (module.getModuleType() == 508) && (totalCount != lastSelectedCount) && (lastSelectedCount != 0)) {
            holder.numberText.setText(getQuantityLabel(StringResources.grid_activity_unselected, lastSelectedCount, lastSelectedCount, lastSizeText));
        } else {
            holder.numberText.setText(getQuantityLabel(StringResources.grid_activity_unselected, totalCount, totalCount, totalSizeText));
        }
    }

    /**
     * The checkbox is hidden in header mode; the arrow appears only outside header mode when data
     * is loaded, the total count is positive and isSelectableType accepts the module. INVISIBLE
     * keeps the arrow's space so rows stay aligned.
     */
    public final void bindVisibility(ModuleViewHolder holder, AppInfoItem module) {
        // 是否显示复选框
        if (headerViewSwitch) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        // 是否显示右侧箭头
        if (headerViewSwitch || !module.isDataLoaded() || module.getTotalCount() <= 0
            || !isSelectableType(module.getTotalCount(), module.getModuleType())) {
            holder.arrowLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.arrowLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the dot-less text at once and posts the first tick 500 ms later; until it runs,
     * unloaded rows show this text.
     */
    public final void startCalcAnimation() {
        calcText = activity.getString(StringIds.clone_calc_now);
        handler.postDelayed(new CloneCalcTask(), 500);
    }

    /**
     * Looks up every child view once per inflated row; dataInfoLayout may be null, which
     * bindClickListeners checks.
     */
    public class ModuleViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public HwCheckBox checkBox;
        public HwImageView logoView;
        public HwTextView nameText;
        public View arrowLayout;
        public ViewGroup listPatternInfo;
        public ViewGroup dataInfoLayout;
        public HwTextView numberText;
        public View dividerLine;

        public ModuleViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;
            this.checkBox = ViewUtil2.findViewById(itemView, IdRes.check_box);
            this.logoView = ViewUtil2.findViewById(itemView, IdRes.iv_modules_logo);
            this.nameText = ViewUtil2.findViewById(itemView, IdRes.tv_data_name);
            this.arrowLayout = ViewUtil2.findViewById(itemView, IdRes.right_arrow_ll);
            this.listPatternInfo = ViewUtil2.findViewById(itemView, IdRes.listpattern_data_info);
            this.dataInfoLayout = ViewUtil2.findViewById(itemView, IdRes.layout_data_info);
            this.numberText = ViewUtil2.findViewById(itemView, IdRes.tv_data_number);
            this.dividerLine = ViewUtil2.findViewById(itemView, IdRes.ll_line);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow the place in the list rather than the module.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
            .inflate(LayoutRes.frag_filelist_select_all_item, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are skipped without binding.
        ModuleViewHolder viewHolder = (ModuleViewHolder) (holder instanceof ModuleViewHolder ? holder : null);

        if (viewHolder == null) {
            return;
        }

        AppInfoItem module = items.get(position);
        String nameText = resources.getString(module.getNameResId());

        // 仅聊天消息时使用聊天消息名称
        int moduleType = module.getModuleType();
        // Type 502 takes the chat-message name only when isOnlyChatMessage holds.
        if ((moduleType == 502) && isOnlyChatMessage()) {
            nameText = resources.getString(StringIds.chat_message);
        }

        // Recycled holders may carry state from another row, so text direction and the checkbox
        // are reset before binding; later steps may disable the checkbox again.
        UiUtil.setTextDirectionRtl(viewHolder.numberText);
        viewHolder.checkBox.setEnabled(true);

        // 绑定点击监听器
        bindClickListeners(position, viewHolder.rootView, viewHolder);

        // 设置模块logo
        if (BackupSettings.shouldUseAppIcon()) {
            // The app icon is looked up by the package mapped from the module's logic name, with
            // the module drawable passed as the fallback; a null result falls back to the icon
            // resource.
            Drawable appIcon = UiUtil.getAppIcon(BackupConstant.getModulePackageMap().get(module.getLogicName()),
                resources.getDrawable(module.getIconResId()));
            if (appIcon != null) {
                viewHolder.logoView.setImageDrawable(appIcon);
            } else {
                viewHolder.logoView.setImageResource(module.getIconResId());
            }
        } else {
            viewHolder.logoView.setImageResource(module.getIconResId());
        }

        CommonUtil.mirrorViewByType(viewHolder.logoView, moduleType);
        viewHolder.nameText.setText(nameText);
        CommonUtil.applyChineseMediumFont(viewHolder.nameText);
        bindVisibility(viewHolder, module);

        int totalCount = module.getTotalCount();

        if (moduleType == 503) {
            BackupLog.logDebugArgs("BackupGridBaseModuleAdapter",
                "getView: module.isDataLoaded = ", module.isDataLoaded());
        }

        // 默认启用
        viewHolder.rootView.setEnabled(true);

        // A loaded module is bound from its own selected count; an unloaded one shows calcText and
        // mirrors isChecked with the checkbox left enabled.
        if (module.isDataLoaded()) {
            bindDetails(viewHolder, module, module.getSelectedCount(), totalCount);
            // 数据还未加载完成
        } else {
            showMessage(viewHolder, calcText);

            viewHolder.checkBox.setChecked(module.isChecked());
            viewHolder.checkBox.setEnabled(true);
        }

        int itemCount = getItemCount();
        // Outside TV builds, the last or only row gets the bottom-rounded card background and no
        // divider. Example: with 4 items, position 3 gets the bottom radius and a hidden divider,
        // and positions 0 to 2 get square corners and a divider.
        if (!UiUtil.isTvBuild()) {
            viewHolder.rootView.setBackgroundResource(itemCount != 1 && position != itemCount - 1
                ? DrawableIds.card_background_no_radius : DrawableIds.card_background_bottom_radius);
            viewHolder.dividerLine.setVisibility(position >= itemCount - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Each run builds calcText from calcDots, advances calcDots, and reschedules itself only while
     * some module is unloaded, so the chain ends once everything is loaded. Example: calcDots 3
     * gives three dots, then calcDots wraps to 0.
     */
    public class CloneCalcTask implements Runnable {
        @Override
        public void run() {
            StringBuilder builder = new StringBuilder(activity.getString(StringIds.clone_calc_now));
            // 显示省略号
            for (int i = calcDots; i > 0; i--) {
                builder.append(".");
            }
            calcText = builder.toString();

            // 递增计算点，超过3后重置为0
            calcDots++;
            if (calcDots > 3) {
                calcDots = 0;
            }

            // 如果还有未加载完成的module
            int itemCount = getItemCount();
            // The break limits each run to one refresh and one repost; with zero items the loop
            // body never runs and the chain ends.
            for (int i = 0; i < itemCount; i++) {
                if (anyModuleUnloaded()) {
                    // 刷新整个界面
                    refreshView();
                    // 重新调度动画
                    handler.postDelayed(new CloneCalcTask(), 500);
                    break;
                }
            }
        }
    }
}
