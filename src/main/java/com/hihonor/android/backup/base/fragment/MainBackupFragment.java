/*
 * Builds the backup entry screen and routes taps on its entries to the matching backup flow.
 * onCreateView inflates the layout and fills the shared items list through initTvViews or
 * initPhoneViews, depending on TV mode, then binds that list to a RecyclerView through
 * MainBackupAdapter. A tap on a row passes the entry's type code to onBackupItemClick. On a rooted
 * device outside debug root mode, that method shows a blocking dialog instead; otherwise it opens
 * an activity for the type and then reports the click. The dialog field is shared by
 * showStopUseDialog, onButtonClick and onDestroy, so a dialog that is still open is dismissed when
 * the fragment is destroyed.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.BaseUtil;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.report.BackupVersionUtils;
import app.report.BdReportUtils;
import app.report.MarketUpdate;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuResources;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import com.hihonor.android.backup.base.activity.AboutActivity;
import com.hihonor.android.backup.base.activity.BackupToPcActivity;
import com.hihonor.android.backup.base.activity.FileListActivity;
import com.hihonor.android.backup.base.activity.InitializeBaseActivity;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.tv.hwtextview.widget.HwTextView;

import feature.FeatureChecker;
import feature.FeatureConfig;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;
import ui.dialog.DialogUtil.DialogCallback;

import model.BackupItem;

import java.util.ArrayList;
import java.util.List;

public class MainBackupFragment extends
	BackupAndCloneBaseFragment implements DialogCallback {
	private static final String TAG = "MainBackupFragment";
	/**
	 * 停止使用提示对话框的标识
	 */
	private static final int MAIN_BACKUP_TIP = 779;
	/**
	 * Type codes stored in each BackupItem and switched on in onBackupItemClick; the views built
	 * in this class add only the CLOUD, EXTRA and HISUIT codes to items.
	 */
	private static final int BACKUP_LOCAL = 3010;
	private static final int BACKUP_CLOUD = 3011;
	private static final int BACKUP_EXTRA = 3012;
	private static final int BACKUP_OTHER = 3013;
	private static final int BACKUP_HISUIT = 3014;
	/**
	 * Sent as the outside_device_type extra when the TV entry opens BackupToUsbActivity.
	 */
	private static final int MODULE_USB = 4;
	/**
	 * Extra key that is set to false when the BACKUP_OTHER case opens FileListActivity.
	 */
	private static final String SDCARD_BACKUP_IS_DBANK_VERSION = "key_is_dbank_version";
	/**
	 * The HISUIT entry launches this component directly only when the package and this activity
	 * are both present; otherwise it falls back to BackupToPcActivity.
	 */
	private static final String HONORSUITE_PACKAGE = "com.hihonor.android.honorsuite";
	private static final String HONORSUITE_MAIN_CLASS = "com.hihonor.honorsuite.activity.MainActivity";
	/**
	 * Shared between the init methods, which append to it, and the adapter, which reads it for its
	 * count, view types and click lookups.
	 */
	public List<BackupItem> items = new ArrayList<BackupItem>();
	public LinearLayout layoutContainer;
	public View rootView;
	public MainBackupAdapter adapter;
	public HwRecyclerView recyclerView;
	public Dialog dialog;
	/**
	 * When true, onCreateView skips the reset tips and the permission request on the host
	 * activity.
	 */
	public boolean isMateType = false;

	/**
	 * 带参构造函数
	 *
	 * @param isMateType 标识
	 */
	public MainBackupFragment(boolean isMateType) {
		this.isMateType = isMateType;
	}

	/**
	 * 空参构造函数
	 */
	public MainBackupFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.frag_main_backup, null);
		rootView = view;
		// Must be assigned before initPhoneViews runs, because isCloudBackupAvailable returns
		// false while layoutContainer is null and the cloud entry would then be left out.
		layoutContainer = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.mainbase_layout);
		BackupLog.logInfo(TAG, "onCreateView.");
		// Cleared on every view creation so that a recreated view does not append a second copy of
		// each entry.
		items.clear();
		if (UiUtil.isTvMode(getContext())) {
			initTvViews(view);
		} else {
			initPhoneViews(view);
			adjustLayoutParams();
		}
		Activity activity = getActivity();
		if (activity instanceof InitializeBaseActivity) {
			InitializeBaseActivity initializeActivity = (InitializeBaseActivity) activity;
			// Child mode and the mate flag both suppress these steps; with every permission
			// granted the reset tips may show, otherwise permissions are requested first.
			if (!UiUtil.isChildMode(initializeActivity) && !isMateType) {
				if (RuntimePermissionUtils.checkAllPermissions(initializeActivity)) {
					initializeActivity.showResetTipsIfNeeded();
				} else {
					initializeActivity.requestPermissionsIfNeeded();
				}
			}
		}
		// If the recycler view is missing, no adapter is created and the adapter field stays null.
		recyclerView = (HwRecyclerView) ViewUtil2.findViewById(view, IdRes.outer_storage_type);
		if (recyclerView != null) {
			FragmentLayoutManager layoutManager = new FragmentLayoutManager(getContext());
			recyclerView.setLayoutManager(layoutManager);
			adapter = new MainBackupAdapter();
			// The footer is added only when the yoyo bar is open and the device is not in TV mode;
			// with three items the list then has four rows.
			boolean isFooter = BaseUtil.isYoyoBarOpen(getContext()) && !UiUtil.isTvMode(getContext());
			adapter.setFooterVisible(isFooter);
			recyclerView.setAdapter(adapter);
		}

		return view;
	}

	/**
	 * Reuses the app bar pattern on TV. Buttons 2 to 4 are hidden, and button 1 becomes a "more"
	 * button that shows a popup with two entries, ids 0 and 1, handled by the listener below.
	 */
	public final void initTitleBar(View rootView) {
		View noticView = ViewUtil2.findViewById(rootView, IdRes.main_backup_title);
		HwTextView title = (HwTextView) ViewUtil2.findViewById(noticView, IdRes.hwappbarpattern_title);
		title.setText(getString(StringIds.backup_name));
		ViewUtil2.findViewById(noticView, IdRes.hwappbarpattern_imagebutton2).setVisibility(View.GONE);
		ViewUtil2.findViewById(noticView, IdRes.hwappbarpattern_imagebutton3).setVisibility(View.GONE);
		ViewUtil2.findViewById(noticView, IdRes.hwappbarpattern_imagebutton4).setVisibility(View.GONE);
		HwImageButton moreButton = (HwImageButton) ViewUtil2.findViewById(noticView, IdRes.hwappbarpattern_imagebutton1);
		moreButton.setImageResource(DrawableIds.ic_more_land);
		PopupMenu popupMenu = new PopupMenu(getContext(), moreButton);
		popupMenu.setGravity(Gravity.BOTTOM);
		Menu menu = popupMenu.getMenu();
		menu.add(0, 0, 0, getString(StringIds.menu_check_update));
		menu.add(0, 1, 1, getString(StringIds.about));
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// A null item is ignored; id 0 starts an update check only when the host is an
				// InitializeBaseActivity, and id 1 opens AboutActivity.
				if (item == null) {
					return false;
				}
				if (item.getItemId() == 0) {
					if (getActivity() instanceof InitializeBaseActivity) {
						((InitializeBaseActivity) getActivity()).checkUpdate(false);
					}
				}
				if (item.getItemId() == 1) {
					Intent intent = new Intent(getActivity(), AboutActivity.class);
					SafeActivityUtils.startActivitySafe(getActivity(), intent, TAG);
				}
				// Returns false in every case, including clicks it has handled.
				return false;
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.show();
			}
		});
	}

	/**
	 * In portrait, the frame column layout is applied to ll_main_backup. In landscape, the wide or
	 * the normal column layout is applied to mainbase_layout, chosen by
	 * BackupSettings.isWideScreen.
	 */
	public final void adjustLayoutParams() {
		boolean isPortrait = UiUtil.isPortrait(getContext());
		LinearLayout llMainBackup = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.ll_main_backup);
		if (isPortrait) {
			if (llMainBackup != null) {
				ViewGroup.LayoutParams lp = llMainBackup.getLayoutParams();

				// The cast requires ll_main_backup to sit inside a FrameLayout; any other parent
				// would throw ClassCastException here.
				lp = UiUtil.applyFrameColumnLayout(getContext(),
						(FrameLayout.LayoutParams) lp);
				llMainBackup.setLayoutParams(lp);
			}
		}
		LinearLayout mainbase_layout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.mainbase_layout);
		if (!isPortrait) {
			if (mainbase_layout != null) {
				ViewGroup.LayoutParams lp = mainbase_layout.getLayoutParams();
				if (BackupSettings.isWideScreen()) {
					UiUtil.applyWideColumnLayout(getContext(),
							(LinearLayout.LayoutParams) lp);
				} else {
					UiUtil.applyColumnLayout(getContext(),
							(LinearLayout.LayoutParams) lp);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs the layout adjustment only when not in TV mode, matching onCreateView, which calls
		// adjustLayoutParams only on the phone path.
		boolean phone = UiUtil.isTvMode(getContext());
		if (!phone) {
			adjustLayoutParams();
		}
	}

	/**
	 * Phone entries are appended in this order: cloud, only when isCloudBackupAvailable allows it,
	 * then external storage, then HiSuite. When cloud is unavailable, the list holds two entries.
	 */
	public final void initPhoneViews(View rootView) {
		BackupLog.logInfo(TAG, "initViewPhone.");
		CommonUtil.mirrorView((HwImageView) ViewUtil2.findViewById(rootView, IdRes.log));

		if (isCloudBackupAvailable()) {
			int tipResId = BackupVersionUtils.getCloudBackupTipResId(getContext());
			items.add(new BackupItem(BACKUP_CLOUD, getString(tipResId), "", 0,
					true).setTitle(
					getString(StringIds.cloud_backup_item_title)));
		}
		items.add(new BackupItem(BACKUP_EXTRA, getString(
				StringIds.extra_backup_summary_new), "", 0, true).setTitle(getString(StringIds.external_storage_title)));
		items.add(new BackupItem(BACKUP_HISUIT, getString(
				StringIds.hisuit_summary), "", 0, false).setTitle(getString(StringIds.hisuite)));
	}

	/**
	 * TV shows a single outer item. When backup entries exist, it is clickable, focus swaps its
	 * arrow drawable, and a click opens BackupToUsbActivity. Otherwise it is disabled, dimmed to
	 * 0.38 alpha and shows the not-connected tip. In both cases, the cloud entry is appended to
	 * items without the availability check used on phones.
	 */
	public final void initTvViews(View rootView) {
		BackupLog.logInfo(TAG, "initViewTv.");
		initTitleBar(rootView);
		View item = ViewUtil2.findViewById(rootView, IdRes.outer_item);
		HwImageView rightArrow = (HwImageView) ViewUtil2.findViewById(rootView, IdRes.right_arrow_ll);
		HwTextView alarm = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_alarm);
		HwTextView tip = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_outer_tip);
		boolean hasBackupEntries = UiUtil.hasBackupEntries();
		if (hasBackupEntries) {
			rightArrow.setImageResource(DrawableIds.ic_right_arrow_tv);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("outside_device_type", MODULE_USB);
					intent.putExtra("outside_device_name", getString(StringIds.medium_type_usb));
					// The USB flow is started with the mate flag set to false, whatever this
					// fragment's isMateType holds.
					intent.putExtra("key_is_backup_mate_type", false);
					intent.setClass(MainBackupFragment.this.activity, BackupToUsbActivity.class);
					SafeActivityUtils.startActivitySafe(MainBackupFragment.this.activity, intent, TAG);
				}
			});
			item.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						rightArrow.setImageResource(DrawableIds.ic_right_arrow_tv);
					} else {
						rightArrow.setImageResource(DrawableIds.ic_right_arrow_tv_black);

					}
				}
			});
			UiUtil.setViewAlpha(item, 1f);
			tip.setVisibility(View.GONE);
			alarm.setText(getString(StringIds.backup_restore_data));
		} else {
			item.setClickable(false);
			item.setEnabled(false);
			alarm.setVisibility(View.GONE);
			UiUtil.setViewAlpha(item, 0.38f);
			tip.setText(getString(StringIds.notconnected));
		}
		int tipResId = BackupVersionUtils.getCloudBackupTipResId(getContext());
		items.add(new BackupItem(BACKUP_CLOUD, getString(
				tipResId), "", 0, true).setTitle(getString(StringIds.cloud_backup_item_title)));
	}

	/**
	 * Returns false when layoutContainer is null or the host is not an InitializeBaseActivity;
	 * otherwise the answer comes from shouldShowBackupTip.
	 */
	public final boolean isCloudBackupAvailable() {
		if (layoutContainer == null) {
			return false;
		}
		InitializeBaseActivity initializeActivity = null;
		Activity activity = getActivity();
		if (activity instanceof InitializeBaseActivity) {
			initializeActivity = (InitializeBaseActivity) activity;
		}
		return initializeActivity != null
				&& initializeActivity.shouldShowBackupTip();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		final Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		if (menu == null || inflater == null) {
			return;
		}
		// The menu resource depends on whether the host reports that backup info was found; a host
		// of any other type always gets setting_local_inner.
		if (activity instanceof InitializeBaseActivity
				&& ((InitializeBaseActivity) activity).isBackupInfoFound()) {
			inflater.inflate(MenuResources.setting_local, menu);
		} else {
			inflater.inflate(MenuResources.setting_local_inner, menu);
		}
		MarketUpdate marketUpdate = new MarketUpdate(getActivity());
		// The update item stays visible only when storage is the dbank kind and market update is
		// enabled; failing either check hides it.
		if (!FileHelper.isDbankStorage(activity.getApplicationContext())
				|| !marketUpdate.isEnabled()) {
			MenuItem updateItem = menu.findItem(IdRes.menu_check_update);
			if (updateItem != null) {
				updateItem.setVisible(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		final Activity activity = getActivity();
		// For hosts of other types, neither the update check nor the title refresh runs.
		if (activity instanceof InitializeBaseActivity) {
			((InitializeBaseActivity) activity).checkUpdateApp();
			updateActionBarTitle();
		}
	}

	/**
	 * Sets the action bar title to the backup name and hides the bar on TV builds; it does nothing
	 * when there is no activity or action bar.
	 */
	private void updateActionBarTitle() {
		CharSequence title = getString(StringIds.backup_name);
		Activity activity = getActivity();
		if (activity != null) {
			ActionBar actionBar = activity.getActionBar();
			if (actionBar != null) {
				actionBar.setTitle(title);
				if (UiUtil.isTvBuild()) {
					actionBar.hide();
				}
			}
		}
	}

	private void openOuterMediumSelection() {
		Intent intent = new Intent();
		// Uses the inherited activity field as the launch context, not getActivity().
		intent.setClass(activity, OuterMediumSelectionActivity.class);
		SafeActivityUtils.startActivitySafe(activity, intent, TAG);
	}

	/**
	 * onBackupItemClick
	 *
	 * @param type int
	 */
	public void onBackupItemClick(int type) {
		// The root check comes first. When it blocks, the method returns before reporting, so only
		// clicks that get past it reach the report at the end, unknown types included.
		Activity backupActivity = getActivity();
		BackupLog.logInfo(TAG, "root debug mode = " + CommonUtil.isDebugRootMode(getContext()));
		if (FeatureChecker.isRootedDevice() && !CommonUtil.isDebugRootMode(backupActivity)) {
			showStopUseDialog(backupActivity);
			return;
		}
		InitializeBaseActivity initializeActivity = null;
		if (backupActivity instanceof InitializeBaseActivity) {
			initializeActivity = (InitializeBaseActivity) backupActivity;
		}
		Intent intent = new Intent();
		switch (type) {
			case BACKUP_LOCAL:
				// With a host that is not an InitializeBaseActivity, the local and cloud cases
				// open nothing, but the click is still reported.
				if (initializeActivity != null) {
					initializeActivity.openBackupMain();
				}
				break;
			case BACKUP_CLOUD:
				if (initializeActivity != null) {
					initializeActivity.openBackupRecovery();
				}
				break;
			case BACKUP_EXTRA:
				openOuterMediumSelection();
				break;
			case BACKUP_OTHER:
				intent.setClass(activity, FileListActivity.class);
				intent.putExtra(SDCARD_BACKUP_IS_DBANK_VERSION, false);
				SafeActivityUtils.startActivitySafe(activity, intent, TAG);
				break;
			case BACKUP_HISUIT:
				// The HiSuite entry launches the honorsuite main activity as ACTION_MAIN only when
				// all of these hold: the host is an InitializeBaseActivity, the storage is dbank
				// with HONOR suite support, and the package and activity exist. In every other
				// case it opens BackupToPcActivity.
				boolean dbankSpace = FileHelper.isDbankStorage(initializeActivity)
						&& FeatureConfig.isHonorSuiteSupported();
				boolean honorsuite = CommonUtil.isApkInstalled(activity, HONORSUITE_PACKAGE)
						&& CommonUtil.hasActivity(activity, HONORSUITE_PACKAGE,
							HONORSUITE_MAIN_CLASS);
				if (initializeActivity != null && dbankSpace && honorsuite) {
					intent.setAction(Intent.ACTION_MAIN);
					intent.setComponent(new ComponentName(
							HONORSUITE_PACKAGE,
							HONORSUITE_MAIN_CLASS));
				} else {
					intent.setClass(activity, BackupToPcActivity.class);
				}
				SafeActivityUtils.startActivitySafe(activity, intent, TAG);
				break;
			default:
				break;
		}
		BdReportUtils.reportBackupEntranceClick(getContext(), type);
	}

	/**
	 * Tags the dialog with MAIN_BACKUP_TIP so that onButtonClick can recognise its buttons, and
	 * keeps the dialog in a field so onDestroy can dismiss it.
	 */
	public final void showStopUseDialog(Activity activity) {
		if (activity == null) {
			BackupLog.logWarn(TAG, "showStopUseDialog activity is null");
			return;
		}
		DialogParams params = new DialogParams();
		params.setContext(activity);
		params.setMessage(getString(StringIds.backup_root_phone_dialog));
		params.setListener(this);
		params.setCode(MAIN_BACKUP_TIP);
		DialogUtil.showTwoButtonDialog(params, "", getString(StringIds.know_btn));
		dialog = DialogUtil.getDialog(activity);
	}

	@Override
	public void onButtonClick(int dialogId, View view, int which) {
		// Clicks from dialogs with other codes are ignored. Only the negative button drops the
		// stored reference; onDismiss has an empty body here.
		if (dialogId != MAIN_BACKUP_TIP) {
			return;
		}
		if (DialogInterface.BUTTON_NEGATIVE == which) {
			onDismiss(dialogId);
			dialog = null;
		}
	}

	@Override
	public void onDismiss(int dialogId) {
	}

	@Override
	public void onDestroy() {
		// Dismissing before destruction keeps the dialog's window from outliving the fragment's
		// activity.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		super.onDestroy();
	}

	/**
	 * 备份入口列表的适配器，可在末尾追加页脚
	 */
	public class MainBackupAdapter extends
			HnAbsCardAdapter<RecyclerView.ViewHolder> {
		/**
		 * When true, one extra footer row follows the last item.
		 */
		public boolean footerVisible = false;

		/**
		 * setFooterVisible
		 *
		 * @param footerVisible 是否可见
		 */
		public void setFooterVisible(boolean footerVisible) {
			this.footerVisible = footerVisible;
		}

		@Override
		public int getGroupId(int position) {
			return position;
		}

		@Override
		public int getItemCount() {
			if (items == null) {
				return 0;
			}
			return footerVisible ? items.size() + 1 : items.size();
		}

		@Override
		public int getItemViewType(int position) {
			// 页脚的视图类型为 2，普通条目为 1
			if (footerVisible && items != null && items.size() == position) {
				return 2;
			}
			return 1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				final int itemPosition) {
			BackupLog.logInfoArgs(TAG, "get position = ", itemPosition);
			// Footer holders and positions outside items are left unbound, as are holders whose
			// layout lacked the title or summary view.
			if (!(holder instanceof ItemViewHolder)) {
				return;
			}
			if (itemPosition < 0 || items == null
					|| itemPosition >= items.size()) {
				return;
			}
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			if (itemHolder.titleView == null || itemHolder.summaryView == null) {
				return;
			}
			BackupItem backupItem = items.get(itemPosition);
			itemHolder.titleView.setText(backupItem.getTitle());
			itemHolder.summaryView.setText(backupItem.getSummary());
			itemHolder.summaryView.setVisibility(View.VISIBLE);
			itemHolder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read again at click time, because the holder may have moved
					// since binding; a negative value means the holder is detached, so it is
					// ignored.
					int position = itemHolder.getAdapterPosition();
					if (position < 0 || position >= items.size()) {
						return;
					}
					BackupItem item = items.get(position);
					onBackupItemClick(item.getType());
				}
			});
			CommonUtil.applyChineseMediumFont(itemHolder.titleView);
			super.onBindViewHolder(itemHolder, itemPosition);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			BackupLog.logInfo(TAG, "onCreateViewHolder.");
			// Any viewType other than 1 inflates the footer layout.
			if (viewType == 1) {
				View v = LayoutInflater
						.from(parent.getContext())
						.inflate(
								LayoutRes.cp3_fragment_child_view,
								parent, false);
				return new ItemViewHolder(v);
			} else {
				View v = LayoutInflater
						.from(parent.getContext())
						.inflate(
								LayoutRes.recycler_footer_view,
								parent, false);
				return new FooterViewHolder(v);
			}
		}

		/**
		 * ItemViewHolder
		 */
		public class ItemViewHolder extends RecyclerView.ViewHolder {
			/**
			 * Either view is null if the inflated layout lacks its id, which makes
			 * onBindViewHolder skip the row.
			 */
			public com.hihonor.uikit.hwtextview.widget.HwTextView titleView;
			public com.hihonor.uikit.hwtextview.widget.HwTextView summaryView;
			public View itemView;

			public ItemViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
				titleView = (com.hihonor.uikit.hwtextview.widget.HwTextView) ViewUtil2.findViewById(
						itemView, IdRes.pref_title);

				summaryView = (com.hihonor.uikit.hwtextview.widget.HwTextView) ViewUtil2.findViewById(
						itemView, IdRes.pref_summary);
			}
		}

		/**
		 * FooterViewHolder
		 */
		public class FooterViewHolder extends RecyclerView.ViewHolder {

			public FooterViewHolder(View itemView) {
				super(itemView);
			}
		}
	}

	/**
	 * 始终允许纵向滚动的布局管理器
	 */
	public static class FragmentLayoutManager extends LinearLayoutManager {

		public FragmentLayoutManager(Context context) {
			super(context);
		}

		@Override
		public boolean canScrollVertically() {
			return true;
		}
	}

}
