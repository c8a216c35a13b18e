package com.hihonor.uikit.hwstepper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwWidgetUtils;
import com.hihonor.uikit.hwcommon.widget.HwClickEffectEntry;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwstepper.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;
import com.hihonor.uikit.hwwidgetsafeinsets.widget.HwWidgetSafeInsets;

/**
 * Guide view with left and right handles for stepping through the pages of an HwViewPager.
 */
public class HwStepper extends LinearLayout implements HwViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = "HwStepper";
    private static final int DEFAULT_WIDGET_TYPE = 5;
    private static final int FIRST_INDEX = 0;

    private static final int MODE_TEXT = 1;
    private static final int MODE_ICON = 2;
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_DOUBLE = 2;

    private Context context;

    private CharSequence[] leftGuideTexts;
    private CharSequence[] rightGuideTexts;

    private boolean textsValid;

    private HwViewPager viewPager;
    private int pageCount;
    private int currentPage;

    private HwTextView leftTextView;
    private HwTextView rightTextView;
    private HwTextView leftIconTextView;
    private HwTextView rightIconTextView;

    private ViewStub viewStubLeft;
    private ViewStub viewStubRight;

    private View clickLayoutLeft;
    private View clickLayoutRight;
    private View focusViewLeft;
    private View focusViewRight;
    private int focusPathColor;

    private OnStepperFinishListener stepperFinishListener;
    private OnStepperChangeListener stepperChangeListener;
    private int leftLayoutId = 0;
    private HwClickEffectEntry clickEffectEntry = null;
    private HwWidgetSafeInsets safeInsets = new HwWidgetSafeInsets(this);

    /**
     * Constructor function. Create an instance of the stepper.
     *
     * @param context the context in which the stepper is running
     */
    public HwStepper(Context context) {
        this(context, null);
    }

    /**
     * Constructor method. get the style of the stepper.
     *
     * @param context the context in which the stepper is running
     * @param attrs   the attributes of the XML tag that is inflating the stepper
     */
    public HwStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs, 0);
    }

    /**
     * Constructor method. get the defined style of the stepper
     *
     * @param context  the context in which the stepper is running
     * @param attrs    the attributes of the XML tag that is inflating the stepper
     * @param defStyle an attribute in the current theme that contains a reference to a style resource that
     *                 supplies default values for the stepper. Can be 0 to not look for defaults.
     */
    public HwStepper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs, defStyle);
    }

    private void initFromAttributes(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        int defaultFocusPathColor = context.getResources().getColor(R.color.magic_accent);
        TypedArray array =
            context.obtainStyledAttributes(attrs, R.styleable.HwStepper, defStyle, 0);
        // Get the focus path color
        focusPathColor =
            array.getColor(R.styleable.HwStepper_hwFocusedPathColor, defaultFocusPathColor);
        // Get the text values
        leftGuideTexts = array.getTextArray(R.styleable.HwStepper_hwStepperTextSelectHandleLeft);
        rightGuideTexts = array.getTextArray(R.styleable.HwStepper_hwStepperTextSelectHandleRight);
        array.recycle();
        // The click effect entry must be read before initViews, because every text view background
        // is built from it.
        clickEffectEntry = HwWidgetUtils.getClickEffectEntry(this.context, attrs, defStyle);
        initViews();

        if (areTextsValid(leftGuideTexts, rightGuideTexts)) {
            // Before any view pager is bound, the shorter of the two arrays sets the page count.
            // For example, 3 left texts and 4 right texts give 3 pages. setStepperViewPager later
            // replaces this with the adapter count.
            pageCount = (leftGuideTexts.length < rightGuideTexts.length) ? leftGuideTexts.length
                : rightGuideTexts.length;
        }
        updateTexts();
    }

    /**
     * Set the Stepper Text for left and right handles. The size of the two arrays need match PageNumber
     * in the set HwViewPager. Empty strings can be filled if there is no text. This is invalid if the size
     * of the two arrays do not match PageNumber. This method should be called before setStepperViewPager.
     *
     * @param leftTexts  the array of text for left text handles
     * @param rightTexts the array of text for right text handles
     * @return true for set successfully, false for set unsuccessfully.
     */
    public boolean setStepperText(CharSequence[] leftTexts, CharSequence[] rightTexts) {
        // Text changes are refused once a pager is bound, because the pager's adapter count then
        // defines pageCount and checkTexts requires both arrays to be at least that long.
        if (viewPager != null) {
            HnLogger.error(TAG,
                "setStepperText: setStepperText should be called before setStepperViewPager");
            return false;
        }

        if (!areTextsValid(leftTexts, rightTexts)) {
            return false;
        }
        leftGuideTexts = leftTexts;
        rightGuideTexts = rightTexts;
        return true;
    }

    private void updateTextsForPage(int index) {
        if (rightTextView == null || leftTextView == null || rightIconTextView == null
            || leftIconTextView == null) {
            return;
        }
        // Page 0 always shows the plain left text, typically a skip label. With a single page,
        // page 0 is also the last, so the right side shows plain text instead of the next arrow
        // icon.
        if (index == FIRST_INDEX) {
            if (pageCount <= 1) {
                rightTextView.setVisibility(View.VISIBLE);
                rightIconTextView.setVisibility(View.GONE);
                leftTextView.setVisibility(View.GONE);
                leftIconTextView.setVisibility(View.GONE);
                focusViewRight = rightTextView;
                refreshText(1, rightTextView, index);
            } else {
                rightIconTextView.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.VISIBLE);
                leftIconTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                focusViewRight = rightIconTextView;
                refreshText(1, rightIconTextView, index);
            }
            focusViewLeft = leftTextView;
            refreshText(0, leftTextView, index);
        } else if (index == pageCount - 1) {
            leftIconTextView.setVisibility(View.VISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
            rightIconTextView.setVisibility(View.GONE);
            leftTextView.setVisibility(View.GONE);
            focusViewLeft = leftIconTextView;
            focusViewRight = rightTextView;
            refreshText(0, leftIconTextView, index);
            refreshText(1, rightTextView, index);
        } else {
            leftIconTextView.setVisibility(View.VISIBLE);
            rightIconTextView.setVisibility(View.VISIBLE);
            leftTextView.setVisibility(View.GONE);
            rightTextView.setVisibility(View.GONE);
            focusViewLeft = leftIconTextView;
            focusViewRight = rightIconTextView;
            refreshText(0, leftIconTextView, index);
            refreshText(1, rightIconTextView, index);
        }
    }

    // leftOrRight: 0 takes the text from the left texts, any other value from the right texts
    private void refreshText(int leftOrRight, HwTextView textView, int index) {
        if (textView == null) {
            HnLogger.warning(TAG, "refreshText: textView is null");
            return;
        }

        // textsValid is only refreshed by updateTexts, so texts passed to setStepperText are shown
        // only after the next updateTexts call. The index bounds check keeps a page number beyond
        // either array from throwing.
        if (!textsValid || index < 0 || index >= leftGuideTexts.length
            || index >= rightGuideTexts.length) {
            return;
        }
        textView.setText((leftOrRight == 0) ? leftGuideTexts[index] : rightGuideTexts[index]);
    }

    private boolean areTextsValid(CharSequence[] leftTexts, CharSequence[] rightTexts) {
        if (leftTexts == null || leftTexts.length == 0) {
            HnLogger.warning(TAG, "invalid texts: left texts is null or length is 0");
            return false;
        }

        if (rightTexts == null || rightTexts.length == 0) {
            HnLogger.warning(TAG, "invalid texts: right texts is null or length is 0");
            return false;
        }

        return true;
    }

    private void onLeftClick() {
        // With fewer than two pages, updateTextsForPage hides both left views, so a click arriving
        // here is ignored.
        if (pageCount <= 1) {
            HnLogger.warning(TAG,
                "clickStepperLeftText: while the page count is less than two, the left click view is gone and can not to be click");
            return;
        }

        // On the first page the left handle does not move the pager; it reports a skip instead.
        // The change listener fires before setCurrentItem, so it sees the old page as currPage.
        if (currentPage > 0) {
            if (stepperChangeListener != null) {
                stepperChangeListener.onStepperPrevious(currentPage, currentPage - 1);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage - 1, true);
            }
        } else {
            if (stepperFinishListener != null) {
                stepperFinishListener.onStepperSkip();
            }
        }
    }

    private void onRightClick() {
        // The right handle reports finish on the last page, or whenever there are fewer than two
        // pages. Otherwise it notifies and then advances the pager by one.
        if (pageCount <= 1 || currentPage == pageCount - 1) {
            if (stepperFinishListener != null) {
                stepperFinishListener.onStepperFinish();
            }
        } else {
            if (stepperChangeListener != null) {
                stepperChangeListener.onStepperNext(currentPage, currentPage + 1);
            }
            if (viewPager != null) {
                viewPager.setCurrentItem(currentPage + 1, true);
            }
        }
    }

    private void initViewStubs() {
        // Find and inflate the left and right view stubs.
        View leftViewStub = findViewById(R.id.hwstepper_viewstub_left);
        if (leftViewStub instanceof ViewStub) {
            viewStubLeft = (ViewStub) leftViewStub;
        }
        View rightViewStub = findViewById(R.id.hwstepper_viewstub_right);
        if (rightViewStub instanceof ViewStub) {
            viewStubRight = (ViewStub) rightViewStub;
        }
        // Both stubs are inflated straight away, so the icon text views exist before anything is
        // looked up below. If either stub id is not a ViewStub, the field stays null and this call
        // throws.
        viewStubLeft.inflate();
        viewStubRight.inflate();
        // Find the icon text views inflated from the stubs
        View leftIconStub = findViewById(R.id.hwstepper_viewstub_left_text);
        View rightIconStub = findViewById(R.id.hwstepper_viewstub_right_text);
        if (leftIconStub instanceof HwTextView) {
            leftIconTextView = (HwTextView) leftIconStub;
            leftIconTextView.setBackground(
                HwWidgetUtils.getHwAnimatedGradientDrawable(context, clickEffectEntry));
            Drawable[] drawables = leftIconTextView.getCompoundDrawablesRelative();
            // getCompoundDrawablesRelative returns the drawables in start, top, end, bottom order.
            // Index 0 is the start drawable, and it is auto-mirrored so the back arrow flips in
            // right-to-left layouts.
            if (drawables.length > 0) {
                Drawable mirrorDrawable = drawables[0];
                if (mirrorDrawable != null) {
                    mirrorDrawable.setAutoMirrored(true);
                }
            }
        }
        if (rightIconStub instanceof HwTextView) {
            rightIconTextView = (HwTextView) rightIconStub;
            rightIconTextView.setBackground(
                HwWidgetUtils.getHwAnimatedGradientDrawable(context, clickEffectEntry));
            Drawable[] drawables = rightIconTextView.getCompoundDrawablesRelative();
            // Index 2 is the end drawable, which is the forward arrow, mirrored for the same
            // reason.
            if (drawables.length > 2) {
                Drawable mirrorDrawable = drawables[2];
                if (mirrorDrawable != null) {
                    mirrorDrawable.setAutoMirrored(true);
                }
            }
        }
    }

    private void initViews() {
        Object object = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (object instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) object;
            inflater.inflate(R.layout.hwstepper_layout, this, true);
        }

        clickLayoutLeft = findViewById(R.id.hwstepper_lefttext_linearlayout);
        // The left layout's id is looked up by name in the host package and reassigned when found.
        // onClick compares against leftLayoutId rather than the library id because of this, so the
        // two must stay in agreement.
        leftLayoutId = getContext()
            .getResources()
            .getIdentifier("hwstepper_lefttext_linearlayout", "id", context.getPackageName());
        if (leftLayoutId != 0) {
            clickLayoutLeft.setId(leftLayoutId);
        }
        clickLayoutLeft.setOnClickListener(this);
        setFocusDrawable(clickLayoutLeft);

        clickLayoutRight = findViewById(R.id.hwstepper_righttext_linearlayout);
        clickLayoutRight.setOnClickListener(this);
        setFocusDrawable(clickLayoutRight);

        initViewStubs();
        View leftStub = findViewById(R.id.hwstepper_textview_left);
        if (leftStub instanceof HwTextView) {
            leftTextView = (HwTextView) leftStub;
            // Plain guide texts are limited to two lines.
            leftTextView.setMaxLines(2);
            leftTextView.setBackground(
                HwWidgetUtils.getHwAnimatedGradientDrawable(context, clickEffectEntry));
        }
        View rightStub = findViewById(R.id.hwstepper_textview_right);
        if (rightStub instanceof HwTextView) {
            rightTextView = (HwTextView) rightStub;
            rightTextView.setMaxLines(2);
            rightTextView.setBackground(
                HwWidgetUtils.getHwAnimatedGradientDrawable(context, clickEffectEntry));
        }
    }

    /**
     * Requires both arrays to be non-null, non-empty and at least pageCount long. Extra entries
     * are allowed and ignored.
     */
    private boolean checkTexts() {
        if (leftGuideTexts == null || rightGuideTexts == null) {
            HnLogger.warning(TAG, "invalid texts: mLeftGuideTexts is null or mRightGuideTexts is null");
            return false;
        } else if (leftGuideTexts.length == 0 || rightGuideTexts.length == 0
            || leftGuideTexts.length < pageCount || rightGuideTexts.length < pageCount) {
            HnLogger.warning(TAG,
                "invalid texts: mLeftGuideTexts.length = "
                    + leftGuideTexts.length
                    + ", mRightGuideTexts.length = "
                    + rightGuideTexts.length
                    + ", mPageCount = "
                    + pageCount);
            return false;
        }

        return true;
    }

    private void updateTexts() {
        // textsValid must be recomputed before rendering, because refreshText only reads the
        // cached flag.
        textsValid = checkTexts();
        // Redraws page 0 but leaves currentPage as it is. This assumes binding or initialisation
        // happens while the pager is at its first page.
        updateTextsForPage(0);
    }

    /**
     * Instantiate HwStepper.
     *
     * @param context the context the stepper is running in
     * @return the HwStepper instance
     */
    public static HwStepper instantiate(Context context) {
        String className =
            HwWidgetInstantiator.getDeviceClassName(
                context,
                HwStepper.class,
                HwWidgetInstantiator.getCurrentType(
                    context, DEFAULT_WIDGET_TYPE, MODE_TEXT));
        Object object = HwWidgetInstantiator.instantiate(context, className, HwStepper.class);
        if (object instanceof HwStepper) {
            return (HwStepper) object;
        } else {
            // Returns null when the instantiated object is not an HwStepper, so callers must check
            // for null.
            return null;
        }
    }

    /**
     * Listening for the previous or next step of the pager. The interface is called when the left or
     * right handle is clicked to change the page.
     */
    public interface OnStepperChangeListener {
        /**
         * Callback method to be invoked when the stepper changes to the previous page.
         *
         * @param currPage the page before switch
         * @param prevPage the page after switch
         */
        void onStepperPrevious(int currPage, int prevPage);

        /**
         * Callback method to be invoked when the stepper changes to the next page.
         *
         * @param currPage the page before switch
         * @param nextPage the page after switch
         */
        void onStepperNext(int currPage, int nextPage);
    }

    /**
     * Listener for the user operation of clicking skip and finish. the interface is called when
     * click on the view of left/right.
     */
    public interface OnStepperFinishListener {
        /**
         * Called when user skips the viewpager.
         */
        void onStepperSkip();

        /**
         * Called when user finishes the viewpager.
         */
        void onStepperFinish();
    }

    /**
     * Get the clickable layout on the left.
     *
     * @return the left clickable layout.
     */
    public View getClickLayoutLeft() {
        return clickLayoutLeft;
    }

    /**
     * Get the clickable layout on the right.
     *
     * @return the right clickable layout.
     */
    public View getClickLayoutRight() {
        return clickLayoutRight;
    }

    /**
     * Get the focus path color.
     *
     * @return the focus path color.
     */
    public int getFocusPathColor() {
        return focusPathColor;
    }

    /**
     * Get the widget name.
     *
     * @return widget name
     */
    public String getHonorWidgetName() {
        return HwStepper.class.getName();
    }

    /**
     * Get the OnStepperChangeListener currently set.
     *
     * @return OnStepperChangeListener the OnStepperChangeListener currently set.
     */
    public OnStepperChangeListener getOnStepperChangeListener() {
        return stepperChangeListener;
    }

    /**
     * Get the OnStepperFinishListener currently set.
     *
     * @return OnStepperFinishListener the OnStepperFinishListener currently set.
     */
    public OnStepperFinishListener getOnStepperFinishListener() {
        return stepperFinishListener;
    }

    /**
     * Get the leftTextView.
     *
     * @return the object of HwTextView
     */
    public HwTextView getTextViewLeft() {
        return leftTextView;
    }

    /**
     * Get the leftIconTextView.
     *
     * @return the object of HwTextView
     */
    public HwTextView getTextViewLeftWithIcon() {
        return leftIconTextView;
    }

    /**
     * Get the rightTextView.
     *
     * @return the object of HwTextView
     */
    public HwTextView getTextViewRight() {
        return rightTextView;
    }

    /**
     * Get the rightIconTextView.
     *
     * @return the object of HwTextView
     */
    public HwTextView getTextViewRightWithIcon() {
        return rightIconTextView;
    }

    /**
     * Get the left viewstub.
     *
     * @return the viewstub object
     */
    public ViewStub getViewStubLeft() {
        return viewStubLeft;
    }

    /**
     * Get the right viewstub.
     *
     * @return the viewstub object
     */
    public ViewStub getViewStubRight() {
        return viewStubRight;
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        safeInsets.updateWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current padding is captured on attach, so padding set in XML becomes the base for
        // the inset adjustments.
        safeInsets.updateOriginPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(),
            getPaddingBottom());
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int viewId = v.getId();
        // leftLayoutId stays 0 when the name lookup found nothing. In that case the click falls
        // back to the library resource id, which the layout still carries.
        if (leftLayoutId == 0) {
            leftLayoutId = R.id.hwstepper_lefttext_linearlayout;
        }
        if (viewId == leftLayoutId) {
            onLeftClick();
        } else if (viewId == R.id.hwstepper_righttext_linearlayout) {
            onRightClick();
        } else {
            HnLogger.warning(TAG, "onClick: invalid click id");
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The safe insets are reapplied on every layout pass, so padding follows display cutouts
        // and window insets.
        safeInsets.applyDisplaySafeInsets(true);
        refreshFocusDrawable(clickLayoutLeft, focusViewLeft);
        refreshFocusDrawable(clickLayoutRight, focusViewRight);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The method is not implemented.
    }

    @Override
    public void onPageSelected(int position) {
        // currentPage is only updated from pager callbacks. Clicks rely on setCurrentItem to
        // trigger this and move the state forward.
        currentPage = position;
        updateTextsForPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // The method is not implemented.
    }

    public void refreshFocusDrawable(View clickItem, View focusItemView) {
        // The method is not implemented.
    }

    public void setFocusDrawable(View clickItem) {
        // The method is not implemented.
    }

    /**
     * Sets the focus path color.
     *
     * @param color focus path color.
     */
    public void setFocusPathColor(int color) {
        focusPathColor = color;
    }

    /**
     * Set the listener notified when the stepper changes page.
     *
     * @param listener the OnStepperChangeListener to set.
     */
    public void setOnStepperChangeListener(OnStepperChangeListener listener) {
        stepperChangeListener = listener;
    }

    /**
     * Set the listener notified when the user skips or finishes.
     *
     * @param listener the OnStepperFinishListener to set.
     */
    public void setOnStepperFinishListener(OnStepperFinishListener listener) {
        stepperFinishListener = listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        // The caller's padding is recorded as the origin, so the safe insets are added on top of
        // it rather than replacing it.
        safeInsets.updateOriginPadding(left, top, right, bottom);
    }

    /**
     * Bind the stepper to a view pager; the page count is taken from its adapter.
     *
     * @param viewPager the HwViewPager to set
     */
    public void setStepperViewPager(HwViewPager viewPager) {
        if (viewPager == null) {
            HnLogger.error(TAG, "setStepperViewPager: viewPager is null");
            return;
        }

        if (viewPager.getAdapter() == null) {
            HnLogger.error(TAG, "setStepperViewPager: adapter of viewPager is null");
            return;
        }

        // An empty adapter is rejected. This keeps pageCount and any existing binding unchanged.
        if (viewPager.getAdapter().getCount() == 0) {
            HnLogger.error(TAG, "setStepperViewPager: count of viewPager's adapter is 0");
            return;
        }

        // pageCount is stored before the listener is registered and the texts are revalidated, so
        // checkTexts measures the arrays against the adapter count.
        pageCount = viewPager.getAdapter().getCount();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        updateTexts();
    }
}
