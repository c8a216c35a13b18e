package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * AlphaIndexer RecyclerView.<br>
 * A RecyclerView with an {@link AlphaIndexScroller} as its right-side indexer.
 */
public class HwAlphaIndexerRecyclerView extends PinnedHeaderRecyclerView {
    /**
     * Default index mark of '#' character in English character strings.
     */
    public static final String DIGIT_LABEL = "#";

    private static final String TAG = HwAlphaIndexerRecyclerView.class.getSimpleName();

    private static final int MODE_0 = 0;

    private static final int MODE_1 = 1;

    private static final int MODE_2 = 2;

    private static final int MODE_3 = 3;

    private static final int STYLE_0 = 0;

    private static final int STYLE_1 = 1;

    private static final int STYLE_2 = 2;

    private static final int STYLE_3 = 3;

    private static final int STYLE_4 = 4;
    /**
     * Indexer Of RecyclerView
     */
    private AlphaIndexScroller alphaScroller;

    private int overlaySectionTextColor;

    private int overlaySectionBgColor;

    private int overlayBodyBgColor;

    private int alphaScrollerInactiveTextColor;

    private int alphaScrollerActiveTextColor;

    private int alphaScrollerSelectedTextColor;

    private int scrollerSlidingTextBgColor;
    /**
     * Resource id of the overlay body top gradient.
     */
    private int overlayBodyTopGradient;
    /**
     * Resource id of the overlay body bottom gradient.
     */
    private int overlayBodyBottomGradient;

    private final Context context;
    /**
     * Alpha Enable Flag.Default is enable.
     */
    private boolean fastScrollEnabled = true;
    /**
     * Section text color, section background color and body background color of the overlay.
     */
    private int[] overlayColor = new int[3];

    private AlphaIndexScroller.OnIndexedListener onIndexedListener;
    /**
     * Inactive, active, selected text colors and sliding text background color of the scroller.
     */
    private int[] scrollerTextColors = new int[4];

    /**
     * Flag. Default is false
     */
    private boolean includeStar = false;

    /**
     * Flag. Default is true
     */
    private boolean useDefaultGap = true;

    /**
     * Flag. Default is false.
     */
    private boolean fixedSectionHeight = false;

    /**
     * Constructor
     *
     * @param context Activity Context.
     */
    public HwAlphaIndexerRecyclerView(Context context) {
        this(context, null);
    }

    /**
     * init Attr varieble
     *
     * @param context      Activity Context.
     * @param attrs        Attribute
     * @param defStyleAttr StyleAttr
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // The TypedArray must be recycled after the last read. Every value is copied into a field
        // before recycle() is called.
        TypedArray intTypedArray = context.obtainStyledAttributes(attrs, R.styleable.HwAlphaIndexerRecyclerView, defStyleAttr,
                0);
        overlaySectionTextColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionTextColor,
                compat.ResourceCompat.getColor(getContext(), R.color.magic_text_primary_inverse));
        overlaySectionBgColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionBgColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_overlay_section_bg_default));
        overlayBodyBgColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBgColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_overlay_body_bg_default));
        overlayBodyTopGradient = intTypedArray.getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyTopGradient,
                R.drawable.family_body_gradient_top_default);
        overlayBodyBottomGradient = intTypedArray.getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBottomGradient,
                R.drawable.family_body_gradient_bottom_default);

        // The order here is fixed by getOverlayColor: 0 is the section text color, 1 the section
        // background color, 2 the body background color.
        overlayColor[0] = overlaySectionTextColor;
        overlayColor[1] = overlaySectionBgColor;
        overlayColor[2] = overlayBodyBgColor;

        alphaScrollerInactiveTextColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerInactiveTextColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_scroller_inactive_text));
        alphaScrollerActiveTextColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerActiveTextColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_scroller_active_text));
        alphaScrollerSelectedTextColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerSelectedTextColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_scroller_selected_text));
        scrollerSlidingTextBgColor = intTypedArray.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnScrollerSlidingTextBgColor,
                compat.ResourceCompat.getColor(getContext(), R.color.alpha_scroller_sliding_text_background));
        intTypedArray.recycle();

        // The order here is fixed: 0 inactive, 1 active, 2 selected, 3 sliding text background.
        // This array is handed directly to the scroller as its text colors.
        scrollerTextColors[0] = alphaScrollerInactiveTextColor;
        scrollerTextColors[1] = alphaScrollerActiveTextColor;
        scrollerTextColors[2] = alphaScrollerSelectedTextColor;
        scrollerTextColors[3] = scrollerSlidingTextBgColor;
    }

    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs) {
        // The two-argument constructor falls back to the hwRecyclerViewStyle theme attribute for
        // its default style.
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    /**
     * Constructor
     *
     * @param context      Activity Context.
     * @param attrs        Attribute
     * @param defStyleAttr StyleAttr
     */
    public HwAlphaIndexerRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is set before initAttributes and setupAlphaScroller run, although both of
        // those read the context through getContext().
        this.context = context;
        initAttributes(context, attrs, defStyleAttr);
        // This must run after initAttributes, because a newly created scroller takes its text
        // colors from scrollerTextColors, which initAttributes fills.
        setupAlphaScroller(fastScrollEnabled);
    }

    /**
     * Setup alphaScroller
     *
     * @param enabled true if fastScroll is enable,or false when disable.
     */
    private void setupAlphaScroller(boolean enabled) {
        // Enabling with no scroller creates one and sets only its colors; when a scroller already
        // exists, the includeStar, default gap and dynamic properties are re-applied to it
        // instead. The stored listener is attached in both branches.
        if (enabled) {
            // AlphaIndexScroller
            if (null == alphaScroller) {
                alphaScroller = new AlphaIndexScroller(getContext(), this);
                alphaScroller.setScrollerTextColor(scrollerTextColors);
            } else {
                alphaScroller.setIncludeStar(includeStar);
                alphaScroller.useDefaultGap(useDefaultGap);
                alphaScroller.initDynamicProp(getContext());
            }
            alphaScroller.setOnIndexedListener(onIndexedListener);
        } else {
            // Disabling removes the scroller as an item decoration and drops the reference, so
            // every public call that checks for a null scroller becomes a no-op until fast scroll
            // is enabled again.
            removeItemDecoration(alphaScroller);
            alphaScroller = null;
        }
    }

    /**
     * Cancel the pending dismissal of the Alpha Overlay
     */
    public void cancelDismissOverlay() {
        // Both the flag and the scroller are checked, and nothing happens while fast scroll is
        // disabled.
        if (!fastScrollEnabled || null == alphaScroller) {
            return;
        }

        alphaScroller.cancelDismissOverlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // When the scroller claims the event, the parent is asked not to intercept the rest of the
        // gesture. The event is consumed here, so the list itself never receives it.
        if (alphaScroller != null && alphaScroller.onInterceptTouchEvent(event)) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Get AlphaScroller
     *
     * @return AlphaIndexScroller
     */
    public AlphaIndexScroller getAlphaScroller() {
        return alphaScroller;
    }

    @Override
    public String getHonorWidgetName() {
        return HwAlphaIndexerRecyclerView.class.getName();
    }

    /**
     * Get Bottom Gradient Of Overlay
     *
     * @return resourceID
     */
    public int getOverlayBottomGradientRes() {
        return overlayBodyBottomGradient;
    }

    /**
     * Get Overlay Color.The index is 0,1,2 respectively for TextColor,SectionBgColor,BodyBgColor
     *
     * @return From 0 to 2: the section text color, section background color and body background color, corresponding to hnOverlaySectionTextColor, hnOverlaySectionBgColor, hnOverlayBodyBgColor in the attributes.
     */
    public int[] getOverlayColor() {
        // This returns the internal array itself, so changes made by the caller are seen by this
        // view.
        return overlayColor;
    }

    /**
     * Get Top Gradient of Overlay
     *
     * @return resourceID
     */
    public int getOverlayTopGradientRes() {
        return overlayBodyTopGradient;
    }

    /**
     * Top margin of the overlay
     *
     * @return margin value, or 0 if there is no scroller.
     */
    public int getOverlayTopMargin() {
        // Without a scroller this returns 0 instead of failing.
        if (null == alphaScroller) {
            return 0;
        }
        return alphaScroller.getOverlayTopMargin();
    }

    /**
     * to check fast scroll
     *
     * @return true if scroller is reduce
     */
    public boolean isAlphaScrollerReduce() {
        // Without a scroller this returns false.
        if (null == alphaScroller) {
            return false;
        }
        return alphaScroller.isAlphaScrollerReduce();
    }

    /**
     * Check whether the section height is fixed.
     *
     * @return Whether the section height is fixed or not.
     */
    public boolean isFixedSectionHeight() {
        return fixedSectionHeight;
    }

    /**
     * isPointInsideIndexer
     *
     * @param x float param
     * @param y float param
     * @return true or false
     */
    public boolean isPointInsideAlphaScroller(float x, float y) {
        // Without a scroller no point counts as inside the indexer.
        if (null == alphaScroller) {
            return false;
        }
        return alphaScroller.isTouchInIndexerArea(x, y);
    }

    /**
     * Select the given index in the scroller
     *
     * @param alphaIndex the index to select
     */
    public void scrollToSection(int alphaIndex) {
        // Without a scroller the call is ignored.
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.selectIndexForPosition(alphaIndex);
    }

    /**
     * Callback when layout change
     *
     * @param changed Whether the Layout changes or not.
     * @param left    left edge position
     * @param top     top edge position
     * @param right   right edge position
     * @param bottom  bottom edge position
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Set an alpha Overlay to dismiss in a delayed manner
     */
    public void postDismissOverlay() {
        // This returns silently when fast scroll is disabled or there is no scroller.
        if (!fastScrollEnabled || null == alphaScroller) {
            return;
        }
        alphaScroller.postDismissOverlay();
    }

    /**
     * Refresh and Delay dismiss Alpha-Overlay
     */
    public void refreshDismissOverlay() {
        // This returns silently when fast scroll is disabled or there is no scroller.
        if (!fastScrollEnabled || null == alphaScroller) {
            return;
        }

        alphaScroller.refreshDismissOverlay();
    }

    /**
     * Set Adapter
     *
     * @param adapter RecyclerView.Adapter
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that implements OnIndexedListener is registered as the indexer listener
        // before the superclass receives it.
        if (adapter instanceof AlphaIndexScroller.OnIndexedListener) {
            setOverLayIndexerListener((AlphaIndexScroller.OnIndexedListener) adapter);
        }

        super.setAdapter(adapter);
    }

    /**
     * Add A Default Gap
     *
     * @param useDefaultGap boolean param.
     */
    public void setAlphaGapMark(boolean useDefaultGap) {
        // Only the field is stored here. The scroller picks up the value the next time
        // setupAlphaScroller runs with an existing scroller, for example through
        // setFastScrollEnabled(true).
        this.useDefaultGap = useDefaultGap;
    }

    /**
     * setFastScrollEnabled
     *
     * @param enabled true if is enable,vice versa.
     */
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        // Calling this with true while a scroller exists re-applies includeStar, the gap mark and
        // the dynamic properties without creating a new scroller.
        setupAlphaScroller(fastScrollEnabled);
    }

    /**
     * Set whether the section height is fixed.
     *
     * @param isFixed Whether the section height is fixed or not.
     */
    public void setFixedSectionHeight(boolean isFixed) {
        // Only the field is stored here; nothing in this class pushes the value to the scroller.
        this.fixedSectionHeight = isFixed;
    }

    /**
     * Set whether the scroller includes the star index
     *
     * @param includeStar boolean Param.
     */
    public void setIncludeStar(boolean includeStar) {
        // Like the gap mark, this is applied only by a later setupAlphaScroller call on an
        // existing scroller.
        this.includeStar = includeStar;
    }

    /**
     * set OverLay Indexer Listener
     *
     * @param onIndexedListener OnIndexedListener
     */
    public void setOverLayIndexerListener(AlphaIndexScroller.OnIndexedListener onIndexedListener) {
        // The listener is stored only when a scroller exists. A listener set while fast scroll is
        // disabled is lost and is not re-attached when fast scroll is later enabled.
        if (null != alphaScroller) {
            alphaScroller.setOnIndexedListener(onIndexedListener);
            this.onIndexedListener = onIndexedListener;
        }
    }

    /**
     * Sets the end margin of the overlay.
     *
     * @param endMargin margin value,unit: px.
     */
    public void setOverlayEndMargin(int endMargin) {
        // The margin is not stored, so it is lost when the scroller is absent or is recreated.
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setOverlayEndMargin(endMargin);
    }

    /**
     * Set Top Margin of Overlay.
     *
     * @param overlayTopMargin margin value,unit: px.
     */
    public void setOverlayTopMargin(int overlayTopMargin) {
        // The margin is not stored, so it is lost when the scroller is absent or is recreated.
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setOverlayTopMargin(overlayTopMargin);
    }

    /**
     * Set the text color of the selected element.
     *
     * @param selectedTextColor selectedTextColor
     */
    public void setSelectedTextColor(int selectedTextColor) {
        // The color is passed only to the current scroller; scrollerTextColors is not updated.
        if (null != alphaScroller) {
            alphaScroller.setSelectedTextColor(selectedTextColor);
        }
    }

    /**
     * Set whether the scroller is aligned to the top.
     *
     * @param isTopAlign Whether the scroller is aligned to the top.
     */
    public void setTopAlign(boolean isTopAlign) {
        // The value is not stored, so it is lost when the scroller is absent or is recreated.
        if (null == alphaScroller) {
            return;
        }
        alphaScroller.setTopAlign(isTopAlign);
    }

    /**
     * Enable and disable the drag vibration feedback function.
     *
     * @param enable boolean param.True to enable, false to disable.
     */
    public void setVibrateEnabled(boolean enable) {
        // The value is not stored, so it is lost when the scroller is absent or is recreated.
        if (null != alphaScroller) {
            alphaScroller.setVibrateEnabled(enable);
        }
    }

    /**
     * Update Alpha-Scroller on data update
     */
    public void updateAlphaScroller() {
        // This should be called after the data changes. Section positions are rebuilt first, then
        // the drawing properties are rebuilt from them.
        if (!fastScrollEnabled || null == alphaScroller) {
            return;
        }

        alphaScroller.initSectionPosition();
        alphaScroller.initOnDrawProp(this);
    }
}
