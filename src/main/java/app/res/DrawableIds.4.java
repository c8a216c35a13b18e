package app.res;

/**
 * Drawable resource ids.
 */
public final class DrawableIds {
    // hwseekbar drawables
    public static final int hwseekbar_secondary_magic = 0x7f0803a5;
    /**
     * Each id packs three parts: the top byte is the package (0x7f), the next byte is the resource
     * type shared by every entry here (0x08), and the low 16 bits are the entry index. For
     * example, 0x7f0803a6 is package 0x7f, type 0x08, entry 0x03a6 (934). The values must match
     * the resource table packaged with the app, because a lookup with an id that has no entry
     * there fails at runtime.
     */
    public static final int hwseekbar_selector_thumb_magic = 0x7f0803a6;
    public static final int hwseekbar_selector_tip_bubble_magic = 0x7f0803a7;
    public static final int hwseekbar_selector_tip_single_magic = 0x7f0803a8;
    public static final int hwseekbar_thumb_magic = 0x7f0803a9;
    public static final int hwseekbar_tip_bubble_bg = 0x7f0803aa;
    public static final int hwseekbar_tip_single_bg = 0x7f0803ab;
    public static final int hwseekbar_track_enable_magic = 0x7f0803ac;
    /**
     * Entries are in name order and their indices rise by one per name. Adding or removing a
     * drawable shifts every later id, so these constants only hold for the resource table they
     * were generated with.
     */
    public static final int hwspinner_default_magic = 0x7f0803ad;
    /**
     * A _dark suffix marks the variant of the entry just before it. Code that picks a drawable by
     * theme relies on both names of each pair existing.
     */
    public static final int hwspinner_default_magic_dark = 0x7f0803ae;
    public static final int hwspinner_disabled_magic = 0x7f0803af;
    public static final int hwspinner_disabled_magic_dark = 0x7f0803b0;
    public static final int hwspinner_divider_horizontal_gray_magic = 0x7f0803b1;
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
    public static final int hwspinner_list_selector_bottom_magic = 0x7f0803ca;
    public static final int hwspinner_list_selector_magic = 0x7f0803cb;
    public static final int hwspinner_list_selector_magic_dark = 0x7f0803cc;
    public static final int hwspinner_list_selector_single_magic = 0x7f0803cd;
    public static final int hwspinner_list_selector_top_magic = 0x7f0803ce;
    public static final int hwspinner_menu = 0x7f0803cf;
    public static final int hwspinner_menu_bg = 0x7f0803d0;
    public static final int hwspinner_menu_bg_dark = 0x7f0803d1;
    public static final int hwspinner_menu_dark = 0x7f0803d2;
    public static final int hwspinner_selector_background_magic = 0x7f0803d3;
    public static final int hwspinner_selector_background_magic_dark = 0x7f0803d4;
    public static final int hwspinner_selector_background_magic_translucent = 0x7f0803d5;
    public static final int hwspinner_shadow = 0x7f0803d6;
    public static final int hwspinner_triangle_bg = 0x7f0803d7;
    public static final int hwspinner_triangle_bg_dark = 0x7f0803d8;
    public static final int hwspinner_triangle_bg_disabled = 0x7f0803d9;
    public static final int hwspinner_triangle_bg_disabled_dark = 0x7f0803da;
    public static final int hwspinner_triangle_round = 0x7f0803db;
    public static final int hwspinner_triangle_round_dark = 0x7f0803dc;
    public static final int hwspinner_triangle_round_disabled = 0x7f0803dd;
    public static final int hwspinner_triangle_round_disabled_dark = 0x7f0803de;
    public static final int hwstepper_arrow_down = 0x7f0803df;
    public static final int hwstepper_arrow_left = 0x7f0803e0;
    public static final int hwstepper_arrow_right = 0x7f0803e1;
    public static final int hwstepper_arrow_up = 0x7f0803e2;
    public static final int hwsubtab_item_shape = 0x7f0803e3;
    public static final int hwsubtab_item_shape_dark = 0x7f0803e4;
    public static final int hwsubtab_item_shape_translucent = 0x7f0803e5;
    public static final int hwsubtab_selector_item_bg = 0x7f0803e6;
    public static final int hwsubtab_selector_item_bg_dark = 0x7f0803e7;
    public static final int hwsubtab_selector_item_bg_translucent = 0x7f0803e8;
    public static final int hwsubtab_underline = 0x7f0803e9;
    /**
     * The switch entries come in plain, _dark and _translucent forms. A name holding an unusual
     * spelling such as "cheked" is still a distinct id and must be referenced exactly as written.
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
     * The time picker drawables end the hw-prefixed block. The ic_ entries that follow continue
     * the same index sequence without a gap, 0x416 then 0x417.
     */
    public static final int hwtimepicker_alert_dialog_background = 0x7f080414;
    public static final int hwtimepicker_button_selector = 0x7f080415;
    public static final int hwtimepicker_line_title = 0x7f080416;
    /**
     * Each _honor entry is the variant of the name without the suffix and sits directly after it.
     * Normal and pressed states are separate ids, not one selector.
     */
    public static final int ic_all_cancel_normal = 0x7f080417;
    public static final int ic_all_cancel_normal_honor = 0x7f080418;
    public static final int ic_all_cancel_pressed = 0x7f080419;
    public static final int ic_all_cancel_pressed_honor = 0x7f08041a;
    public static final int ic_all_menu_normal = 0x7f08041b;
    public static final int ic_all_menu_normal_honor = 0x7f08041c;
    public static final int ic_all_menu_pressed = 0x7f08041d;
    public static final int ic_all_menu_pressed_honor = 0x7f08041e;
    public static final int ic_allselect_multi;
    public static final int ic_allselect_multi_activitied;
    public static final int ic_app_selector;
    public static final int ic_arrow_down;
    /**
     * Ids are compile-time constants. Code that switches on them, or compares them with ==,
     * depends on each value being unique within this class.
     */
    public static final int ic_arrow_down_24dp = 0x7f080423;
    public static final int ic_arrow_left = 0x7f080424;
    public static final int ic_arrow_right = 0x7f080425;
    public static final int ic_arrow_up;
    public static final int ic_audio_selector = 0x7f080427;
    public static final int ic_avatar = 0x7f080428;
    public static final int ic_back_normal = 0x7f080429;
    public static final int ic_backup = 0x7f08042a;
    public static final int ic_call_recording = 0x7f08042b;
    public static final int ic_cancel = 0x7f08042c;
    public static final int ic_cancel_normal = 0x7f08042d;
    public static final int ic_cancel_pressed = 0x7f08042e;
    public static final int ic_cancel_selector = 0x7f08042f;
    public static final int ic_carryout = 0x7f080430;
    public static final int ic_classify_music = 0x7f080431;
    public static final int ic_code = 0x7f080432;
    public static final int ic_code_pressed = 0x7f080433;
    public static final int ic_comfirm;
    public static final int ic_comfirm_regular = 0x7f080435;
    public static final int ic_comfirm_tv;
    public static final int ic_complete = 0x7f080437;
    public static final int ic_date_app = 0x7f080438;
    public static final int ic_date_app_disabled = 0x7f080439;
    public static final int ic_date_music = 0x7f08043a;
    public static final int ic_date_music_disabled = 0x7f08043b;
    public static final int ic_date_picture = 0x7f08043c;
    public static final int ic_date_picture_disabled = 0x7f08043d;
    public static final int ic_date_video = 0x7f08043e;
    public static final int ic_date_video_disabled = 0x7f08043f;
    public static final int ic_delete_multi = 0x7f080440;
    public static final int ic_delete_multi_disabled = 0x7f080441;
    public static final int ic_delete_multi_selector = 0x7f080442;
    public static final int ic_doc_selector = 0x7f080443;
    public static final int ic_document_disabled = 0x7f080444;
    public static final int ic_document_normal = 0x7f080445;
    public static final int ic_external = 0x7f080446;
    public static final int ic_fail;
    public static final int ic_fail_tv;
    public static final int ic_failure;
    public static final int ic_file = 0x7f08044a;
    public static final int ic_file_document_normal;
    public static final int ic_file_more;
    public static final int ic_file_music;
    public static final int ic_file_music_normal = 0x7f08044e;
    public static final int ic_file_picture;
    public static final int ic_file_video;
    public static final int ic_finish_normal = 0x7f080451;
    public static final int ic_finish_pressed = 0x7f080452;
    public static final int ic_gallery;
    public static final int ic_key = 0x7f080454;
    public static final int ic_lack;
    public static final int ic_lack_tv = 0x7f080456;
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
     * These three entries are numbered 01 to 03 and have consecutive ids. Code that steps through
     * them in order should still reference each constant by name, not by arithmetic on the id.
     */
    public static final int ic_load_point01 = 0x7f08046c;
    public static final int ic_load_point02 = 0x7f08046d;
    public static final int ic_load_point03 = 0x7f08046e;
    public static final int ic_lock = 0x7f08046f;
    public static final int ic_mark = 0x7f080470;
    public static final int ic_menu_disall = 0x7f080471;
    public static final int ic_menu_disall_press = 0x7f080472;
    public static final int ic_menu_disalls = 0x7f080473;
    public static final int ic_more_land;
    public static final int ic_music;
    public static final int ic_no_file;
    public static final int ic_no_music;
    public static final int ic_no_picture;
    public static final int ic_no_video;
    public static final int ic_ok = 0x7f08047a;
    public static final int ic_ok_dark = 0x7f08047b;
    public static final int ic_ok_pressed = 0x7f08047c;
    public static final int ic_pass_can_not_see;
    public static final int ic_pass_can_see;
    public static final int ic_pc = 0x7f08047f;
    public static final int ic_pc1 = 0x7f080480;
    public static final int ic_pc1_new = 0x7f080481;
    public static final int ic_pic_selector = 0x7f080482;
    public static final int ic_play_default = 0x7f080483;
    public static final int ic_public_scan = 0x7f080484;
    public static final int ic_right_arrow_tv;
    public static final int ic_right_arrow_tv_black;
    public static final int ic_right_arrow_tv_focused = 0x7f080487;
    public static final int ic_right_arrow_tv_selector = 0x7f080488;
    public static final int ic_scanning = 0x7f080489;
    public static final int ic_sd_card_little = 0x7f08048a;
    public static final int ic_sdcard = 0x7f08048b;
    public static final int ic_setting_normal = 0x7f08048c;
    public static final int ic_setting_pressed = 0x7f08048d;
    public static final int ic_sim_large_tv;
    public static final int ic_star_highlight = 0x7f08048f;
    public static final int ic_star_normal = 0x7f080490;
    public static final int ic_star_overlay = 0x7f080491;
    public static final int ic_stepper_left = 0x7f080492;
    public static final int ic_stepper_right = 0x7f080493;
    public static final int ic_stop = 0x7f080494;
    public static final int ic_success = 0x7f080495;
    public static final int ic_svg_public_back;
    public static final int ic_tip = 0x7f080497;
    public static final int ic_tips_no = 0x7f080498;
    public static final int ic_tips_ok = 0x7f080499;
    public static final int ic_toolbar_delete_blue = 0x7f08049a;
    public static final int ic_toolbar_delete_blue_disable = 0x7f08049b;
    public static final int ic_toolbar_delete_blue_press = 0x7f08049c;
    public static final int ic_usb_large_tv;
    public static final int ic_usb_tv = 0x7f08049e;
    public static final int ic_usb_tv_black = 0x7f08049f;
    public static final int ic_use = 0x7f0804a0;
    public static final int ic_video;
    public static final int ic_video_second = 0x7f0804a2;
    public static final int ic_video_selector = 0x7f0804a3;
    public static final int ic_wall = 0x7f0804a4;
    public static final int ic_wallpaper;
    public static final int ic_wallpaper_new;
    public static final int ic_wallpaper_new_t;
    public static final int ic_wlan = 0x7f0804a8;
    public static final int ic_xiaojiantou = 0x7f0804a9;
    public static final int ic_xiaojiantou_checked = 0x7f0804aa;
    public static final int ic_xiaojiantou_disable = 0x7f0804ab;
    public static final int ic_yinsi = 0x7f0804ac;
    public static final int icon_android = 0x7f0804ad;
    public static final int icon_backup_internal;
    public static final int icon_backup_otg = 0x7f0804af;
    public static final int icon_backup_to_cloud = 0x7f0804b0;
    public static final int icon_backup_to_honorcloud = 0x7f0804b1;
    public static final int icon_backup_to_pc = 0x7f0804b2;
    public static final int icon_backup_to_sdcard = 0x7f0804b3;
    public static final int icon_cloud;
    public static final int icon_compress;
    public static final int icon_device_connection;
    public static final int icon_device_connection_unfolder;
    public static final int icon_ios = 0x7f0804b8;
    public static final int icon_picture = 0x7f0804b9;
    public static final int icon_ppt;
    public static final int icon_right_arrow = 0x7f0804bb;
    public static final int icon_right_arrow_selector = 0x7f0804bc;
    public static final int icon_right_arrow_tv = 0x7f0804bd;
    public static final int icon_sdcard;
    public static final int icon_server;
    public static final int icon_usb;
    public static final int icon_word;
    public static final int icon_xls;
    /**
     * The icsvg_ entries usually come in a base name plus _bold, _filled and _regular forms,
     * sometimes with _doublelayer_filled as well. Not every base has all forms, so a name built
     * from a base and a suffix must match a declared constant.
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
    public static final int icsvg_public_4g = 0x7f0804d2;
    public static final int icsvg_public_4g_bold = 0x7f0804d3;
    public static final int icsvg_public_4g_filled = 0x7f0804d4;
    public static final int icsvg_public_4g_regular = 0x7f0804d5;
    public static final int icsvg_public_about = 0x7f0804d6;
    public static final int icsvg_public_about_bold = 0x7f0804d7;
    public static final int icsvg_public_about_doublelayer_filled = 0x7f0804d8;
    public static final int icsvg_public_about_filled = 0x7f0804d9;
    public static final int icsvg_public_about_regular = 0x7f0804da;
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
    public static final int icsvg_public_arrowdown = 0x7f0804f4;
    /**
     * Names with a numeric suffix such as 12 sort before the _bold and _filled names of the same
     * base, because the order is by name. This is why arrowdown12 lies between arrowdown and
     * arrowdown_bold.
     */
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
    /**
     * This is the last id shown, with entry index 0x0517. The first is 0x03a5, so the range spans
     * 371 consecutive indices, one for each name in between.
     */
    public static final int icsvg_public_back = 0x7f080510;
    public static final int icsvg_public_back_bold = 0x7f080511;
    public static final int icsvg_public_back_filled = 0x7f080512;
    public static final int icsvg_public_back_regular = 0x7f080513;
    public static final int icsvg_public_battery = 0x7f080514;
    public static final int icsvg_public_battery_bold = 0x7f080515;
    public static final int icsvg_public_battery_filled = 0x7f080516;
    public static final int icsvg_public_battery_regular = 0x7f080517;
}
