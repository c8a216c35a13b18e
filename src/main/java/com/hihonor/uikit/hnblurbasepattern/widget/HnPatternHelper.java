/*
 * Static helpers that connect scrollable views to an HnBlurBasePattern. The bind methods register
 * the view with the pattern and install scroll-change and over-scroll listeners that forward
 * offsets to the pattern's HnBlurController, and, in the scrollbar overloads, to an
 * HwScrollbarView as well. The scrollbar's fast-scroll callbacks are turned into list selections
 * or offset-based scrolls for each view type. The class also saves and restores original paddings
 * as view tags, corrects programmatic scrolls that fall short, and reads screen rotation, system
 * bar heights and the vertical scroll range.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnOnOverScrollListener;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;

import hihonor.android.widget.HwSafeInsetsShareable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper for binding scrollable views to a blur pattern.
 */
public class HnPatternHelper {
    private static final String TAG = "HnPatternHelper";



    /**
     * Resource ids used as view tag keys, so each view stores its own original paddings and this
     * class keeps no map.
     */
    public static final int PADDING_LEFT = R.id.view_origin_paddingleft;
    public static final int PADDING_TOP = R.id.view_origin_paddingtop;
    public static final int PADDING_RIGHT = R.id.view_origin_paddingright;
    public static final int PADDING_BOTTOM = R.id.view_origin_paddingbottom;
    /**
     * Returned by getVerticalScrollRange when the range cannot be read.
     */
    private static final int INVALID_POSITION = -1;
    private static Method computeVerticalScrollRangeMethod;

    static {
        try {
            // computeVerticalScrollRange is protected on View, so it is looked up once by
            // reflection when the class loads. If the lookup fails the field stays null, and
            // getVerticalScrollRange then returns INVALID_POSITION.
            computeVerticalScrollRangeMethod = View.class.getDeclaredMethod("computeVerticalScrollRange");
        } catch (NoSuchMethodException e) {
            computeVerticalScrollRangeMethod = null;
            HnLogger.warning(TAG, "NoSuchMethodException computeVerticalScrollRange");
        }
    }

    private HnPatternHelper() {
    }



    /**
     * scroll scrollable view by Y.
     *
     * @param scrollableView the scroll view or list view
     * @param dy             the scrollBy y
     */
    public static void adjustScrollableViewPosition(@NonNull View scrollableView, int dy) {
        // The edge child's position is recorded before and after the scroll to measure how far the
        // content really moved. For dy > 0 this is the top of the first child; for dy < 0 it is
        // the bottom of the last child.
        View changedView = getEdgeChild(scrollableView, dy);
        int lastPos = getScrollEdgePosition(changedView, dy);
        scrollScrollableView(scrollableView, dy);
        int newPos = getScrollEdgePosition(changedView, dy);
        HnLogger.info(TAG, "lastPos = " + lastPos + " newPos = " + newPos + " delta = " + dy);
        // MIN_VALUE means there is no edge child to measure. A change equal to dy means the scroll
        // was applied in full.
        if (newPos == Integer.MIN_VALUE || newPos - lastPos == dy) {
            // Can not fix dy
            return;
        }
        // Remaining distance. For example, with dy 30, lastPos 100 and newPos 110, the content
        // moved only 10, so adjustedDy = 100 - 110 + 30 = 20.
        int adjustedDy = lastPos - newPos + dy;
        // Only positive deltas get the second scroll; a negative delta that fell short stays as it
        // is.
        if (dy < 0) {
            // Negative deltas are not corrected
            return;
        }
        // HnBlurContentInterface views are corrected at once. Other views get the correction
        // posted, so it runs later on the UI thread rather than inside this call.
        if (scrollableView instanceof HnBlurContentInterface) {
            scrollScrollableView(scrollableView, adjustedDy);
        } else {
            scrollableView.post(() -> scrollViewByDelta(scrollableView, adjustedDy));
        }
    }

    /**
     * Returns MIN_VALUE as the "no child" marker that adjustScrollableViewPosition checks.
     * Otherwise it returns the edge that leads in the direction of dy.
     */
    private static int getScrollEdgePosition(@Nullable View changedView, int dy) {
        if (changedView == null) {
            return Integer.MIN_VALUE;
        }
        if (dy < 0) {
            return changedView.getBottom();
        } else {
            return changedView.getTop();
        }
    }

    /**
     * Non-ViewGroups and empty groups yield null. Otherwise the last child is returned for dy < 0
     * and the first child for any other dy, including zero.
     */
    private static View getEdgeChild(@NonNull View parentView, int dy) {
        if (!(parentView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) parentView;
        int childCount = viewGroup.getChildCount();
        if (childCount <= 0) {
            return null;
        }
        if (dy < 0) {
            return viewGroup.getChildAt(childCount - 1);
        } else {
            return viewGroup.getChildAt(0);
        }
    }

    /**
     * Bind the scroll view, set the scroll view.
     *
     * @param listView    ListView object
     * @param basePattern HnBlurBasePattern object
     * @return The bind result
     */
    public static boolean bindListView(@NonNull AbsListView listView, @NonNull HnBlurBasePattern basePattern) {
        // Fails without side effects when the list is null, the pattern is null, or the list is
        // already the pattern's scrollable view.
        if (!canBindPattern(listView, basePattern)) {
            return false;
        }
        bindContentView(listView, basePattern);
        return true;
    }

    /**
     * Bind the scroll view, set the scroll view.
     *
     * @param view    RecyclerView object
     * @param basePattern HnBlurBasePattern object
     * @return The bind result
     */
    public static boolean bindRecyclerView(@NonNull View view, @NonNull HnBlurBasePattern basePattern) {
        // This overload needs an actual RecyclerView. The scrollbar overloads instead need
        // HnBlurContentInterface.
        if (!(view instanceof RecyclerView)) {
            HnLogger.error(TAG, "The view is not RecyclerView, view = " + view);
            return false;
        }
        if (!canBindPattern(view, basePattern)) {
            return false;
        }
        bindContentView(view, basePattern);
        return true;
    }

    /**
     * bind HwOverScrollLayout, set HwOverScrollLayout.
     *
     * @param hwOverScrollLayout hwOverScrollLayout
     * @param basePattern        basePattern
     * @return result
     */
    public static boolean bindHwOverScrollLayout(@NonNull HwOverScrollLayout hwOverScrollLayout,
        @NonNull HnBlurBasePattern basePattern) {
        if (!canBindPattern(hwOverScrollLayout, basePattern)) {
            return false;
        }
        bindContentView(hwOverScrollLayout, basePattern);
        return true;
    }

    /**
     * bind webView, set webView.
     *
     * @param webView     webView
     * @param basePattern basePattern
     * @return result
     */
    public static boolean bindWebView(@NonNull WebView webView, @NonNull HnBlurBasePattern basePattern) {
        if (!canBindPattern(webView, basePattern)) {
            return false;
        }
        bindContentView(webView, basePattern);
        return true;
    }

    /**
     * bind nestedScrollView, set NestedScrollView.
     *
     * @param nestedScrollView nestedScrollView
     * @param basePattern      basePattern
     * @return result
     */
    public static boolean bindNestedScrollView(@NonNull NestedScrollView nestedScrollView,
        @NonNull HnBlurBasePattern basePattern) {
        if (!canBindPattern(nestedScrollView, basePattern)) {
            return false;
        }
        bindContentView(nestedScrollView, basePattern);
        return true;
    }

    /**
     * Bind the scroll view, set the scroll view.
     *
     * @param scrollView  the greatest parent view that can scrollable
     * @param basePattern the basePattern object
     * @return The bind result
     */
    public static boolean bindScrollView(@NonNull ScrollView scrollView, @NonNull HnBlurBasePattern basePattern) {
        if (!canBindPattern(scrollView, basePattern)) {
            return false;
        }
        bindContentView(scrollView, basePattern);
        return true;
    }

    private static boolean canBindPattern(@NonNull View scrollableView,
        @NonNull HnBlurBasePattern basePattern) {
        // Binding the view the pattern already holds returns false and changes nothing. A
        // different view replaces the current one through the bind method.
        if (scrollableView == null || basePattern == null) {
            return false;
        }
        return basePattern.getScrollableView() != scrollableView;
    }

    /**
     * Only registers the view with the pattern. It installs no listeners and leaves the
     * controller's container blur state alone, so this helper forwards none of this view's
     * scrolls.
     */
    public static boolean bindNormalView(@NonNull View scrollableView, @NonNull HnBlurBasePattern basePattern) {
        if (!canBindPattern(scrollableView, basePattern)) {
            return false;
        }
        basePattern.setScrollableView(scrollableView);
        return true;
    }

    private static void bindContentView(@NonNull View scrollableView, @NonNull HnBlurBasePattern basePattern) {
        HnBlurController blurController = basePattern.getBlurController();
        // Bindings made through this path use the container blur state; bindScrollableViews turns
        // it off.
        blurController.setUseContainerBlurState(true);
        basePattern.setScrollableView(scrollableView);
        // A WebView gets no scroll-change listener here, so its scroll offsets do not reach the
        // controller through this method.
        if (!(scrollableView instanceof WebView)) {
            // AbsListView, RecyclerView, ScrollView, NestedScrollView will call to this listener
            scrollableView.setOnScrollChangeListener(
                (view, scrollX, scrollY, oldX, oldY) -> applyBlurScroll(blurController, view, scrollX, scrollY, oldX,
                    oldY));
        }

        if (scrollableView instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) scrollableView).setViewOverScrollListenerForScrollBar(
                new HnOnOverScrollListener() {
                    @Override
                    public void onOverScrollStart() {
                    }

                    @Override
                    public void onOverScrolled(float overScrollDistance) {
                        // Over-scroll does not go through the scroll-change listener. This call
                        // passes all offsets as zero only to make the controller update during and
                        // after over-scroll.
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }

                    @Override
                    public void onOverScrollEnd() {
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }
                });
        }
    }

    private static void applyBlurScroll(@NonNull HnBlurController blurController, @NonNull View view,
        int scrollX, int scrollY, int oldX, int oldY) {
        blurController.onScrollChanged(view, scrollX, scrollY, oldX, oldY);
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param listView    ListView object
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @return The bind result
     */
    public static boolean bindListView(@NonNull AbsListView listView, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar) {
        // Overloads without the flag turn drag feedback on.
        return bindListView(listView, basePattern, scrollbar, true);
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param listView    ListView object
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @param feedback    whether enable feedback when drag the ScrollBar ThumbView
     * @return The bind result
     */
    public static boolean bindListView(@NonNull AbsListView listView, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar, boolean feedback) {
        // Fails when the list, pattern or scrollbar is null, or when the list is already bound.
        if (!canBindWithScrollbar(listView, basePattern, scrollbar)) {
            return false;
        }
        bindScrollableWithScrollbar(listView, basePattern, scrollbar, feedback);
        // The scrollbar's fast-scroll values are interpreted by fastScrollListView for lists. The
        // ScrollView and HnBlurContentInterface overloads use their own handlers.
        scrollbar.setOnFastScrollListener(
            (processIndex, position, listItemSum) -> fastScrollListView(listView, processIndex, position, listItemSum));
        addSharedScrollbar(listView, scrollbar);
        return true;
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param scrollView  ScrollView
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @return The bind result
     */
    public static boolean bindScrollView(@NonNull ScrollView scrollView, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar) {
        return bindScrollView(scrollView, basePattern, scrollbar, true);
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param scrollView  ScrollView
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @param feedback    whether enable feedback when drag the ScrollBar ThumbView
     * @return The bind result
     */
    public static boolean bindScrollView(@NonNull ScrollView scrollView, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar, boolean feedback) {
        if (!canBindWithScrollbar(scrollView, basePattern, scrollbar)) {
            return false;
        }
        bindScrollableWithScrollbar(scrollView, basePattern, scrollbar, feedback);
        scrollbar.setOnFastScrollListener(
            (processIndex, position, listItemSum) -> fastScrollScrollView(scrollView, processIndex, position,
                listItemSum));
        addSharedScrollbar(scrollView, scrollbar);
        return true;
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param view        RecyclerView object
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @return The bind result
     */
    public static boolean bindRecyclerView(@NonNull View view, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar) {
        return bindRecyclerView(view, basePattern, scrollbar, true);
    }

    /**
     * Bind the scroll view, set the scroll view and {@code HnScrollBar}.
     *
     * @param view        RecyclerView object
     * @param basePattern HnBlurBasePattern object
     * @param scrollbar   scrollbar
     * @param feedback    whether enable feedback when drag the ScrollBar ThumbView
     * @return The bind result
     */
    public static boolean bindRecyclerView(@NonNull View view, @NonNull HnBlurBasePattern basePattern,
        @NonNull HwScrollbarView scrollbar, boolean feedback) {
        // fastScrollContent calls the offset and scrollViewBy methods of HnBlurContentInterface,
        // so a plain RecyclerView is rejected here.
        if (!(view instanceof HnBlurContentInterface)) {
            HnLogger.error(TAG, "The scrollableView is not HwRecyclerView, scrollableView = " + view);
            return false;
        }
        if (!canBindWithScrollbar(view, basePattern, scrollbar)) {
            return false;
        }
        bindScrollableWithScrollbar(view, basePattern, scrollbar, feedback);
        HnBlurContentInterface listHwBaseRecyclerView = (HnBlurContentInterface) view;
        scrollbar.setOnFastScrollListener(
            (processIndex, position, listItemSum) -> fastScrollContent(listHwBaseRecyclerView, view, processIndex,
                position, listItemSum));
        addSharedScrollbar(view, scrollbar);
        return true;
    }

    /**
     * Shared setup for the scrollbar overloads. It registers both views with the pattern, points
     * the scrollbar at the scrollable view, and makes every scroll change update the blur first
     * and the scrollbar second.
     */
    private static void bindScrollableWithScrollbar(@NonNull View scrollableView,
        @NonNull HnBlurBasePattern basePattern, @NonNull HwScrollbarView scrollbar, boolean feedback) {
        HnBlurController blurController = basePattern.getBlurController();
        blurController.setUseContainerBlurState(true);
        basePattern.setScrollableView(scrollableView);
        basePattern.setScrollbarView(scrollbar);
        scrollbar.setScrollableView(scrollableView, feedback);
        // Bind OnScrollChangeListener for blur
        scrollableView.setOnScrollChangeListener(
            (view, scrollX, scrollY, oldX, oldY) -> applyBlurScrollWithScrollbar(blurController, scrollbar, view,
                scrollX, scrollY, oldX, oldY));

        if (scrollableView instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) scrollableView).setViewOverScrollListenerForScrollBar(
                new HnOnOverScrollListener() {
                    @Override
                    public void onOverScrollStart() {
                    }

                    @Override
                    public void onOverScrolled(float overScrollDistance) {
                        // The scrollbar is updated only while over-scrolling. At the end of
                        // over-scroll only the blur controller is updated.
                        scrollbar.onScrollChanged(scrollableView, 0, 0, 0, 0);
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }

                    @Override
                    public void onOverScrollEnd() {
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }
                });
        }
    }

    private static boolean canBindWithScrollbar(@NonNull View scrollableView,
        @NonNull HnBlurBasePattern basePattern, @NonNull HwScrollbarView scrollbar) {
        // Same rule as canBindPattern, plus a non-null scrollbar.
        if (scrollableView == null || scrollbar == null || basePattern == null) {
            return false;
        }
        return basePattern.getScrollableView() != scrollableView;
    }

    private static void applyBlurScrollWithScrollbar(@NonNull HnBlurController blurController,
        @NonNull HwScrollbarView scrollbar, @NonNull View view, int scrollX, int scrollY, int oldX, int oldY) {
        // Blur is updated before the scrollbar for the same scroll event.
        blurController.onScrollChanged(view, scrollX, scrollY, oldX, oldY);
        scrollbar.onScrollChanged(view, scrollX, scrollY, oldX, oldY);
    }

    private static void fastScrollListView(@NonNull AbsListView listView, int processIndex, int position,
        float listItemSum) {
        // An exact listItemSum of 0 jumps to the first item.
        if (Float.compare(listItemSum, 0) == 0) {
            listView.setSelection(0);
            return;
        }
        // An exact listItemSum of 1 moves to the last adapter item. If the adapter is null or
        // empty, the code falls through to the pixel scroll below.
        if (Float.compare(listItemSum, 1) == 0) {
            Adapter adapter = listView.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                View lastChild = listView.getChildAt(listView.getChildCount() - 1);
                // With no laid-out child there is nothing to measure, so the call does nothing.
                if (lastChild == null) {
                    return;
                }
                // Free height inside the padding minus the last child's height. For example, a
                // height of 1000, padding 20 and 20, and a child of 300 give 660, so setSelection
                // is enough. A child of 1200 gives -240, and setSelectionFromTop then places that
                // item 240 px above the padded top so that its bottom lines up with the bottom
                // padding.
                int offset = listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom()
                    - lastChild.getHeight();
                int lastPosition = adapter.getCount() - 1;
                if (offset >= 0) {
                    listView.setSelection(lastPosition);
                } else {
                    scrollListFromTop(listView, lastPosition, offset);
                }
                return;
            }
        }
        // Any other value treats position as a pixel delta for scrollListBy.
        listView.scrollListBy(position);
    }

    private static void scrollListFromTop(@NonNull AbsListView listView, int lastPosition, int offset) {
        listView.setSelectionFromTop(lastPosition, offset);
    }

    private static void fastScrollScrollView(@NonNull ScrollView scrollView, int processIndex, int position,
        float listItemSum) {
        // processIndex and position are used as the x and y deltas of a smooth scroll; listItemSum
        // is ignored here.
        scrollView.smoothScrollBy(processIndex, position);
    }

    private static void fastScrollContent(@NonNull HnBlurContentInterface hwRecyclerView, @NonNull View scrollableView,
        int processIndex, int position, float listItemSum) {
        // Offsets are captured when the callback fires. The scroll is posted, and the view may
        // move before the posted code runs.
        int currentX = hwRecyclerView.computeViewHorizontalScrollOffset();
        int currentY = hwRecyclerView.computeViewVerticalScrollOffset();
        scrollableView.post(() -> scrollContentByOffsetDelta(hwRecyclerView, processIndex, currentX, position, currentY));
    }

    private static void scrollContentByOffsetDelta(@NonNull HnBlurContentInterface hwBaseRecyclerView, int processIndex,
        int minOffset, int position, int listItemSum) {
        // Offsets are read again when the posted code runs. minOffset and listItemSum carry the
        // captured X and Y. Movement since the capture is subtracted, so the total still equals
        // the requested delta. For example, a request of y 200 captured at 500 that finds the view
        // at 550 scrolls only 150 more.
        int currentX = hwBaseRecyclerView.computeViewHorizontalScrollOffset();
        int currentY = hwBaseRecyclerView.computeViewVerticalScrollOffset();
        int diffOffsetX = currentX - minOffset;
        int diffOffsetY = currentY - listItemSum;
        hwBaseRecyclerView.scrollViewBy(processIndex - diffOffsetX, position - diffOffsetY);
    }

    private static void addSharedScrollbar(@NonNull View scrollableView, @NonNull HwScrollbarView scrollbar) {
        // Only views that implement HwSafeInsetsShareable share their safe insets with the
        // scrollbar; the second argument is passed as given.
        if (scrollableView instanceof HwSafeInsetsShareable) {
            ((HwSafeInsetsShareable) scrollableView).addSharedView(scrollbar, 1);
        }
    }

    /**
     * save view's origin paddings.
     *
     * @param view view
     */
    public static void saveViewOriginPadding(View view) {
        if (view == null) {
            HnLogger.error(TAG, "saveViewOriginPadding: view is null");
            return;
        }
        // A tag is written only when it is absent, so repeated calls keep the first paddings
        // saved, not later changed ones.
        if (view.getTag(PADDING_LEFT) == null) {
            view.setTag(PADDING_LEFT, view.getPaddingLeft());
            HnLogger.info(TAG, "saveViewOriginPadding: left" + view.getPaddingLeft() + ", view="
                + view);
        }
        if (view.getTag(PADDING_TOP) == null) {
            view.setTag(PADDING_TOP, view.getPaddingTop());
            HnLogger.info(TAG, "saveViewOriginPadding: top" + view.getPaddingTop() + ", view="
                + view);
        }
        if (view.getTag(PADDING_RIGHT) == null) {
            view.setTag(PADDING_RIGHT, view.getPaddingRight());
            HnLogger.info(TAG, "saveViewOriginPadding: right" + view.getPaddingRight() + ", view="
                + view);
        }
        if (view.getTag(PADDING_BOTTOM) == null) {
            view.setTag(PADDING_BOTTOM, view.getPaddingBottom());
            HnLogger.info(TAG, "saveViewOriginPadding: bottom" + view.getPaddingBottom() + ", view="
                + view);
        }
    }

    /**
     * clear view's origin paddings.
     *
     * @param view view
     */
    public static void clearOriginPadding(View view) {
        // After clearing, the next saveViewOriginPadding records the view's current paddings
        // again.
        if (view == null) {
            HnLogger.error(TAG, "clearOriginPadding: view is null");
            return;
        }
        if (view.getTag(PADDING_LEFT) != null) {
            view.setTag(PADDING_LEFT, null);
        }
        if (view.getTag(PADDING_TOP) != null) {
            view.setTag(PADDING_TOP, null);
        }
        if (view.getTag(PADDING_RIGHT) != null) {
            view.setTag(PADDING_RIGHT, null);
        }
        if (view.getTag(PADDING_BOTTOM) != null) {
            view.setTag(PADDING_BOTTOM, null);
        }
    }

    /**
     * get view's origin paddings.
     *
     * @param view    view
     * @param paddingType paddingType
     * @return paddings
     */
    public static int getOriginPadding(View view, int paddingType) {
        // paddingType is meant to be one of the PADDING_* keys. A key with no stored Integer
        // yields 0.
        Object object = view.getTag(paddingType);
        if (object instanceof Integer) {
            return (int) object;
        } else {
            return 0;
        }
    }

    /**
     * scroll the scrollable view by the negated delta.
     *
     * @param scrollableView scrollableView
     * @param dy             the delta, applied with inverted sign
     */
    public static void scrollScrollableView(View scrollableView, int dy) {
        // The sign is inverted, so a positive dy scrolls content by -dy. Views that are neither
        // HnBlurContentInterface nor AbsListView are ignored.
        if (scrollableView instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) scrollableView).scrollViewBy(0, -dy);
        } else if (scrollableView instanceof AbsListView) {
            ((AbsListView) scrollableView).scrollListBy(-dy);
        }
    }

    /**
     * bind the scrollableView and indicatorView
     *
     * @param scrollableView scrollableView
     * @param indicatorView indicatorView
     * @param basePattern basePattern
     */
    public static void bindScrollableViews(@NonNull View scrollableView, @NonNull View indicatorView,
        @NonNull HnBlurBasePattern basePattern) {
        // Two-view binding: the scrollable view drives the first controller and the indicator view
        // drives the second. Both controllers are switched off the container blur state. There is
        // no duplicate check, so every call rebinds and replaces both views' scroll listeners.
        HnBlurController blurController = basePattern.getBlurController();
        HnBlurController indBlurController = basePattern.getSecondBlurController();
        blurController.setUseContainerBlurState(false);
        indBlurController.setUseContainerBlurState(false);
        basePattern.setScrollableViews(scrollableView, indicatorView);
        // AbsListView, RecyclerView, ScrollView, NestedScrollView will call to this listener
        // Bind OnScrollChangeListener for blur
        scrollableView.setOnScrollChangeListener(
            (view, scrollX, scrollY, oldX, oldY) -> updateBlurOnScroll(blurController, view, scrollX, scrollY, oldX,
                oldY));

        indicatorView.setOnScrollChangeListener(
            (view, scrollX, scrollY, oldX, oldY) -> updateSecondBlurOnScroll(indBlurController, view, scrollX, scrollY,
                oldX, oldY));

        // Each view's over-scroll updates only its own controller, passing all offsets as zero as
        // in the single-view bindings.
        if (scrollableView instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) scrollableView).setViewOverScrollListenerForScrollBar(
                new HnOnOverScrollListener() {
                    @Override
                    public void onOverScrollStart() {
                    }

                    @Override
                    public void onOverScrolled(float overScrollDistance) {
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }

                    @Override
                    public void onOverScrollEnd() {
                        blurController.onScrollChanged(scrollableView, 0, 0, 0, 0);
                    }
                });
        }

        if (indicatorView instanceof HnBlurContentInterface) {
            ((HnBlurContentInterface) indicatorView).setViewOverScrollListenerForScrollBar(
                new HnOnOverScrollListener() {
                    @Override
                    public void onOverScrollStart() {
                    }

                    @Override
                    public void onOverScrolled(float overScrollDistance) {
                        indBlurController.onScrollChanged(indicatorView, 0, 0, 0, 0);
                    }

                    @Override
                    public void onOverScrollEnd() {
                        indBlurController.onScrollChanged(indicatorView, 0, 0, 0, 0);
                    }
                });
        }
    }

    private static void updateBlurOnScroll(@NonNull HnBlurController blurController, @NonNull View view, int scrollX,
        int scrollY, int oldX, int oldY) {
        blurController.onScrollChanged(view, scrollX, scrollY, oldX, oldY);
    }

    private static void scrollViewByDelta(@NonNull View view, int dyToScroll) {
        scrollScrollableView(view, dyToScroll);
    }

    private static void updateSecondBlurOnScroll(@NonNull HnBlurController blurController, @NonNull View view,
        int scrollX, int scrollY, int oldX, int oldY) {
        blurController.onScrollChanged(view, scrollX, scrollY, oldX, oldY);
    }

    private static boolean isNewScrollablePair(@NonNull View scrollableView, @NonNull View indicatorView,
        @NonNull HnBlurBasePattern basePattern) {
        if (scrollableView == null || basePattern == null || indicatorView == null) {
            return false;
        }
        return basePattern.getScrollableView() != scrollableView;
    }

    /**
     * get vertical scroll range.
     *
     * @param view view
     * @return range
     */
    public static int getVerticalScrollRange(View view) {
        // Returns INVALID_POSITION (-1) when the view is null, the method was not found, access or
        // invocation fails, or the result is not an Integer.
        Object result;
        if (view != null && computeVerticalScrollRangeMethod != null) {
            try {
                // Needed on every call because the method is not public on View.
                computeVerticalScrollRangeMethod.setAccessible(true);
                result = computeVerticalScrollRangeMethod.invoke(view);
                if (result instanceof Integer) {
                    return (int) result;
                }
            } catch (IllegalAccessException e) {
                HnLogger.warning(TAG, "IllegalAccessException computeVerticalScrollRange");
            } catch (InvocationTargetException e) {
                HnLogger.warning(TAG, "InvocationTargetException computeVerticalScrollRange");
            }
        }
        return INVALID_POSITION;
    }

    /**
     * get screen rotate.
     *
     * @param context context
     * @return screenRotate
     */
    public static int getScreenRotate(Context context) {
        // Returns a Surface.ROTATION_* constant and falls back to ROTATION_0 when the context or
        // window manager is missing.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                return windowManager.getDefaultDisplay().getRotation();
            }
        }
        return Surface.ROTATION_0;
    }

    /**
     * get navigation bar height.
     *
     * @param context context
     * @return height
     */
    public static int getNavigationBarHeight(Context context) {
        int height = 0;
        // Reads the platform's own dimension resource by name. If it is not found (id 0), the
        // method returns 0 instead of failing.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * get status bar height.
     *
     * @param context context
     * @return height
     */
    public static int getStatusBarHeight(Context context) {
        int height = 0;
        // Same lookup as getNavigationBarHeight, for the status bar dimension, with 0 when it is
        // not found.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            height = context.getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }

    /**
     * check if the padding has changed.
     *
     * @param view   view
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     * @return result
     */
    public static boolean checkPaddingChanged(View view, int left, int top, int right, int bottom) {
        // Returns true as soon as any side differs from the given value, and false only when all
        // four match.
        if (view.getPaddingLeft() != left) {
            return true;
        }
        if (view.getPaddingTop() != top) {
            return true;
        }
        if (view.getPaddingRight() != right) {
            return true;
        }
        if (view.getPaddingBottom() != bottom) {
            return true;
        }
        return false;
    }

    /**
     * print debug log.
     *
     * @param tag tag
     * @param msg msg
     */
    public static void printDebugLog(String tag, String msg) {
        // Thin wrapper so callers log at debug level through HnLogger with their own tag.
        HnLogger.debug(tag, msg);
    }

}
