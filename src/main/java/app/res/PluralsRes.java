package app.res;

import com.hihonor.koBackup.R;

/**
 * The plurals resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class PluralsRes {
    private PluralsRes() {
    }
}
