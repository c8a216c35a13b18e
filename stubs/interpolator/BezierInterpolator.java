/*
 * Stand-in for the vendor physics library's default Bezier easing (package name as the code imports
 * it): a cubic Bezier (0.33, 0, 0.67, 1).
 */
package interpolator;

import android.view.animation.PathInterpolator;

public class BezierInterpolator extends PathInterpolator {
    public BezierInterpolator() {
        super(0.33f, 0f, 0.67f, 1f);
    }
}
