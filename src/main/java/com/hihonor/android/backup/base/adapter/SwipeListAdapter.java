/*
 * Feeds a swipeable list of backup records. Each row shows the record's creation time, size,
 * device and backup kind, a lock icon for encrypted records and a swipe-out delete button. Callers
 * load new and old records separately, and setDataNewAndOld merges and sorts them into the shown
 * list that getCount, getItem and every selection method read. In multi-select mode, each record's
 * modified flag and mCheckedItems together track the selection, and count changes are pushed to
 * the ItemCountListener. initView rebinds the row view fields on every fillValues call, so the
 * helpers that use those fields only act on the row being filled.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import backupfile.BackupFileInfo;
import backup.callback.ItemClickListener;
import app.common.CommonUtil;
import app.crypto.EncryptManager;
import listener.ItemCountListener;
import ui.dialog.LocaleUtil;
import app.log.BackupLog;
import app.backup.operation.BaseFileOperation;
import app.report.BdReportUtils;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SwipeListAdapter extends BaseSwipeAdapter {
    private static final String TAG = "SwipeListAdapter";

    /**
     * In this class it is set only by the three-argument constructor, and only when the activity
     * is non-null; generateView depends on it.
     */
    protected LayoutInflater mInflater;

    private List<BackupFileInfo> mFilesNew = new ArrayList<>();

    private List<BackupFileInfo> mFilesOld = new ArrayList<>();

    /**
     * The list actually shown. Only setDataNewAndOld rebuilds it from the two lists above, and
     * limitDataNewAndOld cuts it down.
     */
    private List<BackupFileInfo> mFilesNewAndOld = new ArrayList<>();

    private Activity mContext;

    /**
     * This field and the other view fields hold the views of the row most recently passed to
     * fillValues; they are overwritten for every row.
     */
    private SwipeLayout mSwipelayout;

    private LinearLayout mBackupManagerTestFile;

    private RelativeLayout mTotalItem;

    private HwTextView mFileName;

    private HwImageView mFileLockImage;

    private HwTextView mDetailModule;

    private HwCheckBox mCheckBox;

    /**
     * Records selected in multi-select mode. It is kept in step with each record's modified flag,
     * and its size is the count sent to mCallback.
     */
    private List<BackupFileInfo> mCheckedItems = new ArrayList<>();

    private View.OnClickListener mListener;

    private ItemClickListener mDeleteFileListener;

    private ItemCountListener mCallback;

    /**
     * Decides whether each row shows a checkbox or an arrow. In this class only setmIsMultiMode
     * turns it on, and multiChoosingRecord(false) turns it off.
     */
    private boolean mIsMultiMode = false;

    private int mStorageType;

    private HwDialogInterface mDialog;

    private HwDialogInterface mTipsDialog;

    private int limitShowCount = -1;

    private HwImageButton mDeleteButton;

    private LinearLayout mBottomLine;

    private HwImageView mFileLock;

    private HwImageView mRightArrow;

    private int mActionType;

    /**
     * Description: SwipeListAdapter
     *
     * @param context param
     */
    public SwipeListAdapter(Activity context) {
        mContext = context;
    }

    @Override
    public BackupFileInfo getItem(int position) {
        // Positions out of range return null instead of throwing.
        if (mFilesNewAndOld == null || position < 0 || position >= mFilesNewAndOld.size()) {
            return null;
        }
        return mFilesNewAndOld.get(position);
    }

    /**
     * 构造方法
     *
     * @param context context
     * @param clickListener clickListener
     * @param deleteFileListener deleteFileListener
     */
    public SwipeListAdapter(Activity context, View.OnClickListener clickListener,
                            ItemClickListener deleteFileListener) {
        mContext = context;
        mListener = clickListener;
        mDeleteFileListener = deleteFileListener;
        // With a null activity no inflater is created, so generateView cannot inflate rows from
        // this adapter.
        if (context == null) {
            return;
        }
        mInflater = LayoutInflater.from(context);
    }

    private void initView(View convertView) {
        mTotalItem = (RelativeLayout) ViewUtil2.findViewById(convertView, IdRes.total_item);
        mFileLock = (HwImageView) ViewUtil2.findViewById(convertView, IdRes.restore_file_lock_img);
        mRightArrow = (HwImageView) ViewUtil2.findViewById(convertView, IdRes.file_right_arrow);
        mBottomLine = (LinearLayout) ViewUtil2.findViewById(convertView, IdRes.bottom_line);
        mBackupManagerTestFile = (LinearLayout) ViewUtil2.findViewById(convertView, IdRes.backup_manager_testfile1);
        mFileName = (HwTextView) ViewUtil2.findViewById(convertView, IdRes.filename_title);
        mFileLockImage = (HwImageView) ViewUtil2.findViewById(convertView, IdRes.restore_file_lock_img);
        mDetailModule = (HwTextView) ViewUtil2.findViewById(convertView, IdRes.file_detail);
        mCheckBox = (HwCheckBox) ViewUtil2.findViewById(convertView, IdRes.file_right_checkbox);
        UiUtil.setTextDirectionRtl(mDetailModule);
        mSwipelayout = (SwipeLayout) ViewUtil2.findViewById(convertView, IdRes.swipelayout_content);
        mDeleteButton = (HwImageButton) ViewUtil2.findViewById(convertView, IdRes.delete);
        // The delete panel is dragged in from the left in right-to-left languages and from the
        // right otherwise, so it always sits at the row's end side.
        if (LocaleUtil.isRtlLanguage()) {
            mSwipelayout.addDrag(SwipeLayout.DragEdge.Left, mSwipelayout.findViewById(IdRes.bottom_wrapper));
        } else {
            mSwipelayout.addDrag(SwipeLayout.DragEdge.Right, mSwipelayout.findViewById(IdRes.bottom_wrapper));
        }
        mSwipelayout.setShowMode(SwipeLayout.ShowMode.PullOut);
    }

    private void setBottomLineState(int position) {
        // The last row, and any position past it, hides its bottom line.
        if (position >= getCount() - 1) {
            mBottomLine.setVisibility(View.GONE);
        } else {
            mBottomLine.setVisibility(View.VISIBLE);
        }
    }

    private void setDelete(int position, final BackupFileInfo item) {
        // The listener captures this row's position and record, so each rebind replaces it with
        // current values. The click is reported and forwarded only when a delete listener is set.
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteFileListener != null) {
                    BdReportUtils.reportClickEvent(mContext, 319);
                    mDeleteFileListener.onItemClick(view, item, position);
                }
            }
        });
        // The checkbox state comes from the record's modified flag, not from mCheckedItems.
        if (mIsMultiMode) {
            mRightArrow.setVisibility(View.GONE);
            mCheckBox.setVisibility(View.VISIBLE);
            if (item.isModified()) {
                BackupLog.logInfo(TAG, "this record is checked");
                mCheckBox.setChecked(true);
            } else {
                mCheckBox.setChecked(false);
            }
        } else {
            mRightArrow.setVisibility(View.VISIBLE);
            mCheckBox.setVisibility(View.GONE);
        }
        /* 决定checkbox和箭头显示
         * 非多选模式：显示箭头，checkbox不显示；多选模式：显示checkbox，箭头不显示
         */
        ViewGroup.LayoutParams layoutParams = mBackupManagerTestFile.getLayoutParams();
        // Places the text block before whichever of checkbox or arrow is visible, so its end edge
        // follows the mode.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(
                    RelativeLayout.START_OF, mIsMultiMode ? IdRes.file_right_checkbox : IdRes.file_right_arrow);
        }
    }

    private void setFileNameMaxWidth() {
        // Caps the file name at the screen width, minus the text block's start and end margins,
        // minus the lock image's layout width plus twice its start margin. For example, a
        // 1080-pixel screen with margins of 32 and 32, an image width of 48 and a start margin of
        // 8 gives 1080 - 64 - 64 = 952.
        int marginsNeedTaken = 0;
        ViewGroup.LayoutParams layoutParams = mBackupManagerTestFile.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            marginsNeedTaken = relativeLayoutParams.getMarginStart() + relativeLayoutParams.getMarginEnd();
        }
        int imgWidthNeedTaken = 0;
        ViewGroup.LayoutParams imgLayoutParams = mFileLockImage.getLayoutParams();
        if (imgLayoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) imgLayoutParams;
            imgWidthNeedTaken = linearLayoutParams.getMarginStart() + linearLayoutParams.getMarginStart()
                    + linearLayoutParams.width;
        }
        int spaceNeedTaken = marginsNeedTaken + imgWidthNeedTaken;
        int containerWidth = UiUtil.getScreenWidth(mContext);
        mFileName.setMaxWidth(containerWidth - spaceNeedTaken);
    }

    private void setItemBackground(int position, View convertView) {
        int listSize = getCount();
        // Nothing is set when the list is empty.
        if (listSize < 1) {
            return;
        }
        setMoreFileListBackground(position, convertView, listSize);
    }

    /**
     * An emergency record is labelled as such whatever its auto flag; otherwise manual and auto
     * records get their own strings. A zero size leaves out the size text, since dataSizeStr stays
     * empty in that case.
     */
    private void setLanguage(boolean isEmergency, long dataSize, String dataSizeStr, String modName, boolean isAuto) {
        if (isEmergency) {
            if (dataSize != 0) {
                mDetailModule.setText(mContext.getString(StringIds.details_three, dataSizeStr, modName,
                        mContext.getString(StringIds.emergency_backup_new)));
            } else {
                mDetailModule.setText(mContext.getString(StringIds.details_two, modName,
                        mContext.getString(StringIds.emergency_backup_new)));
            }
        } else if (!isAuto) { // 手动备份
            if (dataSize != 0) {
                mDetailModule.setText(mContext.getString(StringIds.manualbackup,
                        mContext.getString(StringIds.details_two, dataSizeStr, modName)));
            } else {
                mDetailModule.setText(mContext.getString(StringIds.manualbackup, modName));
            }
        } else {
            if (dataSize != 0) {
                mDetailModule.setText(mContext.getString(StringIds.details_three, dataSizeStr, modName,
                        mContext.getString(StringIds.auto_backup)));
            } else {
                mDetailModule.setText(mContext.getString(StringIds.details_two, modName,
                        mContext.getString(StringIds.auto_backup)));
            }
        }
    }

    private void setMoreFileListBackground(int position, View convertView, int listSize) {
        // A single row gets a fully rounded card. With three rows, position 0 gets the top-rounded
        // card, 1 the square one and 2 the bottom-rounded one.
        if (listSize == 1) {
            convertView.setBackgroundResource(DrawableIds.card_white_background_single);
        } else {
            if (position == 0) {
                convertView.setBackgroundResource(DrawableIds.card_white_background_top_radius);
            } else if (position < listSize - 1) {
                convertView.setBackgroundResource(DrawableIds.card_white_background_no_radius);
            } else {
                convertView.setBackgroundResource(DrawableIds.card_white_background_bottom_radius);
            }
        }
    }

    /**
     * 全选删除
     */
    public void allSelected() {
        // Works as a toggle. When every shown record is checked, all are unchecked; otherwise all
        // are checked without adding duplicates. An empty list counts as all selected, so for it
        // this only clears.
        if (isAllSelected()) {
            for (BackupFileInfo info : mFilesNewAndOld) {
                info.setModified(false);
            }
            mCheckedItems.clear();
        } else {
            for (BackupFileInfo info : mFilesNewAndOld) {
                info.setModified(true);
                if (!mCheckedItems.contains(info)) {
                    mCheckedItems.add(info);
                }
            }
        }
        notifyDataSetChanged();
        mCallback.onCountChanged(mCheckedItems.size());
    }

    /**
     * Description: clear all items in list
     */
    public void clearCheckedItems() {
        // Only the list is emptied; the records' modified flags, the callback and the view are
        // left as they are.
        mCheckedItems.clear();
    }

    @Override
    public void fillValues(int position, View convertView) {
        // initView must run first, because every helper below reads the view fields it sets.
        initView(convertView);
        setBottomLineState(position);
        setItemBackground(position, convertView);
        final BackupFileInfo item = getItem(position);
        setDelete(position, item);
        // “用时间作为显示内容”的代码实现
        String dateString = DateUtils.formatDateTime(mContext, item.getCreateTime(), 2581);
        mFileName.setText(dateString);
        CommonUtil.applyChineseMediumFont(mFileName);
        setFileNameMaxWidth();
        // The formatted date is also stored as the record's package name, overwriting any earlier
        // value.
        item.setPackageName(dateString);
        // 填充文件大小和型号
        long dataSize = item.getDataSize();
        String dataSizeStr = "";
        if (dataSize != 0) {
            dataSizeStr = Formatter.formatFileSize(mContext, dataSize);
        }
        BackupLog.logInfoArgs(TAG, "dataSize is ", dataSize);
        String modName = item.getModelNumber();
        // A record whose device number passes this check is labelled as the current device.
        // Otherwise a null or empty model number falls back to a fixed string.
        if (EncryptManager.verifyBackupPassword(BackupConstant.m(), item.getDeviceNumber(), 3, 0)) {
            modName = mContext.getString(StringIds.current_device);
        } else if (modName == null || modName.isEmpty()) {
            modName = mContext.getString(StringIds.cmcc);
        }
        boolean isAuto = item.isAuto();
        boolean isEmergency = item.isBopd();
        setLanguage(isEmergency, dataSize, dataSizeStr, modName, isAuto);
        if (item.isEncrypted()) {
            mFileLock.setVisibility(View.VISIBLE);
            mFileLock.setContentDescription(HwBackupBaseApplication.getInstance().getString(StringIds.encryption));
        } else {
            mFileLock.setVisibility(View.GONE);
        }
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Rows are inflated without a parent, so no parent layout params are applied when
        // inflating.
        return mInflater.inflate(LayoutRes.swipelayout_item, null);
    }

    public Activity getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mFilesNewAndOld.size();
    }

    /**
     * getDialog
     *
     * @return HwDialogInterface
     */
    public HwDialogInterface getDialog() {
        return mDialog;
    }

    /**
     * 获取新的备份记录
     *
     * @return List
     */
    public List<BackupFileInfo> getFilesNew() {
        return mFilesNew;
    }

    /**
     * 获取新旧合并的备份记录
     *
     * @return  List
     */
    public List<BackupFileInfo> getFilesNewAndOld() {
        return mFilesNewAndOld;
    }

    /**
     * 获取旧的备份记录
     *
     * @return  List
     */
    public List<BackupFileInfo> getFilesOld() {
        return mFilesOld;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    public int getStorageType() {
        return mStorageType;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return IdRes.swipelayout_content;
    }

    public HwDialogInterface getTipsDialog() {
        return mTipsDialog;
    }

    /**
     * get the checked listview item
     *
     * @return List of BackupFileInfo
     */
    public List<BackupFileInfo> getmCheckedItems() {
        return mCheckedItems;
    }

    /**
     * 判断是否在进行全选删除
     *
     * @return Boolean
     */
    public Boolean isAllSelected() {
        // Only sizes are compared; for example, 0 checked out of 0 shown counts as all selected.
        if (mCheckedItems.size() == mFilesNewAndOld.size()) {
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    /**
     * 判断是否是在多选模式下
     *
     * @return Boolean
     */
    public boolean isMultiMode() {
        return mIsMultiMode;
    }

    /**
     * limitDataNewAndOld
     *
     * @param limitShowCount param
     */
    public void limitDataNewAndOld(int limitShowCount) {
        // A negative count is ignored. A count below the list size keeps only the first entries:
        // with 10 records and a limit of 5, positions 0 to 4 remain, while a limit of 20 leaves
        // the list as it is.
        if (limitShowCount < 0){
            return;
        }
        this.setLimitShowCount(limitShowCount);
        if (limitShowCount < mFilesNewAndOld.size()) {
            mFilesNewAndOld = mFilesNewAndOld.subList(0, limitShowCount);
        }
        refresh();
    }

    public void multiChoosingRecord(Boolean multiMode) {
        // Entering the mode only clears the checked list; the mode flag itself is set through
        // setmIsMultiMode. Leaving the mode clears every flag and the list, turns the mode off and
        // redraws.
        if (multiMode) {
            mCheckedItems.clear();
        } else {
            // 将所有的数据条目状态置为false
            for (BackupFileInfo info : mFilesNewAndOld) {
                info.setModified(false);
            }
            mCheckedItems.clear();
            mIsMultiMode = false;
            notifyDataSetChanged();
        }
    }

    /**
     * onRecordCheckBoxOnClick
     *
     * @param position param
     */
    public void onRecordCheckBoxOnClick(int position) {
        // Positions outside the shown list are ignored. Otherwise the record's modified flag is
        // flipped and the checked list follows it, then the new count is sent and the list
        // redraws.
        if (position >= 0 && position < mFilesNewAndOld.size()) {
            BackupFileInfo backupFile = mFilesNewAndOld.get(position);
            if (backupFile.isModified()) {
                backupFile.setModified(false);
                if (mCheckedItems.contains(backupFile)) {
                    mCheckedItems.remove(backupFile);
                }
            } else {
                backupFile.setModified(true);
                if (!mCheckedItems.contains(backupFile)) {
                    mCheckedItems.add(backupFile);
                }
            }
            int count = mCheckedItems.size();
            if (mCallback != null) {
                mCallback.onCountChanged(count);
            }
            // 通知列表更新
            notifyDataSetChanged();
        }
    }

    /**
     * 当前没有选中项时，选中指定位置的记录
     *
     * @param position item's position
     */
    public void oneRecordChecked(int position) {
        // Does nothing once any record is checked. It neither redraws nor reports the count, so a
        // refresh is needed for the change to show.
        if (!mCheckedItems.isEmpty()) {
            return;
        }
        if (position >= 0 && position < mFilesNewAndOld.size() && !mCheckedItems.contains(mFilesNewAndOld.get(position))) {
            mCheckedItems.add(mFilesNewAndOld.get(position));
            mFilesNewAndOld.get(position).setModified(true);
        }
    }

    /**
     * 刷新数据
     */
    public void refresh() {
        // Redraws, then reports the current checked count if a callback is set.
        notifyDataSetChanged();
        int count = mCheckedItems.size();
        if (mCallback != null) {
            mCallback.onCountChanged(count);
        }
    }

    public void setContext(Activity context) {
        mContext = context;
    }

    /**
     * 设置新文件列表
     *
     * @param data List of BackupFileInfo
     */
    public void setDataNew(List<BackupFileInfo> data) {
        // Replaces only the new-record list; the shown list changes only after setDataNewAndOld.
        mFilesNew.clear();
        mFilesNew.addAll(data);
        refresh();
    }

    /**
     * 设置列表数据, 包括修改的老版本数据
     */
    public void setDataNewAndOld() {
        // Rebuilds the shown list as new records followed by old ones, then sorts it with the
        // shared file-time comparator. Because the sort is stable, records the comparator ranks
        // equal keep new before old.
        mFilesNewAndOld.clear();
        mFilesNewAndOld.addAll(mFilesNew);
        mFilesNewAndOld.addAll(mFilesOld);
        Collections.sort(mFilesNewAndOld, new BaseFileOperation.FileTimeComparator());
        refresh();
    }

    /**
     * 设置老版本文件列表
     *
     * @param data 老版本文件列表
     */
    public void setDataOld(final List<BackupFileInfo> data) {
        // A null list is ignored, so the previous old records are kept.
        if (data == null) {
            return;
        }
        mFilesOld.clear();
        mFilesOld.addAll(data);
        refresh();
    }

    public void setDeleteFileListener(final ItemClickListener deleteFileListener) {
        mDeleteFileListener = deleteFileListener;
    }

    public void setDialog(final HwDialogInterface dialog) {
        mDialog = dialog;
    }

    public void setLimitShowCount(int limitShowCount) {
        this.limitShowCount = limitShowCount;
    }

    public void setStorageType(final int storageType) {
        mStorageType = storageType;
    }

    public void setTipsDialog(final HwDialogInterface tipsDialog) {
        mTipsDialog = tipsDialog;
    }

    public void setmCallback(final ItemCountListener callback) {
        mCallback = callback;
    }

    /**
     * Does not redraw; the change shows only at the next redraw.
     */
    public void setmIsMultiMode(boolean mode) {
        mIsMultiMode = mode;
    }
}
