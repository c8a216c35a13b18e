/*
 * Wraps a platform ActionBar and adds the ActionBarEx title, icon and progress features plus a tab
 * strip with a moving indicator image. When ActionBarPolicyEx.MAGIC_VERSION_30 is set, many calls
 * go straight to the wrapped bar or to the SystemInterface adapter. When it is clear, the class
 * keeps its own title, subtitle, display options, navigation mode and tab list, and draws them in
 * a layout that init inflates into the wrapped bar's custom view. Tabs go from newTab through
 * addTab and configureTab into mTabs and a lazily built ScrollingTabContainerView. selectTab then
 * sends each selection change through one FragmentTransaction to the tabs' TabListener callbacks.
 * The container receives this object as its scroll indicator, and onPageScrolled and
 * updateIndicatorPosition place the indicator image.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;

import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;

import app.res.IdRes;
import app.res.LayoutRes;

/**
 * ActionBarexImpl 接口实现
 *
 */
public class ActionBarExImplInterface extends ActionBar implements ActionBarScrollIndicatorInterface,
        ActionBarEx {
    /**
     * 指示器宽度为 0 时，使用 density * 5 作为指示器宽度进行位置调整。
     */
    private static final int AMENDS_DENSITY = 5;

    /**
     * 0
     */
    public static final int DISPLAY_DEFAULT = 0;

    /**
     * 用于判断Option值是否发生变化
     */
    private static final int DISPLAY_RELAYOUT_MASK = 0x3F;

    /**
     * 设置title,标题可以显示两行 0x00000020
     */
    public static final int DISPLAY_TITLE_MULTIPLE_LINES = 0x20;

    /**
     * 2
     */
    private static final int DIVIDE_HALF = 2;

    /**
     * 无效值
     */
    private static final int INVALID_POSITION = -1;

    /**
     * tab 数量为 0 时 positionOffsetPixels 的默认除数
     */
    private static final float POSITION_OFFSET_PIXELS_DEFAULT = 3.0f;

    /**
     * Log tag shared by the reflection failure messages, the icon fallbacks and the indicator
     * error log.
     */
    private static final String TAG = "ActionBarExImpl";

    /**
     * 标题的最多行数。
     */
    private static final int TITLE_VIEW_MAX_LINES = 2;

    /**
     * 默认为 -1，表示尚未设置
     */
    private int mDisplayOptions = -1;

    /**
     * tab 布局
     */
    private View mActionBarTabsContainer;

    /**
     * action bar 的布局
     */
    private View mActionBarView;

    /**
     * 使用 LinearLayout 布局为自定义标题
     */
    private LinearLayout mCustomTitleView;

    /**
     * End-side icon (android.R.id.icon2) from the title layout; it stays null when the policy flag
     * is set, because init looks views up only when the flag is clear.
     */
    private HwImageView mEndImageView;

    /**
     * 在逻辑上该变量的用于判断tab按钮是否在actionBar区域中，
     * 也用于 tab是在默认位置之外，当页面在横竖屏切换时，重新判断tab是否需要绘制到指定区域
     */
    private boolean mHasEmbeddedTabs;

    /**
     * mTabScrollView的按钮是否是在include中
     */
    private boolean mIsTabsInclude;

    /**
     * 0或2
     * ActionBar.NAVIGATION_MODE_STANDARD 0：不支持tab。
     * ActionBar.NAVIGATION_MODE_TABS 2：支持tab切换
     */
    private int mNavigationMode;

    /**
     * 使用RelativeLayout 布局的普通默认标题头。
     */
    private RelativeLayout mNormalTitleView;

    /**
     * Indeterminate progress bar from the custom layout; only
     * setProgressBarIndeterminateVisibility touches it, switching between VISIBLE and INVISIBLE so
     * its space stays reserved.
     */
    private HwProgressBar mProgressBarIndeterminate;

    /**
     * 选中的按键
     */
    private TabImpl mSelectedTab;

    /**
     * Start-side icon (android.R.id.icon1); like the end icon it is assigned only on the
     * flag-clear path of init.
     */
    private HwImageView mStartImageView;

    /**
     * 副标题
     */
    private CharSequence mSubtitle;

    /**
     * 支持TAB按钮切换的横向组件
     */
    private ScrollingTabContainerView mTabScrollView;

    /**
     * Tab 默认布局
     */
    private FrameLayout mTabsFrameLayout;

    /**
     * tabs indicator 的图片，用于绘制线条
     */
    private HwImageView mTabsIndicatorView;

    /**
     * 标题
     */
    private CharSequence mTitle;

    /**
     * ActionBar 标题布局
     */
    private View mTitleLayout;

    /**
     * Title 标题，支持多行显示。
     */
    private HwTextView mTitleView;

    /**
     * 被包装的系统 ActionBar
     */
    private ActionBar mActionBar;

    /**
     * 用于设置 {@link #init(View)}  中的{@link #mContext}
     * 和查找 {@link View}
     */
    private Activity mActivity;

    /**
     * Activity 的上下文
     */
    private Context mContext;

    /**
     * Tab position kept while tabs are not on screen. selectTab writes it outside tabs mode, and
     * setNavigationMode saves it on leaving tabs mode and restores it, then resets it to -1, on
     * entering. cleanupTabs also resets it.
     */
    private int mSavedTabPosition = INVALID_POSITION;

    /**
     * 设置 tab 列表
     */
    private ArrayList<TabImpl> mTabs = new ArrayList<>();

    /**
     * StartEndViewClickImp 类实现了 OnClick 监听事件
     */
    public static class StartEndViewClickImp implements View.OnClickListener {
        /**
         * Caller's listener; it may be null, and then clicks on the icon are swallowed.
         */
        private View.OnClickListener mListener;

        /**
         * Built by setStartIcon and setEndIcon each time an icon is shown, so every call installs
         * a fresh wrapper in place of the previous one.
         */
        private StartEndViewClickImp(View.OnClickListener onClickListener) {
            mListener = onClickListener;
        }

        @Override
        public void onClick(View view) {
            // The null check lets a wrapper around a null listener be installed; the view stays
            // clickable, but the click does nothing.
            if (mListener != null) {
                mListener.onClick(view);
            }
        }
    }

    /**
     * TAB 实现类
     */
    public class TabImpl extends ActionBar.Tab {
        /**
         * Receives select, unselect and reselect events. configureTab throws if this is null when
         * the tab is added, so every tab in mTabs has a callback.
         */
        private TabListener mCallback;

        private CharSequence mContentDescription;

        /**
         * Set directly or inflated by setCustomView(int) without a parent view.
         */
        private View mCustomView;

        private Drawable mIcon;

        /**
         * 标记的位置，Tab 切换初始值保存的位置
         */
        private int mPosition = INVALID_POSITION;

        /**
         * 可以使用传入的对象附加一个任意对象到标签上。
         * ActionBar.Tab.getTag() 和 ActionBar.Tab.setTag() 可以在您的 Activity 或 Fragment 中接收这个对象。
         */
        private Object mTag;

        /**
         * 文本内容
         */
        private CharSequence mText;

        /**
         * 获取 TAB 的回调
         *
         * @return {@link #mCallback}
         */
        public TabListener getCallback() {
            return mCallback;
        }

        @Override
        public CharSequence getContentDescription() {
            return mContentDescription;
        }

        @Override
        public View getCustomView() {
            return mCustomView;
        }

        @Override
        public Drawable getIcon() {
            return mIcon;
        }

        @Override
        public int getPosition() {
            // This is -1 until configureTab places the tab in mTabs, and -1 again after
            // removeTabAt takes it out. The setters below refresh the container only while it is 0
            // or more.
            return mPosition;
        }

        /**
         * 返回选中的TAB 对象
         *
         * @return 对象
         */
        public Object getTag() {
            return mTag;
        }

        @Override
        public CharSequence getText() {
            return mText;
        }

        @Override
        public void select() {
            // Goes through the outer selectTab, so outside tabs mode this only records the tab's
            // position for later restore.
            selectTab(TabImpl.this);
        }

        /**
         * 设置TAB 的位置
         *
         * @param position TAB 位置
         */
        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public ActionBar.Tab setContentDescription(int resId) {
            // Resolved through the decor view's context, the same context used for every resource
            // lookup in this class.
            return setContentDescription(mContext.getResources().getText(resId));
        }

        @Override
        public ActionBar.Tab setContentDescription(CharSequence contentDescription) {
            mContentDescription = contentDescription;
            // A tab not yet added (position -1) just stores the value; once it is added, the
            // container redraws that one index.
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return TabImpl.this;
        }

        @Override
        public ActionBar.Tab setCustomView(int layoutResId) {
            // If getThemedContext gives null, the decor view's context is used instead.
            Context themedContext = getThemedContext();
            if (themedContext == null) {
                themedContext = mContext;
            }
            LayoutInflater inflater = null;
            if (themedContext != null) {
                inflater = LayoutInflater.from(themedContext);
            }

            if (inflater != null) {
                // Inflated with no parent, so the root gets no layout params from a container; the
                // result goes through setCustomView(View) so an added tab is redrawn.
                return setCustomView(inflater.inflate(layoutResId, null));
            }
            // Returns null only when no context is available to inflate the layout.
            return null;
        }

        @Override
        public ActionBar.Tab setCustomView(View view) {
            mCustomView = view;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return TabImpl.this;
        }

        @Override
        public ActionBar.Tab setIcon(int resId) {
            // Loaded with the untheme'd getDrawable(int) from the decor view context's resources.
            return setIcon(mContext.getResources().getDrawable(resId));
        }

        @Override
        public ActionBar.Tab setIcon(Drawable drawable) {
            mIcon = drawable;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return TabImpl.this;
        }

        @Override
        public ActionBar.Tab setTabListener(TabListener callback) {
            // Must be set before addTab, because configureTab reads the callback at insert time
            // and rejects a tab without one.
            mCallback = callback;
            return TabImpl.this;
        }

        @Override
        public ActionBar.Tab setTag(Object obj) {
            mTag = obj;
            return TabImpl.this;
        }

        @Override
        public ActionBar.Tab setText(int resId) {
            return setText(mContext.getResources().getText(resId));
        }

        @Override
        public ActionBar.Tab setText(CharSequence text) {
            mText = text;
            if (mPosition >= 0) {
                mTabScrollView.updateTab(mPosition);
            }
            return TabImpl.this;
        }
    }

    /**
     * 包装系统 ActionBar，并根据 Activity 的 decorView 初始化布局
     *
     * @param decorViewActionBar 系统 ActionBar
     * @param decorViewActivity  所属 Activity
     */
    public ActionBarExImplInterface(ActionBar decorViewActionBar,
            Activity decorViewActivity) {
        // Both arguments must be present before init runs: the activity's decor view supplies the
        // context, and the wrapped bar hosts the custom layout.
        if (decorViewActionBar == null || decorViewActivity == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + "activity && actionbar can not be null! ");
        }
        mActionBar = decorViewActionBar;
        mActivity = decorViewActivity;
        // Window.getDecorView installs the decor view if it does not exist yet, so this can be
        // called before setContentView.
        View decorView = mActivity.getWindow().getDecorView();
        mContext = decorView.getContext();
        init(decorView);
    }

    /**
     * TabView 添加指定的Tab
     *
     * @param tab Tab
     */
    @Override
    public void addTab(Tab tab) {
        // When the flag is clear, the first tab added to an empty list is also selected; later
        // tabs are added unselected.
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
          mActionBar.addTab(tab);
        } else {
            addTab(tab, mTabs.isEmpty());
        }
    }

    /**
     * 添加指定的Tab，通过传递setSelected标志将指定的索引的选项卡设置为选定的选项卡。
     *
     * @param tab      要添加的 Tab
     * @param selected true-选中 false-未选中
     */
    @Override
    public void addTab(Tab tab, boolean selected) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.addTab(tab, selected);
        } else {
            // Order matters. The container must exist before it gets the view, and configureTab
            // must set the position before selectTab, because selection reads tab.getPosition().
            // mTabs.size() is read before the insert, so the tab goes to the end.
            ensureTabsExist();
            mTabScrollView.addTab(tab, selected);
            configureTab(tab, mTabs.size());
            if (selected) {
                selectTab(tab);
            }
        }
    }

    /**
     * 在此位置插入指定的Tab。
     */
    @Override
    public void addTab(Tab tab, int position) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.addTab(tab, position);
        } else {
            // As with addTab(Tab), a tab inserted into an empty list is selected automatically.
            addTab(tab, position, mTabs.isEmpty());
        }
    }

    /**
     * 插入Tab
     *
     * @param tab      Tab
     * @param selected 　选择
     * @param position Tab 位置
     */
    @Override
    public void addTab(Tab tab, int position, boolean selected) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.addTab(tab, position, selected);
        } else {
            ensureTabsExist();
            // position must lie between 0 and the current tab count, or the ArrayList insert in
            // configureTab throws IndexOutOfBoundsException.
            mTabScrollView.addTab(tab, position, selected);
            configureTab(tab, position);
            if (selected) {
                selectTab(tab);
            }
        }
    }

    /**
     * 添加 menu 显示隐藏的监听。
     */
    @Override
    public void addOnMenuVisibilityListener(
            ActionBar.OnMenuVisibilityListener listener) {
        // When the flag is clear the listener is not registered at all; a null listener is dropped
        // in either mode.
        if (ActionBarPolicyEx.MAGIC_VERSION_30 && listener != null) {
            mActionBar.addOnMenuVisibilityListener(listener);
        }
    }

    /**
     * 获取 custom 布局。
     */
    @Override
    public View getCustomView() {
        return mActionBar.getCustomView();
    }

    /**
     * 如果根据相应的value 的值为0表示隐藏，显示 mTitleView 副标题 之类
     *
     *
     * @return mDisplayOptions 对应{@link ActionBar#setDisplayOptions(int, int)}
     */
    @Override
    public int getDisplayOptions() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getDisplayOptions();
        } else {
            // init configures the wrapped bar's options, not this field, so the field stays -1
            // until a caller sets options on this object. While it is -1, every bit tests as set.
            return mDisplayOptions;
        }
    }

    /**
     * 获取高度 对应的根据设置属性
     *
     * @return 　mActionBar.getHeight()
     */
    @Override
    public int getHeight() {
        return mActionBar.getHeight();
    }

    /**
     * 获取支持tab的数量，会发生隐藏变化。
     *
     * @return skip {@link ActionBar#getNavigationItemCount()}
     */
    @Override
    public int getNavigationItemCount() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getNavigationItemCount();
        } else {
            // List mode counts come from the wrapped bar, tabs mode counts this class's own list,
            // and standard mode reports 0.
            switch (getNavigationMode()) {
            case ActionBar.NAVIGATION_MODE_LIST:
                return mActionBar.getNavigationItemCount();
            case ActionBar.NAVIGATION_MODE_TABS:
                return mTabs.size();
            default:
                return 0;
            }
        }
    }

    /**
     * 返回当前导航模式。
     *
     * @return 对应 {@link ActionBar#setNavigationMode(int)}
     */
    @Override
    public int getNavigationMode() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getNavigationMode();
        } else {
            return mNavigationMode;
        }
    }

    /**
     * 根据指定模式 {@link ActionBar#setNavigationMode} 和是否有tab下标的功能
     *
     * @return 当前可选tab的Index{@link #mSelectedTab}
     */
    @Override
    public int getSelectedNavigationIndex() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getSelectedNavigationIndex();
        } else {
            switch (getNavigationMode()) {
            case ActionBar.NAVIGATION_MODE_LIST:
                return mActionBar.getSelectedNavigationIndex();
            case ActionBar.NAVIGATION_MODE_TABS:
                // Gives -1 when no tab is selected, for example after selectTab(null) or after
                // setNavigationMode has left tabs mode.
                return (mSelectedTab != null) ? mSelectedTab.getPosition()
                        : INVALID_POSITION;
            default:
                return INVALID_POSITION;
            }
        }
    }

    /**
     * 获取tab 对象
     *
     * @return skip {@link ActionBar#getSelectedTab()}
     */
    @Override
    public Tab getSelectedTab() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getSelectedTab();
        } else {
            return mSelectedTab;
        }
    }

    /**
     * 获取副标题描述
     *
     * @return skip {@link ActionBar#getSubtitle()}
     */
    @Override
    public CharSequence getSubtitle() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getSubtitle();
        } else {
            return mSubtitle;
        }
    }

    /**
     * 根据位置获取tab对象
     *
     * @param index tab位置
     * @return 对应位置的 tab，越界时返回新的空 tab
     */
    @Override
    public Tab getTabAt(int index) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getTabAt(index);
        } else {
            // An out-of-range index returns a fresh detached TabImpl (position -1, no callback)
            // instead of null or an exception; adding it throws in configureTab unless a listener
            // is set first.
            if (index < 0 || index >= mTabs.size()) {
                return new TabImpl();
            }
            return mTabs.get(index);
        }
    }

    /**
     * 获取 tab的数量
     *
     * @return skip {@link ActionBar#getTabCount()}
     */
    @Override
    public int getTabCount() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getTabCount();
        } else {
            return mTabs.size();
        }
    }

    /**
     * 获取此操作栏的标题的完整文本。
     *
     * @return skip {@link ActionBar#getTitle()}
     */
    @Override
    public CharSequence getTitle() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.getTitle();
        } else {
            return mTitle;
        }
    }

    /**
     * tab 滚动视图是否已内嵌。
     *
     * @return 返回 tab 滚动视图是否已内嵌
     */
    public boolean hasEmbeddedTabs() {
        // Reports mIsTabsInclude, which setEmbeddedTabView sets when a non-null container is
        // stored; it does not report mHasEmbeddedTabs.
        return mIsTabsInclude;
    }

    /**
     * 隐藏ActionBar
     */
    @Override
    public void hide() {
        mActionBar.hide();
    }

    private void init(View decorView) {
        if (mActionBar == null || mActivity == null) {
            throw new IllegalStateException(getClass().getSimpleName()
                    + " can only be used with a compatible window decorView layout");
        }
        mContext = decorView.getContext();
        // Starts in standard mode, so tab views stay hidden until
        // setNavigationMode(NAVIGATION_MODE_TABS) is called.
        mNavigationMode = ActionBar.NAVIGATION_MODE_STANDARD;
        if (!ActionBarPolicyEx.MAGIC_VERSION_30) {
            // 隐藏系统 ActionBar 的 home 区域和标题
            mActionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME
                    | ActionBar.DISPLAY_SHOW_TITLE);
            // The single-argument form replaces every option bit on the wrapped bar, leaving only
            // DISPLAY_SHOW_CUSTOM, so the platform home and title stay hidden and only the custom
            // layout set next is drawn.
            mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            mTitle = mActivity.getTitle();
            // 此处初始化和我们需要的自定义布局
            mActionBar.setCustomView(LayoutRes.cp3_actionbar_home);
            // All later lookups are relative to this inflated view, which the wrapped bar now
            // holds as its custom view.
            mActionBarView = mActionBar.getCustomView();

            mTitleLayout = mActionBarView.findViewById(IdRes.actionbar_title_layout);

            // The title views are nested: the normal title layout sits inside the title layout,
            // and the text view sits inside the normal title layout. The custom title container
            // and both icons are siblings under the title layout.
            mNormalTitleView = (RelativeLayout) ViewUtil.findViewById(mTitleLayout,
                    IdRes.actionbar_title_view);

            mTitleView = (HwTextView) ViewUtil.findViewById(mNormalTitleView, IdRes.actionbar_title);
            mCustomTitleView = (LinearLayout) ViewUtil.findViewById(mTitleLayout,
                    IdRes.actionbar_custom_title);
            //start = android.R.id.icon1
            mStartImageView = (HwImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon1);
            //end = android.R.id.icon2
            mEndImageView = (HwImageView) ViewUtil.findViewById(mTitleLayout, android.R.id.icon2);

            // MAGIC_INSERT_START
            mActionBarTabsContainer = mActionBarView.findViewById(
                    IdRes.actionbar_tabs_container);
            mTabsFrameLayout = (FrameLayout) ViewUtil.findViewById(mActionBarTabsContainer,
                    IdRes.actionbar_tabs_framelayout);
            mTabsIndicatorView = (HwImageView) ViewUtil.findViewById(mActionBarTabsContainer,
                    IdRes.actionbar_tabs_indicator);
            // MAGIC_INSERT_END

            mProgressBarIndeterminate = (HwProgressBar) ViewUtil.findViewById(mActionBarView,
                    IdRes.actionbar_progress_indeterminate);
        }

        // This runs before any tabs exist, so mTabScrollView is null: the call records the flag,
        // leaves mIsTabsInclude false and skips the visibility block.
        setHasEmbeddedTabs(true);
        // 隐藏menu的菜单key
        try {
            // Writes false into the sHasPermanentMenuKey field of this activity's
            // ViewConfiguration, which hasPermanentMenuKey() returns and which the platform checks
            // to decide whether action bars offer an overflow menu.
            ViewConfiguration config = ViewConfiguration.get(mActivity);
            Field menuKeyField = ViewConfiguration.class
                    .getDeclaredField("sHasPermanentMenuKey");
            setAccessible(menuKeyField, true);
            menuKeyField.setBoolean(config, false);
        } catch (NoSuchFieldException ex) {
            Log.e(TAG, "no such field");
        } catch (Exception ex) {
            Log.e(TAG, "MenuKey");
        }
    }

    /**
     * 根据标题和副标题是否为空，显示或隐藏标题布局
     */
    private void initTitle() {
        // Hides the whole layout when both texts are empty. Otherwise it reapplies both through
        // the setters, so setTitle also rechecks visibility against mDisplayOptions.
        if (TextUtils.isEmpty(mTitle) && TextUtils.isEmpty(mSubtitle)) {
            mTitleLayout.setVisibility(ViewGroup.GONE);
        } else {
            mTitleLayout.setVisibility(ViewGroup.VISIBLE);
            setTitle(mTitle);
            setSubtitle(mSubtitle);
        }
    }

    /**
     * 改变按钮状态, 根据按钮的fragment对象操作者按钮对应的Fragment状态
     *
     * @param tab 要选中的 tab，可为 null
     * @param ft  本次切换使用的 FragmentTransaction
     */
    private void selectTabState(Tab tab,
            FragmentTransaction ft) {
        // The same object, including both null, counts as a reselect: only onTabReselected fires
        // and the strip scrolls to that tab. No unselect or select pair is sent.
        if (mSelectedTab == tab) {
            if (mSelectedTab != null) {
                // getCallback is non-null here, because a tab reaches mSelectedTab only after
                // configureTab has accepted it with a listener.
                mSelectedTab.getCallback().onTabReselected(mSelectedTab, ft);
                if (mTabScrollView != null) {
                    mTabScrollView.animateToTab(tab.getPosition());
                }
            }
        } else {
            if (mTabScrollView != null) {
                // The container is told first, then the old tab's onTabUnselected runs, then the
                // new tab's onTabSelected. All three share the transaction that selectTab commits.
                mTabScrollView.setTabSelected(tab != null ? tab.getPosition()
                        : INVALID_POSITION);
            }
            if (mSelectedTab != null) {
                mSelectedTab.getCallback().onTabUnselected(mSelectedTab, ft);
            }
            // A null tab clears mSelectedTab, so after selectTab(null) no tab is reported as
            // selected.
            mSelectedTab = tab instanceof TabImpl ? (TabImpl) tab : null;
            if (mSelectedTab != null) {
                mSelectedTab.getCallback().onTabSelected(mSelectedTab, ft);
            }
        }
    }

    /**
     * 设置反射对象的可访问标志
     *
     * @param obj    AccessibleObject
     * @param is_sac boolean 赋值操作
     */
    public static void setAccessible(final AccessibleObject obj,
            final boolean is_sac) {
        // A null object is ignored, so a failed reflective lookup result can be passed without a
        // check.
        if (null != obj) {
            obj.setAccessible(is_sac);
        }
    }

    /**
     * @see #init(View)
     * @param options 新的显示选项
     */
    private void setActionViewDisplayOptions(int options) {
        // diff holds the bits that changed; -1 on the first call marks every bit as changed, so
        // each section runs once. For example, old 0x10 and new 0x18 give diff 0x08, so only the
        // title section runs, and with DISPLAY_SHOW_TITLE now set, initTitle shows the title.
        final int diff = (mDisplayOptions == -1) ? -1 : (options ^ mDisplayOptions);
        // This is stored before the sections run, because initTitle calls setTitle, which reads
        // mDisplayOptions to decide visibility. Only turning DISPLAY_HOME_AS_UP on enables the
        // home button; clearing it leaves the home button as it was.
        mDisplayOptions = options;
        // 0x0000003F 用于判断配置是否发生变化。1<<0：mask返回的是目前的状态，init()总是要执行一次。
        if ((diff & DISPLAY_RELAYOUT_MASK) != 0) {
            // 0x04。
            if ((diff & ActionBar.DISPLAY_HOME_AS_UP) != 0
                    && (options & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
                // 显示返回
                setHomeButtonEnabled(true);
            }
            // 0x08
            if ((diff & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                // 显示标题，第1步 逻辑。
                if ((options & ActionBar.DISPLAY_SHOW_TITLE) != 0) {
                    // initTitle still hides the layout when both texts are empty; clearing the bit
                    // hides the layout whatever the text.
                    initTitle();
                } else {
                    setVisibleState(mTitleLayout, ViewGroup.GONE);
                }
            }
            // 0x20
            // 标题可以显示两行
            if (mTitleLayout != null
                    && (diff & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                // The multi-line bit lets the title wrap to TITLE_VIEW_MAX_LINES (2).
                // setSingleLine(false) lifts the line limit, so setMaxLines must follow it; the
                // single-line branch sets the limit back to 1.
                if ((options & DISPLAY_TITLE_MULTIPLE_LINES) != 0) {
                    mTitleView.setSingleLine(false);
                    // 最多两行
                    mTitleView.setMaxLines(TITLE_VIEW_MAX_LINES);
                } else {
                    mTitleView.setMaxLines(1);
                    mTitleView.setSingleLine(true);
                }
            }
        }
    }

    /**
     * 标题菜单切换逻辑动作。
     * @param mode 新的导航模式
     */
    private void setActionViewNavigationMode(int mode) {
        // Nothing happens when the mode is unchanged. Leaving tabs mode hides the tab views only
        // if a container is embedded, and leaving standard mode drops the title and subtitle.
        // mNavigationMode is updated last, so getNavigationMode still reports the old mode during
        // these steps.
        int previousNavigationMode = mNavigationMode;
        if (mode != previousNavigationMode) {
            // 设置
            if (previousNavigationMode == NAVIGATION_MODE_TABS) {
                if (mTabScrollView != null && mIsTabsInclude) {
                    mTabScrollView.setVisibility(HwImageView.GONE);
                }
                if (mActionBarTabsContainer != null && mIsTabsInclude) {
                    mActionBarTabsContainer.setVisibility(ViewGroup.GONE);
                }
            }
            // 默认为0。
            if (previousNavigationMode == NAVIGATION_MODE_STANDARD) {
                setVisibleState(mTitleLayout, ViewGroup.GONE);
                // Because the text is cleared, a later initTitle finds both values empty and keeps
                // the layout gone until a new title is set.
                mTitle = null;
                mSubtitle = null;
            }
            if (mode == NAVIGATION_MODE_TABS) {
                if (mActionBarTabsContainer != null && mIsTabsInclude) {
                    mActionBarTabsContainer.setVisibility(ViewGroup.VISIBLE);
                }
            }
            mNavigationMode = mode;
        }
    }

    /**
     * 是否内嵌到actionBar的标签。
     */
    private void setHasEmbeddedTabs(boolean hasEmbeddedTabs) {
        // Reembeds the current container, or clears it when false. Through setEmbeddedTabView this
        // also replaces mTabScrollView and mIsTabsInclude.
        mHasEmbeddedTabs = hasEmbeddedTabs;
        if (!mHasEmbeddedTabs) {
            setEmbeddedTabView(null);
        } else {
            setEmbeddedTabView(mTabScrollView);
        }
        // The container and its tabs area are shown only in tabs mode; without a container,
        // visibility is left unchanged.
        boolean isTabNavMode = getNavigationMode() == ActionBar.NAVIGATION_MODE_TABS;
        if (mTabScrollView != null) {
            if (isTabNavMode) {
                mTabScrollView.setVisibility(ViewGroup.VISIBLE);
                setVisibleState(mActionBarTabsContainer, ViewGroup.VISIBLE);
            } else {
                mTabScrollView.setVisibility(ViewGroup.GONE);
                setVisibleState(mActionBarTabsContainer, ViewGroup.GONE);
            }
        }
    }

    /**
     * ViewGroup.GONE 还是 ViewGroup.VISIBLE
     */
    private void setVisibleState(View view, int state) {
        // Null views are skipped, so callers may pass fields that are not assigned yet, such as
        // mTabScrollView before ensureTabsExist, or any layout view when init took the flag path.
        if (view != null) {
            view.setVisibility(state);
        }
    }

    /**
     * 去除menu 监听.
     */
    @Override
    public void removeOnMenuVisibilityListener(
            ActionBar.OnMenuVisibilityListener listener) {
        // This is always delegated, even when the flag is clear and addOnMenuVisibilityListener
        // registers nothing.
        mActionBar.removeOnMenuVisibilityListener(listener);
    }

    // MAGIC_INSERT_START
    private void cleanupTabs() {
        // The tab is deselected first, so in tabs mode the selected tab's onTabUnselected runs
        // while the list is still intact.
        if (mSelectedTab != null) {
            selectTab(null);
        }
        mTabs.clear();
        if (mTabScrollView != null) {
            mTabScrollView.removeAllTabs();
        }
        mSavedTabPosition = INVALID_POSITION;
    }

    private void configureTab(Tab tab, int position) {
        // Only TabImpl instances can be added; a Tab from another source fails this cast with
        // ClassCastException.
        final TabImpl tabImpl = (TabImpl) tab;
        final ActionBar.TabListener callback = tabImpl.getCallback();
        if (callback == null) {
            throw new IllegalStateException("Action Bar Tab must have a Callback");
        }
        tabImpl.setPosition(position);
        // For example, with A(0) and B(1), inserting C at 1 gives A(0), C(1), and B renumbered to
        // 2. This keeps every tab's mPosition equal to its index in mTabs.
        mTabs.add(position, tabImpl);
        final int count = mTabs.size();
        for (int i = position + 1; i < count; i++) {
            mTabs.get(i).setPosition(i);
        }
    }

    private void ensureTabsExist() {
        // The container is created lazily, once; later calls return without changes.
        if (mTabScrollView != null) {
            return;
        }
        final ScrollingTabContainerView tabScrollView =
                new ScrollingTabContainerView(mContext);
        // Registers this object as the container's ActionBarScrollIndicatorInterface, so the
        // container can drive onPageScrolled and updateIndicatorPosition.
        tabScrollView.setScrollIndicator(this);
        // In the embedded branch, setEmbeddedTabView stores the view and attaches it to
        // mTabsFrameLayout only if the mode is already tabs. In the other branch, visibility
        // simply follows the current mode.
        if (mHasEmbeddedTabs) {
            tabScrollView.setVisibility(View.VISIBLE);
            setEmbeddedTabView(tabScrollView);
        } else {
            if (getNavigationMode() == NAVIGATION_MODE_TABS) {
                tabScrollView.setVisibility(View.VISIBLE);
                setVisibleState(mActionBarTabsContainer, View.VISIBLE);
            } else {
                tabScrollView.setVisibility(View.GONE);
                setVisibleState(mActionBarTabsContainer, View.GONE);
            }
        }
        // The field is set in both branches; in the embedded branch setEmbeddedTabView has already
        // stored the same view.
        mTabScrollView = tabScrollView;
    }
    //  MAGIC_INSERT_END

    /**
     * 当我们选择第一个或者最后一个导航栏的时候，三角物体要偏移一定距离
     *
     * @param positionOffsetPixels 当前导航栏的偏移距离
     * @param width                三角图标宽度
     */
    private void getPointFirstX(float positionOffsetPixels, float width) {
        // Called from updateIndicatorPosition with the indicator's left edge. Only a value of 0 or
        // less recomputes X from the screen width; a positive value just makes the indicator
        // visible and keeps its current X.
        if (positionOffsetPixels <= 0) {
            int currentItem = getTabCount();
            if (currentItem <= 0) {
                // With no tabs the indicator is hidden but keeps its place in the layout.
                mTabsIndicatorView.setVisibility(View.INVISIBLE);
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().
                        getMetrics(displayMetrics);
                int screenWide = displayMetrics.widthPixels;
                // For example, a 1080 px wide screen with 3 tabs, selected index 1 and a 24 px
                // indicator gives itemWide = 360 and X = 360 + 180 - 12 = 528, centred under the
                // second slot.
                float itemWide = (float) screenWide / currentItem;
                int currentIndex = getSelectedNavigationIndex();
                float bitmapWidth = width;
                // A width of 0, for an indicator that has not been laid out yet, falls back to
                // density × AMENDS_DENSITY, for example 15 px at density 3.
                if (bitmapWidth == 0) {
                    bitmapWidth = displayMetrics.density * AMENDS_DENSITY;
                }
                float currentPositionOffsetPixels = itemWide * currentIndex + (itemWide / 2f)
                    - (bitmapWidth / DIVIDE_HALF);
                mTabsIndicatorView.setVisibility(View.VISIBLE);
                mTabsIndicatorView.setX(currentPositionOffsetPixels);
            }
        } else {
            mTabsIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isShowing() {
        return mActionBar.isShowing();
    }

    /**
     * 创建新的标签
     *
     * @return skip {@link ActionBar#newTab()}
     */
    @Override
    public Tab newTab() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            return mActionBar.newTab();
        } else {
            return new TabImpl();
        }
    }

    /**
     * 页面滑动时移动 tab 指示器。
     *
     * @param position             当前页位置
     * @param positionOffset       页面偏移比例
     * @param positionOffsetPixels 页面偏移像素
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Without the indicator or the container there is nothing to move; this includes every
        // case where the policy flag is set.
        if (mTabsIndicatorView == null || mTabScrollView == null) {
            return;
        }
        final int currentItem = getTabCount();
        // && binds tighter than ||: the move runs for any offset from 0 to 1 on a page before the
        // last, or on the last page only when it has settled exactly.
        if (0 <= positionOffset && positionOffset <= 1 && position < currentItem - 1
            || position == currentItem - 1 && positionOffset == 0 && positionOffsetPixels == 0) {
            float indicatorX = mTabScrollView.getIndicatorPoX(position);
            float currentPositionOffsetPixels;
            if (currentItem != 0) {
                // The swipe distance is scaled down by the tab count. For example, 3 tabs,
                // position 0, 300 px offset, indicatorX 180 and a 24 px indicator give 180 + 100 -
                // 12 = 268.
                currentPositionOffsetPixels = indicatorX + (float) positionOffsetPixels / currentItem;
            } else {
                // Reached only with zero tabs, which the condition admits only for a negative
                // position; the fixed divisor 3 avoids dividing by zero.
                currentPositionOffsetPixels = indicatorX
                        + positionOffsetPixels / POSITION_OFFSET_PIXELS_DEFAULT;
            }
            currentPositionOffsetPixels -= mTabsIndicatorView.getWidth() / (float) DIVIDE_HALF;
            // A non-positive result or anchor is not applied, so the indicator keeps its last X.
            if (currentPositionOffsetPixels > 0 && indicatorX > 0) {
                mTabsIndicatorView.setX(currentPositionOffsetPixels);
            }
        }
    }

    /**
     * 删除所有的Tab
     */
    @Override
    public void removeAllTabs() {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.removeAllTabs();
        } else {
            // Clears the selection, the list, the container's tabs and the saved position, in that
            // order.
            cleanupTabs();
        }
    }

    @Override
    public void removeTab(Tab tab) {
        // A null tab is ignored in both modes.
        if (tab == null) {
            return;
        }
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.removeTab(tab);
        } else {
            // Uses the tab's stored position, so a tab that was never added, or was already
            // removed, passes -1.
            removeTabAt(tab.getPosition());
        }
    }

    /**
     * 根据位置删除tab
     *
     * @param position 删除位置
     */
    @Override
    public void removeTabAt(int position) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.removeTabAt(position);
        } else {
            // Nothing happens while no container exists.
            if (mTabScrollView == null) {
                return;
            }
            // Read before removal, because removal renumbers the remaining tabs. Outside tabs mode
            // mSelectedTab is null, so the saved position is compared instead.
            int selectedTabPosition = mSelectedTab != null ?
                    mSelectedTab.getPosition() : mSavedTabPosition;
            mTabScrollView.removeTabAt(position);
            TabImpl removedTab = mTabs.remove(position);
            if (removedTab != null) {
                // Marking the removed tab with -1 stops its setters from refreshing the container.
                removedTab.setPosition(-1);
            }
            final int newTabCount = mTabs.size();
            for (int i = position; i < newTabCount; i++) {
                mTabs.get(i).setPosition(i);
            }
            if (selectedTabPosition == position) {
                // Removing the selected tab at 3 selects the new index 2, while removing it at 0
                // or 1 selects index 0; an emptied list clears the selection.
                int newPosition = position > 1 ? position - 1 : 0;
                selectTab(mTabs.isEmpty() ? null : mTabs.get(newPosition));
            }
        }
    }

    /**
     * 设置标签页切换
     *
     * @param tab Tab
     */
    @Override
    public void selectTab(Tab tab) {
        // MAGIC_INSERT_START
        if (!ActionBarPolicyEx.MAGIC_VERSION_30) {
            // Outside tabs mode nothing is dispatched; only the target's position, or -1 for null,
            // is kept for setNavigationMode to restore.
            if (getNavigationMode() == NAVIGATION_MODE_TABS) {
                if (mActivity != null) {
                    // A single transaction with back stack disabled is shared by the unselect,
                    // select or reselect callbacks. It is committed only if they added operations,
                    // and the early return keeps the call from reaching the wrapped bar.
                    final FragmentTransaction transaction =
                            mActivity.getFragmentManager().beginTransaction()
                            .disallowAddToBackStack();
                    selectTabState(tab, transaction);
                    if (!transaction.isEmpty()) {
                        transaction.commit();
                    }
                    return;
                }
            }
            mSavedTabPosition = tab != null ? tab.getPosition() : INVALID_POSITION;
            return;
        }
        // MAGIC_INSERT_END
        mActionBar.selectTab(tab);
    }

    /**
     * 给ActionBar加上背景
     *
     * @param d skip {@link ActionBar#setBackgroundDrawable(Drawable)}
     */
    @Override
    public void setBackgroundDrawable(Drawable d) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setBackgroundDrawable(d);
        } else {
            // The background goes on the inflated custom layout, not on the wrapped bar; it is
            // skipped when init did not inflate one.
            if (mActionBarView != null) {
                mActionBarView.setBackground(d);
            }
        }
    }

    /**
     * 绑定view，位于actionbar中间。
     *
     * @param actionBar 目标 ActionBar
     * @param view      View，为 null 时恢复默认标题
     */
    @Override
    public void setCustomTitle(ActionBar actionBar, View view) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            SystemInterface.getAdapter().getActionBarEx()
                    .setCustomTitle(actionBar, view);
        } else {
            if (view != null) {
                // A non-null view replaces the normal title. removeAllViews keeps at most one
                // custom title, and the view must not already have a parent, or addView throws
                // IllegalStateException.
                setVisibleState(mNormalTitleView, ViewGroup.GONE);
                if (mCustomTitleView != null) {
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.addView(view);
                    mCustomTitleView.setVisibility(View.VISIBLE);
                }
            } else {
                // A null view restores the normal title and empties and hides the custom
                // container.
                setVisibleState(mNormalTitleView, ViewGroup.VISIBLE);
                if (mCustomTitleView != null) {
                    mCustomTitleView.removeAllViews();
                    mCustomTitleView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Custom View
     *
     * @param layoutResId 布局view的id
     */
    @Override
    public void setCustomView(int layoutResId) {
        // Always forwarded; when the flag is clear, the wrapped bar's custom view is the layout
        // that init inflated.
        mActionBar.setCustomView(layoutResId);
    }

    /**
     * 自定义view布局设置
     *
     * @param view View
     */
    @Override
    public void setCustomView(View view) {
        mActionBar.setCustomView(view);
    }

    @Override
    public void setCustomView(View view, ActionBar.LayoutParams layoutParams) {
        mActionBar.setCustomView(view, layoutParams);
    }

    /**
     * 设置显示固定样式，具体样式显示相关判断跨包操作。
     *
     * @param options 样式id
     * @param mask    需要修改的样式位
     */
    @Override
    public void setDisplayOptions(int options, int mask) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayOptions(options, mask);
        } else {
            // Bits inside mask come from options, and the rest are kept. For example, old 0x10
            // with options 0x08 and mask 0x0C gives 0x08 | 0x10 = 0x18: home-as-up is cleared,
            // show-title is set and show-custom is kept.
            options = (options & mask) | (~mask & getDisplayOptions());
            setActionViewDisplayOptions(options);
        }

    }

    /**
     * 设置显示样式
     *
     * @param options 样式id
     */
    @Override
    public void setDisplayOptions(int options) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayOptions(options);
        } else {
            // Unlike the masked form, this replaces every bit at once.
            setActionViewDisplayOptions(options);
        }
    }

    /**
     * 设置当前点显示箭头
     *
     * @param enable boolean
     */
    @Override
    public void setDisplayHomeAsUpEnabled(boolean enable) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {

            mActionBar.setDisplayHomeAsUpEnabled(enable);
        } else {
            // Each setDisplay…Enabled helper flips one bit through the masked setDisplayOptions
            // and leaves the other bits as they are.
            setDisplayOptions(enable ? ActionBar.DISPLAY_HOME_AS_UP : 0,
                    ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    /**
     * 显示自定义视图
     *
     * @param showCustom boolean
     */
    @Override
    public void setDisplayShowCustomEnabled(boolean showCustom) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayShowCustomEnabled(showCustom);
        } else {
            // When the flag is clear, setActionViewDisplayOptions acts only on the home-as-up,
            // show-title and multi-line bits, so this custom bit, like the home and logo bits,
            // only changes the stored options.
            setDisplayOptions(showCustom ? ActionBar.DISPLAY_SHOW_CUSTOM : 0,
                    ActionBar.DISPLAY_SHOW_CUSTOM);
        }
    }

    /**
     * 显示 home 区域
     *
     * @param showHome boolean
     */
    @Override
    public void setDisplayShowHomeEnabled(boolean showHome) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayShowHomeEnabled(showHome);
        } else {
            setDisplayOptions(showHome ? ActionBar.DISPLAY_SHOW_HOME : 0,
                    ActionBar.DISPLAY_SHOW_HOME);
        }
    }

    /**
     * 显示标题
     *
     * @param showTitle boolean
     */
    @Override
    public void setDisplayShowTitleEnabled(boolean showTitle) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayShowTitleEnabled(showTitle);
        } else {
            setDisplayOptions(showTitle ? ActionBar.DISPLAY_SHOW_TITLE : 0,
                    ActionBar.DISPLAY_SHOW_TITLE);
        }
    }

    /**
     * 强制title是否全使用logo中的图标
     *
     * @param useLogo boolean
     */
    @Override
    public void setDisplayUseLogoEnabled(boolean useLogo) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setDisplayUseLogoEnabled(useLogo);
        } else {
            setDisplayOptions(useLogo ? ActionBar.DISPLAY_USE_LOGO : 0,
                    ActionBar.DISPLAY_USE_LOGO);
        }
    }

    /**
     * 设置tab 切换页横向滚动条的父容器，用于切换内容，mActionBarTabsContainer
     * 并动态判断tab是否需要绘制到指定区域
     */
    public void setEmbeddedTabView(ScrollingTabContainerView tabView) {
        // The old container is detached from the frame first, so the frame holds at most one. The
        // new one is attached only in tabs mode; otherwise it is stored and mIsTabsInclude is set,
        // but it is not attached here.
        if (mTabsFrameLayout != null && mTabScrollView != null) {
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = tabView;
        mIsTabsInclude = tabView != null;
        if (!mIsTabsInclude || mNavigationMode != NAVIGATION_MODE_TABS) {
            return;
        }
        if (mTabsFrameLayout != null) {
            mTabsFrameLayout.addView(mTabScrollView);
        }
        if (mTabScrollView != null) {
            // addView has given the view frame layout params if it had none, so they can be
            // widened here to fill the frame.
            ViewGroup.LayoutParams layoutParams = mTabScrollView.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        tabView.setAllowCollapse(true);
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean visible, Drawable drawable,
        View.OnClickListener onClickListener) {
        // When the flag is set, the call goes to the SystemInterface adapter; otherwise the end
        // icon inflated by init is used.
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            SystemInterface.getAdapter().getActionBarEx()
                    .setEndIcon(actionBar, visible, drawable, onClickListener);
        } else {
            if (mEndImageView != null) {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                mEndImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                if (visible) {
                    // A null drawable keeps whatever background the view already had.
                    if (drawable != null) {
                        // 使用设置背景，给控件的时候是图标
                        mEndImageView.setBackground(drawable);
                    }
                    mEndImageView.setOnClickListener(new StartEndViewClickImp(onClickListener));
                } else {
                    mEndImageView.setOnClickListener(null);
                }
            } else {
                Log.i(TAG, "not need hand");
            }
        }
    }

    @Override
    public void setIcon(int resId) {
        // Always forwarded, whereas setIcon(Drawable) acts only when the flag is set.
        mActionBar.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setIcon(icon);
        }
    }

    /**
     * 略
     * 参考{@link ActionBar#setListNavigationCallbacks(SpinnerAdapter, ActionBar.OnNavigationListener)}
     */
    @Override
    public void setListNavigationCallbacks(SpinnerAdapter adapter,
            ActionBar.OnNavigationListener callback) {
        // When the flag is clear this is ignored, so list navigation has no adapter in that mode.
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setListNavigationCallbacks(adapter, callback);
        }
    }

    @Override
    public void setLogo(int resId) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setLogo(resId);
        }
    }

    @Override
    public void setLogo(Drawable logo) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setLogo(logo);
        }
    }

    /**
     * 设置tab模式
     */
    @Override
    public void setNavigationMode(int mode) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setNavigationMode(mode);
        } else {
            // MAGIC_INSERT_START
            switch (getNavigationMode()) {
            case NAVIGATION_MODE_TABS:
                // The current selection is saved and cleared while still in tabs mode, so
                // selectTab(null) sends onTabUnselected through a transaction.
                mSavedTabPosition = getSelectedNavigationIndex();
                selectTab(null);
                mTabScrollView.setVisibility(View.GONE);
                setVisibleState(mActionBarTabsContainer, View.GONE);
                break;
            default:
                break;
            }
            // The mode is switched before ensureTabsExist and setSelectedNavigationItem. A new
            // container is attached only if the mode is already tabs, and
            // setSelectedNavigationItem throws in standard mode.
            setActionViewNavigationMode(mode);
            switch (mode) {
            case NAVIGATION_MODE_TABS:
                ensureTabsExist();
                setVisibleState(mTabScrollView, View.VISIBLE);
                setVisibleState(mActionBarTabsContainer, View.VISIBLE);
                if (mSavedTabPosition != INVALID_POSITION) {
                    // Restores a selection that was saved on leaving tabs mode or recorded by
                    // selectTab while tabs were hidden, then clears it. Calling with tabs while
                    // already in tabs mode hides, saves and then reselects the same index.
                    setSelectedNavigationItem(mSavedTabPosition);
                    mSavedTabPosition = INVALID_POSITION;
                }
            default:
                break;
            }
            // MAGIC_INSERT_END
        }
    }

    @Override
    public void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visible) {
        if (!ActionBarPolicyEx.MAGIC_VERSION_30) {
            // When the flag is set this does nothing, because the progress bar field is not
            // assigned in that mode.
            setVisibleState(mProgressBarIndeterminate, visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void setSearchView(ActionBar actionBar, View view) {
        // Throws in every mode, whether or not the flag is set.
        throw new IllegalStateException("Method not implemented");
    }

    /**
     * 设置当前tab位置
     *
     * @param position TAB位置
     */
    @Override
    public void setSelectedNavigationItem(int position) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setSelectedNavigationItem(position);
        } else {
            //MAGIC_INSERT_STRAT
            switch (getNavigationMode()) {
            case NAVIGATION_MODE_TABS:
                // In tabs mode an out-of-range position is ignored silently.
                if (position >= 0 && position < mTabs.size()) {
                    selectTab(mTabs.get(position));
                }
                break;
            case NAVIGATION_MODE_LIST:
                mActionBar.setSelectedNavigationItem(position);
                break;
            // Standard mode throws, so callers must switch to tabs or list mode first.
            default:
                throw new IllegalStateException(
                        "setSelectedNavigationIndex not valid for current navigation mode");
            }
            // MAGIC_INSERT_END
        }
    }

    @Override
    public void setSplitBackgroundDrawable(Drawable d) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setSplitBackgroundDrawable(d);
        } else {
            // When the flag is clear this uses the ActionBar base-class implementation rather than
            // the wrapped bar.
            super.setSplitBackgroundDrawable(d);
        }
    }

    /**
     * 设置起始位置Icon
     */
    @Override
    public void setStartIcon(ActionBar actionBar, boolean visible, Drawable drawable,
        View.OnClickListener onClickListener) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            SystemInterface.getAdapter().getActionBarEx()
                    .setStartIcon(actionBar, visible, drawable, onClickListener);
        } else {
            if (mStartImageView != null) {
                mStartImageView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                if (visible) {
                    if (drawable != null) {
                        mStartImageView.setBackground(drawable);
                    }
                    mStartImageView.setOnClickListener(new StartEndViewClickImp(onClickListener));
                } else {
                    mStartImageView.setOnClickListener(null);
                }
            } else {
                Log.i(TAG, "not need hand");
            }
        }
    }

    /**
     * 设置副标题
     *
     * @param subtitle 副标题
     */
    @Override
    public void setSubtitle(CharSequence subtitle) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setSubtitle(subtitle);
        } else {
            // Only stores the text; it affects the title layout's visibility through setTitle and
            // initTitle.
            mSubtitle = subtitle;
        }
    }

    @Override
    public void setSubtitle(int resId) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setSubtitle(resId);
        } else {
            // Resolved with the decor view's context, then handled like the CharSequence form.
            setSubtitle(mContext.getString(resId));
        }
    }

    /**
     * 设置实际使用的TabView，目前为 ScrollingTabContainer
     */
    public void setTabContainer(ScrollingTabContainerView tabView) {
        // Detaches the old container from the frame, but neither attaches the new one nor updates
        // mIsTabsInclude, unlike setEmbeddedTabView.
        if (mTabScrollView != null) {
            mTabsFrameLayout.removeView(mTabScrollView);
        }
        mTabScrollView = tabView;
    }

    /**
     * 设置标题，并根据显示选项和标题内容更新标题布局的可见性
     *
     * @param title 标题
     */
    @Override
    public void setTitle(CharSequence title) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setTitle(title);
        } else {
            // While mDisplayOptions is -1, every bit tests as set, so a non-empty title shows the
            // layout.
            mTitle = title;
            if (mTitleView != null) {
                mTitleView.setText(title);
                boolean isVisible = (mDisplayOptions & ActionBar.DISPLAY_SHOW_TITLE) != 0
                        && (!TextUtils.isEmpty(mTitle) || !TextUtils.isEmpty(mSubtitle));
                // The layout shows when the show-title bit is set and either text is non-empty;
                // for example, an empty title with a non-empty subtitle still shows it.
                mTitleLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void setTitle(int resId) {
        if (ActionBarPolicyEx.MAGIC_VERSION_30) {
            mActionBar.setTitle(resId);
        } else {
            // Resolved with the decor view's context, then passed to setTitle(CharSequence).
            setTitle(mContext.getString(resId));
        }
    }

    @Override
    public void show() {
        mActionBar.show();
    }

    @Override
    public void updateIndicatorPosition() {
        if (mTabsIndicatorView != null && mTabScrollView != null) {
            // Half the indicator width is taken from the container's getPositionX to give a left
            // edge, for example 540 - 12 = 528. getPointFirstX recomputes X only when this edge is
            // 0 or less.
            float currentPositionOffsetPixels = mTabScrollView.getPositionX();
            float width = mTabsIndicatorView.getWidth();
            currentPositionOffsetPixels -= width / DIVIDE_HALF;
            getPointFirstX(currentPositionOffsetPixels, width);
        } else {
            // Logged when either view is missing, for example before ensureTabsExist or when the
            // policy flag is set.
            Log.e(TAG, "updateIndicatorPosition else:");
        }
    }
}
