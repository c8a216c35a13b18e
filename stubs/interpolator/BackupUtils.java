/*
 * Stand-in for the vendor physics library's standard easing curve, imported here under the name
 * interpolator.BackupUtils: a cubic Bezier (0.2, 0, 0.2, 1).
 */
package interpolator;

import android.view.animation.PathInterpolator;

public class BackupUtils extends PathInterpolator {
    public BackupUtils() {
        super(0.2f, 0f, 0.2f, 1f);
    }
}
