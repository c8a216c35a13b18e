package app.res;

import com.hihonor.koBackup.R;

/**
 * The color resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class ColorRes {
    public static final int magic_color_bg = R.color.magic_color_bg;
    public static final int magic_color_bg_cardview = R.color.magic_color_bg_cardview;
    private ColorRes() {
    }
}
