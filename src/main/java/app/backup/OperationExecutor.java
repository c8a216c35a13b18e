/*
 * Tracks the modules of a backup or restore run and turns service messages into module results.
 * The constructor loads all modules from TaskResolver. init then either relaunches the app when no
 * module list is available, or counts modules per type into typeCountMap and collects their
 * display names. resultFromMessage maps each incoming message onto a module, while
 * getModuleCounts, getSameModeTypeTotal and getDifferentModeTypeTotal read the type counts to
 * report progress. The counts are built once in init, so they reflect later changes to the list
 * only if countModeTypes is called again.
 */
package app.backup;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper;

import app.log.BackupLog;
import app.log.BundleUtils;
import app.ui.SelectDataUtil;
import app.util.SafeActivityUtils;
import model.ExecuteModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperationExecutor extends ServiceOperation {
    public Activity activity;
    public List<ExecuteModule> modules;
    /**
     * Logic names of modules not in state 12, filled only by init.
     */
    public List<String> names = new ArrayList();
    public Map<String, ExecuteModule> moduleMap = new HashMap();
    /**
     * Maps each module type to the number of modules sharing it. It stays null unless init saw a
     * non-empty module list.
     */
    public HashMap<Integer, Integer> typeCountMap;

    public OperationExecutor() {
        this(null);
    }

    public OperationExecutor(Activity activity) {
        this.activity = activity;
        // init must run after modules is set, because both of its branches depend on it.
        this.modules = new TaskResolver().getAllTasks();
        init();
    }

    @Override
    public void abort() {
        try {
            if (this.remoteService != null) {
                // Asks the remote service to stop the current operation type. A RemoteException is
                // only logged and not retried.
                this.remoteService.abortDoing(this.operationType);
            }
        } catch (RemoteException e) {
            BackupLog.logError("ExecuteOperation", "updateFiles fail");
        }
    }

    /**
     * Returns null only for a null message, or when no module resolves and the what code is none
     * of 0, 1 or 4.
     */
    public ExecuteModule resultFromMessage(Message msg) {
        ExecuteModule res = null;
        if (msg == null) {
            return null;
        }
        BackupConstant.MsgData msgData;
        int logicType = msg.arg1;
        int type = msg.arg2;
        TaskResolver resolver = new TaskResolver();
        if (msg.obj instanceof BackupConstant.MsgData) {
            msgData = (BackupConstant.MsgData) msg.obj;
        } else {
            msgData = null;
        }
        // Resolution is skipped when obj is null. When obj is some other type, msgData is null but
        // the resolver still runs.
        if (msg.obj != null) {
            res = resolver.resolveTask(logicType, type, msgData, this.moduleMap, this.modules);
        }
        // For codes 1 and 0, a placeholder module is created when nothing resolved, so the success
        // count from the bundle is kept. A missing key gives 0.
        if (msg.what == 1) {
            if (res == null) {
                res = new ExecuteModule();
            }
            Bundle bundle = msg.getData();
            if (bundle != null) {
                res.setRestoreSuccessNum(BundleUtils.getSafeInt(bundle, "restore_successnum", 0));
            }
        }
        if (msg.what == 0) {
            if (res == null) {
                res = new ExecuteModule();
            }
            Bundle bundle = msg.getData();
            if (bundle != null) {
                res.setBackupSuccessNum(BundleUtils.getSafeInt(bundle, "backup_successnum", 0));
            }
        }
        // Code 4 sets successSum only on a new placeholder; a resolved module keeps its own
        // values.
        if (res == null && msg.what == 4) {
            res = new ExecuteModule();
            Bundle bundle = msg.getData();
            if (bundle != null) {
                res.setSuccessSum(BundleUtils.getSafeInt(bundle, "successSum"));
            }
        }
        attachMediaFileName(msg, res);
        // Modules of type 507 are marked finished as soon as any message for them is turned into a
        // result.
        if (res != null && res.getModuleType() == 507) {
            res.setFinished(true);
        }
        return res;
    }

    /**
     * Copies the backupMediaFileName extra onto the module only when the extra is a String and a
     * module exists.
     */
    public final void attachMediaFileName(Message msg, ExecuteModule res) {
        if (msg.getData() != null) {
            Object o = msg.getData().get("backupMediaFileName");
            String mediaFileName = o instanceof String ? (String) o : null;
            if (!(mediaFileName == null || res == null)) {
                res.setMediaFileName(mediaFileName);
            }
        }
    }

    /**
     * Queries launcher activities restricted to this app's own package and returns an intent aimed
     * at the one whose package equals pkgName. An empty query result returns the bare intent
     * without a component, while a non-empty result with no match returns null.
     */
    public final Intent findLauncherIntent(Context context, String pkgName) {
        String name = null;
        PackageManager manager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> resolveInfoList = manager.queryIntentActivities(intent, 1);
        if (resolveInfoList == null || resolveInfoList.size() <= 0) {
            return intent;
        }
        for (ResolveInfo resolveInfo : resolveInfoList) {
            if (resolveInfo != null && resolveInfo.activityInfo.packageName.equals(pkgName)) {
                name = resolveInfo.activityInfo.name;
                break;
            }
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        intent.setComponent(new ComponentName(pkgName, name));
        return intent;
    }

    /**
     * Returns the value of FileHelper.getUserId directly, with nothing appended.
     */
    public String getBackupDir() {
        return FileHelper.getUserId();
    }

    public int indexOfModule(String target) {
        if (target == null) {
            return -1;
        }
        if (this.modules == null) {
            return -1;
        }
        int lenght = this.modules.size();
        for (int i = 0; i < lenght; i++) {
            // Compares against each module's logic name and returns its position in modules.
            ExecuteModule module = this.modules.get(i);
            if (module != null && target.equals(module.getLogicName())) {
                return i;
            }
        }
        return -1;
    }

    public int getDifferentModeTypeTotal() {
        if (this.typeCountMap == null) {
            BackupLog.logInfo("ExecuteOperation", "getDifferentModeTypeTotal,map is null.");
            return 0;
        }
        return this.typeCountMap.size();
    }

    public String[] getNames() {
        return (String[]) this.names.toArray(new String[this.names.size()]);
    }

    /**
     * Element 0 is the number of distinct module types that have at least one finished module, and
     * element 1 is the number of distinct types minus that. Example: modules of types 7, 7 and 9
     * with only one type-7 module finished give a typeCountMap of size 2 and the result [1, 1].
     * With no modules, both elements stay null.
     */
    public Integer[] getModuleCounts() {
        Integer[] back = new Integer[2];
        if (this.modules != null && this.modules.size() > 0) {
            HashMap<Integer, Boolean> typeMap = new HashMap(this.modules.size());
            int countSum = getDifferentModeTypeTotal();
            int countLogicName = 0;
            for (ExecuteModule module : this.modules) {
                if (module != null && isModuleFinished(module)) {
                    int moduleType = module.getModuleType();
                    if (!typeMap.containsKey(Integer.valueOf(moduleType))) {
                        BackupLog.logInfoArgs("ExecuteOperation", "containsKey moduleType", moduleType);
                        typeMap.put(Integer.valueOf(moduleType), Boolean.valueOf(true));
                        countLogicName++;
                    }
                }
            }
            back[0] = Integer.valueOf(countLogicName);
            back[1] = Integer.valueOf(countSum - countLogicName);
        }
        return back;
    }

    public ExecuteModule findModule(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        if (this.modules == null || this.modules.size() <= 0) {
            return null;
        }
        for (ExecuteModule module : this.modules) {
            if (!(module == null || !moduleName.equals(module.getLogicName()))) {
                return module;
            }
        }
        return null;
    }

    public List<ExecuteModule> getModules() {
        return this.modules;
    }

    /**
     * Looks up the stored count for the module's type; a type absent from the map gives 0.
     * Example: with counts {7: 2, 9: 1}, a module of type 7 gives 2.
     */
    public int getSameModeTypeTotal(ExecuteModule progressModule) {
        int countSingle = 0;
        if (progressModule == null) {
            BackupLog.logInfo("ExecuteOperation", "getSameModeTypeTotal,progressModule is null");
            return 0;
        } else if (this.typeCountMap == null) {
            BackupLog.logInfo("ExecuteOperation", "getSameModeTypeTotal,mDataMap is null");
            return 0;
        } else {
            for (Integer intValue : this.typeCountMap.keySet()) {
                int type = intValue.intValue();
                if (type == progressModule.getModuleType()) {
                    countSingle = ((Integer) this.typeCountMap.get(Integer.valueOf(type))).intValue();
                    break;
                }
            }
            return countSingle;
        }
    }

    public final void init() {
        // Without a module list the activity is relaunched and the current one finished
        if (this.modules == null && this.activity != null) {
            String selfName = this.activity.getPackageName();
            Intent intent = findLauncherIntent(this.activity, selfName);
            if (intent != null) {
                SafeActivityUtils.startActivitySafe(this.activity, intent, "ExecuteOperation");
            }
            SafeActivityUtils.finishSafely(this.activity);
        } else if (this.modules != null && this.modules.size() > 0) {
            countModeTypes();
            for (ExecuteModule module : this.modules) {
                // Modules in state 12 still count toward typeCountMap but get no name.
                if (!(module == null || module.getState() == 12)) {
                    this.names.add(module.getLogicName());
                }
            }
        }
    }

    /**
     * Media modules count as finished once any item succeeded. Other modules count as finished in
     * state 12 with isNormal true, or in state 11 with a success count above 0 but below the
     * total. For example, total 10 with success 4 is finished, while success 10 is not. The module
     * must not be null, since its fields are read before any check.
     */
    public final boolean isModuleFinished(ExecuteModule module) {
        BackupLog.logDebugArgs("ExecuteOperation", "LogicName: ", module.getLogicName(), " state: ", Integer.valueOf(module.getState()), " isNormal: ", Boolean.valueOf(module.isNormal()), " total: ", Integer.valueOf(module.getTotal()), " success: ", Integer.valueOf(module.getSuccess()));
        boolean _finished;
        if (SelectDataUtil.isMediaType(module.getModuleType())) {
            if (module.getSuccess() > 0) {
                return true;
            }
            BackupLog.logInfo("ExecuteOperation", "media module is not completed");
            return false;
        }
        if (module.getState() == 12 && module.isNormal()) {
            _finished = true;
        } else {
            _finished = false;
        }
        boolean noImgSms;
        if (module.getState() != 11 || module.getTotal() <= 0 || module.getSuccess() <= 0 || module.getTotal() <= module.getSuccess()) {
            noImgSms = false;
        } else {
            noImgSms = true;
        }

        if (_finished || noImgSms) {
            _finished = true;
        } else {
            _finished = false;
        }
        return _finished;
    }

    /**
     * Example: modules of types 7, 7 and 9 give {7: 2, 9: 1}. Null entries are skipped, and an
     * empty or null list gives an empty map.
     */
    public final void countModeTypes() {
        if (this.modules == null || this.modules.size() <= 0) {
            this.typeCountMap = new HashMap(0);
            return;
        }
        this.typeCountMap = new HashMap(this.modules.size());
        for (ExecuteModule module : this.modules) {
            if (module != null) {
                if (this.typeCountMap.containsKey(Integer.valueOf(module.getModuleType()))) {
                    this.typeCountMap.put(Integer.valueOf(module.getModuleType()), Integer.valueOf(((Integer) this.typeCountMap.get(Integer.valueOf(module.getModuleType()))).intValue() + 1));
                } else {
                    this.typeCountMap.put(Integer.valueOf(module.getModuleType()), Integer.valueOf(1));
                }
            }
        }
    }
}
