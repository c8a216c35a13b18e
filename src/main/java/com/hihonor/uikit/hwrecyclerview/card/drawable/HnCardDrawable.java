/*
 * Wraps a LayerDrawable, taken from the hnCardBackground attribute, that holds a GradientDrawable
 * card layer and a divider layer, and draws it as one list-card background. Most Drawable calls go
 * straight to that layer. inflate, setCardBackground and applySafeInsetOffset combine padding,
 * safe-area offsets and user offsets into horizontal layer insets and apply them to the child
 * bounds. The card type chooses the rounded corners: 0 rounds all four, 1 the top, 3 the bottom
 * and 2 none; outside a bottom-only clip the divider is opaque only for types 1 and 2.
 * clipRoundRect arms a clip that the next draw applies once and then clears, and an attached blur
 * switch receives the drawn outline on each draw. Most methods use backgroundLayer without a null
 * check, so they depend on inflate having found a LayerDrawable.
 */
package com.hihonor.uikit.hwrecyclerview.card.drawable;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LayoutDirection;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwwidgetsafeinsets.widget.IHnSafeInsetsApplicable;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 负责绘制列表卡片背景和分隔线的类。
 */
public class HnCardDrawable extends Drawable implements Drawable.Callback, IHnSafeInsetsApplicable {
    /**
     * One radius is stored per corner, in the order left-top, right-top, right-bottom,
     * left-bottom.
     */
    private static final int CORNER_RADII_COUNT = 4;

    /**
     * GradientDrawable takes an x and a y radius for each corner, which gives twice the corner
     * count.
     */
    private static final int CORNER_RADII_ARRAY_LENGTH = CORNER_RADII_COUNT * 2;

    private static final int ALPHA_OPAQUE = 255;

    private static final int ALPHA_TRANSPARENT = 0;

    private static final String LOG_TAG = "HnCardDrawable";

    // 背景图层
    private LayerDrawable backgroundLayer;

    // 默认圆角半径
    private float cornerRadius;

    // 卡片上下边缘分隔线绘制
    private Drawable dividerDrawable;

    // 卡片背景绘制
    private GradientDrawable cardBackground;

    // 卡片四个角的圆角半径
    private float[] cornerRadii = new float[CORNER_RADII_COUNT];

    // 卡片类型
    private int cardType = -1;

    // 卡片相对于RecyclerView的起始边距离分隔线相对于RecyclerView的起始边的padding
    private int dividerPaddingStart;

    // 卡片相对于RecyclerView的末尾边距离分隔线相对于RecyclerView的末尾边的padding
    private int dividerPaddingEnd;

    // 卡片相对于RecyclerView的起始边距离卡片内容相对于RecyclerView的起始边的padding
    private int cardPaddingStart;

    // 卡片相对于RecyclerView的末尾边距离卡片内容相对于RecyclerView的末尾边的padding
    private int cardPaddingEnd;

    // 侧边安全区框架下发安全区域偏移量
    private int safeInsetStartOffset;

    // 侧边安全区框架下发安全区域偏移量
    private int safeInsetEndOffset;

    // 布局侧需要缩进的偏移量
    private int insetStartOffsetByUser;

    // 布局侧需要缩进的偏移量
    private int insetEndOffsetByUser;

    // 裁剪背景显示范围
    private Path clipPath = new Path();

    /**
     * Rebuilt on every clipped draw from the card bounds and clipOffset.
     */
    private RectF clipRect = new RectF();

    /**
     * Distance in pixels, measured from the card background's top edge, that sizes the clip; set
     * by clipRoundRect.
     */
    private int clipOffset;

    /**
     * One-shot flag: clipRoundRect sets it and the next drawBackground clears it after clipping.
     */
    private boolean clipPending;

    /**
     * Selects the bottom-anchored clip on the next draw; also reset after that draw.
     */
    private boolean clipBottomOnly;

    // clip卡片背景时分割线的显示/隐藏
    private boolean dividerVisible;

    // 用于卡片进行背景虚化的类
    private HnBlurSwitch blurSwitch;

    /**
     * Returns the end values for corner animations, in the same corner order as cornerRadii. With
     * cornerRadius 24, type 1 gives {24,24,0,0} and type 3 gives {0,0,24,24}. Unknown types give
     * all zeros, whereas applyCardType leaves the corners as they are.
     */
    private float[] cornerRadiiForCardType(int type) {
        switch (type) {
            case 1:
                // 顶部圆角
                return new float[] {cornerRadius, cornerRadius, 0, 0};
            case 0:
                // 圆角
                return new float[] {cornerRadius, cornerRadius, cornerRadius, cornerRadius};
            case 3:
                // 底部圆角
                return new float[] {0, 0, cornerRadius, cornerRadius};
            case 2:
                // 无圆角
                return new float[] {0, 0, 0, 0};
            default:
                break;
        }
        return new float[] {0, 0, 0, 0};
    }

    /**
     * An unknown type such as -1 leaves the corners and does not invalidate, but it is still
     * stored in cardType. drawBackground then makes the divider transparent for it.
     */
    private void applyCardType(int type) {
        switch (type) {
            case 1:
                // 顶部圆角
                setCornerRadii(cornerRadius, cornerRadius, 0, 0);
                break;
            case 2:
                // 无圆角
                setCornerRadii(0, 0, 0, 0);
                break;
            case 3:
                // 底部圆角
                setCornerRadii(0, 0, cornerRadius, cornerRadius);
                break;
            case 0:
                // 圆角
                setUniformCornerRadius(cornerRadius);
                break;
            default:
                break;
        }
        cardType = type;
    }

    /**
     * Without a theme, attributes are read without theme resolution; with one, they are resolved
     * through the theme with no default style. The caller must recycle the result.
     */
    private static TypedArray obtainCardAttributes(Resources resources, Resources.Theme theme,
            AttributeSet set, int[] attrs) {
        TypedArray a =
                theme == null
                        ? resources.obtainAttributes(set, attrs)
                        : theme.obtainStyledAttributes(set, attrs, 0, 0);
        return a;
    }

    /**
     * Copies the GradientDrawable's single corner radius into all four slots, so cornerRadii
     * starts out matching the inflated shape.
     */
    private void syncCornerRadiiFromDrawable() {
        if (cardBackground == null) {
            return;
        }
        for (int i = 0; i < cornerRadii.length; ++i) {
            cornerRadii[i] = cardBackground.getCornerRadius();
        }
    }

    /**
     * Unlike setCornerRadii, this uses GradientDrawable.setCornerRadius, which applies one radius
     * to every corner.
     */
    private void setUniformCornerRadius(float radius) {
        cornerRadii[0] = radius;
        cornerRadii[1] = radius;
        cornerRadii[2] = radius;
        cornerRadii[3] = radius;
        if (cardBackground != null) {
            cardBackground.setCornerRadius(radius);
        }
        invalidateSelf();
    }

    /**
     * Each inset is the sum of three sources; for example, cardPaddingStart 8, safe inset 40 and
     * user offset 0 give a start inset of 48 for the card layer. The divider layer uses its own
     * padding with the same two offsets. The layout direction is set from the default locale
     * first, so start and end map to the correct sides.
     */
    private void updateLayerInsets() {
        int backgroundLayerIdx = backgroundLayer.findIndexByLayerId(R.id.card_background);
        backgroundLayer.setLayoutDirection(
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
        if (backgroundLayerIdx >= 0) {
            backgroundLayer.setLayerInsetStart(
                    backgroundLayerIdx,
                    cardPaddingStart + safeInsetStartOffset + insetStartOffsetByUser);
            backgroundLayer.setLayerInsetEnd(
                    backgroundLayerIdx, cardPaddingEnd + safeInsetEndOffset + insetEndOffsetByUser);
        }

        int dividerLayerIdx = backgroundLayer.findIndexByLayerId(R.id.card_divider);
        if (dividerLayerIdx >= 0) {
            backgroundLayer.setLayerInsetStart(
                    dividerLayerIdx,
                    dividerPaddingStart + safeInsetStartOffset + insetStartOffsetByUser);
            backgroundLayer.setLayerInsetEnd(
                    dividerLayerIdx,
                    dividerPaddingEnd + safeInsetEndOffset + insetEndOffsetByUser);
        }
    }

    /**
     * The divider alpha is set on every draw from the card type: opaque for types 1 and 2,
     * transparent otherwise. This call assumes dividerDrawable is not null.
     */
    private void drawBackground(Canvas canvas) {
        if (backgroundLayer == null) {
            HnLogger.error(LOG_TAG, "drawBackground failed background drawable is null");
            return;
        }
        if (cardType == 1 || cardType == 2) {
            dividerDrawable.setAlpha(ALPHA_OPAQUE);
        } else {
            dividerDrawable.setAlpha(ALPHA_TRANSPARENT);
        }

        if (clipPending) {
            canvas.save();
            // Radii in x/y pairs: both top corners square, both bottom corners rounded by
            // cornerRadius.
            float[] arrays = new float[8];
            arrays[0] = 0;
            arrays[1] = 0;
            arrays[2] = 0;
            arrays[3] = 0;
            // 只绘制下方圆角矩形，左上和右上的圆角为0
            arrays[4] = cornerRadius;
            arrays[5] = cornerRadius;
            arrays[6] = cornerRadius;
            arrays[7] = cornerRadius;
            Rect back = cardBackground.getBounds();
            // Default clip: a strip of height clipOffset from the top of the card background.
            clipRect.set(back.left, back.top, back.right, back.top + clipOffset);
            if (clipBottomOnly) {
                // Bottom-anchored clip; for example, bottom 200, radius 24 and offset 10 give a
                // clip bottom of 214. The divider alpha set above is then replaced by the result
                // of updateDividerAlpha.
                clipRect.set(
                        back.left,
                        back.top,
                        back.right,
                        back.bottom + cornerRadius - clipOffset);
                clipBottomOnly = false;
                updateDividerAlpha();
            } else {
                // A strip shorter than the radius is extended upward by the shortfall, so the
                // rounded rect is always at least cornerRadius tall. For example, offset 10 and
                // radius 24 give a clip from top-14 to top+10, which is 24 px.
                if (clipOffset < cornerRadius) {
                    clipRect.set(
                            back.left,
                            back.top - (cornerRadius - clipOffset),
                            back.right,
                            back.top + clipOffset);
                }
            }
            // The path is cleared only after clipping and handing it to the blur switch, so the
            // next clipped draw starts from an empty path instead of adding rectangles to it.
            clipPath.addRoundRect(clipRect, arrays, Path.Direction.CW);
            canvas.clipPath(clipPath);
            if (blurSwitch != null) {
                blurSwitch.setBlurOutLine(clipPath);
            }
            clipPath.reset();
            // The clip lasts one frame; the next draw is unclipped unless clipRoundRect is called
            // again.
            clipPending = false;

            backgroundLayer.draw(canvas);
            canvas.restore();
        } else {
            // When unclipped, the blur outline is the card background's bounds rectangle.
            if (blurSwitch != null) {
                Rect rect = cardBackground.getBounds();
                blurSwitch.setBlurOutLine(rect.left, rect.top, rect.right, rect.bottom);
            }
            backgroundLayer.draw(canvas);
        }
    }

    /**
     * Recomputes only the horizontal bounds of both child layers from the layer bounds and their
     * insets, keeping each child's own top and bottom. For bounds 0..1080 with start inset 48 and
     * end inset 24, LTR gives 48..1056 and RTL gives 24..1032. The LTR/RTL swap is needed because
     * the insets are stored as start/end.
     */
    private void updateDrawableBounds() {
        if (backgroundLayer == null) {
            return;
        }
        Rect bounds = backgroundLayer.getBounds();

        int backgroundLayerIdx = backgroundLayer.findIndexByLayerId(R.id.card_background);
        if (backgroundLayerIdx >= 0 && cardBackground != null) {
            Rect layerBackgroundBounds = cardBackground.getBounds();

            if (backgroundLayer.getLayoutDirection() == LayoutDirection.LTR) {
                cardBackground.setBounds(
                        bounds.left + backgroundLayer.getLayerInsetStart(backgroundLayerIdx),
                        layerBackgroundBounds.top,
                        bounds.right - backgroundLayer.getLayerInsetEnd(backgroundLayerIdx),
                        layerBackgroundBounds.bottom);
            } else {
                cardBackground.setBounds(
                        bounds.left + backgroundLayer.getLayerInsetEnd(backgroundLayerIdx),
                        layerBackgroundBounds.top,
                        bounds.right - backgroundLayer.getLayerInsetStart(backgroundLayerIdx),
                        layerBackgroundBounds.bottom);
            }
        }

        int dividerLayerIdx = backgroundLayer.findIndexByLayerId(R.id.card_divider);
        if (dividerLayerIdx >= 0 && dividerDrawable != null) {
            Rect layerDividerBounds = dividerDrawable.getBounds();

            if (backgroundLayer.getLayoutDirection() == LayoutDirection.LTR) {
                dividerDrawable.setBounds(
                        bounds.left + backgroundLayer.getLayerInsetStart(dividerLayerIdx),
                        layerDividerBounds.top,
                        bounds.right - backgroundLayer.getLayerInsetEnd(dividerLayerIdx),
                        layerDividerBounds.bottom);
            } else {
                dividerDrawable.setBounds(
                        bounds.left + backgroundLayer.getLayerInsetEnd(dividerLayerIdx),
                        layerDividerBounds.top,
                        bounds.right - backgroundLayer.getLayerInsetStart(dividerLayerIdx),
                        layerDividerBounds.bottom);
            }
        }
    }

    /**
     * dividerVisible is consumed here: it shows the divider once and resets the flag, so a later
     * bottom-only clip hides the divider unless clipRoundRect asks for it again.
     */
    private void updateDividerAlpha() {
        if (dividerVisible) {
            dividerDrawable.setAlpha(ALPHA_OPAQUE);
            dividerVisible = false;
        } else {
            dividerDrawable.setAlpha(ALPHA_TRANSPARENT);
        }
    }

    /**
     * The insets are recomputed and the child bounds resized right away, because the layer's own
     * bounds may not change when only the safe area moves.
     */
    @Override
    public void applySafeInsetOffset(int startOffset, int endOffset) {
        HnLogger.info(LOG_TAG, "StartOffset = " + startOffset + " EndOffset = " + endOffset);
        safeInsetStartOffset = startOffset;
        safeInsetEndOffset = endOffset;
        updateLayerInsets();
        updateDrawableBounds();
        invalidateSelf();
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        backgroundLayer.applyTheme(t);
    }

    @Override
    public boolean canApplyTheme() {
        return backgroundLayer.canApplyTheme();
    }

    /**
     * 裁剪区域。
     *
     * @param offset 裁切区域裁切偏移
     * @param bottomOnly 底部偏移
     * @param setVisible 是否可见
     */
    public void clipRoundRect(int offset, boolean bottomOnly, boolean setVisible) {
        // Only records the request and schedules a redraw; drawBackground applies the clip on that
        // draw and then drops it.
        clipPending = true;
        clipOffset = offset;
        clipBottomOnly = bottomOnly;
        dividerVisible = setVisible;
        invalidateSelf();
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void draw(Canvas canvas) {
        drawBackground(canvas);
    }

    @Override
    public int getAlpha() {
        return backgroundLayer.getAlpha();
    }

    public int getCardType() {
        return cardType;
    }

    @Override
    public int getChangingConfigurations() {
        return backgroundLayer.getChangingConfigurations();
    }

    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    public int getInsetEndOffsetByUser() {
        return insetEndOffsetByUser;
    }

    public int getInsetStartOffsetByUser() {
        return insetStartOffsetByUser;
    }

    @Override
    public int getIntrinsicHeight() {
        return backgroundLayer.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return backgroundLayer.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return backgroundLayer.getOpacity();
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline follows the GradientDrawable shape, including its current corner radii. The
        // default Drawable outline is used only when the card layer was not found.
        if (cardBackground != null) {
            cardBackground.getOutline(outline);
            return;
        }
        super.getOutline(outline);
    }

    @Override
    public boolean getPadding(Rect padding) {
        return backgroundLayer.getPadding(padding);
    }

    /**
     * 获取释放动画。
     *
     * @param type 卡片类型
     * @return 返回释放动画
     */
    public ObjectAnimator getReleaseCornerAnim(int type) {
        // ObjectAnimator resolves "cornerRadii" to setCornerRadii with four float arguments,
        // starting from the current radii and ending at the radii for the type. cardType is not
        // changed, so divider visibility still follows the last applied type.
        ObjectAnimator releaseRadiiAnim =
                ObjectAnimator.ofMultiFloat(
                        this, "cornerRadii", new float[][] {cornerRadii, cornerRadiiForCardType(type)});
        return releaseRadiiAnim;
    }

    /**
     * 获取按压动画。
     *
     * @param type 按压变化到的值
     * @return 返回按压动画
     */
    public ObjectAnimator getSelectCornerAnim(int type) {
        // Built the same way as the release animation; only the target type passed by the caller
        // differs.
        ObjectAnimator selectRadiiAnim =
                ObjectAnimator.ofMultiFloat(
                        this, "cornerRadii", new float[][] {cornerRadii, cornerRadiiForCardType(type)});
        return selectRadiiAnim;
    }

    @Override
    public boolean hasFocusStateSpecified() {
        return backgroundLayer.hasFocusStateSpecified();
    }

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(res, parser, attrs, theme);
        // Only hnCardBackground is read from the attributes; the paddings and radius below come
        // from fixed dimension resources.
        final TypedArray a =
                obtainCardAttributes(res, theme, attrs, R.styleable.HnCardDrawable);

        Drawable background = a.getDrawable(R.styleable.HnCardDrawable_hnCardBackground);
        a.recycle();

        // If the attribute is not a LayerDrawable, inflate returns with backgroundLayer still
        // null, and the forwarding methods depend on it.
        if (!(background instanceof LayerDrawable)) {
            HnLogger.error(
                    LOG_TAG, "background source type is invalid. background = " + background);
            return;
        }
        backgroundLayer = (LayerDrawable) background;
        dividerDrawable = backgroundLayer.findDrawableByLayerId(R.id.card_divider);
        cornerRadius = res.getDimension(R.dimen.magic_corner_radius_listcard);
        dividerPaddingStart = (int) res.getDimension(R.dimen.magic_dimens_max_start);
        dividerPaddingEnd = (int) res.getDimension(R.dimen.magic_dimens_max_end);
        // Card padding is the full side margin minus the card's inner padding; for example, 24 px
        // minus 12 px gives a card inset of 12 px.
        cardPaddingStart =
                (int) (res.getDimension(R.dimen.magic_dimens_max_start)
                        - res.getDimension(R.dimen.magic_dimens_listcard_padding_start));
        cardPaddingEnd =
                (int) (res.getDimension(R.dimen.magic_dimens_max_end)
                        - res.getDimension(R.dimen.magic_dimens_listcard_padding_end));

        Drawable currentDrawable = backgroundLayer.findDrawableByLayerId(R.id.card_background);
        // If the card layer is not a GradientDrawable, cardBackground stays null and inflate skips
        // the insets and the radius sync. The divider and paddings read above are kept.
        if (!(currentDrawable instanceof GradientDrawable)) {
            HnLogger.error(
                    LOG_TAG,
                    "background source type is invalid. currentDrawable = " + currentDrawable);
            return;
        }
        cardBackground = (GradientDrawable) currentDrawable;
        updateLayerInsets();
        syncCornerRadiiFromDrawable();
    }

    public void initBlurSwitch(HnBlurSwitch blurSwitch) {
        this.blurSwitch = blurSwitch;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        backgroundLayer.invalidateDrawable(who);
    }

    @Override
    public void invalidateSelf() {
        // The wrapped layer is invalidated as well as this drawable.
        backgroundLayer.invalidateSelf();
        super.invalidateSelf();
    }

    /**
     * 判断是否需要进行模糊缓存
     *
     * @return boolean 返回false不需要模糊缓存
     */
    public boolean isNeedPostCacheToAware() {
        // Always false.
        return false;
    }

    @Override
    public boolean isAutoMirrored() {
        return backgroundLayer.isAutoMirrored();
    }

    @Override
    public boolean isStateful() {
        return backgroundLayer.isStateful();
    }

    @Override
    public void jumpToCurrentState() {
        backgroundLayer.jumpToCurrentState();
    }

    @Override
    public Drawable mutate() {
        // After the layer is mutated, the cached child references are fetched again so they point
        // to the children the layer now holds.
        backgroundLayer.mutate();
        Drawable currentDrawable = backgroundLayer.findDrawableByLayerId(R.id.card_background);
        if (currentDrawable instanceof GradientDrawable) {
            cardBackground = (GradientDrawable) currentDrawable;
        }
        dividerDrawable = backgroundLayer.findDrawableByLayerId(R.id.card_divider);
        return this;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        // Only the wrapped layer gets the new bounds; its layer insets place the children inside
        // them.
        backgroundLayer.setBounds(bounds);
    }

    @Override
    public boolean onLayoutDirectionChanged(int layoutDirection) {
        return backgroundLayer.onLayoutDirectionChanged(layoutDirection);
    }

    @Override
    public boolean onStateChange(int[] state) {
        // onStateChange is protected in LayerDrawable, so it is called by reflection. A null or
        // non-Boolean result counts as no change.
        Object result =
                HwReflectUtil.callMethod(
                        backgroundLayer,
                        "onStateChange",
                        new Class[] {int[].class},
                        new Object[] {state},
                        LayerDrawable.class);
        HnLogger.info(LOG_TAG, "onStateChange = " + result);
        if (result instanceof Boolean && (boolean) result) {
            return true;
        }
        return false;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.backgroundLayer.scheduleDrawable(who, what, when);
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundLayer.setAlpha(alpha);
    }

    @Override
    public void setAutoMirrored(boolean mirrored) {
        backgroundLayer.setAutoMirrored(mirrored);
    }

    /**
     * 更新一些卡片的属性值。
     *
     * @param type 卡片的类型
     * @param paddingStart 分隔线的起始padding
     * @param paddingEnd 分隔线的末尾padding
     * @param insetStartOffsetByUser 内容起始边缩进
     * @param insetEndOffsetByUser 内容末尾边缩进
     */
    public void setCardBackground(
            int type,
            int paddingStart,
            int paddingEnd,
            int insetStartOffsetByUser,
            int insetEndOffsetByUser) {
        // A negative padding keeps the previous value, while the user offsets are always replaced.
        // For example, (1, -1, 16, 0, 0) keeps the start padding and sets the end padding to 16.
        // Insets and bounds are updated before applyCardType, which redraws for known types.
        dividerPaddingStart = paddingStart < 0 ? dividerPaddingStart : paddingStart;
        dividerPaddingEnd = paddingEnd < 0 ? dividerPaddingEnd : paddingEnd;
        this.insetStartOffsetByUser = insetStartOffsetByUser;
        this.insetEndOffsetByUser = insetEndOffsetByUser;
        updateLayerInsets();
        updateDrawableBounds();
        applyCardType(type);
    }

    /**
     * 设置卡片的padding。
     *
     * @param paddingStart 左Padding
     * @param paddingEnd 右Padding
     */
    public void setCardPadding(int paddingStart, int paddingEnd) {
        // Only stores the values; they take effect at the next updateLayerInsets, run by
        // setCardBackground or applySafeInsetOffset.
        cardPaddingStart = paddingStart < 0 ? cardPaddingStart : paddingStart;
        cardPaddingEnd = paddingEnd < 0 ? cardPaddingEnd : paddingEnd;
    }

    public void setCardType(int type) {
        applyCardType(type);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundLayer.setColorFilter(colorFilter);
    }

    /**
     * 用于卡片选中和释放的动画。
     *
     * @param leftTop 左上圆角值
     * @param rightTop 右上圆角值
     * @param rightBottom 右下圆角值
     * @param leftBottom 左下圆角值
     */
    @SuppressLint("ObjectAnimatorBinding")
    public void setCornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        // cornerRadii keeps one value per corner, and GradientDrawable gets x/y pairs; for
        // example, (24,24,0,0) becomes {24,24,24,24,0,0,0,0}.
        cornerRadii[0] = leftTop;
        cornerRadii[1] = rightTop;
        cornerRadii[2] = rightBottom;
        cornerRadii[3] = leftBottom;
        if (cardBackground != null) {
            cardBackground.setCornerRadii(
                    new float[] {
                            leftTop, leftTop, rightTop, rightTop,
                            rightBottom, rightBottom, leftBottom, leftBottom
                    });
        }
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        backgroundLayer.setDither(dither);
    }

    /**
     * 分隔线颜色更新方法。
     *
     * @param color 分隔线颜色
     */
    public void setDividerColor(int color) {
        // mutate comes before setColor so the new color goes into this drawable's own state and
        // not into state shared with drawables from the same resource.
        if (dividerDrawable != null && dividerDrawable instanceof GradientDrawable) {
            ((GradientDrawable) dividerDrawable.mutate()).setColor(color);
        }
    }

    @Override
    public void setHotspot(float x, float y) {
        backgroundLayer.setHotspot(x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        backgroundLayer.setHotspotBounds(left, top, right, bottom);
    }

    public void setSafeInsetEndOffset(int safeInsetEndOffset) {
        // Only stores the offset; the insets use it at the next updateLayerInsets call.
        this.safeInsetEndOffset = safeInsetEndOffset;
    }

    public void setSafeInsetStartOffset(int safeInsetStartOffset) {
        // Only stores the offset; the insets use it at the next updateLayerInsets call.
        this.safeInsetStartOffset = safeInsetStartOffset;
    }

    @Override
    public void setTintBlendMode(BlendMode blendMode) {
        backgroundLayer.setTintBlendMode(blendMode);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        backgroundLayer.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        backgroundLayer.setTintMode(tintMode);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        return backgroundLayer.setVisible(visible, restart);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        backgroundLayer.unscheduleDrawable(who, what);
    }
}
