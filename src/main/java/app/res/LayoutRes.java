package app.res;

import com.hihonor.koBackup.R;

/**
 * The layout resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class LayoutRes {
    private LayoutRes() {
    }
}
