package app.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.log.BackupLog;
import app.log.VersionUtils;

/** View lookup and update helpers. */
public final class ViewUtil2 {
    /**
     * Find the View for the specified fragment ID
     *
     * @param fragmentManager parameter value
     * @param resId parameter value
     * @param <T> parameter value
     * @return <T extends Fragment>
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T findFragmentById(
            FragmentManager fragmentManager, int resId) {
        if (fragmentManager != null) {
            return (T) fragmentManager.findFragmentById(resId);
        }

        return null;
    }

    /**
     * Find the View for the specified activity ID
     *
     * @param activity parameter value
     * @param resId parameter value
     * @param <T> parameter value
     * @return <T extends View>
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findActivityView(Activity activity, int resId) {
        if (activity != null) {
            return (T) activity.findViewById(resId);
        }

        return null;
    }

    /**
     * Find the View for the specified ID
     *
     * @param view parameter value
     * @param resId parameter value
     * @param <T> parameter value
     * @return <T extends View>
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int resId) {
        if (view != null) {
            return (T) view.findViewById(resId);
        }

        return null;
    }

    /**
     * Find the View and Test Type
     *
     * @param container parameter value
     * @param resId parameter value
     * @param clazz parameter value
     * @param <T> parameter value
     * @return T
     */
    @SuppressWarnings("unchecked")
    public static <T> T findViewOfType(View container, int resId, Class<T> clazz) {
        T ret = null;
        if (container != null && clazz != null) {
            View view = container.findViewById(resId);
            if (clazz.isInstance(view)) {
                ret = (T) view;
            } else {
                BackupLog.logErrorArgs("ViewUtil", "view is not match ", clazz.getName());
            }
        }

        return ret;
    }

    /**
     * Get the ListItem for the specified location the position
     *
     * @param pos parameter value
     * @param listView parameter value
     * @return int
     */
    public static int getListItemPosition(int pos, ListView listView) {
        if (listView == null) {
            return -1;
        }
        if (pos == -1) {
            return -1;
        }
        int startPos = listView.getFirstVisiblePosition();
        int endPos = listView.getLastVisiblePosition();
        if (pos >= endPos) {
            // Invisit zone under screen[0,...]
            pos =
                    (pos - endPos)
                            + startPos
                            + 2;
        } else if (pos < startPos) {
            // Working area on top of screen[0,1]
            pos = pos;
        } else {
            // Item already visible
            pos = -1;
        }
        return pos;
    }

    /**
     * Set the selection List Focused Selection mode
     *
     * @param listView parameter value
     */
    public static void setSingleChoiceMode(ListView listView) {
        // Does nothing before Android Q. The choice mode value 8 is passed through as given.
        if (!VersionUtils.isAndroidQOrLater()) {
            BackupLog.logInfo(
                    "ViewUtil", "setListScrollChoiceMode magic version is before Q.");
            return;
        }
        if (listView != null) {
            listView.setChoiceMode(8);
        } else {
            BackupLog.logError("ViewUtil", "setListScrollChoiceMode listView is null.");
        }
    }

    /**
     * Set view text content
     *
     * @param view parameter value
     * @param text parameter value
     */
    public static void setTextIfPresent(View view, String text) {
        if (view == null) {
            return;
        }

        // An empty or null text leaves the current text as it is.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // Any TextView, HwTextView included, gets the text; another view just logs an error.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        } else {
            BackupLog.logErrorArgs("ViewUtil", "setText e,view is not TextView.text:", text);
        }
    }

    /**
     * Set View visibility
     *
     * @param view View Object
     * @param visibility visibility
     */
    public static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
