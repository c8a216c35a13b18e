/*
 * Binds restore-list rows for system modules and contact accounts. A row is selectable when it has
 * a positive count and is supported, or when it is marked always-enabled. bindModule takes one of
 * two paths. A module without a contact account gets a resolved name, an icon and an extra info
 * line, which is a warning, a WLAN or Wi-Fi hint, or the not-supported text. A module with a
 * contact account is handed to bindCustomInfo, which formats the row by account type and login
 * state.
 */
package com.hihonor.android.backup.base.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import ui.dialog.DataCache;
import model.AppInfoItem;
import model.BackupItem;
import app.backup.view.ModuleMultiChoiceAdapter;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.StringIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.utils.DeviceUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * adapter for restore module
 */
public class RestoreSystemAppAdapter extends ModuleMultiChoiceAdapter {
    /**
     * Module names whose rows get the cover_data warning in the warning color. The set is filled
     * once by the constructor.
     */
    public Set<String> hiddenPackages = new HashSet<String>();

    /**
     * Holds the application context only when it is an Application instance, and stays null
     * otherwise.
     */
    public Application application = null;

    public RestoreSystemAppAdapter(Bundle savedInstanceState, Activity activity) {
        super(activity);
        Context ctx = HwBackupBaseApplication.getInstance2().getApplicationContext();
        if (ctx instanceof Application) {
            application = (Application) ctx;
        }

        initHiddenPackages();
    }

    public String getNotSupportedText() {
        return resources.getString(StringIds.not_supported);
    }

    public final void initHiddenPackages() {
        hiddenPackages.add("alarm");
        hiddenPackages.add("weather");
        hiddenPackages.add("HWlanucher");
    }

    public void bindWifiConfigItem(ChoiceViewHolder holder, BackupItem module) {
        if (holder == null || module == null) {
            return;
        }

        // The hidden-module check comes before the wifiConfig check, so a module matching both
        // would show only the warning.
        if (hiddenPackages.contains(module.getModuleName())) {
            holder.setExtraInfoRes(View.VISIBLE);
            holder.getExtraInfoView().setText(resources.getString(StringIds.cover_data));
            holder.getExtraInfoView().setTextColor(resources.getColor(ColorRes.magic_color_8));
        }
        else if ("wifiConfig".equals(module.getModuleName())) {
            // WLAN regions and a German default locale use the "WLAN" term in the hint, and every
            // other case uses the "Wi-Fi" term.
            if (DeviceUtils.isWlanRegion() || "de".equals(Locale.getDefault().getLanguage())) {
                String text = resources.getString(StringIds.restore_wifi_open_hint, resources.getString(StringIds.wlan));
                holder.setExtraInfoRes(View.VISIBLE);
                holder.getExtraInfoView().setText(text);
            }
            else {
                String text = resources.getString(StringIds.restore_wifi_open_hint, resources.getString(StringIds.wifi));
                holder.setExtraInfoRes(View.VISIBLE);
                holder.getExtraInfoView().setText(text);
            }
        }
        else {
            holder.setExtraInfoRes(View.GONE);
        }
    }

    public void bindEmptyItem(ChoiceViewHolder holder) {
        if (holder == null) {
            return;
        }

        // An unsupported module stays visible with a gray not-supported note, but its views are
        // disabled.
        holder.setExtraInfoRes(View.VISIBLE);

        final String notSupported = getNotSupportedText();
        holder.getExtraInfoView().setText(notSupported);

        holder.getExtraInfoView()
                .setTextColor(resources.getColor(ColorRes.magic_color_gray_5));

        setViewsEnabled(false, holder);
    }

    public final void bindSubtitle(ChoiceViewHolder holder, String subtitle) {
        // In simple mode, a logged-out account's subtitle is wrapped in the unlogin alert, shown
        // in the warning color and made visible. Otherwise the plain subtitle is shown in the
        // theme's secondary color, and visibility is left as the caller set it.
        if (simpleMode) {
            holder.getExtraInfoView().setText(getUnloginAlertText(subtitle));
            holder.getExtraInfoView().setTextColor(resources.getColor(ColorRes.magic_color_8));
            holder.setExtraInfoRes(View.VISIBLE);
        }
        else {
            final Drawable colorDrawable = activity.getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary,
                activity.getTheme());
            if (colorDrawable instanceof ColorDrawable) {
                holder.getExtraInfoView().setTextColor(((ColorDrawable) colorDrawable).getColor());
            }

            holder.getExtraInfoView().setText(subtitle);
        }
    }

    @Override
    public void selectAll() {
        final int count = getCount();
        for (int i = 0; i < count; i++) {
            final AppInfoItem item = getItem(i);
            if (item == null) {
                continue;
            }

            // The first rule selects rows with data. The second also selects always-enabled rows,
            // even when their count is 0.
            if (item.getCount() > 0 && item.isSupported()) {
                if (!isSelected((long) i)) {
                    selectedIds.add(Long.valueOf(i));
                }
            }

            // Re-checking isSelected keeps a row that matched the first rule from being added a
            // second time.
            if (item.isAlwaysEnabled() && !isSelected((long) i)) {
                selectedIds.add(Long.valueOf(i));
            }
        }

        notifyDataSetChanged();
        notifyCountChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        final AppInfoItem item = getItem(position);
        if (item == null) {
            return false;
        }
        // Must stay in step with selectAll, so that every row selectAll picks is also enabled.
        return (item.getCount() > 0 && item.isSupported()) || item.isAlwaysEnabled();
    }

    @Override
    public void bindCustomInfo(ChoiceViewHolder holder, BackupItem.ContactAccount contactAccount) {
        if (holder == null || contactAccount == null) {
            return;
        }

        holder.getIconView().setImageDrawable(contactAccount.getIcon());
        // Each type sets the row name differently: 1 and 3 append the formatted numbers 1 and 2 to
        // the resource name, 2 uses account data, and any other type leaves the name as it was.
        switch (contactAccount.getType()) {
            case 0:
                holder.setNameValue(resources.getString(contactAccount.getNameResId()));
                holder.setExtraInfoRes(View.GONE);
                break;
            case 1:
                holder.setNameValue(
                    resources.getString(contactAccount.getNameResId()) + NumberFormatUtil.formatNumber(Integer.valueOf(
                        1)));
                holder.setExtraInfoRes(View.GONE);
                break;
            case 2:
                String accountName = contactAccount.getAccountName();
                String subtitle = contactAccount.getSubtitle();
                // With an account name, it becomes the title and the subtitle moves to the visible
                // extra line. Without one, the subtitle becomes the title and the extra line is
                // hidden.
                if (accountName != null) {
                    holder.setNameValue(accountName);
                    holder.setExtraInfoRes(View.VISIBLE);
                    if (!contactAccount.isLoggedIn()) {
                        bindSubtitle(holder, subtitle);
                    }
                    else {
                        final Drawable colorDrawable = activity.getResources().getDrawable(
                            DrawableIds.android_color_textcolorsecondary,
                            activity.getTheme());
                        if (colorDrawable instanceof ColorDrawable) {
                            holder.getExtraInfoView().setTextColor(((ColorDrawable) colorDrawable).getColor());
                        }

                        holder.getExtraInfoView().setText(subtitle);
                    }
                }
                else {
                    holder.setNameValue(subtitle);
                    holder.setExtraInfoRes(View.GONE);
                }
                break;
            case 3:
                holder.setNameValue(resources.getString(contactAccount.getNameResId()) + NumberFormatUtil.formatNumber(
                    Integer.valueOf(2)));
                holder.setExtraInfoRes(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindModule(final ChoiceViewHolder holder, final BackupItem module) {
        if (module == null || holder == null) {
            return;
        }

        BackupItem.ContactAccount contactAccount = module.getContactAccount();
        int count = module.getCount();
        // Always-enabled modules show their count info. Other modules go through bindEmptyCount
        // with their own count.
        if (module.isAlwaysEnabled()) {
            bindCountInfo(holder, module);
        }
        else {
            bindEmptyCount(holder, count);
        }

        if (contactAccount == null) {
            // The number view is hidden unless the module is in the count-visible set; the view is
            // never made visible here.
            if (!BackupConstant.getCountVisibleModules().contains(module.getModuleName())) {
                // hide number view
                holder.getNumberView().setVisibility(View.GONE);
            }

            final String name = UiUtil.resolveAppName(module.getModuleName(),
                resources.getString(module.getNameResId()));
            holder.setNameValue(name);

            final String pkgName = (String) BackupConstant.getModulePackageMap().get(module.getModuleName());
            // Uses the installed app's icon when the module maps to a package and is not forced to
            // the default. The resource icon is the fallback passed in, and a null result leaves
            // the current icon unchanged.
            if (pkgName != null && !DataCache.useDefaultIcon(module.getModuleName())) {
                final Drawable drawable = UiUtil.getAppIcon(pkgName,
                    resources.getDrawable(module.getIconResId()));
                if (drawable != null) {
                    holder.getIconView().setImageDrawable(drawable);
                }
            }
            else {
                holder.getIconView().setImageResource(module.getIconResId());
            }

            // Supported modules may get an extra hint through bindWifiConfigItem, while
            // unsupported ones are disabled by bindEmptyItem.
            if (module.isSupported()) {
                bindWifiConfigItem(holder, module);
            }
            else {
                bindEmptyItem(holder);
            }
        }
        else {
            bindCustomInfo(holder, contactAccount);
        }
    }

    public String getUnloginAlertText(String accountName) {
        // Formats the unlogin alert around the given text; bindSubtitle passes the account
        // subtitle, not the account name.
        return resources.getString(StringIds.unlogin_alert, accountName);
    }
}
