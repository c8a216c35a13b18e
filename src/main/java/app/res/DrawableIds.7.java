package app.res;

/**
 * Drawable resource IDs for icons, selectors, shapes and backgrounds.
 */
public final class DrawableIds {

    /**
     * Every field declared without an initializer is a blank final, so Java requires the static
     * block below to assign it exactly once. Adding a field here without that assignment, or
     * assigning it twice, will not compile.
     */
    public static final int alarm;
    public static final int alarm_new;
    public static final int alarm_new_t;
    /**
     * The IDs must match the generated resource table of the package they are resolved against. A
     * value that matches no entry fails at lookup time rather than at compile time.
     */
    public static final int android_color_textcolorsecondary;
    public static final int avatar_picture;
    public static final int avatar_picture_new;
    public static final int avatar_picture_new_t;
    public static final int bookmark;
    public static final int btn_notify_backupmate;
    public static final int btn_notify_onekeymate;
    public static final int calendar_backup;
    public static final int calendar_backup_new;
    public static final int calendar_backup_new_t;
    public static final int cancel_execute;
    public static final int card_background_bottom_radius;
    public static final int card_background_no_radius;
    public static final int card_background_top_radius;
    public static final int card_layout_single_background;
    public static final int card_white_background_bottom_radius;
    public static final int card_white_background_no_radius;
    public static final int card_white_background_single;
    public static final int card_white_background_top_radius;
    public static final int contact_phone;
    public static final int contact_phone_new;
    public static final int contact_phone_new_t;
    public static final int device_connection_unfolder_victoria;
    public static final int grid_all_item_selector;
    public static final int harassment;
    public static final int homesetting;
    public static final int ic_allselect_multi;
    public static final int ic_allselect_multi_activitied;
    public static final int ic_app_selector;
    public static final int ic_arrow_down;
    public static final int ic_arrow_up;
    public static final int ic_comfirm;
    public static final int ic_comfirm_tv;
    public static final int ic_fail;
    public static final int ic_fail_tv;
    public static final int ic_failure;
    public static final int ic_file_document_normal;
    public static final int ic_file_more;
    public static final int ic_file_music;
    public static final int ic_file_picture;
    public static final int ic_file_video;
    public static final int ic_gallery;
    public static final int ic_lack;
    public static final int ic_list_app_data;
    public static final int ic_list_audio;
    public static final int ic_list_audio_new;
    public static final int ic_list_audio_new_t;
    public static final int ic_list_calllog;
    public static final int ic_list_calllog_new;
    public static final int ic_list_calllog_new_t;
    public static final int ic_list_doc;
    public static final int ic_list_music;
    public static final int ic_list_pic;
    public static final int ic_list_pic_new;
    public static final int ic_list_pic_new_t;
    public static final int ic_list_sms;
    public static final int ic_list_sms_new;
    public static final int ic_list_sms_new_t;
    public static final int ic_list_system_data;
    public static final int ic_list_system_data_new;
    public static final int ic_list_system_data_new_t;
    public static final int ic_list_video;
    public static final int ic_list_video_new;
    public static final int ic_list_video_new_t;
    public static final int ic_more_land;
    public static final int ic_music;
    public static final int ic_no_file;
    public static final int ic_no_music;
    public static final int ic_no_picture;
    public static final int ic_no_video;
    public static final int ic_pass_can_not_see;
    public static final int ic_pass_can_see;
    public static final int ic_right_arrow_tv;
    public static final int ic_right_arrow_tv_black;
    public static final int ic_sim_large_tv;
    public static final int ic_svg_public_back;
    public static final int ic_usb_large_tv;
    public static final int ic_video;
    public static final int ic_wallpaper;
    public static final int ic_wallpaper_new;
    public static final int ic_wallpaper_new_t;
    public static final int icon_backup_internal;
    public static final int icon_cloud;
    public static final int icon_compress;
    public static final int icon_device_connection;
    public static final int icon_device_connection_unfolder;
    public static final int icon_ppt;
    public static final int icon_sdcard;
    public static final int icon_server;
    public static final int icon_usb;
    public static final int icon_word;
    public static final int icon_xls;
    /**
     * From here on, most fields carry an inline constant initializer and so are compile-time
     * constants. Java copies their values into every class that reads them. If one of these
     * numbers changes, callers compiled earlier keep the old value until they are recompiled.
     */
    public static final int icsvg_public_wifi6_lock_regular = 2131232699;
    public static final int icsvg_public_wifi6_regular = 2131232700;
    public static final int icsvg_public_wifi6plus = 2131232701;
    public static final int icsvg_public_wifi6plus_bold = 2131232702;
    public static final int icsvg_public_wifi6plus_filled = 2131232703;
    public static final int icsvg_public_wifi6plus_lock = 2131232704;
    public static final int icsvg_public_wifi6plus_lock_bold = 2131232705;
    public static final int icsvg_public_wifi6plus_lock_filled = 2131232706;
    public static final int icsvg_public_wifi6plus_lock_regular = 2131232707;
    public static final int icsvg_public_wifi6plus_regular = 2131232708;
    public static final int icsvg_public_wifi7 = 2131232709;
    public static final int icsvg_public_wifi7_bold = 2131232710;
    public static final int icsvg_public_wifi7_filled = 2131232711;
    public static final int icsvg_public_wifi7_lock = 2131232712;
    public static final int icsvg_public_wifi7_lock_bold = 2131232713;
    public static final int icsvg_public_wifi7_lock_filled = 2131232714;
    public static final int icsvg_public_wifi7_lock_regular = 2131232715;
    public static final int icsvg_public_wifi7_regular = 2131232716;
    public static final int icsvg_public_wifi7plus = 2131232717;
    public static final int icsvg_public_wifi7plus_bold = 2131232718;
    public static final int icsvg_public_wifi7plus_filled = 2131232719;
    public static final int icsvg_public_wifi7plus_lock = 2131232720;
    public static final int icsvg_public_wifi7plus_lock_bold = 2131232721;
    public static final int icsvg_public_wifi7plus_lock_filled = 2131232722;
    public static final int icsvg_public_wifi7plus_lock_regular = 2131232723;
    public static final int icsvg_public_wifi7plus_regular = 2131232724;
    public static final int icsvg_public_wireless_projection = 2131232725;
    public static final int icsvg_public_wireless_projection_bold = 2131232726;
    public static final int icsvg_public_wireless_projection_filled = 2131232727;
    public static final int icsvg_public_wireless_projection_regular = 2131232728;
    public static final int icsvg_public_wlan = 2131232729;
    public static final int icsvg_public_wlan_bold = 2131232730;
    public static final int icsvg_public_wlan_error = 2131232731;
    public static final int icsvg_public_wlan_error_bold = 2131232732;
    public static final int icsvg_public_wlan_error_filled = 2131232733;
    public static final int icsvg_public_wlan_error_regular = 2131232734;
    public static final int icsvg_public_wlan_filled = 2131232735;
    public static final int icsvg_public_wlan_medium = 2131232736;
    public static final int icsvg_public_wlan_medium_bold = 2131232737;
    public static final int icsvg_public_wlan_medium_filled = 2131232738;
    public static final int icsvg_public_wlan_medium_regular = 2131232739;
    public static final int icsvg_public_wlan_no = 2131232740;
    public static final int icsvg_public_wlan_no_bold = 2131232741;
    public static final int icsvg_public_wlan_no_filled = 2131232742;
    public static final int icsvg_public_wlan_no_regular = 2131232743;
    public static final int icsvg_public_wlan_none = 2131232744;
    public static final int icsvg_public_wlan_none_bold = 2131232745;
    public static final int icsvg_public_wlan_none_filled = 2131232746;
    public static final int icsvg_public_wlan_none_regular = 2131232747;
    public static final int icsvg_public_wlan_password = 2131232748;
    public static final int icsvg_public_wlan_password_bold = 2131232749;
    public static final int icsvg_public_wlan_password_filled = 2131232750;
    public static final int icsvg_public_wlan_password_regular = 2131232751;
    public static final int icsvg_public_wlan_regular = 2131232752;
    public static final int icsvg_public_wlan_weak = 2131232753;
    public static final int icsvg_public_wlan_weak_bold = 2131232754;
    public static final int icsvg_public_wlan_weak_filled = 2131232755;
    public static final int icsvg_public_wlan_weak_regular = 2131232756;
    public static final int img_help_normal = 2131232757;
    public static final int img_help_pressed = 2131232758;
    public static final int item_selected_selector = 2131232759;
    public static final int jump_normal = 2131232760;
    public static final int jump_pressed = 2131232761;
    public static final int list_divider_holo_light = 2131232762;
    public static final int list_execute_main_divider = 2131232763;
    public static final int list_frag_grid_all_select_divider = 2131232764;
    public static final int list_header_bg = 2131232765;
    public static final int list_item_bg = 2131232766;
    public static final int list_item_press_bg = 2131232767;
    public static final int listview_item_no_color = 2131232768;
    public static final int listview_item_no_color_clone = 2131232769;
    public static final int magic_card_effect_background = 2131232770;
    public static final int magic_card_effect_background_dark = 2131232771;
    public static final int magic_card_effect_background_simple = 2131232772;
    public static final int magic_card_effect_background_src = 2131232773;
    public static final int magic_card_effect_background_src_dark = 2131232774;
    public static final int magic_card_effect_background_src_simple = 2131232775;
    public static final int magic_card_effect_background_src_translucent = 2131232776;
    public static final int magic_card_effect_background_translucent = 2131232777;
    public static final int magic_horizontal_bolded_divider = 2131232778;
    public static final int magic_horizontal_bolded_divider_dark = 2131232779;
    public static final int magic_horizontal_bolded_divider_no_padding = 2131232780;
    public static final int magic_horizontal_bolded_divider_no_padding_dark = 2131232781;
    public static final int magic_horizontal_divider = 2131232782;
    public static final int magic_horizontal_divider_dark = 2131232783;
    public static final int magic_horizontal_divider_nopadding = 2131232784;
    public static final int magic_horizontal_divider_nopadding_dark = 2131232785;
    public static final int magic_launchercard_public_btn = 2131232786;
    public static final int magic_launchercard_public_btn_dark = 2131232787;
    public static final int magic_launchercard_public_btn_disable_drawable = 2131232788;
    public static final int magic_launchercard_public_btn_disable_drawable_dark = 2131232789;
    public static final int magic_launchercard_public_btn_drawable = 2131232790;
    public static final int magic_launchercard_public_btn_drawable_dark = 2131232791;
    public static final int magicui_hovered = 2131232792;
    public static final int magicui_hovered_borderless = 2131232793;
    public static final int magicui_hovered_borderless_dark = 2131232794;
    public static final int magicui_hovered_borderless_translucent = 2131232795;
    public static final int magicui_hovered_dark = 2131232796;
    public static final int magicui_hovered_large = 2131232797;
    public static final int magicui_hovered_large_dark = 2131232798;
    public static final int magicui_hovered_large_translucent = 2131232799;
    public static final int magicui_hovered_linear = 2131232800;
    public static final int magicui_hovered_linear_dark = 2131232801;
    public static final int magicui_hovered_linear_translucent = 2131232802;
    public static final int magicui_hovered_small = 2131232803;
    public static final int magicui_hovered_small_dark = 2131232804;
    public static final int magicui_hovered_small_translucent = 2131232805;
    public static final int magicui_hovered_translucent = 2131232806;
    public static final int mca__gallery_selector = 2131232807;
    public static final int mca__grid_item_fg_pressed = 2131232808;
    public static final int mca__list_item_selector = 2131232809;
    /**
     * This is a blank final inside an otherwise constant run. Its value, 2131232810, is set in the
     * static block, so references to it are read at run time and not copied into callers.
     */
    public static final int media_backup_list;
    public static final int mediu_list_diviser = 2131232811;
    public static final int menu_all = 2131232812;
    public static final int menu_all_press = 2131232813;
    public static final int menu_all_select = 2131232814;
    public static final int menu_all_select_press = 2131232815;
    /**
     * menu_all_selector and menu_all_selector_magic4 are blank finals between the constants
     * 2131232815 and 2131232818. The static block gives them 2131232816 and 2131232817, which
     * keeps the sequence unbroken.
     */
    public static final int menu_all_selector;
    public static final int menu_all_selector_magic4;
    public static final int menu_all_selector_new = 2131232818;
    public static final int menu_all_selectors = 2131232819;
    public static final int menu_backup_selector = 2131232820;
    public static final int menu_backup_selector_clone = 2131232821;
    public static final int menu_cancel_selector = 2131232822;
    public static final int menu_cancel_selector_clone = 2131232823;
    public static final int menu_delete = 2131232824;
    public static final int menu_delete_press = 2131232825;
    public static final int menu_delete_selector = 2131232826;
    public static final int menu_delete_selector_magic4 = 2131232827;
    public static final int menu_detail_selector = 2131232828;
    /**
     * This is the same pattern as menu_all_selector. The static block assigns 2131232829 and
     * 2131232830 to fit between 2131232828 and 2131232831.
     */
    public static final int menu_disall_selector;
    public static final int menu_disall_selector_magic4;
    public static final int menu_disall_selector_new = 2131232831;
    public static final int menu_disall_selectors = 2131232832;
    public static final int menu_encryptl_selector = 2131232833;
    public static final int menu_encryptl_selector_skip = 2131232834;
    public static final int menu_help_selector = 2131232835;
    public static final int menu_help_selector_magic4 = 2131232836;
    public static final int menu_icon_cancel = 2131232837;
    public static final int menu_icon_cancel_press = 2131232838;
    public static final int menu_icon_detail = 2131232839;
    public static final int menu_icon_detail_press = 2131232840;
    public static final int menu_item_selector = 2131232841;
    public static final int menu_recommed = 2131232842;
    public static final int menu_recommed_press = 2131232843;
    public static final int menu_recommend_selector = 2131232844;
    public static final int menu_setting_normal = 2131232845;
    public static final int menu_setting_pressed = 2131232846;
    public static final int menu_setting_selector = 2131232847;
    public static final int menu_tip_selector = 2131232848;
    public static final int menu_tip_selector_clone = 2131232849;
    public static final int normal_view_selector = 2131232850;
    /**
     * The three notepad_backup fields take 2131232851 to 2131232853 in the static block. That
     * range lies between normal_view_selector at 2131232850 and notification_action_background at
     * 2131232854.
     */
    public static final int notepad_backup;
    public static final int notepad_backup_new;
    public static final int notepad_backup_new_t;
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
    public static final int notify_icon = 2131232865;
    public static final int notify_panel_notification_icon_bg = 2131232866;
    /**
     * pass_display and pass_undisplay resolve to 2131232867 and 2131232868. They are separate
     * entries from ic_pass_can_see and ic_pass_can_not_see, which have lower IDs.
     */
    public static final int pass_display;
    public static final int pass_undisplay;
    public static final int pc_tip_shape = 2131232869;
    /**
     * pdf and the phone_manager group take 2131232870 to 2131232873 in the static block, between
     * pc_tip_shape and pic_ab_number.
     */
    public static final int pdf;
    public static final int phone_manager;
    public static final int phone_manager_new;
    public static final int phone_manager_new_t;
    public static final int pic_ab_number = 2131232874;
    public static final int pic_ab_number_light = 2131232875;
    public static final int preference_list_divider_material = 2131232876;
    public static final int press_background_radius_shape = 2131232877;
    public static final int press_background_selector = 2131232878;
    public static final int press_background_shape = 2131232879;
    public static final int probar_layer_nasstatus = 2131232880;
    public static final int progressbar_tv = 2131232881;
    public static final int right_arrow = 2131232882;
    public static final int right_grey = 2131232883;
    public static final int sdcard_tv = 2131232884;
    public static final int search_wifi_fail_selector = 2131232885;
    public static final int send_btn_selector = 2131232886;
    public static final int setting_menu_icon_selector = 2131232887;
    public static final int shape = 2131232888;
    public static final int shape_round_transparent = 2131232889;
    public static final int shape_round_transparent1 = 2131232890;
    public static final int shape_round_white = 2131232891;
    public static final int share_folder_tv;
    public static final int small_lock = 2131232893;
    public static final int small_lock_in_dark = 2131232894;
    public static final int small_lock_tv = 2131232895;
    public static final int small_lock_tv_focused = 2131232896;
    public static final int small_lock_tv_selector = 2131232897;
    public static final int smartcare;
    public static final int stack_cover_background1 = 2131232899;
    public static final int stack_cover_background2 = 2131232900;
    public static final int start_backup_icon = 2131232901;
    public static final int start_backup_icon_disable = 2131232902;
    public static final int statusbar_blue;
    public static final int sttper_left_selector = 2131232904;
    public static final int sttper_press_selector = 2131232905;
    public static final int textview_selector = 2131232906;
    public static final int tick_icon = 2131232907;
    public static final int tick_icon_disable = 2131232908;
    public static final int toolbar_finish_selector = 2131232909;
    public static final int toolbar_ok_selector = 2131232910;
    public static final int tooltip_frame_dark = 2131232911;
    public static final int tooltip_frame_light = 2131232912;
    public static final int top_bar_bg;
    public static final int top_bar_bg1;
    public static final int upsdk_btn_emphasis_normal_layer = 2131232915;
    public static final int upsdk_cancel_bg = 2131232916;
    public static final int upsdk_cancel_normal = 2131232917;
    public static final int upsdk_cancel_pressed_bg = 2131232918;
    public static final int upsdk_third_download_bg = 2131232919;
    public static final int upsdk_update_all_button = 2131232920;
    public static final int warning_background = 2131232921;
    public static final int welcome_tv = 2131232922;
    public static final int welcome_tv_src = 2131232923;
    public static final int wheatherclock;
    public static final int wheatherclock_new;
    public static final int wheatherclock_new_t;
    public static final int wifi_icon;
    /**
     * This is the highest ID in the class, 2131232928 = 0x7F0808A0, which is entry 2208 of this
     * type.
     */
    public static final int xiaojiantou_check_selector = 2131232928;

    // Assigned here rather than inline so the values are not constant-folded into callers.
    static {
        // Each assignment must target a blank final declared above and must assign it exactly
        // once. The order of assignments does not matter, because nothing in this block reads
        // another field.
        alarm = 2131230810;
        alarm_new = 2131230811;
        alarm_new_t = 2131230812;
        android_color_textcolorsecondary = 2131230817;
        avatar_picture = 2131230822;
        avatar_picture_new = 2131230823;
        avatar_picture_new_t = 2131230824;
        bookmark = 2131230831;
        btn_notify_backupmate = 2131230845;
        btn_notify_onekeymate = 2131230846;
        calendar_backup = 2131230859;
        calendar_backup_new = 2131230860;
        calendar_backup_new_t = 2131230861;
        cancel_execute = 2131230863;
        card_background_bottom_radius = 2131230865;
        card_background_no_radius = 2131230866;
        card_background_top_radius = 2131230868;
        card_layout_single_background = 2131230875;
        card_white_background_bottom_radius = 2131230881;
        card_white_background_no_radius = 2131230882;
        card_white_background_single = 2131230883;
        card_white_background_top_radius = 2131230884;
        contact_phone = 2131230888;
        contact_phone_new = 2131230889;
        contact_phone_new_t = 2131230890;
        // This value jumps from 2131230890 to 2131231241. The range between them has no fields in
        // this class.
        device_connection_unfolder_victoria = 2131231241;
        grid_all_item_selector = 2131231261;
        harassment = 2131231263;
        homesetting = 2131231364;
        ic_allselect_multi = 2131231775;
        ic_allselect_multi_activitied = 2131231776;
        ic_app_selector = 2131231777;
        ic_arrow_down = 2131231778;
        ic_arrow_up = 2131231782;
        ic_comfirm = 2131231796;
        ic_comfirm_tv = 2131231798;
        ic_fail = 2131231815;
        ic_fail_tv = 2131231816;
        ic_failure = 2131231817;
        ic_file_document_normal = 2131231819;
        ic_file_more = 2131231820;
        ic_file_music = 2131231821;
        ic_file_picture = 2131231823;
        ic_file_video = 2131231824;
        ic_gallery = 2131231827;
        ic_lack = 2131231829;
        ic_list_app_data = 2131231831;
        ic_list_audio = 2131231832;
        ic_list_audio_new = 2131231833;
        ic_list_audio_new_t = 2131231834;
        ic_list_calllog = 2131231835;
        ic_list_calllog_new = 2131231836;
        ic_list_calllog_new_t = 2131231837;
        ic_list_doc = 2131231838;
        ic_list_music = 2131231839;
        ic_list_pic = 2131231840;
        ic_list_pic_new = 2131231841;
        ic_list_pic_new_t = 2131231842;
        ic_list_sms = 2131231843;
        ic_list_sms_new = 2131231844;
        ic_list_sms_new_t = 2131231845;
        ic_list_system_data = 2131231846;
        ic_list_system_data_new = 2131231847;
        ic_list_system_data_new_t = 2131231848;
        ic_list_video = 2131231849;
        ic_list_video_new = 2131231850;
        ic_list_video_new_t = 2131231851;
        ic_more_land = 2131231860;
        ic_music = 2131231861;
        ic_no_file = 2131231862;
        ic_no_music = 2131231863;
        ic_no_picture = 2131231864;
        ic_no_video = 2131231865;
        ic_pass_can_not_see = 2131231869;
        ic_pass_can_see = 2131231870;
        ic_right_arrow_tv = 2131231877;
        ic_right_arrow_tv_black = 2131231878;
        ic_sim_large_tv = 2131231886;
        ic_svg_public_back = 2131231894;
        ic_usb_large_tv = 2131231901;
        ic_video = 2131231905;
        ic_wallpaper = 2131231909;
        ic_wallpaper_new = 2131231910;
        ic_wallpaper_new_t = 2131231911;
        icon_backup_internal = 2131231918;
        icon_cloud = 2131231924;
        icon_compress = 2131231925;
        icon_device_connection = 2131231926;
        icon_device_connection_unfolder = 2131231927;
        icon_ppt = 2131231930;
        icon_sdcard = 2131231934;
        icon_server = 2131231935;
        icon_usb = 2131231936;
        icon_word = 2131231937;
        icon_xls = 2131231938;
        // From here the assigned values land inside the contiguous run declared above. Each one
        // must equal the number that run skips at the matching name. A mismatch would give two
        // names the same ID and leave one entry unreachable.
        media_backup_list = 2131232810;
        menu_all_selector = 2131232816;
        menu_all_selector_magic4 = 2131232817;
        menu_disall_selector = 2131232829;
        menu_disall_selector_magic4 = 2131232830;
        notepad_backup = 2131232851;
        notepad_backup_new = 2131232852;
        notepad_backup_new_t = 2131232853;
        pass_display = 2131232867;
        pass_undisplay = 2131232868;
        pdf = 2131232870;
        phone_manager = 2131232871;
        phone_manager_new = 2131232872;
        phone_manager_new_t = 2131232873;
        share_folder_tv = 2131232892;
        smartcare = 2131232898;
        statusbar_blue = 2131232903;
        top_bar_bg = 2131232913;
        top_bar_bg1 = 2131232914;
        wheatherclock = 2131232924;
        wheatherclock_new = 2131232925;
        wheatherclock_new_t = 2131232926;
        // wifi_icon = 2131232927 sits immediately before xiaojiantou_check_selector = 2131232928.
        // It is the last number this block fills in the contiguous run.
        wifi_icon = 2131232927;
    }
}
