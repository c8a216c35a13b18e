/*
 * Lists backup records from one storage volume and lets the user open a record for restore
 * selection, delete a record together with its media data, or jump to a backup screen. onCreate
 * reads storage type, action and entrance type from the launch intent, and setPendingTask picks a
 * file operation for that storage type and wires it and an OperationTaskListener into the
 * presenter made by getPresenter. When the operation reports through setRunning, reloadRecords
 * keeps the primary and secondary records whose name contains the chosen volume path and
 * refreshViews builds a new SwipeListAdapter from them. A delete runs two paths at once, the
 * record delete through fileOperation and a media delete on a background thread. The flags
 * mediaDeleteConfirmed and mediaDeleteDone join them, so whichever path finishes second dismisses
 * the progress dialog and refreshes the list.
 */
package com.hihonor.android.backup.base.activity;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.View;
import android.widget.AdapterView;

import androidx.viewpager.widget.ViewPager;

import backupfile.BackupFileInfo;
import backup.callback.BindCallback;
import backup.callback.ItemClickListener;
import backup.callback.MessageHandler;
import backup.callback.RemoteClient;
import app.common.CommonUtil;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;
import app.zennetia.IntentExtras;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.backup.MediaModuleManager;
import app.backup.operation.BaseFileOperation;
import app.backup.operation.DefaultFileOperation;
import app.backup.operation.LocalFileOperator;
import app.backup.operation.MediaFileOperator;
import app.backup.operation.NoOpTaskListener;
import app.backup.operation.UsbFileOperation;
import prefs.PreferenceStore;
import app.report.BdReportUtils;
import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ConfigInfo;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.hihonor.android.backup.base.adapter.MediaBackupRecordAdapter;
import com.hihonor.android.backup.base.adapter.SwipeListAdapter;
import com.hihonor.android.backup.base.fragment.BackupRecordFragment;
import com.hihonor.android.backup.base.fragment.MediaBackupFragment;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class FileListActivity extends BindServiceBaseActivity implements AdapterView.OnItemClickListener
{

    /**
     * Static and shared with the media delete thread: createDeleteListener stores the deleted
     * record's name here, and the thread cuts it back to its parent directory before deleting
     * media.
     */
    public static String deletePath;

    /**
     * Rebuilt on every refreshViews and null until the first reload, which is why most dialog and
     * click handlers return early when it is null.
     */
    public SwipeListAdapter adapter;

    /**
     * Set from the list by handleItemClickDebounce and read again for result code 33, which
     * reopens restore selection for the same record.
     */
    public BackupFileInfo selectedItem;

    /**
     * Comes from the "key_storage" extra (default 2) and chooses the file operation in
     * setPendingTask; startRestoreGridSelect may overwrite it with 3 or 4 from the record's path.
     */
    public int storageType;

    /**
     * Comes from "key_action" with default 114; in initData2, 114 chooses the single-list layout
     * and any other value the two-tab layout.
     */
    public int action;

    /**
     * When true, a setRunning(true) callback finishes the activity instead of reloading the list.
     */
    public boolean finishWhenDone;

    public Intent launchIntent;

    public BaseFileOperation fileOperation;

    public MessageHandler messageHandler;

    public BackupRecordFragment recordFragment;

    public MediaBackupFragment mediaFragment;

    public Intent initialIntent;

    public MediaBackupRecordAdapter recordAdapter;

    /**
     * Comes from "entrance_type" (default 0); reloadRecords loads the storage type 3 records for 0
     * and the storage type 2 records for 1, and leaves both lists empty for any other value.
     */
    public int entranceType;

    /**
     * Records of the primary group; cleared and refilled on each reloadRecords.
     */
    public List<BackupFileInfo> newFiles = new ArrayList<BackupFileInfo>();

    /**
     * Records of the secondary group; cleared and refilled alongside newFiles.
     */
    public List<BackupFileInfo> oldFiles = new ArrayList<BackupFileInfo>();

    public Timer clickTimer = null;

    public boolean reloadOnResult = false;

    /**
     * Volatile because the Timer thread sets it back to true while the main thread reads it.
     */
    public volatile boolean clickEnabled = true;

    public boolean showListOnCreate = false;

    /**
     * Path of storage volume 3, refreshed by loadSdRecords and startRestoreGridSelect.
     */
    public String sdPath = null;

    /**
     * 删除是否确认
     */
    public boolean mediaDeleteConfirmed = false;

    /**
     * 备份记录中是否有媒体数据
     */
    public boolean hasMedia = false;

    /**
     * 执行媒体数据删除是否完毕
     */
    public boolean mediaDeleteDone = false;

    /**
     * Handed to every SwipeListAdapter built in refreshViews; an item click reported through it
     * logs event 337 and then asks to confirm a delete rather than opening the record.
     */
    public ItemClickListener itemClickListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(View view, BackupFileInfo backupFileInfo, int postion)
        {
            BdReportUtils.reportRecordSelect(FileListActivity.this,
                337,
                connectErrorCode,
                connectErrorCode);
            showDeleteConfirmDialog(backupFileInfo);
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and message 1 from the media thread is handled on that thread.
     */
    public Handler mediaDeleteHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            BackupLog.logErrorArgs("FileListActivity", "RecordListActivity media delete operation = ", msg.what);
            // Message 1 only marks media deletion done unless the record delete has already
            // succeeded; in that case this path is the later of the two and finishes the refresh.
            if (msg.what == 1) {
                mediaDeleteDone = true;
                if (mediaDeleteConfirmed) {
                    BackupLog.logInfo("FileListActivity", "mediaDeleteHandler: Confirm delete, delete end. new");
                    dismissProgress();
                    refreshAfterDelete();
                }
            }

        }
    };

    private void dismissProgress()
    {
        DialogUtil.dismissDialog(this);
    }

    /**
     * A RemoteException is only logged; success or failure otherwise reaches
     * OperationTaskListener.postMessage.
     */
    private void deleteSingleFile(BackupFileInfo fileInfo)
    {
        try {
            fileOperation.deleteBackupFiles(wrapInList(fileInfo));
        } catch (RemoteException exception) {
            BackupLog.logError("FileListActivity", exception.getMessage());
        }
    }

    /**
     * Does nothing for records without media; otherwise deletes media data off the calling thread
     * and signals mediaDeleteHandler with message 1.
     */
    private void deleteMediaDataInBackground()
    {
        if (!hasMedia) {
            return;
        }
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // With a null deletePath no message is sent, so mediaDeleteDone stays false for
                // this delete.
                if (deletePath != null) {
                    // Strips the last path segment, e.g. "/a/b/rec" becomes "/a/b"; a path without
                    // a separator is used as it is.
                    int index = deletePath.lastIndexOf(File.separator);
                    if (index != -1) {
                        deletePath = deletePath.substring(0, index);
                    }
                    MediaModuleManager.getInstance().deleteMediaData(deletePath);
                    mediaDeleteHandler.sendEmptyMessage(1);
                }
            }
        }, "DeleteAllMediaDataThread");
        thread.start();

    }

    /**
     * Discards the cached paths and collects them again so getAllBackupFileList fetches fresh data.
     * Reattaching first ensures the current client id and remote service are used.
     */
    private void refreshAfterDelete()
    {
        // Runs from three places, mediaDeleteHandler, postMessage and the bind callback, and
        // clearing the cached paths first keeps old entries out of the fresh collection.
        fileOperation.getTempBackupFilePaths().clear();
        fileOperation.collectBackupPaths(false);
        fileOperation.init(clientId, remoteService);
        fileOperation.getAllBackupFileList();
    }

    private List<BackupFileInfo> wrapInList(BackupFileInfo fileInfo)
    {
        // Capacity 1 because the delete call takes a list but only one record is ever removed
        // here.
        List<BackupFileInfo> backupFileInfos = new ArrayList<BackupFileInfo>(1);
        backupFileInfos.add(fileInfo);
        return backupFileInfos;
    }

    private DialogInterface.OnClickListener createDismissListener()
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Both checks are needed because the dialog lives on the adapter, which can be
                // null or have no dialog set.
                if (adapter != null && adapter.getDialog() != null) {
                    adapter.getDialog().dismiss();
                }
            }
        };
    }

    private void showDeleteConfirmDialog(BackupFileInfo fileInfo)
    {
        // Before the first refreshViews there is no adapter to hold the dialog, so a delete
        // request is silently ignored.
        if (adapter == null) {
            return;
        }
        // The dialog is stored on the adapter so the dismiss and delete listeners can reach it
        // later.
        adapter.setDialog(WidgetBuilder.createDialog(this));
        adapter.getDialog().setMessage(StringIds.backup_record_deleteinfo_and_data);
        adapter.getDialog().setNegativeButton(StringIds.cancel, createDismissListener());
        adapter.getDialog().setPositiveButton(StringIds.FileManager_delete, createDeleteListener(fileInfo));
        adapter.getDialog().show();
        adapter.getDialog()
            .getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.magic_color_8));
    }

    /**
     * Builds the intent for RestoreGridSelectActivity from the record's fields and starts it with
     * request code 0; results come back through onActivityResult.
     */
    private void startRestoreGridSelect(BackupFileInfo backupFileInfo)
    {
        reloadOnResult = false;
        sdPath = StorageVolumeUtil.getStorageVolumePath(this, 3);
        String usbStoragePath = StorageVolumeUtil.getStorageVolumePath(this, 4);
        // The file checked is filePath + separator + backupFileName, e.g. "/x/backup" and "r1"
        // give "/x/backup/r1".
        File file = SdCardFileUtils.getFileByPath(
            backupFileInfo.getFilePath() + File.separator + backupFileInfo.getBackupFileName());
        // A missing file shows a one-button dialog with code 3 that cannot be cancelled, and
        // nothing is started.
        if (!file.exists()) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getLocalizedString(StringIds.data_is_empty));
            params.setListener(this);
            params.setCode(3);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
            return;
        }
        // The storage volume 3 path is tested first, so a name that contains both paths gets 3;
        // when neither matches, storageType keeps its earlier value.
        if (sdPath != null && backupFileInfo.getName().contains(sdPath)) {
            storageType = 3;
        } else if (usbStoragePath != null && backupFileInfo.getName().contains(usbStoragePath)) {
            storageType = 4;
        } else {
            BackupLog.logInfo("FileListActivity", "startRestoreGridSelectActivity not contains sdStoragePath or "
                + "usbStoragePath");
        }
        Intent selectFilesIntent = new Intent();
        selectFilesIntent.setClass(this, RestoreGridSelectActivity.class);
        selectFilesIntent.putExtra("key_save_path", backupFileInfo.getFilePath())
            .putExtra("key_file_name", backupFileInfo.getBackupFileName())
            .putExtra("key_action", 114)
            .putExtra("key_backup_time", backupFileInfo.getPackageName())
            .putExtra("key_storage", storageType)
            .putExtra("key_is_encrypt", backupFileInfo.isEncrypted())
            .putExtra("key_password_check", backupFileInfo.getPasswdCheckString())
            .putExtra("key_encrypt_type", backupFileInfo.getEncryptType())
            .putExtra("key_softversion", backupFileInfo.getSoftVersion());
        // The optional extras are added only when non-null, so the receiver finds the key absent
        // rather than holding a null.
        if (backupFileInfo.getWordPrompt() != null) {
            selectFilesIntent.putExtra("key_password_promptmsg", backupFileInfo.getWordPrompt());
        }
        if (backupFileInfo.getPerBackupKeySalt() != null) {
            selectFilesIntent.putExtra("key_pwkeysalt", backupFileInfo.getPerBackupKeySalt());
        }
        if (backupFileInfo.getPerBackupKey() != null) {
            selectFilesIntent.putExtra("key_perbackupkey", backupFileInfo.getPerBackupKey());
        }
        SafeActivityUtils.startActivityForResultSafe(this, selectFilesIntent, 0, "FileListActivity");
    }

    @Override
    public void onInitViews()
    {
        // Resets the shared ConfigInfo singleton each time views are initialised.
        ConfigInfo.getInstance().reset();
        initialIntent = getIntent();
    }

    @Override
    public void initLayout()
    {
        // Fills the isMagic30 and actionBar fields; the title comes from getSubtitle.
        isMagic30 = WidgetBuilder.isMagic30();
        actionBar = getActionBar();
        actionBar.setTitle(getSubtitle());
    }

    @Override
    public void initData2()
    {
        // Action 114 reuses the fragment the FragmentManager already holds, if any, and only
        // builds and commits a new one with the action argument otherwise.
        if (action == 114) {
            setContentView(UiUtil.getLayoutIdentifier(this, "main_list", LayoutRes.main_list));
            FragmentManager fragmentManager = getFragmentManager();
            recordFragment = (BackupRecordFragment) ViewUtil2.findFragmentById(fragmentManager,
                IdRes.main_list_frag_container);
            if (recordFragment == null) {
                recordFragment = new BackupRecordFragment();
                recordFragment.setListResizable(orientationLocked);
                Bundle args = new Bundle();
                args.putInt("key_action", action);
                recordFragment.setArguments(args);
                fragmentManager.beginTransaction().replace(IdRes.main_list_frag_container, recordFragment).commit();
            }
            // Runs for a reused fragment as well as a new one, so click callbacks always point at
            // this activity.
            if (recordFragment != null) {
                recordFragment.setClickListener(this);
                recordFragment.setItemClickListener(this);
            }
        } else {
            setContentView(UiUtil.getLayoutIdentifier(this, "backup_record_activity", LayoutRes.backup_record_activity));
            // The tabbed layout always makes fresh fragments; the media tab gets the storage type
            // through the bundle given to addSubTab.
            recordFragment = new BackupRecordFragment();
            recordFragment.setListResizable(orientationLocked);
            Bundle bundle = new Bundle();
            bundle.putInt("key_storage", storageType);
            mediaFragment = new MediaBackupFragment();
            mediaFragment.setNewPathEnabled(orientationLocked);
            // Created here or in refreshViews, whichever runs first, so both fragments share one
            // MediaBackupRecordAdapter.
            if (recordAdapter == null) {
                recordAdapter = new MediaBackupRecordAdapter(getApplicationContext());
            }
            mediaFragment.setAdapter(recordAdapter);
            SubTabWidgetInterface subTabWidget = WidgetBuilder.createSubTabWidget(IdRes.backup_record_subTab,
                this,
                (ViewPager) ViewUtil2.findActivityView(this, IdRes.backup_record_viewpager));
            if (subTabWidget != null) {
                subTabWidget.addSubTab(getResources().getString(StringIds.backup_record), recordFragment, null, true);
                subTabWidget.addSubTab(getResources().getString(StringIds.tab_media_record_title), mediaFragment,
                    bundle, false);
            }
        }

    }

    /**
     * Removes from each group the first record matching both file name and path, then rebuilds the
     * combined list.
     */
    public final void removeItemFromAdapter(SwipeListAdapter listAdapter, String backupFileName, String filePath)
    {
        if (listAdapter == null) {
            return;
        }
        if (listAdapter.getFilesNew() != null) {
            for (BackupFileInfo backupFile : listAdapter.getFilesNew()) {
                if (backupFile.getBackupFileName().equals(backupFileName)
                    && backupFile.getFilePath().equals(filePath)) {
                    listAdapter.getFilesNew().remove(backupFile);
                    // Breaking right after remove keeps the for-each loop from stepping on, which
                    // would throw ConcurrentModificationException on the changed list.
                    break;
                }
            }
        }
        if (listAdapter.getFilesOld() != null) {
            for (BackupFileInfo backupFile : listAdapter.getFilesOld()) {
                if (backupFile.getBackupFileName().equals(backupFileName)
                    && backupFile.getFilePath().equals(filePath)) {
                    listAdapter.getFilesOld().remove(backupFile);
                    break;
                }
            }
        }
        // setDataNewAndOld has to run before notifyDataSetChanged, so the view sees the rebuilt
        // combined list.
        listAdapter.setDataNewAndOld();
        listAdapter.notifyDataSetChanged();
    }

    public final DialogInterface.OnClickListener createDeleteListener(BackupFileInfo fileInfo)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Nothing happens if the adapter or its dialog has gone.
                if (adapter == null || adapter.getDialog() == null) {
                    return;
                }
                adapter.getDialog().dismiss();
                // Both flags are reset before the delete starts so a previous delete's state
                // cannot trigger an early refresh.
                mediaDeleteConfirmed = false;
                mediaDeleteDone = false;
                BdReportUtils.reportRecordSelect(FileListActivity.this,
                    338,
                    connectErrorCode,
                    connectErrorCode);
                // Progress dialog code 102 stays up until dismissProgress runs from one of the
                // completion paths.
                DialogUtil.showDefaultProgressDialog(FileListActivity.this, null,
                    getApplicationContext().getString(StringIds.deleting), null, 102);
                if (fileInfo != null) {
                    BackupLog.logInfo("FileListActivity", "Confirm delete, delete start.");
                    hasMedia = fileInfo.isEnabled(); // 判断是否需要删除媒体数据
                    deleteSingleFile(fileInfo); // 删除文件记录
                    // deletePath is assigned before the media thread starts, so the thread reads
                    // this record's name.
                    deletePath = fileInfo.getName();
                    if (hasMedia) {
                        deleteMediaDataInBackground(); // 删除媒体数据
                    }
                }
            }
        };
    }

    /**
     * Builds a new SwipeListAdapter from newFiles and oldFiles and sets the media adapter's flags
     * from their sizes, e.g. 2 new and 0 old records give grouped true and doubled false.
     */
    public void refreshViews()
    {
        recordFragment.setShowListOnCreate(showListOnCreate);
        adapter = new SwipeListAdapter(this, this, itemClickListener);
        CommonUtil.resetDuplicates(newFiles, oldFiles);
        adapter.setDataNew(newFiles);
        adapter.setDataOld(oldFiles);
        adapter.setDataNewAndOld();
        if (recordAdapter == null) {
            recordAdapter = new MediaBackupRecordAdapter(getApplicationContext());
        }
        recordAdapter.setDoubled(oldFiles.size() > 0);
        recordAdapter.setGrouped(newFiles.size() > 0);
        adapter.notifyDataSetChanged();
        recordAdapter.notifyDataSetChanged();
        if (mediaFragment != null) {
            mediaFragment.setAdapter(recordAdapter);
        }
        // The fragment always receives the adapter, but its list is refreshed at once only after
        // its activity is created.
        recordFragment.setSwipeAdapter(adapter);
        if (recordFragment.isActivityCreated()) {
            recordFragment.refreshList();
        }
    }

    @Override
    public void onButtonClick(int code, View view, int which)
    {
        super.onButtonClick(code, view, which);
        // Dialog codes 1057 and 212 stop responses and close the activity.
        if (code == 1057 || code == 212) {
            setResponseOff();
            finish();
        } else if (code == 502) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                forceStopOtherClientConnection();
                registerServiceCallback();
            } else {
                finish();
            }
        } else {
            BackupLog.logInfo("FileListActivity", "processDialog not process this dialog");
        }
    }

    /**
     * Appends to newFiles and oldFiles only the records whose name contains the storage volume 2
     * path; reloadRecords clears the lists first, so nothing is duplicated.
     */
    public final void loadInternalRecords()
    {
        List<BackupFileInfo> tempNewFiles = fileOperation.getPrimaryFileInfos();
        List<BackupFileInfo> tempOldFiles = fileOperation.getSecondaryFileInfos();
        String localPath = StorageVolumeUtil.getStorageVolumePath(this, 2);
        for (BackupFileInfo file : tempNewFiles) {
            String filepath = file.getName();
            if (filepath.contains(localPath)) {
                newFiles.add(file);
            }
        }
        for (BackupFileInfo file : tempOldFiles) {
            String filepath = file.getName();
            if (filepath.contains(localPath)) {
                oldFiles.add(file);
            }
        }
    }

    public final DialogInterface.OnClickListener createTipsDismissListener()
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The adapter is used without a null check here, so this listener relies on the
                // adapter that showed the tips dialog.
                if (adapter.getTipsDialog() != null) {
                    adapter.getTipsDialog().dismiss();
                }
            }
        };
    }

    /**
     * Same filter as loadInternalRecords but with the storage volume 3 path, which is also saved
     * in sdPath.
     */
    public final void loadSdRecords()
    {
        List<BackupFileInfo> tempNewFiles = fileOperation.getPrimaryFileInfos();
        List<BackupFileInfo> tempOldFiles = fileOperation.getSecondaryFileInfos();
        sdPath = StorageVolumeUtil.getStorageVolumePath(this, 3);
        for (BackupFileInfo file : tempNewFiles) {
            String filepath = file.getName();
            if (filepath.contains(sdPath)) {
                newFiles.add(file);
            }
        }
        for (BackupFileInfo file : tempOldFiles) {
            String filepath = file.getName();
            if (filepath.contains(sdPath)) {
                oldFiles.add(file);
            }
        }
    }

    public final boolean isListEmpty(List<BackupFileInfo> list)
    {
        return list == null || list.isEmpty();
    }

    /**
     * A null record does nothing; otherwise responses are turned off before restore selection
     * opens.
     */
    public final void handleRecordSelected(BackupFileInfo recordInfo)
    {
        if (recordInfo == null) {
            return;
        }
        setResponseOff();
        startRestoreGridSelect(recordInfo);
    }

    /**
     * Chooses the backup target: a stored current type 3 or 4 goes straight to its screen without
     * checking the volume, then the stored open type if that volume is available, otherwise medium
     * selection. For example current 0 and open 4 with volume 4 available open
     * BackupToUsbActivity.
     */
    public final void jumpToBackup()
    {
        PreferenceStore preferenceStore = new PreferenceStore(FileListActivity.this, "config_info");
        Intent intent = new Intent();
        final int curStorageType = preferenceStore.getInt("cur_backupstoragetype");
        final int openBackupStorageType = preferenceStore.getInt("open_backup_storage_type");
        if (curStorageType == 3) {
            intent.setClass(FileListActivity.this, BackupToSdActivity.class);
            intent.putExtra("outside_device_type", 3);
            SafeActivityUtils.startActivitySafe(this, intent, "FileListActivity");
        } else if (curStorageType == 4) {
            intent.setClass(FileListActivity.this, BackupToUsbActivity.class);
            intent.putExtra("outside_device_type", 4);
            SafeActivityUtils.startActivitySafe(this, intent, "FileListActivity");
        } else if (openBackupStorageType == 3 && StorageVolumeUtil.isVolumeAvailable(this, 3)) {
            intent.setClass(FileListActivity.this, BackupToSdActivity.class);
            intent.putExtra("outside_device_type", 3);
            SafeActivityUtils.startActivitySafe(this, intent, "FileListActivity");
        } else if (openBackupStorageType == 4 && StorageVolumeUtil.isVolumeAvailable(this, 4)) {
            intent.setClass(FileListActivity.this, BackupToUsbActivity.class);
            intent.putExtra("outside_device_type", 4);
            SafeActivityUtils.startActivitySafe(this, intent, "FileListActivity");
        } else {
            intent.setClass(FileListActivity.this, OuterMediumSelectionActivity.class);
            SafeActivityUtils.startActivitySafe(this, intent, "FileListActivity");
        }
    }

    /**
     * For the record list it takes the item at position; for any other parent the previous
     * selectedItem is kept.
     */
    public final void handleItemClickDebounce(AdapterView<?> parent, int position)
    {
        if (parent.getId() == IdRes.list_backup_record) {
            if (adapter == null) {
                return;
            }
            selectedItem = adapter.getItem(position);
        }
        // Each accepted click clears clickEnabled and schedules a new 1000 ms timer, cancelling an
        // earlier one, to set it back.
        if (selectedItem != null && clickEnabled) {
            if (clickTimer != null) {
                clickTimer.cancel();
                clickTimer = null;
            }
            // 一秒内屏蔽重复点击
            clickEnabled = false;
            clickTimer = new Timer();
            clickTimer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    clickEnabled = true;
                }
            }, 1000);
        }
    }

    /**
     * Called from setRunning; refreshViews runs even when no volume matched, so the list then
     * shows empty groups.
     */
    public void reloadRecords()
    {
        showListOnCreate = true;
        newFiles.clear();
        oldFiles.clear();
        if (entranceType == 0 && StorageVolumeUtil.isVolumeAvailable(this, 3)) {
            loadSdRecords();
        }
        if (entranceType == 1 && StorageVolumeUtil.isVolumeAvailable(this, 2)) {
            loadInternalRecords();
        }
        refreshViews();
        // The dialog is dismissed here only while the activity is not resumed.
        if (!resumed) {
            DialogUtil.dismissDialog(FileListActivity.this);
        }
    }

    /**
     * Installed as the presenter's message handler in setPendingTask and receives the file
     * operation's delete, running and finish callbacks.
     */
    public class OperationTaskListener extends NoOpTaskListener
    {
        @Override
        public void postMessage(Message msg, boolean flag)
        {
            if (flag) {
                // Set before the checks below, so a media completion arriving later knows the
                // record side has finished.
                mediaDeleteConfirmed = true;
                if (msg.obj instanceof BackupFileInfo) {
                    removeBackupFile((BackupFileInfo) msg.obj);
                }
                if (!hasMedia) {
                    BackupLog.logInfo("FileListActivity", "onDeleteFile1: Confirm delete, delete end. new");
                    dismissProgress();
                    refreshAfterDelete();
                } else {
                    if (mediaDeleteDone) {
                        BackupLog.logInfo("FileListActivity", "onDeleteFile2: Confirm delete, delete end. new");
                        dismissProgress();
                        refreshAfterDelete();
                    } else {
                        BackupLog.logInfo("FileListActivity", "delete media and not complete");
                    }
                }
            } else {
                // On failure mediaDeleteConfirmed stays false, so a later media completion does
                // not refresh the list.
                BackupLog.logInfo("FileListActivity", "delete fail");
                dismissProgress();
            }
        }

        @Override
        public void setRunning(boolean flag)
        {
            // Every case reloads the records except a true flag with finishWhenDone set, which
            // closes the activity.
            if (flag) {
                if (finishWhenDone) {
                    finish();
                } else {
                    reloadRecords();
                }
            } else {
                reloadRecords();
            }
        }

        @Override
        public void onFinish()
        {
            // A finished operation asks for the backup file summary.
            fileOperation.getBackupFileSummary();
        }

        /**
         * 删除
         *
         * @param file 文件信息
         */
        public final void removeBackupFile(BackupFileInfo file)
        {
            if (adapter == null || recordFragment == null) {
                return;
            }
            // Each group is checked on its own, so a record is removed from every group that holds
            // it.
            if (adapter.getFilesNew() != null && adapter.getFilesNew().contains(file)) {
                // 第一组
                adapter.getFilesNew().remove(file);
            }
            if (adapter.getFilesOld() != null && adapter.getFilesOld().contains(file)) {
                // 第二组
                adapter.getFilesOld().remove(file);
            }
            adapter.notifyDataSetChanged();
            // Mirrors refreshViews: an emptied group clears the matching grouped or doubled flag
            // on the media adapter.
            if (recordAdapter != null) {
                if (isListEmpty(adapter.getFilesNew())) {
                    recordAdapter.setGrouped(false);
                    recordAdapter.notifyDataSetChanged();
                }
                if (isListEmpty(adapter.getFilesOld())) {
                    recordAdapter.setDoubled(false);
                    recordAdapter.notifyDataSetChanged();
                }
            }
            // 两组数据都为空时，跳转空列表页面；否则，显示当前列表
            if (isListEmpty(adapter.getFilesNew()) && isListEmpty(adapter.getFilesOld())) {
                // Only when both groups are empty does the fragment switch to its empty view.
                recordFragment.showEmptyView();
            }
        }
    }

    public final void showNoPermissionTips()
    {
        // Needs a non-null adapter; onClick only reaches this after reading an item from it.
        adapter.setTipsDialog(WidgetBuilder.createDialog(adapter.getContext()));
        String title = adapter.getContext().getString(StringIds.no_delete_perm);
        // The message starts with a line separator placed before the text.
        String message = System.lineSeparator();
        adapter.getTipsDialog().setMessage(message + title);
        adapter.getTipsDialog().setPositiveButton(StringIds.know_btn, createTipsDismissListener());
        adapter.getTipsDialog().show();
    }

    @Override
    public RemoteClient getPresenter()
    {
        // Also stores the new operation in presenter, which setPendingTask reads.
        return presenter = new DefaultFileOperation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A result with no data intent is ignored completely, super.onActivityResult included.
        if (data == null) {
            BackupLog.logInfo("FileListActivity", "data is null");
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Result 32 closes the activity; 33 reopens restore selection for the same selectedItem.
        if (resultCode == 32) {
            setResponseOff();
            finish();
        } else if (resultCode == 33) {
            reloadOnResult = true;
            setResponseOff();
            handleRecordSelected(selectedItem);
        } else if (resultCode == 34) {
            String backupFileName = IntentExtras.getStringExtraSafe(data, "key_file_name");
            // Result 34 removes the named record only for storage 2 or 3, with 3 used when the
            // extra is missing; the list is refreshed either way.
            int removeStorageType = IntentExtras.getIntExtraSafe(data, "key_storage", 3);
            String removeFilePath = IntentExtras.getStringExtraSafe(data, "key_save_path");
            if (removeStorageType == 3) { // SD卡备份记录同步，移除一条记录
                removeItemFromAdapter(adapter, backupFileName, removeFilePath);
            }
            if (removeStorageType == 2) {
                removeItemFromAdapter(adapter, backupFileName, removeFilePath);
            }
            recordFragment.refreshList();
        } else {
            // Any other result closes the activity only when the application state is not normal.
            if (!HwBackupBaseApplication.getInstance2().isStateNormal()) {
                setResponseOff();
                finish();
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == null) {
            return;
        }
        super.onClick(v);
        int id = v.getId();
        // The delete button's tag holds the item position; for storage 3 without write permission
        // a tips dialog replaces the delete confirmation.
        if (id == IdRes.backup_delete_btn) {
            int position = (Integer) v.getTag();
            BackupFileInfo deleteItem = adapter.getItem(position);
            if (adapter.getStorageType() == 3
                && !RuntimePermissionUtils.hasWriteExternalStoragePermission(adapter.getContext())) {
                showNoPermissionTips();
            } else {
                showDeleteConfirmDialog(deleteItem);
            }
        } else if (id == IdRes.jump_backup) {
            jumpToBackup();
        } else {
            BackupLog.logInfo("FileListActivity", "onClick not process this click event");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate; with a null intent the fields keep 0, so action 0
        // later selects the tabbed layout.
        launchIntent = getIntent();
        if (launchIntent != null) {
            storageType = IntentExtras.getIntExtraSafe(launchIntent, "key_storage", 2);
            action = IntentExtras.getIntExtraSafe(launchIntent, "key_action", 114);
            entranceType = IntentExtras.getIntExtraSafe(launchIntent, "entrance_type", 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
        // Ignores clicks while there is no adapter or remote service, and rapid repeats of the
        // same view id.
        if (parent == null || v == null || adapter == null || remoteService == null
            || UiUtil.isRapidClick(v.getId())) {
            return;
        }
        // 当前有Item已经展开，点击时收缩该Item条目
        if (adapter.getOpenItems().get(0) != -1) {
            adapter.closeAllItems();
        } else {
            handleItemClickDebounce(parent, position);
            handleRecordSelected(selectedItem);
        }
    }

    /**
     * Replaces the pending task with a one-shot bind callback that refreshes the records and then
     * clears itself.
     */
    @Override
    public void clearPendingTask()
    {
        pendingTask = new BindCallback()
        {
            @Override
            public void onBindSucceed()
            {
                if (fileOperation != null) {
                    BackupLog.logError("FileListActivity", "bindSucceed");
                    refreshAfterDelete();
                }
                pendingTask = null;
            }
        };
    }

    @Override
    public void setPendingTask()
    {
        // Storage 2 and any unknown type use LocalFileOperator, 3 uses MediaFileOperator and 4
        // uses UsbFileOperation.
        switch (storageType) {
            case 2:
                fileOperation = new LocalFileOperator(this);
                break;
            case 3:
                fileOperation = new MediaFileOperator(this);
                break;
            case 4:
                fileOperation = new UsbFileOperation(this);
                break;
            default:
                fileOperation = new LocalFileOperator(this);
                BackupLog.logInfo("FileListActivity", "setupUiLogic default");
                break;
        }
        messageHandler = new OperationTaskListener();
        // The presenter's listeners are wired before super.setPendingTask, so callbacks fired during
        // binding already reach fileOperation and OperationTaskListener.
        if (this.presenter != null) {
            presenter.setListener(fileOperation);
            presenter.setMessageHandler(messageHandler);
            presenter.setStateListener(this);
        }
        super.setPendingTask();
    }

    /**
     * Any storage card action closes the activity after turning responses off.
     */
    @Override
    public void onSdCardAction(String action)
    {
        setResponseOff();
        finish();
    }

    /**
     * Shows a two-button dialog with code 502, which onButtonClick handles; Locale.ROOT keeps the
     * formatting independent of the device locale.
     */
    @Override
    public void onServiceOccupied()
    {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(
            String.format(Locale.ROOT,
                getString(StringIds.service_occupied_new),
                getString(StringIds.hisuite),
                getString(StringIds.app_name),
                getString(StringIds.install_now),
                getString(StringIds.hisuite)));
        params.setListener(this);
        params.setCode(502);
        DialogUtil.showTwoButtonDialog(params, getString(StringIds.install_now), getString(StringIds.cancel));
    }

    /**
     * Supplies the action bar title set in initLayout.
     */
    @Override
    public String getSubtitle()
    {
        return getString(StringIds.local_backup_record);
    }
}
