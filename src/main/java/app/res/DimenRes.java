package app.res;

import com.hihonor.koBackup.R;

/**
 * The dimen resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class DimenRes {
    /**
     * These are resource ids, not sizes. Resolve them with getDimensionPixelSize or a similar call
     * before use.
     */
    public static final int custom_magic_text_size_48 = R.dimen.custom_magic_text_size_48;
    public static final int magic_dimens_element_horizontal_middle = R.dimen.magic_dimens_element_horizontal_middle;
    public static final int magic_dimens_element_vertical_middle_2 = R.dimen.magic_dimens_element_vertical_middle_2;
    public static final int pic_req_width = R.dimen.pic_req_width;
    public static final int spitmode_left = R.dimen.spitmode_left;
    public static final int spitmode_right = R.dimen.spitmode_right;

    private DimenRes() {
    }
}
