package app.log;

import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * BundleUtils
 *
 */
public class BundleUtils {

    /**
     * get boolean param from bundle
     *
     * @param src         bundle
     * @param key         key
     * @return boolean     data
     */
    public static boolean getSafeBoolean(Bundle src, String key) {
        return getSafeBoolean(src, key, false);
    }

    /**
     * get boolean param from bundle
     *
     * @param src          source Bundle
     * @param key          key
     * @param defaultValue default value
     * @return             data
     */
    public static boolean getSafeBoolean(Bundle src, String key, boolean defaultValue) {
        // A null bundle or an empty key gives the default without touching the bundle.
        if (src == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        // Reading a key can unparcel the whole bundle, so a malformed parcel or a value of the
        // wrong type is logged and turned into the default instead of being thrown to the caller.
        if (src.containsKey(key)) {
            try {
                return src.getBoolean(key, defaultValue);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeBoolean, bad key : ", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeBoolean, error data");
            }
        }
        return defaultValue;
    }

    /**
    * get Bundle param from bundle
    *
    * @param src bundle
    * @param key key
    * @return      data
    */
    public static Bundle getSafeBundle(Bundle src, String key) {
        if (src == null) {
            return null;
        }
        Bundle value = null;
        // No key check is made here, so a null key is passed on to the bundle; any failure is
        // caught and the result is null.
        if (src.containsKey(key)) {
            try {
                value = src.getBundle(key);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeBundle, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeBundle, error data");
            }
        }
        return value;
    }

    /**
     * get int param from bundle
     *
     * @param src bundle
     * @param key key
     * @return      data
     */
    public static int getSafeInt(Bundle src, String key) {
        return getSafeInt(src, key, 0);
    }

    /**
     * get int param from bundle
     *
     * @param src          bundle
     * @param key          key
     * @param defaultValue default value
     * @return             data
     */
    public static int getSafeInt(Bundle src, String key, int defaultValue) {
        if (src == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (src.containsKey(key)) {
            try {
                return src.getInt(key, defaultValue);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeInt, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeInt, error data");
            }
        }
        return defaultValue;
    }

    /**
     * get long param from bundle
     *
     * @param src bundle
     * @param key key
     * @return long     data
     */
    public static long getSafeLong(Bundle src, String key) {
        return getSafeLong(src, key, 0);
    }

    /**
     * get long param from bundle
     *
     * @param src          source Bundle
     * @param key          key
     * @param defaultValue default value
     * @return long        data
     */
    public static long getSafeLong(Bundle src, String key, long defaultValue) {
        if (src == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        if (src.containsKey(key)) {
            try {
                return src.getLong(key, defaultValue);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeLong, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeLong, error data");
            }
        }
        return defaultValue;
    }

    /**
    * get Object param from bundle
    *
    * @param src bundle
    * @param key key
    * @return Object      data
    */
    public static Object getSafeObject(Bundle src, String key) {
        // This returns the raw stored value, which may itself be null even when the key exists.
        if (src == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Object value = null;
        if (src.containsKey(key)) {
            try {
                value = src.get(key);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeObject, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeObject, error data");
            }
        }
        return value;
    }

    /**
     * get all param size from bundle
     *
     * @param src bundle
     * @return int     data
     */
    public static int getSafeSize(Bundle src) {
        if (src == null) {
            return 0;
        }
        try {
            // Even size() can force unparceling, which is why this call is guarded too.
            return src.size();
        } catch (BadParcelableException e) {
            BackupLog.logError("BundleUtils", "getSafeSize BadParcelableException");
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "getSafeSize, error data");
        }
        // A bundle that cannot be read is reported as size 0, to match isSafeEmpty, which reports
        // such a bundle as empty.
        return 0;
    }

    /**
     * get String param from bundle
     *
     * @param src bundle
     * @param key key
     * @return      data
     */
    public static String getSafeString(Bundle src, String key) {
        return getSafeString(src, key, null);
    }

    /**
     * get String param from bundle
     *
     * @param src          source Bundle
     * @param key          key
     * @param defaultValue default value
     * @return             data
     */
    public static String getSafeString(Bundle src, String key, String defaultValue) {
        if (src == null) {
            return defaultValue;
        }

        // Unlike the boolean, int and long getters, an empty key is not rejected here; it is
        // looked up like any other key.
        if (src.containsKey(key)) {
            try {
                return src.getString(key, defaultValue);
            } catch (BadParcelableException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeString, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeString, error data");
            }
        }
        return defaultValue;
    }

    /**
     * get ArrayList <String> param from bundle
     *
     * @param src bundle
     * @param key key
     * @return StringArrayList     data
     */
    public static ArrayList<String> getSafeStringArrayList(Bundle src, String key) {
        if (src == null) {
            return null;
        }
        ArrayList<String> value = null;
        if (src.containsKey(key)) {
            try {
                value = src.getStringArrayList(key);
            } catch (BadParcelableException | IndexOutOfBoundsException e) {
                BackupLog.logErrorArgs("BundleUtils", "getSafeStringArrayList, bad key :", key);
            } catch (Exception e) {
                BackupLog.logError("BundleUtils", "getSafeStringArrayList, error data");
            }
        }
        return value != null ? value : null;
    }

    /**
     * check if bundle is empty
     *
     * @param src Bundle
     * @return boolean      data
     */
    public static boolean isSafeEmpty(Bundle src) {
        if (src == null) {
            return true;
        }
        try {
            return src.isEmpty();
        } catch (BadParcelableException e) {
            BackupLog.logError("BundleUtils", "isSafeEmpty BadParcelableException");
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "isSafeEmpty, error data");
        }
        // A bundle whose contents cannot be read counts as empty.
        return true;
    }

    /**
     * put data of Boolean type into bundle
     *
     * @param dest bundle
     * @param key  key
     * @param data data
     */
    public static void putSafeBoolean(Bundle dest, String key, boolean data) {
        if (dest == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            dest.putBoolean(key, data);
        } catch (BadParcelableException e) {
            BackupLog.logErrorArgs("BundleUtils", "putSafeBoolean, bad key : ", key);
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "putSafeBoolean, error data");
        }
    }

    /**
     * put data of Int type into bundle
     *
     * @param dest bundle
     * @param key  key
     * @param data data
     */
    public static void putSafeInt(Bundle dest, String key, int data) {
        if (dest == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            dest.putInt(key, data);
        } catch (BadParcelableException e) {
            BackupLog.logErrorArgs("BundleUtils", "putSafeInt, bad key : ", key);
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "putSafeInt, error data");
        }
    }

    /**
     * put data of Long type into bundle
     *
     * @param dest bundle
     * @param key  key
     * @param data data
     */
    public static void putSafeLong(Bundle dest, String key, long data) {
        if (dest == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            dest.putLong(key, data);
        } catch (BadParcelableException e) {
            BackupLog.logErrorArgs("BundleUtils", "putSafeLong, bad key : ", key);
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "putSafeLong, error data");
        }
    }

    /**
     * put data of String type into bundle
     *
     * @param dest bundle
     * @param key  key
     * @param data data
     */
    public static void putSafeString(Bundle dest, String key, String data) {
        if (dest == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            // A null data value is stored as a null mapping; it does not remove the key.
            dest.putString(key, data);
        } catch (BadParcelableException e) {
            // These messages name putSafeInt even though the failure came from putSafeString.
            BackupLog.logErrorArgs("BundleUtils", "putSafeInt, bad key : ", key);
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "putSafeInt, error data");
        }
    }

    /**
     * remove all param from bundle
     *
     * @param src bundle
     */
    public static void safeClear(Bundle src) {
        if (src == null) {
            return;
        }
        try {
            src.clear();
        } catch (BadParcelableException e) {
            BackupLog.logError("BundleUtils", "safeClear BadParcelableException");
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "safeClear, error data");
        }
    }

    /**
     * remove data of this key from bundle
     *
     * @param src bundle
     * @param key key
     */
    public static void safeRemove(Bundle src, String key) {
        if (src == null || TextUtils.isEmpty(key)) {
            return;
        }
        try {
            src.remove(key);
        } catch (BadParcelableException e) {
            BackupLog.logError("BundleUtils", "safeRemove BadParcelableException");
        } catch (Exception e) {
            BackupLog.logError("BundleUtils", "safeRemove, error data");
        }
    }
}
