/*
 * Runs the backup data-selection screen. It shows a list of modules, lets the user check whole
 * modules or open drill-down screens for some of them, and then drives a confirm flow:
 * storage-space checks, encryption prompts, auto-backup tips and a countdown, before the selection
 * goes to ExecuteActivity. Click handlers branch on the module type from BackupTypeHelper: some
 * types are toggled directly on the shared dataWorker, others go to drill-down callbacks. The
 * loader callbacks onAppsDataDone and onMediaDataDone restore earlier selections from
 * selectModules and saved SelectDataUtil data once that data arrives. The flags
 * isPendingSelection, isPaused and isCountingDown decide whether the jump to execution happens at
 * once or waits for data or for the countdown. Background threads report back through dataHandler
 * messages.
 */
package com.hihonor.android.backup.base.fragment;

import prefs.PreferenceStore;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BackupEncryptActivity;
import com.hihonor.android.backup.base.activity.BopdOuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.EncryptTipsChooseActivity;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.bi.bopd.BopdBiDateUtils;
import com.hihonor.android.bi.bopd.StartBopdBackupBiData;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.BaseTActivity;
import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.android.common.fragment.AbsGridSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup.BaseDataGridSelectOperation;
import app.backup.MediaModuleManager;
import app.backup.NasMonitor;

import model.AppInfo2;
import model.AppInfoItem;
import model.BackupItem;

import autobackup.AutoBackupInfo;

import helper.BackupTypeHelper;
import app.backup.view.BackupGridAdapter;

import app.zennetia.DefaultRetryPolicy;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.media.MediaCacheHelper;
import app.report.BdReportUtils;
import app.res.AnimRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.utils.ShareFolderUtil;
import app.ui.DisplayCutoutHelper;
import app.ui.SelectDataUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import app.util.PresetVersion;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import ui.dialog.DataCache;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BackupGridSelectFragment extends AbsGridSelectFragment {
    private static final String TAG = "BackupGridSelectFragment";

    /**
     * Static, so it is shared by every instance in the process. jumpToExecuteActivity sends its
     * start-of-backup statistics only while this is true and sets it to false right after, and
     * nothing in this class sets it back to true.
     */
    public static boolean firstExecuteJump = true;

    /**
     * Written by newInstance as a static field rather than into the argument Bundle, so the most
     * recently created fragment decides it for all instances. It gates the volume-4 size lookup in
     * refreshActionState and the canSelect updates made for friend backups.
     */
    public static boolean isBackupFriend;

    /**
     * Raised by handleSelectedModule when a type-507 module is checked before app data has loaded.
     * setAppsDataGetDone then applies the deferred toggle even if media data is not done, and
     * clears the flag.
     */
    public boolean pendingAutoBackup = false;

    /**
     * Set by checkedAppsDone whenever it runs, so that setAppsDataGetDone can restore the saved
     * app packages if apps finish loading later; it is cleared only there, and only when an
     * activity is attached.
     */
    public boolean pendingAppsData = false;

    /**
     * Mirrors the last value passed to onSelectAllChanged, and setResultAndFinish returns it to
     * the calling activity under "key_is_storage_enough".
     */
    public boolean isStorageEnough = false;

    /**
     * Names of the modules the user has checked. addSelectModule and removeSelectModule each build
     * a new array rather than changing the old one, and both call Arrays.asList on it, so it must
     * be non-null before any toggle.
     */
    public String[] selectModules;

    /**
     * Created in onCreateView from the "config_info" store; the complete flow reads its encryption
     * and tip-suppression flags, so it must not be used before the view is created.
     */
    public PreferenceStore configStore = null;

    public HwButton completeButton;

    /**
     * Kept so that showAutoBackupSettingTips can tell whether its dialog is already on screen and
     * will not stack a second one.
     */
    public HwDialogInterface settingTipsDialog;

    /**
     * The module touched by the last click or by handleModuleChecked. The deferred toggles in
     * setAppsDataGetDone and setMediaDataGetDone act on this field, so they apply to whatever
     * module it holds when the data arrives.
     */
    public AppInfoItem currentModule;

    /**
     * True when the clicked module was selected or selectable before the click, which means the
     * click removes it; false means the click adds it. Later worker toggles pass
     * !isModuleUnchecked as the new checked state.
     */
    public boolean isModuleUnchecked;

    /**
     * Written on background threads by refreshCheckedNum and checkMediaFiles and read by
     * onItemSelected to decide whether a drill-down left anything checked.
     */
    public int totalCheckedNum;

    /**
     * Bytes the current selection needs, recomputed on each refreshActionState; it is compared
     * with availableSize and passed to the worker before execution.
     */
    public long selectedSize;

    /**
     * Result of the last storage comparison. refreshCompleteState, onSpaceCheckDone and
     * onActivityResult use it to choose between jumping to execution and going back to the
     * selection list.
     */
    public boolean isSpaceEnough = true;

    /**
     * The storage read error is shown once; later refreshes stay quiet.
     */
    public boolean needShowStorageError = true;

    // static instance create method
    public static BackupGridSelectFragment newInstance(int type,
        int storageType, boolean autoBackup, boolean isBackupFriend,
        boolean isBackupBopd) {
        // The Bundle keys written here are the same ones jumpToExecuteActivity later writes onto
        // the ExecuteActivity intent.
        Bundle bundle = new Bundle();
        bundle.putInt("key_action", type);
        bundle.putInt("key_storage", storageType);
        bundle.putBoolean("key_autobackup", autoBackup);
        bundle.putBoolean("key_isbackup_bopd", isBackupBopd);
        BackupGridSelectFragment.isBackupFriend = isBackupFriend;
        BackupGridSelectFragment fragment = new BackupGridSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Both intents are built and isBopdBackup picks one. The current activity is finished after
     * the start, so the user lands on the medium selection screen and cannot return here. Nothing
     * happens when the fragment is detached.
     */
    private void jumpToOuterMediumSelection() {
        ShareFolderUtil.clearSharedFolderState();
        Activity act = getActivity();
        if (act != null) {
            Intent intent = new Intent(act.getApplicationContext(),
                OuterMediumSelectionActivity.class);
            Intent bopdIntent = new Intent(act.getApplicationContext(),
                BopdOuterMediumSelectionActivity.class);
            SafeActivityUtils.startActivitySafe(act,
                isBopdBackup ? bopdIntent : intent, TAG);
            SafeActivityUtils.finishSafely(act);
        }
    }

    /**
     * processClick
     *
     * @param position position
     */
    public void onCheckBoxClick(int position) {
        // Clicks are dropped while a progress dialog is showing or the fragment is not resumed, so
        // a toggle can never race with loading or run off-screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        if (!isResumed()) {
            // return if this fragment is not in foreground currently.
            return;
        }
        currentModule = adapter.getItemAt(position);

        if (currentModule == null || currentModule.isDisabled()) {
            BackupLog.logError(TAG, "checkbox click not enable");
            return;
        }

        // Type 502 rows are blocked when the adapter reports chat messages unsupported, unless
        // titleFixed is set, in which case the click goes through.
        int type = BackupTypeHelper.getModuleType(currentModule);
        boolean isOtherDisable = type == 502
            && adapter.isChatMsgUnsupported();
        if (!titleFixed && isOtherDisable) {
            return;
        }

        // Must be computed before toggleModuleChecked, which overwrites the selected and
        // selectable flags this expression reads.
        isModuleUnchecked = adapter.isSelected(position)
            || currentModule.isSelectable();

        toggleModuleChecked();

        // Three paths. Direct types are toggled on the worker at once. Media types go through
        // refreshCheckedNum, which toggles and counts files on a background thread. Type 507 goes
        // through handleSelectedModule, which may defer work until apps load. Any other type
        // changes only the local flags set by toggleModuleChecked.
        switch (type) {
            case 500:
            case 501:
            case 502:
            case 508:
            case 520:
            case 521:
            case 522:
                // isSelectable() was just set by toggleModuleChecked to !isModuleUnchecked, so the
                // worker gets the new target state, e.g. false when a checked module is being
                // removed.
                dataWorker.toggleModule(currentModule,
                    currentModule.isSelectable());
                adapter.refreshView();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                // refreshCheckedNum toggles with !isChecked, so passing isModuleUnchecked gives
                // the same target state as the direct-toggle branch.
                refreshCheckedNum(currentModule, type, isModuleUnchecked);
                break;
            case 507:
                handleSelectedModule();
                break;
            default:
                break;
        }
    }

    /**
     * When the click checks the module (isModuleUnchecked false) before app data has loaded, it
     * raises pendingAutoBackup and needUpdateChecked so setAppsDataGetDone applies the toggle
     * again once loading finishes. The toggle below still runs at once in every case.
     */
    public final void handleSelectedModule() {
        if (!isModuleUnchecked && !isAppsDataDone) {
            pendingAutoBackup = true;
            needUpdateChecked = true;
        }
        dataWorker.toggleModule(currentModule, currentModule.isSelectable());
        adapter.refreshView();
    }

    /**
     * processClick
     *
     * @param position position
     */
    public void onItemClickHandle(View view, int position) {
        // Handles a tap on the row itself, as opposed to its checkbox. Modules with data open a
        // drill-down, while empty ones and TV builds fall back to onCheckBoxClick.
        AppInfoItem module = adapter.getItemAt(position);

        if (module == null || module.isDisabled()) {
            BackupLog.logError(TAG, "currentBaseModule should not be null!");
            return;
        }

        int type = BackupTypeHelper.getModuleType(module);
        boolean isOtherDisable = type == 502
            && adapter.isChatMsgUnsupported();

        // isPaused is raised when the confirm list is shown, so row taps do nothing there. An
        // unsupported chat row passes only when titleFixed is set.
        if (!isPaused && (titleFixed || !isOtherDisable)) {
            switch (type) {
                case 500:
                case 501:
                case 502:
                case 520:
                case 521:
                case 522:
                    onCheckBoxClick(position);
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                case 512:
                case 513:
                case 514:
                case 515:
                    // TV builds toggle the whole module instead of opening a per-item media
                    // picker.
                    if (UiUtil.isTvBuild()) {
                        onCheckBoxClick(position);
                    } else {
                        handleNormalModuleClick(module, position, type,
                            view);
                    }
                    break;
                case 507:
                    handleNoneModuleClick(module, position);
                    break;
                case 508:
                    if (UiUtil.isTvBuild()) {
                        onCheckBoxClick(position);
                    } else {
                        handleFileModuleClick(module, position);
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }
    }

    public final void handleNormalModuleClick(AppInfoItem module, int position,
        int type, View view) {
        // An empty module has nothing to pick, so it is simply toggled. Otherwise the media picker
        // opens only after media data has loaded, only for part-selectable modules, and not on a
        // rapid repeat click of the same view id.
        if (module.getTotalCount() == 0) {
            onCheckBoxClick(position);
            return;
        }
        if (!isPaused && isMediaDataDone && module.isPartSelectable()
            && !UiUtil.isRapidClick(view.getId())) {
            startMediaSelect(titleFixed, type);
        }
    }

    /**
     * The system-data drill-down is requested through the callback only once the worker reports
     * system modules loaded; before that, a tap on a non-empty module does nothing.
     */
    public final void handleFileModuleClick(AppInfoItem module, int position) {
        if (module.getTotalCount() == 0) {
            onCheckBoxClick(position);
            return;
        }
        if (dataWorker.isSystemModuleLoaded() && callback != null) {
            callback.onModuleSelected(508);
        }
    }

    /**
     * Like handleFileModuleClick, but for the apps module: the callback fires only after app data
     * has loaded.
     */
    public final void handleNoneModuleClick(AppInfoItem module, int position) {
        if (module.getTotalCount() == 0) {
            onCheckBoxClick(position);
            return;
        }
        if (isAppsDataDone && callback != null) {
            callback.onModuleSelected(507);
        }
    }

    /**
     * Saves the selection before anything else, so both paths persist it. If the user ticked "do
     * not tip", it sets the result and finishes at once; otherwise it shows a tip dialog whose
     * positive button does the same through createCompleteListener.
     */
    public final void showAutoBackupSettingTips() {
        saveCheckedModules();
        if (configStore.getBoolean("do_not_tip_auto_backup_setting_change",
            false)) {
            setResultAndFinish(true);
            Activity activity = getActivity();
            if (activity != null) {
                SafeActivityUtils.finishSafely(activity);
            }
        } else {
            // Returning here keeps a second tap from opening a duplicate dialog while the first is
            // visible.
            if (settingTipsDialog != null && settingTipsDialog.isShowing()) {
                return;
            }
            settingTipsDialog = WidgetBuilder.createDialog(getContext());
            settingTipsDialog.setTitle(StringIds.dialog_title);
            View dialogView = LayoutInflater.from(getActivity())
                .inflate(LayoutRes.auto_backup_setting_tips_dialog, null);
            HwCheckBox doNotTipCheckBox = (HwCheckBox) ViewUtil2
                .findViewById(dialogView, IdRes.do_not_tips_again);
            // Each tap writes the checkbox state, so unticking it again before pressing the button
            // brings the tip back.
            doNotTipCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    configStore.putBoolean(
                        "do_not_tip_auto_backup_setting_change",
                        doNotTipCheckBox.isChecked());
                }
            });
            settingTipsDialog.setCustomContentView(dialogView);
            settingTipsDialog.setPositiveButton(StringIds.know_btn,
                createCompleteListener());
            settingTipsDialog.show();
        }
    }

    /**
     * Flips between all-checked and none-checked on a background thread. selectItems and
     * selectModules are changed from that thread, and the result is reported through dataHandler
     * messages 2, or 66 then 1.
     */
    public final void setAllModulesChecked() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Raised before any work so that onClick and onItemClick ignore input while the
                // thread runs; this method does not clear it.
                isSelectingAll = true;
                if (isAllChecked()) {
                    dataWorker.resetCheckedState();
                    int size = selectItems.size();
                    for (int i = 0; i < size; i++) {
                        removeSelectModule(selectItems.get(i));
                    }
                    // The worker is reset first and the local name list is emptied item by item,
                    // so both agree before the handler refreshes the UI.
                    dataHandler.sendEmptyMessage(2);
                } else {
                    // Message 66 is sent before the slow add loop and message 1 after the worker
                    // has checked everything.
                    dataHandler.sendEmptyMessage(66);
                    BackupLog.logInfo(TAG, "setAllModulesChecked, size = " + selectItems.size());
                    for (AppInfoItem item : selectItems) {
                        addSelectModule(item);
                    }
                    dataWorker.setAllModulesChecked();
                    dataHandler.sendEmptyMessage(1);
                }
            }
        }, "SetModulesCheckedThread").start();
    }

    /**
     * refreshCheckedNum
     *
     * @param baseModule baseModule
     * @param moduleType moduleType
     * @param isChecked isChecked
     */
    public final void refreshCheckedNum(final AppInfoItem baseModule, final int moduleType,
        final boolean isChecked) {
        // Runs off the main thread because counting the checked files of a type can be slow. The
        // result goes into totalCheckedNum, and message 0 asks the handler to refresh on its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Passing !isChecked flips the module: when isModuleUnchecked was true (it was
                // checked), the worker unchecks it.
                dataWorker.toggleModule(baseModule, !isChecked);
                MediaModuleManager mediaModuleManager = MediaModuleManager
                    .getInstance();
                totalCheckedNum = mediaModuleManager
                    .countCheckedFilesOfType(moduleType);
                dataHandler.sendEmptyMessage(0);
            }
        }, "GetTotalCheckedNumThread").start();
    }

    /**
     * toggleModuleChecked has not been checked. check it, otherwise uncheck
     * it.
     */
    public final void toggleModuleChecked() {
        // has not been checked. check it, otherwise uncheck it.
        if (!isModuleUnchecked) {
            // Example: for a module that was selected, isModuleUnchecked is true, so its name is
            // removed from selectModules and checked, selectable and selected all become false.
            // For an unselected one, the name is added and all three become true.
            addSelectModule(currentModule);
        } else {
            removeSelectModule(currentModule);
        }
        currentModule.setChecked(!isModuleUnchecked);
        currentModule.setSelectable(!isModuleUnchecked);
        // Must run after setSelectable; the selected flag follows whatever isSelectable now reports.
        currentModule.setSelected(currentModule.isSelectable());
    }

    /**
     * Disables the complete button and shows the low-space tip. For friend backups it also clears
     * canSelect once and asks GridSelectDataActivity to refresh; the canSelect check keeps later
     * calls from refreshing again.
     */
    public final void refreshInsufficientState() {
        onSelectAllChanged(false);
        showInsufficientTip();
        if (!isBackupFriend || !canSelect) {
            return;
        }
        Activity activity = getActivity();
        if (activity instanceof GridSelectDataActivity) {
            GridSelectDataActivity dataActivity = (GridSelectDataActivity) activity;
            canSelect = false;
            dataActivity.refreshSelectState();
        }
    }

    /**
     * Enables the button only when something is selectable. When data is ready it goes through
     * onDataLoaded, which can disable it again for a friend auto-backup with zero selected items.
     * The storage tips text is then shown in either case.
     */
    public final void refreshEnoughState(String tips) {
        boolean isDataReady = isDataReady();
        int selectedCount = dataWorker.getSelectedCount();
        if (isDataReady && hasSelectableData()) {
            onDataLoaded(selectedCount);
        } else {
            if (hasSelectableData()) {
                onSelectAllChanged(true);
            } else {
                onSelectAllChanged(false);
            }
        }
        if (emptyText != null) {
            emptyText.setText(tips);
        }
    }

    @Override
    public void onCountDownFinish(int countId) {
        // Only countdown id 4, started by showAutoBackupTip, is handled; any other id is just
        // logged.
        if (countId != 4) {
            BackupLog.logDebug(TAG, "getCountDownTime not find case");
        } else {
            // -1 is DialogInterface.BUTTON_POSITIVE. It is enabled and relabelled here once the
            // countdown ends.
            if (confirmDialog != null
                && confirmDialog.getButton(-1) != null) {
                confirmDialog
                    .getButton(-1)
                    .setEnabled(true);
                confirmDialog.getButton(-1)
                        .setText(getString(StringIds.know_btn));
            }
            // If data is still loading, isCountingDown records that the countdown is over, so
            // refreshCompleteState can finish the space check when data arrives.
            if (isDataReady()) {
                onSpaceCheckDone();
            } else {
                isCountingDown = true;
            }
        }
    }

    /**
     * Builds selectedItems, the list shown on the confirm screen, from the modules the user
     * selected. isDuplicateModule scans this list, so it is created fresh before the loop.
     */
    public final void buildDisplayData() {
        selectedItems = new ArrayList<AppInfoItem>(selectItems.size());
        for (AppInfoItem item : selectItems) {
            // Example: a part-selectable item with total count 0 and titleFixed false gets
            // isOtherDisable true; the first clause fails because the item is part-selectable and
            // the second fails through isOtherDisable, so it is left out.
            boolean isOtherDisable = item.getTotalCount() == 0 && !titleFixed;
            if ((!item.isPartSelectable() && item.isSelectable())
                || (item.isSelectable() && !isOtherDisable)) {
                // A part-selectable "recorder" module with size 0 is dropped even though it is
                // selectable, and so is any name already in the list.
                if ((item.isPartSelectable() && item.getSize() == 0L
                    && "recorder".equals(item.getName()))
                    || isDuplicateModule(item)) {
                    continue;
                }
                selectedItems.add(item);
                BackupLog.logInfoArgs(TAG, "refreshData, module name = ",
                    item.getName(), ", realSize = ", item.getRealSize(),
                    ", totalNum = ", item.getTotalCount());
            }
            // "wechat_record" is added whatever its selectable flags, unless the earlier branch
            // already added it.
            if ("wechat_record".equals(item.getName())
                && !isDuplicateModule(item)) {
                selectedItems.add(item);
            }
        }
    }

    public final void refreshCompleteState() {
        // Only acts on the confirm screen. If the countdown has not finished yet it returns, and
        // onCountDownFinish completes the check later through onSpaceCheckDone.
        if (isPendingSelection && isPaused) {
            if (!isCountingDown) {
                return;
            }
            if (isSpaceEnough) {
                jumpToExecuteActivity();
            } else {
                isCountingDown = false;
                isPaused = false;
                BackupLog.logInfoArgs(TAG, "isSpaceEnough: ", isSpaceEnough);
                resetSelectionView();
            }
        } else {
            // Outside the confirm screen a refresh just marks loading and re-enables the
            // select-all controls.
            isLoadingData = true;
            allSelectBox.setEnabled(true);
            selectAllLayout.setEnabled(true);
        }
    }

    /**
     * Returns from the confirm screen to the full module list. It restores the title, the backup
     * label on the button and the select-all row. selectItems is rebuilt from the worker as a new
     * list, so selectedItems from buildDisplayData is left untouched.
     */
    public final void resetSelectionView() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        isLoadingData = true;
        selectAllLayout.setVisibility(View.VISIBLE);
        adapter.setHeaderSwitch(false);
        if (UiUtil.isTvBuild()) {
            if (titleView != null) {
                titleView.setText(StringIds.select_data);
            }
        } else {
            if (actionBar != null) {
                actionBar.setTitle(StringIds.select_data);
            }
        }
        bottomLayout.setVisibility(View.GONE);
        emptyText.setVisibility(View.VISIBLE);
        completeButton.setText(StringIds.menu_backup);
        selectItems = new ArrayList<AppInfoItem>();
        selectItems.addAll(dataWorker.getModuleList());
        adapter.setItems(selectItems);
    }

    /**
     * Space check used when storageType is 8. availableSize -1 and 0 both disable the button and
     * show the read error at most once per fragment, and 0 shows it only when the volume's total
     * size is also 0. These two branches leave isSpaceEnough unchanged.
     */
    public final void refreshCannotState(String tips) {
        if (availableSize == -1L) {
            onSelectAllChanged(false);
            if (needShowStorageError) {
                showReadStorageError();
                needShowStorageError = false;
            }
        } else if (availableSize == 0L) {
            onSelectAllChanged(false);
            if (needShowStorageError && StorageVolumeUtil
                .getTotalSize(getActivity(), storageType) == 0L) {
                showReadStorageError();
                needShowStorageError = false;
            }
        } else if (availableSize < 10485760L) {
            // consider Threshold
            isSpaceEnough = false;
            onSelectAllChanged(false);
            BackupLog.logInfo(TAG,
                "refreshStorageCannotState availableSpaceSize less than 10M...");
            showInsufficientTip();
        } else if (this.selectedSize > availableSize) {
            isSpaceEnough = false;
            onSelectAllChanged(false);
            BackupLog.logInfo(TAG,
                "refreshStorageCannotState selectedSize > availableSpaceSize...");
            showInsufficientTip();
        } else {
            isSpaceEnough = true;
            if (hasSelectableData()) {
                BackupLog.logInfo(TAG, "setCompleteButtonState true");
                onSelectAllChanged(true);
            } else {
                onSelectAllChanged(false);
            }
            if (emptyText != null) {
                emptyText.setText(tips);
            }
        }
    }

    @Override
    public void refreshActionState() {
        // Skipped while detached because getString and the view fields need an attached fragment;
        // availableSize -2 also skips, and onResume uses the same value to avoid restarting the
        // size check.
        if (!isAdded()) {
            return;
        }
        if (availableSize == -2L) {
            return;
        }
        // For friend backups the free size is re-read from volume 4 on every refresh. If the
        // device is not mounted or the volume is unavailable, the whole refresh is skipped and the
        // current UI state stays.
        if (isBackupFriend) {
            BackupLog.logInfoArgs(TAG, "StorageVolumeUtil.isStorageVolumeExist ",
                    StorageVolumeUtil.isVolumeAvailable(
                        HwBackupBaseApplication.getInstance2(), 4));
            if (BackupMateUtils.isDevMounted() && StorageVolumeUtil
                .isVolumeAvailable(HwBackupBaseApplication.getInstance2(), 4)) {
                setAvailableSize(StorageVolumeUtil
                    .getAvailableSizeByVolume(HwBackupBaseApplication.getInstance2(), 4));
            } else {
                return;
            }
        }

        String storageTitle = getStorageTitle();
        // Recomputed here so the tips text and both threshold checks use the current selection.
        selectedSize = dataWorker.calculateSelectedSize();
        String sizeString = Formatter.formatFileSize(activity, availableSize);
        String selectedSizeString = Formatter.formatFileSize(activity,
            selectedSize);
        String tips = getString(StringIds.backup_storage_tips, storageTitle,
            sizeString, selectedSizeString);

        // Takes the secondary text colour from the theme when it is a plain ColorDrawable; TV
        // builds keep their default colour.
        if (emptyText != null && activity != null && !UiUtil.isTvBuild()) {
            Drawable drawable = activity.getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary,
                activity.getTheme());
            if (drawable instanceof ColorDrawable) {
                emptyText
                    .setTextColor(((ColorDrawable) drawable).getColor());
            }
        }
        BackupLog.logInfoArgs(TAG, "selectedSize is ", selectedSize,
            ";availableSpaceSize is ", availableSize);

        // storageType 8 needs the extra readability checks in refreshCannotState; every other
        // storage type only compares sizes.
        if (storageType == 8) {
            refreshCannotState(tips);
        } else {
            refreshStorageEnoughState(tips);
        }

        // Completing the confirm flow only makes sense once data is ready, but the select-all
        // checkbox is resynced on every refresh.
        if (isDataReady()) {
            refreshCompleteState();
        }
        refreshSelectAllCheckBox();
    }

    /**
     * Same thresholds as refreshCannotState without the read-error cases. The low-space branch
     * does inline what refreshInsufficientState does, and the over-selection branch calls it.
     */
    public final void refreshStorageEnoughState(String tips) {
        if (availableSize < 10485760L) { // consider
            // Threshold
            isSpaceEnough = false;
            onSelectAllChanged(false);
            BackupLog.logInfo(TAG,
                "refreshStorageEnoughState availableSpaceSize less than 10M...");
            showInsufficientTip();
            if (!isBackupFriend || !canSelect) {
                return;
            }
            Activity activity = getActivity();
            if (activity instanceof GridSelectDataActivity) {
                GridSelectDataActivity dataActivity = (GridSelectDataActivity) activity;
                canSelect = false;
                dataActivity.refreshSelectState();
            }
        } else if (this.selectedSize > availableSize) {
            isSpaceEnough = false;
            refreshInsufficientState();
        } else {
            isSpaceEnough = true;
            refreshEnoughState(tips);
        }
    }

    /**
     * Finds the first ExecuteActivity the application tracks, unregisters it and finishes it, so a
     * new execution does not start on top of an old one. Only the first match is removed.
     */
    public final void removeExecuteActivity() {
        List<Activity> activityList = HwBackupBaseApplication
            .getInstance2().getActivities();
        if (activityList == null) {
            return;
        }
        Iterator<Activity> activityIterator = activityList.iterator();
        Activity executeActivity = null;
        while (activityIterator.hasNext()) {
            Activity act = activityIterator.next();
            if (act instanceof ExecuteActivity) {
                executeActivity = act;
                break;
            }
        }
        if (executeActivity != null) {
            BackupLog.logInfo(TAG, "remove ExecuteActivity");
            HwBackupBaseApplication.getInstance2()
                .removeActivity(executeActivity);
            SafeActivityUtils.finishSafely(executeActivity);
        }
    }

    /**
     * Copies the array into a list, removes the name and builds a new array; a name that is not
     * present leaves the array unchanged.
     */
    public final void removeSelectModule(AppInfoItem module) {
        if (Arrays.asList(selectModules).contains(module.getName())) {
            List<String> selectModuleList = new ArrayList<String>(
                Arrays.asList(selectModules));
            selectModuleList.remove(module.getName());
            selectModules = selectModuleList.toArray(new String[0]);
        }
    }

    /**
     * Persists an app-level selection through saveAppInfo when it is partial. With a null item,
     * totalApps stays -1 against 0 checked, so it saves. When every app is checked, it still saves
     * if any checked package has no app entry or an app type other than 3. Example: 5 of 8 apps
     * checked saves 5 entries.
     */
    public final void saveAppData(AppInfoItem appInfoItem) {
        if (dataWorker == null) {
            return;
        }
        List<String> appsInSelected = dataWorker.getCheckedAppPackages();
        int totalApps = -1;
        int checkedApps = 0;
        if (appInfoItem != null) {
            checkedApps = appInfoItem.getCheckedCount();
            totalApps = appInfoItem.getTotalCount();
        }
        if (checkedApps != totalApps) {
            saveAppInfo(appsInSelected, checkedApps);
        } else {
            for (String rule : appsInSelected) {
                AppInfo2 appItem = dataWorker.findAppItem(rule);
                if (appItem == null || appItem.getAppType() != 3) {
                    saveAppInfo(appsInSelected, checkedApps);
                    break;
                }
            }
        }
    }

    /**
     * Stores the distinct parent folders of the checked files rather than the files themselves. An
     * empty list returns early without saving.
     */
    public final void saveMediaInfo(int type) {
        List<String> mediaCheckedFiles = dataWorker.getModulePackages(type);
        if (mediaCheckedFiles.size() <= 0) {
            BackupLog.logError(TAG, "saveMediaInfo, mediaCheckedFiles is null.");
            return;
        }
        List<String> mediaFolder = new ArrayList<String>(
            mediaCheckedFiles.size());
        for (String file : mediaCheckedFiles) {
            int index = file.lastIndexOf("/");
            String folder = file;
            // Example: "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM". A path whose only slash is at
            // index 0, such as "/a.jpg", or one with no slash, is kept whole.
            if (index > 0) {
                folder = file.substring(0, index);
            }
            if (!mediaFolder.contains(folder)) {
                mediaFolder.add(folder);
            }
        }

        int size = mediaFolder.size();
        // Document type 506 also stores the selected document types before its folders are saved.
        if (type == 506) {
            SelectDataUtil
                .saveSelectDocTypes(getActivity().getApplicationContext());
        }
        SelectDataUtil.saveMediaPaths(
            getActivity().getApplicationContext(), type,
            mediaFolder.toArray(new String[size]));
    }

    /**
     * Returns how many entries of the module are checked, and saves its partial selection as a
     * side effect. "app" counts checked packages, "other" counts the built contact items, and any
     * other name counts the module's checked files, which are saved only when the count differs
     * from the module total.
     */
    public final int countModuleItems(AppInfoItem moduleItem, String moduleName) {
        int totalItems;
        if ("app".equals(moduleName)) {
            totalItems = dataWorker.getCheckedAppPackages().size();
            saveAppData(moduleItem);
        } else if ("other".equals(moduleName)) {
            totalItems = dataWorker.buildContactItems().size();
            saveOtherInfo();
        } else {
            int type = moduleItem.getType();
            List<String> files = dataWorker.getModulePackages(type);
            totalItems = files.size();
            if (totalItems != moduleItem.getTotalCount()) {
                saveMediaInfo(type);
            }
        }
        return totalItems;
    }

    /**
     * Saves checked contact names only for a partial selection: nothing is saved when none are
     * checked or when the count equals the total number of contact items.
     */
    public final void saveOtherInfo() {
        if (dataWorker == null) {
            return;
        }
        List<String> contactsInSelected = dataWorker.getCheckedContactNames();
        if (contactsInSelected == null || contactsInSelected.size() <= 0) {
            return;
        }
        List<BackupItem> contactItems = dataWorker.getContactItems();
        int totalContacts = 0;
        if (contactItems != null) {
            totalContacts = contactItems.size();
        }
        int checked = contactsInSelected.size();
        if (totalContacts != contactsInSelected.size()) {
            SelectDataUtil.saveSystemDataInfo(
                getActivity().getApplicationContext(),
                contactsInSelected.toArray(new String[checked]));
        }
    }

    @Override
    public void bindClickListeners() {
        // The complete button is routed to this fragment's onClick before the base class binds its
        // own listeners.
        if (completeButton != null) {
            completeButton.setOnClickListener(this);
        }
        super.bindClickListeners();
    }

    /**
     * pendingAppsData is raised on every call. When apps are not loaded yet the method returns,
     * and setAppsDataGetDone later does the same restore.
     */
    public final void checkedAppsDone() {
        pendingAppsData = true;
        if (!isAppsDataDone) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            String[] selectAppPackages = SelectDataUtil.getAppInfo(
                activity.getApplicationContext());
            // Saved app packages restore a partial selection; with none saved the whole module is
            // checked.
            if (selectAppPackages.length > 0) {
                dataWorker.setPartOfModuleSelection(currentModule, true,
                    selectAppPackages);
            } else {
                dataWorker.toggleModule(currentModule, true);
            }
            adapter.refreshView();
        }
    }

    /**
     * Enables the complete button. emptyText is shown when loading and ready and hidden whenever
     * not loading; while loading and not ready its visibility is left as is. isStorageEnough is
     * updated even when the button is null.
     */
    @Override
    public void onSelectAllChanged(boolean isReady) {
        if (completeButton != null) {
            completeButton.setEnabled(isReady);
            if (isLoadingData && isReady) {
                if (emptyText != null) {
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
            if (!isLoadingData) {
                if (emptyText != null) {
                    emptyText.setVisibility(View.GONE);
                }
            }
        }
        isStorageEnough = isReady;
    }

    /**
     * setAppsDataGetDone
     *
     */
    public void setAppsDataGetDone() {
        // Only one branch runs. A pending app restore wins; otherwise a deferred toggle from a
        // click is applied when media is done or pendingAutoBackup is set. App sizes are
        // recomputed and the screen refreshed in every case.
        isAppsDataDone = true;
        if (pendingAppsData) {
            Activity activity = getActivity();
            if (activity != null) {
                String[] selectAppPackages = SelectDataUtil.getAppInfo(
                    activity.getApplicationContext());
                if (selectAppPackages.length > 0) {
                    // check selected app packages
                    dataWorker.setPartOfModuleSelection(currentModule, true,
                        selectAppPackages);
                } else {
                    dataWorker.toggleModule(currentModule, true);
                }
                adapter.refreshView();
                pendingAppsData = false;
            }
        } else if (needUpdateChecked) {
            if (isMediaDataDone || pendingAutoBackup) {
                // !isModuleUnchecked reproduces the state the user chose before data was ready;
                // dismissing dialogs ends any wait shown meanwhile.
                dataWorker.toggleModule(currentModule, !isModuleUnchecked);
                adapter.refreshView();
                dismissDialogs();
                pendingAutoBackup = false;
            }
        } else {
            BackupLog.logInfo(TAG, "setAppsDataGetDoneClicked,other station");
        }
        dataWorker.updateAppSize();
        refreshAll();
    }

    /**
     * Only when isBopdBackup is set: builds a detail record from the worker's module, extra-grid
     * and contact lists and hands it to BopdBiDateUtils to write on a background thread.
     */
    public final void writeBopdData(Activity activity) {
        if (isBopdBackup) {
            AutoBackupInfo autoBackupInfo = new AutoBackupInfo(
                dataWorker.getModuleList(),
                dataWorker.getExtraGridModules(),
                dataWorker.getContactModules());
            StartBopdBackupBiData data = StartBopdBackupBiData
                .generateSelf(BdReportUtils.buildDataDetail(
                    autoBackupInfo.getAppList(), autoBackupInfo.getSystemList(),
                    autoBackupInfo.getContactList(), true));
            BopdBiDateUtils.writeBopdDataByThread(
                activity.getApplicationContext(), storageType, data);
        }
    }

    /**
     * Pushes the screen mode into the worker: titleFixed forces selection, isBackupToFriend forces
     * disabled, and isBopdBackup limits it to differences. jumpToExecuteActivity sets the first
     * and last again just before saving.
     */
    public final void initWorkerOptions() {
        if (dataWorker != null) {
            dataWorker.setForceSelect(titleFixed);
            dataWorker.setForceDisabled(isBackupToFriend);
            dataWorker.setOnlyDiff(isBopdBackup);
        }
    }

    /**
     * Persists the selection for later screens. Saved select info is cleared first, then every
     * module with a non-zero count, or a force-selected one when titleFixed is set, is written.
     * moduleList is sized to all items, so entries for skipped modules stay null at the end of the
     * array.
     */
    public final void saveCheckedModules() {
        Set<String> mediaTypes = BaseDataGridSelectOperation.getMediaTypes();
        if (selectItems == null || selectItems.size() <= 0) {
            return;
        }

        int size = selectItems.size();
        int index = 0;
        String[] moduleList = new String[size];
        SelectDataUtil.clearSelectInfo(getActivity().getApplicationContext());
        for (AppInfoItem item : selectItems) {
            String name = item.getName();
            int total = 0;
            // Modules named in the media-type set go through countModuleItems, which also saves
            // their partial details; other modules count only when force-selected.
            if (mediaTypes != null && mediaTypes.contains(name)) {
                total = countModuleItems(item, name);
            } else if (item.isForceSelected()) {
                total = item.getTotalCount();
            }
            if (total > 0 || (titleFixed && item.isForceSelected())) {
                moduleList[index++] = name;
            }
        }
        SelectDataUtil.saveSelectModules(
            getActivity().getApplicationContext(), moduleList);

        // The previous backup-module list is read before the new one is saved, so the comparison
        // can tell whether the choice changed; only then is the random auto-backup time renewed.
        String[] selectBackupModules = dataWorker.getSelectedItemNames();
        String[] originalSelectedModules = SelectDataUtil.getSelectBackupModules(
            getActivity().getApplicationContext());
        if (SelectDataUtil.isSelectionChanged(originalSelectedModules,
                selectBackupModules)) {
            SelectDataUtil.updateAutoBackupRandomTime();
        }
        SelectDataUtil.saveSelectBackupModules(
            getActivity().getApplicationContext(), selectBackupModules);
    }

    /**
     * Non-cancelable dialog with code 8. Its button callback does nothing, and dismissal sends the
     * user to medium selection through jumpToOuterMediumSelection.
     */
    public final void showReadStorageError() {
        String message = getActivity().getString(StringIds.read_storage_error);

        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setTitle(null);
        params.setMessage(message);
        params.setListener(new DialogUtil.DialogCallback() {
            @Override
            public void onButtonClick(int id, View view, int which) {
            }

            @Override
            public void onDismiss(int id) {
                jumpToOuterMediumSelection();
            }
        });
        params.setCode(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Row taps are dropped while setAllModulesChecked's thread is updating the lists.
        if (isSelectingAll) {
            BackupLog.logWarn(TAG, "onItemClick: is checking.");
            return;
        }
        onItemClickHandle(view, position);
    }

    /**
     * The parameter shadows the field of the same name. With titleFixed set, saved media paths
     * restore a partial selection and the whole module is checked when none are saved; otherwise
     * the whole module is checked. The checked-file count is then refreshed and message 0 is
     * posted, so it can run off the main thread.
     */
    public final void checkMediaFiles(int mediaType, AppInfoItem currentModule) {
        Activity activity = getActivity();
        if (activity == null) {
            BackupLog.logError(TAG, "checkMediaFiles: act == null");
            return;
        }
        if (titleFixed) {
            String[] selectedInfo = SelectDataUtil.getMediaPaths(
                activity.getApplicationContext(), mediaType);
            if (selectedInfo.length > 0) {
                dataWorker.setPartOfModuleSelection(currentModule, true,
                    selectedInfo);
            } else {
                dataWorker.toggleModule(currentModule, true);
            }
        } else {
            dataWorker.toggleModule(currentModule, true);
        }
        totalCheckedNum = MediaModuleManager.getInstance()
            .countCheckedFilesOfType(mediaType);
        dataHandler.sendEmptyMessage(0);
    }

    /**
     * setResultAndFinish
     */
    public void setResultAndFinish(boolean isCompleteBtnBack) {
        // Only sets result code 35 with the storage flag and the button flag; it does not finish
        // the activity, so callers finish it themselves.
        Intent intent = new Intent();
        intent.putExtra("key_is_storage_enough", isStorageEnough);
        intent.putExtra("is_complete_btn_back", isCompleteBtnBack);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(35, intent);
        }
    }

    /**
     * checkedAppFiles
     *
     */
    public void checkedAppFiles() {
        // For each item it walks every name in selectModules. A matching type-507 item that is
        // selectable and non-empty, or any size when titleFixed is set, is restored through
        // handleModuleChecked(i), which reads the adapter at the same index, so selectItems and
        // the adapter must be in the same order.
        if (selectItems == null || selectModules == null) {
            BackupLog.logError(TAG,
                "checkedAppFiles: mData or selectModules is null");
            return;
        }

        int selectItemsSize = selectItems.size();
        for (int i = 0; i < selectItemsSize; i++) {
            AppInfoItem item = selectItems.get(i);
            String name = selectItems.get(i).getName();
            int type = selectItems.get(i).getType();
            for (String module : selectModules) {
                boolean isLeagle = item.getTotalCount() > 0 || titleFixed;
                boolean isMatchModule = item.isSelectable()
                    && isLeagle
                    && module.equals(name)
                    && type == 507;
                if (isMatchModule) {
                    handleModuleChecked(i);
                } else if (module.equals(name)
                    && type == 507) {
                    // A named apps module that fails those checks is cleared, so no stale check
                    // remains.
                    item.setChecked(false);
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * setMediaDataGet
     *
     */
    public void setMediaDataGetDone() {
        BackupLog.logInfo(TAG, "setMediaDataGetDone  ");
        // Media is marked loaded on the worker and here before the refresh. Whichever of this
        // method and setAppsDataGetDone runs while the other loader is already done applies the
        // deferred toggle from a click.
        dataWorker.setMediaModulesLoaded();
        isMediaDataDone = true;
        refreshAll();
        if (needUpdateChecked && isAppsDataDone) {
            dataWorker.toggleModule(currentModule, !isModuleUnchecked);
            adapter.refreshView();
            dismissDialogs();
        }
    }

    @Override
    public void onPrepare() {
        super.onPrepare();
        // emptyText must already be assigned; onCreateView finds it before calling onPrepare.
        emptyText.setVisibility(View.GONE);
    }

    /**
     * checkedNormalFiles
     *
     */
    public void checkedNormalFiles() {
        // Sets checked and selected on every item from membership in selectModules alone, with no
        // size or type checks. onCreateView calls it before the adapter is built, so the first
        // draw shows these flags.
        if (selectItems == null || selectModules == null) {
            BackupLog.logError(TAG,
                "checkedNormalFiles: mData or selectModules is null");
            return;
        }

        for (AppInfoItem item : selectItems) {
            String name = item.getName();
            if (Arrays.asList(selectModules).contains(name)) {
                item.setChecked(true);
                item.setSelected(true);
            } else {
                item.setChecked(false);
                item.setSelected(false);
            }
        }
    }

    /**
     * Same restore pattern as checkMediaFiles, using saved system-data entries. With titleFixed
     * set and no activity nothing is toggled, though the adapter still refreshes.
     */
    public final void checkedSystemData() {
        if (titleFixed) {
            Activity activity = getActivity();
            if (activity != null) {
                String[] checkedFiles = SelectDataUtil.getSystemDataInfo(
                    activity.getApplicationContext());
                if (checkedFiles.length > 0) {
                    dataWorker.setPartOfModuleSelection(currentModule, true,
                        checkedFiles);
                } else {
                    dataWorker.toggleModule(currentModule, true);
                }
            }
        } else {
            dataWorker.toggleModule(currentModule, true);
        }
        adapter.refreshView();
    }

    /**
     * check the thread whether is interrupt
     */
    public void checkedMediaFiles() throws InterruptedException {
        if (selectItems == null || selectModules == null) {
            BackupLog.logError(TAG,
                "checkedMediaFiles: mData or selectModules is null");
            return;
        }

        int selectItemsSize = selectItems.size();
        for (int i = 0; i < selectItemsSize; i++) {
            // check the current thread whether is interrupted,
            // if interrupted throws new InterruptedException
            if (Thread.interrupted()) {
                throw new InterruptedException(
                    "Interrupted during checkedMediaFiles.");
            }
            AppInfoItem item = selectItems.get(i);
            String name = selectItems.get(i).getName();
            int type = selectItems.get(i).getType();
            for (String module : selectModules) {
                boolean isLeagle = item.getTotalCount() > 0 || titleFixed;
                // A media module qualifies when its name is in selectModules, it is selectable,
                // and it is non-empty or titleFixed is set; it is marked partial before
                // handleModuleChecked restores its files.
                boolean isMatchModule = module.equals(name)
                    && item.isSelectable() && isLeagle && isMediaType(type);
                if (isMatchModule) {
                    item.setPartial(true);
                    handleModuleChecked(i);
                } else if (module.equals(name) && item.isPartSelectable()
                    && isMediaType(type)) {
                    item.setChecked(false);
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * setSelectModules
     *
     * @param selectModules selectModules
     */
    public void setSelectModules(String[] selectModules) {
        // The array is cloned so later add and remove calls never touch the caller's array; null
        // is ignored and the previous names are kept.
        if (selectModules != null) {
            this.selectModules = selectModules.clone();
        }
    }

    @Override
    public void onButtonClick(int id, View view, int which) {
        // Handles the button of dialogs with code 8. storageType 8 just finishes, BOPD mode goes
        // back through onBackPressed, and every other case reopens medium selection and finishes.
        if (id == 8) {
            DialogUtil.dismissDialog(getContext());
            BaseTActivity activity = (BaseActivity) getActivity();
            if (activity == null) {
                return;
            }
            if (storageType == 8) {
                SafeActivityUtils.finishSafely(activity);
            } else {
                if (isBopdBackup) {
                    activity.onBackPressed();
                } else {
                    Intent intent = new Intent(getContext(),
                        OuterMediumSelectionActivity.class);
                    SafeActivityUtils.startActivitySafe(getActivity(), intent,
                        TAG);
                    SafeActivityUtils.finishSafely(getActivity());
                }
            }
        }
    }

    /**
     * checkedNormalModules
     *
     */
    public void checkedNormalModules() {
        // Restores the modules that are neither media nor type 507 from selectModules.
        if (selectItems == null || selectModules == null) {
            BackupLog.logError(TAG,
                "checkedNormalFiles: mData or selectModules is null");
            return;
        }

        int selectItemsSize = selectItems.size();
        for (int i = 0; i < selectItemsSize; i++) {
            AppInfoItem item = selectItems.get(i);
            String name = selectItems.get(i).getName();
            int type = selectItems.get(i).getType();
            for (String module : selectModules) {
                // Example: a part-selectable module with total 0 qualifies in auto-backup or
                // friend mode, but in normal mode isLeagle is false, so it is cleared below.
                boolean isLeagle = (item.isPartSelectable()
                    && (titleFixed || isBackupToFriend))
                    || item.getTotalCount() > 0;
                boolean isNormalType = !isMediaType(type) && type != 507;
                boolean isMatchModule = isLeagle && item.isSelectable()
                    && !item.isDisabled() && isNormalType
                    && module.equals(name);
                if (isMatchModule) {
                    handleModuleChecked(i);
                } else if (item.isPartSelectable() && isNormalType
                    && module.equals(name)) {
                    item.setChecked(false);
                    item.setSelected(false);
                }
            }
        }
    }

    /**
     * Needs both emptyText and activity. Non-TV builds get the theme's secondary text colour, then
     * the insufficient-space text is shown.
     */
    public final void showInsufficientTip() {
        if (emptyText != null && activity != null) {
            Drawable drawable = activity.getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary,
                activity.getTheme());
            if (!UiUtil.isTvBuild() && drawable instanceof ColorDrawable) {
                emptyText.setTextColor(((ColorDrawable) drawable).getColor());
            }
            emptyText.setText(
                activity.getResources().getString(StringIds.insufficient_disk));
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    public final void showAutoBackupTip() {
        if (!isAdded()) {
            return;
        }
        // 6000 ms countdown with 1000 ms ticks and id 4, which onCountDownFinish handles; it runs
        // on TV builds too, where no dialog is shown.
        startCountDown(6000, 1000, 4);
        if (!UiUtil.isTvBuild()) {
            DialogParams params = new DialogParams();
            params.setContext(activity);
            params.setTitle(null);
            params.setMessage(getString(
                StringIds.backup_atuo_tip));
            params.setListener(this);
            params.setCode(536);
            // Kept in confirmDialog so onCountDownFinish can enable and relabel its positive
            // button, and onSpaceCheckDone or resetSelectionView can dismiss it. The label carries
            // the 6-second count.
            confirmDialog = DialogUtil.showTwoButtonDialog(params, getString(
                StringIds.phone_backup_ok, Integer.valueOf(6)),
                null);
        }
    }

    @Override
    public boolean handleBack() {
        // Returning true consumes the back press and only resets the select-all state; false lets
        // the activity handle back after onLoadDone.
        if (isSelectAllReset) {
            resetSelection();
            return true;
        } else {
            onLoadDone();
            return false;
        }
    }

    /**
     * Enables the button. A friend backup that can still select refreshes the host activity only
     * when interactive. A friend auto-backup with zero selected items is disabled again, so the
     * final state is false.
     */
    public final void onDataLoaded(int size) {
        BackupLog.logInfo(TAG, "Data loaded ok, setCompleteButtonState true.");
        onSelectAllChanged(true);

        Activity activity = getActivity();
        if (isBackupFriend && canSelect
            && (activity instanceof GridSelectDataActivity)) {
            GridSelectDataActivity dataActivity = (GridSelectDataActivity) activity;
            if (interactive) {
                dataActivity.refreshSelectState();
            }
        }

        if (titleFixed && isBackupFriend && size == 0) {
            onSelectAllChanged(false);
        }
    }

    /**
     * Turns the selection list into the confirm list. buildDisplayData runs before the animation
     * starts because onAnimationEnd reads selectedItems.
     */
    public final void startEnterAnimation() {
        recyclerView.setVerticalScrollBarEnabled(false);
        Animation animation = AnimationUtils.loadAnimation(getActivity(),
            AnimRes.animation_view_from);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (UiUtil.isTvBuild()) {
                    if (titleView != null) {
                        titleView.setText(StringIds.is_prepare_data);
                    }
                } else {
                    if (actionBar != null) {
                        actionBar.setTitle(StringIds.is_prepare_data);
                    }
                }
                // The complete button now reads cancel, and handleCancelClick compares this label
                // to decide that the next tap leaves the screen.
                completeButton.setText(StringIds.cancel);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isPaused makes row taps and refreshCompleteState treat the screen as the confirm
                // list; selectItems now points at the confirm subset until resetSelectionView
                // rebuilds it.
                isPaused = true;
                selectItems = selectedItems;
                adapter.setItems(selectedItems);
                adapter.setHeaderSwitch(true);
                selectAllLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                recyclerView.setVerticalScrollBarEnabled(true);

                // The tip and its countdown start only after the list has switched, so
                // onCountDownFinish acts on the confirm screen.
                showAutoBackupTip();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // A 200 ms delay before the animation begins.
        animation.setStartOffset(200L);

        buildDisplayData();

        // With no items, no animation runs and the pending state is cleared.
        if (selectedItems.size() > 0) {
            View rootView2 = ViewUtil2.findViewById(rootView,
                IdRes.grid_data_select_fragment);
            rootView2.startAnimation(animation);
        } else {
            isPendingSelection = false;
        }
    }

    /**
     * Restores the checked state of the module at adapter position i. Empty modules are skipped
     * unless auto-backup or friend mode forces them, and so is an unsupported chat module.
     */
    public final void handleModuleChecked(int i) {
        currentModule = adapter.getItemAt(i);
        int type = BackupTypeHelper.getModuleType(currentModule);
        boolean isOtherDisable = type == 502
            && adapter.isChatMsgUnsupported();
        boolean isForced = titleFixed || isBackupToFriend;
        boolean isEmptyModule = currentModule != null
            && currentModule.getTotalCount() < 1 && !isForced;
        if (isEmptyModule || isOtherDisable) {
            return;
        }
        switch (type) {
            case 500:
            case 501:
            case 502:
            case 520:
            case 521:
            case 522:
                dataWorker.toggleModule(currentModule, true);
                adapter.refreshView();
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                // Media is restored only after media data has loaded; earlier calls do nothing for
                // these types.
                if (isMediaDataDone) {
                    checkMediaFiles(type, currentModule);
                }
                break;
            case 507:
                checkedAppsDone();
                break;
            case 508:
                checkedSystemData();
                break;
            default:
                break;
        }
    }

    public final void onCompleteClick() {
        // Checks run in order: rapid repeat, cancel label, shared-folder and NAS connection for
        // storageType 8, then encryption.
        if (UiUtil.isRapidClick(IdRes.btn_complete)) {
            return;
        }
        if (handleCancelClick()) {
            return;
        }
        if (storageType == 8) {
            if (!ShareFolderUtil.isSharedFolderReady(getActivity())
                || !NasMonitor.isConnected()) {
                showReadStorageError();
                return;
            }
        }
        isSelectAllDone = false;
        BackupLog.logInfo(TAG, "click complete button.");
        boolean isEncrypt = configStore.getBoolean("encrypt_enable", false);
        Activity activity = getActivity();
        // Without the encryption flag, BackupEncryptActivity is opened for a result; with it, the
        // flow continues through checkEncryptAndNext. The auto-backup list is reported in both
        // cases.
        if (!isEncrypt && activity != null) {
            Intent enrypteintent = new Intent(activity,
                BackupEncryptActivity.class);
            try {
                startActivityForResult(enrypteintent, 26);
            } catch (ActivityNotFoundException | SecurityException e) {
                BackupLog
                    .logError(TAG, "startActivityForResult fail.");
            }
        }

        if (isEncrypt) {
            checkEncryptAndNext();
        }

        if (getActivity() != null) {
            BdReportUtils.reportAutoBackupList(getContext(),
                new AutoBackupInfo(dataWorker.getModuleList(),
                    dataWorker.getExtraGridModules(),
                    dataWorker.getContactModules()));
        }
    }

    public final void retryJumpCheck() {
        // isSelectAllDone makes the reset happen once until onCompleteClick clears it for the next
        // attempt.
        if (isSelectAllDone) {
            return;
        }
        isPaused = false;
        isSelectAllDone = true;
        resetSelectionView();
    }

    @Override
    public void onSelectCancel() {
        // After a drill-down is cancelled, normal modules are restored from selectModules before
        // the refresh, and the worker reloads apps with mode 4.
        checkedNormalModules();
        refreshAll();
        dataWorker.loadAllApps(4);
    }

    /**
     * Builds one "name :type" entry per checked package. Packages with no app entry are logged and
     * get type 1; example: "com.example.a" with app type 2 becomes "com.example.a :2". Only the
     * first checkedNum names are written, so any later slots in moduleList stay null.
     */
    public final void saveAppInfo(List<String> appsInSelected, int checkedNum) {
        int index;
        final String symbol = " :";
        String[] moduleList = new String[appsInSelected.size()];
        for (index = 0; index < checkedNum; index++) {
            StringBuilder builder = new StringBuilder();
            String name = appsInSelected.get(index);
            builder.append(name);
            AppInfo2 appSubModule = dataWorker.findAppItem(name);
            if (appSubModule != null) {
                builder.append(symbol);
                builder.append(appSubModule.getAppType());
            } else {
                BackupLog.logError(TAG,
                    "saveAppInfo : appSubModule == null.");
                builder.append(symbol);
                builder.append(1);
            }
            moduleList[index] = builder.toString();
        }
        SelectDataUtil
            .saveAppInfo(getActivity().getApplicationContext(), moduleList);
    }

    /**
     * startBackupFlow
     */
    public void startBackupFlow() {
        // With nothing selected the call does nothing. If data is still loading, the confirm list
        // is shown and the jump waits for the countdown and data; otherwise it jumps at once.
        if (dataWorker.getSelectedCount() == 0) {
            return;
        }
        if (!isDataReady()) {
            isPendingSelection = true;
            startEnterAnimation();
        } else {
            jumpToExecuteActivity();
        }
    }

    /**
     * Called when the countdown ends with data ready: the tip dialog closes, then the flow either
     * starts execution or goes back to selection when space is short. isCountingDown is cleared
     * either way.
     */
    public final void onSpaceCheckDone() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
        if (isSpaceEnough) {
            jumpToExecuteActivity();
        } else {
            isPaused = false;
            resetSelectionView();
        }
        isCountingDown = false;
    }

    public final void checkEncryptAndNext() {
        // Encryption tips are needed only on non-preset builds that support the mate feature and
        // have not set media encryption yet.
        boolean isNeedEncrypt = !PresetVersion.isPresetVersion() && BackupMateUtils
                .getMateSupported() && !configStore.getBoolean(
                        "is_setted_mate_encrypt_media", false);
        // Auto-backup setup (titleFixed, not friend) ends in the setting tips dialog and uses
        // request 103; normal backup ends in startBackupFlow and uses request 101.
        if (titleFixed && !isBackupFriend) {
            if (isNeedEncrypt) {
                Intent intent = new Intent(getContext(),
                    EncryptTipsChooseActivity.class);
                intent.putExtra("backup_mate_has_encrypt",
                    "type_set_auto_backup");
                try {
                    startActivityForResult(intent, 103);
                } catch (ActivityNotFoundException | SecurityException e) {
                    BackupLog
                        .logError(TAG, "startActivityForResult fail.");
                }
            } else {
                showAutoBackupSettingTips();
            }
        } else {
            if (isNeedEncrypt) {
                Intent intent = new Intent(getContext(),
                    EncryptTipsChooseActivity.class);
                intent.putExtra("backup_mate_has_encrypt",
                    "type_normal_backup");
                try {
                    startActivityForResult(intent, 101);
                } catch (ActivityNotFoundException | SecurityException e) {
                    BackupLog
                        .logError(TAG, "startActivityForResult fail.");
                }
            } else {
                startBackupFlow();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.logInfoArgs(TAG, " onActivityResult resultCode= ",
            resultCode);
        // Switches on the result code, not the request code, so any launched activity returning
        // one of these codes triggers the branch.
        switch (resultCode) {
            case 21:
            case 32:
                if (titleFixed) {
                    showAutoBackupSettingTips();
                } else {
                    // Same three-way choice as startBackupFlow and onSpaceCheckDone: show the
                    // confirm list while loading, jump when space is enough, else go back to
                    // selection.
                    if (!isDataReady()) {
                        isPendingSelection = true;
                        startEnterAnimation();
                    } else if (isSpaceEnough) {
                        jumpToExecuteActivity();
                    } else {
                        isCountingDown = false;
                        isPaused = false;
                        resetSelectionView();
                    }
                }
                break;
            case 30:
                handleSelectResult(data);
                refreshSelectAllCheckBox();
                break;
            case 102:
                startBackupFlow();
                break;
            case 103:
                showAutoBackupSettingTips();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The base class sees every click first; select-all clicks arrive from either the checkbox
        // or its row.
        super.onClick(view);
        if (isSelectingAll) {
            BackupLog.logWarn(TAG, "onClick: is checking.");
            return;
        }
        int id = view.getId();
        if (id == IdRes.btn_complete) {
            onCompleteClick();
        } else if (id == IdRes.check_box_select
                || id == IdRes.ll_select_all) {
            if (dataWorker == null) {
                BackupLog.logError(TAG,
                    "click select all: baseWorker is null");
                return;
            }
            setAllModulesChecked();
        } else {
            BackupLog.logInfo(TAG, "other station");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Button width is recomputed because it depends on the new screen width.
        UiUtil.setViewHalfWidth(getActivity(), completeButton);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        BackupLog.logInfoArgs(TAG, " onCreateView rootView=", rootView);

        // Recreated on every call, so it points at the current activity's application context.
        configStore = new PreferenceStore(
            getActivity().getApplicationContext(),
            "config_info");

        // The root view outlives view recreation: it is detached from its old parent and returned,
        // so the setup below runs only on the first inflate.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            if (inflater == null) {
                return rootView;
            }
            rootView = inflater.inflate(LayoutRes.frag_grid_all_select, null);
            bottomLayout = (LinearLayout) ViewUtil2
                .findViewById(rootView, IdRes.ll_prepare_tip);
            selectAllLayout = (LinearLayout) ViewUtil2
                .findViewById(rootView, IdRes.ll_select_all);
            selectAllLayout.setOnClickListener(this);
            selectAllLayout.setEnabled(true);
            allSelectBox = (HwCheckBox) ViewUtil2
                .findViewById(rootView, IdRes.check_box_select);
            allSelectBox.setOnClickListener(this);
            allSelectBox.setEnabled(true);

            countText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_select);
            CommonUtil.applyChineseMediumFont(countText);
            // Order matters: item flags are set from selectModules before the adapter is built,
            // the worker options after it, and emptyText is found before onPrepare hides it.
            checkedNormalFiles();
            initRecyclerView();
            initWorkerOptions();
            completeButton = (HwButton) ViewUtil2
                .findViewById(rootView, IdRes.btn_complete);
            UiUtil.setViewHalfWidth(getActivity(), completeButton);

            emptyText = (HwTextView) ViewUtil2
                .findViewById(rootView, IdRes.tv_tips);
            UiUtil.setTextDirectionRtl(emptyText);
            emptyText.setVisibility(View.GONE);
            // Auto-backup setup that is not a friend backup labels the button OK; every other mode
            // labels it as backup.
            if (titleFixed && !isBackupFriend) {
                completeButton.setText(getString(StringIds.btn_ok));
            } else {
                completeButton.setText(getString(StringIds.menu_backup));
            }

            bindClickListeners();
            onPrepare();
            onSelectAllChanged(true);
            refreshSelectAllCheckBox();
            DisplayCutoutHelper.applyWindowInsets(getActivity(),
                recyclerView);
        }
        return rootView;
    }

    @Override
    public void onDismiss(int id) {
        // do nothing
    }

    @Override
    public void onResume() {
        super.onResume();
        // When initState is not 0 and the size is not -2, it is set to -1 and the size check
        // restarts, so free space is re-read after returning to the screen.
        if (initState != 0) {
            if (availableSize != -2L) {
                initState = -1;
                startInitSize();
            }
        }
        refreshSelectAllCheckBox();
    }

    /**
     * getStorageTitle
     *
     * @return String
     */
    public String getStorageTitle() {
        String storageTitle = null;
        // Other storage types return null, which is then formatted into the tips string.
        switch (storageType) {
            case 2:
                storageTitle = getString(StringIds.internal_storage);
                break;
            case 3:
            case 4:
            case 8:
                storageTitle = getString(StringIds.external_storage);
                break;
            default:
                break;
        }
        return storageTitle;
    }

    /**
     * True when any item is selectable and not part-selectable, or is force-selected. Example: in
     * normal mode a force-selected type-503 item with used size 0 counts as media with data of
     * zero size and is skipped; with titleFixed set it counts.
     */
    public final boolean hasSelectableData() {
        if (selectItems == null) {
            return false;
        }
        for (AppInfoItem item : selectItems) {
            boolean isMediaModule = item.getType() == 503
                || item.getType() == 504
                || item.getType() == 505
                || item.getType() == 506;
            boolean isSelectable = (!item.isPartSelectable()
                && item.isSelectable()) || item.isForceSelected();
            boolean isMediaWithData = isMediaModule && isSelectable;
            BackupLog.logInfoArgs(TAG, "type = ",
                item.getType(), "useSize = ", item.getUseSize());
            if (titleFixed || !isMediaWithData
                || item.getUseSize() != 0L) {
                if (isSelectable) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void initRecyclerView() {
        recyclerView = (HwRecyclerView) ViewUtil2
            .findViewById(rootView, IdRes.listview);
        // dataWorker must exist before this call, because the adapter uses it as its callback.
        adapter = new BackupGridAdapter(activity, titleFixed, this);
        adapter.setItems(selectItems);
        adapter.setClickListener(this);
        adapter.setChatSelected(isBackupToFriend);
        adapter.setCallback(dataWorker);
        adapter.setHasStableIds(true);
        BackupTypeHelper.setupAdapterCallback(adapter, this);
        recyclerView.setAdapter(adapter);
        // No item animator, so refreshes redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * addSelectedModule
     *
     * @param baseModule baseModule
     */
    public final void addSelectModule(AppInfoItem baseModule) {
        // Counterpart of removeSelectModule: a name that is already present is not added twice.
        if (!Arrays.asList(selectModules).contains(baseModule.getName())) {
            List<String> selectModuleList = new ArrayList<String>(
                Arrays.asList(selectModules));
            selectModuleList.add(baseModule.getName());
            selectModules = selectModuleList.toArray(new String[0]);
        }
    }

    /**
     * handleCancel
     *
     * @return boolean
     */
    public final boolean handleCancelClick() {
        // Cancel mode is detected from the button label set in startEnterAnimation; in that mode
        // the tap finishes the activity and returns true so onCompleteClick stops.
        if (getResources().getString(StringIds.cancel)
            .equals(completeButton.getText())) {
            Activity activity = getActivity();
            if (activity != null) {
                SafeActivityUtils.finishSafely(activity);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onAppsDataDone(AbsGridSelectFragment fragment) {
        // Passes this fragment's selected names to the loading fragment, marks its apps done,
        // restores the apps module, stops that fragment's app loading and refreshes the storage
        // state.
        if (!(fragment instanceof BackupGridSelectFragment)) {
            return;
        }
        BackupGridSelectFragment targetFragment = (BackupGridSelectFragment) fragment;
        targetFragment.setSelectModules(selectModules);
        targetFragment.setAppsDataGetDone();
        if (isAppsDataDone) {
            checkedAppFiles();
        }
        refreshAll();
        targetFragment.dataWorker.cancelAppLoad();
        refreshActionState();
    }

    /**
     * Linear search by name in selectedItems, so buildDisplayData must create that list first.
     */
    public final boolean isDuplicateModule(AppInfoItem item) {
        boolean isDuplicate = false;
        for (AppInfoItem addedItem : selectedItems) {
            if (addedItem.getName().equals(item.getName())) {
                isDuplicate = true;
                BackupLog.logErrorArgs(TAG, "duplicate LogicName = ", item.getName());
                break;
            }
        }
        return isDuplicate;
    }

    @Override
    public void onMediaDataDone(AbsGridSelectFragment targetFragment) {
        // Passes the selection to the target and marks media done, then restores media checks on
        // the retry-policy executor so they run off the main thread. refreshAll and stopDataThread
        // run at once without waiting for the restore.
        if (targetFragment == null) {
            return;
        }
        if (targetFragment instanceof BackupGridSelectFragment) {
            BackupGridSelectFragment fragment = (BackupGridSelectFragment) targetFragment;
            fragment.setSelectModules(selectModules);
            fragment.setMediaDataGetDone();
            DefaultRetryPolicy.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkedMediaFiles();
                        dataWorker.setAppsLoaded();
                        // Message 0 asks the handler to redraw once the restore and the
                        // apps-loaded flag are done; an interruption skips both and is only
                        // logged.
                        dataHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        BackupLog.logError(TAG, "checkedMediaFiles interrupted.");
                    }
                }
            });
            refreshAll();
            targetFragment.stopDataThread();
        }
    }

    /**
     * isMediaType
     *
     * @param type type
     * @return boolean
     */
    public boolean isMediaType(int type) {
        // Covers eight types; hasSelectableData treats only 503 to 506 as media when checking used
        // size.
        boolean isMediaType = false;
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                isMediaType = true;
                break;
            default:
                break;
        }
        return isMediaType;
    }

    @Override
    public void onItemSelected(AbsGridSelectFragment targetFragment) {
        if (!(targetFragment instanceof BackupGridSelectFragment)) {
            return;
        }
        BackupGridSelectFragment fragment = (BackupGridSelectFragment) targetFragment;
        // After a drill-down: if the module is being unchecked or has checked files, dialogs close
        // now; otherwise needUpdateChecked defers the toggle until data finishes loading.
        if (fragment.isModuleUnchecked || fragment.totalCheckedNum > 0) {
            fragment.dismissDialogs();
        } else {
            fragment.needUpdateChecked = true;
        }
        refreshActionState();
        adapter.refreshView();
    }

    public final void jumpToExecuteActivity() {
        BackupLog.logInfo(TAG, "jumpToExecuteActivity.");
        // While the select-all row is visible the jump is refused, which the log ties to a storage
        // or mate state change.
        if (selectAllVisible) {
            BackupLog.logError(TAG, "SdCard or mate state change!");
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (dataWorker != null) {
            // Size and options are pushed again so saveBackupItems uses the current selection and
            // mode.
            dataWorker.setSelectedDataSize(selectedSize);
            dataWorker.setForceSelect(titleFixed);
            dataWorker.setOnlyDiff(isBopdBackup);
            dataWorker.saveBackupItems();
            Bundle bundle;
            // No modules to run after saveBackupItems means the save failed, so the view is
            // reset instead of starting execution.
            if (CollectionUtils.isEmpty(DataCache.getInstance().getExeItems())) {
                retryJumpCheck();
                return;
            } else {
                MediaCacheHelper.getInstance().clearAllDiffInfo();
                bundle = dataWorker.buildResultBundle();
                DataCache.getInstance().setBundle(bundle);
            }
            ExecuteActivity.resetExecuteState();
            Intent intent = new Intent(activity, ExecuteActivity.class);
            intent.putExtra("key_action", actionType);
            intent.putExtra("key_storage", storageType);
            intent.putExtra("key_backup_friend", isBackupFriend);
            // True when selection was blocked (canSelect false) or isFinished is set.
            intent.putExtra("key_backup_space_flag",
                !canSelect || isFinished);
            intent.putExtra("key_is_encrpted",
                BackupTypeHelper.isEncryptedOperation(dataWorker));
            intent.putExtra("key_autobackup", titleFixed);
            intent.putExtra("key_isbackup_bopd", isBopdBackup);
            if (firstExecuteJump) {
                BdReportUtils
                    .setOperationStartTime(System.currentTimeMillis());
                BdReportUtils.reportBackupFrequency(getContext(),
                    1, storageType,
                    isBackupFriend);
                // 368 when the jump came through the confirm list (isPendingSelection), 304
                // otherwise.
                int coverType = isPendingSelection ? 368 : 304;
                BdReportUtils
                    .reportBackupStart(getContext(), coverType,
                        dataWorker.isEncrypted(),
                        storageType,
                        new AutoBackupInfo(
                            dataWorker.getModuleList(),
                            dataWorker.getExtraGridModules(),
                            dataWorker.getContactModules()));
                firstExecuteJump = false;
            }
            writeBopdData(activity);
            // An older ExecuteActivity is removed before the new one starts; test mode is set when
            // the app is in the background, and this activity finishes last.
            removeExecuteActivity();
            SafeActivityUtils.startActivitySafe(activity, intent, TAG);
            if (!CommonUtil.isAppOnForeground(getActivity())) {
                BackupLog.logInfo(TAG, "!appOnForeground setReadyJumpToExecuteActivity.");
                CommonUtil.setTestMode(true);
            }
            SafeActivityUtils.finishSafely(activity);
        }
    }

    /**
     * Used as the tip dialog's positive button: sets the result with the button flag true, then
     * finishes the host activity.
     */
    public final DialogInterface.OnClickListener createCompleteListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResultAndFinish(true);
                Activity activity = getActivity();
                if (activity != null) {
                    SafeActivityUtils.finishSafely(activity);
                }
            }
        };
    }

    @Override
    public String getTitleText() {
        // Auto-backup setup shows its own title; every other mode uses the generic select-data
        // title.
        return this.titleFixed ? getString(StringIds.autobackup_data_select)
            : getString(StringIds.select_data);
    }
}
