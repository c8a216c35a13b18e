package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HnBlurBasePattern is the blur basic pattern, the top container,
 * contentView and the bottom container are encapsulated in this pattern.
 * The containers can blur the content behind them, can have rounded corners,
 * and a divider can be drawn below the top container.
 */
public class HnBlurBasePattern extends ViewGroup {
    /**
     * The entry of magic.
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * The entry of Large TitleBar.
     */
    public static final int LARGE_TITLE_TYPE = 1;
    /**
     * Invalid value.
     */
    public static final int INVALID_VALUE = -1;
    /**
     * The constant that translationZ value is 0.01.
     */
    public static final float CONTENT_HEADER_TRANSLATION_Z = 0.01f;

    private static final int MODE_ONE = 1;
    private static final int MODE_FULL_WINDOW = 2;
    private static final int WINDOW_MODE_FLOATING = 105;
    private static final int WINDOW_MODE_SPLIT = 102;
    private static final float DEFAULT_MASK_ALPHA = 0.82f;
    private static final String TAG = "HnBlurBasePattern";
    private static final String ACTIVITY_MANAGER_EX_CLASS_NAME =
            "com.hihonor.android.app.ActivityManagerEx";
    private static final String ACTIVITY_CLASS_NAME = "android.app.Activity";
    private static final String METHOD_GET_ACTIVITY_WINDOW_MODE = "getActivityWindowMode";
    protected HnBlurCallBack mBlurCallBack;
    protected boolean mIsSetTopBlurState;
    protected boolean mIsSetBottomBlurState;
    protected boolean mIsSetBlurState;
    protected int mPatternType = DEFAULT_TYPE;
    protected HnWebViewBlurCallBack mWebViewBlurCallBack;
    private AroundPadding aroundPadding;
    private Context context;
    private Rect contentInsets;
    private LayoutInflater inflater;
    private View contentView;
    private int blurType;
    private float bottomCornerRadius;
    private float topCornerRadius;
    private int bottomBlurMaskColor;
    private int topBlurMaskColor;
    private boolean blurEnabled;
    private float topMaskColorAlpha;
    private float bottomMaskColorAlpha;
    private int defaultBlurType;
    private boolean singleScrollable;
    private boolean avoidSplitBar = false;
    private boolean needAvoidHorizontal = true;
    private boolean needAvoidHorizontalWhenSplit = true;
    private boolean needAvoidVertical = true;
    private boolean needAvoidLeft = true;
    private boolean needAvoidTop = true;
    private boolean needAvoidRight = true;
    private boolean needAvoidBottom = true;
    private boolean manualBottomPadding = false;
    private boolean enableTopContainerOriginPadding = false;
    private boolean maskAvoidTopContainer = false;
    private boolean maskAvoidBottomContainer = false;
    private boolean forbidDrawTopDivider;
    private boolean childContrastEnhance;
    private HnBlurMaskContainer maskContainer;
    private HnBlurTopContainer topContainer;
    private HnBlurBottomContainer bottomContainer;
    private int statusBarHeight;
    private int navigationBarHeight;
    private boolean adjustScrollableViewPosition;
    private boolean avoidWaterfall = true;
    private View anchorView;
    private HnBlurController blurController;
    private HnBlurController secondBlurController;
    private BottomBlurHelper transparentNavHelper;
    private int statusBarShowMode = 0;
    private boolean scrollBarNeedAvoidRight = true;
    private Rect dividerRect = new Rect();
    private int measuredState;
    private int maxChildHeight;
    private int maxChildWidth;
    private Drawable divider;
    private Map<Integer, Integer> childDrawingOrder = new HashMap<>();
    private View scrollableView;
    private View secondScrollableView;
    private View scrollbarView;
    private int topPaddingOverride = -1;
    private int bottomPaddingOverride = -1;
    private int scrollableTopPadding;
    private int originContentPaddingTop;
    private int anchorChildTop;
    private int anchorPosition;
    private Map<Integer, HnBlurFragmentInfo> fragmentInfos = new HashMap<>();
    private int curFragmentPosition = 0;
    private List<HnBlurHeaderFrameLayoutListener> blurHeaderListeners;
    private View paddingContentView;
    private View paddingForView;
    private View curContentHeader;
    private boolean clearContentViewPaddingH = false;
    private boolean enableWindowInsetsListener2 = true;
    private BottomInsetsHeightCallback bottomInsetsHeightCallback;
    private HnContainerMeasuredCallBack containerMeasuredCallBack;
    private boolean searchViewAutoHide = false;
    private boolean enableScrollAdjust = true;

    /**
     * Creates the pattern.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources, etc.
     */
    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    /**
     * Creates the pattern.
     *
     * @param context The Context the view is running in, through which it can
     *                access the current theme, resources.
     * @param attrs   The attributes that have been configured.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * Creates the pattern.
     *
     * @param context      The Context the view is running in.
     * @param attrs        Add the custom attributes defined by the pattern attrs.
     * @param defStyleAttr If the pattern is used directly in the layout,
     *                     the default attribute values can be defined.
     */
    public HnBlurBasePattern(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
        setupWindowInsetsListener();
        inflater = LayoutInflater.from(context);

        // Must follow initAttributes, because singleScrollable is read there.
        initBlurControllers();
    }

    /**
     * Creates the pattern class that fits the current device.
     *
     * @param context the context
     * @return the pattern, or null if it could not be created
     */
    public static HnBlurBasePattern instantiate(Context context) {
        // Asks HwWidgetInstantiator for a device-specific subclass. Anything that is not a
        // HnBlurBasePattern gives null.
        Object instance = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HnBlurBasePattern.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)), HnBlurBasePattern.class);
        if (instance instanceof HnBlurBasePattern) {
            return (HnBlurBasePattern) instance;
        }
        return null;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;

        Configuration configurationForInit = context.getResources().getConfiguration();
        int uiModeForInt = configurationForInit.uiMode;
        // The result is not used; the night mode test reads the configuration fetched above.
        context.getResources().getConfiguration();
        // Night mode selects a different default blur type. It applies only when the hnBlurType
        // attribute is absent.
        if ((uiModeForInt & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            defaultBlurType = 104;
        } else {
            defaultBlurType = 100;
        }

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HnBlurBasePattern, defStyleAttr, R.style.Widget_Magic_HnBlurBasePattern);
        bottomCornerRadius = typedArray.getDimension(R.styleable.HnBlurBasePattern_hnBottomCornerRadius, 0);
        topCornerRadius = typedArray.getDimension(R.styleable.HnBlurBasePattern_hnTopCornerRadius, 0);
        divider = typedArray.getDrawable(R.styleable.HnBlurBasePattern_hnBlurDivider);
        topBlurMaskColor = typedArray.getColor(R.styleable.HnBlurBasePattern_hnTopBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        topMaskColorAlpha = typedArray.getFloat(R.styleable.HnBlurBasePattern_hnTopMaskColorAlpha,
                DEFAULT_MASK_ALPHA);
        bottomBlurMaskColor = typedArray.getColor(R.styleable.HnBlurBasePattern_hnBottomBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        bottomMaskColorAlpha = typedArray.getFloat(
                R.styleable.HnBlurBasePattern_hnBottomMaskColorAlpha, DEFAULT_MASK_ALPHA);
        blurType = typedArray.getInt(R.styleable.HnBlurBasePattern_hnBlurType, defaultBlurType);
        blurEnabled = typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnBlurEnabled, true);
        singleScrollable = typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnIsSingleScrollable, true);
        avoidSplitBar = typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnAvoidSplitBar, false);
        enableWindowInsetsListener2 = typedArray
                .getBoolean(R.styleable.HnBlurBasePattern_hnEnableWindowInsetsListener, true);
        avoidWaterfall = typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnAvoidWaterfall, true);
        childContrastEnhance =
                typedArray.getBoolean(R.styleable.HnBlurBasePattern_hnChildContrastEnhance, true);
        typedArray.recycle();

        statusBarHeight = HnPatternHelper.getStatusBarHeight(this.context);
        navigationBarHeight = HnPatternHelper.getNavigationBarHeight(this.context);
        // Required for getChildDrawingOrder to be called at all.
        setChildrenDrawingOrderEnabled(true);
    }

    private void setupWindowInsetsListener() {
        final View.OnApplyWindowInsetsListener listenerV2 =
                (view, windowInsets) -> handleWindowInsets(view, windowInsets);
        // The insets listener is installed only for an Activity context with the attribute
        // enabled. Otherwise aroundPadding stays null until computeAroundPadding is called, and
        // the containers fall back to status and navigation bar heights.
        if (!enableWindowInsetsListener2
                || !(context instanceof Activity)) {
            return;
        }
        aroundPadding = new AroundPadding();
        Activity activity = (Activity) context;
        // The listener replaces any listener already on the decor view and returns the insets
        // unchanged.
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(listenerV2);
    }

    private void initBlurControllers() {
        blurController = new HnBlurController(context);
        // The second controller is created only after the attributes are read, because
        // singleScrollable decides whether it exists.
        if (!singleScrollable) {
            secondBlurController = new HnBlurController(context);
        }
    }

    /**
     * set the blur rect of topContainer and bottomContainer.
     *
     * @param rect blurring area
     */
    public void setBlurRect(Rect rect) {
        blurController.setBlurRect(rect);
    }

    /**
     * set the blur rect of topContainer and bottomContainer.
     *
     * @param left   the left position of the blurring area.
     * @param top    the top position of the blurring area.
     * @param right  the right position of the blurring area.
     * @param bottom the bottom position of the blurring area.
     */
    public void setBlurRect(int left, int top, int right, int bottom) {
        Rect rect = new Rect(left, top, right, bottom);
        blurController.setBlurRect(rect);
    }

    /**
     * set blur state.
     *
     * @param isBlurred if it is true set blur state or unset blur state.
     */
    public void setBlurred(boolean isBlurred) {
        // Posted so the state is applied after the current layout. mIsSetBlurState then stops
        // onLayout from recomputing blur from the scroll position.
        post(() -> applyBlurState(isBlurred));
    }

    private void applyBlurState(boolean isBlurred) {
        mIsSetBlurState = true;
        blurController.setBlurred(isBlurred);
    }

    /**
     * set the scroll coordinate to determine whether to display blur.
     *
     * @param scrollX is the scrolled position of the scrollview on the abscissa.
     * @param scrollY is the scrolled position of the scrollview on the ordinate.
     */
    public void setBlurred(int scrollX, int scrollY) {
        blurController.setBlurred(scrollX, scrollY);
    }

    /**
     * set ViewGroup's layout params.
     *
     * @param p sets params.
     * @return LayoutParams.
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * set ViewGroup's layout default params.
     *
     * @return DefaultLayoutParams.
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * set ViewGroup's layout params from attrs.
     *
     * @param attrs attribute set.
     * @return attr LayoutParams.
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * check whether p is a LayoutParams of this pattern.
     *
     * @param p layout params.
     * @return true if p is a LayoutParams of this pattern.
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * add blur header framelayout listener
     *
     * @param listener HnBlurHeaderFrameLayoutListener
     */
    public void addBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        if (blurHeaderListeners == null) {
            blurHeaderListeners = new ArrayList<>();
        }
        blurHeaderListeners.add(listener);
    }

    /**
     * remove blur header framelayout listener
     *
     * @param listener HnBlurHeaderFrameLayoutListener
     */
    public void removeBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener listener) {
        if (blurHeaderListeners != null) {
            blurHeaderListeners.remove(listener);
        }
    }

    /**
     * set blur state for bottom container
     *
     * @param useBlur the flag indicates whether to use bottom blur.
     */
    public void setBottomBlurred(boolean useBlur) {
        post(() -> applyBottomBlurState(useBlur));
    }

    private void applyBottomBlurState(boolean useBlur) {
        HnLogger.info(TAG, "post setBottomBlurred isBlurred= " + useBlur);
        mIsSetBottomBlurState = true;
        blurController.setBottomBlurred(useBlur);
    }

    /**
     * mannual update blur enable state for bottom blur container
     *
     * @param enabled   the flag indicates whether to enable the bottom blur.
     * @param updateNow the flag indicates whether to update bottom component immediately.
     */
    public void setBlurEnabledState(boolean enabled, boolean updateNow) {
        if (blurController != null) {
            blurController.setBottomBlurEnabled(enabled, updateNow);
        }
    }

    /**
     * set blur state for Top container
     *
     * @param useBlur the flag indicates whether to use top blur.
     */
    public void setTopBlurred(boolean useBlur) {
        post(() -> applyTopBlurState(useBlur));
    }

    private void applyTopBlurState(boolean useBlur) {
        mIsSetTopBlurState = true;
        blurController.setTopBlurred(useBlur);
    }

    /**
     * set scroll top distance
     *
     * @param scrollTopDistance the distance for scrolling to the top.
     */
    public void setScrollTopDistance(int scrollTopDistance) {
        blurController.setScrollTopDistance(scrollTopDistance);
    }

    /**
     * set top content height
     *
     * @param height for titleBar
     */
    public void setContentHeight(int height) {
        blurController.setContentHeight(height);
    }

    /**
     * set the top blur rect.
     *
     * @param width blur rect.
     */
    public void setBlurRectRightForTopContainer(int width) {
        // Uses the last measured height, which is 0 before the first measure.
        int height = topContainer.getMeasuredHeight();
        Rect rect = new Rect(0, 0, width, height);
        blurController.setBlurRect(rect);
    }

    /**
     * mannual update top blur enabled state
     *
     * @param enabled the flag indicates whether to update top blur enabled state.
     */
    public void setTopBlurEnabled(boolean enabled) {
        blurController.setTopBlurEnabled(enabled);
    }

    /**
     * mannual update blur enabled state
     *
     * @param enabled the flag indicates whether to update blur enabled state.
     */
    public void setBlurEnabled(boolean enabled) {
        this.blurEnabled = enabled;
        blurController.setBlurEnabled(enabled, true);
    }

    /**
     * add view to the top container
     *
     * @param topView component to add
     */
    public void addTopView(View topView) {
        topContainer.addView(topView);
    }

    /**
     * clear the top container
     */
    public void clearTopView() {
        if (topContainer.getChildCount() != 0) {
            topContainer.removeAllViews();
        }
    }

    /**
     * remove the specified child view
     *
     * @param view view to remove
     */
    public void removeView(View view) {
        // Clears the reference when the content view is removed, so measure stops padding and
        // measuring it.
        if (view == contentView) {
            contentView = null;
        }
        super.removeView(view);
        rebuildChildDrawingOrder();
    }

    private void rebuildChildDrawingOrder() {
        childDrawingOrder.clear();
        View[] ordered = {contentView, bottomContainer, topContainer, maskContainer};
        int position = 0;
        for (View child : ordered) {
            int index = child == null ? -1 : indexOfChild(child);
            if (index >= 0) {
                childDrawingOrder.put(position++, index);
            }
        }
    }

    /**
     * add view to the bottom container
     *
     * @param bottomView component to add
     */
    public void addBottomView(View bottomView) {
        bottomContainer.addView(bottomView);
    }

    /**
     * clear the bottom container
     */
    public void clearBottomView() {
        if (bottomContainer.getChildCount() != 0) {
            bottomContainer.removeAllViews();
        }
    }

    /**
     * add fragment info to the header area
     *
     * @param index    the index of the fragment
     * @param curBlurA the blur view of the header
     */
    public void addFragmentContentHeaderInfo(int index, View curBlurA) {
        if (fragmentInfos != null) {
            HnPatternHelper.printDebugLog(TAG, "addFragmentContentHeaderInfo position="
                    + index + ", blurArea=" + curBlurA);
            fragmentInfos.put(index, new HnBlurFragmentInfo(index, curBlurA));
        }
    }

    /**
     * update the position of current fragment
     *
     * @param pos the position of the fragment
     */
    public void setCurFragmentPosition(int pos) {
        curFragmentPosition = pos;
        curContentHeader = getCurContentHeader();
        blurController.setBlurContentHeader(curContentHeader);
        if (secondBlurController != null) {
            secondBlurController.setBlurContentHeader(curContentHeader);
        }
        HnPatternHelper.printDebugLog(TAG, "setCurFragmentPosition: mCurFragmentPosition="
                + curFragmentPosition);
    }

    /**
     * record the blur state of the current header
     *
     * @param blur if blurred
     */
    public void recordCurHeaderBlurStatus(boolean blur) {
        // Nothing is recorded for a position without registered fragment info.
        if (fragmentInfos != null && fragmentInfos.containsKey(curFragmentPosition)) {
            HnBlurFragmentInfo info = fragmentInfos.get(curFragmentPosition);
            if (info == null) {
                return;
            }
            info.setBlur(blur);
        }
    }

    /**
     * get the blur state of the header
     *
     * @param position the position of the fragment
     * @return blur state
     */
    public boolean getHeaderBlurStatus(int position) {
        if (fragmentInfos != null && fragmentInfos.containsKey(position)) {
            HnBlurFragmentInfo info = fragmentInfos.get(position);
            if (info == null) {
                return false;
            }
            return info.isBlur();
        }
        return false;
    }

    /**
     * get content header from fragment index value.
     *
     * @param index the index of the fragment
     * @return blur view
     */
    public View getContentHeader(int index) {
        View curContentHeaderTemp = null;
        if (fragmentInfos != null && fragmentInfos.containsKey(index)) {
            HnBlurFragmentInfo info = fragmentInfos.get(index);
            if (info != null && info.isFragmentHeadView()) {
                curContentHeaderTemp = info.getBlurArea();
            }
        }
        return curContentHeaderTemp;
    }

    /**
     * get content header from view tag.
     *
     * @param view which contain content header tag.
     * @return blur view
     */
    public View getContentHeaderFromViewTag(View view) {
        if (view == null) {
            return null;
        }
        if (view.getTag(R.id.content_header_id) != null) {
            // The tag must hold an Integer fragment index. Any other type throws on the cast.
            return getContentHeader((int) view.getTag(R.id.content_header_id));
        }
        return null;
    }

    /**
     * whether current header has header view
     *
     * @return the result
     */
    public boolean isCurHasContentHeader() {
        return getCurContentHeader() != null;
    }

    /**
     * whether the fragment at the position has a content header
     *
     * @param curPosition position
     * @return the result
     */
    public boolean isHasContentHeader(int curPosition) {
        return getContentHeader(curPosition) != null;
    }

    /**
     * get the content header of the current fragment
     *
     * @return the current the blur view
     */
    public View getCurContentHeader() {
        return getContentHeader(curFragmentPosition);
    }

    /**
     * set the mask alpha of the top and bottom blur
     *
     * @param maskColor the mask alpha of both containers
     */
    public void setMaskColorAlpha(float maskColor) {
        topMaskColorAlpha = maskColor;
        bottomMaskColorAlpha = maskColor;
        blurController.setBlurMaskColorAlpha(maskColor, maskColor);
    }

    /**
     * set the mask alpha of the top container
     *
     * @param maskColor the mask alpha of the top container
     */
    public void setTopMaskColorAlpha(float maskColor) {
        topMaskColorAlpha = maskColor;
        blurController.setBlurMaskColorAlpha(maskColor, bottomMaskColorAlpha);
    }

    /**
     * set the mask alpha of the bottom container
     *
     * @param maskColor the mask alpha of the bottom container
     */
    public void setBottomMaskColorAlpha(float maskColor) {
        bottomMaskColorAlpha = maskColor;
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, maskColor);
    }

    /**
     * draw the children and then the top divider
     *
     * @param canvas the canvas to draw on
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (blurController == null) {
            return;
        }
        if (secondBlurController == null) {
            if (blurController.isDrawTopDivider() && !forbidDrawTopDivider) {
                drawDivider(canvas);
            }
        } else {
            // With two controllers the divider is drawn if either one reports it, unless drawing
            // is forbidden.
            boolean canDrawDivider =
                    (blurController.isDrawTopDivider() && !forbidDrawTopDivider)
                    || (secondBlurController.isDrawTopDivider() && !forbidDrawTopDivider);
            if (canDrawDivider) {
                drawDivider(canvas);
            }
        }
    }

    /**
     * check if the top blur is effective
     *
     * @return a boolean value of the blur result
     */
    public boolean isTopBlurEnabled() {
        return blurController.isTopBlurEnabled();
    }

    /**
     * check if the bottom blur is effective
     *
     * @return a boolean value of the blur result
     */
    public boolean isBottomBlurEnabled() {
        return blurController.isBottomBlurEnabled();
    }

    /**
     * check if the blur is enabled
     *
     * @return a boolean value of the blur result
     */
    public boolean isBlurEnabled() {
        return blurController.isBlurEnabled();
    }

    /**
     * check HnBlurSwitch ability is on
     *
     * @return a boolean of the ability result
     */
    public boolean isDeviceBlurAbilityOn() {
        return blurController.isDeviceBlurAbilityOn();
    }

    /**
     * get the type of blur
     *
     * @return the blur type
     */
    public int getBlurType() {
        return blurController.getBlurType();
    }

    /**
     * Sets the type of blur.
     *
     * @param blurType the blur type
     */
    public void setBlurType(int blurType) {
        blurController.setBlurType(blurType);
    }

    /**
     * get the controller class
     *
     * @return the controller class which is binded with the container
     */
    public HnBlurController getBlurController() {
        return blurController;
    }

    /**
     * get the second controller class
     *
     * @return the second controller class which is binded with the container
     */
    public HnBlurController getSecondBlurController() {
        return secondBlurController;
    }

    /**
     * get the height of the top container.
     *
     * @return the height of top
     */
    public int getTopContainerHeight() {
        return topContainer.getMeasuredHeight();
    }

    /**
     * get the height of the bottom container.
     *
     * @return the height of bottom
     */
    public int getBottomContainerHeight() {
        return bottomContainer.getMeasuredHeight();
    }

    /**
     * set the top blur mask color of the top container
     *
     * @param maskColor color
     */
    public void setTopBlurMaskColor(int maskColor) {
        topBlurMaskColor = maskColor;
        blurController.setTopBlurMaskColor(maskColor);
    }

    /**
     * set the bottom blur mask color
     *
     * @param maskColor color
     */
    public void setBottomBlurMaskColor(int maskColor) {
        bottomBlurMaskColor = maskColor;
        blurController.setBottomBlurMaskColor(maskColor, true);
    }

    /**
     * set the mask color of the top and bottom blur
     *
     * @param maskColor color
     */
    public void setBlurMaskColor(int maskColor) {
        topBlurMaskColor = maskColor;
        bottomBlurMaskColor = maskColor;
        blurController.setTopBlurMaskColor(maskColor);
        blurController.setBottomBlurMaskColor(maskColor, true);
    }

    /**
     * get the WebViewBlurCallBack
     *
     * @return HnWebViewBlurCallBack
     */
    public HnWebViewBlurCallBack getWebViewBlurCallBack() {
        return mWebViewBlurCallBack;
    }

    /**
     * set scroll view blur call back.
     *
     * @param callBack scroll view blur call back.
     */
    public void setWebViewBlurCallBack(HnWebViewBlurCallBack callBack) {
        HnPatternHelper.printDebugLog(TAG, "setWebViewBlurCallBack callBack = " + callBack);
        this.mWebViewBlurCallBack = callBack;
    }

    /**
     * set whether drawing the top divider is forbidden
     *
     * @param isDraw true to forbid drawing the top divider
     */
    public void setForbidDrawTopDivider(boolean isDraw) {
        this.forbidDrawTopDivider = isDraw;
        invalidateDivider();
    }


    /**
     * set the view that gets the container heights as its paddings
     *
     * @param superLayout the view to pad
     */
    public void setPaddingForView(View superLayout) {
        paddingForView = superLayout;
        setViewPaddingParams(this.paddingForView);
    }

    /**
     * set the pattern type means that the style of the topContainer
     *
     * @param type is the pattern type
     */
    public void setPatternType(int type) {
        mPatternType = type;
    }

    /**
     * get the pattern type
     *
     * @return the pattern type
     */
    public int getPatternType() {
        return mPatternType;
    }

    /**
     * get the ViewGroup for blur area,such as:scrollView.
     *
     * @return ViewGroup subclasses such as:scrollView.
     */
    public View getScrollableView() {
        return scrollableView;
    }

    /**
     * set contentView paddingTop paddingBottom resetting
     *
     * @param scrollableView viewgroup instance
     */
    public void setScrollableView(View scrollableView) {
        if (this.scrollableView == scrollableView) {
            return;
        }
        // A new scrollable view drops any explicit blur state, so the blur is again derived from
        // the new view's scroll position.
        mIsSetBlurState = false;
        mIsSetTopBlurState = false;
        mIsSetBottomBlurState = false;
        this.scrollableView = scrollableView;

        // A tagged scrollable view selects its fragment's content header. Top blur is cleared
        // first so the previous header's blur does not carry over.
        if (this.scrollableView != null && this.scrollableView.getTag(R.id.content_header_id) != null) {
            if (blurController.isTopBlurred()) {
                blurController.setTopBlurred(false);
            }
            setCurFragmentPosition((int) this.scrollableView.getTag(R.id.content_header_id));
        }
        // A null view is still stored and unregistered from the controller, so later layouts see
        // no scrollable view.
        if (scrollableView == null) {
            blurController.setScrollableView(null);
            return;
        }
        scrollableView.requestLayout();

        if (scrollableView instanceof ViewGroup) {
            ViewGroup scrollViewGroup = (ViewGroup) scrollableView;
            scrollViewGroup.setClipToPadding(!(HnBlurSwitch.isDeviceBlurAbilityOn(context) || isBlurEnabled()));
            blurController.setScrollableView((ViewGroup) scrollableView);
        }
        if (this.scrollableView instanceof HwScrollView) {
            ((HwScrollView) this.scrollableView).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * set scrollable view which need to register blur controller.
     *
     * @param scrollableView       scrollable view which need to register blur controller.
     * @param secondScrollableView rollable view which need to register second blur controller.
     */
    public void setScrollableViews(View scrollableView, View secondScrollableView) {
        // Has no effect unless the pattern was created with more than one scrollable view. A
        // second controller exists only in that case.
        if (singleScrollable) {
            return;
        }
        if (this.scrollableView == scrollableView && this.secondScrollableView == secondScrollableView) {
            return;
        }
        this.scrollableView = scrollableView;

        if (this.scrollableView != null) {
            this.scrollableView.requestLayout();
            if (this.scrollableView.getTag(R.id.content_header_id) != null) {
                if (blurController.isTopBlurred()) {
                    blurController.setTopBlurred(false);
                }
                setCurFragmentPosition((int) this.scrollableView.getTag(R.id.content_header_id));
            }
        }

        this.secondScrollableView = secondScrollableView;

        if (this.secondScrollableView != null) {
            this.secondScrollableView.requestLayout();
        }
        if (this.scrollableView instanceof ViewGroup) {
            ViewGroup scrollViewGroup = (ViewGroup) this.scrollableView;
            scrollViewGroup.setClipToPadding(!(HnBlurSwitch.isDeviceBlurAbilityOn(context) || isBlurEnabled()));
            blurController.setScrollableView((ViewGroup) this.scrollableView);
        }
        if (this.secondScrollableView instanceof ViewGroup) {
            ViewGroup scrollViewGroup = (ViewGroup) this.secondScrollableView;
            scrollViewGroup.setClipToPadding(
                    !(HnBlurSwitch.isDeviceBlurAbilityOn(context) || isBlurEnabled()));
            secondBlurController.setScrollableView((ViewGroup) this.secondScrollableView);
        }
        if (this.scrollableView instanceof HwScrollView) {
            ((HwScrollView) this.scrollableView).setPaddingAreaVisibleToUser(false);
        }
        if (this.secondScrollableView instanceof HwScrollView) {
            ((HwScrollView) this.secondScrollableView).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * set scrollbar view.
     *
     * @param scrollbarView scrollbar view.
     */
    public void setScrollbarView(View scrollbarView) {
        this.scrollbarView = scrollbarView;
        notifyScrollbarView();
    }

    private void notifyScrollbarView() {
        if (blurHeaderListeners != null) {
            int blurHeaderListenersCount = blurHeaderListeners.size();
            for (int i = 0; i < blurHeaderListenersCount; i++) {
                HnBlurHeaderFrameLayoutListener listener = blurHeaderListeners.get(i);
                if (listener != null) {
                    listener.setScrollbarView(scrollbarView);
                }
            }
        }
    }

    private void notifyAroundPaddingChange() {
        if (blurHeaderListeners != null) {
            int blurHeaderListenersCount = blurHeaderListeners.size();
            for (int i = 0; i < blurHeaderListenersCount; i++) {
                HnBlurHeaderFrameLayoutListener listener = blurHeaderListeners.get(i);
                if (listener != null) {
                    listener.aroundPaddingChange(aroundPadding.buildRect());
                }
            }
        }
    }

    /**
     * return value specifies whether the child view is to be considered contrast display.
     *
     * @return value specifies whether the child view is to be considered contrast display.
     */
    public boolean isChildContrastEnhance() {
        return childContrastEnhance;
    }

    /**
     * set the search view of the top pattern
     *
     * @param searchView the search view passed to the top pattern.
     */
    public void setSearchView(int searchView) {
        if (topContainer.getTopPattern() == null) {
            return;
        }
        topContainer.getTopPattern().setSearchView(searchView);
    }

    /**
     * set whether the transparent navigation bar is used
     *
     * @param transparentNavUsed transparent navigation state
     */
    public void useTransparentNav(boolean transparentNavUsed) {
        if (transparentNavHelper != null) {
            transparentNavHelper.setUseTransparentNav(this, transparentNavUsed);
        }
    }

    /**
     * record the child at the given adapter position as the scroll anchor
     *
     * @param position current position
     */
    public void setupAnchorPosition(int position) {
        HnLogger.info(TAG, "setupAnchorPosition:" + position);
        // An anchor is taken only while a padding adjustment is pending. Otherwise the next layout
        // would not consume it.
        if (!adjustScrollableViewPosition) {
            return;
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
            // The holder's view must still be a direct child of the scrollable view. Otherwise
            // getTop would not be in that view's coordinates.
            if (holder != null && holder.itemView.getParent() == scrollableView) {
                anchorView = holder.itemView;
                anchorChildTop = anchorView.getTop();
                anchorPosition = position;
                HnLogger.info(TAG, "Anchor holder:" + holder + " mAnchorChildTop:" + anchorChildTop);
            }
        }
    }

    /**
     * set whether the horizontal paddings avoid the waterfall screen edges
     *
     * @param avoidWaterfall true to avoid the waterfall edges
     */
    public void setAvoidWaterfall(boolean avoidWaterfall) {
        this.avoidWaterfall = avoidWaterfall;
    }

    /**
     * get whether the horizontal paddings avoid the waterfall screen edges
     *
     * @return true if the waterfall edges are avoided
     */
    public boolean isAvoidWaterfall() {
        return avoidWaterfall;
    }

    /**
     * set whether search view is auto hide
     *
     * @param searchViewAutoHide true means search view is auto hide
     */
    public void setSearchViewAutoHide(boolean searchViewAutoHide) {
        HnLogger.info(TAG, "setSearchViewAutoHide= " + searchViewAutoHide);
        this.searchViewAutoHide = searchViewAutoHide;
    }

    /**
     * get whether search view is auto hide
     *
     * @return true means search view is auto hide
     */
    public boolean getSearchViewAutoHide() {
        return searchViewAutoHide;
    }

    /**
     * set scrollableView paddingTop
     *
     * @param paddingTop scrollableView paddingTop
     */
    public void setScrollableViewPaddingTop(int paddingTop) {
        // The override replaces the top container height as the scrollable padding and is also
        // passed to the controller.
        this.topPaddingOverride = paddingTop;
        blurController.setTopHeight(paddingTop);
    }

    /**
     * set scrollableView paddingBtm
     *
     * @param paddingBtm scrollableView paddingBtm
     */
    public void setScrollableViewPaddingBottom(int paddingBtm) {
        this.bottomPaddingOverride = paddingBtm;
    }

    /**
     * get scrollableView paddingBottom
     *
     * @return paddingBottom
     */
    public int getScrollableViewPaddingBottom() {
        return bottomPaddingOverride;
    }

    /**
     * set the search ceiling animation of the top pattern
     *
     * @param showPlaceHolder whether to use the search view place holder
     * @param scrollView      the scroll view
     */
    public void setSearchCeilingAnim(boolean showPlaceHolder, View scrollView) {
        if (topContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        // The top pattern is checked in both overloads, so this early return only adds a log.
        setSearchCeilingAnim(showPlaceHolder, scrollView, null);
    }

    /**
     * set the search ceiling animation of the top pattern
     *
     * @param showPlaceHolder whether to use the search view place holder
     * @param scrollView      the scroll view
     * @param listener        the search ceiling listener
     */
    public void setSearchCeilingAnim(boolean showPlaceHolder, View scrollView, HnSearchCeilingListener listener) {
        if (topContainer.getTopPattern() == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern() is null");
            return;
        }
        topContainer.getTopPattern().setSearchCeilingAnim(showPlaceHolder, scrollView, listener);
        View searchView = topContainer.getTopPattern().getSearchView();
        if (searchView == null) {
            HnLogger.error(TAG, "setSearchCeilingAnim: mTopContainer.getTopPattern().getSearchView() is null");
            return;
        }
        // A new layout listener is added on every call, and each search view layout change is
        // forwarded to the header listeners.
        searchView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(
                    View view, int left, int top, int right, int bottom, int leftWas,
                    int topWas, int rightWas, int bottomWas) {
                dispatchSearchViewLayoutChange();
            }
        });
    }

    private void dispatchSearchViewLayoutChange() {
        if (blurHeaderListeners != null) {
            int blurHeaderListenersCount = blurHeaderListeners.size();
            for (int i = 0; i < blurHeaderListenersCount; i++) {
                HnBlurHeaderFrameLayoutListener listener = blurHeaderListeners.get(i);
                if (listener != null) {
                    listener.searchViewLayoutChange();
                }
            }
        }
    }

    /**
     * set whether status bar is show
     *
     * @param show is show in landscape
     */
    public void setShowStatusBarLandscape(boolean show) {
        if (show) {
            statusBarShowMode = MODE_ONE;
        } else {
            statusBarShowMode = MODE_FULL_WINDOW;
        }
    }

    /**
     * set which sides of the window insets are avoided
     *
     * @param left   avoid the left inset
     * @param top    avoid the top inset
     * @param right  avoid the right inset
     * @param bottom avoid the bottom inset
     */
    public void setNeedAvoid(boolean left, boolean top, boolean right, boolean bottom) {
        needAvoidLeft = left;
        needAvoidTop = top;
        needAvoidRight = right;
        needAvoidBottom = bottom;
    }

    /**
     * set whether the horizontal insets are avoided
     *
     * @param needAvoidHorizontal true to avoid the horizontal insets
     */
    public void setNeedAvoidHorizontal(boolean needAvoidHorizontal) {
        this.needAvoidHorizontal = needAvoidHorizontal;
        // Both side flags follow the horizontal flag, and top and bottom are reset to true.
        setNeedAvoid(needAvoidHorizontal, true, needAvoidHorizontal, true);
    }

    /**
     * get whether the horizontal insets are avoided
     *
     * @return true if the horizontal insets are avoided
     */
    public boolean isNeedAvoidHorizontal() {
        return needAvoidHorizontal;
    }

    /**
     * set whether the display cutout is avoided in split window mode
     *
     * @param needAvoidHorizontalWhenSplit true to avoid the cutout
     */
    public void setNeedAvoidHorizontalWhenSplit(boolean needAvoidHorizontalWhenSplit) {
        this.needAvoidHorizontalWhenSplit = needAvoidHorizontalWhenSplit;
    }

    /**
     * get whether the display cutout is avoided in split window mode
     *
     * @return true if the cutout is avoided
     */
    public boolean isNeedAvoidHorizontalWhenSplit() {
        return needAvoidHorizontalWhenSplit;
    }

    /**
     * set whether the top inset is avoided
     *
     * @param needAvoidTop true to avoid the top inset
     */
    public void setNeedAvoidTop(boolean needAvoidTop) {
        // This resets left, right and bottom to true while changing the top. needAvoidTop is a
        // field that setNeedAvoid writes, not the parameter.
        setNeedAvoid(true, needAvoidTop, true, true);
    }

    /**
     * get whether the top inset is avoided
     *
     * @return true if the top inset is avoided
     */
    public boolean isNeedAvoidTop() {
        return needAvoidTop;
    }

    /**
     * set whether the vertical insets are avoided
     *
     * @param needAvoidVertical true to avoid the vertical insets
     */
    public void setNeedAvoidVertical(boolean needAvoidVertical) {
        this.needAvoidVertical = needAvoidVertical;
        // Top and bottom follow the vertical flag; left and right are reset to true.
        setNeedAvoid(true, needAvoidVertical, true, needAvoidVertical);
    }

    /**
     * get whether the vertical insets are avoided
     *
     * @return true if the vertical insets are avoided
     */
    public boolean isNeedAvoidVertical() {
        return needAvoidVertical;
    }

    /**
     * setBottomContainerPadding.
     */
    private void setBottomContainerPadding() {
        final Rect paddings = new Rect();
        if (bottomContainer == null) {
            HnLogger.warning(TAG, "setBottomContainerPadding,mBottomContainer is null.");
            return;
        }
        paddings.top = bottomContainer.getPaddingTop();
        // When inset padding exists it sets the sides. Otherwise the navigation bar height stands
        // in for the bottom, but only while vertical avoidance is on.
        if (aroundPadding != null) {
            paddings.left = aroundPadding.resolveLeft();
            paddings.right = aroundPadding.resolveRight();
            paddings.bottom = aroundPadding.resolveBottom();
        } else {
            paddings.left = bottomContainer.getPaddingLeft();
            paddings.right = bottomContainer.getPaddingRight();
            if (needAvoidVertical) {
                paddings.bottom = navigationBarHeight;
            } else {
                paddings.bottom = bottomContainer.getPaddingBottom();
            }
        }
        // A manual bottom padding overrides whatever was just computed, including the inset value.
        if (manualBottomPadding) {
            paddings.bottom = bottomContainer.getPaddingBottom();
        }
        if (HnPatternHelper.checkPaddingChanged(bottomContainer, paddings.left, paddings.top, paddings.right,
                paddings.bottom)) {
            bottomContainer.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "BottomContainer:" + "paddingLeft:" + paddings.left + "paddingTop:"
                + paddings.top + "paddingRight:" + paddings.right + "paddingBottom:" + paddings.bottom);
    }

    private void setTopContainerPadding() {
        final Rect paddings = new Rect();
        if (topContainer == null) {
            HnLogger.warning(TAG, "setTopContainerPadding,mTopContainer is null.");
            return;
        }
        paddings.bottom = topContainer.getPaddingBottom();
        if (aroundPadding != null) {
            paddings.left = aroundPadding.resolveLeft();
            // With origin padding enabled, the container keeps its own top padding instead of the
            // inset, while left and right still follow the insets.
            if (enableTopContainerOriginPadding) {
                paddings.top = topContainer.getPaddingTop();
            } else {
                paddings.top = aroundPadding.resolveTop();
            }
            paddings.right = aroundPadding.resolveRight();
        } else {
            paddings.left = topContainer.getPaddingLeft();
            if (needAvoidVertical) {
                paddings.top = statusBarHeight;
            } else {
                paddings.top = topContainer.getPaddingTop();
            }
            paddings.right = topContainer.getPaddingRight();
        }
        if (HnPatternHelper.checkPaddingChanged(topContainer, paddings.left, paddings.top, paddings.right,
                paddings.bottom)) {
            topContainer.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "TopContainer:" + "paddingLeft:" + paddings.left + "paddingTop:"
                + paddings.top + "paddingRight:" + paddings.right + "paddingBottom:" + paddings.bottom);
    }

    private WindowInsets handleWindowInsets(View view, WindowInsets insets) {
        computeAroundPadding(insets);
        return insets;
    }

    /**
     * Registers an added child as the top, bottom, mask or content view and
     * binds the blur controllers once both containers are present.
     *
     * @param view the added child
     */
    public void instantiateChild(View view) {
        if (view instanceof HnBlurTopContainer) {
            topContainer = (HnBlurTopContainer) view;
            topContainer.setTopCornerRadius(topCornerRadius);
            // childDrawingOrder maps a drawing position to a child index. Content draws at 0, the
            // bottom container at 1, the top container at 2 and the mask at 3. This keeps the
            // containers above the content whatever order the children were added in.
            childDrawingOrder.put(2, indexOfChild(topContainer));
            // The mask is passed on from both branches because the mask and top container can be
            // added in either order. The call only has an effect once both exist.
            setMaskLayout(maskContainer);
        } else if (view instanceof HnBlurBottomContainer) {
            bottomContainer = (HnBlurBottomContainer) view;
            transparentNavHelper = bottomContainer.getYoYoBesideHelper();
            bottomContainer.setDivider(divider);
            bottomContainer.setBottomCornerRadius(bottomCornerRadius);
            bottomContainer.setBlurControllers(blurController, secondBlurController);
            childDrawingOrder.put(1, indexOfChild(bottomContainer));
        } else if (view instanceof HnBlurMaskContainer) {
            maskContainer = (HnBlurMaskContainer) view;
            childDrawingOrder.put(3, indexOfChild(maskContainer));
            setMaskLayout(maskContainer);
        } else {
            contentView = view;
            if (contentView != null) {
                // Each stored index is taken when the child is added. Removing or inserting
                // children before it later would make the stored index point to another child.
                childDrawingOrder.put(0, indexOfChild(contentView));
            }
            // Only the first content view becomes the padding target by default. A later call to
            // setPaddingContentView replaces it.
            if (paddingContentView == null) {
                paddingContentView = contentView;
            }
        }

        // The blur controllers are bound only once both containers have been added. Before that,
        // calls that reach the containers through the controller have nothing to act on.
        if (topContainer == null || bottomContainer == null) {
            HnLogger.info(TAG, "TopContainer is null or BottomContainer is null");
            return;
        }

        if (this.context instanceof Activity) {
            View rootView = ((Activity) this.context).getWindow().getDecorView();
            int viewId =
                    getResources().getIdentifier("blur_bottom_pattern_id", "id", "androidhnext");
            HnPatternHelper.printDebugLog(TAG, "viewId:" + viewId);
            // getIdentifier returns 0 when the id does not exist, so the tag is set only on
            // platforms that define it.
            if (viewId > 0) {
                rootView.setTag(viewId, bottomContainer);
            }
        }

        blurController.bindContainers(this, topContainer, bottomContainer);
        blurController.setBlurType(blurType);
        // false is passed as the second argument here, while setBlurEnabled passes true.
        blurController.setBlurEnabled(blurEnabled, false);
        blurController.setBlurMaskColor(topBlurMaskColor, bottomBlurMaskColor);
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, bottomMaskColorAlpha);

        // The second controller exists only when the pattern was created with more than one
        // scrollable view. It receives the same containers and initial settings as the first.
        if (!singleScrollable) {
            secondBlurController.bindContainers(this, topContainer, bottomContainer);
            secondBlurController.setBlurType(blurType);
            secondBlurController.setBlurEnabled(blurEnabled, false);
            secondBlurController.setBlurMaskColor(topBlurMaskColor, bottomBlurMaskColor);
            secondBlurController.setBlurMaskColorAlpha(topMaskColorAlpha, bottomMaskColorAlpha);
        }
    }

    /**
     * Inflates the layout and adds it as the content view.
     *
     * @param layoutResId the layout resource id
     */
    public void setContentView(int layoutResId) {
        // Inflated without a parent, so the layout's root params are dropped and MATCH_PARENT is
        // used.
        View contentView = inflater.inflate(layoutResId, null);
        this.contentView = contentView;
        setContentView(contentView);
    }

    /**
     * Adds the view as the content view, filling the pattern.
     *
     * @param view the content view
     */
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds the view as the content view with the given layout params.
     *
     * @param view   the content view
     * @param params the layout params
     */
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.contentView = view;
        addView(view, params);
    }

    /**
     * Measures a child and records the largest size and the combined state.
     */
    private void measureHeaderChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        if (child.getVisibility() == View.GONE) {
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();
            maxChildWidth =
                    Math.max(maxChildWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxChildHeight =
                    Math.max(maxChildHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        measuredState = combineMeasuredStates(measuredState, child.getMeasuredState());
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        maxChildWidth = 0;
        maxChildHeight = 0;
        measuredState = 0;

        // Records the height from the previous pass before re-measuring, so the comparison below
        // can detect a change. This also assumes the top container was added before the first
        // measure.
        int lastHeight = topContainer.getMeasuredHeight();

        // In the large title type the top container is measured to zero by zero. Its top padding
        // is not applied, and setViewPaddingParams keeps each view's own top padding instead of
        // the container height.
        if (mPatternType == LARGE_TITLE_TYPE) {
            topContainer.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            applyTopContainerMargin();
        } else {
            setTopContainerPadding();
            measureHeaderChild(topContainer, widthMeasureSpec, heightMeasureSpec);
        }

        // Scrollable views are re-laid out only when their top padding follows the top container,
        // which means no override is set, and the container height has changed since the last
        // pass. With a fixed override, a new container height cannot change their padding.
        if (topPaddingOverride == INVALID_VALUE && topContainer.getMeasuredHeight() != lastHeight) {
            if (scrollableView != null) {
                scrollableView.requestLayout();
            }
            if (secondScrollableView != null) {
                secondScrollableView.requestLayout();
            }
        }
        // The bottom container's padding has to be set before it is measured, because
        // measureContainers reads its measured height as the bottom padding of the scrollable
        // views.
        setBottomContainerPadding();
        measureHeaderChild(bottomContainer, widthMeasureSpec, heightMeasureSpec);
        // This must run after both containers are measured. It copies their measured heights into
        // the paddings of the content, scrollbar and scrollable views.
        measureContainers(widthMeasureSpec, heightMeasureSpec);

        // In the large title type the bottom container is measured again. The containers are
        // measured a second time only if its size moved, so the paddings follow the new height.
        if (mPatternType == LARGE_TITLE_TYPE) {
            int lastContainerWidth = bottomContainer.getMeasuredWidth();
            int lastContainerHeight = bottomContainer.getMeasuredHeight();
            measureHeaderChild(bottomContainer, widthMeasureSpec, heightMeasureSpec);
            int currentWidth = bottomContainer.getMeasuredWidth();
            int currentHeight = bottomContainer.getMeasuredHeight();
            if (lastContainerWidth != currentWidth || lastContainerHeight != currentHeight) {
                measureContainers(widthMeasureSpec, heightMeasureSpec);
            }
        }

        maxChildWidth += getPaddingLeft() + getPaddingRight();
        maxChildHeight += getPaddingTop() + getPaddingBottom();

        maxChildHeight = Math.max(maxChildHeight, getSuggestedMinimumHeight());
        maxChildWidth = Math.max(maxChildWidth, getSuggestedMinimumWidth());

        // The height state is shifted by MEASURED_HEIGHT_STATE_SHIFT, so one combined state can
        // report "too small" separately for width and height.
        setMeasuredDimension(resolveSizeAndState(maxChildWidth, widthMeasureSpec, measuredState),
                resolveSizeAndState(maxChildHeight, heightMeasureSpec,
                        measuredState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Keeps the scrollbar view clear of the right inset.
     */
    private void applyTopContainerMargin() {
        if (scrollbarView != null && aroundPadding != null) {
            // In the large title type, only the scrollbar's right margin follows the right inset,
            // and only for margin params.
            ViewGroup.LayoutParams layoutParams = scrollbarView.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                ((MarginLayoutParams) layoutParams).rightMargin =
                        scrollBarNeedAvoidRight ? aroundPadding.resolveRight() : 0;
            }
        }
    }

    private void measureContainers(int widthMeasureSpec, int heightMeasureSpec) {
        if (containerMeasuredCallBack != null) {
            containerMeasuredCallBack.onFinishMeasure();
        }
        // The padding view is skipped when it is the scrollable view, so that view is not padded
        // twice in one pass.
        if (paddingForView != scrollableView) {
            setViewPaddingParams(paddingForView);
        }
        setViewPaddingParams(scrollbarView);
        setViewPaddingParams(scrollableView);
        setViewPaddingParams(secondScrollableView);
        if (contentView != null) {
            setContentViewPadding();
            measureHeaderChild(contentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (maskContainer != null) {
            measureHeaderChild(maskContainer, widthMeasureSpec, heightMeasureSpec);
        }
        if (scrollableView != null) {
            // Keeps the scrollable view's actual top padding, which the scroll adjustment compares
            // against the padding recorded before the change.
            scrollableTopPadding = scrollableView.getPaddingTop();
        }
    }

    /**
     * Applies the container heights as the view's top and bottom padding.
     *
     * @param view the view to pad.
     */
    public void setViewPaddingParams(View view) {
        setViewPaddingParams(view, false);
    }

    /**
     * Applies the container heights as the view's top and bottom padding.
     *
     * @param view     the view to pad.
     * @param isUpdate update the scrollable view paddings params.
     */
    public void setViewPaddingParams(View view, boolean isUpdate) {
        if (view == null) {
            return;
        }
        // Stores the view's original padding before it is overwritten. Left and right padding are
        // kept as they are; only top and bottom are replaced.
        HnPatternHelper.saveViewOriginPadding(view);
        int left = view.getPaddingLeft();
        int right = view.getPaddingRight();
        int top;
        // The top padding comes from the first source that applies: the view's own value in the
        // large title type, then the explicit override, then the measured top container height.
        if (mPatternType == LARGE_TITLE_TYPE) {
            top = view.getPaddingTop();
        } else if (topPaddingOverride != INVALID_VALUE) {
            top = topPaddingOverride;
        } else {
            top = topContainer.getMeasuredHeight();
        }

        int bottom;
        if (bottomPaddingOverride != INVALID_VALUE) {
            bottom = bottomPaddingOverride;
        } else {
            bottom = bottomContainer.getMeasuredHeight();
        }
        HnPatternHelper.printDebugLog(TAG, "setViewPaddingParams:paddingTop:" + top
                + "paddingBottom:" + bottom);
        // isUpdate forces the padding to be reapplied even when checkPaddingChanged reports no
        // change, for example so the web view callback receives the values again.
        if (HnPatternHelper.checkPaddingChanged(view, left, top, right, bottom) || isUpdate) {
            int originTop = view.getPaddingTop();
            view.setPadding(left, top, right, bottom);
            if (mWebViewBlurCallBack != null) {
                mWebViewBlurCallBack.setPadding(left, top, right, bottom);
            }
            // The first time the scrollable view's top padding changes outside the large title
            // type, this records its old top padding and the first child as an anchor. The next
            // layout then scrolls by the padding delta, so the visible content does not jump.
            if (mPatternType != LARGE_TITLE_TYPE && view == scrollableView) {
                scrollableTopPadding = top;
                if (!adjustScrollableViewPosition) {
                    adjustScrollableViewPosition = true;
                    // originTop is read before setPadding. For example, if the padding grows from
                    // 0 to 200 and the anchor child has not moved, the later scroll distance is
                    // 200 - 0 = 200.
                    originContentPaddingTop = originTop;
                    recordAnchorView();
                }
            }
        }
        // Clipping to padding is turned off whenever blur is possible, so content can scroll under
        // the translucent containers and be blurred behind them.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(!(HnBlurSwitch.isDeviceBlurAbilityOn(context) || isBlurEnabled()));
        }
    }

    /**
     * Computes the paddings around the content from the window insets.
     *
     * @param windowInsets the window insets
     */
    public void computeAroundPadding(WindowInsets windowInsets) {
        // Each new insets pass undoes setEnableTopContainerOriginPadding, so a caller who wants
        // the container to keep its own top padding must set it again after the insets arrive.
        enableTopContainerOriginPadding = false;
        int screenRoate = HnPatternHelper.getScreenRotate(context);
        if (aroundPadding == null) {
            aroundPadding = new AroundPadding();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets naviBarInsets = windowInsets.getInsets(WindowInsets.Type.navigationBars());
            Insets cutOutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
            Insets statusInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
            Insets inputMethodInsets = windowInsets.getInsets(WindowInsets.Type.ime());
            Insets stableInsets = windowInsets.getSystemWindowInsets();
            if (bottomInsetsHeightCallback != null) {
                int bottomNavHeight = naviBarInsets.bottom;
                int insetsBottom = inputMethodInsets.bottom;
                // The keyboard height is the IME bottom inset minus the navigation bar, clamped at
                // 0. For example, IME 900 and navigation 120 give 780; with no keyboard the IME
                // inset equals the navigation bar, giving 0.
                int keyboardHeight = Math.max(0, insetsBottom - bottomNavHeight);
                HnPatternHelper.printDebugLog(TAG, "navigationBarHeight = " + bottomNavHeight
                        + ", insetsBottom = " + insetsBottom + ", keyboardHeight = " + keyboardHeight);
                bottomInsetsHeightCallback.onNavigationHeightReceived(bottomNavHeight);
                bottomInsetsHeightCallback.onKeyboardHeightReceived(keyboardHeight);
                bottomInsetsHeightCallback.onTotalBottomHeightReceived(keyboardHeight + bottomNavHeight);
            }
            HnPatternHelper.printDebugLog(TAG, "SDK version >= R, computeAroundPadding, screenRotate = "
                    + screenRoate + ", naviBarInsets = " + naviBarInsets
                    + ", cutOutInsets = " + cutOutInsets + ", statusInsets = "
                    + windowInsets.getInsets(WindowInsets.Type.statusBars()) + ", SystemWindowInsets = "
                    + stableInsets + ", windowInsets = " + windowInsets + ", getStatusBarHeight = "
                    + HnPatternHelper.getStatusBarHeight(context));
            applyWindowInsets(screenRoate, statusInsets, naviBarInsets, cutOutInsets, stableInsets, windowInsets);
        } else {
            int left = windowInsets.getSystemWindowInsetLeft();
            int top = windowInsets.getSystemWindowInsetTop();
            int right = windowInsets.getSystemWindowInsetRight();
            int bottom = windowInsets.getSystemWindowInsetBottom();
            if (bottomInsetsHeightCallback != null) {
                // Before R the IME cannot be separated from the system window insets, so the
                // keyboard height is reported as 0 and the whole bottom inset as navigation.
                HnPatternHelper.printDebugLog(TAG, "navigationBarHeight = " + bottom + ", keyboardHeight = 0");
                bottomInsetsHeightCallback.onNavigationHeightReceived(bottom);
                bottomInsetsHeightCallback.onKeyboardHeightReceived(0);
                bottomInsetsHeightCallback.onTotalBottomHeightReceived(bottom);
            }
            HnPatternHelper.printDebugLog(TAG, "SDK version < R, computeAroundPadding, screenRotate:" + screenRoate
                    + ", left = " + left + ", top = " + top + ", right = " + right
                    + ", bottom = " + bottom);
            applyInsetsValues(screenRoate, left, top, right, bottom);
        }
        // The split bar step runs after the rotation-specific values, so it can only raise the top
        // padding to at least the status bar height.
        applySplitBarInsets();
        // A relayout is requested only when a resolved side actually changed. Identical insets
        // arriving again cost nothing.
        updateInsetsRect();
        notifyAroundPaddingChange();
    }

    private void applySplitBarInsets() {
        if (!avoidSplitBar) {
            return;
        }
        if (!isNormalWindowMode(context)) {
            return;
        }
        aroundPadding.setTop(Math
                .max(aroundPadding.resolveTop(), HnPatternHelper.getStatusBarHeight(context)));
    }

    private boolean isNormalWindowMode(Context context) {
        int mode = getWindowMode(context, true);
        return isNormalWindowMode(mode);
    }

    private boolean isSplitWindowMode(Context context) {
        int mode = getWindowMode(context, true);
        return isSplitWindowMode(mode);
    }

    private boolean isSplitWindowMode(int mode) {
        return mode == WINDOW_MODE_SPLIT;
    }

    private boolean isNormalWindowMode(int mode) {
        // -1 counts as not normal, so isNormalWindowMode is false whenever the mode cannot be
        // determined or the activity is not in multi-window.
        return mode != -1 && mode != WINDOW_MODE_SPLIT && mode != WINDOW_MODE_FLOATING;
    }

    private void applyWindowInsets(int screenRoate, Insets statusInsets, Insets naviBarInsets,
                                   Insets cutOutInsets, Insets stableInsets, WindowInsets windowInsets) {
        // Outside normal window mode the cutout is always avoided. In normal mode it is avoided
        // only if needAvoidHorizontalWhenSplit is set.
        boolean isNeedAvoidCutOut = needAvoidHorizontalWhenSplit || !isNormalWindowMode(context);
        int waterfallLeft = 0;
        int waterfallRight = 0;
        Rect waterFallRect;
        if (isAvoidWaterfall()) {
            waterFallRect = getWaterfallRect(windowInsets);
            if (waterFallRect != null) {
                waterfallLeft = waterFallRect.left;
                waterfallRight = waterFallRect.right;
            }
            HnLogger.debug(TAG, "waterfallRect = " + waterFallRect);
        }
        // In ROTATION_90 the cutout is on the left and the navigation bar on the right. In
        // ROTATION_270 the cutout side is the right. Upright rotations use only the waterfall
        // edges horizontally.
        switch (screenRoate) {
            case Surface.ROTATION_90:
                if (statusBarShowMode == MODE_ONE) {
                    // landscape should show status bar
                    aroundPadding.setTop(Math.max(stableInsets.top, statusInsets.top));
                } else if (statusBarShowMode == MODE_FULL_WINDOW) {
                    // landscape should not show status bar
                    aroundPadding.setTop(0);
                } else {
                    // With statusBarShowMode left at 0, landscape uses the stable top inset.
                    // MODE_ONE also considers the status bar inset, and MODE_FULL_WINDOW drops the
                    // top padding.
                    aroundPadding.setTop(stableInsets.top);
                }
                aroundPadding.setRight(Math.max(naviBarInsets.right, waterfallRight));
                aroundPadding.setBottom(naviBarInsets.bottom);
                aroundPadding.setLeft(isNeedAvoidCutOut ? Math
                        .max(cutOutInsets.left, waterfallLeft) : waterfallLeft);
                break;
            case Surface.ROTATION_270:
                aroundPadding.setLeft(waterfallLeft);
                if (statusBarShowMode == MODE_ONE) {
                    // landscape should show status bar
                    aroundPadding.setTop(Math.max(stableInsets.top, statusInsets.top));
                } else if (statusBarShowMode == MODE_FULL_WINDOW) {
                    // landscape should not show status bar
                    aroundPadding.setTop(0);
                } else {
                    aroundPadding.setTop(stableInsets.top);
                }
                aroundPadding.setBottom(naviBarInsets.bottom);
                int rightPadding = Math.max(naviBarInsets.right, waterfallRight);
                aroundPadding.setRight(isNeedAvoidCutOut
                        ? Math.max(rightPadding, cutOutInsets.right) : rightPadding);
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_0:
                aroundPadding.setLeft(waterfallLeft);
                aroundPadding.setRight(waterfallRight);
                aroundPadding.setBottom(naviBarInsets.bottom);
                aroundPadding.setTop(Math
                        .max(stableInsets.top, Math.max(statusInsets.top, cutOutInsets.top)));
                break;
            default:
                break;
        }
        // From API level 34, if a split window receives no top inset, the status bar height is
        // used so the top container does not sit under it.
        if (aroundPadding.resolveTop() == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (isSplitWindowMode(context)) {
                aroundPadding.setTop(HnPatternHelper.getStatusBarHeight(context));
            }
        }
    }

    private int getWindowMode(Context context) {
        return getWindowMode(context, false);
    }

    /**
     * Returns -1 when the context is not an Activity, when a multi-window check is requested
     * outside multi-window, when the reflective call is unavailable, or when it returns a
     * non-Integer.
     */
    private int getWindowMode(Context context, boolean inMultiWindowMode) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) context;
        if (inMultiWindowMode) {
            if (!activity.isInMultiWindowMode()) {
                return -1;
            }
        }
        Object activityWindowMode;
        try {
            activityWindowMode = HwReflectUtil.callMethod(null,
                    METHOD_GET_ACTIVITY_WINDOW_MODE,
                    new Class[]{Class.forName(ACTIVITY_CLASS_NAME)}, new Object[]{activity},
                    ACTIVITY_MANAGER_EX_CLASS_NAME);
        } catch (ClassNotFoundException classNotFoundException) {
            activityWindowMode = -1;
        }
        if (!(activityWindowMode instanceof Integer)) {
            return -1;
        }
        return (Integer) activityWindowMode;
    }

    /**
     * Every failure returns an empty Rect and never null, so callers read 0 for both waterfall
     * edges.
     */
    private Rect getWaterfallRect(WindowInsets windowInsets) {
        if (windowInsets == null) {
            HnLogger.warning(TAG, "getWaterFallRect, windowInsets is null!");
            return new Rect();
        }
        String layoutParamsExClAssName =
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
        final Class[] getDisplaySideRegionParams = new Class[] {WindowInsets.class};
        final Method methodGetDisplaySideRegion =
                HwReflectUtil.getMethod("getDisplaySideRegion", getDisplaySideRegionParams,
                        layoutParamsExClAssName);
        if (methodGetDisplaySideRegion == null) {
            HnLogger.warning(TAG, "getWaterFallRect, methodGetDisplaySideRegion is null!");
            return new Rect();
        }
        final Object resultDisplaySideRegionEx =
                HwReflectUtil.invokeMethod(null, methodGetDisplaySideRegion, new Object[]{windowInsets});
        if (resultDisplaySideRegionEx == null) {
            HnLogger.warning(TAG, "getWaterFallRect, resultDisplaySideRegionEx is null!");
            return new Rect();
        }
        String displaySideRegionExClAssName =
                "com.hihonor.android.view.DisplaySideRegionEx";
        final Method methodGetSafeInsets =
                HwReflectUtil.getMethod("getSafeInsets", null,
                        displaySideRegionExClAssName);
        if (methodGetSafeInsets == null) {
            HnLogger.warning(TAG, "getWaterFallRect, methodGetSafeInsets is null!");
            return new Rect();
        }
        final Object resultmethodGetSafeInsets =
                HwReflectUtil.invokeMethod(resultDisplaySideRegionEx, methodGetSafeInsets, null);
        if (resultmethodGetSafeInsets instanceof Rect) {
            return (Rect) resultmethodGetSafeInsets;
        }
        HnLogger.warning(TAG, "getWaterFallRect, resultRect not instanceof Rect!");
        return new Rect();
    }

    private void applyInsetsValues(int screenRoate, int left, int top, int right, int bottom) {
        switch (screenRoate) {
            case Surface.ROTATION_90:
                if (statusBarShowMode == MODE_ONE) {
                    // landscape should show status bar
                    aroundPadding.setTop(top);
                } else if (statusBarShowMode == MODE_FULL_WINDOW) {
                    // landscape should not show status bar
                    aroundPadding.setTop(0);
                } else {
                    aroundPadding.setTop(top);
                }
                aroundPadding.setRight(right);
                aroundPadding.setBottom(bottom);
                aroundPadding.setLeft(left);
                break;
            case Surface.ROTATION_270:
                // Before R the left padding is forced to 0 in ROTATION_270 and both sides in
                // upright rotations, so only ROTATION_90 uses the left system inset.
                aroundPadding.setLeft(0);
                if (statusBarShowMode == MODE_ONE) {
                    // landscape should show status bar
                    aroundPadding.setTop(top);
                } else if (statusBarShowMode == MODE_FULL_WINDOW) {
                    // landscape should not show status bar
                    aroundPadding.setTop(0);
                } else {
                    aroundPadding.setTop(top);
                }
                aroundPadding.setBottom(bottom);
                aroundPadding.setRight(right);
                break;
            case Surface.ROTATION_180:
            case Surface.ROTATION_0:
                aroundPadding.setLeft(0);
                aroundPadding.setRight(0);
                aroundPadding.setBottom(bottom);
                aroundPadding.setTop(top);
                break;
            default:
                break;
        }
    }

    private void updateInsetsRect() {
        if (contentInsets == null) {
            contentInsets = new Rect();
        }
        if (contentInsets.left != aroundPadding.resolveLeft()
                || contentInsets.top != aroundPadding.resolveTop()
                || contentInsets.right != aroundPadding.resolveRight()
                || contentInsets.bottom != aroundPadding.resolveBottom()) {
            contentInsets.left = aroundPadding.resolveLeft();
            contentInsets.top = aroundPadding.resolveTop();
            contentInsets.right = aroundPadding.resolveRight();
            contentInsets.bottom = aroundPadding.resolveBottom();

            requestLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        // parentRight is not used in placing children. Children are positioned from the left edge
        // with their measured width.
        int parentRight = getPaddingRight();
        int parentBottom = b - t - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                int childLeft = parentLeft + lp.leftMargin;
                int childTop;
                // The bottom container is aligned to the bottom edge of the padded area. All other
                // children start at the top padding.
                if (child == bottomContainer) {
                    childTop = parentBottom - height - lp.bottomMargin;
                } else if (child == maskContainer) {
                    // The mask starts below the search view when one exists. Only without a search
                    // view does maskAvoidTopContainer place it below the whole top container.
                    if (topContainer.getTopPattern() != null
                            && topContainer.getTopPattern().getSearchView() != null) {
                        childTop = parentTop + lp.topMargin + topContainer.getTopPattern()
                                .getSearchView().getMeasuredHeight()
                                + topContainer.getPaddingTop();
                    } else if (maskAvoidTopContainer) {
                        childTop = parentTop + lp.topMargin + topContainer.getMeasuredHeight();
                    } else {
                        childTop = parentTop + lp.topMargin;
                    }

                    // The mask's height is reduced by the bottom container height, so it stops
                    // above the bottom container instead of being moved.
                    if (maskAvoidBottomContainer) {
                        int containerHeight = bottomContainer.getMeasuredHeight();
                        height -= containerHeight;
                    }
                } else {
                    childTop = parentTop + lp.topMargin;
                }
                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
        if (bottomContainer != null && blurController != null) {
            blurController.updateBottomBlurAvailability();
        }
        // Blur states are recomputed from the scroll position on every layout, unless the caller
        // has set the state explicitly through setBlurred.
        updateBlurStates();
        HnLogger.info(TAG, "mEnableScrollAdjust = " + enableScrollAdjust
                + " mIsAdjustScrollableViewPosition = " + adjustScrollableViewPosition);
        // The scroll adjustment runs after all children are laid out and blur states are updated,
        // so the anchor's new top reflects this pass.
        if (enableScrollAdjust && adjustScrollableViewPosition) {
            setScrollableViewPosition(scrollableView);
        }
    }

    private void updateBlurStates() {
        if (mIsSetBlurState) {
            return;
        }
        // Both counters are reset and then summed over each controller. With two controllers a
        // container counts as blurred if either controller blurs it, and the count ranges from 0
        // to 2.
        topContainer.mCountableBlurState = 0;
        bottomContainer.mCountableBlurState = 0;
        blurController.updateContainerBlurState();
        blurController.updateControllerParams();
        topContainer.mCountableBlurState += blurController.mTopBlurStateAsInt;
        bottomContainer.mCountableBlurState += blurController.mBottomBlurStateAsInt;
        if (secondBlurController != null) {
            secondBlurController.updateContainerBlurState();
            secondBlurController.updateControllerParams();
            topContainer.mCountableBlurState += secondBlurController.mTopBlurStateAsInt;
            bottomContainer.mCountableBlurState += secondBlurController.mBottomBlurStateAsInt;
        }
    }

    private void drawDivider(Canvas canvas) {
        View viewOfDrawDivider = getContentHeaderFromViewTag(scrollableView);
        boolean isContentHeaderView = viewOfDrawDivider != null;
        if (!isContentHeaderView) {
            viewOfDrawDivider = topContainer;
        }
        // The divider is inset by the corner radius under the top container so it does not reach
        // past the rounded corners. Under a content header it spans the full width.
        float offset = isContentHeaderView ? 0 : topCornerRadius;
        if (divider != null && viewOfDrawDivider != null) {
            // The divider sits directly below the chosen view and is as tall as the drawable's
            // intrinsic height.
            dividerRect.left = (int) (viewOfDrawDivider.getLeft() + offset);
            dividerRect.right = (int) (viewOfDrawDivider.getRight() - offset);
            dividerRect.top = viewOfDrawDivider.getBottom();
            dividerRect.bottom = dividerRect.top + divider.getIntrinsicHeight();
            divider.setBounds(dividerRect);
            divider.draw(canvas);
        }
    }

    /**
     * invalidate divider
     */
    public void invalidateDivider() {
        View viewOfDrawDivider = getContentHeaderFromViewTag(scrollableView);
        if (viewOfDrawDivider == null) {
            viewOfDrawDivider = topContainer;
        }
        // Only the strip where the divider is drawn is invalidated, and the bottom container's
        // divider is refreshed as well.
        this.invalidate(viewOfDrawDivider.getLeft(), viewOfDrawDivider.getBottom(),
                viewOfDrawDivider.getRight(),
                viewOfDrawDivider.getBottom() + (divider != null ? divider.getIntrinsicHeight() : 0));

        bottomContainer.invalidateDivider();
    }

    /**
     * mannual update blur enabled state for bottom controller
     *
     * @param enabled the flag indicates whether to update enabled state for bottom controller
     */
    public void setBottomBlurEnabled(boolean enabled) {
        setBlurEnabledState(enabled, false);
    }

    /**
     * setBlurCallback.
     *
     * @param blurCallBack is callback for dynamic blur.
     */
    public void setBlurCallBack(HnBlurCallBack blurCallBack) {
        mBlurCallBack = blurCallBack;
    }

    /**
     * set the background of the bottom container
     *
     * @param maskColor the background drawable
     */
    public void setBottomOriginalBackground(Drawable maskColor) {
        bottomContainer.setBackground(maskColor);
        bottomContainer.setOriginalBackground(maskColor);
    }

    /**
     * set the background of the top container
     *
     * @param maskColor the background drawable
     */
    public void setTopOriginalBackground(Drawable maskColor) {
        topContainer.setBackground(maskColor);
        topContainer.mOriginalBackground = maskColor;
    }

    /**
     * pass the mask layout to the top pattern
     *
     * @param maskLayout the mask layout
     */
    public void setMaskLayout(View maskLayout) {
        if (topContainer != null && topContainer.getTopPattern() != null && maskLayout != null) {
            topContainer.getTopPattern().setMaskLayout(maskLayout);
        }
    }

    /**
     * set the view that receives the content paddings; the paddings of the previous view are copied to it
     *
     * @param contentView the view that receives the content paddings
     */
    public void setPaddingContentView(View contentView) {
        // The old target's paddings are copied to the new view, so switching targets keeps the
        // current insets until the next measure.
        if (paddingContentView != null && contentView != null) {
            contentView
                    .setPadding(paddingContentView.getPaddingLeft(), paddingContentView.getPaddingTop(),
                            paddingContentView.getPaddingRight(), paddingContentView.getPaddingBottom());
        }
        paddingContentView = contentView;
    }

    /**
     * set whether the top padding avoids the split bar
     *
     * @param avoidSplitBar true to avoid the split bar
     */
    public void setAvoidSplitBar(boolean avoidSplitBar) {
        this.avoidSplitBar = avoidSplitBar;
    }

    /**
     * get whether the top padding avoids the split bar
     *
     * @return true if the split bar is avoided
     */
    public boolean isAvoidSplitBar() {
        return avoidSplitBar;
    }

    /**
     * set clear left and right padding of content view
     *
     * @param clearH clear
     */
    public void setClearContentViewPaddingH(boolean clearH) {
        this.clearContentViewPaddingH = clearH;
    }

    private void setScrollableViewPosition(View scrollableView) {
        HnLogger.info(TAG, "mIsSearchViewAutoHide = " + searchViewAutoHide);
        // The flag is cleared first, so this adjustment runs once per recorded padding change and
        // not on every layout.
        adjustScrollableViewPosition = false;
        if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getAdapter() == null) {
                return;
            }
            int listviewCount = listView.getAdapter().getCount();
            // Nothing is scrolled if the anchor's adapter position is beyond the current item
            // count. The data set has shrunk, and an offset measured against the anchor would be
            // meaningless.
            if (anchorView != null && listView.indexOfChild(anchorView) != -1) {
                int positionForView = listView.getPositionForView(anchorView);
                if (positionForView >= listviewCount) {
                    String msg = "positionForView = " + positionForView + " listviewCount = "
                            + listviewCount
                            + " The position of anchor view is greater than itemcount";
                    HnLogger.error(TAG, msg);
                    return;
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (anchorView != null && recyclerView.indexOfChild(anchorView) != -1) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(anchorView);
                if (holder != null) {
                    int rvPosition = holder.getAdapterPosition();
                    // The adapter is checked only after a holder for the anchor is found. A
                    // RecyclerView with no adapter and no anchor still reaches the scroll below.
                    if (recyclerView.getAdapter() == null) {
                        return;
                    }
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    if (rvPosition >= itemCount) {
                        String msg = "rvPosition = " + rvPosition + " itemCount = " + itemCount
                                + " The position of anchor view is greater than itemcount";
                        HnLogger.error(TAG, msg);
                        return;
                    }
                }
            }
        }
        // When the search view hides itself, the padding delta is not turned into a scroll offset.
        if (!searchViewAutoHide) {
            // The scroll distance is the growth in top padding minus how far the anchor child has
            // already moved. For example, padding from 0 to 200 with the anchor moved down 50
            // gives 150.
            int distance = checkAnchorPosition(scrollableTopPadding - originContentPaddingTop);
            HnPatternHelper.adjustScrollableViewPosition(scrollableView, distance);
        }
    }

    private int checkAnchorPosition(int scrollDistance) {
        HnLogger.info(TAG, "checkAnchorPosition: delta:" + scrollDistance);
        View anchor = anchorView;
        // The anchor is consumed here, so a stale view is never reused for a later adjustment.
        anchorView = null;
        if (anchor == null) {
            HnLogger.info(TAG, "checkAnchorPosition: anchor is null, don't scroll.");
            return 0;
        } else if (anchor.getParent() != scrollableView) {
            HnLogger.info(TAG, "anchor has detached!");
            return scrollDistance;
        }

        if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) scrollableView;
            RecyclerView.ViewHolder holder = rv.getChildViewHolder(anchor);
            if (holder != null) {
                int existPosition = anchorPosition;
                int newPosition = holder.getAdapterPosition();
                // If the anchor's holder now shows another adapter position, its top is unrelated
                // to the recorded one, so the raw delta is used.
                if (existPosition != newPosition) {
                    HnLogger.info(TAG, "Binding position has changed, prev:" + existPosition
                            + " now:" + newPosition);
                    return scrollDistance;
                }
            }
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            int existPosition = anchorPosition;
            int newPosition = listView.getPositionForView(anchor);
            if (existPosition != newPosition) {
                HnLogger.info(TAG, "Binding position has changed, prev:" + existPosition
                        + " now:" + newPosition);
                return scrollDistance;
            }
        }

        int change = anchor.getTop() - anchorChildTop;
        HnLogger.info(TAG, "anchor change:" + change);
        return scrollDistance - change;
    }

    private void recordAnchorView() {
        if (!(scrollableView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) scrollableView;
        // An empty scrollable view records no anchor, and checkAnchorPosition then returns 0, so
        // nothing is scrolled.
        if (viewGroup.getChildCount() <= 0) {
            return;
        }
        // The first laid-out child is the anchor. Its top and adapter position are compared after
        // the next layout to measure how far the content already shifted.
        anchorView = viewGroup.getChildAt(0);
        anchorChildTop = anchorView.getTop();
        HnLogger.info(TAG, "anchorView: " + anchorView);
        if (scrollableView instanceof RecyclerView) {
            RecyclerView.ViewHolder holder = ((RecyclerView) scrollableView).getChildViewHolder(anchorView);
            if (holder != null) {
                anchorPosition = holder.getAdapterPosition();
            }
            HnLogger.info(TAG, "recyclerView holder:" + holder + " anchorPosition:" + anchorPosition);
        } else if (scrollableView instanceof ListView) {
            anchorPosition = ((ListView) scrollableView).getPositionForView(anchorView);
            HnLogger.info(TAG, "listview anchorPosition:" + anchorPosition);
        }
    }

    private void setContentViewPadding() {
        final Rect paddings = new Rect();
        if (paddingContentView == null) {
            HnLogger.warning(TAG, "setContentViewPadding,mPaddingContentView is null.");
            return;
        }
        paddings.top = paddingContentView.getPaddingTop();
        paddings.bottom = paddingContentView.getPaddingBottom();
        if (aroundPadding != null) {
            paddings.left = aroundPadding.resolveLeft();
            paddings.right = aroundPadding.resolveRight();
        } else {
            paddings.left = paddingContentView.getPaddingLeft();
            paddings.right = paddingContentView.getPaddingRight();
        }
        // Clearing is applied after the inset values, so it wins over any left or right inset.
        if (clearContentViewPaddingH) {
            paddings.left = 0;
            paddings.right = 0;
        }

        if (HnPatternHelper
                .checkPaddingChanged(paddingContentView, paddings.left, paddings.top, paddings.right,
                        paddings.bottom)) {
            paddingContentView.setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
        }
        HnPatternHelper.printDebugLog(TAG, "ContentView:" + "paddingLeft:" + paddings.left + "paddingTop:"
                + paddings.top + "paddingRight:" + paddings.right + "paddingBottom:" + paddings.bottom);
    }

    /**
     * add view to the container
     *
     * @param child  component to add
     * @param index  add position
     * @param params add params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Params are converted to this class's LayoutParams before the child is added, because
        // measure and layout cast every child's params to it.
        super.addView(child, index,
                (params instanceof LayoutParams) ? params : generateLayoutParams(params));
        // Every added child is classified immediately, including views added through
        // setContentView, so the containers and drawing order stay current.
        instantiateChild(child);
    }

    /**
     * get the child index to draw at the drawing position
     *
     * @param childCount      The total number of children.
     * @param drawingPosition The current drawing Position.
     * @return the index of the child to draw
     */
    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        // Drawing positions not in the map fall back to the default order, for example for
        // children beyond the four known roles.
        if (childDrawingOrder != null && childDrawingOrder.containsKey(drawingPosition)) {
            return childDrawingOrder.get(drawingPosition);
        } else {
            return super.getChildDrawingOrder(childCount, drawingPosition);
        }
    }

    /**
     * get the callback that receives the bottom inset heights
     *
     * @return the callback
     */
    public BottomInsetsHeightCallback getBottomInsetsHeightCallback() {
        return bottomInsetsHeightCallback;
    }

    /**
     * set the callback that receives the bottom inset heights
     *
     * @param callback the callback
     */
    public void setBottomInsetsHeightCallback(BottomInsetsHeightCallback callback) {
        bottomInsetsHeightCallback = callback;
    }

    /**
     * set the callback that is called when the containers are measured
     *
     * @param callBack the callback
     */
    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack callBack) {
        containerMeasuredCallBack = callBack;
    }

    /**
     * get the widget class name
     *
     * @return the class name
     */
    public String getHonorWidgetName() {
        return HnBlurBasePattern.class.getName();
    }

    /**
     * get the layout inflater of the pattern
     *
     * @return the layout inflater
     */
    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    /**
     * get the top container
     *
     * @return the top container
     */
    public View getTopContainer() {
        return topContainer;
    }

    /**
     * get whether the scroll position is adjusted after a padding change
     *
     * @return true if the scroll position is adjusted
     */
    public boolean isEnableScrollAdjust() {
        return enableScrollAdjust;
    }

    /**
     * set whether the scroll position is adjusted after a padding change
     *
     * @param enableScrollAdjust true to adjust the scroll position
     */
    public void setEnableScrollAdjust(boolean enableScrollAdjust) {
        HnLogger.info(TAG, "setEnableScrollAdjust = " + enableScrollAdjust);
        this.enableScrollAdjust = enableScrollAdjust;
    }

    /**
     * set whether the top container keeps its own top padding
     *
     * @param enableTopContainerOriginPadding true to keep the top padding
     */
    public void setEnableTopContainerOriginPadding(boolean enableTopContainerOriginPadding) {
        this.enableTopContainerOriginPadding = enableTopContainerOriginPadding;
    }

    /**
     * set whether the bottom padding of the bottom container is set manually
     *
     * @param manualBottomPadding true to keep the bottom padding
     */
    public void setManualBottomPadding(boolean manualBottomPadding) {
        this.manualBottomPadding = manualBottomPadding;
    }

    /**
     * get whether the mask container avoids the bottom container
     *
     * @return true if the bottom container is avoided
     */
    public boolean isMaskAvoidBottomContainer() {
        return maskAvoidBottomContainer;
    }

    /**
     * set whether the mask container avoids the bottom container
     *
     * @param maskAvoidBottomContainer true to avoid the bottom container
     */
    public void setMaskAvoidBottomContainer(boolean maskAvoidBottomContainer) {
        this.maskAvoidBottomContainer = maskAvoidBottomContainer;
    }

    /**
     * set whether the mask container avoids the top container
     *
     * @param maskAvoidTopContainer true to avoid the top container
     */
    public void setMaskAvoidTopContainer(boolean maskAvoidTopContainer) {
        this.maskAvoidTopContainer = maskAvoidTopContainer;
    }

    /**
     * set whether the scrollbar view avoids the right inset
     *
     * @param scrollBarNeedAvoidRight true to avoid the right inset
     */
    public void setScrollBarNeedAvoidRight(boolean scrollBarNeedAvoidRight) {
        this.scrollBarNeedAvoidRight = scrollBarNeedAvoidRight;
    }

    /**
     * set whether the blur state given by the user is applied
     *
     * @param isApply true to apply the user blur state
     */
    public void setApplyUserBlurState(boolean isApply) {
        HnLogger.info(TAG, "setApplyUserBlurState isApply = " + isApply);
        mIsSetBlurState = isApply;
        mIsSetTopBlurState = isApply;
        mIsSetBottomBlurState = isApply;
        // Clearing the user state makes the controller recompute it at once, without waiting for
        // the next layout.
        if (!isApply) {
            blurController.updateBlurState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (blurController != null) {
            // After a configuration change both containers are marked not updated, so the
            // controller applies its state again.
            blurController.mIsTopHasUpdated = false;
            blurController.mIsBottomHasUpdated = false;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fragmentInfos != null) {
            // Fragment header info is dropped on detach. Headers must be registered again if the
            // pattern is reattached.
            fragmentInfos.clear();
        }
        HnPatternHelper.printDebugLog(TAG, "onDetachedFromWindow");
    }

    /**
     * declare the layout params.
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Creates layout params from attributes.
         *
         * @param context context.
         * @param attrs   attrs.
         */
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Creates layout params with the given size.
         *
         * @param width  width.
         * @param height height.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Creates layout params from margin layout params.
         *
         * @param source source.
         */
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        /**
         * Creates layout params from layout params.
         *
         * @param source source.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /**
     * The paddings around the content; each side is applied only when it is to be avoided.
     */
    public final class AroundPadding {
        private Rect rect = new Rect();

        /**
         * Only the outer pattern creates instances, and each reads the outer avoid flags when it
         * resolves a side.
         */
        private AroundPadding() {
        }

        private void setBottom(int bottom) {
            rect.bottom = bottom;
        }

        private void setTop(int top) {
            rect.top = top;
        }

        private void setLeft(int left) {
            rect.left = left;
        }

        private void setRight(int right) {
            rect.right = right;
        }

        private int resolveLeft() {
            // Each side is applied only when both its axis flag and its side flag allow it. For
            // example, setNeedAvoidHorizontal(false) zeroes left and right even if needAvoidLeft
            // is true.
            return (needAvoidHorizontal && needAvoidLeft) ? rect.left : 0;
        }

        private int resolveTop() {
            return (needAvoidVertical && needAvoidTop) ? rect.top : 0;
        }

        private int resolveRight() {
            return (needAvoidHorizontal && needAvoidRight) ? rect.right : 0;
        }

        private int resolveBottom() {
            return (needAvoidVertical && needAvoidBottom) ? rect.bottom : 0;
        }

        /**
         * A new Rect is built for each call, so listeners cannot change the stored insets.
         */
        private Rect buildRect() {
            return new Rect(resolveLeft(), resolveTop(), resolveRight(), resolveBottom());
        }
    }
}
