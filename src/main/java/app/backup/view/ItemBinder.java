/*
 * Fills a backup module's row in a multi-choice list with its name, icon and an optional
 * extra-info line. Whenever extra text is shown, the methods pass 0 to setExtraInfoRes, and they
 * pass 8 when there is none; these are the values of Android's View.VISIBLE and View.GONE.
 * bindItem handles contact accounts by display type and hands type 2 to bindTextPair, while
 * bindConfigItem handles other modules keyed by their module name.
 */
package app.backup.view;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import model.BackupItem;
import app.res.StringIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.utils.DeviceUtils;
import com.hihonor.android.backup.service.utils.BackupConstant;
import ui.dialog.DataCache;

import java.util.Locale;

public class ItemBinder {
    // Shows the description as the name and the title as extra info; without a description only the title is shown.
    public static void bindTextPair(ModuleMultiChoiceAdapter.ChoiceViewHolder holder, BackupItem.ContactAccount item) {
        // A null holder or item leaves the row untouched.
        if (holder == null || item == null) {
            return;
        }
        String desText = item.getDescription();
        if (desText != null) {
            holder.setNameValue(desText);
            holder.getExtraInfoView().setText(item.getTitle());
            holder.setExtraInfoRes(0);
        } else {
            holder.setNameValue(item.getTitle());
            holder.setExtraInfoRes(8);
        }
    }

    /**
     * Chooses the name by display type: 0 shows the title resource, 1 and 3 append the formatted
     * number 1 or 2 to it, and 2 defers to the description and title pair. Any other type only
     * sets the icon, so the name and extra info keep whatever the holder already had.
     */
    public static void bindItem(Resources res, ModuleMultiChoiceAdapter.ChoiceViewHolder holder, BackupItem.ContactAccount item) {
        if (holder == null || item == null || res == null) {
            return;
        }
        // Set before the type check, so every non-null item gets its icon even when its type is
        // not handled.
        holder.getIconView().setImageDrawable(item.getIcon());
        int attribute = item.getDisplayType();
        if (attribute == 0) {
            holder.setNameValue(res.getString(item.getTitleRes()));
            holder.setExtraInfoRes(8);
        } else if (attribute == 1) {
            holder.setNameValue(res.getString(item.getTitleRes()) + NumberFormatUtil.formatNumber(1));
            holder.setExtraInfoRes(8);
        } else if (attribute == 2) {
            bindTextPair(holder, item);
        } else if (attribute == 3) {
            holder.setNameValue(res.getString(item.getTitleRes()) + NumberFormatUtil.formatNumber(2));
            holder.setExtraInfoRes(8);
        }
    }

    public static void bindConfigItem(Resources res, ModuleMultiChoiceAdapter.ChoiceViewHolder holder, BackupItem tmpItem) {
        if (res == null || holder == null || tmpItem == null) {
            return;
        }
        String id = tmpItem.getModuleName();
        // The shown name comes from resolveAppName, given both the module name and the localized
        // title.
        holder.setNameValue(UiUtil.resolveAppName(id, res.getString(tmpItem.getTitleRes())));
        Drawable iconDrawable = null;
        String pkgName = BackupConstant.s().get(id);
        // Modules with no package mapping, or those flagged for the default icon, use the bundled
        // icon resource.
        if (pkgName == null || DataCache.isDefaultIconModule(id)) {
            holder.getIconView().setImageResource(tmpItem.getIconRes());
        } else {
            // The bundled drawable is passed as a fallback, and if the call still returns null,
            // the icon view keeps its previous image.
            iconDrawable = UiUtil.getAppIcon(pkgName, res.getDrawable(tmpItem.getIconRes()));
            if (iconDrawable != null) {
                holder.getIconView().setImageDrawable(iconDrawable);
            }
        }
        if ("wifiConfig".equals(id)) {
            String content;
            // Some regions and the German locale call it WLAN instead of Wi-Fi
            if (DeviceUtils.isWlanRegion() || "de".equals(Locale.getDefault().getLanguage())) {
                content = res.getString(StringIds.wifi_open_hint, res.getString(StringIds.wlan));
            } else {
                content = res.getString(StringIds.wifi_open_hint, res.getString(StringIds.wifi));
            }
            holder.getExtraInfoView().setText(content);
            holder.setExtraInfoRes(0);
        } else if ("phoneManager".equals(id)) {
            holder.getExtraInfoView().setText(res.getString(StringIds.privacy_manage));
            holder.setExtraInfoRes(0);
        } else if ("sns".equals(id)) {
            holder.getExtraInfoView().setText(res.getString(StringIds.Social_messagestr));
            holder.setExtraInfoRes(0);
        } else if (tmpItem.isAppLocked()) {
            holder.getExtraInfoView().setText(res.getString(StringIds.backup_app_lock_cannot_backup));
            holder.setExtraInfoRes(0);
        } else {
            holder.setExtraInfoRes(8);
        }
    }
}
