/*
 * Holds one process-wide instance that the screens share through getInstance. The module config is
 * filled once, on first read, and after that only read. The checked-file maps, the modules to run
 * and the bundle are each set by one screen and read by a later one. Every method that touches
 * this state is synchronized on the instance. The two clearing methods differ: clear drops only
 * the checked files, while clearCache also drops the bundle; neither touches the modules to run.
 */
package ui.dialog;

import android.os.Bundle;

import app.res.DrawableIds;
import app.res.StringIds;
import model.ExecuteModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the select, execute and restore screens hand on to each other in this process: the module
 * config (for each module its title, icon and type), the files checked per media type, the
 * modules chosen to run, and an extra bundle.
 */
public final class DataCache {
    /**
     * Created when the class loads, so getInstance needs no lock.
     */
    private static final DataCache INSTANCE = new DataCache();

    /** Modules whose own icon is shown rather than the icon of the app that holds their data. */
    private static final String[] DEFAULT_ICON_MODULES = {"wifiConfig", "wallpaper", "setting", "tvSetting"};

    /**
     * Keyed by module name. Each value is a three-element array: title string resource, icon
     * resource, module type. Several names share a type: "sms" and "rcs" both use 502, and every
     * putOther entry uses 508.
     */
    private final Map<String, Integer[]> moduleConfig = new HashMap<>();
    /**
     * The outer key is the media type; the inner map goes from folder path to the paths of the
     * checked files in that folder.
     */
    private final Map<Integer, Map<String, List<String>>> checkedFiles = new HashMap<>();
    private List<ExecuteModule> executeModules = new ArrayList<>();
    private Bundle bundle;

    public static DataCache getInstance() {
        return INSTANCE;
    }

    public static boolean isDefaultIconModule(String module) {
        // Compares case-sensitively against four names. A null module gives false, since
        // name.equals(null) is false.
        for (String name : DEFAULT_ICON_MODULES) {
            if (name.equals(module)) {
                return true;
            }
        }
        return false;
    }

    public static boolean useDefaultIcon(String module) {
        return isDefaultIconModule(module);
    }

    /**
     * Fills the module config: module name to {title string, icon, module type}.
     */
    public synchronized void initModuleConfig() {
        // Makes the filling run only once. Nothing ever removes entries, so after the first fill
        // every later call returns here at once.
        if (!moduleConfig.isEmpty()) {
            return;
        }
        putModule("contact", StringIds.contact, DrawableIds.contact_phone, 500);
        putModule("calllog", StringIds.calllog, DrawableIds.ic_list_calllog, 501);
        putModule("sms", StringIds.sms, DrawableIds.ic_list_sms, 502);
        putModule("photo", StringIds.item_photo, DrawableIds.ic_list_pic, 503);
        putModule("audio", StringIds.media_music, DrawableIds.ic_list_audio, 504);
        putModule("video", StringIds.item_video, DrawableIds.ic_list_video, 505);
        putModule("doc", StringIds.doc, DrawableIds.ic_list_doc, 506);
        putModule("app", StringIds.apps_datas, DrawableIds.ic_list_app_data, 507);
        putModule("other", StringIds.system_settings, DrawableIds.ic_list_system_data, 508);
        putModule("wechat_record", StringIds.chat_message, DrawableIds.ic_list_sms, 517);
        putModule("Memo", StringIds.notepad, DrawableIds.ic_file, 520);
        putModule("recorder", StringIds.record, DrawableIds.ic_call_recording, 521);
        putModule("calendar", StringIds.calendar, DrawableIds.ic_date_app, 522);
        putModule("rcs", StringIds.chat_message, DrawableIds.ic_list_sms, 502);
        putModule("soundrecorder", StringIds.record, DrawableIds.ic_call_recording, 521);
        putModule("callRecorder", StringIds.call_recorder, DrawableIds.ic_call_recording, 521);
        // The "_sd" entries reuse the titles and icons of the phone media modules but carry their
        // own types, 512 to 515.
        putModule("photo_sd", StringIds.item_photo, DrawableIds.ic_list_pic, 512);
        putModule("audio_sd", StringIds.media_music, DrawableIds.ic_list_audio, 513);
        putModule("video_sd", StringIds.item_video, DrawableIds.ic_list_video, 514);
        putModule("doc_sd", StringIds.doc, DrawableIds.ic_list_doc, 515);
        // Most entries from here go through putOther, which gives them the system-data icon and
        // type 508. wifiConfig and wallpaper keep their own icons but share type 508.
        putOther("alarm", StringIds.clock);
        putOther("harassment", StringIds.harassment);
        putOther("smartcare", StringIds.smartcare);
        putOther("phoneManager", StringIds.manager_settings);
        putOther("bookmark", StringIds.bookmark);
        putOther("weather", StringIds.weather);
        putOther("HWlanucher", StringIds.home_layout);
        putModule("wifiConfig", StringIds.wifi_and_password, DrawableIds.ic_wlan, 508);
        putOther("sns", StringIds.Social_messagestr);
        putOther("camera", StringIds.camera);
        putOther("clock", StringIds.clock_timer);
        putOther("smsSetting", StringIds.sms_setting);
        putOther("systemUI", StringIds.system_ui);
        putOther("baiduInput", StringIds.baidu_input);
        putModule("wallpaper", StringIds.clone_thememanager, DrawableIds.ic_wallpaper, 508);
        putOther("vdriver", StringIds.driver_model);
        putOther("phoneservice", StringIds.clone_phoneservice);
        putOther("screenRecorder", StringIds.honor_screen_recording);
        putOther("motionService", StringIds.motion_settings);
        putOther("HiAIDecision", StringIds.honor_HiAIDecision);
        putOther("setting", StringIds.system_settings);
        putOther("tvSetting", StringIds.settings_others);
    }

    private void putModule(String name, int titleRes, int iconRes, int type) {
        // A later put under the same name replaces the earlier array.
        moduleConfig.put(name, new Integer[] {titleRes, iconRes, type});
    }

    private void putOther(String name, int titleRes) {
        putModule(name, titleRes, DrawableIds.ic_list_system_data, 508);
    }

    public synchronized Map<String, Integer[]> getModuleConfig() {
        // Fills the map on first read, so callers need not call initModuleConfig first. The live
        // map is returned, so later reads by callers are not under this lock.
        initModuleConfig();
        return moduleConfig;
    }

    public Map<String, Integer[]> getModuleInfos() {
        return getModuleConfig();
    }

    public synchronized void initCheckedFiles() {
        checkedFiles.clear();
    }

    public synchronized void clearCheckedFiles() {
        checkedFiles.clear();
    }

    /**
     * The checked files of a media type: folder path to the paths of its checked files.
     */
    public synchronized void putCheckedFiles(int type, Map<String, List<String>> files) {
        // A null is stored as an empty map, so getCheckedFilesMap returns a map for any type that
        // was put.
        checkedFiles.put(type, files == null ? new HashMap<>() : files);
    }

    public void saveCheckedData(int type, Map<String, List<String>> files) {
        putCheckedFiles(type, files);
    }

    public synchronized Map<String, List<String>> getCheckedFiles(int type) {
        // Unlike getCheckedFilesMap, an unknown type gets a new empty map that is stored. Files a
        // caller adds to it are then seen by later reads.
        Map<String, List<String>> files = checkedFiles.get(type);
        if (files == null) {
            files = new HashMap<>();
            checkedFiles.put(type, files);
        }
        return files;
    }

    public synchronized Map<String, List<String>> getCheckedFilesMap(int type) {
        // Returns null for a type never put and never fetched through getCheckedFiles.
        return checkedFiles.get(type);
    }

    public Map<String, List<String>> getLeafPackages(int type) {
        return getCheckedFilesMap(type);
    }

    public synchronized void setExecuteModules(List<ExecuteModule> modules) {
        // A null becomes an empty list, so getExeItems never returns null.
        executeModules = modules == null ? new ArrayList<>() : modules;
    }

    public synchronized List<ExecuteModule> getExeItems() {
        return executeModules;
    }

    public List<ExecuteModule> getTaskList() {
        return getExeItems();
    }

    public synchronized void clearItems() {
        // Assigns a fresh list rather than emptying the old one, so a list a caller already holds
        // keeps its modules.
        executeModules = new ArrayList<>();
    }

    public synchronized void clearCache() {
        // Unlike clear, this also drops the bundle that persistBundle stored for the execute
        // screen.
        checkedFiles.clear();
        bundle = null;
    }

    /**
     * Called when the selection screen closes, also on its way to the execute screen, which still
     * reads the modules to run and the selection bundle: only the checked files go.
     */
    public synchronized void clear() {
        checkedFiles.clear();
    }

    public synchronized Bundle getBundle() {
        return bundle;
    }

    public synchronized void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
