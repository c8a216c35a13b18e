/*
 * Shows one row per module of a backup or restore run in a RecyclerView, turning each module's
 * state and type and the run's flags into status text, a result icon and a spinning or hidden
 * progress view. setModules takes a flat module list and keeps ordinary modules as their own rows.
 * It folds the app-type and system-type modules of that call into one synthetic group row each;
 * the group's children sit in moduleGroups at the same index as the row in modules. refreshGroup
 * recounts a group's children through shared counter fields and pushes totals and a derived state
 * into the group row. onBindViewHolder sends group rows to bindItemState and other rows to
 * bindByType, and the canceled, paused, partial, frozen and mode fields choose the text each row
 * shows.
 */
package app.backup.view;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.BaseUtil;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.AnimRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResources;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.RuntimePermissionUtils;
import model.ExecuteModule;
import ui.dialog.LocaleUtil;

/**
 * Adapter listing the modules of a backup or restore run with their progress state.
 */
public class ExecuteRecycleListAdapter extends RecyclerView.Adapter<ExecuteRecycleListAdapter.ItemViewHolder> {
    private static final String TAG = "ExecuteRecycleListAdapter";

    /**
     * type constant
     */
    private static final int MODULE_NUM_ONE = 1;

    /**
     * mode value of a backup run
     */
    private static final int BACKUP_JOB = 113;

    /**
     * module types
     */
    private static final int LIST_TYPE_APP = 507;

    /**
     * Type of a system module; setModules folds every module of this type into the single system
     * group row instead of giving it its own row.
     */
    private static final int LIST_TYPE_SYSTEM = 508;

    /**
     * Type given to the app group row built by createGroupModule; onBindViewHolder sends rows of
     * this type to bindItemState.
     */
    private static final int LIST_TYPE_APPDATA_GROUP = 510;

    /**
     * Type given to the system group row built by createGroupModule; like the app group type it
     * routes binding to bindItemState.
     */
    private static final int LIST_TYPE_SYSTEM_GROUP = 518;

    /**
     * Message modules get extra handling in bindRunningState: a fail icon with a canceled or
     * unfinished label when the run is canceled or paused.
     */
    private static final int LIST_TYPE_MESSAGE = 521;

    /**
     * module states
     */
    private static final int STATE_PENDING = 10;

    /**
     * Counted as waiting by countGroupStates, so a group with any running child is reported as
     * running.
     */
    private static final int STATE_RUNNING = 11;

    /**
     * A group becomes completed in refreshGroup only when every child has this state.
     */
    private static final int STATE_COMPLETED = 12;

    /**
     * Counted as waiting by countGroupStates, and bound through bindInstallState for ordinary
     * rows.
     */
    private static final int STATE_INSTALL = 14;

    /**
     * Public and read through isPartial; no method in this class sets it, so callers assign it
     * directly before rows are bound.
     */
    public boolean partial = false;

    /**
     * boolean constant
     */
    public boolean canceled = false;

    /**
     * 是否是暂停
     */
    public boolean paused = false;

    /**
     * Used to load the progress animation and to format file sizes and plural strings;
     * formatQuantityText returns null when it is null.
     */
    public Context context;

    /**
     * Taken from context only when context is non-null; the binding methods call getString on it,
     * so they need a non-null context at construction.
     */
    public Resources resources;

    /**
     * Rows in display order; getItemCount and onBindViewHolder read this list, and group rows are
     * synthetic modules created by createGroupModule.
     */
    public List<ExecuteModule> modules = new ArrayList<ExecuteModule>();

    /**
     * Parallel to modules: entry i holds the child modules of row i, and rows that are not groups
     * get an empty list so the indices stay aligned.
     */
    public List<List<ExecuteModule>> moduleGroups = new ArrayList<>();

    /**
     * Set when the first app module of a setModules call creates the app group row, so later app
     * modules only join that group.
     */
    public boolean appGroupStarted;

    public ExecuteModule appGroupModule;

    /**
     * Children of the app group; the same list object is stored in moduleGroups, so later
     * additions are visible there.
     */
    public List<ExecuteModule> appItems;

    /**
     * Sum of the child module sizes, written into the app group row at the end of setModules.
     */
    public long appSize;

    /**
     * Set when the first system module of a setModules call creates the system group row.
     */
    public boolean systemGroupStarted;

    public ExecuteModule systemGroupModule;

    /**
     * Children of the system group; shared with moduleGroups in the same way as appItems.
     */
    public List<ExecuteModule> systemItems;

    public long systemSize;

    /**
     * Scratch counters filled by countGroupStates for one group at a time; resetCounters must run
     * before each count, because countGroupStates only increments them.
     */
    public int completedCount;

    /**
     * Completed children whose getIsNormal is true; every such child is also counted in
     * completedCount.
     */
    public int normalCompleted;

    /**
     * Children in the running or install state.
     */
    public int waitingCount;

    /**
     * Read once when the adapter is built; bindRestoreCompleted uses it to choose between a plain
     * completed label and an installed-or-not display.
     */
    public boolean hasInstallPermission = true;

    /**
     * When true, bindItemState returns before touching the status views of group rows.
     */
    public boolean frozen = false;

    /**
     * Index of the system group in moduleGroups, computed by computeSystemPosition from the input
     * index and the number of app children seen before it.
     */
    public int systemGroupPosition;

    /**
     * Index in the input list of the first app module, which is also the index of the app group
     * row when every earlier input entry made one row.
     */
    public int appGroupPosition;

    /**
     * Compared with BACKUP_JOB throughout binding; any other value is treated as a restore run.
     */
    public int mode;

    /**
     * ExecuteRecycleListAdapter
     *
     * @param context context
     * @param mode mode
     */
    public ExecuteRecycleListAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        if (null != context) {
            this.resources = context.getResources();
        }

        // The permission is checked only here, so a permission change after construction is not
        // reflected in bound rows.
        hasInstallPermission = RuntimePermissionUtils.hasInstallPackagesPermission(context);
    }

    /**
     * setFrozen
     *
     * @param frozen whether group items are left unchanged when bound
     */
    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }

    /**
     * onCreateViewHolder
     *
     * @param parent ViewGroup
     * @param viewType int
     * @return ItemViewHolder
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without attaching to the parent, as RecyclerView attaches item views itself.
        View rootView =
            LayoutInflater.from(parent.getContext()).inflate(LayoutRes.act_exe_activity_list_item, parent, false);

        ItemViewHolder holder = new ItemViewHolder(rootView);
        holder.moduleLayout = ViewUtil2.findViewById(rootView, IdRes.module);
        holder.moduleName = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.module_tx);
        UiUtil.setTextDirectionRtl(holder.moduleName);

        holder.moduleIcon = (HwImageView) ViewUtil2.findViewById(rootView, IdRes.module_logo);
        // The progress view comes from one of two layout ids depending on
        // WidgetBuilder.isMagic50(); showProgressBar and hideProgressBar branch on the same check
        // to animate or toggle that view.
        if (WidgetBuilder.isMagic50()) {
            holder.progressBar = rootView.findViewById(IdRes.progressBar_app);
        } else {
            holder.progressBar = rootView.findViewById(IdRes.iv_progress_bar);
        }

        holder.statusText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.module_print);
        UiUtil.setTextDirectionRtl(holder.statusText);
        holder.statusTextTwo = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.module_print_two);
        holder.installButton = (HwButton) ViewUtil2.findViewById(rootView, IdRes.install_button);
        holder.progressText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.progress_tx);
        holder.dividerView = ViewUtil2.findViewById(rootView, IdRes.ll_item_left_divider);

        // The holder is also stored as the root view's tag so code holding only the view can get
        // back to its holder.
        rootView.setTag(holder);
        holder.moduleLayout.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
        // The second status line starts hidden; only the partial and success bindings that split
        // completed and unfinished counts make it visible.
        holder.statusTextTwo.setVisibility(View.GONE);

        return holder;
    }

    /**
     * App modules show the progress view with an app backing-up or restoring label; every other
     * type hides it and shows the data label instead.
     */
    public final void bindWaitingState(final ItemViewHolder holder, final ExecuteModule module) {
        holder.progressText.setVisibility(View.GONE);
        int type = module.getType();
        if (type == LIST_TYPE_APP) {
            showProgressBar(holder.progressBar);
            if (mode == BACKUP_JOB) {
                holder.statusText.setText(StringIds.text_backuping_app);
            } else {
                holder.statusText.setText(StringIds.text_restoring_app);
            }
        } else {
            hideProgressBar(holder.progressBar);
            holder.progressText.setVisibility(View.GONE);

            if (mode == BACKUP_JOB) {
                holder.statusText.setText(StringIds.text_backuping_data);
            } else {
                holder.statusText.setText(StringIds.text_restoring_data);
            }
        }
    }

    /**
     * Without WidgetBuilder.isMagic50(), the view's tag marks that the rotation has already
     * started. An animation starts only when the view has neither an animation nor a tag, so
     * binding the same row again does not restart the spin. With WidgetBuilder.isMagic50(), no
     * animation is loaded; the view is only made visible and told of its visibility.
     */
    public final void showProgressBar(final View progressView) {
        if (progressView == null) {
            BackupLog.logError(TAG, "showProgressBar progressView null pointer");
            return;
        }

        if (!WidgetBuilder.isMagic50()) {
            Animation operatingAnim = progressView.getAnimation();
            Object obj = progressView.getTag();
            if (operatingAnim == null && obj == null) {
                // If the animation resource cannot be loaded, the method returns before making the
                // view visible.
                operatingAnim = AnimationUtils.loadAnimation(context, AnimRes.animation_progress_bar);
                if (operatingAnim == null) {
                    BackupLog.logError(TAG, "showProgressBar operatingAnim null pointer");
                    return;
                }

                LinearInterpolator lin = new LinearInterpolator();
                operatingAnim.setInterpolator(lin);
                progressView.startAnimation(operatingAnim);
                // Storing the animation as the tag is what the null-tag check above relies on;
                // hideProgressBar clears it so the next show starts a fresh animation.
                progressView.setTag(operatingAnim);
            }
        }

        progressView.setVisibility(View.VISIBLE);

        if (WidgetBuilder.isMagic50()) {
            progressView.onVisibilityAggregated(true);
        }
    }

    /**
     * hideProgressBar
     *
     * @param nprogressView View
     */
    public final void hideProgressBar(View nprogressView) {
        if (nprogressView == null) {
            return;
        }

        if (!WidgetBuilder.isMagic50()) {
            // Clearing both the animation and the tag lets a later showProgressBar start the
            // rotation again.
            nprogressView.clearAnimation();
            nprogressView.setTag(null);
        }

        nprogressView.setVisibility(View.GONE);

        if (WidgetBuilder.isMagic50()) {
            nprogressView.onVisibilityAggregated(false);
        }
    }

    /**
     * The second status line is hidden first so a recycled holder does not keep one from an
     * earlier row; states outside the four handled ones leave the remaining views as they were.
     */
    public final void bindByType(final ItemViewHolder viewHolder, final ExecuteModule module) {
        viewHolder.statusTextTwo.setVisibility(View.GONE);
        switch (module.getState()) {
            case STATE_PENDING:
                bindPendingState(viewHolder, module);
                break;
            case STATE_COMPLETED:
                bindCompletedGroup(viewHolder, module);
                break;
            case STATE_RUNNING:
                bindRunningState(viewHolder, module);
                break;
            case STATE_INSTALL:
                bindInstallState(viewHolder, module);
                break;
            default:
                break;
        }
    }

    /**
     * Completed ordinary rows stop the progress view and show the result icon, then choose app or
     * system wording by type.
     */
    public final void bindCompletedGroup(final ItemViewHolder holder, final ExecuteModule module) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        int type = module.getType();
        if (type == LIST_TYPE_APP) {
            bindAppState(holder, module, type);
        } else {
            bindSystemState(holder, module, type);
        }
    }

    /**
     * For app modules, isDataProcessing picks between the app label and the data label. Other
     * types show title text, then message modules get a fail icon when the run is canceled or
     * paused. Finally any non-app row is overwritten with the partial display when the run is
     * partial, or when it is paused and the row is not a message.
     */
    public final void bindRunningState(final ItemViewHolder holder, final ExecuteModule module) {
        showProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.GONE);
        int type = module.getType();
        if (type == LIST_TYPE_APP) {
            if (!module.isDataProcessing()) {
                if (mode == BACKUP_JOB) {
                    holder.statusText.setText(StringIds.text_backuping_app);
                } else {
                    holder.statusText.setText(StringIds.text_restoring_app);
                }
            } else {
                if (mode == BACKUP_JOB) {
                    holder.statusText.setText(resources.getString(StringIds.text_backuping_data));
                } else {
                    holder.statusText.setText(resources.getString(StringIds.text_restoring_data));
                }
            }
        } else {
            bindTitleText(holder, module);
            if (canceled && type == LIST_TYPE_MESSAGE) {
                holder.progressBar.setVisibility(View.GONE);
                if (WidgetBuilder.isMagic50()) {
                    holder.progressBar.onVisibilityAggregated(false);
                }
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.statusText.setText(StringIds.canceled_msg);
            } else if (paused && type == LIST_TYPE_MESSAGE) {
                holder.progressBar.setVisibility(View.GONE);
                if (WidgetBuilder.isMagic50()) {
                    holder.progressBar.onVisibilityAggregated(false);
                }
                holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                holder.progressText.setVisibility(View.VISIBLE);
                holder.statusText.setText(StringIds.unfinish_text);
            } else {
                BackupLog.logDebug(TAG, "do nothing");
            }

            // This runs after the title and message handling, so bindPartialState replaces
            // whatever text they set.
            if (isPartial() || (paused && type != LIST_TYPE_MESSAGE)) {
                bindPartialState(holder, module);
            }
        }
    }

    /**
     * Modules whose name is not in BackupConstant.r() get a plain backing-up or restoring label.
     * For the rest the numbers go into the shared progress format string with Locale.ROOT. When
     * the language is "ar" the two numbers are passed in reverse order: with completed 3 and total
     * 10 the arguments are (label, 3, 10) normally and (label, 10, 3) for Arabic.
     */
    public final void bindTitleText(final ItemViewHolder holder, final ExecuteModule module) {
        if (mode == BACKUP_JOB) {
            // Only modules whose name is in BackupConstant.r() show numeric progress. Others show a
            // plain backing-up or restoring label.
            if (!BackupConstant.r().contains(module.getModuleName())) {
                holder.statusText.setText(resources.getString(StringIds.backuping));
            } else {
                if (!"ar".equals(LocaleUtil.getLanguage())) {
                    String status = String.format(Locale.ROOT,
                        resources.getString(StringIds.executing_num_progress),
                        resources.getString(StringIds.text_backuping_data), module.getCompleted(), module.getTotal());
                    holder.statusText.setText(status);
                } else {
                    String status = String.format(Locale.ROOT,
                        resources.getString(StringIds.executing_num_progress),
                        resources.getString(StringIds.text_backuping_data), module.getTotal(), module.getCompleted());
                    holder.statusText.setText(status);
                }
            }
        } else {
            if (!BackupConstant.r().contains(module.getModuleName())) {
                holder.statusText.setText(resources.getString(StringIds.restoring));
            } else {
                if (!"ar".equals(LocaleUtil.getLanguage())) {
                    String status = String.format(Locale.ROOT,
                        resources.getString(StringIds.executing_num_progress),
                        resources.getString(StringIds.text_restoring_data), module.getCompleted(), module.getTotal());
                    holder.statusText.setText(status);
                } else {
                    String status = String.format(Locale.ROOT,
                        resources.getString(StringIds.executing_num_progress),
                        resources.getString(StringIds.text_restoring_data), module.getTotal(), module.getCompleted());
                    holder.statusText.setText(status);
                }
            }
        }
    }

    /**
     * Canceled wins over partial; a run that is neither shows the waiting display, with the
     * progress view running for app modules.
     */
    public final void bindInstallState(final ItemViewHolder holder, final ExecuteModule module) {
        if (canceled) {
            bindCanceledState(holder);
        } else if (!isPartial()) {
            bindWaitingState(holder, module);
        } else {
            bindPartialState(holder, module);
        }
    }

    /**
     * The two-line form is used only when total and success are both positive and success is below
     * total. For total 10 and success 7, the first line reads the completed label followed by 7
     * and the second line the unfinished label followed by 3. Any other case, including success
     * equal to total or zero success, shows only the unfinished label.
     */
    public final void bindPartialState(final ItemViewHolder holder, final ExecuteModule module) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        String rightString;

        // The unfinished count is formatted with BaseUtil.formatNumber while the success count is
        // concatenated as a plain int.
        if ((module.getTotal() > 0) && (module.getSuccess() > 0) && module.getTotal() > module.getSuccess()) {
            String sContent = resources.getString(StringIds.completed_msg);
            int success = module.getSuccess();
            rightString = sContent + " " + success + "  ";
            holder.statusText.setText(rightString);

            String suContent = resources.getString(StringIds.unfinish_text);
            rightString = suContent + " " + BaseUtil.formatNumber(module.getTotal() - module.getSuccess());

            holder.statusTextTwo.setVisibility(View.VISIBLE);
            holder.statusTextTwo.setText(rightString);
        } else {
            String suContent = resources.getString(StringIds.unfinish_text);
            holder.statusText.setText(suContent);
        }
    }

    public final void bindCanceledState(final ItemViewHolder holder) {
        hideProgressBar(holder.progressBar);
        holder.progressText.setVisibility(View.VISIBLE);
        holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        holder.statusText.setText(resources.getString(StringIds.canceled_msg));
    }

    /**
     * The install button is hidden for every pending row. Canceled takes precedence over paused or
     * partial, and only a run that is none of these shows the pending text with no icon or
     * progress view.
     */
    public final void bindPendingState(final ItemViewHolder holder, final ExecuteModule module) {
        holder.installButton.setVisibility(View.GONE);
        if (canceled) {
            bindCanceledState(holder);
        } else if (paused || isPartial()) {
            bindPartialState(holder, module);
        } else {
            holder.statusText.setText(getPendingText());
            holder.progressText.setVisibility(View.GONE);
            hideProgressBar(holder.progressBar);
        }
    }

    /**
     * Always returns the same string id whatever the module.
     */
    public final int getPendingText() {
        return StringIds.execute_pending;
    }

    /**
     * setCanceled
     *
     * @param canceled bool
     */
    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /**
     * Adds the given modules; app and system modules are collected under one group row each.
     *
     * @param newModules List
     */
    public void setModules(List<ExecuteModule> newModules) {
        if (newModules == null) {
            BackupLog.logError(TAG, "modules should not be null");
            return;
        }
        // Resetting the started flags and child lists means the first app or system module of this
        // call creates a new group row.
        resetGroupCounters();
        int length = newModules.size();
        for (int i = 0; i < length; i++) {
            ExecuteModule module = newModules.get(i);
            // Null entries are skipped, but the loop index still advances, so they count toward
            // the input positions used for group indices.
            if (null == module) {
                BackupLog.logError(TAG, "setData: module == null");
                continue;
            }

            int type = module.getType();
            switch (type) {
                case LIST_TYPE_APP:
                    addAppModule(i, module, type);
                    break;
                case LIST_TYPE_SYSTEM:
                    addSystemModule(i, module, type);
                    break;
                default:
                    modules.add(module);
                    moduleGroups.add(new ArrayList<>());
                    break;
            }
        }

        // Sizes are written only after all children are seen, since each child adds to appSize or
        // systemSize as it is folded in.
        if (appGroupModule != null) {
            appGroupModule.setSize(appSize);
        }
        if (systemGroupModule != null) {
            systemGroupModule.setSize(systemSize);
        }

        // Group states are derived once here so the first bind already shows counts;
        // refreshGroupStates repeats this when children change later.
        refreshGroup(appGroupModule, appGroupPosition);
        refreshGroup(systemGroupModule, systemGroupPosition);
        notifyDataSetChanged();
    }

    /**
     * Only the first app module creates the group row and records its input index as
     * appGroupPosition. Every app module, including the first, is added to appItems and its size
     * to appSize. For input [message, app, app] the group row lands at index 1, and
     * appGroupPosition is 1.
     */
    public final void addAppModule(int position, ExecuteModule module, int type) {
        if (!appGroupStarted) {
            appGroupModule = createGroupModule(type);
            modules.add(appGroupModule);
            moduleGroups.add(appItems);
            appGroupPosition = position;
            appGroupStarted = true;
        }
        appSize += module.getSize();
        appItems.add(module);
    }

    /**
     * The system group row is created on the first system module; its moduleGroups index is
     * computed from the app children collected so far rather than taken directly from the input
     * index.
     */
    public final void addSystemModule(int position, ExecuteModule module, int type) {
        if (!systemGroupStarted) {
            systemGroupModule = createGroupModule(type);
            modules.add(systemGroupModule);
            moduleGroups.add(systemItems);
            computeSystemPosition(appItems, position);
            systemGroupStarted = true;
        }
        systemSize += module.getSize();
        systemItems.add(module);
    }

    /**
     * setPaused
     *
     * @param paused bool
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * isPartial
     *
     * @return bool
     */
    public boolean isPartial() {
        return partial;
    }

    /**
     * Clears only the per-call group state; the rows already in modules and moduleGroups are
     * untouched.
     */
    public final void resetGroupCounters() {
        appGroupStarted = false;
        systemGroupStarted = false;
        appItems = new ArrayList<>();
        systemItems = new ArrayList<>();
        appSize = 0;
        systemSize = 0;
    }

    /**
     * Must run before countGroupStates, which only adds to these fields.
     */
    public final void resetCounters() {
        normalCompleted = 0;
        completedCount = 0;
        waitingCount = 0;
    }

    /**
     * App and system types map to their group title, icon and group type, and start in the pending
     * state. Any other type yields a default ExecuteModule.
     */
    public final ExecuteModule createGroupModule(int type) {
        int name;
        int drawableId;
        int groupType;
        switch (type) {
            case LIST_TYPE_APP:
                name = StringIds.apps_datas;
                drawableId = DrawableIds.ic_list_app_data;
                groupType = LIST_TYPE_APPDATA_GROUP;
                break;
            case LIST_TYPE_SYSTEM:
                name = StringIds.system_settings;
                drawableId = DrawableIds.ic_list_system_data;
                groupType = LIST_TYPE_SYSTEM_GROUP;
                break;
            default:
                return new ExecuteModule();
        }
        return new ExecuteModule(name, STATE_PENDING, groupType, drawableId);
    }

    /**
     * Each folded app child takes one input index but adds only one row in total, so the system
     * group's row index is pulled back by the app children beyond the first. For input [app, app,
     * app, system], the system module is at index 3 with 3 app children, giving 3 - 3 + 1 = 1, the
     * index of the system group after the single app group row. With no app children the input
     * index is used as is.
     */
    public final void computeSystemPosition(List<ExecuteModule> childrenData, int position) {
        if (childrenData.isEmpty()) {
            systemGroupPosition = position;
        } else {
            systemGroupPosition = position - childrenData.size() + 1;
        }
    }

    /**
     * refreshGroupModule
     *
     * @param exeModule ExecuteModule
     * @param position int
     */
    public void refreshGroup(ExecuteModule exeModule, int position) {
        // A null group or an index past the end of moduleGroups leaves the group unchanged; a
        // negative index reaches countGroupStates, which ignores it, but get(position) here is
        // reached first.
        if (exeModule == null || position >= moduleGroups.size()) {
            return;
        }

        int count = moduleGroups.get(position).size();
        resetCounters();
        countGroupStates(position);

        // No running, install or completed child keeps the group pending; otherwise it is running.
        // The completed check below then overrides both. For children [completed-normal, running,
        // pending] the counts are waiting 1, completed 1, normal 1 out of 3, giving running. A
        // group whose children all completed gets completed.
        int state = (waitingCount < 1 && completedCount < 1) ? STATE_PENDING : STATE_RUNNING;

        state = (count == completedCount) ? STATE_COMPLETED : state;
        // The child count, normal-completed count, completed count and derived state are handed to
        // the group row, which later bindings read through getState, getCompleted, getSuccess and
        // getTotal.
        exeModule.updateStatus(count, normalCompleted, completedCount, state);

        BackupLog.logDebugArgs(TAG, "refreshAppGroupModule final state: ", exeModule.getState());
    }

    /**
     * Re-derives both group rows from their current children, for callers that change child states
     * after setModules.
     */
    public void refreshGroupStates() {
        refreshGroup(appGroupModule, appGroupPosition);
        refreshGroup(systemGroupModule, systemGroupPosition);
    }

    /**
     * Only adds to the shared counters and never resets them, so the caller must call
     * resetCounters first. An out-of-range position or a null list leaves the counters as they
     * were.
     */
    public final void countGroupStates(final int position) {
        if (moduleGroups == null || position < 0 || position >= moduleGroups.size()) {
            return;
        }
        int count = moduleGroups.get(position).size();
        for (int i = 0; i < count; i++) {
            ExecuteModule module = moduleGroups.get(position).get(i);
            int state = module.getState();
            if (state == STATE_INSTALL) {
                waitingCount++;
            }
            // Every completed child adds to completedCount; normal ones also add to
            // normalCompleted.
            if (state == STATE_COMPLETED) {
                if (module.getIsNormal()) {
                    normalCompleted++;
                    completedCount++;
                } else {
                    completedCount++;
                }
            }
            if (state == STATE_RUNNING) {
                waitingCount++;
            }
        }
    }

    /**
     * getItemCount
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        return modules.size();
    }

    /**
     * Binds the module at the given position.
     *
     * @param holder ItemViewHolder
     * @param position int
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // A null module leaves the holder's views as they were from their last bind.
        ExecuteModule module = modules.get(position);
        if (module == null) {
            BackupLog.logError(TAG, "getGroupView: module == null.");
            return;
        }

        ItemViewHolder viewHolder = holder;

        // Rows are made not clickable on each bind, since no click handling is set here.
        holder.rootView.setClickable(false);

        holder.moduleName.setText(resources.getString(module.getTitleRes()));
        holder.moduleIcon.setImageResource(module.getIconRes());
        int groupType = module.getType();
        CommonUtil.mirrorViewByType(holder.moduleIcon, groupType);
        // Group rows need their own binding because their state comes from refreshGroup's counts
        // rather than from a single module.
        if (groupType == LIST_TYPE_SYSTEM_GROUP
            || groupType == LIST_TYPE_APPDATA_GROUP) {
            bindItemState(viewHolder, module);
        } else {
            bindByType(viewHolder, module);
        }
        // position is always below getItemCount, so this holds only for the last row.
        if (position >= getItemCount() - 1) { // 设置最后一条信息不显示分割线
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skipped entirely while frozen. A canceled run goes to bindProgressState. A paused run shows
     * the success display for completed groups and the partial display otherwise. When neither
     * flag is set, the group state picks the pending, running or completed display. Every branch
     * except running ends with the progress view hidden.
     */
    public final void bindItemState(final ItemViewHolder holder, final ExecuteModule module) {
        if (frozen) {
            return;
        }
        holder.statusTextTwo.setVisibility(View.GONE);

        if (canceled) {
            bindProgressState(holder, module);
        } else if (paused) {
            if (module.getState() == STATE_COMPLETED) {
                // 恢复完成的APP，需要显示正确的完成字符串
                holder.progressText.setVisibility(View.VISIBLE);
                bindSuccessState(holder, module);
            } else {
                bindPartialState(holder, module);
            }
        } else if (module.getState() == STATE_PENDING) {
            bindPendingState(holder, module);
        } else if (module.getState() == STATE_RUNNING) {
            bindExecutingProgress(holder, module);
            showProgressBar(holder.progressBar);
            // The early return keeps the hideProgressBar call at the end of the method from
            // stopping the view that was just shown.
            return;
        } else if (module.getState() == STATE_COMPLETED) {
            holder.progressText.setVisibility(View.VISIBLE);
            bindSuccessState(holder, module);
        } else {
            BackupLog.logDebug(TAG, "nothing to do");
        }

        hideProgressBar(holder.progressBar);
    }

    /**
     * In a backup run every canceled group shows as canceled. In a restore run, groups that
     * already completed keep their success display and the rest show as canceled.
     */
    public final void bindProgressState(final ItemViewHolder holder, final ExecuteModule module) {
        if (mode == BACKUP_JOB) {
            bindCanceledState(holder);
        } else {
            switch (module.getState()) {
                case STATE_COMPLETED:
                    hideProgressBar(holder.progressBar);
                    holder.progressText.setVisibility(View.VISIBLE);
                    bindSuccessState(holder, module);
                    break;
                default:
                    bindCanceledState(holder);
                    break;
            }
        }
    }

    /**
     * Same format string as bindTitleText, with the numbers swapped for the "ar" language, but
     * without the BackupConstant.r() name check.
     */
    public final void bindExecutingProgress(final ItemViewHolder holder, final ExecuteModule module) {
        String operate;
        if (mode == BACKUP_JOB) {
            operate = resources.getString(StringIds.text_backuping_data);
        } else {
            operate = resources.getString(StringIds.text_restoring_data);
        }
        String status;
        if (!"ar".equals(LocaleUtil.getLanguage())) {
            status = String.format(Locale.ROOT, resources.getString(StringIds.executing_num_progress), operate,
                module.getCompleted(), module.getTotal());
        } else {
            status = String.format(Locale.ROOT, resources.getString(StringIds.executing_num_progress), operate,
                module.getTotal(), module.getCompleted());
        }
        holder.statusText.setText(status);
    }

    /**
     * When completed equals success, the row shows a plural string built from the success count
     * and the formatted total size, with the confirm icon. Otherwise a positive success count
     * gives the two-line completed and unfinished form, using total minus success; for total 5,
     * completed 5 and success 3 that is 3 and 2. Zero success shows only the unfinished label.
     */
    public final void bindSuccessState(final ItemViewHolder holder, final ExecuteModule module) {
        BackupLog.logInfoArgs(TAG, "module.getType = ", module.getType(), " : module.getCompleted = ", module.getCompleted(),
            " : module.getSuccess = ", module.getSuccess(), " : module.getIsNormal = ", module.getIsNormal());
        if (module.getCompleted() == module.getSuccess()) {
            // Formatter.formatFileSize turns the byte count into a human-readable size string for
            // the current locale.
            String size = Formatter.formatFileSize(context, module.getSize());
            holder.statusText.setText(
                formatQuantityText(StringResources.grid_activity_unselected, module.getSuccess(), module.getSuccess(), size));
            holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
        } else if (module.getSuccess() > 0) {
            holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
            String sContent = resources.getString(StringIds.completed_msg);
            int success = module.getSuccess();
            String rightString = sContent + " " + success + "  ";
            holder.statusText.setText(rightString);

            String suContent = resources.getString(StringIds.unfinish_text);
            rightString = suContent + " " + BaseUtil.formatNumber(module.getTotal() - module.getSuccess());

            holder.statusTextTwo.setVisibility(View.VISIBLE);
            holder.statusTextTwo.setText(rightString);
        } else {
            String suContent = resources.getString(StringIds.unfinish_text);
            holder.statusText.setText(suContent);
            holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
        }
    }

    /**
     * Setting the second line INVISIBLE rather than GONE keeps its space in the layout. Modules
     * whose name is not in BackupConstant.r() show only the completed label; the rest show the
     * plural success-count-and-size string.
     */
    public final void bindSuccessSize(final ItemViewHolder holder, final ExecuteModule module) {
        holder.statusTextTwo.setVisibility(View.INVISIBLE);
        holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
        if (!BackupConstant.r().contains(module.getModuleName())) {
            holder.statusText.setText(resources.getString(StringIds.completed_msg));
        } else {
            String size = Formatter.formatFileSize(context, module.getSize());
            holder.statusText.setText(formatQuantityText(StringResources.grid_activity_unselected, module.getSuccess(),
                module.getSuccess(), size));
        }
    }

    /**
     * MODULE_NUM_ONE - 1 is 0, so a total of zero or less, or a name not in BackupConstant.r(),
     * gives only the unfinished label. A total equal to success shows the completed label with the
     * formatted success count. Success of 4 out of 6 shows the completed label with 4 and a second
     * line with the unfinished label and 2. Zero success shows the unfinished label alone.
     */
    public final void bindCompletedText(final ItemViewHolder holder, final ExecuteModule module) {
        if (!BackupConstant.r().contains(module.getModuleName())
            || module.getTotal() <= MODULE_NUM_ONE - 1) {
            holder.statusText.setText(resources.getString(StringIds.unfinish_text));
            return;
        }
        if (module.getTotal() - module.getSuccess() == 0) {
            String completedText = resources.getString(StringIds.completed_msg);
            String size = BaseUtil.formatNumber(module.getSuccess());
            holder.statusText.setText(completedText + " " + size);
        } else if (module.getSuccess() > 0) {
            String completedText = resources.getString(StringIds.completed_msg);
            String completedCount = String.valueOf(module.getSuccess());
            holder.statusText.setText(completedText + " " + completedCount + "  ");

            String unfinishText = resources.getString(StringIds.unfinish_text);
            String unfinishCount = BaseUtil.formatNumber(module.getTotal() - module.getSuccess());
            holder.statusTextTwo.setVisibility(View.VISIBLE);
            holder.statusTextTwo.setText(unfinishText + " " + unfinishCount);
        } else {
            String unfinishText = resources.getString(StringIds.unfinish_text);
            holder.statusText.setText(unfinishText);
        }
    }

    /**
     * With install permission the row always reads completed with the confirm icon. Without it,
     * installed modules get the installed-version label and the confirm icon with empty text, and
     * others read completed with the icon hidden.
     */
    public final void bindRestoreCompleted(final ItemViewHolder holder, final ExecuteModule module) {
        holder.installButton.setVisibility(View.GONE);
        if (hasInstallPermission) {
            holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
            holder.statusText.setText(StringIds.completed_msg);
        } else {
            if (module.isInstalled()) {
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText("");
                holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
                holder.statusText.setText(StringIds.installed_apk_version);
            } else {
                holder.progressText.setVisibility(View.GONE);
                holder.statusText.setText(StringIds.completed_msg);
            }
        }
    }

    /**
     * Normal app modules in a backup show completed, or canceled when the run was canceled; in a
     * restore they go to bindRestoreCompleted. Modules that are not normal read unfinished, with
     * the fail icon only when the run was canceled and no icon otherwise. The type argument is not
     * read.
     */
    public final void bindAppState(final ItemViewHolder holder, final ExecuteModule module, int type) {
        if (module.getIsNormal()) {
            if (mode == BACKUP_JOB) {
                holder.installButton.setVisibility(View.GONE);
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.statusText.setText(StringIds.canceled_msg);
                } else {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_comfirm_tv);
                    holder.statusText.setText(StringIds.completed_msg);
                }
            } else {
                bindRestoreCompleted(holder, module);
            }
        } else {
            if (mode == BACKUP_JOB) {
                holder.installButton.setVisibility(View.GONE);
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.statusText.setText(StringIds.canceled_msg);
                } else {
                    holder.statusText.setText(StringIds.unfinish_text);
                    holder.progressText.setVisibility(View.GONE);
                }
            } else {
                bindUnfinished(holder);
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void bindUnfinished(final ItemViewHolder holder) {
        holder.installButton.setVisibility(View.GONE);
        holder.statusText.setText(StringIds.unfinish_text);
    }

    /**
     * Normal system modules show the size or completed display, except in a canceled backup, which
     * shows canceled. Other modules use the count-based text of bindCompletedText, with the fail
     * icon only in a canceled restore. In a canceled backup they show canceled instead.
     */
    public final void bindSystemState(final ItemViewHolder holder, final ExecuteModule module, int type) {
        holder.installButton.setVisibility(View.GONE);
        if (module.getIsNormal()) {
            if (mode == BACKUP_JOB) {
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.statusText.setText(StringIds.canceled_msg);
                } else {
                    bindSuccessSize(holder, module);
                }
            } else {
                bindSuccessSize(holder, module);
            }
        } else {
            if (mode == BACKUP_JOB) {
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                    holder.statusText.setText(StringIds.canceled_msg);
                } else {
                    holder.progressText.setVisibility(View.GONE);
                    bindCompletedText(holder, module);
                }
            } else {
                bindCompletedText(holder, module);
                if (canceled) {
                    holder.progressText.setBackgroundResource(DrawableIds.ic_fail_tv);
                } else {
                    holder.progressText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * getQuantityString picks the plural form from quantity and fills number and size into that
     * form as format arguments.
     */
    private String formatQuantityText(int id, int quantity, int number, String size) {
        if (context != null) {
            return context.getResources().getQuantityString(id, quantity, number, size);
        }
        return null;
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter; onCreateViewHolder fills
     * every view field after construction, and rootView is set here from the item view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public View rootView;

        public View moduleLayout;

        public HwTextView moduleName;

        public HwImageView moduleIcon;

        public View progressBar;

        public HwTextView statusText;

        public HwTextView statusTextTwo;

        public HwTextView progressText;

        public HwButton installButton;

        public View dividerView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }
    }
}
