/*
 * Backs a ListView with four fixed media categories whose titles come from string resources. When
 * doubled and grouped are both set, the four entries repeat, giving eight rows. getView recycles
 * row views through a RecordViewHolder kept in the view's tag and hides the subtitle on every row.
 * It picks the icon from the position modulo four, so the repeated half shows the same icons as
 * the first half.
 */
package com.hihonor.android.backup.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ViewUtil2;

import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class MediaBackupRecordAdapter extends BaseAdapter {
    public Context context;
    /**
     * Stays null when the constructor gets a null context; getCount then returns 0 and getItem
     * returns null.
     */
    public String[] items = null;

    /**
     * Doubles the row count only together with doubled.
     */
    public boolean grouped = false;

    public boolean doubled = false;

    public MediaBackupRecordAdapter(Context context) {
        this.context = context;
        if (context == null) {
            return;
        }
        items = new String[] {
                context.getResources().getString(StringIds.item_photo),
                this.context.getResources().getString(StringIds.media_music),
                this.context.getResources().getString(StringIds.item_video),
                this.context.getResources().getString(StringIds.doc)
        };
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean grouped) {
        this.grouped = grouped;
    }

    public void setDoubled(boolean doubled) {
        this.doubled = doubled;
    }

    public final void hideSubtitle(int position, RecordViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.subtitleText != null) {
            viewHolder.subtitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the divider only at position 3, the last row of the first half, when doubled and
     * grouped are both set; every other row shows it.
     */
    public final void updateBottomLine(int position, RecordViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        if (viewHolder.bottomLine == null) {
            return;
        }
        if (doubled && grouped && position == (items.length - 1)) {
            viewHolder.bottomLine.setVisibility(View.GONE);
        } else {
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 列表项的数量
     *
     * @return 列表项的数量
     */
    @Override
    public int getCount() {
        // With four titles this gives 8 rows when doubled and grouped are both true, otherwise 4.
        return items != null
                ? (doubled && grouped ? (items.length * 2) : items.length)
                : 0;
    }

    /**
     * 根据指定列表项位置获取相应的列表项
     *
     * @param i 列表项在列表中的位置
     * @return 列表项
     */
    @Override
    public Object getItem(int i) {
        if (items != null) {
            // Positions in the second half map back into the first half: position 5 returns
            // items[1].
            return i < items.length ? items[i] : items[i - items.length];
        } else {
            return null;
        }
    }

    /**
     * 根据指定列表项位置获取相应列表项的ID
     *
     * @param i 列表项在列表中的位置
     * @return 列表项ID
     */
    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, or 0 when there are no items.
        return items != null ? i : 0L;
    }

    /**
     * 根据指定列表项位置返回对应的列表项视图
     *
     * @param i           列表项在列表中的位置
     * @param view        列表项对应的视图
     * @param viewGroup 显示列表的视图
     * @return 列表项对应的视图
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RecordViewHolder viewHolder;
        // A new row inflates the layout and stores its holder in the tag; a recycled row reads the
        // holder back from the tag.
        if (view == null) {
            viewHolder = new RecordViewHolder();
            view = View.inflate(context, LayoutRes.item_media_backuprecord_listview, null);
            viewHolder.titleText = ViewUtil2.findViewById(view, IdRes.mediabackup_record_tv);
            viewHolder.iconView = ViewUtil2.findViewById(view, IdRes.mediabackup_record_iv);
            viewHolder.subtitleText = ViewUtil2.findViewById(view, IdRes.subtitle_tx);
            viewHolder.bottomLine = ViewUtil2.findViewById(view, IdRes.bottom_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder) view.getTag();
        }
        hideSubtitle(i, viewHolder);
        updateBottomLine(i, viewHolder);
        // Uses the same mapping as getItem, so row 6 shows the title at index 2.
        if (i >= items.length) {
            viewHolder.titleText.setText(items[i - items.length]);
        } else {
            viewHolder.titleText.setText(items[i]);
        }
        // For non-negative positions i % 4 is 0 to 3, so the default branch is not reached. Row 6
        // gets the video icon, just like row 2.
        switch (i % 4) {
            case 0:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_picture));
                break;
            case 1:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_music));
                break;
            case 2:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_video));
                break;
            case 3:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.ic_file_more));
                break;
            default:
                viewHolder.iconView.setBackground(context.getResources().getDrawable(DrawableIds.media_backup_list));
                break;
        }
        return view;
    }

    /**
     * Holds the row's child views so recycled rows skip repeated lookups.
     */
    public static class RecordViewHolder {
        public HwTextView titleText;

        public HwImageView iconView;

        public HwTextView subtitleText;

        public LinearLayout bottomLine;
    }

}
