package com.hihonor.uikit.hwrecyclerview.card.preference;

/**
 * Implemented by a preference drawn as a card: its card type and divider paddings.
 */
public interface HnPreferenceCardCallBack {
    /**
     * There is one card type per preference, so it takes no position.
     */
    int getCardType();

    int getDividerPaddingStart();

    int getDividerPaddingEnd();
}
