package com.hihonor.uikit.hwrecyclerview.card;

/**
 * Implemented by an adapter whose items are drawn as cards: the card type of each position (0 single,
 * 1 top, 2 middle, 3 bottom, 4 no card), the card and divider paddings, the safe-inset offsets, and
 * whether the card effect is on and applied by an item decoration.
 */
public interface HnCardTypeCallBack {
    /**
     * Returns 0 to 4 as listed above. A top item, its middle items and a bottom item together make
     * one card group.
     */
    int getCardType(int position);

    int getCardPaddingStart(int position);

    int getCardPaddingEnd(int position);

    int getDividerPaddingStart(int position);

    int getDividerPaddingEnd(int position);

    /**
     * The inset offsets apply to all items, apart from the per-position paddings.
     */
    int getInsetStartOffset();

    int getInsetEndOffset();

    boolean isNeedSetInterfaceColor();

    boolean isCardEffectEnable();

    boolean isApplyCardEffectByDecoration();
}
