/*
 * A vertical list that expands and collapses groups through an HwExpandableAdapter. onGroupClicked
 * asks the adapter whether a group is expanded and calls collapseGroup or expandedGroup. These
 * make the adapter flip the group's flag and notify the removed or inserted rows. The listener is
 * told only when the adapter reports success. Expanded state is kept across instance-state saves:
 * SavedState parcels the adapter's expanded groups, and on restore it hands them back to the
 * adapter. Every group operation does nothing until setAdapter has received an
 * HwExpandableAdapter.
 */
package com.hihonor.uikit.hwexpandablerecyclerview.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwexpandablerecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠展开的列表控件
 */
public class HwExpandableRecyclerView extends HwRecyclerView {
    private static final String TAG = "HwExpandableRecyclerView";

    /**
     * Passed with 1 to getCurrentType in instantiate to pick the device-specific class name.
     */
    private static final int WIDGET_TYPE = 9;

    /**
     * Assigned only by setAdapter, and only for an HwExpandableAdapter. While it is null,
     * collapse, expand, click handling and restore all return early.
     */
    private HwExpandableAdapter adapter = null;

    /**
     * Field initializers run after the super constructor, so getContext() here already returns the
     * theme-wrapped context.
     */
    private final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

    private OnGroupStateChangeListener listener;

    /**
     * 构造函数
     *
     * @param context the context
     */
    public HwExpandableRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 构造函数
     *
     * @param context the context
     * @param attrs the attrs
     */
    public HwExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 构造函数
     *
     * @param context the context
     * @param attrs the attrs
     * @param defStyleAttr the def style attr
     */
    public HwExpandableRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // wrapContext is static because it must run before the instance exists; it applies the
        // widget's theme style to the context given to the superclass.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        this.layoutManager.setOrientation(VERTICAL);
        setLayoutManager(this.layoutManager);
        HnCardDefaultItemAnimator animator = new HnCardDefaultItemAnimator(this, context);
        animator.setCardAnimExpandType();
        setItemAnimator(animator);
        setExtendedMultiChoiceEnabled(false, false);
        setExtendedMultiChoiceEnabled(true, false);
    }

    /**
     * 实例化
     *
     * @param context the context
     * @return the hw expandable recycler view
     */
    @Nullable
    public static HwExpandableRecyclerView instantiate(@NonNull Context context) {
        // Returns null whenever the instantiator yields an object that is not an
        // HwExpandableRecyclerView, so callers must check the result.
        Object object = HwWidgetInstantiator.instantiate(context,
            HwWidgetInstantiator.getDeviceClassName(context, HwExpandableRecyclerView.class,
                HwWidgetInstantiator.getCurrentType(context, WIDGET_TYPE, 1)), HwExpandableRecyclerView.class);
        return (object instanceof HwExpandableRecyclerView) ? (HwExpandableRecyclerView) object : null;
    }

    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
            R.style.Theme_Magic_HwExpandableRecyclerView);
    }

    /**
     * 折叠组
     * 更新折叠状态，并计算将影响的项目，通知将影响项目进行更新
     *
     * @param groupId 组ID
     */
    public void collapseGroup(int groupId) {
        if (this.adapter == null) {
            return;
        }
        // False when the group is missing or has no items. In that case nothing is notified and
        // the listener stays silent.
        boolean result = this.adapter.isFinishedCollapseGroup(groupId);
        if (result && this.listener != null) {
            this.listener.onGroupCollapsed(groupId);
        }
    }

    /**
     * 展开组
     * 更新展开状态，并计算将影响的项目，通知将影响项目进行更新
     *
     * @param groupId 组ID
     */
    public void expandedGroup(int groupId) {
        if (this.adapter == null) {
            return;
        }
        // Same rule as collapsing: a missing or empty group returns false and no callback fires.
        boolean result = this.adapter.isFinishedExpandedGroup(groupId);
        if (result && this.listener != null) {
            this.listener.onGroupExpanded(groupId);
        }
    }

    /**
     * 获取组适配器
     *
     * @return 返回组适配器
     */
    public HwExpandableAdapter getExpandableAdapter() {
        return this.adapter;
    }

    @Override
    public String getHonorWidgetName() {
        return HwExpandableRecyclerView.class.getName();
    }

    /**
     * 组点击
     * 对点击组进行处理
     *
     * @param groupId 组ID
     */
    public void onGroupClicked(int groupId) {
        if (this.adapter == null) {
            return;
        }
        // A group id the inventory does not hold counts as collapsed, so the expand path runs and
        // returns false without effect.
        if (this.adapter.isExpanded(groupId)) {
            collapseGroup(groupId);
        } else {
            expandedGroup(groupId);
        }
    }

    /**
     * onRestoreInstanceState
     *
     * @param state Parcelable
     */
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // 1.判断是否为本控件保存的状态
        if (state instanceof SavedState) {
            SavedState savedState = (SavedState) state;
            // 2.调用父类方法
            super.onRestoreInstanceState(savedState.getSuperState());
            // 3.若适配器为空或保存的状态值为空，无需进行恢复数据
            if (this.adapter == null || SavedState.getGroups(savedState) == null) {
                return;
            }
            // 4.恢复展开行为
            this.adapter.restoreExpandedGroups(SavedState.getGroups(savedState));
            // Returning here keeps super.onRestoreInstanceState from being called a second time
            // with the wrapper state.
            return;
        }
        // States not built by this class go to the superclass unchanged.
        super.onRestoreInstanceState(state);
    }

    /**
     * onSaveInstanceState
     *
     * @return SavedState
     */
    @Override
    public Parcelable onSaveInstanceState() {
        // getExpandedGroups lists only expanded groups, so restore sets flags on those and leaves
        // every other group as it stands.
        Parcelable state = super.onSaveInstanceState();
        // 1.传递当前展开状态与super对象的状态保存至SavedState对象
        return new SavedState(state, this.adapter != null ? this.adapter.getExpandedGroups() : null);
    }

    /**
     * performItemClick
     *
     * @param view view
     * @param position 项位置索引
     * @param id 项ID
     * @return 总返回false，不响应此方法
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {
        return false;
    }

    /**
     * 覆盖父类方法，记录可折叠适配器
     *
     * @param adapter 适配器
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Any other adapter is still set on the list but does not replace the stored expandable
        // reference.
        if (adapter instanceof HwExpandableAdapter) {
            this.adapter = (HwExpandableAdapter) adapter;
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置展开或收起的监听器
     *
     * @param listener 展开或收起的回调
     */
    public void setOnGroupStateChangeListener(OnGroupStateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 可折叠展开控件的SavedState类
     */
    public static class SavedState extends BaseSavedState {
        /**
         * SavedState接口定义类CREATOR
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                // The SavedState class loader is handed to the base state; the groups list is read
                // with the adapter's loader in readGroups.
                return new SavedState(in, SavedState.class.getClassLoader());
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Each entry parcels only its position and expanded flag. Restore matches entries to live
         * groups by that position; headers and items are not saved.
         */
        private List<HwExpandableAdapter.InventoryGroup> groups;

        /**
         * 获取组
         *
         * @param savedState SavedState
         * @return 返回组
         */
        public static List getGroups(SavedState savedState) {
            return savedState.groups;
        }

        private void readGroups(Parcel in) {
            // 读取组
            this.groups = new ArrayList<>();
            // Uses the adapter's class loader so the nested InventoryGroup class and its CREATOR
            // can be resolved when reading.
            in.readList(groups, HwExpandableAdapter.class.getClassLoader());
        }

        /**
         * 构造函数
         *
         * @param superState superState
         * @param groups 组
         */
        private SavedState(Parcelable superState, List<HwExpandableAdapter.InventoryGroup> groups) {
            super(superState);
            this.groups = groups;
        }

        private SavedState(Parcel in) {
            super(in);
            readGroups(in);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in, loader);
            readGroups(in);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel writes nothing at all, not even the base state.
            if (dest != null) {
                super.writeToParcel(dest, flags);
                // Must follow the base fields so the order matches readGroups, which reads after
                // super(in).
                dest.writeList(groups);
            }
        }
    }

    /**
     * 展开或收起的监听器类
     * 监听器进行展开和收起回调
     */
    public interface OnGroupStateChangeListener {
        /**
         * 展开的回调
         *
         * @param groupPosition 指定组索引
         */
        void onGroupExpanded(int groupPosition);

        /**
         * 收起的监听器
         *
         * @param groupPosition 指定组索引
         */
        void onGroupCollapsed(int groupPosition);
    }
}
