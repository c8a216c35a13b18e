package com.hihonor.android.backup.base.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.TextView;

import com.hihonor.android.backup.base.widget.SpanLinkMovementMethod;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.tv.hwbutton.widget.HwButton;

import app.log.BackupLog;
import app.permission.PermissionClickSpan;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.SafeActivityUtils;

import java.util.Locale;

/**
 * AboutActivity，用于显示版本信息的activity
 *
 */

public class AboutActivity extends BaseActivity {
    /**
     * Set only on non-TV builds by setupLicenseText; onClick passes it to the span.
     */
    public HwTextView licenseTextView;

    public HwButton licenseButton;

    /**
     * Stays null on TV builds, and onClick uses that to choose between opening the license screen
     * and forwarding to the span.
     */
    public PermissionClickSpan licenseSpan;

    @Override
    public void initLayout() {
        isMagic30 = WidgetBuilder.isMagic30();
        actionBar = getActionBar();
        String title = getSubtitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.about);

        // 获取组件
        HwImageView hwlogo = (HwImageView) ViewUtil2.findActivityView(this, IdRes.imageView);
        // If the package lookup fails, info stays null and the version text shows an empty string.
        PackageInfo info = null;
        try {
            info = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("AboutActivity", "initView NameNotFoundException");
        }
        String version = "";
        if (info != null) {
            version = info.versionName;
        }
        final HwTextView versionnum2 =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.version_number);
        versionnum2.setText(version);
        final TextView copyright =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.copyright_label);
        String firstArgs = String.format(Locale.getDefault(), "%d", 2010);
        String secondArgs = String.format(Locale.getDefault(), "%d", 2025);
        String endYear = getString(StringIds.backup_copyright, firstArgs, secondArgs);
        try {
            copyright.setText(endYear);
        } catch (IndexOutOfBoundsException e) {
            BackupLog.logError("AboutActivity", "endTimeIndex out of bounds");
        }
        if (UiUtil.isTvBuild()) {
            setupLicenseButton();
        } else {
            getWindow().getDecorView().setContentDescription(getSubtitle());
            setupLicenseText();
        }
        // The label is hidden on every path, after its text has been set.
        copyright.setVisibility(View.GONE);
    }
    public final void setupLicenseText() {
        licenseTextView = (HwTextView) ViewUtil2.findActivityView(this, IdRes.open_source_license);
        // A transparent highlight means tapping the span shows no selection colour.
        licenseTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        licenseTextView.setVisibility(View.VISIBLE);

        String licenseText = getString(StringIds.open_source_license);
        final SpannableString spanText = new SpannableString(licenseText);
        // The span covers the whole string, so the index is 0 unless licenseText is empty.
        int licenseIndex = spanText.toString().indexOf(licenseText);
        licenseSpan = new PermissionClickSpan(this, true, 6);
        if (licenseIndex != -1) {
            spanText.setSpan(licenseSpan, licenseIndex, licenseIndex + licenseText.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        licenseTextView.setText(spanText);
        licenseTextView.setMovementMethod(new SpanLinkMovementMethod());
        // Clicks on the whole text view also reach onClick, which forwards them to licenseSpan.
        licenseTextView.setOnClickListener(this);
    }
    public final void setupLicenseButton() {
        licenseButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.open_source_license);
        licenseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        // licenseSpan is null only when setupLicenseButton ran instead of setupLicenseText, so the
        // TV button opens OpenSourceLicenseActivity directly.
        if (id == IdRes.open_source_license) {
            if (licenseSpan == null) {
                Intent intent = new Intent(this, OpenSourceLicenseActivity.class);
                SafeActivityUtils.startActivitySafe(this, intent, "AboutActivity");
            } else {
                licenseSpan.onClick(licenseTextView);
            }
        } else {
            BackupLog.logError("AboutActivity", "no view id");
        }
    }


    @Override
    public void onSdCardAction(String action) {
        // SD-card events need no handling on this screen.
        return;
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.about);
    }
}
