package constant;

/**
 * Package names of the apps that hold the data of the database modules (notes, contacts,
 * calendar, recorder, messages, wallpaper).
 */
public final class PackageNames {
    /**
     * Each value is an exact Android package name; changing one points its module at a different
     * app.
     */
    public static final String NOTEPAD = "com.example.android.notepad";
    public static final String CONTACTS = "com.hihonor.contacts";
    public static final String CALENDAR = "com.android.calendar";
    public static final String SOUND_RECORDER = "com.hihonor.soundrecorder";
    public static final String MMS = "com.android.mms";
    public static final String WALLPAPER = "com.android.wallpaper";

    private PackageNames() {
    }
}
