/*
 * Bottom container that clips its top corners to a rounded outline when a radius is set, and draws
 * a divider strip along its top edge. The choice of blur mask color for blurController is based on
 * whether the container shows content. setBlurControllers must be called before layout or drawing,
 * because onLayout and dispatchDraw use blurController. BottomBlurHelper recalculates after each
 * layout and decides whether background setters apply a transparent drawable instead.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

/**
 * 底部模糊容器
 *
 */
public class HnBlurBottomContainer extends FrameLayout {

    /**
     * 模糊状态计数
     */
    protected int mCountableBlurState = 0;

    /**
     * 默认状态值
     */
    private static final int DEFAULT_STYLE_VALUE = 0;

    /**
     * 透明背景
     */
    protected final Drawable mTransparentBackground = new ColorDrawable(0);

    /**
     * 模糊控制器
     */
    private HnBlurController blurController;

    /**
     * 第二个模糊控制器，可为空
     */
    private HnBlurController bottomBlurController;

    /**
     * 分割线
     */
    private Drawable divider;

    /**
     * 路径
     */
    private Path blurPath = new Path();

    /**
     * 圆角
     */
    private float bottomCornerRadius;

    /**
     * 裁剪区域
     */
    private RectF blurRect = new RectF();

    /**
     * 分割边界框
     */
    private Rect dividerBounds = new Rect();

    /**
     * 原背景资源
     */
    private Drawable originalBackground = getBackground();

    /**
     * 背景
     */
    protected Drawable mBlurredBackground = new ColorDrawable(0);

    /**
     * 遮罩颜色
     */
    private int normalMaskColor;
    /**
     * Used as the mask color when the container has visible content; normalMaskColor is used
     * otherwise.
     */
    private int toolbarMaskColor;
    /**
     * Assigned only in the constructor body, so it is still null while the super constructor runs.
     */
    private BottomBlurHelper yoYoBesideHelper;

    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (originalBackground == null) {
            originalBackground = new ColorDrawable(getResources().getColor(R.color.magic_toolbar_bg));
            // This goes through the overridden setBackground. yoYoBesideHelper is still null at
            // this point, so the color is applied directly.
            setBackground(originalBackground);
        }
        // This is important to receive touch events
        setClickable(true);

        normalMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        toolbarMaskColor = getResources().getColor(R.color.magic_toolbar_bg);
        yoYoBesideHelper = new BottomBlurHelper(context);
    }

    /**
     * 裁剪上方圆角并绘制分割线
     *
     * @param canvas Canvas
     */
    @SuppressLint("NewApi")
    @Override
    public void dispatchDraw(Canvas canvas) {
        canvas.save();

        blurPath.reset();
        // A zero radius skips both the clip and the outline, so the view draws unclipped.
        if (Float.compare(bottomCornerRadius, 0) != 0) {
            // Android's eight-value radii order is x/y pairs for top-left, top-right, bottom-right
            // and bottom-left, so only the top two corners are rounded.
            float[] outerRadius = new float[8];
            outerRadius[0] = bottomCornerRadius;
            outerRadius[1] = bottomCornerRadius;
            outerRadius[2] = bottomCornerRadius;
            outerRadius[3] = bottomCornerRadius;
            outerRadius[4] = 0;
            outerRadius[5] = 0;
            outerRadius[6] = 0;
            outerRadius[7] = 0;

            int widthParam = getMeasuredWidth();
            int heightParam = getMeasuredHeight();
            blurRect.set(0, 0, widthParam, heightParam);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, blurPath,
                    HnCurvatureRoundUtils.getWidgetsRoundType(this),
                    blurRect, outerRadius);

            // A new outline provider is installed on every draw with a nonzero radius. It reads
            // the same blurPath object that was handed to the clip call above.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(blurPath);
                }
            });
            setClipToOutline(true);
        }

        super.dispatchDraw(canvas);

        // The divider is drawn after the children, so it sits on top of them. With a second
        // controller, either controller can request it.
        if (bottomBlurController == null) {
            if (blurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else {
            if (blurController.isDrawBottomDivider() || bottomBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        }

        // Balances the save at the start, dropping the clip before the parent continues drawing.
        canvas.restore();
    }

    /**
     * 获取控件名称
     *
     * @return 控件名称
     */
    public String getHonorWidgetName() {
        return HnBlurBottomContainer.class.getName();
    }

    /**
     * 获取原背景资源
     *
     * @return 原背景资源
     */
    public Drawable getOriginalBackground() {
        return originalBackground;
    }

    public BottomBlurHelper getYoYoBesideHelper() {
        return yoYoBesideHelper;
    }

    public void invalidateDivider() {
        // Only the top strip as tall as the divider is invalidated.
        invalidate(0, 0, getMeasuredWidth(), divider != null ? divider.getIntrinsicHeight() : 0);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // 有内容时使用工具栏遮罩色，否则使用卡片遮罩色
        if (getChildCount() != 0 && getHeight() != (getPaddingTop() + getPaddingBottom())) {
            blurController.setBottomBlurMaskColor(toolbarMaskColor, false);
        } else {
            blurController.setBottomBlurMaskColor(normalMaskColor, false);
        }
        // The helper state is recalculated after every layout, after the mask color is chosen.
        yoYoBesideHelper.calculateChildState(this);
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check covers calls made by the super constructor before yoYoBesideHelper is
        // assigned.
        if (yoYoBesideHelper != null && yoYoBesideHelper.isSatisfyTransparentNav()) {
            super.setBackground(mTransparentBackground);
        } else {
            super.setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        if (yoYoBesideHelper != null && yoYoBesideHelper.isSatisfyTransparentNav()) {
            super.setBackground(mTransparentBackground);
        } else {
            super.setBackgroundColor(color);
        }
    }

    /**
     * 获取裁剪路径
     *
     * @param hnBlurBottomContainer 容器
     * @return 裁剪路径
     */
    public static Path getBlurPath(HnBlurBottomContainer hnBlurBottomContainer) {
        // Returns the live path that dispatchDraw refills on each draw, not a snapshot.
        return hnBlurBottomContainer.blurPath;
    }

    /**
     * bottomBlurController may be null; dispatchDraw then checks only blurController for the
     * divider.
     */
    public void setBlurControllers(HnBlurController blurController, HnBlurController bottomBlurController) {
        this.blurController = blurController;
        this.bottomBlurController = bottomBlurController;
    }

    /**
     * 显示分割线
     *
     * @param canvas Canvas
     */
    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            Rect dividerBounds = this.dividerBounds;
            // Example: radius 24 and width 1080 give a divider from x 24 to 1056, with the
            // drawable's intrinsic height, keeping it inside the rounded corners.
            dividerBounds.left = (int) (bottomCornerRadius);
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    /**
     * Only stores the value. It takes effect on the next dispatchDraw, because the setter does not
     * invalidate.
     */
    public void setBottomCornerRadius(float bottomCornerRadius) {
        this.bottomCornerRadius = bottomCornerRadius;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * Only replaces the stored reference returned by getOriginalBackground. It does not change the
     * drawn background.
     */
    public void setOriginalBackground(Drawable originalBackground) {
        this.originalBackground = originalBackground;
    }
}
