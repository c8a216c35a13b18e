package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hihonor.uikit.hwcommon.utils.HnAdjustTextUtil;
import com.hihonor.uikit.hwradiobutton.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

/**
 * Radio button with text auto-sizing and a separate font family when checked
 */
public class HwRadioButton extends RadioButton {
    /**
     * Widget type
     */
    private static final int widgetType = 15;
    private static final int DEFAULT_TYPE = 1;
    private float autoSizeStepGranularity;
    private float autoSizeMinTextSize;
    // the original text size when created, measure always base on the original size
    private float originalTextSize;
    private boolean autoSizeEnabled;
    private int doubleLineHeight;
    private int singleLineHeight;
    private String fontFamily;
    private String checkedFontFamily;
    private HnAdjustTextUtil adjustTextUtil;

    /**
     * one parameter construct method that initializes RadioButton
     *
     * @param context the Context
     */
    public HwRadioButton(Context context) {
        this(context, null);
    }

    /**
     * two parameter construct method that initializes RadioButton
     *
     * @param context the Context
     * @param attrs the AttributeSet
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRadioButtonStyle);
    }

    /**
     * three parameter construct method that initializes RadioButton
     *
     * @param context the Context
     * @param attrs the AttributeSet
     * @param defStyleAttr def Style Attr
     */
    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    private static Context wrapWithTheme(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwRadioButton);
    }

    /**
     * initAttributes
     *
     * @param context the Context
     * @param attrs the AttributeSet
     * @param defStyleAttr def Style Attr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HwRadioButton, defStyleAttr,
                R.style.Widget_Magic_HwRadioButton);
        autoSizeMinTextSize = typedArray.getDimension(R.styleable.HwRadioButton_hnAutoSizeMinTextSize, 0.0f);
        autoSizeStepGranularity = typedArray.getDimension(R.styleable.HwRadioButton_hnAutoSizeStepGranularity, 0.0f);
        doubleLineHeight = (int) typedArray.getDimension(R.styleable.HwRadioButton_hnDoubleLineHeight, 0.0f);
        singleLineHeight = (int) typedArray.getDimension(R.styleable.HwRadioButton_hnSingleLineHeight, 0.0f);
        // Get normal font family attr.
        fontFamily = typedArray.getString(R.styleable.HwRadioButton_android_fontFamily);
        // Set fontFamily when radioButton is checked.
        checkedFontFamily = typedArray.getString(R.styleable.HwRadioButton_hnCheckedFontFamily);
        // only support auto size uniform.
        autoSizeEnabled = (typedArray.getInt(R.styleable.HwRadioButton_hnAutoSizeTextType,
                TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM) == TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        typedArray.recycle();

        // When neither auto-size value is given in the attributes, the platform auto-size values
        // are taken over and platform auto-sizing is turned off so only the helper resizes text.
        if (autoSizeMinTextSize == 0.0f && autoSizeStepGranularity == 0.0f) {
            autoSizeMinTextSize = getAutoSizeMinTextSize();
            autoSizeStepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // Captured after the auto-size reset so the helper always measures from this starting size
        // rather than a shrunk one.
        originalTextSize = getTextSize();

        adjustTextUtil = new HnAdjustTextUtil(originalTextSize, autoSizeMinTextSize, autoSizeStepGranularity, autoSizeEnabled, this);
        adjustTextUtil.setLineHeight(singleLineHeight, doubleLineHeight);
    }

    /**
     * Create component extension
     *
     * @param context the Context
     * @return Component extension
     */
    public static HwRadioButton instantiate(Context context) {
        Object object = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HwRadioButton.class, HwWidgetInstantiator
                        .getCurrentType(context, widgetType, DEFAULT_TYPE)), HwRadioButton.class);
        if (object instanceof HwRadioButton) {
            return (HwRadioButton) object;
        }
        return null;
    }

    public String getHonorWidgetName() {
        return HwRadioButton.class.getName();
    }

    /**
     * onMeasure RadioButton
     *
     * @param widthMeasureSpec the widthMeasureSpec
     * @param heightMeasureSpec the heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        final int mode = MeasureSpec.getMode(heightMeasureSpec);
        // The text is fitted before super.onMeasure so measurement uses the adjusted size.
        adjustTextUtil.autoText(width, height, mode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Use different fontFamily when radioButton is checked or unchecked.
     */
    @Override
    public void setChecked(boolean checked) {
        // The typeface is switched only when both families are set; otherwise the current typeface
        // is kept.
        if ((checkedFontFamily == null) || (fontFamily == null)) {
            super.setChecked(checked);
            return;
        }
        if (checked) {
            setTypeface(Typeface.create(checkedFontFamily, Typeface.NORMAL));
        } else {
            setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        }
        super.setChecked(checked);
    }

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(text, type);
        // A relayout is requested only when both auto-size values are positive, since new text may
        // then need a different size.
        if ((autoSizeMinTextSize > 0.0f && autoSizeStepGranularity > 0.0f)) {
            requestLayout();
        }
    }

}
