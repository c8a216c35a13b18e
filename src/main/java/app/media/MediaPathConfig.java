/*
 * Defines media folder path constants and two lists of folder rules, filled once in a static
 * initializer. Backup paths are "/" plus the backup directory name plus "Backup/media/<kind>". App
 * paths are the app name plus "/media/<kind>". Each rule pairs a type code with a path and a flag:
 * 503 for pictures and photo, 505 for movies and video, 504 for audios and recording, and 506 for
 * doc. The flag is true for pictures, movies, audios and doc, and false for photo, video and
 * recording. mediaRules holds the seven backup-path rules. allMediaRules holds seven rules on
 * fixed literal paths followed by seven on the app paths.
 */
package app.media;

import app.util.AppNames;
import app.util.BackupDirName;

import java.util.ArrayList;

public class MediaPathConfig
{
    /**
     * No separator is inserted before "Backup", so a directory name D gives
     * "/DBackup/media/pictures".
     */
    public static final String picturesBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/pictures";
    /**
     * App paths have no leading slash. An app name A gives "A/media/pictures".
     */
    public static final String picturesPath = AppNames.getAppName()+ "/media/pictures";
    public static final String photoBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/photo";
    public static final String photoPath = AppNames.getAppName()+"/media/photo";

    public static final String moviesBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/movies";
    public static final String moviesPath = AppNames.getAppName()+"/media/movies";
    public static final String videoBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/video";
    public static final String videoPath = AppNames.getAppName()+"/media/video";

    public static final String audiosBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/audios";
    public static final String audiosPath = AppNames.getAppName()+"/media/audios";

    public static final String recordingBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/recording";
    public static final String recordingPath = AppNames.getAppName()+"/media/recording";

    public static final String docBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/doc";
    public static final String docPath = AppNames.getAppName()+"/media/doc";

    /**
     * The screenshot paths sit under the pictures paths, in the DCIM/Screenshots and
     * Pictures/Screenshots subfolders.
     */
    public static final String screenshotsDcimBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/pictures/DCIM/Screenshots";
    public static final String screenshotsPicturesBackupPath = "/" + BackupDirName.getDirName() + "Backup/media/pictures/Pictures/Screenshots";
    public static final String screenshotsDcimPath = AppNames.getAppName()+"/media/pictures/DCIM/Screenshots";
    public static final String screenshotsPicturesPath = AppNames.getAppName()+"/media/pictures/Pictures/Screenshots";


    /**
     * The initial capacities equal the entry counts added below: 7 and 14. The final modifier
     * fixes only the reference, and the list contents stay changeable.
     */
    public static final ArrayList<MediaFolderConfig> mediaRules = new ArrayList(7);

    public static final ArrayList<MediaFolderConfig> allMediaRules = new ArrayList(14);

    /**
     * Runs once when the class loads. Static fields are set in textual order, so the path
     * constants above are set before this block reads them.
     */
    static
    {
        // In each pair, the rule with the flag set (pictures, movies, audios) comes before its
        // partner. Doc has no partner.
        mediaRules.add(new MediaFolderConfig(503, picturesBackupPath, true));

        mediaRules.add(new MediaFolderConfig(503, photoBackupPath, false));

        mediaRules.add(new MediaFolderConfig(505, moviesBackupPath, true));

        mediaRules.add(new MediaFolderConfig(505, videoBackupPath, false));

        mediaRules.add(new MediaFolderConfig(504, audiosBackupPath, true));

        mediaRules.add(new MediaFolderConfig(504, recordingBackupPath, false));

        mediaRules.add(new MediaFolderConfig(506, docBackupPath, true));

        // These seven rules use literal paths and do not depend on BackupDirName, unlike the
        // matching entries in mediaRules.
        allMediaRules.add(new MediaFolderConfig(503,
            "/Acme/Backup/media/pictures", true));

        allMediaRules.add(new MediaFolderConfig(503,
            "/Acme/Backup/media/photo", false));

        allMediaRules.add(new MediaFolderConfig(505,
            "/Acme/Backup/media/movies", true));

        allMediaRules.add(new MediaFolderConfig(505,
            "/Acme/Backup/media/video", false));

        allMediaRules.add(new MediaFolderConfig(504,
            "/Acme/Backup/media/audios", true));

        allMediaRules.add(new MediaFolderConfig(504,
            "/Acme/Backup/media/recording", false));

        allMediaRules.add(new MediaFolderConfig(506,
            "/Acme/Backup/media/doc", true));

        // The last seven rules repeat the same type and flag pattern, using the app-name paths.
        allMediaRules.add(new MediaFolderConfig(503,
            picturesPath, true));

        allMediaRules.add(new MediaFolderConfig(503,
            photoPath, false));

        allMediaRules.add(new MediaFolderConfig(505,
            moviesPath, true));

        allMediaRules.add(new MediaFolderConfig(505,
            videoPath, false));

        allMediaRules.add(new MediaFolderConfig(504,
            audiosPath, true));

        allMediaRules.add(new MediaFolderConfig(504,
            recordingPath, false));

        allMediaRules.add(new MediaFolderConfig(506,
            docPath, true));
    }
}
