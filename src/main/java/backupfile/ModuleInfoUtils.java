/*
 * Reads module metadata with null-tolerant defaults and builds or searches per-file check messages
 * on a BackupFileModuleInfo. Simple files are keyed by file name in checkMsgV3, written by
 * appendCheckMsg and read by lookupCheckMsg. Complex files are keyed by the path after a split
 * marker in checkComplexMsgV3, written by appendComplexCheckMsg and read by lookupComplexCheckMsg.
 * Each string is a "**"-joined list of checkMsg_key entries, so a lookup finds only what the
 * matching append stored under the same key form.
 */
package backupfile;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.log.SdCardFileUtils;

/**
 * Module信息工具类
 *
 */
public class ModuleInfoUtils {
    /**
     * 获取模块名字
     *
     * @param moduleInfo 模块信息
     * @return 模块名，模块信息为空时返回空字符串
     */
    public static String getModuleName(BackupFileModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return "";
        }
        return moduleInfo.getName();
    }

    public static int getModuleType(BackupFileModuleInfo moduleInfo) {
        // Returns -1 when the module is null; otherwise the module's own value is returned
        // unchanged.
        if (moduleInfo == null) {
            return -1;
        }
        return moduleInfo.getType();
    }

    public static int getModuleRecordCount(BackupFileModuleInfo moduleInfo) {
        if (moduleInfo == null) {
            return -1;
        }
        return moduleInfo.getRecordTotal();
    }

    /**
     * 获取具体文件所对应的checkMsg信息
     *
     * @param filePath 备份app数据文件的路径
     * @param moduleInfo 模块信息
     * @return checkMsg信息，若查找不到，则返回空字符串
     */
    public static String lookupComplexCheckMsg(String filePath, BackupFileModuleInfo moduleInfo) {
        // checkMsgV3 must be non-null even for non-.db paths, or this lookup returns an empty
        // string.
        if (moduleInfo == null || moduleInfo.getCheckMsgV3() == null || filePath == null) {
            return "";
        }
        String checkMsg = "";
        // For a .db file, appendComplexCheckMsg stores the message as the whole of checkMsgV3, so
        // it is returned without parsing.
        if (filePath.endsWith(".db")) {
            return moduleInfo.checkMsgV3;
        }
        if (moduleInfo.getCheckComplexMsgV3() == null) {
            return "";
        }
        String splitComplexDataStr = "\\*\\*";
        String[] complexData = moduleInfo.getCheckComplexMsgV3().split(splitComplexDataStr);
        Map<String, String> complexCheck = new HashMap<String, String>();
        for (int i = 0; i < complexData.length; i++) {
            // Splits each entry at the first underscore: the text before it is the message and the
            // text after it is the key. Keys may therefore contain underscores; entries without
            // one are skipped, and a repeated key keeps the last entry. For example,
            // "ab_x/c_d.xml" maps "x/c_d.xml" to "ab".
            int indexUnderline = complexData[i].indexOf("_");
            if (indexUnderline >= 0) {
                complexCheck.put(
                        complexData[i].substring(indexUnderline + 1),
                        complexData[i].substring(0, indexUnderline));
            }
        }
        String[] parts;
        // String.split treats the marker as a regular expression. For example,
        // "/s/bkfiles/app/a.xml" gives ["/s/", "/app/a.xml"] and the key "/app/a.xml"; a path that
        // contains the marker twice gives three parts and no match.
        if (filePath.contains("bkfiles")) {
            parts = filePath.split("bkfiles");
        } else {
            parts = filePath.split(FileHelper.getLocalPrefix());
        }
        if (parts.length == 2 && complexCheck.containsKey(parts[1])) {
            checkMsg = complexCheck.get(parts[1]);
        }
        return checkMsg;
    }

    /**
     * 获取备份包内文件的checkmsg
     *
     * @param filePath 文件路径
     * @param moduleInfo 模块信息
     * @return 返回备份包内文件的checkmsg，若查找不到，则返回空字符串
     */
    public static String lookupCheckMsg(String filePath, BackupFileModuleInfo moduleInfo) {
        if (moduleInfo == null || moduleInfo.getCheckMsgV3() == null || filePath == null) {
            return "";
        }
        String checkMsg = "";
        String spiltData = "\\*\\*";
        String[] realData = moduleInfo.checkMsgV3.split(spiltData);
        Map<String, String> originCheck = new HashMap<String, String>();
        for (int i = 0; i < realData.length; i++) {
            int indexUnderline = realData[i].indexOf("_");
            if (indexUnderline >= 0) {
                originCheck.put(
                        realData[i].substring(indexUnderline + 1),
                        realData[i].substring(0, indexUnderline));
            }
        }
        // Simple entries are keyed by file name alone, as written by appendCheckMsg, so the
        // name of the given path is used for the lookup.
        String key = SdCardFileUtils.getFileByPath(filePath).getName();
        if (originCheck.containsKey(key)) {
            checkMsg = originCheck.get(key);
        }
        return checkMsg;
    }

    /**
     * 添加备份过程中复杂类型文件的checkmsg字符串
     *
     * @param checkMsg 文件checkmsg
     * @param filePath 文件路径
     * @param moduleInfo 模块信息
     */
    public static void appendComplexCheckMsg(
        String checkMsg, String filePath, BackupFileModuleInfo moduleInfo) {
        if (checkMsg == null || filePath == null) {
            return;
        }
        File file = SdCardFileUtils.getFileByPath(filePath);
        // Nothing is recorded unless the file exists at the time of the call.
        if (!file.exists()) {
            return;
        }

        if (moduleInfo == null) {
            return;
        }
        // For a .db path the message replaces the whole of checkMsgV3, including any simple
        // entries that appendCheckMsg added earlier.
        if (filePath.endsWith(".db")) {
            moduleInfo.setCheckMsgV3(checkMsg);
            return;
        }
        String[] parts;
        if (filePath.contains("bkfiles")) {
            parts = filePath.split("bkfiles");
        } else {
            parts = filePath.split(FileHelper.getUserId());
        }
        // More than two parts are accepted here, and only parts[1] becomes the key; for example,
        // "/a/bkfiles/b/bkfiles/c" stores the key "/b/".
        if (parts.length < 2) {
            return;
        }
        StringBuilder complexData = new StringBuilder();
        String key = parts[1];
        // The first entry starts the list; later entries follow after "**" in call order.
        if (moduleInfo.getCheckComplexMsgV3() == null) {
            complexData.append(checkMsg).append("_").append(key);
        } else {
            complexData.append(moduleInfo.getCheckComplexMsgV3())
                    .append("**")
                    .append(checkMsg)
                    .append("_")
                    .append(key);
        }
        moduleInfo.setCheckComplexMsgV3(complexData.toString());
    }

    /**
     * 添加备份过程中简单类型文件的checkmsg字符串
     *
     * @param checkMsg 文件checkmsg
     * @param filePath 文件路径
     * @param moduleInfo 模块信息
     */
    public static void appendCheckMsg(
            String checkMsg, String filePath, BackupFileModuleInfo moduleInfo) {
        File file = SdCardFileUtils.getFileByPath(filePath);
        if (checkMsg == null || moduleInfo == null) {
            return;
        }
        StringBuilder originData = new StringBuilder();
        // The key is the file name only, and, unlike appendComplexCheckMsg, no existence check is
        // made.
        String key = file.getName();
        if (moduleInfo.getCheckMsgV3() == null) {
            originData.append(checkMsg).append("_").append(key);
        } else {
            originData
                    .append(moduleInfo.getCheckMsgV3())
                    .append("**")
                    .append(checkMsg)
                    .append("_")
                    .append(key);
        }
        moduleInfo.setCheckMsgV3(originData.toString());
    }
}
