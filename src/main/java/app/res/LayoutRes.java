/*
 * Gives each layout the app inflates a name in the app's own package, copying the id that aapt
 * generates into R.layout for the resource file of the same name. The class holds no state and no
 * logic: callers pass these ints wherever a layout id is wanted, such as inflating a view or
 * setting an activity's content. The fields have to stay in step with res/layout, because a field
 * whose layout file is gone no longer compiles.
 */
package app.res;

import com.hihonor.koBackup.R;

/**
 * The layout resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class LayoutRes {
    /**
     * Fields run in alphabetical order of their names; keeping new ones in place makes a missing
     * name easy to spot, and a duplicate field name would not compile anyway.
     */
    public static final int about = R.layout.about;
    public static final int act_bopdsetting = R.layout.act_bopdsetting;
    public static final int act_exe_activity_list_item = R.layout.act_exe_activity_list_item;
    public static final int act_grid_all_select = R.layout.act_grid_all_select;
    public static final int act_matetimeset = R.layout.act_matetimeset;
    public static final int activity_open_source_license = R.layout.activity_open_source_license;
    public static final int auto_backup_setting_tips_dialog = R.layout.auto_backup_setting_tips_dialog;
    public static final int back_act_fail_list_item = R.layout.back_act_fail_list_item;
    public static final int backup_act_fail_list = R.layout.backup_act_fail_list;
    public static final int backup_encrypt_activity_new = R.layout.backup_encrypt_activity_new;
    public static final int backup_encrypt_hint_activity = R.layout.backup_encrypt_hint_activity;
    public static final int backup_notification_alert_dialog_view = R.layout.backup_notification_alert_dialog_view;
    public static final int backup_record_activity = R.layout.backup_record_activity;
    public static final int backup_to_outside_device = R.layout.backup_to_outside_device;
    public static final int backup_to_pc_activity = R.layout.backup_to_pc_activity;
    public static final int backupmate_dialog_view_new = R.layout.backupmate_dialog_view_new;
    public static final int button_items = R.layout.button_items;
    /**
     * Ids of layouts that share a prefix, like these cp3_ ones, are unrelated numbers: no code may
     * count on them being consecutive or ordered, only on each one matching its own file.
     */
    public static final int cp3_actionbar_home = R.layout.cp3_actionbar_home;
    public static final int cp3_custom_alert_progress_dlg = R.layout.cp3_custom_alert_progress_dlg;
    public static final int cp3_custom_dialog_layout = R.layout.cp3_custom_dialog_layout;
    public static final int cp3_custom_dialog_list = R.layout.cp3_custom_dialog_list;
    public static final int cp3_custom_dialog_list_item = R.layout.cp3_custom_dialog_list_item;
    public static final int cp3_custom_dialog_list_singlechoice = R.layout.cp3_custom_dialog_list_singlechoice;
    public static final int cp3_custom_progress_dlg = R.layout.cp3_custom_progress_dlg;
    public static final int cp3_fragment_child_view = R.layout.cp3_fragment_child_view;
    public static final int cp3_sub_tab_content = R.layout.cp3_sub_tab_content;
    public static final int dlg_app_data_alert = R.layout.dlg_app_data_alert;
    public static final int emergency_backup = R.layout.emergency_backup;
    public static final int executeactivity_main_list = R.layout.executeactivity_main_list;
    public static final int frag_app_list_item = R.layout.frag_app_list_item;
    public static final int frag_app_list_select = R.layout.frag_app_list_select;
    /**
     * frag_app_list_select and frag_app_list_select_magic4 are two separate layouts with two ids;
     * the caller decides which one is inflated, not this class.
     */
    public static final int frag_app_list_select_magic4 = R.layout.frag_app_list_select_magic4;
    public static final int frag_app_list_title = R.layout.frag_app_list_title;
    public static final int frag_backup_manager = R.layout.frag_backup_manager;
    public static final int frag_backup_record = R.layout.frag_backup_record;
    public static final int frag_contact_item = R.layout.frag_contact_item;
    public static final int frag_doc_parent_item = R.layout.frag_doc_parent_item;
    public static final int frag_filelist_restore_item = R.layout.frag_filelist_restore_item;
    public static final int frag_filelist_select_all_item = R.layout.frag_filelist_select_all_item;
    public static final int frag_grid_all_select = R.layout.frag_grid_all_select;
    public static final int frag_grid_restore = R.layout.frag_grid_restore;
    public static final int frag_leaf_media_grid_item = R.layout.frag_leaf_media_grid_item;
    public static final int frag_leaf_media_list_item = R.layout.frag_leaf_media_list_item;
    public static final int frag_leaf_module_select = R.layout.frag_leaf_module_select;
    public static final int frag_list_select = R.layout.frag_list_select;
    public static final int frag_main_backup = R.layout.frag_main_backup;
    public static final int frag_media_parent_item = R.layout.frag_media_parent_item;
    public static final int frag_parent_audio_item = R.layout.frag_parent_audio_item;
    public static final int frag_sms_item = R.layout.frag_sms_item;
    public static final int fragment_more_file_list = R.layout.fragment_more_file_list;
    /**
     * The three welcome layouts likewise stand apart; a caller picking one of them passes the
     * chosen field, and this class neither knows nor checks which one fits.
     */
    public static final int fragment_welcome_base = R.layout.fragment_welcome_base;
    public static final int fragment_welcome_china = R.layout.fragment_welcome_china;
    public static final int fragment_welcome_oversea = R.layout.fragment_welcome_oversea;
    public static final int item_listview_outer = R.layout.item_listview_outer;
    public static final int item_media_backuprecord_listview = R.layout.item_media_backuprecord_listview;
    public static final int main_list = R.layout.main_list;
    /**
     * A field name must match its resource name exactly, spelling included, as with
     * more_recodedata: renaming only the field breaks callers, and renaming only the file breaks
     * this line.
     */
    public static final int more_recodedata = R.layout.more_recodedata;
    public static final int outermedium_selection_activity = R.layout.outermedium_selection_activity;
    public static final int recycler_footer_view = R.layout.recycler_footer_view;
    public static final int restore_entrance_activity = R.layout.restore_entrance_activity;
    public static final int share_folder_login_dialog = R.layout.share_folder_login_dialog;
    public static final int singlechooseview_dialog = R.layout.singlechooseview_dialog;
    public static final int swipelayout_item = R.layout.swipelayout_item;
    public static final int tip_activity = R.layout.tip_activity;
    public static final int tips_item_expandablelistview_group = R.layout.tips_item_expandablelistview_group;
    public static final int updater_confirm_dialog = R.layout.updater_confirm_dialog;
    public static final int use_permission_dialog = R.layout.use_permission_dialog;
    public static final int use_permission_item = R.layout.use_permission_item;
    public static final int use_permission_title_dialog = R.layout.use_permission_title_dialog;
    /**
     * Resource ids come from the build that generated R and can change when resources are added or
     * removed, so an id stored by one build can't be relied on in a later build.
     */
    public static final int wait_dialog_layout = R.layout.wait_dialog_layout;

    /**
     * The private constructor keeps anyone from making an instance; the class only holds static
     * ids.
     */
    private LayoutRes() {
    }
}
