/*
 * Lays out a content header above scrollable content under a HnBlurBasePattern. It expects child 0
 * to be the header and child 1 to hold the scrollable content. During measure it pads the header
 * by the around padding and the top container height. It then pads every tagged descendant of
 * child 1, and any views given to setNonScrollViewPadding, so their content starts below the
 * header and ends above the bottom container. Around padding, the scrollbar view and relayout
 * requests arrive through a listener that setBlurBasePattern registers and onDetachedFromWindow
 * removes. With fewer than two children, both passes simply defer to FrameLayout.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurtoppattern.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户 ContentHeader/ScrollbarView 的存放区
 */
public class HnBlurHeaderFrameLayout extends FrameLayout {

    private static final String TAG = "HnBlurHeaderFrameLayout";

    private HnBlurBasePattern mBlurBasePattern;

    private Rect mAroundPadding;

    private boolean mListViewCutModeNever;

    private View[] mNonScrollViews;

    private View mScrollbarView;

    public HnBlurHeaderFrameLayout(Context context) {
        this(context, null);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurHeaderFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves a device-specific class name through HwWidgetInstantiator and returns null if the
     * created object is not of this type.
     */
    public static HnBlurHeaderFrameLayout instantiate(Context context) {
        String className = HwWidgetInstantiator.getDeviceClassName(context,
                HnBlurHeaderFrameLayout.class,
                HwWidgetInstantiator.getCurrentType(context, 1, 1));
        Object obj = HwWidgetInstantiator.instantiate(context, className,HnBlurHeaderFrameLayout.class);
        if (obj instanceof HnBlurHeaderFrameLayout) {
            return (HnBlurHeaderFrameLayout)obj;
        }
        return null;
    }

    public String getHonorWidgetName() {
        return HnBlurHeaderFrameLayout.class.getName();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only unregisters the listener. mBlurBasePattern stays set, and registration happens only
        // in setBlurBasePattern.
        if (mBlurBasePattern != null) {
            mBlurBasePattern.removeBlurHeaderFrameLayoutListener(mBlurHeaderListener);
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() >= 2) {
            View contentHeaderChild = getChildAt(0);
            if (contentHeaderChild != null) {
                // Keeps the header's current top and bottom, pins its left edge to 0 and uses its
                // measured width.
                contentHeaderChild.layout(0, contentHeaderChild.getTop(), contentHeaderChild.getMeasuredWidth(),
                        contentHeaderChild.getBottom());
            }
            // apply the around padding as scrollbar view margins
            if (mScrollbarView != null && mAroundPadding != null) {
                // The margins are written before super.onLayout positions the children, but
                // measure in this pass used the earlier margin values.
                ViewGroup.LayoutParams layoutParams = mScrollbarView.getLayoutParams();
                // Layout params that are not margin params are left unchanged.
                if (layoutParams instanceof MarginLayoutParams) {
                    MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
                    marginLayoutParams.rightMargin = mAroundPadding.right;
                    marginLayoutParams.leftMargin = mAroundPadding.left;
                }
            }
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        HnPatternHelper.printDebugLog(TAG, "onMeasure: mAroundPadding=" + mAroundPadding);
        if (getChildCount() >= 2) {
            View contentHeaderChild = getChildAt(0);
            if (contentHeaderChild != null) {
                int paddingLeft = mAroundPadding == null ? 0 : mAroundPadding.left;
                int paddingRight = mAroundPadding == null ? 0 : mAroundPadding.right;
                // For example, around padding left 16 and right 16 with a top container 120 tall
                // gives header padding (16, 120, 16, existing bottom).
                int paddingTop = mBlurBasePattern == null ? 0 : mBlurBasePattern.getTopContainerHeight();
                contentHeaderChild.setPadding(paddingLeft, paddingTop, paddingRight,
                        contentHeaderChild.getPaddingBottom());
                HnPatternHelper.printDebugLog(TAG,
                        "onMeasure: contentHeaderChild paddingLeft=" + paddingLeft
                                + ", paddingRight=" + paddingRight + ", paddingTop" + paddingTop);
                // The small Z translation draws the header above siblings that sit at the same
                // elevation.
                contentHeaderChild.setTranslationZ(0.01f);
                // The second argument is the header's previous measured height, used directly as
                // the height spec.
                contentHeaderChild.measure(widthMeasureSpec, contentHeaderChild.getMeasuredHeight());
            }

            View scrollableView = getChildAt(1);
            // Searches the whole subtree of child 1, including child 1 itself.
            List<View> scrollableViews = findScrollableViews(scrollableView);
            if (contentHeaderChild != null) {
                HnPatternHelper.printDebugLog(TAG,
                        "onMeasure: findScrollViewsByTag finish contentHeaderChild.getMeasuredHeight()="
                                + contentHeaderChild.getMeasuredHeight());
            }
            // The header's measured height becomes the extra top padding for each scrollable view.
            changeScrollViewPadding(contentHeaderChild, scrollableViews);

            changeNonScrollViewPadding(contentHeaderChild, mNonScrollViews);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void changeScrollViewPadding(View contentHeaderChild, List<View> needChangedViews) {
        if (needChangedViews == null || needChangedViews.isEmpty() || contentHeaderChild == null) {
            return;
        }
        for (View view : needChangedViews) {
            HnPatternHelper.printDebugLog(TAG, "onMeasure: scrollableViews= " + view);
            // Records the view's padding through HnPatternHelper before changeNextChildPadding
            // reads the origin values back with getOriginPadding.
            HnPatternHelper.saveViewOriginPadding(view);
            changeNextChildPadding(view, contentHeaderChild.getMeasuredHeight());
        }
    }

    private void changeNonScrollViewPadding(View contentHeaderChild, View[] needChangedViews) {
        if (needChangedViews == null || needChangedViews.length == 0 || contentHeaderChild == null) {
            return;
        }
        for (View view : needChangedViews) {
            HnPatternHelper.printDebugLog(TAG, "onMeasure: nonScrollView=" + view);
            HnPatternHelper.saveViewOriginPadding(view);
            changeNextChildPadding(view, contentHeaderChild.getMeasuredHeight());
        }
    }

    private boolean checkPaddingChanged(View view, int originPaddingLeft, int originPaddingTop,
            int originPaddingRight, int originPaddingBottom) {
        return HnPatternHelper.checkPaddingChanged(view, originPaddingLeft, originPaddingTop,
                originPaddingRight, originPaddingBottom);
    }

    /**
     * Adds the around padding to the left and right, the given height to the top, and the bottom
     * inset to the bottom of the recorded origin padding. For example, origin (0, 8, 0, 0), around
     * padding left 16 and right 24, header height 200, and no explicit bottom with a bottom
     * container 56 tall gives (16, 208, 24, 56).
     */
    private void changeNextChildPadding(View view, int topPaddingToAdd) {
        // Without a view or a pattern nothing can be computed, so it logs and returns.
        if (view == null || mBlurBasePattern == null) {
            HnLogger.error(TAG, "changeNextChildPadding: view=" + view + ", mBlurBasePattern="
                    + mBlurBasePattern);
            return;
        }
        int originPaddingLeft = HnPatternHelper
                .getOriginPadding(view, HnPatternHelper.PADDING_LEFT);
        int leftPaddingToAdd = mAroundPadding == null ? 0 : mAroundPadding.left;
        int paddingLeft = originPaddingLeft + leftPaddingToAdd;
        int originPaddingTop = HnPatternHelper.getOriginPadding(view, HnPatternHelper.PADDING_TOP);
        int paddingTop = originPaddingTop + topPaddingToAdd;
        int originPaddingRight = HnPatternHelper
                .getOriginPadding(view, HnPatternHelper.PADDING_RIGHT);
        int rightPaddingToAdd = mAroundPadding == null ? 0 : mAroundPadding.right;
        int paddingRight = originPaddingRight + rightPaddingToAdd;
        int originPaddingBottom = HnPatternHelper
                .getOriginPadding(view, HnPatternHelper.PADDING_BOTTOM);
        // A value of -1 means no explicit bottom padding is set, so the bottom container height is
        // used instead.
        int bottomPaddingToAdd = mBlurBasePattern.getScrollableViewPaddingBottom() != -1
                ? mBlurBasePattern.getScrollableViewPaddingBottom()
                : mBlurBasePattern.getBottomContainerHeight();
        int paddingBottom = originPaddingBottom + bottomPaddingToAdd;

        HnPatternHelper.printDebugLog(TAG,
                "changeNextChildPadding: originPaddingLeft=" + originPaddingLeft
                        + ", originPaddingTop=" + originPaddingTop + ", newPaddingTop="
                        + topPaddingToAdd + ", originPaddingRight=" + originPaddingRight
                        + ", originPaddingBottom=" + originPaddingBottom);
        HnPatternHelper.printDebugLog(TAG,
                "changeNextChildPadding:paddingTop:" + paddingTop + "paddingLeft:" + paddingLeft
                        + ", paddingRight=" + paddingRight + ", view=" + view);
        HnPatternHelper.printDebugLog(TAG,
                "checkPaddingChanged=" + checkPaddingChanged(view, paddingLeft, paddingTop,
                        paddingRight, paddingBottom));
        // Padding is set only when the helper reports a difference, so repeated measure passes do
        // not keep calling setPadding.
        if (checkPaddingChanged(view, paddingLeft, paddingTop, paddingRight, paddingBottom)) {
            int listViewPaddingTop = view.getPaddingTop();
            // For a list view without cut mode never, the horizontal padding goes on the parent
            // and the list keeps only top and bottom padding.
            if (view instanceof AbsListView && !mListViewCutModeNever) {
                ((View) view.getParent()).setPadding(paddingLeft, 0, paddingRight, 0);
                view.setPadding(0, paddingTop, 0, paddingBottom);
            } else {
                view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            }
        }
        // Disabling clipToPadding lets content scroll into the padded areas beneath the header and
        // the bottom container.
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).setClipToPadding(false);
        }
    }

    /**
     * Collects matches in depth-first order.
     */
    private List<View> findScrollableViews(View view) {
        List<View> scrollableViews = new ArrayList<>();
        collectScrollableViews(view, scrollableViews);
        return scrollableViews;
    }

    private void collectScrollableViews(View view, List<View> scrollableViews) {
        // A view matches when the pattern resolves a content header from its tag. With no pattern
        // the walk still runs but collects nothing.
        if (mBlurBasePattern != null && mBlurBasePattern.getContentHeaderFromViewTag(view) != null) {
            scrollableViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = viewGroup.getChildAt(i);
                collectScrollableViews(child, scrollableViews);
            }
        }
    }

    public void setBlurBasePattern(HnBlurBasePattern blurBasePattern) {
        // A null argument is logged and ignored, and any earlier pattern stays in use.
        if (blurBasePattern == null) {
            HnLogger.error(TAG, "setBlurBasePattern is null");
            return;
        }
        this.mBlurBasePattern = blurBasePattern;
        mBlurBasePattern.addBlurHeaderFrameLayoutListener(mBlurHeaderListener);
    }

    /**
     * When true, list views are padded directly like any other view instead of padding their
     * parent.
     */
    public void setListViewCutModeNever(boolean listViewCutModeNever) {
        mListViewCutModeNever = listViewCutModeNever;
    }

    public void setNonScrollViewPadding(View... nonScrollViews) {
        // Keeps the given array, which is applied on the next measure.
        mNonScrollViews = nonScrollViews;
    }

    /**
     * Receives updates from the pattern. None of its callbacks re-pads anything on its own; only
     * requestLayout in searchViewLayoutChange leads to a new measure.
     */
    private HnBlurHeaderFrameLayoutListener mBlurHeaderListener = new HnBlurHeaderFrameLayoutListener() {
        @Override
        public void aroundPaddingChange(Rect aroundPadding) {
            HnPatternHelper.printDebugLog(TAG,
                    "aroundPaddingChange: aroundPadding=" + aroundPadding);
            // Only stored here; it is used by the next onMeasure and onLayout.
            mAroundPadding = aroundPadding;
        }

        @Override
        public void searchViewLayoutChange() {
            if (mBlurBasePattern != null) {
                HnPatternHelper.printDebugLog(TAG, "searchViewLayoutChange requestLayout "
                        + "TopContainerHeight=" + mBlurBasePattern.getTopContainerHeight());
            }
            // The new layout makes onMeasure read the current top container height again.
            requestLayout();
        }

        @Override
        public void setScrollbarView(View view) {
            // This view gets its horizontal margins from the around padding in onLayout.
            mScrollbarView = view;
            HnPatternHelper.printDebugLog(TAG, "setScrollbarView: mScrollbarView=" + mScrollbarView);
        }
    };
}
