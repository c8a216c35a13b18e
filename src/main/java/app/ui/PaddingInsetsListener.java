/*
 * Pads a view by the system window insets, added on top of the padding it had when the listener
 * was made. The original padding is stored once, so each insets pass sets the padding from it
 * again instead of adding insets to insets. The bottom is set to 0 instead when
 * BaseUtil.isYoyoBarOpen is true for the activity and the activity is one of four listed screens.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Insets;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowInsets;

import app.common.BaseUtil;
import app.log.BackupLog;

public class PaddingInsetsListener implements View.OnApplyWindowInsetsListener {
    public Activity activity;
    public int paddingBottom;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public View view;

    /**
     * A null view leaves every field unset, and onApplyWindowInsets then returns the insets
     * without touching anything.
     */
    public PaddingInsetsListener(View view, Activity activity) {
        if (view == null) {
            return;
        }
        this.view = view;
        this.paddingLeft = this.view.getPaddingLeft();
        this.paddingTop = this.view.getPaddingTop();
        this.paddingRight = this.view.getPaddingRight();
        this.paddingBottom = this.view.getPaddingBottom();
        this.activity = activity;
        BackupLog.logInfo("CustomOnApplyWindowInsetsListener", "CustomOnApplyWindowInsetsListener");
    }

    public final boolean isExcludedActivity() {
        Activity activity2 = this.activity;
        if (activity2 == null || TextUtils.isEmpty(activity2.getClass().getName())) {
            return false;
        }
        String name = this.activity.getClass().getName();
        // Matches by substring of the fully qualified class name, so any class whose name contains
        // one of these four words also counts.
        return name.contains("InitializeActivity") || name.contains("BackupToPcActivity") || name.contains("AddShareFolderActivity") || name.contains("OpenSourceLicenseActivity");
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        if (v == null || insets == null || this.activity == null) {
            BackupLog.logWarn("CustomOnApplyWindowInsetsListener", "enter onApplyWindowInsets pa is null");
            return insets;
        }
        BackupLog.logInfo("CustomOnApplyWindowInsetsListener", "enter onApplyWindowInsets");
        Insets systemInsets = insets.getSystemWindowInsets();
        if (this.view == null || systemInsets == null) {
            BackupLog.logWarn("CustomOnApplyWindowInsetsListener", "safeInsets or insets is null");
            return insets;
        }
        BackupLog.logInfoArgs("CustomOnApplyWindowInsetsListener", "onApplyWindowInsets ", this.view.getPaddingRight(), "==", this.view.getPaddingLeft(), " mPaddingBottom:", this.paddingBottom);
        BackupLog.logInfoArgs("CustomOnApplyWindowInsetsListener", "mPaddingTop:", this.paddingTop, " insets.top:", systemInsets.top, " insets.bottom:", systemInsets.bottom, "insets.right", systemInsets.right, " insets.left", systemInsets.left);
        // For example, an original bottom padding of 16 and a bottom inset of 48 give 64; the
        // other sides work the same way.
        int bottomPadding = this.paddingBottom + systemInsets.bottom;
        if (BaseUtil.isYoyoBarOpen(this.activity) && isExcludedActivity()) {
            bottomPadding = 0;
        }
        this.view.setPadding(this.paddingLeft + systemInsets.left, this.paddingTop + systemInsets.top, this.paddingRight + systemInsets.right, bottomPadding);
        // The insets are returned unchanged, not consumed.
        return insets;
    }
}
