/*
 * Clips the inherited HwImageView drawing to a rounded rectangle the size of the view before the
 * parent draws. The radius is a fixed dp value converted to pixels on every draw, so it follows
 * the display density.
 */
package com.hihonor.cp3.widget.custom.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * An image view that draws its image with rounded corners.
 */
public class RoundImageView extends HwImageView {
    /**
     * Given in dp. onDraw multiplies it by the display density, e.g. 8 on a density of 3.0 gives a
     * 24 px radius.
     */
    private static final float CORNER_RADIUS_DP = 8f;

    /**
     * The path and rectangle are reused across draws so onDraw allocates nothing. reset clears the
     * previous frame's shape before a new one is added.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // The clip is set before super.onDraw so that everything the parent draws is masked. The
        // background, drawn outside onDraw, keeps square corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
