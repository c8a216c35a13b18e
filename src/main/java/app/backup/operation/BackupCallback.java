package app.backup.operation;

import model.ExecuteModule;

/**
 * BackupCallback interface for Task result.
 */
public interface BackupCallback {
    /**
     * The interface to return the task result of a module.
     *
     * @param module the module performed.
     * @param taskStage the stage of the task.
     */
    void onTaskResult(ExecuteModule module, int taskStage);

    /**
     * Callback for the stage of task.
     *
     * @param taskStage the stage of the task.
     */
    void onStatusChanged(int taskStage);
}
