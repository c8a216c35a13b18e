package app.res;

/**
 * Holds one Android resource ID per drawable as an int constant. Each value follows the usual
 * packed layout: the top byte is the package, the next byte is the type, and the low 16 bits are
 * the entry index. For example, 2131231049 is 0x7F080149, which is package 0x7F, type 0x08 and
 * entry 0x0149 (329). The class is final and has only static members, so it is used purely as a
 * namespace.
 */
public final class DrawableIds {
    /**
     * Every initialised field here is a static final int set from a literal, so Java treats it as
     * a compile-time constant. Callers copy the number into their own class files. If a value
     * changes, every class that reads it must be recompiled, or it will keep using the old ID.
     */
    public static final int cp3_icon_mune = 2131231049;
    public static final int cp3_icon_mune_press = 2131231050;
    public static final int cp3_icon_mune_press_white = 2131231051;
    public static final int cp3_icon_mune_white = 2131231052;
    public static final int cp3_indicator_code_lock_point_area_default_magic = 2131231053;
    public static final int cp3_indicator_code_lock_point_area_green_holo_magic = 2131231054;
    public static final int cp3_indicator_code_lock_point_area_red_holo_magic = 2131231055;
    public static final int cp3_indicator_input_error_magic = 2131231056;
    public static final int cp3_item_background_magic = 2131231057;
    public static final int cp3_item_background_time_axis = 2131231058;
    public static final int cp3_list_activated_magic = 2131231059;
    public static final int cp3_list_background_horizontal_time_axis = 2131231060;
    public static final int cp3_list_disabled_focused_magic = 2131231061;
    public static final int cp3_list_divider_horizontal_time_axis = 2131231062;
    public static final int cp3_list_focused_magic = 2131231063;
    public static final int cp3_list_longpressed_magic = 2131231064;
    public static final int cp3_list_pressed_magic = 2131231065;
    public static final int cp3_list_section_divider_magic = 2131231066;
    public static final int cp3_list_selected_magic = 2131231067;
    public static final int cp3_list_selector_background_disabled_magic = 2131231068;
    public static final int cp3_list_selector_background_longpress_magic = 2131231069;
    public static final int cp3_list_selector_background_magic = 2131231070;
    public static final int cp3_list_selector_background_pressed_magic = 2131231071;
    public static final int cp3_list_selector_background_transition_magic = 2131231072;
    public static final int cp3_list_selector_magic = 2131231073;
    public static final int cp3_list_time = 2131231074;
    public static final int cp3_list_time_gallery = 2131231075;
    public static final int cp3_menu_dropdown_panel_magic = 2131231076;
    public static final int cp3_menu_hardkey_panel_magic = 2131231077;
    public static final int cp3_menu_overflow_selector = 2131231078;
    public static final int cp3_numberpick_bg_magic_edit = 2131231079;
    public static final int cp3_numberpicker_selection_divider_magic = 2131231080;
    public static final int cp3_overscroll_edge_magic = 2131231081;
    public static final int cp3_overscroll_glow_magic = 2131231082;
    public static final int cp3_panel_bg_magic = 2131231083;
    public static final int cp3_popup_bottom_animation = 2131231084;
    public static final int cp3_popup_bottom_animation_notitle = 2131231085;
    public static final int cp3_popup_bottom_bright_magic = 2131231086;
    public static final int cp3_popup_center_bright_magic = 2131231087;
    public static final int cp3_popup_full_bright_magic = 2131231088;
    public static final int cp3_popup_full_dark_magic = 2131231089;
    public static final int cp3_popup_inline_error_above_magic = 2131231090;
    public static final int cp3_popup_inline_error_magic = 2131231091;
    public static final int cp3_popup_top_bright_magic = 2131231092;
    public static final int cp3_progress_bg_magic = 2131231093;
    public static final int cp3_progress_bg_secondary_magic = 2131231094;
    public static final int cp3_progress_horizontal_magic = 2131231095;
    public static final int cp3_progress_indeterminate_horizontal_magic = 2131231096;
    public static final int cp3_progress_large_magic = 2131231097;
    public static final int cp3_progress_large_magic_white = 2131231098;
    public static final int cp3_progress_medium_magic = 2131231099;
    public static final int cp3_progress_primary_magic = 2131231100;
    public static final int cp3_progress_secondary_magic = 2131231101;
    public static final int cp3_progress_small_magic = 2131231102;
    public static final int cp3_progress_small_titlebar_magic = 2131231103;
    /**
     * This name has a double underscore and the next one has a single underscore. They are
     * separate constants with consecutive IDs (2131231104 and 2131231105), so treating them as one
     * would point callers at a different drawable.
     */
    public static final int cp3_progressbar_indeterminate__magic1 = 2131231104;
    public static final int cp3_progressbar_indeterminate_magic1 = 2131231105;
    public static final int cp3_progressbar_indeterminate_magic2 = 2131231106;
    public static final int cp3_progressbar_indeterminate_magic3 = 2131231107;
    public static final int cp3_progressbar_indeterminate_magic4 = 2131231108;
    public static final int cp3_progressbar_indeterminate_magic5 = 2131231109;
    public static final int cp3_progressbar_indeterminate_magic6 = 2131231110;
    public static final int cp3_progressbar_indeterminate_magic7 = 2131231111;
    public static final int cp3_progressbar_indeterminate_magic8 = 2131231112;
    public static final int cp3_quickcontact_badge_overlay_magic = 2131231113;
    public static final int cp3_quickcontact_badge_overlay_normal_magic = 2131231114;
    public static final int cp3_quickcontact_badge_overlay_pressed_magic = 2131231115;
    public static final int cp3_screen_background_selector_magic = 2131231116;
    public static final int cp3_scrollbar_handle_dark_magic = 2131231117;
    public static final int cp3_scrollbar_handle_magic = 2131231118;
    public static final int cp3_scrubber_primary_magic = 2131231119;
    public static final int cp3_silent_mode_indicator_magic = 2131231120;
    /**
     * The numbers in these spinner names are part of the names only. The IDs still follow the
     * shared sequence, for example 16_inner is 2131231121 and 16_outer is 2131231122.
     */
    public static final int cp3_spinner_16_inner_magic = 2131231121;
    public static final int cp3_spinner_16_outer_magic = 2131231122;
    public static final int cp3_spinner_20_inner_magic = 2131231123;
    public static final int cp3_spinner_20_outer_magic = 2131231124;
    public static final int cp3_spinner_48_inner_magic = 2131231125;
    public static final int cp3_spinner_48_outer_magic = 2131231126;
    public static final int cp3_spinner_76_inner_magic = 2131231127;
    public static final int cp3_spinner_76_inner_magic_white = 2131231128;
    public static final int cp3_spinner_76_inner_magic_white_bg = 2131231129;
    public static final int cp3_spinner_76_outer_magic = 2131231130;
    public static final int cp3_spinner_ab_default_magic = 2131231131;
    public static final int cp3_spinner_ab_disabled_magic = 2131231132;
    public static final int cp3_spinner_ab_focused_magic = 2131231133;
    public static final int cp3_spinner_ab_magic = 2131231134;
    public static final int cp3_spinner_ab_pressed_magic = 2131231135;
    public static final int cp3_spinner_background_magic = 2131231136;
    public static final int cp3_spinner_default_magic = 2131231137;
    public static final int cp3_spinner_disabled_magic = 2131231138;
    public static final int cp3_spinner_dropdown_background_down_magic = 2131231139;
    public static final int cp3_spinner_dropdown_background_magic = 2131231140;
    public static final int cp3_spinner_dropdown_background_up_magic = 2131231141;
    public static final int cp3_spinner_pressed_magic = 2131231142;
    public static final int cp3_spinner_pressed_magic_dark = 2131231143;
    public static final int cp3_spinner_white_16_magic = 2131231144;
    public static final int cp3_sub_tab_divider = 2131231145;
    public static final int cp3_sub_tab_indicator = 2131231146;
    public static final int cp3_sub_tab_indicator_left = 2131231147;
    public static final int cp3_sub_tab_indicator_right = 2131231148;
    public static final int cp3_sub_tab_normal_left = 2131231149;
    public static final int cp3_sub_tab_normal_middle = 2131231150;
    public static final int cp3_sub_tab_normal_right = 2131231151;
    public static final int cp3_sub_tab_selected_left = 2131231152;
    public static final int cp3_sub_tab_selected_middle = 2131231153;
    public static final int cp3_sub_tab_selected_right = 2131231154;
    public static final int cp3_switch_bg_disabled_magic = 2131231155;
    public static final int cp3_switch_bg_magic = 2131231156;
    public static final int cp3_switch_bg_off_magic = 2131231157;
    public static final int cp3_switch_bg_off_press_magic = 2131231158;
    public static final int cp3_switch_bg_off_press_magic_dark = 2131231159;
    public static final int cp3_switch_bg_on_magic = 2131231160;
    public static final int cp3_switch_bg_on_press_magic = 2131231161;
    public static final int cp3_switch_bg_on_press_magic_dark = 2131231162;
    public static final int cp3_switch_inner_magic = 2131231163;
    public static final int cp3_switch_thumb_activated_magic = 2131231164;
    public static final int cp3_switch_thumb_activated_pressed_magic = 2131231165;
    public static final int cp3_switch_thumb_disabled_magic = 2131231166;
    public static final int cp3_switch_thumb_magic = 2131231167;
    public static final int cp3_switch_thumb_off_pressed_magic = 2131231168;
    public static final int cp3_switch_thumb_pressed_magic = 2131231169;
    public static final int cp3_switch_track_magic = 2131231170;
    public static final int cp3_tab_ab_solid_magic = 2131231171;
    public static final int cp3_tab_bg_magic = 2131231172;
    public static final int cp3_tab_divider_ex_gray_magic = 2131231173;
    public static final int cp3_tab_divider_vertical_gray_land_magic = 2131231174;
    public static final int cp3_tab_divider_vertical_gray_magic = 2131231175;
    public static final int cp3_tab_divider_vertical_gray_port_magic = 2131231176;
    public static final int cp3_tab_selected_hw_magic = 2131231177;
    public static final int cp3_tab_selected_point = 2131231178;
    public static final int cp3_tab_selected_point_normal = 2131231179;
    public static final int cp3_tab_selected_point_pressed = 2131231180;
    public static final int cp3_tab_tabbarview_background_magic = 2131231181;
    public static final int cp3_text_cursor_magic = 2131231182;
    public static final int cp3_text_edit_paste_window_left_magic = 2131231183;
    public static final int cp3_text_edit_paste_window_magic = 2131231184;
    public static final int cp3_text_edit_paste_window_medium_magic = 2131231185;
    public static final int cp3_text_edit_paste_window_right_magic = 2131231186;
    public static final int cp3_text_edit_paste_window_single_magic = 2131231187;
    public static final int cp3_text_select_background_arrow_down_magic = 2131231188;
    public static final int cp3_text_select_background_arrow_up_magic = 2131231189;
    public static final int cp3_text_select_background_down_magic = 2131231190;
    public static final int cp3_text_select_background_magic = 2131231191;
    public static final int cp3_text_select_background_up_magic = 2131231192;
    public static final int cp3_text_select_handle_left_magic = 2131231193;
    public static final int cp3_text_select_handle_middle_magic = 2131231194;
    public static final int cp3_text_select_handle_right_magic = 2131231195;
    public static final int cp3_text_select_popup_copytext_selector_magic = 2131231196;
    public static final int cp3_text_select_popup_less_selector_magic = 2131231197;
    public static final int cp3_text_select_popup_midtext_selector_magic = 2131231198;
    public static final int cp3_text_select_popup_more_selector_magic = 2131231199;
    public static final int cp3_text_select_popup_righttext_selector_magic = 2131231200;
    public static final int cp3_text_select_split_magic = 2131231201;
    public static final int cp3_text_selected_background_left_magic = 2131231202;
    public static final int cp3_text_selected_background_left_press_magic = 2131231203;
    public static final int cp3_text_selected_background_middle_magic = 2131231204;
    public static final int cp3_text_selected_background_middle_press_magic = 2131231205;
    public static final int cp3_text_selected_background_right_magic = 2131231206;
    public static final int cp3_text_selected_background_right_press_magic = 2131231207;
    public static final int cp3_text_selected_background_single_magic = 2131231208;
    public static final int cp3_text_selected_background_single_press_magic = 2131231209;
    public static final int cp3_textfield_activated_magic = 2131231210;
    public static final int cp3_textfield_default_magic = 2131231211;
    public static final int cp3_textfield_disabled_focused_magic = 2131231212;
    public static final int cp3_textfield_disabled_magic = 2131231213;
    public static final int cp3_textfield_focused_magic = 2131231214;
    public static final int cp3_textfield_multiline_activated_magic = 2131231215;
    public static final int cp3_textfield_multiline_default_magic = 2131231216;
    public static final int cp3_textfield_multiline_disabled_focused_magic = 2131231217;
    public static final int cp3_textfield_multiline_disabled_magic = 2131231218;
    public static final int cp3_textfield_multiline_focused_magic = 2131231219;
    public static final int cp3_textfield_multiline_pressed_magic = 2131231220;
    public static final int cp3_textfield_pressed_magic = 2131231221;
    public static final int cp3_textfield_search_default_magic = 2131231222;
    public static final int cp3_textfield_search_default_magic_black = 2131231223;
    public static final int cp3_textfield_search_press_magic = 2131231224;
    public static final int cp3_textfield_search_right_default_ldtrl_magic = 2131231225;
    public static final int cp3_textfield_search_right_selected_ldtrl_magic = 2131231226;
    public static final int cp3_textfield_search_right_selected_magic = 2131231227;
    public static final int cp3_textfield_search_selected_magic = 2131231228;
    public static final int cp3_textfield_searchview_magic = 2131231229;
    public static final int cp3_textfield_searchview_right_magic = 2131231230;
    public static final int cp3_timeselect_bg_magic = 2131231231;
    public static final int cp3_toast_frame_magic = 2131231232;
    public static final int cp3_video_bottom_potter = 2131231233;
    public static final int cp3_video_top_potter = 2131231234;
    public static final int cp3_volume_button_background_magic = 2131231235;
    /**
     * The prefix changes here, but numbering simply continues from the cp3_ block: 2131231235 is
     * followed by 2131231236. Prefix groups do not get their own ID ranges.
     */
    public static final int cs_ic_back_blue = 2131231236;
    public static final int cs_ic_back_blue_press = 2131231237;
    public static final int cs_list_arrow_left_blue = 2131231238;
    public static final int cs_list_arrow_right_blue = 2131231239;
    public static final int delete = 2131231240;
    public static final int device_connection_unfolder_victoria;
    public static final int divider_horizontal_gray_magic = 2131231242;
    public static final int done_selector = 2131231243;
    public static final int dot = 2131231244;
    public static final int email = 2131231245;
    public static final int emergency_backup = 2131231246;
    public static final int encrypt_tip_background = 2131231247;
    public static final int exe_btn_background = 2131231248;
    public static final int exe_btn_background_dissable = 2131231249;
    public static final int exe_btn_background_normal = 2131231250;
    public static final int exe_btn_background_pressed = 2131231251;
    public static final int execute_finish = 2131231252;
    public static final int expandlist_group_selector = 2131231253;
    public static final int family_body_gradient_bottom_dark = 2131231254;
    public static final int family_body_gradient_bottom_default = 2131231255;
    public static final int family_body_gradient_top_dark = 2131231256;
    public static final int family_body_gradient_top_default = 2131231257;
    public static final int fastscroll_familyname_normal = 2131231258;
    public static final int fastscroll_label_phonebook_magic_icon = 2131231259;
    public static final int fastscroll_label_phonebook_magic_null_icon = 2131231260;
    public static final int grid_all_item_selector;
    public static final int grid_background = 2131231262;
    public static final int harassment;
    public static final int help_normal = 2131231264;
    public static final int help_pressed = 2131231265;
    /**
     * From here on the hn-prefixed names keep the same consecutive numbering.
     * hnblurbasepattern_container_divider is 2131231266 and its _dark variant is 2131231267, so
     * light and dark variants are separate IDs and never share one.
     */
    public static final int hnblurbasepattern_container_divider = 2131231266;
    public static final int hnblurbasepattern_container_divider_dark = 2131231267;
    public static final int hnbubble_imageview_default_corner = 2131231268;
    public static final int hnbubble_svg_cancel_dark = 2131231269;
    public static final int hnbubble_svg_cancel_light = 2131231270;
    public static final int hncheckbox_circle_bg_dark = 2131231271;
    public static final int hncheckbox_circle_bg_light = 2131231272;
    public static final int hncheckbox_circle_bg_translucent = 2131231273;
    public static final int hncheckbox_circle_dark = 2131231274;
    public static final int hncheckbox_circle_dark_small = 2131231275;
    public static final int hncheckbox_circle_light = 2131231276;
    public static final int hncheckbox_circle_light_small = 2131231277;
    public static final int hncheckbox_circle_off_dark = 2131231278;
    public static final int hncheckbox_circle_off_light = 2131231279;
    public static final int hncheckbox_circle_off_translucent = 2131231280;
    public static final int hncheckbox_circle_translucent = 2131231281;
    public static final int hncheckbox_circle_translucent_small = 2131231282;
    public static final int hncheckbox_circle_with_bg_translucent = 2131231283;
    public static final int hncheckbox_circle_with_bg_translucent_small = 2131231284;
    public static final int hncheckbox_focus_background = 2131231285;
    public static final int hncheckbox_inner_circle_off_translucent = 2131231286;
    public static final int hncheckbox_magic_normal_dark = 2131231287;
    public static final int hncheckbox_tick_dark = 2131231288;
    public static final int hncheckbox_tick_inner_dark = 2131231289;
    public static final int hncheckbox_tick_inner_light = 2131231290;
    public static final int hncheckbox_tick_inner_translucent = 2131231291;
    public static final int hncheckbox_unchecked_dark = 2131231292;
    public static final int hnradiobutton_animation_bg = 2131231293;
    public static final int hnradiobutton_immersive_animation_bg = 2131231294;
    public static final int hnradiobutton_tick_checked_bg = 2131231295;
    public static final int hnradiobutton_tick_checked_dark_bg = 2131231296;
    public static final int hnradiobutton_tick_checked_disable_bg = 2131231297;
    public static final int hnradiobutton_tick_checked_disable_dark_bg = 2131231298;
    public static final int hnradiobutton_tick_checked_disable_translucent_bg = 2131231299;
    public static final int hnradiobutton_tick_checked_translucent_bg = 2131231300;
    public static final int hnradiobutton_tick_off2on = 2131231301;
    public static final int hnradiobutton_tick_off2on_dark = 2131231302;
    public static final int hnradiobutton_tick_off2on_translucent = 2131231303;
    public static final int hnradiobutton_tick_on2off = 2131231304;
    public static final int hnradiobutton_tick_on2off_dark = 2131231305;
    public static final int hnradiobutton_tick_on2off_translucent = 2131231306;
    public static final int hnradiobutton_tick_selector_magic = 2131231307;
    public static final int hnradiobutton_tick_selector_magic_dark = 2131231308;
    public static final int hnradiobutton_tick_selector_magic_translucent = 2131231309;
    public static final int hnradiobutton_tick_unchecked_bg = 2131231310;
    public static final int hnradiogroup_bg = 2131231311;
    public static final int hnradiogroup_immersive_bg = 2131231312;
    public static final int hnscrollbarview_thumb_normal = 2131231313;
    public static final int hnseekbar_bg_dense_magic = 2131231314;
    public static final int hnseekbar_bg_double_magic = 2131231315;
    public static final int hnseekbar_bg_magic_dark = 2131231316;
    public static final int hnseekbar_bg_magic_dark_dense = 2131231317;
    public static final int hnseekbar_bg_magic_dark_minuteness = 2131231318;
    public static final int hnseekbar_bg_minuteness_magic = 2131231319;
    public static final int hnseekbar_circle_active_magic = 2131231320;
    public static final int hnseekbar_circle_active_magic_dark = 2131231321;
    public static final int hnseekbar_circle_magic_dark = 2131231322;
    public static final int hnseekbar_primary_dense_magic = 2131231323;
    public static final int hnseekbar_primary_double_magic = 2131231324;
    public static final int hnseekbar_primary_magic_dark = 2131231325;
    public static final int hnseekbar_primary_magic_dark_dense = 2131231326;
    public static final int hnseekbar_primary_magic_dark_minuteness = 2131231327;
    public static final int hnseekbar_primary_minuteness_magic = 2131231328;
    public static final int hnseekbar_secondary_dense_magic = 2131231329;
    public static final int hnseekbar_secondary_magic_dark = 2131231330;
    public static final int hnseekbar_secondary_magic_dark_dense = 2131231331;
    public static final int hnseekbar_secondary_magic_dark_minuteness = 2131231332;
    public static final int hnseekbar_secondary_minuteness_magic = 2131231333;
    public static final int hnseekbar_selector_thumb_dense_magic = 2131231334;
    public static final int hnseekbar_selector_thumb_magic_dark = 2131231335;
    public static final int hnseekbar_selector_thumb_magic_dark_dense = 2131231336;
    public static final int hnseekbar_selector_thumb_magic_dark_minuteness = 2131231337;
    public static final int hnseekbar_selector_thumb_minuteness_magic = 2131231338;
    public static final int hnseekbar_shadow_left_dense_magic = 2131231339;
    public static final int hnseekbar_shadow_left_double_magic = 2131231340;
    public static final int hnseekbar_shadow_left_magic = 2131231341;
    public static final int hnseekbar_shadow_left_minuteness_magic = 2131231342;
    public static final int hnseekbar_shadow_right_dense_magic = 2131231343;
    public static final int hnseekbar_shadow_right_double_magic = 2131231344;
    public static final int hnseekbar_shadow_right_magic = 2131231345;
    public static final int hnseekbar_shadow_right_minuteness_magic = 2131231346;
    /**
     * These names are kept exactly as spelled because each field name is the lookup key matched
     * against the drawable name. Changing the spelling here alone would break code that refers to
     * the field.
     */
    public static final int hnseekbar_thumb_defult_disabled_magic = 2131231347;
    public static final int hnseekbar_thumb_defult_disabled_magic_dark = 2131231348;
    public static final int hnseekbar_thumb_defult_disabled_magic_dark_dense = 2131231349;
    public static final int hnseekbar_thumb_defult_disabled_magic_dark_minuteness = 2131231350;
    public static final int hnseekbar_thumb_dense_disabled_magic = 2131231351;
    public static final int hnseekbar_thumb_dense_magic = 2131231352;
    public static final int hnseekbar_thumb_magic_dark = 2131231353;
    public static final int hnseekbar_thumb_magic_dark_dense = 2131231354;
    public static final int hnseekbar_thumb_magic_dark_minuteness = 2131231355;
    public static final int hnseekbar_thumb_minuteness_disabled_magic = 2131231356;
    public static final int hnseekbar_thumb_minuteness_magic = 2131231357;
    /**
     * This is the last entry shown, at 0x7F08027E. Any drawable whose name sorts after this one
     * would take the next value in sequence.
     */
    public static final int hnseekbar_track_enable_dense_magic = 2131231358;
}
