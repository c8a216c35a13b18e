/*
 * Holds, for each numeric module type, a list of media modules (MediaItem), each owning a list of
 * MediaFile entries with a checked flag, and derives selection state, counts and sizes from those
 * flags. Lists are installed through the setters or setModuleList and looked up through
 * getModuleList, which every type-based query and update goes through. An unknown type yields
 * null, and those methods then return early with null, zero or no effect. Checking methods set
 * each file's flag and then refresh the module's checked count, and in places its checked path
 * set, so module totals follow the file flags. Size methods copy each counted file's size into its
 * real size as a side effect, and deleteMediaData removes the media folder that sits beside a
 * record file.
 */
package app.backup;

import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;

import app.log.BackupLog;
import app.media.MediaFile;
import model.MediaItem;
import app.ui.SelectDataUtil;
import ui.dialog.DataCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MediaModuleManager {
    /**
     * Single shared instance created when the class loads; getInstance returns it, though the
     * field itself is public and can be reassigned.
     */
    public static MediaModuleManager instance = new MediaModuleManager();

    /**
     * One list per module type, chosen through getModuleList and setModuleList; lists are stored
     * by reference, so clearing them here also empties the list the caller passed in.
     */
    public List<MediaItem> moduleList503;

    public List<MediaItem> moduleList504;

    public List<MediaItem> moduleList505;

    public List<MediaItem> moduleList506;

    public List<MediaItem> moduleList512;

    public List<MediaItem> moduleList513;

    public List<MediaItem> moduleList514;

    public List<MediaItem> moduleList515;

    public static MediaModuleManager getInstance() {
        return instance;
    }

    public void setModuleList504(List<MediaItem> list) {
        moduleList504 = list;
    }

    /**
     * 根据路径找到分类，并按文件路径列表设置选择状态
     */
    public void setModuleCheckedFiles(int moduleType, String path,
        List<String> filePathList) {
        // Finds the module whose path equals the given path exactly; with no match, an unknown
        // type or a null list, nothing changes.
        MediaItem module = findModuleByName(moduleType, path);
        if (module == null || filePathList == null) {
            return;
        }

        HashSet<String> hs = new HashSet<>(filePathList);
        module.setCheckedSet(hs);
        // The count is the raw list size, not the set size or the number of matching files: the
        // list ["a", "a", "z"] where only "a" exists in the module gives a count of 3, while one
        // file ends up checked.
        module.setCheckedCount(filePathList.size());
        List<MediaFile> fileList = module.getFiles();
        if (fileList == null) {
            return;
        }

        // Every non-null file is set explicitly, so files missing from the list are unchecked
        // rather than left as they were.
        for (MediaFile file : fileList) {
            if (file == null) {
                continue;
            }
            if (hs.contains(file.getFilePath())) {
                file.setChecked(true);
            } else {
                file.setChecked(false);
            }
        }
    }

    public void setModuleList506(List<MediaItem> list) {
        moduleList506 = list;
    }

    /**
     * 设置该分类为已选择状态
     */
    public void setModuleChecked(MediaItem module) {
        if (module == null) {
            return;
        }

        // If the module's file list is null, setFilesChecked returns quietly and the count is zero.
        setFilesChecked(module.getFiles(), true);
        // Counting after the update, rather than taking the list size, leaves null entries out, so
        // the count equals the number of non-null files.
        module.setCheckedCount(countCheckedFiles(module.getFiles()));
    }

    /**
     * 设置该分类为未选择状态
     */
    public void setModuleUnchecked(MediaItem module) {
        if (module == null) {
            BackupLog
                .logInfo("MediaModuleWorker",
                    "setModuleUnchecked parameter is null.");
            return;
        }

        // Clears every file flag and zeroes the count; the module's checked path set is not
        // touched here.
        uncheckFiles(module.getFiles());
        module.setCheckedCount(0);
    }

    /**
     * Routes to the checked or unchecked variant; both return without change on a null module, the
     * unchecked one logging it.
     */
    public void setModuleChecked(MediaItem module,
        boolean isChecked) {
        if (isChecked) {
            setModuleChecked(module);
        } else {
            setModuleUnchecked(module);
        }
    }

    /**
     * Checks every file of each module whose parent directory is in path and unchecks all other
     * modules, so the given directories become the whole selection for this type, apart from the
     * 506 skips below.
     */
    public void checkModulesByPath(int moduleType,
        String[] path) {
        List<MediaItem> modules = getModuleList(moduleType);
        if (modules == null) {
            return;
        }

        List<String> moduleTypeList = null;

        // For type 506 the currently selected document types are read first, so modules of other
        // document types can be skipped in the loop.
        if (moduleType == 506) {
            String[] moduleTypes =
                SelectDataUtil.getSelectDocTypes(
                    HwBackupBaseApplication.getInstance());
            moduleTypeList = BackupSettings.toList(moduleTypes);
        }

        List<String> pathList = BackupSettings.toList(path);

        for (MediaItem module : modules) {
            if (module == null) {
                continue;
            }

            boolean isChecked = false;
            String moduleName = "" + module.getModuleType();

            // 文档分类只处理已选择的文档类型
            if (moduleType == 506 && moduleTypeList != null
                && !moduleTypeList.contains(moduleName)) {
                // Skipped modules keep whatever check state they had; they are neither checked nor
                // unchecked.
                continue;
            }

            String modulePath = module.getPath();
            if (modulePath != null) {
                // Matching uses the parent directory of the module path, e.g.
                // "/storage/DCIM/Camera" gives "/storage/DCIM"; a path with no slash, or only a
                // leading one, gives a null directory.
                int index = modulePath.lastIndexOf("/");
                String moduleDir = null;
                if (index > 0) {
                    moduleDir = modulePath.substring(0, index);
                }
                // Matched modules get every file checked and their count recomputed. Every other
                // module has its files unchecked and its count zeroed.
                if (pathList != null && pathList.contains(moduleDir)) {
                    isChecked = true;
                    setFilesChecked(module.getFiles(), isChecked);
                    module.setCheckedCount(countCheckedFiles(module
                        .getFiles()));
                    continue;
                }
            }
            // Modules with a null path or an unlisted directory fall through to here.
            uncheckFiles(module.getFiles());
            module.setCheckedCount(0);
        }
    }

    public void setModuleList503(List<MediaItem> list) {
        moduleList503 = list;
    }

    /**
     * Stores the list for one of the eight known types by reference; any other type is ignored.
     */
    public
        void setModuleList(int moduleType, List<MediaItem> list) {
        switch (moduleType) {
            case 503:
                moduleList503 = list;
                break;
            case 504:
                moduleList504 = list;
                break;
            case 505:
                moduleList505 = list;
                break;
            case 506:
                moduleList506 = list;
                break;
            case 515:
                moduleList515 = list;
                return;
            case 512:
                moduleList512 = list;
                return;
            case 513:
                moduleList513 = list;
                return;
            case 514:
                moduleList514 = list;
                return;
            default:
                break;
        }
    }

    public void setModuleList505(List<MediaItem> list) {
        moduleList505 = list;
    }

    /**
     * Only the 503 to 506 lists are emptied and dropped; the 512 to 515 lists stay as they were
     * set. clear() runs on the stored reference, so anyone holding the same list sees it emptied.
     */
    public void clearAllModuleLists() {
        if (moduleList503 != null) {
            moduleList503.clear();
            moduleList503 = null;
        }

        if (moduleList504 != null) {
            moduleList504.clear();
            moduleList504 = null;
        }

        if (moduleList505 != null) {
            moduleList505.clear();
            moduleList505 = null;
        }

        if (moduleList506 != null) {
            moduleList506.clear();
            moduleList506 = null;
        }
    }

    /**
     * 删除记录文件同级目录下的media目录
     */
    public void deleteMediaData(String record) {
        BackupLog.logInfoArgs("MediaModuleWorker",
            "deleteAllMediaDataNew, path = ", record);
        if (null == record) {
            return;
        }

        // The record's parent directory is found with the platform separator and the literal
        // "/media" is appended, e.g. "/backup/set1/info.db" gives "/backup/set1/media"; a record
        // with no separator is ignored.
        int msListInfoFilePosition =
            record.lastIndexOf(File.separatorChar);
        if (-1 == msListInfoFilePosition) {
            return;
        }
        String mediaPath =
            record.substring(0, msListInfoFilePosition) + "/media";
        BackupLog.logInfoArgs("MediaModuleWorker",
            "deleteAllMediaDataNew, mediaPath = ", mediaPath);
        deleteMediaFile(new File(mediaPath));
    }

    /**
     * Deletes each child through deleteMediaFile, which comes back here for subdirectories, then
     * deletes the directory itself. If listFiles returns null, the directory is left in place and
     * nothing is logged.
     */
    public final void deleteDirectoryRecursive(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteMediaFile(child);
            }
            // The directory delete runs last because a directory can only be deleted once empty;
            // if any child delete failed, this one fails too and is logged.
            if (!file.delete()) {
                BackupLog.logErrorArgs("MediaModuleWorker",
                    "deleteMediaFileDir, delete failed. path = ", file.getPath());
            }
        }
    }

    public final void deleteMediaFile(File file) {
        if (null == file) {
            return;
        }

        BackupLog.logDebug("MediaModuleWorker", "deleteMediaFileDir start.");
        // Failures are logged, never thrown, so a partial delete leaves the rest of the tree in
        // place and the caller is not told.
        if (file.exists()) {
            if (file.isFile()) {
                if (file.delete()) {
                } else {
                    BackupLog.logErrorArgs("MediaModuleWorker",
                        "deleteMediaFileDir, delete failed. path = ", file
                            .getPath());
                }
            } else if (file.isDirectory()) {
                deleteDirectoryRecursive(file);

            } else {
                BackupLog.logDebug("MediaModuleWorker", "can not happen");
            }
        } else {
            BackupLog.logInfoArgs("MediaModuleWorker",
                "deleteMediaFileDir, file not exist. path = ", file.getPath());
        }
        BackupLog.logDebug("MediaModuleWorker", "deleteMediaFileDir end.");

    }

    /**
     * 获取各目录下被选中的文件路径
     */
    public Map<String, List<String>> getCheckedFilesByDir(
        int moduleType) {
        List<MediaItem> moduleList = getModuleList(moduleType);
        if (moduleList == null) {
            return null;
        }
        // Maps each module path to a copy of its checked file paths, giving an empty list for
        // modules with nothing checked; modules with a null file list are left out, and an unknown
        // type returns null.
        Map<String, List<String>> result = new HashMap<>();
        BackupLog.logDebugArgs("MediaModuleWorker",
            "MediaItem getAllDirsCheckedFiles size:", moduleList.size());
        List<String> strsList = new ArrayList<>();
        for (MediaItem module : moduleList) {
            if (module == null || module.getFiles() == null) {
                continue;
            }

            // The checked set is rebuilt from the file flags and stored on the module before it is
            // copied, so the module's stored set is refreshed as a side effect.
            Set<String> selectedPathSet = getCheckedFilePaths(module
                .getFiles());
            module.setCheckedSet(selectedPathSet);

            List<String> selectedFileNameList =
                new ArrayList<>(module.getCheckedPaths());

            // Two modules with the same path share one key and the later one wins; the list is a
            // copy, so changing it does not touch the module.
            result.put(module.getPath(), selectedFileNameList);

            if (moduleType == 506 && selectedPathSet != null
                && selectedPathSet.size() > 0) {
                strsList.add("" + module.getModuleType());
            }
        }

        // For 506, the types of modules with at least one checked file are saved as the selected
        // document types, e.g. checked files in modules of types 7 and 9 give ["7", "9"]; an empty
        // list is saved when nothing is checked.
        if (moduleType == 506) {
            SelectDataUtil.setSelectDocTypes(strsList);
        }

        return result;
    }

    /**
     * 获得分类数目
     */
    public int getCheckedCount(int moduleType) {
        // Counts modules, not files: modules with 2, 0 and 5 checked files give 2.
        List<MediaItem> moduleList = getModuleList(moduleType);
        if (moduleList == null) {
            return 0;
        }
        int count = 0;

        for (MediaItem module : moduleList) {
            if (module == null) {
                continue;
            }
            List<MediaFile> list = module.getFiles();
            if (list != null && countCheckedFiles(list) > 0) {
                count++;
            }
        }

        return count;
    }

    /**
     * 获得被选中文件的路径集合
     */
    public Set<String> getCheckedFilePaths(List<MediaFile> list) {
        // Null for a null list, otherwise a new set; duplicate file paths collapse into one entry.
        if (list == null) {
            return null;
        }
        Set<String> selectedFiles = new HashSet<>();

        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }

            if (file.isChecked()) {
                selectedFiles.add(file.getFilePath());
            }
        }
        return selectedFiles;
    }

    /**
     * 获得被选中文件数目
     */
    public int countCheckedFiles(List<MediaFile> list) {
        // Null entries are skipped, so the result can be below the list size.
        if (list == null) {
            return 0;
        }

        int count = 0;
        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }
            if (file.isChecked()) {
                count++;
            }
        }

        return count;
    }

    /**
     * 获得类型为2的被选中文件大小
     */
    public long sumSelectedSizeType2(List<MediaFile> list) {
        // Adds the sizes of checked files of type 2 and copies each of those sizes into its file's
        // real size; e.g. checked type 2 files of 100 and 50 plus a checked type 1 file of 30 give
        // 150, and only the first two get a real size.
        long size = 0L;
        if (list == null) {
            return size;
        }
        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }
            int fileType = file.getFileType();
            if (file.isChecked() && fileType == 2) {
                size += file.getSize();
                file.setRealSize(file.getSize());
            }
        }
        return size;
    }

    /**
     * 获得被选中文件大小
     */
    public long sumSelectedSize(List<MediaFile> list) {
        // Same as the method above without the type filter, so every checked file is summed and
        // gets its real size set.
        long size = 0L;
        if (list == null) {
            return size;
        }
        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }
            if (file.isChecked()) {
                size += file.getSize();
                file.setRealSize(file.getSize());
            }
        }
        return size;
    }

    /**
     * 获得类型为2的文件大小
     */
    public
        long sumSizeType2(List<MediaFile> list) {
        // Ignores the checked flag: every type 2 file is summed and gets its real size set, which
        // is what sumSizeByPaths adds up.
        long size = 0;
        if (list == null) {
            return size;
        }
        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }
            int fileType = file.getFileType();
            if (fileType == 2) {
                size += file.getSize();
                file.setRealSize(file.getSize());
            }
        }
        return size;
    }

    /**
     * 获取类型在列表中的各分类的实际大小总和
     */
    public long sumRealSizeOfPaths(String[] paths,
        int moduleType) {
        // Although the parameter is named paths, each string is compared with the module's type
        // number as text, so {"7"} selects modules of type 7. The sum uses each module's stored
        // real size, not its files.
        List<MediaItem> moduleList = getModuleList(moduleType);

        if (paths == null || moduleList == null) {
            BackupLog.logError("MediaModuleWorker",
                "some parameter is null, return 0l.");
            return 0L;
        }

        long fileSize = 0L;
        List<String> pathList = BackupSettings.toList(paths);
        for (MediaItem module : moduleList) {
            if (module == null) {
                continue;
            }
            String moduleName = String.valueOf(module.getModuleType());
            BackupLog.logInfoArgs("MediaModuleWorker", "now dealing with moduleType = ",
                moduleName);
            if (pathList != null && pathList.contains(moduleName)) {
                BackupLog.logInfoArgs("MediaModuleWorker", "now module.realSize = ",
                    module.getRealSize());

                fileSize += module.getRealSize();
            }
        }
        return fileSize;
    }

    /**
     * 将moduleList中文件分类成两部分
     */
    public List<List<MediaFile>> splitFilesByType(
        List<MediaFile> list) {
        // Always returns two lists, the phone list at index 0 and the sdcard list at index 1, even
        // for null or empty input. Type 1 files go to index 1 and every other type, including 2,
        // goes to index 0, keeping input order.
        List<List<MediaFile>> result = new ArrayList<>();

        List<MediaFile> phoneFileList = new ArrayList<>();
        List<MediaFile> sdcardFileList = new ArrayList<>();

        result.add(phoneFileList);
        result.add(sdcardFileList);

        if (list == null || list.isEmpty()) {
            return result;
        }
        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }

            if (file.getFileType() == 1) {
                sdcardFileList.add(file);
            } else {
                phoneFileList.add(file);
            }
        }

        return result;
    }

    /**
     * 获取所在目录在列表中的各分类的文件大小总和，列表为空时统计全部分类
     */
    public long sumSizeByPaths(String[] paths,
        int moduleType) {
        // An empty paths array sums every module; a non-empty one keeps only modules whose parent
        // directory is listed, using the same rule as checkModulesByPath. Only type 2 files count,
        // checked or not, and their real sizes are set along the way.
        List<MediaItem> moduleList = getModuleList(moduleType);

        if (paths == null || moduleList == null) {
            return 0L;
        }

        long fileSize = 0L;
        List<String> pathList = BackupSettings.toList(paths);
        for (MediaItem module : moduleList) {
            if (module == null) {
                continue;
            }
            if (paths.length > 0) {
                String path = module.getPath();
                if (path == null) {
                    continue;
                }

                // E.g. module path "/storage/Music/Pop" is matched by the entry "/storage/Music";
                // a path with no slash after index 0 is skipped.
                int index = path.lastIndexOf("/");
                String phoneModuleDir = null;
                if (index > 0) {
                    phoneModuleDir = path.substring(0, index);
                }

                if (phoneModuleDir == null
                    || !pathList.contains(phoneModuleDir)) {
                    continue;
                }

                fileSize += sumSizeType2(module.getFiles());
            } else {
                fileSize += sumSizeType2(module.getFiles());
            }

        }
        return fileSize;

    }

    public MediaItem findModuleByName(int moduleType,
        String name) {
        // Exact, case-sensitive match on the module path, where the first match in list order
        // wins; a null or empty name returns null.
        List<MediaItem> moduleList = getModuleList(moduleType);
        if (moduleList == null || TextUtils.isEmpty(name)) {
            return null;
        }
        for (MediaItem module : moduleList) {
            if (module == null) {
                continue;
            }

            // A module with a null path does not match.
            if (name.equals(module.getPath())) {
                return module;
            }
        }

        return null;
    }

    public List<MediaItem> getModuleList(int moduleType) {
        // Single lookup point for all type-based methods; any code outside the eight listed types
        // gets null.
        switch (moduleType) {
            case 503:
                return moduleList503;
            case 504:
                return moduleList504;
            case 505:
                return moduleList505;
            case 506:
                return moduleList506;
            case 512:
                return moduleList512;
            case 513:
                return moduleList513;
            case 514:
                return moduleList514;
            case 515:
                return moduleList515;
            default:
                break;
        }
        return null;
    }

    /**
     * 获取某个应用中所有被选中的文件数目
     */
    public int countCheckedFilesOfType(int moduleType) {
        // Total of checked files across all modules of the type, skipping modules with no file
        // list.
        List<MediaItem> modules = getModuleList(moduleType);
        if (null == modules) {
            return 0;
        }
        int numFiles = 0;

        for (MediaItem module : modules) {
            if (module == null || module.getFiles() == null) {
                continue;
            }

            numFiles += countCheckedFiles(module.getFiles());
        }

        return numFiles;
    }

    /**
     * 获取某个应用中所有被选中的文件大小
     */
    public
        long sumCheckedSizeOfType(int moduleType) {
        // Counts every checked file whatever its type and sets real sizes as it goes; the next
        // method is the type 2 only variant.
        List<MediaItem> modules = getModuleList(moduleType);
        if (null == modules) {
            return 0L;
        }

        long size = 0L;

        for (MediaItem module : modules) {
            if (module == null || module.getFiles() == null) {
                continue;
            }
            size += sumSelectedSize(module.getFiles());
        }

        return size;
    }

    public long sumSelectedSizeOfType(int moduleType) {
        // Checked files of type 2 only: checked sizes of 100 (type 2) and 40 (type 1) give 100
        // here but 140 from sumCheckedSizeOfType.
        List<MediaItem> modules = getModuleList(moduleType);
        if (null == modules) {
            return 0L;
        }

        long size = 0L;

        for (MediaItem module : modules) {
            if (module == null || module.getFiles() == null) {
                continue;
            }
            size += sumSelectedSizeType2(module.getFiles());
        }

        return size;

    }

    public int getTotalFileCount(int moduleType) {
        List<MediaItem> modules = getModuleList(moduleType);
        if (null == modules) {
            return 0;
        }

        // Uses the list size, so null entries in a file list are counted, unlike the checked
        // counts, which skip them.
        int total = 0;

        for (MediaItem module : modules) {
            if (module == null) {
                continue;
            }

            List<MediaFile> files = module.getFiles();
            if (files != null) {
                total += files.size();
            }
        }
        BackupLog.logDebugArgs("MediaModuleWorker", "MediaModuleWorker getTotalNum total:", total);
        return total;

    }

    public long getTotalRealSize(int moduleType) {
        List<MediaItem> modules = getModuleList(moduleType);
        if (null == modules) {
            return 0L;
        }

        // Sums each module's real size as stored; nothing is recomputed from files here.
        long realSize = 0L;

        for (MediaItem module : modules) {
            if (module == null) {
                continue;
            }

            realSize += module.getRealSize();
        }

        return realSize;
    }

    /**
     * 按缓存恢复选择状态，没有缓存时全部设为未选择
     */
    public
        void restoreCheckedState(int moduleType) {
        // The cache maps module paths to checked file paths for this type. With no cache, every
        // module is unchecked; otherwise each cached path goes through setModuleCheckedFiles, and
        // modules missing from the map keep their current state.
        Map<String, List<String>> dirFilesMap =
            DataCache.getInstance().getCheckedFilesMap(
                moduleType);
        if (null == dirFilesMap || dirFilesMap.isEmpty()) {
            setAllModulesChecked(moduleType, false);
            return;
        }
        Set<String> dirSet = dirFilesMap.keySet();
        if (null == dirSet) {
            setAllModulesChecked(moduleType, false);
            return;
        }
        for (Iterator<String> it = dirSet.iterator(); it.hasNext();) {
            String path = it.next();
            if (null == path) {
                continue;
            }
            List<String> moduleList = dirFilesMap.get(path);
            // A cached path with no matching module, or with a null file list, changes nothing
            // inside setModuleCheckedFiles.
            setModuleCheckedFiles(moduleType, path, moduleList);
        }
    }

    /**
     * 设置所有分类的选择状态
     */
    public void setAllModulesChecked(int moduleType,
        boolean isChecked) {
        // Applies one flag to every file of every module of the type. When checking, the count is
        // recomputed so null entries are left out; when unchecking, it is zeroed. The checked path
        // sets are not updated here.
        List<MediaItem> moduleList =
            getModuleList(moduleType);
        if (moduleList == null) {
            return;
        }

        for (MediaItem module : moduleList) {
            BackupLog.logDebugArgs("MediaModuleWorker",
                "MediaItem setAllModulesChecked SecondLevelModule:", module);

            if (module == null) {
                continue;
            }
            setFilesChecked(module.getFiles(), isChecked);

            if (isChecked) {
                module.setCheckedCount(countCheckedFiles(module.getFiles()));
            } else {
                module.setCheckedCount(0);
            }
        }
    }

    /**
     * Sets the same flag on every non-null file and leaves module counts to the caller.
     */
    public void setFilesChecked(List<MediaFile> list,
        boolean isChecked) {
        if (list == null) {
            return;
        }

        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }

            file.setChecked(isChecked);

        }
        return;
    }

    /**
     * Has the same effect as setFilesChecked(list, false).
     */
    public void uncheckFiles(List<MediaFile> list) {
        if (list == null) {
            return;
        }

        for (MediaFile file : list) {
            if (file == null) {
                continue;
            }

            file.setChecked(false);
        }
    }
}
