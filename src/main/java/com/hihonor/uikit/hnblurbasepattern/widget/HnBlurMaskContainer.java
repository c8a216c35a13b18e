package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

/**
 * LinearLayout container using the HnBlurBasePattern theme.
 */
public class HnBlurMaskContainer extends LinearLayout {
    /**
     * API to construct an HnBlurMaskContainer.
     *
     * @param context global context of application
     */
    public HnBlurMaskContainer(Context context) {
        this(context, null);
    }

    /**
     * Api to construct an HnBlurMaskContainer. Consumed by the <b>LayoutInflater</b> to create an
     * HnBlurMaskContainer view.
     *
     * @param context global context of application
     * @param attrs the attributes of the XML tag that is inflating the view
     */
    public HnBlurMaskContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * Api to construct an HnBlurMaskContainer. the subClass view should call this constructor.
     *
     * @param context global context of application
     * @param attrs the attributes of the XML tag that is inflating the view
     * @param defStyleAttr attribute in the currently applied theme
     */
    public HnBlurMaskContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs so the view inflates with the pattern theme.
        super(wrapWithWidgetTheme(context, defStyleAttr), attrs, defStyleAttr);
    }

    private static Context wrapWithWidgetTheme(Context context, int defStyleAttr) {
        // If the caller's context lacks this style, it is wrapped with the pattern's theme.
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnBlurBasePattern);
    }

    public String getHonorWidgetName() {
        return HnBlurMaskContainer.class.getName();
    }
}
