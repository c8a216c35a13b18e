/*
 * Shows the failed items of one backup or restore module, each with a reason text. onCreate reads
 * the module key, display name and action type from the intent before the base onCreate runs.
 * initData2 closes the screen when the key is empty or missing from ModuleCache; otherwise it
 * shows a list backed by FailItemAdapter. The adapter builds its rows once from the module's
 * ModuleRecord, and getReasonString turns each row's reason code into a string.
 */
package com.hihonor.android.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import app.backup.view.ModuleCache;
import app.zennetia.IntentExtras;
import app.log.BackupLog;
import app.record.ModuleRecord;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ViewUtil2;

import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

public class FailListActivity extends BaseActivity implements DialogInterface.OnClickListener {
    private static final String TAG = "FailListActivity_T";

    public String moduleDisplayName;

    public String moduleName;

    /**
     * With 113, the fallback reason is the read-error text. Any other value, including the default
     * 0, gives the import-error text.
     */
    public int backupOrRestoreType;

    public static class FailItemViewHolder {
        public HwTextView reasonView;

        public HwTextView titleView;
    }

    /**
     * The row list is fixed when the adapter is built, so later changes to the cached record only
     * show once a new adapter is created.
     */
    public class FailItemAdapter extends BaseAdapter {
        public List<FailItem> items = new ArrayList<>();

        public FailItemAdapter(String mName) {
            ModuleRecord mRecord = (ModuleRecord) ModuleCache.getInstance().getModules().get(mName);
            if (mRecord != null) {
                // A media module with sub items gets one row per sub item. Any other module, or a
                // media module without sub items, gets one row from the record's own name and
                // reason. Example: a media record with 3 items yields 3 rows. A missing record
                // leaves the list empty.
                if (!BackupObjectBase.isMediaModule(mName) || !mRecord.hasSubItems()) {
                    this.items.add(new FailItem(mRecord.getName(), mRecord.getReasonCode()));
                    return;
                }
                int count = mRecord.getItemCount();
                for (int i = 0; i < count; i++) {
                    this.items.add(new FailItem(mRecord.getItemName(i), mRecord.getItemReasonCode(i)));
                }
            }
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int position) {
            // Out-of-range positions return a plain Object instead of throwing. getView then finds
            // no FailItem and leaves that row's text as it was.
            if (position < 0 || position >= this.items.size()) {
                return new Object();
            }
            return this.items.get(position);
        }

        @Override // android.widget.Adapter
        public long getItemId(int position) {
            return position;
        }

        @Override // android.widget.BaseAdapter, android.widget.Adapter
        public View getView(int position, View convertView, ViewGroup parent) {
            FailItemViewHolder holder;
            // Only new rows are inflated and looked up. Recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = View.inflate(FailListActivity.this, LayoutRes.back_act_fail_list_item, null);
                holder = new FailItemViewHolder();
                holder.titleView = (HwTextView) ViewUtil2.findViewById(convertView, IdRes.title);
                holder.reasonView = (HwTextView) ViewUtil2.findViewById(convertView, IdRes.reason);
                convertView.setTag(holder);
            } else {
                holder = (FailItemViewHolder) convertView.getTag();
            }
            Object item = getItem(position);
            FailItem itemContent = null;
            if (item instanceof FailItem) {
                itemContent = (FailItem) item;
            }
            if (!(holder == null || itemContent == null)) {
                holder.titleView.setText(itemContent.itemName);
                holder.reasonView.setText(FailListActivity.this.getReasonString(itemContent.reasonCode));
            }
            return convertView;
        }
    }

    public static class FailItem {
        public String itemName;

        public int reasonCode;

        public FailItem(String name, int reason) {
            this.itemName = name;
            this.reasonCode = reason;
        }
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void initLayout() {
        this.actionBar = getActionBar();
        if (this.actionBar != null) {
            // The title is the display name read in onCreate, which may be null if the intent
            // lacked it.
            this.actionBar.setTitle(getSubtitle());
        }
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void initData2() {
        // Finishing here keeps the list from opening for a module that is no longer cached. The
        // layout is set only after this check passes.
        if (TextUtils.isEmpty(this.moduleName) || ModuleCache.getInstance().getModules().get(this.moduleName) == null) {
            finish();
            return;
        }
        setContentView(LayoutRes.backup_act_fail_list);
        ListView failListView = (ListView) ViewUtil2.findActivityView(this, IdRes.lv_fail_list);
        if (failListView != null) {
            failListView.setAdapter(new FailItemAdapter(this.moduleName));
        }
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public String getSubtitle() {
        return this.moduleDisplayName;
    }

    public final String getDefaultErrorString() {
        return this.backupOrRestoreType == 113 ? getString(StringIds.read_error) : getString(StringIds.import_error);
    }

    public final String getReasonString(int type) {
        BackupLog.logInfo(TAG, "getReasonString type:", type);
        // Codes are checked in a fixed order and the first match wins. -103 and -8 share one text,
        // and -3 and 13 reuse the import-error text. Any unlisted code, for example 0, falls back
        // to getDefaultErrorString, which gives the read-error text when backupOrRestoreType is
        // 113.
        if (type == -113) {
            return getString(StringIds.clone_app_fail_reason_113);
        }
        if (type == -112) {
            return getString(StringIds.clone_app_fail_reason_112);
        }
        if (type == -104) {
            return getString(StringIds.clone_app_fail_reason_104);
        }
        if (type == -103 || type == -8) {
            return getString(StringIds.clone_app_fail_reason_8);
        }
        if (type == -101) {
            return getString(StringIds.clone_app_fail_reason_101);
        }
        if (type == -25) {
            return getString(StringIds.back_up_restore_fail_version_error);
        }
        if (type == -12) {
            return getString(StringIds.clone_app_fail_reason_12);
        }
        if (type == 9) {
            return getString(StringIds.data_missmath);
        }
        if (type == 85) {
            return getString(StringIds.no_location_permission);
        }
        if (type == 1067) {
            return getString(StringIds.data_error);
        }
        if (type == -7) {
            return getString(StringIds.app_not_exist);
        }
        if (type == -4) {
            return getString(StringIds.clone_app_fail_reason_4);
        }
        if (type == -3 || type == 13) {
            return getString(StringIds.import_error);
        }
        if (type == 12) {
            return getString(StringIds.read_error);
        }
        return getDefaultErrorString();
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface arg0, int arg1) {
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onCreate(Bundle savedInstanceState) {
        // Fields are read before super.onCreate, so they are already set for any setup the base
        // class does during creation. A null intent leaves moduleName null, and initData2 then
        // finishes.
        Intent it = getIntent();
        if (it != null) {
            this.moduleName = IntentExtras.getStringExtraSafe(it, "clickModule");
            this.moduleDisplayName = IntentExtras.getStringExtraSafe(it, "clickModuleName");
            this.backupOrRestoreType = IntentExtras.getIntExtraSafe(it, "clickModuleBackOrRestore", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onSdCardAction(String action) {
    }
}
