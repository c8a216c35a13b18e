/*
 * Custom image view that draws everything itself in onDraw. It paints, in order, clipped start and
 * end images centered horizontally, then a foreground layer, then either a single main image or a
 * two-by-two grid. The grid mode draws a background plus four corner items, and their corners are
 * swapped for right-to-left layouts. Positions, sizes, alphas and rotations live in public fields
 * that callers set beforehand. startBounds, endBounds and viewBounds are reused Rects that must be
 * non-null before drawing. drawEndImage clips against the startBounds most recently written by
 * drawStartImage, so the call order in onDraw matters.
 */
package com.hihonor.android.backup.base.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.hihonor.uikit.hwimageview.widget.HwImageView;

/**
 * UI组件
 */
public class MultiImageView extends HwImageView {
    /**
     * 图片
     */
    public Drawable mainDrawable;

    /**
     * 图片
     */
    public Drawable startDrawable;

    /**
     * 图片
     */
    public Drawable startEdgeDrawable;

    /**
     * 宽度
     */
    public int startWidth;

    /**
     * 高度
     */
    public int startHeight;

    /**
     * 透明度
     */
    public float startAlpha;

    /**
     * 高度
     */
    public int startTop;

    /**
     * 图片
     */
    public Drawable endDrawable;

    /**
     * 图片
     */
    public Drawable endEdgeDrawable;

    /**
     * 宽度
     */
    public int endWidth;

    /**
     * 高度
     */
    public int endHeight;

    /**
     * 透明度
     */
    public float endAlpha;

    /**
     * 高度
     */
    public int endTop;

    /**
     * 框边
     */
    public Rect viewBounds;

    /**
     * 图片
     */
    public Drawable backgroundDrawable;

    /**
     * 图片
     */
    public Drawable grid1Drawable;

    /**
     * 图片
     */
    public Drawable grid2Drawable;

    /**
     * 图片
     */
    public Drawable grid3Drawable;

    /**
     * 图片
     */
    public Drawable grid4Drawable;

    /**
     * 前景图片
     */
    public Drawable foregroundDrawable;

    /**
     * 高度
     */
    public int gridItemHeight;

    /**
     * 宽度
     */
    public int gridItemWidth;

    /**
     * 位置
     */
    public int gridLeftOffset;

    /**
     * 位置
     */
    public int gridRightOffset;

    /**
     * 位置
     */
    public int gridTopOffset;

    /**
     * 位置
     */
    public int gridBottomOffset;

    /**
     * 框边
     */
    public Rect startBounds;

    /**
     * 框边
     */
    public Rect endBounds;

    /**
     * 角度
     */
    public int rotation;

    /**
     * 角度
     */
    public int mainRotation;

    /**
     * 设置图片显示模式
     */
    public DisplayMode displayMode;

    /**
     * 角度
     */
    public int grid1Rotation;
    /**
     * 角度
     */
    public int grid2Rotation;
    /**
     * 角度
     */
    public int grid3Rotation;
    /**
     * 角度
     */
    public int grid4Rotation;

    /**
     * 设置图片显示模式
     */
    public enum DisplayMode {
        /**
         * Each mode carries a fixed int code; onDraw compares the enum constant itself, not the
         * code.
         */
        NORMAL(0), GRID(1);

        public final int value;

        DisplayMode(int value) {
            this.value = value;
        }
    }

    /**
     * 禁用UI
     *
     */
    protected MultiImageView() {
        super(null);
    }

    /**
     * 角度
     *
     * @param canvas 资源绘制
     * @param drawable 资源
     * @param bounds 边框
     * @param degrees 角度
     */
    public final void drawRotatedDrawable(Canvas canvas, Drawable drawable, Rect bounds, int degrees) {
        // A null drawable is silently skipped, so unset layers simply do not appear.
        if (drawable == null) {
            return;
        }

        // With no rotation, the drawable is placed directly at the given bounds and the canvas is
        // left untouched.
        if (degrees == 0) {
            drawable.setBounds(bounds);
            drawable.draw(canvas);

            return;
        }

        // dx and dy form the rect's center relative to its own top-left. For example, bounds
        // (10,20,110,70) give dx=50 and dy=25, so after translating to (10,20) the rotation pivots
        // on the rect's center.
        int dx = bounds.width() / 2;
        int dy = bounds.height() / 2;

        canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.rotate(degrees, dx, dy);
        // This moves the caller's Rect to the origin, so the passed bounds are altered after a
        // rotated draw. In the example above they become (0,0,100,50).
        bounds.offsetTo(0, 0);
        drawable.setBounds(bounds);

        drawable.draw(canvas);
        // restore undoes the translate and rotate so later layers draw in unrotated coordinates.
        canvas.restore();
    }

    /**
     * 绘制
     *
     * @param canvas 资源绘制
     * @param drawable 资源
     * @param placement 位置
     */
    public final void drawGridItem(Canvas canvas, Drawable drawable, Placement placement) {
        if (drawable == null) {
            return;
        }

        // An unrotated item uses the placement's own rectangle. A rotated item instead uses
        // gridItemWidth by gridItemHeight from the placement's left and top, and the placement's
        // right and bottom are not read.
        if (Placement.getRotation(placement) == 0) {
            drawable.setBounds(Placement.getLeft(placement), Placement.getTop(placement), Placement.getRight(placement),
                    Placement.getBottom(placement));
            drawable.draw(canvas);

            return;
        }

        // The pivot is the center of a grid cell, for example (50,40) for a 100 by 80 cell, so
        // each item spins in place.
        int dx = gridItemWidth / 2;
        int dy = gridItemHeight / 2;

        canvas.save();
        canvas.translate(Placement.getLeft(placement), Placement.getTop(placement));
        canvas.rotate(Placement.getRotation(placement), dx, dy);
        drawable.setBounds(0, 0, gridItemWidth, gridItemHeight);
        drawable.draw(canvas);

        canvas.restore();
    }

    /**
     * 绘制
     *
     * @param canvas 资源绘制
     * @param drawable 资源
     */
    public final void drawStartImage(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }

        // The image is centered horizontally. For example, with a width of 200 and startWidth 120,
        // left is 40, and the top comes straight from startTop.
        int top = this.startTop;
        int left = (getWidth() - this.startWidth) / 2;
        // Alpha is scaled from 0..1 to 0..255 and rounded, so 0.5 becomes 128. The drawable's
        // alpha is changed for any later user of the same drawable.
        drawable.setAlpha(Math.round(this.startAlpha * 255));
        this.startBounds.set(left, top, left + this.startWidth, top + this.startHeight);
        drawable.setBounds(this.startBounds);

        // Clipping out viewBounds means the start image shows only where it lies outside the
        // padded content area.
        drawClipped(canvas, drawable, this.startBounds, this.viewBounds);
    }

    /**
     * 绘制
     *
     * @param canvas 资源绘制
     * @param drawable 资源
     * @param drawableBounds 框边
     * @param clipBounds 框边
     */
    public final void drawClipped(Canvas canvas, Drawable drawable, Rect drawableBounds, Rect clipBounds) {
        canvas.save();
        // The canvas is first limited to the drawable's own rect and then has clipBounds
        // subtracted, leaving only the part of drawableBounds outside clipBounds.
        canvas.clipRect(drawableBounds);
        canvas.clipRect(clipBounds, Region.Op.DIFFERENCE);
        drawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制
     *
     * @param canvas 资源绘制
     * @param drawable 资源
     */
    public final void drawEndImage(Canvas canvas, Drawable drawable) {
        if (drawable == null) {
            return;
        }

        int top = this.endTop;
        // The end image is centered the same way as the start image, using endWidth, endHeight,
        // endTop and endAlpha.
        int left = (getWidth() - this.endWidth) / 2;
        drawable.setAlpha(Math.round(this.endAlpha * 255));
        this.endBounds.set(left, top, left + this.endWidth, top + this.endHeight);
        drawable.setBounds(this.endBounds);

        // The end image is clipped against startBounds as last set by drawStartImage, so it never
        // paints over the start image region.
        drawClipped(canvas, drawable, this.endBounds, this.startBounds);
    }

    /**
     * 绘制图指
     *
     * @param canvas 资源绘制
     */
    public final void drawGrid(Canvas canvas) {
        // The inner bounds are the view minus its padding. The background fills them unrotated.
        Rect innerBounds = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        drawRotatedDrawable(canvas, this.backgroundDrawable, innerBounds, 0);

        // Each offset combines the padding with the extra grid offset. For example, with a width
        // of 300, paddingRight 10, gridRightOffset 5 and gridItemWidth 100, the right column spans
        // x 185 to 285.
        int leftOffset = getPaddingLeft() + this.gridLeftOffset;
        int topOffest = getPaddingTop() + this.gridTopOffset;
        int rightOffset = getPaddingRight() + this.gridRightOffset;
        int bottomOffset = getPaddingBottom() + this.gridBottomOffset;

        int gridLayoutDirection = getLayoutDirection();
        // A layout direction of 1 is View.LAYOUT_DIRECTION_RTL. Items 1 and 3 move to the right
        // column and items 2 and 4 to the left, mirroring the left-to-right arrangement below.
        if (gridLayoutDirection == 1) {
            drawGridItem(canvas, this.grid1Drawable, new Placement(this.grid1Rotation,
                    getWidth() - rightOffset - this.gridItemWidth, topOffest,
                    getWidth() - rightOffset, topOffest + this.gridItemHeight));

            drawGridItem(canvas,
                    this.grid2Drawable,
                    new Placement(this.grid2Rotation, leftOffset, topOffest,
                            leftOffset + this.gridItemWidth, topOffest + this.gridItemHeight));

            drawGridItem(canvas,
                    this.grid3Drawable,
                    new Placement(this.grid3Rotation,
                            getWidth() - rightOffset - this.gridItemWidth,
                            getHeight() - bottomOffset - this.gridItemHeight,
                            getWidth() - rightOffset,
                            getHeight() - bottomOffset));

            drawGridItem(canvas,
                    this.grid4Drawable, new Placement(this.grid4Rotation,
                    leftOffset, getHeight() - bottomOffset - this.gridItemHeight,
                    leftOffset + this.gridItemWidth, getHeight() - bottomOffset));
        } else {
            // In left-to-right order, items 1 and 2 fill the top row from left to right, and items
            // 3 and 4 fill the bottom row.
            drawGridItem(canvas,
                    this.grid1Drawable, new Placement(this.grid1Rotation,
                    leftOffset, topOffest,
                    leftOffset + this.gridItemWidth, topOffest + this.gridItemHeight));

            drawGridItem(
                    canvas, this.grid2Drawable, new Placement(this.grid2Rotation,
                    getWidth() - rightOffset - this.gridItemWidth, topOffest,
                    getWidth() - rightOffset, topOffest + this.gridItemHeight));

            drawGridItem(
                    canvas, this.grid3Drawable, new Placement(this.grid3Rotation,
                    leftOffset, getHeight() - bottomOffset - this.gridItemHeight,
                    leftOffset + this.gridItemWidth, getHeight() - bottomOffset));

            drawGridItem(
                    canvas, this.grid4Drawable,
                    new Placement(this.grid4Rotation,
                            getWidth() - rightOffset - this.gridItemWidth,
                            getHeight() - bottomOffset - this.gridItemHeight, getWidth()
                            - rightOffset, getHeight() - bottomOffset));
        }
    }

    /**
     * 位置
     */
    public static class Placement {
        /**
         * Plain holder of one grid item's rotation in degrees and its target rect in view
         * coordinates. Its static getters dereference the argument, so a null placement throws.
         */
        public int rotation;

        public int left;

        public int top;

        public int right;

        public int bottom;

        public Placement(int rotation, int left, int top, int right, int bottom) {
            this.rotation = rotation;
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public static int getRotation(Placement placement) {
            return placement.rotation;
        }

        public static int getLeft(Placement placement) {
            return placement.left;
        }

        public static int getTop(Placement placement) {
            return placement.top;
        }

        public static int getRight(Placement placement) {
            return placement.right;
        }

        public static int getBottom(Placement placement) {
            return placement.bottom;
        }
    }

    /**
     * 图像设置
     *
     * @param bitmap 位图
     */
    public void setMainBitmap(Bitmap bitmap) {
        // Wrapping the bitmap with the view's resources gives the BitmapDrawable the display
        // density. invalidate schedules a redraw with the new image.
        this.mainDrawable = new BitmapDrawable(getResources(), bitmap);
        this.mainRotation = 0;
        invalidate();
    }

    /**
     * 边界图像
     *
     * @param startEdge 开始边
     * @param endEdge 结束边
     */
    public void setEdgeBitmaps(Bitmap startEdge, Bitmap endEdge) {
        // A null bitmap clears the matching edge layer, and the draw methods then skip it. No
        // invalidate is issued here, so the change shows on the next redraw.
        this.startEdgeDrawable = startEdge == null ? null : new BitmapDrawable(getResources(), startEdge);

        this.endEdgeDrawable = endEdge == null ? null : new BitmapDrawable(getResources(), endEdge);
    }

    /**
     * 界面绘制
     *
     * @param canvas 资源绘制
     */
    @Override
    public void onDraw(Canvas canvas) {
        // viewBounds is refreshed first because drawStartImage clips against it on this same pass.
        this.viewBounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());

        // Each edge drawable is drawn before its main start or end drawable, so the edge lies
        // underneath. super.onDraw is not called, so only these layers appear.
        drawStartImage(canvas, this.startEdgeDrawable);
        drawStartImage(canvas, this.startDrawable);

        drawEndImage(canvas, this.endEdgeDrawable);
        drawEndImage(canvas, this.endDrawable);

        // The foreground is painted before the main image or grid, so those layers end up on top
        // of it.
        if (this.foregroundDrawable != null) {
            this.foregroundDrawable.setBounds(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            this.foregroundDrawable.draw(canvas);
        }

        if (this.displayMode == DisplayMode.GRID) {
            drawGrid(canvas);
        } else {
            Drawable drawable = this.mainDrawable;
            if (getScaleType() == ImageView.ScaleType.CENTER) {
                if (drawable != null) {
                    // In CENTER mode the image keeps its intrinsic size and is offset by half the
                    // free space. For example, a width of 200 with no padding and an intrinsic
                    // width of 80 gives an x offset of 60.
                    Rect centerBounds = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

                    centerBounds.offset(
                            (getWidth() - getPaddingLeft() - getPaddingRight() - drawable.getIntrinsicWidth()) / 2,
                            (getHeight() - getPaddingTop() - getPaddingBottom() - drawable.getIntrinsicHeight()) / 2);

                    drawRotatedDrawable(canvas, drawable, centerBounds, this.rotation);
                }

                return;
            }

            // For every other scale type, the main image is stretched to the padded inner bounds
            // and rotated by rotation. mainRotation is not read here.
            Rect innerBounds1 = new Rect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            drawRotatedDrawable(canvas, this.mainDrawable, innerBounds1, this.rotation);
        }
    }
}
