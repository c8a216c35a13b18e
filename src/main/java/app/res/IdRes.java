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
    public static final int checked_text = R.id.checked_text;
    public static final int content = R.id.content;
    public static final int dialog_layout = R.id.dialog_layout;
    public static final int dialog_list = R.id.dialog_list;
    public static final int dialog_text = R.id.dialog_text;
    public static final int footer_line = R.id.footer_line;
    public static final int item_touch_helper_previous_elevation = R.id.item_touch_helper_previous_elevation;
    public static final int message = R.id.message;
    public static final int msg = R.id.msg;
    public static final int neutral = R.id.neutral;
    public static final int ok = R.id.ok;
    public static final int progress = R.id.progress;
    public static final int progress_number = R.id.progress_number;
    public static final int progress_percent = R.id.progress_percent;
    public static final int subTab_view = R.id.subTab_view;
    public static final int title = R.id.title;
    public static final int tv_dialog_app_value = R.id.tv_dialog_app_value;
    public static final int tv_dialog_content_value = R.id.tv_dialog_content_value;
    public static final int tv_dialog_size_value = R.id.tv_dialog_size_value;
    public static final int tv_dialog_version_value = R.id.tv_dialog_version_value;

    private IdRes() {
    }
}
