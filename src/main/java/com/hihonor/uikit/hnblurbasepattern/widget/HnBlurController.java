package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * The HnBlurController is used to drive the blur operation of HnBlurBasePattern.
 * Timing of blur operation: refer to the comments in {@link #onScrollChanged}
 */
public class HnBlurController {
    /**
     * Used for log print
     */
    private static final String TAG = "HnBlurController";

    private static final int NO_VALUE = -1;

    private static final int SCROLL_TYPE_DEFAULT = 0;
    private static final int DEFAULT_FLAG_ONE = 1;

    /**
     * The type of the ScrollView of the scrollable view
     */
    private static final int SCROLL_TYPE_SCROLL_VIEW = 0;

    /***
     * The type of scrollable views implementing HnBlurContentInterface
     */
    private static final int SCROLL_TYPE_CONTENT_INTERFACE = 1;

    /**
     * The type of the ListView and GridView of the scrollable view
     */
    private static final int SCROLL_TYPE_LIST_VIEW = 2;

    /**
     * The type of the NestedScrollView of the scrollable view
     */
    private static final int SCROLL_TYPE_NESTED_SCROLL = 3;

    /**
     * the type of the WebView of the scrollable view
     */
    private static final int SCROLL_TYPE_WEB_VIEW = 4;

    /**
     * The type of undefined containers of the scrollable view
     */
    private static final int SCROLL_TYPE_OTHER = 5;

    /**
     * The type of the RecyclerView of the scrollable view
     */
    private static final int SCROLL_TYPE_RECYCLER_VIEW = 6;

    /**
     * The type of the HwOverscrollLayout of the scrollable view
     */
    private static final int SCROLL_TYPE_OVER_SCROLL = 7;

    private static final int DEFAULT_LIST_TYPE = 2;

    private static final int DEFAULT_BLUR_TYPE = 1;

    /**
     * Records the last top blur state applied by updateContainerBlurState.
     *
     * @see #updateContainerBlurState()
     */
    protected boolean lastTopBlurState;

    protected boolean lastBottomBlurState;

    /**
     * Indicate whether UpdateBlurState has updated state in current screen refresh. Used to reduce
     * the number of state updates in one screen refresh.
     */
    protected boolean mIsTopHasUpdated;

    protected boolean mIsBottomHasUpdated;

    protected int mTopBlurStateAsInt;

    protected int mBottomBlurStateAsInt;

    /**
     * Global context object
     */
    private Context context;

    /**
     * The blur mode used by the current device.
     * {@link #setBlurType(int)}
     */
    private int mBlurType;

    /**
     * Whether to enable blur effect if supported by current device. Default value is false.
     * {@link #setBlurEnabled(boolean, boolean)}
     */
    private boolean mBlurEnabled;

    /**
     * Whether to enable blur effect for top mask if supported by current device. Default value is true.
     * {@link #setTopBlurEnabled(boolean)}
     */
    private boolean mTopBlurEnabled = true;

    /**
     * Whether to enable blur effect for bottom mask if supported by current device. Default value is true.
     * {@link #setBottomBlurEnabled(boolean, boolean)}
     */
    private boolean mBottomBlurEnabled = true;

    /**
     * Whether the device supports blur.
     */
    private boolean mDeviceBlurAbilityOn;

    /**
     * The blur effect of the top mask can only take effect when the blur effect is enabled and
     * supported by the device.
     */
    private boolean mTopBlurAvailable = true;

    /**
     * The blur effect of the bottom mask can only take effect when the blur effect is enabled and
     * supported by the device.
     */
    private boolean mBottomBlurAvailable = true;

    /**
     * Whether the top mask is blur.
     * {@link #setBlurred(int, int)}
     */
    private boolean mTopBlurred;

    /**
     * Whether the bottom mask is blur.
     * {@link #setBlurred(int, int)}
     */
    private boolean mBottomBlurred;

    /**
     * Helper of the bottom container, obtained from {@link HnBlurBottomContainer}.
     */
    private BottomBlurHelper mYoYoBesideHelper;

    /**
     * When true, the blur state of the top and bottom containers is applied directly.
     * When false, it is counted by mCountableBlurState of the containers.
     *
     * Default value is true.
     * {@link #setUseContainerBlurState(boolean)}
     */
    private boolean useContainerBlurState = true;

    /**
     * The type of the currently scrollable view
     */
    private int mScrollType = NO_VALUE;

    /**
     * The value from the user set of the height of topContainer
     * {@link #setTopHeight(int)}
     */
    private int mTopHeightFromUser = NO_VALUE;

    /**
     * The value from the user set of the content height
     * {@link #setContentHeight(int)}
     */
    private int mContentHeightFromUser = NO_VALUE;

    /**
     * The height of this container will be displayed as a mask
     * {@link #setTopHeight(int)}
     */
    private int mTopHeight;

    /**
     * The scroll height set by the user, subtracted from scrollY
     * {@link #setScrollTopDistance(int)}
     */
    private int mScrollTopDistance;

    /**
     * The content height of the scrollable view
     */
    private int mContentHeight;

    /**
     * The distance from the bottom edge of topContainer to the top edge of bottomContainer
     */
    private int mFromTopToBottomDistance;

    /**
     * Scroll offset of the scrollable view, used for the bottom blur state
     */
    private int mScrollY;

    /**
     * Scroll offset used for the top blur state
     */
    private int mTransScrollY;

    /**
     * The view whose scrollable attribute is true and can be used for scrolling.
     * {@link #setScrollableView(ViewGroup)}
     */
    private ViewGroup mScrollableView;

    /**
     * TopContainer of HnBlurBasePattern
     * {@link #bindContainers(HnBlurBasePattern, HnBlurTopContainer, HnBlurBottomContainer)}
     */
    private HnBlurTopContainer mTopContainer;

    /**
     * BottomContainer of HnBlurBasePattern
     */
    private HnBlurBottomContainer mBottomContainer;

    /**
     * Set when the scrollable View implements {@link HnBlurContentInterface}
     */
    private HnBlurContentInterface mBlurContent;

    /**
     * When the scrollable View is the subclass of {@link AbsListView}, the view set
     */
    private AbsListView mAbsListView;

    /**
     * When the scrollable View is the subclass of {@link RecyclerView}, the view
     * set
     */
    private RecyclerView mRecyclerView;

    private HnBlurBasePattern mPattern; // outer layer

    /**
     * {@link HnBlurSwitch} object of the top mask
     */
    private HnBlurSwitch mTopBlurSwitch;

    /**
     * {@link HnBlurSwitch} object of the bottom mask
     */
    private HnBlurSwitch mBottomBlurSwitch;

    private HnBlurSwitch mContentHeaderSwitch;

    /**
     * View used to distinguish is content header view
     */
    private View mContentHeaderView;

    /**
     * Color of the {@link HnBlurSwitch} bottom mask set by user.
     * {@link #setBottomBlurMaskColor(int, boolean)}
     */
    private int mCustomBottomMaskColor;

    /**
     * Check whether a custom bottom mask color has been set.{@link #setBottomBlurMaskColor(int, boolean)}
     */
    private boolean mHasCustomBottomMaskColor;

    /**
     * Default bottom blur mask color, obtained from resources if not set.
     */
    private int mDefaultBottomMaskColor;

    /**
     * Check whether a default bottom mask color has been set.{@link #setBottomBlurMaskColor(int, boolean)}
     */
    private boolean mHasDefaultBottomMaskColor;

    /**
     * Indicates whether to draw the top divider line of the mask.
     * Its value depends on the top mask blur, use container state flag.
     */
    private boolean mDrawTopDivider;

    /**
     * Indicates whether to draw the bottom divider line of the mask.
     * Its value depends on the bottom mask blur, use container state flag.
     */
    private boolean mDrawBottomDivider;

    private int[] mLocation;

    /**
     * Constructor of the {@link HnBlurController}.
     *
     * @param context global context
     */
    public HnBlurController(Context context) {
        this.context = context;

        mDeviceBlurAbilityOn = HnBlurSwitch.isDeviceBlurAbilityOn(context);
        mLocation = new int[2];
    }

    /**
     * Updates the blur state of the top and bottom containers from the given scroll distances.
     *
     * @param topContainerBottom set the start distance from the position of the top canvas
     * @param bottomContainerTop set the start distance from the position of the bottom canvas
     */
    public void setBlurred(int topContainerBottom, int bottomContainerTop) {
        // A caller-set top state on the pattern takes priority, so the top is only recomputed when
        // none is set; the bottom is checked on its own below.
        if (!mPattern.mIsSetTopBlurState) {
            final boolean shouldTopBlur = shouldTopBlur(topContainerBottom);
            // The container is touched only on a real change. In counting mode every call adds or
            // subtracts one from the shared count, so repeating the same state would skew it.
            if (shouldTopBlur != mTopBlurred) {
                setTopContainerBlurred(shouldTopBlur);
            }
        }
        // A caller-set bottom state takes priority over the scroll-derived one and leaves the
        // bottom as it is.
        if (mPattern.mIsSetBottomBlurState) {
            HnLogger.warning(TAG, "setBlurred return");
            return;
        }
        final boolean shouldBottomBlur = checkBottomBlurState(bottomContainerTop);
        if (shouldBottomBlur != mBottomBlurred) {
            setBottomContainerBlurred(shouldBottomBlur);
        }
    }

    /**
     * Sets both top and bottom blur state.
     *
     * @param blurred the blur state
     */
    public void setBlurred(boolean blurred) {
        setTopBlurred(blurred);
        setBottomBlurred(blurred);
    }

    /**
     * Sets whether to use the container blur state for containerBlurSwitch, default is true.
     *
     * @param useIt true if use container blur state
     */
    public void setUseContainerBlurState(boolean useIt) {
        useContainerBlurState = useIt;
    }

    /**
     * Sets the blur effect of the bottom mask is enabled or not.
     *
     * @param bottomEnable true if bottom blur enabled
     * @param isForceUpdate true to apply even if the value is unchanged
     */
    public void setBottomBlurEnabled(boolean bottomEnable, boolean isForceUpdate) {
        if (mYoYoBesideHelper != null) {
            mYoYoBesideHelper.setBottomBlurEnabled(bottomEnable);
        }
        // Comparing with isBottomBlurAllowed rather than the stored flag means a
        // transparent-navigation helper can make a request to enable look unchanged, so it is
        // skipped unless forced. The helper is updated before this check, so it always sees the
        // new value.
        if (!isForceUpdate && bottomEnable == isBottomBlurAllowed()) {
            HnLogger.warning(TAG,
                    "The set bottom blur enable is the same as the original, bottomBlurEnabled = " + bottomEnable);
            return;
        }
        mBottomBlurEnabled = bottomEnable;
        boolean isAllowed = isBottomBlurAllowed();
        // Bottom blur needs all three conditions at once: device support, the global switch, and
        // the per-bottom permission.
        mBottomBlurAvailable = mDeviceBlurAbilityOn && mBlurEnabled && isAllowed;
        HnLogger.warning(TAG, "setBottomBlurEnabled " + bottomEnable + ", mBottomBlurOverallAvailability "
                + mBottomBlurAvailable);
        if (isAllowed) {
            updateBlurState();
        } else {
            // Clearing the blur is applied right away. Enabling it instead waits for
            // updateBlurState, which decides from the current scroll position.
            setBottomBlurred(false);
        }
    }

    /**
     * Checks if bottom mask is blur or not.
     *
     * @param scrollY the ScrollY of {@link #mScrollableView}
     * @return true if blurred
     */
    private boolean checkBottomBlurState(int scrollY) {
        HnPatternHelper.printDebugLog(TAG, "checkBottomBlurState scrollY = " + scrollY);
        if (!mBottomBlurAvailable) {
            HnPatternHelper.printDebugLog(TAG, "the blur of bottom container is unavailable");
            return false;
        }
        // A bottom container that has not been measured or has collapsed (height 0) is never
        // blurred, whatever the scroll position.
        if (mBottomContainer.getMeasuredHeight() == 0) {
            HnPatternHelper.printDebugLog(TAG, "the height of bottom container is 0");
            return false;
        }
        // For list views the content height is unknown, so the visible last child is used. An
        // empty list has no last child and gives no blur.
        if (mScrollType == SCROLL_TYPE_LIST_VIEW) {
            View lastChild = mAbsListView.getChildAt(mAbsListView.getChildCount() - 1);
            if (lastChild == null) {
                return false;
            }
            // lastChild.getBottom() - scrollY:Calculate the bottom distance from the
            // item at the beginning of the sliding zone, and determine whether it has scrolled to
            // the bottom
            return lastChild.getBottom() - scrollY > mBottomContainer.getTop();
        } else {
            mContentHeight = getContentHeight2();
            int bottomOffsetNav = 0;
            // Pattern type 1 places the scrollable view below the top of the pattern. That offset
            // is subtracted so the threshold refers to the scrollable view itself. For example,
            // scrollable at screen y 300 and pattern at y 100 gives an offset of 200.
            if (mPattern.mPatternType == 1) {
                // Offset of the scrollable view from the top of the pattern
                mScrollableView.getLocationOnScreen(mLocation);
                int topScrollableY = mLocation[1];
                mPattern.getLocationOnScreen(mLocation);
                int topSelfY = mLocation[1];
                bottomOffsetNav = topScrollableY - topSelfY;
            }
            HnPatternHelper.printDebugLog(TAG, "mContentHeight = " + mContentHeight + "scrollY = "
                    + scrollY + "mFromTopToBottomDistance = " + mFromTopToBottomDistance);
            // Blur the bottom while content remains hidden below. For example, contentHeight 2000,
            // scrollY 500 and distance 1200 gives 1500 > 1200, so the bottom blurs. When
            // contentHeight is NO_VALUE (-1) the test is usually false.
            return mContentHeight - scrollY > mFromTopToBottomDistance - bottomOffsetNav;
        }
    }

    /**
     * Determines whether the top container can be blur.
     *
     * @param scrollY Scroll height in {@link #mScrollableView}
     * @return true if blurred
     */
    private boolean shouldTopBlur(int scrollY) {
        if (!mTopBlurAvailable) {
            HnPatternHelper.printDebugLog(TAG, "the blur of top container is unavailable");
            return false;
        }
        // The top blurs only once the content has scrolled past its start; 0 or a negative
        // overscroll keeps it clear.
        return scrollY > 0;
    }

    /**
     * Calculates the content height of the scrollable view.
     *
     * @return the contentHeight, or -1 if unknown
     */
    private int getContentHeight2() {
        // A height set by the caller overrides any measured value. Setting it back to NO_VALUE
        // restores measurement.
        if (mContentHeightFromUser != NO_VALUE) {
            HnPatternHelper.printDebugLog(TAG, "mContentHeightFromUser:" + mContentHeightFromUser);
            return mContentHeightFromUser;
        }
        switch (mScrollType) {
            case SCROLL_TYPE_OVER_SCROLL:
            case SCROLL_TYPE_SCROLL_VIEW:
            case SCROLL_TYPE_NESTED_SCROLL:
                // A scroll container with no child falls back to its own inner height, which is
                // the measured height minus its padding.
                if (mScrollableView.getChildCount() == 0) {
                    return mScrollableView.getMeasuredHeight() - mScrollableView.getPaddingTop() -
                            mScrollableView.getPaddingBottom();
                } else {
                    return mScrollableView.getChildAt(0).getMeasuredHeight();
                }
            case SCROLL_TYPE_WEB_VIEW:
                // A WebView's content height comes only from the pattern's callback. Without a
                // callback the method falls through and returns NO_VALUE.
                if (mPattern.getWebViewBlurCallBack() != null) {
                    int contentHeight = mPattern.getWebViewBlurCallBack().getContentHeight()
                            - mScrollableView.getPaddingTop() - mScrollableView.getPaddingBottom();
                    HnPatternHelper.printDebugLog(TAG, "contentHeight = " + contentHeight);
                    return contentHeight;
                }
                break;
            case SCROLL_TYPE_CONTENT_INTERFACE:
            case SCROLL_TYPE_RECYCLER_VIEW:
                return HnPatternHelper.getVerticalScrollRange(mScrollableView);
            default:
        }
        return NO_VALUE;
    }

    /**
     * This method is used to calculate the scrolling height of view scrolling
     */
    public void computeScrollOffset() {
        // Two offsets are kept. mScrollY drives the bottom test and mTransScrollY drives the top
        // test; they differ only for list views.
        switch (mScrollType) {
            case SCROLL_TYPE_CONTENT_INTERFACE:
                mScrollY = mBlurContent.computeViewVerticalScrollOffset();
                // A positive translationY moves the content down visually, so it is removed from
                // the reported offset.
                mScrollY -= (int) mScrollableView.getTranslationY();
                mTransScrollY = mScrollY;
                break;
            case SCROLL_TYPE_LIST_VIEW:
                // For a list, the top offset is measured from the first visible child's top
                // against the top height. For example, mTopHeight 200 and child top 150 gives 50,
                // so the top blurs. With no child, top is treated as 0.
                View lastChild = mAbsListView.getChildAt(0);
                int top = (lastChild == null) ? 0 : lastChild.getTop();
                mTransScrollY = mTopHeight - top;
                mScrollY = mAbsListView.getScrollY();
                break;
            case SCROLL_TYPE_RECYCLER_VIEW:
                mScrollY = mRecyclerView.computeVerticalScrollOffset();
                mTransScrollY = mScrollY;
                break;
            case SCROLL_TYPE_WEB_VIEW:
                if (mPattern != null && mPattern.getWebViewBlurCallBack() != null) {
                    // Without a callback, mScrollY keeps its previous value.
                    mScrollY = mPattern.getWebViewBlurCallBack().getScrollY();
                }
                mTransScrollY = mScrollY;
                break;
            case SCROLL_TYPE_SCROLL_VIEW:
            case SCROLL_TYPE_NESTED_SCROLL:
            case SCROLL_TYPE_OVER_SCROLL:
                mTransScrollY = mScrollableView.getScrollY();
                mScrollY = mTransScrollY;
                break;
            default:
                // Unknown scroll types are treated as unscrolled, so both offsets become 0.
                mScrollY = DEFAULT_FLAG_ONE - DEFAULT_FLAG_ONE;
                mTransScrollY = DEFAULT_FLAG_ONE - DEFAULT_FLAG_ONE;
                break;
        }
        HnPatternHelper.printDebugLog(TAG,
                "curTransScrollY" + mTransScrollY + "scrollY" + mScrollY);
    }

    /**
     * determine if top container is blurred
     *
     * @return true if top container is blurred
     */
    public boolean isTopBlurred() {
        return mTopBlurred;
    }

    /**
     * Recalculates the availability of the bottom blur.
     */
    public void updateBottomBlurAvailability() {
        mBottomBlurAvailable = mDeviceBlurAbilityOn && mBlurEnabled && isBottomBlurAllowed();
        HnLogger.warning(TAG, "mBottomBlurOverallAvailability " + mBottomBlurAvailable);
    }

    /**
     * Returns the frosted glass type
     *
     * @return the frosted glass type
     */
    public int getBlurType() {
        return mBlurType;
    }

    /**
     * Returns the blur effect is enabled or not.
     *
     * @return true if blur enabled
     */
    public boolean isBlurEnabled() {
        return mBlurEnabled;
    }

    /**
     * Returns the blur effect of the bottom mask is enabled or not.
     *
     * @return true if bottom blur enabled
     */
    public boolean isBottomBlurEnabled() {
        return mBottomBlurEnabled;
    }

    /**
     * determine if device support blur ability
     *
     * @return true if device support blur ability
     */
    public boolean isDeviceBlurAbilityOn() {
        return mDeviceBlurAbilityOn;
    }

    /**
     * Returns the draw bottom divider flag
     *
     * @return true if draw bottom divider
     */
    public boolean isDrawBottomDivider() {
        return mDrawBottomDivider;
    }

    /**
     * Returns the draw top divider flag
     *
     * @return true if draw top divider
     */
    public boolean isDrawTopDivider() {
        return mDrawTopDivider;
    }

    /**
     * Returns the blur effect of the top mask is enabled.
     *
     * @return true if top blur enabled
     */
    public boolean isTopBlurEnabled() {
        return mTopBlurEnabled;
    }

    /**
     * Sets the content header view that is blurred instead of the top container.
     *
     * @param headerView content header view need blur
     */
    public void setBlurContentHeader(View headerView) {
        if (headerView != null) {
            mContentHeaderView = headerView;
            HnPatternHelper.printDebugLog(TAG, "setBlurContentHeader: mContentHeaderSwitch init");
            // The header switch is created with the current blur type. If setBlurType is called
            // afterwards it does not rebuild this switch.
            mContentHeaderSwitch = new HnBlurSwitch(context, headerView, mBlurType);
            int defaultBackgroundColor = context.getResources().getColor(R.color.magic_color_bg_cardview);
            mContentHeaderSwitch.setCustomizeBlurMaskColor(defaultBackgroundColor);
        }
    }

    /**
     * Sets the top and bottom mask frosted glass switch
     *
     * @param blurEnabled flag to decide if BlurController has blur capability.
     * @param isUpdateState flag to decide if BlurController need update blur state.
     */
    public void setBlurEnabled(boolean blurEnabled, boolean isUpdateState) {
        // This returns early on an unchanged value, so the availability flags are not recomputed
        // when device or per-side flags change alone.
        if (mBlurEnabled == blurEnabled) {
            HnLogger.warning(TAG, "The set blur enable is the same as the original");
            return;
        }
        mBlurEnabled = blurEnabled;
        boolean isEffective = mDeviceBlurAbilityOn && blurEnabled;
        mTopBlurAvailable = isEffective && mTopBlurEnabled;
        mBottomBlurAvailable = isEffective && isBottomBlurAllowed();
        HnLogger.info(TAG, "setBlurEnabled " + blurEnabled + ", mBottomBlurOverallAvailability "
                + mBottomBlurAvailable);
        // With isUpdateState false only the availability flags change; the currently applied blur
        // is left as it was.
        if (!isUpdateState) {
            HnLogger.warning(TAG, "setBlurEnabled !isUpdateState : return");
            return;
        }
        if (blurEnabled) {
            updateBlurState();
        } else {
            setTopBlurred(false);
            setBottomBlurred(false);
        }
    }

    /**
     * Set the mask color of the top and bottom of the frosted glass
     *
     * @param topMaskColor    frosted glass top mask color
     * @param bottomMaskColor frosted glass bottom mask color
     */
    public void setBlurMaskColor(int topMaskColor, int bottomMaskColor) {
        setTopBlurMaskColor(topMaskColor);
        // Always set current bottom scenario default color, not custom color.
        setBottomBlurMaskColor(bottomMaskColor, false);
    }

    /**
     * Set the alpha of the mask color of the top and bottom of the frosted glass
     *
     * @param topMaskColorAlpha    frosted glass top mask color alpha
     * @param bottomMaskColorAlpha frosted glass bottom mask color alpha
     */
    public void setBlurMaskColorAlpha(float topMaskColorAlpha, float bottomMaskColorAlpha) {
        if (mTopBlurSwitch != null) {
            mTopBlurSwitch.setBlurMaskColorAlpha(topMaskColorAlpha);
        }
        if (mBottomBlurSwitch != null) {
            mBottomBlurSwitch.setBlurMaskColorAlpha(bottomMaskColorAlpha);
        }
    }

    /**
     * set blurRect of ContentView
     *
     * @param contentRect content size rect
     */
    public void setBlurRect(Rect contentRect) {
        if (mTopBlurSwitch != null) {
            mTopBlurSwitch.setBlurOutLine(contentRect);
        }
    }

    /**
     * Set the frosted glass type
     *
     * @param blurType frosted glass type
     */
    public void setBlurType(int blurType) {
        // Both switches are rebuilt only when the type changes. This needs bindContainers to have
        // run first, otherwise they are built with null containers.
        if (mBlurType == blurType) {
            return;
        }
        mBlurType = blurType;
        mTopBlurSwitch = new HnBlurSwitch(context, mTopContainer, mBlurType);
        mBottomBlurSwitch = new HnBlurSwitch(context, mBottomContainer, mBlurType);
        int defaultBackgroundColor = context.getResources().getColor(R.color.magic_color_bg_cardview);
        mTopBlurSwitch.setCustomizeBlurMaskColor(defaultBackgroundColor);
        int defaultBottomMaskColor = getDefaultBottomMaskColor();
        mBottomBlurSwitch.setCustomizeBlurMaskColor(defaultBottomMaskColor);
    }

    /**
     * set bottom mask color, save default or custom color.
     *
     * @param bottomMaskColor bottom mask default color or custom color
     * @param isUseCustomColor true, custom color, false, default color
     */
    public void setBottomBlurMaskColor(int bottomMaskColor, boolean isUseCustomColor) {
        if (isUseCustomColor) {
            mCustomBottomMaskColor = bottomMaskColor;
            mHasCustomBottomMaskColor = true;
        } else {
            mDefaultBottomMaskColor = bottomMaskColor;
            mHasDefaultBottomMaskColor = true;
        }

        // Once a custom color has been set it always wins. A later default color is stored but not
        // applied while the custom one exists.
        int targetColor = mHasCustomBottomMaskColor ? mCustomBottomMaskColor : bottomMaskColor;
        if (mBottomBlurSwitch != null) {
            mBottomBlurSwitch.setCustomizeBlurMaskColor(targetColor);
        }
    }

    /**
     * Sets bottom blur state.
     *
     * @param blurred after switching the bottom blur state
     */
    public void setBottomBlurred(boolean blurred) {
        boolean isScrollableViewVisible = true;
        // A scrollable view that exists but is hidden forces the bottom to clear. A null
        // scrollable view counts as visible.
        if (mScrollableView != null && mScrollableView.getVisibility() != View.VISIBLE) {
            isScrollableViewVisible = false;
        }
        if (mBottomBlurSwitch != null) {
            mBottomBlurSwitch.setIsChildColorEnhanced(mPattern.isChildContrastEnhance());
        }
        HnLogger.info(TAG, "BlurSwitch--setBottomBlurred " + blurred + ", isVisible "
                + isScrollableViewVisible);
        // The background, switch, divider flag, callback and mBottomBlurred are always set
        // together here. Bypassing this method leaves them out of step.
        if (blurred && isScrollableViewVisible) {
            HnPatternHelper.printDebugLog(TAG, "enable bottom view blur");
            mBottomContainer.setBackground(mBottomContainer.mBlurredBackground);
            if (mBottomBlurSwitch != null) {
                mBottomBlurSwitch.setViewBlurEnable(true);
            }
            mDrawBottomDivider = true;
            if (mPattern.mBlurCallBack != null) {
                mPattern.mBlurCallBack.bottomBlurEnabled();
            }
            mPattern.invalidateDivider();
            mBottomBlurred = true;
        } else {
            mBottomContainer.setBackground(mBottomContainer.getOriginalBackground());
            if (mBottomBlurSwitch != null) {
                mBottomBlurSwitch.setViewBlurEnable(false);
            }
            mDrawBottomDivider = false;
            if (mPattern.mBlurCallBack != null) {
                mPattern.mBlurCallBack.bottomBlurDisabled();
            }
            mPattern.invalidateDivider();
            mBottomBlurred = false;
        }
    }

    /**
     * set bottom Container is blurred or not.
     *
     * @param blurred true bottom container is blurred by user
     */
    public void setBottomContainerBlurred(boolean blurred) {
        if (useContainerBlurState) {
            setBottomBlurred(blurred);
        } else {
            mBottomBlurred = blurred;
            // In counting mode the bottom container can be shared by several sources. Above 1 all
            // of them are blurred; at 0 or below all are clear. A 1 reached by clearing means at
            // least one source still blurs, so the visible state is left alone.
            mBottomContainer.mCountableBlurState += blurred ? 1 : -1;
            if (mBottomContainer.mCountableBlurState > 1) {
                // both are blurred, blurred done
                mDrawBottomDivider = true;
            } else if (blurred || mBottomContainer.mCountableBlurState <= 0) {
                setBottomBlurred(blurred);
            } else {
                // one is blur，one is clear，not done yet
                mDrawBottomDivider = false;
            }
        }
    }

    /**
     * set content height
     *
     * @param height set the height of the scrollViewItem
     */
    public void setContentHeight(int height) {
        mContentHeightFromUser = height;
    }

    /**
     * set scroll top distance
     *
     * @param top the distance subtracted from scrollY
     */
    public void setScrollTopDistance(int top) {
        mScrollTopDistance = top;
    }

    /**
     * Sets scrollable view.
     *
     * @param view the view of scroll
     */
    public void setScrollableView(ViewGroup view) {
        mScrollableView = view;
        // The change-detection history is reset so the next updateContainerBlurState compares
        // against a clean start for the new view.
        lastTopBlurState = false;
        lastBottomBlurState = false;
        if (view == null) {
            mAbsListView = null;
            mRecyclerView = null;
        }
        HnPatternHelper.printDebugLog(TAG, "setScrollableView" + view);
        // The checks run in order. A class matching several types gets the first one; for example,
        // a ScrollView that also implements the interface is treated as a ScrollView.
        if (mScrollableView instanceof ScrollView) {
            mScrollType = SCROLL_TYPE_SCROLL_VIEW; // is ScrollView
        } else if (mScrollableView instanceof HnBlurContentInterface) {
            mScrollType = SCROLL_TYPE_CONTENT_INTERFACE; // is BaseContentInterface
            mBlurContent = (HnBlurContentInterface) mScrollableView;
        } else if (mScrollableView instanceof AbsListView) {
            mScrollType = SCROLL_TYPE_LIST_VIEW; // is ListView
            mAbsListView = (AbsListView) mScrollableView;
        } else if (mScrollableView instanceof NestedScrollView) {
            mScrollType = SCROLL_TYPE_NESTED_SCROLL; // is NestedScrollView
        } else if (mScrollableView instanceof RecyclerView) {
            mScrollType = SCROLL_TYPE_RECYCLER_VIEW; // is RecyclerView
            mRecyclerView = (RecyclerView) mScrollableView;
        } else if (mScrollableView instanceof WebView) {
            mScrollType = SCROLL_TYPE_WEB_VIEW; // is WebView
        } else if (mScrollableView instanceof HwOverScrollLayout) {
            mScrollType = SCROLL_TYPE_OVER_SCROLL; // is HwOverscrollLayout
        } else {
            mScrollType = SCROLL_TYPE_OTHER;
        }

        // The initial state is applied before the WebView padding update, so that first pass sees
        // the old padding.
        updateBlurState(); // Set the initial frosted status
        if (mScrollType == SCROLL_TYPE_WEB_VIEW) {
            // update padding params of the web view
            mPattern.setViewPaddingParams(view, true);
        }
    }

    /**
     * Sets the blur effect of the top mask is enabled or not.
     *
     * @param topEnable true if blur enabled
     */
    public void setTopBlurEnabled(boolean topEnable) {
        if (topEnable == mTopBlurEnabled) {
            HnLogger.warning(TAG, "The set top blur enable is the same as the original");
            return;
        }
        mTopBlurEnabled = topEnable;
        mTopBlurAvailable = mDeviceBlurAbilityOn && mBlurEnabled && topEnable;
        if (topEnable) {
            updateBlurState();
        } else {
            setTopBlurred(false);
        }
    }

    /**
     * Set the mask color on the frosted glass
     *
     * @param topMaskColor set the mask color of the top frosted glass
     */
    public void setTopBlurMaskColor(int topMaskColor) {
        if (mTopBlurSwitch != null) {
            mTopBlurSwitch.setCustomizeBlurMaskColor(topMaskColor);
        }
    }

    /**
     * Sets top blur state.
     *
     * @param blurred the state of top blur
     */
    public void setTopBlurred(boolean blurred) {
        // The top cannot blur while the top height is 0 or the scrollable view is hidden.
        boolean isScrollableViewVisible = mScrollableView != null
                ? mScrollableView.getVisibility() == View.VISIBLE && mTopHeight != 0 : mTopHeight != 0;
        if (mContentHeaderSwitch != null) {
            mContentHeaderSwitch.setIsChildColorEnhanced(mPattern.isChildContrastEnhance());
        }
        if (mTopBlurSwitch != null) {
            mTopBlurSwitch.setIsChildColorEnhanced(mPattern.isChildContrastEnhance());
        }
        if (blurred && isScrollableViewVisible) {
            HnPatternHelper.printDebugLog(TAG, "enable top view blur");
            // A registered content header blurs in place of the top container. Its own background
            // is cleared so the blur shows through.
            if (mContentHeaderSwitch != null && mContentHeaderView != null &&
                    mPattern.getContentHeaderFromViewTag(mScrollableView) != null) {
                // need set header view's background to empty
                mContentHeaderView.setBackground(new ColorDrawable(0));
                mContentHeaderSwitch.setViewBlurEnable(true);
                HnPatternHelper.printDebugLog(TAG, "mContentHeaderSwitch.setViewBlurEnable(true)");
            } else {
                if (mTopBlurSwitch != null) {
                    mTopBlurSwitch.setViewBlurEnable(true);
                }
            }
            mTopContainer.setBackground(mTopContainer.mBlurredBackground);
            mPattern.recordCurHeaderBlurStatus(true);
            if (mPattern.mBlurCallBack != null) {
                mPattern.mBlurCallBack.topBlurEnabled();
            }
            mDrawTopDivider = true;
            mPattern.invalidateDivider();
            mTopBlurred = true;
        } else {
            HnPatternHelper.printDebugLog(TAG, "disable top view blur");
            // When a header is present, the top container's background is not restored here; only
            // the header is reset to the card color.
            if (mContentHeaderSwitch != null && mContentHeaderView != null &&
                    mPattern.getContentHeaderFromViewTag(mScrollableView) != null) {
                mContentHeaderSwitch.setViewBlurEnable(false);
                int defaultBackgroundColor = context.getResources().getColor(R.color.magic_color_bg_cardview);
                // need set header view's background to cardview
                mContentHeaderView.setBackground(new ColorDrawable(defaultBackgroundColor));
                HnPatternHelper.printDebugLog(TAG, "mContentHeaderSwitch.setViewBlurEnable(false)");
            } else {
                // need set top container's background to origin
                mTopContainer.setBackground(mTopContainer.mOriginalBackground);
                if (mTopBlurSwitch != null) {
                    mTopBlurSwitch.setViewBlurEnable(false);
                }
            }
            mPattern.recordCurHeaderBlurStatus(false);
            if (mPattern.mBlurCallBack != null) {
                mPattern.mBlurCallBack.topBlurDisabled();
            }
            mDrawTopDivider = false;
            mPattern.invalidateDivider();
            mTopBlurred = false;
        }
    }

    /**
     * set custom top container blur state
     *
     * @param blurred top container is blurred by user with custom rule
     */
    public void setTopContainerBlurred(boolean blurred) {
        if (useContainerBlurState) {
            setTopBlurred(blurred);
        } else {
            mTopBlurred = blurred;
            // This is the same shared-count rule as setBottomContainerBlurred, applied to the top
            // container.
            mTopContainer.mCountableBlurState += blurred ? 1 : -1;
            if (mTopContainer.mCountableBlurState > 1) {
                // both are blurred, blurred done
                mDrawTopDivider = true;
            } else if (blurred || mTopContainer.mCountableBlurState <= 0) {
                setTopBlurred(blurred);
            } else {
                // one is blur，one is clear，not done yet
                mDrawTopDivider = false;
            }
        }
    }

    /**
     * set top height
     *
     * @param height the height of the TopBlurView
     */
    public void setTopHeight(int height) {
        mTopHeightFromUser = height;
        if (mTopHeightFromUser != NO_VALUE) {
            mTopHeight = mTopHeightFromUser;
        }
        // Compared against the measured height, so a caller height equal to the layout height
        // triggers no refresh.
        if (mTopHeight != mTopContainer.getMeasuredHeight()) {
            updateBlurState();
        }
    }

    /**
     * blur refresh method
     * Recomputes the scroll offset and applies the top and bottom blur states,
     * see {@link #checkBottomBlurState(int)}
     */
    public void updateBlurState() {
        if (mScrollableView == null) {
            HnLogger.warning(TAG, "Scrollable View is null");
            return;
        }
        // The offsets must be recomputed before either test, because both read the stored fields.
        computeScrollOffset();
        // Both top and bottom can set custom blur state, here checks each one.
        if (!mPattern.mIsSetTopBlurState) {
            mTopBlurStateAsInt = shouldTopBlur(mTransScrollY) ? DEFAULT_FLAG_ONE : 0;
            setTopBlurred(mTopBlurStateAsInt != 0);
        }
        if (mPattern.mIsSetBottomBlurState) {
            HnLogger.warning(TAG, "updateBlurState: return ");
            return;
        }
        mBottomBlurStateAsInt = checkBottomBlurState(mScrollY) ? DEFAULT_FLAG_ONE : 0;
        setBottomBlurred(mBottomBlurStateAsInt != 0);
    }

    /**
     * blur refresh method of container
     * Applies the top and bottom blur states only when they change or have not been
     * updated yet.
     */
    public void updateContainerBlurState() {
        if (mScrollableView == null) {
            HnLogger.warning(TAG, "Scrollable View is null");
            return;
        }
        HnLogger.info(TAG, "updateContainerBlurState");
        computeScrollOffset();
        // Both top and bottom can set custom blur state, here checks each one.
        if (!mPattern.mIsSetTopBlurState) {
            int topBlurState = shouldTopBlur(mTransScrollY) ? DEFAULT_FLAG_ONE : 0;
            // The state is applied when it is first seen and afterwards only when it changes.
            // Resetting mIsTopHasUpdated forces it to be applied again.
            if (!mIsTopHasUpdated || topBlurState != (lastTopBlurState ? DEFAULT_FLAG_ONE : 0)) {
                mIsTopHasUpdated = true;
                lastTopBlurState = (topBlurState != 0);
                mTopBlurStateAsInt = topBlurState;
                setTopBlurred(topBlurState != 0);
            }
        }
        if (mPattern.mIsSetBottomBlurState) {
            HnLogger.warning(TAG, "updateContainerBlurState: return");
            return;
        }
        int bottomBlurState = checkBottomBlurState(mScrollY) ? DEFAULT_FLAG_ONE : 0;
        if (!mIsBottomHasUpdated || bottomBlurState != (lastBottomBlurState ? DEFAULT_FLAG_ONE : 0)) {
            mIsBottomHasUpdated = true;
            lastBottomBlurState = (bottomBlurState != 0);
            mBottomBlurStateAsInt = bottomBlurState;
            setBottomBlurred(bottomBlurState != 0);
        }
    }

    /**
     * Update data of the BlurController
     */
    public void updateControllerParams() {
        int contentHeight = getContentHeight2();
        View headerView = mPattern.getContentHeaderFromViewTag(mScrollableView);
        // When a header is tagged, its height is used in place of the top container's height. A
        // caller value overrides both.
        mTopHeight = headerView == null ? mTopContainer.getMeasuredHeight() : headerView.getMeasuredHeight();
        if (mTopHeightFromUser != NO_VALUE) {
            mTopHeight = mTopHeightFromUser;
        }
        int fromTopToBottomDistance = mBottomContainer.getTop() - mTopHeight;
        // A refresh happens only when the geometry changed. Note that checkBottomBlurState also
        // overwrites mContentHeight.
        if (contentHeight != mContentHeight || fromTopToBottomDistance != mFromTopToBottomDistance) {
            mFromTopToBottomDistance = fromTopToBottomDistance;
            mContentHeight = contentHeight;
            updateBlurState();
        }
    }

    /**
     * The resource color is cached on first use, so later calls skip the resource lookup.
     */
    private int getDefaultBottomMaskColor() {
        if (mHasDefaultBottomMaskColor) {
            return mDefaultBottomMaskColor;
        }
        mDefaultBottomMaskColor = context.getResources().getColor(R.color.magic_toolbar_bg);
        mHasDefaultBottomMaskColor = true;
        return mDefaultBottomMaskColor;
    }

    /**
     * Whether the bottom blur effect is enabled
     *
     * @return true if bottom blur enabled
     */
    public boolean isBottomBlurAllowed() {
        // Transparent navigation turns off bottom blur regardless of mBottomBlurEnabled.
        if (mYoYoBesideHelper != null && mYoYoBesideHelper.isSatisfyTransparentNav()) {
            return false;
        }
        return mBottomBlurEnabled;
    }

    /**
     * bind containers to controller
     *
     * @param basePattern base pattern
     * @param topView top view
     * @param bottomView bottom view
     */
    public void bindContainers(HnBlurBasePattern basePattern, HnBlurTopContainer topView,
            HnBlurBottomContainer bottomView) {
        mPattern = basePattern;
        mTopContainer = topView;
        mBottomContainer = bottomView;
        // The helper is taken from the bottom container and given the current enable flag so both
        // start in agreement.
        if (mBottomContainer != null) {
            mYoYoBesideHelper = mBottomContainer.getYoYoBesideHelper();
            mYoYoBesideHelper.setBottomBlurEnabled(mBottomBlurEnabled);
        }
    }

    /**
     * Called when the scrollable view scrolls, updates the blur state of the top and bottom
     * containers from the actual scroll offset of {@link #mScrollableView}.
     *
     * @param view the view of scroll
     * @param scrollX view scroll ScrollX
     * @param scrollY view scroll ScrollY
     * @param oldScrollX oldScrollX
     * @param oldScrollY oldScrollY
     */
    public void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (view != mScrollableView) {
            HnLogger.error(TAG, "not a currently scrollable view");
            return;
        }
        // A caller-set blur state stops all scroll-driven updates, for the top and the bottom
        // alike.
        if (mPattern.mIsSetBlurState) {
            HnPatternHelper.printDebugLog(TAG, "the user has already set a blurred state");
            return;
        }
        if (mScrollType == SCROLL_TYPE_SCROLL_VIEW) {
            // For ScrollView the top uses the scroll reduced by mScrollTopDistance, while the
            // bottom uses the raw scroll. The same split applies to the later branches.
            setBlurred(scrollY - mScrollTopDistance, scrollY);
        } else if (mScrollType == SCROLL_TYPE_CONTENT_INTERFACE) {
            int height = mBlurContent.computeViewVerticalScrollOffset();
            height = height - mScrollTopDistance - (int) mScrollableView.getTranslationY();
            setBlurred(height, height);
        } else if (mScrollType == SCROLL_TYPE_RECYCLER_VIEW) {
            int offY = mRecyclerView.computeVerticalScrollOffset() - mScrollTopDistance;
            setBlurred(offY, offY);
        } else if (mScrollType == SCROLL_TYPE_LIST_VIEW) {
            View lastChild = mAbsListView.getChildAt(0);
            int top = (lastChild == null) ? 0 : lastChild.getTop();
            // For lists the top value adds mTopHeight plus the top distance minus the first
            // child's top. For example, 200 + 0 - 150 gives 50 before scrollY is added.
            int topContainerBoTomDistance = mTopHeight + mScrollTopDistance - top;
            setBlurred(topContainerBoTomDistance + scrollY, scrollY);
        } else if (mScrollType == SCROLL_TYPE_NESTED_SCROLL) {
            int offY = scrollY - mScrollTopDistance;
            setBlurred(offY, scrollY);
        } else if (mScrollType == SCROLL_TYPE_WEB_VIEW) {
            HnPatternHelper.printDebugLog(TAG, "mScrollType:WEB_VIEW" + "scrollY:" + scrollY);
            int offY = scrollY - mScrollTopDistance;
            setBlurred(offY, scrollY);
        } else if (mScrollType == SCROLL_TYPE_OVER_SCROLL) {
            int offY = scrollY - mScrollTopDistance;
            setBlurred(offY, scrollY);
        }
    }
}
