/*
 * Holds named int constants for layouts as compile-time constants in a final class with no
 * behavior. Callers get the numbers inlined when they compile, so they must be rebuilt after any
 * value here changes. The values rise strictly, so each is unique. All of them fall between
 * 2131492864 and 2131493215, above every DrawableRes value and below every StringRes value.
 */
package app.res2;

/**
 * layout 资源 ID 常量
 */
public final class LayoutRes {

    /**
     * The 28 fields through abc_tooltip are consecutive, from 2131492864 to 2131492891. For
     * example, abc_screen_simple is 2131492864 + 21 = 2131492885.
     */
    public static final int abc_action_bar_title_item = 2131492864;
    public static final int abc_action_bar_up_container = 2131492865;
    public static final int abc_action_menu_item_layout = 2131492866;
    public static final int abc_action_menu_layout = 2131492867;
    public static final int abc_action_mode_bar = 2131492868;
    public static final int abc_action_mode_close_item_material = 2131492869;
    public static final int abc_activity_chooser_view = 2131492870;
    public static final int abc_activity_chooser_view_list_item = 2131492871;
    public static final int abc_alert_dialog_button_bar_material = 2131492872;
    public static final int abc_alert_dialog_material = 2131492873;
    public static final int abc_alert_dialog_title_material = 2131492874;
    public static final int abc_cascading_menu_item_layout = 2131492875;
    public static final int abc_dialog_title_material = 2131492876;
    public static final int abc_expanded_menu_layout = 2131492877;
    public static final int abc_list_menu_item_checkbox = 2131492878;
    public static final int abc_list_menu_item_icon = 2131492879;
    public static final int abc_list_menu_item_layout = 2131492880;
    public static final int abc_list_menu_item_radio = 2131492881;
    public static final int abc_popup_menu_header_item_layout = 2131492882;
    public static final int abc_popup_menu_item_layout = 2131492883;
    public static final int abc_screen_content_include = 2131492884;
    public static final int abc_screen_simple = 2131492885;
    public static final int abc_screen_simple_overlay_action_mode = 2131492886;
    public static final int abc_screen_toolbar = 2131492887;
    public static final int abc_search_dropdown_item_icons_2line = 2131492888;
    public static final int abc_search_view = 2131492889;
    public static final int abc_select_dialog_material = 2131492890;
    public static final int abc_tooltip = 2131492891;
    /**
     * From here the values are sparse: 2131492891 jumps to 2131492962 and then to 2131493152. The
     * later pairs and the triple sit in short consecutive runs separated by gaps, so a neighbor's
     * value cannot be found by adding or subtracting one.
     */
    public static final int custom_dialog = 2131492962;
    public static final int notification_action = 2131493152;
    public static final int notification_action_tombstone = 2131493153;
    public static final int notification_template_custom_big = 2131493160;
    public static final int notification_template_icon_group = 2131493161;
    public static final int notification_template_part_chronometer = 2131493165;
    public static final int notification_template_part_time = 2131493166;
    public static final int select_dialog_item_material = 2131493202;
    public static final int select_dialog_multichoice_material = 2131493203;
    public static final int select_dialog_singlechoice_material = 2131493204;
    public static final int support_simple_spinner_dropdown_item = 2131493215;
}
