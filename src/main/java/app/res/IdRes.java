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
    public static final int button_layout = R.id.button_layout;
    public static final int cancel = R.id.cancel;
    public static final int cata_name = R.id.cata_name;
    public static final int cb_layout = R.id.cb_layout;
    public static final int check_box = R.id.check_box;
    public static final int check_box_restore = R.id.check_box_restore;
    public static final int checked_text = R.id.checked_text;
    public static final int content = R.id.content;
    public static final int data_info = R.id.data_info;
    public static final int dialog_layout = R.id.dialog_layout;
    public static final int dialog_list = R.id.dialog_list;
    public static final int dialog_text = R.id.dialog_text;
    public static final int expend_cb = R.id.expend_cb;
    public static final int footer_line = R.id.footer_line;
    public static final int install_button = R.id.install_button;
    public static final int item_content = R.id.item_content;
    public static final int item_divider = R.id.item_divider;
    public static final int item_line = R.id.item_line;
    public static final int item_title = R.id.item_title;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int iv_modules_logo = R.id.iv_modules_logo;
    public static final int iv_progress_bar = R.id.iv_progress_bar;
    public static final int iv_status = R.id.iv_status;
    public static final int iv_status_left = R.id.iv_status_left;
    public static final int layout_data_info = R.id.layout_data_info;
    public static final int listpattern_data_info = R.id.listpattern_data_info;
    public static final int listpattern_data_info_restore = R.id.listpattern_data_info_restore;
    public static final int listview_permission_content = R.id.listview_permission_content;
    public static final int ll_data_info = R.id.ll_data_info;
    public static final int ll_item_left_divider = R.id.ll_item_left_divider;
    public static final int ll_line = R.id.ll_line;
    public static final int ll_module_info = R.id.ll_module_info;
    public static final int message = R.id.message;
    public static final int module = R.id.module;
    public static final int module_extra_info = R.id.module_extra_info;
    public static final int module_logo = R.id.module_logo;
    public static final int module_name = R.id.module_name;
    public static final int module_num = R.id.module_num;
    public static final int module_print = R.id.module_print;
    public static final int module_print_two = R.id.module_print_two;
    public static final int module_tx = R.id.module_tx;
    public static final int msg = R.id.msg;
    public static final int neutral = R.id.neutral;
    public static final int ok = R.id.ok;
    public static final int progress = R.id.progress;
    public static final int progressBar_app = R.id.progressBar_app;
    public static final int progress_number = R.id.progress_number;
    public static final int progress_percent = R.id.progress_percent;
    public static final int progress_tx = R.id.progress_tx;
    public static final int right_arrow_ll = R.id.right_arrow_ll;
    public static final int right_arrow_tv = R.id.right_arrow_tv;
    public static final int subTab_view = R.id.subTab_view;
    public static final int sys_app_icon = R.id.sys_app_icon;
    public static final int textview_subtitle = R.id.textview_subtitle;
    public static final int textview_title = R.id.textview_title;
    public static final int title = R.id.title;
    public static final int tv_arrow = R.id.tv_arrow;
    public static final int tv_data_name = R.id.tv_data_name;
    public static final int tv_data_number = R.id.tv_data_number;
    public static final int tv_dialog_app_value = R.id.tv_dialog_app_value;
    public static final int tv_dialog_content_value = R.id.tv_dialog_content_value;
    public static final int tv_dialog_size_value = R.id.tv_dialog_size_value;
    public static final int tv_dialog_version_value = R.id.tv_dialog_version_value;
    public static final int tv_num_and_size = R.id.tv_num_and_size;
    public static final int video_icon = R.id.video_icon;

    private IdRes() {
    }
}
