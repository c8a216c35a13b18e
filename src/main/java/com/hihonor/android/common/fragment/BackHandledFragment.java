package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.res.BoolResources;
import app.res.StringResources;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;

import select.GridSelectHost;

/**
 * BackHandledFragment.
 */
public abstract class BackHandledFragment extends Fragment {
    /**
     * media type.
     */
    public int mediaType;

    /**
     * action bar of activity.
     */
    public ActionBar actionBar;

    /**
     * Title view, use to resize.
     */
    public HwTextView titleView;

    /**
     * title is fixed or not.
     */
    public boolean titleFixed = false;

    /**
     * actionbar should show all selected item.
     */
    public boolean selectAllVisible = false;

    /**
     * listener to do some operation.
     */
    public GridSelectHost callback;

    /**
     * whether is magic 3.0.
     */
    public boolean isMagic30;

    /**
     * whether is magic 5.0.
     */
    public boolean isMagic50;

    /**
     * whether support orientation.
     */
    public boolean orientationSupported = false;

    /**
     * Base Activity.
     */
    public BaseActivity activity = null;

    /**
     * handle back operation.
     *
     * @return true if handled
     */
    public abstract boolean handleBack();

    /**
     * Whether is magic30.
     */
    public void initDeviceState() {
        // init activity
        activity = (BaseActivity) getActivity();

        // Cached once here so later layout decisions read the flags instead of querying the widget
        // builder again.
        isMagic30 = WidgetBuilder.isMagic30();
        isMagic50 = WidgetBuilder.isMagic50();
    }

    /**
     * update navigation.
     */
    public void updateNavigation() {
        if (actionBar != null) {
            // On a TV build the action bar is hidden outright, so the home-as-up arrow is never
            // enabled there.
            if (UiUtil.isTvBuild()) {
                actionBar.hide();
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    /**
     * update title.
     *
     * @param num item selected number
     */
    public void updateTitle(int num) {
        // getActivity() is null once the fragment is detached; the title then becomes null rather
        // than throwing.
        Context context = getActivity();
        String titleString = null;
        if (context != null) {
            titleString = context.getResources().getQuantityString(StringResources.clone_selected_items, num,
                    NumberFormatUtil.formatNumber(num));
        }
        if (actionBar != null) {
            actionBar.setTitle(titleString);
            // On TV the action bar stays hidden, so the count is shown through the separate title
            // view instead.
            if (UiUtil.isTvBuild() && titleView != null) {
                titleView.setText(titleString);
                actionBar.hide();
            }
        }
    }

    /**
     * Set ActionBar instance to control it. If u want to hide ActionBar, call this method.
     *
     * @param actionBar ActionBar instance
     */
    public void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
        // Hiding happens at assignment time, so a TV build never shows a bar handed in after
        // creation.
        if (UiUtil.isTvBuild() && this.actionBar != null) {
            this.actionBar.hide();
        }
    }

    /**
     * Set Title view.
     *
     * @param titleView Title view
     */
    public void setTitleView(HwTextView titleView) {
        this.titleView = titleView;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Set whether the title bar is fixed.
     *
     * @param fixed true if fixed
     */
    public void setTitleFixed(boolean fixed) {
        this.titleFixed = fixed;
    }

    /**
     * selectAllVisible.
     *
     * @param selectAllVisible whether let to show all items.
     */
    public void setSelectAllVisible(boolean selectAllVisible) {
        this.selectAllVisible = selectAllVisible;
    }

    /**
     * onCreate.
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化设备状态
        initDeviceState();
        // 初始化 actionBar
        updateNavigation();

        // The orientation flag is read only on magic 3.0 devices and stays false elsewhere.
        if (isMagic30) {
            orientationSupported = getResources().getBoolean(BoolResources.IsSupportOrientation);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropped so the fragment keeps no reference to its host after destruction.
        activity = null;
    }

    /**
     * Get resource key by mediaType.
     *
     * @param mediaType the type of resource
     * @return the key of resource
     */
    public String getMediaKey(int mediaType) {
        // 503-506: internal storage types, 512-515: SD card types; anything else falls back to "photo"
        String key = "photo";
        // 503 maps to the same "photo" key as the default, so it breaks without assigning.
        switch (mediaType) {
            case 503:
                break;
            case 504:
                key = "audio";
                break;
            case 505:
                key = "video";
                break;
            case 506:
                key = "doc";
                break;
            case 512:
                key = "photo_sd";
                break;
            case 513:
                key = "audio_sd";
                break;
            case 514:
                key = "video_sd";
                break;
            case 515:
                key = "doc_sd";
                break;
            default:
                break;
        }
        return key;
    }

}
