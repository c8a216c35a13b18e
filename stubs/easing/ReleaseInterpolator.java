/*
 * Stand-in for the vendor physics library's release easing (package name as the code imports it): a
 * curve that leaves fast and settles slowly, for a control let go by the finger.
 */
package easing;

import android.view.animation.PathInterpolator;

public class ReleaseInterpolator extends PathInterpolator {
    public ReleaseInterpolator() {
        super(0.2f, 0.6f, 0.35f, 1f);
    }
}
