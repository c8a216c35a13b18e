/*
 * Declares int identifiers for text entries as static final constants that rise with the names in
 * alphabetical order, starting at 2131689472.
 */
package app.res;

/**
 * Identifier for resources
 */
public final class StringResources {
    public static final int backup_friend_fail = 2131689472;

    public static final int backup_friend_success = 2131689473;

    public static final int clone_selected_items = 2131689474;

    public static final int emergency_backup_wait_tips = 2131689475;

    public static final int execute_complete_result = 2131689476;

    public static final int grid_activity_selected = 2131689477;

    public static final int grid_activity_unselected = 2131689478;

    /**
     * The value steps from 2131689478 to 2131689480 here, so no name in this class holds
     * 2131689479.
     */
    public static final int permission_subtitle = 2131689480;

    public static final int pwd_error = 2131689481;

    public static final int pwd_input_retry_min = 2131689482;

    public static final int pwd_input_retry_second = 2131689483;
}
