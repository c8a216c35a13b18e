/*
 * Stand-in for the vendor UI kit's HnHoveredDrawable (com.hihonor.uikit.hwcommon): the rounded highlight
 * shown under a hovered view, inside the given hotspot bounds.
 */
package com.hihonor.uikit.hwcommon.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class HnHoveredDrawable extends Drawable {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private Rect mRect;
    private boolean mForceDrawBackground;

    public HnHoveredDrawable(Context context, float radius, int color) {
        mRadius = radius;
        mPaint.setColor(color);
    }

    public void setIsForceDrawBackground(boolean force) {
        mForceDrawBackground = force;
    }

    public void setRect(Rect rect) {
        mRect = rect;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = mRect != null && !mForceDrawBackground ? mRect : getBounds();
        canvas.drawRoundRect(new RectF(bounds), mRadius, mRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
