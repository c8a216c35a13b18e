/*
 * Drives an ExpandableListView that shows how far each module of a backup or restore run has got.
 * setData turns a flat module list into the parallel groupModules and childModules lists. App
 * data, sms and system-settings modules are folded into synthetic parent rows, only the first
 * recorder module becomes a row, and every other type becomes a single row with no children.
 * refreshGroup tallies a merged group's children and writes an aggregate status back to the
 * parent, and notifyDataSetChanged repeats this before every redraw. getGroupView and getChildView
 * reuse rows through getViewHolder, then pick a binder from the module state, the operation type
 * and the pause, stop and cancel flags that callers set.
 */
package app.backup.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import app.common.BaseUtil;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.FormatUtils;
import app.res.AnimRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.PluralsRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.RuntimePermissionUtils;
import model.ExecuteModule;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import ui.dialog.LocaleUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The two lists are kept in step: each branch of setData adds one entry to groupModules and one
 * list to childModules together, so childModules.get(i) always holds the children of
 * groupModules.get(i).
 */
public class ExecuteActListAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "ExecuteActListAdapter";

    /**
     * Child count a merged parent must exceed before getGroupView draws it as a summary row with
     * an arrow; with 0, any parent holding at least one child qualifies.
     */
    private static final int CHILD_EXPAND = 0;

    /**
     * Module names checked in bindCompletedModuleStatus; finished rows with either of these names
     * show the sum of both recorders' sizes.
     */
    private static final String SOUNDRECORDER = "soundrecorder";

    private static final String CALL_RECORDER = "callRecorder";

    /**
     * Module name stamped on the synthetic system-settings parent built in addOtherGroup.
     */
    private static final String OTHER = "other";

    /**
     * Module name stamped on the synthetic sms parent built in addSmsGroup.
     */
    private static final String SMS_GROUP = "sms";

    /**
     * Caches the child views of one inflated act_exe_activity_list_item row and is stored as that
     * row's tag, so a reused row skips the lookups; each setter returns the value it was given.
     */
    public static class ViewHolder {
        /**
         * Row container whose click listener getViewHolder clears on every reuse; binders set it
         * only for failed rows.
         */
        private View moduleView;

        /**
         * Expand/collapse arrow, made visible only by bindExpandedGroup.
         */
        private HwImageView leftStatusIcon;

        private HwImageView logoImage;

        private HwTextView nameText;

        /**
         * Main status line; binders overwrite it on every bind.
         */
        private HwTextView printText;

        /**
         * Second status line, hidden on reuse and shown only when a partial result is split into
         * completed and unfinished parts.
         */
        private HwTextView printTwoText;

        /**
         * Used mostly as an icon: binders switch its background between the confirm and fail
         * drawables and hide it while the spinner runs.
         */
        private HwTextView progressText;

        /**
         * Every binder that touches this button sets it to GONE.
         */
        private HwButton installButton;

        /**
         * Icon shown on failed rows, together with the FailListClickListener on the row container.
         */
        private HwImageView statusIcon;

        /**
         * Typed as View because getViewHolder fills it from one of two layout ids, chosen by
         * WidgetBuilder.isMagic50().
         */
        private View progressBar;

        /**
         * ViewHolder get modulelView
         *
         * @return View
         */
        public View getModuleView() {
            return moduleView;
        }

        /**
         * ViewHolder set modulelView
         *
         * @param moduleView update modulelView
         * @return View
         */
        public View setModuleView(View moduleView) {
            this.moduleView = moduleView;
            return moduleView;
        }

        /**
         * ViewHolder get nameText
         *
         * @return HwTextView
         */
        public HwTextView getNameText() {
            return nameText;
        }

        /**
         * ViewHolder set nameText
         *
         * @param nameText update nameText
         * @return HwTextView
         */
        public HwTextView setNameText(HwTextView nameText) {
            this.nameText = nameText;
            return nameText;
        }

        /**
         * ViewHolder get logoImage
         *
         * @return HwImageView
         */
        public HwImageView getLogoImage() {
            return logoImage;
        }

        /**
         * ViewHolder set logoImage
         *
         * @param logoImage update logoImage
         * @return HwImageView
         */
        public HwImageView setLogoImage(HwImageView logoImage) {
            this.logoImage = logoImage;
            return logoImage;
        }

        /**
         * ViewHolder get progressBar
         *
         * @return View
         */
        public View getProgressBar() {
            return progressBar;
        }

        /**
         * ViewHolder set progressBar
         *
         * @param progressBar update progressBar
         * @return View
         */
        public View setProgressBar(View progressBar) {
            this.progressBar = progressBar;
            return progressBar;
        }

        /**
         * ViewHolder get printText
         *
         * @return HwTextView
         */
        public HwTextView getPrintText() {
            return printText;
        }

        /**
         * ViewHolder set printText
         *
         * @param printText update printText
         * @return HwTextView
         */
        public HwTextView setPrintText(HwTextView printText) {
            this.printText = printText;
            return printText;
        }

        /**
         * ViewHolder get printTwoText
         *
         * @return HwTextView
         */
        public HwTextView getPrintTwoText() {
            return printTwoText;
        }

        /**
         * ViewHolder set printTwoText
         *
         * @param printTwoText update printTwoText
         * @return HwTextView
         */
        public HwTextView setPrintTwoText(HwTextView printTwoText) {
            this.printTwoText = printTwoText;
            return printTwoText;
        }

        /**
         * ViewHolder get progressText
         *
         * @return HwTextView
         */
        public HwTextView getProgressText() {
            return progressText;
        }

        /**
         * ViewHolder set progressText
         *
         * @param progressText update progressText
         * @return HwTextView
         */
        public HwTextView setProgressText(HwTextView progressText) {
            this.progressText = progressText;
            return progressText;
        }

        /**
         * ViewHolder get installButton
         *
         * @return HwButton
         */
        public HwButton getInstallButton() {
            return installButton;
        }

        /**
         * ViewHolder set installButton
         *
         * @param installButton update installButton
         * @return HwButton
         */
        public HwButton setInstallButton(HwButton installButton) {
            this.installButton = installButton;
            return installButton;
        }

        /**
         * ViewHolder get statusIcon
         *
         * @return HwImageView
         */
        public HwImageView getStatusIcon() {
            return statusIcon;
        }

        /**
         * ViewHolder set statusIcon
         *
         * @param statusIcon update statusIcon
         * @return HwImageView
         */
        public HwImageView setStatusIcon(HwImageView statusIcon) {
            this.statusIcon = statusIcon;
            return statusIcon;
        }

        /**
         * ViewHolder get leftStatusIcon
         *
         * @return HwImageView
         */
        public HwImageView getLeftStatusIcon() {
            return leftStatusIcon;
        }

        /**
         * ViewHolder set leftStatusIcon
         *
         * @param statusIcon update leftStatusIcon
         * @return HwImageView
         */
        public HwImageView setLeftStatusIcon(HwImageView statusIcon) {
            this.leftStatusIcon = statusIcon;
            return statusIcon;
        }
    }

    /**
     * Pause flag, read through isPaused() and written by setPaused.
     */
    public boolean isSuspended = false;

    /**
     * Written by setStopped, not by setCanceled; most binders treat it like a pause, and running
     * recorder rows show it as unfinished.
     */
    public boolean canceled = false;

    /**
     * Written by setCanceled; most binders test it before the other flags and render the row with
     * the canceled text and the fail icon.
     */
    public boolean suspended = false;

    /**
     * When true, bindExpandedGroup leaves the status views of summary rows unbound.
     */
    public boolean isDisplaySuccess = false;

    /**
     * Makes addAppGroup and addOtherGroup create their parent only once per setData; initData
     * resets both flags.
     */
    public boolean isAppAdded;

    public boolean isOtherAdded;

    /**
     * 113 selects the backuping wording and the backup-only branches; any other value gets the
     * restoring wording.
     */
    public int operationType;

    public Context context;

    /**
     * Stays null if the constructor receives a null context.
     */
    public Resources resources;

    /**
     * Row positions of the synthetic parents in groupModules; refreshGroup and
     * notifyDataSetChanged use them to find the matching child lists.
     */
    public int appIndex;

    public int smsIndex;

    public int otherIndex;

    /**
     * The same list objects are handed to childModules when a parent is created, so later appends
     * here also grow that parent's children.
     */
    public List<ExecuteModule> appList;

    public List<ExecuteModule> otherList;

    public List<ExecuteModule> smsList;

    /**
     * Kept across row binds so the finished recorder text shows the sum of both recorders; each
     * call of bindCompletedModuleStatus updates only one side.
     */
    public long soundSize = 0L;

    public long callSize = 0L;

    public long recordTotal = 0L;

    /**
     * Ensures only the first recorder module in setData becomes a row.
     */
    public boolean isRecordAdded;

    /**
     * Running sums of child sizes, copied onto the parent modules at the end of setData.
     */
    public long appSize;

    public long smsSize;

    public long otherSize;

    /**
     * Recorder modules seen so far in this setData; every one after the first gets no row, and
     * addAppGroup and addOtherGroup subtract that surplus from their positions.
     */
    public int recNum;

    /**
     * Synthetic parents from getGroupModule; they stay null until a module of that kind arrives,
     * and refreshGroup then does nothing for them.
     */
    public ExecuteModule appModule;

    public ExecuteModule smsModule;

    public ExecuteModule otherModule;

    public List<ExecuteModule> groupModules = new ArrayList<>();

    public List<List<ExecuteModule>> childModules = new ArrayList<>();

    public ExpandableListView expandableListView;

    /**
     * Read from RuntimePermissionUtils.hasInstallPackagesPermission in the constructor; when true,
     * finished restored apps show the plain completed text without the installed check.
     */
    public boolean isInstallSuccess = true;

    /**
     * Scratch counters that resetStat zeroes and tallyGroup fills, read by refreshGroup for one
     * group at a time: completed counts finished normal children, total counts all finished
     * children, notcompled counts running or waiting ones, and successCount and successSize add up
     * sms child figures.
     */
    public int completed;

    public int total;

    public int successCount;

    public int successSize;

    public int notcompled;

    /**
     * Constructor, get context and operationType
     *
     * @param ctx           context
     * @param type          operation type
     * @param execeListView ExpandableListView
     */
    public ExecuteActListAdapter(Context ctx, int type, ExpandableListView execeListView) {
        context = ctx;
        operationType = type;
        if (ctx != null) {
            resources = ctx.getResources();
        }
        // Read once here; every later bind uses the stored value.
        isInstallSuccess = RuntimePermissionUtils.hasInstallPackagesPermission(context);
        this.expandableListView = execeListView;
    }

    /**
     * setData:info process
     *
     * @param moduleList List<ExecuteModule>
     */
    public void setData(List<ExecuteModule> moduleList) {
        // A null list leaves the adapter and its current rows as they are.
        if (moduleList == null) {
            BackupLog.logError(TAG, "modules should not be null");
            return;
        }
        // Resets only the merge accumulators; groupModules and childModules are appended to below,
        // not cleared.
        initData();
        int size = moduleList.size();
        // i is the position in the input list, not the row position; addAppGroup and addOtherGroup
        // convert it by subtracting the modules folded into earlier rows.
        for (int i = 0; i < size; i++) {
            ExecuteModule module = moduleList.get(i);
            if (module == null) {
                BackupLog.logError(TAG, "setData: module == null");
                continue;
            }
            int moduleType = module.getType();
            // 502: sms, 521: recorder, 507: app data, 508: system settings
            switch (moduleType) {
                case 521:
                    addRecorder(module);
                    break;
                case 507:
                    addAppGroup(i, module, moduleType);
                    break;
                case 502:
                    addSmsGroup(i, module, moduleType);
                    break;
                case 508:
                    addOtherGroup(i, module, moduleType);
                    break;
                default:
                    // Any other type becomes its own row, and its empty child list keeps both
                    // lists the same length.
                    groupModules.add(module);
                    childModules.add(new ArrayList<ExecuteModule>());
                    break;
            }
        }

        // A parent's size is the sum of its children's sizes, e.g. app modules of 10 and 25 give
        // an app parent of 35.
        if (appModule != null) {
            appModule.setSize(appSize);
        }

        if (smsModule != null) {
            smsModule.setSize(smsSize);
        }

        if (otherModule != null) {
            otherModule.setSize(otherSize);
        }

        // Derives the parent states from their children before the redraw; notifyDataSetChanged
        // below runs the same three refreshes again.
        refreshGroup(appModule, appIndex);
        refreshGroup(otherModule, otherIndex);
        refreshGroup(smsModule, smsIndex);
        notifyDataSetChanged();
    }

    /**
     * Clears the per-call merge state; fresh list objects are made, so child lists handed to
     * childModules by an earlier call receive no further modules.
     */
    public final void initData() {
        isAppAdded = false;
        isOtherAdded = false;
        appList = new ArrayList<>();
        otherList = new ArrayList<>();
        smsList = new ArrayList<>();
        recNum = 0;
        appSize = 0L;
        smsSize = 0L;
        otherSize = 0L;
        isRecordAdded = false;
    }

    /**
     *  add sms group
     *
     * @param count    number offset
     * @param module   group
     * @param moduleId moduleId
     */
    public final void addSmsGroup(int count, ExecuteModule module, int moduleId) {
        // Tested by membership rather than a flag: while smsModule is null or not in the row list,
        // the first sms module creates the parent.
        if (!groupModules.contains(smsModule)) {
            smsModule = getGroupModule(moduleId);
            smsModule.setModuleName(SMS_GROUP);
            groupModules.add(smsModule);
            // smsIndex is the slot of the sms group in groupModules. Unlike appIndex and
            // otherIndex, it needs no recorder or merged-group adjustment.
            smsIndex = groupModules.size() - 1;
            BackupLog.logInfoArgs(TAG, "smsIndex ", count);
            childModules.add(smsList);
        }
        // Every sms module, including the one that created the parent, adds its size and joins the
        // child list.
        smsSize += module.getSize();
        smsList.add(module);
    }

    /**
     * add app group
     *
     * @param count    number offset
     * @param module   group
     * @param moduleId moudleId
     */
    public final void addAppGroup(int count, ExecuteModule module, int moduleId) {
        if (!isAppAdded) {
            appModule = getGroupModule(moduleId);
            groupModules.add(appModule);
            childModules.add(appList);
            // Only the first recorder got a row, so recNum - 1 positions are removed; zero or one
            // recorder removes nothing.
            int repeatGroupNum = recNum > 1 ? recNum - 1 : 0;
            // Trace: input [sms, sms, sms, app] gives count 3 and smsList size 3, so appIndex = 3
            // - 3 + 1 = 1, matching rows [sms parent, app parent]. Input [rec, rec, app] gives
            // recNum 2, so appIndex = 2 - 1 = 1, matching [rec, app parent].
            if (smsList.isEmpty()) {
                appIndex = count - repeatGroupNum;
            } else {
                appIndex = count - smsList.size() + 1 - repeatGroupNum;
            }
            BackupLog.logInfoArgs(TAG, "appGroupData repeatModule is ", repeatGroupNum);
            isAppAdded = true;
        }
        appSize += module.getSize();
        appList.add(module);
    }

    public final void addOtherGroup(int count, ExecuteModule module, int moduleId) {
        if (!isOtherAdded) {
            otherModule = getGroupModule(moduleId);
            otherModule.setModuleName(OTHER);
            groupModules.add(otherModule);
            childModules.add(otherList);
            // Same recorder correction as in addAppGroup, applied before calculateOtherIndex
            // removes the folded sms and app modules.
            int repeatGroupNum = recNum > 1 ? recNum - 1 : 0;
            calculateOtherIndex(appList, smsList, count - repeatGroupNum);
            BackupLog.logInfoArgs(TAG, "isMoreGroupAdded repeatModule is ", repeatGroupNum);
            isOtherAdded = true;
        }
        otherSize += module.getSize();
        otherList.add(module);
    }

    /**
     * Each non-empty merged list takes one row, so its size minus one is subtracted. Trace: [sms,
     * sms, app, app, app, other] passes count 5; both lists are non-empty, so otherIndex = 5 - 2 -
     * 3 + 2 = 2, the row after the sms and app parents.
     */
    public final void calculateOtherIndex(List<ExecuteModule> tempApp, List<ExecuteModule> tempSms, int count) {
        if (tempSms.isEmpty() && tempApp.isEmpty()) {
            otherIndex = count;
        } else if (!tempSms.isEmpty() && !tempApp.isEmpty()) {
            otherIndex = count - tempSms.size() - tempApp.size() + 2;
        } else {
            otherIndex = count - tempSms.size() - tempApp.size() + 1;
        }
    }

    /**
     * Every recorder raises recNum, but only the first becomes a row; its own title and icon are
     * replaced with the generic recording ones, and its child list stays empty.
     */
    public final void addRecorder(ExecuteModule module) {
        recNum++;
        if (!isRecordAdded) {
            module.setTitleRes(StringIds.record);
            module.setIconRes(DrawableIds.ic_list_audio);
            groupModules.add(module);
            childModules.add(new ArrayList<ExecuteModule>());
            isRecordAdded = true;
        }
    }

    /**
     * Non-Magic50 bars spin through a view Animation, which is cleared together with the tag so
     * the next showProgressBar starts it again; Magic50 bars get onVisibilityAggregated, the hook
     * a view uses to start or stop its own animation.
     */
    public final void hideProgressBar(View progressBar) {
        if (progressBar == null) {
            return;
        }
        if (!WidgetBuilder.isMagic50()) {
            progressBar.clearAnimation();
            progressBar.setTag(null);
        }
        progressBar.setVisibility(View.GONE);
        if (WidgetBuilder.isMagic50()) {
            progressBar.onVisibilityAggregated(false);
        }
    }

    /**
     * showProgressBar to view
     *
     * @param progressBar progressBar
     */
    public final void showProgressBar(View progressBar) {
        if (progressBar == null) {
            BackupLog.logError(TAG, "showProgressBar progressView null pointer");
            return;
        }
        if (!WidgetBuilder.isMagic50()) {
            // The tag marks a bar whose rotation is already running, so binding the same row again
            // doesn't load and start a second animation.
            if ((progressBar.getAnimation() == null) && (progressBar.getTag() == null)) {
                Animation operatingAnim = AnimationUtils.loadAnimation(context, AnimRes.animation_progress_bar);
                // If the animation can't be loaded, the method returns before changing the bar's
                // visibility.
                if (operatingAnim == null) {
                    BackupLog.logError(TAG, "showProgressBar operatingAnim null pointer");
                    return;
                }
                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                progressBar.startAnimation(operatingAnim);
                progressBar.setTag(operatingAnim);
            }
        }
        progressBar.setVisibility(View.VISIBLE);
        if (WidgetBuilder.isMagic50()) {
            progressBar.onVisibilityAggregated(true);
        }
    }

    // Group modules: 510 app data, 518 system settings, 519 sms
    public final ExecuteModule getGroupModule(int moduleId) {
        // Builds a new parent row for a merged kind. The parent types 510, 519 and 518 differ from
        // the child types 507, 502 and 508, which lets getChildrenCount, getGroupView and
        // refreshGroup tell parents apart. Any other id yields a default-constructed module.
        switch (moduleId) {
            case 507:
                return new ExecuteModule(StringIds.apps_datas, 10, 510, DrawableIds.ic_list_app_data);
            case 502:
                return new ExecuteModule(StringIds.sms, 10, 519, DrawableIds.ic_list_sms);
            case 508:
                return new ExecuteModule(StringIds.system_settings, 10, 518, DrawableIds.ic_list_system_data);
            default:
                return new ExecuteModule();
        }
    }

    /**
     * refresh app group module status number
     *
     * @param groupModule ExecuteModule
     * @param groupIndex  index
     */
    public void refreshGroup(ExecuteModule groupModule, int groupIndex) {
        // Only an index past the end is rejected; a null parent means that kind never appeared in
        // the input.
        if (groupModule == null || (groupIndex >= childModules.size())) {
            return;
        }
        // Only the sms parent gets the children's totals added up; for every other parent sum
        // stays 0.
        int sum = handleSmsGroup(groupModule, 0, groupIndex);

        int chileSize = childModules.get(groupIndex).size();
        // The counters are shared fields, so they are zeroed before each group is tallied.
        resetStat();
        tallyGroup(groupIndex);
        // Trace with three children in states 12, 11 and 14: total 1, notcompled 2, and size 3
        // differs from 1, so state 11. All three at 12 gives total 3 and state 12; all still at 10
        // keeps 10. An empty child list has size 0, equal to total 0, so it ends at 12.
        int state = 10;
        if ((notcompled >= 1 || total >= 1) && chileSize != total) {
            state = 11;
        }
        if (chileSize == total) {
            state = 12;
        }
        // The sms parent receives the summed child totals and the sms success sums; every other
        // parent receives its child count, its finished normal count and its finished count.
        if (groupModule.getType() == 519) {
            groupModule.updateStatus(sum, successCount, successSize, state);
        } else {
            groupModule.updateStatus(chileSize, completed, total, state);
        }
        BackupLog.logDebugArgs(TAG, "refreshAppGroupModule final state: ", groupModule.getState());
    }

    private int handleSmsGroup(ExecuteModule groupModule, int sum, int groupIndex) {
        int result = sum;
        if (groupModule.getType() == 519) {
            int size = childModules.get(groupIndex).size();
            for (int i = 0; i < size; i++) {
                result += childModules.get(groupIndex).get(i).getTotal();
            }
        }
        return result;
    }

    public final void resetStat() {
        this.completed = 0;
        this.total = 0;
        this.successCount = 0;
        this.successSize = 0;
        this.notcompled = 0;
    }

    /**
     * Bounds-checked, so a stale index adds nothing. State 12 children go to tallyModule; states
     * 11 and 14 both raise notcompled, and a running sms child (502) also adds its success and
     * completed figures.
     */
    public final void tallyGroup(int groupIndex) {
        if ((childModules == null) || (groupIndex < 0) || (groupIndex >= childModules.size())) {
            return;
        }
        int size = childModules.get(groupIndex).size();
        for (int index = 0; index < size; index++) {
            ExecuteModule module = childModules.get(groupIndex).get(index);
            int moduleState = module.getState();
            if (moduleState == 14) {
                this.notcompled += 1;
            }
            if (moduleState == 12) {
                tallyModule(module);
            }
            if (moduleState == 11) {
                if (module.getType() == 502) {
                    this.successCount += module.getSuccess();
                    this.successSize += module.getCompleted();
                }
                this.notcompled += 1;
            }
        }
    }

    /**
     * Every finished child raises total, and only those with getIsNormal() also raise completed.
     * For a finished sms child, successSize adds getCompleted() when normal but getTotal() when
     * not.
     */
    public final void tallyModule(ExecuteModule module) {
        if (module.getIsNormal()) {
            if (module.getType() == 502) {
                this.successCount += module.getSuccess();
                this.successSize += module.getCompleted();
            }
            this.completed += 1;
        } else {
            if (module.getType() == 502) {
                this.successCount += module.getSuccess();
                this.successSize += module.getTotal();
            }
        }
        this.total += 1;
    }

    /**
     * ExecuteActListAdapter set pause value
     *
     * @param value boolean
     */
    public void setPaused(boolean value) {
        isSuspended = value;
    }

    /**
     * ExecuteActListAdapter get pause value
     *
     * @return boolean
     */
    public boolean isPaused() {
        return isSuspended;
    }

    /**
     * ExecuteActListAdapter set setStopped value
     *
     * @param value boolean
     */
    public void setStopped(boolean value) {
        // Writes the field named canceled; the field named suspended is set by setCanceled.
        canceled = value;
    }

    /**
     * setCanceled value
     *
     * @param value boolean
     */
    public void setCanceled(boolean value) {
        // Writes suspended, which most binders check before the pause and stop flags.
        suspended = value;
    }

    /**
     * setDisplaySuccess value
     *
     * @param value boolean
     */
    public void setDisplaySuccess(boolean value) {
        isDisplaySuccess = value;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-derives the three parent states before the list redraws, so a caller that changes a
        // child's state only needs to call this.
        refreshGroup(appModule, appIndex);
        refreshGroup(otherModule, otherIndex);
        refreshGroup(smsModule, smsIndex);
        super.notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions yield a placeholder Object rather than null or an exception.
        if ((groupPosition >= 0) && groupPosition < childModules.size()) {
            if ((childPosition >= 0) && (childPosition < childModules.get(groupPosition).size())) {
                return childModules.get(groupPosition).get(childPosition);
            } else {
                return new Object();
            }
        } else {
            return new Object();
        }
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position serves as the id; hasStableIds returns false, so the list doesn't
        // rely on these ids across data changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view,
        ViewGroup viewGroup) {
        // No bounds check here; positions are expected to lie within getChildrenCount for this
        // group.
        ExecuteModule module = childModules.get(groupPosition).get(childPosition);
        if (module == null) {
            BackupLog.logError(TAG, "getChildView : module == null.");
            return view;
        }
        // The AtomicReference is an in/out holder: getViewHolder may inflate a new row and hands
        // it back through the reference along with the holder.
        AtomicReference<View> viewRef = new AtomicReference<>(view);
        ViewHolder holder = getViewHolder(viewRef, viewGroup);
        view = viewRef.get();
        // App children show their own display name; other children get a name resolved from the
        // module name and the title string.
        if (module.getType() == 507) {
            holder.getNameText().setText(module.getDisplayName());
        } else {
            String textContent =
                UiUtil.resolveAppName(module.getModuleName(), resources.getString(module.getTitleRes()));
            holder.getNameText().setText(textContent);
        }
        bindModuleView(holder, module);
        return view;
    }

    public final void bindModuleView(ViewHolder holder, ExecuteModule module) {
        // Dispatch by state: 10 shows pending text or pause and cancel marks, 11 the running
        // spinner, 12 the finished result and 14 the waiting or interrupted look; any other state
        // keeps the reset look from getViewHolder.
        holder.getLeftStatusIcon().setVisibility(View.GONE);
        int moduleStatus = module.getState();
        switch (moduleStatus) {
            case 10:
                bindSmsStatus(holder, module);
                break;
            case 11:
                bindExecutingModule(holder, module);
                break;
            case 12:
                handleCompletedModule(holder, module);
                break;
            case 14:
                handleWaitModule(holder, module);
                break;
            default:
                break;
        }
    }

    public final void handleWaitModule(ViewHolder holder, ExecuteModule module) {
        holder.getStatusIcon().setVisibility(View.GONE);
        // suspended takes precedence over a pause; only a run with neither flag set shows the
        // in-progress text.
        if (suspended) {
            handleCanceled(holder);
        } else if (isPaused()) {
            handleFailedSuspend(holder, module);
        } else {
            handleWaitingModule(holder, module);
        }
    }

    public final void handleFailedSuspend(ViewHolder holder, ExecuteModule module) {
        hideProgressBar(holder.getProgressBar());
        holder.getProgressText().setVisibility(View.VISIBLE);
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
        // A partial result splits into two texts: total 10 and success 4 show completed 4 and
        // unfinished 6. Success 0, success equal to total, or total 0 shows only the unfinished
        // text.
        if ((module.getTotal() > 0) && (module.getSuccess() > 0) && (module.getTotal() > module.getSuccess())) {
            String leftContent =
                    resources.getString(StringIds.completed_msg) + " " + module.getSuccess() + "  ";
            holder.getPrintText().setText(leftContent);
            String rightContent =
                    resources.getString(StringIds.unfinish_text) + " "
                            + BaseUtil.formatNumber(module.getTotal() - module.getSuccess());
            holder.getPrintTwoText().setVisibility(View.VISIBLE);
            holder.getPrintTwoText().setText(rightContent);
            return;
        }
        holder.getPrintText().setText(resources.getString(StringIds.unfinish_text));
    }

    public final void handleWaitingModule(ViewHolder holder, ExecuteModule module) {
        holder.getProgressText().setVisibility(View.GONE);
        // Waiting app rows keep the spinner; other rows hide it.
        if (module.getType() == 507) {
            showProgressBar(holder.getProgressBar());
            if (operationType == 113) {
                holder.getPrintText().setText(StringIds.text_backuping_app);
            } else {
                holder.getPrintText().setText(StringIds.text_restoring_app);
            }
        } else {
            hideProgressBar(holder.getProgressBar());
            holder.getProgressText().setVisibility(View.GONE);
            if (operationType == 113) {
                holder.getPrintText().setText(StringIds.text_backuping_data);
            } else {
                holder.getPrintText().setText(StringIds.text_restoring_data);
            }
        }
    }

    public final void handleCanceled(ViewHolder holder) {
        hideProgressBar(holder.getProgressBar());
        holder.getProgressText().setVisibility(View.VISIBLE);
        holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
        holder.getPrintText().setText(resources.getString(StringIds.canceled_msg));
    }

    public final int getPendingText() {
        return StringIds.execute_pending;
    }

    public final void handleCompletedModule(ViewHolder holder, ExecuteModule module) {
        // Finished rows never show the spinner; the progress text is shown so its background can
        // carry the result icon.
        hideProgressBar(holder.getProgressBar());
        holder.getProgressText().setVisibility(View.VISIBLE);
        holder.getStatusIcon().setVisibility(View.GONE);
        int moduleType = module.getType();
        if (moduleType == 507) {
            bindApkModule(holder, module, moduleType);
        } else {
            bindNormalStatus(holder, module, moduleType);
        }
    }

    public final void bindApkModule(ViewHolder holder, ExecuteModule module, int moduleType) {
        // Four cases: a normal backup shows confirm or canceled; a normal restore defers to
        // bindCompletedApkModuleStatus; a failed backup shows canceled or the failure look with
        // the status icon and a click listener; a failed restore does the same after
        // bindUnfinished, but keeps the fail icon and no listener when suspended.
        if (module.getIsNormal()) {
            if (operationType == 113) {
                holder.getInstallButton().setVisibility(View.GONE);
                if (suspended) {
                    holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
                    holder.getPrintText().setText(StringIds.canceled_msg);
                } else {
                    holder.getProgressText().setBackgroundResource(DrawableIds.ic_comfirm);
                    holder.getPrintText().setText(StringIds.completed_msg);
                }
            } else {
                bindCompletedApkModuleStatus(holder, module);
            }
        } else if (operationType == 113) {
            holder.getInstallButton().setVisibility(View.GONE);
            if (suspended) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
                holder.getPrintText().setText(StringIds.canceled_msg);
            } else {
                holder.getPrintText().setText(StringIds.unfinish_text);
                holder.getProgressText().setVisibility(View.GONE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                // getViewHolder clears this listener on every reuse, so it stays only on rows
                // bound as failed here or in bindNormalStatus.
                holder.getModuleView().setOnClickListener(new FailListClickListener(module.getModuleName(),
                        module.getDisplayName(), moduleType, operationType, context));
            }
        } else {
            bindUnfinished(holder);
            if (suspended) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
            } else {
                holder.getProgressText().setVisibility(View.GONE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getModuleView().setOnClickListener(new FailListClickListener(module.getModuleName(),
                        module.getDisplayName(), moduleType, operationType, context));
            }
        }
    }

    public final void bindCompletedApkModuleStatus(ViewHolder holder, ExecuteModule module) {
        holder.getInstallButton().setVisibility(View.GONE);
        // Without install permission, an app reported as installed shows the installed-version
        // text with an empty confirm icon; otherwise the icon is hidden and only completed is
        // shown.
        if (isInstallSuccess) {
            holder.getProgressText().setBackgroundResource(DrawableIds.ic_comfirm);
            holder.getPrintText().setText(StringIds.completed_msg);
        } else if (module.isInstalled()) {
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getProgressText().setText("");
            holder.getProgressText().setBackgroundResource(DrawableIds.ic_comfirm);
            holder.getPrintText().setText(StringIds.installed_apk_version);
        } else {
            holder.getProgressText().setVisibility(View.GONE);
            holder.getPrintText().setText(StringIds.completed_msg);
        }
    }

    public final void bindExecutingModule(ViewHolder holder, ExecuteModule module) {
        showProgressBar(holder.getProgressBar());
        holder.getProgressText().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        int moduleType = module.getType();
        if (moduleType == 507) {
            // App rows show the app wording until isDataProcessing turns true, then the data
            // wording; the early return keeps them out of the recorder and pause handling below.
            if (!module.isDataProcessing()) {
                if (operationType == 113) {
                    holder.getPrintText().setText(StringIds.text_backuping_app);
                } else {
                    holder.getPrintText().setText(StringIds.text_restoring_app);
                }
            } else if (operationType == 113) {
                holder.getPrintText().setText(resources.getString(StringIds.text_backuping_data));
            } else {
                holder.getPrintText().setText(resources.getString(StringIds.text_restoring_data));
            }
            return;
        }
        // Sets the counting or plain text first, so the branches below can overwrite it.
        handleProgressTextView(holder, module);
        // Recorder rows hide the bar directly and show the fail icon: the canceled text when
        // suspended, the unfinished text when only canceled.
        if (suspended && moduleType == 521) {
            holder.getProgressBar().setVisibility(View.GONE);
            if (WidgetBuilder.isMagic50()) {
                holder.getProgressBar().onVisibilityAggregated(false);
            }
            holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getPrintText().setText(StringIds.canceled_msg);
        } else if (canceled && moduleType == 521) {
            holder.getProgressBar().setVisibility(View.GONE);
            if (WidgetBuilder.isMagic50()) {
                holder.getProgressBar().onVisibilityAggregated(false);
            }
            holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
            holder.getProgressText().setVisibility(View.VISIBLE);
            holder.getPrintText().setText(StringIds.unfinish_text);
        } else {
            BackupLog.logDebug(TAG, "do nothing");
        }
        // Runs last, so a pause overrides the text of any non-app row, and a stop overrides every
        // non-app row except recorders.
        if (isPaused() || (canceled && moduleType != 521)) {
            handleFailedSuspend(holder, module);
        }
    }

    public final void handleProgressTextView(ViewHolder holder, ExecuteModule module) {
        if (operationType == 113) {
            // Only modules listed in BackupConstant.getCountableModules() show counts; the others
            // get a plain backuping or restoring word.
            if (!BackupConstant.getCountableModules().contains(module.getModuleName())) {
                holder.getPrintText().setText(resources.getString(StringIds.backuping));
            } else {
                handlePrintTextView(holder, module, StringIds.text_backuping_data);
            }
        } else if (!BackupConstant.getCountableModules().contains(module.getModuleName())) {
            holder.getPrintText().setText(resources.getString(StringIds.restoring));
        } else {
            handlePrintTextView(holder, module, StringIds.text_restoring_data);
        }
    }

    private void handlePrintTextView(ViewHolder holder, ExecuteModule module, int modeType) {
        String textDisplay = resources.getString(StringIds.executing_num_progress);
        String tType = resources.getString(modeType);
        String result;
        // Under Arabic the two numbers swap: completed 3 of total 10 is passed as 3, 10 normally
        // and as 10, 3 under "ar".
        if ("ar".equals(LocaleUtil.getLanguage())) {
            result = FormatUtils.format(textDisplay, tType, module.getTotal(), module.getCompleted());
        } else {
            result = FormatUtils.format(textDisplay, tType, module.getCompleted(), module.getTotal());
        }
        holder.getPrintText().setText(result);
    }

    public final void bindCompletedModuleStatus(ViewHolder holder, ExecuteModule module) {
        holder.getProgressText().setBackgroundResource(DrawableIds.ic_comfirm);
        // Countable modules show a plural text in which the success count both chooses the plural
        // form and fills the count, followed by the formatted size.
        if (BackupConstant.getCountableModules().contains(module.getModuleName())) {
            String size = Formatter.formatFileSize(context, module.getSize());
            String countText = getQuantityText(PluralsRes.grid_activity_unselected, module.getSuccess(),
                    module.getSuccess(), size);
            holder.getPrintText().setText(countText);
        } else if (!SOUNDRECORDER.equals(module.getModuleName()) && !CALL_RECORDER.equals(module.getModuleName())) {
            holder.getPrintText().setText(resources.getString(StringIds.completed_msg));
        } else {
            // Only the two recorder names reach this branch; each call stores its own size, so the
            // text shows both recorders' sizes once both have been bound.
            if (SOUNDRECORDER.equals(module.getModuleName())) {
                soundSize = module.getSize();
            } else if (CALL_RECORDER.equals(module.getModuleName())) {
                callSize = module.getSize();
            } else {
                BackupLog.logDebug(TAG, "nothing to do");
            }
            recordTotal = callSize + soundSize;
            String textTotal = Formatter.formatFileSize(context, recordTotal);
            String textTotalDisplay =
                    resources.getString(StringIds.completed_msg) + " " + textTotal;
            holder.getPrintText().setText(textTotalDisplay);
        }
    }

    public final void bindNormalStatus(ViewHolder holder, ExecuteModule module, int moduleType) {
        holder.getInstallButton().setVisibility(View.GONE);
        // A normal finish shows canceled only for a suspended backup, otherwise the completed
        // summary. A failed backup shows canceled or the failure look; a failed restore always
        // gets the size text, plus the failure look unless suspended.
        if (module.getIsNormal()) {
            if (operationType == 113 && suspended) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
                holder.getPrintText().setText(StringIds.canceled_msg);
            } else {
                bindCompletedModuleStatus(holder, module);
            }
        } else if (operationType == 113) {
            if (suspended) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
                holder.getPrintText().setText(StringIds.canceled_msg);
            } else {
                holder.getProgressText().setVisibility(View.GONE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getModuleView().setOnClickListener(new FailListClickListener(module.getModuleName(),
                        resources.getString(module.getTitleRes()), moduleType, operationType, context));
                bindSizeText(holder, module);
            }
        } else {
            bindSizeText(holder, module);
            if (suspended) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
            } else {
                holder.getProgressText().setVisibility(View.GONE);
                holder.getStatusIcon().setVisibility(View.VISIBLE);
                holder.getModuleView().setOnClickListener(new FailListClickListener(module.getModuleName(),
                        resources.getString(module.getTitleRes()), moduleType, operationType, context));
            }
        }
    }

    public final void bindUnfinished(ViewHolder holder) {
        holder.getInstallButton().setVisibility(View.GONE);
        holder.getPrintText().setText(StringIds.unfinish_text);
    }

    public final void bindSizeText(ViewHolder holder, ExecuteModule module) {
        // Trace: total 5 and success 5 show completed 5; total 5 and success 2 show completed 2
        // and unfinished 3; success 0, a non-countable module or a total of 0 or less shows only
        // unfinished.
        if (!BackupConstant.getCountableModules().contains(module.getModuleName()) || module.getTotal() <= 0) {
            holder.getPrintText().setText(resources.getString(StringIds.unfinish_text));
        } else {
            if (module.getTotal() - module.getSuccess() == 0) {
                String leftContent = resources.getString(StringIds.completed_msg);
                String success = BaseUtil.formatNumber(module.getSuccess());
                holder.getPrintText().setText(leftContent + " " + success);
            } else if (module.getSuccess() > 0) {
                String leftContent = resources.getString(StringIds.completed_msg) + " " + module.getSuccess()
                        + " ";
                holder.getPrintText().setText(leftContent);

                String rightContent = resources.getString(StringIds.unfinish_text) + " "
                        + BaseUtil.formatNumber(module.getTotal() - module.getSuccess());
                holder.getPrintTwoText().setVisibility(View.VISIBLE);
                holder.getPrintTwoText().setText(rightContent);
            } else {
                String content = resources.getString(StringIds.unfinish_text);
                holder.getPrintText().setText(content);
            }
        }
    }

    public final void bindSuccessSize(ViewHolder holder, ExecuteModule module) {
        BackupLog.logInfoArgs(TAG, "module.getType = ", module.getType(), " : module.getCompleted = ",
            module.getCompleted(), " : module.getSuccess = ", module.getSuccess(),
            " : module.getIsNormal = ", module.getIsNormal());
        // Completed equal to success counts as a full result: plural count with formatted size and
        // the confirm icon. Otherwise success above 0 gives two texts with the fail icon, e.g.
        // total 8 and success 5 give completed 5 and unfinished 3.
        if (module.getCompleted() == module.getSuccess()) {
            String textSuccess = Formatter.formatFileSize(context, module.getSize());
            String success = getQuantityText(PluralsRes.grid_activity_unselected, module.getSuccess(),
                    module.getSuccess(), textSuccess);
            holder.getPrintText().setText(success);
            holder.getProgressText().setBackgroundResource(DrawableIds.ic_comfirm);
        } else {
            if (module.getSuccess() > 0) {
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
                String completedLeft = resources.getString(StringIds.completed_msg) + " "
                        + module.getSuccess() + "  ";
                holder.getPrintText().setText(completedLeft);
                String completedRight = resources.getString(StringIds.unfinish_text) + " "
                        + BaseUtil.formatNumber(module.getTotal() - module.getSuccess());
                holder.getPrintTwoText().setVisibility(View.VISIBLE);
                holder.getPrintTwoText().setText(completedRight);
            } else {
                String notCompletedContent = resources.getString(StringIds.unfinish_text);
                holder.getPrintText().setText(notCompletedContent);
                holder.getProgressText().setBackgroundResource(DrawableIds.ic_fail);
            }
        }
    }

    public final void bindCancelableStatus(ViewHolder holder, ExecuteModule module) {
        // A suspended backup marks every summary row canceled; a restore keeps the result of
        // groups already at state 12.
        if (operationType == 113) {
            handleCanceled(holder);
            return;
        }
        if (module.getState() != 12) {
            handleCanceled(holder);
        } else {
            hideProgressBar(holder.getProgressBar());
            holder.getProgressText().setVisibility(View.VISIBLE);
            bindSuccessSize(holder, module);
        }
    }

    public final void bindExpandedGroup(ViewHolder holder, ExecuteModule module, boolean isExpanded) {
        // The sms parent keeps its arrow hidden; getChildrenCount gives it no children, so it
        // never expands.
        if (module.getType() != 519) {
            holder.getLeftStatusIcon().setVisibility(View.VISIBLE);
        }
        holder.getProgressText().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getLeftStatusIcon().setImageResource(changeIcon(isExpanded));
        if (!isDisplaySuccess) {
            // Precedence is suspended, then canceled, then the group's own state.
            if (suspended) {
                bindCancelableStatus(holder, module);
            } else if (canceled) {
                bindExcutedGroup(holder, module);
            } else if (module.getState() == 10) {
                bindSmsStatus(holder, module);
            } else if (module.getState() == 11) {
                bindExecutingProgress(holder, module);
                showProgressBar(holder.getProgressBar());
                // Only the running state returns with the spinner shown; every other path ends by
                // hiding it.
                return;
            } else if (module.getState() == 12) {
                holder.getProgressText().setVisibility(View.VISIBLE);
                bindSuccessSize(holder, module);
            } else {
                BackupLog.logDebug(TAG, "nothing to do");
            }
            hideProgressBar(holder.getProgressBar());
        }
    }

    /**
     * Builds the same counting text as handlePrintTextView, always with the data wording, and
     * swaps the numbers under Arabic the same way.
     */
    public final void bindExecutingProgress(ViewHolder holder, ExecuteModule module) {
        String textContent;
        if (operationType == 113) {
            textContent = resources.getString(StringIds.text_backuping_data);
        } else {
            textContent = resources.getString(StringIds.text_restoring_data);
        }
        String displayContent = resources.getString(StringIds.executing_num_progress);
        if ("ar".equals(LocaleUtil.getLanguage())) {
            textContent =
                FormatUtils.format(displayContent, textContent, module.getTotal(), module.getCompleted());
        } else {
            textContent =
                FormatUtils.format(displayContent, textContent, module.getCompleted(), module.getTotal());
        }
        holder.getPrintText().setText(textContent);
    }

    public final int changeIcon(boolean isExpanded) {
        int offset = DrawableIds.ic_arrow_down;
        if (isExpanded) {
            offset = DrawableIds.ic_arrow_up;
        }
        return offset;
    }

    /**
     * returns the number of groups.
     *
     * @return <code>int</code> the total number of groups
     */
    @Override
    public int getGroupCount() {
        return groupModules.size();
    }

    /**
     * returns the specified group.
     *
     * @param groupPosition an <code>int</code> containing the group index
     * @return <code>ExecuteModule</code> the the grup object specified by
     * <code>groupPosition</code>
     */
    @Override
    public Object getGroup(int groupPosition) {
        if ((groupPosition >= 0) && groupPosition < groupModules.size()) {
            return groupModules.get(groupPosition);
        } else {
            return new Object();
        }
    }

    /**
     * returns the number of children in the specified group.
     *
     * @param groupPosition an <code>int</code> containing the group index
     * @return <code>int</code> the number of children in the group
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < 0 || (groupPosition >= groupModules.size())) {
            return 0;
        }
        ExecuteModule module = groupModules.get(groupPosition);
        // Only the app data (510) and system settings (518) parents, or a null entry, expose
        // children. The sms parent (519) reports 0 even though its child list is filled, so it
        // shows as a summary row that can't expand.
        boolean isDataApp =
                (module == null)
                        || (module.getType() == 510)
                        || (module.getType() == 518);
        if (isDataApp) {
            return childModules.get(groupPosition).size();
        } else {
            return 0;
        }
    }

    /**
     * Gets the row ID associated with the specified group. This must be a
     * unique <code>long</code> among IDs started by all other
     * groups.
     *
     * @param groupPosition an <code>int</code> containing the group index
     * @return <code>long</code> a long integer specifying the the row ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * returns the group item views
     *
     * @param groupPosition The group index
     * @param isExpanded whether the child's group is expanded
     * @param convertView A view instance to be reused
     * @param parent The parent view
     * @return View The specified group view
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
        ViewGroup parent) {
        ExecuteModule module = groupModules.get(groupPosition);
        if (module == null) {
            BackupLog.logError(TAG, "getGroupView: module == null.");
            return convertView;
        }
        int moduleType = module.getType();
        // Type 509 is a section title: it is inflated fresh each time and never tagged, so if it
        // is later offered for reuse, getViewHolder inflates a new item row instead.
        if (moduleType == 509) {
            convertView = View.inflate(context, LayoutRes.frag_app_list_title, null);
            convertView.setClickable(true);
            HwTextView cataName = (HwTextView) ViewUtil2.findViewById(convertView, IdRes.cata_name);
            CommonUtil.applyChineseMediumFont(cataName);
            cataName.setText(module.getTitleRes());
            return convertView;
        }

        AtomicReference<View> viewRef = new AtomicReference<>(convertView);
        ViewHolder holder = getViewHolder(viewRef, parent);
        convertView = viewRef.get();
        // A clickable row handles its own touches, so the list doesn't expand or collapse it; only
        // summary rows with children are made non-clickable below.
        convertView.setClickable(true);
        holder.getNameText().setText(resources.getString(module.getTitleRes()));
        // When app icons are enabled, the package mapped to the module name supplies the icon; a
        // null result falls back to the module's icon resource.
        if (BackupSettings.isShowAppIcon()) {
            String pkgName = BackupConstant.getModulePackageMap().get(module.getModuleName());
            Drawable iconTemp = UiUtil.getAppIcon(pkgName, resources.getDrawable(module.getIconRes()));
            if (iconTemp != null) {
                holder.getLogoImage().setImageDrawable(iconTemp);
            } else {
                holder.getLogoImage().setImageResource(module.getIconRes());
            }
        } else {
            holder.getLogoImage().setImageResource(module.getIconRes());
        }
        CommonUtil.mirrorViewByType(holder.getLogoImage(), moduleType);

        // Merged parents with children get the arrow and the aggregate text; a merged parent
        // without children, and every other row, is bound like a child by its state.
        if ((moduleType == 518
                || (moduleType == 510)
                || (moduleType == 519))
                && (getChildCountOf(groupPosition) > CHILD_EXPAND)) {
            bindExpandedGroup(holder, module, isExpanded);
            convertView.setClickable(false);
            return convertView;
        }

        bindModuleView(holder, module);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Used when the run was stopped: groups at state 12 show their result, all others the
     * unfinished marks.
     */
    public final void bindExcutedGroup(ViewHolder holder, ExecuteModule module) {
        int moduleState = module.getState();
        if (moduleState == 12) {
            holder.getProgressText().setVisibility(View.VISIBLE);
            bindSuccessSize(holder, module);
        } else {
            handleFailedSuspend(holder, module);
        }
    }

    /**
     * Handles state 10 for any module type: canceled when suspended, unfinished marks when stopped
     * or paused, and otherwise the pending text with no spinner.
     */
    public final void bindSmsStatus(ViewHolder holder, ExecuteModule module) {
        holder.getInstallButton().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        if (suspended) {
            handleCanceled(holder);
        } else if (canceled || isPaused()) {
            handleFailedSuspend(holder, module);
        } else {
            holder.getPrintText().setText(getPendingText());
            holder.getProgressText().setVisibility(View.GONE);
            hideProgressBar(holder.getProgressBar());
        }
    }

    public final int getChildCountOf(int groupPosition) {
        if (groupPosition < 0 || groupPosition >= childModules.size()) {
            return 0;
        }
        List<ExecuteModule> list = childModules.get(groupPosition);
        return list.size();
    }

    /**
     * Returns null without a context; quantity chooses the plural form, and count and size fill
     * the format arguments.
     */
    public final String getQuantityText(int id, int quantity, int count, String size) {
        String result = null;
        if (context != null) {
            result = context.getResources().getQuantityString(id, quantity, count, size);
        }
        return result;
    }

    public final ViewHolder getViewHolder(AtomicReference<View> viewAtomicReference, ViewGroup parent) {
        ViewHolder holder = null;
        View view = viewAtomicReference.get();
        // A view with no holder in its tag, such as a section title row, can't be reused, so a new
        // item row is inflated.
        if ((view == null) || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(
                LayoutRes.act_exe_activity_list_item, parent, false);
            holder = new ViewHolder();
            holder.setModuleView(ViewUtil2.findViewById(view, IdRes.module));

            holder.setNameText((HwTextView) ViewUtil2.findViewById(view, IdRes.module_tx));
            UiUtil.setTextDirectionRtl(holder.getNameText());
            CommonUtil.applyChineseMediumFont(holder.getNameText());

            holder.setLogoImage((HwImageView) ViewUtil2.findViewById(view, IdRes.module_logo));

            // The progress bar comes from a different layout id on Magic50, which changes how
            // showProgressBar and hideProgressBar drive it.
            if (WidgetBuilder.isMagic50()) {
                holder.setProgressBar(view.findViewById(IdRes.progressBar_app));
            } else {
                holder.setProgressBar(view.findViewById(IdRes.iv_progress_bar));
            }

            holder.setLeftStatusIcon((HwImageView) ViewUtil2.findViewById(view, IdRes.iv_status_left));

            holder.setPrintText((HwTextView) ViewUtil2.findViewById(view, IdRes.module_print));
            UiUtil.setTextDirectionRtl(holder.getPrintText());

            holder.setPrintTwoText(
                (HwTextView) ViewUtil2.findViewById(view, IdRes.module_print_two));

            holder.setInstallButton((HwButton) ViewUtil2.findViewById(view, IdRes.install_button));

            holder.setProgressText((HwTextView) ViewUtil2.findViewById(view, IdRes.progress_tx));

            holder.setStatusIcon((HwImageView) ViewUtil2.findViewById(view, IdRes.iv_status));

            // Storing the holder as the tag is what lets a later call take the reuse branch.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // To reset view's state
        holder.getModuleView().setVisibility(View.VISIBLE);
        holder.getModuleView().setOnClickListener(null);
        holder.getPrintText().setVisibility(View.VISIBLE);
        holder.getLeftStatusIcon().setVisibility(View.GONE);
        holder.getStatusIcon().setVisibility(View.GONE);
        holder.getPrintTwoText().setVisibility(View.GONE);
        // Hands the possibly new view back; the caller must return this view to the list, not the
        // one it passed in.
        viewAtomicReference.set(view);
        return holder;
    }
}
