/*
 * Looks up a platform mount-manager class and its CIFS mount, unmount and support-check methods by
 * reflection, once, when getInstance builds the single shared instance. Lookup failures are logged
 * and leave the class or method field null. Each public method checks its field before calling it,
 * returning a fallback value or doing nothing instead of failing. The methods are invoked with a
 * null receiver, so they are called as static methods of that class. Reflection errors from mount
 * and unmount reach the caller, while isCifsSupported turns them into a return code.
 */
package com.hihonor.hidisk.samba.dynamiclink;

import android.os.IBinder;

import com.hihonor.hidisk.logging.HiLog2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reflective access to the system's CIFS mount methods.
 *
 */
public class MountInterface {

    /**
     * Guarded by the class lock in getInstance; set once and never cleared.
     */
    private static MountInterface instance = null;

    /**
     * Declared before the method fields so it is already set when their initializers run. When the
     * class is absent it is null, and so are all three method fields, because findMethod returns
     * null for a null class.
     */
    private final Class<?> hwMountManagerClass = loadClass("com.hihonor.android.os.HwMountManagerEx");
    private final Method mountCifsMethod = findMethod(hwMountManagerClass, "mountCifs", new Class[]{String.class, String.class, IBinder.class});
    private final Method unmountCifsMethod = findMethod(hwMountManagerClass, "unmountCifs", new Class[]{String.class});

    private final Method isSupportedCifsMethod = findMethod(hwMountManagerClass, "isSupportedCifs", new Class[0]);

    /**
     * MountInterface
     */
    private MountInterface() {}

    /**
     * getInstance
     *
     * @return MountInterface
     */
    public static MountInterface getInstance() {
        // Every call takes the class lock, not only the first, so only one instance is created
        // even under concurrent calls.
        synchronized (MountInterface.class) {
            if (instance == null) {
                HiLog2.logInfo("MountInterface", "MountInterface getInstance");
                instance = new MountInterface();
            }
        }
        return instance;
    }

    /**
     * isCifsSupported
     *
     * @return isCifsSupported
     */
    public int isCifsSupported() {
        HiLog2.logDebug("MountInterface", "into check isSupportedCifs");
        try {
            // Returned when the method could not be found; it equals
            // MountCode.MOUNT_METHOD_NOT_EXIST.
            if (isSupportedCifsMethod == null) {
                HiLog2.logError("MountInterface", "invoke fail for smbIsSupportedCifs is null");
                return -14;
            }
            // The reflected result is cast to Integer and unboxed for the int return.
            return (Integer) isSupportedCifsMethod.invoke(null);
        } catch (IllegalAccessException e) {
            HiLog2.logError("MountInterface", "isSupportedCifs IllegalAccessException:" + e.getLocalizedMessage());
        } catch (InvocationTargetException e) {
            HiLog2.logError("MountInterface", "isSupportedCifs InvocationTargetException:" + e.getLocalizedMessage());
        }
        // Reached only after one of the two reflection exceptions above; other runtime exceptions
        // are not caught here.
        return -2;
    }

    /**
     * loadClass
     *
     * @param className className
     * @return Class<?>
     */
    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            HiLog2.logInfo("MountInterface", "getClass-ClassNotFoundException: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * findMethod
     *
     * @param cls            Class<?>
     * @param name           name
     * @param parameterTypes Class<?>[]
     * @return findMethod
     */
    private static Method findMethod(Class<?> cls, String name, Class<?>[] parameterTypes) {
        // Lets a missing class come through as a null method rather than a NullPointerException
        // from getMethod.
        if (cls == null) {
            HiLog2.logInfo("MountInterface", "getMethod-class is null: ");
            return null;
        }
        try {
            // getMethod finds public methods only, including inherited ones; a missing method
            // yields null.
            return cls.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            HiLog2.logInfo("MountInterface", "getMethod-NoSuchMethodException: " + e.getLocalizedMessage());
            return null;
        }
    }

    /**
     * mountCifs
     *
     * @param source      source
     * @param mountPoint  mountPoint
     * @param tokenBinder tokenBinder
     * @return mountCifs
     * @throws IllegalAccessException    IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public String mountCifs(String source, String mountPoint, IBinder tokenBinder) throws IllegalAccessException,
            InvocationTargetException {
        HiLog2.logDebug("MountInterface", "into do the mountCifs");
        // Returns null for any null argument or a missing method. The inner check only picks which
        // message is logged, so callers cannot tell the causes apart from the result.
        if (source == null || mountPoint == null || tokenBinder == null || mountCifsMethod == null) {
            if (source == null || mountPoint == null || tokenBinder == null) {
                HiLog2.logError("MountInterface", "source==null||option==null||binder==null");
                return null;
            }
            HiLog2.logError("MountInterface", "invoke fail for smbMountCifs is null");
            return null;
        }
        // Returns what the platform method returns, cast to String; an exception thrown by that
        // method reaches the caller wrapped in InvocationTargetException.
        return (String) mountCifsMethod.invoke(null, source, mountPoint, tokenBinder);
    }

    /**
     * unmountCifs
     *
     * @param mountPoint mountPoint
     * @throws IllegalAccessException    IllegalAccessException
     * @throws InvocationTargetException InvocationTargetException
     */
    public void unmountCifs(String mountPoint) throws IllegalAccessException, InvocationTargetException {
        HiLog2.logDebug("MountInterface", "into do the unmountCifs");
        // Both guard cases only log and return, so the caller gets no signal that nothing was
        // unmounted.
        if (mountPoint == null) {
            HiLog2.logError("MountInterface", "mountPoint==null");
        } else if (unmountCifsMethod == null) {
            HiLog2.logError("MountInterface", "invoke fail for smbUnMountCifs is null");
        } else {
            unmountCifsMethod.invoke(null, mountPoint);
        }
    }
}
