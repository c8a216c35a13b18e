/*
 * Stand-in for the vendor UI kit's column grid (com.hihonor.uikit.hwcolumnsystem): splits the window
 * width into 4, 8 or 12 columns (below 600dp, below 840dp, wider) with outer margins and gutters, and
 * answers the width that a given number of columns spans. A layout spec such as
 * "c4m0g12-c8m0g12-c8m0g12" gives, per width class, the columns used (c), the margin (m) and the
 * gutter (g) in dp.
 */
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.content.Context;
import android.util.DisplayMetrics;

public class HwColumnSystem {
    private static final int DEFAULT_MARGIN_DP = 24;
    private static final int DEFAULT_GUTTER_DP = 24;
    private static final int[] TOTAL_COLUMNS = {4, 8, 12};
    private final DisplayMetrics mMetrics;
    private final int mWidthClass;
    private int mColumns;
    private int mMarginDp = DEFAULT_MARGIN_DP;
    private int mGutterDp = DEFAULT_GUTTER_DP;

    public HwColumnSystem(Context context) {
        this(context, 0);
    }

    public HwColumnSystem(Context context, int columnType) {
        mMetrics = context.getResources().getDisplayMetrics();
        float widthDp = mMetrics.widthPixels / mMetrics.density;
        mWidthClass = widthDp < 600 ? 0 : widthDp < 840 ? 1 : 2;
        setColumnType(columnType);
    }

    public HwColumnSystem(Context context, String layoutSpec) {
        this(context, 0);
        String[] classes = layoutSpec.split("-");
        String spec = classes[Math.min(mWidthClass, classes.length - 1)];
        int c = spec.indexOf('c');
        int m = spec.indexOf('m');
        int g = spec.indexOf('g');
        mColumns = Integer.parseInt(spec.substring(c + 1, m));
        mMarginDp = Integer.parseInt(spec.substring(m + 1, g));
        mGutterDp = Integer.parseInt(spec.substring(g + 1));
    }

    public void setColumnType(int columnType) {
        mColumns = getTotalColumnCount();
    }

    public int getTotalColumnCount() {
        return TOTAL_COLUMNS[mWidthClass];
    }

    public int getMargin() {
        return Math.round(mMarginDp * mMetrics.density);
    }

    public int getGutter() {
        return Math.round(mGutterDp * mMetrics.density);
    }

    public float getSingleColumnWidth() {
        int total = getTotalColumnCount();
        return (mMetrics.widthPixels - 2f * getMargin() - (total - 1) * getGutter()) / total;
    }

    public int getColumnWidth(int columns) {
        return Math.round(columns * getSingleColumnWidth() + (columns - 1) * getGutter());
    }

    public int getSuggestWidth() {
        return getColumnWidth(mColumns);
    }
}
