package com.hihonor.uikit.hwrecyclerview.card.preference;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.hihonor.uikit.hnlogger.widget.HnLogger;

/**
 * Holds the card type and divider paddings of a card preference and
 * resolves the card type from its parent category when none is set.
 */
final class HnCardEffectPreferencePolicy {
    private static final String TAG = "HnCardEffectPreferencePolicy";

    private Preference owner;

    private int cardType;

    private int dividerPaddingStart;

    private int dividerPaddingEnd;

    /**
     * construction method
     *
     * @param owner the associated preference object
     * @param cardType the card type of preferences
     * @param dividerPaddingStart the start padding of divider
     * @param dividerPaddingEnd the end padding of divider
     */
    public HnCardEffectPreferencePolicy(Preference owner, int cardType, int dividerPaddingStart,
                                        int dividerPaddingEnd) {
        this.owner = owner;
        this.cardType = cardType;
        this.dividerPaddingStart = dividerPaddingStart;
        this.dividerPaddingEnd = dividerPaddingEnd;
        HnLogger.info(TAG, "card type = " + this.cardType);
    }

    /**
     * get the card type of preference
     *
     * @return card type
     */
    public int getCardType() {
        HnLogger.info(TAG, "mCardType = " + cardType);
        // -1 is recomputed on every call rather than cached, so the result follows visibility
        // changes of siblings in the category.
        if (cardType == -1) {
            return resolveCardTypeFromCategory();
        }
        return cardType;
    }

    /**
     * set the card type of preferences
     *
     * @param cardType the card type of preferences
     */
    public void setCardType(int cardType) {
        // The early return only skips a redundant store; callers still call notifyChanged either
        // way.
        if (this.cardType == cardType) {
            return;
        }
        this.cardType = cardType;
    }

    /**
     * get the start padding of divider
     *
     * @return start padding
     */
    public int getDividerPaddingStart() {
        return dividerPaddingStart;
    }

    /**
     * set the start padding of divider
     *
     * @param dividerPaddingStart the start padding of divider
     */
    public void setDividerPaddingStart(int dividerPaddingStart) {
        if (this.dividerPaddingStart == dividerPaddingStart) {
            return;
        }
        this.dividerPaddingStart = dividerPaddingStart;
    }

    /**
     * get the end padding of divider
     *
     * @return end padding
     */
    public int getDividerPaddingEnd() {
        return dividerPaddingEnd;
    }

    /**
     * set the end padding of divider
     *
     * @param dividerPaddingEnd the end padding of divider
     */
    public void setDividerPaddingEnd(int dividerPaddingEnd) {
        if (this.dividerPaddingEnd == dividerPaddingEnd) {
            return;
        }
        this.dividerPaddingEnd = dividerPaddingEnd;
    }

    /**
     * get the first visible preference
     *
     * @param preferenceGroup the parent preference
     * @return First visible preference
     */
    public Preference getFirstVisiblePreference(PreferenceGroup preferenceGroup) {
        // Hidden children are skipped; returns null for an empty group or one with no visible
        // child.
        int count = preferenceGroup.getPreferenceCount();
        for (int i = 0; i < count; i++) {
            Preference pref = preferenceGroup.getPreference(i);
            if (pref.isVisible()) {
                return pref;
            }
        }
        return null;
    }

    /**
     * get the last visible preference
     *
     * @param preferenceGroup the parent preference
     * @return Last visible preference
     */
    public Preference getLastVisiblePreference(PreferenceGroup preferenceGroup) {
        // Same visibility rule as the forward scan, walking from the end; null when nothing is
        // visible.
        for (int i = preferenceGroup.getPreferenceCount() - 1; i >= 0; i--) {
            Preference pref = preferenceGroup.getPreference(i);
            if (pref.isVisible()) {
                return pref;
            }
        }
        return null;
    }

    private int resolveCardTypeFromCategory() {
        PreferenceGroup parent = owner.getParent();
        // Outside a HnCardPreferenceCategory the owner gets type 0, the same value used for a lone
        // child.
        if (parent instanceof HnCardPreferenceCategory && owner instanceof HnPreferenceCardCallBack) {
            return computeCategoryCardType((HnCardPreferenceCategory) parent);
        }
        return 0;
    }

    // Derives the card type from the owner's position among the category's visible children.
    private int computeCategoryCardType(HnCardPreferenceCategory category) {
        // Both scans run on every lookup, so a resolve costs two passes over the category's
        // children.
        Preference firstVisibleChild = getFirstVisiblePreference(category);
        Preference lastVisibleChild = getLastVisiblePreference(category);
        // Category type 4: children form one card. Example with three visible children A, B, C: A
        // gets 1, B gets 2, C gets 3; a single visible child gets 0 because it is both first and
        // last.
        if (category.getCardType() == 4) {
            if (owner == firstVisibleChild && owner == lastVisibleChild) {
                return 0;
            } else {
                if (owner == firstVisibleChild) {
                    return 1;
                } else if (owner == lastVisibleChild) {
                    return 3;
                } else {
                    return 2;
                }
            }
        } else if (category.getCardType() == 1) {
            if (owner == lastVisibleChild) {
                return 3;
            } else {
                return 2;
            }
        }
        // Any other category type, including -1, logs an error and yields 0.
        HnLogger.error(TAG, "HnCardPreferenceCategory card type is wrong.");
        return 0;
    }
}
