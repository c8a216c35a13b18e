/*
 * Backs a selectable grid of AppInfoItem modules and reports the total of the per-item selected
 * counts to the listener whenever the data or the selection changes. setItems stores the list and
 * calls reloadItems, which clears the selection, redraws, and pushes the new sum through
 * onSelectionChanged. Whether an item is selected or may be checked depends on its own counts and
 * flags and on the shared chatTipsSwitch and chatMsgSelected flags; for type 502 it also depends
 * on the SMS module list fetched from the callback. Unless moduleListSwitch is on, getItemCount
 * drops entries at the end of the list, so counting and binding only see the visible part.
 */
package app.backup.view;

import android.app.Activity;
import android.content.res.Resources;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import java.util.List;

import model.AppInfoItem;
import model.BackupItem;
import app.log.BackupLog;
import app.res.StringIds;
import app.ui.UiUtil;

public abstract class GridBaseModuleAdapter extends RecyclerSelectAdapter {
    private static final String TAG = "GridBaseModuleAdapter";
    /**
     * Set through setChatSelected; isSelected, canSelectItem and isSelectableType read it together
     * with chatTipsSwitch.
     */
    public boolean chatMsgSelected;
    public boolean chatTipsSwitch = false;

    public List<AppInfoItem> items = null;
    public Activity activity;
    public Resources resources;
    /**
     * Only the length of this array is read: it is how many entries at the end of items
     * getItemCount leaves out while moduleListSwitch is false.
     */
    public String[] onlyTransCode = {"wechat_record"};
    public boolean moduleListSwitch = false;
    public boolean headerViewSwitch;

    /**
     * constructor
     *
     * @param activity parent activity
     */
    public GridBaseModuleAdapter(Activity activity) {
        super();
        this.activity = activity;
        // Resources come from the application instance rather than the activity, so they stay
        // usable after detachActivity.
        resources = HwBackupBaseApplication.getInstance().getResources();
    }

    @Override
    public int getItemCount() {
        // items is read without a null check, so setItems must run first. Example: with one code
        // in onlyTransCode and 5 items this returns 4; with 1 item or none, or with
        // moduleListSwitch on, it returns items.size().
        if (moduleListSwitch || items.size() <= onlyTransCode.length) {
            return items.size();
        } else {
            return items.size() - onlyTransCode.length;
        }
    }

    @Override
    public boolean isSelected(long index) {
        AppInfoItem appInfoItem = getItemAt((int) index);
        // An item counts as selected if it has selected children, or if it is a checked type 521
        // item, or if it is checked while the tips switch is on and chat messages are not
        // selected.
        boolean isOnlyText = appInfoItem.getType() == 521 && appInfoItem.isChecked();
        boolean isTipedUnSelected = chatTipsSwitch && !chatMsgSelected && appInfoItem.isChecked();
        if (appInfoItem.getSelectedCount() > 0 || isOnlyText || isTipedUnSelected) {
            return true;
        }
        return false;
    }

    @Override
    public void onSelectionChanged() {
        // Sums the selected counts of the visible items; the listener may be null, in which case
        // the sum is dropped.
        int sum = countItems();
        if (listener != null) {
            listener.onCountChanged(sum);
        }
    }

    @Override
    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setChatSelected(boolean value) {
        chatMsgSelected = value;
    }

    public void setItems(List<AppInfoItem> items) {
        this.items = items;
        reloadItems();
    }

    public void setHeaderSwitch(boolean value) {
        headerViewSwitch = value;
    }

    public void setModuleListSwitch(boolean value) {
        moduleListSwitch = value;
    }

    /**
     * Unlike reloadItems, this keeps the current selection and only redraws and re-reports the
     * sum.
     */
    public void refreshView() {
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * reload the gridview
     */
    public void reloadItems() {
        // The selection is cleared before notifying, so rebinding and the reported sum both
        // reflect an empty selection.
        clearSelection();
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Count the number of data items
     *
     * @return int num
     */
    public int countItems() {
        int sum = 0;

        // Only positions below getItemCount are summed, so hidden trailing entries never add to
        // the total. Example: selected counts 2, 0 and 3 give 5.
        int count = getItemCount();
        for (int i = 0; i < count; ++i) {
            AppInfoItem item = getItemAt(i);
            sum += item.getSelectedCount();
        }

        return sum;
    }

    /**
     * get the item by index
     *
     * @param index the index
     * @return AppInfoItem
     */
    public AppInfoItem getItemAt(int index) {
        AppInfoItem item = null;
        // Returns null for a null list or an index at or past the end; callers such as isSelected
        // and canSelectItem use the result without checking it.
        if (items != null && index < items.size()) {
            item = items.get(index);
        }
        return item;
    }

    /**
     * get a quantity string from the activity resources.
     *
     * @param resId res id
     * @param var val
     * @param defaultNameId default res id
     * @param defaultInfo defaultInfo
     * @return str, or null without an activity
     */
    public String getQuantityLabel(int resId, int var, int defaultNameId,
            String defaultInfo) {
        // Returns null once detachActivity has run.
        if (activity != null) {
            return activity.getResources().getQuantityString(resId, var,
                    defaultNameId, defaultInfo);
        } else {
            return null;
        }
    }

    public String getQuantityLabelWithTwo(int resId, int var,
                                             int defaultNameId, int defaultNameId2, String defaultInfo) {
        if (activity != null) {
            return activity.getResources().getQuantityString(resId, var,
                    defaultNameId, defaultNameId2, defaultInfo);
        } else {
            return null;
        }
    }

    // check whether item is enable to be checked.
    public boolean canSelectItem(int position) {
        AppInfoItem item = getItemAt(position);
        // A disabled item can never be checked. For the other items, isSupported must be true and
        // the item needs records, unless the tips switch is on and chat messages are not selected.
        if (item.isDisabled()) {
            return false;
        }

        if (item.getType() == 502) {
            boolean hasHeadPic = item.getTotalCount() > 0;
            // For type 502, the tips exception applies only while isChatMsgUnsupported is false.
            if (!hasHeadPic && chatTipsSwitch && !chatMsgSelected && !isChatMsgUnsupported()) {
                hasHeadPic = true;
            }
            return item.isSupported() && hasHeadPic;
        } else {
            boolean hasHeadPic = item.getTotalCount() > 0;
            return item.isSupported() && (hasHeadPic || (chatTipsSwitch && !chatMsgSelected));
        }
    }

    /**
     * tell whether selected item is a media item
     *
     * @param recordCount record count
     * @param appType app type
     * @return true if the type can be selected
     */
    public boolean isSelectableType(int recordCount, int appType) {
        // In TV mode, only type 507 is accepted; otherwise the type must be one of the six codes
        // in isMediaType, and it must also have records while the tips switch is on and chat
        // messages are not selected.
        if (UiUtil.isTvMode(activity)) {
            return 507 == appType;
        }
        if (chatTipsSwitch && !chatMsgSelected) {
            return recordCount > 0 && isMediaType(appType);
        }
        return isMediaType(appType);
    }

    public final boolean isMediaType(int type) {
        return 503 == type || 504 == type || 505 == type || 507 == type || 506 == type || 508 == type;
    }

    public boolean isChatMsgUnsupported() {
        if (callback == null) {
            BackupLog.logError(TAG, "isTipsChatMsgUnsupported: baseWorker == null.");
            return false;
        }

        List<BackupItem> spaceItemList = callback.getSmsModules();
        // The answer is true only when exactly one SMS module exists, it has the chat_message
        // title, and it is unsupported; a missing callback or list gives false.
        if (spaceItemList == null || spaceItemList.size() != 1) {
            return false;
        }
        for (BackupItem itemData : spaceItemList) {
            if (itemData.getTitleResId() == StringIds.chat_message && !itemData.isSupported()) {
                return true;
            }
        }
        return false;
    }

    public boolean isOnlyChatMessage() {
        if (callback == null) {
            BackupLog.logError(TAG, "isOnlyContainChatMsg: baseWorker == null.");
            return false;
        }

        List<BackupItem> spaceItemList = callback.getSmsModules();
        // Same single-module check as isChatMsgUnsupported, but without the support test.
        if (spaceItemList == null || spaceItemList.size() != 1) {
            return false;
        }
        for (BackupItem itemData : spaceItemList) {
            if (itemData.getTitleResId() == StringIds.chat_message) {
                return true;
            }
        }
        return false;
    }

    /**
     * detach the activity.
     */
    public void detachActivity() {
        this.activity = null;
    }
}
