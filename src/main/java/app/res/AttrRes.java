package app.res;

import com.hihonor.koBackup.R;

/**
 * The attr resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class AttrRes {
    /**
     * Theme attribute ids, usable as a view's defStyleAttr.
     */
    public static final int checkableImageViewStyle = R.attr.checkableImageViewStyle;
    public static final int subTabBarStyle = R.attr.subTabBarStyle;

    private AttrRes() {
    }
}
