/*
 * Shows a group header row: a title and, in the with-image mode, an expand button that turns half
 * a circle to mark the group open or closed. The constructor reads the show mode and the initial
 * expand flag from styled attributes, inflates the matching layout, then applies the flag through
 * setExpand. As a result, a header declared expanded plays its opening rotation when the button is
 * shown. setExpand, expandableButtonAnim and state restore all go through startRotateAnimation,
 * the only code that flips the expanded flag. Each measure pass first recomputes the title's max
 * width and vertical margins from the available width and current text.
 */
package com.hihonor.uikit.hwexpandablerecyclerview.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwexpandablerecyclerview.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

public class HwHeaderTitle extends LinearLayout {
    private static final String TAG = "HwHeaderTitle";

    /**
     * Passed with 1 to HwWidgetInstantiator.getCurrentType when instantiate resolves the class
     * name.
     */
    private static final int DEFAULT_WIDGET_TYPE = 9;

    /**
     * expand animation duration
     */
    private static final long EXPAND_DURATION = 250L;

    /**
     * collapse animation duration
     */
    private static final long COLLAPSE_DURATION = 200L;

    /**
     * expand animation rotate angle
     */
    private static final float EXPAND_ROTATION_ANGLE = 180f;

    /**
     * collapse animation rotate angle
     */
    private static final float COLLAPSE_ROTATION_ANGLE = 180f;

    private static final String ROTATION_PROPERTY = "rotation";

    /**
     * Control points (0.2, 0) and (0.2, 1) of the easing curve used by both expand and collapse
     * rotations.
     */
    private static final float BEZIER_X1 = 0.2f;

    private static final float BEZIER_Y1 = 0f;

    private static final float BEZIER_X2 = 0.2f;

    private static final float BEZIER_Y2 = 1f;

    /**
     * Multiplier on the button's width with margins, so the title's max width leaves room for two
     * such widths.
     */
    private static final int DEFAULT_INT = 2;

    private final Context context;

    private ShowMode showMode;

    private TextView titleView;

    private ImageView expandButton;

    private int bottomMargin;

    private int bigBottomMargin;

    /**
     * Starts false, so initView's setExpand(true) is what rotates the button of a header declared
     * expanded.
     */
    private boolean expanded = false;

    private Interpolator animInterpolator;

    /**
     * Kept so a rotation still running can be ended before the next one starts.
     */
    private ObjectAnimator rotateAnimator;

    public HwHeaderTitle(Context context) {
        this(context, null);
    }

    public HwHeaderTitle(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwHeaderTitleStyle);
    }

    public HwHeaderTitle(Context context, AttributeSet attrs, int defStyle) {
        super(wrapContext(context, defStyle), attrs, defStyle);
        this.context = super.getContext();
        TypedArray ta = this.context.obtainStyledAttributes(attrs, R.styleable.HwHeaderTitle, defStyle,
                R.style.Widget_Magic_HwHeaderTitle);
        int showModeId = ta.getInt(R.styleable.HwHeaderTitle_hwHeaderShowMode, ShowMode.WITH_IMAGE.getId());
        // The attribute value indexes the enum's declaration order: 0 is WITH_IMAGE, 1 is
        // ONLY_TEXT.
        this.showMode = ShowMode.values()[showModeId];
        boolean isExpand = ta.getBoolean(R.styleable.HwHeaderTitle_hwHeaderExpand, false);
        ta.recycle();
        initView(isExpand);
    }

    private static Context wrapContext(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, R.style.Theme_Magic_HwHeaderTitle);
    }

    private void initView(boolean useExpandConfig) {
        if (this.showMode == ShowMode.ONLY_TEXT) {
            LayoutInflater.from(this.context).inflate(R.layout.hwexpandablerecyclerview_header_view_only_text, this);
        } else if (this.showMode == ShowMode.WITH_IMAGE) {
            LayoutInflater.from(this.context).inflate(R.layout.hwexpandablerecyclerview_header_view_with_image, this);
        } else {
            HnLogger.warning(TAG, "Invalid mode");
        }
        this.animInterpolator = new HwCubicBezierInterpolator(BEZIER_X1, BEZIER_Y1, BEZIER_X2, BEZIER_Y2);
        this.titleView = (TextView) findViewById(R.id.hwexpandablerecyclerview_header_title);
        this.expandButton = (ImageView) findViewById(R.id.hwexpandablerecyclerview_header_expandable_button);
        // Both margins are read once; updateTitleMargins picks one of them on every measure.
        this.bigBottomMargin = this.context.getResources().getDimensionPixelSize(
                R.dimen.hwexpandablerecyclerview_headertitle_margin_big_bottom);
        this.bottomMargin = this.context.getResources().getDimensionPixelSize(
                R.dimen.hwexpandablerecyclerview_headertitle_margin_bottom);
        // Runs after the button lookup because the rotation animates expandButton.
        setExpand(useExpandConfig);
    }

    /**
     * instantiate different HwHeaderTitle according to different deviceType
     *
     * @param context The {@link Context} object of the object to be instantiated
     * @return The instantiated {@link HwHeaderTitle} object
     */
    public static HwHeaderTitle instantiate(final Context context) {
        final String className = HwWidgetInstantiator.getDeviceClassName(context, HwHeaderTitle.class, (HwWidgetInstantiator.getCurrentType(context, DEFAULT_WIDGET_TYPE, 1)));

        // Null comes back whenever the built object is not an HwHeaderTitle.
        Object object = HwWidgetInstantiator.instantiate(context, className, HwHeaderTitle.class);
        if (object instanceof HwHeaderTitle) {
            return (HwHeaderTitle) object;
        } else {
            return null;
        }
    }

    /**
     * trigger the HwHeaderTitle expandable Button Anim
     */
    public void expandableButtonAnim() {
        // Always toggles, animating toward the opposite of the current state, unlike setExpand,
        // which ignores a request for the current state.
        startRotateAnimation();
    }

    public String getHonorWidgetName() {
        return HwHeaderTitle.class.getName();
    }

    public ShowMode getShowMode() {
        return this.showMode;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Done before super.onMeasure so this same pass measures the children with the new margins
        // and max width.
        updateTitleMargins(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof HwHeaderTitleState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final HwHeaderTitleState savedState = (HwHeaderTitleState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // Goes through setExpand, so a restored state that differs from the current one is
        // animated, not applied instantly.
        setExpand(HwHeaderTitleState.isExpanded(savedState));
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new HwHeaderTitleState(superState, expanded);
    }

    /**
     * One rotation both plays and flips expanded; with a null or GONE button nothing happens and
     * expanded keeps its value.
     */
    public void setExpand(boolean expand) {
        if (this.expanded == expand) {
            return;
        }

        startRotateAnimation();
    }

    @Override
    public void setPressed(boolean pressed) {
        // Mirrors the row's pressed state onto a shown button so its pressed look follows the
        // whole header.
        if (isViewVisible(this.expandButton)) {
            this.expandButton.setPressed(pressed);
        }
        super.setPressed(pressed);
    }

    public void setTextColor(int color) {
        // The argument is a color resource id resolved here, not a packed color value.
        this.titleView.setTextColor(getResources().getColor(color));
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        this.titleView.setText(title);
        // The relayout reruns updateTitleMargins, whose margin choice depends on the text width.
        requestLayout();
    }

    private void updateTitleMargins(int widthMeasureSpec) {
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        if (this.showMode == ShowMode.WITH_IMAGE) {
            // Example: a 360 px width and a 24 px button with 8 px margins on each side leave 360
            // - 40 * 2 = 280 px for the title.
            measureWidth -= getViewWidthWithMargins(expandButton) * DEFAULT_INT;
            if (this.titleView.getMaxWidth() != measureWidth) {
                this.titleView.setMaxWidth(measureWidth);
            }
        }

        // Measures the whole text as one line with a copy of the title's paint; in ONLY_TEXT mode
        // it is compared with the full spec size.
        TextPaint titlePaint = new TextPaint(this.titleView.getPaint());
        float titleWidth = titlePaint.measureText(this.titleView.getText().toString());
        // Text wider than the space gets the small margin top and bottom, text that fits gets the
        // big one; a spec size of 0 gives any non-empty title the small margin.
        if (titleWidth > measureWidth) {
            applyMargins(this.bottomMargin, this.bottomMargin);
        } else {
            applyMargins(this.bigBottomMargin, this.bigBottomMargin);
        }
    }

    /**
     * Edits the params in place without setLayoutParams, which works because the measure that
     * reads them follows right away; params without margins are left alone.
     */
    private void applyMargins(int bottomMargin, int topMargin) {
        ViewGroup.LayoutParams layoutParams = this.titleView.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            marginLayoutParams.bottomMargin = bottomMargin;
            marginLayoutParams.topMargin = topMargin;
        }
    }

    private int getHorizontalMargins(View view) {
        int horizontalMargins = 0;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
            // Start plus end gives the same sum in either layout direction.
            horizontalMargins = marginLayoutParams.getMarginStart() + marginLayoutParams.getMarginEnd();
        }
        return horizontalMargins;
    }

    private void startRotateAnimation() {
        if (!isViewVisible(expandButton)) {
            return;
        }

        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            // end() jumps the running rotation to its final angle, so the new one starts from a
            // settled position.
            this.rotateAnimator.end();
        }

        // In right-to-left layouts the angles are negated so the button turns the other way.
        boolean isRtl = getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        float start = 0f;
        float end = 0f;
        long duration = 0;

        // Example: collapsed in LTR animates 0 to 180 degrees over 250 ms; expanded in RTL
        // animates -180 to 0 over 200 ms.
        if (this.expanded) {
            start = isRtl ? -COLLAPSE_ROTATION_ANGLE : COLLAPSE_ROTATION_ANGLE;
            end = 0f;
            duration = COLLAPSE_DURATION;
        } else {
            start = 0f;
            end = isRtl ? -EXPAND_ROTATION_ANGLE : EXPAND_ROTATION_ANGLE;
            duration = EXPAND_DURATION;
        }

        this.rotateAnimator = ObjectAnimator.ofFloat(this.expandButton, ROTATION_PROPERTY, start, end);
        this.rotateAnimator.setDuration(duration);
        this.rotateAnimator.setInterpolator(animInterpolator);
        this.rotateAnimator.start();
        // Flipped after start, so expanded already holds the new state while the animation plays.
        this.expanded = !this.expanded;
    }

    private int getViewWidthWithMargins(View view) {
        if (!isViewVisible(view)) {
            return 0;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            return 0;
        }

        // A width of zero or more is a fixed pixel size and is used as is.
        int width = layoutParams.width;

        // Only wrap_content / match_parent widths need a measure pass
        if (width < 0) {
            // Unspecified specs give the view's own desired width, not one limited by this layout.
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), measureSpec);
            width = view.getMeasuredWidth();
        }

        return width + getHorizontalMargins(view);
    }

    private boolean isViewVisible(View view) {
        // INVISIBLE still counts as visible because such a view keeps its space.
        return view != null && view.getVisibility() != View.GONE;
    }

    /**
     * enum define the Header title display mode
     */
    public enum ShowMode {
        /**
         * Ids equal declaration order, which the constructor relies on when it indexes values()
         * with the attribute.
         */
        WITH_IMAGE(0),
        ONLY_TEXT(1);

        private final int id;

        ShowMode(int id) {
            this.id = id;
        }

        public int getId() {
            return this.id;
        }
    }

    /**
     * Save HwHeaderTitle's expanded action
     */
    public static class HwHeaderTitleState extends BaseSavedState {
        /**
         * Reads in the order writeToParcel writes: superclass state, then the flag as an int.
         */
        public static final Creator<HwHeaderTitleState> CREATOR = new Creator<HwHeaderTitleState>() {
            @Override
            public HwHeaderTitleState createFromParcel(Parcel in) {
                return new HwHeaderTitleState(in);
            }

            @Override
            public HwHeaderTitleState[] newArray(int size) {
                return new HwHeaderTitleState[size];
            }
        };

        private boolean expanded;

        private HwHeaderTitleState(Parcelable superState, boolean expanded) {
            super(superState);
            this.expanded = expanded;
        }

        private HwHeaderTitleState(Parcel in) {
            super(in);
            // Any non-zero int reads as expanded; writeToParcel writes only 1 or 0.
            this.expanded = in.readInt() != 0;
        }

        public static boolean isExpanded(HwHeaderTitleState savedState) {
            return savedState.expanded;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A null parcel gets nothing written, not even the superclass state.
            if (dest == null) {
                return;
            }
            super.writeToParcel(dest, flags);
            dest.writeInt(this.expanded ? 1 : 0);
        }
    }
}
