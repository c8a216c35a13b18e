package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * Card-styled PreferenceCategory that tracks its first and last visible children.
 */
public class HnCardPreferenceCategory extends PreferenceCategory implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardPreferenceCategory";

    private HnCardEffectPreferencePolicy policy;

    /**
     * Handler bound to the looper of the constructing thread; syncs run there, after the current
     * hierarchy change finishes.
     */
    public Handler mHandler = new Handler();

    public Preference mFirstVisiblePreference;

    public Preference mOldFirstVisiblePreference;

    public Preference mLastVisiblePreference;

    public Preference mOldLastVisiblePreference;

    /**
     * Single reused instance so removeCallbacks in notifyHierarchyChanged can drop a pending sync
     * before posting a new one.
     */
    public Runnable mSyncRunnable = new Runnable() {
        @Override
        public void run() {
            HnCardPreferenceCategory.syncVisiblePreferences(HnCardPreferenceCategory.this);
        }
    };


    public HnCardPreferenceCategory(Context context) {
        this(context, null);
    }

    public HnCardPreferenceCategory(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardPreferenceCategoryStyle);
    }

    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnCardPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(createThemedContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);

        // Defaults to 1, not -1: a category is never resolved from a parent, and children use its
        // type 1 or 4 to pick their own; any other value makes children fall back to 0.
        int cardType = a.getInt(R.styleable.HwCardPreference_hnCardType, 1);
        int dividerPaddingStart = a.getDimensionPixelSize(R.styleable
                .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = a.getDimensionPixelSize(R.styleable
                .HwCardPreference_hnDividerPaddingEnd, -1);
        a.recycle();

        policy = new HnCardEffectPreferencePolicy(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context createThemedContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                R.style.Theme_Magic_HnCardPreferenceCategory);
    }

    public static void syncVisiblePreferences(HnCardPreferenceCategory group) {
        group.updateVisiblePreferences();
    }

    /**
     * Keeps the previous first/last visible children and looks up the current ones.
     */
    private void updateVisiblePreferences() {
        // Previous values are kept before overwriting so a later reader can compare old and new
        // first/last children; both may be null when no child is visible.
        mOldFirstVisiblePreference = mFirstVisiblePreference;
        mOldLastVisiblePreference = mLastVisiblePreference;

        mFirstVisiblePreference = policy.getFirstVisiblePreference(this);
        mLastVisiblePreference = policy.getLastVisiblePreference(this);
    }

    @Override
    public final int getCardType() {
        return policy.getCardType();
    }

    public void setCardType(int cardType) {
        policy.setCardType(cardType);
        notifyChanged();
    }

    @Override
    public final int getDividerPaddingStart() {
        return policy.getDividerPaddingStart();
    }

    public void setDividerPaddingStart(int dividerPaddingStart) {
        policy.setDividerPaddingStart(dividerPaddingStart);
        notifyChanged();
    }

    @Override
    public final int getDividerPaddingEnd() {
        return policy.getDividerPaddingEnd();
    }

    public void setDividerPaddingEnd(int dividerPaddingEnd) {
        policy.setDividerPaddingEnd(dividerPaddingEnd);
        notifyChanged();
    }

    @Override
    public void notifyHierarchyChanged() {
        // Removing before posting collapses a burst of hierarchy changes into one sync, run after
        // the children's visibility has settled.
        mHandler.removeCallbacks(mSyncRunnable);
        mHandler.post(mSyncRunnable);
        super.notifyHierarchyChanged();
    }
}
