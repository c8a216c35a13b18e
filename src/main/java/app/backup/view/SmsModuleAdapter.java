/*
 * Fills ListView rows for message modules held as BackupItem objects. getView reuses a recycled
 * row through the holder kept in its tag and sets the checkbox from isSelected. It then calls
 * bindModule, which writes the module's display name and a count and size label and enables or
 * disables the row by its count. The holder exposes its views through static accessors and writes
 * text through ViewUtil2.
 */
package app.backup.view;

import android.app.Activity;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.log.BackupLog;
import model.BackupItem;
import app.res.LayoutRes;
import app.res.IdRes;
import app.res.StringIds;
import app.res.StringResources;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * ListViewAdapter for SmsModule
 *
 */
public class SmsModuleAdapter extends ListSelectAdapter {
    /**
     * smsModuleAdapter
     *
     * @param context Context
     */
    public SmsModuleAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SmsModuleHolder holder;

        // A new row is inflated and its holder stored in the tag; a recycled row gets its holder
        // back from the tag, so the child views are looked up only once per row view.
        if (null == convertView) {
            convertView = LayoutInflater.from(activity).inflate(
                LayoutRes.frag_sms_item, null);
            holder = new SmsModuleHolder();
            SmsModuleHolder.setCheckBox(holder,
                (HwCheckBox) ViewUtil2.findViewById(convertView,
                    IdRes.expend_cb));
            SmsModuleHolder.setNameView(holder,
                (HwTextView) ViewUtil2.findViewById(convertView,
                    IdRes.module_name));
            SmsModuleHolder.setNumView(holder,
                (HwTextView) ViewUtil2.findViewById(convertView,
                    IdRes.module_num));
            UiUtil.setTextDirectionRtl(SmsModuleHolder.getNumView(holder));
            convertView.setTag(holder);
        } else {
            holder = (SmsModuleHolder) convertView.getTag();
        }

        if (isSelected(position)) {
            SmsModuleHolder.getCheckBox(holder).setChecked(true);
        } else {
            SmsModuleHolder.getCheckBox(holder).setChecked(false);
        }
        // The checkbox does not take taps, so its tick only mirrors isSelected for the position.
        SmsModuleHolder.getCheckBox(holder).setClickable(false);

        // The tick is set before this range check, so an out-of-range position returns the view
        // with the checkbox updated and the earlier name and count left as they were.
        if (items == null || position < 0 || position >= items.size()) {
            return convertView;
        }

        bindModule(holder, items.get(position));
        return convertView;
    }

    /**
     * Android picks the plural form from quantity, then formats count and sizeText into it.
     * Without an activity the result is null.
     */
    public String getQuantityLabel(int id, int quantity, int count,
        String sizeText) {
        if (null != activity) {
            return activity.getResources().getQuantityString(id, quantity, count, sizeText);
        }
        return null;
    }

    public void bindModule(SmsModuleHolder holder, BackupItem module) {
        if (null == module) {
            BackupLog.logInfo("SmsDbModuleMultiChoiceAdapter", "module is null");
            return;
        }

        // The key "sms" shows as sms_mms and "rcs" as chat_message; any other key is shown as it
        // is.
        String type = module.getModuleKey();
        String name = type;
        if ("sms".equals(name)) {
            name = activity.getResources().getString(StringIds.sms_mms);
        } else if ("rcs".equals(name)) {
            name = activity.getResources().getString(StringIds.chat_message);
        } else {
            BackupLog.logDebug("SmsDbModuleMultiChoiceAdapter", "do nothing");
        }

        // The name is worked out before this check, but nothing is written when there is no
        // holder.
        if (null == holder) {
            BackupLog.logInfo("SmsDbModuleMultiChoiceAdapter", "holder is null");
            return;
        }

        holder.setNameText(name);

        int count = module.getCount();

        long totalSize = module.getSize();
        String size;
        // With a count of zero the row is disabled and the size forced to zero, so a module
        // reporting count 0 and 2048 bytes is labelled with 0 items and 0 B.
        if (count > 0) {
            setHolderEnabled(true, holder);
        } else {
            setHolderEnabled(false, holder);
            totalSize = 0;
        }
        size = Formatter.formatFileSize(activity, totalSize);
        String num = getQuantityLabel(
            StringResources.grid_activity_unselected, count, count, size);
        holder.setNumText(num);
    }

    /**
     * A null holder is ignored.
     */
    public void setHolderEnabled(boolean isEnabled, SmsModuleHolder holder) {
        if (holder == null) {
            return;
        }
        holder.setItemsEnabled(isEnabled);
    }

    /**
     * Sms module holder
     */
    public static class SmsModuleHolder {
        public HwTextView numView;

        public HwTextView nameView;

        public HwCheckBox checkBox;

        public static HwCheckBox getCheckBox(SmsModuleHolder instance) {
            return instance.checkBox;
        }

        public static HwCheckBox setCheckBox(SmsModuleHolder instance, HwCheckBox checkBox) {
            instance.checkBox = checkBox;
            return checkBox;
        }

        public static HwTextView setNameView(SmsModuleHolder instance, HwTextView nameView) {
            instance.nameView = nameView;
            return nameView;
        }

        public static HwTextView getNumView(SmsModuleHolder instance) {
            return instance.numView;
        }

        public static HwTextView setNumView(SmsModuleHolder instance, HwTextView numView) {
            instance.numView = numView;
            return numView;
        }

        public void setNameText(String text) {
            ViewUtil2.setTextIfPresent(nameView, text);
        }

        public void setNumText(String text) {
            ViewUtil2.setTextIfPresent(numView, text);
        }

        /**
         * Each view is null-checked, so a layout that lacks one of them is still enabled or
         * disabled without error.
         */
        public void setItemsEnabled(boolean isEnabled) {
            if (null != numView) {
                numView.setEnabled(isEnabled);
            }
            if (null != nameView) {
                nameView.setEnabled(isEnabled);
            }
            if (null != checkBox) {
                checkBox.setEnabled(isEnabled);
            }
        }
    }
}
