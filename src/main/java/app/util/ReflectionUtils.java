/*
 * Wraps a class, or an object together with its class, and reaches hidden members through
 * reflection: forName, on or wrap make the wrapper, field steps into a field's value, and method,
 * invoke or create call a method or constructor. Fields and methods are looked for in the class
 * and then in each superclass. A method or constructor is chosen by whether each argument fits its
 * parameter type, and the first match wins. Reflective failures are rethrown as ReflectException.
 */
package app.util;

import app.reflect.ReflectException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Wraps a class or an object for reflective calls to hidden platform members.
 */
public class ReflectionUtils {
    private final Class<?> type;

    private final Object object;

    private ReflectionUtils(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    /**
     * Class.forName also runs the class's static initialiser; a LinkageError raised there becomes
     * a ReflectException too.
     */
    public static ReflectionUtils forName(String className) {
        try {
            return on(Class.forName(className));
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ReflectException(className, e);
        }
    }

    public static ReflectionUtils on(Class<?> type) {
        return new ReflectionUtils(type, null);
    }

    public static ReflectionUtils ofClass(Class<?> type) {
        return on(type);
    }

    /**
     * The wrapped type is the object's runtime class, so members declared on that subclass are
     * found as well as inherited ones.
     */
    public static ReflectionUtils wrap(Object object) {
        return new ReflectionUtils(object.getClass(), object);
    }

    /**
     * Reads a boolean system property, or the default where it can't be read.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return SystemProperties2.getBooleanProperty(key, defaultValue);
    }

    public ReflectionUtils field(String name) {
        try {
            Field field = findField(name);
            field.setAccessible(true);
            Object value = field.get(object);
            // The new wrapper holds the field's value. A null value falls back to the declared
            // field type, so later calls can still reach static members; for example, a null field
            // of type Foo wraps Foo with no object.
            return new ReflectionUtils(value == null ? field.getType() : value.getClass(), value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new ReflectException(name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }

    public Call method(String name, Object... args) {
        return new Call(name, args);
    }

    public Call typedMethod(String name, Object... args) {
        return new Call(name, args);
    }

    public <T> T invoke(String name, Object... args) {
        return new Call(name, args).invoke();
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Object... args) {
        // Only constructors of this exact class are tried, in declaration order, and the first
        // whose argument count and types fit is used.
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (matches(constructor.getParameterTypes(), args)) {
                try {
                    constructor.setAccessible(true);
                    return (T) constructor.newInstance(args);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    throw new ReflectException(type.getName(), e);
                }
            }
        }
        throw new ReflectException(type.getName() + ": no constructor", null);
    }

    private Field findField(String name) throws NoSuchFieldException {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                return current.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // looks in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static boolean matches(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A null argument fits any parameter, so with nulls two overloads may both match and
            // the first one found wins. Primitive parameters are checked through their wrapper;
            // for example, an int parameter accepts an Integer argument.
            if (args[i] != null && !wrapper(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrapper(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == short.class) {
            return Short.class;
        } else if (type == byte.class) {
            return Byte.class;
        }
        // char maps to Character; void is the only primitive left, and it maps to Void.
        return type == char.class ? Character.class : Void.class;
    }

    /**
     * One method call, bound to its arguments, made by {@link #invoke()}.
     */
    public final class Call {
        private final String name;

        private final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @SuppressWarnings("unchecked")
        public <T> T invoke() {
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                for (Method method : current.getDeclaredMethods()) {
                    // The search walks from the wrapped type up through its superclasses, so an
                    // override in a subclass is found first because its class is scanned first.
                    if (method.getName().equals(name) && matches(method.getParameterTypes(), args)) {
                        try {
                            method.setAccessible(true);
                            // Without an object, this works only for static methods; instance
                            // methods need a wrapper made by wrap or field.
                            return (T) method.invoke(object, args);
                        } catch (IllegalAccessException | InvocationTargetException | RuntimeException e) {
                            throw new ReflectException(name, e);
                        }
                    }
                }
            }
            throw new ReflectException(type.getName() + "." + name + ": no method", null);
        }
    }
}
