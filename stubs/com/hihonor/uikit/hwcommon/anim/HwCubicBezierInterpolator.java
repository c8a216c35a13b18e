/*
 * Stand-in for the vendor UI kit's HwCubicBezierInterpolator (com.hihonor.uikit.hwcommon): a cubic
 * Bezier easing curve through (0,0), the two control points and (1,1).
 */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float controlX1, float controlY1, float controlX2, float controlY2) {
        super(controlX1, controlY1, controlX2, controlY2);
    }
}
