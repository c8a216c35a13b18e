/*
 * Decides whether a preference row's content changed during preference list diffing, with extra
 * rules for rows inside an HnCardPreferenceCategory. For such a row, it reports a change when the
 * row has moved into or out of the category's first-visible or last-visible slot, compared with
 * the category's previous values. Returning false makes the row rebind, which refreshes its card
 * background. All other cases, and item identity, fall through to the superclass.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;

/**
 * Base preference comparison related methods, add special handling for HnCardPreferenceCategory.
 */
public class HnSimplePreferenceComparisonCallback extends PreferenceManager.SimplePreferenceComparisonCallback {

    @Override
    public boolean arePreferenceItemsTheSame(@NonNull Preference oldPreference, @NonNull Preference newPreference) {
        return super.arePreferenceItemsTheSame(oldPreference, newPreference);
    }

    @Override
    public boolean arePreferenceContentsTheSame(@NonNull Preference oldPreference, @NonNull Preference newPreference) {
        PreferenceGroup parent = oldPreference.getParent();
        if (parent instanceof HnCardPreferenceCategory) {
            HnCardPreferenceCategory hnCardPreferenceCategory = (HnCardPreferenceCategory) parent;
            // Ensure that the penultimate line and the last line are refreshed.
            // If the visible preference changes, it needs to be refreshed
            Preference lastVisibleItem = hnCardPreferenceCategory.mLastVisiblePreference;
            Preference oldVisibleItem = hnCardPreferenceCategory.mOldLastVisiblePreference;
            // The last-visible check runs only when both the current and previous values are
            // known. Example: last was A and is now B. Row B matches only the new value, and row A
            // matches only the old one, so both return false and both rebind.
            if (lastVisibleItem != null && oldVisibleItem != null) {
                if (lastVisibleItem == oldPreference && oldVisibleItem != oldPreference) {
                    return false;
                }
                if (lastVisibleItem != oldPreference && oldVisibleItem == oldPreference) {
                    return false;
                }
            }
            // The first visible item needs to be refreshed
            Preference firstVisibleItem = hnCardPreferenceCategory.mFirstVisiblePreference;
            Preference oldFirstVisibleItem = hnCardPreferenceCategory.mOldFirstVisiblePreference;
            // Same rule for the first-visible slot. A row that keeps the first slot, or never
            // holds it, is not forced to refresh here.
            if (firstVisibleItem != null && oldFirstVisibleItem != null) {
                if (firstVisibleItem == oldPreference && oldFirstVisibleItem != oldPreference) {
                    return false;
                }
                if (firstVisibleItem != oldPreference && oldFirstVisibleItem == oldPreference) {
                    return false;
                }
            }
        }
        // Rows outside a card category, or with unchanged first and last slots, use the standard
        // comparison.
        return super.arePreferenceContentsTheSame(oldPreference, newPreference);
    }
}
