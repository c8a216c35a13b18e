/*
 * Paints a selection band across the middle of a number picker column behind its children. The
 * band's height depends on cardColumnCount, which is itemCount plus 2 for an odd item count of at
 * least 3, and otherwise 7 or 5 depending on device type, orientation and multi-window mode. The
 * scene type chooses the band drawable and the horizontal padding, which comes from an
 * HwColumnSystem for app scenes or from a fixed dimension for dialogs. setHorizonPadding fixes the
 * padding so that later scene and configuration updates leave it alone. During construction,
 * attributes are read first, then the column count is computed, and last the column system is
 * created and the current scene applied.
 */
package com.hihonor.uikit.hwadvancednumberpicker.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwadvancednumberpicker.R;
import com.hihonor.uikit.hwadvancednumberpicker.utils.HwDisplayModeUtils;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * 卡片样式布局，提供选中的背景相关的样式。
 */
public class HwCardLinearLayout extends LinearLayout {
    /**
     * 自定义场景。
     */
    public static final int CUSTOM_SCENE = 0;
    /**
     * 应用内大卡片场景。
     */
    public static final int APP_SCENE_BIG = 1;
    /**
     * 应用内小卡片场景。
     */
    public static final int APP_SCENE_SMALL = 2;
    /**
     * 弹窗场景。
     */
    public static final int DIALOG_SCENE = 3;

    private static final String TAG = "HwCardLinearLayout";
    private static final int COLUMN_COUNT_FOUR = 4;
    /**
     * Sentinel meaning the scene sets no padding, so the existing padding is kept.
     */
    private static final float NO_PADDING = -1f;
    private static final int SCENE_BIG_ID = 1;
    private static final int SCENE_SMALL_ID = 2;
    private static final float DEFAULT_PADDING_SCALE = 2f;
    private static final int SCENE_CUSTOM_ID = 0;
    private static final int SCENE_DIALOG_ID = 2;
    private final float dialogPaddingHorizon;
    private final Context context;

    /**
     * Also used as a divisor in drawSelectionCard through cardColumnCount - 1; every path sets it
     * to at least 5.
     */
    private int cardColumnCount = 7;
    private int sceneType = CUSTOM_SCENE;

    /**
     * Starts from the hwNumberPickerSelectionCard attribute; the app and dialog scenes replace it
     * with their own drawable.
     */
    private Drawable selectionCard;

    private float horizonPadding;

    /**
     * Once true it stays true, and updatePadding then never changes the padding again.
     */
    private boolean horizonPaddingSet = false;

    private int itemCount = 0;

    private HwColumnSystem columnSystem;

    /**
     * Computed once in refreshColumnCount from the device-type resource integer;
     * onConfigurationChanged reuses it without reading that resource again.
     */
    private boolean isTabletDevice;

    private boolean isSpecialDevice;

    /**
     * 构造方法。
     *
     * @param context 上下文
     */
    public HwCardLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * 构造方法。
     *
     * @param context 上下文
     * @param attrs 属性集合参数
     */
    public HwCardLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwAdvancedNumberPickerStyle);
    }

    /**
     * 构造方法。
     *
     * @param context 上下文
     * @param attrs 属性集合参数
     * @param defStyleAttr 默认样式
     */
    public HwCardLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(themedContext(context, defStyleAttr), attrs, defStyleAttr);
        // Read before init so that this final field already holds its value whenever updatePadding
        // reaches the dialog case.
        dialogPaddingHorizon = getResources()
                .getDimension(R.dimen.hwcardlinearlayout_dialog_padding_horizon);
        this.context = super.getContext();
        init(attrs);
    }

    private static Context themedContext(Context context, int defStyleAttr) {
        return HwWidgetCompat
                .wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwAdvancedNumberPicker);
    }

    /**
     * 获取控件的名。
     *
     * @return 控件名
     */
    public String getHonorWidgetName() {
        return HwCardLinearLayout.class.getName();
    }

    /**
     * 获取场景类型。
     *
     * @return 场景类型，默认为CUSTOM_SCENE自定义场景
     */
    public int getSceneType() {
        return sceneType;
    }

    private void init(AttributeSet attrs) {
        // LinearLayout skips onDraw by default, so without this the selection band would not be
        // painted.
        setWillNotDraw(false);
        // readAttributes must come first because the column count depends on itemCount, and the
        // column system must exist before updatePadding uses it.
        readAttributes(attrs);
        refreshColumnCount();
        setupColumnSystem();
    }

    private void refreshColumnCount() {
        isTabletDevice = getResources().getInteger(R.integer.magic_device_type) == 2;
        isSpecialDevice = getResources().getInteger(R.integer.magic_device_type) == 8;
        boolean isWide = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        boolean isMultiWindow = HwDisplayModeUtils.isAppInMultiWindow(context);
        // For example, 5 items give 7 columns and 3 items give 5. Without an odd count, a phone in
        // portrait or a tablet outside multi-window gets 7; landscape on a phone, multi-window or
        // the special device type gets 5.
        if (hasOddItemCount()) {
            cardColumnCount = itemCount + 2;
        } else if ((isTabletDevice || !isWide) && !isMultiWindow && !isSpecialDevice) {
            cardColumnCount = 7;
        } else {
            cardColumnCount = 5;
        }
    }

    private void setupColumnSystem() {
        columnSystem = new HwColumnSystem(context);
        // The scene is still CUSTOM_SCENE here, so the attribute drawable is kept and the padding
        // is left unchanged.
        updateSelectionCard();
        updatePadding();
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HwCardLinearLayout);
        selectionCard = typedArray
                .getDrawable(R.styleable.HwCardLinearLayout_hwNumberPickerSelectionCard);
        itemCount = typedArray.getInteger(R.styleable.HwCardLinearLayout_hnItemCount, 0);
        typedArray.recycle();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A tablet is never treated as landscape here, and unlike refreshColumnCount the special
        // device type is not checked.
        boolean isLandscape =
                !isTabletDevice && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        updateColumnCount(isLandscape);
        updatePadding();
    }

    private void updateColumnCount(boolean isLandscape) {
        boolean isMultiWindow = HwDisplayModeUtils.isAppInMultiWindow(getContext());
        if (hasOddItemCount()) {
            cardColumnCount = itemCount + 2;
        } else if (!isLandscape && !isMultiWindow) {
            cardColumnCount = 7;
        } else {
            cardColumnCount = 5;
        }
        requestLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selectionCard != null) {
            drawSelectionCard(canvas);
        } else {
            HnLogger.warning(TAG, "Card drawable is null!");
        }
    }

    private void drawSelectionCard(Canvas canvas) {
        // The band runs from centerY minus centerY·sin(angle) to centerY plus centerY·sin(angle),
        // where angle = π / (2·(cardColumnCount − 1)). For example, a height of 400 with 7 columns
        // gives an angle of π/12, so the band runs from 148 to 251 across the full width.
        int centerY = getHeight() / 2;
        double angle = Math.PI / ((cardColumnCount - 1) * 2f);
        int top = (int) ((double) centerY - ((double) centerY * Math
                .cos((float) (Math.PI / 2.0 - angle))));
        int bot = (int) ((double) centerY - ((double) centerY * Math
                .cos((float) (angle + Math.PI / 2.0))));
        selectionCard.setBounds(0, top, getWidth(), bot);
        selectionCard.draw(canvas);
    }

    private boolean hasOddItemCount() {
        return itemCount >= 3 && itemCount % 2 != 0;
    }

    private void updateSelectionCard() {
        // Both app scenes use the same drawable. Custom and unknown scenes keep the drawable from
        // the attribute or from setSelectionCard.
        switch (sceneType) {
            case APP_SCENE_BIG:
                selectionCard = context.getResources()
                        .getDrawable(R.drawable.hwcardlinearlayout_card);
                break;
            case APP_SCENE_SMALL:
                selectionCard = context.getResources()
                        .getDrawable(R.drawable.hwcardlinearlayout_card);
                break;
            case DIALOG_SCENE:
                selectionCard = context.getResources()
                        .getDrawable(R.drawable.hwcardlinearlayout_card_dialog);
                break;
            default:
                if (selectionCard == null) {
                    HnLogger
                            .info(TAG, "Use custom scene, and selection card is not set!");
                }
                break;
        }
    }

    private void updatePadding() {
        if (horizonPaddingSet) {
            return;
        }
        switch (sceneType) {
            // Uses the column system's margin when it reports four columns in total, and otherwise
            // one column width plus one gutter; APP_SCENE_SMALL uses the width of two columns
            // instead.
            case APP_SCENE_BIG:
                columnSystem.setColumnType(0);
                horizonPadding =
                        columnSystem.getTotalColumnCount() == COLUMN_COUNT_FOUR ? columnSystem
                                .getMargin() : columnSystem.getSingleColumnWidth() + columnSystem
                                .getGutter();
                break;
            case APP_SCENE_SMALL:
                columnSystem.setColumnType(0);
                horizonPadding =
                        columnSystem.getTotalColumnCount() == COLUMN_COUNT_FOUR ? columnSystem
                                .getMargin()
                                : columnSystem.getColumnWidth(2);
                break;
            case DIALOG_SCENE:
                horizonPadding = dialogPaddingHorizon;
                break;
            default:
                horizonPadding = NO_PADDING;
                break;
        }
        if (horizonPadding != NO_PADDING) {
            // Only left and right change, and the padding is truncated to whole pixels; top and
            // bottom stay as they are.
            setPadding((int) horizonPadding, getPaddingTop(), (int) horizonPadding, getPaddingBottom());
            requestLayout();
        }
    }

    /**
     * 设置水平方向的内边距。
     *
     * @param padding 水平方向内边距值，单位为像素px
     */
    public void setHorizonPadding(int padding) {
        // Sets left and right padding in pixels and permanently blocks updatePadding, so later
        // scene or configuration changes keep this value.
        horizonPaddingSet = true;
        horizonPadding = padding;
        setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
        requestLayout();
    }

    /**
     * CardLayout场景。
     *
     * @param sceneId 布局场景，大、小卡片等场景
     */
    public void setSceneType(int sceneId) {
        // The id is not validated; any value other than 1, 2 or 3 acts as CUSTOM_SCENE, which
        // keeps the current drawable and padding.
        sceneType = sceneId;

        updateSelectionCard();
        updatePadding();
        HnLogger.info(TAG, "mSceneType: " + sceneType
                + " - mPaddingHorizon: " + horizonPadding
                + " - mSelectionCard: " + selectionCard);
    }

    /**
     * 设置选中背景。
     *
     * @param drawable 背景
     */
    public void setSelectionCard(Drawable drawable) {
        // The drawable must not be null. It is mutated so that changes made through this view are
        // not shared with other drawables that share its state, and a later setSceneType to an app
        // or dialog scene replaces it.
        selectionCard = drawable.mutate();
        postInvalidate();
    }
}
