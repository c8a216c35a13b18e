/*
 * Attaches a PaddingInsetsListener to the first child of an activity's content container, so that
 * child is padded by the system insets. It does nothing unless
 * BackupSettings.shouldApplyWindowInsets() is true, and it logs and stops when the activity,
 * window, decor view or content group is null.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import app.log.BackupLog;
import com.hihonor.android.backup.service.utils.BackupSettings;

public class WelcomeDialogHelper {
  private static final String TAG = "BackupInsetUtil";

  public void applyInsetPadding(Activity activity) {
    if (!BackupSettings.shouldApplyWindowInsets()) {
      return;
    }
    if (activity == null) {
      BackupLog.logWarn(TAG, "Activity is null, can not set root view height.");
      return;
    }
    Window window = activity.getWindow();
    if (window == null) {
      BackupLog.logWarn(TAG, "getWindow is null, can not set root view height.");
      return;
    }
    View view = window.getDecorView();
    if (view == null) {
      BackupLog.logWarn(TAG, "view is null.");
      return;
    }
    ViewGroup group = ViewUtil2.findViewOfType(view, android.R.id.content, ViewGroup.class);
    if (group == null) {
      BackupLog.logWarn(TAG, "group is null, can not set root view height.");
      return;
    }
    Rect frame = new Rect();
    view.getWindowVisibleDisplayFrame(frame);
    // Only the first child gets the listener, which replaces any insets listener it had; a
    // container with no children is left as is.
    if (group.getChildCount() > 0) {
      View childView = group.getChildAt(0);
      if (childView != null) {
        childView.setOnApplyWindowInsetsListener(new PaddingInsetsListener(childView, activity));
      }
    }
  }
}
