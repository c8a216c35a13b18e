/*
 * Shows the media folders of one module type so the user can pick what to back up or restore, and
 * hands the choice back to the host activity. `onCreate` reads the arguments from `newInstance`
 * and takes the shared `MediaModuleManager`, and `onCreateView` builds the views and shows the
 * loading panel. `onActivityCreated` either starts loader 1 or reuses the list the manager already
 * holds. A loaded list is stored in the manager, a worker thread restores its checked state, and a
 * `what=1` message brings it back to the handler, which shows the list or the empty panel.
 * Selection lives in both the manager and the adapter, and every toggle writes the manager first.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BaseTActivity;
import com.hihonor.android.common.activity.MediaSelectDataActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup.view.ParentMediaAdapter;
import ui.dialog.DataCache;
import app.common.CommonUtil;
import app.zennetia.IntentExtras;
import listener.ItemCountListener;
import app.backup.MediaDataLoader;
import app.backup.MediaModuleManager;
import model.MediaItem;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.SelectDataUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.log.BackupLog;
import app.log.BundleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 显示文件列表的类
 *
 */
public class MediaModuleSelectFragment extends BackHandledFragment implements ItemCountListener,
        View.OnClickListener, LoaderManager.LoaderCallbacks<List<MediaItem>>, AdapterView.OnItemClickListener {
    /**
     * Log tag passed to every `BackupLog` call in this class.
     */
    private static final String TAG = "MediaModuleSelectFragment";

    //////////////////////////// UI组件 \\\\\\\\\\

    /**
     * 没有内容时显示的组件，包括图片和文字
     */
    public LinearLayout noContentLayout;

    /**
     * 正在获取数据时显示的组件，包括动画和文字
     */
    public LinearLayout progressLayout;

    /**
     * 显示没有内容的文字提示信息
     */
    public HwTextView messageText;

    /**
     * 主页面的顶部，是否选择全部
     */
    public HwCheckBox selectAllCheckBox;

    /**
     * 屏幕中间部分，列表的显示面板
     */
    public ListView listView;

    /**
     * 全选框区域
     */
    public LinearLayout selectAllLayout;

    /**
     * 下方的OK按钮组件
     */
    public HwButton okButton;

    /**
     * Created in `initAdapter` during `onCreateView`, but only attached to the `ListView` in
     * `showList`. Its rows come from the manager in `showList`, from `selectedItems` in
     * `removeItem`, or are cleared to null in `onLoaderReset`.
     */
    public ParentMediaAdapter adapter;

    /**
     * 数据缓存管理器
     */
    public MediaModuleManager dataManager;

    /**
     * 该页面是否选择全部
     */
    public boolean allSelected = false;

    /**
     * 是否需要重新载入ListView
     */
    public boolean pendingRefresh = false;

    /**
     * 数据是否发生了改变
     */
    public boolean dataChanged = false;

    /**
     * 是否使用新路径加载数据
     */
    public boolean newPath = false;

    /**
     * 文件类型
     */
    public int moduleType;

    /**
     * 恢复或备份
     */
    public int action;

    /**
     * 存储位置
     */
    public int storage;

    /**
     * 当前显示的列表
     */
    public List<MediaItem> selectedItems;

    /**
     * Set in `onCreateView` and stays null when the inflater is null; `initTextStyles` looks up
     * views under it, so it must run after inflation.
     */
    public View rootView;

    /**
     * 是否直接勾选条目而不进入子页面
     */
    public boolean selectMode = false;

    /**
     *  消息触发器
     */
    public Handler handler = new Handler() {
        // The no-argument `Handler` constructor binds to the looper of the thread that builds the
        // fragment, so both cases run on that thread. `what=0` reloads through the loader;
        // `what=1` is posted by `UpdateViewTask` with the item list in `obj`.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case 0: // 重新加载列表
                    // `getLoaderManager` needs an attached fragment. `restartLoader` uses the same
                    // id 1 as `initLoader`, so it drops the old loader and calls `onCreateLoader`
                    // again.
                    if (isAdded()) {
                        getLoaderManager().restartLoader(1, null, MediaModuleSelectFragment.this);
                    }
                    break;
                case 1: // 数据准备完毕，显示结果
                    MediaModuleSelectFragment.dispatchMessage(MediaModuleSelectFragment.this, msg);
                    break;
                default:
                    BackupLog.logDebug(TAG, "msg do not need handle ");
                    break;
            }
        }
    };

    /**
     * Only asks the activity to rebuild its options menu for the new list state; it does nothing
     * while no activity is set.
     */
    private void refreshOptionsMenu(boolean hasItem) {
        BackupLog.logInfo(TAG, "refreshMenu");
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    private void showEmptyState() {
        // `getResources` and `getString` need an attached host, so a detached fragment leaves its
        // views untouched.
        if (!isAdded()) {
            return;
        }
        listView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        messageText.setVisibility(View.VISIBLE);
        Drawable textColor = getResources().getDrawable(DrawableIds.android_color_textcolorsecondary, getContext().getTheme());
        // The secondary text colour is applied only when the themed drawable resolves to a
        // `ColorDrawable`; otherwise the text keeps its current colour.
        if (textColor instanceof ColorDrawable) {
            messageText.setTextColor(((ColorDrawable) textColor).getColor());
        }
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        Drawable imgId = null;
        // Types 513/504 get the music icon, 514/505 the video icon, 503/512 the picture icon, and
        // 515/506 the file icon; any other type shows the text without an icon.
        switch (moduleType) {
            case 513:
            case 504:
                imgId = getResources().getDrawable(DrawableIds.ic_no_music);
                break;
            case 514:
            case 505:
                imgId = getResources().getDrawable(DrawableIds.ic_no_video);
                break;
            case 515:
                imgId = getResources().getDrawable(DrawableIds.ic_no_file);
                break;
            case 503:
            case 512:
                imgId = getResources().getDrawable(DrawableIds.ic_no_picture);
                break;
            case 506:
                imgId = getResources().getDrawable(DrawableIds.ic_no_file);
                break;
            default:
                break;
        }
        if (imgId != null) {
            // Auto-mirroring flips the icon in right-to-left layouts; the icon goes in the top
            // slot, above the text.
            imgId.setAutoMirrored(true);
            messageText.setCompoundDrawablesWithIntrinsicBounds(null, imgId, null, null);
        }
        messageText.setText(getString(StringIds.no_datas));
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Called from `onCreateView` and stays on screen until `handleLoadResult` swaps in the list or
     * the empty panel.
     */
    public final void showLoading() {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showList() {
        // The rows come from the manager for `moduleType`, not from the message; `removeItem`
        // later edits `selectedItems`.
        listView.setAdapter(adapter);
        selectedItems = dataManager.getModuleList(moduleType);
        adapter.setItems(selectedItems);
        listView.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 选择状态变化时，刷新标题和全选框状态
     */
    @Override
    public void onCountChanged(int count) {
        // Registered as the adapter's listener in `initAdapter`. The `count` argument is ignored
        // and the title uses the manager's checked count. The box is ticked when checked files
        // equal the total, so a module with 0 of 0 files also shows as all selected.
        updateTitle(dataManager.getCheckedCount(moduleType));

        // 更新头部选择框的状态
        int selectedFileAmount = dataManager.countCheckedFilesOfType(moduleType);
        if (selectedFileAmount == dataManager.getTotalFileCount(moduleType)) {
            this.allSelected = true;
            selectAllCheckBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void updateNavigation() {
        // Resets the title with a count of 0.
        updateTitle(0);
    }

    @Override
    public boolean handleBack() {
        // Returning false leaves back handling to the host.
        return false;
    }

    /**
     * 设置列表item点击动作
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the row directly; the path into the detail page is `onItemClicked`.
        if (this.adapter == null) {
            return;
        }
        MediaItem item = this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        toggleItemSelection(item, position);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        BackupLog.logInfo(TAG, "onActivityCreated ");
        // With no cached list for this type, the loader runs; otherwise the cached list goes
        // straight to the checked-state thread. For action 115, `onCreate` has already cleared
        // every list, so that action always loads.
        if (MediaModuleManager.getInstance().getModuleList(moduleType) == null) {
            getLoaderManager().initLoader(1, null, this);
        } else {
            startUpdateThread(MediaModuleManager.getInstance().getModuleList(moduleType));
        }
    }

    /**
     * 获取子页面返回结果，并刷新界面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.logDebugArgs(TAG, " onActivityResult resultCode = ", resultCode);
        if (data == null) {
            return;
        }
        // Only result code 31 is handled. The row is matched by the returned `key_dir_path`; an
        // unknown path leaves everything unchanged.
        if (resultCode == 31) {
            String dirPath = IntentExtras.getStringExtraSafe(data,
                    "key_dir_path");
            int selectedAmount =
                    IntentExtras.getIntExtraSafe(data, "key_module_checked_num",
                            0);
            MediaItem item = this.adapter.findItemById(dirPath);
            if (item == null) {
                return;
            }
            item.setCheckedCount(selectedAmount);

            // For action 115 the returned total is stored as well. When that total is 0,
            // `removeItem` drops the row, and if it was the last row it backs out and returns
            // before the refresh below.
            if (this.action == 115) {
                int fileNum = IntentExtras.getIntExtraSafe(data, "key_module_total_num",
                        0);
                item.setTotalCount(fileNum);
                if (removeItem(item, fileNum)) {
                    return;
                }
            }
            this.adapter.updateCheckStates();
            this.adapter.refreshAll();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The framework ids `icon1` and `icon2` are resolved by name at run time and accepted
        // together with the app's own ids. `icon1`/`left_icon` go back; `icon2`/`right_icon` and
        // `bt_ok` submit.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == IdRes.left_icon) {
            // The host must be a `BaseActivity`, otherwise this cast throws.
            BaseTActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == IdRes.ll_select_all || id == IdRes.check_box_select) {
            toggleSelectAll();
        } else if (id == Resources.getSystem().getIdentifier("icon2", "id", "android")
                || id == IdRes.right_icon) {
            submitSelection();
        } else if (id == IdRes.bt_ok) {
            submitSelection();
        } else {
            BackupLog.logDebug(TAG, "click do not need handle ");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity activity = getActivity();

        // Layout is re-applied only when both flags are set and a host is attached; the widths
        // match those set in `onCreateView`.
        if (!isMagic30 || !orientationSupported || activity == null) {
            return;
        }
        activity.invalidateOptionsMenu();
        UiUtil.setViewHalfWidth(getActivity(), okButton);
        UiUtil.setViewMatchWidth(getActivity(), listView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before `super.onCreate`; when there are none, the fields keep their
        // defaults. For action 115 the manager's lists are cleared here and again in `onDestroy`,
        // so no earlier list is reused.
        dataManager = MediaModuleManager.getInstance();

        Bundle args = getArguments();
        if (args != null) {
            moduleType = BundleUtils.getSafeInt(args, "key_module_type");
            action = BundleUtils.getSafeInt(args, "key_action");
            if (action == 115) {
                dataManager.clearAllModuleLists();
            }
            storage = BundleUtils.getSafeInt(args, "key_storage");
            newPath = BundleUtils.getSafeBoolean(args, "key_is_newpath");
        }
        super.onCreate(savedInstanceState);
        BackupLog.logDebug(TAG, "onCreate");
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<MediaItem>> onCreateLoader(int id, Bundle args) {
        // The id and bundle are ignored, and the loader is built from the fields set in
        // `onCreate`, so those must be read first.
        MediaDataLoader baseLoader = new MediaDataLoader(getActivity(), moduleType,
                getMediaKey(moduleType), newPath);
        baseLoader.opType = action;
        baseLoader.opMode = storage;
        return baseLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BackupLog.logDebug(TAG, "onCreateView");
        rootView = null;
        if (inflater != null) {
            // The layout is looked up by the name `frag_list_select`, with the `LayoutRes`
            // constant as fallback.
            rootView = inflater.inflate(
                    UiUtil.getLayoutIdentifier(activity, "frag_list_select", LayoutRes.frag_list_select),
                    container, false/* attachToRoot */);
        }
        noContentLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.nocontent_ll);
        progressLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.progress_ll);
        messageText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.dialog_msg_tv);
        selectAllCheckBox = (HwCheckBox) ViewUtil2.findViewById(rootView, IdRes.check_box_select);
        selectAllLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.ll_select_all);
        okButton = (HwButton) ViewUtil2.findViewById(rootView, IdRes.bt_ok);
        listView = (ListView) ViewUtil2.findViewById(rootView, IdRes.list_lv);
        // The adapter must exist before any load result arrives, since `showList` and
        // `onLoaderReset` use it.
        initAdapter();
        listView.setOnItemClickListener(this);
        showLoading();

        UiUtil.setViewHalfWidth(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        UiUtil.setViewMatchWidth(getActivity(), listView);
        initTextStyles();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared lists on the way out for action 115, matching the clear in `onCreate`.
        if (action == 115) {
            dataManager.clearAllModuleLists();
        }
        BackupLog.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onLoaderReset(Loader<List<MediaItem>> loader) {
        // Drops the rows so the adapter keeps no loader data after a reset.
        adapter.setItems(null);
    }

    /**
     * 需要时刷新列表
     */
    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logDebug(TAG, "onResume");
        // 如果需要重新Load
        if (pendingRefresh) {
            reloadAdapter();
            pendingRefresh = false;
        }
    }

    private void reloadAdapter() {
        adapter.refreshAll();
    }

    /**
     * 恢复勾选状态后，通知主线程显示数据
     */
    public class UpdateViewTask implements Runnable {
        /**
         * The list is passed through unchanged as the message object.
         */
        public List<MediaItem> items;

        public UpdateViewTask(List<MediaItem> items) {
            this.items = items;
        }

        @Override
        public void run() {
            // `restoreCheckedState` runs on the worker thread, and the views are only touched once
            // the handler receives `what=1`.
            dataManager.restoreCheckedState(moduleType);
            Message message = Message.obtain();

            message.obj = this.items;
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    public final void handleLoadResult(Message message) {
        if (message == null) {
            return;
        }

        Object obj = message.obj;
        // Anything other than a `List` in `obj` is ignored, leaving the current panel shown.
        if (!(obj instanceof List<?>)) {
            return;
        }

        @SuppressWarnings("unchecked")
        List<MediaItem> items = (List<MediaItem>) obj;
        boolean hasItem = !items.isEmpty();

        // A list with rows calls `showList`, which reads the manager's list; an empty one shows
        // the no-data panel.
        if (hasItem) {
            this.showList();
            this.refreshOptionsMenu(true);
        } else {
            this.showEmptyState();
            this.refreshOptionsMenu(false);
        }
    }

    /**
     * The direction comes from allSelected, which onCountChanged keeps in step with the
     * manager's counts. The manager is updated before the adapter.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            dataManager.setAllModulesChecked(moduleType, true);
            adapter.selectAll();
            // `setChecked` is called in both branches, so the box shows the new state whether the
            // click came from the row layout or from the box itself.
            selectAllCheckBox.setChecked(true);
        } else {
            dataManager.setAllModulesChecked(moduleType, false);
            adapter.deselectAll();
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * 提交选择结果
     */
    private void submitSelection() {
        // Stays true once reached, and `isDataChanged` reports it.
        dataChanged = true;
        int count = adapter.getCount();
        Map<String, List<String>> checkedNeedBackupData = new HashMap<String, List<String>>();
        List<String> docType = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MediaItem item = adapter.getItem(i);
            // A null row stops the whole submit before anything is cached or returned.
            if (item == null) {
                return;
            }
            if (item.getDataKey() == null) {
                continue;
            }
            Set<String> checked = dataManager.getCheckedFilePaths(item.getDataKey());
            // For type 506, doc types are collected only from rows with at least one checked file.
            // For example, row A with 2 checked and row B with none add only A's type, yet both
            // folders still get a map entry.
            if (moduleType == 506 && checked != null && checked.size() > 0) {
                docType.add(String.valueOf(item.getDocType()));
            }
            item.setCheckedPaths(checked);
            item.setSelectedSize(dataManager.sumSelectedSizeType2(item.getDataKey()));
            ArrayList<String> arrayList = new ArrayList<String>(item.getCheckedPaths());
            checkedNeedBackupData.put(item.getDirPath(), arrayList);
        }
        if (moduleType == 506) {
            SelectDataUtil.setSelectDocTypes(docType);
        }
        DataCache.getInstance().saveCheckedData(moduleType, checkedNeedBackupData);
        // Only a `MediaSelectDataActivity` host gets the result and a back press; with any other
        // host the data is only cached.
        if (activity instanceof MediaSelectDataActivity) {
            // 往开启该界面的activity返回结果
            ((MediaSelectDataActivity) activity).setResultData();
            activity.onBackPressed();
        }
    }

    /**
     * Needs `rootView`, so it runs at the end of `onCreateView`.
     */
    private void initTextStyles() {
        HwTextView selectText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_select);
        HwTextView selectTextThird = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_select_third);
        CommonUtil.applyChineseMediumFont(selectText);
        CommonUtil.applyChineseMediumFont(selectTextThird);
    }

    private void startUpdateThread(List<MediaItem> items) {
        // Each call starts a new named thread for one `UpdateViewTask`.
        UpdateViewTask viewTask = new UpdateViewTask(items);
        Thread viewUpdateThread = new Thread(viewTask, "updateViewThread");
        viewUpdateThread.start();
    }

    /**
     * 点击跳转到选择详情子页面时，初始化必要的信息参数
     */
    public final void launchDetail(int position) {
        // The extras reuse the keys written by `newInstance`. Request code 23 sends the answer to
        // `onActivityResult`, and a failed start is logged without rethrowing.
        Intent child = new Intent();
        // A target class is set only for actions 113, 114 and 115. For other actions the intent
        // carries no explicit class.
        if (this.action == 113 || this.action == 114 || this.action == 115) {
            child.setClass(activity, BackupMediaSelectDataActivity.class);
        }
        MediaItem item = null;
        if (adapter != null) {
            item = adapter.getItem(position);
        }
        if (moduleType == 506 && item != null) {
            child.putExtra("key_doc_type", item.getDocType());
        }
        child.putExtra("key_module_type", moduleType);
        child.putExtra("key_action", action);
        if (item != null) {
            child.putExtra("key_dir_path", item.getDirPath());
        }
        child.putExtra("key_storage", storage);
        try {
            this.startActivityForResult(child, 23, null);
        } catch (ActivityNotFoundException | SecurityException exception) {
            BackupLog.logError(TAG, "startActivityForResult fail.");
        }
    }

    public final boolean removeItem(MediaItem item, int fileNum) {
        // Only a total of 0 removes the row. A true result tells the caller the activity is
        // backing out because no rows remain; otherwise the adapter gets the shortened list and
        // false is returned.
        if (fileNum == 0) {
            selectedItems.remove(item);
            BaseTActivity activity = (BaseActivity) getActivity();
            if (selectedItems.isEmpty()) {
                if (activity != null) {
                    activity.onBackPressed();
                }
                return true;
            }
            adapter.setItems(selectedItems);
        }
        return false;
    }

    public boolean isDataChanged() {
        // True after `submitSelection` has run at least once.
        return dataChanged;
    }

    private void initAdapter() {
        // The fragment is passed both as owner and as listener, so selection counts reach
        // `onCountChanged`. Arrows are hidden when `selectMode` is on, so `setSelectMode` must be
        // called before `onCreateView`.
        adapter = new ParentMediaAdapter(activity, this);
        adapter.setCategory(moduleType);
        adapter.setListener(this);
        adapter.setHideArrow(selectMode);
    }

    public void toggleItemSelection(MediaItem item, int position) {
        // The current state is read from the adapter, the opposite is written to the manager first
        // and then to the adapter, and the rows are redrawn.
        boolean currentChecked = this.adapter.isSelected(position);
        this.dataManager.setModuleChecked(item, !currentChecked);
        this.adapter.setSelected(position, !currentChecked);
        this.adapter.refreshAll();
    }

    public static MediaModuleSelectFragment newInstance(int moduleType, int action, int storage,
            boolean newPath) {
        // These keys are read back in `onCreate`; values passed here become the fragment's module
        // type, action, storage and loader path flag.
        Bundle mediaArgument = new Bundle();
        // 当前的选择模块类型
        mediaArgument.putInt("key_module_type", moduleType);
        // 根据进入该界面的意图，判断是备份还是恢复
        mediaArgument.putInt("key_action", action);
        mediaArgument.putInt("key_storage", storage);
        mediaArgument.putBoolean("key_is_newpath", newPath);
        MediaModuleSelectFragment mediaSelectFragment = new MediaModuleSelectFragment();
        mediaSelectFragment.setArguments(mediaArgument);
        return mediaSelectFragment;
    }

    public void setSelectMode(boolean singleSelectMode) {
        // Read by `initAdapter` and `onItemClicked`.
        selectMode = singleSelectMode;
    }

    public static void dispatchMessage(MediaModuleSelectFragment mSelectButtonFragment, Message msg) {
        // Forwards a message from the handler to `handleLoadResult`.
        mSelectButtonFragment.handleLoadResult(msg);
    }

    public void onItemClicked(View itemView, int position) {
        // In select mode a tap toggles the row. Otherwise a null view or a rapid repeat on the
        // same view id is ignored, and any other tap opens the detail page.
        if (selectMode) {
            // 直接勾选条目
            MediaItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            toggleItemSelection(item, position);
        } else if (itemView == null || UiUtil.isRapidClick(itemView.getId())) {
            BackupLog.logInfo(TAG, "this is fast click media item");
        } else {
            // 进入子页面并刷新列表
            launchDetail(position);
            adapter.refreshAll();
        }
    }

    /**
     * 将数据交给线程，通知即将显示数据
     */
    @Override
    public void onLoadFinished(Loader<List<MediaItem>> loader, List<MediaItem> data) {
        // Null data is ignored, which leaves the loading panel showing.
        if (data == null) {
            return;
        }
        // A copy is stored in the manager so a later `onActivityCreated` can reuse it without
        // loading, then the checked state is restored off the main thread.
        List<MediaItem> newList = new ArrayList<MediaItem>(data);
        dataManager.setModuleList(moduleType, newList);
        this.startUpdateThread(newList);
    }

    public static Handler getHandler(MediaModuleSelectFragment mediaModuleSelectFragment) {
        // Exposes the handler so other code can post `what=0` to reload or `what=1` to show a
        // list.
        return mediaModuleSelectFragment.handler;
    }
}
