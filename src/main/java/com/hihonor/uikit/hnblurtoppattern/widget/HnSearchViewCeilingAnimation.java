/*
 * Moves a search view from below a toolbar up into the toolbar's place and back, either as an
 * animator set or as an instant state change. The constructor keeps the views and initViews checks
 * them. getWholeMoveAnimator builds a set whose slide animator, on each frame, writes the search
 * view's start and top margins, fades the back button and mask, and calls scrollListWithSearchView
 * so an attached list follows through adjustListOffset. Toolbar children and an optional secondary
 * view fade and shift alongside. setStatusWithoutMoveAnimator cancels running sets and writes the
 * end state directly, and the static block finds RecyclerView layout-manager methods by
 * reflection.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Utils for control the search view ceiling animation.
 *
 */
public class HnSearchViewCeilingAnimation {
    private static final String TAG = "HnSearchViewCeilingAnimation";

    /**
     * Scales the mask's alpha against the back button's: at progress 0.5 the back button gets 0.5
     * and the mask 0.1, and a fully open state leaves the mask at 0.2.
     */
    private static final float SECONDARY_ALPHA_RATIO = 0.2f;

    /**
     * Base length in milliseconds of a toolbar fade. The open fade uses it as is, and the close
     * fade scales it by the same ratio as the slide.
     */
    private static final int FADE_DURATION = 100;

    /**
     * Base slide length in milliseconds for a travel equal to the reference height.
     * createSlideAnimator and createAlphaAnimator scale it by travel over reference, so equal
     * values give 150 ms.
     */
    private static final int SLIDE_DURATION = 150;

    private static final int SPAN_COUNT_FALLBACK = 2;

    /**
     * Measure spec with no size limit, used to get a natural size from the back button and the
     * toolbar when no laid-out size is available.
     */
    private static final int UNSPECIFIED_SPEC = View.MeasureSpec.makeMeasureSpec(
            0, View.MeasureSpec.UNSPECIFIED);

    // members for subclass of RecyclerView.
    private static Class RECYCLER_VIEW_CLASS;
    /**
     * Read as the RecyclerView's layout manager through reflection. isRecyclerViewList requires it
     * and RECYCLER_VIEW_CLASS to be non-null before a list is handled as a RecyclerView.
     */
    private static Method GET_LAYOUT_MANAGER_METHOD;

    // members for subclass of LinearLayoutManager.
    private static Class LINEAR_LAYOUT_MANAGER_CLASS;
    /**
     * Linear layout-manager handles. The catch blocks null only LINEAR_LAYOUT_MANAGER_CLASS, so
     * callers test that class before using any of these methods.
     */
    private static Method GET_LINEAR_ITEM_COUNT_METHOD;
    private static Method FIND_LINEAR_LAST_VISIBLE_POSITION_METHOD;
    private static Method FIND_LINEAR_VIEW_BY_POSITION_METHOD;

    // members for StaggeredGridLayoutManager.
    private static Class STAGGERED_LAYOUT_MANAGER_CLASS;
    /**
     * Staggered-grid handles, guarded the same way through STAGGERED_LAYOUT_MANAGER_CLASS.
     * getLastViewByPositionForStaggerLayoutManager also tests its own method for null.
     */
    private static Method GET_STAGGERED_ITEM_COUNT_METHOD;
    private static Method GET_SPAN_COUNT_METHOD;
    private static Method FIND_STAGGERED_VIEW_BY_POSITION_METHOD;
    private static Method FIND_STAGGERED_LAST_VISIBLE_POSITIONS_METHOD;

    /**
     * When true, both slide animators move the search view by the back-button width minus
     * mStartMargin instead of the full width.
     */
    private boolean mAdjustCutoutDisplay = false;
    /**
     * Result of initViews. While it is false, onConfigurationChanged and
     * setStatusWithoutMoveAnimator do nothing and getWholeMoveAnimator returns null.
     */
    private boolean mInitialized = false;
    /**
     * Set while an open animator is being built or the opened state is being applied, and
     * isAnimating reports busy during that window.
     */
    private boolean mOpening = false;
    /**
     * Set while a cancel animator is being built or the closed state is being applied, and
     * isAnimating reports busy during that window.
     */
    private boolean mCancelling = false;
    private View mSearchView;
    private View mBackButton;
    private View mToolbar;
    private View mSecondaryView;
    private View mMask;
    /**
     * Last sets returned by getWholeMoveAnimator. isAnimating and setStatusWithoutMoveAnimator
     * query and cancel them, and onConfigurationChanged reads whether they run.
     */
    private Animator mOpenAnimator;
    private Animator mCancelAnimator;
    private View mList;
    private AnimationParams mParams;
    private AnimationCallBack mCallBack = null;
    /**
     * List offset in pixels already applied during the current movement. It is kept as the sum of
     * whole-pixel steps, so truncated fractions carry into the next frame, and saveScrollState
     * resets it.
     */
    private float mScrollOffset = 0.0f;
    /**
     * Search view's measured height captured by saveScrollState. It bounds how far the list
     * follows, clamping the distance on open and gating frames on close.
     */
    private float mSearchViewHeight = 0.0f;
    /**
     * Subtracted from the slide distance when mAdjustCutoutDisplay is true.
     */
    private int mStartMargin;
    private Activity mActivity = null;
    private boolean mUseLayoutManager = false; // whether mList is a subclass of recyclerview

    /**
     * Builds the controller without a secondary view, so opening raises the search view by the
     * toolbar's height. If the search view, back button or toolbar is null, the instance stays
     * uninitialized.
     */
    public HnSearchViewCeilingAnimation(View toolbar, AnimationParams params) {
        mParams = params;
        mToolbar = toolbar;
        mList = params.mList;
        mInitialized = initViews();
    }

    /**
     * Same as the other constructor, but the secondary view fades out and rises by the toolbar's
     * height, and the search view's rise uses the secondary view's height instead of the
     * toolbar's.
     */
    public HnSearchViewCeilingAnimation(View toolbar, View secondaryView, AnimationParams params) {
        mParams = params;
        mToolbar = toolbar;
        mSecondaryView = secondaryView;
        mList = params.mList;
        mInitialized = initViews();
    }

    static {
        // The two lookups sit in separate try blocks, so a failure for one layout manager leaves
        // the other usable. Any handle found before a throw keeps its value.
        try {
            int horizontal = RecyclerView.HORIZONTAL;
            RECYCLER_VIEW_CLASS = Class.forName(RecyclerView.class.getName());
            GET_LAYOUT_MANAGER_METHOD = RECYCLER_VIEW_CLASS.getMethod("getLayoutManager");
            LINEAR_LAYOUT_MANAGER_CLASS = Class.forName(LinearLayoutManager.class.getName());
            GET_LINEAR_ITEM_COUNT_METHOD = LINEAR_LAYOUT_MANAGER_CLASS.getMethod("getItemCount");
            FIND_LINEAR_VIEW_BY_POSITION_METHOD = LINEAR_LAYOUT_MANAGER_CLASS.getMethod(
                    "findViewByPosition", int.class);
            FIND_LINEAR_LAST_VISIBLE_POSITION_METHOD = LINEAR_LAYOUT_MANAGER_CLASS.getMethod(
                    "findLastVisibleItemPosition");
        } catch (ClassNotFoundException e) {
            LINEAR_LAYOUT_MANAGER_CLASS = null;
            HnLogger.warning(TAG, "fail to get LinearLayoutManager class and name: ClassNotFound");
        } catch (NoSuchMethodException e) {
            LINEAR_LAYOUT_MANAGER_CLASS = null;
            HnLogger.warning(TAG, "fail to get LinearLayoutManager class and name: NoSuchMethod");
        }
        try {
            STAGGERED_LAYOUT_MANAGER_CLASS = Class.forName(
                    StaggeredGridLayoutManager.class.getName());
            GET_STAGGERED_ITEM_COUNT_METHOD = STAGGERED_LAYOUT_MANAGER_CLASS.getMethod(
                    "getItemCount");
            FIND_STAGGERED_VIEW_BY_POSITION_METHOD = STAGGERED_LAYOUT_MANAGER_CLASS.getMethod(
                    "findViewByPosition", int.class);
            FIND_STAGGERED_LAST_VISIBLE_POSITIONS_METHOD = STAGGERED_LAYOUT_MANAGER_CLASS.getMethod(
                    "findLastVisibleItemPositions", int[].class);
            GET_SPAN_COUNT_METHOD = STAGGERED_LAYOUT_MANAGER_CLASS.getMethod("getSpanCount");
        } catch (ClassNotFoundException e) {
            STAGGERED_LAYOUT_MANAGER_CLASS = null;
            HnLogger.warning(TAG, "fail to get StaggeredGridLayoutManager class "
                    + "and name: ClassNotFound");
        } catch (NoSuchMethodException e) {
            STAGGERED_LAYOUT_MANAGER_CLASS = null;
            HnLogger.warning(TAG, "fail to get StaggeredGridLayoutManager class "
                    + "and name: NoSuchMethod");
        }
    }

    /**
     * Client interface of AnimationCallBack.
     */
    public interface AnimationCallBack {
        /**
         * setSearchViewExtendEnable.
         *
         * @param enable boolean.
         */
        void setSearchViewExtendEnable(boolean enable);
    }

    /**
     * The data class containing views which take part in animation.
     */
    public static class AnimationParams {
        private View mSearchView;
        private View mBackButton;
        private View mMask;
        private View mList;

        /**
         * Argument order is search view, mask, back button, list. Initialization needs the search
         * view and back button, while a null mask is skipped by setAlphaPair and a null list turns
         * off list scrolling.
         */
        public AnimationParams(View searchView, View mask, View backButton, View list) {
            mSearchView = searchView;
            mMask = mask;
            mBackButton = backButton;
            mList = list;
        }

        /**
         * Get search view.
         *
         * @return The search view.
         */
        public View getSearchView() {
            return mSearchView;
        }

        /**
         * Get mask.
         *
         * @return The mask.
         */
        public View getMask() {
            return mMask;
        }

        /**
         * Get back button.
         *
         * @return The back button.
         */
        public View getBackButton() {
            return mBackButton;
        }

        /**
         * Get list.
         *
         * @return The list.
         */
        public View getList() {
            return mList;
        }

        /**
         * Set search view.
         *
         * @param searchView The search view.
         */
        public void setSearchView(View searchView) {
            mSearchView = searchView;
        }

        /**
         * Set mask.
         *
         * @param mask The mask.
         */
        public void setMask(View mask) {
            mMask = mask;
        }

        /**
         * Set back button.
         *
         * @param backButton The back button.
         */
        public void setBackButton(View backButton) {
            mBackButton = backButton;
        }

        /**
         * Set list.
         *
         * @param list The list.
         */
        public void setList(View list) {
            mList = list;
        }
    }

    /**
     * Re-applies the current state without animation after a configuration change. The state
     * counts as opened when the open set is running or the search view keeps a non-zero start
     * margin, which onCancelAnimationEnd resets to zero. A running cancel set forces closed.
     */
    public void onConfigurationChanged() {
        if (!mInitialized) {
            return;
        }
        boolean opened = mOpenAnimator != null && mOpenAnimator.isRunning();
        if (!opened && mSearchView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                && ((ViewGroup.MarginLayoutParams) mSearchView.getLayoutParams())
                .getMarginStart() != 0) {
            opened = true;
        }
        boolean closed = mCancelAnimator != null && mCancelAnimator.isRunning();
        setStatusWithoutMoveAnimator(closed ? false : opened);
    }

    /**
     * Get whole move animator.
     *
     * @param opened Do open animation or close animation.
     * @return The animator can move all views.
     */
    public Animator getWholeMoveAnimator(boolean opened) {
        // Builds but does not start the set. Returns null when uninitialized, while a set is
        // building or running, or when the builder rejects the current layout.
        if (!mInitialized) {
            HnLogger.error(TAG, "getWholeMoveAnimator: has not initialized.");
            return null;
        }
        if (isAnimating()) {
            HnLogger.warning(TAG, "getWholeMoveAnimator: isRunning.");
            return null;
        }
        return opened ? getBelowToolbarOpenAnimator() : getBelowToolbarCancelAnimator();
    }

    /**
     * Get isAdjustCutoutDisplay.
     *
     * @return adjust maximizable searching window for cutout display.
     */
    public boolean isAdjustCutoutDisplay() {
        return mAdjustCutoutDisplay;
    }

    /**
     * Get the width which make the searchview move to the left edge.
     *
     * @return The calculated value which is related to the current status.
     */
    public int getSearchMarginStart() {
        // Tries the back button's layout width first, which only counts when positive, so
        // MATCH_PARENT and WRAP_CONTENT fall through. It then tries the laid-out width, then a
        // measured width with no limits, and returns 0 when all three are zero or less. Example:
        // WRAP_CONTENT and a laid-out width of 0 before the first layout lead to the measured
        // width.
        if (mBackButton == null) {
            HnLogger.error(TAG, "getSearchMarginStart mBackView is null");
            return 0;
        }
        int marginWidth = mBackButton.getLayoutParams().width;
        if (marginWidth > 0) {
            return marginWidth;
        }
        marginWidth = mBackButton.getWidth();
        if (marginWidth > 0) {
            return marginWidth;
        }
        mBackButton.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        marginWidth = mBackButton.getMeasuredWidth();
        if (marginWidth > 0) {
            return marginWidth;
        }
        return 0;
    }

    /**
     * Inform current status need to be set without move animator.
     *
     * @param open True for opened and false for closed.
     */
    public void setStatusWithoutMoveAnimator(boolean open) {
        // Cancelling a running set also runs its end listener, so a cancel set's end cleanup (back
        // button hidden, start margin reset) happens before the new state is written.
        if (!mInitialized) {
            return;
        }
        if (mOpenAnimator != null && mOpenAnimator.isRunning()) {
            mOpenAnimator.cancel();
        }
        if (mCancelAnimator != null && mCancelAnimator.isRunning()) {
            mCancelAnimator.cancel();
        }
        if (mToolbar == null) {
            return;
        }
        if (open) {
            applyOpenedState();
        } else {
            applyClosedState();
        }
    }

    /**
     * Place the back view.
     *
     * @param y The y position of the back button.
     * @param translationY The vertical translation of the back button.
     */
    public void setBackViewPosition(float y, float translationY) {
        // Places the back button at an absolute y and applies the given translation on top. The
        // back button is non-null once initialization succeeded.
        mBackButton.setY(y);
        mBackButton.setTranslationY(translationY);
    }

    /**
     * Inform the view has changed status for opening animation.
     */
    public void onOpenAnimationStart() {
        // Shows the back button and, only for a platform SearchView that lacks focus, requests
        // focus.
        mBackButton.setVisibility(View.VISIBLE);
        if (((mSearchView instanceof SearchView))
                && (!mSearchView.hasFocus())) {
            mSearchView.requestFocus();
        }
    }

    /**
     * Inform the view has changed status for opening animation.
     */
    public void onOpenAnimationEnd() {
    }

    /**
     * Inform the view has changed status for closing animation.
     */
    public void onCancelAnimationStart() {
    }

    /**
     * Inform the view has changed status for closing animation.
     */
    public void onCancelAnimationEnd() {
        // Hides the back button, drops focus and resets the start margin to 0; the zero margin is
        // what onConfigurationChanged reads as closed. The margin is only reset when the layout
        // params are MarginLayoutParams.
        mBackButton.setVisibility(View.INVISIBLE);
        mSearchView.clearFocus();
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).setMarginStart(0);
            mSearchView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Set member of mCallBack.
     *
     * @param  callBack user call back
     */
    public void setAnimationCallBack(AnimationCallBack callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Sync searchView and List offset during animation.
     *
     * @param searchViewTop The top offset relative to its parent.
     * @param distance The offset leveled by toolbar's bottom.
     * @param animatorFraction The percentage completed as a value between 0 and 1.
     * @param opened Do open animation or close animation.
     */
    public void scrollListWithSearchView(float searchViewTop, float distance,
            float animatorFraction, boolean opened) {
        // Here distance is the search view's new top margin and searchViewTop its margin from the
        // previous frame. A null list turns the method off.
        if (mList == null) {
            return;
        }
        float searchViewHeight = mSearchView.getHeight();
        // Fraction 0 marks a fresh movement, so the baseline is reset: this covers the first frame
        // of a set and applyClosedState, which passes 0. applyOpenedState passes 1 and keeps the
        // existing baseline.
        if (Float.compare(animatorFraction, 0.f) == 0) {
            saveScrollState(opened);
        }
        // only process the AbsListView and recyclerview is subclass of layoutmanager
        // if offset has not changed then can skip the following code
        if ((!(mList instanceof AbsListView) && !mUseLayoutManager)
                || (Float.compare(mScrollOffset, distance) == 0)) {
            return;
        }
        int dy;
        if (opened) {
            // On open, skip when the search view was already at or above minus its height and the
            // new margin is even lower, since the list has then already moved by the full height.
            boolean isDy = (distance <= searchViewTop) && (searchViewTop <= -searchViewHeight);
            if (isDy) {
                return;
            }
            // clamp the distance to the search view height
            if (distance < -mSearchViewHeight) {
                distance = -mSearchViewHeight;
            }
        } else {
            // On close, frames wait until the new margin rises above minus the stored height, so
            // the list only moves back over the last search-view-height of travel.
            if (distance <= -mSearchViewHeight) {
                return;
            }
        }
        // Truncates toward zero, and the offset grows only by the whole step. Example: offset 0
        // and distance -30.6 give dy -30 and offset -30. A next distance of -55.2 gives dy -25 and
        // offset -55, so the dropped fraction is picked up later.
        dy = (int) (distance - mScrollOffset);
        if (dy == 0) {
            return;
        }
        mScrollOffset += dy;
        adjustListOffset(mList, dy, searchViewHeight);
    }

    /**
     * Scrolls the list by dy and, when the list cannot move that far because it hit an end, moves
     * the shortfall into its top padding. The first child is tracked when dy is zero or positive
     * and the last when dy is negative; a list with no children is only scrolled. Example with dy
     * -30: a last child whose bottom goes from 500 to 480 moved only -20, so paddingTopChange is
     * 500 - 480 - 30 = -10 and the top padding drops by 10.
     */
    private void adjustListOffset(View list, int dy, float actualViewHeight) {
        ViewGroup parent = (ViewGroup) list;
        View edgeChild = getEdgeChild(parent, dy);
        int edgeBeforeScroll = getEdgeY(edgeChild, dy);
        scrollListBy(list, dy);

        int edgeAfterScroll = getEdgeY(edgeChild, dy);
        if (edgeAfterScroll != Integer.MIN_VALUE && (edgeAfterScroll - edgeBeforeScroll) != dy) {
            int paddingTopChange = edgeBeforeScroll - edgeAfterScroll + dy;
            if (paddingTopChange == 0) {
                return; // Ignore unnecessary boundary changes.
            }
            int previousTop = list.getPaddingTop();
            int paddingTop = previousTop + paddingTopChange;
            // Equals paddingTopChange, taken before setListPaddingTop changes the padding.
            int compensate = paddingTop - list.getPaddingTop();
            setListPaddingTop(paddingTop);
            // A negative dy stops after the padding change. For a positive dy the list is then
            // scrolled by the same amount.
            if (dy < 0) {
                return;
            }

            // A RecyclerView is laid out at its current bounds and scrolled at once. An
            // AbsListView scroll is posted to run on a later pass of the view's message queue.
            if (mUseLayoutManager) {
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                scrollListBy(list, compensate);
            } else {
                list.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollListBy(list, compensate);
                    }
                });
            }
        }
    }

    /**
     * Negates dy, since both scrollListBy and scrollBy move content up for positive values, so a
     * positive dy moves content down with the search view. Lists of other types are not touched.
     */
    private void scrollListBy(View list, int dy) {
        if (list instanceof AbsListView) {
            ((AbsListView) list).scrollListBy(-dy);
        } else if (mUseLayoutManager) {
            list.scrollBy(0, -dy);
        }
    }

    /**
     * Reads the bottom for negative dy and the top otherwise, matching the child that getEdgeChild
     * picked. Integer.MIN_VALUE stands for no child and makes adjustListOffset skip the padding
     * step.
     */
    private int getEdgeY(View edgeChild, int dy) {
        if (edgeChild == null) {
            return Integer.MIN_VALUE;
        }
        return (dy < 0) ? edgeChild.getBottom() : edgeChild.getTop();
    }

    private static View getEdgeChild(ViewGroup parent, int dy) {
        int count = parent.getChildCount();
        if (count <= 0) {
            return null;
        }
        return (dy < 0) ? parent.getChildAt(count - 1) : parent.getChildAt(0);
    }

    /**
     * Writes only when the top padding differs and keeps the other three paddings. It acts on
     * mList, which is the list adjustListOffset receives.
     */
    private void setListPaddingTop(int paddingTop) {
        if (mList != null && mList.getPaddingTop() != paddingTop) {
            int paddingLeft = mList.getPaddingLeft();
            int paddingRight = mList.getPaddingRight();
            int paddingBottom = mList.getPaddingBottom();
            mList.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    /**
     * On open the baseline is 0. On close it is the search view's current top margin, read through
     * getSearchTopMargin.
     */
    private void saveScrollState(boolean opened) {
        mSearchViewHeight = mSearchView.getMeasuredHeight();
        if (opened) {
            mScrollOffset = 0.0f;
        } else {
            mScrollOffset = getSearchTopMargin();
        }
    }

    /**
     * Logs and returns null when the search view's width differs from the toolbar's, its height is
     * zero, the back-button width is zero, or the rise distance is zero or less. Otherwise the
     * slide runs from 0 to 1 over 150 ms. Example with a back button 56 px wide and a toolbar 112
     * px high: at progress 0.5 the start margin is 28, the top margin -56, the back button alpha
     * 0.5 and the mask alpha 0.1.
     */
    private Animator getBelowToolbarOpenAnimator() {
        mOpening = true;
        ValueAnimator slideAnimator;
        int searchViewHeight = mSearchView.getHeight();
        if (mSearchView.getWidth() != mToolbar.getWidth() || searchViewHeight <= 0) {
            HnLogger.error(TAG, "getBelowToolbarOpenAnimator: search's width "
                    + "is not equal to toolbar's.");
            mOpening = false;
            return null;
        }
        int startMargin = getSearchMarginStart();
        // The search view rises by the secondary view's height when there is one, else by the
        // toolbar's.
        float endMargin = mSecondaryView != null ? mSecondaryView.getHeight() : mToolbar.getHeight();
        if (startMargin <= 0 || Float.compare(-endMargin, 0.f) >= 0) {
            HnLogger.error(TAG, "getBelowToolbarOpenAnimator: fail to get the animator values.");
            mOpening = false;
            return null;
        }
        // Pins the back button to the search view's current y at alpha 0 before the set starts, so
        // the fade begins from invisible.
        prepareBackViewPosition(0);
        slideAnimator = createSlideAnimator(mSearchView, searchViewHeight, searchViewHeight, true);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) {
                    return;
                }
                float progress = (float) animator.getAnimatedValue();
                float value;
                if (isAdjustCutoutDisplay()) {
                    value = (startMargin - mStartMargin)
                        * progress;
                } else {
                    value = startMargin * progress;
                }
                setSearchMarginStart(mSearchView, value);
                setAlphaPair(mMask, mBackButton, progress);
                // Read before setTopMargin, so this is the previous frame's margin;
                // scrollListWithSearchView compares it with the new value.
                float listToolbarDistance = getSearchTopMargin();
                float viewVerticalDistance = progress * (-endMargin);
                setTopMargin(mSearchView, viewVerticalDistance);
                scrollListWithSearchView(listToolbarDistance, viewVerticalDistance,
                        animator.getAnimatedFraction(), true);
            }
        });
        AnimatorSet openAnimator = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        // Toolbar children fade from 1 to 0 over 100 ms. With a secondary view, that view fades
        // the same way and its top margin rises by the toolbar's height.
        animatorList.add(createAlphaAnimator(mToolbar, searchViewHeight, searchViewHeight, true));
        if (mSecondaryView != null) {
            animatorList.add(createAlphaAnimator(mSecondaryView, searchViewHeight,
                    searchViewHeight, true));
            animatorList.add(createMoveAnimator(mSecondaryView, true));
        }
        animatorList.add(slideAnimator);
        openAnimator.playTogether(animatorList);
        addOpenListener(openAnimator, slideAnimator);
        // Clears the flag once the set is built; from here isAnimating tracks the set through
        // isRunning.
        mOpening = false;
        mOpenAnimator = openAnimator;
        return openAnimator;
    }

    /**
     * Returns null when the search view lacks MarginLayoutParams, has no height, or has a top
     * margin of zero or more, meaning it is not raised. In the last two cases focus is also
     * cleared.
     */
    private Animator getBelowToolbarCancelAnimator() {
        mCancelling = true;
        ValueAnimator slideAnimator;
        int searchViewHeight = mSearchView.getHeight();
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            HnLogger.error(TAG, "mSearchView MarginLayoutParams error");
            mCancelling = false;
            return null;
        }
        // if the translation is zero, it means that there is no space between the search
        // and the toolbar, the animator is not neccessary to be executed.
        float viewVerticalDistance = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
        if (viewVerticalDistance >= 0.0f || searchViewHeight <= 0) {
            mSearchView.clearFocus();
            HnLogger.error(TAG, "getBelowToolbarCancelAnimator: SearchView's "
                    + "translation is not match the condition.");
            mCancelling = false;
            return null;
        }
        // Starts from the current start margin, or 0 when there is none, and shrinks it to zero as
        // progress falls from 1 to 0.
        int startMargin = getSearchMarginStartValue();
        // The slide lasts 150 ms scaled by rise over height. Example: a top margin of -112 and a
        // height of 56 give 112 * 150 / 56 = 300 ms.
        slideAnimator = createSlideAnimator(mSearchView, searchViewHeight,
                (int) -viewVerticalDistance, false);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) {
                    return;
                }
                float progress = (float) animator.getAnimatedValue();
                float fraction = animator.getAnimatedFraction();
                setAlphaPair(mMask, mBackButton, progress);
                float value;
                if (isAdjustCutoutDisplay()) {
                    value = (startMargin - mStartMargin)
                            * progress;
                } else {
                    value = startMargin * progress;
                }
                setSearchMarginStart(mSearchView, value);
                float listToolbarDistance = getSearchTopMargin();
                float viewVerTranslation = progress * viewVerticalDistance;
                setTopMargin(mSearchView, viewVerTranslation);
                scrollListWithSearchView(listToolbarDistance, viewVerTranslation, fraction, false);
            }
        });
        AnimatorSet cancelAnimator = new AnimatorSet();
        List<Animator> animatorList = new ArrayList<>();
        // The toolbar fade is timed to end with the slide. With the numbers above it lasts 112 *
        // 100 / 56 = 200 ms after a delay of 300 - 200 = 100 ms.
        animatorList.add(createAlphaAnimator(mToolbar, searchViewHeight,
                (int) -viewVerticalDistance, false));
        if (mSecondaryView != null) {
            // The secondary view fades over 100 ms after a 50 ms delay, since its min and max are
            // equal, and its top margin returns from minus the toolbar height to zero.
            animatorList.add(createAlphaAnimator(mSecondaryView, searchViewHeight,
                    searchViewHeight, false));
            animatorList.add(createMoveAnimator(mSecondaryView, false));
        }
        animatorList.add(slideAnimator);
        cancelAnimator.playTogether(animatorList);
        addCancelListener(cancelAnimator, slideAnimator);
        mCancelling = false;
        mCancelAnimator = cancelAnimator;
        return cancelAnimator;
    }

    /**
     * Returns an animator that moves the given view's top margin between 0 and minus the toolbar
     * height, as progress runs 0 to 1 on open or 1 to 0 on close. On open it lasts 150 ms. On
     * close it takes its context from the search view, uses the secondary height as reference, and
     * lasts toolbar height * 150 / secondary height ms. Returns null when the view or toolbar is
     * null.
     */
    private ValueAnimator createMoveAnimator(final View viewInsteadSearch,
            final boolean isOpen) {
        if (viewInsteadSearch == null || mToolbar == null) {
            return null;
        }
        final float viewVerticalDistance = -mToolbar.getHeight();
        ValueAnimator moveAnimator;
        if (isOpen) {
            moveAnimator = createSlideAnimator(viewInsteadSearch, viewInsteadSearch.getHeight(),
                    viewInsteadSearch.getHeight(), isOpen);
        } else {
            moveAnimator = createSlideAnimator(mSearchView, viewInsteadSearch.getHeight(),
                    (int) -viewVerticalDistance, isOpen);
        }
        moveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) {
                    return;
                }
                float progress = (float) animator.getAnimatedValue();
                float translation = progress * viewVerticalDistance;
                setTopMargin(viewInsteadSearch, translation);
            }
        });
        return moveAnimator;
    }

    /**
     * The two int parameters are lengths in pixels: the duration is 150 ms times endDuration over
     * startDuration in integer division, and its absolute value is used. Example: startDuration 56
     * and endDuration 112 give 300 ms. Returns null when startDuration is zero or less. Open runs
     * 0 to 1 and close 1 to 0, with the platform fast_out_slow_in interpolator.
     */
    private ValueAnimator createSlideAnimator(View view, int startDuration,
            int endDuration, final boolean isOpen) {
        if (startDuration <= 0) {
            return null;
        }
        Context animatorContext = view.getContext();
        int animatorDuration = (endDuration * SLIDE_DURATION) / startDuration;
        ValueAnimator translationAnimator;
        if (isOpen) {
            translationAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        } else {
            translationAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        }
        translationAnimator.setInterpolator(AnimationUtils.loadInterpolator(animatorContext,
                android.R.interpolator.fast_out_slow_in));
        translationAnimator.setDuration(Math.abs(animatorDuration));
        return translationAnimator;
    }

    /**
     * The second view gets the full value and must be non-null. A null first view is skipped.
     */
    private void setAlphaPair(View desView, View backHeader, float alphaValue) {
        if (desView != null) {
            desView.setAlpha(alphaValue * SECONDARY_ALPHA_RATIO);
        }
        backHeader.setAlpha(alphaValue);
    }

    /**
     * Open fades from 1 to 0 over FADE_DURATION. Close fades from 0 to 1 over FADE_DURATION scaled
     * by max over min, and is delayed so it ends when a slide of the same scale would. With min 56
     * and max 56, the slide is 150 ms, the fade 100 ms and the delay 50 ms. Returns null when min
     * is zero or less.
     */
    private Animator createAlphaAnimator(final View view, int minDuration,
            int maxDuration, final boolean isOpen) {
        if (minDuration <= 0) {
            return null;
        }
        int toolbarDuration = (maxDuration * SLIDE_DURATION) / minDuration;
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(isOpen ? 1.0f : 0.0f,
                !isOpen ? 1.0f : 0.0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                if (animator == null) {
                    return;
                }
                float progress = (float) animator.getAnimatedValue();
                setViewAlpha(view, progress);
            }
        });
        int alphaAnimatorDuration = FADE_DURATION;
        if (!isOpen) {
            alphaAnimatorDuration = (maxDuration * alphaAnimatorDuration) / minDuration;
            alphaAnimator.setStartDelay(toolbarDuration - alphaAnimatorDuration);
        }
        alphaAnimator.setInterpolator(AnimationUtils.loadInterpolator(view.getContext(),
                android.R.interpolator.fast_out_slow_in));
        alphaAnimator.setDuration(alphaAnimatorDuration);
        return alphaAnimator;
    }

    /**
     * For a ViewGroup, only the direct children's alpha changes and the group's own alpha stays as
     * is. Other views get the value directly, and null children are skipped.
     */
    private void setViewAlpha(View view, float value) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = viewGroup.getChildAt(i);
                if (child != null) {
                    child.setAlpha(value);
                }
            }
        } else {
            view.setAlpha(value);
        }
    }

    /**
     * On start the back button is shown, focus may be requested and the callback hears true. The
     * end hook runs whenever the set ends, including after a cancel.
     */
    private void addOpenListener(Animator openAnimator, final Animator slideAnimator) {
        openAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                onOpenAnimationStart();
                setSearchViewExtendEnable(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenAnimationEnd();
            }
        });
    }

    /**
     * On end, including one caused by cancel, the toolbar's children return to full alpha, the
     * back button is hidden with the start margin reset, and the callback hears false. At the
     * start the callback hears true.
     */
    private void addCancelListener(Animator cancelAnimator, final Animator slideAnimator) {
        cancelAnimator.addListener(new AnimatorListenerAdapter() {
            private static final int FADE_DURATION = 100;

            @Override
            public void onAnimationStart(Animator animation) {
                onCancelAnimationStart();
                setSearchViewExtendEnable(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setViewAlpha(mToolbar, 1.0f);
                onCancelAnimationEnd();
                setSearchViewExtendEnable(false);
            }
        });
    }

    /**
     * The parameter feeds the back button's translationY, not a margin; callers here pass 0.
     */
    private void prepareBackViewPosition(int startMargin) {
        float top = mSearchView.getY();
        setBackViewPosition(top, startMargin);
        mBackButton.setAlpha(0f);
        mBackButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the current start margin only when it is positive; otherwise, or without
     * MarginLayoutParams, returns 0.
     */
    private int getSearchMarginStartValue() {
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int currentStartValue = ((ViewGroup.MarginLayoutParams) layoutParams).getMarginStart();
            if (currentStartValue > 0) {
                return currentStartValue;
            }
        }
        return 0;
    }

    /**
     * Logs and returns 0 when the search view lacks MarginLayoutParams, which the scroll logic
     * then reads as an unraised view.
     */
    private int getSearchTopMargin() {
        ViewGroup.LayoutParams layoutParams = mSearchView.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            HnLogger.error(TAG, "mSearchView MarginLayoutParams error");
            return 0;
        }
        return ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
    }

    /**
     * Converts the float to int by truncation and writes it back through setLayoutParams, which
     * requests a new layout. Plain LayoutParams are wrapped into new MarginLayoutParams that copy
     * width and height.
     */
    private void setSearchMarginStart(View view, float translation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMarginStart((int) translation);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Same conversion as setSearchMarginStart but for the top margin, keeping the left, right and
     * bottom margins.
     */
    private void setTopMargin(View view, float translation) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin,
                (int) translation,
                marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
        view.setLayoutParams(marginLayoutParams);
    }

    /**
     * Busy while a set is being built or a state applied, through the two flags, or while either
     * stored set runs.
     */
    private boolean isAnimating() {
        if (mOpening || mCancelling) {
            return true;
        }
        boolean isOpenAnimatorRunning = (mOpenAnimator != null && mOpenAnimator.isRunning());
        boolean isCancelAnimatorRunning = (mCancelAnimator != null && mCancelAnimator.isRunning());
        return isOpenAnimatorRunning || isCancelAnimatorRunning;
    }

    /**
     * Forwards to the client callback only when one is set.
     */
    private void setSearchViewExtendEnable(boolean enable) {
        if (mCallBack != null) {
            mCallBack.setSearchViewExtendEnable(enable);
        }
    }

    /**
     * Checks params, search view, back button and toolbar in that order and stops at the first
     * null. The mask may be null, and the list type decides whether RecyclerView handling is used.
     */
    private boolean initViews() {
        if (mParams == null) {
            return false;
        }
        mSearchView = mParams.getSearchView();
        if (mSearchView == null) {
            return false;
        }
        mBackButton = mParams.getBackButton();
        if (mBackButton == null) {
            return false;
        }
        if (mToolbar == null) {
            return false;
        }
        mMask = mParams.getMask();
        mUseLayoutManager = isRecyclerViewList();
        return true;
    }

    /**
     * An AbsListView is always handled as such. Any other list counts as a RecyclerView,
     * subclasses included, when the reflective handles exist.
     */
    private boolean isRecyclerViewList() {
        if (mList instanceof AbsListView) {
            return false;
        }
        if (RECYCLER_VIEW_CLASS == null || GET_LAYOUT_MANAGER_METHOD == null) {
            return false;
        }
        return RECYCLER_VIEW_CLASS.isInstance(mList);
    }

    // Top of the first item of the list, or Integer.MIN_VALUE when it is not shown.
    private int getFirstItemViewTop(View list) {
        // RecyclerView lists go through their layout manager. An AbsListView reports its first
        // child's top only while position 0 is the first visible one.
        if (mUseLayoutManager) {
            return getFirstItemViewTopRecyclerView(list);
        }
        if (list instanceof AbsListView) {
            AbsListView listView = (AbsListView) list;
            if (listView.getFirstVisiblePosition() != 0) {
                return Integer.MIN_VALUE;
            }
            if (listView.getChildCount() > 0) {
                View firstChild = listView.getChildAt(0);
                if (firstChild != null) {
                    return firstChild.getTop();
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * With a linear manager this is the top of the view at position 0. With a staggered grid it is
     * the smallest top among positions 0 through spanCount minus 1 that have views. Other
     * managers, no matching view or a failed call give Integer.MIN_VALUE.
     */
    private int getFirstItemViewTopRecyclerView(View list) {
        try {
            Object layoutManager = GET_LAYOUT_MANAGER_METHOD.invoke(list);
            if (LINEAR_LAYOUT_MANAGER_CLASS != null
                    && LINEAR_LAYOUT_MANAGER_CLASS.isInstance(layoutManager)) {
                Object firstView = FIND_LINEAR_VIEW_BY_POSITION_METHOD.invoke(layoutManager, 0);
                if (firstView instanceof View) {
                    return ((View) firstView).getTop();
                }
            } else {
                if (STAGGERED_LAYOUT_MANAGER_CLASS == null
                        || !STAGGERED_LAYOUT_MANAGER_CLASS.isInstance(layoutManager)) {
                    return Integer.MIN_VALUE;
                }
                int spanCount = (Integer) GET_SPAN_COUNT_METHOD.invoke(layoutManager);
                View topView = null;
                for (int i = 0; i < spanCount; i++) {
                    Object child = FIND_STAGGERED_VIEW_BY_POSITION_METHOD.invoke(layoutManager, i);
                    if (child instanceof View) {
                        View childView = (View) child;
                        if (topView == null || topView.getTop() > childView.getTop()) {
                            topView = childView;
                        }
                    }
                }
                if (topView != null) {
                    return topView.getTop();
                }
            }
        } catch (IllegalAccessException e) {
            HnLogger.error(TAG,
                    "getFirstItemViewTopRecyclerView failed to invoke recyclerview: IllegalAccess");
        } catch (InvocationTargetException e) {
            HnLogger.error(TAG,
                    "getFirstItemViewTopRecyclerView failed to invoke recyclerview : InvocationTarget");
        }
        return Integer.MIN_VALUE;
    }

    // Among the given positions, the shown view with the lowest bottom.
    private View getLastViewByPositionForStaggerLayoutManager(Object layoutManager,
            int[] positions) {
        // Keeps the view with the greatest bottom. Positions without a view are skipped, and a
        // failed call returns the best view found so far.
        if (FIND_STAGGERED_VIEW_BY_POSITION_METHOD == null) {
            return null;
        }
        View lastView = null;
        try {
            for (int position : positions) {
                Object child = FIND_STAGGERED_VIEW_BY_POSITION_METHOD.invoke(layoutManager, position);
                if (child instanceof View) {
                    View childView = (View) child;
                    if (lastView == null || lastView.getBottom() < childView.getBottom()) {
                        lastView = childView;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            HnLogger.error(TAG,
                    "getLastViewByPositionForStaggerLayoutManager failed to invoke: IllegalAccess");
        } catch (InvocationTargetException e) {
            HnLogger.error(TAG,
                    "getLastViewByPositionForStaggerLayoutManager failed to invoke : InvocationTarget");
        }
        return lastView;
    }

    /**
     * Reads the item count and last visible position through the layout manager, then leaves the
     * decision to isLastItemBelowBottom. Unknown managers, non-Integer results, a span count of
     * zero or less, a negative last position or a failed call give false.
     */
    private boolean canScrollDownRecyclerView(View list) {
        try {
            Object layoutManager = GET_LAYOUT_MANAGER_METHOD.invoke(list);
            int[] lastPositions = null;
            View lastView = null;
            int itemCount;
            int lastPosition;
            if (LINEAR_LAYOUT_MANAGER_CLASS != null
                    && LINEAR_LAYOUT_MANAGER_CLASS.isInstance(layoutManager)) {
                Object count = GET_LINEAR_ITEM_COUNT_METHOD.invoke(layoutManager);
                Object lastVisible = FIND_LINEAR_LAST_VISIBLE_POSITION_METHOD.invoke(layoutManager);
                if (!(count instanceof Integer) || !(lastVisible instanceof Integer)) {
                    return false;
                }
                itemCount = (Integer) count;
                lastPosition = (Integer) lastVisible;
                Object view = FIND_LINEAR_VIEW_BY_POSITION_METHOD.invoke(layoutManager, lastPosition);
                if (view instanceof View) {
                    lastView = (View) view;
                }
            } else {
                if (STAGGERED_LAYOUT_MANAGER_CLASS == null
                        || !STAGGERED_LAYOUT_MANAGER_CLASS.isInstance(layoutManager)) {
                    return false;
                }
                Object count = GET_STAGGERED_ITEM_COUNT_METHOD.invoke(layoutManager);
                Object spanCount = GET_SPAN_COUNT_METHOD.invoke(layoutManager);
                if (!(count instanceof Integer) || !(spanCount instanceof Integer)
                        || ((Integer) spanCount).intValue() <= 0) {
                    return false;
                }
                itemCount = (Integer) count;
                Object positions = FIND_STAGGERED_LAST_VISIBLE_POSITIONS_METHOD.invoke(layoutManager,
                        new Object[]{new int[((Integer) spanCount).intValue()]});
                if (positions instanceof int[]) {
                    lastPositions = (int[]) positions;
                }
                if (lastPositions == null || lastPositions.length == 0) {
                    return false;
                }
                // Sorted ascending, so the largest reported position is last. Example: spans
                // reporting 17, 19 and 18 give 19.
                Arrays.sort(lastPositions);
                lastPosition = lastPositions[lastPositions.length - 1];
                lastView = getLastViewByPositionForStaggerLayoutManager(layoutManager, lastPositions);
            }
            if (lastPosition >= 0 && itemCount >= 0) {
                return isLastItemBelowBottom(lastPosition, itemCount, lastView, list);
            }
            return false;
        } catch (IllegalAccessException e) {
            HnLogger.error(TAG, "canScrollDown failed to invoke recyclerview: IllegalAccess");
        } catch (InvocationTargetException e) {
            HnLogger.error(TAG,
                    "canScrollDown failed to invoke recyclerview : InvocationTarget");
        }
        return false;
    }

    /**
     * More items after lastPosition give true at once. Otherwise the last view decides by reaching
     * below the list's bottom minus its bottom padding. Example: 20 items, last position 19, list
     * bottom 1000 with padding 0 and a last view bottom of 1010 give true. Without a view the
     * answer is false.
     */
    private boolean isLastItemBelowBottom(int lastPosition, int itemCount, View lastView, View list) {
        boolean hasMoreItems = lastPosition < itemCount - 1;
        if (!hasMoreItems && lastView != null) {
            return lastView.getBottom() > list.getBottom() - list.getPaddingBottom();
        }
        return hasMoreItems;
    }

    /**
     * An AbsListView without an adapter gives false. Example: first visible position 5 with 10
     * children and 15 items means no unseen items, so the last child's bottom against the list's
     * bottom minus bottom padding decides.
     */
    private boolean canScrollDown(View list) {
        if (mUseLayoutManager) {
            return canScrollDownRecyclerView(list);
        }
        if (list instanceof AbsListView) {
            AbsListView listView = (AbsListView) list;
            Adapter adapter = listView.getAdapter();
            if (adapter == null) {
                return false;
            }
            int childCount = listView.getChildCount();
            boolean hasMoreItems = listView.getFirstVisiblePosition() + childCount < adapter.getCount();
            if (!hasMoreItems && childCount > 0) {
                View lastChild = listView.getChildAt(childCount - 1);
                if (lastChild != null) {
                    return lastChild.getBottom() > listView.getBottom() - listView.getPaddingBottom();
                }
            }
            return hasMoreItems;
        }
        return false;
    }

    /**
     * Marks a cancel in progress, so isAnimating rejects new sets while the closed state is
     * written.
     */
    private void applyClosedState() {
        mCancelling = true;
        onCancelAnimationStart();
        float alphaValue = 0f;
        setAlphaPair(mMask, mBackButton, alphaValue);
        alphaValue = 0f;
        setSearchMarginStart(mSearchView, alphaValue);
        int searchTopMargin = getSearchTopMargin();
        // Runs before the top margin is reset, because fraction 0 makes saveScrollState read the
        // current top margin as the baseline. Example with a positive measured height: a top
        // margin of -56 gives baseline -56 and distance 0, so dy is 56 and the list moves back
        // down by 56.
        scrollListWithSearchView(searchTopMargin, 0, 0f, false);
        setTopMargin(mSearchView, 0f);
        if (mSecondaryView != null) {
            setTopMargin(mSecondaryView, 0f);
        }
        alphaValue = 1.0f;
        // Toolbar children return to full alpha. Then the callback hears false, and the cancel end
        // cleanup hides the back button and clears the start margin.
        setViewAlpha(mToolbar, alphaValue);
        setSearchViewExtendEnable(false);
        onCancelAnimationEnd();
        mCancelling = false;
    }

    /**
     * Marks an open in progress, then writes the fully opened values directly.
     */
    private void applyOpenedState() {
        mOpening = true;
        // Measuring gives the toolbar a measured height to scroll the list by, even before it is
        // laid out.
        mToolbar.measure(UNSPECIFIED_SPEC, UNSPECIFIED_SPEC);
        prepareBackViewPosition(0);
        int searchTopMargin = getSearchTopMargin();
        float alphaValue = -mToolbar.getMeasuredHeight();
        float backButtonAlpha = 1.0f;
        // Passes fraction 1, so the baseline is not reset. The list moves from the current
        // mScrollOffset toward minus the toolbar's measured height, clamped to minus the search
        // view's stored height.
        scrollListWithSearchView(searchTopMargin, alphaValue, backButtonAlpha, true);
        onOpenAnimationStart();
        setSearchViewExtendEnable(true);
        int translateTerms = getSearchMarginStart();
        float finalMarginStart = (float) translateTerms;
        setSearchMarginStart(mSearchView, finalMarginStart);
        if (mSecondaryView != null) {
            float secondaryTop = -mToolbar.getHeight();
            setTopMargin(mSecondaryView, secondaryTop);
        }
        // The search view ends raised by the secondary view's height when one exists, else by the
        // toolbar's laid-out height. The back button ends at alpha 1, the mask at 0.2 and the
        // toolbar's children at 0.
        View transTarget = mSecondaryView != null ? mSecondaryView : mToolbar;
        alphaValue = - transTarget.getHeight();
        setTopMargin(mSearchView, alphaValue);
        backButtonAlpha = 1.0f;
        setAlphaPair(mMask, mBackButton, backButtonAlpha);
        backButtonAlpha = 0f;
        setViewAlpha(mToolbar, backButtonAlpha);
        onOpenAnimationEnd();
        mOpening = false;
    }
}
