package app.res;

//资源
public final class DrawableIds {

    /**
     * Each value packs three fields: the top byte 0x7f is the package id, the next byte 0x08 is
     * the type id shared by every constant here, and the low 16 bits are the entry index. For
     * example, 0x7f08066a has entry index 0x066a, which is 1642.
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
     * The pause forms are sorted by character code. The _bold and _filled forms come first, then
     * the _norm group, and _regular comes last because 'r' sorts after 'n'.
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
    public static final int icsvg_public_previous = 0x7f080697;
    /**
     * A digit sorts before '_', so previous12 comes before previous_bold. That puts it at entry
     * 0x0698, one past previous at 0x0697.
     */
    public static final int icsvg_public_previous12 = 0x7f080698;
    public static final int icsvg_public_previous12_bold = 0x7f080699;
    public static final int icsvg_public_previous12_regular = 0x7f08069a;
    public static final int icsvg_public_previous_bold = 0x7f08069b;
    public static final int icsvg_public_previous_filled = 0x7f08069c;
    /**
     * previous_filled12 follows previous_filled at the next index, 0x069d. A longer name with the
     * same prefix sorts right after the shorter one.
     */
    public static final int icsvg_public_previous_filled12 = 0x7f08069d;
    public static final int icsvg_public_previous_regular = 0x7f08069e;
    public static final int icsvg_public_privacy = 0x7f08069f;
    /**
     * privacy_agreement sits between privacy and privacy_filled, because "a" sorts before "f".
     * This pushes privacy_filled to 0x06a1.
     */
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
    /**
     * doublelayer forms sort by name among the other suffixes, so remove_doublelayer_filled comes
     * before remove_filled.
     */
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
    /**
     * The sd entries take indices 0x06d9 to 0x06dc, so search starts at 0x06dd.
     */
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
    /**
     * showallfolder has only the bare form, so shut starts at the very next index, 0x06ff.
     */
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
    public static final int icsvg_public_sim = 0x7f08070b;
    /**
     * sim1 and sim2 sort before sim_bold because digits sort before '_'. That is why sim_bold is
     * at 0x0710 and not next to sim at 0x070b.
     */
    public static final int icsvg_public_sim1_doublelayer_filled = 0x7f08070c;
    public static final int icsvg_public_sim1_filled = 0x7f08070d;
    public static final int icsvg_public_sim2_doublelayer_filled = 0x7f08070e;
    public static final int icsvg_public_sim2_filled = 0x7f08070f;
    public static final int icsvg_public_sim_bold = 0x7f080710;
    public static final int icsvg_public_sim_filled = 0x7f080711;
    public static final int icsvg_public_sim_regular = 0x7f080712;
    /**
     * simcard comes after every sim_ entry, because '_' sorts before the letter 'c'.
     */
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
    public static final int icsvg_public_star = 0x7f080728;
    public static final int icsvg_public_star_bold = 0x7f080729;
    public static final int icsvg_public_star_filled = 0x7f08072a;
    /**
     * star_half_filled sorts between star_filled and star_regular. It is a separate entry, not a
     * form of star_filled.
     */
    public static final int icsvg_public_star_half_filled = 0x7f08072b;
    public static final int icsvg_public_star_regular = 0x7f08072c;
    public static final int icsvg_public_storage = 0x7f08072d;
    public static final int icsvg_public_storage_bold = 0x7f08072e;
    public static final int icsvg_public_storage_filled = 0x7f08072f;
    public static final int icsvg_public_storage_regular = 0x7f080730;
    /**
     * Names that exist only in a _filled form take a single index each. That moves every later
     * index by one.
     */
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
     * Most toolbar entries have no _bold or _regular forms. A few have a _filled form, such as
     * favorite, select_all, star and volume.
     */
    public static final int icsvg_public_toolbar_add = 0x7f080752;
    /**
     * add_norm comes right after add, at 0x0753. The next toolbar name starts at 0x0754.
     */
    public static final int icsvg_public_toolbar_add_norm = 0x7f080753;
    public static final int icsvg_public_toolbar_blocked = 0x7f080754;
    public static final int icsvg_public_toolbar_calendar = 0x7f080755;
    public static final int icsvg_public_toolbar_camera = 0x7f080756;
    public static final int icsvg_public_toolbar_cancel = 0x7f080757;
    public static final int icsvg_public_toolbar_clean = 0x7f080758;
    public static final int icsvg_public_toolbar_cloud_exercise = 0x7f080759;
    /**
     * This name is spelled "comfirm". Code that builds the name as a string must use that exact
     * spelling, or the lookup will find nothing.
     */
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
    /**
     * more12 is the only toolbar entry with a digit suffix. It sorts between message and move
     * because "mor" sorts before "mov".
     */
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
    public static final int icsvg_public_volume = 0x7f0807ac;
    public static final int icsvg_public_volume_bold = 0x7f0807ad;
    /**
     * volume_down sorts after volume_bold and before volume_filled, so the volume forms are split
     * around it.
     */
    public static final int icsvg_public_volume_down = 0x7f0807ae;
    public static final int icsvg_public_volume_down_bold = 0x7f0807af;
    public static final int icsvg_public_volume_down_filled = 0x7f0807b0;
    public static final int icsvg_public_volume_down_regular = 0x7f0807b1;
    public static final int icsvg_public_volume_filled = 0x7f0807b2;
    public static final int icsvg_public_volume_regular = 0x7f0807b3;
    public static final int icsvg_public_vpn_filled = 0x7f0807b4;
    /**
     * wifi6 sorts after vpn_filled, because 'w' sorts after 'v'. The wifi6_lock group then follows
     * all the wifi6 forms.
     */
    public static final int icsvg_public_wifi6 = 0x7f0807b5;
    public static final int icsvg_public_wifi6_bold = 0x7f0807b6;
    public static final int icsvg_public_wifi6_filled = 0x7f0807b7;
    public static final int icsvg_public_wifi6_lock = 0x7f0807b8;
    public static final int icsvg_public_wifi6_lock_bold = 0x7f0807b9;
    /**
     * This is the highest index in the run, 0x07ba, which is 1978. Any entry added after it in
     * sort order would take 0x07bb.
     */
    public static final int icsvg_public_wifi6_lock_filled = 0x7f0807ba;
}
