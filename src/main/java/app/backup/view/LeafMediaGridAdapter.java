/*
 * Shows a list of MediaFile entries as selectable cells in a grid or as list rows. Grid mode
 * applies only to four category codes and only while viewMode is 113; createView inflates the
 * layout for the current mode and fills a LeafViewHolder that is then stored as the view's tag.
 * getView reuses that holder, tags the root view with the position for the shared click listener,
 * and binds the check state, the thumbnail and the name and size texts. In list mode it also picks
 * the background by row. Selection state lives in the SelectionAdapter base: setItems clears it,
 * re-selects every file whose isChecked is true, then redraws and notifies the count.
 */
package app.backup.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.widget.CheckableImageView;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.List;

import app.media.MediaFile;
import app.common.CommonUtil;
import app.image.ImageLoader;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

public class LeafMediaGridAdapter extends SelectionAdapter {

    public List<MediaFile> items;
    public int category;
    /**
     * This listener is attached only when createView builds a view, so it must be set before views
     * are created; views built earlier keep the listener they were given.
     */
    public View.OnClickListener clickListener;
    /**
     * Only the value 113 turns on grid layout, and only for the categories isGridMode accepts.
     */
    public int viewMode;
    public UiUtil.GridConfig gridConfig;
    /**
     * Both widths stay -1 until loadGridConfig fills them, and applyItemSize ignores values that
     * are not positive.
     */
    public int widthPortrait = -1;
    public int widthLandscape = -1;
    public Activity activity;
    public Resources resources;

    /**
     * constructor
     *
     * @param activity parent activity
     */
    public LeafMediaGridAdapter(Activity activity) {
        super();
        this.activity = activity;
        // These activity resources supply the music icon drawn in list rows.
        resources = activity.getResources();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MediaFile getItem(int position) {
        if (items == null || position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Called on every bind, but the grid configuration is fetched only once.
        loadGridConfig();
        View settingsItemView = null;
        LeafViewHolder holder;
        // A new view gets a fresh holder from createView. A recycled view brings back the holder
        // stored in its tag, and its icon size is applied again because applyItemSize picks its
        // width by the current orientation.
        if (convertView == null) {
            holder = new LeafViewHolder();
            settingsItemView = createView(holder);
        } else {
            settingsItemView = convertView;

            holder = (LeafViewHolder) settingsItemView.getTag();
            applyItemSize(holder);
        }

        // The position tag on the root view is how the shared click listener tells which file was
        // tapped.
        setViewTag(LeafViewHolder.getRootView(holder), position);
        // A layout without an icon or a checkbox is returned unbound.
        if (LeafViewHolder.getIcon(holder) == null || LeafViewHolder.getCheckBox(holder) == null) {
            return settingsItemView;
        }

        bindCheckState(holder, position);

        // items is indexed directly here, so position must lie within getCount.
        MediaFile apkItem = items.get(position);
        // The thumbnail load is keyed by the file's path and type and by the row position.
        ImageLoader.getInstance().loadThumbnail(apkItem.getPath(), position, LeafViewHolder.getIcon(holder), apkItem.getType(), false);
        bindItem(holder, apkItem);

        // Grid cells keep their layout background. In list mode the last row gets rounded bottom
        // corners and the other rows get none: with 3 items only position 2 is rounded, and with a
        // single item position 0 is rounded.
        if (isGridMode()) {
            return settingsItemView;
        }

        int itemCount = getCount();
        if (itemCount == 1 || position == itemCount - 1) {
            LeafViewHolder.getBackgroundView(holder).setBackgroundResource(DrawableIds.card_background_bottom_radius);
        } else {
            LeafViewHolder.getBackgroundView(holder).setBackgroundResource(DrawableIds.card_background_no_radius);
        }

        return settingsItemView;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void loadGridConfig() {
        // The grid configuration is read only for categories 503 and 505; for 512 and 514 the
        // widths stay -1, so applyItemSize leaves their icons at the layout size.
        if (category != 503 && category != 505) {
            return;
        }
        // Computed once per adapter: widthPortrait takes the config's cell height and
        // widthLandscape its cell width, and later binds reuse these values.
        if (gridConfig == null) {
            gridConfig = UiUtil.getGridConfig(activity);
            widthPortrait = gridConfig.getCellHeight();
            widthLandscape = gridConfig.getCellWidth();
        }
    }

    public void refresh() {
        clearSelection();
    }

    /**
     * toggle to select item
     *
     * @param index index
     */
    public void toggleItem(int index) {
        // An index at or past the end is ignored.
        if (index >= getCount()) {
            return;
        }

        // Flips the selection at this position, then redraws and notifies listeners of the new
        // count.
        setSelected(index, !isSelected(index));

        refreshViews();
    }

    public View createView(LeafViewHolder holder) {
        View view;
        // In grid mode the icon is sized and receives the click listener, the play overlay is
        // shown only for categories 505 and 514, and the whole cell serves as the background view.
        // The cell's own click handler is cleared, so only the icon and the check area respond.
        if (isGridMode()) {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_leaf_media_grid_item, null);
            LeafViewHolder.setIcon(holder, (HwImageView) ViewUtil2.findViewById(view, IdRes.sys_app_icon));
            applyItemSize(holder);

            LeafViewHolder.getIcon(holder).setOnClickListener(clickListener);
            LeafViewHolder.setCheckBox(holder, (HwCheckBox) ViewUtil2.findViewById(view, IdRes.expend_cb));
            LeafViewHolder.setThumbnail(holder, (HwImageView) ViewUtil2.findViewById(view, IdRes.video_icon));
            if (category == 505 || category == 514) {
                LeafViewHolder.getThumbnail(holder).setVisibility(View.VISIBLE);
            } else {
                LeafViewHolder.getThumbnail(holder).setVisibility(View.GONE);
            }

            LeafViewHolder.setRootView(holder, ViewUtil2.findViewById(view, IdRes.cb_layout));

            LeafViewHolder.setBackgroundView(holder, view);

            view.setOnClickListener(null);
            view.setTag(holder);
        } else {
            // In list mode a music drawable is set on the icon until the thumbnail loads. This
            // layout has no overlay, so the thumbnail slot stays null.
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_leaf_media_list_item, null);

            LeafViewHolder.setIcon(holder, (HwImageView) ViewUtil2.findViewById(view, IdRes.sys_app_icon));
            LeafViewHolder.setCheckBox(holder, (HwCheckBox) ViewUtil2.findViewById(view, IdRes.expend_cb));
            LeafViewHolder.setRootView(holder, ViewUtil2.findViewById(view, IdRes.cb_layout));
            LeafViewHolder.setNameText(holder, (HwTextView) ViewUtil2.findViewById(view, IdRes.module_name));
            LeafViewHolder.setNumberText(holder, (HwTextView) ViewUtil2.findViewById(view, IdRes.module_num));

            LeafViewHolder.setItemLine(holder, (LinearLayout) ViewUtil2.findViewById(view, IdRes.item_line));
            LeafViewHolder.setInfoLayout(holder, (LinearLayout) ViewUtil2.findViewById(view, IdRes.ll_module_info));

            // for music
            LeafViewHolder.getIcon(holder).setImageDrawable(resources.getDrawable(DrawableIds.ic_list_music));

            LeafViewHolder.setBackgroundView(holder, view);

            view.setTag(holder);
        }
        // In both modes, the check area shares the same listener and finds its row from the
        // position tag.
        LeafViewHolder.getRootView(holder).setOnClickListener(clickListener);

        return view;
    }

    public final boolean isGridMode() {
        // Example: category 512 with viewMode 113 gives grid mode; category 512 with any other
        // mode, or category 506 with 113, gives list mode.
        boolean mode = category == 503 ||
                category == 512 ||
                category == 505 ||
                category == 514;

        return mode && viewMode == 113;
    }

    public void refreshViews() {
        // update listview
        notifyDataSetChanged();

        // notify listener
        notifyCountChanged();
    }

    /**
     * set the items
     *
     * @param items list<file>
     */
    public void setItems(List<MediaFile> items) {
        this.items = items;

        // update selection
        refresh();

        // add select items
        selectCheckedItems();

        // update
        refreshViews();
    }

    /**
     * set view mode
     *
     * @param viewMode view mode
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public final void applyItemSize(LeafViewHolder holder) {
        // Only the four grid-capable categories are resized, and the icon is made square. In
        // portrait it uses widthLandscape; otherwise it uses widthPortrait, and it does nothing
        // while the chosen width is still -1.
        if (category != 503 &&
                category != 505 &&
                category != 512 &&
                category != 514) {
            return;
        }
        if (holder == null || LeafViewHolder.getIcon(holder) == null) {
            return;
        }

        ViewGroup.LayoutParams lp = LeafViewHolder.getIcon(holder).getLayoutParams();

        if (UiUtil.isPortrait(activity)) {
            if (widthLandscape > 0 && lp != null) {
                lp.width = widthLandscape;
                lp.height = widthLandscape;
                LeafViewHolder.getIcon(holder).setLayoutParams(lp);
            }
        } else {
            if (widthPortrait > 0 && lp != null) {
                lp.width = widthPortrait;
                lp.height = widthPortrait;
                LeafViewHolder.getIcon(holder).setLayoutParams(lp);
            }
        }
    }

    public void bindItem(LeafViewHolder holder, MediaFile apkItem) {
        if (holder == null) {
            return;
        }

        if (apkItem == null) {
            return;
        }

        // The name and size views exist only in the list layout, so grid cells skip this text
        // binding.
        if (LeafViewHolder.getNameText(holder) != null) {
            LeafViewHolder.getNameText(holder).setText(apkItem.getDisplayName());
            CommonUtil.applyChineseMediumFont(LeafViewHolder.getNameText(holder));
        }

        if (LeafViewHolder.getNumberText(holder) != null) {
            // The byte count is formatted by the platform Formatter into a localized size string
            // with a unit.
            String sizeStr = Formatter.formatFileSize(HwBackupBaseApplication.getInstance(), apkItem.getSize());
            LeafViewHolder.getNumberText(holder).setText(sizeStr);
        }
    }

    /**
     * bind the check state of check box
     *
     * @param holder   holder
     * @param position pos
     */
    public final void bindCheckState(LeafViewHolder holder, int position) {
        CompoundButton cb = LeafViewHolder.getCheckBox(holder);
        // The checkbox always mirrors the base selection. For categories other than 504, 506 and
        // 503, the icon gets the position tag and, when it is a CheckableImageView, the same
        // checked state.
        cb.setChecked(isSelected(position));
        if (category != 504 && category != 506
                && category != 503) {
            LeafViewHolder.getIcon(holder).setTag(position);
            if (isSelected(position)) {
                if (LeafViewHolder.getIcon(holder) instanceof CheckableImageView) {
                    ((CheckableImageView) LeafViewHolder.getIcon(holder)).setChecked(true);
                }
            } else {
                if (LeafViewHolder.getIcon(holder) instanceof CheckableImageView) {
                    ((CheckableImageView) LeafViewHolder.getIcon(holder)).setChecked(false);
                }
            }
        } else {
            // For 504, 506 and 503 the info layout gets the position tag, and the divider is
            // hidden on the last row: with 4 items position 3 has no line. setViewTag and the null
            // checks cover layouts that lack these views.
            setViewTag(LeafViewHolder.getInfoLayout(holder), position);
            if (position >= getCount() - 1 && LeafViewHolder.getItemLine(holder) != null) {
                LeafViewHolder.getItemLine(holder).setVisibility(View.GONE);
            } else if (LeafViewHolder.getItemLine(holder) != null) {
                LeafViewHolder.getItemLine(holder).setVisibility(View.VISIBLE);
            }
        }
    }

    public final void setViewTag(View view, int position) {
        if (view != null) {
            view.setTag(position);
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    private void selectCheckedItems() {
        // Uses each file's own isChecked flag and relies on refresh having cleared the previous
        // selection first.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if ((getItem(i) != null) && getItem(i).isChecked()) {
                setSelected(i, true);
            }
        }
    }

    /**
     * Holds the views found in one inflated cell. A field stays null when the layout has no such
     * view: grid cells have no name, number, line or info views, and list rows have no thumbnail.
     * Each static setter returns the value it assigns.
     */
    public static class LeafViewHolder {
        public HwTextView nameText;
        public HwTextView numberText;
        public HwImageView icon;
        public HwImageView thumbnail;
        public HwCheckBox checkBox;
        public View rootView;
        public View backgroundView;
        public LinearLayout itemLine;
        public LinearLayout infoLayout;

        public static HwTextView getNameText(LeafViewHolder holder) {
            return holder.nameText;
        }

        public static HwTextView setNameText(LeafViewHolder holder, HwTextView value) {
            return holder.nameText = value;
        }

        public static HwTextView getNumberText(LeafViewHolder holder) {
            return holder.numberText;
        }

        public static HwTextView setNumberText(LeafViewHolder holder, HwTextView value) {
            return holder.numberText = value;
        }

        public static HwImageView getIcon(LeafViewHolder holder) {
            return holder.icon;
        }

        public static HwImageView setIcon(LeafViewHolder holder, HwImageView value) {
            return holder.icon = value;
        }

        public static HwCheckBox getCheckBox(LeafViewHolder holder) {
            return holder.checkBox;
        }

        public static HwCheckBox setCheckBox(LeafViewHolder holder, HwCheckBox value) {
            return holder.checkBox = value;
        }

        public static HwImageView getThumbnail(LeafViewHolder holder) {
            return holder.thumbnail;
        }

        public static HwImageView setThumbnail(LeafViewHolder holder, HwImageView value) {
            return holder.thumbnail = value;
        }

        public static View getRootView(LeafViewHolder holder) {
            return holder.rootView;
        }

        public static View setRootView(LeafViewHolder holder, View value) {
            return holder.rootView = value;
        }

        public static View getBackgroundView(LeafViewHolder holder) {
            return holder.backgroundView;
        }

        public static View setBackgroundView(LeafViewHolder holder, View value) {
            return holder.backgroundView = value;
        }

        public static LinearLayout getItemLine(LeafViewHolder holder) {
            return holder.itemLine;
        }

        public static LinearLayout setItemLine(LeafViewHolder holder, LinearLayout value) {
            return holder.itemLine = value;
        }

        public static LinearLayout getInfoLayout(LeafViewHolder holder) {
            return holder.infoLayout;
        }

        public static LinearLayout setInfoLayout(LeafViewHolder holder, LinearLayout value) {
            return holder.infoLayout = value;
        }
    }
}
