package com.hihonor.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.res.AttrRes;
import app.res.DrawableIds;
import app.res.StyleableRes;
import app.res.IdRes;
import app.res.LayoutRes;

/**
 * SubTabWidget.
 *
 */
public class SubTabWidget extends LinearLayout {
    private static final float LAYOUT_PARAMS_WEIGHT = 1.0f;

    private Context mContext;

    private LinearLayout mSubTabContentView;

    private SubTab mSelectedSubTab;

    private SubTabClickListener mSubTabClickListener;

    private boolean mIsClickable = true;

    private boolean mIsUseBlurWallpaper = false;

    /**
     * filter View click event.
     *
     */
    public class SubTabClickListener implements OnClickListener {
        private SubTabClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (null == v) {
                return;
            }

            // While setClickable(false) is in effect, clicks neither change the selection nor fire
            // callbacks, yet views stay focusable.
            if (!mIsClickable) {
                return;
            }

            // Only HwTextView children carry a SubTab tag; a click on any other view changes no
            // selection and fires no callback.
            if (v instanceof HwTextView) {
                Object tag = v.getTag();
                if (tag != null && tag instanceof SubTab) {
                    final SubTab sti = (SubTab) tag;
                    sti.select();
                }
            }

            // Runs even when the tag was not a SubTab, so the clicked child is always the only one
            // marked selected, and this overrides the marking done inside select().
            final int tabCount = mSubTabContentView.getChildCount();
            for (int i = 0; i < tabCount; ++i) {
                final View child = mSubTabContentView.getChildAt(i);
                child.setSelected(child == v);
            }
        }
    }

    /**
     * Subtab listener.
     *
     */
    public interface SubTabListener {

        /**
         * when Subtab is selected.
         *
         * @param tab the Subtab.
         * @param ft fragment transaction.
         */
        void onSubTabSelected(SubTab tab, FragmentTransaction ft);

        /**
         * when Subtab is unselected.
         *
         * @param tab the SubTab.
         * @param ft fragment transaction.
         */
        void onSubTabUnselected(SubTab tab, FragmentTransaction ft);

        /**
         * when Subtab is reselected.
         *
         * @param tab the SubTab.
         * @param ft fragment transaction.
         */
        void onSubTabReselected(SubTab tab, FragmentTransaction ft);
    }

    /**
     * SubTab.
     *
     */
    public class SubTab {
        private static final int INVALID_POSITION = -1;

        private CharSequence mText;

        private Object mTag;

        private int mPosition = INVALID_POSITION;

        private SubTabListener mCallback;

        /**
         * SubTab construction without listener.
         */
        public SubTab() {
            this(null, null, null);
        }

        /**
         * SubTab construction without listener.
         *
         * @param text the SubTab text
         */
        public SubTab(CharSequence text) {
            this(text, null, null);
        }

        /**
         * SubTab construction without listener.
         *
         * @param text the SubTab text
         * @param tag object mTag.
         */
        public SubTab(CharSequence text, Object tag) {
            this(text, null, tag);
        }

        /**
         * SubTab construction without mTag.
         *
         * @param text the SubTab text
         * @param callback the listener
         */
        public SubTab(CharSequence text, SubTabListener callback) {
            this(text, callback, null);
        }

        /**
         * SubTab construction.
         *
         * @param text the SubTab text
         * @param callback the listener
         * @param tag object tag.
         */
        public SubTab(CharSequence text, SubTabListener callback, Object tag) {
            mText = text;
            mCallback = callback;
            mTag = tag;
        }

        /**
         * Get  mCallback.
         *
         * @return the  mCallback.
         */
        public SubTabListener getCallback() {
            return mCallback;
        }

        /**
         * Get  mPosition.
         *
         * @return the  mPosition.
         */
        public int getPosition() {
            return mPosition;
        }

        /**
         * Get  mTag.
         *
         * @return the  mTag.
         */
        public Object getTag() {
            return mTag;
        }

        /**
         * Get  mText.
         *
         * @return the  mText.
         */
        public CharSequence getText() {
            return mText;
        }

        /**
         * selectSubTab.
         */
        public void select() {
            selectSubTab(this);
        }

        /**
         * Set  mPosition.
         *
         * @param position the  mPosition to set.
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        /**
         * Set  SubTabListener.
         *
         * @param callback the listener.
         * @return the SubTab.
         */
        public SubTab setSubTabListener(SubTabListener callback) {
            mCallback = callback;
            return this;
        }

        /**
         * Set  tag.
         *
         * @param tag the tag.
         * @return the SubTab.
         */
        public SubTab setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /**
         * Set  text.
         *
         * @param resId the SubTab text.
         * @return the SubTab.
         */
        public SubTab setText(int resId) {
            return setText(getContext().getResources().getText(resId));
        }

        /**
         * Set  text.
         *
         * @param text the SubTab text.
         * @return the SubTab.
         */
        public SubTab setText(CharSequence text) {
            mText = text;
            // A tab not yet added has position -1, and only mText changes; once added, its view
            // text is refreshed.
            if (mPosition >= 0) {
                updateSubTab(mPosition);
            }
            return this;
        }
    }

    /**
     * SubTabWidget Constructor.
     *
     * @param context The context
     */
    public SubTabWidget(Context context) {
        this(context, null);
    }

    /**
     * SubTabWidget Constructor.
     *
     * @param context The context
     * @param attrs attr
     */
    public SubTabWidget(Context context, AttributeSet attrs) {
        this(context, attrs, AttrRes.subTabBarStyle);
    }

    /**
     * SubTabWidget Constructor.
     *
     * @param context The context
     * @param attrs attr
     * @param defStyle style
     */
    public SubTabWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Drawable divider = null;
        int dividerPadding = 0;
        // With a null context the divider stays null and padding stays 0, so no dividers are
        // shown.
        if (context != null) {
            TypedArray typedAttr = context.obtainStyledAttributes(
                    attrs, StyleableRes.SubTabWidgetInterface,
                    defStyle, 0);

            divider = typedAttr.getDrawable(
                    StyleableRes.SubTabWidgetInterface_divider);
            dividerPadding = typedAttr.getDimensionPixelSize(
                    StyleableRes.SubTabWidgetInterface_dividerPadding, 0);
            // Values are read before recycle, because the TypedArray cannot be used after it.
            typedAttr.recycle();
        }

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            View layout = inflater.inflate(LayoutRes.cp3_sub_tab_content, this, true);
            mSubTabContentView = ViewUtil.findViewById(layout, IdRes.subTab_view);
        }

        // If inflation failed this stays null, and the add, count and remove methods would throw.
        if (null != mSubTabContentView) {
            if (null != divider) {
                mSubTabContentView.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                mSubTabContentView.setDividerDrawable(divider);
            }
            mSubTabContentView.setDividerPadding(dividerPadding);
            // Measures every tab at the width of the widest one.
            mSubTabContentView.setMeasureWithLargestChildEnabled(true);
        }
        // Stored last; selectSubTab relies on it being an Activity.
        mContext = context;
    }

    /**
     * add SubTab.
     *
     * @param tab the tab to add
     * @param index the position to add
     * @param isSelected is selected
     */
    public void addSubTab(SubTab tab, int index, boolean isSelected) {
        if (null == tab) {
            return;
        }

        HwTextView tabView = createSubTabView(tab);
        // Zero width with weight 1 splits the row equally among all tabs.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, LAYOUT_PARAMS_WEIGHT);
        tabView.setLayoutParams(params);
        mSubTabContentView.addView(tabView, index, params);
        // The index is stored as given, then every tab is renumbered to match its view.
        tab.setPosition(index);
        updateSubTabPositions();

        if (isSelected) {
            tab.select();
            // Marked again here, since select() leaves the view unmarked when the context is not
            // an Activity.
            tabView.setSelected(true);
        }
    }

    /**
     * add Subtab.
     *
     * @param tab       the tab to add
     * @param isSelected is selected
     */
    public void addSubTab(SubTab tab, boolean isSelected) {
        if (null == tab) {
            return;
        }

        HwTextView tabView = createSubTabView(tab);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT, LAYOUT_PARAMS_WEIGHT);
        tabView.setLayoutParams(params);
        mSubTabContentView.addView(tabView, params);

        // Appended at the end, so the new position is count - 1, e.g. the third tab gets 2.
        tab.setPosition(getSubTabCount() - 1);

        if (isSelected) {
            tab.select();
            tabView.setSelected(true);
        }
    }

    /**
     * create SubTabTextView.
     *
     * @param tab the to creat HwTextView.
     * @param context the context
     */
    private HwTextView createSubTabTextView(SubTab tab, Context context) {
        HwTextView tabView = new HwTextView(context);
        tabView.setTag(tab);
        return tabView;
    }

    /**
     * create Subtab view.
     *
     * @param tab the Subtab
     */
    private HwTextView createSubTabView(SubTab tab) {
        HwTextView tabView = createSubTabTextView(tab, getContext());
        updateSubTabTextView(tabView);
        tabView.setFocusable(true);
        if (null == mSubTabClickListener) {
            // One listener is created lazily and shared by all tab views.
            mSubTabClickListener = new SubTabClickListener();
        }
        tabView.setOnClickListener(mSubTabClickListener);
        return tabView;
    }

    private void setBlurWallpaperBackground() {

    }

    /**
     * set selected SubTab.
     *
     * @param selectedPos the selcetedSubTab.
     */
    private void setSubTabSelectedInner(int selectedPos) {
        int count = mSubTabContentView.getChildCount();
        for (int position = 0; position < count; ++position) {
            View child = mSubTabContentView.getChildAt(position);
            child.setSelected(position == selectedPos);
        }
    }

    private void updateSubTabPositions() {
        int count = mSubTabContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            Object tag = mSubTabContentView.getChildAt(i).getTag();
            if (tag instanceof SubTab) {
                ((SubTab) tag).setPosition(i);
            }
        }
    }

    /**
     * update Subtab textView.
     *
     * @param tabView HwTextView
     */
    private void updateSubTabTextView(HwTextView tabView) {
        Object tag = tabView.getTag();
        if (tag != null && tag instanceof SubTab) {
            CharSequence text = ((SubTab) tag).getText();
            if (!TextUtils.isEmpty(text)) {
                tabView.setText(text);
                // Visibility applies to the whole widget, so one tab with empty text hides every
                // tab.
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.GONE);
                tabView.setText(null);
            }
        }
    }

    /**
     * Get  Selected Subtab.
     *
     * @return the Selected Subtab.
     */
    public SubTab getSelectedSubTab() {
        return mSelectedSubTab;
    }

    /**
     * Get  Subtab.
     *
     * @param position index
     * @return the  Subtab.
     */
    public SubTab getSubTabAt(int position) {
        HwTextView tabView = ViewUtil.getChildAt(mSubTabContentView, position);
        Object tag = tabView.getTag();
        if (tag != null && tag instanceof SubTab) {
            return (SubTab) tag;
        } else {
            return null;
        }
    }

    /**
     * Get  Subtab count.
     *
     * @return the  Subtab count.
     */
    public int getSubTabCount() {
        return mSubTabContentView.getChildCount();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            setBlurWallpaperBackground();
        }

        // The first child gets the left-edge background and the last the right-edge one; a single
        // tab gets only the left one.
        int count = mSubTabContentView.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = mSubTabContentView.getChildAt(i);
            if (i == 0) {
                childAt.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator_left);
            } else if (i == count - 1) {
                childAt.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator_right);
            } else {
                childAt.setBackgroundResource(DrawableIds.cp3_sub_tab_indicator);
            }
        }
    }

    /**
     * remove All Subtab.
     */
    public void removeAllSubTabs() {
        mSubTabContentView.removeAllViews();
    }

    /**
     * remove specify Subtab.
     *
     * @param tab Subtab
     */
    public void removeSubTab(SubTab tab) {
        if (null != tab) {
            removeSubTabAt(tab.getPosition());
        }
    }

    /**
     * remove specify Subtab.
     *
     * @param position the position of Subtab to remove.
     */
    public void removeSubTabAt(int position) {
        SubTab tab = getSubTabAt(position);
        // The tab is read before removal, since afterwards the index points at the next view.
        // Positions stored in later tabs are shifted to match their views.
        mSubTabContentView.removeViewAt(position);
        updateSubTabPositions();
        if (null != tab) {
            tab.setPosition(-1);
        }
        // Selection moves to the previous tab, or to the new first tab when index 0 was removed.
        // If the widget is now empty, the selection is cleared.
        if (tab == mSelectedSubTab) {
            if (position >= 1) {
                selectSubTab(getSubTabAt(position - 1));
            } else if (getSubTabCount() > 0) {
                selectSubTab(getSubTabAt(0));
            } else {
                selectSubTab(null);
            }
        }
    }

    /**
     * select the Subtab.
     *
     * @param selectedSubTab the Subtab.
     */
    public void selectSubTab(SubTab selectedSubTab) {
        // Without an Activity there is no FragmentManager, so selection state and callbacks are
        // left untouched; mContext is the context passed to the constructor.
        if (!(mContext instanceof Activity)) {
            return;
        }

        final FragmentTransaction ft = ((Activity) mContext)
                .getFragmentManager().beginTransaction().disallowAddToBackStack();
        // Selecting the current tab again only fires onSubTabReselected; a null-to-null selection
        // fires nothing.
        if (mSelectedSubTab == selectedSubTab) {
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                // A tab without a callback fires nothing.
                mSelectedSubTab.getCallback().onSubTabReselected(
                        mSelectedSubTab, ft);
            }
        } else {
            // Passing null clears the selection, and position -1 unmarks every child view.
            final int position = selectedSubTab != null
                    ? selectedSubTab.getPosition() : -1;
            setSubTabSelectedInner(position);
            // Unselected is fired before mSelectedSubTab changes and Selected after, so both
            // callbacks share one transaction in that order.
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                mSelectedSubTab.getCallback().onSubTabUnselected(
                        mSelectedSubTab, ft);
            }
            mSelectedSubTab = selectedSubTab;
            if (null != mSelectedSubTab && null != mSelectedSubTab.getCallback()) {
                mSelectedSubTab.getCallback().onSubTabSelected(
                        mSelectedSubTab, ft);
            }
        }
        // Commits only when a callback added operations, so an empty transaction is never
        // committed.
        if (!ft.isEmpty()) {
            ft.commit();
        }
    }

    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Any explicit background clears the blur-wallpaper flag.
        if (mIsUseBlurWallpaper) {
            mIsUseBlurWallpaper = false;
        }

        super.setBackgroundDrawable(background);
    }

    /**
     * set clickable.
     *
     * @param isClickable is clickable.
     */
    @Override
    public void setClickable(boolean isClickable) {
        this.mIsClickable = isClickable;
    }

    /**
     * set SubTabSelected.
     *
     * @param position the position of specify Subtab.
     */
    public void setSubTabSelected(int position) {
        // Sets the selection without firing any SubTabListener callback or fragment transaction,
        // unlike selectSubTab.
        mSelectedSubTab = getSubTabAt(position);
        setSubTabSelectedInner(position);
    }

    /**
     * update Subtab.
     *
     * @param position the position of specify Subtab.
     */
    public void updateSubTab(int position) {
        HwTextView tabView = ViewUtil.getChildAt(mSubTabContentView, position);
        updateSubTabTextView(tabView);
    }

    /**
     * create specify tab.
     */
    public SubTab newSubTab() {
        return new SubTab();
    }

    /**
     * create specify tab.
     *
     * @param text specify subTab text
     */
    public SubTab newSubTab(CharSequence text) {
        return new SubTab(text);
    }

    /**
     * create specify tab.
     *
     * @param text specify subTab text
     * @param callback specify subTab callback
     * @param tag specify subTab tag
     */
    public SubTab newSubTab(CharSequence text, SubTabListener callback, Object tag) {
        return new SubTab(text, callback, tag);
    }
}
