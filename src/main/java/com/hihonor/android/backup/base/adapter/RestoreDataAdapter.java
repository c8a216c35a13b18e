/*
 * Lists the data modules available for restore. A row counts as enabled only when it has a
 * positive count and is supported, and selectAll adds only such rows to selectedIds while leaving
 * existing selections in place. bindModule labels a row with a localized name for the "sms" and
 * "rcs" modules and the raw module name otherwise. It then shows either a count-and-size line or
 * the not-supported text.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.Formatter;

import model.AppInfoItem;
import model.BackupItem;
import app.res.StringIds;
import app.res.StringResources;

import app.backup.view.SmsModuleAdapter;

/**
 * adapter for restore module
 */
public class RestoreDataAdapter extends SmsModuleAdapter {
    public RestoreDataAdapter(Bundle savedInstanceState, Activity activity) {
        super(activity);
    }

    @Override
    public void selectAll() {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            final AppInfoItem item = getItem(i);
            if (item == null) {
                continue;
            }

            if (item.getCount() > 0 && item.isSupported()) {
                // The isSelected check keeps an index from being added twice when it is already
                // selected.
                if (!isSelected((long) i)) {
                    selectedIds.add(Long.valueOf(i));
                }
            }
        }

        // The list is redrawn before the new count is reported.
        notifyDataSetChanged();
        notifyCountChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        final AppInfoItem item = getItem(position);
        if (item == null) {
            return false;
        }
        return (item.getCount() > 0 && item.isSupported());
    }

    @Override
    public void bindModule(final SmsModuleHolder holder, final BackupItem module) {
        if (holder == null || module == null) {
            return;
        }

        int count = module.getCount();
        long size = module.getSize();
        String moduleName = module.getModuleName();
        String key;
        if ("sms".equals(moduleName)) {
            key = activity.getResources().getString(StringIds.sms_mms);
        }
        else if ("rcs".equals(moduleName)) {
            key = activity.getResources().getString(StringIds.chat_message);
        }
        else {
            key = module.getModuleName();
        }

        holder.setNameText(key);
        // The enabling rule matches isEnabled, so a row that looks disabled can never be selected
        // by selectAll.
        if (count > 0 && module.isSupported()) {
            setHolderEnabled(true, holder);
            // The count fills both the plural choice and the first format argument, and the
            // formatted byte size is the second argument.
            String numText = getQuantityLabel(StringResources.grid_activity_unselected, count,
                count,
                Formatter.formatFileSize(activity,
                    size));
            holder.setNumText(numText);
        }
        else {
            setHolderEnabled(false, holder);
            holder.setNumText(resources.getString(StringIds.not_supported));
        }
    }
}
