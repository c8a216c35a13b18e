/*
 * Stand-in for the vendor UI kit's reflection helper (com.hihonor.uikit.hwcommon): calls methods and
 * reads or writes fields by name; answers null when the class or member is absent on this host.
 */
package com.hihonor.uikit.hwcommon.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private HwReflectUtil() {
    }

    public static Object callMethod(Object obj, String name, Class<?>[] types, Object[] args, String className) {
        try {
            return callMethod(obj, name, types, args, Class.forName(className));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object callMethod(Object obj, String name, Class<?>[] types, Object[] args, Class<?> clazz) {
        try {
            Method method = clazz.getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
            method.setAccessible(true);
            return method.invoke(obj, args == null ? new Object[0] : args);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException
                | RuntimeException e) {
            return null;
        }
    }

    public static Method getMethod(String name, Class<?>[] types, String className) {
        try {
            Method method = Class.forName(className).getDeclaredMethod(name, types == null ? new Class<?>[0] : types);
            method.setAccessible(true);
            return method;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invokeMethod(Object obj, Method method, Object[] args) {
        try {
            return method.invoke(obj, args == null ? new Object[0] : args);
        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
            return null;
        }
    }

    public static Object getObject(Object obj, String fieldName, Class<?> clazz) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(obj);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            return null;
        }
    }

    public static void setObject(String fieldName, Object obj, Object value, Class<?> clazz) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, value);
        } catch (NoSuchFieldException | IllegalAccessException | RuntimeException e) {
            return;
        }
    }
}
