/*
 * Holds int constants, one for each named drawable resource, as fixed values for code that passes
 * drawable IDs.
 */
package app.res3;

public final class DrawableIds {
    public static final int abc_vector_test = 2131230805;

    /**
     * The notification values run one apart in the order listed, up to notification_tile_bg;
     * notify_panel_notification_icon_bg then skips one value.
     */
    public static final int notification_action_background = 2131232854;
    public static final int notification_bg = 2131232855;
    public static final int notification_bg_low = 2131232856;
    public static final int notification_bg_low_normal = 2131232857;
    public static final int notification_bg_low_pressed = 2131232858;
    public static final int notification_bg_normal = 2131232859;
    public static final int notification_bg_normal_pressed = 2131232860;
    public static final int notification_icon_background = 2131232861;
    public static final int notification_template_icon_bg = 2131232862;
    public static final int notification_template_icon_low_bg = 2131232863;
    public static final int notification_tile_bg = 2131232864;
    public static final int notify_panel_notification_icon_bg = 2131232866;
}
