/*
 * Reaches a platform event-monitoring API only through reflection, so the backup code runs whether
 * or not that API exists on the device. A static block looks up the monitor class and its nested
 * stream class once. openEventStream asks the monitor for a stream object and wraps it, the
 * wrapper's setters attach typed parameters to that stream, and sendEvent and closeEventStream
 * hand the wrapped stream back to the monitor. The expected order is open, set parameters, send,
 * then close. Each reflective failure is logged and swallowed, so callers see only null, false or
 * an unchanged wrapper.
 */
package app.zennetia;

import android.util.Log;

import app.log.BackupLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * BusinessRadar Bridge
 * backup
 *
 */
public class BusinessRadarBridge {

    /**
     * Stays null when the lookup fails; openEventStream then returns null, and sendEvent and
     * closeEventStream return early on a null wrapper.
     */
    private static Class<?> monitorClass = null;
    private static Class<?> eventStreamClass = null;

    static {
        try {
            // The nested class is named with '$', the binary-name form Class.forName needs for
            // member classes. If this first lookup throws, the second one is skipped, so
            // eventStreamClass is set only when monitorClass is.
            monitorClass = Class.forName("android.util.IMonitor");
            eventStreamClass = Class.forName("android.util.IMonitor$EventStream");
        } catch (ClassNotFoundException e) {
            BackupLog.logError("BusinessRadar", "mClazzIMonitor Class Not Found");
        }
    }

    /**
     * EventStreamWrapper tool class
     *
     */
    public static class EventStreamWrapper {
        /**
         * Reassigned to the value each reflective setParam call returns, so the wrapper follows a
         * chaining API in which setParam hands back the stream.
         */
        Object stream;

        EventStreamWrapper(Object obj) {
            stream = obj;
        }

        Object getStream() {
            return stream;
        }

        /**
         * set Int Param
         *
         * @param key   key
         * @param value value
         * @return EventStreamWrapper
         */
        public EventStreamWrapper setIntParam(short key, int value) {
            // A null stream, from an open that produced nothing or a setter that returned null, is
            // skipped with a log so a chain of setter calls can go on without exceptions.
            if (stream == null) {
                Log.e("BusinessRadar", "setParam failed for EventStream is null");
                return this;
            }

            try {
                // getDeclaredMethod searches only the stream's own runtime class, not its
                // superclasses, and short.class and int.class must match the signature exactly;
                // invoke boxes key and value and unboxes them to those primitives.
                Method method = stream.getClass()
                    .getDeclaredMethod("setParam", short.class, int.class);

                stream = method.invoke(stream, key, value);
            } catch (NoSuchMethodException e) {
                BackupLog.logError("BusinessRadar", "setParam int NoSuchMethod");
            } catch (IllegalAccessException e) {
                BackupLog.logError("BusinessRadar", "setParam int IllegalAccess");
            } catch (IllegalArgumentException e) {
                BackupLog.logError("BusinessRadar", "setParam int IllegalArgument");
            } catch (InvocationTargetException e) {
                BackupLog.logError("BusinessRadar", "setParam int InvocationTarget");
            }
            // Returns this in every case, including failure, so one failed setter does not break a
            // chain of calls.
            return this;
        }

        /**
         * set String Param
         *
         * @param key   key
         * @param value value
         * @return EventStreamWrapper
         */
        public EventStreamWrapper setStringParam(short key, String value) {
            if (stream == null) {
                Log.e("BusinessRadar", "setParam failed for EventStream is null !");
                return this;
            }

            try {
                // Same lookup as setIntParam but for the String overload; if the lookup or call
                // throws, stream keeps its previous value.
                Method method = stream.getClass()
                    .getDeclaredMethod("setParam", short.class, String.class);
                stream = method.invoke(stream, key, value);
            } catch (IllegalArgumentException e) {
                BackupLog.logError("BusinessRadar", "setParam String IllegalArgument");
            } catch (IllegalAccessException e) {
                BackupLog.logError("BusinessRadar", "setParam String IllegalAccess");
            } catch (NoSuchMethodException e) {
                BackupLog.logError("BusinessRadar", "setParam String NoSuchMethod");
            } catch (InvocationTargetException e) {
                BackupLog.logError("BusinessRadar", "setParam String InvocationTarget");
            }
            return this;
        }
    }

    /**
     * openEventStream
     *
     * @param eventId eventId
     * @return EventStreamWrapper
     */
    public static EventStreamWrapper openEventStream(int eventId) {
        EventStreamWrapper eventStreamWrapper = null;
        try {
            // Without the monitor class nothing can be opened, so callers get null rather than a
            // wrapper.
            if (monitorClass == null) {
                return null;
            }

            Method method = monitorClass.getMethod("openEventStream", int.class);
            // The Class object is passed as the receiver; invoke ignores the receiver for static
            // methods, which this call depends on openEventStream being.
            Object obj = method.invoke(monitorClass, eventId);

            // If the call returned null, the wrapper is still built around null and its setters
            // only log.
            eventStreamWrapper = new EventStreamWrapper(obj);
        } catch (IllegalAccessException e) {
            BackupLog.logError("BusinessRadar", "openEventStream Illegal Access");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("BusinessRadar", "openEventStream No Such Method");
        } catch (IllegalArgumentException e) {
            BackupLog.logError("BusinessRadar", "openEventStream Illegal Argument");
        } catch (InvocationTargetException e) {
            BackupLog.logError("BusinessRadar", "openEventStream Invocation Target");
        }
        // Null when monitorClass is missing or any reflective step threw.
        return eventStreamWrapper;
    }

    /**
     * sendEvent
     *
     * @param streamWrapper streamWrapper
     * @return whether the event was sent
     */
    public static boolean sendEvent(EventStreamWrapper streamWrapper) {
        boolean bRet = false;
        if (streamWrapper == null) {
            return false;
        }

        try {
            // The method is looked up by the stream class as its parameter type, so this needs
            // eventStreamClass from the static block.
            Method method = monitorClass.getMethod("sendEvent", eventStreamClass);
            Object obj = method.invoke(monitorClass, streamWrapper.getStream());
            // Any non-Boolean result, including null, leaves bRet false, so false means either not
            // sent or not known.
            if (obj instanceof Boolean) {
                bRet = ((Boolean) obj).booleanValue();
            }
        } catch (IllegalAccessException e) {
            BackupLog.logError("BusinessRadar", "sendEvent Illegal Access");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("BusinessRadar", "sendEvent No Such Method");
        } catch (IllegalArgumentException e) {
            BackupLog.logError("BusinessRadar", "sendEvent Illegal Argument");
        } catch (InvocationTargetException e) {
            BackupLog.logError("BusinessRadar", "sendEvent Invocation Target");
        }
        return bRet;
    }

    /**
     * closeEventStream
     *
     * @param streamWrapper streamWrapper
     */
    public static void closeEventStream(EventStreamWrapper streamWrapper) {
        if (streamWrapper == null) {
            return;
        }

        try {
            // Same static-call pattern as sendEvent; the result is discarded and failures are only
            // logged.
            Method method = monitorClass.getMethod("closeEventStream", eventStreamClass);
            method.invoke(monitorClass, streamWrapper.getStream());
        } catch (IllegalAccessException e) {
            BackupLog.logError("BusinessRadar", "closeEventStream Illegal Access");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("BusinessRadar", "closeEventStream No Such Method");
        } catch (IllegalArgumentException e) {
            BackupLog.logError("BusinessRadar", "closeEventStream Illegal Argument");
        } catch (InvocationTargetException e) {
            BackupLog.logError("BusinessRadar", "closeEventStream Invocation Target");
        }
    }
}
