/*
 * Stand-in for the vendor UI kit's HwSubTabWidget (com.hihonor.uikit.hwsubtab): a row of text tabs, one
 * selected, telling a listener which tab was selected, unselected or selected again.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HwSubTabWidget extends LinearLayout {
    private final List<HwSubTab> mTabs = new ArrayList<>();
    private HwSubTab mSelected;
    private OnSubTabChangeListener mListener;

    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public HwSubTab newSubTab(CharSequence text) {
        return new HwSubTab(this, text);
    }

    public void addSubTab(HwSubTab subTab, boolean setSelected) {
        subTab.setPosition(mTabs.size());
        mTabs.add(subTab);
        TextView view = new TextView(getContext());
        view.setText(subTab.getText());
        view.setOnClickListener(v -> selectSubTab(subTab));
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        if (setSelected) {
            selectSubTab(subTab);
        }
    }

    public HwSubTab getSubTabAt(int position) {
        return mTabs.get(position);
    }

    public int getSubTabCount() {
        return mTabs.size();
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
        mListener = listener;
    }

    public void selectSubTab(HwSubTab subTab) {
        HwSubTab old = mSelected;
        mSelected = subTab;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == subTab.getPosition());
        }
        if (mListener == null) {
            return;
        }
        if (old == subTab) {
            mListener.onSubTabReselected(subTab);
            return;
        }
        if (old != null) {
            mListener.onSubTabUnselected(old);
        }
        mListener.onSubTabSelected(subTab);
    }

    /**
     * Told of tab selection changes.
     */
    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }
}
