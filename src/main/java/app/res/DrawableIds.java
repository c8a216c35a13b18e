/*
 * Defines DrawableIds, a final class of public static final int fields, one per named drawable,
 * with no methods and no instance state. The 2209 fields cover 0x7f080000 (2131230720) to
 * 0x7f0808a0 (2131232928), with exactly as many fields as numbers in that range, and the values
 * rise as the declarations go down. The literals switch between hex and decimal spelling in four
 * runs, which changes nothing about the stored int. 2091 fields are compile-time constants, so
 * their numbers are copied into any class that reads them. The other 118 are declared without a
 * value and get theirs from the static block at the end, which runs once when the class is first
 * initialized.
 */
package app.res;

/**
 * Drawable resource IDs for the abc_, about_, cp3_ and other assets.
 */
public final class DrawableIds {
  /**
   * This one declaration statement lists 329 names, from abc_ab_share_pack_mtrl_alpha at
   * 0x7f080000 (2131230720) to cp3_icon_menu_press at 0x7f080148 (2131231048), and public static
   * final applies to each of them. The 25 names in it with no "= value", alarm through
   * contact_phone_new_t, become blank finals. Java accepts the class only if the static block
   * assigns each of them exactly once. Their numbers fill the gaps in the hex count: alarm,
   * alarm_new and alarm_new_t get 2131230810 to 2131230812, which is 0x7f08005a to 0x7f08005c,
   * between activity_bg (0x7f080059) and allselect (0x7f08005d).
   */
  public static final int
      abc_ab_share_pack_mtrl_alpha = 0x7f080000,
      abc_action_bar_item_background_material = 0x7f080001,
      abc_btn_borderless_material = 0x7f080002,
      abc_btn_check_material = 0x7f080003,
      abc_btn_check_material_anim = 0x7f080004,
      abc_btn_check_to_on_mtrl_000 = 0x7f080005,
      abc_btn_check_to_on_mtrl_015 = 0x7f080006,
      abc_btn_colored_material = 0x7f080007,
      abc_btn_default_mtrl_shape = 0x7f080008,
      abc_btn_radio_material = 0x7f080009,
      abc_btn_radio_material_anim = 0x7f08000a,
      abc_btn_radio_to_on_mtrl_000 = 0x7f08000b,
      abc_btn_radio_to_on_mtrl_015 = 0x7f08000c,
      abc_btn_switch_to_on_mtrl_00001 = 0x7f08000d,
      abc_btn_switch_to_on_mtrl_00012 = 0x7f08000e,
      abc_cab_background_internal_bg = 0x7f08000f,
      abc_cab_background_top_material = 0x7f080010,
      abc_cab_background_top_mtrl_alpha = 0x7f080011,
      abc_control_background_material = 0x7f080012,
      abc_dialog_material_background = 0x7f080013,
      abc_edit_text_material = 0x7f080014,
      abc_ic_ab_back_material = 0x7f080015,
      abc_ic_arrow_drop_right_black_24dp = 0x7f080016,
      abc_ic_clear_material = 0x7f080017,
      abc_ic_commit_search_api_mtrl_alpha = 0x7f080018,
      abc_ic_go_search_api_material = 0x7f080019,
      abc_ic_menu_copy_mtrl_am_alpha = 0x7f08001a,
      abc_ic_menu_cut_mtrl_alpha = 0x7f08001b,
      abc_ic_menu_overflow_material = 0x7f08001c,
      abc_ic_menu_paste_mtrl_am_alpha = 0x7f08001d,
      abc_ic_menu_selectall_mtrl_alpha = 0x7f08001e,
      abc_ic_menu_share_mtrl_alpha = 0x7f08001f,
      abc_ic_search_api_material = 0x7f080020,
      abc_ic_star_black_16dp = 0x7f080021,
      abc_ic_star_black_36dp = 0x7f080022,
      abc_ic_star_black_48dp = 0x7f080023,
      abc_ic_star_half_black_16dp = 0x7f080024,
      abc_ic_star_half_black_36dp = 0x7f080025,
      abc_ic_star_half_black_48dp = 0x7f080026,
      abc_ic_voice_search_api_material = 0x7f080027,
      abc_item_background_holo_dark = 0x7f080028,
      abc_item_background_holo_light = 0x7f080029,
      abc_list_divider_material = 0x7f08002a,
      abc_list_divider_mtrl_alpha = 0x7f08002b,
      abc_list_focused_holo = 0x7f08002c,
      abc_list_longpressed_holo = 0x7f08002d,
      abc_list_pressed_holo_dark = 0x7f08002e,
      abc_list_pressed_holo_light = 0x7f08002f,
      abc_list_selector_background_transition_holo_dark = 0x7f080030,
      abc_list_selector_background_transition_holo_light = 0x7f080031,
      abc_list_selector_disabled_holo_dark = 0x7f080032,
      abc_list_selector_disabled_holo_light = 0x7f080033,
      abc_list_selector_holo_dark = 0x7f080034,
      abc_list_selector_holo_light = 0x7f080035,
      abc_menu_hardkey_panel_mtrl_mult = 0x7f080036,
      abc_popup_background_mtrl_mult = 0x7f080037,
      abc_ratingbar_indicator_material = 0x7f080038,
      abc_ratingbar_material = 0x7f080039,
      abc_ratingbar_small_material = 0x7f08003a,
      abc_scrubber_control_off_mtrl_alpha = 0x7f08003b,
      abc_scrubber_control_to_pressed_mtrl_000 = 0x7f08003c,
      abc_scrubber_control_to_pressed_mtrl_005 = 0x7f08003d,
      abc_scrubber_primary_mtrl_alpha = 0x7f08003e,
      abc_scrubber_track_mtrl_alpha = 0x7f08003f,
      abc_seekbar_thumb_material = 0x7f080040,
      abc_seekbar_tick_mark_material = 0x7f080041,
      abc_seekbar_track_material = 0x7f080042,
      abc_spinner_mtrl_am_alpha = 0x7f080043,
      abc_spinner_textfield_background_material = 0x7f080044,
      abc_switch_thumb_material = 0x7f080045,
      abc_switch_track_mtrl_alpha = 0x7f080046,
      abc_tab_indicator_material = 0x7f080047,
      abc_tab_indicator_mtrl_alpha = 0x7f080048,
      abc_text_cursor_material = 0x7f080049,
      abc_text_select_handle_left_mtrl_dark = 0x7f08004a,
      abc_text_select_handle_left_mtrl_light = 0x7f08004b,
      abc_text_select_handle_middle_mtrl_dark = 0x7f08004c,
      abc_text_select_handle_middle_mtrl_light = 0x7f08004d,
      abc_text_select_handle_right_mtrl_dark = 0x7f08004e,
      abc_text_select_handle_right_mtrl_light = 0x7f08004f,
      abc_textfield_activated_mtrl_alpha = 0x7f080050,
      abc_textfield_default_mtrl_alpha = 0x7f080051,
      abc_textfield_search_activated_mtrl_alpha = 0x7f080052,
      abc_textfield_search_default_mtrl_alpha = 0x7f080053,
      abc_textfield_search_material = 0x7f080054,
      abc_vector_test = 0x7f080055,
      about_logo = 0x7f080056,
      about_logo_src = 0x7f080057,
      actionbar_title_shape = 0x7f080058,
      activity_bg = 0x7f080059,
      alarm,
      alarm_new,
      alarm_new_t,
      allselect = 0x7f08005d,
      android_color_colorbackground = 0x7f08005e,
      android_color_textcolorprimary = 0x7f08005f,
      android_color_textcolorprimaryinverse = 0x7f080060,
      android_color_textcolorsecondary,
      ani_loading = 0x7f080062,
      anim_background = 0x7f080063,
      app_widget_icon = 0x7f080064,
      autolink_selector = 0x7f080065,
      avatar_picture,
      avatar_picture_new,
      avatar_picture_new_t,
      backup_btn_selector = 0x7f080069,
      backup_btn_selector_magic4 = 0x7f08006a,
      backup_image_new = 0x7f08006b,
      backup_progress_bar_color = 0x7f08006c,
      black_text_selector = 0x7f08006d,
      blur_toolbar_back = 0x7f08006e,
      bookmark,
      bt_blue = 0x7f080070,
      bt_blue_disabled = 0x7f080071,
      bt_blue_pressed = 0x7f080072,
      bt_date_normal = 0x7f080073,
      bt_date_pressed = 0x7f080074,
      bt_date_selected = 0x7f080075,
      bt_datel_disabled = 0x7f080076,
      btn_checkbox_checked_mtrl = 0x7f080077,
      btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080078,
      btn_checkbox_unchecked_mtrl = 0x7f080079,
      btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f08007a,
      btn_default_magic = 0x7f08007b,
      btn_emphasize_magic = 0x7f08007c,
      btn_notify_backupmate,
      btn_notify_onekeymate,
      btn_radio_off_mtrl = 0x7f08007f,
      btn_radio_off_to_on_mtrl_animation = 0x7f080080,
      btn_radio_on_mtrl = 0x7f080081,
      btn_radio_on_to_off_mtrl_animation = 0x7f080082,
      btn_shape_nasall = 0x7f080083,
      btn_shape_nasremain = 0x7f080084,
      button_big_bg_filled = 0x7f080085,
      button_big_bg_filled_disable = 0x7f080086,
      button_big_bg_filled_pressed = 0x7f080087,
      button_big_bg_stroked = 0x7f080088,
      button_big_bg_stroked_disable = 0x7f080089,
      button_big_bg_stroked_pressed = 0x7f08008a,
      calendar_backup,
      calendar_backup_new,
      calendar_backup_new_t,
      calllog = 0x7f08008e,
      cancel_execute,
      cancel_selector = 0x7f080090,
      card_background_bottom_radius,
      card_background_no_radius,
      card_background_single = 0x7f080093,
      card_background_top_radius,
      card_layout_bottom_background = 0x7f080095,
      card_layout_bottom_background_dark = 0x7f080096,
      card_layout_bottom_background_translucent = 0x7f080097,
      card_layout_middle_background = 0x7f080098,
      card_layout_middle_background_dark = 0x7f080099,
      card_layout_middle_background_translucent = 0x7f08009a,
      card_layout_single_background,
      card_layout_single_background_dark = 0x7f08009c,
      card_layout_single_background_translucent = 0x7f08009d,
      card_layout_top_background = 0x7f08009e,
      card_layout_top_background_dark = 0x7f08009f,
      card_layout_top_background_translucent = 0x7f0800a0,
      card_white_background_bottom_radius,
      card_white_background_no_radius,
      card_white_background_single,
      card_white_background_top_radius,
      clone_list_divider = 0x7f0800a5,
      code_selector = 0x7f0800a6,
      complete_tv = 0x7f0800a7,
      contact_phone,
      contact_phone_new,
      contact_phone_new_t,
      cp3_ab_bottom_magic = 0x7f0800ab,
      cp3_ab_indicator_selector = 0x7f0800ac,
      cp3_ab_repeat_magic = 0x7f0800ad,
      cp3_ab_solid_magic = 0x7f0800ae,
      cp3_actionbar_bg_magic = 0x7f0800af,
      cp3_actionbar_button_cancel = 0x7f0800b0,
      cp3_actionbar_button_ok = 0x7f0800b1,
      cp3_activated_background_magic = 0x7f0800b2,
      cp3_activity_picker_bg_activated_magic = 0x7f0800b3,
      cp3_activity_picker_bg_focused_magic = 0x7f0800b4,
      cp3_activity_picker_bg_magic = 0x7f0800b5,
      cp3_background_cache_hint_selector_magic = 0x7f0800b6,
      cp3_background_magic = 0x7f0800b7,
      cp3_bg_down_left_normal = 0x7f0800b8,
      cp3_bg_down_middle_normal = 0x7f0800b9,
      cp3_bg_down_right_normal = 0x7f0800ba,
      cp3_bg_search_magic = 0x7f0800bb,
      cp3_btn_cab_done_default_magic = 0x7f0800bc,
      cp3_btn_cab_done_magic = 0x7f0800bd,
      cp3_btn_cab_done_pressed_magic = 0x7f0800be,
      cp3_btn_check_label_background_magic = 0x7f0800bf,
      cp3_btn_check_magic = 0x7f0800c0,
      cp3_btn_check_off_disable_focused_magic = 0x7f0800c1,
      cp3_btn_check_off_disable_magic = 0x7f0800c2,
      cp3_btn_check_off_disable_magic_dark = 0x7f0800c3,
      cp3_btn_check_off_magic = 0x7f0800c4,
      cp3_btn_check_off_pressed_magic = 0x7f0800c5,
      cp3_btn_check_on_disable_focused_magic = 0x7f0800c6,
      cp3_btn_check_on_disable_magic = 0x7f0800c7,
      cp3_btn_check_on_magic = 0x7f0800c8,
      cp3_btn_check_on_pressed_magic = 0x7f0800c9,
      cp3_btn_code_lock_default_magic = 0x7f0800ca,
      cp3_btn_code_lock_touched_magic = 0x7f0800cb,
      cp3_btn_default_disabled_focused_magic = 0x7f0800cc,
      cp3_btn_default_disabled_magic = 0x7f0800cd,
      cp3_btn_default_focused_magic = 0x7f0800ce,
      cp3_btn_default_magic = 0x7f0800cf,
      cp3_btn_default_normal_magic = 0x7f0800d0,
      cp3_btn_default_pressed_magic = 0x7f0800d1,
      cp3_btn_group_magic = 0x7f0800d2,
      cp3_btn_radio_magic = 0x7f0800d3,
      cp3_btn_radio_off_disabled_magic = 0x7f0800d4,
      cp3_btn_radio_off_magic = 0x7f0800d5,
      cp3_btn_radio_off_pressed_magic = 0x7f0800d6,
      cp3_btn_radio_on_disabled_magic = 0x7f0800d7,
      cp3_btn_radio_on_magic = 0x7f0800d8,
      cp3_btn_radio_on_pressed_magic = 0x7f0800d9,
      cp3_btn_toggle_magic = 0x7f0800da,
      cp3_btn_toggle_off_disabled_focused_magic = 0x7f0800db,
      cp3_btn_toggle_off_disabled_magic = 0x7f0800dc,
      cp3_btn_toggle_off_focused_magic = 0x7f0800dd,
      cp3_btn_toggle_off_normal_magic = 0x7f0800de,
      cp3_btn_toggle_off_pressed_magic = 0x7f0800df,
      cp3_btn_toggle_on_disabled_focused_magic = 0x7f0800e0,
      cp3_btn_toggle_on_disabled_magic = 0x7f0800e1,
      cp3_btn_toggle_on_focused_magic = 0x7f0800e2,
      cp3_btn_toggle_on_normal_magic = 0x7f0800e3,
      cp3_btn_toggle_on_pressed_magic = 0x7f0800e4,
      cp3_btn_volume_panel_background_magic = 0x7f0800e5,
      cp3_btn_volume_panel_expand_magic = 0x7f0800e6,
      cp3_cab_background_magic = 0x7f0800e7,
      cp3_dialog_btn_default_disabled_magic = 0x7f0800e8,
      cp3_dialog_btn_default_magic = 0x7f0800e9,
      cp3_dialog_btn_default_normal_magic = 0x7f0800ea,
      cp3_dialog_btn_default_pressed_magic = 0x7f0800eb,
      cp3_dialog_full_bright_magic = 0x7f0800ec,
      cp3_divider_actionbar_land = 0x7f0800ed,
      cp3_divider_horizontal_blue_magic = 0x7f0800ee,
      cp3_divider_horizontal_gray_magic = 0x7f0800ef,
      cp3_divider_text_selected_magic = 0x7f0800f0,
      cp3_divider_vertical_gray_magic = 0x7f0800f1,
      cp3_edit_text_magic = 0x7f0800f2,
      cp3_expander_close_magic = 0x7f0800f3,
      cp3_expander_group_magic = 0x7f0800f4,
      cp3_expander_open_magic = 0x7f0800f5,
      cp3_fastscroll_label_left_magic = 0x7f0800f6,
      cp3_fastscroll_label_right_magic = 0x7f0800f7,
      cp3_fastscroll_thumb_default_magic = 0x7f0800f8,
      cp3_fastscroll_thumb_magic = 0x7f0800f9,
      cp3_fastscroll_thumb_pressed_magic = 0x7f0800fa,
      cp3_fastscroll_track_default_magic = 0x7f0800fb,
      cp3_fastscroll_track_magic = 0x7f0800fc,
      cp3_fastscroll_track_pressed_magic = 0x7f0800fd,
      cp3_hw_fullpopup_bottom_bright_five_notitle = 0x7f0800fe,
      cp3_hw_fullpopup_bottom_bright_four_notitle = 0x7f0800ff,
      cp3_hw_fullpopup_bottom_bright_one_notitle = 0x7f080100,
      cp3_hw_fullpopup_bottom_bright_six_notitle = 0x7f080101,
      cp3_hw_fullpopup_bottom_bright_three_notitle = 0x7f080102,
      cp3_hw_fullpopup_bottom_bright_two_notitle = 0x7f080103,
      cp3_hw_ic_restart = 0x7f080104,
      cp3_hw_popup_bottom_bright_five = 0x7f080105,
      cp3_hw_popup_bottom_bright_four = 0x7f080106,
      cp3_hw_popup_bottom_bright_one = 0x7f080107,
      cp3_hw_popup_bottom_bright_six = 0x7f080108,
      cp3_hw_popup_bottom_bright_three = 0x7f080109,
      cp3_hw_popup_bottom_bright_two = 0x7f08010a,
      cp3_ic_ab_back_magic = 0x7f08010b,
      cp3_ic_ab_back_right_small_magic = 0x7f08010c,
      cp3_ic_ab_back_small_magic = 0x7f08010d,
      cp3_ic_audio_alarm_magic = 0x7f08010e,
      cp3_ic_audio_alarm_mute_magic = 0x7f08010f,
      cp3_ic_audio_bt_magic = 0x7f080110,
      cp3_ic_audio_bt_mute_magic = 0x7f080111,
      cp3_ic_audio_notification_magic = 0x7f080112,
      cp3_ic_audio_notification_mute_magic = 0x7f080113,
      cp3_ic_audio_phone_magic = 0x7f080114,
      cp3_ic_audio_ring_notif_magic = 0x7f080115,
      cp3_ic_audio_ring_notif_mute_am_magic = 0x7f080116,
      cp3_ic_audio_ring_notif_mute_magic = 0x7f080117,
      cp3_ic_audio_ring_notif_vibrate_am_magic = 0x7f080118,
      cp3_ic_audio_ring_notif_vibrate_magic = 0x7f080119,
      cp3_ic_audio_vol_am_magic = 0x7f08011a,
      cp3_ic_audio_vol_magic = 0x7f08011b,
      cp3_ic_audio_vol_mute_am_magic = 0x7f08011c,
      cp3_ic_audio_vol_mute_magic = 0x7f08011d,
      cp3_ic_cancel = 0x7f08011e,
      cp3_ic_cancel_pressed = 0x7f08011f,
      cp3_ic_cancel_selector = 0x7f080120,
      cp3_ic_clear_disabled_magic = 0x7f080121,
      cp3_ic_clear_magic = 0x7f080122,
      cp3_ic_clear_normal_magic = 0x7f080123,
      cp3_ic_clear_press_magic = 0x7f080124,
      cp3_ic_commit_search_api_magic = 0x7f080125,
      cp3_ic_find_next_magic = 0x7f080126,
      cp3_ic_find_previous_magic = 0x7f080127,
      cp3_ic_go_search_api_magic = 0x7f080128,
      cp3_ic_lock_airplane_mode_off_am_magic = 0x7f080129,
      cp3_ic_lock_power_reboot_magic = 0x7f08012a,
      cp3_ic_menu_moreoverflow_magic = 0x7f08012b,
      cp3_ic_menu_moreoverflow_normal_magic = 0x7f08012c,
      cp3_ic_notification_ime_magic = 0x7f08012d,
      cp3_ic_ok = 0x7f08012e,
      cp3_ic_ok_pressed = 0x7f08012f,
      cp3_ic_qrcode = 0x7f080130,
      cp3_ic_qrcode_magic = 0x7f080131,
      cp3_ic_qrcode_press = 0x7f080132,
      cp3_ic_search_inner_magic = 0x7f080133,
      cp3_ic_search_magic = 0x7f080134,
      cp3_ic_searchgo = 0x7f080135,
      cp3_ic_searchgo_disable = 0x7f080136,
      cp3_ic_searchgo_magic = 0x7f080137,
      cp3_ic_searchgo_press = 0x7f080138,
      cp3_ic_tab_search_lastword = 0x7f080139,
      cp3_ic_tab_search_lastword_dis = 0x7f08013a,
      cp3_ic_tab_search_lastword_pressed = 0x7f08013b,
      cp3_ic_tab_search_nextword = 0x7f08013c,
      cp3_ic_tab_search_nextword_dis = 0x7f08013d,
      cp3_ic_tab_search_nextword_pressed = 0x7f08013e,
      cp3_ic_tab_search_stop = 0x7f08013f,
      cp3_ic_tab_search_stop_pressed = 0x7f080140,
      cp3_ic_voice_search_api_magic = 0x7f080141,
      cp3_ic_voice_search_api_press_magic = 0x7f080142,
      cp3_ic_voice_search_magic = 0x7f080143,
      cp3_ic_volume_panel_expand_divider = 0x7f080144,
      cp3_ic_volume_panel_expand_normal = 0x7f080145,
      cp3_ic_volume_panel_expand_pressed = 0x7f080146,
      cp3_icon_menu = 0x7f080147,
      cp3_icon_menu_press = 0x7f080148;
    /**
     * From here the literals are decimal, but the count carries on from the hex list: 2131231049 −
     * 2131230720 = 329 = 0x149, one past cp3_icon_menu_press at 0x7f080148. A hex or a decimal
     * spelling gives the same int. Because each initializer here is a constant expression, a class
     * that reads one of these fields gets the number copied into its own class file. Editing a
     * value here does not change such a class until that class is compiled again.
     */
    public static final int cp3_icon_mune = 2131231049;
    public static final int cp3_icon_mune_press = 2131231050;
    public static final int cp3_icon_mune_press_white = 2131231051;
    public static final int cp3_icon_mune_white = 2131231052;
    /**
     * The three code_lock point-area entries hold 2131231053, 2131231054 and 2131231055. To line a
     * decimal ID up with the hex runs, subtract 2131230720 and write the rest in hex. Here that
     * gives 333, 334 and 335, which is 0x14d to 0x14f, so these sit at 0x7f08014d to 0x7f08014f.
     */
    public static final int cp3_indicator_code_lock_point_area_default_magic = 2131231053;
    public static final int cp3_indicator_code_lock_point_area_green_holo_magic = 2131231054;
    public static final int cp3_indicator_code_lock_point_area_red_holo_magic = 2131231055;
    public static final int cp3_indicator_input_error_magic = 2131231056;
    /**
     * Names that share a prefix land on neighbouring numbers because the values climb by one down
     * the list. cp3_item_background_magic is 2131231057 (0x7f080151) and
     * cp3_item_background_time_axis is 2131231058 (0x7f080152). Keeping a new name in this order
     * means either giving it a number out of step with its neighbours or moving every later value
     * up by one.
     */
    public static final int cp3_item_background_magic = 2131231057;
    public static final int cp3_item_background_time_axis = 2131231058;
    /**
     * The seventeen cp3_list_ entries run from 2131231059 (0x7f080153) to cp3_list_time_gallery at
     * 2131231075 (0x7f080163). Callers compare these only as plain ints. Two entries with related
     * names, such as the pressed and longpressed variants, are still separate numbers with no
     * arithmetic link that code could rely on beyond their position in this list.
     */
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
    /**
     * cp3_menu_dropdown_panel_magic at 2131231076 (0x7f080164) follows cp3_list_time_gallery
     * directly. "list" sorts before "menu", so the group boundary costs no gap in the numbering:
     * the last list entry and the first menu entry differ by exactly one.
     */
    public static final int cp3_menu_dropdown_panel_magic = 2131231076;
    public static final int cp3_menu_hardkey_panel_magic = 2131231077;
    public static final int cp3_menu_overflow_selector = 2131231078;
    /**
     * cp3_numberpick_bg_magic_edit (2131231079, 0x167) comes before
     * cp3_numberpicker_selection_divider_magic (2131231080, 0x168). After the shared "numberpick",
     * the underscore (code 0x5f) sorts below "e" (0x65), so the shorter stem takes the lower
     * number even though its name reads as the shorter word.
     */
    public static final int cp3_numberpick_bg_magic_edit = 2131231079;
    public static final int cp3_numberpicker_selection_divider_magic = 2131231080;
    public static final int cp3_overscroll_edge_magic = 2131231081;
    public static final int cp3_overscroll_glow_magic = 2131231082;
    public static final int cp3_panel_bg_magic = 2131231083;
    /**
     * The nine cp3_popup_ entries take 2131231084 to 2131231092, which is 0x7f08016c to
     * 0x7f080174. Each is a separate constant. Swapping two of these names in a caller swaps which
     * drawable ID is passed, and the int type gives no compile-time help in telling them apart.
     */
    public static final int cp3_popup_bottom_animation = 2131231084;
    public static final int cp3_popup_bottom_animation_notitle = 2131231085;
    public static final int cp3_popup_bottom_bright_magic = 2131231086;
    public static final int cp3_popup_center_bright_magic = 2131231087;
    public static final int cp3_popup_full_bright_magic = 2131231088;
    public static final int cp3_popup_full_dark_magic = 2131231089;
    public static final int cp3_popup_inline_error_above_magic = 2131231090;
    public static final int cp3_popup_inline_error_magic = 2131231091;
    public static final int cp3_popup_top_bright_magic = 2131231092;
    /**
     * cp3_progress_ entries start at 2131231093 (0x7f080175) and end with
     * cp3_progress_small_titlebar_magic at 2131231103 (0x7f08017f). They all come before the
     * cp3_progressbar_ names because, after "progress", the underscore sorts below the letter "b".
     */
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
     * Two fields here differ only by a doubled underscore. cp3_progressbar_indeterminate__magic1
     * is 2131231104 (0x180) and cp3_progressbar_indeterminate_magic1 is 2131231105 (0x181). The
     * doubled form sorts first because "_" is below "m". A caller gets whichever ID matches the
     * exact spelling it uses.
     */
    public static final int cp3_progressbar_indeterminate__magic1 = 2131231104;
    public static final int cp3_progressbar_indeterminate_magic1 = 2131231105;
    /**
     * The numbered magic2 to magic8 entries continue the count at 2131231106 to 2131231112 (0x182
     * to 0x188). The digit suffix sits in the name only. The values do not encode the digit, so
     * code that wants the nth frame cannot compute its ID from magic1's number plus an offset
     * unless it accepts this exact consecutive layout.
     */
    public static final int cp3_progressbar_indeterminate_magic2 = 2131231106;
    public static final int cp3_progressbar_indeterminate_magic3 = 2131231107;
    public static final int cp3_progressbar_indeterminate_magic4 = 2131231108;
    public static final int cp3_progressbar_indeterminate_magic5 = 2131231109;
    public static final int cp3_progressbar_indeterminate_magic6 = 2131231110;
    public static final int cp3_progressbar_indeterminate_magic7 = 2131231111;
    public static final int cp3_progressbar_indeterminate_magic8 = 2131231112;
    /**
     * The three cp3_quickcontact_badge_overlay entries hold 2131231113, 2131231114 and 2131231115
     * (0x189 to 0x18b). The bare "overlay_magic" name sorts ahead of "overlay_normal_magic" and
     * "overlay_pressed_magic" because "m" is below "n" and "p".
     */
    public static final int cp3_quickcontact_badge_overlay_magic = 2131231113;
    public static final int cp3_quickcontact_badge_overlay_normal_magic = 2131231114;
    public static final int cp3_quickcontact_badge_overlay_pressed_magic = 2131231115;
    public static final int cp3_screen_background_selector_magic = 2131231116;
    public static final int cp3_scrollbar_handle_dark_magic = 2131231117;
    public static final int cp3_scrollbar_handle_magic = 2131231118;
    public static final int cp3_scrubber_primary_magic = 2131231119;
    public static final int cp3_silent_mode_indicator_magic = 2131231120;
    /**
     * The numbered spinner entries run from cp3_spinner_16_inner_magic at 2131231121 (0x191) to
     * cp3_spinner_76_outer_magic at 2131231130 (0x19a). The names sort by character, not by
     * number. The digits in these names happen to be ascending in both senses, so here the two
     * orders agree.
     */
    public static final int cp3_spinner_16_inner_magic = 2131231121;
    public static final int cp3_spinner_16_outer_magic = 2131231122;
    public static final int cp3_spinner_20_inner_magic = 2131231123;
    public static final int cp3_spinner_20_outer_magic = 2131231124;
    public static final int cp3_spinner_48_inner_magic = 2131231125;
    public static final int cp3_spinner_48_outer_magic = 2131231126;
    public static final int cp3_spinner_76_inner_magic = 2131231127;
    /**
     * cp3_spinner_76_inner_magic_white (2131231128) and cp3_spinner_76_inner_magic_white_bg
     * (2131231129) sit between cp3_spinner_76_inner_magic (2131231127) and
     * cp3_spinner_76_outer_magic (2131231130). A name that extends another always follows it
     * directly when nothing else shares that stem.
     */
    public static final int cp3_spinner_76_inner_magic_white = 2131231128;
    public static final int cp3_spinner_76_inner_magic_white_bg = 2131231129;
    public static final int cp3_spinner_76_outer_magic = 2131231130;
    /**
     * The cp3_spinner_ab_ entries start at 2131231131 (0x19b). "ab" sorts after "76" because
     * letters have higher character codes than digits. That is why every digit-named spinner entry
     * comes first and has a lower number.
     */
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
    /**
     * cp3_sub_tab_divider at 2131231145 (0x1a9) starts the ten sub_tab entries, which end at
     * cp3_sub_tab_selected_right at 2131231154 (0x1b2). The left, middle and right variants of
     * each state take three consecutive numbers.
     */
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
    /**
     * The cp3_switch_ entries run from 2131231155 (0x1b3) to cp3_switch_track_magic at 2131231170
     * (0x1c2). The bg entries come first, then inner, thumb and track, matching the alphabetical
     * order of the word after "switch_".
     */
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
    /**
     * cp3_tab_ab_solid_magic at 2131231171 (0x1c3) opens the tab entries. "tab" sorts after
     * "switch" because "t" is above "s", so the two families are adjacent, with only a one-number
     * step between cp3_switch_track_magic and this field.
     */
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
    /**
     * cp3_text_cursor_magic is 2131231182 (0x1ce). The cp3_text_select_ entries that follow, up to
     * cp3_text_select_split_magic at 2131231201 (0x1e1), all come before the cp3_text_selected_
     * ones. After "select", the underscore sorts below "e".
     */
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
    /**
     * The eight cp3_text_selected_background_ entries take 2131231202 to 2131231209 (0x1e2 to
     * 0x1e9). Each position (left, middle, right, single) has a plain and a press form on
     * consecutive numbers, with the plain form first because "magic" sorts below "press".
     */
    public static final int cp3_text_selected_background_left_magic = 2131231202;
    public static final int cp3_text_selected_background_left_press_magic = 2131231203;
    public static final int cp3_text_selected_background_middle_magic = 2131231204;
    public static final int cp3_text_selected_background_middle_press_magic = 2131231205;
    public static final int cp3_text_selected_background_right_magic = 2131231206;
    public static final int cp3_text_selected_background_right_press_magic = 2131231207;
    public static final int cp3_text_selected_background_single_magic = 2131231208;
    public static final int cp3_text_selected_background_single_press_magic = 2131231209;
    /**
     * The cp3_textfield_ entries begin at 2131231210 (0x1ea). "text_" sorts before "textfield"
     * because "_" is below "f", so all of the text_ entries come first and this family starts
     * right after the last selected-background entry.
     */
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
    /**
     * The cp3_textfield_search entries run from 2131231222 (0x1f6) to
     * cp3_textfield_searchview_right_magic at 2131231230 (0x1fe). The "search_" names all come
     * before "searchview" because "_" is below "v".
     */
    public static final int cp3_textfield_search_default_magic = 2131231222;
    public static final int cp3_textfield_search_default_magic_black = 2131231223;
    public static final int cp3_textfield_search_press_magic = 2131231224;
    public static final int cp3_textfield_search_right_default_ldtrl_magic = 2131231225;
    public static final int cp3_textfield_search_right_selected_ldtrl_magic = 2131231226;
    public static final int cp3_textfield_search_right_selected_magic = 2131231227;
    public static final int cp3_textfield_search_selected_magic = 2131231228;
    public static final int cp3_textfield_searchview_magic = 2131231229;
    public static final int cp3_textfield_searchview_right_magic = 2131231230;
    /**
     * cp3_timeselect_bg_magic is 2131231231, which is 0x7f0801ff, and the next field,
     * cp3_toast_frame_magic, is 2131231232, which is 0x7f080200. The count steps over the 0x1ff to
     * 0x200 boundary with no skip. The low part is a plain running number, not split into separate
     * fields.
     */
    public static final int cp3_timeselect_bg_magic = 2131231231;
    public static final int cp3_toast_frame_magic = 2131231232;
    public static final int cp3_video_bottom_potter = 2131231233;
    public static final int cp3_video_top_potter = 2131231234;
    public static final int cp3_volume_button_background_magic = 2131231235;
    /**
     * The cs_ entries start at 2131231236 (0x204), after every cp3_ name. After the shared "c",
     * "p" (0x70) sorts below "s" (0x73), so the whole cp3_ family, 0x0ab to 0x203, sits in front
     * of them.
     */
    public static final int cs_ic_back_blue = 2131231236;
    public static final int cs_ic_back_blue_press = 2131231237;
    public static final int cs_list_arrow_left_blue = 2131231238;
    public static final int cs_list_arrow_right_blue = 2131231239;
    /**
     * delete is 2131231240 (0x208). It is a single-word name among long prefixed ones, but the
     * numbering treats it the same way: its place comes only from where "delete" falls
     * alphabetically, between the cs_ entries and the device_ and divider_ names.
     */
    public static final int delete = 2131231240;
    /**
     * This field is declared without a value. The static block assigns 2131231241 (0x209), the
     * number between delete (2131231240) and divider_horizontal_gray_magic (2131231242). Because
     * it is a blank final rather than a constant, it cannot be a switch case label or an
     * annotation value. Reading it from another class is a field access that first triggers
     * initialization of DrawableIds.
     */
    public static final int device_connection_unfolder_victoria;
    public static final int divider_horizontal_gray_magic = 2131231242;
    public static final int done_selector = 2131231243;
    /**
     * dot, email and emergency_backup take 2131231244 to 2131231246 (0x20c to 0x20e). Each is a
     * compile-time constant, so a caller's switch over drawable IDs may use these as case labels,
     * unlike the blank finals elsewhere in this class.
     */
    public static final int dot = 2131231244;
    public static final int email = 2131231245;
    public static final int emergency_backup = 2131231246;
    public static final int encrypt_tip_background = 2131231247;
    /**
     * The four exe_btn_ entries hold 2131231248 to 2131231251 (0x210 to 0x213).
     * "exe_btn_background" is followed by its "_dissable", "_normal" and "_pressed" forms in
     * letter order. The bare name comes first because it is a prefix of the others.
     */
    public static final int exe_btn_background = 2131231248;
    public static final int exe_btn_background_dissable = 2131231249;
    public static final int exe_btn_background_normal = 2131231250;
    public static final int exe_btn_background_pressed = 2131231251;
    /**
     * execute_finish (2131231252, 0x214) and expandlist_group_selector (2131231253, 0x215) follow
     * the exe_btn_ entries. "exe_" sorts before "exec" because "_" is below "c", and "exec" comes
     * before "expa" because "c" is below "p".
     */
    public static final int execute_finish = 2131231252;
    public static final int expandlist_group_selector = 2131231253;
    /**
     * The four family_body_gradient_ entries take 2131231254 to 2131231257 (0x216 to 0x219).
     * Bottom comes before top, and within each the dark form comes before default, all from plain
     * character order.
     */
    public static final int family_body_gradient_bottom_dark = 2131231254;
    public static final int family_body_gradient_bottom_default = 2131231255;
    public static final int family_body_gradient_top_dark = 2131231256;
    public static final int family_body_gradient_top_default = 2131231257;
    /**
     * The three fastscroll_ entries hold 2131231258 to 2131231260 (0x21a to 0x21c).
     * "fastscroll_familyname_normal" comes first because "f" is below "l" in the word after
     * "fastscroll_".
     */
    public static final int fastscroll_familyname_normal = 2131231258;
    public static final int fastscroll_label_phonebook_magic_icon = 2131231259;
    public static final int fastscroll_label_phonebook_magic_null_icon = 2131231260;
    /**
     * Declared without a value. The static block assigns 2131231261 (0x21d), the slot between
     * fastscroll_label_phonebook_magic_null_icon (2131231260) and grid_background (2131231262).
     * Since it is set at class initialization, a caller's compiled code reads the field each time
     * instead of holding a copied number.
     */
    public static final int grid_all_item_selector;
    public static final int grid_background = 2131231262;
    /**
     * Declared without a value, like grid_all_item_selector. The static block gives it 2131231263
     * (0x21f), one below help_normal at 2131231264. It keeps the count unbroken, even though the
     * number is not written here.
     */
    public static final int harassment;
    public static final int help_normal = 2131231264;
    public static final int help_pressed = 2131231265;
    /**
     * The hnblurbasepattern and hnbubble entries run from 2131231266 (0x222) to 2131231270
     * (0x226). The "_dark" variant of each follows its base name, because a name that continues
     * another sorts directly after it.
     */
    public static final int hnblurbasepattern_container_divider = 2131231266;
    public static final int hnblurbasepattern_container_divider_dark = 2131231267;
    public static final int hnbubble_imageview_default_corner = 2131231268;
    public static final int hnbubble_svg_cancel_dark = 2131231269;
    public static final int hnbubble_svg_cancel_light = 2131231270;
    /**
     * The hncheckbox_ entries take 2131231271 (0x227) to hncheckbox_unchecked_dark at 2131231292
     * (0x23c), which is 22 numbers for 22 fields. The "circle_bg" names come before the
     * "circle_dark" names because "b" is below "d".
     */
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
    /**
     * The hnradiobutton_ entries run from 2131231293 (0x23d) to hnradiobutton_tick_unchecked_bg at
     * 2131231310 (0x24e). The "off2on" names come before "on2off" because "f" is below "n" at the
     * second character after "tick_o".
     */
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
    /**
     * hnradiogroup_bg (2131231311, 0x24f) and hnradiogroup_immersive_bg (2131231312, 0x250) follow
     * the radiobutton entries. "radiob" sorts below "radiog", so the group names come after every
     * button name.
     */
    public static final int hnradiogroup_bg = 2131231311;
    public static final int hnradiogroup_immersive_bg = 2131231312;
    public static final int hnscrollbarview_thumb_normal = 2131231313;
    /**
     * The hnseekbar_ entries begin at 2131231314 (0x252). Names in this family carry combinations
     * of dense, double, dark and minuteness. Since the numbers follow character order only,
     * variants of one element are often split apart; for example, the bg entries fill 0x252 to
     * 0x257 before the circle entries start.
     */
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
    /**
     * The eight hnseekbar_shadow_ entries take 2131231339 to 2131231346 (0x26b to 0x272): four
     * left forms, then four right forms. Within each side, dense, double, the plain form and
     * minuteness follow in letter order.
     */
    public static final int hnseekbar_shadow_left_dense_magic = 2131231339;
    public static final int hnseekbar_shadow_left_double_magic = 2131231340;
    public static final int hnseekbar_shadow_left_magic = 2131231341;
    public static final int hnseekbar_shadow_left_minuteness_magic = 2131231342;
    public static final int hnseekbar_shadow_right_dense_magic = 2131231343;
    public static final int hnseekbar_shadow_right_double_magic = 2131231344;
    public static final int hnseekbar_shadow_right_magic = 2131231345;
    public static final int hnseekbar_shadow_right_minuteness_magic = 2131231346;
    /**
     * The hnseekbar_thumb_ entries start at 2131231347 (0x273). The names spelled "defult" come
     * first, then dense, then the magic_dark and minuteness forms. Callers must use the names
     * exactly as spelled here.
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
    public static final int hnseekbar_track_enable_dense_magic = 2131231358;

    /**
     * The blank line before this field is only spacing. hnseekbar_track_enable_double_magic
     * continues at 2131231359 (0x27f), one past hnseekbar_track_enable_dense_magic at 2131231358
     * (0x27e).
     */
    public static final int hnseekbar_track_enable_double_magic = 2131231359;
    public static final int hnseekbar_track_enable_magic_dark = 2131231360;
    public static final int hnseekbar_track_enable_magic_dark_dense = 2131231361;
    public static final int hnseekbar_track_enable_magic_dark_minuteness = 2131231362;
    public static final int hnseekbar_track_enable_minuteness_magic = 2131231363;
    /**
     * Declared without a value. The static block assigns 2131231364 (0x284), between
     * hnseekbar_track_enable_minuteness_magic (2131231363) and hw_screen_background_gray
     * (2131231365). Because its number is only known once the class has been initialized, no other
     * class can hold a copied value of this field.
     */
    public static final int homesetting;
    /**
     * hw_screen_background_gray (2131231365, 0x285) comes before hwalphaindexerlistview_bg_label
     * (2131231366, 0x286). After "hw", the underscore (0x5f) sorts below "a" (0x61), so it opens
     * the hw group.
     */
    public static final int hw_screen_background_gray = 2131231365;
    public static final int hwalphaindexerlistview_bg_label = 2131231366;
    /**
     * The hwbutton_default_ entries begin at 2131231367 (0x287) with the "large" forms, then the
     * bare "magic" forms at 2131231379 (0x293), then the "small" forms at 2131231397 (0x2a5). This
     * order follows "l" < "m" < "s", not size.
     */
    public static final int hwbutton_default_large_magic = 2131231367;
    public static final int hwbutton_default_large_magic_dark = 2131231368;
    public static final int hwbutton_default_large_magic_disable_drawable = 2131231369;
    public static final int hwbutton_default_large_magic_disable_drawable_dark = 2131231370;
    public static final int hwbutton_default_large_magic_disable_drawable_translucent = 2131231371;
    public static final int hwbutton_default_large_magic_drawable = 2131231372;
    public static final int hwbutton_default_large_magic_drawable_dark = 2131231373;
    public static final int hwbutton_default_large_magic_drawable_translucent = 2131231374;
    public static final int hwbutton_default_large_magic_pressed_layer = 2131231375;
    public static final int hwbutton_default_large_magic_pressed_layer_dark = 2131231376;
    public static final int hwbutton_default_large_magic_pressed_layer_translucent = 2131231377;
    public static final int hwbutton_default_large_magic_translucent = 2131231378;
    /**
     * hwbutton_default_magic at 2131231379 heads eighteen entries that end with
     * hwbutton_default_magic_translucent at 2131231396. The blur, dark, disable, drawable,
     * pressed_layer and translucent forms follow in letter order, so related forms, such as a
     * drawable and its pressed layer, are not numerically adjacent.
     */
    public static final int hwbutton_default_magic = 2131231379;
    public static final int hwbutton_default_magic_blur_dark = 2131231380;
    public static final int hwbutton_default_magic_blur_light = 2131231381;
    public static final int hwbutton_default_magic_dark = 2131231382;
    public static final int hwbutton_default_magic_disable_drawable = 2131231383;
    public static final int hwbutton_default_magic_disable_drawable_dark = 2131231384;
    public static final int hwbutton_default_magic_disable_drawable_translucent = 2131231385;
    public static final int hwbutton_default_magic_drawable = 2131231386;
    public static final int hwbutton_default_magic_drawable_blur = 2131231387;
    public static final int hwbutton_default_magic_drawable_blur_dark = 2131231388;
    public static final int hwbutton_default_magic_drawable_dark = 2131231389;
    public static final int hwbutton_default_magic_drawable_pressed_blur = 2131231390;
    public static final int hwbutton_default_magic_drawable_pressed_blur_dark = 2131231391;
    public static final int hwbutton_default_magic_drawable_translucent = 2131231392;
    public static final int hwbutton_default_magic_pressed_layer = 2131231393;
    public static final int hwbutton_default_magic_pressed_layer_dark = 2131231394;
    public static final int hwbutton_default_magic_pressed_layer_translucent = 2131231395;
    public static final int hwbutton_default_magic_translucent = 2131231396;
    /**
     * The hwbutton_default_small_ entries occupy 2131231397 to 2131231408 (0x2a5 to 0x2b0), twelve
     * fields with the same suffix pattern as the large group. Each size group of this family is
     * twelve numbers wide, so a matching suffix is always twelve IDs from its counterpart in the
     * other size.
     */
    public static final int hwbutton_default_small_magic = 2131231397;
    public static final int hwbutton_default_small_magic_dark = 2131231398;
    public static final int hwbutton_default_small_magic_disable_drawable = 2131231399;
    public static final int hwbutton_default_small_magic_disable_drawable_dark = 2131231400;
    public static final int hwbutton_default_small_magic_disable_drawable_translucent = 2131231401;
    public static final int hwbutton_default_small_magic_drawable = 2131231402;
    public static final int hwbutton_default_small_magic_drawable_dark = 2131231403;
    public static final int hwbutton_default_small_magic_drawable_translucent = 2131231404;
    public static final int hwbutton_default_small_magic_pressed_layer = 2131231405;
    public static final int hwbutton_default_small_magic_pressed_layer_dark = 2131231406;
    public static final int hwbutton_default_small_magic_pressed_layer_translucent = 2131231407;
    public static final int hwbutton_default_small_magic_translucent = 2131231408;
    /**
     * The hwbutton_emphasize_ entries run from 2131231409 (0x2b1) to 2131231444 (0x2d4): large,
     * bare and small groups of twelve each. Counterparts across the default and emphasize families
     * are 42 apart; for example, default_large_magic 2131231367 + 42 = 2131231409.
     */
    public static final int hwbutton_emphasize_large_magic = 2131231409;
    public static final int hwbutton_emphasize_large_magic_dark = 2131231410;
    public static final int hwbutton_emphasize_large_magic_disable_drawable = 2131231411;
    public static final int hwbutton_emphasize_large_magic_disable_drawable_dark = 2131231412;
    public static final int hwbutton_emphasize_large_magic_disable_drawable_translucent = 2131231413;
    public static final int hwbutton_emphasize_large_magic_drawable = 2131231414;
    public static final int hwbutton_emphasize_large_magic_drawable_dark = 2131231415;
    public static final int hwbutton_emphasize_large_magic_drawable_translucent = 2131231416;
    public static final int hwbutton_emphasize_large_magic_pressed_layer = 2131231417;
    public static final int hwbutton_emphasize_large_magic_pressed_layer_dark = 2131231418;
    public static final int hwbutton_emphasize_large_magic_pressed_layer_translucent = 2131231419;
    public static final int hwbutton_emphasize_large_magic_translucent = 2131231420;
    public static final int hwbutton_emphasize_magic = 2131231421;
    public static final int hwbutton_emphasize_magic_dark = 2131231422;
    public static final int hwbutton_emphasize_magic_disable_drawable = 2131231423;
    public static final int hwbutton_emphasize_magic_disable_drawable_dark = 2131231424;
    public static final int hwbutton_emphasize_magic_disable_drawable_translucent = 2131231425;
    public static final int hwbutton_emphasize_magic_drawable = 2131231426;
    public static final int hwbutton_emphasize_magic_drawable_dark = 2131231427;
    public static final int hwbutton_emphasize_magic_drawable_translucent = 2131231428;
    public static final int hwbutton_emphasize_magic_pressed_layer = 2131231429;
    public static final int hwbutton_emphasize_magic_pressed_layer_dark = 2131231430;
    public static final int hwbutton_emphasize_magic_pressed_layer_translucent = 2131231431;
    public static final int hwbutton_emphasize_magic_translucent = 2131231432;
    public static final int hwbutton_emphasize_small_magic = 2131231433;
    public static final int hwbutton_emphasize_small_magic_dark = 2131231434;
    public static final int hwbutton_emphasize_small_magic_disable_drawable = 2131231435;
    public static final int hwbutton_emphasize_small_magic_disable_drawable_dark = 2131231436;
    public static final int hwbutton_emphasize_small_magic_disable_drawable_translucent = 2131231437;
    public static final int hwbutton_emphasize_small_magic_drawable = 2131231438;
    public static final int hwbutton_emphasize_small_magic_drawable_dark = 2131231439;
    public static final int hwbutton_emphasize_small_magic_drawable_translucent = 2131231440;
    public static final int hwbutton_emphasize_small_magic_pressed_layer = 2131231441;
    public static final int hwbutton_emphasize_small_magic_pressed_layer_dark = 2131231442;
    public static final int hwbutton_emphasize_small_magic_pressed_layer_translucent = 2131231443;
    public static final int hwbutton_emphasize_small_magic_translucent = 2131231444;
    /**
     * The borderless selectors, text_btn forms and transparentmagic take 2131231445 to 2131231450
     * (0x2d5 to 0x2da). They close the hwbutton_ family, and the next step,
     * hwcardlinearlayout_card at 2131231451, begins a new prefix.
     */
    public static final int hwbutton_selector_borderless_magic = 2131231445;
    public static final int hwbutton_selector_borderless_magic_dark = 2131231446;
    public static final int hwbutton_text_btn_default = 2131231447;
    public static final int hwbutton_text_btn_pressed = 2131231448;
    public static final int hwbutton_text_btn_pressed_dark = 2131231449;
    public static final int hwbutton_transparentmagic = 2131231450;
    public static final int hwcardlinearlayout_card = 2131231451;
    public static final int hwcardlinearlayout_card_dialog = 2131231452;
    /**
     * The hwcheckbox_ entries begin at 2131231453 (0x2dd). The "off2on" names come before "off_"
     * names because "2" (0x32) is below "_" (0x5f), and "off" comes before "on" as a whole, so
     * every off-state ID here is lower than every on-state ID.
     */
    public static final int hwcheckbox_off2on_large = 2131231453;
    public static final int hwcheckbox_off2on_large_dark = 2131231454;
    public static final int hwcheckbox_off2on_normal = 2131231455;
    public static final int hwcheckbox_off2on_normal_dark = 2131231456;
    public static final int hwcheckbox_off2on_small = 2131231457;
    public static final int hwcheckbox_off2on_small_dark = 2131231458;
    public static final int hwcheckbox_off_dark_large = 2131231459;
    public static final int hwcheckbox_off_dark_normal = 2131231460;
    public static final int hwcheckbox_off_dark_small = 2131231461;
    public static final int hwcheckbox_off_disable_dark_large = 2131231462;
    public static final int hwcheckbox_off_disable_dark_normal = 2131231463;
    public static final int hwcheckbox_off_disable_dark_small = 2131231464;
    public static final int hwcheckbox_off_disable_large = 2131231465;
    public static final int hwcheckbox_off_disable_normal = 2131231466;
    public static final int hwcheckbox_off_disable_small = 2131231467;
    public static final int hwcheckbox_off_large = 2131231468;
    public static final int hwcheckbox_off_normal = 2131231469;
    public static final int hwcheckbox_off_small = 2131231470;
    /**
     * The on-state hwcheckbox_ entries run from hwcheckbox_on2off_large at 2131231471 (0x2ef) to
     * hwcheckbox_on_small at 2131231488 (0x300). This is eighteen numbers, the same width as the
     * off-state set from 2131231453 to 2131231470.
     */
    public static final int hwcheckbox_on2off_large = 2131231471;
    public static final int hwcheckbox_on2off_large_dark = 2131231472;
    public static final int hwcheckbox_on2off_normal = 2131231473;
    public static final int hwcheckbox_on2off_normal_dark = 2131231474;
    public static final int hwcheckbox_on2off_small = 2131231475;
    public static final int hwcheckbox_on2off_small_dark = 2131231476;
    public static final int hwcheckbox_on_dark_large = 2131231477;
    public static final int hwcheckbox_on_dark_normal = 2131231478;
    public static final int hwcheckbox_on_dark_small = 2131231479;
    public static final int hwcheckbox_on_disable_dark_large = 2131231480;
    public static final int hwcheckbox_on_disable_dark_normal = 2131231481;
    public static final int hwcheckbox_on_disable_dark_small = 2131231482;
    public static final int hwcheckbox_on_disable_large = 2131231483;
    public static final int hwcheckbox_on_disable_normal = 2131231484;
    public static final int hwcheckbox_on_disable_small = 2131231485;
    public static final int hwcheckbox_on_large = 2131231486;
    public static final int hwcheckbox_on_normal = 2131231487;
    public static final int hwcheckbox_on_small = 2131231488;
    /**
     * The twelve hwcheckbox_selector_ entries take 2131231489 to 2131231500 (0x301 to 0x30c). For
     * each size, "dark" comes before "dark_v21" (its prefix sorts first), which comes before "v21"
     * because "d" is below "v".
     */
    public static final int hwcheckbox_selector_magic_large = 2131231489;
    public static final int hwcheckbox_selector_magic_large_dark = 2131231490;
    public static final int hwcheckbox_selector_magic_large_dark_v21 = 2131231491;
    public static final int hwcheckbox_selector_magic_large_v21 = 2131231492;
    public static final int hwcheckbox_selector_magic_normal = 2131231493;
    public static final int hwcheckbox_selector_magic_normal_dark = 2131231494;
    public static final int hwcheckbox_selector_magic_normal_dark_v21 = 2131231495;
    public static final int hwcheckbox_selector_magic_normal_v21 = 2131231496;
    public static final int hwcheckbox_selector_magic_small = 2131231497;
    public static final int hwcheckbox_selector_magic_small_dark = 2131231498;
    public static final int hwcheckbox_selector_magic_small_dark_v21 = 2131231499;
    public static final int hwcheckbox_selector_magic_small_v21 = 2131231500;
    /**
     * The hwcheckbox_vector_ entries run from 2131231501 (0x30d) to 2131231525 (0x325), 25
     * numbers. The off side has one extra name, hwcheckbox_vector_off_focused_normal_dark, so the
     * off and on halves are not equal width and sizes do not line up at a fixed distance across
     * them.
     */
    public static final int hwcheckbox_vector_off_disable_large = 2131231501;
    public static final int hwcheckbox_vector_off_disable_large_dark = 2131231502;
    public static final int hwcheckbox_vector_off_disable_normal = 2131231503;
    public static final int hwcheckbox_vector_off_disable_normal_dark = 2131231504;
    public static final int hwcheckbox_vector_off_disable_small = 2131231505;
    public static final int hwcheckbox_vector_off_disable_small_dark = 2131231506;
    public static final int hwcheckbox_vector_off_focused_normal_dark = 2131231507;
    public static final int hwcheckbox_vector_off_large = 2131231508;
    public static final int hwcheckbox_vector_off_large_dark = 2131231509;
    public static final int hwcheckbox_vector_off_normal = 2131231510;
    public static final int hwcheckbox_vector_off_normal_dark = 2131231511;
    public static final int hwcheckbox_vector_off_small = 2131231512;
    public static final int hwcheckbox_vector_off_small_dark = 2131231513;
    public static final int hwcheckbox_vector_on_disable_large = 2131231514;
    public static final int hwcheckbox_vector_on_disable_large_dark = 2131231515;
    public static final int hwcheckbox_vector_on_disable_normal = 2131231516;
    public static final int hwcheckbox_vector_on_disable_normal_dark = 2131231517;
    public static final int hwcheckbox_vector_on_disable_small = 2131231518;
    public static final int hwcheckbox_vector_on_disable_small_dark = 2131231519;
    public static final int hwcheckbox_vector_on_large = 2131231520;
    public static final int hwcheckbox_vector_on_large_dark = 2131231521;
    public static final int hwcheckbox_vector_on_normal = 2131231522;
    public static final int hwcheckbox_vector_on_normal_dark = 2131231523;
    public static final int hwcheckbox_vector_on_small = 2131231524;
    public static final int hwcheckbox_vector_on_small_dark = 2131231525;
    public static final int hwdialogpattern_list_item_bg_dark = 2131231526;
    /**
     * The hwedittext_ entries start at 2131231527 (0x327), right after
     * hwdialogpattern_list_item_bg_dark at 2131231526. "bg_error", "bubble" and "cursor" come
     * first, then the longer "default_" names, in plain character order.
     */
    public static final int hwedittext_bg_error = 2131231527;
    public static final int hwedittext_bg_error_dark = 2131231528;
    public static final int hwedittext_bg_error_press = 2131231529;
    public static final int hwedittext_bg_error_press_dark = 2131231530;
    public static final int hwedittext_bubble = 2131231531;
    public static final int hwedittext_bubble_dark = 2131231532;
    public static final int hwedittext_bubble_error = 2131231533;
    public static final int hwedittext_bubble_error_dark = 2131231534;
    public static final int hwedittext_cursor = 2131231535;
    public static final int hwedittext_cursor_dark = 2131231536;
    public static final int hwedittext_default_bubble_magic = 2131231537;
    public static final int hwedittext_default_bubble_magic_dark = 2131231538;
    public static final int hwedittext_default_bubble_press_magic = 2131231539;
    public static final int hwedittext_default_bubble_press_magic_dark = 2131231540;
    /**
     * The hwedittext_default_linear_ entries take 2131231541 to 2131231556 (0x335 to 0x344). Each
     * state has four forms, where "_dark_drawable" sorts before "_drawable" because "d" of dark
     * comes before "r" of drawable.
     */
    public static final int hwedittext_default_linear_actived_magic = 2131231541;
    public static final int hwedittext_default_linear_actived_magic_dark = 2131231542;
    public static final int hwedittext_default_linear_actived_magic_dark_drawable = 2131231543;
    public static final int hwedittext_default_linear_actived_magic_drawable = 2131231544;
    public static final int hwedittext_default_linear_error_magic = 2131231545;
    public static final int hwedittext_default_linear_error_magic_dark = 2131231546;
    public static final int hwedittext_default_linear_error_magic_dark_drawable = 2131231547;
    public static final int hwedittext_default_linear_error_magic_drawable = 2131231548;
    public static final int hwedittext_default_linear_magic = 2131231549;
    public static final int hwedittext_default_linear_magic_dark = 2131231550;
    public static final int hwedittext_default_linear_magic_dark_drawable = 2131231551;
    public static final int hwedittext_default_linear_magic_drawable = 2131231552;
    public static final int hwedittext_default_linear_press_magic = 2131231553;
    public static final int hwedittext_default_linear_press_magic_dark = 2131231554;
    public static final int hwedittext_default_linear_press_magic_dark_drawable = 2131231555;
    public static final int hwedittext_default_linear_press_magic_drawable = 2131231556;
    public static final int hwedittext_error_linear_press_magic = 2131231557;
    public static final int hwedittext_error_linear_press_magic_dark = 2131231558;
    /**
     * The two visibility entries hold 2131231559 (0x347) for visibility_off_password and
     * 2131231560 (0x348) for visibility_password. "_off" sorts ahead of "_password" because "o" is
     * below "p".
     */
    public static final int hwedittext_ic_visibility_off_password = 2131231559;
    public static final int hwedittext_ic_visibility_password = 2131231560;
    public static final int hwedittext_icon_res_hot_bubble = 2131231561;
    public static final int hwedittext_icon_res_hot_linear = 2131231562;
    public static final int hwedittext_linear = 2131231563;
    public static final int hwedittext_linear_dark = 2131231564;
    public static final int hwedittext_linear_error = 2131231565;
    public static final int hwedittext_linear_error_dark = 2131231566;
    public static final int hwexpandablerecyclerview_expand_icon_dark = 2131231567;
    /**
     * The hwimagebutton_ entries run from 2131231568 (0x350) to 2131231580 (0x35c): capsule names
     * first, then circle names, since "ca" is below "ci". hwimagebutton_circle_magic_dark
     * (2131231578) sits after the handup forms because "h" is below "m".
     */
    public static final int hwimagebutton_capsule_default_magic = 2131231568;
    public static final int hwimagebutton_capsule_default_magic_dark = 2131231569;
    public static final int hwimagebutton_capsule_pressed_layer = 2131231570;
    public static final int hwimagebutton_capsule_pressed_layer_dark = 2131231571;
    public static final int hwimagebutton_circle_connected_magic = 2131231572;
    public static final int hwimagebutton_circle_connected_magic_dark = 2131231573;
    public static final int hwimagebutton_circle_default_magic = 2131231574;
    public static final int hwimagebutton_circle_default_magic_dark = 2131231575;
    public static final int hwimagebutton_circle_handup_magic = 2131231576;
    public static final int hwimagebutton_circle_handup_magic_dark = 2131231577;
    public static final int hwimagebutton_circle_magic_dark = 2131231578;
    public static final int hwimagebutton_circle_pressed_layer = 2131231579;
    public static final int hwimagebutton_circle_pressed_layer_dark = 2131231580;
    public static final int hwlistpattern_arrow_down = 2131231581;
    public static final int hwlistpattern_arrow_right = 2131231582;
    public static final int hwlistpattern_bg_dark = 2131231583;
    public static final int hwmate_image = 2131231584;
    public static final int hwmate_image_new = 2131231585;
    /**
     * hwprogressbar_horizontal_magic (2131231586, 0x362) and its dark form (2131231587) come just
     * before the hwradiobutton_ entries, which start at 2131231588. "p" is below "r", so the
     * progressbar family comes first.
     */
    public static final int hwprogressbar_horizontal_magic = 2131231586;
    public static final int hwprogressbar_horizontal_magic_dark = 2131231587;
    /**
     * The hwradiobutton_ entries run from 2131231588 (0x364) to 2131231609 (0x379), 22 numbers.
     * They repeat the checked, off2on, on2off, selector and unchecked structure of the
     * hnradiobutton_ entries, but at a distance of 295 IDs, because many hn and hw names lie
     * between them.
     */
    public static final int hwradiobutton_checked_bg = 2131231588;
    public static final int hwradiobutton_checked_dark_bg = 2131231589;
    public static final int hwradiobutton_checked_disable_bg = 2131231590;
    public static final int hwradiobutton_checked_disable_dark_bg = 2131231591;
    public static final int hwradiobutton_checked_disable_translucent_bg = 2131231592;
    public static final int hwradiobutton_checked_translucent_bg = 2131231593;
    public static final int hwradiobutton_off2on = 2131231594;
    public static final int hwradiobutton_off2on_dark = 2131231595;
    public static final int hwradiobutton_off2on_translucent = 2131231596;
    public static final int hwradiobutton_on2off = 2131231597;
    public static final int hwradiobutton_on2off_dark = 2131231598;
    public static final int hwradiobutton_on2off_translucent = 2131231599;
    public static final int hwradiobutton_selector_magic = 2131231600;
    public static final int hwradiobutton_selector_magic_dark = 2131231601;
    public static final int hwradiobutton_selector_magic_translucent = 2131231602;
    public static final int hwradiobutton_unchecked_bg = 2131231603;
    public static final int hwradiobutton_unchecked_dark_bg = 2131231604;
    public static final int hwradiobutton_unchecked_disable_bg = 2131231605;
    public static final int hwradiobutton_unchecked_disable_dark_bg = 2131231606;
    public static final int hwradiobutton_unchecked_disable_translucent_bg = 2131231607;
    public static final int hwradiobutton_unchecked_focused_dark_bg = 2131231608;
    public static final int hwradiobutton_unchecked_translucent_bg = 2131231609;
    /**
     * The three hwrecyclerview_ entries take 2131231610 to 2131231612 (0x37a to 0x37c). "divider"
     * sorts before "item_header_divider", which sorts before "start_and_end_divider".
     */
    public static final int hwrecyclerview_divider = 2131231610;
    public static final int hwrecyclerview_item_header_divider = 2131231611;
    public static final int hwrecyclerview_start_and_end_divider = 2131231612;
    /**
     * The hwsearchview_ entries begin at 2131231613 (0x37d) and continue to
     * hwsearchview_text_search_cursor_magic_dark at 2131231649 (0x3a1). The ic_public_ names come
     * before the search_bg names because "i" is below "s".
     */
    public static final int hwsearchview_cancel_pressed = 2131231613;
    public static final int hwsearchview_cancel_pressed_dark = 2131231614;
    public static final int hwsearchview_ic_hivoice = 2131231615;
    public static final int hwsearchview_ic_public_back = 2131231616;
    public static final int hwsearchview_ic_public_back_dark = 2131231617;
    public static final int hwsearchview_ic_public_cancel = 2131231618;
    public static final int hwsearchview_ic_public_cancel_dark = 2131231619;
    public static final int hwsearchview_ic_public_cancel_translucent = 2131231620;
    public static final int hwsearchview_ic_public_input_code = 2131231621;
    public static final int hwsearchview_ic_public_input_code_translucent = 2131231622;
    public static final int hwsearchview_ic_public_input_search = 2131231623;
    public static final int hwsearchview_ic_public_input_search_dark = 2131231624;
    public static final int hwsearchview_ic_public_input_search_translucent = 2131231625;
    public static final int hwsearchview_ic_public_scan = 2131231626;
    public static final int hwsearchview_ic_public_search = 2131231627;
    public static final int hwsearchview_ic_public_voice = 2131231628;
    public static final int hwsearchview_ic_public_voice_dark = 2131231629;
    /**
     * The six hwsearchview_search_bg entries take 2131231630 to 2131231635 (0x38e to 0x393).
     * "search_bg_actived" and its forms come before "search_bg_dark" because "a" is below "d".
     */
    public static final int hwsearchview_search_bg = 2131231630;
    public static final int hwsearchview_search_bg_actived = 2131231631;
    public static final int hwsearchview_search_bg_actived_dark = 2131231632;
    public static final int hwsearchview_search_bg_actived_translucent = 2131231633;
    public static final int hwsearchview_search_bg_dark = 2131231634;
    public static final int hwsearchview_search_bg_translucent = 2131231635;
    public static final int hwsearchview_selector_button_clicked = 2131231636;
    public static final int hwsearchview_selector_cancel_bg = 2131231637;
    public static final int hwsearchview_selector_cancel_bg_dark = 2131231638;
    public static final int hwsearchview_selector_ic_public_back = 2131231639;
    public static final int hwsearchview_selector_ic_public_back_dark = 2131231640;
    public static final int hwsearchview_selector_ic_public_input_search = 2131231641;
    public static final int hwsearchview_selector_ic_public_input_search_dark = 2131231642;
    public static final int hwsearchview_selector_ic_public_input_search_translucent = 2131231643;
    public static final int hwsearchview_selector_ic_public_search = 2131231644;
    public static final int hwsearchview_selector_search_bg = 2131231645;
    public static final int hwsearchview_selector_search_bg_dark = 2131231646;
    public static final int hwsearchview_selector_search_bg_translucent = 2131231647;
    public static final int hwsearchview_text_search_cursor_magic = 2131231648;
    public static final int hwsearchview_text_search_cursor_magic_dark = 2131231649;
    /**
     * hwseekbar_bg_magic (2131231650, 0x3a2), hwseekbar_circle_magic and hwseekbar_primary_magic
     * (2131231652, 0x3a4) end the first decimal run. The next field is written in hex as
     * 0x7f0803a5, continuing the count with no gap.
     */
    public static final int hwseekbar_bg_magic = 2131231650;
    public static final int hwseekbar_circle_magic = 2131231651;
    public static final int hwseekbar_primary_magic = 2131231652;
    // hwseekbar drawables
    public static final int hwseekbar_secondary_magic = 0x7f0803a5;
    /**
     * The hex spelling picks up again at 0x7f0803a6, which equals 2131231654. A caller that
     * compares against a decimal literal sees the same int. A field written either way can be used
     * wherever the other can.
     */
    public static final int hwseekbar_selector_thumb_magic = 0x7f0803a6;
    public static final int hwseekbar_selector_tip_bubble_magic = 0x7f0803a7;
    public static final int hwseekbar_selector_tip_single_magic = 0x7f0803a8;
    public static final int hwseekbar_thumb_magic = 0x7f0803a9;
    public static final int hwseekbar_tip_bubble_bg = 0x7f0803aa;
    public static final int hwseekbar_tip_single_bg = 0x7f0803ab;
    public static final int hwseekbar_track_enable_magic = 0x7f0803ac;
    /**
     * The hwspinner_ entries start at 0x7f0803ad (2131231661). The default and disabled forms come
     * first, then the divider and list_selector names, then menu, selector, shadow and triangle,
     * following plain character order of the word after "hwspinner_".
     */
    public static final int hwspinner_default_magic = 0x7f0803ad;
    public static final int hwspinner_default_magic_dark = 0x7f0803ae;
    public static final int hwspinner_disabled_magic = 0x7f0803af;
    public static final int hwspinner_disabled_magic_dark = 0x7f0803b0;
    public static final int hwspinner_divider_horizontal_gray_magic = 0x7f0803b1;
    /**
     * The hwspinner_list_selector_background_ entries run from 0x3b2 (2131231666) to 0x3c9
     * (2131231689). "background_" names all precede hwspinner_list_selector_bottom_magic at 0x3ca
     * because "ba" is below "bo", even though "bottom" also appears inside many of the background
     * names.
     */
    public static final int hwspinner_list_selector_background_disabled_magic = 0x7f0803b2;
    public static final int hwspinner_list_selector_background_focused_bottom_magic = 0x7f0803b3;
    public static final int hwspinner_list_selector_background_focused_bottom_magic_dark = 0x7f0803b4;
    public static final int hwspinner_list_selector_background_focused_middle_magic = 0x7f0803b5;
    public static final int hwspinner_list_selector_background_focused_middle_magic_dark = 0x7f0803b6;
    public static final int hwspinner_list_selector_background_focused_single_magic = 0x7f0803b7;
    public static final int hwspinner_list_selector_background_focused_single_magic_dark = 0x7f0803b8;
    public static final int hwspinner_list_selector_background_focused_top_magic = 0x7f0803b9;
    public static final int hwspinner_list_selector_background_focused_top_magic_dark = 0x7f0803ba;
    public static final int hwspinner_list_selector_background_longpress_bottom_magic = 0x7f0803bb;
    public static final int hwspinner_list_selector_background_longpress_magic = 0x7f0803bc;
    public static final int hwspinner_list_selector_background_longpress_magic_dark = 0x7f0803bd;
    public static final int hwspinner_list_selector_background_longpress_single_magic = 0x7f0803be;
    public static final int hwspinner_list_selector_background_longpress_top_magic = 0x7f0803bf;
    public static final int hwspinner_list_selector_background_pressed_bottom_magic = 0x7f0803c0;
    public static final int hwspinner_list_selector_background_pressed_magic = 0x7f0803c1;
    public static final int hwspinner_list_selector_background_pressed_magic_dark = 0x7f0803c2;
    public static final int hwspinner_list_selector_background_pressed_single_magic = 0x7f0803c3;
    public static final int hwspinner_list_selector_background_pressed_top_magic = 0x7f0803c4;
    public static final int hwspinner_list_selector_background_transition_bottom_magic = 0x7f0803c5;
    public static final int hwspinner_list_selector_background_transition_magic = 0x7f0803c6;
    public static final int hwspinner_list_selector_background_transition_magic_dark = 0x7f0803c7;
    public static final int hwspinner_list_selector_background_transition_single_magic = 0x7f0803c8;
    public static final int hwspinner_list_selector_background_transition_top_magic = 0x7f0803c9;
    /**
     * The five plain hwspinner_list_selector_ entries hold 0x3ca to 0x3ce (2131231690 to
     * 2131231694). "bottom", "magic", "magic_dark", "single" and "top" follow in letter order,
     * with "magic" before "magic_dark" because it is a prefix of it.
     */
    public static final int hwspinner_list_selector_bottom_magic = 0x7f0803ca;
    public static final int hwspinner_list_selector_magic = 0x7f0803cb;
    public static final int hwspinner_list_selector_magic_dark = 0x7f0803cc;
    public static final int hwspinner_list_selector_single_magic = 0x7f0803cd;
    public static final int hwspinner_list_selector_top_magic = 0x7f0803ce;
    /**
     * The four hwspinner_menu entries take 0x3cf to 0x3d2 (2131231695 to 2131231698).
     * hwspinner_menu_bg and hwspinner_menu_bg_dark come before hwspinner_menu_dark, since "b" is
     * below "d".
     */
    public static final int hwspinner_menu = 0x7f0803cf;
    public static final int hwspinner_menu_bg = 0x7f0803d0;
    public static final int hwspinner_menu_bg_dark = 0x7f0803d1;
    public static final int hwspinner_menu_dark = 0x7f0803d2;
    public static final int hwspinner_selector_background_magic = 0x7f0803d3;
    public static final int hwspinner_selector_background_magic_dark = 0x7f0803d4;
    public static final int hwspinner_selector_background_magic_translucent = 0x7f0803d5;
    public static final int hwspinner_shadow = 0x7f0803d6;
    /**
     * The eight hwspinner_triangle_ entries take 0x3d7 to 0x3de (2131231703 to 2131231710): four
     * bg forms, then four round forms. Within each, plain, dark, disabled and disabled_dark follow
     * in that order.
     */
    public static final int hwspinner_triangle_bg = 0x7f0803d7;
    public static final int hwspinner_triangle_bg_dark = 0x7f0803d8;
    public static final int hwspinner_triangle_bg_disabled = 0x7f0803d9;
    public static final int hwspinner_triangle_bg_disabled_dark = 0x7f0803da;
    public static final int hwspinner_triangle_round = 0x7f0803db;
    public static final int hwspinner_triangle_round_dark = 0x7f0803dc;
    public static final int hwspinner_triangle_round_disabled = 0x7f0803dd;
    public static final int hwspinner_triangle_round_disabled_dark = 0x7f0803de;
    /**
     * The four hwstepper_arrow_ entries hold 0x3df to 0x3e2 (2131231711 to 2131231714) in down,
     * left, right, up order. This is alphabetical, not a direction sequence, so code should not
     * step through directions by adding to one of these IDs.
     */
    public static final int hwstepper_arrow_down = 0x7f0803df;
    public static final int hwstepper_arrow_left = 0x7f0803e0;
    public static final int hwstepper_arrow_right = 0x7f0803e1;
    public static final int hwstepper_arrow_up = 0x7f0803e2;
    /**
     * The hwsubtab_ entries take 0x3e3 to 0x3e9 (2131231715 to 2131231721). The three item_shape
     * forms come before the three selector_item_bg forms, and hwsubtab_underline is last at 0x3e9.
     */
    public static final int hwsubtab_item_shape = 0x7f0803e3;
    public static final int hwsubtab_item_shape_dark = 0x7f0803e4;
    public static final int hwsubtab_item_shape_translucent = 0x7f0803e5;
    public static final int hwsubtab_selector_item_bg = 0x7f0803e6;
    public static final int hwsubtab_selector_item_bg_dark = 0x7f0803e7;
    public static final int hwsubtab_selector_item_bg_translucent = 0x7f0803e8;
    public static final int hwsubtab_underline = 0x7f0803e9;
    /**
     * The hwswitch_ entries begin at 0x7f0803ea (2131231722) and run to
     * hwswitch_unchecked_disable_magic_translucent at 0x7f080413 (2131231763), 42 numbers. Two
     * names here are spelled "cheked"; callers must match that spelling exactly to reach 0x3f7 and
     * 0x3f8.
     */
    public static final int hwswitch_bg_first_layer = 0x7f0803ea;
    public static final int hwswitch_bg_off_disable = 0x7f0803eb;
    public static final int hwswitch_bg_off_disable_without_alpha = 0x7f0803ec;
    public static final int hwswitch_bg_off_enable = 0x7f0803ed;
    public static final int hwswitch_bg_off_second_layer = 0x7f0803ee;
    public static final int hwswitch_bg_open_disable = 0x7f0803ef;
    public static final int hwswitch_bg_open_disable_without_alpha = 0x7f0803f0;
    public static final int hwswitch_bg_open_enable = 0x7f0803f1;
    public static final int hwswitch_bg_open_second_layer = 0x7f0803f2;
    public static final int hwswitch_checked_bg = 0x7f0803f3;
    public static final int hwswitch_checked_bg_dark = 0x7f0803f4;
    public static final int hwswitch_checked_bg_translucent = 0x7f0803f5;
    public static final int hwswitch_checked_disabled_magic = 0x7f0803f6;
    public static final int hwswitch_cheked_disable_magic_dark = 0x7f0803f7;
    public static final int hwswitch_cheked_disable_magic_translucent = 0x7f0803f8;
    public static final int hwswitch_selector_inner = 0x7f0803f9;
    public static final int hwswitch_selector_inner_magic = 0x7f0803fa;
    public static final int hwswitch_selector_inner_magic_dark = 0x7f0803fb;
    public static final int hwswitch_selector_inner_magic_translucent = 0x7f0803fc;
    public static final int hwswitch_selector_track = 0x7f0803fd;
    public static final int hwswitch_selector_track_magic = 0x7f0803fe;
    public static final int hwswitch_selector_track_magic_dark = 0x7f0803ff;
    public static final int hwswitch_selector_track_magic_translucent = 0x7f080400;
    /**
     * The hwswitch_thumb entries run from 0x401 (2131231745) to 0x40d (2131231757). The "disable"
     * forms come between the plain and dark thumbs and the "enable" and "off_" forms.
     * "disable_off" (0x406) comes before "disable_off_without_alpha" (0x407) because it is that
     * name's prefix.
     */
    public static final int hwswitch_thumb = 0x7f080401;
    public static final int hwswitch_thumb_dark = 0x7f080402;
    public static final int hwswitch_thumb_disable = 0x7f080403;
    public static final int hwswitch_thumb_disable_dark = 0x7f080404;
    public static final int hwswitch_thumb_disable_magic = 0x7f080405;
    public static final int hwswitch_thumb_disable_off = 0x7f080406;
    public static final int hwswitch_thumb_disable_off_without_alpha = 0x7f080407;
    public static final int hwswitch_thumb_disable_open_without_alpha = 0x7f080408;
    public static final int hwswitch_thumb_disable_translucent = 0x7f080409;
    public static final int hwswitch_thumb_enable = 0x7f08040a;
    public static final int hwswitch_thumb_off_disable_translucent = 0x7f08040b;
    public static final int hwswitch_thumb_off_translucent = 0x7f08040c;
    public static final int hwswitch_thumb_translucent = 0x7f08040d;
    public static final int hwswitch_unchecked_bg = 0x7f08040e;
    public static final int hwswitch_unchecked_bg_dark = 0x7f08040f;
    public static final int hwswitch_unchecked_bg_translucent = 0x7f080410;
    public static final int hwswitch_unchecked_disable_magic = 0x7f080411;
    public static final int hwswitch_unchecked_disable_magic_dark = 0x7f080412;
    public static final int hwswitch_unchecked_disable_magic_translucent = 0x7f080413;
    /**
     * The three hwtimepicker_ entries hold 0x414 to 0x416 (2131231764 to 2131231766), closing the
     * hw family. The ic_ names begin at 0x417 because "hw" is below "ic".
     */
    public static final int hwtimepicker_alert_dialog_background = 0x7f080414;
    public static final int hwtimepicker_button_selector = 0x7f080415;
    public static final int hwtimepicker_line_title = 0x7f080416;
    /**
     * The ic_ entries begin at 0x7f080417 (2131231767). Names here mix hex initializers with blank
     * finals, so some ic_ fields are compile-time constants and some are not. Whether a given ic_
     * field can be a switch case label depends on whether it carries an "= value" here.
     */
    public static final int ic_all_cancel_normal = 0x7f080417;
    public static final int ic_all_cancel_normal_honor = 0x7f080418;
    public static final int ic_all_cancel_pressed = 0x7f080419;
    public static final int ic_all_cancel_pressed_honor = 0x7f08041a;
    public static final int ic_all_menu_normal = 0x7f08041b;
    public static final int ic_all_menu_normal_honor = 0x7f08041c;
    public static final int ic_all_menu_pressed = 0x7f08041d;
    public static final int ic_all_menu_pressed_honor = 0x7f08041e;
    /**
     * This field and the three below it are blank finals. The static block gives them 2131231775
     * to 2131231778, which is 0x41f to 0x422. That closes the gap between 0x41e and
     * ic_arrow_down_24dp at 0x423 without any shift in the surrounding hex values.
     */
    public static final int ic_allselect_multi;
    public static final int ic_allselect_multi_activitied;
    public static final int ic_app_selector;
    public static final int ic_arrow_down;
    /**
     * ic_arrow_down_24dp is 0x7f080423 (2131231779). ic_arrow_down, with no suffix, comes just
     * before it at 0x422 and is assigned in the static block. The shorter name sorts first because
     * it is a prefix of the longer one.
     */
    public static final int ic_arrow_down_24dp = 0x7f080423;
    public static final int ic_arrow_left = 0x7f080424;
    public static final int ic_arrow_right = 0x7f080425;
    /**
     * Declared without a value. The static block assigns 2131231782, which is 0x7f080426, between
     * ic_arrow_right at 0x425 and ic_audio_selector at 0x427.
     */
    public static final int ic_arrow_up;
    public static final int ic_audio_selector = 0x7f080427;
    public static final int ic_avatar = 0x7f080428;
    public static final int ic_back_normal = 0x7f080429;
    public static final int ic_backup = 0x7f08042a;
    public static final int ic_call_recording = 0x7f08042b;
    /**
     * The ic_cancel entries take 0x42c to 0x42f (2131231788 to 2131231791). ic_cancel is bare,
     * then "_normal", "_pressed" and "_selector" follow in letter order.
     */
    public static final int ic_cancel = 0x7f08042c;
    public static final int ic_cancel_normal = 0x7f08042d;
    public static final int ic_cancel_pressed = 0x7f08042e;
    public static final int ic_cancel_selector = 0x7f08042f;
    public static final int ic_carryout = 0x7f080430;
    public static final int ic_classify_music = 0x7f080431;
    public static final int ic_code = 0x7f080432;
    public static final int ic_code_pressed = 0x7f080433;
    /**
     * ic_comfirm (blank, 2131231796 = 0x434), ic_comfirm_regular (0x435) and ic_comfirm_tv (blank,
     * 2131231798 = 0x436) alternate between static-block and inline values. Only
     * ic_comfirm_regular is a compile-time constant of the three.
     */
    public static final int ic_comfirm;
    public static final int ic_comfirm_regular = 0x7f080435;
    public static final int ic_comfirm_tv;
    public static final int ic_complete = 0x7f080437;
    /**
     * The eight ic_date_ entries take 0x438 to 0x43f (2131231800 to 2131231807). Each of app,
     * music, picture and video has a plain form and a "_disabled" form on consecutive numbers,
     * with the plain one first.
     */
    public static final int ic_date_app = 0x7f080438;
    public static final int ic_date_app_disabled = 0x7f080439;
    public static final int ic_date_music = 0x7f08043a;
    public static final int ic_date_music_disabled = 0x7f08043b;
    public static final int ic_date_picture = 0x7f08043c;
    public static final int ic_date_picture_disabled = 0x7f08043d;
    public static final int ic_date_video = 0x7f08043e;
    public static final int ic_date_video_disabled = 0x7f08043f;
    /**
     * The three ic_delete_multi entries hold 0x440 to 0x442 (2131231808 to 2131231810). The bare
     * name comes first, then "_disabled", then "_selector".
     */
    public static final int ic_delete_multi = 0x7f080440;
    public static final int ic_delete_multi_disabled = 0x7f080441;
    public static final int ic_delete_multi_selector = 0x7f080442;
    public static final int ic_doc_selector = 0x7f080443;
    public static final int ic_document_disabled = 0x7f080444;
    public static final int ic_document_normal = 0x7f080445;
    public static final int ic_external = 0x7f080446;
    /**
     * ic_fail, ic_fail_tv and ic_failure are blank finals. The static block assigns 2131231815 to
     * 2131231817, which is 0x447 to 0x449. ic_fail_tv sorts before ic_failure because "_" is below
     * "u".
     */
    public static final int ic_fail;
    public static final int ic_fail_tv;
    public static final int ic_failure;
    public static final int ic_file = 0x7f08044a;
    /**
     * Five of the six ic_file_ names in this stretch are blank finals; only ic_file_music_normal
     * (0x44e) has an inline value. The static block fills 0x44b, 0x44c, 0x44d, 0x44f and 0x450
     * with 2131231819, 2131231820, 2131231821, 2131231823 and 2131231824.
     */
    public static final int ic_file_document_normal;
    public static final int ic_file_more;
    public static final int ic_file_music;
    public static final int ic_file_music_normal = 0x7f08044e;
    public static final int ic_file_picture;
    public static final int ic_file_video;
    public static final int ic_finish_normal = 0x7f080451;
    public static final int ic_finish_pressed = 0x7f080452;
    /**
     * Declared without a value. The static block assigns 2131231827 (0x453), between
     * ic_finish_pressed (0x452) and ic_key (0x454).
     */
    public static final int ic_gallery;
    public static final int ic_key = 0x7f080454;
    /**
     * ic_lack is a blank final set to 2131231829 (0x455). ic_lack_tv right after it is an inline
     * constant 0x456 (2131231830). So these two neighbours behave differently in switch labels and
     * in whether callers hold copied values.
     */
    public static final int ic_lack;
    public static final int ic_lack_tv = 0x7f080456;
    /**
     * All 21 ic_list_ names from here to ic_list_video_new_t are blank finals. The static block
     * assigns 2131231831 to 2131231851, which is 0x457 to 0x46b, and ic_load_point01 picks up the
     * hex count at 0x46c. None of these 21 fields is a compile-time constant.
     */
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
    /**
     * The three ic_load_point entries hold 0x46c to 0x46e (2131231852 to 2131231854). The
     * zero-padded digits keep "01", "02", "03" sorting in numeric order. Unpadded names past nine
     * would not stay in that order.
     */
    public static final int ic_load_point01 = 0x7f08046c;
    public static final int ic_load_point02 = 0x7f08046d;
    public static final int ic_load_point03 = 0x7f08046e;
    public static final int ic_lock = 0x7f08046f;
    public static final int ic_mark = 0x7f080470;
    /**
     * The ic_menu_disall entries take 0x471 to 0x473 (2131231857 to 2131231859).
     * ic_menu_disall_press (0x472) comes before ic_menu_disalls (0x473) because "_" is below "s".
     */
    public static final int ic_menu_disall = 0x7f080471;
    public static final int ic_menu_disall_press = 0x7f080472;
    public static final int ic_menu_disalls = 0x7f080473;
    /**
     * ic_more_land through ic_no_video are six blank finals. The static block gives them
     * 2131231860 to 2131231865, which is 0x474 to 0x479, up to ic_ok at 0x47a.
     */
    public static final int ic_more_land;
    public static final int ic_music;
    public static final int ic_no_file;
    public static final int ic_no_music;
    public static final int ic_no_picture;
    public static final int ic_no_video;
    /**
     * The three ic_ok entries hold 0x47a to 0x47c (2131231866 to 2131231868). "_dark" comes before
     * "_pressed" because "d" is below "p".
     */
    public static final int ic_ok = 0x7f08047a;
    public static final int ic_ok_dark = 0x7f08047b;
    public static final int ic_ok_pressed = 0x7f08047c;
    /**
     * ic_pass_can_not_see and ic_pass_can_see are blank finals set to 2131231869 and 2131231870
     * (0x47d and 0x47e). "can_not" comes before "can_see" because "n" is below "s".
     */
    public static final int ic_pass_can_not_see;
    public static final int ic_pass_can_see;
    /**
     * ic_pc, ic_pc1 and ic_pc1_new hold 0x47f to 0x481 (2131231871 to 2131231873). The
     * digit-suffixed name follows the bare one, and "_new" follows that, each as the prefix order
     * requires.
     */
    public static final int ic_pc = 0x7f08047f;
    public static final int ic_pc1 = 0x7f080480;
    public static final int ic_pc1_new = 0x7f080481;
    public static final int ic_pic_selector = 0x7f080482;
    public static final int ic_play_default = 0x7f080483;
    public static final int ic_public_scan = 0x7f080484;
    /**
     * ic_right_arrow_tv and ic_right_arrow_tv_black are blank finals, assigned 2131231877 and
     * 2131231878 (0x485 and 0x486). The inline ic_right_arrow_tv_focused (0x487) and
     * ic_right_arrow_tv_selector (0x488) follow them.
     */
    public static final int ic_right_arrow_tv;
    public static final int ic_right_arrow_tv_black;
    public static final int ic_right_arrow_tv_focused = 0x7f080487;
    public static final int ic_right_arrow_tv_selector = 0x7f080488;
    public static final int ic_scanning = 0x7f080489;
    public static final int ic_sd_card_little = 0x7f08048a;
    public static final int ic_sdcard = 0x7f08048b;
    public static final int ic_setting_normal = 0x7f08048c;
    public static final int ic_setting_pressed = 0x7f08048d;
    /**
     * Declared without a value. The static block assigns 2131231886 (0x48e), one below
     * ic_star_highlight at 0x48f.
     */
    public static final int ic_sim_large_tv;
    public static final int ic_star_highlight = 0x7f08048f;
    public static final int ic_star_normal = 0x7f080490;
    public static final int ic_star_overlay = 0x7f080491;
    public static final int ic_stepper_left = 0x7f080492;
    public static final int ic_stepper_right = 0x7f080493;
    public static final int ic_stop = 0x7f080494;
    public static final int ic_success = 0x7f080495;
    /**
     * Declared without a value. The static block assigns 2131231894 (0x496), between ic_success
     * (0x495) and ic_tip (0x497).
     */
    public static final int ic_svg_public_back;
    public static final int ic_tip = 0x7f080497;
    public static final int ic_tips_no = 0x7f080498;
    public static final int ic_tips_ok = 0x7f080499;
    public static final int ic_toolbar_delete_blue = 0x7f08049a;
    public static final int ic_toolbar_delete_blue_disable = 0x7f08049b;
    public static final int ic_toolbar_delete_blue_press = 0x7f08049c;
    /**
     * Declared without a value. The static block assigns 2131231901 (0x49d), one below ic_usb_tv
     * at 0x49e.
     */
    public static final int ic_usb_large_tv;
    public static final int ic_usb_tv = 0x7f08049e;
    public static final int ic_usb_tv_black = 0x7f08049f;
    public static final int ic_use = 0x7f0804a0;
    /**
     * ic_video is a blank final set to 2131231905 (0x4a1). The inline ic_video_second (0x4a2) and
     * ic_video_selector (0x4a3) follow, with "second" before "selector" because "c" is below "l".
     */
    public static final int ic_video;
    public static final int ic_video_second = 0x7f0804a2;
    public static final int ic_video_selector = 0x7f0804a3;
    public static final int ic_wall = 0x7f0804a4;
    /**
     * ic_wallpaper and its two "_new" forms are blank finals assigned 2131231909 to 2131231911
     * (0x4a5 to 0x4a7). ic_wall at 0x4a4 comes first because it is a prefix of ic_wallpaper.
     */
    public static final int ic_wallpaper;
    public static final int ic_wallpaper_new;
    public static final int ic_wallpaper_new_t;
    public static final int ic_wlan = 0x7f0804a8;
    public static final int ic_xiaojiantou = 0x7f0804a9;
    public static final int ic_xiaojiantou_checked = 0x7f0804aa;
    public static final int ic_xiaojiantou_disable = 0x7f0804ab;
    public static final int ic_yinsi = 0x7f0804ac;
    /**
     * The icon_ entries begin at 0x4ad (2131231917). "ic_" sorts before "icon" because "_" is
     * below "o", so every ic_ name has a lower number than any icon_ name.
     */
    public static final int icon_android = 0x7f0804ad;
    /**
     * Declared without a value. The static block assigns 2131231918 (0x4ae), between icon_android
     * (0x4ad) and icon_backup_otg (0x4af).
     */
    public static final int icon_backup_internal;
    public static final int icon_backup_otg = 0x7f0804af;
    public static final int icon_backup_to_cloud = 0x7f0804b0;
    public static final int icon_backup_to_honorcloud = 0x7f0804b1;
    public static final int icon_backup_to_pc = 0x7f0804b2;
    public static final int icon_backup_to_sdcard = 0x7f0804b3;
    /**
     * icon_cloud through icon_device_connection_unfolder are four blank finals. The static block
     * gives them 2131231924 to 2131231927, which is 0x4b4 to 0x4b7, up to icon_ios at 0x4b8.
     */
    public static final int icon_cloud;
    public static final int icon_compress;
    public static final int icon_device_connection;
    public static final int icon_device_connection_unfolder;
    public static final int icon_ios = 0x7f0804b8;
    public static final int icon_picture = 0x7f0804b9;
    /**
     * Declared without a value. The static block assigns 2131231930 (0x4ba), between icon_picture
     * (0x4b9) and icon_right_arrow (0x4bb).
     */
    public static final int icon_ppt;
    public static final int icon_right_arrow = 0x7f0804bb;
    public static final int icon_right_arrow_selector = 0x7f0804bc;
    public static final int icon_right_arrow_tv = 0x7f0804bd;
    /**
     * icon_sdcard through icon_xls are five blank finals. The static block gives them 2131231934
     * to 2131231938, which is 0x4be to 0x4c2. The icsvg_ entries then start at 0x4c3.
     */
    public static final int icon_sdcard;
    public static final int icon_server;
    public static final int icon_usb;
    public static final int icon_word;
    public static final int icon_xls;
    /**
     * The icsvg_ entries begin at 0x7f0804c3 (2131231939) and make up most of the rest of the
     * file. "icon" sorts before "icsvg" because "o" is below "s". Within icsvg_public_, most base
     * names are followed by _bold, _filled and _regular forms on the next numbers.
     */
    public static final int icsvg_delete_filled_background = 0x7f0804c3;
    public static final int icsvg_delete_filled_body = 0x7f0804c4;
    public static final int icsvg_delete_filled_head = 0x7f0804c5;
    public static final int icsvg_hnbackup_backup = 0x7f0804c6;
    public static final int icsvg_hnbackup_backup_bold = 0x7f0804c7;
    public static final int icsvg_hnbackup_backup_regular = 0x7f0804c8;
    public static final int icsvg_hnbackup_nas = 0x7f0804c9;
    public static final int icsvg_hnbackup_nas_bold = 0x7f0804ca;
    public static final int icsvg_hnbackup_nas_regular = 0x7f0804cb;
    public static final int icsvg_hnbackup_shared_folder = 0x7f0804cc;
    public static final int icsvg_hnbackup_shared_folder_bold = 0x7f0804cd;
    public static final int icsvg_hnbackup_shared_folder_regular = 0x7f0804ce;
    public static final int icsvg_hnbackup_usb = 0x7f0804cf;
    public static final int icsvg_hnbackup_usb_bold = 0x7f0804d0;
    public static final int icsvg_hnbackup_usb_regular = 0x7f0804d1;
    /**
     * icsvg_public_4g (0x4d2, 2131231954) comes before icsvg_public_about (0x4d6). Digits such as
     * "4" (0x34) sort below every lowercase letter, so any icsvg_public_ name that starts with a
     * digit gets a lower number than the lettered ones.
     */
    public static final int icsvg_public_4g = 0x7f0804d2;
    public static final int icsvg_public_4g_bold = 0x7f0804d3;
    public static final int icsvg_public_4g_filled = 0x7f0804d4;
    public static final int icsvg_public_4g_regular = 0x7f0804d5;
    public static final int icsvg_public_about = 0x7f0804d6;
    public static final int icsvg_public_about_bold = 0x7f0804d7;
    public static final int icsvg_public_about_doublelayer_filled = 0x7f0804d8;
    public static final int icsvg_public_about_filled = 0x7f0804d9;
    public static final int icsvg_public_about_regular = 0x7f0804da;
    /**
     * The icsvg_public_add entries run from 0x4db to 0x4e3. The bare add forms are split by the
     * add_norm set (0x4de to 0x4e2), because "add_norm" sorts between "add_filled" and
     * "add_regular". So icsvg_public_add_regular ends up five IDs after add_filled.
     */
    public static final int icsvg_public_add = 0x7f0804db;
    public static final int icsvg_public_add_bold = 0x7f0804dc;
    public static final int icsvg_public_add_filled = 0x7f0804dd;
    public static final int icsvg_public_add_norm = 0x7f0804de;
    public static final int icsvg_public_add_norm_bold = 0x7f0804df;
    public static final int icsvg_public_add_norm_doublelayer_filled = 0x7f0804e0;
    public static final int icsvg_public_add_norm_filled = 0x7f0804e1;
    public static final int icsvg_public_add_norm_regular = 0x7f0804e2;
    public static final int icsvg_public_add_regular = 0x7f0804e3;
    public static final int icsvg_public_albums = 0x7f0804e4;
    public static final int icsvg_public_albums_bold = 0x7f0804e5;
    public static final int icsvg_public_albums_filled = 0x7f0804e6;
    public static final int icsvg_public_albums_regular = 0x7f0804e7;
    public static final int icsvg_public_allergies = 0x7f0804e8;
    public static final int icsvg_public_allergies_bold = 0x7f0804e9;
    public static final int icsvg_public_allergies_filled = 0x7f0804ea;
    public static final int icsvg_public_allergies_regular = 0x7f0804eb;
    public static final int icsvg_public_app = 0x7f0804ec;
    public static final int icsvg_public_app_bold = 0x7f0804ed;
    public static final int icsvg_public_app_filled = 0x7f0804ee;
    public static final int icsvg_public_app_regular = 0x7f0804ef;
    public static final int icsvg_public_appstore = 0x7f0804f0;
    public static final int icsvg_public_appstore_bold = 0x7f0804f1;
    public static final int icsvg_public_appstore_filled = 0x7f0804f2;
    public static final int icsvg_public_appstore_regular = 0x7f0804f3;
    /**
     * icsvg_public_arrowdown (0x4f4) is followed by arrowdown12 (0x4f5), arrowdown12_bold and
     * arrowdown12_regular, and only then by arrowdown_bold (0x4f8). "1" (0x31) sorts below "_"
     * (0x5f), so the digit-suffixed set sits inside the plain one.
     */
    public static final int icsvg_public_arrowdown = 0x7f0804f4;
    public static final int icsvg_public_arrowdown12 = 0x7f0804f5;
    public static final int icsvg_public_arrowdown12_bold = 0x7f0804f6;
    public static final int icsvg_public_arrowdown12_regular = 0x7f0804f7;
    public static final int icsvg_public_arrowdown_bold = 0x7f0804f8;
    public static final int icsvg_public_arrowdown_filled = 0x7f0804f9;
    public static final int icsvg_public_arrowdown_filled12 = 0x7f0804fa;
    public static final int icsvg_public_arrowdown_regular = 0x7f0804fb;
    public static final int icsvg_public_arrowup = 0x7f0804fc;
    public static final int icsvg_public_arrowup12 = 0x7f0804fd;
    public static final int icsvg_public_arrowup12_bold = 0x7f0804fe;
    public static final int icsvg_public_arrowup12_regular = 0x7f0804ff;
    public static final int icsvg_public_arrowup_bold = 0x7f080500;
    public static final int icsvg_public_arrowup_filled = 0x7f080501;
    public static final int icsvg_public_arrowup_filled12 = 0x7f080502;
    public static final int icsvg_public_arrowup_regular = 0x7f080503;
    /**
     * The icsvg_public_autorotate forms run from 0x504 to 0x50b. The "_on" set (0x507 to 0x50a)
     * sits between autorotate_filled and autorotate_regular, because "o" falls between "f" and
     * "r".
     */
    public static final int icsvg_public_autorotate = 0x7f080504;
    public static final int icsvg_public_autorotate_bold = 0x7f080505;
    public static final int icsvg_public_autorotate_filled = 0x7f080506;
    public static final int icsvg_public_autorotate_on = 0x7f080507;
    public static final int icsvg_public_autorotate_on_bold = 0x7f080508;
    public static final int icsvg_public_autorotate_on_filled = 0x7f080509;
    public static final int icsvg_public_autorotate_on_regular = 0x7f08050a;
    public static final int icsvg_public_autorotate_regular = 0x7f08050b;
    public static final int icsvg_public_avaliable_time = 0x7f08050c;
    public static final int icsvg_public_avaliable_time_bold = 0x7f08050d;
    public static final int icsvg_public_avaliable_time_filled = 0x7f08050e;
    public static final int icsvg_public_avaliable_time_regular = 0x7f08050f;
    public static final int icsvg_public_back = 0x7f080510;
    public static final int icsvg_public_back_bold = 0x7f080511;
    public static final int icsvg_public_back_filled = 0x7f080512;
    public static final int icsvg_public_back_regular = 0x7f080513;
    public static final int icsvg_public_battery = 0x7f080514;
    public static final int icsvg_public_battery_bold = 0x7f080515;
    public static final int icsvg_public_battery_filled = 0x7f080516;
    public static final int icsvg_public_battery_regular = 0x7f080517;
  /**
   * icsvg_public_bind_mobilephonenumber starts at 0x518 (2131232024). The indentation of the
   * declarations changes at this point, but the count does not: battery_regular is 0x517 and this
   * entry is one higher.
   */
  public static final int icsvg_public_bind_mobilephonenumber = 0x7f080518;
  public static final int icsvg_public_bind_mobilephonenumber_bold = 0x7f080519;
  public static final int icsvg_public_bind_mobilephonenumber_filled = 0x7f08051a;
  public static final int icsvg_public_bind_mobilephonenumber_regular = 0x7f08051b;
  public static final int icsvg_public_biometrics_filled = 0x7f08051c;
  public static final int icsvg_public_bluetooth = 0x7f08051d;
  public static final int icsvg_public_bluetooth_bold = 0x7f08051e;
  public static final int icsvg_public_bluetooth_filled = 0x7f08051f;
  public static final int icsvg_public_bluetooth_off = 0x7f080520;
  public static final int icsvg_public_bluetooth_off_bold = 0x7f080521;
  public static final int icsvg_public_bluetooth_off_filled = 0x7f080522;
  public static final int icsvg_public_bluetooth_off_regular = 0x7f080523;
  public static final int icsvg_public_bluetooth_regular = 0x7f080524;
  /**
   * The eight icsvg_public_bottom_ names run from 0x525 to 0x52c (2131232037 to 2131232044). Each
   * of them has only a "_filled" form, so each base takes one number instead of four.
   */
  public static final int icsvg_public_bottom_albums_filled = 0x7f080525;
  public static final int icsvg_public_bottom_appstore_filled = 0x7f080526;
  public static final int icsvg_public_bottom_calendar_filled = 0x7f080527;
  public static final int icsvg_public_bottom_file_filled = 0x7f080528;
  public static final int icsvg_public_bottom_home_filled = 0x7f080529;
  public static final int icsvg_public_bottom_note_filled = 0x7f08052a;
  public static final int icsvg_public_bottom_object_temp_filled = 0x7f08052b;
  public static final int icsvg_public_bottom_todo_filled = 0x7f08052c;
  public static final int icsvg_public_brightness = 0x7f08052d;
  public static final int icsvg_public_brightness_bold = 0x7f08052e;
  public static final int icsvg_public_brightness_filled = 0x7f08052f;
  public static final int icsvg_public_brightness_medium_filled = 0x7f080530;
  public static final int icsvg_public_brightness_min_filled = 0x7f080531;
  public static final int icsvg_public_brightness_regular = 0x7f080532;
  /**
   * icsvg_public_calendar (0x533) is followed by calendar1 (0x534) and calendar2 sets before
   * calendar_bold (0x53c). The digits sort below "_", which puts eight entries between the bare
   * calendar and its own bold form.
   */
  public static final int icsvg_public_calendar = 0x7f080533;
  public static final int icsvg_public_calendar1 = 0x7f080534;
  public static final int icsvg_public_calendar1_bold = 0x7f080535;
  public static final int icsvg_public_calendar1_filled = 0x7f080536;
  public static final int icsvg_public_calendar1_regular = 0x7f080537;
  public static final int icsvg_public_calendar2 = 0x7f080538;
  public static final int icsvg_public_calendar2_bold = 0x7f080539;
  public static final int icsvg_public_calendar2_filled = 0x7f08053a;
  public static final int icsvg_public_calendar2_regular = 0x7f08053b;
  public static final int icsvg_public_calendar_bold = 0x7f08053c;
  public static final int icsvg_public_calendar_filled = 0x7f08053d;
  public static final int icsvg_public_calendar_regular = 0x7f08053e;
  public static final int icsvg_public_calories = 0x7f08053f;
  public static final int icsvg_public_calories_bold = 0x7f080540;
  public static final int icsvg_public_calories_filled = 0x7f080541;
  public static final int icsvg_public_calories_regular = 0x7f080542;
  public static final int icsvg_public_cancel = 0x7f080543;
  public static final int icsvg_public_cancel_bold = 0x7f080544;
  public static final int icsvg_public_cancel_filled = 0x7f080545;
  public static final int icsvg_public_cancel_regular = 0x7f080546;
  public static final int icsvg_public_charge = 0x7f080547;
  public static final int icsvg_public_charge_bold = 0x7f080548;
  public static final int icsvg_public_charge_filled = 0x7f080549;
  public static final int icsvg_public_charge_regular = 0x7f08054a;
  /**
   * icsvg_public_checkbox has three forms: bare (0x54b), doublelayer_filled (0x54c) and filled
   * (0x54d). There is no bold or regular form, so its block is three numbers wide, not four.
   */
  public static final int icsvg_public_checkbox = 0x7f08054b;
  public static final int icsvg_public_checkbox_doublelayer_filled = 0x7f08054c;
  public static final int icsvg_public_checkbox_filled = 0x7f08054d;
  public static final int icsvg_public_clean = 0x7f08054e;
  public static final int icsvg_public_clean_bold = 0x7f08054f;
  public static final int icsvg_public_clean_filled = 0x7f080550;
  public static final int icsvg_public_clean_regular = 0x7f080551;
  public static final int icsvg_public_close = 0x7f080552;
  public static final int icsvg_public_close_bold = 0x7f080553;
  public static final int icsvg_public_close_doublelayer_filled = 0x7f080554;
  public static final int icsvg_public_close_filled = 0x7f080555;
  public static final int icsvg_public_close_regular = 0x7f080556;
  /**
   * The icsvg_public_cloud_ entries from 0x557 to 0x565 come in sets of three: bare, bold and
   * regular, with no filled form. Five bases times three gives the fifteen numbers between
   * cloud_download (0x557) and cloud_updating_regular (0x565).
   */
  public static final int icsvg_public_cloud_download = 0x7f080557;
  public static final int icsvg_public_cloud_download_bold = 0x7f080558;
  public static final int icsvg_public_cloud_download_regular = 0x7f080559;
  public static final int icsvg_public_cloud_syncerror = 0x7f08055a;
  public static final int icsvg_public_cloud_syncerror_bold = 0x7f08055b;
  public static final int icsvg_public_cloud_syncerror_regular = 0x7f08055c;
  public static final int icsvg_public_cloud_updatecompleted = 0x7f08055d;
  public static final int icsvg_public_cloud_updatecompleted_bold = 0x7f08055e;
  public static final int icsvg_public_cloud_updatecompleted_regular = 0x7f08055f;
  public static final int icsvg_public_cloud_updateerror = 0x7f080560;
  public static final int icsvg_public_cloud_updateerror_bold = 0x7f080561;
  public static final int icsvg_public_cloud_updateerror_regular = 0x7f080562;
  public static final int icsvg_public_cloud_updating = 0x7f080563;
  public static final int icsvg_public_cloud_updating_bold = 0x7f080564;
  public static final int icsvg_public_cloud_updating_regular = 0x7f080565;
  /**
   * Both icsvg_public_comfirm (0x566 to 0x569) and icsvg_public_confirm (0x56a, 0x56b) exist as
   * separate fields with separate numbers. "comf" sorts before "conf" because "m" is below "n". A
   * caller gets the set matching the exact spelling it uses.
   */
  public static final int icsvg_public_comfirm = 0x7f080566;
  public static final int icsvg_public_comfirm_bold = 0x7f080567;
  public static final int icsvg_public_comfirm_filled = 0x7f080568;
  public static final int icsvg_public_comfirm_regular = 0x7f080569;
  public static final int icsvg_public_confirm = 0x7f08056a;
  public static final int icsvg_public_confirm_filled = 0x7f08056b;
  public static final int icsvg_public_connection = 0x7f08056c;
  public static final int icsvg_public_connection_bold = 0x7f08056d;
  public static final int icsvg_public_connection_filled = 0x7f08056e;
  public static final int icsvg_public_connection_regular = 0x7f08056f;
  public static final int icsvg_public_copy = 0x7f080570;
  public static final int icsvg_public_copy_bold = 0x7f080571;
  public static final int icsvg_public_copy_filled = 0x7f080572;
  public static final int icsvg_public_copy_regular = 0x7f080573;
  public static final int icsvg_public_defraudcall = 0x7f080574;
  public static final int icsvg_public_defraudcall_bold = 0x7f080575;
  public static final int icsvg_public_defraudcall_doublelayer_filled = 0x7f080576;
  public static final int icsvg_public_defraudcall_filled = 0x7f080577;
  public static final int icsvg_public_defraudcall_regular = 0x7f080578;
  /**
   * The icsvg_public_delete set takes 0x579 to 0x57c (2131232121 to 2131232124). The deletevoice
   * set follows at 0x57d because "delete_" sorts before "deletev" ("_" below "v").
   */
  public static final int icsvg_public_delete = 0x7f080579;
  public static final int icsvg_public_delete_bold = 0x7f08057a;
  public static final int icsvg_public_delete_filled = 0x7f08057b;
  public static final int icsvg_public_delete_regular = 0x7f08057c;
  public static final int icsvg_public_deletevoice = 0x7f08057d;
  public static final int icsvg_public_deletevoice_bold = 0x7f08057e;
  public static final int icsvg_public_deletevoice_filled = 0x7f08057f;
  public static final int icsvg_public_deletevoice_regular = 0x7f080580;
  public static final int icsvg_public_device_phone = 0x7f080581;
  public static final int icsvg_public_device_phone_filled = 0x7f080582;
  public static final int icsvg_public_documents = 0x7f080583;
  public static final int icsvg_public_documents_bold = 0x7f080584;
  public static final int icsvg_public_documents_filled = 0x7f080585;
  public static final int icsvg_public_documents_regular = 0x7f080586;
  public static final int icsvg_public_donot_disturb = 0x7f080587;
  public static final int icsvg_public_donot_disturb_bold = 0x7f080588;
  public static final int icsvg_public_donot_disturb_filled = 0x7f080589;
  public static final int icsvg_public_donot_disturb_regular = 0x7f08058a;
  public static final int icsvg_public_double_arrows = 0x7f08058b;
  public static final int icsvg_public_double_arrows_bold = 0x7f08058c;
  public static final int icsvg_public_double_arrows_filled = 0x7f08058d;
  public static final int icsvg_public_double_arrows_regular = 0x7f08058e;
  public static final int icsvg_public_download = 0x7f08058f;
  public static final int icsvg_public_download_bold = 0x7f080590;
  public static final int icsvg_public_download_filled = 0x7f080591;
  /**
   * icsvg_public_download has a fifth form, download_highlight_filled at 0x592, which sits between
   * download_filled (0x591) and download_regular (0x593) because "h" falls between "f" and "r".
   */
  public static final int icsvg_public_download_highlight_filled = 0x7f080592;
  public static final int icsvg_public_download_regular = 0x7f080593;
  public static final int icsvg_public_drafts = 0x7f080594;
  public static final int icsvg_public_drafts_bold = 0x7f080595;
  public static final int icsvg_public_drafts_filled = 0x7f080596;
  public static final int icsvg_public_drafts_regular = 0x7f080597;
  public static final int icsvg_public_dryeye_protect = 0x7f080598;
  public static final int icsvg_public_dryeye_protect_bold = 0x7f080599;
  public static final int icsvg_public_dryeye_protect_filled = 0x7f08059a;
  public static final int icsvg_public_dryeye_protect_regular = 0x7f08059b;
  /**
   * icsvg_public_duplicate has bare (0x59c), bold (0x59d), duplicate_file_filled (0x59e) and
   * regular (0x59f), with no plain "_filled" form. "file_filled" takes the slot that "filled"
   * would hold in other sets.
   */
  public static final int icsvg_public_duplicate = 0x7f08059c;
  public static final int icsvg_public_duplicate_bold = 0x7f08059d;
  public static final int icsvg_public_duplicate_file_filled = 0x7f08059e;
  public static final int icsvg_public_duplicate_regular = 0x7f08059f;
  public static final int icsvg_public_ebook_filled = 0x7f0805a0;
  public static final int icsvg_public_edit_fullscreen = 0x7f0805a1;
  public static final int icsvg_public_edit_fullscreen_bold = 0x7f0805a2;
  public static final int icsvg_public_edit_fullscreen_filled = 0x7f0805a3;
  public static final int icsvg_public_edit_fullscreen_regular = 0x7f0805a4;
  public static final int icsvg_public_email = 0x7f0805a5;
  public static final int icsvg_public_email_bold = 0x7f0805a6;
  public static final int icsvg_public_email_filled = 0x7f0805a7;
  public static final int icsvg_public_email_regular = 0x7f0805a8;
  public static final int icsvg_public_emoji = 0x7f0805a9;
  public static final int icsvg_public_emoji_bold = 0x7f0805aa;
  public static final int icsvg_public_emoji_filled = 0x7f0805ab;
  public static final int icsvg_public_emoji_regular = 0x7f0805ac;
  public static final int icsvg_public_eye = 0x7f0805ad;
  public static final int icsvg_public_eye_bold = 0x7f0805ae;
  public static final int icsvg_public_eye_filled = 0x7f0805af;
  public static final int icsvg_public_eye_regular = 0x7f0805b0;
  public static final int icsvg_public_eyeconfortclosed = 0x7f0805b1;
  public static final int icsvg_public_eyeconfortclosed_bold = 0x7f0805b2;
  public static final int icsvg_public_eyeconfortclosed_filled = 0x7f0805b3;
  public static final int icsvg_public_eyeconfortclosed_regular = 0x7f0805b4;
  public static final int icsvg_public_face = 0x7f0805b5;
  public static final int icsvg_public_face_bold = 0x7f0805b6;
  public static final int icsvg_public_face_filled = 0x7f0805b7;
  public static final int icsvg_public_face_regular = 0x7f0805b8;
  public static final int icsvg_public_fast = 0x7f0805b9;
  public static final int icsvg_public_fast_bold = 0x7f0805ba;
  public static final int icsvg_public_fast_filled = 0x7f0805bb;
  public static final int icsvg_public_fast_regular = 0x7f0805bc;
  public static final int icsvg_public_favorite = 0x7f0805bd;
  public static final int icsvg_public_favorite_bold = 0x7f0805be;
  public static final int icsvg_public_favorite_filled = 0x7f0805bf;
  public static final int icsvg_public_favorite_regular = 0x7f0805c0;
  public static final int icsvg_public_file = 0x7f0805c1;
  public static final int icsvg_public_file_bold = 0x7f0805c2;
  public static final int icsvg_public_file_filled = 0x7f0805c3;
  public static final int icsvg_public_file_regular = 0x7f0805c4;
  public static final int icsvg_public_flag = 0x7f0805c5;
  public static final int icsvg_public_flag_bold = 0x7f0805c6;
  public static final int icsvg_public_flag_filled = 0x7f0805c7;
  public static final int icsvg_public_flag_regular = 0x7f0805c8;
  public static final int icsvg_public_flashlight = 0x7f0805c9;
  public static final int icsvg_public_flashlight_bold = 0x7f0805ca;
  public static final int icsvg_public_flashlight_filled = 0x7f0805cb;
  /**
   * The icsvg_public_flashlight_on set (0x5cc to 0x5cf) sits inside the plain flashlight forms,
   * between flashlight_filled (0x5cb) and flashlight_regular (0x5d0), for the same "o" between "f"
   * and "r" reason as autorotate.
   */
  public static final int icsvg_public_flashlight_on = 0x7f0805cc;
  public static final int icsvg_public_flashlight_on_bold = 0x7f0805cd;
  public static final int icsvg_public_flashlight_on_filled = 0x7f0805ce;
  public static final int icsvg_public_flashlight_on_regular = 0x7f0805cf;
  public static final int icsvg_public_flashlight_regular = 0x7f0805d0;
  public static final int icsvg_public_flightmode_filled = 0x7f0805d1;
  public static final int icsvg_public_floating_window = 0x7f0805d2;
  public static final int icsvg_public_floating_window_bold = 0x7f0805d3;
  public static final int icsvg_public_floating_window_filled = 0x7f0805d4;
  public static final int icsvg_public_floating_window_regular = 0x7f0805d5;
  /**
   * The icsvg_public_folder set holds 0x5d6 to 0x5d9 (2131232214 to 2131232217). The fullscreen
   * and fullscreen_right sets that follow take 0x5da to 0x5e1, with "fullscreen_" before
   * "fullscreen_right" forms only where the letters require it.
   */
  public static final int icsvg_public_folder = 0x7f0805d6;
  public static final int icsvg_public_folder_bold = 0x7f0805d7;
  public static final int icsvg_public_folder_filled = 0x7f0805d8;
  public static final int icsvg_public_folder_regular = 0x7f0805d9;
  public static final int icsvg_public_fullscreen = 0x7f0805da;
  public static final int icsvg_public_fullscreen_bold = 0x7f0805db;
  public static final int icsvg_public_fullscreen_filled = 0x7f0805dc;
  public static final int icsvg_public_fullscreen_regular = 0x7f0805dd;
  public static final int icsvg_public_fullscreen_right = 0x7f0805de;
  public static final int icsvg_public_fullscreen_right_bold = 0x7f0805df;
  public static final int icsvg_public_fullscreen_right_filled = 0x7f0805e0;
  public static final int icsvg_public_fullscreen_right_regular = 0x7f0805e1;
  public static final int icsvg_public_gift = 0x7f0805e2;
  public static final int icsvg_public_gift_bold = 0x7f0805e3;
  public static final int icsvg_public_gift_filled = 0x7f0805e4;
  public static final int icsvg_public_gift_regular = 0x7f0805e5;
  public static final int icsvg_public_hd_filled = 0x7f0805e6;
  public static final int icsvg_public_healthy_use_filled = 0x7f0805e7;
  public static final int icsvg_public_help = 0x7f0805e8;
  public static final int icsvg_public_help_bold = 0x7f0805e9;
  public static final int icsvg_public_help_doublelayer_filled = 0x7f0805ea;
  public static final int icsvg_public_help_filled = 0x7f0805eb;
  public static final int icsvg_public_help_regular = 0x7f0805ec;
  public static final int icsvg_public_highlight = 0x7f0805ed;
  public static final int icsvg_public_highlight_bold = 0x7f0805ee;
  public static final int icsvg_public_highlight_filled = 0x7f0805ef;
  public static final int icsvg_public_highlight_regular = 0x7f0805f0;
  public static final int icsvg_public_history = 0x7f0805f1;
  public static final int icsvg_public_history_bold = 0x7f0805f2;
  public static final int icsvg_public_history_filled = 0x7f0805f3;
  public static final int icsvg_public_history_regular = 0x7f0805f4;
  public static final int icsvg_public_hneditor_remove_demibold = 0x7f0805f5;
  public static final int icsvg_public_home = 0x7f0805f6;
  public static final int icsvg_public_home_bold = 0x7f0805f7;
  public static final int icsvg_public_home_filled = 0x7f0805f8;
  public static final int icsvg_public_home_regular = 0x7f0805f9;
  public static final int icsvg_public_honorcloud = 0x7f0805fa;
  public static final int icsvg_public_honorcloud_bold = 0x7f0805fb;
  public static final int icsvg_public_honorcloud_filled = 0x7f0805fc;
  public static final int icsvg_public_honorcloud_regular = 0x7f0805fd;
  public static final int icsvg_public_honorshare = 0x7f0805fe;
  public static final int icsvg_public_honorshare_bold = 0x7f0805ff;
  public static final int icsvg_public_honorshare_filled = 0x7f080600;
  public static final int icsvg_public_honorshare_regular = 0x7f080601;
  public static final int icsvg_public_hotspot = 0x7f080602;
  public static final int icsvg_public_hotspot_bold = 0x7f080603;
  public static final int icsvg_public_hotspot_filled = 0x7f080604;
  public static final int icsvg_public_hotspot_regular = 0x7f080605;
  /**
   * icsvg_public_interface_av_filled at 0x606 has only a filled form. It is followed by the four
   * icsvg_public_io forms at 0x607 to 0x60a. "interface" comes before "io" because "n" is below
   * "o".
   */
  public static final int icsvg_public_interface_av_filled = 0x7f080606;
  public static final int icsvg_public_io = 0x7f080607;
  public static final int icsvg_public_io_bold = 0x7f080608;
  public static final int icsvg_public_io_filled = 0x7f080609;
  public static final int icsvg_public_io_regular = 0x7f08060a;
  public static final int icsvg_public_list_cycle = 0x7f08060b;
  public static final int icsvg_public_list_cycle_bold = 0x7f08060c;
  public static final int icsvg_public_list_cycle_filled = 0x7f08060d;
  public static final int icsvg_public_list_cycle_regular = 0x7f08060e;
  public static final int icsvg_public_lock = 0x7f08060f;
  public static final int icsvg_public_lock_bold = 0x7f080610;
  public static final int icsvg_public_lock_filled = 0x7f080611;
  public static final int icsvg_public_lock_regular = 0x7f080612;
  public static final int icsvg_public_logo = 0x7f080613;
  public static final int icsvg_public_logo_bold = 0x7f080614;
  public static final int icsvg_public_logo_filled = 0x7f080615;
  public static final int icsvg_public_logo_regular = 0x7f080616;
  public static final int icsvg_public_low_volume = 0x7f080617;
  public static final int icsvg_public_low_volume_bold = 0x7f080618;
  public static final int icsvg_public_low_volume_filled = 0x7f080619;
  public static final int icsvg_public_low_volume_regular = 0x7f08061a;
  public static final int icsvg_public_lte = 0x7f08061b;
  public static final int icsvg_public_lte_bold = 0x7f08061c;
  public static final int icsvg_public_lte_filled = 0x7f08061d;
  public static final int icsvg_public_lte_regular = 0x7f08061e;
  public static final int icsvg_public_mobile_data = 0x7f08061f;
  public static final int icsvg_public_mobile_data_bold = 0x7f080620;
  public static final int icsvg_public_mobile_data_filled = 0x7f080621;
  public static final int icsvg_public_mobile_data_regular = 0x7f080622;
  public static final int icsvg_public_mobiledataz = 0x7f080623;
  public static final int icsvg_public_mobiledataz_bold = 0x7f080624;
  public static final int icsvg_public_mobiledataz_filled = 0x7f080625;
  public static final int icsvg_public_mobiledataz_regular = 0x7f080626;
  /**
   * icsvg_public_more12 (0x627 to 0x62a), more24 (0x62b to 0x62e) and more_width (0x62f to 0x632)
   * are three complete sets of four. The digits put more12 and more24 ahead of more_width because
   * "1" and "2" are below "_".
   */
  public static final int icsvg_public_more12 = 0x7f080627;
  public static final int icsvg_public_more12_bold = 0x7f080628;
  public static final int icsvg_public_more12_filled = 0x7f080629;
  public static final int icsvg_public_more12_regular = 0x7f08062a;
  public static final int icsvg_public_more24 = 0x7f08062b;
  public static final int icsvg_public_more24_bold = 0x7f08062c;
  public static final int icsvg_public_more24_filled = 0x7f08062d;
  public static final int icsvg_public_more24_regular = 0x7f08062e;
  public static final int icsvg_public_more_width = 0x7f08062f;
  public static final int icsvg_public_more_width_bold = 0x7f080630;
  public static final int icsvg_public_more_width_filled = 0x7f080631;
  public static final int icsvg_public_more_width_regular = 0x7f080632;
  public static final int icsvg_public_move = 0x7f080633;
  public static final int icsvg_public_move_bold = 0x7f080634;
  public static final int icsvg_public_move_filled = 0x7f080635;
  public static final int icsvg_public_move_regular = 0x7f080636;
  public static final int icsvg_public_music = 0x7f080637;
  public static final int icsvg_public_music_bold = 0x7f080638;
  public static final int icsvg_public_music_filled = 0x7f080639;
  /**
   * icsvg_public_music_off (0x63a to 0x63d) sits between music_filled (0x639) and music_regular
   * (0x63e). The same layout repeats for mute and mute_off just after, from 0x63f to 0x646.
   */
  public static final int icsvg_public_music_off = 0x7f08063a;
  public static final int icsvg_public_music_off_bold = 0x7f08063b;
  public static final int icsvg_public_music_off_filled = 0x7f08063c;
  public static final int icsvg_public_music_off_regular = 0x7f08063d;
  public static final int icsvg_public_music_regular = 0x7f08063e;
  public static final int icsvg_public_mute = 0x7f08063f;
  public static final int icsvg_public_mute_bold = 0x7f080640;
  public static final int icsvg_public_mute_filled = 0x7f080641;
  public static final int icsvg_public_mute_off = 0x7f080642;
  public static final int icsvg_public_mute_off_bold = 0x7f080643;
  public static final int icsvg_public_mute_off_filled = 0x7f080644;
  public static final int icsvg_public_mute_off_regular = 0x7f080645;
  public static final int icsvg_public_mute_regular = 0x7f080646;
  public static final int icsvg_public_mv = 0x7f080647;
  public static final int icsvg_public_mv_bold = 0x7f080648;
  public static final int icsvg_public_mv_filled = 0x7f080649;
  public static final int icsvg_public_mv_regular = 0x7f08064a;
  public static final int icsvg_public_myopia_protect = 0x7f08064b;
  public static final int icsvg_public_myopia_protect_bold = 0x7f08064c;
  public static final int icsvg_public_myopia_protect_filled = 0x7f08064d;
  public static final int icsvg_public_myopia_protect_regular = 0x7f08064e;
  public static final int icsvg_public_natural_color = 0x7f08064f;
  public static final int icsvg_public_natural_color_bold = 0x7f080650;
  public static final int icsvg_public_natural_color_filled = 0x7f080651;
  public static final int icsvg_public_natural_color_regular = 0x7f080652;
  public static final int icsvg_public_newfolder = 0x7f080653;
  public static final int icsvg_public_newfolder_bold = 0x7f080654;
  public static final int icsvg_public_newfolder_filled = 0x7f080655;
  public static final int icsvg_public_newfolder_regular = 0x7f080656;
  /**
   * The icsvg_public_next entries interleave two sizes: bare next (0x657), next12 set (0x658 to
   * 0x65a), next_bold (0x65b), next_filled (0x65c), next_filled12 (0x65d) and next_regular
   * (0x65e). The "12" variant of filled comes after filled because it extends that name.
   */
  public static final int icsvg_public_next = 0x7f080657;
  public static final int icsvg_public_next12 = 0x7f080658;
  public static final int icsvg_public_next12_bold = 0x7f080659;
  public static final int icsvg_public_next12_regular = 0x7f08065a;
  public static final int icsvg_public_next_bold = 0x7f08065b;
  public static final int icsvg_public_next_filled = 0x7f08065c;
  public static final int icsvg_public_next_filled12 = 0x7f08065d;
  public static final int icsvg_public_next_regular = 0x7f08065e;
  public static final int icsvg_public_note = 0x7f08065f;
  public static final int icsvg_public_note_bold = 0x7f080660;
  public static final int icsvg_public_note_filled = 0x7f080661;
  public static final int icsvg_public_note_regular = 0x7f080662;
  public static final int icsvg_public_notepad = 0x7f080663;
  public static final int icsvg_public_notepad_filled = 0x7f080664;
  public static final int icsvg_public_notification = 0x7f080665;
  public static final int icsvg_public_notification_bold = 0x7f080666;
  public static final int icsvg_public_notification_filled = 0x7f080667;
  public static final int icsvg_public_notification_flightmode_filled = 0x7f080668;
  /**
   * icsvg_public_notification_regular is 0x669 (2131232361). It is followed by a blank line and
   * icsvg_public_object_temp at 0x66a, so the blank line does not mark a gap in the numbers.
   */
  public static final int icsvg_public_notification_regular = 0x7f080669;

    /**
     * icsvg_public_object_temp resumes at 0x7f08066a (2131232362). Its bottom_ form,
     * icsvg_public_bottom_object_temp_filled at 0x52b, lies far earlier in the list, because
     * placement depends only on the full name and not on the word it shares.
     */
    public static final int icsvg_public_object_temp = 0x7f08066a;
    public static final int icsvg_public_object_temp_bold = 0x7f08066b;
    public static final int icsvg_public_object_temp_filled = 0x7f08066c;
    public static final int icsvg_public_object_temp_regular = 0x7f08066d;
    public static final int icsvg_public_office = 0x7f08066e;
    public static final int icsvg_public_office_bold = 0x7f08066f;
    public static final int icsvg_public_office_filled = 0x7f080670;
    public static final int icsvg_public_office_regular = 0x7f080671;
    public static final int icsvg_public_official_service = 0x7f080672;
    public static final int icsvg_public_official_service_bold = 0x7f080673;
    public static final int icsvg_public_official_service_filled = 0x7f080674;
    public static final int icsvg_public_official_service_regular = 0x7f080675;
    public static final int icsvg_public_oobe_esim_filled = 0x7f080676;
    public static final int icsvg_public_orientation = 0x7f080677;
    public static final int icsvg_public_orientation_bold = 0x7f080678;
    public static final int icsvg_public_orientation_filled = 0x7f080679;
    public static final int icsvg_public_orientation_regular = 0x7f08067a;
    public static final int icsvg_public_password = 0x7f08067b;
    public static final int icsvg_public_password_bold = 0x7f08067c;
    public static final int icsvg_public_password_filled = 0x7f08067d;
    public static final int icsvg_public_password_regular = 0x7f08067e;
    /**
     * The icsvg_public_pause entries take 0x67f to 0x686. The pause_norm set (0x682 to 0x685) lies
     * between pause_filled (0x681) and pause_regular (0x686). The play entries just below repeat
     * this shape from 0x68f to 0x696.
     */
    public static final int icsvg_public_pause = 0x7f08067f;
    public static final int icsvg_public_pause_bold = 0x7f080680;
    public static final int icsvg_public_pause_filled = 0x7f080681;
    public static final int icsvg_public_pause_norm = 0x7f080682;
    public static final int icsvg_public_pause_norm_bold = 0x7f080683;
    public static final int icsvg_public_pause_norm_filled = 0x7f080684;
    public static final int icsvg_public_pause_norm_regular = 0x7f080685;
    public static final int icsvg_public_pause_regular = 0x7f080686;
    public static final int icsvg_public_phone_system = 0x7f080687;
    public static final int icsvg_public_phone_system_bold = 0x7f080688;
    public static final int icsvg_public_phone_system_filled = 0x7f080689;
    public static final int icsvg_public_phone_system_regular = 0x7f08068a;
    public static final int icsvg_public_pin = 0x7f08068b;
    public static final int icsvg_public_pin_bold = 0x7f08068c;
    public static final int icsvg_public_pin_filled = 0x7f08068d;
    public static final int icsvg_public_pin_regular = 0x7f08068e;
    public static final int icsvg_public_play = 0x7f08068f;
    public static final int icsvg_public_play_bold = 0x7f080690;
    public static final int icsvg_public_play_filled = 0x7f080691;
    public static final int icsvg_public_play_norm = 0x7f080692;
    public static final int icsvg_public_play_norm_bold = 0x7f080693;
    public static final int icsvg_public_play_norm_filled = 0x7f080694;
    public static final int icsvg_public_play_norm_regular = 0x7f080695;
    public static final int icsvg_public_play_regular = 0x7f080696;
    /**
     * icsvg_public_previous (0x697) and its previous12 set mirror the next entries exactly, nine
     * numbers each. So a previous entry is always 0x40 (64) above its next counterpart: 0x697 −
     * 0x657 = 0x40.
     */
    public static final int icsvg_public_previous = 0x7f080697;
    public static final int icsvg_public_previous12 = 0x7f080698;
    public static final int icsvg_public_previous12_bold = 0x7f080699;
    public static final int icsvg_public_previous12_regular = 0x7f08069a;
    public static final int icsvg_public_previous_bold = 0x7f08069b;
    public static final int icsvg_public_previous_filled = 0x7f08069c;
    public static final int icsvg_public_previous_filled12 = 0x7f08069d;
    public static final int icsvg_public_previous_regular = 0x7f08069e;
    /**
     * icsvg_public_privacy (0x69f), privacy_agreement (0x6a0) and privacy_filled (0x6a1) form a
     * three-number block with no bold or regular form. "agreement" sorts before "filled" because
     * "a" is below "f".
     */
    public static final int icsvg_public_privacy = 0x7f08069f;
    public static final int icsvg_public_privacy_agreement = 0x7f0806a0;
    public static final int icsvg_public_privacy_filled = 0x7f0806a1;
    public static final int icsvg_public_radio = 0x7f0806a2;
    public static final int icsvg_public_radio_bold = 0x7f0806a3;
    public static final int icsvg_public_radio_filled = 0x7f0806a4;
    public static final int icsvg_public_radio_regular = 0x7f0806a5;
    public static final int icsvg_public_recorder = 0x7f0806a6;
    public static final int icsvg_public_recorder_bold = 0x7f0806a7;
    public static final int icsvg_public_recorder_filled = 0x7f0806a8;
    public static final int icsvg_public_recorder_regular = 0x7f0806a9;
    public static final int icsvg_public_recording_microphone_filled = 0x7f0806aa;
    public static final int icsvg_public_refresh = 0x7f0806ab;
    public static final int icsvg_public_refresh_bold = 0x7f0806ac;
    public static final int icsvg_public_refresh_filled = 0x7f0806ad;
    public static final int icsvg_public_refresh_regular = 0x7f0806ae;
    public static final int icsvg_public_remove = 0x7f0806af;
    public static final int icsvg_public_remove_bold = 0x7f0806b0;
    public static final int icsvg_public_remove_doublelayer_filled = 0x7f0806b1;
    public static final int icsvg_public_remove_filled = 0x7f0806b2;
    public static final int icsvg_public_remove_regular = 0x7f0806b3;
    public static final int icsvg_public_reset = 0x7f0806b4;
    public static final int icsvg_public_reset_bold = 0x7f0806b5;
    public static final int icsvg_public_reset_filled = 0x7f0806b6;
    public static final int icsvg_public_reset_regular = 0x7f0806b7;
    public static final int icsvg_public_restriction = 0x7f0806b8;
    public static final int icsvg_public_restriction_bold = 0x7f0806b9;
    public static final int icsvg_public_restriction_filled = 0x7f0806ba;
    public static final int icsvg_public_restriction_regular = 0x7f0806bb;
    public static final int icsvg_public_ring_off = 0x7f0806bc;
    public static final int icsvg_public_ring_off_bold = 0x7f0806bd;
    public static final int icsvg_public_ring_off_filled = 0x7f0806be;
    public static final int icsvg_public_ring_off_regular = 0x7f0806bf;
    public static final int icsvg_public_rotate = 0x7f0806c0;
    public static final int icsvg_public_rotate_bold = 0x7f0806c1;
    public static final int icsvg_public_rotate_filled = 0x7f0806c2;
    public static final int icsvg_public_rotate_regular = 0x7f0806c3;
    /**
     * The three icsvg_public_safe_ bases each have only bare, bold and regular forms. They fill
     * 0x6c4 to 0x6cc (2131232452 to 2131232460) in sets of three.
     */
    public static final int icsvg_public_safe_ai_face_swap = 0x7f0806c4;
    public static final int icsvg_public_safe_ai_face_swap_bold = 0x7f0806c5;
    public static final int icsvg_public_safe_ai_face_swap_regular = 0x7f0806c6;
    public static final int icsvg_public_safe_message_interception = 0x7f0806c7;
    public static final int icsvg_public_safe_message_interception_bold = 0x7f0806c8;
    public static final int icsvg_public_safe_message_interception_regular = 0x7f0806c9;
    public static final int icsvg_public_safe_telephone_interception = 0x7f0806ca;
    public static final int icsvg_public_safe_telephone_interception_bold = 0x7f0806cb;
    public static final int icsvg_public_safe_telephone_interception_regular = 0x7f0806cc;
    public static final int icsvg_public_save = 0x7f0806cd;
    public static final int icsvg_public_save_bold = 0x7f0806ce;
    public static final int icsvg_public_save_filled = 0x7f0806cf;
    public static final int icsvg_public_save_regular = 0x7f0806d0;
    public static final int icsvg_public_scan = 0x7f0806d1;
    public static final int icsvg_public_scan_bold = 0x7f0806d2;
    public static final int icsvg_public_scan_filled = 0x7f0806d3;
    public static final int icsvg_public_scan_regular = 0x7f0806d4;
    public static final int icsvg_public_screenshot = 0x7f0806d5;
    public static final int icsvg_public_screenshot_bold = 0x7f0806d6;
    public static final int icsvg_public_screenshot_filled = 0x7f0806d7;
    public static final int icsvg_public_screenshot_regular = 0x7f0806d8;
    public static final int icsvg_public_sd = 0x7f0806d9;
    public static final int icsvg_public_sd_bold = 0x7f0806da;
    public static final int icsvg_public_sd_filled = 0x7f0806db;
    public static final int icsvg_public_sd_regular = 0x7f0806dc;
    public static final int icsvg_public_search = 0x7f0806dd;
    public static final int icsvg_public_search_bold = 0x7f0806de;
    public static final int icsvg_public_search_filled = 0x7f0806df;
    public static final int icsvg_public_search_regular = 0x7f0806e0;
    public static final int icsvg_public_security = 0x7f0806e1;
    public static final int icsvg_public_security_bold = 0x7f0806e2;
    public static final int icsvg_public_security_doublelayer_filled = 0x7f0806e3;
    public static final int icsvg_public_security_filled = 0x7f0806e4;
    public static final int icsvg_public_security_regular = 0x7f0806e5;
    public static final int icsvg_public_select_all = 0x7f0806e6;
    public static final int icsvg_public_select_all_bold = 0x7f0806e7;
    public static final int icsvg_public_select_all_filled = 0x7f0806e8;
    public static final int icsvg_public_select_all_regular = 0x7f0806e9;
    public static final int icsvg_public_sent = 0x7f0806ea;
    public static final int icsvg_public_sent_bold = 0x7f0806eb;
    public static final int icsvg_public_sent_filled = 0x7f0806ec;
    public static final int icsvg_public_sent_regular = 0x7f0806ed;
    public static final int icsvg_public_sent_reply = 0x7f0806ee;
    public static final int icsvg_public_sent_reply_bold = 0x7f0806ef;
    public static final int icsvg_public_sent_reply_filled = 0x7f0806f0;
    public static final int icsvg_public_sent_reply_regular = 0x7f0806f1;
    public static final int icsvg_public_settings = 0x7f0806f2;
    public static final int icsvg_public_settings_bold = 0x7f0806f3;
    public static final int icsvg_public_settings_filled = 0x7f0806f4;
    public static final int icsvg_public_settings_regular = 0x7f0806f5;
    public static final int icsvg_public_share = 0x7f0806f6;
    public static final int icsvg_public_share_bold = 0x7f0806f7;
    public static final int icsvg_public_share_filled = 0x7f0806f8;
    public static final int icsvg_public_share_regular = 0x7f0806f9;
    public static final int icsvg_public_shortcut_morecard = 0x7f0806fa;
    public static final int icsvg_public_shortcut_morecard_bold = 0x7f0806fb;
    public static final int icsvg_public_shortcut_morecard_filled = 0x7f0806fc;
    public static final int icsvg_public_shortcut_morecard_regular = 0x7f0806fd;
    public static final int icsvg_public_showallfolder = 0x7f0806fe;
    public static final int icsvg_public_shut = 0x7f0806ff;
    public static final int icsvg_public_shut_bold = 0x7f080700;
    public static final int icsvg_public_shut_filled = 0x7f080701;
    public static final int icsvg_public_shut_regular = 0x7f080702;
    public static final int icsvg_public_sidebar_off = 0x7f080703;
    public static final int icsvg_public_sidebar_off_bold = 0x7f080704;
    public static final int icsvg_public_sidebar_off_filled = 0x7f080705;
    public static final int icsvg_public_sidebar_off_regular = 0x7f080706;
    public static final int icsvg_public_sidebar_open = 0x7f080707;
    public static final int icsvg_public_sidebar_open_bold = 0x7f080708;
    public static final int icsvg_public_sidebar_open_filled = 0x7f080709;
    public static final int icsvg_public_sidebar_open_regular = 0x7f08070a;
    /**
     * icsvg_public_sim (0x70b) is followed by sim1 and sim2 forms before sim_bold (0x710), because
     * digits sort below "_". icsvg_public_simcard_filled comes last at 0x713 because "sim_" is
     * below "simc".
     */
    public static final int icsvg_public_sim = 0x7f08070b;
    public static final int icsvg_public_sim1_doublelayer_filled = 0x7f08070c;
    public static final int icsvg_public_sim1_filled = 0x7f08070d;
    public static final int icsvg_public_sim2_doublelayer_filled = 0x7f08070e;
    public static final int icsvg_public_sim2_filled = 0x7f08070f;
    public static final int icsvg_public_sim_bold = 0x7f080710;
    public static final int icsvg_public_sim_filled = 0x7f080711;
    public static final int icsvg_public_sim_regular = 0x7f080712;
    public static final int icsvg_public_simcard_filled = 0x7f080713;
    public static final int icsvg_public_single_cycle = 0x7f080714;
    public static final int icsvg_public_single_cycle_bold = 0x7f080715;
    public static final int icsvg_public_single_cycle_filled = 0x7f080716;
    public static final int icsvg_public_single_cycle_regular = 0x7f080717;
    public static final int icsvg_public_single_next = 0x7f080718;
    public static final int icsvg_public_single_next_bold = 0x7f080719;
    public static final int icsvg_public_single_next_filled = 0x7f08071a;
    public static final int icsvg_public_single_next_regular = 0x7f08071b;
    public static final int icsvg_public_single_previous = 0x7f08071c;
    public static final int icsvg_public_single_previous_bold = 0x7f08071d;
    public static final int icsvg_public_single_previous_filled = 0x7f08071e;
    public static final int icsvg_public_single_previous_regular = 0x7f08071f;
    public static final int icsvg_public_sounds = 0x7f080720;
    public static final int icsvg_public_sounds_bold = 0x7f080721;
    public static final int icsvg_public_sounds_filled = 0x7f080722;
    public static final int icsvg_public_sounds_regular = 0x7f080723;
    public static final int icsvg_public_sqcode = 0x7f080724;
    public static final int icsvg_public_sqcode_bold = 0x7f080725;
    public static final int icsvg_public_sqcode_filled = 0x7f080726;
    public static final int icsvg_public_sqcode_regular = 0x7f080727;
    /**
     * icsvg_public_star has a fifth form, star_half_filled at 0x72b, placed between star_filled
     * (0x72a) and star_regular (0x72c) because "h" falls between "f" and "r".
     */
    public static final int icsvg_public_star = 0x7f080728;
    public static final int icsvg_public_star_bold = 0x7f080729;
    public static final int icsvg_public_star_filled = 0x7f08072a;
    public static final int icsvg_public_star_half_filled = 0x7f08072b;
    public static final int icsvg_public_star_regular = 0x7f08072c;
    public static final int icsvg_public_storage = 0x7f08072d;
    public static final int icsvg_public_storage_bold = 0x7f08072e;
    public static final int icsvg_public_storage_filled = 0x7f08072f;
    public static final int icsvg_public_storage_regular = 0x7f080730;
    public static final int icsvg_public_super_power_saving_filled = 0x7f080731;
    public static final int icsvg_public_superterminal_filled = 0x7f080732;
    public static final int icsvg_public_system_forward = 0x7f080733;
    public static final int icsvg_public_system_forward_bold = 0x7f080734;
    public static final int icsvg_public_system_forward_filled = 0x7f080735;
    public static final int icsvg_public_system_forward_regular = 0x7f080736;
    public static final int icsvg_public_tag = 0x7f080737;
    public static final int icsvg_public_tag_bold = 0x7f080738;
    public static final int icsvg_public_tag_filled = 0x7f080739;
    public static final int icsvg_public_tag_regular = 0x7f08073a;
    public static final int icsvg_public_themes = 0x7f08073b;
    public static final int icsvg_public_themes_bold = 0x7f08073c;
    public static final int icsvg_public_themes_filled = 0x7f08073d;
    public static final int icsvg_public_themes_regular = 0x7f08073e;
    public static final int icsvg_public_thumbsdown = 0x7f08073f;
    public static final int icsvg_public_thumbsdown_bold = 0x7f080740;
    public static final int icsvg_public_thumbsdown_filled = 0x7f080741;
    public static final int icsvg_public_thumbsdown_regular = 0x7f080742;
    public static final int icsvg_public_thumbsup = 0x7f080743;
    public static final int icsvg_public_thumbsup_bold = 0x7f080744;
    public static final int icsvg_public_thumbsup_filled = 0x7f080745;
    public static final int icsvg_public_thumbsup_regular = 0x7f080746;
    public static final int icsvg_public_timercircle_filled = 0x7f080747;
    public static final int icsvg_public_tips = 0x7f080748;
    public static final int icsvg_public_tips_bold = 0x7f080749;
    public static final int icsvg_public_tips_doublelayer_filled = 0x7f08074a;
    public static final int icsvg_public_tips_filled = 0x7f08074b;
    public static final int icsvg_public_tips_regular = 0x7f08074c;
    public static final int icsvg_public_todo = 0x7f08074d;
    public static final int icsvg_public_todo_bold = 0x7f08074e;
    public static final int icsvg_public_todo_doublelayer_filled = 0x7f08074f;
    public static final int icsvg_public_todo_filled = 0x7f080750;
    public static final int icsvg_public_todo_regular = 0x7f080751;
    /**
     * The 69 icsvg_public_toolbar_ names run from 0x752 (2131232594) to 0x796 (2131232662), mostly
     * one form per base. Only favorite, select_all, star and volume add a "_filled" form right
     * after the bare name.
     */
    public static final int icsvg_public_toolbar_add = 0x7f080752;
    public static final int icsvg_public_toolbar_add_norm = 0x7f080753;
    public static final int icsvg_public_toolbar_blocked = 0x7f080754;
    public static final int icsvg_public_toolbar_calendar = 0x7f080755;
    public static final int icsvg_public_toolbar_camera = 0x7f080756;
    public static final int icsvg_public_toolbar_cancel = 0x7f080757;
    public static final int icsvg_public_toolbar_clean = 0x7f080758;
    public static final int icsvg_public_toolbar_cloud_exercise = 0x7f080759;
    public static final int icsvg_public_toolbar_comfirm = 0x7f08075a;
    public static final int icsvg_public_toolbar_comments = 0x7f08075b;
    public static final int icsvg_public_toolbar_contacts = 0x7f08075c;
    public static final int icsvg_public_toolbar_copy = 0x7f08075d;
    public static final int icsvg_public_toolbar_delete = 0x7f08075e;
    public static final int icsvg_public_toolbar_download = 0x7f08075f;
    public static final int icsvg_public_toolbar_edit = 0x7f080760;
    public static final int icsvg_public_toolbar_favorite = 0x7f080761;
    public static final int icsvg_public_toolbar_favorite_filled = 0x7f080762;
    public static final int icsvg_public_toolbar_file = 0x7f080763;
    public static final int icsvg_public_toolbar_floating_window = 0x7f080764;
    public static final int icsvg_public_toolbar_folder_move = 0x7f080765;
    public static final int icsvg_public_toolbar_forward = 0x7f080766;
    public static final int icsvg_public_toolbar_gift = 0x7f080767;
    public static final int icsvg_public_toolbar_health = 0x7f080768;
    public static final int icsvg_public_toolbar_health_connect = 0x7f080769;
    public static final int icsvg_public_toolbar_help = 0x7f08076a;
    public static final int icsvg_public_toolbar_intercept = 0x7f08076b;
    public static final int icsvg_public_toolbar_list = 0x7f08076c;
    public static final int icsvg_public_toolbar_location = 0x7f08076d;
    public static final int icsvg_public_toolbar_lock = 0x7f08076e;
    public static final int icsvg_public_toolbar_message = 0x7f08076f;
    public static final int icsvg_public_toolbar_more12 = 0x7f080770;
    public static final int icsvg_public_toolbar_move = 0x7f080771;
    public static final int icsvg_public_toolbar_music = 0x7f080772;
    public static final int icsvg_public_toolbar_navigation_drawer_expansion = 0x7f080773;
    public static final int icsvg_public_toolbar_navigation_drawer_fold = 0x7f080774;
    public static final int icsvg_public_toolbar_newfolder = 0x7f080775;
    public static final int icsvg_public_toolbar_next = 0x7f080776;
    public static final int icsvg_public_toolbar_notification = 0x7f080777;
    public static final int icsvg_public_toolbar_official_service = 0x7f080778;
    public static final int icsvg_public_toolbar_password = 0x7f080779;
    public static final int icsvg_public_toolbar_phonecall = 0x7f08077a;
    public static final int icsvg_public_toolbar_photos = 0x7f08077b;
    public static final int icsvg_public_toolbar_previous = 0x7f08077c;
    public static final int icsvg_public_toolbar_privacy = 0x7f08077d;
    public static final int icsvg_public_toolbar_recorder = 0x7f08077e;
    public static final int icsvg_public_toolbar_refresh = 0x7f08077f;
    public static final int icsvg_public_toolbar_reset = 0x7f080780;
    public static final int icsvg_public_toolbar_restriction = 0x7f080781;
    public static final int icsvg_public_toolbar_return = 0x7f080782;
    public static final int icsvg_public_toolbar_save = 0x7f080783;
    public static final int icsvg_public_toolbar_scan = 0x7f080784;
    public static final int icsvg_public_toolbar_search = 0x7f080785;
    public static final int icsvg_public_toolbar_select_all = 0x7f080786;
    public static final int icsvg_public_toolbar_select_all_filled = 0x7f080787;
    public static final int icsvg_public_toolbar_sent = 0x7f080788;
    public static final int icsvg_public_toolbar_setting = 0x7f080789;
    public static final int icsvg_public_toolbar_share = 0x7f08078a;
    public static final int icsvg_public_toolbar_sort = 0x7f08078b;
    public static final int icsvg_public_toolbar_sqcode = 0x7f08078c;
    public static final int icsvg_public_toolbar_star = 0x7f08078d;
    public static final int icsvg_public_toolbar_star_filled = 0x7f08078e;
    public static final int icsvg_public_toolbar_system_forward = 0x7f08078f;
    public static final int icsvg_public_toolbar_time = 0x7f080790;
    public static final int icsvg_public_toolbar_tips = 0x7f080791;
    public static final int icsvg_public_toolbar_todo = 0x7f080792;
    public static final int icsvg_public_toolbar_video = 0x7f080793;
    public static final int icsvg_public_toolbar_voice = 0x7f080794;
    public static final int icsvg_public_toolbar_volume = 0x7f080795;
    public static final int icsvg_public_toolbar_volume_filled = 0x7f080796;
    /**
     * icsvg_public_top (0x797 to 0x79a) and icsvg_public_untop (0x7a0 to 0x7a3) are four-form
     * sets. They are six numbers apart because icsvg_public_ultra_power_saver_filled and the four
     * unlock forms sort between them.
     */
    public static final int icsvg_public_top = 0x7f080797;
    public static final int icsvg_public_top_bold = 0x7f080798;
    public static final int icsvg_public_top_filled = 0x7f080799;
    public static final int icsvg_public_top_regular = 0x7f08079a;
    public static final int icsvg_public_ultra_power_saver_filled = 0x7f08079b;
    public static final int icsvg_public_unlock = 0x7f08079c;
    public static final int icsvg_public_unlock_bold = 0x7f08079d;
    public static final int icsvg_public_unlock_filled = 0x7f08079e;
    public static final int icsvg_public_unlock_regular = 0x7f08079f;
    public static final int icsvg_public_untop = 0x7f0807a0;
    public static final int icsvg_public_untop_bold = 0x7f0807a1;
    public static final int icsvg_public_untop_filled = 0x7f0807a2;
    public static final int icsvg_public_untop_regular = 0x7f0807a3;
    public static final int icsvg_public_vibration = 0x7f0807a4;
    public static final int icsvg_public_vibration_bold = 0x7f0807a5;
    public static final int icsvg_public_vibration_filled = 0x7f0807a6;
    public static final int icsvg_public_vibration_regular = 0x7f0807a7;
    public static final int icsvg_public_voice = 0x7f0807a8;
    public static final int icsvg_public_voice_bold = 0x7f0807a9;
    public static final int icsvg_public_voice_filled = 0x7f0807aa;
    public static final int icsvg_public_voice_regular = 0x7f0807ab;
    /**
     * icsvg_public_volume_down (0x7ae to 0x7b1) sits between volume_bold (0x7ad) and volume_filled
     * (0x7b2), because "d" falls between "b" and "f".
     */
    public static final int icsvg_public_volume = 0x7f0807ac;
    public static final int icsvg_public_volume_bold = 0x7f0807ad;
    public static final int icsvg_public_volume_down = 0x7f0807ae;
    public static final int icsvg_public_volume_down_bold = 0x7f0807af;
    public static final int icsvg_public_volume_down_filled = 0x7f0807b0;
    public static final int icsvg_public_volume_down_regular = 0x7f0807b1;
    public static final int icsvg_public_volume_filled = 0x7f0807b2;
    public static final int icsvg_public_volume_regular = 0x7f0807b3;
    public static final int icsvg_public_vpn_filled = 0x7f0807b4;
    /**
     * icsvg_public_wifi6 starts at 0x7b5 (2131232693). The wifi6_lock forms follow the bold and
     * filled ones, because "l" falls between "f" and "r", and wifi6_regular comes only after the
     * whole lock set.
     */
    public static final int icsvg_public_wifi6 = 0x7f0807b5;
    public static final int icsvg_public_wifi6_bold = 0x7f0807b6;
    public static final int icsvg_public_wifi6_filled = 0x7f0807b7;
    public static final int icsvg_public_wifi6_lock = 0x7f0807b8;
    public static final int icsvg_public_wifi6_lock_bold = 0x7f0807b9;
    /**
     * icsvg_public_wifi6_lock_filled is 0x7f0807ba (2131232698), the last hex literal in the file.
     * The next field is written as 2131232699, which is 0x7f0807bb, so the switch back to decimal
     * leaves no gap.
     */
    public static final int icsvg_public_wifi6_lock_filled = 0x7f0807ba;

    /**
     * The final decimal run begins at 2131232699 (0x7bb) and ends at 2131232928 (0x8a0), 230
     * fields for 230 numbers. These are compile-time constants unless they have no value here, in
     * which case the static block supplies the number.
     */
    public static final int icsvg_public_wifi6_lock_regular = 2131232699;
    public static final int icsvg_public_wifi6_regular = 2131232700;
    /**
     * icsvg_public_wifi6plus (2131232701, 0x7bd) comes after wifi6_regular because "p" (0x70)
     * sorts above "_" (0x5f). So the plus sets follow every plain wifi6 form, not just the base
     * name.
     */
    public static final int icsvg_public_wifi6plus = 2131232701;
    public static final int icsvg_public_wifi6plus_bold = 2131232702;
    public static final int icsvg_public_wifi6plus_filled = 2131232703;
    public static final int icsvg_public_wifi6plus_lock = 2131232704;
    public static final int icsvg_public_wifi6plus_lock_bold = 2131232705;
    public static final int icsvg_public_wifi6plus_lock_filled = 2131232706;
    public static final int icsvg_public_wifi6plus_lock_regular = 2131232707;
    public static final int icsvg_public_wifi6plus_regular = 2131232708;
    /**
     * The icsvg_public_wifi7 and wifi7plus sets copy the wifi6 layout: eight forms each, from
     * 2131232709 (0x7c5) to 2131232724 (0x7d4). wifi6 and wifi7 counterparts are always sixteen
     * apart: 2131232693 + 16 = 2131232709.
     */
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
    /**
     * The four icsvg_public_wireless_projection forms take 2131232725 to 2131232728 (0x7d5 to
     * 0x7d8). "wireless" sorts after "wifi" because "r" is above "f", and before "wlan" because
     * "i" is below "l".
     */
    public static final int icsvg_public_wireless_projection = 2131232725;
    public static final int icsvg_public_wireless_projection_bold = 2131232726;
    public static final int icsvg_public_wireless_projection_filled = 2131232727;
    public static final int icsvg_public_wireless_projection_regular = 2131232728;
    /**
     * The icsvg_public_wlan entries run from 2131232729 (0x7d9) to 2131232756 (0x7f4). The
     * signal-level sets (error, medium, no, none, password, weak) sit among the plain wlan forms,
     * so wlan_filled (2131232735) lands six IDs after wlan_bold.
     */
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
    /**
     * img_help_normal (2131232757, 0x7f5) starts the names after icsvg_. "icsvg" sorts before
     * "img" because "c" is below "m".
     */
    public static final int img_help_normal = 2131232757;
    public static final int img_help_pressed = 2131232758;
    public static final int item_selected_selector = 2131232759;
    public static final int jump_normal = 2131232760;
    public static final int jump_pressed = 2131232761;
    /**
     * The list_ entries take 2131232762 to 2131232767 (0x7fa to 0x7ff). They come before
     * listview_item_no_color at 2131232768 (0x800) because "list_" is below "listv".
     */
    public static final int list_divider_holo_light = 2131232762;
    public static final int list_execute_main_divider = 2131232763;
    public static final int list_frag_grid_all_select_divider = 2131232764;
    public static final int list_header_bg = 2131232765;
    public static final int list_item_bg = 2131232766;
    public static final int list_item_press_bg = 2131232767;
    public static final int listview_item_no_color = 2131232768;
    public static final int listview_item_no_color_clone = 2131232769;
    /**
     * The magic_card_effect_background entries take 2131232770 to 2131232777 (0x802 to 0x809). The
     * bare, dark and simple forms come before the "_src" forms, which come before "translucent",
     * so bare and src counterparts are not adjacent.
     */
    public static final int magic_card_effect_background = 2131232770;
    public static final int magic_card_effect_background_dark = 2131232771;
    public static final int magic_card_effect_background_simple = 2131232772;
    public static final int magic_card_effect_background_src = 2131232773;
    public static final int magic_card_effect_background_src_dark = 2131232774;
    public static final int magic_card_effect_background_src_simple = 2131232775;
    public static final int magic_card_effect_background_src_translucent = 2131232776;
    public static final int magic_card_effect_background_translucent = 2131232777;
    /**
     * The eight magic_horizontal_ entries hold 2131232778 to 2131232785 (0x80a to 0x811).
     * "bolded_divider" forms come before "divider" forms because "b" is below "d".
     */
    public static final int magic_horizontal_bolded_divider = 2131232778;
    public static final int magic_horizontal_bolded_divider_dark = 2131232779;
    public static final int magic_horizontal_bolded_divider_no_padding = 2131232780;
    public static final int magic_horizontal_bolded_divider_no_padding_dark = 2131232781;
    public static final int magic_horizontal_divider = 2131232782;
    public static final int magic_horizontal_divider_dark = 2131232783;
    public static final int magic_horizontal_divider_nopadding = 2131232784;
    public static final int magic_horizontal_divider_nopadding_dark = 2131232785;
    /**
     * The six magic_launchercard_public_btn entries take 2131232786 to 2131232791 (0x812 to
     * 0x817). They end the magic_ names, and magicui_ follows because "_" is below "u".
     */
    public static final int magic_launchercard_public_btn = 2131232786;
    public static final int magic_launchercard_public_btn_dark = 2131232787;
    public static final int magic_launchercard_public_btn_disable_drawable = 2131232788;
    public static final int magic_launchercard_public_btn_disable_drawable_dark = 2131232789;
    public static final int magic_launchercard_public_btn_drawable = 2131232790;
    public static final int magic_launchercard_public_btn_drawable_dark = 2131232791;
    /**
     * The fifteen magicui_hovered entries run from 2131232792 (0x818) to 2131232806 (0x826). The
     * bare form comes first, then borderless, dark, large, linear and small sets, and the bare
     * "_translucent" form is last.
     */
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
    /**
     * The three mca__ entries take 2131232807 to 2131232809 (0x827 to 0x829), each with a doubled
     * underscore after the prefix. "mca" sorts before "med" because "c" is below "e".
     */
    public static final int mca__gallery_selector = 2131232807;
    public static final int mca__grid_item_fg_pressed = 2131232808;
    public static final int mca__list_item_selector = 2131232809;
    /**
     * Declared without a value. The static block assigns 2131232810 (0x82a), between
     * mca__list_item_selector (2131232809) and the next field at 2131232811.
     */
    public static final int media_backup_list;
    public static final int mediu_list_diviser = 2131232811;
    /**
     * The menu_ entries begin at 2131232812 (0x82c). menu_all, menu_all_press, menu_all_select and
     * menu_all_select_press take the first four numbers, then the menu_all_selector forms follow
     * from 2131232816.
     */
    public static final int menu_all = 2131232812;
    public static final int menu_all_press = 2131232813;
    public static final int menu_all_select = 2131232814;
    public static final int menu_all_select_press = 2131232815;
    /**
     * menu_all_selector and menu_all_selector_magic4 are blank finals, assigned 2131232816 and
     * 2131232817 (0x830 and 0x831). The inline menu_all_selector_new (2131232818) and
     * menu_all_selectors (2131232819) follow them.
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
     * menu_disall_selector and menu_disall_selector_magic4 are blank finals, set to 2131232829 and
     * 2131232830 (0x83d and 0x83e). They mirror the menu_all_selector pair exactly thirteen IDs
     * higher.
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
     * notepad_backup and its two "_new" forms are blank finals assigned 2131232851 to 2131232853
     * (0x853 to 0x855). normal_view_selector, just before them, is an inline constant at
     * 2131232850.
     */
    public static final int notepad_backup;
    public static final int notepad_backup_new;
    public static final int notepad_backup_new_t;
    /**
     * The notification_ entries take 2131232854 to 2131232864 (0x856 to 0x860). notification_bg is
     * followed by four bg_low and two bg_normal forms, and notification_tile_bg closes the group.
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
    public static final int notify_icon = 2131232865;
    public static final int notify_panel_notification_icon_bg = 2131232866;
    /**
     * pass_display and pass_undisplay are blank finals set to 2131232867 and 2131232868 (0x863 and
     * 0x864). The inline pc_tip_shape at 2131232869 follows.
     */
    public static final int pass_display;
    public static final int pass_undisplay;
    public static final int pc_tip_shape = 2131232869;
    /**
     * pdf and the three phone_manager names are blank finals, assigned 2131232870 to 2131232873
     * (0x866 to 0x869). "pd" sorts before "ph" because "d" is below "h".
     */
    public static final int pdf;
    public static final int phone_manager;
    public static final int phone_manager_new;
    public static final int phone_manager_new_t;
    /**
     * pic_ab_number (2131232874, 0x86a) and pic_ab_number_light (2131232875) start a run of inline
     * constants that continues through shape_round_white at 2131232891.
     */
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
    /**
     * shape (2131232888, 0x878) comes before shape_round_transparent (0x879) and
     * shape_round_transparent1 (0x87a). The bare names precede their extensions, and the
     * digit-suffixed name follows the plain one.
     */
    public static final int shape = 2131232888;
    public static final int shape_round_transparent = 2131232889;
    public static final int shape_round_transparent1 = 2131232890;
    public static final int shape_round_white = 2131232891;
    /**
     * Declared without a value. The static block assigns 2131232892 (0x87c), between
     * shape_round_white (2131232891) and small_lock (2131232893).
     */
    public static final int share_folder_tv;
    public static final int small_lock = 2131232893;
    public static final int small_lock_in_dark = 2131232894;
    public static final int small_lock_tv = 2131232895;
    public static final int small_lock_tv_focused = 2131232896;
    public static final int small_lock_tv_selector = 2131232897;
    /**
     * Declared without a value. The static block assigns 2131232898 (0x882), between
     * small_lock_tv_selector (2131232897) and stack_cover_background1 (2131232899).
     */
    public static final int smartcare;
    public static final int stack_cover_background1 = 2131232899;
    public static final int stack_cover_background2 = 2131232900;
    public static final int start_backup_icon = 2131232901;
    public static final int start_backup_icon_disable = 2131232902;
    /**
     * Declared without a value. The static block assigns 2131232903 (0x887), between
     * start_backup_icon_disable (2131232902) and sttper_left_selector (2131232904).
     */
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
    /**
     * top_bar_bg and top_bar_bg1 are blank finals set to 2131232913 and 2131232914 (0x891 and
     * 0x892). tooltip_frame_light (2131232912) comes before them because "tooltip" sorts below
     * "top_" ("o" below "_" is false, but "too" is below "top" since "o" is below "p").
     */
    public static final int top_bar_bg;
    public static final int top_bar_bg1;
    public static final int upsdk_btn_emphasis_normal_layer = 2131232915;
    public static final int upsdk_cancel_bg = 2131232916;
    public static final int upsdk_cancel_normal = 2131232917;
    public static final int upsdk_cancel_pressed_bg = 2131232918;
    public static final int upsdk_third_download_bg = 2131232919;
    public static final int upsdk_update_all_button = 2131232920;
    /**
     * warning_background (2131232921, 0x899), welcome_tv and welcome_tv_src (2131232922 and
     * 2131232923) are the last inline constants before the wheatherclock blank finals.
     */
    public static final int warning_background = 2131232921;
    public static final int welcome_tv = 2131232922;
    public static final int welcome_tv_src = 2131232923;
    /**
     * wheatherclock, its two "_new" forms and wifi_icon are blank finals, assigned 2131232924 to
     * 2131232927 (0x89c to 0x89f). Callers must use the names as spelled here.
     */
    public static final int wheatherclock;
    public static final int wheatherclock_new;
    public static final int wheatherclock_new_t;
    public static final int wifi_icon;
    /**
     * xiaojiantou_check_selector is 2131232928, which is 0x7f0808a0, the highest number in the
     * class. Counted from 0x7f080000 that is 2208 steps, so the range holds 2209 numbers, one for
     * each field.
     */
    public static final int xiaojiantou_check_selector = 2131232928;

    // Assigned here rather than inline so the values are not constant-folded into callers.
    static {
        // The block runs once, during class initialization, and the JVM finishes it before any
        // other thread can read these fields. It only stores literals and never reads a field, so
        // the order of its lines does not matter. alarm, alarm_new and alarm_new_t get 2131230810
        // to 2131230812, which is 0x7f08005a to 0x7f08005c.
        alarm = 2131230810;
        alarm_new = 2131230811;
        alarm_new_t = 2131230812;
        // 2131230817 − 2131230720 = 97 = 0x61, so android_color_textcolorsecondary sits between
        // android_color_textcolorprimaryinverse at 0x60 and ani_loading at 0x62.
        android_color_textcolorsecondary = 2131230817;
        // avatar_picture and its two "_new" forms get 2131230822 to 2131230824 (0x66 to 0x68),
        // after autolink_selector at 0x65 and before backup_btn_selector at 0x69.
        avatar_picture = 2131230822;
        avatar_picture_new = 2131230823;
        avatar_picture_new_t = 2131230824;
        // bookmark gets 2131230831 (0x6f), between blur_toolbar_back (0x6e) and bt_blue (0x70).
        // Removing this line would leave a blank final unassigned, and the class would no longer
        // compile.
        bookmark = 2131230831;
        // The two btn_notify_ fields get 2131230845 and 2131230846 (0x7d and 0x7e), between
        // btn_emphasize_magic (0x7c) and btn_radio_off_mtrl (0x7f).
        btn_notify_backupmate = 2131230845;
        btn_notify_onekeymate = 2131230846;
        // calendar_backup and its "_new" forms get 2131230859 to 2131230861 (0x8b to 0x8d).
        // cancel_execute below gets 2131230863 (0x8f), leaving calllog's inline 0x8e between them.
        calendar_backup = 2131230859;
        calendar_backup_new = 2131230860;
        calendar_backup_new_t = 2131230861;
        cancel_execute = 2131230863;
        // Three of the four card_background_ fields are assigned here: bottom_radius 2131230865
        // (0x91), no_radius 2131230866 (0x92) and top_radius 2131230868 (0x94).
        // card_background_single keeps its inline 0x93, so the group is split between compile-time
        // constants and run-time values.
        card_background_bottom_radius = 2131230865;
        card_background_no_radius = 2131230866;
        card_background_top_radius = 2131230868;
        // card_layout_single_background gets 2131230875 (0x9b). Its dark and translucent forms at
        // 0x9c and 0x9d are inline, so only this one of the three is not a constant.
        card_layout_single_background = 2131230875;
        // All four card_white_background_ fields get their numbers here: 2131230881 to 2131230884,
        // which is 0xa1 to 0xa4, right after card_layout_top_background_translucent at 0xa0.
        card_white_background_bottom_radius = 2131230881;
        card_white_background_no_radius = 2131230882;
        card_white_background_single = 2131230883;
        card_white_background_top_radius = 2131230884;
        // contact_phone and its two "_new" forms get 2131230888 to 2131230890 (0xa8 to 0xaa).
        // complete_tv (0xa7) precedes them, and cp3_ab_bottom_magic (0xab) follows.
        contact_phone = 2131230888;
        contact_phone_new = 2131230889;
        contact_phone_new_t = 2131230890;
        // From this line the values belong to the decimal run. 2131231241 − 2131230720 = 521 =
        // 0x209, filling the one slot between delete (2131231240) and
        // divider_horizontal_gray_magic (2131231242).
        device_connection_unfolder_victoria = 2131231241;
        grid_all_item_selector = 2131231261;
        harassment = 2131231263;
        homesetting = 2131231364;
        // These numbers land inside the second hex run. 2131231775 − 2131230720 = 1055 = 0x41f, so
        // ic_allselect_multi through ic_arrow_down take 0x41f to 0x422, and ic_arrow_up at
        // 2131231782 takes 0x426.
        ic_allselect_multi = 2131231775;
        ic_allselect_multi_activitied = 2131231776;
        ic_app_selector = 2131231777;
        ic_arrow_down = 2131231778;
        ic_arrow_up = 2131231782;
        ic_comfirm = 2131231796;
        ic_comfirm_tv = 2131231798;
        // ic_fail, ic_fail_tv and ic_failure get 2131231815 to 2131231817 (0x447 to 0x449). The
        // ic_file_ lines that follow skip 2131231822, the number held inline by
        // ic_file_music_normal.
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
        // These 21 consecutive assignments, 2131231831 to 2131231851, give the ic_list_ fields
        // 0x457 to 0x46b. There is no inline constant among them, so the whole stretch is supplied
        // only by this block.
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
        // ic_more_land through ic_no_video get 2131231860 to 2131231865 (0x474 to 0x479), a run of
        // six with no inline constant between them.
        ic_more_land = 2131231860;
        ic_music = 2131231861;
        ic_no_file = 2131231862;
        ic_no_music = 2131231863;
        ic_no_picture = 2131231864;
        ic_no_video = 2131231865;
        // The pass visibility pair gets 2131231869 and 2131231870. Each following line in this
        // part jumps ahead to the next gap left by the inline hex values, for example 2131231877
        // for ic_right_arrow_tv after ic_pc1_new at 0x481 and the scan and pic entries.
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
        // icon_backup_internal gets 2131231918 (0x4ae). The icon_ assignments after it fill 0x4b4
        // to 0x4b7, 0x4ba and 0x4be to 0x4c2, the gaps between the inline icon_ constants.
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
        // From here the numbers fall back into the final decimal run. media_backup_list gets
        // 2131232810, and the menu selector pairs get 2131232816, 2131232817, 2131232829 and
        // 2131232830.
        media_backup_list = 2131232810;
        menu_all_selector = 2131232816;
        menu_all_selector_magic4 = 2131232817;
        menu_disall_selector = 2131232829;
        menu_disall_selector_magic4 = 2131232830;
        // notepad_backup and its "_new" forms get 2131232851 to 2131232853. The following lines
        // cover pass_display and pass_undisplay at 2131232867 and 2131232868, then pdf and
        // phone_manager at 2131232870 to 2131232873.
        notepad_backup = 2131232851;
        notepad_backup_new = 2131232852;
        notepad_backup_new_t = 2131232853;
        pass_display = 2131232867;
        pass_undisplay = 2131232868;
        pdf = 2131232870;
        phone_manager = 2131232871;
        phone_manager_new = 2131232872;
        phone_manager_new_t = 2131232873;
        // share_folder_tv, smartcare and statusbar_blue get 2131232892, 2131232898 and 2131232903.
        // Each is a single slot between inline constants written in decimal above.
        share_folder_tv = 2131232892;
        smartcare = 2131232898;
        statusbar_blue = 2131232903;
        top_bar_bg = 2131232913;
        top_bar_bg1 = 2131232914;
        // The wheatherclock fields and wifi_icon get 2131232924 to 2131232927, ending one below
        // xiaojiantou_check_selector at 2131232928. These are the last assignments, and together
        // with the other lines this block gives every one of the 118 blank finals its value.
        wheatherclock = 2131232924;
        wheatherclock_new = 2131232925;
        wheatherclock_new_t = 2131232926;
        wifi_icon = 2131232927;
    }
}
