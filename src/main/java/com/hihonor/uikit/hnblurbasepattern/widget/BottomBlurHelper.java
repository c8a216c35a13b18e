/*
 * Decides whether the bottom blur container counts as empty and whether the transparent-navigation
 * condition holds. calculateChildState scans a HnBlurBottomContainer's children. updateEmptyState
 * then sets isEmptyView only when no child has visible height and the device's secure settings
 * report both gesture navigation and the display indicator as on. isSatisfyTransparentNav combines
 * that flag with useTransparentNav. setUseTransparentNav forwards bottomBlurEnabled to the pattern
 * with a forced update, so setBottomBlurEnabled must run first for its value to be used.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

class BottomBlurHelper {
    private static final String LOG_TAG = "YoYoBesideHelper110";

    private Context context;

    private boolean bottomBlurEnabled = true;

    private boolean useTransparentNav = true;

    private boolean isEmptyView = false;

    public void setBottomBlurEnabled(boolean bottomBlurEnabled) {
        this.bottomBlurEnabled = bottomBlurEnabled;
    }

    public void setUseTransparentNav(HnBlurBasePattern blurPattern, boolean useTransparentNav) {
        HnLogger.info(LOG_TAG, "useTransparentNav: " + useTransparentNav);
        this.useTransparentNav = useTransparentNav;

        // The forced blur update happens only when both secure settings equal 1; a null context
        // skips it.
        if (isTransparentNavEnabled(context)) {
            updateBottomBlurView(blurPattern, true);
        }
    }

    private void updateBottomBlurView(HnBlurBasePattern blurPattern, boolean isForce) {
        HnPatternHelper
            .printDebugLog(LOG_TAG, "updateBottomBlurView mIsBottomBlurEnabled is " + bottomBlurEnabled
                + ", forceUpdate " + isForce);
        if (blurPattern != null) {
            blurPattern.setBlurEnabledState(bottomBlurEnabled, isForce);
        }
    }

    private static boolean isGestureNavigationEnabled(Context context) {
        // A missing setting reads as the default 0, so it counts as off.
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
            "secure_gesture_navigation", 0) == 1;
    }

    public boolean isSatisfyTransparentNav() {
        HnLogger.info(LOG_TAG, "isSatisfyTransparentNav: mUseTransparentNav " + useTransparentNav
            + ", mIsEmptyView " + isEmptyView);
        return useTransparentNav && isEmptyView;
    }

    public void calculateChildState(HnBlurBottomContainer view) {
        if (view == null) {
            return;
        }
        boolean childVisible = false;
        int childViewCount = view.getChildCount();
        // A container with no children counts as empty.
        if (childViewCount == 0) {
            childVisible = true;
        } else {
            for (int i = 0; i < childViewCount; i++) {
                View child = view.getChildAt(i);
                // A null child counts as empty, and the scan continues.
                if (child == null) {
                    childVisible = true;
                    continue;
                }
                int childVisibility = child.getVisibility();
                int measureHeight = child.getMeasuredHeight();
                // Relies on measured heights, so it only gives a meaningful answer after measure.
                // For example, children [GONE, VISIBLE with height 0] end as true, and any child
                // that is not GONE and has height 48 ends the scan as false.
                if (childVisibility != View.GONE && measureHeight != 0) {
                    HnLogger.info(LOG_TAG, "calculateChildState, visibility "
                        + childVisibility + ", measureHeight " + measureHeight);
                    childVisible = false;
                    break;
                }
                childVisible = true;
            }
        }

        updateEmptyState(childVisible, childViewCount);
    }

    private void updateEmptyState(boolean isVisible, int childCount) {
        boolean isGesEnable = isTransparentNavEnabled(context);
        // For example, empty children with gesture navigation off still give isEmptyView false.
        isEmptyView = isVisible && isGesEnable;
        HnLogger.info(LOG_TAG, "onLayout: isEmptyView is " + isVisible + ", isGesEnable "
            + isGesEnable + ", childCount " + childCount);
    }

    private static boolean isTransparentNavEnabled(Context context) {
        return isGestureNavigationEnabled(context) && isDisplayIndicatorEnabled(context);
    }

    public BottomBlurHelper(Context context) {
        this.context = context;
    }

    private static boolean isDisplayIndicatorEnabled(Context context) {
        return context != null && Settings.Secure.getInt(context.getContentResolver(),
            "display_indicator", 0) == 1;
    }
}
