/*
 * A FrameLayout that hosts the top part of a blur pattern, makes sure it always has a background
 * and consumes touches. When a nonzero corner radius is set, each dispatchDraw clips the
 * children's drawing to a rounded shape and uses the same path as the view outline.
 * setTopCornerRadius only stores the radius that dispatchDraw reads later. getTopPattern returns
 * the first child that implements HnBlurTopPatternInterface.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurTopPatternInterface;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;

public class HnBlurTopContainer extends FrameLayout {
    private static final String TAG = "HnBlurTopContainer";

    /**
     * Indicates the default blur state.
     */
    private static final int DEFAULT_STATE = 0;

    /**
     * Indicates blur count for this mode.
     */
    protected int mCountableBlurState = DEFAULT_STATE;

    /**
     * Indicates the top corner radius.
     */
    private float topCornerRadius;

    /**
     * Reused across draws and reset at the start of each dispatchDraw. The outline provider reads
     * this same object, so the outline follows whatever the last draw left in it.
     */
    private Path clipPath = new Path();

    private RectF clipBounds = new RectF();

    /**
     * The original background.
     */
    protected Drawable mOriginalBackground;

    /**
     * The background after Blurring process.
     */
    protected Drawable mBlurredBackground = new ColorDrawable(Color.TRANSPARENT);

    public HnBlurTopContainer(Context context) {
        this(context, null);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurTopContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Keeps a background that came from attributes or the style. When there is none, a card
        // color becomes both the stored original and the view's background, so mOriginalBackground
        // is never null after construction.
        mOriginalBackground = getBackground();
        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(getResources().getColor(
                R.color.magic_color_bg_cardview));
            setBackground(mOriginalBackground);
        }
        // A clickable view consumes touch events, so touches on this container do not fall through
        // to views beneath it.
        setClickable(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void dispatchDraw(Canvas canvas) {
        // The save/restore pair limits the clip to this container's children and leaves the canvas
        // unchanged for later drawing.
        canvas.save();
        clipPath.reset();
        // A radius of exactly zero skips the clip and sets no outline provider here.
        if (Float.compare(topCornerRadius, 0) != 0) {
            // Eight values: the first four are zero and the last four are the radius. Which
            // corners they round is decided by clipCanvasWithType.
            float[] topRadii = new float[]{
                0,
                0,
                0,
                0,
                topCornerRadius,
                topCornerRadius,
                topCornerRadius,
                topCornerRadius
            };
            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            clipBounds.set(0, 0, measuredWidth, measuredHeight);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                HnCurvatureRoundUtils.getWidgetsRoundType(this), clipBounds, topRadii);
            // The provider is replaced on every draw that has a nonzero radius. Because it points
            // at clipPath, the outline clip matches the canvas clip.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Obtain the Honor widget name.
     *
     * @return Honor Widget Name
     */
    public String getHonorWidgetName() {
        return HnBlurTopContainer.class.getName();
    }

    /**
     * Children are checked in index order, starting from index 0. The method returns null after
     * logging an error when no child implements the interface, so callers must handle null.
     */
    public HnBlurTopPatternInterface getTopPattern() {
        for (int i = DEFAULT_STATE; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HnBlurTopPatternInterface) {
                return (HnBlurTopPatternInterface) child;
            }
        }
        HnLogger.error(TAG, "getTopPattern is null!");
        return null;
    }

    /**
     * set the top corner radius.
     *
     * @param radius indicates the top corner radius
     */
    public void setTopCornerRadius(float radius) {
        // Only stores the value and requests no redraw, so the new radius shows at the next
        // dispatchDraw.
        this.topCornerRadius = radius;

    }

}
