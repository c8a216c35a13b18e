package app.res;

import com.hihonor.koBackup.R;

/**
 * The plurals resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class PluralsRes {
    public static final int grid_activity_unselected = R.plurals.grid_activity_unselected;

    private PluralsRes() {
    }
}
