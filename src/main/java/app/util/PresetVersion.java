/*
 * Loads the is.preset.version flag once, on first use of the class, from a bundled properties
 * resource into a public static field that isPresetVersion compares against "true"; read or close
 * failures are only logged.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import app.log.BackupLog;

public class PresetVersion {

    /**
     * 预制版本号
     */
    public static String presetVersion;

    // 静态构造，读取配置参数值
    static {
        Properties props = new Properties();
        InputStream input = null;
        try {
            input = PresetVersion.class.getResourceAsStream(
                File.separator + "assets" + File.separator + "configParam" + File.separator +
                    "version_info.properties");
            // A missing resource yields null and leaves props empty, so the default below applies.
            if (input != null) {
                props.load(input);
            }
        } catch (IOException e) {
            BackupLog.logError("UrlConfigUtils", "IOException: get version_info.properties failed");
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    BackupLog.logError("UrlConfigUtils", "close version_info.properties failed");
                }
            }
        }

        // Defaults to "true" when the key or file is absent.
        PresetVersion.presetVersion = props.getProperty("is.preset.version", "true");
    }

    /**
     * 是否为预制版本
     *
     * @return 预制版本返回true，否则返回false
     */
    public static boolean isPresetVersion() {
        // Exact, case-sensitive match: "TRUE" or " true" gives false.
        return "true".equals(PresetVersion.presetVersion);
    }

}
