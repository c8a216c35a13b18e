/*
 * Renders each BackupItem as a recycled list row with an icon, a checkbox, a name, a count and
 * extra info, keeping a ChoiceViewHolder in the row's tag. getView sets the checkbox from the
 * position's selection, then bindModule sets the count text and enabled state from the lock flag,
 * counted size and total count. Name and icon details go to ItemBinder: bindCustomInfo when the
 * item has a contact account, bindConfigItem otherwise. The checkbox is made non-clickable so it
 * only mirrors selection, and the card background and divider depend on whether the row is last.
 */
package app.backup.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.RuntimePermissionUtils;

import model.BackupItem;

public class ModuleMultiChoiceAdapter extends ListSelectAdapter {
    /**
     * Replaced in the constructor by whether the application holds the install-packages
     * permission.
     */
    public boolean simpleMode = true;

    public ModuleMultiChoiceAdapter(Activity activity) {
        super(activity);
        this.simpleMode = RuntimePermissionUtils.hasInstallPackagesPermission(HwBackupBaseApplication.getInstance());
    }

    @Override
    public View getView(int pos, View itemView, ViewGroup parent) {
        // An out-of-range position returns the given view unchanged, which may be null.
        if (pos >= items.size() || pos < 0) {
            return itemView;
        }

        BackupItem item = items.get(pos);
        ChoiceViewHolder holder;

        if (itemView == null) {
            // Inflated without a parent; the list adds the view when getView returns.
            itemView = LayoutInflater.from(activity).inflate(LayoutRes.frag_contact_item, null);
            holder = new ChoiceViewHolder();

            ChoiceViewHolder.setIconView(holder, ViewUtil2.findViewById(itemView, IdRes.sys_app_icon));
            ChoiceViewHolder.setCheckBox(holder, ViewUtil2.findViewById(itemView, IdRes.expend_cb));
            ChoiceViewHolder.setNameText(holder, ViewUtil2.findViewById(itemView, IdRes.module_name));
            UiUtil.setTextDirectionRtl(ChoiceViewHolder.getNameText(holder));
            CommonUtil.applyChineseMediumFont(ChoiceViewHolder.getNameText(holder));

            ChoiceViewHolder.setNumberText(holder, ViewUtil2.findViewById(itemView, IdRes.module_num));
            ChoiceViewHolder.setExtraInfoText(holder, ViewUtil2.findViewById(itemView, IdRes.module_extra_info));
            ChoiceViewHolder.setItemLine(holder, ViewUtil2.findViewById(itemView, IdRes.item_line));
            // Keeping the holder in the tag lets recycled views skip the lookups in the branch
            // below.
            itemView.setTag(holder);
        } else {
            holder = (ChoiceViewHolder) itemView.getTag();
        }

        // 设置选中状态
        boolean isSelected = isSelected(pos);
        // Set before bindModule, which unchecks the box for locked or disabled items, so a
        // selected but disabled item still shows unchecked.
        ChoiceViewHolder.getCheckBox(holder).setChecked(isSelected);

        // 绑定模块
        bindModule(holder, item);

        // 禁用复选框的可点击状态
        ChoiceViewHolder.getCheckBox(holder).setClickable(false);

        int total = getCount();
        // 设置背景
        if (total == 1 || pos == total - 1) {
            itemView.setBackgroundResource(DrawableIds.card_background_bottom_radius);
        } else {
            itemView.setBackgroundResource(DrawableIds.card_background_no_radius);
        }

        if (pos >= getCount() - 1) {
            ChoiceViewHolder.getItemLine(holder).setVisibility(View.GONE);
        } else {
            ChoiceViewHolder.getItemLine(holder).setVisibility(View.VISIBLE);
        }

        return itemView;
    }

    public void bindCustomInfo(ChoiceViewHolder holder, BackupItem.ContactAccount info) {
        ItemBinder.bindItem(resources, holder, info);
    }

    /**
     * Null holder or item is logged and skipped. A locked item is only disabled and never reaches
     * bindInfo, so its count text is not rewritten.
     */
    public void bindModule(ChoiceViewHolder holder, BackupItem item) {
        if (holder == null || item == null) {
            BackupLog.logInfo("DbModuleMultiChoiceAdapter", " holder or module is null");
            return;
        }

        // 获取数据
        BackupItem.ContactAccount info = item.getContactAccount();
        int count = item.getTotalCount();
        boolean isCounted = item.isCounted();
        long size = item.getDataSize();
        String logicName = item.getLogicName();

        BackupLog.logInfoArgs("DbModuleMultiChoiceAdapter"
            , " info = "
            , info
            , ", logicName = "
            , logicName);

        // 如果应用被锁定，则禁用视图
        if (item.isAppLocked()) {
            setViewsEnabled(false, holder);
        } else {
            // 绑定信息
            bindInfo(holder, item, count, isCounted, size);
        }

        if (info == null) {
            // 不在列表中的模块隐藏数量
            if (!BackupConstant.getNumberVisibleModules().contains(logicName)) {
                ChoiceViewHolder.getNumberText(holder).setVisibility(View.GONE);
            }
            // 绑定配置项
            ItemBinder.bindConfigItem(resources, holder, item);
        } else {
            // 绑定自定义信息
            bindCustomInfo(holder, info);
        }
    }

    /**
     * Counted items with a positive size show their total count through bindCountInfo; any other
     * item goes to bindEmptyCount with the count. Example: counted, size 0, count 5 reaches
     * bindEmptyCount with 5.
     */
    public final void bindInfo(ChoiceViewHolder holder, BackupItem item
        , int count, boolean isCounted, long size) {
        // 绑定计数信息
        if (isCounted && size > 0) {
            bindCountInfo(holder, item);
        } else {
            // 绑定空计数信息
            bindEmptyCount(holder, count);
        }
    }

    public void bindCountInfo(ChoiceViewHolder holder, BackupItem item) {
        if (holder == null || item == null) {
            return;
        }

        int count = item.getTotalCount();
        ChoiceViewHolder.getNumberText(holder)
            .setText(NumberFormatUtil.formatNumber(count));
        ChoiceViewHolder.getNumberText(holder).setVisibility(View.VISIBLE);
        setViewsEnabled(true, holder);
    }

    /**
     * The size argument is the item's total count passed by bindInfo. A count of 0 or less with
     * showEmptyItems off shows the no-data text and disables the row; otherwise the formatted
     * number is shown and enabled, so 0 with showEmptyItems on shows a formatted 0.
     */
    public void bindEmptyCount(ChoiceViewHolder holder, int size) {
        if (size <= 0 && !showEmptyItems) {
            ChoiceViewHolder.getNumberText(holder).setVisibility(View.VISIBLE);
            ChoiceViewHolder.getNumberText(holder).setText(resources.getString(StringIds.no_datas));
            setViewsEnabled(false, holder);
        } else {
            ChoiceViewHolder.getNumberText(holder)
                .setText(NumberFormatUtil.formatNumber(size));
            ChoiceViewHolder.getNumberText(holder).setVisibility(View.VISIBLE);
            setViewsEnabled(true, holder);
        }
    }

    /**
     * Disabling also unchecks the box, so a disabled row never looks selected; enabling leaves the
     * check state set in getView. selectedIds is not touched.
     */
    public void setViewsEnabled(boolean enabled, ChoiceViewHolder holder) {
        ChoiceViewHolder.getNumberText(holder).setEnabled(enabled);
        ChoiceViewHolder.getNameText(holder).setEnabled(enabled);
        ChoiceViewHolder.getExtraInfoText(holder).setEnabled(enabled);

        if (!enabled) {
            ChoiceViewHolder.getCheckBox(holder).setChecked(false);
        }
        ChoiceViewHolder.getCheckBox(holder).setEnabled(enabled);
    }

    /**
     * Plain holder; the static setters store a view and return it, and the static getters read
     * fields directly without null checks.
     */
    public static class ChoiceViewHolder {
        public HwImageView iconView;

        public HwCheckBox checkBox;
        public HwTextView numberText;
        public HwTextView nameText;
        public HwTextView extraInfoText;
        public LinearLayout itemLine;

        public HwImageView getIconView() {
            return iconView;
        }

        public HwTextView getExtraInfoView() {
            return extraInfoText;
        }

        public HwTextView getNumberView() {
            return numberText;
        }

        public void setExtraInfoRes(int resId) {
            ViewUtil2.setVisibility(extraInfoText, resId);
        }

        public void setNameValue(CharSequence value) {
            // A null name view is skipped, but value must be non-null because toString is called
            // on it.
            if (nameText != null) {
                ViewUtil2.setTextIfPresent(nameText, value.toString());
            }
        }

        public static HwImageView setIconView(ChoiceViewHolder holder, HwImageView icon) {
            holder.iconView = icon;
            return icon;
        }

        public static HwCheckBox setCheckBox(ChoiceViewHolder holder, HwCheckBox checkBox) {
            holder.checkBox = checkBox;
            return checkBox;
        }

        public static HwTextView setNameText(ChoiceViewHolder holder, HwTextView nameTextView) {
            holder.nameText = nameTextView;
            return nameTextView;
        }

        public static HwTextView setNumberText(ChoiceViewHolder holder, HwTextView numberTextView) {
            holder.numberText = numberTextView;
            return numberTextView;
        }

        public static HwTextView setExtraInfoText(ChoiceViewHolder holder, HwTextView textView) {
            holder.extraInfoText = textView;
            return textView;
        }

        public static LinearLayout setItemLine(ChoiceViewHolder holder, LinearLayout line) {
            holder.itemLine = line;
            return line;
        }

        public static HwTextView getNumberText(ChoiceViewHolder holder) {
            return holder.numberText;
        }

        public static HwTextView getNameText(ChoiceViewHolder holder) {
            return holder.nameText;
        }

        public static HwTextView getExtraInfoText(ChoiceViewHolder holder) {
            return holder.extraInfoText;
        }

        public static HwCheckBox getCheckBox(ChoiceViewHolder holder) {
            return holder.checkBox;
        }

        public static LinearLayout getItemLine(ChoiceViewHolder holder) {
            return holder.itemLine;
        }
    }
}
