/*
 * Turns requested permission strings into user-facing group labels loaded from string resources.
 * getPermissionLabels() checks each group in a fixed order and adds at most one label per group,
 * and getPermissionLabelArray() wraps it to return an array.
 */
package app.ui;

import android.Manifest;
import android.content.Context;

import app.res.StringIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Permission Util. 权限通用工具类 */
public class PermissionLabelUtil {
    /**
     * return permission label list
     *
     * @param context context 上下文
     * @param permissions permissions 权限
     * @return List<String>
     */
    public static List<String> getPermissionLabels(Context context, String[] permissions) {
        // Capacity 7 is only a starting size; up to eleven labels can be added and the list grows
        // as needed.
        List<String> permissionLabels =
                new ArrayList<String>(7);
        // The array must be non-null; its order and any repeats do not matter, since each group is
        // tested with contains() once. For example, READ_SMS, WRITE_CONTACTS and READ_CONTACTS
        // give the contact label followed by the SMS label.
        List<String> permissionList = Arrays.asList(permissions);

        // contacts
        if (permissionList.contains(Manifest.permission.READ_CONTACTS)
                || permissionList.contains(Manifest.permission.WRITE_CONTACTS)) {
            // Reached when either contacts permission is present, and a request for both still
            // adds one label.
            permissionLabels.add(context.getResources().getString(StringIds.contact));
        }

        // calendar
        if (permissionList.contains(Manifest.permission.READ_CALENDAR)
                || permissionList.contains(Manifest.permission.WRITE_CALENDAR)) {
            permissionLabels.add(
                    context.getResources().getString(StringIds.permission_calendar_title));
        }

        // calllog
        if (permissionList.contains(Manifest.permission.READ_CALL_LOG)
                || permissionList.contains(Manifest.permission.WRITE_CALL_LOG)) {
            permissionLabels.add(context.getResources().getString(StringIds.calllog));
        }

        // storage
        if (permissionList.contains(Manifest.permission.READ_EXTERNAL_STORAGE)
                || permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionLabels.add(
                    context.getResources().getString(StringIds.permission_storage_title));
        }

        // phone
        if (permissionList.contains(Manifest.permission.READ_PHONE_STATE)) {
            // Only the read permission is checked for phone and SMS, unlike the read-or-write
            // groups above.
            permissionLabels.add(context.getResources().getString(StringIds.permission_phone_title));
        }

        // msg
        if (permissionList.contains(Manifest.permission.READ_SMS)) {
            permissionLabels.add(context.getResources().getString(StringIds.sms));
        }
        // get installed apps
        if (permissionList.contains("com.android.permission.GET_INSTALLED_APPS")) {
            // These later groups are matched by literal permission strings and checked the same
            // way, one label each.
            permissionLabels.add(
                    context.getResources()
                            .getString(StringIds.get_installed_apps));
        }
        // READ_MEDIA_IMAGE
        if (permissionList.contains("android.permission.READ_MEDIA_IMAGES")) {
            permissionLabels.add(
                    context.getResources()
                            .getString(StringIds.read_media_image));
        }
        // READ_MEDIA_AUDIO
        if (permissionList.contains("android.permission.READ_MEDIA_AUDIO")) {
            permissionLabels.add(
                    context.getResources()
                            .getString(StringIds.read_media_audio));
        }
        // READ_MEDIA_VIDEO
        if (permissionList.contains("android.permission.READ_MEDIA_VIDEO")) {
            permissionLabels.add(
                    context.getResources()
                            .getString(StringIds.read_media_video));
        }
        // POST_NOTIFICATIONS
        if (permissionList.contains("android.permission.POST_NOTIFICATIONS")) {
            permissionLabels.add(
                    context.getResources().getString(StringIds.post_notifications));
        }
        return permissionLabels;
    }

    /**
     * return permission label list
     *
     * @param context context 上下文
     * @param permissions permissions 权限
     * @return String[]
     */
    public static String[] getPermissionLabelArray(Context context, String[] permissions) {
        List<String> permissionLabels = getPermissionLabels(context, permissions);
        // Sizing the array to the list length lets toArray() fill it directly; an empty list gives
        // an empty array.
        return permissionLabels.toArray(new String[permissionLabels.size()]);
    }
}
