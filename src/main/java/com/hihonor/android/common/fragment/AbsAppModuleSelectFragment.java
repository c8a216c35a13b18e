/*
 * Lets the user choose two levels of selection for each app in a list and writes the result into
 * the shared DataGridSelectOperation model. Two select-all checkboxes, left and right, reflect the
 * two levels. onAttach takes the model from a GridSelectHost activity and reads the app list
 * before onCreateView runs. onCreateView binds the views and then either shows the list or starts
 * loading apps, and msgHandler shows the list when message 3 arrives. The adapter reports
 * selection counts to onCountChanged, which keeps both checkboxes and the menu in step, while
 * onClick routes header, checkbox and button clicks to the toggle methods. applySelection turns
 * each row's two flags into item state and sizes, then leaves through the activity's back action.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.backup.base.adapter.BaseAppModuleMultiChoiceAdapter;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BaseTActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.DisplayCutoutHelper;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import model.AppInfo2;
import model.AppInfoItem;

import java.util.List;
import java.util.Set;

import app.backup.view.ItemClickListener;

import select.GridSelectHost;
import listener.ItemCountListener;

import app.backup.DataGridSelectOperation;

import select.SelectionHelper;

public abstract class AbsAppModuleSelectFragment extends BackHandledFragment implements ItemCountListener, View.OnClickListener, ItemClickListener {
    private static final String TAG = "AbsAppModuleSelectFragment";
    /**
     * This class never assigns the adapter; subclasses must set it before counts or clicks arrive,
     * because onCountChanged and the toggles use it without a null check.
     */
    public BaseAppModuleMultiChoiceAdapter adapter;
    public LinearLayout allSelectLayout;
    public List<AppInfo2> appList;
    public HwTextView appNameTextView;
    public HwTextView appTextView;
    public DataGridSelectOperation dataModel;
    public HwTextView dataTextView;
    public HwButton okButton;
    public View rootView;
    public HwRecyclerView listView = null;
    public ViewGroup headView = null;
    public ViewGroup categoryView = null;
    public View itemView = null;
    public HwCheckBox leftSelectAllCheckBox = null;
    public HwCheckBox rightSelectAllCheckBox = null;
    /**
     * Holds the last count passed to onCountChanged, which updateNavigation reuses to redraw the
     * title.
     */
    public int lastSelectedPosition = 0;
    public boolean allSelected = false;
    public MenuItem menuItem = null;
    public boolean menuNeedsRefresh = false;
    /**
     * Read from the model by refreshSelectableState. When false, onActivityCreated disables the
     * right-hand controls, and header clicks toggle the left checkbox instead.
     */
    public boolean selectable = true;
    public LinearLayout leftSelectAllLayout = null;
    public LinearLayout rightSelectAllLayout = null;
    public LinearLayout progressView = null;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * onDataLoaded runs there. refreshContentView hands this handler to the model, and only
     * message 3 is acted on.
     */
    public Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 3) {
                AbsAppModuleSelectFragment.this.onDataLoaded();
            }
        }
    };

    public abstract void handleMenuAll();

    public abstract void initArguments(Bundle bundle);

    /**
     * i is a selected count, not a position. Everything counts as selected when i equals the item
     * count minus the unselectable ids: 10 items with 2 unselectable gives true only for 8. With
     * no unselectable ids, the full item count is needed.
     */
    public boolean isPositionAllSelected(int i) {
        if (this.adapter.getUnselectableIds() == null || this.adapter.getUnselectableIds().size() == 0) {
            if (i == this.adapter.getItemCount()) {
                return true;
            }
            return false;
        } else if (i == this.adapter.getItemCount() - this.adapter.getUnselectableIds().size()) {
            return true;
        } else {
            return false;
        }
    }

    public void onDataLoaded() {
        BackupLog.logDebug(TAG, "DataGridSelectOperation.MSG_INFO_DONE");
        showListView();
        refreshMenu();
        this.dataModel.cancelAppLoad();
    }

    /**
     * Acts only for position -1 and a view that holds the cb checkbox. The checkbox sets the
     * model's all-select mode to 1 or 0, and the selection is then applied, which also closes the
     * screen.
     */
    public void onCheckBoxChanged(View view, int i) {
        CompoundButton compoundButton;
        if (i != -1 || view == null || (compoundButton = (HwCheckBox) ViewUtil2.findViewById(view, IdRes.cb)) == null) {
            return;
        }
        if (compoundButton.isChecked()) {
            SelectionHelper.setAllSelectMode(this.dataModel, 1);
        } else {
            SelectionHelper.setAllSelectMode(this.dataModel, 0);
        }
        applySelection();
    }

    /**
     * Maps each row's two flags to item state. With both set, the item gets state 3 and its full
     * size. With only base set, it gets state 1 and SelectionHelper.getItemSize. With only the
     * second flag, it gets data backup type 2 and the rest of the size. With neither, it gets
     * state -1, unchecked and size 0. For size 500 with getItemSize 200, these give 500, 200, 300
     * and 0.
     */
    public final void applySelection() {
        int itemCount = this.adapter.getItemCount();
        for (int i = 0; i < itemCount; i++) {
            AppInfo2 itemAt = this.adapter.getItemAt(i);
            if (itemAt != null) {
                if (this.adapter.isSelected2(i) && this.adapter.isBaseChecked(i)) {
                    SelectionHelper.setItemSelectState(itemAt, 3);
                    itemAt.setSelectedSize(itemAt.getSize());
                    SelectionHelper.setItemChecked(itemAt, true);
                } else if (this.adapter.isBaseChecked(i)) {
                    SelectionHelper.setItemSelectState(itemAt, 1);
                    itemAt.setSelectedSize(SelectionHelper.getItemSize(itemAt));
                    SelectionHelper.setItemChecked(itemAt, true);
                } else if (this.adapter.isSelected2(i)) {
                    itemAt.setDataBackupType(2);
                    itemAt.setSelectedSize(itemAt.getSize() - SelectionHelper.getItemSize(itemAt));
                    SelectionHelper.setItemChecked(itemAt, true);
                } else {
                    SelectionHelper.setItemSelectState(itemAt, -1);
                    SelectionHelper.setItemChecked(itemAt, false);
                    itemAt.setSelectedSize(0L);
                }
            }
        }
        DataGridSelectOperation selectOperation = this.dataModel;
        if (selectOperation != null) {
            AppInfoItem appInfoItem = selectOperation.getModuleByName("app");
            if (appInfoItem != null) {
                // Copies allSelected, which onCountChanged set last, into the app module of the
                // model.
                appInfoItem.setAllSelected(this.allSelected);
            }
        }
        BaseTActivity baseTActivity = this.activity;
        if (baseTActivity != null) {
            // Leaving through onBackPressed ends the screen, so every caller of this method also
            // navigates away after the choice is stored.
            baseTActivity.onBackPressed();
        }
    }

    /**
     * Called by the OK button and the right icon; subclasses can override it to act before
     * applying.
     */
    public void confirmSelection() {
        applySelection();
    }

    public void refreshMenu() {
        this.menuNeedsRefresh = true;
        Activity hostActivity = this.activity;
        if (hostActivity != null) {
            hostActivity.invalidateOptionsMenu();
        } else {
            BackupLog.logError(TAG, "refreshMenu activity is null");
        }
    }

    public void setAppList(List<AppInfo2> list) {
        this.appList = list;
    }

    /**
     * A null model is ignored and the previous one is kept. Selectable state is read first, and
     * updateWechatSize runs before the app list is taken from the model.
     */
    public void setSelectModel(DataGridSelectOperation dataGridSelectOperation) {
        if (dataGridSelectOperation == null) {
            return;
        }
        this.dataModel = dataGridSelectOperation;
        refreshSelectableState();
        dataGridSelectOperation.updateWechatSize();
        setAppList(SelectionHelper.getAppInfoList(dataGridSelectOperation));
    }

    public void refreshSelectableState() {
        DataGridSelectOperation dataGridSelectOperation = this.dataModel;
        if (dataGridSelectOperation == null) {
            return;
        }
        this.selectable = SelectionHelper.isSelectable(dataGridSelectOperation);
    }

    /**
     * TV builds only. okButton must already be bound because focus moves to it, and onCreateView
     * calls this only after finding bt_ok.
     */
    public final void bindAllSelectLayout(View view) {
        if (UiUtil.isTvBuild()) {
            LinearLayout linearLayout = (LinearLayout) ViewUtil2.findViewById(view, IdRes.all_select_layout);
            this.allSelectLayout = linearLayout;
            linearLayout.setOnClickListener(this);
            this.okButton.requestFocus();
        }
    }

    /**
     * setHasStableIds must come before setAdapter, because RecyclerView throws once the adapter
     * has registered observers. Removing the item animator stops change animations when rows are
     * rebound. On TV builds, rows get no click listener. Visibility 0 shows the header and list,
     * and 8 hides the progress view.
     */
    public void showListView() {
        BackupLog.logDebug(TAG, " showListView");
        BaseAppModuleMultiChoiceAdapter appListAdapter = this.adapter;
        if (appListAdapter != null) {
            appListAdapter.setHasStableIds(true);
            this.listView.setAdapter(this.adapter);
            this.listView.setItemAnimator(null);
            this.adapter.setData(this.appList);
            if (!UiUtil.isTvBuild()) {
                this.adapter.setClickListener(this);
            }
        }
        this.headView.setVisibility(0);
        this.listView.setVisibility(0);
        this.progressView.setVisibility(8);
    }

    /**
     * While apps are still loading, the progress view replaces the header and msgHandler shows the
     * list later. dataModel must already be set, which onAttach does for a GridSelectHost.
     */
    public void refreshContentView() {
        if (!this.dataModel.isAllLoaded()) {
            this.progressView.setVisibility(0);
            this.headView.setVisibility(8);
            SelectionHelper.attachHandler(this.dataModel, this.msgHandler);
            this.dataModel.loadAllApps(5);
            return;
        }
        showListView();
        refreshMenu();
    }

    @Override
    public void onCountChanged(int i) {
        updateTitle(i);
        this.lastSelectedPosition = i;
        this.leftSelectAllCheckBox.setChecked(this.adapter.isAllPrimarySelected());
        if (this.selectable) {
            this.rightSelectAllCheckBox.setChecked(this.adapter.isAllSecondarySelected());
        }
        if (isPositionAllSelected(i)) {
            this.allSelected = true;
            updateDeselectMenu();
            return;
        }
        this.allSelected = false;
        updateSelectMenu();
    }

    @Override
    public void onItemClick(View view, int i) {
        this.adapter.toggleItem(i);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // A non-selectable model disables the right-hand controls and the data label.
        // allSelectLayout is bound only on TV builds, hence its null check.
        if (!this.selectable) {
            this.rightSelectAllCheckBox.setEnabled(false);
            LinearLayout linearLayout = this.allSelectLayout;
            if (linearLayout != null) {
                linearLayout.setEnabled(false);
            }
            this.rightSelectAllLayout.setEnabled(false);
            this.dataTextView.setEnabled(false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // onAttach runs before onCreate and onCreateView, so the model and app list are ready
        // before refreshContentView. A host that is not a GridSelectHost only logs an error and
        // leaves dataModel unset.
        if (activity instanceof GridSelectHost) {
            setSelectModel(SelectionHelper.getSelectOperation((GridSelectHost) activity));
        } else {
            BackupLog.logError(TAG, "onAttach err!");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        Activity activity = getActivity();
        // isMagic30 and orientationSupported come from the base fragment. Widths are reapplied,
        // and the menu rebuilt, only when both hold and an activity is present.
        if (this.isMagic30 && this.orientationSupported && activity != null) {
            UiUtil.setViewMatchWidth(getActivity(), this.listView);
            UiUtil.setViewMatchWidth(getActivity(), this.itemView);
            UiUtil.setViewHalfWidth(getActivity(), this.okButton);
            activity.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BackupLog.logDebug(TAG, "onCreate");
        // Without this the host does not call this fragment's options-menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        BackupLog.logDebug(TAG, "onCreateView");
        // initArguments receives the saved-state bundle passed to onCreateView, not
        // getArguments().
        initArguments(bundle);
        if (UiUtil.isNotMagic50()) {
            // The layout variant depends on UiUtil.isNotMagic50; both branches resolve the same
            // layout name through getLayoutIdentifier, each with a different fallback resource.
            this.rootView = layoutInflater.inflate(UiUtil.getLayoutIdentifier(this.activity, "frag_app_list_select", LayoutRes.frag_app_list_select_magic4), viewGroup, false);
        } else {
            this.rootView = layoutInflater.inflate(UiUtil.getLayoutIdentifier(this.activity, "frag_app_list_select", LayoutRes.frag_app_list_select), viewGroup, false);
        }
        this.headView = (ViewGroup) ViewUtil2.findViewById(this.rootView, IdRes.head);
        this.categoryView = (ViewGroup) ViewUtil2.findViewById(this.rootView, IdRes.ic_cat);
        this.itemView = ViewUtil2.findViewById(this.headView, IdRes.list_item);
        this.progressView = (LinearLayout) ViewUtil2.findViewById(this.rootView, IdRes.search_ProgressBar);
        this.listView = (HwRecyclerView) ViewUtil2.findViewById(this.rootView, IdRes.list_lv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Orientation 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        this.listView.setLayoutManager(linearLayoutManager);
        HwCheckBox hwCheckBox = (HwCheckBox) ViewUtil2.findViewById(this.rootView, IdRes.left_select_all_cbox);
        this.leftSelectAllCheckBox = hwCheckBox;
        // The left checkbox ignores taps so they reach its layout, whose click runs
        // toggleLeftSelectAll and keeps the adapter and the checkbox in step.
        hwCheckBox.setClickable(false);
        this.rightSelectAllCheckBox = (HwCheckBox) ViewUtil2.findViewById(this.rootView, IdRes.right_select_all_cbox);
        this.leftSelectAllLayout = (LinearLayout) ViewUtil2.findViewById(this.rootView, IdRes.left_select_all_layout);
        this.rightSelectAllLayout = (LinearLayout) ViewUtil2.findViewById(this.rootView, IdRes.right_select_all_layout);
        this.dataTextView = (HwTextView) ViewUtil2.findViewById(this.rootView, IdRes.data_tv);
        this.appTextView = (HwTextView) ViewUtil2.findViewById(this.rootView, IdRes.app_tv);
        this.appNameTextView = (HwTextView) ViewUtil2.findViewById(this.rootView, IdRes.app_name);
        CommonUtil.applyChineseMediumFont(this.dataTextView);
        CommonUtil.applyChineseMediumFont(this.appTextView);
        CommonUtil.applyChineseMediumFont(this.appNameTextView);
        HwButton hwButton = (HwButton) ViewUtil2.findViewById(this.rootView, IdRes.bt_ok);
        this.okButton = hwButton;
        UiUtil.setViewHalfWidth(getActivity(), hwButton);
        // On TV, the right checkbox takes clicks itself and reaches toggleSelectAllCheckBox;
        // elsewhere its layout takes them and reaches toggleRightSelectAll.
        if (UiUtil.isTvBuild()) {
            this.rightSelectAllCheckBox.setClickable(true);
            this.rightSelectAllCheckBox.setOnClickListener(this);
        } else {
            this.rightSelectAllCheckBox.setClickable(false);
            this.rightSelectAllLayout.setOnClickListener(this);
        }
        ViewGroup viewGroup2 = this.categoryView;
        // On TV with a category view, that view receives the click; otherwise the header does, and
        // onClick picks a column for it by selectable.
        if (UiUtil.isTvBuild() && viewGroup2 != null) {
            viewGroup2.setOnClickListener(this);
        } else {
            this.headView.setOnClickListener(this);
        }
        this.leftSelectAllLayout.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        bindAllSelectLayout(this.rootView);
        // Must follow the view lookups, since it shows or hides progressView, headView and
        // listView.
        refreshContentView();
        UiUtil.setViewMatchWidth(getActivity(), this.listView);
        UiUtil.setViewMatchWidth(getActivity(), this.itemView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), this.listView);
        this.progressView = (LinearLayout) ViewUtil2.findViewById(this.rootView, IdRes.search_ProgressBar);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackupLog.logDebug(TAG, "onDestroy");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logDebug(TAG, "onResume");
        updateNavigation();
    }

    /**
     * The isAdded guard is needed because getResources throws on a fragment that is not attached.
     * Select mode shows select_all with the flag false, and uses the magic4 drawable when
     * UiUtil.isNotMagic50 holds.
     */
    public void updateSelectMenu() {
        if (!isAdded()) {
            return;
        }
        if (UiUtil.isNotMagic50()) {
            UiUtil.setMenuItemState(this.menuItem, StringIds.select_all, getResources().getDrawable(DrawableIds.menu_all_selector_magic4), false);
            UiUtil.setMenuItemPlaceholder(null, StringIds.select_all, getResources().getDrawable(DrawableIds.menu_all_selector_magic4), ColorRes.menu_text_black_color);
            return;
        }
        UiUtil.setMenuItemState(this.menuItem, StringIds.select_all, getResources().getDrawable(DrawableIds.menu_all_selector), false);
        UiUtil.setMenuItemPlaceholder(null, StringIds.select_all, getResources().getDrawable(DrawableIds.menu_all_selector), ColorRes.menu_text_black_color);
    }

    /**
     * Shows the all-selected state with select_null text, the deselect drawable, the flag true and
     * a different text colour.
     */
    public void updateDeselectMenu() {
        if (!isAdded()) {
            return;
        }
        if (UiUtil.isNotMagic50()) {
            UiUtil.setMenuItemState(this.menuItem, StringIds.select_null, getResources().getDrawable(DrawableIds.menu_disall_selector_magic4), true);
            UiUtil.setMenuItemPlaceholder(null, StringIds.select_null, getResources().getDrawable(DrawableIds.menu_disall_selector_magic4), ColorRes.menu_text_jalam_color);
            return;
        }
        UiUtil.setMenuItemState(this.menuItem, StringIds.select_null, getResources().getDrawable(DrawableIds.menu_disall_selector), true);
        UiUtil.setMenuItemPlaceholder(null, StringIds.select_null, getResources().getDrawable(DrawableIds.menu_disall_selector), ColorRes.menu_text_jalam_color);
    }

    /**
     * A TV variant of toggleRightSelectAll that decides by the adapter's isAllSecondarySelected
     * rather than by the checkbox state. It returns early when item count equals unselectable
     * count, which includes an empty list.
     */
    public final void toggleSelectAllCheckBox() {
        if (this.adapter.getItemCount() == this.adapter.getUnselectableIds().size()) {
            return;
        }
        if (this.adapter.isAllSecondarySelected()) {
            this.rightSelectAllCheckBox.setChecked(false);
            this.adapter.deselectAll2();
            this.adapter.clearBaseSelection();
            return;
        }
        this.rightSelectAllCheckBox.setChecked(true);
        this.adapter.selectAllItems();
        this.adapter.selectAllSelectable();
    }

    @Override
    public void updateNavigation() {
        super.updateNavigation();
        // Redraws the title from the last count after the base class has updated the navigation.
        updateTitle(this.lastSelectedPosition);
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            BackupLog.logInfo(TAG, "view is null, do nothing");
            return;
        }
        int id = view.getId();
        // System icon1 or left_icon goes back, while right_icon or system icon2 confirms.
        // getIdentifier returns 0 when the system has no such name.
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == IdRes.left_icon) {
            BaseTActivity baseTActivity = (BaseActivity) getActivity();
            if (baseTActivity != null) {
                baseTActivity.onBackPressed();
            }
        } else if (id != IdRes.right_icon && id != Resources.getSystem().getIdentifier("icon2", "id", "android")) {
            if (id == IdRes.menu_all) {
                handleMenuAll();
            } else if (id == IdRes.bt_ok) {
                confirmSelection();
            } else if (id == IdRes.head) {
                // The header toggles the right checkbox when selectable and the left one
                // otherwise.
                if (this.selectable) {
                    toggleRightSelectAll();
                } else {
                    toggleLeftSelectAll();
                }
            } else if (id == IdRes.left_select_all_layout) {
                toggleLeftSelectAll();
            } else if (id == IdRes.right_select_all_layout) {
                toggleRightSelectAll();
            } else if (id == IdRes.all_select_layout) {
                toggleRightSelectAll();
            } else if ((id == IdRes.right_select_all_cbox || id == IdRes.ic_cat) && UiUtil.isTvBuild()) {
                toggleSelectAllCheckBox();
            } else {
                BackupLog.logDebug(TAG, "do nothing");
            }
        } else {
            confirmSelection();
        }
    }

    /**
     * Decides by the checkbox state. Checking calls selectAllItems and selectAllSelectable, and
     * unchecking calls deselectAll2 and clearBaseSelection. Nothing happens when item count equals
     * unselectable count, for example 0 items, or 3 items that are all unselectable.
     */
    public void toggleRightSelectAll() {
        if (this.adapter.getItemCount() == this.adapter.getUnselectableIds().size()) {
            return;
        }
        if (this.rightSelectAllCheckBox.isChecked()) {
            this.rightSelectAllCheckBox.setChecked(false);
            this.adapter.deselectAll2();
            this.adapter.clearBaseSelection();
            return;
        }
        this.rightSelectAllCheckBox.setChecked(true);
        this.adapter.selectAllItems();
        this.adapter.selectAllSelectable();
    }

    /**
     * Unlike toggleRightSelectAll, checking calls only selectAllSelectable and not selectAllItems.
     * Unchecking makes the same two clearing calls, in the reverse order.
     */
    public void toggleLeftSelectAll() {
        if (this.adapter.getItemCount() == this.adapter.getUnselectableIds().size()) {
            return;
        }
        if (this.leftSelectAllCheckBox.isChecked()) {
            this.leftSelectAllCheckBox.setChecked(false);
            this.adapter.clearBaseSelection();
            this.adapter.deselectAll2();
            return;
        }
        this.leftSelectAllCheckBox.setChecked(true);
        this.adapter.selectAllSelectable();
    }
}
