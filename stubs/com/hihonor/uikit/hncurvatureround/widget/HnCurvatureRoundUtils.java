/*
 * Stand-in for the vendor UI kit's HnCurvatureRoundUtils (com.hihonor.uikit.hncurvatureround): clips a
 * canvas to a rounded rectangle. The vendor's continuous-curvature corners are drawn as plain round
 * corners.
 */
package com.hihonor.uikit.hncurvatureround.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

public final class HnCurvatureRoundUtils {
    public static final int TYPE_ROUND = 0;

    private HnCurvatureRoundUtils() {
    }

    public static void setG2Enable(View view, boolean enable) {
    }

    public static int getWidgetsRoundType(View view) {
        return TYPE_ROUND;
    }

    public static void clipCanvasWithType(Context context, Canvas canvas, Path path, int type, RectF rect,
            float[] radii) {
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        canvas.clipPath(path);
    }

}
