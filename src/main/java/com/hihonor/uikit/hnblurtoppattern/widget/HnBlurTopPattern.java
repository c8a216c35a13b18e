/*
 * A RelativeLayout that, for some pattern types read from XML attributes, moves its search area
 * with a ceiling animation when the search view gains focus and moves it back when focus is lost.
 * findViews looks up the child views by id. When the type supports ceiling and
 * setSearchCeilingAnim has enabled it, findViews also wires the focus and back-click listeners and
 * builds a new HnSearchViewCeilingAnimation. SearchFocusListener turns focus changes into
 * runMoveAnimation or runBackAnimation; the move shows the mask layout when it starts and the back
 * animation hides it when it ends. findViews runs again after inflation and after each setter, so
 * views, listeners and the animation follow later changes.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurTopPatternInterface;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurtoppattern.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

public class HnBlurTopPattern extends RelativeLayout implements HnBlurTopPatternInterface {
    /**
     * Default when the type attribute is absent; it matches neither isCeilingType nor
     * isHeaderType, so such a pattern never gets the ceiling animation.
     */
    private static final int TYPE_UNSET = 0x80000000;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_1 = 1;
    private static final int TYPE_2 = 2;
    private static final int TYPE_3 = 3;
    private static final int TYPE_4 = 4;
    private static final int TYPE_5 = 5;
    private static final int TYPE_6 = 6;
    private static final int TYPE_7 = 7;
    private static final int TYPE_8 = 8;
    private static final int TYPE_9 = 9;
    private static final String LOG_TAG = "HnBlurTopPattern";

    // 利用动画使mSearchView位置上移
    private HnSearchViewCeilingAnimation mSearchAnimation;
    /**
     * Shown when the move animation starts and hidden when the back animation ends; may stay null,
     * and it is then handed to the animation params as null.
     */
    private View mMaskLayout;
    // 是否启用黏顶动画
    private boolean mIsCeilingAnimEnable = false;
    /**
     * Placeholder that setSearchView inflates with a caller-chosen layout.
     */
    private ViewStub mSearchViewContainer;
    private View mHeaderView;
    private View mSearchView;
    /**
     * View passed to setSearchCeilingAnim; it goes into the animation params on the next
     * findViews.
     */
    private View mBindedView;
    private ImageView mSearchBack;
    private View mSubTab;
    // 子类 type
    private int mPatternType;
    // 黏顶监听器
    private HnSearchCeilingListener mSearchCeilingListener;
    // searchView获取焦点listener
    private View.OnFocusChangeListener mFocusListener = new SearchFocusListener(this);
    // 返回键listener
    private View.OnClickListener mBackClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are ignored, and the ceiling listener is not told, until a search view exists
            // and the ceiling animation is enabled.
            if (mSearchView == null || !mIsCeilingAnimEnable) {
                HnPatternHelper.printDebugLog(LOG_TAG, "onClick: mSearchView is null or mIsCeilingAnimEnable="
                        + mIsCeilingAnimEnable);
                return;
            }
            // The back animation starts here only when the search view has no focus; when it has
            // focus, clearFocus leads to a focus-change callback, which SearchFocusListener turns
            // into runBackAnimation.
            if (mSearchView.isFocused()) {
                mSearchView.clearFocus();
            } else {
                runBackAnimation();
            }
            if (mSearchCeilingListener != null) {
                mSearchCeilingListener.searchBackOnClick(view);
            }
        }
    };

    // 遮罩层listener
    private View.OnClickListener mMaskClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Same flow as the back button; only the callback reported to the ceiling listener
            // differs.
            if (mSearchView == null || !mIsCeilingAnimEnable) {
                HnPatternHelper.printDebugLog(LOG_TAG, "onClick: mSearchView is null or mIsCeilingAnimEnable="
                        + mIsCeilingAnimEnable);
                return;
            }
            if (mSearchView.isFocused()) {
                mSearchView.clearFocus();
            } else {
                runBackAnimation();
            }
            if (mSearchCeilingListener != null) {
                mSearchCeilingListener.maskLayoutOnClick(view);
            }
        }
    };

    public HnBlurTopPattern(Context context) {
        this(context, null);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs) {
        // Uses the pattern's default style attribute when none is given.
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    public HnBlurTopPattern(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read through a context wrapped with the pattern's theme, while super
        // above uses the caller's context.
        Context themeContext = wrapThemeContext(context, defStyle);
        readAttributes(themeContext, attrs, defStyle);
    }

    private static Context wrapThemeContext(final Context context, final int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnBlurBasePattern);
    }

    public String getHonorWidgetName() {
        return HnBlurTopPattern.class.getName();
    }

    @Override
    public View getSearchView() {
        return mSearchView;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Before the search view and animation exist, a configuration change only reaches super.
        if (mSearchView == null || mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "onConfigurationChanged: mSearchView=" + mSearchView
                    + ", mSearchAnimation=" + mSearchAnimation);
            return;
        }
        // Posted to the search view's queue, so the animation update runs after this callback
        // returns instead of inside it.
        mSearchView.post(new Runnable() {
            @Override
            public void run() {
                mSearchAnimation.onConfigurationChanged();
            }
        });
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Children can only be found by id once inflation has finished.
        findViews();
    }

    @Override
    public void setMaskLayout(View maskLayout) {
        // A null mask is ignored and any previously set mask is kept.
        if (maskLayout == null) {
            return;
        }
        mMaskLayout = maskLayout;
        // The animation params take the mask when they are built, so findViews rebuilds them to
        // use the new mask.
        findViews();
    }

    @Override
    public void setSearchCeilingAnim(boolean isEnable, View view, HnSearchCeilingListener listener) {
        // Example: isEnable true with a null view leaves the animation disabled.
        mIsCeilingAnimEnable = view != null && isEnable;
        mBindedView = view;

        HnPatternHelper.printDebugLog(LOG_TAG, "isEnable =" + isEnable + ", bindedView=" + view);
        // Rebuilds the animation with the new bound view; the listener is stored afterwards, but
        // it is read only later, in click and focus callbacks.
        findViews();

        mSearchCeilingListener = listener;
    }

    @Override
    public void setSearchView(int searchViewId) {
        // After a ViewStub inflates it is removed from the hierarchy, so the next findViews sets
        // this to null and later calls return here.
        if (mSearchViewContainer == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "setSearchView: mSearchViewContainer is null");
            return;
        }
        mSearchViewContainer.setLayoutResource(searchViewId);
        // Making the ViewStub visible inflates the given layout in its place.
        mSearchViewContainer.setVisibility(View.VISIBLE);
        requestLayout();
        // Picks up the inflated search view, which must carry the id blur_hwsearchview to be
        // found.
        findViews();
    }

    /**
     * Package-private accessors read by SearchFocusListener.
     */
    HnSearchCeilingListener getSearchCeilingListener() {
        return mSearchCeilingListener;
    }

    View peekSearchView() {
        return mSearchView;
    }

    boolean isCeilingAnimEnable() {
        return mIsCeilingAnimEnable;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.HwBlurTopPattern, defStyleAttr, 0);
        // Example: a layout with no type attribute gets TYPE_UNSET.
        mPatternType = attributes.getInteger(R.styleable.HwBlurTopPattern_hnBlurTopPatternType, TYPE_UNSET);
        attributes.recycle();
    }

    private void findViews() {
        // Each call looks every id up again; any id not present yields null.
        mSearchBack = findViewById(R.id.blur_search_back_img);
        mSubTab = findViewById(R.id.blur_hwsubtab);
        mSearchViewContainer = findViewById(R.id.blur_hwsearchview_placeholder);
        mSearchView = findViewById(R.id.blur_hwsearchview);
        //父button header区域
        mHeaderView = findViewById(R.id.blur_toolbar);

        //子button header区域
        if (isHeaderType()) {
            // Types 7, 8 and 9 use the sub-tab header instead of the toolbar as the header view.
            mHeaderView = findViewById(R.id.blur_hwsubtab_header);
        }

        HnPatternHelper.printDebugLog(LOG_TAG, "mIsCeilingAnimEnable =" + mIsCeilingAnimEnable);
        // Both checks must pass; for example, type 3 never gets listeners or an animation, even
        // when the animation is enabled.
        if (isCeilingType() && mIsCeilingAnimEnable) {
            initSearchListeners();
            initSearchAnimation();
        }
    }

    private boolean isCeilingType() {
        // Ceiling types are 1, 2, 4, 8 and 9.
        return mPatternType == TYPE_1 || mPatternType == TYPE_2 || mPatternType == TYPE_4
                || mPatternType == TYPE_8 || mPatternType == TYPE_9;
    }

    private boolean isHeaderType() {
        return mPatternType == TYPE_7 || mPatternType == TYPE_8 || mPatternType == TYPE_9;
    }

    // 给mSearchView和mSearchBack绑定listener
    private void initSearchListeners() {

        // Both the search view and the back image are needed; without either, no listener is
        // attached.
        if (mSearchView == null || mSearchBack == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "initSearchAnimation: mSearchView=" + mSearchView
                    + ", mSearchBack=" + mSearchBack);
            return;
        }
        // Both AppCompat and framework search views are supported; any other view type gets no
        // focus listener, so only the back button can trigger the animation.
        if (mSearchView instanceof SearchView) {
            ((SearchView) mSearchView).setOnQueryTextFocusChangeListener(mFocusListener);
        }
        if (mSearchView instanceof android.widget.SearchView) {
            ((android.widget.SearchView) mSearchView).setOnQueryTextFocusChangeListener(mFocusListener);
        }
        mSearchBack.setOnClickListener(mBackClickListener);
    }

    private void initSearchAnimation() {
        // The mask and bound view may be null here; only these three views are required.
        if (mSearchView == null || mSearchBack == null || mHeaderView == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "initSearchAnimation: mSearchView=" + mSearchView
                    + ", mSearchBack=" + mSearchBack + ", mHeaderView=" + mHeaderView);
            return;
        }

        HnSearchViewCeilingAnimation.AnimationParams params =
                new HnSearchViewCeilingAnimation.AnimationParams(mSearchView, mMaskLayout, mSearchBack, mBindedView);
        // Type 4 also passes the sub-tab view to the animation.
        if (mPatternType == TYPE_4) {
            mSearchAnimation = new HnSearchViewCeilingAnimation(mHeaderView, mSubTab, params);
        } else {
            mSearchAnimation = new HnSearchViewCeilingAnimation(mHeaderView, params);
        }
        if (mSearchAnimation != null) {
            // Each findViews call replaces mSearchAnimation with a new instance, and this status
            // call is applied to that instance.
            mSearchAnimation.setStatusWithoutMoveAnimator(false);
        }
    }

    // 执行ceilingAnimation的moveAnimation动画方法
    void runMoveAnimation() {
        if (mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "moveAnimation: mSearchAnimation is null");
            return;
        }
        // true asks for the move animation and false for the back one; a null result means there
        // is nothing to play.
        Animator animator = mSearchAnimation.getWholeMoveAnimator(true);
        if (animator == null) {
            return;
        }

        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                if (mMaskLayout == null) {
                    return;
                }
                // The mask becomes visible and clickable as the move starts, so a tap on it leads
                // back through mMaskClickListener.
                mMaskLayout.setVisibility(View.VISIBLE);
                mMaskLayout.setOnClickListener(mMaskClickListener);
            }
        });
        animator.start();
    }

    // 执行ceilingAnimation的backAnimation动画方法
    void runBackAnimation() {
        if (mSearchAnimation == null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "backAnimation: mSearchAnimation is null");
            return;
        }
        Animator animator = mSearchAnimation.getWholeMoveAnimator(false);
        if (animator == null) {
            return;
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (mMaskLayout == null) {
                    return;
                }
                // The mask is hidden and its click listener removed only after the back animation
                // ends.
                mMaskLayout.setVisibility(View.GONE);
                mMaskLayout.setOnClickListener(null);
            }
        });
        animator.start();
    }
}
