/*
 * Shows three numbered steps for backing up to a PC, with a device logo. initData2 inflates the
 * layout, fills the step texts with locale-formatted numbers, mirrors the logo and sets
 * medium-weight titles. On vertical inward fold devices it only adjusts the first tip's padding
 * and stops there. Otherwise it sets the fullscreen flag for the orientation, adjusts padding,
 * sizes the logo and shows the footer when the yoyo bar is open. onConfigurationChanged reruns all
 * of initData2 against a freshly inflated layout.
 */
package com.hihonor.android.backup.base.activity;

import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.BaseUtil;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.utils.DeviceUtils;

/**
 * BackupToPcActivity，a class extends from BaseActivity
 *
 */

public class BackupToPcActivity extends BaseActivity {

    /**
     * Gives the three step titles the medium font.
     */
    private void bindTipTitles() {
        HwTextView tipOneTitle = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tip_one_title);
        HwTextView tipTwoTitle = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tip_two_title);
        HwTextView tipThreeTitle = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tip_three_title);
        CommonUtil.applyChineseMediumFont(tipOneTitle);
        CommonUtil.applyChineseMediumFont(tipTwoTitle);
        CommonUtil.applyChineseMediumFont(tipThreeTitle);
    }

    @Override
    public void initLayout() {
        actionBar = getActionBar();
        String title = getSubtitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.backup_to_pc_activity);

        final TextView stepOneText =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.tip_one_child);
        final TextView stepOneIcon =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.ig_tip_one);
        // The website string is passed as the format argument of the first tip.
        stepOneText.setText(this.getString(StringIds.pc_first_tip, getString(StringIds.hisuit_website)));
        // The step numbers 1 to 3 are formatted by NumberFormatUtil rather than written as literal
        // digits.
        stepOneIcon.setText(NumberFormatUtil.formatNumber(1));

        final TextView stepTwoIcon =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.ig_tip_two);
        stepTwoIcon.setText(NumberFormatUtil.formatNumber(2));

        final TextView stepThreeIcon =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.ig_tip_three);
        stepThreeIcon.setText(NumberFormatUtil.formatNumber(3));
        HwImageView logoView = (HwImageView) ViewUtil2.findActivityView(this, IdRes.logo_pc);
        CommonUtil.mirrorView(logoView);
        bindTipTitles();

        // This branch skips the fullscreen flag, the logo sizing and the footer.
        if (CommonUtil.isVerticalInwardFold()) {
            adjustFirstTipPadding();
            BackupLog.logWarn("BackupToPcActivity", "isVerticalInwardFoldDevice true");
            return;
        }

        applyFullscreenFlag(getResources().getConfiguration());

        adjustFirstTipPadding();
        setupLogoLayout();
        if (BaseUtil.isYoyoBarOpen(this)) {
            LinearLayout footerView =
                    (LinearLayout) ViewUtil2.findActivityView(this, IdRes.footer_view);
            if (footerView != null) {
                footerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setupLogoLayout() {
        // The image is updated on every path; that method returns unless the device is foldable.
        // Sizing below needs an unfolded foldable or a tablet, and portrait.
        updateLogoImage();
        if (!(CommonUtil.isFoldable2() && CommonUtil.isUnFolded()) && !CommonUtil.isTablet()) {
            return;
        }
        if (!UiUtil.isPortrait(this)) {
            return;
        }
        setFirstTipMargins();
        resizeLogo();
    }

    public final void adjustFirstTipPadding() {
        LinearLayout firstTipLayout = findViewById(IdRes.first_tip);
        // Continues only when a notch is configured and not hidden and the screen is not portrait.
        if (!(DeviceUtils.hasNotchConfig() && !DeviceUtils.isNotchHidden(this)) || UiUtil.isPortrait(this)) {
            return;
        }

        int rotation = DeviceUtils.getRotation(this);
        int statusBarHeight = UiUtil.getStatusBarHeight(this);
        BackupLog.logInfo("BackupToPcActivity",
            "rotation=" + rotation + ";statusHeight=" + statusBarHeight);
        // At 90 degrees the status bar height goes on the left; at 270 it goes on the right, or 0
        // on a 2-in-1 device. Other rotations leave the padding unchanged, and top and bottom
        // padding are always kept.
        if (rotation == Surface.ROTATION_90) {
            firstTipLayout.setPadding(statusBarHeight, firstTipLayout.getPaddingTop(), 0,
                    firstTipLayout.getPaddingBottom());
        } else if (rotation == Surface.ROTATION_270) {
            boolean isDevice2In1 = DeviceUtils.isDevice2In1(this);
            int rightPadding = isDevice2In1 ? 0 : statusBarHeight;
            firstTipLayout.setPadding(0, firstTipLayout.getPaddingTop(), rightPadding,
                    firstTipLayout.getPaddingBottom());
        }
    }

    public final void setFirstTipMargins() {
        LinearLayout firstTipLayout = findViewById(IdRes.first_tip);
        if (firstTipLayout == null) {
            return;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(this,
                0);
        // One column plus margin plus gutter, for example 72 + 24 + 12 = 108 px, is used as both
        // the start and end margin.
        int columnWidth =
                (int) columnSystem.getSingleColumnWidth()
                        + columnSystem.getMargin()
                        + columnSystem.getGutter();
        // The cast assumes the first tip sits directly in a FrameLayout.
        FrameLayout.LayoutParams layoutParams =
                (FrameLayout.LayoutParams) firstTipLayout.getLayoutParams();
        layoutParams.setMarginEnd(columnWidth);
        layoutParams.setMarginStart(columnWidth);
    }

    public final void updateLogoImage() {
        if (!CommonUtil.isFoldable2()) {
            return;
        }
        AppCompatImageView logoImgView = findViewById(IdRes.logo_pc);
        if (logoImgView == null) {
            return;
        }
        // An unfolded inward-fold device gets one image, another unfolded foldable gets the
        // second, and a folded one gets the default icon.
        int logoResId =
                CommonUtil.isUnFolded()
                        ? CommonUtil.isInwardFoldDevice2()
                            ? DrawableIds.icon_device_connection_unfolder
                            : DrawableIds.device_connection_unfolder_victoria
                        : DrawableIds.icon_device_connection;
        logoImgView.setImageResource(logoResId);
    }

    public final void resizeLogo() {
        ImageView logoImgView = findViewById(IdRes.logo_pc);

        DisplayMetrics dm = getDisplayMetrics2();
        int screenHeight = (int) dm.heightPixels;
        int screenWidth = (int) dm.widthPixels;

        // The logo spans the full screen width and a third of the height; for example, 2400 px
        // high gives 800 px.
        ViewGroup.LayoutParams linearParams = logoImgView.getLayoutParams();
        linearParams.width = screenWidth;
        linearParams.height = screenHeight / 3;
    }

    public final void applyFullscreenFlag(Configuration configuration) {
        int decorViewFlags = getWindow().getDecorView().getSystemUiVisibility();
        // The layout-fullscreen flag is added in landscape and cleared in other orientations.
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Other flags are kept: OR adds the fullscreen bit and AND with its complement removes
            // only that bit.
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            decorViewFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            decorViewFlags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rerunning initData2 re-inflates the content view, so every layout choice is recomputed
        // for the new configuration before the root height is set.
        initData2();
        UiUtil.setRootViewHeight(this);
    }

    @Override
    public void onSdCardAction(String action) {
        // SD-card events need no handling on this screen.
        return;
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.hisuite);
    }
}
