/*
 * Stand-in for the vendor UI kit's HwWidgetInstantiator (com.hihonor.uikit.hwresources): picks the
 * phone or TV variant of a widget class (com.hihonor.uikit.phone.* / com.hihonor.uikit.tv.*) by the
 * device's UI mode and creates it with a Context, falling back to the base class.
 */
package com.hihonor.uikit.hwresources.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.InvocationTargetException;

public final class HwWidgetInstantiator {
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_TV = 2;
    private static final String UIKIT_PACKAGE = "com.hihonor.uikit.";

    private HwWidgetInstantiator() {
    }

    public static int getCurrentType(Context context, int supportedTypes, int defaultType) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION && (supportedTypes & TYPE_TV) != 0) {
            return TYPE_TV;
        }
        return defaultType;
    }

    public static String getDeviceClassName(Context context, Class<?> baseClass, int type) {
        String name = baseClass.getName();
        if (!name.startsWith(UIKIT_PACKAGE)) {
            return name;
        }
        String device = type == TYPE_TV ? "tv." : "phone.";
        return UIKIT_PACKAGE + device + name.substring(UIKIT_PACKAGE.length());
    }

    public static Object instantiate(Context context, String className, Class<?> baseClass) {
        Class<?> clazz = baseClass;
        try {
            Class<?> found = Class.forName(className);
            if (baseClass.isAssignableFrom(found)) {
                clazz = found;
            }
        } catch (ClassNotFoundException e) {
            clazz = baseClass;
        }
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                | InvocationTargetException e) {
            return null;
        }
    }
}
