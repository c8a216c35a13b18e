/*
 * Maps menu names to int identifiers as static final constants, numbered one apart from 2131558400
 * to 2131558417 in the alphabetical order of the names.
 */
package app.res;

/**
 * Identifier for resources
 */
public final class MenuResources {
    /**
     * These are compile-time constants, so Java copies their values into each class that reads
     * them; changing one means recompiling those classes too.
     */
    public static final int backup_menu = 2131558400;

    public static final int clone_menu_main_clone = 2131558401;

    public static final int emergency_backup_menu = 2131558402;

    public static final int encrypt_menu = 2131558403;
    public static final int encrypt_new_menu = 2131558404;

    public static final int exe_menu = 2131558405;
    public static final int file_opera_menu = 2131558406;
    public static final int main_menu = 2131558407;
    public static final int main_option_menu = 2131558408;

    public static final int menu_main_backup = 2131558409;
    public static final int menu_scan = 2131558410;
    public static final int menu_select_module = 2131558411;
    /**
     * The suffixed name sorts right after menu_select_module, so it takes the next value,
     * 2131558412.
     */
    public static final int menu_select_module_magic4 = 2131558412;

    public static final int quick_backup_menu = 2131558413;
    public static final int restore_title_bar_menu = 2131558414;
    public static final int select_menu = 2131558415;
    public static final int setting_local = 2131558416;
    public static final int setting_local_inner = 2131558417;
}
