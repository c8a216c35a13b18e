package com.hihonor.uikit.hwexpandablerecyclerview.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可折叠展开列表的适配器类
 *
 * @param <T> T泛型
 * @param <K> K泛型
 */
public abstract class HwExpandableAdapter<T, K> extends HnAbsCardAdapter {
    private static final String TAG = "HwExpandableAdapter";

    /**
     * Header view types are HEADER_TYPE_BASE minus the group's index in the SparseArray, so they
     * are 0, -1, -2 and so on. createRowViewHolder treats any type <= 0 as a header.
     */
    private static final int HEADER_TYPE_BASE = 0;

    /**
     * Item view types are ITEM_TYPE_BASE plus the group's SparseArray index, so they are always >=
     * 10. Each group therefore gets its own header type and its own item type.
     */
    private static final int ITEM_TYPE_BASE = 10;

    private static final int NO_ITEM_INDEX = -1;

    /**
     * getGroupId returns this for unknown positions and also for header rows.
     */
    private static final int NO_GROUP_ID = -1;

    private Context context;

    private Inventory<T, K> inventory;

    /**
     * 将数据对象绑定到UI
     *
     * @param viewHolder HolderView
     * @param position 索引位置
     * @return 返回查找到的行对象
     */
    private RowPosition<T, K> bindRow(RecyclerView.ViewHolder viewHolder, int position) {
        // Returns null when the position maps to no row. For item rows, getItem yields null if the
        // index lies outside the group's current list.
        RowPosition<T, K> row = findRow(position);
        if (!RowPosition.isValid(row)) {
            return null;
        }
        if (RowPosition.isHeader(row)) {
            if (viewHolder instanceof HwHeaderViewHolder) {
                ((HwHeaderViewHolder) viewHolder).setGroupPosition(RowPosition.getGroupId(row));
            }
            bindHeaderView(context, viewHolder, RowPosition.getGroupId(row),
                RowPosition.getGroup(row).getHeaderItem());
        } else {
            K item = RowPosition.getGroup(row).getItem(RowPosition.getItemIndex(row));
            bindItemView(context, viewHolder, RowPosition.getGroupId(row), item);
        }
        return row;
    }

    /**
     * Decodes a view type from getItemViewType back into a group. A missing group, or a null from
     * newHeaderView/newItemView, yields a holder wrapping an empty View, so this never returns
     * null.
     */
    private RecyclerView.ViewHolder createRowViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        // 1.Process header
        if (viewType <= 0) {
            // A header type of -2 decodes to SparseArray index 2.
            InventoryGroup<T, K> group = Inventory.<T, K>groupsOf(inventory).valueAt(HEADER_TYPE_BASE - viewType);
            if (group == null) {
                return new RecyclerView.ViewHolder(new View(context)) {
                    @Override
                    public String toString() {
                        return "Invalid Item, view type: " + viewType;
                    }
                };
            }
            int groupId = InventoryGroup.getPosition(group);
            result = newHeaderView(context, groupId, parent);
            // 2.Process Item
        } else {
            // An item type of 12 decodes to SparseArray index 2.
            InventoryGroup<T, K> group = Inventory.<T, K>groupsOf(inventory).valueAt(viewType - ITEM_TYPE_BASE);
            if (group == null) {
                return new RecyclerView.ViewHolder(new View(context)) {
                    @Override
                    public String toString() {
                        return "Invalid Item, view type: " + viewType;
                    }
                };
            }
            int groupId = InventoryGroup.getPosition(group);
            result = newItemView(context, groupId, parent);
        }
        if (result != null) {
            return result;
        } else {
            return new RecyclerView.ViewHolder(new View(context)) {
                @Override
                public String toString() {
                    return "Invalid Item, view type: " + viewType;
                }
            };
        }
    }

    /**
     * 获取此位置的行数据对象
     *
     * @param position 内部索引位置
     * @return 返回查找到的行对象
     */
    private RowPosition<T, K> findRow(int position) {
        // Walks the groups in ascending key order. Each group takes one header row, plus one row
        // per item when expanded. Example: A collapsed, then B expanded with 3 items gives 0 = A
        // header, 1 = B header, and 2..4 = B items 0..2.
        RowPosition<T, K> rowPosition = new RowPosition<>();
        int iterPosition = 0;
        // 1.遍历所有组，来获取RowPosition索引
        for (int groupIndex = 0; groupIndex < Inventory.groupsOf(inventory).size(); groupIndex++) {
            // 2.获取组对象
            InventoryGroup<T, K> group = Inventory.<T, K>groupsOf(inventory).valueAt(groupIndex);
            // Null groups take no rows, which matches getItemCount.
            if (group == null) {
                continue;
            }
            // 3.判断当前组是否包含索引为position的组头，若包含，直接返回
            if (iterPosition == position) {
                RowPosition.setValid(rowPosition, true);
                RowPosition.setRowIndex(rowPosition, position);
                RowPosition.setHeader(rowPosition, true);
                RowPosition.setGroupId(rowPosition, InventoryGroup.getPosition(group));
                RowPosition.setGroup(rowPosition, group);
                RowPosition.setItemIndex(rowPosition, NO_ITEM_INDEX);
                return rowPosition;
            } else {
                // 4.判断当前组是否包含索引为position的组项，若包含，直接返回
                iterPosition++;
                // A collapsed group's items are skipped without advancing iterPosition.
                for (int itemIndex = 0; group.isExpanded() && itemIndex < InventoryGroup.getItems(group).size();
                     itemIndex++) {
                    if (iterPosition == position) {
                        RowPosition.setValid(rowPosition, true);
                        RowPosition.setRowIndex(rowPosition, position);
                        RowPosition.setHeader(rowPosition, false);
                        RowPosition.setGroupId(rowPosition, InventoryGroup.getPosition(group));
                        RowPosition.setGroup(rowPosition, group);
                        RowPosition.setItemIndex(rowPosition, itemIndex);
                        return rowPosition;
                    } else {
                        iterPosition++;
                    }
                }
            }
        }
        // If the position is negative or past the last row, this returns a RowPosition whose valid
        // flag is still false.
        return rowPosition;
    }

    /**
     * 获取展开组集合
     *
     * @return 返回展开组集合List
     */
    public List<InventoryGroup> getExpandedGroups() {
        // Holds the inventory's own group instances in key order. When parceled, only position and
        // expanded are kept.
        List<InventoryGroup> expandedGroupList = new ArrayList<>();
        // 1.遍历所有项
        for (int position = 0; position < Inventory.groupsOf(inventory).size(); position++) {
            // 2.获取项
            InventoryGroup<T, K> group = Inventory.<T, K>groupsOf(inventory).valueAt(position);
            if (group == null) {
                continue;
            }
            // 3.判断项是否展开，若展开，添加至集合
            if (InventoryGroup.isExpanded(group)) {
                expandedGroupList.add(group);
            }
        }
        return expandedGroupList;
    }

    /**
     * 恢复展开行为
     *
     * @param expandedGroups 需要恢复展开行为的组
     */
    public void restoreExpandedGroups(@Nullable List<InventoryGroup> expandedGroups) {
        // 1.判空
        if (expandedGroups == null) {
            return;
        }
        // 2.遍历组
        for (int position = 0; position < expandedGroups.size(); position++) {
            InventoryGroup group = expandedGroups.get(position);
            if (group == null) {
                continue;
            }
            // 3.查找对应的组
            InventoryGroup inventoryGroup = Inventory.<T, K>groupsOf(inventory).get(InventoryGroup.getPosition(group));
            if (inventoryGroup != null) {
                // 4.设置组展开
                InventoryGroup.setExpanded(inventoryGroup, InventoryGroup.isExpanded(group));
            }
        }
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param inventory 传入的库存
     */
    public HwExpandableAdapter(Context context, Inventory<T, K> inventory) {
        this.context = context;
        this.inventory = inventory;
    }

    /**
     * 插入组
     *
     * @param group 组
     */
    public void addGroup(InventoryGroup<T, K> group) {
        // 1.判空
        if (group == null) {
            return;
        }
        // Must run before getRowCountBeforeGroup. That count stops at this group's key, and for an
        // absent key it returns every row. SparseArray.put replaces any group already stored under
        // the same position.
        Inventory.<T, K>put(inventory, group);
        int index = inventory.getRowCountBeforeGroup(group);
        // Inserts 1 row for a collapsed group, or 1 + item count rows for an expanded one.
        notifyItemRangeInserted(index, group.getRowCount());
    }

    /**
     * 插入组项
     * 清除已有数据后重新添加
     *
     * @param position 索引位置
     * @param items 组项类
     */
    public void addItemsInGroup(int position, List<? extends K> items) {
        if (items == null) {
            return;
        }
        // position is the group key. The existing items are dropped before the new ones are
        // appended. No change notification is sent.
        InventoryGroup<T, K> group = inventory.findGroup(position);
        if (group != null) {
            InventoryGroup.getItems(group).clear();
            group.addItems(items);
        }
    }

    /**
     * 绑定组头View，由绑定器实现
     *
     * @param context HwExpandableRecyclerView的上下文
     * @param headerViewHolder 组头ViewHolder
     * @param groupId 组ID
     * @param headerItem 组头项类
     */
    public abstract void bindHeaderView(Context context, RecyclerView.ViewHolder headerViewHolder, int groupId,
        T headerItem);

    /**
     * 绑定组项View，由绑定器实现
     *
     * @param context HwExpandableRecyclerView的上下文
     * @param itemViewHolder 组内项ViewHolder
     * @param groupId 组ID
     * @param item 组内项类
     */
    public abstract void bindItemView(Context context, RecyclerView.ViewHolder itemViewHolder, int groupId, K item);

    /**
     * 获取组ID
     *
     * @param eventPosition 事件位置
     * @return 返回组ID
     */
    @Override
    public int getGroupId(int eventPosition) {
        // Only item rows yield a group id. Headers and invalid positions both give NO_GROUP_ID.
        RowPosition<T, K> row = findRow(eventPosition);
        if (row != null && RowPosition.isValid(row)) {
            return RowPosition.isHeader(row) ? NO_GROUP_ID : RowPosition.getGroupId(row);
        } else {
            HnLogger.error(TAG, "Invalid position for getGroupId: " + eventPosition);
            return NO_GROUP_ID;
        }
    }

    /**
     * 获取组头项类
     *
     * @param groupId 组ID
     * @return 返回组头项类
     */
    public T getHeader(int groupId) {
        // groupId is the SparseArray key, not the index.
        InventoryGroup<T, K> group = Inventory.groupsOf(inventory).get(groupId);
        if (group != null) {
            return group.getHeaderItem();
        }
        return null;
    }

    /**
     * 获取库存
     *
     * @return 返回库存对象
     */
    public Inventory<T, K> getInventory() {
        return inventory;
    }

    @Override
    public int getItemCount() {
        // Must equal the number of positions findRow can resolve, so null groups are skipped the
        // same way.
        int count = 0;
        for (int position = 0; position < Inventory.groupsOf(inventory).size(); position++) {
            InventoryGroup<T, K> group = Inventory.<T, K>groupsOf(inventory).valueAt(position);
            if (group == null) {
                continue;
            }
            // 1.将各组组头个数及组内项个数相加，获取总项数
            count += group.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: the group at SparseArray index 1 gets header type -1 and item type 11.
        RowPosition<T, K> row = findRow(position);
        if (row != null && RowPosition.isValid(row)) {
            // ViewType约定：非正数表示组头，正数表示组内项
            return RowPosition.isHeader(row) ? HEADER_TYPE_BASE - Inventory.groupsOf(inventory).indexOfKey(
                RowPosition.getGroupId(row)) : ITEM_TYPE_BASE
                    + Inventory.groupsOf(inventory).indexOfKey(RowPosition.getGroupId(row));
        } else {
            HnLogger.error(TAG, "Invalid position for getItemViewType: " + position);
            // 0 is also the header type of the group at SparseArray index 0.
            return 0;
        }
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    /**
     * 获取展开信息
     *
     * @param groupId 组ID
     * @return 已展开返回true，未展开返回false
     */
    public boolean isExpanded(int groupId) {
        InventoryGroup<T, K> group = inventory.findGroup(groupId);
        return group != null && InventoryGroup.isExpanded(group);
    }

    /**
     * 折叠组，通知相关方法处理
     *
     * @param groupId 组ID
     * @return 组中无项，返回false，否则返回true
     */
    public boolean isFinishedCollapseGroup(int groupId) {
        InventoryGroup<T, K> group = inventory.findGroup(groupId);
        // 1.判空
        if (group == null || InventoryGroup.getItems(group).size() == 0) {
            return false;
        } else {
            // 2.获取组需要折叠的大小
            int sizeNeedToHide = InventoryGroup.getItems(group).size();
            // 3.获取组之前的行数
            int groupStart = inventory.getRowCountBeforeGroup(group);
            // 4.置展开为false
            group.setExpanded(false);
            // 5.更新移除的行数
            notifyItemRangeRemoved(groupStart + 1, sizeNeedToHide);
            return true;
        }
    }

    /**
     * 展开组，通知相关方法处理
     *
     * @param groupId 组ID
     * @return 组中无项，返回false，否则返回true
     */
    public boolean isFinishedExpandedGroup(int groupId) {
        InventoryGroup<T, K> group = inventory.findGroup(groupId);
        if (group == null || InventoryGroup.getItems(group).size() == 0) {
            // nothing to show
            return false;
        } else {
            // Read before setExpanded(true), so a collapsed group yields 1 (its header). The
            // insert then starts right after the header.
            int groupStart = group.getRowCount();
            int groupCount = inventory.getRowCountBeforeGroup(group);
            group.setExpanded(true);
            // Example: 4 rows before the group and 3 items gives 3 rows inserted at position 5.
            notifyItemRangeInserted(groupStart + groupCount, InventoryGroup.getItems(group).size());
            return true;
        }
    }

    /**
     * 创建组头ViewHolder，由适配器实现
     *
     * @param context HwExpandableRecyclerView的上下文
     * @param groupId 组ID
     * @param parent 组头父布局
     * @return 返回组头ViewHolder对象
     */
    public abstract RecyclerView.ViewHolder newHeaderView(Context context, int groupId, ViewGroup parent);

    /**
     * 创建组项ViewHolder，由适配器实现
     *
     * @param context HwExpandableRecyclerView的上下文
     * @param groupId 组ID
     * @param parent 组项父布局
     * @return 返回组项ViewHolder对象
     */
    public abstract RecyclerView.ViewHolder newItemView(Context context, int groupId, ViewGroup parent);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 1.绑定数据对象到UI
        bindRow(holder, position);

        // 2.调用基类的绑定处理
        super.onBindViewHolder(holder, position);
    }

    /**
     * 根据不同的序号创建对应的ViewHolder
     *
     * @param parent 父布局
     * @param viewType position索引位置的类型
     * @return 返回创建的ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowViewHolder(parent, viewType);
    }

    /**
     * 删除组项
     *
     * @param groupId 组ID
     */
    public void removeAllItemsInGroup(int groupId) {
        // Items are cleared without a change notification.
        InventoryGroup<T, K> group = inventory.findGroup(groupId);
        if (group != null) {
            InventoryGroup.getItems(group).clear();
        }
    }

    /**
     * 更新库存
     *
     * @param inventory 库存
     */
    public void updateInventory(Inventory<T, K> inventory) {
        this.inventory = inventory;
        // Row positions may all shift with a new inventory, so a full refresh is used instead of
        // range notifications.
        notifyDataSetChanged();
    }

    /**
     * 组项库存
     *
     * @param <T> T泛型
     * @param <K> K泛型
     */
    public static final class Inventory<T, K> {
        /**
         * Keyed by group position. SparseArray keeps keys ascending, so row order follows key
         * order, not insertion order.
         */
        private SparseArray<InventoryGroup<T, K>> groups;

        /**
         * 添加组
         *
         * @param inventory inventory对象
         * @param group group对象
         * @param <T> T泛型
         * @param <K> K泛型
         */
        public static <T, K> void put(Inventory<T, K> inventory, InventoryGroup<T, K> group) {
            inventory.put(group);
        }

        /**
         * 获取组之前的行数
         *
         * @param group 组
         * @return 返回组之前的行数
         */
        public int getRowCountBeforeGroup(InventoryGroup group) {
            return getRowCountBeforeGroup(InventoryGroup.getPosition(group));
        }

        /**
         * 获取组索引数组
         *
         * @param inventory 库存
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组索引数组
         */
        public static <T, K> SparseArray<InventoryGroup<T, K>> groupsOf(Inventory<T, K> inventory) {
            return inventory.groups;
        }

        /**
         * 获取组之前的行数
         *
         * @param groupId 组ID
         * @return 返回组之前的行数
         */
        public int getRowCountBeforeGroup(int groupId) {
            // Sums the rows of groups whose key precedes groupId. Example: keys 1 (collapsed) and
            // 3 (expanded, 2 items) give 4 for id 5 and 1 for id 3. An absent id larger than all
            // keys counts every row.
            int position = 0;
            // 1.遍历所有组
            for (int index = 0; index < groups.size(); index++) {
                int key = groups.keyAt(index);
                // 2.若groupId与遍历的组索引相等，中断遍历，否则继续增加位置
                if (groupId == key) {
                    break;
                }
                // 3.获取组索引数组
                InventoryGroup<T, K> group = groups.get(key);
                if (group != null) {
                    // 4.增加行数
                    position += group.getRowCount();
                }
            }
            // 5.返回结果
            return position;
        }

        public Inventory() {
            groups = new SparseArray<>();
        }

        private Inventory(Inventory<T, K> another) {
            // SparseArray.clone copies the mapping only; both inventories share the same group
            // objects.
            groups = another.groups.clone();
        }

        private void put(InventoryGroup<T, K> group) {
            // The key is the group's own position; an existing group at that key is replaced.
            groups.put(InventoryGroup.getPosition(group), group);
        }

        /**
         * 查找组信息
         *
         * @param groupId 组ID
         * @return 返回指定ID的组
         */
        @Nullable
        public InventoryGroup<T, K> findGroup(int groupId) {
            return groups.get(groupId);
        }

        /**
         * 获取组的数量
         *
         * @return 返回组的数量
         */
        public int getGroupCount() {
            return groups.size();
        }

        /**
         * 根据ID获取组索引
         *
         * @param groupId 组ID
         * @return 返回组索引
         */
        public int getGroupIndex(int groupId) {
            // Returns the SparseArray index, the value view types are built from, or NO_ITEM_INDEX
            // when no group has this id.
            for (int index = 0; index < groups.size(); index++) {
                // 1.遍历所有组
                groups.keyAt(index);
                // 2.获取组
                InventoryGroup<T, K> group = groups.valueAt(index);
                // 3.判断组是否存在以及组的ID是否等于groupId，存在且相等返回当前索引值
                if (group != null && InventoryGroup.getPosition(group) == groupId) {
                    return index;
                }
            }
            return NO_ITEM_INDEX;
        }

        /**
         * 获取所有组
         *
         * @return 返回索引和组的sparseArray
         */
        public SparseArray<InventoryGroup<T, K>> getGroups() {
            return groups;
        }

        /**
         * 获取组项数
         *
         * @return 返回组项数
         */
        public int getTotalItemCount() {
            if (groups == null) {
                return 0;
            }
            int totalItemCount = 0;
            // Counts items of every group whether expanded or not; headers are not counted.
            for (int index = 0; index < groups.size(); index++) {
                // 1.遍历所有组
                int key = groups.keyAt(index);
                // 2.获取组
                InventoryGroup<T, K> group = groups.get(key);
                if (group != null) {
                    // 3.累计组项数
                    totalItemCount += InventoryGroup.getItems(group).size();
                }
            }
            return totalItemCount;
        }

        /**
         * 构建空组
         *
         * @param groupId 组ID
         * @return 返回指定ID的组
         */
        public InventoryGroup<T, K> newGroup(int groupId) {
            // Registers the new group immediately, replacing any group already under groupId.
            InventoryGroup<T, K> group = new InventoryGroup<>(groupId);
            put(group);
            return group;
        }

        /**
         * 构建空组
         *
         * @param groupId 组ID
         * @return 返回指定ID的组
         */
        public InventoryGroup<T, K> putGroup(int groupId) {
            return newGroup(groupId);
        }
    }

    /**
     * 描述有关特定HwExpandableRecyclerview组的信息。inventorygroup.setHeaderItem（）和
     * inventorygroup.additem（）方法用于设置该组的标头和项
     *
     * @param <T> T泛型
     * @param <K> K泛型
     */
    public static final class InventoryGroup<T, K> implements Parcelable {
        /**
         * headerItem是此组的标头，通过setHeaderItem方法设置，并传递给bindHeaderView。
         */
        private T headerItem;

        /**
         * items是一个组中包含的项类列表，初始为空列表。
         */
        private List<K> items = new ArrayList<>();

        /**
         * Doubles as the group's key in Inventory and as the groupId passed to the bind and create
         * callbacks.
         */
        private final int position;

        private boolean expanded;

        private InventoryGroup(int position) {
            this.position = position;
        }

        /**
         * Reads in the same order writeToParcel writes. The header item and items are not
         * parceled, so a restored group has a null header and no items.
         */
        private InventoryGroup(Parcel in) {
            this.position = in.readInt();
            this.expanded = in.readInt() != 0;
        }

        /**
         * inventoryGroup接口定义类CREATOR
         */
        public static final Creator<InventoryGroup> CREATOR = new Creator<InventoryGroup>() {
            @Override
            public InventoryGroup createFromParcel(Parcel in) {
                return new InventoryGroup(in);
            }

            @Override
            public InventoryGroup[] newArray(int size) {
                return new InventoryGroup[size];
            }
        };

        /**
         * 获取组项
         *
         * @param group 组类
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组项List
         */
        public static <T, K> List<K> getItems(InventoryGroup<T, K> group) {
            return group.items;
        }

        /**
         * 获取组的位置
         *
         * @param group 组类
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组的位置
         */
        public static <T, K> int getPosition(InventoryGroup<T, K> group) {
            return group.position;
        }

        /**
         * 获取展开
         *
         * @param inventoryGroup 组类
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回展开
         */
        public static <T, K> boolean isExpanded(InventoryGroup<T, K> inventoryGroup) {
            return inventoryGroup.expanded;
        }

        /**
         * 设置展开
         *
         * @param inventoryGroup 组类
         * @param expanded 展开
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回展开
         */
        public static <T, K> boolean setExpanded(InventoryGroup<T, K> inventoryGroup, boolean expanded) {
            // Returns the value just assigned.
            return inventoryGroup.expanded = expanded;
        }

        /**
         * 向此组添加一个项
         *
         * @param item K泛型项
         */
        public void addItem(K item) {
            items.add(item);
        }

        /**
         * 向此组添加项
         *
         * @param items K泛型项列表
         */
        public void addItems(List<? extends K> items) {
            this.items.addAll(items);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * 获取headerItem
         *
         * @return 返回headerItem
         */
        public T getHeaderItem() {
            return headerItem;
        }

        /**
         * 根据指定的索引获取序列
         *
         * @param indexInGroup 组内索引
         * @return 返回组内指定索引的K泛型数据对象
         */
        @Nullable
        public K getItem(int indexInGroup) {
            // Out-of-range indexes give null instead of throwing.
            if (indexInGroup < 0 || indexInGroup >= items.size()) {
                return null;
            }
            return items.get(indexInGroup);
        }

        /**
         * 获取位置
         *
         * @return 返回 位置
         */
        public int getPosition() {
            return position;
        }

        /**
         * 获取组的行数
         *
         * @return 返回组的行数
         */
        public int getRowCount() {
            // Example: 3 items give 4 rows when expanded and 1 when collapsed. An empty group is
            // always 1 row.
            return isExpanded() ? 1 + items.size() : 1;
        }

        /**
         * 获取展开
         *
         * @return 返回展开
         */
        public boolean isExpanded() {
            return expanded;
        }

        /**
         * 设置展开
         *
         * @param expand 一个布尔变量，用于指定组是否展开。默认为false时，组处于折叠状态
         * @return 返回inventoryGroup实例
         */
        public InventoryGroup setExpanded(boolean expand) {
            this.expanded = expand;
            return this;
        }

        /**
         * 设置组头对象，该对象将传递到bindHeaderView（）
         *
         * @param headerItem T泛型项
         * @return 设置headerItem返回inventoryGroup实例
         */
        public InventoryGroup setHeaderItem(T headerItem) {
            this.headerItem = headerItem;
            return this;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            if (dest == null) {
                return;
            }
            // The order must match InventoryGroup(Parcel): position, then expanded as 0 or 1.
            dest.writeInt(position);
            dest.writeInt(expanded ? 1 : 0);
        }
    }

    /**
     * 包含特定项的行位置，是HwExpandableAdapter.InventoryGroup和指定项数据的包装器。
     * 例如，当项是组中的第二项时，它的itemIndex值将为1
     *
     * @param <T> T泛型
     * @param <K> K泛型
     */
    public static class RowPosition<T, K> {
        // 1.属性值定义
        private boolean valid = false;

        private boolean header;

        private int groupId;

        private int rowIndex;

        /**
         * Set to NO_ITEM_INDEX (-1) for header rows.
         */
        private int itemIndex;

        private InventoryGroup<T, K> group;

        /**
         * Only created by findRow; a fresh instance is invalid until filled in.
         */
        private RowPosition() {
        }

        /**
         * 设置有效性
         *
         * @param rowPosition 行位置对象
         * @param valid 索引位置对象的有效性
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回索引位置对象的有效性
         */
        public static <T, K> boolean setValid(RowPosition<T, K> rowPosition, boolean valid) {
            return rowPosition.valid = valid;
        }

        /**
         * 获取有效性
         *
         * @param rowPosition 行位置对象
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回索引位置对象的有效性
         */
        public static <T, K> boolean isValid(RowPosition<T, K> rowPosition) {
            return rowPosition.valid;
        }

        /**
         * 设置设置组头
         *
         * @param rowPosition 行位置对象
         * @param header 是否为组头
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回是否为组头
         */
        public static <T, K> boolean setHeader(RowPosition<T, K> rowPosition, boolean header) {
            return rowPosition.header = header;
        }

        /**
         * 获取设置header
         *
         * @param rowPosition 行位置对象
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 设置header
         */
        public static <T, K> boolean isHeader(RowPosition<T, K> rowPosition) {
            return rowPosition.header;
        }

        /**
         * 设置组ID
         *
         * @param rowPosition 行位置对象
         * @param groupId 所属组ID
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回所属组ID
         */
        public static <T, K> int setGroupId(RowPosition<T, K> rowPosition, int groupId) {
            return rowPosition.groupId = groupId;
        }

        /**
         * 获取获取组ID
         *
         * @param rowPosition 行位置对象
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 获取组ID
         */
        public static <T, K> int getGroupId(RowPosition<T, K> rowPosition) {
            return rowPosition.groupId;
        }

        /**
         * 设置行索引值
         *
         * @param rowPosition 行位置对象
         * @param rowIndex 行索引值
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回行索引值
         */
        public static <T, K> int setRowIndex(RowPosition<T, K> rowPosition, int rowIndex) {
            return rowPosition.rowIndex = rowIndex;
        }

        /**
         * 设置组项索引
         *
         * @param rowPosition 行位置对象
         * @param itemIndex 组项索引
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组项索引
         */
        public static <T, K> int setItemIndex(RowPosition<T, K> rowPosition, int itemIndex) {
            return rowPosition.itemIndex = itemIndex;
        }

        /**
         * 设置组
         *
         * @param rowPosition 行位置对象
         * @param group 组
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回设置的组
         */
        public static <T, K> InventoryGroup<T, K> setGroup(RowPosition<T, K> rowPosition, InventoryGroup<T, K> group) {
            return rowPosition.group = group;
        }

        /**
         * 获取组
         *
         * @param rowPosition 行位置对象
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组
         */
        public static <T, K> InventoryGroup<T, K> getGroup(RowPosition<T, K> rowPosition) {
            return rowPosition.group;
        }

        /**
         * 获取组项索引
         *
         * @param rowPosition 行位置对象
         * @param <T> T泛型
         * @param <K> K泛型
         * @return 返回组项索引
         */
        public static <T, K> int getItemIndex(RowPosition<T, K> rowPosition) {
            return rowPosition.itemIndex;
        }
    }
}
