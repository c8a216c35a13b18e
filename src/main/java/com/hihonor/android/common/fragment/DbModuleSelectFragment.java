/*
 * Lets the user pick which modules of one type to include, shown as a checkable list backed by a
 * DataGridSelectOperation that the host activity supplies on attach. The module type comes from
 * the fragment arguments and picks both the list loaded in onCreate and the adapter built in
 * onCreateView. For type 500 the list waits behind a progress view until a load started here
 * reports back through uiHandler. Selection changes in the adapter come back through
 * onCountChanged, which keeps the title and the select-all checkbox in step. Confirming writes the
 * selection onto each item and then leaves through the activity's back handling.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup.DataGridSelectOperation;
import app.backup.view.ModuleMultiChoiceAdapter;
import app.backup.view.ListSelectAdapter;
import app.backup.view.SmsModuleAdapter;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui.DisplayCutoutHelper;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import model.AppInfoItem;
import model.BackupItem;

import listener.ItemCountListener;
import select.GridSelectHost;

import control.AbortState;

import java.util.List;

/**
 * Module select fragment for database modules.
 */
public class DbModuleSelectFragment extends BackHandledFragment
        implements ItemCountListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Module list from the data manager; null until loadItems sets it, which keeps the progress
     * view up for types other than 500.
     */
    public List<BackupItem> items = null;

    /**
     * Read in onCreate from the arguments, or 500 when there are none; it picks the loader, the
     * adapter and the load path.
     */
    public int moduleType;

    public ListSelectAdapter adapter;

    public DataGridSelectOperation dataManager = null;

    public ListView listView;

    public LinearLayout progressLayout;

    public LinearLayout selectAllLayout;

    public LinearLayout selectAllThirdLayout;

    public HwCheckBox selectAllCheckBox;

    public View rootView;

    public HwButton okButton;

    /**
     * Tracks the select-all checkbox; confirmSelection copies it onto the "other" module.
     */
    public boolean allSelected = false;

    private static final String TAG = "DbModuleSelectFragment";

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment. Message 3 swaps the progress view for the list and then cancels the contact
     * load; other messages are ignored.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                showListView();
                if (dataManager != null) {
                    dataManager.cancelContactLoad();
                }
            }
        }
    };

    private void toggleSelectAll() {
        // Selecting sets allSelected, but deselecting leaves it unchanged; onCountChanged
        // recomputes it from the counts.
        if (!allSelected) {
            adapter.selectAll();
            selectAllCheckBox.setChecked(true);
            allSelected = true;
        } else {
            adapter.deselectAll();
            selectAllCheckBox.setChecked(false);
        }
    }

    /**
     * Walks every adapter row: selected rows are marked through AbortState with their full size as
     * selected size, and unselected rows are unchecked with selected size 0; null rows are
     * skipped. For example, with rows 0 and 2 of three selected, those two are marked and row 1 is
     * cleared.
     */
    private void confirmSelection() {
        int length = adapter.getCount();
        for (int i = 0; i < length; i++) {
            AppInfoItem appInfoItem = adapter.getItem(i);
            if (adapter.isSelected(i)) {
                if (appInfoItem != null) {
                    AbortState.setItemSelected(appInfoItem, true);
                    appInfoItem.setSelectedSize(appInfoItem.getSize());
                }
            } else if (appInfoItem != null) {
                appInfoItem.setChecked(false);
                appInfoItem.setSelectedSize(0L);
            }
        }

        if (dataManager != null) {
            // The module named "other" takes the fragment-wide all-selected flag rather than a
            // per-row state.
            AppInfoItem formatItem = dataManager.getModuleByName("other");
            if (formatItem != null) {
                formatItem.setAllChecked(allSelected);
            }
        }

        // Leaving comes last, after every item is written; activity is null after onDestroy, so
        // nothing is popped then.
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * get contact select instance.
     *
     * @param moduleType 模块类型
     * @return 联系人/短信备份选择Fragment
     */
    public static DbModuleSelectFragment newInstance(int moduleType) {
        // The type travels in the arguments so onCreate can read it back when the framework
        // recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putInt("key_module_type", moduleType);
        DbModuleSelectFragment fragment = new DbModuleSelectFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private void initSelectTexts() {
        HwTextView tvSelect = ViewUtil2.findViewById(rootView, IdRes.tv_select);
        HwTextView tvSelectAll = ViewUtil2.findViewById(rootView, IdRes.tv_select_third);
        CommonUtil.applyChineseMediumFont(tvSelect);
        CommonUtil.applyChineseMediumFont(tvSelectAll);
    }

    @Override
    public void onCountChanged(int selectedCount) {
        updateTitle(selectedCount);
        // The expected total is the type count; selectedCount already includes items selected
        // before, so select-all turns on once every item of the type is selected. A count of zero
        // never sets it.
        int count = dataManager != null ? dataManager.getCountByType(moduleType) : 0;
        // For example, with a type count of 4, selecting the fourth row gives 4 == 4 and checks
        // the box; deselecting one gives 3 and clears it.
        if (count > 0 && selectedCount == count) {
            allSelected = true;
            selectAllCheckBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void updateNavigation() {
        super.updateNavigation();
        // Resets the title to zero selected whenever the base navigation is applied, including
        // from the base onCreate.
        updateTitle(0);
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement GridSelectHost to supply the data manager; otherwise dataManager
        // stays null and loadItems leaves items null.
        if (activity instanceof GridSelectHost) {
            setDataManager(AbortState.getOperation((GridSelectHost) activity));
        } else {
            BackupLog.logError(TAG, "onAttach error!");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int resId = view.getId();
        // System icon ids are looked up by name on each click, so one handler serves both the
        // platform action bar icons and the layout's own left and right icons.
        if (resId == Resources.getSystem().getIdentifier("icon2", "id", "android")
                || resId == IdRes.right_icon) {
            confirmSelection();
        } else if (resId == Resources.getSystem().getIdentifier("icon1", "id", "android")
                || resId == IdRes.left_icon) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            if (baseActivity != null) {
                baseActivity.onBackPressed();
            }
        } else if (resId == IdRes.menu_select_all) {
            toggleSelectAll();
        } else if (resId == IdRes.bt_ok) {
            confirmSelection();
        } else if (resId == IdRes.check_box_select_third || resId == IdRes.ll_select_all_third) {
            toggleSelectAll();
        } else {
            BackupLog.logInfo(TAG, "click do not need handle");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activityNew = getActivity();
        if (isMagic30 && orientationSupported && activityNew != null) {
            UiUtil.setViewMatchWidth(getActivity(), listView);
            UiUtil.setViewHalfWidth(getActivity(), okButton);
            activityNew.invalidateOptionsMenu();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // dataManager is set in onAttach, which runs before onCreate, so loadItems can use it
        // here; moduleType must be set first because loadItems branches on it.
        Bundle arguments = getArguments();
        if (arguments != null) {
            moduleType = BundleUtils.getSafeInt(arguments, "key_module_type");
        } else {
            moduleType = 500;
        }

        loadItems();

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an inflater an empty placeholder view is returned and none of the view fields
        // below are set.
        if (inflater == null) {
            return new View(this.getContext());
        }
        BackupLog.logInfoArgs(TAG, "onCreateView savedInstanceState = ", savedInstanceState);

        View view = inflater.inflate(UiUtil.getLayoutIdentifier(activity, "frag_list_select", LayoutRes.frag_list_select), container, false);
        rootView = view;
        progressLayout = ViewUtil2.findViewById(view, IdRes.progress_ll);
        selectAllLayout = ViewUtil2.findViewById(view, IdRes.ll_select_all);
        selectAllThirdLayout = ViewUtil2.findViewById(view, IdRes.ll_select_all_third);
        // Only the third-style select-all row is used; the other row stays hidden.
        selectAllLayout.setVisibility(View.GONE);
        selectAllThirdLayout.setVisibility(View.VISIBLE);
        listView = ViewUtil2.findViewById(view, IdRes.list_lv);
        listView.setDivider(null);
        // The adapter must exist before updateContentState, whose showListView attaches it to the
        // list.
        initAdapter(savedInstanceState);
        ViewUtil2.setSingleChoiceMode(listView);
        listView.setOnItemClickListener(this);

        // The checkbox has to be found before updateContentState, since showListView enables or
        // disables it.
        selectAllCheckBox = ViewUtil2.findViewById(view, IdRes.check_box_select_third);
        okButton = ViewUtil2.findViewById(view, IdRes.bt_ok);
        UiUtil.setViewHalfWidth(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        selectAllThirdLayout.setOnClickListener(this);
        initSelectTexts();
        updateContentState();
        UiUtil.setViewMatchWidth(getActivity(), listView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), listView);
        DisplayCutoutHelper.applyWindowInsets(getActivity(), selectAllThirdLayout);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackupLog.logInfo(TAG, "onDestroy");
        if (adapter != null) {
            adapter.detach();
        }
    }

    @Override
    public void onDetach() {
        BackupLog.logInfo(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disabled rows ignore clicks; enabled rows flip their selection and redraw.
        if (adapter != null && adapter.isEnabled(position)) {
            boolean selected = adapter.isSelected(position);
            adapter.setSelected(position, !selected);
            adapter.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logInfo(TAG, "onResume");
    }

    /**
     * Counts only the items that are non-null and report selected.
     */
    public final int countSelected() {
        int result = 0;
        for (AppInfoItem item : items) {
            if (item != null && item.isSelected()) {
                result++;
            }
        }
        return result;
    }

    public void initAdapter(Bundle savedInstanceState) {
        // Type 502 gets the SMS adapter; every other type gets the multi-choice adapter, which
        // shows empty items only when the title is fixed.
        if (moduleType == 502) {
            adapter = new SmsModuleAdapter(activity);
        } else {
            adapter = new ModuleMultiChoiceAdapter(activity);
            ((ModuleMultiChoiceAdapter) adapter).setShowEmptyItems(titleFixed);
        }
        // Registering this fragment as the adapter's count listener is what routes selection
        // changes into onCountChanged.
        AbortState.setItemCountListener(adapter, this);
    }

    /**
     * True as soon as any of the first items.size() adapter rows is checked, and it stays true
     * from then on; false when items is null or empty. For example, rows unchecked, checked,
     * unchecked give true. Rows are read from the adapter, so it needs the items that showListView
     * hands over first.
     */
    public final boolean isAllItemsChecked() {
        boolean isAllChecked = false;
        if (items != null && !items.isEmpty()) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                AppInfoItem appInfoItem = adapter.getItem(i);
                if (isAllChecked || appInfoItem.isChecked()) {
                    isAllChecked = true;
                }
            }
        }
        return isAllChecked;
    }

    public void refreshMenu() {
        if (activity != null) {
            activity.invalidateOptionsMenu();
        } else {
            BackupLog.logError(TAG, "refreshMenu activity is null");
        }
    }

    public void loadItems() {
        if (dataManager == null) {
            return;
        }

        List<BackupItem> tempModuleList;
        // 500 loads account modules, 502 loads SMS modules, and any other type loads contact
        // modules.
        if (moduleType == 500) {
            tempModuleList = dataManager.getAccountModules();
        } else if (moduleType == 502) {
            tempModuleList = dataManager.getSmsModules();
        } else {
            tempModuleList = dataManager.getContactModules();
        }
        setItems(tempModuleList);
    }

    public void setItems(List<BackupItem> items) {
        this.items = items;
    }

    public void updateContentState() {
        // Type 500 waits on the data manager: if it is not ready, the progress view shows,
        // uiHandler is bound and a contact load starts, and message 3 later shows the list. A null
        // dataManager goes straight to the list.
        if (moduleType == 500) {
            if (dataManager != null && !AbortState.isReady(dataManager)) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
                AbortState.bindHandler(this.dataManager, uiHandler);
                dataManager.startContactLoad();
            } else {
                showListView();
                refreshMenu();
            }
        } else {
            // Other types start no load; null items leave the progress view showing.
            if (items == null) {
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
                if (listView != null) {
                    listView.setVisibility(View.GONE);
                }
            } else {
                showListView();
                refreshMenu();
            }
        }
    }

    public void setDataManager(DataGridSelectOperation dataManager) {
        this.dataManager = dataManager;
    }

    public void showListView() {
        if (listView != null && adapter != null) {
            BackupLog.logInfo(TAG, "showListView");
            listView.setAdapter(adapter);
            // Items go to the adapter before isAllItemsChecked reads its rows.
            adapter.setItems(items);
            listView.setVisibility(View.VISIBLE);
            if (progressLayout != null) {
                progressLayout.setVisibility(View.GONE);
            }
            boolean checked = isAllItemsChecked();
            // The select-all checkbox is usable only when at least one item is already checked.
            selectAllCheckBox.setEnabled(checked);
            selectAllCheckBox.setClickable(checked);
        }
    }
}
