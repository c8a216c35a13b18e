/*
 * Reads Android system properties by reflection on android.os.SystemProperties, which is looked up
 * once when the class loads. If that class was not found or a reflective call fails, each getter
 * returns a fallback: null for get and the one-argument getProperty, and the caller's default for
 * the others. Failures are logged, never thrown.
 */
package app.util;

import app.log.BackupLog;
import app.reflect.ReflectException;

public class SystemProperties2 {
    public static ReflectionUtils systemProperties;
    static {
        try {
            // If the lookup fails, the field stays null, and every getter checks for that before
            // calling.
            systemProperties = ReflectionUtils.forName("android.os.SystemProperties");
        } catch (ReflectException e) {
            BackupLog.logError("BackupSystemProperties","cannot find the class of SystemProperties");
        }
    }

    public static String get(String key) {
        return getProperty(key);
    }

    public static String getProperty(String key) {
        if (systemProperties == null) {
            return null;
        }

        try {
            String value = systemProperties.method("get", key).invoke();
            return value;
         } catch (ReflectException e) {
            BackupLog.logError("BackupSystemProperties","cannot find the method of SystemProperties.get(String key)");
        }

        return null;
    }

    public static String getProperty(String key, String value) {
        if (systemProperties == null) {
            return value;
        }

        try {
            // The default is passed on to SystemProperties.get, so it also applies when the
            // property is unset.
            String val = systemProperties.method("get", key, value).invoke();
            return val;

        } catch (ReflectException e) {
            BackupLog.logError("BackupSystemProperties","cannot find the method of SystemProperties.get(String key, String value)");
        }

        return value;
    }

    public static boolean getBooleanProperty(String key,boolean isBopd) {
        if (systemProperties == null) {
            return isBopd;
        }

        try {
            // The boolean default is passed to getBoolean as well, so an unset property also
            // yields isBopd.
            Boolean  value = systemProperties.typedMethod("getBoolean", key, isBopd).invoke();
            return value;
        } catch (ReflectException e) {
            BackupLog.logError("BackupSystemProperties","cannot find the method of SystemProperties.getBoolean(String key, boolean isBopd)");
        }
        return isBopd;
    }
}
