/*
 * Resolves a callback message to a task by name and applies the status and progress to that task.
 * resolveTask takes the name from the message text, and updateTask finds the task through a
 * caller-owned cache, falling back to a linear search of the task list by name.
 */
package app.backup;

import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupConstant;

import model.ExecuteModule;
import ui.dialog.DataCache;

import java.util.List;
import java.util.Map;

public class TaskResolver {

    public List<ExecuteModule> getAllTasks() {
        DataCache dataCache = DataCache.getInstance();
        return dataCache.getTaskList();
    }

    /**
     * 根据任务名称，得到任务
     */
    public final ExecuteModule findTaskByName(String name,
        List<ExecuteModule> tasks) {
        if (name == null || tasks == null || tasks.isEmpty()) {
            return null;
        }

        for (ExecuteModule task : tasks) {
            if (task == null) {
                continue;
            }

            if (name.equals(task.getName())) {
                return task;
            }
        }
        return null;
    }

    /**
     * 更新任务状态
     */
    public final ExecuteModule updateTask(int status, int progress, String name,
        Map<String, ExecuteModule> tasksCache,
        List<ExecuteModule> tasks) {
        ExecuteModule mod;
        // A lookup miss is cached as null too, so a task added to the list later is not found
        // under that name while the same cache is in use; tasksCache must be non-null.
        if (tasksCache.containsKey(name)) {
            mod = tasksCache.get(name);
        } else {
            mod = findTaskByName(name, tasks);
            tasksCache.put(name, mod);
        }

        if (mod != null) {
            // rcs任务处于默认状态时不更新
            if (status != 0) {
                // For the task named "rcs", updates wait until its current status differs from its
                // default; every other task is updated directly.
                if (!"rcs".equals(mod.getName())
                    || mod.getCurrentStatus() != mod.getDefaultStatus()) {
                    mod.setStatus(status);
                }
            }

            // A zero status or progress means no change, so neither field can be reset to 0
            // through this method.
            if (progress != 0) {
                if (!"rcs".equals(mod.getName())
                    || mod.getCurrentStatus() != mod.getDefaultStatus()) {
                    mod.setProgress(progress);
                }
            }

            return mod;
        }

        return null;
    }

    /**
     * 处理回调任务
     */
    public ExecuteModule resolveTask(int status, int progress,
        BackupConstant.MsgData message,
        Map<String, ExecuteModule> tasksCache,
        List<ExecuteModule> tasks) {

        if (message == null) {
            return null;
        }

        String name = message.getMessage();
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return
        updateTask(status, progress, name, tasksCache, tasks);
    }
}
