package com.hihonor.android.immersion;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Stand-in for the vendor's immersion style: the primary colour of the context's theme.
 */
public class ImmersionStyle {
    public static int getPrimaryColor(Context context) {
        TypedArray array = context.obtainStyledAttributes(new int[] {android.R.attr.colorPrimary});
        try {
            return array.getColor(0, 0);
        } finally {
            array.recycle();
        }
    }
}
