package com.hihonor.uikit.hwrecyclerview.card.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * Card-styled CheckBoxPreference.
 */
public class HnCardCheckBoxPreference extends CheckBoxPreference implements HnPreferenceCardCallBack {
    private static final String TAG = "HnCardCheckBoxPreference";

    private HnCardEffectPreferencePolicy policy;

    public HnCardCheckBoxPreference(Context context) {
        this(context, null);
    }

    public HnCardCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnCardCheckBoxPreferenceStyle);
    }

    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public HnCardCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The wrapped context goes to super so the base Preference resolves its layout and widgets
        // under the card theme; the card attributes below are read from the same wrapped context.
        super(createThemedContext(context, defStyleAttr), attrs, defStyleAttr, defStyleRes);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.HwCardPreference,
                defStyleAttr, defStyleRes);

        // -1 means unset: the policy then derives the card type from this item's position in a
        // parent HnCardPreferenceCategory.
        int cardType = a.getInt(R.styleable.HwCardPreference_hnCardType, -1);
        int dividerPaddingStart = a.getDimensionPixelSize(R.styleable
                .HwCardPreference_hnDividerPaddingStart, -1);
        int dividerPaddingEnd = a.getDimensionPixelSize(R.styleable
                .HwCardPreference_hnDividerPaddingEnd, -1);
        // Recycle only after all three attributes are read; reading a recycled TypedArray is not
        // allowed.
        a.recycle();

        policy = new HnCardEffectPreferencePolicy(this, cardType, dividerPaddingStart, dividerPaddingEnd);
    }

    private static Context createThemedContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                R.style.Theme_Magic_HnCardCheckBoxPreference);
    }

    @Override
    public final int getCardType() {
        return policy.getCardType();
    }

    public void setCardType(int cardType) {
        policy.setCardType(cardType);
        // notifyChanged rebinds the item so the new card type is drawn; the policy itself never
        // triggers a redraw.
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
}
