/*
 * Shows a help screen of questions and answers in a card-style RecyclerView, with a blurred
 * toolbar on devices that support blur. onInitViews fills two parallel lists, questions and
 * answers, which QuestionAdapter reads by position. With blur support, setTheme picks a theme
 * without an action bar, initLayout builds a toolbar, and initData2 adds that toolbar to the
 * toolbar layout and binds the blur pattern to the scroll view so blurCallBack hears when top blur
 * turns on or off. Without blur, the scroll view is padded down so its content starts below the
 * action bar and status bar.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.flavor.magicsystem.systemclass.MagicSystemTheme;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurCallBack;
import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hnblurbasepattern.widget.HnBlurBasePattern;

import app.common.CommonUtil;

import app.log.BackupLog;

import app.report.BackupFlags;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.android.backup.service.utils.BackupSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TipsActivity extends BaseActivity {
    private static final String TAG = "TipsActivity_tag";

    public HwRecyclerView questionList;

    public List<String> questions;

    public List<List<String>> answers;

    public HwToolbar toolbar;

    public Drawable toolbarBackground;

    public HnBlurBasePattern blurPattern;

    public HwScrollView scrollView;

    /**
     * Only the top-blur events change anything; they swap the backgrounds of the toolbar and the
     * toolbar layout between transparent and the drawable saved in initBlurPattern.
     */
    public HnBlurCallBack blurCallBack = new HnBlurCallBack() {
        @Override
        public void bottomBlurDisabled() {
            BackupLog.logDebug(TAG, "enter bottomBlurDisabled");
        }

        @Override
        public void bottomBlurEnabled() {
            BackupLog.logDebug(TAG, "enter bottomBlurEnabled");
        }

        @Override
        public void topBlurDisabled() {
            BackupLog.logInfo(TAG, "enter topBlurDisabled");
            if (null != contentLayout) {
                // The toolbar layout keeps its current background when nothing was saved, but the
                // toolbar is handed the saved value even when it is null.
                if (null != toolbarBackground) {
                    contentLayout.setBackground(toolbarBackground);
                }
            }
            if (null != toolbar) {
                toolbar.setBackground(toolbarBackground);
            }
        }

        @Override
        public void topBlurEnabled() {
            BackupLog.logInfo(TAG, "enter topBlurEnabled");
            if (null != contentLayout) {
                contentLayout
                        .setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            if (null != toolbar) {
                toolbar.setBackground(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
        }
    };

    @Override
    public void onInitViews() {
        // Fresh lists on each call, so running this again rebuilds the questions instead of
        // appending duplicates.
        questions = new ArrayList<>();
        answers = new ArrayList<>();
        boolean isOpenVersionDevice = BackupSettings.isOpenVersionDevice();
        // Questions 1, 4 and 6 are always shown and question 5 only when BackupFlags is enabled,
        // so the list holds three or four entries.
        addQuestion(getString(StringIds.question1),
                new String[]{getString(isOpenVersionDevice ? StringIds.new_answer1 : StringIds.new_answer1_local)});
        addQuestion(getString(StringIds.question4), new String[]{getString(StringIds.answer4)});
        if (BackupFlags.isEnabled()) {
            addQuestion(getString(StringIds.question5), new String[]{getString(StringIds.answer5)});
        }
        addQuestion(getString(isOpenVersionDevice ? StringIds.new_question6 : StringIds.question6),
            new String[]{getString(StringIds.answer6_note)});
    }

    @Override
    public void setTheme(int resid) {
        BackupLog.logInfoArgs(TAG, "enter setTheme:", resid);
        // With blur support, the requested theme is replaced by one without an action bar, since
        // the toolbar built in initLayout takes its place.
        super.setTheme(CommonUtil.isBlurSupported(this) ? new MagicSystemTheme().getNoActionBarTheme() : resid);
    }

    @Override
    public void initLayout() {
        if (CommonUtil.isBlurSupported(this)) {
            BackupLog.logInfo(TAG, "enter init blur initTitleView");
            // toolbar is set only here, so the blur branch of initData2 adds it only if initLayout
            // has already run.
            toolbar = createToolbar();
            actionBar = getActionBar();
            String title = getSubtitle();
            if (title != null && actionBar != null) {
                BackupLog.logInfo(TAG, "enter init blur initTitleView1");
                // DISPLAY_HOME_AS_UP shows the up arrow, whose android.R.id.home click finishes
                // the activity in onOptionsItemSelected.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
                actionBar.setTitle(title);
            }
        } else {
            BackupLog.logInfo(TAG, "enter init blur initTitleView2");
            actionBar = getActionBar();
            String subTitle = getSubtitle();
            if (subTitle != null && actionBar != null) {
                actionBar.setTitle(subTitle);
            }
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.tip_activity);
        applyNightSystemUi();
        questionList = ViewUtil2.findActivityView(this, IdRes.question_list);
        // The scroll view owns the scrolling, and the list is laid out inside it through the
        // custom vertical manager.
        VerticalLinearLayoutManager layoutManager = new VerticalLinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);
        QuestionAdapter questionAdapter = new QuestionAdapter();
        questionList.setAdapter(questionAdapter);
        contentLayout = ViewUtil2.findActivityView(this, IdRes.toolbar_layout);
        scrollView = ViewUtil2.findActivityView(this, IdRes.scroll_view_ly);
        if (CommonUtil.isBlurSupported(this)) {
            BackupLog.logInfo(TAG, "enter init blur");
            if (contentLayout != null && toolbar != null) {
                BackupLog.logInfo(TAG, "addToolbar1");
                // addView throws IllegalStateException when the toolbar already has a parent; this
                // is only logged so setup continues.
                try {
                    contentLayout.addView(toolbar);
                } catch (IllegalStateException e) {
                    BackupLog.logInfo(TAG, "addView IllegalStateException");
                }
                initBlurPattern();
            }
        } else {
            // Padding by action bar height plus status bar height keeps the first card clear of
            // both bars when there is no blur toolbar.
            scrollView.setPadding(0, UiUtil.getActionBarHeight(this) + UiUtil.getStatusBarHeight(this),
                0, 0);
        }
        skipSetup = true;
    }

    private void initBlurPattern() {
        // The second assignment replaces the first, so the drawable restored by topBlurDisabled is
        // the toolbar layout's background.
        toolbarBackground = toolbar.getBackground();
        toolbarBackground = contentLayout.getBackground();
        blurPattern = findViewById(IdRes.hn_blur_pattern);
        blurPattern.setBlurCallBack(blurCallBack);
        // The scroll view is tagged with 0 under content_header_id before HnPatternHelper binds it
        // to the blur pattern.
        scrollView.setTag(IdRes.content_header_id, 0);
        HnPatternHelper.bindScrollView(scrollView, blurPattern);
    }

    /**
     * This class, which implements RecyclerView's vertical scrolling, overrides the canScrollVertically method so that
     * the RecyclerView scrolls vertically.
     *
     */
    public static class VerticalLinearLayoutManager extends LinearLayoutManager {
        /**
         * VerticalLinearLayoutManager
         *
         * @param context the context
         */
        public VerticalLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }
    }

    /**
     * This class allows users to extend the RecyclerView. Adapter to build the data and views.
     *
     */
    public class QuestionAdapter extends HnAbsCardAdapter<QuestionAdapter.ItemViewHolder> {
        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // Each card shows its question and only the first string of the matching answer list;
            // both lists must keep the same length and order, as addQuestion ensures.
            holder.groupTitle.setText(questions.get(position));
            holder.childText.setText(answers.get(position).get(0));
            CommonUtil.applyChineseMediumFont(holder.groupTitle);
            // The base card adapter's binding runs after the texts are set.
            super.onBindViewHolder(holder, position);
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.tips_item_expandablelistview_group, parent, false);
            return new ItemViewHolder(contentView);
        }

        @Override
        public int getGroupId(int position) {
            // The position serves as the group id, so each card is its own group.
            return position;
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public HwTextView groupTitle;

            public HwTextView childText;

            public ItemViewHolder(View view) {
                super(view);
                groupTitle = ViewUtil2.findViewById(view, IdRes.tv_group);
                childText = ViewUtil2.findViewById(view, IdRes.tv_child);
            }
        }
    }

    public final void addQuestion(String question, String[] answer) {
        questions.add(question);
        // Adding to both lists in one call keeps question and answer at the same index, which
        // onBindViewHolder relies on.
        answers.add(Arrays.asList(answer));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home) {
            // finish does not consume the event; it still goes on to the base class handler.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSdCardAction(String action) {
        // Nothing to do
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.tips_app_name);
    }
}
