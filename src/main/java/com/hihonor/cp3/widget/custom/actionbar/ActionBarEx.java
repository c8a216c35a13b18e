package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 定制的ActionBar 接口
 */
public interface ActionBarEx {

    /**
     * 设置自定义titles
     *
     * @param actionBar  ActionBar
     * @param customView 自定义view
     */
    void setCustomTitle(ActionBar actionBar, View customView);

    /**
     * setEndIcon 设置右侧动效图标
     *
     * @param actionBar ActionBar
     * @param icon      为null删除icon，或者只设置了listener
     * @param listener  click 响应函数
     * @param show      是否显示
     */
    void setEndIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener);

    /**
     * 控制进度条的显示
     *
     * @param actionBar ActionBar
     * @param visible   进度条可见状态
     */
    void setProgressBarIndeterminateVisibility(ActionBar actionBar, boolean visible);

    /**
     * 自定义搜索框
     *
     * @param searchView 自定义搜索框view
     * @param actionBar  属于的ActionBar
     */
    void setSearchView(ActionBar actionBar, View searchView);

    /**
     * setStartIcon 设置左侧动效图标
     *
     * @param actionBar ActionBar
     * @param icon      为null删除icon，或者只设置了listener
     * @param listener  click 响应函数
     * @param show      是否显示
     */
    void setStartIcon(ActionBar actionBar, boolean show, Drawable icon, View.OnClickListener listener);
}
