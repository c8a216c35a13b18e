/*
 * Draws a bold, non-underlined clickable span in text and, depending on its mode, opens the
 * open-source license screen or shows a dialog listing the permissions used. A click goes from
 * onClick to handleClick, which checks the context, mode and enabled flag before calling
 * openLicense or showPermissionDialog. showPermissionDialog takes the fixed list from
 * buildPermissionList, hands it to PermissionAdapter for the list view, and uses its size for the
 * subtitle. The adapter binds each item to a row through a ViewHolder cached in the row's tag.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.hihonor.android.backup.base.activity.OpenSourceLicenseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.util.SafeActivityUtils;

import app.log.BackupLog;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringResources;
import app.res.StringIds;

public class PermissionClickSpan extends ClickableSpan {
    private static final String TAG = "ClickSpan";

    /**
     * Read by updateDrawState for spans not in mode 2: true paints a gray background, false a
     * transparent one.
     */
    public boolean highlighted;

    public Context context;

    /**
     * When false, handleClick returns without action in every mode.
     */
    public boolean clickEnabled;

    /**
     * Chooses both behavior and look. Mode 2 is drawn in the primary text color and ignores
     * clicks. Mode 6 opens the license screen and mode 8 shows the permission dialog. Any other
     * value draws blue and does nothing on click.
     */
    public int mode;

    public PermissionClickSpan(Context context, boolean enabled, int mode) {
        this.context = context;
        this.clickEnabled = enabled;
        this.mode = mode;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    /**
     * Resolves against the stored context's theme, so the context must be non-null by draw time.
     */
    public final int resolveColor(int colorId) {
        return context.getResources().getColor(colorId, context.getTheme());
    }

    /**
     * Guards run in order: a null context or mode 2 logs and returns, then a disabled span returns
     * silently. Only modes 6 and 8 then act. For example, mode 8 with clickEnabled true shows the
     * dialog, while mode 7 does nothing.
     */
    public final void handleClick(Context context) {
        // mode 2 spans are not clickable
        if (context == null || mode == 2) {
            BackupLog.logError(TAG, "context == null");
            return;
        }
        if (!clickEnabled) {
            return;
        }
        if (mode == 6) {
            openLicense();
        } else if (mode == 8) {
            showPermissionDialog(context);
        }
    }

    @Override
    public void onClick(View widget) {
        // Uses the context given at construction, not the clicked widget's context.
        handleClick(context);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (paint == null) {
            BackupLog.logInfo(TAG, "updateDrawState parameter is null");
            return;
        }

        // The superclass sets the link color and underline first. The lines below then replace the
        // color and turn the underline off, so this call must come before them.
        super.updateDrawState(paint);
        paint.setFakeBoldText(true);

        if (mode == 2) {
            paint.setColor(resolveColor(ColorRes.color_text_primary));
        } else {
            paint.setColor(resolveColor(
                ColorRes.magic_functional_blue));
            // Background is set only here, so for mode 2 this method leaves the paint's bgColor as
            // it was.
            paint.bgColor = highlighted
                ? context.getResources().getColor(ColorRes.magic_color_gray_2)
                : context.getResources().getColor(android.R.color.transparent);
        }
        paint.setUnderlineText(false);
    }

    public static HashSet<String> countryCodes = new HashSet<>();
    static {
        countryCodes.add("cn");
        countryCodes.add("en");
        countryCodes.add("au");
        countryCodes.add("de");
        countryCodes.add("ru");
        countryCodes.add("tr");
        countryCodes.add("by");
        countryCodes.add("jp");
        countryCodes.add("za");
        countryCodes.add("uk");
        countryCodes.add("br");
        countryCodes.add("my");
        countryCodes.add("es");
        countryCodes.add("us");
        countryCodes.add("ca");
        countryCodes.add("mx");
        countryCodes.add("vn");
        countryCodes.add("ch-en");
        countryCodes.add("mm");
        countryCodes.add("th");
    }

    public final void openLicense() {
        // Explicit intent to the license activity, started through SafeActivityUtils with this
        // class's tag.
        Intent intent = new Intent(context, OpenSourceLicenseActivity.class);
        SafeActivityUtils.startActivitySafe(context, intent, TAG);
    }

    /**
     * show dialog for using permissions
     *
     * @param context context
     */
    public static void showPermissionDialog(Context context) {
        if (context == null) {
            BackupLog.logWarn(TAG, "context is null");
            return;
        }
        // The widget builder can return null, in which case nothing is shown.
        HwDialogInterface dialog = WidgetBuilder.createDialog(context);
        if (dialog == null) {
            BackupLog.logWarn(TAG, "dialog is null");
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Title and content layouts are inflated without a parent because the dialog takes them as
        // custom views below.
        View titleView = inflater.inflate(LayoutRes.use_permission_title_dialog, null);

        dialog.setCustomTitle(titleView);
        View view = LayoutInflater.from(context).inflate(LayoutRes.use_permission_dialog, null);

        // get permission list
        ArrayList<PermissionItem> permissions = buildPermissionList(context);
        // The same list feeds the adapter and the subtitle's quantity string, so adding an item
        // changes both the rows and the count text. The title is formatted with the app name
        // string.
        PermissionAdapter adapter = new PermissionAdapter(context, permissions);
        ((ListView) view.findViewById(IdRes.listview_permission_content)).setAdapter(adapter);

        ((HwTextView) titleView.findViewById(IdRes.textview_title))
            .setText(context.getString(
                StringIds.back_up_use_permissions_instruction,
                context.getString(StringIds.backup_name))
            );

        ((HwTextView) titleView.findViewById(IdRes.textview_subtitle))
            .setText(context.getResources().getQuantityString(
                StringResources.permission_subtitle,
                permissions.size(),
                permissions.size()));

        // Content view is attached after its list view already has its adapter.
        dialog.setCustomContentView(view);
        dialog.setShowingOnClick(true);
        dialog.setCancelable(true);
        // The know button is registered with no click listener.
        dialog.setPositiveButton(StringIds.know_btn,null);
        dialog.show();
    }

    /**
     * Builds a new list on each call with nine entries in fixed display order. Each entry's title
     * and description are resolved from the given context's strings at call time.
     */
    public static ArrayList<PermissionItem> buildPermissionList(Context context) {
        ArrayList<PermissionItem> permissions = new ArrayList<>();
        permissions.add(
            new PermissionItem(context.getString(StringIds.permission_storage_title),
                context.getString(StringIds.back_up_storage_permission_des)));
        permissions.add(new PermissionItem(context.getString(StringIds.back_up_call),
            context.getString(StringIds.back_up_call_permission_des)));
        permissions.add(
            new PermissionItem(context.getString(StringIds.permission_contacts_title),
                context.getString(StringIds.back_up_address_book_permission_des)));
        permissions.add(new PermissionItem(context.getString(StringIds.sms),
            context.getString(StringIds.back_up_message_permission_des)));
        permissions.add(
            new PermissionItem(context.getString(StringIds.permission_calendar_title),
                context.getString(StringIds.back_up_calendar_permission_des)));
        permissions.add(new PermissionItem(context.getString(StringIds.calllog),
            context.getString(StringIds.back_up_call_record_permission_des)));
        permissions.add(
            new PermissionItem(context.getString(StringIds.post_notifications),
                context.getString(StringIds.back_up_notification_permission_des)));
        permissions.add(
            new PermissionItem(
                context.getString(StringIds.back_up_app_install_other_app),
                context.getString(StringIds.back_up_install_app_permission_des)));
        permissions.add(
            new PermissionItem(context.getString(StringIds.back_up_apps_list),
                context.getString(StringIds.back_up_app_list_permission_des)));
        return permissions;
    }

    /**
     * Title/description pair for one row. The no-argument constructor leaves both fields null and
     * is used by the adapter for out-of-range positions.
     */
    public static class PermissionItem {
        public String title;
        public String content;

        public PermissionItem(String title, String content) {
            this.title = title;
            this.content = content;
        }

        public PermissionItem() {
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class PermissionAdapter extends BaseAdapter {
        public Context context;

        public List<PermissionItem> items = new ArrayList<>();

        /**
         * A null list keeps the empty default, so getCount returns 0. A non-null list is stored
         * without copying, so later changes by the caller show up in the adapter.
         */
        public PermissionAdapter(Context context, ArrayList<PermissionItem> items) {
            if (items != null) {
                this.items = items;
            }
            this.context = context;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public PermissionItem getItem(int position) {
            // An out-of-range position returns an empty item with null fields instead of throwing.
            if (position >= 0 && position < items.size()) {
                return items.get(position);
            } else {
                return new PermissionItem();
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder stays null when a recycled view carries a tag that is not a ViewHolder.
            // Such a view is returned unbound.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(LayoutRes.use_permission_item, parent, false);
                holder = new ViewHolder();
                holder.setTitleView((HwTextView) convertView.findViewById(IdRes.item_title));
                holder.setContentView((HwTextView) convertView.findViewById(IdRes.item_content));
                holder.setDividerView((HwTextView) convertView.findViewById(IdRes.item_divider));
                convertView.setTag(holder);
            } else if (convertView.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder == null) {
                return convertView;
            }

            // The divider is hidden only under the last row. Every other row sets it visible
            // again, because a recycled row may come from the last position. With nine items, only
            // position 8 hides it.
            if (position == items.size() - 1) {
                holder.getDividerView().setVisibility(View.GONE);
            } else {
                holder.getDividerView().setVisibility(View.VISIBLE);
            }

            // getItem is called twice per row. Both calls return the same stored item for a valid
            // position.
            holder.getTitleView().setText(getItem(position).getTitle());
            holder.getContentView().setText(getItem(position).getContent());

            return convertView;
        }

        /**
         * Caches the three text views found once per inflated row, so recycled rows are bound
         * without searching the layout again.
         */
        public static class ViewHolder {
            public HwTextView titleView;
            public HwTextView contentView;
            public HwTextView dividerView;

            public ViewHolder() {
            }

            private HwTextView getTitleView() {
                return titleView;
            }

            private HwTextView setTitleView(HwTextView titleView) {
                this.titleView = titleView;
                return titleView;
            }

            private HwTextView getContentView() {
                return contentView;
            }

            private HwTextView setContentView(HwTextView contentView) {
                this.contentView = contentView;
                return contentView;
            }

            private HwTextView getDividerView() {
                return dividerView;
            }

            private HwTextView setDividerView(HwTextView dividerView) {
                this.dividerView = dividerView;
                return dividerView;
            }
        }
    }
}
