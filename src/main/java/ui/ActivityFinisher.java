package ui;

import android.app.Activity;

/**
 * Applies the window animation that follows an activity's finish.
 */
public class ActivityFinisher {
    /**
     * The close transition: the finished activity fades out over the one below.
     */
    public static final int TRANSITION_CLOSE = 2;

    public final Activity activity;

    public ActivityFinisher(Activity activity) {
        this.activity = activity;
    }

    public void applyTransition(int type) {
        // Other types keep the default animation. The override takes effect only when called right
        // after finish.
        if (type == TRANSITION_CLOSE) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
