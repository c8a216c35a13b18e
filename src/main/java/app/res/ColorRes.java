package app.res;

import com.hihonor.koBackup.R;

/**
 * The color resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class ColorRes {
    /**
     * These are resource ids, not colors. Resolve them through getColor before drawing, and never
     * persist them, as each build may renumber them.
     */
    public static final int color_text_primary = R.color.color_text_primary;
    public static final int magic_color_8 = R.color.magic_color_8;
    public static final int magic_color_bg = R.color.magic_color_bg;
    public static final int magic_color_bg_cardview = R.color.magic_color_bg_cardview;
    public static final int magic_color_gray_2 = R.color.magic_color_gray_2;
    public static final int magic_color_gray_5 = R.color.magic_color_gray_5;
    public static final int magic_color_text_primary_dark = R.color.magic_color_text_primary_dark;
    public static final int magic_functional_blue = R.color.magic_functional_blue;
    public static final int magic_functional_red_dark = R.color.magic_functional_red_dark;
    public static final int menu_text_black_color = R.color.menu_text_black_color;
    public static final int menu_text_jalam_color = R.color.menu_text_jalam_color;

    private ColorRes() {
    }
}
