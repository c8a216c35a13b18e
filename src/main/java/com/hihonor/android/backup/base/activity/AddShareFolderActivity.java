/*
 * Lets the user find share servers on the Wi-Fi network, log on to one, pick one of its share
 * folders and, once that folder is mounted and writable, go on to BackupToNasActivity. Each server
 * is a group of an expandable list and its share folders are the children, all read from
 * scanResultHolder. Scan, logon, share-list, mount and unmount requests go to
 * ShareFolderUtil.getCmdTaskPool() together with taskCallback, which was built from scanHandler
 * and scanResultHolder. Result codes reaching scanHandler drive the next step (scan finished,
 * fetch share list, mount, writability check, jump) or close the progress dialog and show an error
 * dialog. Shared state lives in scanResultHolder and in the static ShareFolderUtil.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import app.sharefolder.ShareFolderTaskDealCallback;

import app.common.BaseUtil;
import app.common.CommonUtil;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import app.zennetia.IntentExtras;

import app.report.BdReportUtils;

import scan.ScanResultHolder;

import crypto.CryptoUtil;

import app.utils.DeviceUtils;
import app.utils.ShareFolderUtil;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.util.CollectionUtils;
import app.util.NetworkUtil;
import app.util.SafeActivityUtils;

import com.hihonor.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.hihonor.android.backup.base.widget.NestedExpandableListView;
import com.hihonor.android.backup.base.widget.ShareFolderLoginDialog;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.hidisk.samba.model.SambaFile;
import com.hihonor.hidisk.samba.task.TaskDealCallback;
import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

public class AddShareFolderActivity extends BaseActivity {
    private static final String TAG = "AddShareFolderActivity";

    /**
     * Footer of the scan area; shown together with scrollView only when initScanState starts a
     * scan right away.
     */
    private LinearLayout footView;

    private LinearLayout scrollView;

    /**
     * Expandable list whose groups are devices and whose children are share folders; the adapter
     * reads both from scanResultHolder.
     */
    private NestedExpandableListView shareFolderList;

    private ShareFolderAdapter shareFolderAdapter;

    private HwProgressBar scanProgressBar;

    private HwTextView scanTextView;

    private HwTextView scanningTextView;

    private HwTextView stopScanTextView;

    /**
     * Spinner shown while a logon runs; a new one replaces the field on every showConnectingDialog
     * call, and logon success, logon failure and the error codes close it.
     */
    private ProgressDialog progressDialog;

    /**
     * Credentials dialog that is open at the moment; the OK and cancel listeners null it, and
     * releaseResources dismisses it on destroy.
     */
    private ShareFolderLoginDialog loginTask;

    private LinearLayout bottomView;

    /**
     * Folder name whose child row shows a check mark. It starts from the intent extra, is replaced
     * on each folder tap and is emptied after a logon succeeds.
     */
    private String shareFolderName;

    /**
     * Decides whether a mount result (code 273) goes on to the writability check and the jump.
     * mountSelectedFolder sets it false for its own mount, and a user's folder tap sets it true
     * again.
     */
    private boolean autoJump = true;
    /**
     * Shared by the adapter, the listeners and taskCallback. Field initializers run in textual
     * order, so this exists before scanHandler and taskCallback are built from it.
     */
    private ScanResultHolder scanResultHolder = new ScanResultHolder();

    /**
     * Automatic rescans left after a scan ends with no servers. Starting at 1, at most one retry
     * happens per activity instance.
     */
    private int retryTime = 1;

    @Override
    public void initLayout() {
        // Reads the preselected folder name so getChildView can mark it. With no intent the name
        // stays null and no row is checked.
        actionBar = getActionBar();
        String titleText = getString(R.string.scan_outersharedfolder);
        Intent intent = getIntent();
        if (intent != null) {
            shareFolderName = IntentExtras.getStringExtraSafe(intent, "key_share_folder_name");
        }
        if (titleText != null && actionBar != null) {
            actionBar.setTitle(titleText);
        }
    }

    private void releaseResources() {
        // Called from onDestroy so that none of the dialogs outlive the window that owns them.
        dismissProgressDialog();
        if (loginTask != null) {
            loginTask.dismiss();
        }
        DialogUtil.dismissDialog(this);
    }

    private void dismissProgressDialog() {
        // Does nothing when no dialog has been created yet or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    @Override
    public void initData2() {
        initViews();
    }

    private void initViews() {
        // The layout is inflated without a parent and set as the content view only after all views
        // are found and wired, at the end of this method.
        View view = LayoutInflater.from(this).inflate(R.layout.add_share_folder, null);
        scrollView = (LinearLayout) ViewUtil2.findViewById(view, R.id.scroll_view_scan);
        footView = (LinearLayout) ViewUtil2.findViewById(view, R.id.layout_scan_foot);
        shareFolderList = (NestedExpandableListView) ViewUtil2.findViewById(view, R.id.exlv_share_folder_list);
        scanProgressBar = (HwProgressBar) ViewUtil2.findViewById(view, R.id.pb_scan);
        scanTextView = (HwTextView) ViewUtil2.findViewById(view, R.id.tv_scan);
        scanningTextView = (HwTextView) ViewUtil2.findViewById(view, R.id.add_share_tv_scanning);
        stopScanTextView = (HwTextView) ViewUtil2.findViewById(view, R.id.tv_stop_scan);
        HwTextView hwTextLine = (HwTextView) ViewUtil2.findViewById(view, R.id.text_line);
        // The hint text is chosen by DeviceUtils.setTextByRegion between the two string resources.
        DeviceUtils.setTextByRegion(this, hwTextLine, R.string.share_add_tips_wlan, R.string.share_add_tips);
        shareFolderAdapter = new ShareFolderAdapter();
        HwTextView howToAddShareFolderTextView = (HwTextView) ViewUtil2.findViewById(view, R.id.tv_how_add_share_folder);
        // Routed to the activity's onClick, which drops rapid repeated taps on this view before
        // passing it to the base class.
        howToAddShareFolderTextView.setOnClickListener(this);
        // The default indicator is removed because getGroupView draws its own up or down arrow.
        shareFolderList.setGroupIndicator(null);
        shareFolderList.setAdapter(shareFolderAdapter);
        shareFolderList.setOnGroupClickListener(new GroupClickListener());
        shareFolderList.setOnChildClickListener(new ChildClickListener());
        shareFolderList.setDivider(null);
        LinearLayout howToAddShareFolderLayout = (LinearLayout) ViewUtil2
                .findViewById(view, R.id.layout_how_add_share_folder);
        howToAddShareFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupLog.logInfo(TAG, "How to add ShareFolder");
                onHowToAdd();
            }
        });
        scanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan2();
            }
        });
        stopScanTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopScan();
            }
        });
        setContentView(view);
        // Runs after setContentView because it may start a scan that changes the visibility of
        // views found above.
        initScanState();

        bottomView = (LinearLayout) ViewUtil2.findViewById(view, R.id.bottom_view);
        // The bottom view stays hidden unless BaseUtil.isYoyoBarOpen reports true.
        if (BaseUtil.isYoyoBarOpen(this) && bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }

    private void initScanState() {
        // A last state of 0 shows the scan area and starts a scan at once. Any other value hides
        // the scan area and marks the scan as not started, so the user must start it from the
        // menu.
        int lastState = ShareFolderUtil.getLastScanState();
        if (lastState == 0) {
            ShareFolderUtil.setScanStarted(true);
            scrollView.setVisibility(View.VISIBLE);
            footView.setVisibility(View.VISIBLE);
            startScan2();
        } else {
            scrollView.setVisibility(View.GONE);
            footView.setVisibility(View.GONE);
            ShareFolderUtil.setScanStarted(false);
        }
    }

    @Override
    public void onSdCardAction(String action) {
    }

    /**
     * Suffix of the probe file; the full name has the form "<random UUID>.temp.txt".
     */
    private String tempFileName = "temp.txt";

    /**
     * Writability is tested by creating a probe file of a new name in the folder, which is then
     * removed again, so no file already there is touched. An empty path counts as not writable.
     * An IOException is logged and treated as false.
     */
    private boolean canWriteShareFolder(String access) {
        if (TextUtils.isEmpty(access)) {
            return false;
        }
        boolean isCreated = false;
        // The random prefix makes a clash with a real file in the share unlikely.
        File file = SdCardFileUtils.getChildFileByPath(access, UUID.randomUUID() + "." + tempFileName);
        try {
            // createNewFile returns false when the name already exists, which is then reported as
            // not writable. The result of delete is not checked.
            isCreated = file.createNewFile();
            if (isCreated) {
                file.delete();
            }
        } catch (IOException e) {
            BackupLog.logError(TAG, "create file fail");
        }
        return isCreated;
    }

    /**
     * Reads scanResultHolder.getDeviceList() directly and keeps no copy, so any change to that
     * list must be followed by refreshData or notifyDataSetChanged, as refreshDeviceList and
     * startScan2 do.
     */
    private class ShareFolderAdapter extends BaseExpandableListAdapter {
        @Override
        public Object getGroup(int groupPosition) {
            if (scanResultHolder.getDeviceList() == null) {
                return null;
            }
            // Out-of-range positions and a missing list both give null rather than an exception.
            if (groupPosition >= 0 && groupPosition < scanResultHolder.getDeviceList().size()) {
                return scanResultHolder.getDeviceList().get(groupPosition);
            } else {
                return null;
            }
        }

        @Override
        public int getGroupCount() {
            if (scanResultHolder.getDeviceList() == null) {
                return 0;
            }
            return scanResultHolder.getDeviceList().size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The layout follows the list's current expanded state and the arrow follows the
            // isExpanded argument. convertView is never reused, so each call inflates a fresh row.
            boolean expanded = shareFolderList.isGroupExpanded(groupPosition);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            if (expanded) {
                view = inflater.inflate(R.layout.sambo_parent_item_top, null);
            } else {
                view = inflater.inflate(R.layout.sambo_parent_item, null);
            }
            HwTextView parentName = (HwTextView) ViewUtil2.findViewById(view, R.id.tv_parent_name);
            CommonUtil.applyChineseMediumFont(parentName);
            HwImageView arrow = (HwImageView) ViewUtil2.findViewById(view, R.id.arrow);
            if (isExpanded) {
                arrow.setImageResource(R.drawable.ic_arrow_up);
            } else {
                arrow.setImageResource(R.drawable.ic_arrow_down);
            }
            // No bounds check here; the list view asks only for positions below getGroupCount.
            parentName.setText(scanResultHolder.getDeviceList().get(groupPosition).getServerName());
            return view;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no inflater the recycled view, which may be null, is handed back unchanged.
            if (inflater == null) {
                return convertView;
            }

            View view;
            // The last child gets the bottom layout. With 3 folders, positions 0 and 1 use the
            // middle layout and 2 uses the bottom layout.
            if (childPosition >= getChildrenCount(groupPosition) - 1) {
                // bottom item
                view = inflater.inflate(R.layout.sambo_child_item_bottom, null);
            } else {
                // middle item
                view = inflater.inflate(R.layout.sambo_child_item_middle, null);
            }
            HwTextView itemName = (HwTextView) ViewUtil2.findViewById(view, R.id.tv_name);
            CommonUtil.applyChineseMediumFont(itemName);
            // When the device or folder lists have shrunk since the list view last counted, the
            // row is returned with no name set instead of failing.
            if (scanResultHolder.getDeviceList() == null || scanResultHolder.getDeviceList().size() <= groupPosition) {
                return view;
            }
            if (scanResultHolder.getDeviceList().get(groupPosition) == null
                    || scanResultHolder.getDeviceList().get(groupPosition).getShareFolders() == null
                    || scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().size() <= childPosition) {
                return view;
            }
            String text = scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().get(childPosition)
                    .getFileName();
            itemName.setText(text);

            HwImageView checkImage = (HwImageView) view.findViewById(R.id.iv_child_item_checked);
            // The check mark shows only for an exact name match, so a null folder name or a null
            // shareFolderName leaves every row unchecked.
            if (text != null && text.equals(shareFolderName)) {
                checkImage.setVisibility(View.VISIBLE);
            } else {
                checkImage.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int shareFolderSize = 0;
            // A position outside the device list or a null device counts as having no children.
            if (groupPosition < 0 || groupPosition >= scanResultHolder.getDeviceList().size()) {
                return shareFolderSize;
            }
            if (scanResultHolder.getDeviceList() == null || scanResultHolder.getDeviceList().get(groupPosition) == null) {
                return shareFolderSize;
            }
            return scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().size();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public SambaFile getChild(int groupPosition, int childPosition) {
            // Out-of-range positions never return null. They give a new SambaFile built from empty
            // strings, so callers need no null check.
            if (groupPosition >= 0 && groupPosition < scanResultHolder.getDeviceList().size()) {
                if (childPosition >= 0
                        && childPosition < scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().size()) {
                    return scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().get(childPosition);
                }
            }
            return new SambaFile("", new SambaDevice(""));
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Called after the device list is cleared or refilled so the list view re-reads counts and
         * rows.
         */
        public void refreshData() {
            notifyDataSetChanged();
        }
    }

    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
            // Returning true in every handled case stops the list from expanding the group by
            // itself. Expansion happens only through expandGroup here or in expandConnectedGroup.
            if (parent == null) {
                return false;
            }
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
                return true;
            }
            SambaDevice group = null;
            if (scanResultHolder.getDeviceList() != null && (groupPosition >= 0
                    && groupPosition < scanResultHolder.getDeviceList().size())) {
                group = scanResultHolder.getDeviceList().get(groupPosition);
                // When the tapped server has the remembered last server key, the stored last
                // device object is used instead, so its connection state decides the branch below.
                if (group != null && ShareFolderUtil.getLastSambaDevice() != null
                        && !TextUtils.isEmpty(ShareFolderUtil.getLastServerKey())
                        && group.getServerKey().equals(ShareFolderUtil.getLastServerKey())) {
                    group = ShareFolderUtil.getLastSambaDevice();
                }
            }
            if (group != null) {
                // An already connected device is simply opened and recorded as the current device,
                // with no new logon.
                if (group.isConnected()) {
                    parent.expandGroup(groupPosition);
                    ShareFolderUtil.setCurrentDevice(group);
                } else {
                    boolean last = (!TextUtils.isEmpty(ShareFolderUtil.getLastServerKey())
                            && group.getServerKey().equals(ShareFolderUtil.getLastServerKey()));
                    boolean required = ShareFolderUtil.isAutoLogin();
                    // Auto logon applies only to the remembered last server. Every other server,
                    // or auto logon switched off, goes to the credentials dialog.
                    if (required && last) {
                        // The token is stored encrypted in the preferences and decrypted here.
                        // When nothing is stored, the empty default is decrypted.
                        String autoLoginToken = CryptoUtil
                                .decrypt(ShareFolderUtil.getPreferences().getString("share_folder_auto_login_token", ""));
                        ShareFolderUtil.getCmdTaskPool().logOn(taskCallback, autoLoginToken);
                    } else {
                        // ignore the click if it comes too quickly after the previous one
                        if (!UiUtil.isRapidClick(shareFolderList.getId())) {
                            loginTask = new ShareFolderLoginDialog(group, AddShareFolderActivity.this,
                                    createLoginListener(group),
                                    createCancelListener());
                        }
                    }
                }
            }
            return true;
        }
    }

    private class ChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition,
                                    long id) {
            // A rapid repeated tap is consumed and does nothing, so one folder is not mounted
            // twice.
            if (!UiUtil
                    .isRapidClick(shareFolderList.getId())) {
                if (scanResultHolder.getDeviceList() != null
                        && scanResultHolder.getDeviceList().size() > groupPosition) {
                    // A child position beyond the device's folder list is consumed without a
                    // mount.
                    if (scanResultHolder.getDeviceList().get(groupPosition).getShareFolders() == null
                            || scanResultHolder.getDeviceList().get(groupPosition).getShareFolders().size()
                            <= childPosition) {
                        return true;
                    } else {
                        BdReportUtils.reportClickEvent(AddShareFolderActivity.this, 347);
                        // A folder the user picks must lead on to the writability check once code
                        // 273 arrives.
                        autoJump = true;
                        SambaFile file = scanResultHolder.getDeviceList().get(groupPosition).getShareFolders()
                                .get(childPosition);
                        ShareFolderUtil.getCmdTaskPool().doMount(taskCallback, file);

                        // The check mark moves to the tapped folder before the mount result
                        // arrives.
                        shareFolderName = file.getFileName();
                        shareFolderAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                return true;
            }
            return true;
        }
    }

    private void refreshDeviceList() {
        // Refills the same list object the adapter reads, in place, from the scan's new list. It
        // runs on code 257.
        ArrayList<SambaDevice> deviceList = scanResultHolder.getDeviceList();
        deviceList.clear();
        deviceList.addAll(scanResultHolder.getNewList());
        if (shareFolderAdapter != null) {
            int size = deviceList.size();
            for (int i = 0; i < size; i++) {
                if (deviceList.get(i) != null && deviceList.get(i).getShareFolders() != null) {
                    // Groups whose folder list is empty are collapsed so no open group shows zero
                    // rows. Devices with a null folder list are left as they are.
                    if (deviceList.get(i).getShareFolders().isEmpty()) {
                        shareFolderList.collapseGroup(i);
                    }
                }
            }
            shareFolderAdapter.refreshData();
        }
    }

    private void mountSelectedFolder() {
        // Mounts the remembered auto-mount folder when the added device has a share folder of that
        // name. autoJump is cleared, so the following 273 only logs and stays on this screen. The
        // loop does not stop at the first match, so each folder with that name gets a mount
        // request.
        if (ShareFolderUtil.getCmdTaskPool() != null && ShareFolderUtil.getAddSFSambaDevice() != null
                && !TextUtils.isEmpty(ShareFolderUtil.getAutoMountFolderName())) {
            ArrayList<SambaFile> folders = ShareFolderUtil.getAddSFSambaDevice().getShareFolders();
            int newFolderSize = folders.size();
            for (int i = 0; i < newFolderSize; i++) {
                if (ShareFolderUtil.getAutoMountFolderName().equals(folders.get(i).getFileName())) {
                    autoJump = false;
                    ShareFolderUtil.getCmdTaskPool().doMount(taskCallback, folders.get(i));
                }
            }
        }
        // Runs on code 259 whether or not a mount was started, switching the scan UI to its
        // finished state.
        updateScanUi(false);
        return;
    }

    private void collapseAllGroups() {
        // Called after an unmount so that no group stays open over the folders of the device just
        // unmounted.
        int groupCount = shareFolderList.getCount();
        for (int i = 0; i < groupCount; i++) {
            shareFolderList.collapseGroup(i);
        }
    }

    private void showConnectingDialog(SambaDevice connectingDevice) {
        // Back cancels the dialog but a touch outside does not; the message inserts the server
        // name into the connecting string.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(String.format(Locale.ROOT, getString(R.string.conectting),
                connectingDevice.getServerName()));
        progressDialog.show();
    }

    private void jumpToBackupToNas() {
        Intent intent = new Intent();
        intent.setClass(AddShareFolderActivity.this, BackupToNasActivity.class);
        // Passes the mounted folder's name, or an empty name when none is mounted. finish removes
        // this screen so back does not return to the scan list.
        intent.putExtra("outside_device_type", 8);
        intent.putExtra("outside_device_name",
                ShareFolderUtil.getMountedShareFolder() != null
                        ? ShareFolderUtil.getMountedShareFolder().getFileName() : "");
        SafeActivityUtils.startActivitySafe(AddShareFolderActivity.this, intent, TAG);
        finish();
    }

    private void checkMountOrJump() {
        // When the mounted folder accepts a probe file, the flow goes on to the NAS backup screen.
        if (canWriteShareFolder(ShareFolderUtil.getMountedShareFolder().getMountedPath())) {
            jumpToBackupToNas();
        } else {
            int size = ShareFolderUtil.getAddSFSambaDevice().getShareFolders().size();
            String foldName = "";
            // The folders of the added device are probed in order and the first writable one is
            // named. With folders A (not writable), B (writable) and C, the tip names B and C is
            // never probed.
            for (int i = 0; i < size; i++) {
                if (canWriteShareFolder(ShareFolderUtil.getAddSFSambaDevice().getShareFolders().get(i)
                        .getMountedPath())) {
                    foldName = ShareFolderUtil.getAddSFSambaDevice().getShareFolders().get(i).getFileName();
                    break;
                }
            }
            if (!TextUtils.isEmpty(foldName)) {
                showErrorTip(666,
                        getString(R.string.no_permmision_use_dialog_tips, foldName));
            } else {
                showErrorTip(666, getString(R.string.sharedfolder_not_permision_other));
            }
        }

        return;
    }

    private boolean preProcessFirstMessage(Message msg) {
        // Returns true when it handled the code, so scanHandler stops there; false passes the
        // message on to preProcessSecondMessage.
        BackupLog.logInfoArgs(TAG, "Activity scanHandler receive preProcessScanMessageFirst--> ", msg.what);
        boolean result = true;
        switch (msg.what) {
            case 258:
                onServerScanOk();
                break;
            case 259:
                mountSelectedFolder();
                break;
            case 273:
                // Only a mount the user picked moves on; a mount started by mountSelectedFolder
                // stays on this screen.
                if (autoJump) {
                    checkMountOrJump();
                } else {
                    BackupLog.logInfo(TAG, "auto mount share folder and not jump to backupToNasActivity");
                }
                break;
            case 274:
                dismissProgressDialog();
                showErrorTip(666, getLocalizedString(R.string.sharedfolder_not_exist));
                break;
            case 514:
                // After a logon succeeds the device's share folders are requested, the spinner is
                // closed and the matching group is opened.
                if (ShareFolderUtil.getAddSFSambaDevice() != null) {
                    BackupLog.logInfo(TAG, "LOGIN_SUCCESS, will scan folder.");
                    ShareFolderUtil.getCmdTaskPool().getSharelist(taskCallback, ShareFolderUtil.getAddSFSambaDevice());
                }
                dismissProgressDialog();
                expandConnectedGroup();

                // Clears the check mark so no folder of the freshly logged-on device shows as
                // chosen before the user picks one.
                shareFolderName = "";
                if (shareFolderAdapter != null) {
                    shareFolderAdapter.notifyDataSetChanged();
                }
                break;
            case 515:
                dismissProgressDialog();
                showErrorTip(666, getLocalizedString(R.string.login_fail));
                break;
            default:
                result = false;
        }
        return result;
    }

    private boolean preProcessSecondMessage(Message msg) {
        // Second stage of scanHandler; handles the device-list refresh and a set of error codes,
        // each of which closes the spinner first.
        BackupLog.logInfoArgs(TAG, "Activity scanHandler receive preProcessScanMessageSecond--> ", msg.what);
        boolean result = true;
        switch (msg.what) {
            case 257:
                refreshDeviceList();
                break;
            case 276:
            case 277:
            case 516:
                dismissProgressDialog();
                showErrorTip(667, getLocalizedString(R.string.net_cannot_use_dialog_tips));
                break;
            case 520:
                dismissProgressDialog();
                showErrorTip(666, getLocalizedString(R.string.sharedfolder_not_exist));
                break;
            case 275:
                dismissProgressDialog();
                showErrorTip(666, getLocalizedString(R.string.access_denied));
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity. Codes go
     * through preProcessFirstMessage, then preProcessSecondMessage, then the switch below; codes
     * none of them know are ignored.
     */
    private Handler scanHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BackupLog.logInfoArgs(TAG, "Activity scanHandler receive --> ", msg.what);
            boolean pre = preProcessFirstMessage(msg);
            if (pre) {
                return;
            }
            pre = preProcessSecondMessage(msg);
            if (pre) {
                return;
            }
            switch (msg.what) {
                case 288:
                case 517:
                    dismissProgressDialog();
                    showErrorTip(666, getLocalizedString(R.string.username_or_password_error));
                    break;
                case 278:
                case 279:
                case 280:
                case 519:
                    dismissProgressDialog();
                    showErrorTip(666, getLocalizedString(R.string.sharedfolder_not_exist));
                    break;
                case 518:
                    dismissProgressDialog();
                    showErrorTip(666, getLocalizedString(R.string.access_denied));
                    break;
                case 281:
                    dismissProgressDialog();
                    showErrorTip(667, getLocalizedString(R.string.net_cannot_use_dialog_tips));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Declared after scanHandler and scanResultHolder because field initializers run in textual
     * order; placed earlier, it would receive null for both.
     */
    private TaskDealCallback taskCallback = new ShareFolderTaskDealCallback(scanHandler, scanResultHolder);

    private void onServerScanOk() {
        // With an added device and a working network, the share list is fetched next. Otherwise
        // the scan UI ends and, when no server was found, one automatic rescan may follow.
        if (ShareFolderUtil.getAddSFSambaDevice() != null
                && ShareFolderUtil.isNetworkAvailable(getApplicationContext())) {
            BackupLog.logInfo(TAG, "Server Scan OK, will scan folder.");
            ShareFolderUtil.getCmdTaskPool()
                    .getSharelist(taskCallback, ShareFolderUtil.getAddSFSambaDevice());
        } else {
            int size = scanResultHolder.getNewList().size();
            BackupLog.logErrorArgs(TAG, "Server Scan OK, will not scan folder. newList.size = ", size);
            updateScanUi(false);
            // With retryTime 1 and an empty result, retryTime drops to 0 and startScan2 runs. A
            // second empty result leaves the UI showing the no-shared-folder text.
            if (scanResultHolder.getNewList().size() == 0 && retryTime > 0) {
                BackupLog.logErrorArgs(TAG, "try scan again, retryTime = ", retryTime);
                retryTime--;
                startScan2();
            }
        }
    }

    private void updateScanUi(boolean scanning) {
        // Both branches hide the scan and stop texts. The scanning branch shows the spinner and
        // the scanning text, and the flag in scanResultHolder follows this UI state.
        if (scanning) {
            scanTextView.setVisibility(View.GONE);
            stopScanTextView.setVisibility(View.GONE);
            scanProgressBar.setVisibility(View.VISIBLE);
            scanningTextView.setVisibility(View.VISIBLE);
            scanningTextView.setText(getString(R.string.scanning));
            scanResultHolder.setScanUiActive(true);
        } else {
            scanTextView.setVisibility(View.GONE);
            stopScanTextView.setVisibility(View.GONE);
            scanProgressBar.setVisibility(View.GONE);
            // When the scan ends, the no-shared-folder text shows only if the new list is empty.
            if (CollectionUtils.isNotEmpty(scanResultHolder.getNewList())) {
                scanningTextView.setVisibility(View.GONE);
            } else {
                scanningTextView.setVisibility(View.VISIBLE);
                scanningTextView.setText(getString(R.string.no_shared_folder));
            }
            scanResultHolder.setScanUiActive(false);
        }
    }

    private void showErrorTip(int code, String message) {
        // The code is handed to the dialog with the activity as listener, so the button press
        // reaches the activity together with that code. The dialog has one button and cannot be
        // cancelled by back or an outside touch, so the user must press it.
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(message);
        params.setListener(this);
        params.setCode(code);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    private void startScan2() {
        // Scanning needs Wi-Fi; without it an error dialog is shown and nothing starts.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            BackupLog.logInfo(TAG, "Check ok, will startScan().");
            // A request while a scan runs or the holder is busy is ignored, so at most one scan
            // task is started from here at a time.
            if (!scanResultHolder.isScanning() && !scanResultHolder.isBusy()) {
                updateScanUi(true);
                // Both lists are emptied and the adapter refreshed before the task starts, so
                // groups from the last scan vanish at once.
                scanResultHolder.getNewList().clear();
                scanResultHolder.getDeviceList().clear();
                shareFolderAdapter.refreshData();
                ShareFolderUtil.getCmdTaskPool().doScanTask(taskCallback, true);
                scanResultHolder.setScanTaskActive(true);
                scanProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            showErrorTip(667, getLocalizedString(R.string.net_cannot_use_dialog_tips));
        }
    }

    /**
     * Method triggered if "how to add" button is click
     */
    private void onHowToAdd() {
    }

    private void stopScan() {
        // Resets the UI first, then asks the task pool to stop and clears the scan-task flag; the
        // flag stays set when there is no task pool.
        updateScanUi(false);
        scanProgressBar.setVisibility(View.GONE);
        if (ShareFolderUtil.getCmdTaskPool() != null) {
            ShareFolderUtil.getCmdTaskPool().stopScanTask(taskCallback);
            scanResultHolder.setScanTaskActive(false);
        }
        if (shareFolderAdapter != null) {
            shareFolderAdapter.refreshData();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // Only the how-to-add text is filtered for rapid taps; every other view goes straight to
        // the base class.
        if (view.getId() == R.id.tv_how_add_share_folder && UiUtil.isRapidClick(view.getId())) {
            return;
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The process network is bound to Wi-Fi before the base class's onCreate runs.
        bindWifiNetwork();
        super.onCreate(savedInstanceState);
        getWindow().addPrivateFlags(524288);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_scan, menu);
        return true;
    }

    @Override
    public void onDestroy() {

        // Stops any scan and cuts the handler off before the dialogs are released.
        super.onDestroy();
        // Clears the input method manager's reference to a view of this activity.
        fixInputMethodManagerLeak(this);
        if (ShareFolderUtil.getCmdTaskPool() != null) {
            ShareFolderUtil.getCmdTaskPool().stopScanTask(taskCallback);
        }
        if (scanHandler != null) {
            // Messages already queued are dropped, and taskCallback's own reference to the
            // handler is cleared, so a mount or logon still running reports to no screen.
            scanHandler.removeCallbacksAndMessages(null);
            ((ShareFolderTaskDealCallback) taskCallback).handlerRef.clear();
            scanHandler = null;
        }
        releaseResources();
    }

    /**
     * Processing selected option item event
     *
     * @param item - item selected
     * @return false if item is null, otherwise the result of the super implementation
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item that passes the null check also reaches the base class implementation at the
        // end.
        if (item == null) {
            BackupLog.logInfo(TAG, "onOptionsItemSelected parameter is null");
            return false;
        }
        int id = item.getItemId();
        if (id == R.id.menu_scan) {
            // A manual rescan is ignored while a scan runs, the holder is busy or the tap comes
            // too quickly; binding to Wi-Fi again before scanning follows a network change since
            // onCreate.
            if (!scanResultHolder.isScanning()
                    && !UiUtil.isRapidClick(R.id.menu_scan)
                    && !scanResultHolder.isBusy()) {
                bindWifiNetwork();
                startScan2();
            } else {
                item.setCheckable(false);
            }
        } else if (item.getItemId() == R.id.nas_unmount) {
            // Unmount sends the added device to doUnMount, deletes its stored user info by server
            // key and collapses all groups; both requests use the callback ShareFolderUtil keeps
            // for that device rather than taskCallback.
            if (ShareFolderUtil.getCmdTaskPool() != null && ShareFolderUtil.getAddSFSambaDevice() != null) {
                ArrayList<SambaDevice> devices = new ArrayList<>();
                devices.add(ShareFolderUtil.getAddSFSambaDevice());
                ShareFolderUtil.getCmdTaskPool().doUnMount(
                        ShareFolderUtil.getCallback(ShareFolderUtil.getAddSFSambaDevice()), devices);
                SambaDevice deviceInfo = ShareFolderUtil.getAddSFSambaDevice();
                if (deviceInfo != null) {
                    ShareFolderUtil.getCmdTaskPool().delUsrInfo(ShareFolderUtil.getCallback(deviceInfo),
                            deviceInfo.getServerKey());
                    BackupLog.logInfo(TAG, "doUnMount, delUsrInfo");
                }
                collapseAllGroups();
                UiUtil.checkBackupService(getApplicationContext());
            } else {
                BackupLog.logInfo(TAG, "ShareFolderUtil.getCmdTaskPool() is null or "
                        + "ShareFolderUtil.getAddSFSambaDevice() is null");
            }
        } else {
            BackupLog.logInfo(TAG, "onOptionsItemSelected not process this option");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method triggered to prepare the options menu
     *
     * @param menu - the menu in the action bar
     * @return false if menu is null, otherwise the result of the super implementation
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The item at index 1 is enabled only while a last server key is remembered.
        if (menu == null) {
            return false;
        }
        if (TextUtils.isEmpty(ShareFolderUtil.getLastServerKey())) {
            menu.getItem(1).setEnabled(false);
        } else {
            menu.getItem(1).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private DialogInterface.OnClickListener createLoginListener(final SambaDevice selDevice) {
        // On OK the device is marked as not logging on by IP, the connecting spinner is shown and
        // the remember-password choice is saved before the logon request. The result comes back to
        // scanHandler as a logon success or failure code.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selDevice != null) {
                    selDevice.setUserName(selDevice.getUserName());
                    selDevice.setPwd(selDevice.getPwd());
                    selDevice.setLogOnbyIp(false);
                    showConnectingDialog(selDevice);
                    ShareFolderUtil.setRememberPwd(selDevice.isRememberPWD());
                    ShareFolderUtil.getCmdTaskPool().logOn(taskCallback,
                            selDevice, selDevice.isRememberPWD());
                }
                // The dialog is closed and dropped in every case, even when no device was given.
                if (loginTask != null) {
                    loginTask.dismiss();
                    loginTask = null;
                }
                BdReportUtils.reportUsernameInput(AddShareFolderActivity.this, 351);
            }
        };
        return listener;
    }

    private DialogInterface.OnClickListener createCancelListener() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cancel is reported only while a dialog is actually open.
                if (loginTask != null) {
                    BdReportUtils.reportUsernameInput(AddShareFolderActivity.this, 352);
                    loginTask.dismiss();
                    loginTask = null;
                }
            }
        };
        return listener;
    }

    /**
     * bind network to wifi if wifi is connected
     */
    private void bindWifiNetwork() {
        // Called from onCreate and before each manual rescan; without Wi-Fi nothing is bound.
        if (ShareFolderUtil.isWifiConnected(getApplicationContext())) {
            BackupLog.logInfo(TAG, "Wifi is connected, will bind Network to wifi.");
            NetworkUtil tools = new NetworkUtil();
            tools.bindNetWorkToWifi(getApplicationContext(), true);
        }
    }

    /**
     * fix the InputMethodManager Leak by set the InputMethodManager attiributes "mLastSrvView" value to null
     *
     * @param destContext the param to judge if fix the leak
     */
    private void fixInputMethodManagerLeak(Context destContext) {
        // Looks up each listed private field by reflection. A field is cleared only when it holds
        // a view whose context is this activity; a view from another context is logged and stops
        // the loop. Exceptions, such as the field not existing on this platform, are logged and
        // the loop goes on.
        if (destContext == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) destContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }

        String[] arr = new String[]{"mLastSrvView"};
        String param = "";
        for (String arrParam : arr) {
            param = arrParam;
            try {
                Field fieldInstance = inputMethodManager.getClass().getDeclaredField(param);
                if (!fieldInstance.isAccessible()) {
                    fieldInstance.setAccessible(true);
                }
                Object obj = fieldInstance.get(inputMethodManager);
                if (obj == null || !(obj instanceof View)) {
                    continue;
                }
                View fieldInstanceView = (View) obj;
                if (fieldInstanceView.getContext() == destContext) {
                    fieldInstance.set(inputMethodManager, null);
                } else {
                    BackupLog.logInfoArgs(TAG, "fixInputMethodManagerLeak break, context is not suitable, getContext=",
                            fieldInstanceView.getContext(), " context=", destContext);
                    break;
                }
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "fixInputMethodManagerLeak IllegalArgumentException");
            } catch (Exception e) {
                BackupLog.logError(TAG, "fixInputMethodManagerLeak Exception");
            }
        }
    }

    /**
     * expand the connected share folders group list
     */
    private void expandConnectedGroup() {
        // Runs after a logon succeeds. Groups are matched to the added device by server name, so
        // every group with that name is marked connected and opened.
        if (ShareFolderUtil.getAddSFSambaDevice() != null
                && !TextUtils.isEmpty(ShareFolderUtil.getAddSFSambaDevice().getServerName())) {
            ArrayList<SambaDevice> newDevices = scanResultHolder.getDeviceList();
            // Nothing is expanded when the displayed device list is empty.
            if (CollectionUtils.isEmpty(newDevices)) {
                return;
            }
            int newListSize = newDevices.size();
            for (int i = 0; i < newListSize; i++) {
                SambaDevice samb = newDevices.get(i);
                if (samb == null || samb.getServerName() == null) {
                    continue;
                }
                if (samb.getServerName().equals(ShareFolderUtil.getAddSFSambaDevice().getServerName())) {
                    samb.setConnected(true);
                    shareFolderList.expandGroup(i);
                }
            }
        }
    }
}
