package app.res;

import com.hihonor.koBackup.R;

/**
 * The anim resources that the code reads by name, one field per name, each taking its value from
 * the R that aapt generates.
 */
public final class AnimRes {
    /**
     * aapt assigns these ids anew in each build, so they are never to be persisted.
     */
    public static final int animation_progress_bar = R.anim.animation_progress_bar;
    public static final int animation_view_from = R.anim.animation_view_from;

    private AnimRes() {
    }
}
