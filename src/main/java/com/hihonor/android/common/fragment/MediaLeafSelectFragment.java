/*
 * Lists the files of one media module, chosen by module type and directory path from the fragment
 * arguments, and lets the user select, preview or delete them. onCreate reads the arguments, and
 * onCreateView picks a list or a grid, builds the adapter and calls loadItems, which either shows
 * the module's files or starts the delayed empty-state cycle on the handler. The adapter reports
 * selection changes back through onCountChanged, and back or OK copies the adapter's selection
 * into the MediaFile objects through syncCheckedStates. Deleting goes from a confirm dialog to a
 * background thread that deletes the files, rebuilds allItems and posts RefreshItemsTask to the UI
 * thread; it then sends the message that dismisses the progress dialog.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BaseTActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup.MediaModuleManager;
import app.backup.view.LeafMediaGridAdapter;
import app.zennetia.ThreadUtil;
import app.common.CommonUtil;
import app.image.ImageLoader;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.media.BackedMediaFileManager;
import app.media.MediaFileUtil;
import app.report.BdReportUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.AppNames;
import app.util.SafeActivityUtils;

import model.AppInfoItem;
import app.media.MediaFile;
import model.MediaItem;

import listener.ItemCountListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * leaf fragment for media modules including picture、music、video etc
 *
 */
public class MediaLeafSelectFragment extends BackHandledFragment
        implements ItemCountListener, View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "MediaLeafSelectFragment";

    /**
     * What DeleteFilesTask sends (as 0) once deletion finishes; the handler only dismisses the
     * progress dialog for it.
     */
    private static final int DELETE_OVER = 0;

    /**
     * Until the activity is created this message posts itself again every 100 ms; then it shows
     * the empty state. Pending posts are removed at destroy.
     */
    private static final int REFRESH_ITEMS = 1;

    public LinearLayout emptyLayout;

    public LinearLayout loadingLayout;

    public LinearLayout listLayout;

    public LinearLayout selectAllLayout;

    public HwButton okButton;

    public HwCheckBox selectAllCheckBox;

    public HwTextView selectText;

    /**
     * Set from the "key_module_type" argument. It picks the list or grid layout, the empty-state
     * icon, the MIME type used for preview and the module passed to deletion.
     */
    public int moduleType;

    /**
     * Set from "key_action". It is passed to the adapter as its view mode, and with value 115
     * handleBack writes the selection back.
     */
    public int action;

    public int selectedCount;

    public AdapterView<? super BaseAdapter> listView;

    public GridView gridView;

    public UiUtil.GridConfig gridConfig;

    public boolean allSelected = false;

    public LeafMediaGridAdapter adapter = null;

    public MediaModuleManager mediaManager;

    public String dirPath;

    /**
     * Set in onActivityCreated; the REFRESH_ITEMS cycle keeps re-posting itself until this is
     * true.
     */
    public boolean activityCreated = false;

    public boolean selectMode = false;

    public MenuItem selectAllMenu;

    public HwProgressDialogInterface progressDialog;

    /**
     * The module's file list as returned by the MediaItem in loadItems, and the list the adapter
     * shows. RefreshItemsTask refills it from allItems after a delete.
     */
    public List<MediaFile> items = null;

    /**
     * Scratch copy used by deleteAndRefresh: filled from items, stripped of deleted paths, then
     * copied back into items on the UI thread.
     */
    public List<MediaFile> allItems = new ArrayList<>();

    public HwImageView noContentImage;

    public View rootView;

    /**
     * Runs on the UI thread after a delete. It copies allItems back into items and hands them to
     * the adapter. A non-empty result keeps the menu; an empty or null list starts the empty-state
     * cycle instead.
     */
    public class RefreshItemsTask implements Runnable {
        @Override
        public void run() {
            if (items != null) {
                items.clear();
                items.addAll(allItems);
                adapter.setItems(items);
                if (!items.isEmpty()) {
                    refreshMenu(true);
                    return;
                }
            }
            // Reached when items is null or now empty; the adapter still gets the list so it shows
            // no rows, and delayRefresh then switches to the empty view.
            adapter.setItems(items);
            delayRefresh();
            refreshMenu(false);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BackupLog.logInfoArgs(TAG, "handleMessage msg.what = ", msg.what);
            switch (msg.what) {
                case DELETE_OVER:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case REFRESH_ITEMS:
                    // Once the activity is created the empty state is shown; until then the same
                    // message is re-posted after 100 ms.
                    if (activityCreated) {
                        showEmptyState();
                    } else {
                        sendEmptyMessageDelayed(1, 100);
                    }
                    break;
                default:
                    BackupLog.logInfo(TAG, "message do not need handle");
                    break;
            }
        }
    };

    /**
     * Positive-button handler of the delete dialog. It holds the paths collected by deleteSelected
     * and starts the deletion off the UI thread.
     */
    public class DeleteConfirmListener implements DialogInterface.OnClickListener {
        public final List paths;

        public DeleteConfirmListener(List paths) {
            this.paths = paths;
        }

        public class DeleteFilesTask implements Runnable {
            public final DeleteConfirmListener listener;

            public DeleteFilesTask(DeleteConfirmListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Runs on the "deleteFileThread" thread; only the paths the manager reports as
                // deleted are removed from the list and counted in the report.
                List<String> deletedPaths =
                        BackedMediaFileManager.deleteMediaPaths(moduleType, listener.paths);
                MediaLeafSelectFragment.this.deleteAndRefresh(deletedPaths);
                BdReportUtils.reportDeleteMediaFile(MediaLeafSelectFragment.this.getContext()
                        , MediaLeafSelectFragment.this.getMediaKey(moduleType), deletedPaths.size());
                // Message 0 is DELETE_OVER, so the progress dialog is dismissed after the list
                // refresh has been posted.
                handler.sendEmptyMessage(0);
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The progress dialog is created before the thread starts, so DELETE_OVER always finds
            // it unless the activity was gone, in which case progressDialog keeps its old value.
            showProgressDialog(getString(StringIds.deleting));
            new Thread(new DeleteFilesTask(this), "deleteFileThread").start();
        }

        /**
         * Shows nothing when the fragment is detached; otherwise replaces progressDialog with a
         * new dialog showing the given text.
         */
        public final void showProgressDialog(String text) {
            Activity activity = MediaLeafSelectFragment.this.getActivity();
            if (activity == null) {
                return;
            }
            progressDialog = WidgetBuilder.createProgressDialog(activity);
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    /**
     * Carries an adapter position onto a worker thread so viewFile's file and URI work stays off
     * the UI thread.
     */
    public class ViewFileTask implements Runnable {
        public int position;

        public ViewFileTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            viewFile(this.position);
        }
    }

    @Override
    public void initDeviceState() {
        super.initDeviceState();
        mediaManager = MediaModuleManager.getInstance();
    }

    @Override
    public void updateNavigation() {
        updateTitle(0);
    }

    /**
     * With action 115, pressing back first turns select mode on and copies the adapter selection
     * into the MediaFile objects; the method returns false in every case.
     */
    @Override
    public boolean handleBack() {
        if (action == 115) {
            setSelectMode(true);
            syncCheckedStates();
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
        BackupLog.logInfo(TAG, "onActivityCreated ");
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // The two ids from the platform "android" package ("icon1", "icon2") are resolved at click
        // time and handled like the app's own back and OK ids.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || id == IdRes.left_icon) {
            BaseTActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == IdRes.check_box_select || id == IdRes.ll_select_all) {
            toggleSelectAll();
        } else if (id == Resources.getSystem().getIdentifier("icon2", "id", "android")
                || id == IdRes.bt_ok) {
            cancelSelection();
        } else if (id == IdRes.cb_layout) {
            // getTagInt gives 0 for a view whose tag is missing or not an Integer, so such a click
            // toggles the first item.
            adapter.toggleItem(getTagInt(v));
        } else if (id == IdRes.ll_module_info || id == IdRes.sys_app_icon) {
            int position = getTagInt(v);
            // Preview runs on a background thread named "viewFileThread"; viewFile posts the final
            // activity start back to the UI thread.
            ThreadUtil.execute(new ViewFileTask(position), "viewFileThread", true);
        } else if (id == IdRes.delete_menu) {
            deleteSelected();
        } else {
            BackupLog.logDebug(TAG, "click do not need handle");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // Re-centres the empty view for the new orientation; it does nothing unless the empty view
        // is visible.
        adjustEmptyViewHeight(getActivity(), emptyLayout);
        if (isMagic30 && orientationSupported && activity != null) {
            if (moduleType == 503 || moduleType == 505) {
                // Once the split-screen check is met the grid config is fetched again, which also
                // resets spacing and columns; otherwise only the columns are reapplied from the
                // cached config.
                if (UiUtil.isSplitScreenReached(getActivity())) {
                    updateGridSpacing();
                } else {
                    updateGridColumns();
                }
                // In landscape the grid gets the smaller 6 dp bottom padding, in portrait 54 dp.
                updateGridPadding(
                        !UiUtil.isPortrait(HwBackupBaseApplication.getInstance2()));
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                UiUtil.setViewMatchWidth(getActivity(), listView);
            }
            if (!UiUtil.isSplitScreenReached(getActivity())) {
                activity.invalidateOptionsMenu();
            }
            UiUtil.setViewHalfWidth(getActivity(), okButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are parsed before super.onCreate, so module type, action and path are already
        // set when the base onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            parseArguments(args);
        }
        super.onCreate(savedInstanceState);
        BackupLog.logDebug(TAG, "onCreate");
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // With no inflater a blank View is returned and none of the view fields are set, so later
        // calls that touch them assume onCreateView took the normal path.
        if (inflater == null) {
            BackupLog.logInfo(TAG, "inflater is null");
            return new View(getContext());
        }
        BackupLog.logInfo(TAG, "onCreateView");
        int layoutId = UiUtil
                .getLayoutIdentifier(activity, "frag_leaf_module_select", LayoutRes.frag_leaf_module_select);
        rootView = inflater.inflate(layoutId, container, false);
        emptyLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.nocontent_ll);
        loadingLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.progress_ll);
        noContentImage = (HwImageView) ViewUtil2.findViewById(rootView, IdRes.no_content_img);
        selectAllCheckBox =
                (HwCheckBox) ViewUtil2.findViewById(rootView, IdRes.check_box_select);
        selectAllLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.ll_select_all);
        okButton = (HwButton) ViewUtil2.findViewById(rootView, IdRes.bt_ok);
        listLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.list_layout);
        selectText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_select);
        CommonUtil.applyChineseMediumFont(selectText);
        // Module types 503, 512, 505 and 514 are the ones that may use the grid.
        boolean isLeafPicOrVideo =
                moduleType == 503 || moduleType == 512;
        isLeafPicOrVideo |=
                moduleType == 505 || moduleType == 514;

        // pictures and videos are shown as a grid only when restoring
        if (!isLeafPicOrVideo || action != 113) {
            selectAllLayout.setBackgroundResource(DrawableIds.card_background_top_radius);
            listLayout.setBackgroundResource(DrawableIds.card_layout_single_background);
            ListView lstView = (ListView) ViewUtil2.findViewById(rootView, IdRes.list_lv);
            ViewUtil2.setSingleChoiceMode(lstView);
            lstView.setOnScrollListener(this);
            lstView.setOnItemClickListener(this);
            // listView holds whichever of the list or grid is in use; the later show/hide and
            // adapter calls go through it.
            listView = lstView;
            UiUtil.setViewMatchWidth(getActivity(), listView);
        } else {
            gridView = (GridView) ViewUtil2.findViewById(rootView, IdRes.grid_gv);
            updateGridSpacing();
            updateGridColumns();
            gridView.setOnScrollListener(this);
            listView = gridView;
            updateGridPadding(
                    !UiUtil.isPortrait(HwBackupBaseApplication.getInstance2()));
        }
        // Made visible here, though loadItems calls showLoading next, which hides it again until
        // items or the empty state are shown.
        listView.setVisibility(View.VISIBLE);
        // The adapter must exist before loadItems, because showItems attaches and fills it.
        setupAdapter();
        loadItems();
        UiUtil.setViewHalfWidth(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Drops pending REFRESH_ITEMS posts, so the 100 ms cycle stops once the fragment is
        // destroyed.
        handler.removeMessages(REFRESH_ITEMS);
        super.onDestroy();
        BackupLog.logInfo(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter == null) {
            return;
        }
        adapter.toggleItem(position);
    }

    /**
     * Called by the adapter when its selection changes. The title uses the adapter's own count,
     * and allSelected decides whether the next toggle selects or clears everything. For example,
     * with 10 rows and 10 selected, allSelected becomes true.
     */
    @Override
    public void onCountChanged(int count) {
        updateTitle(adapter.getSelectedCount());
        BackupLog.logDebugArgs(TAG, "onItemSelectedChange count = ", count);
        setSelectedCount(count);
        // With an empty adapter, a count of 0 also makes allSelected true, so toggleSelectAll
        // would call deselectAll.
        allSelected = count == adapter.getCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logInfo(TAG, "onResume");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading is paused during a fling and resumed on touch scroll or idle. On idle the
        // adapter is notified so the visible cells are bound again now that loading can go on.
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                ImageLoader.getInstance().resume();
                adapter.notifyDataSetChanged();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                ImageLoader.getInstance().resume();
                break;
            case SCROLL_STATE_FLING:
            default:
                ImageLoader.getInstance().pause();
                break;
        }
    }

    /**
     * Does nothing when the fragment is not added, since getResources needs an attached fragment.
     * It shows the "select all" label and icon, using the magic4 icon variant when isNotMagic50
     * holds, with the menu state flag set to false.
     */
    public void updateSelectAllMenu() {
        if (!isAdded()) {
            return;
        }
        if (UiUtil.isNotMagic50()) {
            UiUtil.setMenuItemState(selectAllMenu, StringIds.select_all, getResources().getDrawable(
                            DrawableIds.menu_all_selector_magic4), false);
            UiUtil.setMenuItemPlaceholder(null, StringIds.select_all, getResources()
                    .getDrawable(DrawableIds.menu_all_selector_magic4), ColorRes.menu_text_black_color);
        } else {
            UiUtil.setMenuItemState(selectAllMenu, StringIds.select_all,
                    getResources().getDrawable(DrawableIds.menu_all_selector), false);
            UiUtil.setMenuItemPlaceholder(null, StringIds.select_all,
                    getResources().getDrawable(DrawableIds.menu_all_selector), ColorRes.menu_text_black_color);
        }
    }

    /**
     * Counterpart of updateSelectAllMenu for the "select none" label, with the flag set to true
     * and a different text color; also skipped when not added.
     */
    public void updateDeselectAllMenu() {
        if (isAdded()) {
            if (UiUtil.isNotMagic50()) {
                UiUtil.setMenuItemState(selectAllMenu, StringIds.select_null, getResources().getDrawable(
                                DrawableIds.menu_disall_selector_magic4), true);
                UiUtil.setMenuItemPlaceholder(null, StringIds.select_null,
                        getResources().getDrawable(DrawableIds.menu_disall_selector_magic4),
                        ColorRes.menu_text_jalam_color);
            } else {
                UiUtil.setMenuItemState(selectAllMenu, StringIds.select_null,
                        getResources().getDrawable(DrawableIds.menu_disall_selector), true);
                UiUtil.setMenuItemPlaceholder(null, StringIds.select_null,
                        getResources().getDrawable(DrawableIds.menu_disall_selector),
                        ColorRes.menu_text_jalam_color);
            }
        }
    }

    /**
     * Sets the empty view's top margin so its content sits lower on screen; nothing is done when
     * the view is missing or not visible.
     */
    public void adjustEmptyViewHeight(Context context, View emptyLayout) {
        if (emptyLayout == null || emptyLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        int height;
        DisplayMetrics metrics = UiUtil.getDisplayMetrics3(context);
        int statusBarHeight = UiUtil.getStatusBarHeight(context);
        int actionBarHeight = UiUtil.getActionBarHeight(context);
        if (UiUtil.isPortrait(context)) {
            // Portrait: 30% of the screen height minus the status and action bars. For example,
            // 2400 px high with a 100 px status bar and a 150 px action bar gives 720 - 250 = 470
            // px.
            height = (int) ((metrics.heightPixels * 0.3f) - statusBarHeight - actionBarHeight);
            if (height <= 0) {
                BackupLog.logError(TAG, "Cal height error.");
                return;
            }
            UiUtil.setTopMargin(emptyLayout, height);
        } else {
            // The no-file bitmap is decoded only to read its height; if decoding fails, a height
            // of 0 is used.
            Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_no_file);
            float bitmapHeight = 0.0f;
            if (bitmapOrg != null) {
                bitmapHeight = bitmapOrg.getHeight();
            }
            BackupLog.logInfoArgs(TAG, "bitmapHeight = ", bitmapHeight);
            // Landscape: half of what is left after the status bar and the icon, minus the action
            // bar. For example, with 1080 px, status 80, icon 300 and action bar 120: (1080 - 80 -
            // 300) * 0.5 - 120 = 230 px. A result of 0 or less is logged and leaves the margin as
            // it was.
            height = (int) ((((metrics.heightPixels - statusBarHeight) - bitmapHeight) * 0.5f)
                    - actionBarHeight);
            if (height <= 0) {
                BackupLog.logError(TAG, "Cal height error.");
                return;
            }
            UiUtil.setTopMargin(emptyLayout, height);
        }
    }

    /**
     * Posts message 1 (REFRESH_ITEMS) after 100 ms; the handler keeps re-posting it until the
     * activity is created.
     */
    public void delayRefresh() {
        handler.sendEmptyMessageDelayed(1, 100);
    }

    public void loadItems() {
        // The loading view is shown first. If the manager finds no module for this type and path,
        // the method returns with the loading view still showing.
        showLoading();
        MediaItem categoryInfo = mediaManager.findModuleByName(moduleType, dirPath);
        if (categoryInfo != null) {
            items = categoryInfo.getFiles();
            if (items != null && !items.isEmpty()) {
                showItems(items);
                refreshMenu(true);
                return;
            } else {
                // An empty module starts the 100 ms REFRESH_ITEMS cycle, which shows the empty
                // state once the activity is created.
                delayRefresh();
                refreshMenu(false);
                return;
            }
        } else {
            return;
        }
    }

    public void refreshMenu(boolean visible) {
        BackupLog.logInfo(TAG, "refreshMenu");
        if (visible) {
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
        } else if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }

    /**
     * Attaches the adapter each time it is called, then shows the list or grid and hides the empty
     * and loading views.
     */
    public void showItems(List<MediaFile> items) {
        listView.setAdapter(adapter);
        adapter.setItems(items);
        listView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void showEmptyState() {
        // Can be reached from a delayed handler message after the fragment is detached, so it
        // returns early when not added.
        if (!isAdded()) {
            return;
        }
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        adjustEmptyViewHeight(getActivity(), emptyLayout);
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_no_file);
        // Types 503, 504 and 505 get their own icon; every other type, 512 and 514 included, keeps
        // the no-file icon.
        switch (moduleType) {
            case 503:
                drawable = getResources().getDrawable(DrawableIds.ic_no_picture);
                break;
            case 504:
                drawable = getResources().getDrawable(DrawableIds.ic_no_music);
                break;
            case 505:
                drawable = getResources().getDrawable(DrawableIds.ic_no_video);
                break;
            case 506:
                drawable = getResources().getDrawable(DrawableIds.ic_no_file);
                break;
            default:
                break;
        }
        if (noContentImage != null) {
            // Auto-mirroring lets the icon flip in right-to-left layouts.
            drawable.setAutoMirrored(true);
            noContentImage.setImageDrawable(drawable);
        }
        loadingLayout.setVisibility(View.GONE);
    }

    public void showLoading() {
        emptyLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Called from the viewFile worker thread; the start is handed to the UI thread and goes
     * through SafeActivityUtils, and nothing happens if the fragment is detached.
     */
    public final void startViewIntent(Intent intent) {
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SafeActivityUtils.startActivitySafe(MediaLeafSelectFragment.this.getActivity(), intent, TAG);
            }
        });
    }

    /**
     * Only changes the bottom padding, keeping the other three sides, and only when a grid is in
     * use and isMagic50 is set. The values are 6 dp when compact and 54 dp otherwise.
     */
    public final void updateGridPadding(boolean compact) {
        if (gridView != null && isMagic50) {
            if (compact) {
                gridView.setPadding(gridView.getPaddingLeft(),
                        gridView.getPaddingTop(), gridView.getPaddingRight(),
                        UiUtil.dpToPx(HwBackupBaseApplication.getInstance2().getApplicationContext(), 6.0f));
            } else {
                gridView.setPadding(gridView.getPaddingLeft(),
                        gridView.getPaddingTop(), gridView.getPaddingRight(),
                        UiUtil.dpToPx(HwBackupBaseApplication.getInstance2().getApplicationContext(), 54.0f));
            }
        }
    }

    /**
     * Reads a fresh grid config for the current activity, applies its spacing both ways, then
     * reapplies the column layout from it.
     */
    public final void updateGridSpacing() {
        gridConfig = UiUtil.getGridConfig(getActivity());
        if (gridView != null && gridConfig != null) {
            gridView.setHorizontalSpacing(gridConfig.getSpacing());
            gridView.setVerticalSpacing(gridConfig.getSpacing());
        }
        updateGridColumns();
    }

    public final void updateGridColumns() {
        // Returns without changes until updateGridSpacing has loaded a config, and in list mode
        // where gridView is null.
        if (gridView == null || gridConfig == null) {
            return;
        }
        if (UiUtil.isPortrait(getActivity())) {
            gridView.setColumnWidth(gridConfig.getCellWidth());
            gridView.setNumColumns(gridConfig.getColumns());
        } else {
            gridView.setColumnWidth(gridConfig.getRows());
            gridView.setNumColumns(gridConfig.getRows());
        }
    }

    /**
     * Copies the adapter's selection into each MediaFile. A selected file gets checked = true and
     * realSize = its size; an unselected one gets checked = false and realSize = 0.
     */
    public void syncCheckedStates() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            MediaFile appInfo = adapter.getItem(i);
            if (adapter.isSelected(i)) {
                if (appInfo != null) {
                    appInfo.setChecked(true);
                    appInfo.setRealSize(appInfo.getSize());
                }
            } else if (appInfo != null) {
                appInfo.setChecked(false);
                appInfo.setRealSize(0L);
            }
        }
    }

    /**
     * Runs on a worker thread. It builds an ACTION_VIEW intent limited to this app's own package,
     * typed by the module's MIME type, with a content URI for the file at the given adapter
     * position. A position with no item does nothing.
     */
    public void viewFile(int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(getContext().getPackageName());
        String mimeType = MediaFileUtil.getMimeType(moduleType);
        MediaFile mediaInfo = adapter.getItem(position);
        SystemInterface.getAdapter().getIntentExEx().addFlagHwIntentToStringSafely(intent);
        if (mediaInfo != null) {
            String[] exceptPaths = AppNames.getNames();
            // Paths containing either of the first two names from AppNames.getNames() are refused
            // for preview and only logged.
            if (mediaInfo.getPath().contains(exceptPaths[1])
                    || mediaInfo.getPath().contains(exceptPaths[0])) {
                BackupLog.logError(TAG, "viewFile: encrypt media file not support preview.");
                return;
            }
            File file = SdCardFileUtils.getFileByPath(mediaInfo.getPath());
            ContextWrapper activity = getActivity();
            if (activity == null) {
                BackupLog.logWarn(TAG, "viewFile: activity should not be null !");
                return;
            }
            // The read grant lets the viewer open the content URI that FileProvider returns
            // instead of a raw file path.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                Uri uri = FileProvider.getUriForFile(activity.getApplicationContext(),
                        "com.hihonor.koBackup.fileProvider", file);
                intent.setDataAndType(uri, mimeType);
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "viewFile: error argument");
                return;
            }
            startViewIntent(intent);
        }
    }

    /**
     * The direction depends on allSelected, which onCountChanged updates after each adapter
     * change.
     */
    public void toggleSelectAll() {
        if (!allSelected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    /**
     * The adapter's selected ids are used as adapter positions; null ids and positions with no
     * item are skipped, and the collected paths go to the confirm dialog.
     */
    public final void deleteSelected() {
        List<String> paths = new ArrayList<>();
        for (Long id : adapter.getSelectedIds()) {
            if (id == null) {
                continue;
            }
            MediaFile appInfoItem = adapter.getItem(id.intValue());
            if (appInfoItem != null) {
                paths.add(appInfoItem.getPath());
            }
        }
        confirmDelete(paths);
    }

    /**
     * Writes the selection into the MediaFile objects before leaving, so the state is saved even
     * though the screen is left through onBackPressed.
     */
    public void cancelSelection() {
        setSelectMode(true);
        syncCheckedStates();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch, so it closes only through
     * Cancel, which has no listener, or Delete, which starts the deletion. Nothing is shown if the
     * fragment is detached.
     */
    public final void confirmDelete(List<String> paths) {
        Activity activity = getActivity();
        if (activity != null) {
            DialogInterface.OnClickListener deleteConfirmListener =
                createDeleteListener(paths);
            HwDialogInterface deleteConfirmDialog =
                WidgetBuilder.createDialog(activity);
            deleteConfirmDialog.setMessage(getString(StringIds.FileManager_delete_prompt));
            deleteConfirmDialog.setNegativeButton(StringIds.cancel, null);
            deleteConfirmDialog.setPositiveButton(StringIds.FileManager_delete, deleteConfirmListener);
            deleteConfirmDialog.setCancelable(false);
            deleteConfirmDialog.setCanceledOnTouchOutside(false);
            deleteConfirmDialog.show();
            // The positive button is the Delete button.
            deleteConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(getResources().getColor(ColorRes.magic_color_8));
        }
    }

    /**
     * Removes only the first item whose path matches. Breaking right after the remove matters,
     * because continuing the for-each over a list changed in the loop would throw
     * ConcurrentModificationException.
     */
    public final void removeItem(final String path) {
        MediaFile appInfoItem;
        for (MediaFile item : allItems) {
            if (item != null && item.getPath().equals(path)) {
                appInfoItem = item;
                allItems.remove(appInfoItem);
                break;
            }
        }
    }

    /**
     * Runs on the delete thread. It rebuilds allItems from items, removes each deleted path (nulls
     * skipped), clears the selection and resets the count. The list update itself is posted to the
     * UI thread through RefreshItemsTask.
     */
    public final void deleteAndRefresh(List<String> paths) {
        allItems.clear();
        if (items != null) {
            allItems.addAll(items);
        }
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            removeItem(path);
        }
        if (adapter != null) {
            adapter.clearSelection();
        }
        setSelectedCount(0);
        // Without an activity there is no UI thread to post to, so the visible list is left
        // unchanged; the caller still sends DELETE_OVER afterwards.
        if (getActivity() == null) {
            BackupLog.logError(TAG, "deleteAndUpdate activity is null");
            return;
        }
        postRefreshItems();
    }

    public final void postRefreshItems() {
        Runnable refreshItemsTask = new RefreshItemsTask();
        getActivity().runOnUiThread(refreshItemsTask);
    }

    /**
     * Each key is read only when present, so a missing key leaves the field at its current value
     * (0 or null on a fresh fragment).
     */
    public void parseArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("key_module_type")) {
            moduleType = BundleUtils.getSafeInt(arguments, "key_module_type");
        }
        if (arguments.containsKey("key_action")) {
            action = BundleUtils.getSafeInt(arguments, "key_action");
        }
        if (arguments.containsKey("key_dir_path")) {
            dirPath = BundleUtils.getSafeString(arguments, "key_dir_path");
        }
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean mode) {
        this.selectMode = mode;
    }

    public boolean isActivityCreated() {
        return activityCreated;
    }

    public final DialogInterface.OnClickListener createDeleteListener(List<String> paths) {
        return new DeleteConfirmListener(paths);
    }

    /**
     * Adapter rows carry their position as an Integer tag; any other tag maps to position 0.
     */
    public final int getTagInt(View view) {
        Object tag = view.getTag();
        return tag instanceof Integer ? (Integer) tag : 0;
    }

    /**
     * The fragment is both the adapter's click listener, for the row views handled in onClick, and
     * its count listener, which drives onCountChanged. Category and view mode come from the parsed
     * arguments, so parseArguments must have run first.
     */
    public void setupAdapter() {
        adapter = new LeafMediaGridAdapter(activity);
        adapter.setCategory(moduleType);
        adapter.setViewMode(action);
        adapter.setClickListener(this);
        adapter.setListener(this);
    }
}
