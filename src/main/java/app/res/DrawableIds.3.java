package app.res;

// Drawable resource identifiers.
public final class DrawableIds {

    /**
     * The values run consecutively upward by one, in the same alphabetical order as the names. For
     * example, hnseekbar_track_enable_double_magic is 2131231359 and
     * hnseekbar_track_enable_magic_dark is 2131231360. Keeping this order makes a duplicated or
     * skipped value stand out when the list is compared with the resource table.
     */
    public static final int hnseekbar_track_enable_double_magic = 2131231359;
    public static final int hnseekbar_track_enable_magic_dark = 2131231360;
    public static final int hnseekbar_track_enable_magic_dark_dense = 2131231361;
    public static final int hnseekbar_track_enable_magic_dark_minuteness = 2131231362;
    public static final int hnseekbar_track_enable_minuteness_magic = 2131231363;
    public static final int homesetting;
    /**
     * The base, dark and translucent variants of one widget are separate constants with distinct
     * values. Callers pick the variant themselves, so passing the light identifier while a dark
     * theme is showing still draws the light asset.
     */
    public static final int hw_screen_background_gray = 2131231365;
    public static final int hwalphaindexerlistview_bg_label = 2131231366;
    /**
     * Names in the hwbutton group are built from a style, then an optional size, then the part and
     * the theme suffix. For example, hwbutton_default_large_magic_pressed_layer_dark is the dark
     * pressed layer of the large default button. Keep that pattern when matching a constant to its
     * resource.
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
    public static final int hwbutton_selector_borderless_magic = 2131231445;
    public static final int hwbutton_selector_borderless_magic_dark = 2131231446;
    public static final int hwbutton_text_btn_default = 2131231447;
    public static final int hwbutton_text_btn_pressed = 2131231448;
    public static final int hwbutton_text_btn_pressed_dark = 2131231449;
    public static final int hwbutton_transparentmagic = 2131231450;
    public static final int hwcardlinearlayout_card = 2131231451;
    public static final int hwcardlinearlayout_card_dialog = 2131231452;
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
     * The _v21 entries are separate identifiers from their non-_v21 counterparts. Code that wants
     * the _v21 asset has to reference it by its own name; the unsuffixed constant never resolves
     * to it.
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
     * The vector checkbox states are listed apart from the selector and animation entries above.
     * Each state and size has its own value, so changing one state's identifier does not affect
     * any other.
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
    /**
     * Because every field is static final and given a constant initializer, javac inlines the
     * number into each class that uses it. A class compiled against an older value keeps that old
     * number until it is recompiled.
     */
    public static final int hwdialogpattern_list_item_bg_dark = 2131231526;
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
    public static final int hwedittext_ic_visibility_off_password = 2131231559;
    public static final int hwedittext_ic_visibility_password = 2131231560;
    public static final int hwedittext_icon_res_hot_bubble = 2131231561;
    public static final int hwedittext_icon_res_hot_linear = 2131231562;
    public static final int hwedittext_linear = 2131231563;
    public static final int hwedittext_linear_dark = 2131231564;
    public static final int hwedittext_linear_error = 2131231565;
    public static final int hwedittext_linear_error_dark = 2131231566;
    public static final int hwexpandablerecyclerview_expand_icon_dark = 2131231567;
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
    public static final int hwprogressbar_horizontal_magic = 2131231586;
    public static final int hwprogressbar_horizontal_magic_dark = 2131231587;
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
    public static final int hwrecyclerview_divider = 2131231610;
    public static final int hwrecyclerview_item_header_divider = 2131231611;
    public static final int hwrecyclerview_start_and_end_divider = 2131231612;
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
    public static final int hwseekbar_bg_magic = 2131231650;
    public static final int hwseekbar_circle_magic = 2131231651;
    /**
     * This is the last entry in this block, at 2131231652. Any identifier added after it has to
     * continue the sequence without reusing a value that appears above.
     */
    public static final int hwseekbar_primary_magic = 2131231652;
}
