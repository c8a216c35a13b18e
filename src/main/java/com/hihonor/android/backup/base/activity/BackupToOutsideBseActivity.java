/*
 * Shows the backup records kept on one storage volume and lets the user open a record for restore
 * or delete it. It reconciles rows cached in per-app record databases with the record lists that
 * come back from the backup service. refreshBackupFiles starts both loads. The database read runs
 * on a worker thread, is posted to deleteResultHandler, is parsed into newRecords/oldRecords and
 * then reaches refreshRecordList, which also takes incoming service lists through its
 * isFromService flag. refreshRecordList compares incoming lists with the cached rows by create
 * time, rebuilds the adapters, writes rows back and removes rows no longer listed. On TV builds
 * RecordListAdapter replaces the two swipe adapters and no rows are written.
 */
package com.hihonor.android.backup.base.activity;

import android.annotation.NonNull;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.MediaModuleManager;
import app.backup.operation.BaseFileOperation;
import app.common.CommonUtil;
import app.crypto.EncryptManager;
import app.listener.EmptyFlagListener;
import app.log.BackupLog;
import prefs.PreferenceStore;
import app.report.BdReportUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.sqlite.SqlBackupRecorder;
import app.sqlite.SqliteStore;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.AppNames;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import backup.callback.ItemClickListener;
import backup.callback.MessageHandler;
import backupfile.BackupFileInfo;
import ui.dialog.AppFillingPreventManager;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.adapter.SwipeListAdapter;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.android.common.fragment.MoreFileListFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.tv.hwlistpattern.widget.HwFocusGradientLinearLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.PatternSyntaxException;

/**
 * Activity listing the backup records stored on an outside storage.
 */
public class BackupToOutsideBseActivity extends BindServiceBaseActivity
    implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, EmptyFlagListener {
    private static final String TAG = "BackupToOutsideBseActivity";

    /**
     * Request code for the restore screen started in startRestoreActivity.
     */
    private static final int RESTOREREQUEST = 0;

    /**
     * Milliseconds that selectItemWithDebounce keeps canSelectItem false after it accepts a
     * selection.
     */
    private static final int DELAY_TIME = 1000;

    public boolean isPendingRefresh = false;

    public boolean isFirstLoad = true;

    /**
     * refreshBackupFiles returns at once while this is false. It starts false, so something must
     * set it true before any refresh runs.
     */
    public volatile boolean canRefresh = false;

    /**
     * Record taken from the last click. selectItemWithDebounce or the TV adapter's click sets it,
     * and it is then passed to openBackupRecord.
     */
    public BackupFileInfo pendingRecord;

    /**
     * Service-side file operations. The load thread in refreshBackupFiles uses it to list backup
     * files, and the delete paths use it to remove records.
     */
    public BaseFileOperation backupFileManager;

    public MessageHandler fileManagerHelper;

    public RelativeLayout rootLayout;

    public HwSwitch backupSwitch;

    public String savedStoragePath;

    public HwTextView titleText;

    public ListView listView;

    public LinearLayout emptyLayout;

    public HwImageView arrowImage;

    public LinearLayout listFooter;

    /**
     * Record the delete dialog is about. The confirm listener reads it when the user accepts.
     */
    public BackupFileInfo selectedRecord;

    public HwDialogInterface deleteDialog;

    public View placeholderView;

    public View fragmentHolder;

    public HwScrollView scrollView;

    public HwTextView titleView;

    public HwProgressBar loadingBar;

    public int storageType;

    /**
     * Name of the record being deleted. deleteMediaFiles trims it in place to the folder whose
     * media data is removed.
     */
    public String deleteMediaPath;

    public HwRecyclerView recyclerView;

    /**
     * Adapter bound to listView. refreshAdapters caps it to two entries, so it only previews the
     * records.
     */
    public SwipeListAdapter newFileAdapter;

    /**
     * Holds the full, uncapped record list. buildRecordValues, collectDeletedRawTimes and the
     * footer visibility check read it.
     */
    public SwipeListAdapter oldFileAdapter;

    public HwTextView storageUsedText;

    public HwProgressBar storageProgress;

    /**
     * Raised before the switch is changed from code, so code running during the change already
     * sees it true.
     */
    public boolean switchUserChange = false;

    /**
     * Written by the timer thread in selectItemWithDebounce and read on the UI thread, which is
     * why it is volatile.
     */
    public volatile boolean canSelectItem = true;

    /**
     * mediaDeleteHandler refreshes the list only when this is true. The confirm listener resets it
     * to false at the start of every delete.
     */
    public boolean confirmDelete = false;

    /**
     * Timer that re-enables selection. A new selection cancels the previous timer before
     * scheduling a new one.
     */
    public Timer clickTimer = null;

    /**
     * Guard against overlapping loads. refreshBackupFiles sets it; it is cleared by
     * updateRecordListView(false) and by onItemClick.
     */
    public volatile boolean isLoadingRecords = false;

    /**
     * Whether the record being deleted also has media data to remove. It is taken from the
     * record's isEnabled flag at confirm time.
     */
    public boolean hasMediaToDelete = false;

    public Context context = this;

    public boolean mediaDeleteDone = false;

    public PreferenceStore configPrefs;

    /**
     * mergedNewRecords/mergedOldRecords are copies of the sorted lists handed to newFileAdapter or
     * the TV adapter. They are cleared and refilled by refreshAdapters.
     */
    public List<BackupFileInfo> mergedNewRecords = new ArrayList<BackupFileInfo>();

    public List<BackupFileInfo> mergedOldRecords = new ArrayList<BackupFileInfo>();

    /**
     * Output of splitRecordLists. The new list is deduplicated and sorted; the old list is copied
     * as received.
     */
    public List<BackupFileInfo> sortedNewRecords = new ArrayList<BackupFileInfo>();

    public List<BackupFileInfo> sortedOldRecords = new ArrayList<BackupFileInfo>();

    /**
     * Auto backups dropped as duplicates by filterAndSortRecords. deleteBackupInfo sends them to
     * the service for deletion.
     */
    public List<BackupFileInfo> invalidRecords = new ArrayList<BackupFileInfo>();

    /**
     * Copies that feed the full-list oldFileAdapter, kept apart from the merged lists given to
     * newFileAdapter.
     */
    public List<BackupFileInfo> newRecordsCopy = new ArrayList<BackupFileInfo>();

    public List<BackupFileInfo> oldRecordsCopy = new ArrayList<BackupFileInfo>();

    /**
     * Rows read from the record databases. They are split by the stored is_new_path flag and stay
     * null until the first database load. While either list is null, refreshRecordList skips its
     * comparison and takes the write-everything path.
     */
    public List<BackupFileInfo> newRecords;

    public List<BackupFileInfo> oldRecords;

    /**
     * Set once the more-records fragment is showing. The refresh paths then also reload that
     * fragment.
     */
    public volatile boolean isSelectionMode = false;

    public volatile boolean isLongPress = false;

    public MoreFileListFragment moreFileFragment;

    /**
     * Last empty state reported through onEmptyFlagChanged. checkRecordsEmpty resets it to false.
     */
    public Boolean lastEmptyFlag = false;

    /**
     * Create times of the record the user just deleted. refreshRecordList strips records with
     * these times from every incoming list.
     */
    public ArrayList<Long> deletedRawTimes;

    public boolean hasPendingDelete = false;

    /**
     * TV-only adapter. It is null on other builds, where newFileAdapter and oldFileAdapter are
     * used instead.
     */
    public RecordListAdapter recordRecyclerAdapter;

    /**
     * When false, no database load runs and the empty layout is not shown for an empty list.
     */
    public boolean isDbLoadEnabled = true;

    /**
     * Created during activity construction, so it runs on the main thread. what 1 carries the
     * concatenated database rows; what 2 carries the ORed delete result.
     */
    public Handler deleteResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // concatRecordArrays returns null when no database file exists, which sends
                    // that case to the else branch as well.
                    if (msg.obj instanceof ContentValues[]) {
                        ContentValues[] result = (ContentValues[]) msg.obj;
                        parseBackupRecords(result);
                        // Passing true means that when the databases hold no rows,
                        // refreshRecordList returns at its empty-service check and the view is
                        // left unchanged.
                        refreshRecordList(newRecords, oldRecords, true);
                    } else {
                        // db损坏或表已经不存在时，msg.obj不是ContentValues[]类型
                        parseBackupRecords(new ContentValues[0]);
                        refreshRecordList(newRecords, oldRecords, true);
                    }
                    break;
                case 2:
                    // OR of the per-path results from deleteRecorderRowsAsync. It is non-zero when
                    // any path's last delete reported a non-zero count.
                    int deleteResult = msg.arg1;
                    BackupLog.logInfoArgs(TAG, "deleteResult = ", deleteResult);
                    if (deleteResult != 0) {
                        DialogUtil.dismissDialog(context);
                        // Reloads the rows so the list and cache reflect the delete, then
                        // refreshes the storage usage figures.
                        loadBackupRecordsFromDb();
                        updateStorageUsageFromPrefs();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs after deleteMediaFiles finishes on its worker thread. It records completion and, only
     * when confirmDelete is set, closes the progress dialog and reloads.
     */
    public Handler mediaDeleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            BackupLog.logErrorArgs(TAG, "RecordListActivity media delete operation = ", msg.what);
            if (msg.what == 1) {
                mediaDeleteDone = true;
                if (confirmDelete) {
                    BackupLog.logInfo(TAG, "mediaDeleteHandler: Confirm delete, delete end. new");
                    DialogUtil.dismissDialog(context);
                    refreshBackupFiles();
                    updateStorageUsageFromPrefs();
                }
            }
        }
    };

    /**
     * Clicking an item's delete control opens the confirmation dialog for that record and reports
     * the selection.
     */
    public ItemClickListener itemClickCallback = new ItemClickListener() {
        @Override
        public void onItemClick(View view, BackupFileInfo record, int index) {
            showDeleteConfirmDialog(record);
            BdReportUtils.reportRecordSelect(BackupToOutsideBseActivity.this, 337, storageType, storageType);
        }
    };

    @Override
    public void onEmptyFlagChanged(Boolean isNoRecord) {
        lastEmptyFlag = isNoRecord;
    }

    /**
     * onScroll.
     *
     * @param view view
     * @param firstvisibleitem firstVisibleItem
     * @param visibleitemcount visibleItemCount
     * @param totalitemcount totalItemCount
     */
    @Override
    public void onScroll(AbsListView view, int firstvisibleitem, int visibleitemcount, int totalitemcount) {
    }

    /**
     * onScrollStateChanged.
     *
     * @param view view
     * @param scrollstate scrollState
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollstate) {
        // Starting a finger drag closes any swiped-open row, so an open row never scrolls away
        // still open.
        if (scrollstate == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            closeOpenItems(newFileAdapter);
            BackupLog.logInfo(TAG, "SCROLL_STATE_TOUCH_SCROLL");
        }
    }

    /**
     * onItemClick.
     *
     * @param parent parent
     * @param view view
     * @param position position
     * @param id id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BackupLog.logInfo(TAG, "onItemClick");
        // Rapid repeated clicks on the same view id are dropped.
        if (view != null && UiUtil.isRapidClick(view.getId())) {
            BackupLog.logErrorArgs(TAG, "onItemClick UiUtil.isFastClick() = true position = ", position);
            return;
        }
        if (newFileAdapter == null) {
            BackupLog.logError(TAG, "fileListAdapter is null");
            return;
        }
        // Needs a bound service and a position inside the capped preview list.
        if (remoteService != null && position < newFileAdapter.getCount()) {
            if (AppFillingPreventManager.shouldPreventFilling()) {
                AppFillingPreventManager.showFillingWarning(this);
                return;
            }
            // The first open-item entry is -1 when no row is swiped open. A click while a row is
            // open only closes it and opens nothing.
            if ((Integer) newFileAdapter.getOpenItems().get(0) != -1) {
                newFileAdapter.closeAllItems();
                return;
            }
            // selectItemWithDebounce stores the record in pendingRecord before it checks the
            // debounce flag, so openBackupRecord below gets that record either way.
            selectItemWithDebounce(position);
            // Clears the load guard, so the next refreshBackupFiles call is not rejected as a
            // repeat.
            isLoadingRecords = false;
            BdReportUtils.reportRecordSelect(this, 335, storageType, storageType);
            openBackupRecord(pendingRecord);
            return;
        }
        BackupLog.logError(TAG, "mService == null or position >= listAdapter.getCount()");
    }

    @Override
    public void initLayout() {
    }

    @Override
    public void initData2() {
    }

    /**
     * Shows the fragment with all records and updates the action bar title.
     */
    public final void updateActionBarTitle() {
        // Acts only right after a long press while not yet in selection mode. It shows the
        // fragment once, then flips the flags so later calls do nothing.
        if (isLongPress && !isSelectionMode) {
            showMoreFileFragment();
            actionBar = getActionBar();
            String title = getString(StringIds.more_record_long);
            if (title != null) {
                ActionBar bar = actionBar;
                if (bar != null) {
                    bar.setTitle(title);
                }
            }
            isSelectionMode = true;
            isLongPress = false;
            invalidateOptionsMenu();
        }
    }

    /**
     * The fragment shows the same storage type and reports empty-state changes back through
     * onEmptyFlagChanged.
     */
    public final MoreFileListFragment buildMoreFileListFragment() {
        BackupLog.logInfo(TAG, "buildMoreFileListFragment");
        moreFileFragment = MoreFileListFragment.newInstance(storageType);
        moreFileFragment.setListener(this);
        return moreFileFragment;
    }

    /**
     * setSwitchChecked.
     *
     * @param checked checked
     */
    public void setSwitchChecked(boolean checked) {
        // No switch means no change and the flag stays untouched.
        if (backupSwitch == null) {
            return;
        }
        switchUserChange = true;
        backupSwitch.setChecked(checked);
    }

    public void enableSwitch() {
        setSwitchChecked(true);
    }

    /**
     * openBackupRecord.
     *
     * @param backupInfo backupInfo
     */
    public void openBackupRecord(BackupFileInfo backupInfo) {
        if (backupInfo == null) {
            BackupLog.logError(TAG, "backupFilesInfo is null.");
            return;
        }
        // Tags the data being restored with the record's serial hash and file name joined by an
        // underscore, for example "h1" and "f1" giving "h1_f1".
        AppFillingPreventManager.getInstance().setBackupDataId(backupInfo.getSnHash() + "_"
            + backupInfo.getBackupFileName());
        startRestoreActivity(backupInfo);
    }

    /**
     * showDeleteConfirmDialog.
     *
     * @param record record
     */
    public void showDeleteConfirmDialog(BackupFileInfo record) {
        // Stored so the confirm listener knows which record to delete. Each call replaces the
        // dialog field with a fresh dialog.
        selectedRecord = record;
        deleteDialog = WidgetBuilder.createDialog(this);
        deleteDialog.setMessage(StringIds.backup_record_deleteinfo_and_data);
        deleteDialog.setNegativeButton(StringIds.cancel, createCancelListener());
        deleteDialog.setPositiveButton(StringIds.FileManager_delete, createDeleteConfirmListener());
        deleteDialog.show();
        // The positive button's color is set after show().
        deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.magic_color_8));
    }

    /**
     * Merges an incoming record list with the database cache and decides whether to write rows and
     * whether to delete stale rows. For example, with 5 cached rows and 4 incoming records whose
     * times are all cached, the count is lower, so no write happens and collectDeletedRawTimes
     * removes the one missing row. An incoming time not in the cache marks both a write and a
     * stale-row sweep.
     */
    public void refreshRecordList(List<BackupFileInfo> newFileList, List<BackupFileInfo> oldFileList,
        boolean isFromService) {
        if (newFileList == null || oldFileList == null) {
            BackupLog.logError(TAG, "data is null");
            return;
        }
        // An empty service list is ignored, so an empty reply never wipes a list that is already
        // shown.
        if (isFromService && newFileList.isEmpty() && oldFileList.isEmpty()) {
            return;
        }
        // Edits the caller's lists in place, removing the records deleted just before.
        if (deletedRawTimes != null && deletedRawTimes.size() != 0) {
            removeKnownRawTimes(newFileList, oldFileList);
        }
        boolean needDeleteFooterSpace = false;
        boolean needUpdateDb = true;  // 代表需要updaterecorder（添加新record或删除record) 是为了提供插入db的数据
        boolean needDeleteOldRecordDb = false;
        int newRecordSize = newFileList.size();
        int oldRecordSize = oldFileList.size();
        int totalBackupCount = newRecordSize + oldRecordSize;
        // Without a cached list there is nothing to compare, so the defaults apply: write every
        // row and delete none.
        if (newRecords != null && oldRecords != null) {
            int recorderSize = newRecords.size() + oldRecords.size();
            boolean hasNewRecord = hasNewRecords(newFileList, oldFileList);
            if (!isFromService) {
                // Only non-service input checks for cached rows whose time matches but whose
                // backup name differs. A match forces all rows to be rewritten.
                needDeleteOldRecordDb = hasStaleRecordDb(newFileList);
            }
            if (hasNewRecord) {
                needDeleteFooterSpace = true;
            } else if (totalBackupCount > recorderSize || needDeleteOldRecordDb) {
                needUpdateDb = true;
                needDeleteFooterSpace = false;
            } else if (totalBackupCount < recorderSize) {
                needUpdateDb = false;
                needDeleteFooterSpace = true;
            } else {
                if (!isFromService) { // 不是从service连接那里发来的消息
                    // Equal counts with no new times: a non-empty list only refreshes the view and
                    // stops here. An empty one falls through and rebuilds the adapters.
                    if (checkRecordsEmpty(newFileList, oldFileList)) {
                        return;
                    }
                } else {
                    BackupLog.logInfo(TAG, "has not recorder need refresh");
                }
                needUpdateDb = false;
            }
        }
        // The order matters. The sorted lists must be filled before the adapters are built, and
        // collectDeletedRawTimes reads the full list held by the adapter that setupRecordAdapters
        // just rebuilt.
        splitRecordLists(newFileList, oldFileList);
        setupRecordAdapters(needUpdateDb, isFromService, needDeleteOldRecordDb);
        ArrayList<Long> deleteRawTimes = collectDeletedRawTimes(needDeleteFooterSpace);
        deleteRecorderRowsAsync(deleteRawTimes);
        updateActionBarTitle();
    }

    /**
     * With no TV adapter or no rows, shows the empty layout, subject to isDbLoadEnabled. Otherwise
     * binds the adapter and shows the list.
     */
    public final void updateRecyclerVisibility(LinearLayout backupRecordLayout) {
        if (recordRecyclerAdapter == null || recordRecyclerAdapter.getItemCount() == 0) {
            if (isDbLoadEnabled) {
                ViewUtil2.setVisibility(emptyLayout, View.VISIBLE);
            }
            ViewUtil2.setVisibility(backupRecordLayout, View.GONE);
            ViewUtil2.setVisibility(recyclerView, View.GONE);
        } else {
            recyclerView.setAdapter(recordRecyclerAdapter);
            ViewUtil2.setVisibility(backupRecordLayout, View.VISIBLE);
            ViewUtil2.setVisibility(emptyLayout, View.GONE);
            ViewUtil2.setVisibility(recyclerView, View.VISIBLE);
        }
    }

    /**
     * Resets both sorted lists and both copy lists, creating any that are null. Only the new-path
     * list is deduplicated; the old-path list is copied as received.
     */
    public final void splitRecordLists(List<BackupFileInfo> newFileList, List<BackupFileInfo> oldFileList) {
        CommonUtil.resetDuplicates(newFileList, oldFileList);
        if (sortedNewRecords == null) {
            sortedNewRecords = new ArrayList<BackupFileInfo>();
        } else {
            sortedNewRecords.clear();
        }
        if (newRecordsCopy == null) {
            newRecordsCopy = new ArrayList<BackupFileInfo>();
        } else {
            newRecordsCopy.clear();
        }
        if (sortedOldRecords == null) {
            sortedOldRecords = new ArrayList<BackupFileInfo>();
        } else {
            sortedOldRecords.clear();
        }
        if (oldRecordsCopy == null) {
            oldRecordsCopy = new ArrayList<BackupFileInfo>();
        } else {
            oldRecordsCopy.clear();
        }
        filterAndSortRecords(newFileList);
        sortedOldRecords.addAll(oldFileList);
    }

    /**
     * Sorts the records and moves auto backups whose name is already listed to the invalid records.
     *
     * @param records records
     */
    public final void filterAndSortRecords(List<BackupFileInfo> records) {
        // An empty list returns before invalidRecords is cleared and before deleteBackupInfo runs.
        if (records.size() < 1) {
            return;
        }
        sortedNewRecords.clear();
        invalidRecords.clear();
        // Sorted first, so for each auto-backup random value the record met first in comparator
        // order is the one kept.
        Collections.sort(records, new BaseFileOperation.FileTimeComparator());
        for (BackupFileInfo record : records) {
            // Only names longer than 21 characters go through the duplicate check; shorter names
            // are always kept. An auto record whose random value matches an auto record already
            // kept goes to invalidRecords, while manual records are always kept.
            if (record.getBackupFileName() != null && record.getBackupFileName().length() > 21) {
                if (record.isAuto() && isUniqueBackupName(record.getAutoBackupRandom(), sortedNewRecords)) {
                    sortedNewRecords.add(record);
                    continue;
                }
                if (!record.isAuto()) {
                    sortedNewRecords.add(record);
                    continue;
                }
                invalidRecords.add(record);
                continue;
            }
            sortedNewRecords.add(record);
        }
        // Sends invalidRecords to the service for deletion on every pass, even when it is empty.
        deleteBackupInfo();
    }

    /**
     * Builds fresh adapters, then sorts the lists, fills the adapters, writes rows when asked and
     * refreshes the view. TV builds get the recycler adapter and never write rows.
     */
    public final void setupRecordAdapters(boolean needUpdateDb, boolean isFromService,
        boolean needDeleteOldRecordDb) {
        if (UiUtil.isTvBuild()) {
            recordRecyclerAdapter = new RecordListAdapter(BackupToOutsideBseActivity.this,
                BackupToOutsideBseActivity.this, itemClickCallback);
        } else {
            newFileAdapter = new SwipeListAdapter(BackupToOutsideBseActivity.this,
                BackupToOutsideBseActivity.this, itemClickCallback);
            oldFileAdapter = new SwipeListAdapter(BackupToOutsideBseActivity.this,
                BackupToOutsideBseActivity.this, itemClickCallback);
        }
        // filterAndSortRecords sorted the new list already. The old list is sorted here for the
        // first time.
        Collections.sort(sortedNewRecords, new BaseFileOperation.FileTimeComparator());
        Collections.sort(sortedOldRecords, new BaseFileOperation.FileTimeComparator());
        refreshAdapters();
        if (needUpdateDb && !UiUtil.isTvBuild()) {
            ContentValues[] values = buildRecordValues();
            // Rows are built from the full-list adapter, so the database mirrors every record on
            // screen, not only the two-entry preview.
            writeRecordsToDbAsync(values, needDeleteOldRecordDb);
        }
        // The isFromService flag is passed as updateAdapter, so for service input the loading bar
        // stays and isLoadingRecords is not cleared here.
        updateRecordListView(isFromService);
    }

    /**
     * Fills the list adapters with the sorted records.
     */
    public void refreshAdapters() {
        // Clears and refills the merged and copy lists from the sorted lists, so adapters never
        // share a list with the sort step.
        if (sortedNewRecords == null || sortedOldRecords == null) {
            BackupLog.logError(TAG, "file is null");
            return;
        }
        mergedNewRecords.clear();
        mergedOldRecords.clear();
        newRecordsCopy.clear();
        oldRecordsCopy.clear();
        if (sortedNewRecords.size() > 0) {
            // subList over the whole range copies every element.
            newRecordsCopy.addAll(sortedNewRecords.subList(0, sortedNewRecords.size()));
            mergedNewRecords.addAll(sortedNewRecords.subList(0, sortedNewRecords.size()));
        }
        if (sortedOldRecords.size() > 0) {
            oldRecordsCopy.addAll(sortedOldRecords.subList(0, sortedOldRecords.size()));
            mergedOldRecords.addAll(sortedOldRecords.subList(0, sortedOldRecords.size()));
        }
        if (UiUtil.isTvBuild()) {
            recordRecyclerAdapter.setNewRecords(mergedNewRecords);
            recordRecyclerAdapter.setOldRecords(mergedOldRecords);
            recordRecyclerAdapter.rebuildVisibleRecords();
            recordRecyclerAdapter.notifyDataSetChanged();
        } else {
            newFileAdapter.setDataNew(mergedNewRecords);
            newFileAdapter.setDataOld(mergedOldRecords);
            newFileAdapter.setDataNewAndOld();
            newFileAdapter.setStorageType(storageType);
            // The visible list is capped at two records. updateRecordListView shows the footer
            // only when the full list has more than two.
            newFileAdapter.limitDataNewAndOld(2);
            newFileAdapter.notifyDataSetChanged();
            // Replaces the adapter made in setupRecordAdapters with one that has no click
            // callback. This is the full list used for rows and the footer.
            oldFileAdapter = new SwipeListAdapter(this, this, null);
            oldFileAdapter.setDataNew(newRecordsCopy);
            oldFileAdapter.setDataOld(oldRecordsCopy);
            oldFileAdapter.setDataNewAndOld();
            oldFileAdapter.setStorageType(storageType);
            oldFileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns cached create times absent from the full adapter list. For example, cache {10, 20,
     * 30} and adapter {10, 30} give [20]. When the flag is false, the result is empty and
     * deleteRecorderRowsAsync does nothing.
     */
    public final ArrayList<Long> collectDeletedRawTimes(boolean needDeleteFooterSpace) {
        ArrayList<Long> deleteRawTimes = new ArrayList<Long>();
        if (needDeleteFooterSpace) {
            List<BackupFileInfo> footerRecords = oldFileAdapter.getFilesNewAndOld();
            List<BackupFileInfo> oldCombinedRecords = new ArrayList<BackupFileInfo>();
            oldCombinedRecords.addAll(newRecords);
            oldCombinedRecords.addAll(oldRecords);
            ArrayList<Long> footerRawTimes = new ArrayList<Long>();
            for (BackupFileInfo footerRecord : footerRecords) {
                footerRawTimes.add(Long.valueOf(footerRecord.getCreateTime()));
            }
            for (BackupFileInfo oldRecord : oldCombinedRecords) {
                long rawTime = oldRecord.getCreateTime();
                // The long is boxed to Long here, so contains compares by value against the boxed
                // times gathered above.
                if (!footerRawTimes.contains(rawTime)) {
                    deleteRawTimes.add(rawTime);
                }
            }
        }
        return deleteRawTimes;
    }

    /**
     * Builds one database row per record in the full adapter list, in the same order.
     */
    public final ContentValues[] buildRecordValues() {
        List<BackupFileInfo> footerRecords = oldFileAdapter.getFilesNewAndOld();
        ContentValues[] values = new ContentValues[footerRecords.size()];
        for (int i = 0; i < values.length; i++) {
            long rawTime = footerRecords.get(i).getCreateTime();
            // A formatted date and time string, stored next to the raw millis. parseBackupRecords
            // later puts it in the record's package name field.
            String createTimeText = DateUtils.formatDateTime(context, rawTime, DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_NOON
                | DateUtils.FORMAT_NO_MIDNIGHT);
            BackupLog.logInfoArgs(TAG, "createTime :", createTimeText);
            values[i] = buildRecordContentValues(footerRecords.get(i), rawTime, createTimeText);
            // Non-bopd records store empty strings for the three bopd columns instead of leaving
            // them unset.
            String bopdReason = "";
            String bopdRunningMode = "";
            String bopdInfo = "";
            boolean isBopd = footerRecords.get(i).isBopd();
            if (isBopd) {
                bopdReason = footerRecords.get(i).getBopdReason();
                bopdRunningMode = footerRecords.get(i).getBopdRunningMode();
                bopdInfo = footerRecords.get(i).getBopdInfo();
            }
            values[i].put("bopd_reason", bopdReason);
            values[i].put("bopd_running_mode", bopdRunningMode);
            values[i].put("bopd_info", bopdInfo);
            // A missing password prompt is stored as an empty string, while missing key salt and
            // key stay null.
            values[i].put("key_password_promptmsg",
                footerRecords.get(i).getWordPrompt() == null ? "" : footerRecords.get(i).getWordPrompt());
            values[i].put("key_pwkeysalt", footerRecords.get(i).getPerBackupKeySalt() == null ? null
                : footerRecords.get(i).getPerBackupKeySalt());
            values[i].put("key_perbackupkey", footerRecords.get(i).getPerBackupKey() == null ? null
                : footerRecords.get(i).getPerBackupKey());
            String snHash = footerRecords.get(i).getSnHash();
            values[i].put("sn_hash", snHash);
        }
        return values;
    }

    /**
     * Builds the database row of a backup record.
     *
     * @param record record
     * @param rawTime rawTime
     * @param createTimeText createTimeText
     * @return row values
     */
    public ContentValues buildRecordContentValues(BackupFileInfo record, long rawTime, String createTimeText) {
        // A null record gives an empty row rather than an exception.
        ContentValues values = new ContentValues();
        if (record == null) {
            return values;
        }
        boolean isEncrypted = record.isEncrypted();
        String modelNumber = record.getModelNumber();
        boolean isAuto = record.isAuto();
        boolean isBopd = record.isBopd();
        String deviceNumber = record.getDeviceNumber();
        long dataSize = record.getDataSize();
        values.put("raw_time", Long.valueOf(rawTime));
        values.put("create_time", createTimeText);
        values.put("key_is_encrypt", Boolean.valueOf(isEncrypted));
        values.put("model_number", modelNumber);
        values.put("type_auto_backup", Boolean.valueOf(isAuto));
        values.put("key_isbackup_bopd", Boolean.valueOf(isBopd));
        values.put("device_number", deviceNumber);
        values.put("data_size", Long.valueOf(dataSize));
        String absolutePath = record.getName();
        boolean isNewPath = false;
        if (absolutePath != null) {
            String[] appNames = AppNames.getAppNames();
            // is_new_path is true when the name contains the first or second app name.
            // parseBackupRecords uses it to split rows into newRecords and oldRecords.
            if (absolutePath.contains(appNames[0]) || absolutePath.contains(appNames[1])) {
                isNewPath = true;
            }
        }
        values.put("is_new_path", Boolean.valueOf(isNewPath));
        // paths are stored relative to the storage volume root
        String rootPath = StorageVolumeUtil.getStorageVolumePath(context, storageType);
        // The volume root is cut off, so "<root>a/b" is stored as "a/b". A path without the root
        // leaves the column unset.
        if (absolutePath != null && rootPath != null && absolutePath.contains(rootPath)) {
            values.put("absolute_path", absolutePath.substring(rootPath.length()));
        }
        String savePath = record.getFilePath();
        if (rootPath != null && savePath != null && savePath.contains(rootPath)) {
            values.put("key_save_path", savePath.substring(rootPath.length()));
        }
        String fileName = record.getBackupFileName();
        String passwordCheck = record.getPasswdCheckString();
        int encryptType = record.getEncryptType();
        int softVersion = record.getSoftVersion();
        values.put("key_file_name", fileName);
        values.put("key_password_check", passwordCheck);
        values.put("key_encrypt_type", Integer.valueOf(encryptType));
        values.put("key_softversion", Integer.valueOf(softVersion));
        return values;
    }

    /**
     * Hides the empty view and shows the record area with the loading bar while a load runs.
     */
    public final void showRecordLoadingState() {
        LinearLayout backupRecordLayout = (LinearLayout) ViewUtil2.findActivityView(BackupToOutsideBseActivity.this,
            IdRes.layout_backuprecord);
        ViewUtil2.setVisibility(emptyLayout, View.GONE);
        ViewUtil2.setVisibility(backupRecordLayout, View.VISIBLE);
        ViewUtil2.setVisibility(loadingBar, View.VISIBLE);
    }

    /**
     * Turns database rows back into records, undoing buildRecordContentValues. Both lists are
     * reused or created, then cleared, so earlier rows never linger.
     */
    public final void parseBackupRecords(ContentValues[] records) {
        if (newRecords != null) {
            newRecords.clear();
        } else {
            newRecords = new ArrayList<>();
        }
        if (oldRecords != null) {
            oldRecords.clear();
        } else {
            oldRecords = new ArrayList<>();
        }
        for (int i = 0; i < records.length; i++) {
            ContentValues value = records[i];
            BackupFileInfo record = new BackupFileInfo();
            Long rawTime = value.getAsLong("raw_time");
            // A missing raw_time becomes 0, as does a missing data_size below.
            record.setCreateTime(rawTime == null ? 0 : rawTime);
            // The formatted date string goes into the package name field. startRestoreActivity
            // sends it as key_backup_time.
            record.setPackageName(value.getAsString("create_time"));
            record.setEncrypted(value.getAsBoolean("key_is_encrypt"));
            record.setModelNumber(value.getAsString("model_number"));
            record.setAuto(value.getAsBoolean("type_auto_backup"));
            record.setBopd(value.getAsBoolean("key_isbackup_bopd"));
            record.setDeviceNumber(value.getAsString("device_number"));
            Long size = value.getAsLong("data_size");
            record.setDataSize(size == null ? 0 : size);
            String rootPath = StorageVolumeUtil.getStorageVolumePath(context, storageType);
            // Prepends the current volume root to the stored relative paths, matching the cut made
            // in buildRecordContentValues.
            record.setFilePath(rootPath + value.getAsString("key_save_path"));
            record.setName(rootPath + value.getAsString("absolute_path"));
            record.setBackupFileName(value.getAsString("key_file_name"));
            record.setPasswdCheckString(value.getAsString("key_password_check"));
            record.setEncryptType(value.getAsInteger("key_encrypt_type"));
            record.setSoftVersion(value.getAsInteger("key_softversion"));
            record.setBopdReason(value.getAsString("bopd_reason"));
            record.setBopdRunningMode(value.getAsString("bopd_running_mode"));
            record.setBopdInfo(value.getAsString("bopd_info"));
            record.setWordPrompt(value.getAsString("key_password_promptmsg"));
            record.setPerBackupKeySalt(value.getAsString("key_pwkeysalt"));
            record.setPerBackupKey(value.getAsString("key_perbackupkey"));
            record.setSnHash(value.getAsString("sn_hash"));
            // Rows written with a true is_new_path go to newRecords, all others to oldRecords.
            if (value.getAsBoolean("is_new_path")) {
                newRecords.add(record);
            } else {
                oldRecords.add(record);
            }
        }
    }

    /**
     * True as soon as any incoming record's create time is not among the cached rows. For example,
     * cache {1, 2} and incoming {2, 3} gives true because of 3.
     */
    public final boolean hasNewRecords(List<BackupFileInfo> newFileList, List<BackupFileInfo> oldFileList) {
        List<Long> recordInCacheAndDb = new ArrayList<>();
        for (BackupFileInfo newRecord : newRecords) {
            recordInCacheAndDb.add(newRecord.getCreateTime());
        }
        for (BackupFileInfo oldRecord : oldRecords) {
            recordInCacheAndDb.add(oldRecord.getCreateTime());
        }
        for (BackupFileInfo newRecordFromService : newFileList) {
            if (!recordInCacheAndDb.contains(newRecordFromService.getCreateTime())) {
                return true;
            }
        }
        for (BackupFileInfo oldRecordFromService : oldFileList) {
            if (!recordInCacheAndDb.contains(oldRecordFromService.getCreateTime())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares only new-path cached rows. A same-time pair whose extracted backup names differ
     * means the cached rows describe an old location and must be replaced.
     */
    public final boolean hasStaleRecordDb(List<BackupFileInfo> newFileList) {
        // same create time, but path not the same. need delete the old recorder db
        for (BackupFileInfo newRecordInDb : newRecords) {
            String pathInDb = newRecordInDb.getFilePath();
            long rawTimeInDb = newRecordInDb.getCreateTime();
            for (BackupFileInfo newRecordFromService : newFileList) {
                String pathFromService = newRecordFromService.getFilePath();
                long rawTimeFromService = newRecordFromService.getCreateTime();
                if (rawTimeFromService == rawTimeInDb) {
                    if (!extractBackupName(pathInDb).equals(extractBackupName(pathFromService))) {
                        BackupLog.logInfoArgs(TAG, "need delete old recorder db, rawTimeInDb = ", rawTimeInDb);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes the part after "<appName>/" up to the first "__". For example ".../<appName>/abc__1"
     * gives "abc". Because the app name is used as a regex, a pattern error is caught; a path
     * matching no name, or with nothing after it, gives "".
     */
    public final String extractBackupName(String path) {
        try {
            String[] appNames = AppNames.getAppNames();
            for (String name : appNames) {
                if (path.contains(name)) {
                    return path.split(name + File.separator)[1].split("__")[0];
                }
            }
        } catch (IndexOutOfBoundsException exception) {
            BackupLog.logInfo(TAG, "index out of bound");
        } catch (PatternSyntaxException exception) {
            BackupLog.logInfo(TAG, "pattern syntax");
        }
        return "";
    }

    /**
     * An empty input returns false, so refreshRecordList goes on to rebuild and clear the
     * adapters. A non-empty one only refreshes the view.
     */
    public final boolean checkRecordsEmpty(List<BackupFileInfo> newFileList,
        List<BackupFileInfo> oldFileList) {
        if (newFileList.isEmpty() && oldFileList.isEmpty()) {
            lastEmptyFlag = false;
            BackupLog.logInfo(TAG, "recorder is empty");
            return false;
        } else { // 有备份，但是已经和service中的一样了 不需要更新recorder
            updateRecordListView(false);
            return true;
        }
    }

    /**
     * Passes everything the restore screen needs to reopen the archive: location, name, encryption
     * check data and version. Key data is added only when present.
     */
    public final void startRestoreActivity(BackupFileInfo backupFileInfo) {
        Intent intent = new Intent();
        intent.setClass(this, RestoreGridSelectActivity.class);
        intent.putExtra("key_save_path", backupFileInfo.getFilePath())
            .putExtra("key_file_name", backupFileInfo.getBackupFileName())
            .putExtra("key_action", 114)
            .putExtra("key_backup_time", backupFileInfo.getPackageName())
            .putExtra("key_storage", storageType)
            .putExtra("key_is_encrypt", backupFileInfo.isEncrypted())
            .putExtra("key_password_check", backupFileInfo.getPasswdCheckString())
            .putExtra("key_encrypt_type", backupFileInfo.getEncryptType())
            .putExtra("key_softversion", backupFileInfo.getSoftVersion())
            .putExtra("key_is_delete_mediadata", backupFileInfo.isEnabled())
            .putExtra("key_bopd_record", backupFileInfo.isBopd());
        // Bopd records also carry their reason, running mode and info bundled in one extra.
        if (backupFileInfo.isBopd()) {
            intent.putExtra("key_restoreinfo", new CompleteBopdRestoreXmlInfo(backupFileInfo.getBopdReason(),
                backupFileInfo.getBopdRunningMode(), backupFileInfo.getBopdInfo()));
        }
        if (backupFileInfo.getWordPrompt() != null) {
            intent.putExtra("key_password_promptmsg", backupFileInfo.getWordPrompt());
        }
        if (backupFileInfo.getPerBackupKeySalt() != null) {
            intent.putExtra("key_pwkeysalt", backupFileInfo.getPerBackupKeySalt());
        }
        if (backupFileInfo.getPerBackupKey() != null) {
            intent.putExtra("key_perbackupkey", backupFileInfo.getPerBackupKey());
        }
        // The result returns under RESTOREREQUEST.
        SafeActivityUtils.startActivityForResultSafe(this, intent, RESTOREREQUEST, TAG);
    }

    /**
     * Closes any open swipe row, adds the all-records fragment to the outer layout, and hides the
     * scroll view and fragment holder it covers.
     */
    public void showMoreFileFragment() {
        if (newFileAdapter == null) {
            BackupLog.logError(TAG, "fileListAdapter is null");
            return;
        }
        closeOpenItems(newFileAdapter);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.add(IdRes.layout_backup_outsite, buildMoreFileListFragment()).commit();
        ViewUtil2.setVisibility(scrollView, View.GONE);
        ViewUtil2.setVisibility(fragmentHolder, View.GONE);
    }

    public void showMoreFileFragmentPlaceholder() {
    }

    /**
     * Writes rows on a worker thread, path by path. The i-th group from groupValuesByPath goes to
     * the i-th database path, since both follow the app-name order. If a table check fails, the
     * whole thread returns and later paths are skipped.
     */
    public final void writeRecordsToDbAsync(ContentValues[] values, boolean needDeleteOldRecordDb) {
        new Thread("writeBackupRecordThread") {
            @Override
            public void run() {
                super.run();
                String[] recorderPath = getRecordDbPaths();
                List<ContentValues[]> multiPathValues = groupValuesByPath(values);
                int arrayLen = recorderPath.length;
                for (int i = 0; i < arrayLen; i++) {
                    SqliteStore config = new SqlBackupRecorder();
                    boolean isOpenDbSuccess = config.tableExists(recorderPath[i]);
                    BackupLog.logInfoArgs(TAG, "isOpenDbSuccess: ", isOpenDbSuccess);
                    if (!isOpenDbSuccess) {
                        return;
                    }
                    try {
                        // When set, empties the table before inserting, so rows for old locations
                        // are removed.
                        if (needDeleteOldRecordDb) {
                            int deleteResult = config.deleteRows("recorder_backup", null, null, true);
                            BackupLog.logInfoArgs(TAG, "deleteRaw result: ", deleteResult);
                        }
                        long result = config.batchInsert("recorder_backup",
                            multiPathValues.get(i), null, null, new boolean[] {true, false});
                        BackupLog.logInfoArgs(TAG, "write result: ", result);
                    } finally {
                        // Each store is closed even if the insert throws.
                        config.close();
                    }
                }
            }
        }
        .start();
    }

    /**
     * Removes records whose create time is in deletedRawTimes. Iterator.remove is used, since
     * removing through the list while looping would throw ConcurrentModificationException.
     */
    public final void removeKnownRawTimes(List<BackupFileInfo> newFileList,
        List<BackupFileInfo> oldFileList) {
        Iterator<BackupFileInfo> newIterator = newFileList.iterator();
        while (newIterator.hasNext()) {
            Object obj = newIterator.next();
            if (!(obj instanceof BackupFileInfo)) {
                continue;
            }
            BackupFileInfo backupFileInfo = (BackupFileInfo) obj;
            long rawTime = backupFileInfo.getCreateTime();
            if (deletedRawTimes.contains(rawTime)) {
                newIterator.remove();
            }
        }
        Iterator<BackupFileInfo> oldIterator = oldFileList.iterator();
        while (oldIterator.hasNext()) {
            Object obj = oldIterator.next();
            if (!(obj instanceof BackupFileInfo)) {
                continue;
            }
            BackupFileInfo backupFileInfo = (BackupFileInfo) obj;
            long rawTime = backupFileInfo.getCreateTime();
            if (deletedRawTimes.contains(rawTime)) {
                oldIterator.remove();
            }
        }
    }

    /**
     * False only when an auto record in the list already has the same random value. A null name or
     * null list counts as unique.
     */
    public boolean isUniqueBackupName(String backupName, List<BackupFileInfo> listAuto) {
        if (backupName != null && listAuto != null) {
            for (BackupFileInfo backupFileInfo : listAuto) {
                if (backupName.equals(backupFileInfo.getAutoBackupRandom()) && backupFileInfo.isAuto()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * refreshBackupFiles.
     */
    public void refreshBackupFiles() {
        if (!canRefresh) {
            return;
        }
        // Only one load at a time, and none when database loading is disabled.
        if (isLoadingRecords || !isDbLoadEnabled) {
            BackupLog.logInfo(TAG, "is getting record or has no device, please wait and do not repeat");
            return;
        }
        isLoadingRecords = true;
        // TV builds skip the database read and rely only on the service list.
        if (!UiUtil.isTvBuild()) {
            loadBackupRecordsFromDb();
        }
        showRecordLoadingState();
        // An open selection fragment also shows its loading state.
        if (isSelectionMode && moreFileFragment != null) {
            moreFileFragment.showLoadingLayout();
        }
        BackupLog.logInfo(TAG, "getBackupFiles start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The service result arrives through backupFileManager, not from this method. This
                // thread only starts the load. A request that fails, or that names no storage yet
                // (a share not mounted yet), gets no result, so its load ends here.
                backupFileManager.getTempBackupFilePaths().clear();
                backupFileManager.collectBackupPaths(false);
                backupFileManager.init(clientId, remoteService);
                // A false result means no reply will follow, so the view is updated on the UI
                // thread with updateAdapter false. That hides the loading bar and clears
                // isLoadingRecords.
                if (!backupFileManager.getAllBackupFileList()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateRecordListView(false);
                        }
                    });
                }
            }
        }, "GetAllBackupFileListThread").start();
    }

    /**
     * getConfigPreferences.
     *
     * @return configPrefs
     */
    public PreferenceStore getConfigPreferences() {
        // Created on first use. If creation throws IllegalStateException, this returns null and
        // tries again on the next call.
        if (configPrefs == null) {
            try {
                configPrefs = new PreferenceStore(getApplicationContext(), "config_info");
            } catch (IllegalStateException exception) {
                BackupLog.logError(TAG, "get sp error");
            }
        }
        return configPrefs;
    }

    public void closeOpenItems(SwipeListAdapter adapter) {
        // Same -1 no-open-row check as onItemClick. A null adapter is ignored.
        if (adapter != null && (Integer) adapter.getOpenItems().get(0) != ListView.INVALID_POSITION) {
            adapter.closeAllItems();
        }
    }

    /**
     * Reads every record database off the UI thread and posts the concatenated rows as what 1, or
     * null when no file exists.
     */
    public final void loadBackupRecordsFromDb() {
        BackupLog.logInfo(TAG, "getBackupFileInDb");
        new Thread("getRecordInDbThread") {
            @Override
            public void run() {
                super.run();
                // Checked on the worker thread, so a flag cleared after the thread starts still
                // stops the read.
                if (!isDbLoadEnabled) {
                    return;
                }
                String[] path = getRecordDbPaths();
                ArrayList<ContentValues[]> values = new ArrayList<>(path.length);
                for (String recordPath : path) {
                    ContentValues[] contentValues = readRecordsFromDbFile(recordPath);
                    if (contentValues != null) {
                        values.add(contentValues);
                    }
                }
                ContentValues[] result = concatRecordArrays(values);
                Message msg = Message.obtain();
                msg.obj = result;
                msg.what = 1;
                deleteResultHandler.sendMessage(msg);
            }
        }
        .start();
    }

    /**
     * A missing file gives null and is skipped by the caller. A query that returns null clears the
     * table.
     */
    public final ContentValues[] readRecordsFromDbFile(String recordPath) {
        File recordDbFile = new File(recordPath);
        if (!recordDbFile.exists()) {
            return null;
        }
        ContentValues[] contentValues = null;
        SqliteStore config = new SqliteStore();
        try {
            boolean isOpenDbSuccess = config.tableExists(recordPath);
            if (!isOpenDbSuccess) {
                BackupLog.logInfo(TAG, "open RecordList db fail");
            }
            contentValues = config.queryFiltered("recorder_backup", null, null, null, null);
            if (contentValues == null) {
                int deleteResult = config.deleteRows("recorder_backup", null, null, true);
                BackupLog.logInfoArgs(TAG, "deleteResult = ", deleteResult);
            }
        } finally {
            config.close();
        }
        return contentValues;
    }

    /**
     * Joins the arrays in order. For example, lengths 3 and 2 give 5 rows with the second array at
     * offset 3. An empty input list gives null.
     */
    public final ContentValues[] concatRecordArrays(ArrayList<ContentValues[]> contentValues) {
        if (contentValues.size() <= 0) {
            return null;
        }
        int totalLen = 0;
        for (int i = 0; i < contentValues.size(); i++) {
            totalLen += contentValues.get(i).length;
        }
        int copyLen = 0;
        ContentValues[] returnValues = new ContentValues[totalLen];
        for (int i = 0; i < contentValues.size(); i++) {
            System.arraycopy(contentValues.get(i), 0, returnValues, copyLen, contentValues.get(i).length);
            copyLen += contentValues.get(i).length;
        }
        return returnValues;
    }

    /**
     * getRecordDbPaths.
     *
     * @return paths of the record databases, one per app name
     */
    public String[] getRecordDbPaths() {
        // The array is sized by the app-name count. Index 0 holds the database under the first app
        // name's folder and index 1 the one under the second, both at the volume root.
        String[] appNames = AppNames.getAppNames();
        String[] dbPaths = new String[appNames.length];

        String rootPath9 = StorageVolumeUtil.getStorageVolumePath(this, storageType);

        String dbPath9 = rootPath9 + appNames[1] + File.separator + "backup_record.db";
        String rootPath8 = StorageVolumeUtil.getStorageVolumePath(this, storageType);
        String dbPath8 = rootPath8 + appNames[0] + File.separator + "backup_record.db";

        // db path in root directory
        dbPaths[1] = dbPath9;
        dbPaths[0] = dbPath8;
        return dbPaths;
    }

    /**
     * Does nothing for a null or empty list. Otherwise deletes the rows in every database off the
     * UI thread and posts the ORed result as what 2.
     */
    public final void deleteRecorderRowsAsync(ArrayList<Long> deleteRawTimes) {
        if (deleteRawTimes != null && !deleteRawTimes.isEmpty()) {
            new Thread("deleteRecorderThread") {
                @Override
                public void run() {
                    super.run();
                    String[] recorderPaths = getRecordDbPaths();
                    int deleteResult = 0;
                    for (int i = 0; i < recorderPaths.length; i++) {
                        int delete = deleteRecordsByRawTime(recorderPaths[i], deleteRawTimes);
                        deleteResult = deleteResult | delete;
                    }
                    Message message = Message.obtain();
                    message.arg1 = deleteResult;
                    message.what = 2;
                    deleteResultHandler.sendMessage(message);
                }
            }
            .start();
        }
    }

    /**
     * Issues one delete per create time. The value returned is the last delete's result, and a
     * failed table check gives 0.
     */
    public final int deleteRecordsByRawTime(String path, ArrayList<Long> deleteRawTimes) {
        SqliteStore config = new SqliteStore();
        try {
            boolean isOpenDbSuccess = config.tableExists(path);
            if (!isOpenDbSuccess) {
                BackupLog.logInfo(TAG, "open db fail");
                return 0;
            }
            int result = 0;
            for (long rawTime : deleteRawTimes) {
                String[] whereArgs = {String.valueOf(rawTime)};
                result = config.deleteRows("recorder_backup", "raw_time = ?", whereArgs, false);
                BackupLog.logInfoArgs(TAG, "delete rawTime", rawTime, ", result = ", result);
            }
            return result;
        } finally {
            config.close();
        }
    }

    /**
     * Sorts rows into one group per app name by the first name their key_save_path contains. Rows
     * with no path or no matching name are dropped, and an empty group becomes null. For example,
     * with names A and B, paths "A/x" and "A/y" give [[x, y], null].
     */
    public final List<ContentValues[]> groupValuesByPath(ContentValues[] contentValues) {
        String[] path = AppNames.getAppNames();
        List<ContentValues[]> multiPathValues = new ArrayList<>(path.length);
        if (contentValues == null) {
            return multiPathValues;
        }
        // One empty list per app name keeps group indexes aligned with database path indexes.
        ArrayList<ArrayList<ContentValues>> groupedValues = new ArrayList<>(path.length);
        for (int i = 0; i < path.length; i++) {
            groupedValues.add(new ArrayList<ContentValues>());
        }
        // group
        for (ContentValues valueValue : contentValues) {
            String keySavePath = valueValue.getAsString("key_save_path");
            if (keySavePath == null) {
                continue;
            }
            for (int i = 0; i < path.length; i++) {
                if (keySavePath.contains(path[i])) {
                    groupedValues.get(i).add(valueValue);
                    break;
                }
            }
        }
        // transform
        for (ArrayList<ContentValues> groupedValue : groupedValues) { // item 就是每个路径对应的list record
            if (groupedValue.isEmpty()) {
                multiPathValues.add(null);
            } else {
                multiPathValues.add(groupedValue.toArray(new ContentValues[0]));
            }
        }
        return multiPathValues;
    }

    /**
     * Replaces deletedRawTimes with only this record's time, starts the row delete, then asks the
     * service to delete the files. A RemoteException is logged and swallowed.
     */
    public void deleteBackupFiles(BackupFileInfo record) {
        try {
            long rawTime = record.getCreateTime();
            deletedRawTimes = new ArrayList<>();
            deletedRawTimes.add(rawTime);
            deleteRecorderRowsAsync(deletedRawTimes);
            backupFileManager.deleteBackupFiles(wrapInList(record));
        } catch (RemoteException exception) {
            BackupLog.logError(TAG, "deleteBackupFiles RemoteException");
        }
    }

    public final void deleteBackupInfo() {
        try {
            backupFileManager.deleteBackupFiles(invalidRecords);
        } catch (RemoteException exception) {
            BackupLog.logError(TAG, "deleteBackupInfo RemoteException");
        }
    }

    /**
     * Works out the media folder and deletes its data off the UI thread, then signals
     * mediaDeleteHandler. For example, ".../AutoBackup/rec" becomes ".../AutoBackup" and then
     * "...". A path with no separator makes substring throw, which is caught, and ends the thread
     * without signalling.
     */
    public void deleteMediaFiles() {
        if (hasMediaToDelete) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (deleteMediaPath != null) {
                        try {
                            int fileSeparator = deleteMediaPath.lastIndexOf(File.separator);
                            deleteMediaPath = deleteMediaPath.substring(0, fileSeparator);
                        } catch (StringIndexOutOfBoundsException exception) {
                            BackupLog.logError(TAG, "string index out of bounds exception");
                            return;
                        }
                        if (deleteMediaPath.contains("/AutoBackup")) {
                            deleteMediaPath = deleteMediaPath.replace("/AutoBackup", "");
                        }
                        BackupLog.logInfoArgs(TAG, "deleteMediaLocation = ", deleteMediaPath);
                        MediaModuleManager.getInstance().deleteMediaData(deleteMediaPath);
                        mediaDeleteHandler.sendEmptyMessage(1);
                    }
                }
            }, "DeleteMediaFilesThread").start();
        }
    }

    /**
     * Debounces item selection and remembers the selected record.
     *
     * @param position position
     */
    public final void selectItemWithDebounce(int position) {
        // Bounds are checked against the capped preview list. The record is stored before the
        // debounce check.
        if (newFileAdapter == null || position >= newFileAdapter.getCount()) {
            return;
        }
        pendingRecord = newFileAdapter.getItem(position);
        if (pendingRecord == null) {
            return;
        }
        if (!canSelectItem) {
            return;
        }
        if (clickTimer != null) {
            clickTimer.cancel();
            clickTimer = null;
        }
        // Blocks further selections for DELAY_TIME. The timer thread then sets the flag back.
        canSelectItem = false;
        clickTimer = new Timer();
        clickTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                canSelectItem = true;
            }
        }, DELAY_TIME);
    }

    /**
     * TV list adapter. It shows new-path and old-path records merged and sorted together, and a
     * click opens the record for restore.
     */
    public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
        public List<BackupFileInfo> recordsNew;

        public List<BackupFileInfo> recordsOld;

        public List<BackupFileInfo> visibleRecords;

        public Activity hostActivity;

        /**
         * Only the activity is kept; the click listener and callback arguments are not stored.
         */
        public RecordListAdapter(Activity activity, View.OnClickListener clickListener, ItemClickListener clickCallback) {
            this.recordsNew = new ArrayList<> ();
            this.recordsOld = new ArrayList<> ();
            this.visibleRecords = new ArrayList<> ();
            this.hostActivity = activity;
        }

        /**
         * A size of 0 gives an empty string, so the detail text can leave the size out.
         */
        public final String formatSize(long dataSize) {
            return dataSize != 0 ? Formatter.formatFileSize(hostActivity, dataSize) : "";
        }

        /**
         * When the password check on the record's device number passes, shows the current-device
         * label. Otherwise it uses the given name, or the fallback string when that is null or
         * empty. The caller passes the model number as that name.
         */
        public final String resolveDeviceName(BackupFileInfo recordInfo, String deviceNumber) {
            boolean equalPassword = EncryptManager.verifyBackupPassword(BackupConstant.m(),
                recordInfo.getDeviceNumber(), 3, 0);
            if (equalPassword) {
                return hostActivity.getString(StringIds.current_device);
            }
            if (deviceNumber != null && !deviceNumber.isEmpty()) {
                return deviceNumber;
            }
            return hostActivity.getString(StringIds.cmcc);
        }

        /**
         * Each setter notifies the view on its own, so refreshAdapters triggers several redraws in
         * a row.
         */
        public void setNewRecords(List<BackupFileInfo> records) {
            recordsNew.clear();
            recordsNew.addAll(records);
            refreshView();
        }

        public void setOldRecords(List<BackupFileInfo> records) {
            recordsOld.clear();
            recordsOld.addAll(records);
            refreshView();
        }

        /**
         * Rebuilt from both lists and sorted with the same comparator as the phone lists.
         */
        public void rebuildVisibleRecords() {
            visibleRecords.clear();
            visibleRecords.addAll(recordsNew);
            visibleRecords.addAll(recordsOld);
            Collections.sort(visibleRecords, new BaseFileOperation.FileTimeComparator());
            refreshView();
        }

        @Override
        public int getItemCount() {
            return visibleRecords.size();
        }

        /**
         * Out-of-range positions, including -1, give null instead of throwing.
         */
        public BackupFileInfo getRecord(int position) {
            if (visibleRecords == null || position < 0 || position >= visibleRecords.size()) {
                return null;
            }
            return visibleRecords.get(position);
        }

        public void refreshView() {
            notifyDataSetChanged();
        }

        public class RecordViewHolder extends RecyclerView.ViewHolder {
            public HwImageView lockIcon;

            public HwTextView filenameView;

            public HwTextView detailView;

            public HwImageView arrowView;

            public HwFocusGradientLinearLayout contentLayout;

            /**
             * Looks up the row views once, when the holder is created.
             */
            public RecordViewHolder(@NonNull View itemView) {
                super(itemView);
                lockIcon = (HwImageView) ViewUtil2.findViewById(itemView, IdRes.restore_file_lock_img);
                filenameView = (HwTextView) ViewUtil2.findViewById(itemView, IdRes.filename_title);
                detailView = (HwTextView) ViewUtil2.findViewById(itemView, IdRes.file_detail);
                arrowView = (HwImageView) ViewUtil2.findViewById(itemView, IdRes.file_right_arrow);
                contentLayout = (HwFocusGradientLinearLayout) ViewUtil2.findViewById(itemView, IdRes.content_tv);
            }
        }

        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.swipelayout_item,
                parent, false);
            return new RecordViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            UiUtil.setTextDirectionRtl(holder.detailView);
            BackupFileInfo recordInfo = getRecord(position);
            if (recordInfo == null) {
                return;
            }
            String filename = DateUtils.formatDateTime(hostActivity, recordInfo.getCreateTime(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NO_NOON | DateUtils.FORMAT_NO_MIDNIGHT);
            holder.filenameView.setText(filename);
            CommonUtil.applyChineseMediumFont(holder.filenameView);
            // Stores the formatted date as the package name, which startRestoreActivity sends as
            // key_backup_time.
            recordInfo.setPackageName(filename);
            long dataSize = recordInfo.getDataSize();
            boolean isAutoBackup = recordInfo.isAuto();
            boolean isBopdRecord = recordInfo.isBopd();
            String dataSizeStr = formatSize(dataSize);
            BackupLog.logInfoArgs("SwipeListRecycleAdapter", "dataSize is ", dataSize);
            String modelNumber = recordInfo.getModelNumber();
            String deviceNumber = resolveDeviceName(recordInfo, modelNumber);
            if (isBopdRecord) {
                if (dataSize != 0) {
                    holder.detailView.setText(hostActivity.getString(StringIds.details_three,
                        dataSizeStr, deviceNumber, hostActivity.getString(StringIds.emergency_backup_new)));
                } else {
                    holder.detailView.setText(hostActivity.getString(StringIds.details_two,
                        deviceNumber, hostActivity.getString(StringIds.emergency_backup_new)));
                }
            } else {
                if (!isAutoBackup) {
                    if (dataSize != 0) {
                        holder.detailView.setText(hostActivity.getString(StringIds.manualbackup,
                            hostActivity.getString(StringIds.details_two, dataSizeStr, deviceNumber)));
                    } else {
                        holder.detailView.setText(hostActivity.getString(StringIds.manualbackup, deviceNumber));
                    }
                } else {
                    if (dataSize != 0) {
                        holder.detailView.setText(hostActivity.getString(StringIds.details_three,
                            dataSizeStr, deviceNumber, hostActivity.getString(StringIds.auto_backup)));
                    } else {
                        holder.detailView.setText(hostActivity.getString(StringIds.details_two,
                            deviceNumber, hostActivity.getString(StringIds.auto_backup)));
                    }
                }
            }
            // Starts every row with the black arrow. The focus listener swaps it while the row
            // holds focus.
            holder.arrowView.setBackgroundResource(DrawableIds.ic_right_arrow_tv_black);
            updateEncryptIcon(holder, recordInfo);
            bindClickListeners(holder);
        }

        public final void updateEncryptIcon(@NonNull RecordViewHolder holder, BackupFileInfo recordInfo) {
            if (recordInfo.isEncrypted()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
                holder.lockIcon.setContentDescription(HwBackupBaseApplication.getInstance2()
                    .getString(StringIds.encryption));
            } else {
                holder.lockIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The position is read at click time, so it reflects any changes since the row was bound.
         */
        public final void bindClickListeners(@NonNull RecordViewHolder holder) {
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int adapterPosition = holder.getAdapterPosition();
                    handleItemClick(view, adapterPosition);
                }
            });
            holder.contentLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        holder.arrowView.setImageResource(DrawableIds.ic_right_arrow_tv);
                    } else {
                        holder.arrowView.setImageResource(DrawableIds.ic_right_arrow_tv_black);
                    }
                }
            });
        }

        /**
         * A position of -1 passes the size check, but getRecord then returns null and
         * openBackupRecord only logs it.
         */
        public final void handleItemClick(View view, int position) {
            BackupLog.logInfo("SwipeListRecycleAdapter", "onItemClick");
            if (view != null && UiUtil.isRapidClick(view.getId())) {
                BackupLog.logErrorArgs("SwipeListRecycleAdapter", "onItemClick UiUtil.isFastClick() = "
                    + "true position = ", position);
                return;
            }
            if (position >= getItemCount()) {
                BackupLog.logError("SwipeListRecycleAdapter", "mService == null or position "
                    + ">= listAdapter.getCount()");
                return;
            }
            // Reads through the activity's recordRecyclerAdapter field rather than this instance.
            pendingRecord = recordRecyclerAdapter.getRecord(position);
            openBackupRecord(pendingRecord);
        }
    }

    /**
     * On confirm, closes the dialog, shows progress and resets the completion flags. It then
     * deletes the rows and files, and removes the media when the record has any.
     */
    public final DialogInterface.OnClickListener createDeleteConfirmListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }

                BdReportUtils.reportRecordSelect(BackupToOutsideBseActivity.this, 338, storageType, storageType);
                showDeletingProgress();

                confirmDelete = false;
                mediaDeleteDone = false;
                if (selectedRecord != null) {
                    BackupLog.logInfo(TAG, "Confirm delete, delete start. new");
                    // Read before deleteMediaPath is set. The media thread reads that path, so it
                    // must be assigned before deleteMediaFiles starts.
                    hasMediaToDelete = selectedRecord.isEnabled();
                    deleteBackupFiles(selectedRecord);
                    deleteMediaPath = selectedRecord.getName();

                    if (hasMediaToDelete) {
                        deleteMediaFiles();
                    }
                }
                // Closes any swiped row and ends multi-select in the fragment, even if no record
                // was selected.
                closeOpenItems(newFileAdapter);
                if (moreFileFragment != null) {
                    moreFileFragment.cancelMultiMode();
                }
            }
        };
    }

    /**
     * Only closes the dialog; selectedRecord stays as it was.
     */
    public DialogInterface.OnClickListener createCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        };
    }

    public List<BackupFileInfo> wrapInList(BackupFileInfo recordInfo) {
        List<BackupFileInfo> recordList = new ArrayList<> (1);
        recordList.add(recordInfo);
        return recordList;
    }

    /**
     * updateRecordListView.
     *
     * @param updateAdapter whether records are still being loaded
     */
    public void updateRecordListView(boolean updateAdapter) {
        LinearLayout backupRecordLayout = (LinearLayout) ViewUtil2.findActivityView(this,
            IdRes.layout_backuprecord);
        if (UiUtil.isTvBuild()) {
            updateRecyclerVisibility(backupRecordLayout);
        } else {
            if (newFileAdapter == null || newFileAdapter.getCount() == 0) {
                if (isDbLoadEnabled) {
                    ViewUtil2.setVisibility(emptyLayout, View.VISIBLE);
                }

                ViewUtil2.setVisibility(backupRecordLayout, View.GONE);
                ViewUtil2.setVisibility(listView, View.GONE);
                ViewUtil2.setVisibility(listFooter, View.GONE);

                // Negative top padding equal to the footer's height also takes away the space it
                // occupied.
                listFooter.setPadding(0, -listFooter.getHeight(), 0, 0);
            } else {
                listView.setAdapter(newFileAdapter);
                ViewUtil2.setVisibility(backupRecordLayout, View.VISIBLE);
                ViewUtil2.setVisibility(emptyLayout, View.GONE);
                ViewUtil2.setVisibility(listView, View.VISIBLE);

                // More than two records in the full list means the two-entry preview hides some,
                // so the footer is shown.
                if (oldFileAdapter.getCount() > 2) {
                    ViewUtil2.setVisibility(listFooter, View.VISIBLE);
                } else {
                    ViewUtil2.setVisibility(listFooter, View.GONE);
                }

                listView.setOnItemClickListener(this);
                listView.setOnScrollListener(this);
            }
        }
        if (!updateAdapter) {
            ViewUtil2.setVisibility(loadingBar, View.INVISIBLE);
        }
        BackupLog.logInfo(TAG, "getFileInfoDone ok");
        // An open selection fragment reloads its own list from the same data.
        if (moreFileFragment != null && isSelectionMode) {
            moreFileFragment.refreshFileList();
        }
        if (!updateAdapter) {
            isLoadingRecords = false;
        }
    }

    /**
     * Reads free and total space for the current storage type and shows them.
     */
    public void updateStorageUsageFromPrefs() {
        updateStorageUsage(StorageVolumeUtil.getAvailableSizeByVolume(this, storageType),
            StorageVolumeUtil.getTotalSize(this, storageType));
    }

    public void onRecordPathUpdated(String backupPath) {
    }

    public void onRecordsCleared() {
    }

    public void onRecordsUpdated() {
    }

    public void onRecordSelectionCleared() {
    }

    public void onRecordsReloaded() {
    }

    public void onRecordsSettled() {
    }

    /**
     * updateStorageUsage.
     *
     * @param availableSpace availableSpace
     * @param totalSpace totalSpace
     */
    public void updateStorageUsage(long availableSpace, long totalSpace) {
        // The used percentage is 100 minus the truncated free percentage. For example, 1 free of 3
        // gives 33.33, truncated to 33, so 67 is shown. A total of 0 or less shows 0.
        boolean hasTotal = totalSpace > 0;
        int usedPercent = 0;
        if (hasTotal) {
            double availableRatio = ((double) availableSpace / totalSpace) * 100.0;
            usedPercent = 100 - (int) availableRatio;
        }
        // Used space is total minus available, formatted the same way as the total.
        String used = Formatter.formatFileSize(context, totalSpace - availableSpace);
        String total = Formatter.formatFileSize(context, totalSpace);
        String text = getString(StringIds.storage_used, new Object[] {used, total});
        TextView textHead = storageUsedText;
        if (textHead != null) {
            textHead.setText(text);
        }
        HwProgressBar progress = storageProgress;
        if (progress != null) {
            progress.setProgress(usedPercent);
        }
    }

    @Override
    public void onSdCardAction(String backupPath) {
    }

    public void showPasswordResetDialog() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(getString(StringIds.password_reset));
        params.setMessage(getString(StringIds.password_reset_tips));
        params.setListener(this);
        // Code 777 lets onButtonClick recognise this dialog's buttons.
        params.setCode(777);
        DialogUtil.showTwoButtonDialog(params, getString(StringIds.install_now),
            getString(StringIds.cancel));
    }

    public void showDeletingProgress() {
        // Progress dialog shown while a delete runs. The what 2 branch of deleteResultHandler or
        // mediaDeleteHandler dismisses it.
        DialogUtil.showDefaultProgressDialog(this, null, getString(StringIds.deleting), null, 102);
    }

    public void onEmptyViewClick(View emptyView) {
    }

    @Override
    public void onButtonClick(int buttonId, View containerView, int which) {
        // Only the positive button of the password-reset dialog opens the encryption screen.
        if (buttonId == 777 && which == DialogInterface.BUTTON_POSITIVE) {
            SafeActivityUtils.startActivitySafe(this, new Intent(getApplicationContext(),
                BackupEncryptActivity.class), TAG);
        }
    }
}
