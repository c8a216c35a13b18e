package app.res;

/**
 * Each constant is a drawable resource ID in the platform's 0xPPTTEEEE layout: the top byte 0x7f
 * is the application's own package, the next byte 0x08 is the resource type shared by every entry
 * here, and the low 16 bits are the entry index within that type. The class is final and holds
 * only static constants, so it is never subclassed and carries no state. The fields are
 * compile-time constants, so javac copies their values straight into every class that reads them.
 * After any value here changes, all users must be recompiled together with this file, or they will
 * keep the old numbers.
 */
public final class DrawableIds {
  /**
   * Entry indices are consecutive and follow the names in sorted order. This first field has entry
   * 0x0518 = 1304, and each field below adds one. Adding or removing a name in the middle shifts
   * every later ID, so values must never be stored on disk or sent to another process and then
   * read back by a different build.
   */
  public static final int icsvg_public_bind_mobilephonenumber = 0x7f080518;
  /**
   * The suffixes _bold, _filled and _regular are separate resources with their own IDs, not styles
   * applied at runtime to the base drawable. Code that picks a weight has to choose the matching
   * constant itself.
   */
  public static final int icsvg_public_bind_mobilephonenumber_bold = 0x7f080519;
  public static final int icsvg_public_bind_mobilephonenumber_filled = 0x7f08051a;
  public static final int icsvg_public_bind_mobilephonenumber_regular = 0x7f08051b;
  /**
   * Some icons exist only as a _filled variant with no base, bold or regular form, so
   * name-building code that appends a suffix has to handle the missing forms.
   */
  public static final int icsvg_public_biometrics_filled = 0x7f08051c;
  public static final int icsvg_public_bluetooth = 0x7f08051d;
  public static final int icsvg_public_bluetooth_bold = 0x7f08051e;
  public static final int icsvg_public_bluetooth_filled = 0x7f08051f;
  /**
   * The sort is by full name, so the _off family falls between bluetooth_filled and
   * bluetooth_regular. The base icon and its regular variant are therefore not adjacent, and
   * neither arithmetic on IDs nor a fixed offset finds a sibling variant.
   */
  public static final int icsvg_public_bluetooth_off = 0x7f080520;
  public static final int icsvg_public_bluetooth_off_bold = 0x7f080521;
  public static final int icsvg_public_bluetooth_off_filled = 0x7f080522;
  public static final int icsvg_public_bluetooth_off_regular = 0x7f080523;
  /**
   * This is 0x7f080524, twelve entries (0x0c) after 0x7f080518. It sits after the whole
   * bluetooth_off group only because of the ordering described above.
   */
  public static final int icsvg_public_bluetooth_regular = 0x7f080524;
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
  public static final int icsvg_public_calendar = 0x7f080533;
  /**
   * Digits sort before the underscore, so calendar1 and calendar2 with all their variants come
   * before calendar_bold. The same ordering puts next12 ahead of next_bold further down.
   */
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
   * comfirm and confirm are two distinct names with distinct IDs (0x7f080566 and 0x7f08056a).
   * Neither is an alias of the other, and code that uses one does not pick up the other's
   * drawable.
   */
  public static final int icsvg_public_comfirm = 0x7f080566;
  public static final int icsvg_public_comfirm_bold = 0x7f080567;
  public static final int icsvg_public_comfirm_filled = 0x7f080568;
  public static final int icsvg_public_comfirm_regular = 0x7f080569;
  /**
   * Only the base and _filled variants exist for this name. A lookup for a bold or regular form of
   * it finds no field here.
   */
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
  /**
   * The doublelayer_filled variant is its own resource. It sorts before the plain _filled variant
   * because 'd' comes before 'f'.
   */
  public static final int icsvg_public_defraudcall_doublelayer_filled = 0x7f080576;
  public static final int icsvg_public_defraudcall_filled = 0x7f080577;
  public static final int icsvg_public_defraudcall_regular = 0x7f080578;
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
  public static final int icsvg_public_duplicate = 0x7f08059c;
  public static final int icsvg_public_duplicate_bold = 0x7f08059d;
  /**
   * duplicate_file_filled sorts between duplicate_bold and duplicate_regular, and no plain
   * duplicate_filled is declared. A caller wanting the filled form has to use this longer name.
   */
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
   * The flashlight_on group falls between flashlight_filled and flashlight_regular in the same way
   * the bluetooth_off group does above.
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
  /**
   * This entry uses a demibold suffix, unlike the bold, filled and regular suffixes used
   * everywhere else. Code that maps a weight onto a suffix will not reach it.
   */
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
  /**
   * mobiledataz and mobile_data are separate names with separate IDs. They are distinguished only
   * by the underscore and the trailing letter.
   */
  public static final int icsvg_public_mobiledataz = 0x7f080623;
  public static final int icsvg_public_mobiledataz_bold = 0x7f080624;
  public static final int icsvg_public_mobiledataz_filled = 0x7f080625;
  public static final int icsvg_public_mobiledataz_regular = 0x7f080626;
  /**
   * more12, more24 and more_width are three separate families, each with a full set of four
   * variants.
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
  public static final int icsvg_public_next = 0x7f080657;
  /**
   * next12 has no filled form with the usual suffix order. The filled twelve-size icon is named
   * next_filled12, with the number after the suffix, so a caller cannot get it by appending
   * _filled to next12.
   */
  public static final int icsvg_public_next12 = 0x7f080658;
  public static final int icsvg_public_next12_bold = 0x7f080659;
  public static final int icsvg_public_next12_regular = 0x7f08065a;
  public static final int icsvg_public_next_bold = 0x7f08065b;
  public static final int icsvg_public_next_filled = 0x7f08065c;
  /**
   * The number follows the suffix here, the reverse of next12_bold and next12_regular above, so
   * there is no single pattern for building these names.
   */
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
  /**
   * This name starts with notification_ and sorts inside that family, although it is a separate
   * icon from the flightmode_filled entry above. It is also the last value in the class, entry
   * 0x0668. That gives 0x0668 - 0x0518 + 1 = 337 consecutive IDs from top to bottom with no gaps.
   */
  public static final int icsvg_public_notification_flightmode_filled = 0x7f080668;
  public static final int icsvg_public_notification_regular = 0x7f080669;
}
