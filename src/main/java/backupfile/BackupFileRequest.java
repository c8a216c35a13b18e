package backupfile;

/**
 * Where one store of a backup lies: the storage folder, the backup's folder in it, the user's
 * sub folder (none for the owner), the module the store belongs to and the kind of store to open.
 */
public class BackupFileRequest {
    private final String basePath;

    private final String folderName;

    private final String userSuffix;

    private final String moduleName;

    private final String dbPath;

    /**
     * The values are held as given, without checks, so nulls pass through to the getters.
     */
    public BackupFileRequest(String basePath, String folderName, String userSuffix, String moduleName,
        String dbPath) {
        this.basePath = basePath;
        this.folderName = folderName;
        this.userSuffix = userSuffix;
        this.moduleName = moduleName;
        this.dbPath = dbPath;
    }

    public String getBasePath() {
        return basePath;
    }

    public String getFolderName() {
        return folderName;
    }

    public String getUserSuffix() {
        return userSuffix;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getDbPath() {
        return dbPath;
    }
}
