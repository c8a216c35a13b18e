/*
 * Gives list item views a card look. The card type comes from an HnCardTypeCallBack, and each type
 * adds its own top and bottom padding and minimum height. The view then gets an HnCardDrawable
 * background, new or updated, with divider padding, card padding and inset offsets from the
 * callback. Before each change the view's previous minimum height and top/bottom padding are
 * restored from view tags, and the values found are then saved, so repeated calls on a reused view
 * do not stack padding. The work goes to the child with id magic_card_effect_view_id when there is
 * one, and otherwise to the view itself. adjustCardPadding runs the same restore-and-pad cycle
 * without setting a background; the card animations call it when a release corner animation
 * starts.
 */
package com.hihonor.uikit.hwrecyclerview.card.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;

/**
 * card view effect
 *
 */
public class HnCardEffectUtils {
    private static final String TAG = "HnCardEffectUtils";

    /**
     * Shared static state, reloaded from dimension resources at the start of each
     * applyCardTypePadding and applyCardTypeEffect call and read only within that call.
     */
    private static int LISTCARD_PADDING_TOP;

    private static int LISTCARD_PADDING_BOTTOM;

    private static int SINGLE_CARD_MIN_HEIGHT;

    private HnCardEffectUtils() {
    }

    /**
     * Returns false only when the background is an HnCardDrawable whose type, divider paddings and
     * user inset offsets all equal the wanted ones; any other background, including null, counts
     * as changed.
     */
    private static boolean isCardBackgroundChanged(View view, int type, HnCardTypeCallBack callBack,
                                                   int position) {
        Drawable viewBackground = view.getBackground();
        if (viewBackground instanceof HnCardDrawable) {
            HnCardDrawable cardDrawable = (HnCardDrawable) viewBackground;
            int dividerPaddingStart;
            int dividerPaddingEnd;
            // A negative callback value is replaced by the magic_dimens_max_start dimension, so a
            // callback returning -1 is compared as that dimension truncated to int; the end
            // padding below works the same way.
            if (callBack.getDividerPaddingStart(position) < 0) {
                dividerPaddingStart =
                        (int) view.getResources().getDimension(R.dimen.magic_dimens_max_start);
            } else {
                dividerPaddingStart = callBack.getDividerPaddingStart(position);
            }
            if (callBack.getDividerPaddingEnd(position) < 0) {
                dividerPaddingEnd = (int) view.getResources().getDimension(R.dimen.magic_dimens_max_end);
            } else {
                dividerPaddingEnd = callBack.getDividerPaddingEnd(position);
            }
            if (cardDrawable.getCardType() == type
                    && cardDrawable.getDividerPaddingStart() == dividerPaddingStart
                    && cardDrawable.getDividerPaddingEnd() == dividerPaddingEnd
                    && cardDrawable.getInsetStartOffsetByUser() == callBack.getInsetStartOffset()
                    && cardDrawable.getInsetEndOffsetByUser() == callBack.getInsetEndOffset()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Redraws when the callback says decoration applies the effect or when isCardBackgroundChanged
     * reports a change; otherwise it only logs.
     */
    private static void applyCardBackground(View view, int type, HnCardTypeCallBack callBack,
                                            int position, int background) {
        // 卡片属性变化或者卡片发生变化时需要重新绘制卡片风格（即通过setBackgroundResource方法更新背景）
        if (callBack.isApplyCardEffectByDecoration()
                || isCardBackgroundChanged(view, type, callBack, position)) {
            // The resource is set only when the view lacks a card background, so an existing
            // HnCardDrawable is updated in place rather than replaced.
            if (!(view.getBackground() instanceof HnCardDrawable)) {
                // 设置背景后，将view tag中保存的安全区偏移量应用到卡片背景
                view.setBackgroundResource(background);
                Object insetStartOffsetTag = view.getTag(R.id.magic_safe_inset_start_offset);
                Object insetEndOffsetTag = view.getTag(R.id.magic_safe_inset_end_offset);
                Drawable tmpBg = view.getBackground();
                // The safe inset offsets are copied only when the new background is an
                // HnCardDrawable and both tags hold Integers; otherwise they are not set here.
                if (tmpBg instanceof HnCardDrawable && insetStartOffsetTag instanceof Integer
                        && insetEndOffsetTag instanceof Integer) {
                    ((HnCardDrawable) tmpBg).setSafeInsetStartOffset((Integer) insetStartOffsetTag);
                    ((HnCardDrawable) tmpBg).setSafeInsetEndOffset((Integer) insetEndOffsetTag);
                }
            }
            Drawable viewBackground = view.getBackground();
            if (viewBackground instanceof HnCardDrawable) {
                // Padding and card settings go on the mutated drawable, so they are kept off state
                // shared with other drawables from the same resource.
                HnCardDrawable cardDrawable = (HnCardDrawable) viewBackground.mutate();
                cardDrawable.setCardPadding(callBack.getCardPaddingStart(position),
                        callBack.getCardPaddingEnd(position));
                cardDrawable.setCardBackground(type, callBack.getDividerPaddingStart(position),
                        callBack.getDividerPaddingEnd(position),
                        callBack.getInsetStartOffset(),
                        callBack.getInsetEndOffset());
            }
        } else {
            HnLogger.info(TAG, "There is no need to draw the card background. " + " type = " + type);
        }
    }

    /**
     * attach card background to view
     *
     * @param view     view
     * @param callBack HnCardTypeCallBack
     * @param position view position
     * @param padding  card background resource id
     */
    public static void drawCardBackground(View view, HnCardTypeCallBack callBack, int position,
                                          int padding) {
        // Gets the card type for position from the callback and passes it to the overload below.
        int type = callBack.getCardType(position);
        drawCardBackground(view, type, callBack, position, padding);
    }

    /**
     * Attach card background to view.
     *
     * @param view     the view to attach the background.
     * @param type     the card type
     * @param callBack card type callback
     * @param position Notify the position of the changes of card type
     * @param padding  card background resource id
     */
    public static void drawCardBackground(final View view, int type,
                                          HnCardTypeCallBack callBack, int position, int padding) {
        // A zero resource id or a null view leaves the view untouched.
        if (padding == 0 || view == null) {
            return;
        }
        // findViewById also matches the view itself, so the effect falls back to the view when no
        // child carries that id.
        View cardEffectView = view.findViewById(R.id.magic_card_effect_view_id);
        final View targetView = cardEffectView != null ? cardEffectView : view;
        // 由装饰应用卡片效果且卡片属性与卡片类型均未变化时，直接返回
        if (!callBack.isApplyCardEffectByDecoration()
                || isCardBackgroundChanged(targetView, type, callBack, position)) {
            // Restoring first means the values captured next are the pre-card sizes. For example,
            // with a top padding of 10 and a list-card top of 8, the first call pads to 18 and
            // tags 10. A repeat call restores 10, tags 10 and pads to 18 again rather than 26.
            restoreOldViewSize(targetView);
            int viewOriginalMinimumHeight = targetView.getMinimumHeight();
            int paddingTop = targetView.getPaddingTop();
            int paddingBottom = targetView.getPaddingBottom();
            applyCardTypeEffect(targetView, type, callBack, position, padding);
            // Sizes are tagged only if the view still has a card background, so type 4, which
            // clears it, records nothing and leaves any earlier tags in place.
            saveOldViewSize(targetView, viewOriginalMinimumHeight, paddingTop, paddingBottom);
        } else {
            HnLogger.info(TAG, "There is no need to draw the card background. " + " type = " + type);
        }
    }

    /**
     * With no saved tags, as on the first call, nothing changes; the height and the top/bottom
     * padding pair are restored independently.
     */
    private static void restoreOldViewSize(View view) {
        // 卡片类型更新后，需先恢复最后一次旧的view大小或padding
        Object oldHeightObj = view.getTag(R.id.magic_card_view_old_minimum_height);
        if (oldHeightObj instanceof Integer) {
            view.setMinimumHeight((Integer) oldHeightObj);
        }
        Object oldPaddingTopObj = view.getTag(R.id.magic_card_view_old_padding_top);
        Object oldPaddingBottomObj = view.getTag(R.id.magic_card_view_old_padding_bottom);
        if (oldPaddingTopObj instanceof Integer && oldPaddingBottomObj instanceof Integer) {
            // 恢复旧的padding值,但不恢复padding start和end的值
            view.setPaddingRelative(view.getPaddingStart(), (Integer) oldPaddingTopObj,
                    view.getPaddingEnd(), (Integer) oldPaddingBottomObj);
        }
    }

    /**
     * True for any background that is not a card background, null included, and for a card
     * background of another type.
     */
    private static boolean isCardTypeDifferent(View view, int type) {
        Drawable viewBackground = view.getBackground();
        return !(viewBackground instanceof HnCardDrawable) || ((HnCardDrawable) viewBackground).getCardType() != type;
    }

    /**
     * Makes the same height and padding changes as applyCardTypeEffect but sets no background.
     * Type 4 clears the background, and every other unlisted type, 2 included, changes nothing.
     */
    private static void applyCardTypePadding(View view, int type) {
        LISTCARD_PADDING_TOP =
                (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        LISTCARD_PADDING_BOTTOM = (int) view.getResources()
                .getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        SINGLE_CARD_MIN_HEIGHT =
                (int) view.getResources().getDimension(R.dimen.single_card_min_height);
        int viewMinimumHeight = view.getMinimumHeight();
        switch (type) {
            case 0:
                // The sum is floored at single_card_min_height. For example, a height of 0 with
                // top and bottom paddings of 8 gives 16, and if the floor is larger, the floor is
                // used instead.
                int mMinimumHeight =
                        viewMinimumHeight + LISTCARD_PADDING_TOP + LISTCARD_PADDING_BOTTOM;
                if (mMinimumHeight < SINGLE_CARD_MIN_HEIGHT) {
                    view.setMinimumHeight(SINGLE_CARD_MIN_HEIGHT);
                } else {
                    view.setMinimumHeight(mMinimumHeight);
                }
                view.setPaddingRelative(view.getPaddingStart(),
                        view.getPaddingTop() + LISTCARD_PADDING_TOP, view.getPaddingEnd(),
                        view.getPaddingBottom() + LISTCARD_PADDING_BOTTOM);
                break;
            // Type 1 adds only the top padding to height and padding; type 3 below adds only the
            // bottom padding.
            case 1:
                view.setMinimumHeight(viewMinimumHeight + LISTCARD_PADDING_TOP);
                view.setPaddingRelative(view.getPaddingStart(),
                        view.getPaddingTop() + LISTCARD_PADDING_TOP, view.getPaddingEnd(),
                        view.getPaddingBottom());
                break;
            case 3:
                view.setMinimumHeight(viewMinimumHeight + LISTCARD_PADDING_BOTTOM);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                        view.getPaddingEnd(), view.getPaddingBottom() + LISTCARD_PADDING_BOTTOM);
                break;
            case 4:
                view.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Adds the type's height and padding to the view, then calls applyCardBackground. Type 2 gets
     * the background without size changes, type 4 only loses its background, and other types are
     * left untouched.
     */
    private static void applyCardTypeEffect(View view, int type, HnCardTypeCallBack callBack,
                                            int position, int background) {
        LISTCARD_PADDING_TOP =
                (int) view.getResources().getDimension(R.dimen.magic_dimens_listcard_padding_top);
        LISTCARD_PADDING_BOTTOM = (int) view.getResources()
                .getDimension(R.dimen.magic_dimens_listcard_padding_bottom);
        SINGLE_CARD_MIN_HEIGHT =
                (int) view.getResources().getDimension(R.dimen.single_card_min_height);
        int viewMinimumHeight = view.getMinimumHeight();
        switch (type) {
            case 0:
                int mMinimumHeight =
                    viewMinimumHeight + LISTCARD_PADDING_TOP + LISTCARD_PADDING_BOTTOM;
                if (mMinimumHeight < SINGLE_CARD_MIN_HEIGHT) {
                    view.setMinimumHeight(SINGLE_CARD_MIN_HEIGHT);
                } else {
                    view.setMinimumHeight(mMinimumHeight);
                }
                view.setPaddingRelative(view.getPaddingStart(),
                        view.getPaddingTop() + LISTCARD_PADDING_TOP, view.getPaddingEnd(),
                        view.getPaddingBottom() + LISTCARD_PADDING_BOTTOM);
                // The background is applied after the padding change, inside the same
                // restore-and-save cycle that drawCardBackground runs.
                applyCardBackground(view, type, callBack, position, background);
                break;
            case 1:
                view.setMinimumHeight(viewMinimumHeight + LISTCARD_PADDING_TOP);
                view.setPaddingRelative(view.getPaddingStart(),
                        view.getPaddingTop() + LISTCARD_PADDING_TOP,
                        view.getPaddingEnd(), view.getPaddingBottom());
                applyCardBackground(view, type, callBack, position, background);
                break;
            case 3:
                view.setMinimumHeight(viewMinimumHeight + LISTCARD_PADDING_BOTTOM);
                view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(),
                        view.getPaddingEnd(), view.getPaddingBottom() + LISTCARD_PADDING_BOTTOM);
                applyCardBackground(view, type, callBack, position, background);
                break;
            case 2:
                applyCardBackground(view, type, callBack, position, background);
                break;
            case 4:
                view.setBackground(null);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the pre-card sizes in view tags for restoreOldViewSize, but only when the view ends
     * up with an HnCardDrawable background.
     */
    private static void saveOldViewSize(View view, int viewOriginalMinimumHeight, int paddingTop,
                                        int paddingBottom) {
        if (view.getBackground() instanceof HnCardDrawable) {
            view.setTag(R.id.magic_card_view_old_minimum_height, viewOriginalMinimumHeight);
            view.setTag(R.id.magic_card_view_old_padding_top, paddingTop);
            view.setTag(R.id.magic_card_view_old_padding_bottom, paddingBottom);
        }
    }

    /**
     * adjust card padding
     *
     * @param view     view
     * @param cardType cardType
     */
    public static void adjustCardPadding(final View view, int cardType) {
        if (view == null) {
            return;
        }
        View cardEffectView = view.findViewById(R.id.magic_card_effect_view_id);
        final View targetView = cardEffectView != null ? cardEffectView : view;
        // Restores and re-pads only when the type differs, so a repeat call with the type the card
        // background already has does nothing but log.
        if (isCardTypeDifferent(targetView, cardType)) {
            restoreOldViewSize(targetView);
            int viewOriginalMinimumHeight = targetView.getMinimumHeight();
            int paddingTop = targetView.getPaddingTop();
            int paddingBottom = targetView.getPaddingBottom();
            applyCardTypePadding(targetView, cardType);
            // Unlike saveOldViewSize, these tags are written whatever the background is.
            targetView.setTag(R.id.magic_card_view_old_minimum_height, viewOriginalMinimumHeight);
            targetView.setTag(R.id.magic_card_view_old_padding_top, paddingTop);
            targetView.setTag(R.id.magic_card_view_old_padding_bottom, paddingBottom);
        } else {
            HnLogger.info(TAG, "There is no need to adjust the card padding. type = " + cardType);
        }
    }
}
