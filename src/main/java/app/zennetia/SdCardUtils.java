package app.zennetia;

import app.log.BackupLog;

import java.util.ArrayList;
import java.util.List;

/**
 * SD card related record recording app
 */
public class SdCardUtils {
    private static final String PARENT_PATH = "/SDCardClone";

    /**
     * Fixed set of package keys that isRecorderApp matches exactly and case-sensitively.
     */
    private static final List<String> recorderApps = new ArrayList<>(3);

    static {
        recorderApps.add(SdCardUtils.PkgInfo.SOUND_RECORDER);
        recorderApps.add(SdCardUtils.PkgInfo.SNS);
        recorderApps.add(SdCardUtils.PkgInfo.CALL_RECORDER);
    }

    /**
     * resolve parent path
     *
     * @param parentPath parent path
     * @return parent path
     */
    public static String resolveParentPath(String parentPath) {
        // Null or empty input falls back to the default clone root rather than failing.
        if (parentPath == null || parentPath.isEmpty()) {
            BackupLog.logError("BackupSdCardUtil", "parentPath is empty");
            return PARENT_PATH;
        }
        return parentPath;
    }

    /**
     * whether is a app backup
     *
     * @param pkg packageName
     * @return whether is app backup
     */
    public static boolean isRecorderApp(String pkg) {
        return recorderApps.contains(pkg);
    }

    private static class PkgInfo {
        private static final String SOUND_RECORDER = "soundrecorder";
        private static final String SNS = "sns";
        private static final String CALL_RECORDER = "callRecorder";
    }
}
