/*
 * Displays backup records in a main list, with a second list for USB, and falls back to an
 * empty-state message when there are none. Callers configure it through the setters: the listeners
 * and showListOnCreate are read in onCreateView, swipeAdapter in refreshList, and listResizable on
 * configuration changes. refreshList switches between the filled list and showEmptyView depending
 * on the swipe adapter. A touch scroll on the main list closes any open swipe rows, and a posted
 * ListHeightAdjuster re-centres the empty layout each time it is shown and after configuration
 * changes.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.backup.base.adapter.SwipeListAdapter;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.log.BackupLog;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

public class BackupRecordFragment extends Fragment implements AbsListView.OnScrollListener {
    public LinearLayout progressLayout;

    public LinearLayout emptyLayout;

    public HwTextView messageText;

    public HwImageView messageImage;

    public HwButton jumpButton;

    /**
     * Attached to both the main and USB lists in onCreateView only, so setting it after the view
     * exists has no effect.
     */
    public AdapterView.OnItemClickListener itemClickListener = null;

    /**
     * Besides handling the jump button, a non-null value is what registers the scroll listener
     * that closes swipe rows.
     */
    public View.OnClickListener clickListener = null;

    /**
     * When true, configuration changes apply match-width to both lists again; onCreateView applies
     * it in every case.
     */
    public boolean listResizable = false;

    public LinearLayout jumpLayout;

    /**
     * Becomes true in onActivityCreated and is never reset in this class.
     */
    public boolean activityCreated = false;

    /**
     * Read once in onCreateView to decide whether refreshList runs straight away, so swipeAdapter
     * should be set before that.
     */
    public boolean showListOnCreate = false;

    public ListView listView;

    /**
     * Listview for USB.
     */
    public ListView usbListView;

    public SwipeListAdapter swipeAdapter;

    public void closeSwipeItems() {
        if (swipeAdapter != null) {
            // Expects getOpenItems to hold at least one Integer; a first entry of -1 means no row
            // is open and nothing is closed.
            if ((Integer) swipeAdapter.getOpenItems().get(0) != -1) {
                swipeAdapter.closeAllItems();
            }
        }
    }

    public boolean isActivityCreated() {
        return activityCreated;
    }

    /**
     * Set swipe adapter.
     * 
     * @param swipeAdapter
     *            SwipeListAdapter
     */
    public void setSwipeAdapter(SwipeListAdapter swipeAdapter) {
        this.swipeAdapter = swipeAdapter;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setShowListOnCreate(boolean showListOnCreate) {
        this.showListOnCreate = showListOnCreate;
    }

    public void setListResizable(boolean listResizable) {
        this.listResizable = listResizable;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null or non-visible views are skipped, and posting runs the adjuster later on the view's
     * message queue, normally after layout, so its height has been measured.
     */
    public void postHeightAdjust(Context context, View targetView) {
        if (targetView != null) {
            if (targetView.getVisibility() == View.VISIBLE) {
                targetView.post(new ListHeightAdjuster(context, targetView));
            }
        }
    }

    /**
     * Sets the view's top margin to half of the screen height left after the status bar, action bar and the view.
     */
    public static class ListHeightAdjuster implements Runnable {
        public Context context;

        public View view;

        public ListHeightAdjuster(Context context, View view) {
            this.context = context;
            this.view = view;
        }

        @Override
        public void run() {
            DisplayMetrics displayMetrics = UiUtil.getDisplayMetrics3(context);
            int statusBarHeight = UiUtil.getStatusBarHeight(context);
            int actionBar = UiUtil.getActionBarHeight(context);
            float viewHeight = view.getHeight();
            BackupLog.logInfoArgs("BackupRecordFragment", "viewHeight= ", viewHeight);

            // Both orientations use the same formula: heightPixels 2000, status bar 80, action bar
            // 160 and view 560 give (2000-80-160-560)*0.5 = 600 as the top margin.
            if (UiUtil.isPortrait(context)) {
                int tempHeight = (int) ((displayMetrics.heightPixels - statusBarHeight - actionBar - viewHeight)
                    * (float) 0.5);
                // A view that fills or exceeds the remaining space gives zero or less, and the
                // margin is then left as it was.
                if (tempHeight <= 0) {
                    BackupLog.logError("BackupRecordFragment", "Computation height error1.");
                    return;
                }
                UiUtil.setTopMargin(view, tempHeight);
            } else {
                int tempHeight = (int) ((displayMetrics.heightPixels - statusBarHeight - actionBar - viewHeight)
                    * (float) 0.5);
                if (tempHeight <= 0) {
                    BackupLog.logError("BackupRecordFragment", "Computation height error2.");
                    return;
                }
                UiUtil.setTopMargin(view, tempHeight);
            }
        }
    }

    /**
     * Show an empty view when is no content.
     */
    public void showEmptyView() {
        // A detached fragment has no host, and getResources and getActivity below need one.
        if (!isAdded()) {
            return;
        }
        Activity activity = getActivity();

        postHeightAdjust(activity, emptyLayout);

        progressLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        usbListView.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageImage.setVisibility(View.VISIBLE);

        // The theme's secondary text colour is applied only when the drawable is a plain
        // ColorDrawable; otherwise the text keeps its current colour.
        Drawable drawable = getResources().getDrawable(
            DrawableIds.android_color_textcolorsecondary, getActivity().getTheme());
        if (drawable instanceof ColorDrawable) {
            messageText.setTextColor(((ColorDrawable) drawable).getColor());
        }

        messageText.setText(getString(StringIds.no_backup_record));
        jumpLayout.setVisibility(View.GONE);
    }

    /**
     * Refresh the list view.
     */
    public void refreshList() {
        // A missing adapter is treated as empty, so the empty view stays until setSwipeAdapter
        // provides records.
        if (swipeAdapter == null || swipeAdapter.isEmpty()) {
            listView.setVisibility(View.GONE);
            showEmptyView();
        } else {
            progressLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            messageText.setVisibility(View.GONE);
            messageImage.setVisibility(View.GONE);
            // Only the main list gets the adapter; this branch does not change the USB list.
            listView.setAdapter(swipeAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Activity activity = getActivity();
        // The available size changes with the configuration, so the empty layout's margin and the
        // button's half width are computed again.
        postHeightAdjust(activity, emptyLayout);
        UiUtil.setViewHalfWidth(activity, jumpButton);
        if (listResizable) {
            UiUtil.setViewMatchWidth(activity, listView);
            UiUtil.setViewMatchWidth(activity, usbListView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from container are applied to the root.
        View fragView = View.inflate(getActivity(), LayoutRes.frag_backup_manager, null);

        listView = ViewUtil2.findViewById(fragView, IdRes.list_backup_record);
        usbListView = ViewUtil2.findViewById(fragView, IdRes.list_backup_record_usb);
        messageText = ViewUtil2.findViewById(fragView, IdRes.dialog_msg_tv);
        messageImage = ViewUtil2.findViewById(fragView, IdRes.dialog_msg_im);
        progressLayout = ViewUtil2.findViewById(fragView, IdRes.progress_ll);
        emptyLayout = ViewUtil2.findViewById(fragView, IdRes.nocontent_ll);
        // The media tip view is always hidden in this fragment.
        ViewUtil2.findViewById(fragView, IdRes.media_backuprecord_tip_tv).setVisibility(View.GONE);
        jumpButton = ViewUtil2.findViewById(fragView, IdRes.jump_backup);
        jumpLayout = ViewUtil2.findViewById(fragView, IdRes.jump_backup_layout);
        UiUtil.setViewHalfWidth(getActivity(), jumpButton);

        // The scroll listener is registered only together with the click listener.
        if (clickListener != null) {
            jumpButton.setOnClickListener(clickListener);
            listView.setOnScrollListener(this);
        }

        if (itemClickListener != null) {
            listView.setOnItemClickListener(itemClickListener);
            usbListView.setOnItemClickListener(itemClickListener);
        }

        // Uses whatever swipeAdapter is set at this point and shows the empty view if there is
        // none.
        if (showListOnCreate) {
            refreshList();
        }
        UiUtil.setViewMatchWidth(getActivity(), listView);
        UiUtil.setViewMatchWidth(getActivity(), usbListView);
        return fragView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger-driven scroll closes open swipe rows; flings and the idle state are
        // ignored.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            closeSwipeItems();
            BackupLog.logInfo("BackupRecordFragment", "SCROLL_STATE_TOUCH_SCROLL");
        }
    }
}
