package app.res;

import com.hihonor.koBackup.R;

/**
 * The id resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class IdRes {
    public static final int actionbar_custom_title = R.id.actionbar_custom_title;
    public static final int actionbar_progress_indeterminate = R.id.actionbar_progress_indeterminate;
    public static final int actionbar_tabs_container = R.id.actionbar_tabs_container;
    public static final int actionbar_tabs_framelayout = R.id.actionbar_tabs_framelayout;
    public static final int actionbar_tabs_indicator = R.id.actionbar_tabs_indicator;
    public static final int actionbar_title = R.id.actionbar_title;
    public static final int actionbar_title_layout = R.id.actionbar_title_layout;
    public static final int actionbar_title_view = R.id.actionbar_title_view;
    public static final int agree_button = R.id.agree_button;
    public static final int button_layout = R.id.button_layout;
    public static final int cancel = R.id.cancel;
    public static final int cancel_button = R.id.cancel_button;
    public static final int checked_text = R.id.checked_text;
    public static final int content = R.id.content;
    public static final int content_header_id = R.id.content_header_id;
    public static final int copyright_label = R.id.copyright_label;
    public static final int dialog_layout = R.id.dialog_layout;
    public static final int dialog_list = R.id.dialog_list;
    public static final int dialog_message_line1 = R.id.dialog_message_line1;
    public static final int dialog_message_line1_pager_one = R.id.dialog_message_line1_pager_one;
    public static final int dialog_message_line2_1 = R.id.dialog_message_line2_1;
    public static final int dialog_message_line2_2 = R.id.dialog_message_line2_2;
    public static final int dialog_message_line2_3 = R.id.dialog_message_line2_3;
    public static final int dialog_message_line5_1 = R.id.dialog_message_line5_1;
    public static final int dialog_message_line5_1_pager_one = R.id.dialog_message_line5_1_pager_one;
    public static final int dialog_text = R.id.dialog_text;
    public static final int disagree_button = R.id.disagree_button;
    public static final int first_tip = R.id.first_tip;
    public static final int footer_line = R.id.footer_line;
    public static final int footer_view = R.id.footer_view;
    public static final int fragment_welcome_base = R.id.fragment_welcome_base;
    public static final int hn_blur_pattern = R.id.hn_blur_pattern;
    public static final int hwappbarpattern_imagebutton1 = R.id.hwappbarpattern_imagebutton1;
    public static final int hwappbarpattern_imagebutton2 = R.id.hwappbarpattern_imagebutton2;
    public static final int hwappbarpattern_imagebutton3 = R.id.hwappbarpattern_imagebutton3;
    public static final int hwappbarpattern_imagebutton4 = R.id.hwappbarpattern_imagebutton4;
    public static final int hwappbarpattern_title = R.id.hwappbarpattern_title;
    public static final int ic_yinsi_image_view = R.id.ic_yinsi_image_view;
    public static final int ig_tip_one = R.id.ig_tip_one;
    public static final int ig_tip_three = R.id.ig_tip_three;
    public static final int ig_tip_two = R.id.ig_tip_two;
    public static final int imageView = R.id.imageView;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int ll_main_backup = R.id.ll_main_backup;
    public static final int log = R.id.log;
    public static final int logo_pc = R.id.logo_pc;
    public static final int main_backup_title = R.id.main_backup_title;
    public static final int mainbase_layout = R.id.mainbase_layout;
    public static final int menu_about = R.id.menu_about;
    public static final int menu_check_update = R.id.menu_check_update;
    public static final int menu_inner_restore = R.id.menu_inner_restore;
    public static final int menu_tips = R.id.menu_tips;
    public static final int message = R.id.message;
    public static final int msg = R.id.msg;
    public static final int neutral = R.id.neutral;
    public static final int next_button = R.id.next_button;
    public static final int ok = R.id.ok;
    public static final int open_source_license = R.id.open_source_license;
    public static final int outer_item = R.id.outer_item;
    public static final int outer_storage_type = R.id.outer_storage_type;
    public static final int pager_one_button = R.id.pager_one_button;
    public static final int pager_one_content = R.id.pager_one_content;
    public static final int pager_two_button = R.id.pager_two_button;
    public static final int pager_two_content = R.id.pager_two_content;
    public static final int pref_summary = R.id.pref_summary;
    public static final int pref_title = R.id.pref_title;
    public static final int privacy_button = R.id.privacy_button;
    public static final int progress = R.id.progress;
    public static final int progress_number = R.id.progress_number;
    public static final int progress_percent = R.id.progress_percent;
    public static final int question_list = R.id.question_list;
    public static final int right_arrow_ll = R.id.right_arrow_ll;
    public static final int scroll_view_ly = R.id.scroll_view_ly;
    public static final int subTab_view = R.id.subTab_view;
    public static final int tip_one_child = R.id.tip_one_child;
    public static final int tip_one_title = R.id.tip_one_title;
    public static final int tip_three_title = R.id.tip_three_title;
    public static final int tip_two_title = R.id.tip_two_title;
    public static final int title = R.id.title;
    public static final int toolbar_layout = R.id.toolbar_layout;
    public static final int tv_alarm = R.id.tv_alarm;
    public static final int tv_child = R.id.tv_child;
    public static final int tv_dialog_app_value = R.id.tv_dialog_app_value;
    public static final int tv_dialog_content_value = R.id.tv_dialog_content_value;
    public static final int tv_dialog_size_value = R.id.tv_dialog_size_value;
    public static final int tv_dialog_version_value = R.id.tv_dialog_version_value;
    public static final int tv_group = R.id.tv_group;
    public static final int tv_outer_tip = R.id.tv_outer_tip;
    public static final int use_declaration_text_view = R.id.use_declaration_text_view;
    public static final int version_number = R.id.version_number;
    public static final int web_text = R.id.web_text;

    private IdRes() {
    }
}
