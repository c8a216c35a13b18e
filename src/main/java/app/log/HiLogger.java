/*
 * Sends log lines through a HiLog adapter taken from the system adapter, each tagged with the
 * process name and the calling method's name. The adapter is set up only when the device's locale
 * region property is CN; otherwise iHiLog stays null and printAuth does nothing.
 */
package app.log;

import android.app.Application;

import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.classadapter.IHiLog;

public class HiLogger {
    public static IHiLog iHiLog;

    static {
        if (isChinaRegion()) {
            iHiLog = SystemInterface.getAdapter().getHiLog();
            if (iHiLog != null) {
                iHiLog.initHiLogLabel(0, 218115331);
                iHiLog.initAppParams("备份", "com.hihonor.koBackup");
            }
        }
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    // Walks up from the bottom of the stack to the frame just below the outermost HiLogger frame
    public static String getCallerMethodName() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (null != stackTrace && stackTrace.length > 0) {
            // Take the frames getStackTrace, getCallerMethodName, printAuth, backup, run. The loop
            // moves inward from run and stops at backup, because the frame just inside it,
            // printAuth, is a HiLogger frame. When there is no HiLogger frame, the loop ends at
            // index 0.
            int targetIndex = stackTrace.length - 1;
            while (targetIndex > 0
                    && !HiLogger.class.getName().equals(stackTrace[targetIndex - 1].getClassName())) {
                targetIndex--;
            }
            return stackTrace[targetIndex].getMethodName();
        }
        return "";
    }

    public static boolean isChinaRegion() {
        return "CN".equalsIgnoreCase(SystemInterface.getAdapter().getSystemPropertiesEx()
                .get("ro.product.locale.region", ""));
    }

    public static void printAuth(String level, String format, Object... args) {
        if (null != iHiLog) {
            iHiLog.authPrintf(level, getProcessName(), getCallerMethodName(), format, args);
        }
    }
}
