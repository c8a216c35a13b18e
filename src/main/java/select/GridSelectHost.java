package select;

import app.backup.DataGridSelectOperation;

/**
 * The screen that holds the data grid and its module pages: it hands its data operation to the
 * fragments and opens the page of a module the user picks.
 */
public interface GridSelectHost {
    DataGridSelectOperation getDataOperation();

    /**
     * type is the module type of the page the user picked.
     */
    void onModuleSelected(int type);
}
