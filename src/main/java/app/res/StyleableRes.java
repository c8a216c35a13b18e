package app.res;

import com.hihonor.koBackup.R;

/**
 * The styleable resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class StyleableRes {
    /**
     * The attr id arrays are passed to obtainStyledAttributes. The underscored fields are indices
     * into the TypedArray it returns.
     */
    public static final int[] CheckableImageView = R.styleable.CheckableImageView;
    public static final int CheckableImageView_android_foreground = R.styleable.CheckableImageView_android_foreground;
    public static final int[] SubTabWidgetInterface = R.styleable.SubTabWidgetInterface;
    public static final int SubTabWidgetInterface_divider = R.styleable.SubTabWidgetInterface_divider;
    public static final int SubTabWidgetInterface_dividerPadding = R.styleable.SubTabWidgetInterface_dividerPadding;

    private StyleableRes() {
    }
}
