/*
 * Lists MediaItem groups as card rows, each with an icon, a name, a count and a checkbox; the row
 * layout is chosen by the adapter's category. setItems copies the given list, clears the
 * selection, re-marks every position whose item has a non-zero checked count, then redraws.
 * getView creates a ParentViewHolder or reuses it from the view's tag, and on every bind it sets
 * the checkbox, click handlers, thumbnail, texts, background and divider. Clicks are handed to the
 * owning MediaModuleSelectFragment, and count changes reach the listener with a fixed value of 0.
 */
package app.backup.view;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.hihonor.android.common.fragment.MediaModuleSelectFragment;
import com.hihonor.cp3.widget.custom.imageview.RoundImageView;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.List;

import model.MediaItem;
import app.common.BaseUtil;
import app.image.ImageLoader;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ViewUtil2;

public class ParentMediaAdapter extends SelectionAdapter {

    /**
     * The adapter owns this list: setItems empties it and copies into it, so later changes to the
     * caller's list are not seen.
     */
    public List<MediaItem> items = new ArrayList<>();
    public Activity activity;
    public Resources resources;
    public MediaModuleSelectFragment fragment;
    public int category;
    /**
     * Read only by bindArrow when a view is first created, so views built before a change keep
     * their old arrow visibility.
     */
    public boolean hideArrow = false;

    /**
     * constructor
     *
     * @param activity parent activity
     * @param fragment parent fragment
     */
    public ParentMediaAdapter(Activity activity, MediaModuleSelectFragment fragment) {
        super();
        this.activity = activity;
        this.fragment = fragment;
        resources = activity.getResources();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MediaItem getItem(int position) {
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
        ParentViewHolder holder;
        View settingsItemView = null;
        // The item is fetched before the view, so position must lie within the list.
        MediaItem apkItem = items.get(position);

        // New rows inflate the layout for the category and cache their views in the holder. The
        // video icon is shown only for category 505 and is fixed at creation.
        if (convertView == null) {
            settingsItemView = createParentView();

            holder = new ParentViewHolder();
            ParentViewHolder.setIcon(holder, (HwImageView) ViewUtil2.findViewById(settingsItemView, IdRes.sys_app_icon));
            ParentViewHolder.setCheckBox(holder, (HwCheckBox) ViewUtil2.findViewById(settingsItemView, IdRes.expend_cb));

            ParentViewHolder.setCheckLayout(holder, (LinearLayout) ViewUtil2.findViewById(settingsItemView, IdRes.cb_layout));
            ParentViewHolder.setInfoLayout(holder, (RelativeLayout) ViewUtil2.findViewById(settingsItemView, IdRes.data_info));
            ParentViewHolder.setNameText(holder, (HwTextView) ViewUtil2.findViewById(settingsItemView, IdRes.module_name));
            ParentViewHolder.setCountText(holder, (HwTextView) ViewUtil2.findViewById(settingsItemView, IdRes.module_num));
            ParentViewHolder.setVideoIcon(holder, ViewUtil2.findViewById(settingsItemView, IdRes.video_icon));
            ParentViewHolder.setLineView(holder, ViewUtil2.findViewById(settingsItemView, IdRes.ll_line));
            bindArrow(holder, settingsItemView);

            if (ParentViewHolder.getVideoIcon(holder) != null) {
                if (category == 505) {
                    ParentViewHolder.getVideoIcon(holder).setVisibility(View.VISIBLE);
                } else {
                    ParentViewHolder.getVideoIcon(holder).setVisibility(View.GONE);
                }
            }
            settingsItemView.setTag(holder);
        } else {
            settingsItemView = convertView;

            holder = (ParentViewHolder) settingsItemView.getTag();
        }

        // The checkbox is driven by the item's checked count, not by the base selection state.
        ParentViewHolder.getCheckBox(holder).setChecked(isItemChecked(position));

        // Listeners are rebound on every bind because they capture the position; a recycled row
        // would otherwise report its old position.
        bindClickListeners(position, holder, settingsItemView);

        // If the icon view is a RoundImageView, it is also stored as roundIcon and the thumbnail
        // is loaded through that reference. It is the same view object either way.
        if (ParentViewHolder.getIcon(holder) instanceof RoundImageView) {
            ParentViewHolder.setRoundIcon(holder, (RoundImageView) ParentViewHolder.getIcon(holder));
            ImageLoader.getInstance().loadThumbnail(apkItem.getPath(), position, ParentViewHolder.getRoundIcon(holder), apkItem.getType(), false);
        } else {
            ImageLoader.getInstance().loadThumbnail(apkItem.getPath(), position, ParentViewHolder.getIcon(holder), apkItem.getType(), false);
        }

        bindParent(holder, apkItem);

        int itemCount = getCount();
        // The last row gets rounded bottom corners and the others get none; with a single item,
        // that one row is rounded.
        if (itemCount == 1 || position == itemCount - 1) {
            settingsItemView.setBackgroundResource(DrawableIds.card_background_bottom_radius);
        } else {
            settingsItemView.setBackgroundResource(DrawableIds.card_background_no_radius);
        }

        // 如果是最后一行，则不显示分隔线
        if (position >= getCount() - 1) {
            ViewUtil2.setVisibility(ParentViewHolder.getLineView(holder), View.GONE);
        } else {
            ViewUtil2.setVisibility(ParentViewHolder.getLineView(holder), View.VISIBLE);
        }

        return settingsItemView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows whose item is missing or has a total count of 0 are disabled.
        MediaItem item = getItem(position);
        return item != null && item.getTotalCount() != 0;
    }

    public void onDataChanged() {
        clearSelection();
    }

    public View createParentView() {
        View view;
        // Categories 504 and 513 use the audio row layout, 506 and 515 use the document row
        // layout, and every other category uses the generic media layout.
        if (category == 504 ||
                category == 513) {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_parent_audio_item, null);
        } else if (category == 506 ||
                category == 515) {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_doc_parent_item, null);
        } else {
            view = activity.getLayoutInflater().inflate(LayoutRes.frag_media_parent_item, null);
        }

        return view;
    }

    /**
     * find the media item whose path equals the given name.
     *
     * @param itemName: the name to look for.
     * @return: the matching item, otherwise the last item checked.
     */
    public MediaItem findItemById(String itemName) {
        // Stops at the first item whose path equals the name; without a match, item keeps the last
        // non-null entry visited. Example: with paths a, b, c, "b" returns b, while "x" or an
        // empty name returns c; an empty list returns null.
        int count = getCount();
        MediaItem item = null;
        for (int i = 0; i < count; i++) {
            item = getItem(i);
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(itemName) && item.getPath().equals(itemName)) {
                break;
            }
        }
        return item;
    }

    public String getItemTitle(MediaItem apkItem) {
        if (apkItem == null) {
            return "";
        }
        String title;
        // Album type 2 shows the camera album string and type 3 the screenshot string; any other
        // type shows the item's own name.
        switch (apkItem.getAlbumType()) {
            case 2:
                title = resources.getString(StringIds.camera_album);
                break;
            case 3:
                title = resources.getString(StringIds.screen_shot);
                break;
            default:
                title = apkItem.getName();
                break;
        }
        return title;
    }

    public String getItemName(MediaItem apkItem) {
        if (apkItem == null) {
            return "";
        }
        String name;
        // Unlike getItemTitle, only album type 2 is replaced here; type 3 keeps its own name.
        if (apkItem.getAlbumType() == 2) {
            name = resources.getString(StringIds.camera_album);
        } else {
            name = apkItem.getName();
        }
        return name;
    }

    public void updateCheckStates() {
        // Every position is written in both directions, so selections left over from earlier data
        // are removed as well as new ones added.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // the state of the check box is synchronized with
            // that of the restore item
            if (isItemChecked(i)) {
                setSelected(i, true);
            } else {
                setSelected(i, false);
            }
        }
    }

    public boolean isItemChecked(int position) {
        MediaItem item = getItem(position);
        if (item == null) {
            return false;
        }

        // A row counts as checked as soon as any of its children is checked.
        return item.getCheckedCount() != 0;
    }

    public void refreshAll() {
        // update listview
        notifyDataSetChanged();

        // notify listener
        notifyCountChanged();
    }

    @Override
    public void notifyCountChanged() {
        // Always reports 0, so the listener only gets a signal that something changed, not a
        // count.
        if (listener != null) {
            listener.onCountChanged(0);
        }
    }

    // 组件隐藏箭头处理
    public final void bindArrow(ParentViewHolder holder, View view) {
        // Called only when a row is created, so hideArrow must be set before the list first shows
        // its rows.
        ParentViewHolder.setArrowText(holder, (HwTextView) ViewUtil2.findViewById(view, IdRes.tv_arrow));
        if (hideArrow) {
            ParentViewHolder.getArrowText(holder).setVisibility(View.GONE);
        } else {
            ParentViewHolder.getArrowText(holder).setVisibility(View.VISIBLE);
        }
    }

    public void setHideArrow(boolean hideArrow) {
        this.hideArrow = hideArrow;
    }

    /**
     * set item to list
     *
     * @param itemList list<MediaItem>
     */
    public void setItems(List<MediaItem> itemList) {
        // Clearing before copying replaces the old contents, and a null argument leaves the
        // adapter empty.
        items.clear();
        if (itemList != null) {
            items.addAll(itemList);
        }
        // update
        onDataChanged();

        // update checkbox
        updateCheckStates();

        // notify refresh
        refreshAll();
    }

    public void bindParent(ParentViewHolder holder, MediaItem apkItem) {
        if (holder == null) {
            return;
        }

        if (apkItem == null) {
            return;
        }

        int count = apkItem.getTotalCount();
        int checked = apkItem.getCheckedCount();
        // The name depends on the item's own type, not on the adapter's category, which this local
        // variable hides. Types 5061 to 5066 get fixed labels; 505 and 514 go through getItemName;
        // 503 and 512 go through getItemTitle; other types show the raw name.
        int category = apkItem.getType();
        switch (category) {
            case 505:
            case 514:
                ParentViewHolder.getNameText(holder).setText(getItemName(apkItem));
                break;
            case 512:
                ParentViewHolder.getNameText(holder).setText(getItemTitle(apkItem));
                break;
            case 503:
                ParentViewHolder.getNameText(holder).setText(getItemTitle(apkItem));
                break;
            case 5061:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.excel_file));
                break;
            case 5062:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.word_file));
                break;
            case 5063:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.ppt_file));
                break;
            case 5064:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.pdf_file));
                break;
            case 5065:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.zip_file));
                break;
            case 5066:
                ParentViewHolder.getNameText(holder).setText(resources.getString(StringIds.settings_others));
                break;
            default:
                ParentViewHolder.getNameText(holder).setText(apkItem.getName());
                break;
        }
        // The count shows the checked number when any child is checked, otherwise the total: 12
        // items with 3 checked show 3, and with none checked show 12.
        if (checked > 0) {
            ParentViewHolder.getCountText(holder).setText(BaseUtil.formatNumber(checked));
        } else {
            ParentViewHolder.getCountText(holder).setText(BaseUtil.formatNumber(count));
        }
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * bind the onclick event listener
     *
     * @param position index
     * @param holder   the viewholder
     * @param cv       convertview
     */
    public final void bindClickListeners(final int position, ParentViewHolder holder, final View cv) {
        // Tapping the check area asks the fragment to toggle the item at this position; getItem
        // can pass null if the list has shrunk since the bind.
        ParentViewHolder.getCheckLayout(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.toggleItemSelection(getItem(position), position);
            }
        });

        // Tapping anywhere else on the row is passed to the fragment together with the row view
        // and its position.
        cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onItemClicked(cv, position);
            }
        });

    }

    /**
     * Holds the views found in one inflated row. infoLayout is stored but has no getter, and
     * roundIcon, when set, is the same object as icon. Each static setter returns the value it
     * assigns.
     */
    public static class ParentViewHolder {
        public HwTextView nameText;
        public HwTextView arrowText;
        public HwTextView countText;
        public HwImageView icon;
        public HwCheckBox checkBox;
        public LinearLayout checkLayout;
        public RelativeLayout infoLayout;
        public View videoIcon;
        public View lineView;
        public RoundImageView roundIcon;

        public static HwTextView getNameText(ParentViewHolder holder) {
            return holder.nameText;
        }

        public static HwTextView setNameText(ParentViewHolder holder, HwTextView value) {
            return holder.nameText = value;
        }

        public static HwTextView getCountText(ParentViewHolder holder) {
            return holder.countText;
        }

        public static HwTextView getArrowText(ParentViewHolder holder) {
            return holder.arrowText;
        }

        public static HwTextView setArrowText(ParentViewHolder holder, HwTextView text) {
            holder.arrowText = text;
            return text;
        }

        public static HwTextView setCountText(ParentViewHolder holder, HwTextView value) {
            return holder.countText = value;
        }

        public static HwImageView getIcon(ParentViewHolder holder) {
            return holder.icon;
        }

        public static HwImageView setIcon(ParentViewHolder holder, HwImageView value) {
            return holder.icon = value;
        }

        public static HwCheckBox getCheckBox(ParentViewHolder holder) {
            return holder.checkBox;
        }

        public static HwCheckBox setCheckBox(ParentViewHolder holder, HwCheckBox value) {
            return holder.checkBox = value;
        }

        public static LinearLayout getCheckLayout(ParentViewHolder holder) {
            return holder.checkLayout;
        }

        public static LinearLayout setCheckLayout(ParentViewHolder holder, LinearLayout value) {
            return holder.checkLayout = value;
        }

        public static RelativeLayout setInfoLayout(ParentViewHolder holder, RelativeLayout value) {
            return holder.infoLayout = value;
        }

        public static View getVideoIcon(ParentViewHolder holder) {
            return holder.videoIcon;
        }

        public static View setVideoIcon(ParentViewHolder holder, View value) {
            return holder.videoIcon = value;
        }

        public static View getLineView(ParentViewHolder holder) {
            return holder.lineView;
        }

        public static View setLineView(ParentViewHolder holder, View value) {
            return holder.lineView = value;
        }

        public static RoundImageView setRoundIcon(ParentViewHolder holder, RoundImageView value) {
            return holder.roundIcon = value;
        }

        public static RoundImageView getRoundIcon(ParentViewHolder holder) {
            return holder.roundIcon;
        }
    }
}
