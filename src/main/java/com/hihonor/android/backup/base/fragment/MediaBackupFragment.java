/*
 * Shows a list of media backup records and opens the data selection screen for a tapped row. The
 * adapter must be given through setAdapter before onCreateView, because setupListView attaches
 * whatever the field holds at that moment. A tap maps the row position to one of four module
 * codes, decides from the adapter's grouping whether the new path applies, and launches
 * MediaSelectDataActivity with the action, storage and those values as extras.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.backup.base.adapter.MediaBackupRecordAdapter;
import com.hihonor.android.common.activity.MediaSelectDataActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.log.BackupLog;
import app.log.BundleUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

/**
 * 媒体列表页
 *
 */
public class MediaBackupFragment extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "MediaBackupFragment";
	/**
	 * Sent unchanged as the key_action extra of each launch.
	 */
	public int action = 115;
	public View rootView = null;

	public ListView listView = null;

	public BaseAdapter adapter;
	/**
	 * Default storage type, replaced by the key_storage argument when arguments are present.
	 */
	public int storage = 2;
	/**
	 * Only decides whether the list width is fitted again after a configuration change.
	 */
	public boolean newPathEnabled = false;
	public int moduleType;
	/**
	 * Refreshed on every click from the adapter's isGrouped, and only when the adapter is a
	 * MediaBackupRecordAdapter; otherwise the previous value stays.
	 */
	public boolean hasRecords;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 从传入的bundle读取存储类型
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			storage = BundleUtils.getSafeInt(bundle, "key_storage",
					2);
		}
		// With a null inflater, rootView stays as it was, and the lookups that follow run against
		// it.
		if (inflater != null) {
			rootView = inflater.inflate(LayoutRes.frag_backup_record, null);
		}
		LinearLayout progress_ll = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.progress_ll);
		progress_ll.setVisibility(LinearLayout.GONE);

		setupListView();

		UiUtil.setViewMatchWidth(getActivity(), listView);
		return rootView;
	}

	/**
	 * Attaches the adapter field as it is now; a later setAdapter call changes only the field, not
	 * the list.
	 */
	public final void setupListView() {
		listView = (ListView) ViewUtil2.findViewById(rootView, IdRes.list_backup_record);
		HwTextView media_backuprecord_tip_tv = (HwTextView) ViewUtil2.findViewById(rootView,
				IdRes.media_backuprecord_tip_tv);
		media_backuprecord_tip_tv.setVisibility(View.VISIBLE);
		if (listView != null) {
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (adapter instanceof MediaBackupRecordAdapter) {
			hasRecords = ((MediaBackupRecordAdapter) adapter).isGrouped();
		}
		// Codes repeat every four rows: position 5 gives 5 % 4 = 1, so 504; position 8 gives 0, so
		// 503.
		switch (position % 4) {
		case 0:
			moduleType = 503;
			break;
		case 1:
			moduleType = 504;
			break;
		case 2:
			moduleType = 505;
			break;
		case 3:
			moduleType = 506;
			break;
		default:
			BackupLog.logInfo(TAG, "moduleType is other station");
			break;
		}

		// The new path applies only to the first four rows of a grouped list: position 2 gives
		// true, and position 6 gives false.
		boolean isNewPath = (hasRecords && position < 4) ? true : false;
		startMediaSelect(moduleType, isNewPath);
	}

	/**
	 * 启动数据多选页
	 *
	 * @param moduleType
	 *            备份的类型
	 * @param isNewPath
	 *            是否是新路径
	 */
	public void startMediaSelect(int moduleType, boolean isNewPath) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), MediaSelectDataActivity.class);
		intent.putExtra("key_module_type", moduleType);
		intent.putExtra("key_action", action);
		intent.putExtra("key_storage", storage);
		intent.putExtra("key_is_newpath", isNewPath);
		try {
			// Launch failures from a missing activity or a security error are logged, not thrown.
			startActivityForResult(intent, 22);
		} catch (ActivityNotFoundException | SecurityException ex) {
			BackupLog.logError(TAG, "startActivityForResult fail.");
		}
	}

	/**
	 * 更新列表数据
	 *
	 * @param adapter
	 *            列表信息
	 */
	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * 配置变化时是否重新调整列表宽度
	 * @param newPathEnabled 是否重新调整
	 */
	public void setNewPathEnabled(boolean newPathEnabled) {
		this.newPathEnabled = newPathEnabled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newPathEnabled) {
			UiUtil.setViewMatchWidth(getActivity(), listView);
		}
	}

}
