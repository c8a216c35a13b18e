/*
 * Lays out list rows inside a card whose look depends on the card's position in the list (single,
 * top, middle or bottom) and on its style (light, dark or translucent). The constructor wraps the
 * context in a theme and then calls loadAttributes, which reads the XML attributes, insets the
 * divider layer and caches the GradientDrawable card and divider layers of the background.
 * setCardType and setCardStyle load a new background through getBackgroundResource and cache its
 * layers again; setViewBlurEnable later changes those layers' alpha and colour. When a
 * perform-click view id is set and found, every touch is intercepted and clicks are passed on to
 * that child. setViewBlurGrade should run before setViewBlurEnable, because with no grade set a
 * day or night default is picked and kept.
 */
package com.hihonor.uikit.hnlistcardlayout.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlistcardlayout.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * HnListCardLayout 布局为列表项提供一个卡片样式的容器。
 */
public class HnListCardLayout extends LinearLayout {
    /**
     * 卡片样式， ListCard 的样式为默认样式（即浅色样式）。
     */
    public static final int LIGHT_STYLE = 0;
    /**
     * 卡片样式， ListCard 的样式为深色样式。
     */
    public static final int DARK_STYLE = 1;
    /**
     * 半透明样式，注意，当浅色和深色样式不能满足场景时，如背景为纯白或纯黑，则建议使用半透明样式，半透明样式适用于任意背景。
     */
    public static final int TRANSLUCENT_STYLE = 2;
    /**
     * 卡片的位置为单张卡片。
     */
    public static final int CARD_SINGLE = 0;
    /**
     * 为列表顶部的卡片。
     */
    public static final int CARD_TOP = 1;
    /**
     * 为列表的中部卡片。
     */
    public static final int CARD_MIDDLE = 2;
    /**
     * 为列表底部卡片。
     */
    public static final int CARD_BOTTOM = 3;
    private static final String TAG = "HnListCardLayout";
    /**
     * Marks an unset divider padding or an unset blur grade; valid paddings are at least 0 and
     * valid grades run from 100 to 107, so -1 cannot collide with either.
     */
    private static final int NO_VALUE = -1;
    private static final int DEFAULT_VALUE = 1;
    /**
     * Sentinel for savedAlpha meaning no alpha has been saved yet; setViewBlurEnable tests for the
     * same -1 literal.
     */
    private static final int NO_ALPHA = -1;

    /**
     * The card_background layer of the current background. It stays null when the background is
     * not a LayerDrawable with such a GradientDrawable layer, and setCardType refuses every change
     * while it is null.
     */
    private GradientDrawable cardBackground;

    /**
     * The card_divider layer, mutated so that setColor in setViewBlurEnable changes only this
     * view's divider and not other drawables built from the same resource.
     */
    private GradientDrawable dividerDrawable;

    private int dividerPaddingStart;

    private int dividerPaddingEnd;

    /**
     * Holds one of the CARD_* values and starts from hnCardLayoutType, which defaults to
     * CARD_SINGLE.
     */
    private int cardType;

    private int styleType;

    private int paddingTopValue;

    private int paddingBottomValue;

    private int singleCardMinHeight;

    /**
     * A value of 0 means no child receives forwarded clicks; the child is looked up by this id on
     * every touch and every click.
     */
    private int performClickViewId;

    /**
     * The last value passed to setViewBlurEnable that got past its device checks;
     * setParentViewBlur reads it.
     */
    private boolean viewBlurEnable;

    private HnBlurSwitch blurSwitch;

    /**
     * Either a grade from 100 to 107 set by setViewBlurGrade, or NO_VALUE, or the default that
     * setViewBlurEnable fills in.
     */
    private int blurGrade = NO_VALUE;

    /**
     * The card layer's alpha as it was before blur made the card transparent;
     * setViewBlurEnable(false) restores it.
     */
    private int savedAlpha = NO_ALPHA;

    public HnListCardLayout(Context context) {
        this(context, null);
    }

    /**
     * HnListCardLayout的有参构造方法。
     *
     * @param context {@link android.content.Context} 对象。
     * @param attrs 布局属性集，主要包括：
     *              <ul>
     *                  <li>hnDividerPaddingEnd：卡片分割线的结束边距。eg <code>hnDividerPaddingEnd=“25dp”</code>。</li>
     *                  <li>hnDividerPaddingStart：卡片分割线的起始边距。eg <code>hnDividerPaddingStart=“25dp”</code>。</li>
     *                  <li>hnCardLayoutType：卡片类型，eg <code>hnCardLayoutType =“CARD_TOP”</code>。
     *                      <ul>
     *                          <li>CARD_SINGLE</li>
     *                          <li>CARD_TOP</li>
     *                          <li>CARD_MIDDLE</li>
     *                          <li>CARD_BOTTOM</li>
     *                      </ul>
     *                  </li>
     *                  <li>hnStyleType：卡片样式，eg <code>hnStyleType =“LIGHT_STYLE”</code>。</li>
     *              </ul>
     */
    public HnListCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnListCardLayoutStyle);
    }

    /**
     * Runs once from the four-argument constructor, after super() has applied the theme. Without
     * attrs the values come from the default style and theme.
     */
    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // If this returns early nothing is cached, so cardBackground stays null and setCardType
        // rejects every call on this instance.
        if (getResources() == null) {
            HnLogger.error("HnListCardLayout", "Resources is null");
            return;
        }
        // defStyleAttr is tried first; Theme_Magic_HnListCardLayout applies only when that
        // attribute is 0 or not found in the theme.
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.HnListCardLayout, defStyleAttr,
                        R.style.Theme_Magic_HnListCardLayout);
        // A missing padding attribute reads as NO_VALUE (-1), which fails the non-negative check
        // below, so the divider layer keeps its own insets.
        dividerPaddingStart = typedArray
                .getDimensionPixelSize(R.styleable.HnListCardLayout_hnDividerPaddingStart, NO_VALUE);
        dividerPaddingEnd = typedArray
                .getDimensionPixelSize(R.styleable.HnListCardLayout_hnDividerPaddingEnd, NO_VALUE);
        cardType = typedArray.getInt(R.styleable.HnListCardLayout_hnCardLayoutType, CARD_SINGLE);
        styleType = typedArray.getInt(R.styleable.HnListCardLayout_hnStyleType, LIGHT_STYLE);
        // With no attribute this is 0, which turns off touch interception and click forwarding.
        performClickViewId = typedArray.getResourceId(R.styleable.HnListCardLayout_hnPerformClickViewId, 0);
        HnLogger.info(TAG,
                "mCardType = " + cardType + " mDividerPaddingStart = " + dividerPaddingStart + " mDividerPaddingEnd = "
                        + dividerPaddingEnd);
        typedArray.recycle();

        // This is the background that the super constructor took from attrs or from the style.
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            int dividerIndex = layerDrawable.findIndexByLayerId(R.id.card_divider);
            // Both insets must be present; for example, hnDividerPaddingStart="25dp" with no end
            // value leaves both sides of the divider as they were.
            if (dividerIndex >= 0 && dividerPaddingStart >= 0 && dividerPaddingEnd >= 0) {
                layerDrawable.setLayerInsetStart(dividerIndex, dividerPaddingStart);
                layerDrawable.setLayerInsetEnd(dividerIndex, dividerPaddingEnd);
            }
            Drawable cardLayer = layerDrawable.findDrawableByLayerId(R.id.card_background);
            if (cardLayer instanceof GradientDrawable) {
                cardBackground = (GradientDrawable) cardLayer;
            }

            Drawable cardDivider = layerDrawable.findDrawableByLayerId(R.id.card_divider);
            if (cardDivider instanceof GradientDrawable) {
                dividerDrawable = (GradientDrawable) cardDivider.mutate();
            }
        }

        // These three sizes are read once and reused by setCardType. They are only loaded when
        // resources are available, so after the early return they stay 0.
        paddingTopValue = getResources().getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_top);
        paddingBottomValue = getResources().getDimensionPixelSize(R.dimen.magic_dimens_listcard_padding_bottom);
        singleCardMinHeight = getResources().getDimensionPixelSize(R.dimen.hnlistcardlayout_single_card_min_height);
    }

    /**
     * HnListCardLayout 的有参构造方法。
     *
     * @param context {@link android.content.Context} 对象。
     * @param attrs 布局属性集。
     * @param defStyleAttr 一个属性ID的style资源，用于提供一个默认的style。
     */
    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * HnListCardLayout的有参构造方法。
     *
     * @param context 要关联的上下文对象。
     * @param attrs xml属性实例对象，包括在xml里配置的属性。
     * @param defStyleAttr 一个属性ID的style资源。提供默认样式。
     * @param defStyleRes 当不能确定theme时提供默认风格式，当为零时，或未找到时，则没有应用默认方式。
     */
    public HnListCardLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(themedContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);

        // The context returned here is the themed wrapper passed to super, so attributes resolve
        // against the wrapped theme rather than the caller's context.
        final Context superContext = super.getContext();
        loadAttributes(superContext, attrs, defStyleAttr);
    }

    /**
     * Static so it can run as an argument to super(), before any instance field exists.
     */
    private static Context themedContext(Context context, int defStyleAttr) {
        return HwWidgetCompat
                .wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnListCardLayout);
    }

    /**
     * 根据Context创建HnListCardLayout。该方法通过Context自动获取设备的类型以及版本创建HnListCardLayout实例。
     *
     * @param context 要关联的上下文对象。
     * @return HnListCardLayout实例。
     */
    public static HnListCardLayout instantiate(Context context) {
        Object instantiate = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HnListCardLayout.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)), HnListCardLayout.class);
        // Returns null whenever the instantiator's result is not an HnListCardLayout.
        return instantiate instanceof HnListCardLayout ? (HnListCardLayout) instantiate : null;
    }

    /**
     * 获取卡片的位置类型。
     *
     * @return {@link #CARD_SINGLE} 单张卡片。{@link #CARD_TOP} 顶部卡片。{@link #CARD_MIDDLE} 中部卡片。{@link #CARD_BOTTOM}底部卡片。
     */
    public int getCardType() {
        return cardType;
    }

    /**
     * 获取组件名称。
     *
     * @return 组件名称。
     */
    public String getHonorWidgetName() {
        return HnListCardLayout.class.getName();
    }

    /**
     * 获取项被点击时触发CallBack对象对应的view。
     *
     * @return 项被点击时触发CallBack对象对应的View Id。
     */
    public int getPerformClickViewId() {
        return performClickViewId;
    }

    /**
     * 启用G2动效。
     *
     * @return G2圆角是否可见的状态
     */
    public boolean isEnableG2InDefault() {
        return true;
    }

    /**
     * 拦截此次触屏事件逻辑重写。
     *
     * @param ev 触屏事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With a valid target id, every touch event is taken from the children and goes to this
        // layout's own onTouchEvent; a missing id or a target that cannot be found keeps normal
        // dispatch.
        if (performClickViewId == 0) {
            return super.onInterceptTouchEvent(ev);
        } else if (findViewById(performClickViewId) == null) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    /**
     * 点击HnListCardLayout，触发view的点击事件。
     */
    @Override
    public boolean performClick() {
        if (performClickViewId == 0) {
            return super.performClick();
        } else {
            // The result is the target's own performClick result, so this layout's click listener
            // is skipped whenever the target is found.
            View clickView = findViewById(performClickViewId);
            if (clickView == null) {
                return super.performClick();
            } else {
                return clickView.performClick();
            }
        }
    }

    /**
     * 设置样式。
     *
     * @param styleType 样式类型。参见{@link #LIGHT_STYLE}, {@link #DARK_STYLE}, {@link #TRANSLUCENT_STYLE}。
     */
    public void setCardStyle(int styleType) {
        this.styleType = styleType;
        // The background is rebuilt for the current position type, and the cached layer
        // references are looked up again in the new background.
        setBackgroundResource(getBackgroundResource(cardType));
        // The cached fields are only replaced when a matching layer is found, so a background that
        // is not a LayerDrawable leaves them pointing at the previous background's layers.
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            Drawable card = layerDrawable.findDrawableByLayerId(R.id.card_background);
            if (card instanceof GradientDrawable) {
                cardBackground = (GradientDrawable) card;
            }

            Drawable cardDivider = layerDrawable.findDrawableByLayerId(R.id.card_divider);
            if (cardDivider instanceof GradientDrawable) {
                dividerDrawable = (GradientDrawable) cardDivider.mutate();
            }
        }
        invalidate();
    }

    /**
     * 设置卡片的类型。只有使用开发者设置的类型和当前类型不同时才会产生效果。
     *
     * @param cardType 卡片类型。参见{@link #CARD_SINGLE}, {@link #CARD_TOP}, {@link #CARD_MIDDLE}, {@link #CARD_BOTTOM}。
     */
    public void setCardType(int cardType) {
        // Rejects a type equal to the current one, a type outside 0 to 3 (for example 4) and any
        // call made while no card layer is cached; each of these only logs a warning.
        if (cardType == this.cardType || cardBackground == null || cardType < CARD_SINGLE
                || cardType > CARD_BOTTOM) {
            HnLogger.warning(TAG, "Set card type meaningless. target type = " + cardType + " current type = "
                    + this.cardType);
            return;
        }
        // Top padding goes on SINGLE and TOP and bottom padding on SINGLE and BOTTOM, so a stack
        // of top, middle and bottom cards has padding only at its outer edges; start and end
        // padding are kept, and only SINGLE gets a minimum height.
        switch (cardType) {
            case CARD_SINGLE:
                setPaddingRelative(getPaddingStart(), paddingTopValue, getPaddingEnd(),
                        paddingBottomValue);
                setBackgroundResource(getBackgroundResource(cardType));
                setMinimumHeight(singleCardMinHeight);
                break;
            case CARD_TOP:
                setPaddingRelative(getPaddingStart(), paddingTopValue, getPaddingEnd(), 0);
                setBackgroundResource(getBackgroundResource(cardType));
                setMinimumHeight(0);
                break;
            case CARD_MIDDLE:
                setPaddingRelative(getPaddingStart(), 0, getPaddingEnd(), 0);
                setBackgroundResource(getBackgroundResource(cardType));
                setMinimumHeight(0);
                break;
            case CARD_BOTTOM:
                setPaddingRelative(getPaddingStart(), 0, getPaddingEnd(), paddingBottomValue);
                setBackgroundResource(getBackgroundResource(cardType));
                setMinimumHeight(0);
                break;
            // Not reachable, because the guard above has already rejected values outside
            // CARD_SINGLE to CARD_BOTTOM.
            default:
                break;
        }
        this.cardType = cardType;
        // Divider insets from hnDividerPaddingStart and hnDividerPaddingEnd are set only in
        // loadAttributes; here the layers of the new background are only looked up and cached.
        Drawable background = getBackground();
        if (background instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) background;
            Drawable card = layerDrawable.findDrawableByLayerId(R.id.card_background);
            if (card instanceof GradientDrawable) {
                cardBackground = (GradientDrawable) card;
            }

            Drawable cardDivider = layerDrawable.findDrawableByLayerId(R.id.card_divider);
            if (cardDivider instanceof GradientDrawable) {
                dividerDrawable = (GradientDrawable) cardDivider.mutate();
            }
        }
        invalidate();
    }

    /**
     * 设置模糊生效的父元素。
     */
    public void setParentViewBlur() {
        // Does nothing until a grade has been set and the parent is a View. The HnBlurSwitch built
        // for the parent is not kept in any field, and viewBlurEnable comes from the last
        // setViewBlurEnable call that passed its checks.
        if (getContext() != null && blurGrade != NO_VALUE && getParent() instanceof View) {
            View uiView = (View) getParent();
            HnBlurSwitch hbs = new HnBlurSwitch(getContext(), uiView, blurGrade);
            if (viewBlurEnable) {
                hbs.setContainerBlurParm(true);
            }
            hbs.setViewBlurEnable(viewBlurEnable);
        }
    }

    /**
     * 设置卡片被点击时触发点击事件的View Id。
     *
     * @param performClickViewId 被点击时触发onClick方法对应的View Id
     */
    public void setPerformClickViewId(int performClickViewId) {
        // The new id takes effect on the next touch or click, because both handlers look it up
        // each time; 0 turns forwarding off.
        this.performClickViewId = performClickViewId;
    }

    /**
     * 设置卡片的半透明样式。
     */
    public void setTranslucentCardStyle() {
        setCardStyle(TRANSLUCENT_STYLE);
    }

    /**
     * 设置卡片背景模糊是否生效，默认值为false。
     *
     * @param viewBlurEnable 卡片背景模糊是否生效
     */
    public void setViewBlurEnable(boolean viewBlurEnable) {
        // If the context is null, or the device or the widget cannot blur, this returns before any
        // state changes, so viewBlurEnable keeps its old value.
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!HnBlurSwitch.isDeviceBlurAbilityOn(context)) {
            return;
        }

        // 不支持组件背景模糊时，不处理模糊场景
        if (!HnBlurSwitch.hasContainerBlurMode()) {
            return;
        }
        // 设置卡片背景透明
        if (cardBackground != null) {
            // For example, enabling blur on a card with alpha 255 saves 255 and sets 0, and
            // disabling blur later sets 255 again. A card already at alpha 0 is not saved over,
            // and disabling blur before anything was saved leaves the alpha unchanged.
            if (viewBlurEnable && cardBackground.getAlpha() != 0) {
                savedAlpha = cardBackground.getAlpha();
                cardBackground.setAlpha(0);
            } else if (!viewBlurEnable && savedAlpha != -1) {
                cardBackground.setAlpha(savedAlpha);
            }
        }

        // 设置分割线颜色，模糊策略为103时使用半透明分割线
        if (dividerDrawable != null) {
            // When blur is disabled, or the grade is not 103, the divider goes back to the
            // standard horizontal divider colour. The grade is checked before the default below is
            // filled in, so a default grade never chooses the translucent colour.
            int dividerColor = context.getResources().getColor(R.color.magic_color_divider_horizontal);
            if(viewBlurEnable  && blurGrade == 103) {
                dividerColor = context.getResources().getColor(R.color.magic_color_divider_horizontal_translucent);
            }
            dividerDrawable.setColor(dividerColor);
        }

        // 未设置模糊策略时，按深浅色模式选择默认策略
        if (blurGrade == NO_VALUE) {
            // For example, in night mode the grade becomes 106 and otherwise 102; it is stored, so
            // later calls and setParentViewBlur use it until setViewBlurGrade changes it.
            int mode = context.getResources().getConfiguration().uiMode;
            blurGrade = (mode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
                    ? 106 : 102;
        }
        // A new switch is created on every call and replaces the one held before.
        blurSwitch = new HnBlurSwitch(context, this, blurGrade);
        // Uses the position at the time of this call; a later setCardType does not change the
        // container setting made here.
        int cardType = getCardType();
        // 非单张卡片时关闭容器模糊参数
        if (viewBlurEnable && cardType != HnListCardLayout.CARD_SINGLE) {
            blurSwitch.setContainerBlurParm(false);
        }
        blurSwitch.setViewBlurEnable(viewBlurEnable);
        // Stored only after the switch has been applied, and only when the early returns above
        // were not taken.
        this.viewBlurEnable = viewBlurEnable;
    }

    /**
     * 设置卡片背景模糊策略
     *
     * @param viewBlurGrade 卡片背景的模糊策略，有效范围为100到107
     */
    public void setViewBlurGrade(int viewBlurGrade) {
        // For example, 99 or 108 resets the grade to NO_VALUE, which makes setParentViewBlur do
        // nothing and makes the next setViewBlurEnable choose a default; a blur switch already
        // applied is not updated here.
        if (100 <= viewBlurGrade && viewBlurGrade <= 107) {
            this.blurGrade = viewBlurGrade;
        } else {
            this.blurGrade = NO_VALUE;
        }
    }

    /**
     * Maps position and style to one of twelve backgrounds; for example, CARD_MIDDLE with
     * DARK_STYLE gives card_layout_middle_background_dark. Any style other than dark or
     * translucent gives the light drawable, and a position outside 0 to 3 gives the light single
     * background.
     */
    private int getBackgroundResource(int cardType) {
        switch (cardType){
            case CARD_SINGLE:
                return DARK_STYLE == styleType ? R.drawable.card_layout_single_background_dark
                        : (TRANSLUCENT_STYLE == styleType ?
                                R.drawable.card_layout_single_background_translucent
                                : R.drawable.card_layout_single_background);
            case CARD_TOP:
                return DARK_STYLE == styleType ? R.drawable.card_layout_top_background_dark
                        : (TRANSLUCENT_STYLE == styleType ? R.drawable.card_layout_top_background_translucent
                                : R.drawable.card_layout_top_background);
            case CARD_MIDDLE:
                return DARK_STYLE == styleType ? R.drawable.card_layout_middle_background_dark
                        : (TRANSLUCENT_STYLE == styleType ?
                                R.drawable.card_layout_middle_background_translucent
                                : R.drawable.card_layout_middle_background);
            case CARD_BOTTOM:
                return DARK_STYLE == styleType ? R.drawable.card_layout_bottom_background_dark
                        : (TRANSLUCENT_STYLE == styleType ?
                                R.drawable.card_layout_bottom_background_translucent
                                : R.drawable.card_layout_bottom_background);
            default:
                return R.drawable.card_layout_single_background;
        }
    }
}
