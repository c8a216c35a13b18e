/*
 * Stand-in for the vendor UI kit's HwWidgetCompat (com.hihonor.uikit.hwresources): gives a widget a
 * context whose theme resolves its default style attribute, wrapping it in the library's theme when
 * the caller's theme does not define that attribute.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class HwWidgetCompat {
    private HwWidgetCompat() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
