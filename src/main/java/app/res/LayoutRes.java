package app.res;

import com.hihonor.koBackup.R;

/**
 * The layout resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class LayoutRes {
    public static final int about = R.layout.about;
    public static final int activity_open_source_license = R.layout.activity_open_source_license;
    public static final int backup_to_pc_activity = R.layout.backup_to_pc_activity;
    public static final int cp3_actionbar_home = R.layout.cp3_actionbar_home;
    public static final int cp3_custom_alert_progress_dlg = R.layout.cp3_custom_alert_progress_dlg;
    public static final int cp3_custom_dialog_layout = R.layout.cp3_custom_dialog_layout;
    public static final int cp3_custom_dialog_list = R.layout.cp3_custom_dialog_list;
    public static final int cp3_custom_dialog_list_item = R.layout.cp3_custom_dialog_list_item;
    public static final int cp3_custom_dialog_list_singlechoice = R.layout.cp3_custom_dialog_list_singlechoice;
    public static final int cp3_custom_progress_dlg = R.layout.cp3_custom_progress_dlg;
    public static final int cp3_fragment_child_view = R.layout.cp3_fragment_child_view;
    public static final int cp3_sub_tab_content = R.layout.cp3_sub_tab_content;
    public static final int frag_main_backup = R.layout.frag_main_backup;
    public static final int fragment_welcome_base = R.layout.fragment_welcome_base;
    public static final int fragment_welcome_china = R.layout.fragment_welcome_china;
    public static final int fragment_welcome_oversea = R.layout.fragment_welcome_oversea;
    public static final int recycler_footer_view = R.layout.recycler_footer_view;
    public static final int tip_activity = R.layout.tip_activity;
    public static final int tips_item_expandablelistview_group = R.layout.tips_item_expandablelistview_group;
    public static final int updater_confirm_dialog = R.layout.updater_confirm_dialog;
    public static final int wait_dialog_layout = R.layout.wait_dialog_layout;

    private LayoutRes() {
    }
}
