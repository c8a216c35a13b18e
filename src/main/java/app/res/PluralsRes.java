package app.res;

import com.hihonor.koBackup.R;

/**
 * The plurals resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class PluralsRes {
    /**
     * Ids for getQuantityString, which picks the form by count. The count is passed again as a
     * format argument when the text shows it.
     */
    public static final int backup_friend_fail = R.plurals.backup_friend_fail;
    public static final int backup_friend_success = R.plurals.backup_friend_success;
    public static final int execute_complete_result = R.plurals.execute_complete_result;
    public static final int grid_activity_unselected = R.plurals.grid_activity_unselected;

    private PluralsRes() {
    }
}
