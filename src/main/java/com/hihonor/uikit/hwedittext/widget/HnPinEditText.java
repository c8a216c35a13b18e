/*
 * Draws a PIN entry field as a row of circles, one per digit, in place of the edit text's normal
 * text. Text changes go from onTextChanged through updateCircle, which sets a draw type on each
 * affected Circle. Each draw pass calls drawByType on every circle, which starts or advances a
 * ValueAnimator whose updates invalidate the view again. Input is capped at pinLength by a length
 * filter, which is swapped for a reject-all filter while a complete PIN is posted to the
 * PinEnteredListener. An error animation runs from the last filled circle back to the first, and
 * the first circle's end clears the text.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwedittext.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * HnPinEditText is a text input component, which is used to enter a PIN code. HnPinEditText is similar to EditText,
 * but the editing elements of HnPinEditText are in the form of circles.
 */
public class HnPinEditText extends HwEditText implements TextView.OnEditorActionListener {
    /**
     * Log tag used when a circle has an unknown draw type.
     */
    private static final String TAG2 = "HnPinEditText";
    /**
     * setPinType maps the PinType values to these lengths.
     */
    private static final int PIN_LENGTH_FOUR = 4;
    private static final int PIN_LENGTH_SIX = 6;
    private static final int PIN_LENGTH_EIGHT = 8;
    /**
     * Used both to double a radius into a diameter and to halve the view height or stroke width.
     */
    private static final int CIRCLE_DIAMETER_FACTOR = 2;

    /**
     * These defaults are used when an attribute is missing. getDimension returns them as raw
     * pixels, without conversion; only DEFAULT_PASSWORD_SIZE is converted, through spToPx.
     */
    private static final float DEFAULT_VIEW_BOUND_OFFSET = 5.0f;
    private static final float DEFAULT_CIRCLE_LEFT_OFFSET = -5.0f;
    private static final float DEFAULT_CIRCLE_RIGHT_OFFSET = 2.5f;
    private static final float DEFAULT_CIRCLE_PADDING = 24.0f;
    private static final float DEFAULT_CIRCLE_RADIUS = 6.0f;
    private static final float DEFAULT_CIRCLE_STROKE = 1.5f;
    private static final float DEFAULT_PIN_VIEW_HEIGHT = 12.0f;
    private static final float DEFAULT_PASSWORD_SIZE = 20.0f;
    /**
     * Client listener stored by setOnTouchListener. The listener actually installed on the view
     * comes from initTouchListener and forwards events here.
     */
    private View.OnTouchListener touchListener;
    private PinEnteredListener pinEnteredListener;
    /**
     * Client listener. The view registers itself as the real editor listener so that
     * onEditorAction can hold back actions until the PIN is complete.
     */
    private TextView.OnEditorActionListener editorActionListener;
    /**
     * Built by initFilters around a LengthFilter of pinLength. setInputEnabled(true) restores it.
     */
    private InputFilter[] enabledFilters;

    // Rejects every input while the entered PIN is being delivered.
    private InputFilter[] disabledFilters = {
        new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The empty result replaces any inserted text with nothing. A deletion already has
                // an empty source, so this filter does not block it.
                return "";
            }
        }
    };
    private float viewBoundOffset;
    private float circlePadding;
    private float circleRadius;
    private float circleStroke;
    private float pinViewHeight;
    private float passwordTextSize;
    private int measuredWidth;
    private int measuredHeight;
    /**
     * Distance between neighbouring circle centers, set in initCircles. With the defaults it is 24
     * + 2 * 6 = 36 px.
     */
    private float circleStep;
    private float circleLeftOffset;
    private float circleRightOffset;
    /**
     * Text length the circles currently show. onTextChanged compares the new length against it to
     * find which circles changed.
     */
    private int filledCount;
    /**
     * Flipped by setError and cleared by resetInput.
     */
    private boolean hasError;
    private boolean showPassword;
    /**
     * Rebuilt by initCircles with exactly pinLength entries, indexed by digit position.
     */
    private List<Circle> circles;
    /**
     * Six by default, which matches the default pinType.
     */
    private int pinLength = PIN_LENGTH_SIX;

    private PinType pinType = PinType.PIN_TYPE_SIX;
    /**
     * Color used for every circle outline, fill and shown digit.
     */
    private int circleColor;
    /**
     * Fetched lazily on the first call to focus and kept afterwards.
     */
    private InputMethodManager inputMethodManager;

    /**
     * The PIN entered listener interface.
     */
    public interface PinEnteredListener {
        /**
         * On pin entered.
         *
         * @param pinCodeContent the pin code content
         */
        void onPinEntered(CharSequence pinCodeContent);
    }

    /**
     * Sets PIN type of HnPinEditText.
     */
    public enum PinType {
        /**
         * PIN_TYPE_FOUR is used to set the type of HnPinEditText to four-digit password.
         */
        PIN_TYPE_FOUR,
        /**
         * PIN_TYPE_SIX is used to set the type of HnPinEditText to six-digit password.
         */
        PIN_TYPE_SIX,
        /**
         * PIN_TYPE_EIGHT is used to set the type of HnPinEditText to eight-digit password.
         */
        PIN_TYPE_EIGHT
    }


    /**
     * Creates a HnPinEditText object in a specified context.
     *
     * @param context current context
     */
    public HnPinEditText(Context context) {
        this(context, null);
    }

    /**
     * Creates a HnPinEditText object in a specified context and attribute set.
     *
     * @param context current context
     * @param attrs   current attribute set
     */
    public HnPinEditText(Context context, AttributeSet attrs) {
        // Passes the widget's default style attribute, so theme styling applies when the view is
        // inflated without an explicit style.
        this(context, attrs, R.attr.hnPinEditTextStyle);
    }

    /**
     * Clears the counters before setText(null). The resulting onTextChanged then sees length 0
     * equal to filledCount 0 and returns early, so the circles are not animated.
     */
    private void resetInput() {
        filledCount = 0;
        hasError = false;
        setText(null);
    }

    /**
     * Places the circle centers left to right. With the defaults (offset 5, radius 6, step 36) the
     * centers are at 11, 47, 83 and so on. The drawn radius is 6 - 1.5 / 2 = 5.25, so the stroke
     * stays inside the 6 px outer radius.
     */
    private void initCircles() {
        circleStep = circlePadding + circleRadius * CIRCLE_DIAMETER_FACTOR;
        circles = new ArrayList<Circle>(pinLength);

        float startX = viewBoundOffset + circleRadius;
        float radius = circleRadius - circleStroke / CIRCLE_DIAMETER_FACTOR;
        for (int i = 0; i < pinLength; i++) {
            Circle circle = new Circle(startX + i * circleStep, radius, circleStroke, i);
            circles.add(circle);

            // Each circle links to the one on its left. The error animation uses this link to pass
            // itself from right to left, and circle 0 has no link, which marks the end of that
            // chain.
            if (i > 0) {
                circle.previous = circles.get(i - 1);
            } else {
                circle.previous = null;
            }
        }
    }

    /**
     * Calls the superclass setter because this class's setOnTouchListener only stores the client
     * listener and never installs it.
     */
    private void initTouchListener() {
        super.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return handleTouch(view, event);
            }
        });
    }

    /**
     * A click from an accessibility service also takes focus and shows the soft keyboard, then
     * falls through to the default handling.
     */
    private void initAccessibility() {
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View view, int action, Bundle args) {
                if (action == AccessibilityNodeInfo.ACTION_CLICK) {
                    focus();
                }
                return super.performAccessibilityAction(view, action, args);
            }
        });
    }

    /**
     * Creates a HnPinEditText object in a specified context, attribute set, and style.
     *
     * @param context      current context
     * @param attrs        current attribute set
     * @param defStyleAttr default style attribute
     */

    public HnPinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped with the widget theme before the superclass reads any attributes
        // from it.
        super(wrapWithStyle(context, defStyleAttr), attrs, defStyleAttr);

        // Uses the wrapped context so the styled attributes resolve against the widget theme.
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    private static Context wrapWithStyle(Context pinContext, int attrStyle) {
        return HwWidgetCompat.wrapContext(pinContext, attrStyle, R.style.Theme_Magic_HwEditText);
    }

    /**
     * The order matters here. The Circle constructor reads circleLeftOffset and circleRightOffset,
     * and initCircles reads the radius, padding and offset, so all of them must be read before
     * initCircles runs. initFilters needs pinLength.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HnPinEditText, defStyleAttr, 0);
        viewBoundOffset = ta.getDimension(R.styleable.HnPinEditText_hnViewBoundOffset, DEFAULT_VIEW_BOUND_OFFSET);
        circlePadding = ta.getDimension(R.styleable.HnPinEditText_hnCirclePadding, DEFAULT_CIRCLE_PADDING);
        circleRadius = ta.getDimension(R.styleable.HnPinEditText_hnCircleRadius, DEFAULT_CIRCLE_RADIUS);
        circleStroke = ta.getDimension(R.styleable.HnPinEditText_hnCircleStroke, DEFAULT_CIRCLE_STROKE);
        pinViewHeight = ta.getDimension(R.styleable.HnPinEditText_hnPinViewHeight, DEFAULT_PIN_VIEW_HEIGHT);
        circleLeftOffset = ta.getDimension(R.styleable.HnPinEditText_hnCircleLeftOffset, DEFAULT_CIRCLE_LEFT_OFFSET);
        circleRightOffset =
            ta.getDimension(R.styleable.HnPinEditText_hnCircleRightOffset, DEFAULT_CIRCLE_RIGHT_OFFSET);
        circleColor = ta.getColor(R.styleable.HnPinEditText_hnCircleColor, Color.BLACK);
        // The default password size is given in sp and converted to pixels for the current
        // display.
        passwordTextSize =
            ta.getDimension(R.styleable.HnPinEditText_hnPasswordSize, spToPx(DEFAULT_PASSWORD_SIZE));
        showPassword = ta.getBoolean(R.styleable.HnPinEditText_hnIsShowPassword, false);
        ta.recycle();
        initAccessibility();
        initCircles();
        initFilters();
        initTouchListener();
        setDisableCopy();
    }

    /**
     * Always returns true, so the pending draw pass goes ahead.
     */
    @Override
    public boolean onPreDraw() {
        return true;
    }

    /**
     * Any touch event focuses the view and shows the keyboard. When a gesture ends, the caret
     * moves to the end of the text. The result is whatever the client listener returns, or false
     * when there is none, so default touch handling still runs.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        focus();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL ||
            action == MotionEvent.ACTION_OUTSIDE ||
            action == MotionEvent.ACTION_UP) {
            // A null text is treated as length 0.
            int length = getText() == null ? 0 : getText().length();
            setSelection(length, length);
        }

        return touchListener != null && touchListener.onTouch(view, event);
    }

    private float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, this.getResources().getDisplayMetrics());
    }

    /**
     * Requires endIndex of at least 1, otherwise get(endIndex - 1) is out of range. The first
     * endIndex circles become solid, then the last of them gets the error type so the
     * right-to-left error animation starts from it.
     */
    private void animateFilledCircles(int endIndex) {
        for (int index = 0; index < endIndex; index++) {
            circles.get(index).setDrawType(DrawType.DRAW_TYPE_SOLID_CIRCLE);
        }
        circles.get(endIndex - 1).setDrawType(DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE);
        this.invalidate();
    }

    /**
     * Only circles between the old and new lengths change. For example, filledCount 3 and
     * textLength 1 give circles 1 and 2 the vanish type; filledCount 2 and textLength 4 give
     * circles 2 and 3 the appear type. Equal lengths change nothing.
     */
    private void updateCircleTypes(DrawType vanish, DrawType appear, int textLength) {

        if (filledCount > textLength) {
            for (int i = textLength; i < filledCount; i++) {
                circles.get(i).setDrawType(vanish);
            }
        } else {
            for (int i = filledCount; i < textLength; i++) {
                circles.get(i).setDrawType(appear);
            }
        }
    }

    private void initFilters() {
        enabledFilters = new InputFilter[] {
            new InputFilter.LengthFilter(pinLength)
        };
        setFilters(enabledFilters);
    }

    /**
     * Paints only the circles through onDraw and skips the base draw pass, so the edit text's own
     * background and text are not drawn.
     */
    @Override
    public void draw(Canvas canvas) {
        this.onDraw(canvas);
    }

    @Override
    public int getAutofillType() {
        // Keeps the PIN out of autofill.
        return AUTOFILL_TYPE_NONE;
    }

    @Override
    public String getHonorWidgetName() {
        return HnPinEditText.class.getName();
    }

    /**
     * Gives focus to this HnPinEditText, making it the next target for the key event.
     */
    public void focus() {
        // Requests focus and asks the input method to show the soft keyboard. If the service
        // cannot be obtained, it only requests focus.
        requestFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(this, 0);
        }
    }

    /**
     * OnDraw event.
     *
     * @param canvas the canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Loops to pinLength. drawCircle skips any index that has no circle.
        for (int i = 0; i < pinLength; i++) {
            drawCircle(canvas, i);
        }
    }

    private void drawCircle(Canvas canvas, int index) {
        if (index < 0 || index >= circles.size() || circles.get(index) == null) {
            return;
        }
        Circle circle = circles.get(index);
        circle.drawByType(canvas);
    }

    /**
     * OnEditorAction event.
     *
     * @param textView the text view
     * @param actionId the action Id
     * @param event    the key event
     */
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // For next, null and done actions, the action is consumed while the text is shorter than
        // pinLength, so it is swallowed until the PIN is complete. After that it is forwarded to
        // the client listener and false is returned whatever that listener answers. A null text
        // also reaches the forwarding step.
        switch (actionId) {
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_NULL:
            case EditorInfo.IME_ACTION_DONE:
                CharSequence text = getText();
                if (text != null && text.length() < pinLength) {
                    return true;
                }
                if (editorActionListener != null) {
                    editorActionListener.onEditorAction(textView, actionId, event);
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * OnMeasure event.
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     *                          The requirements are encoded with
     *                          {@link android.view.View.MeasureSpec}.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each measured size is the smaller of the parent-derived default and the size the circles
        // need. For six digits with the defaults, the needed width is 5 * 36 + 12 + 2 * 5 = 202
        // px. The needed height is the larger of pinViewHeight and the diameter, raised to the
        // password text size when digits are shown.
        measuredWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        measuredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        float circleDiameter = circleRadius * CIRCLE_DIAMETER_FACTOR;
        int needWidth = (int) ((pinLength - 1) * circleStep + circleDiameter + viewBoundOffset * CIRCLE_DIAMETER_FACTOR);
        int needHeight = (int) (pinViewHeight > circleDiameter ? pinViewHeight : circleDiameter);
        if (needHeight < passwordTextSize && showPassword) {
            needHeight = (int) passwordTextSize;
        }
        measuredHeight = measuredHeight > needHeight ? needHeight : measuredHeight;
        measuredWidth = measuredWidth > needWidth ? needWidth : measuredWidth;
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        CharSequence text = this.getText();
        if (text != null) {
            int length = text.length();
            if (selStart != length || selEnd != length) {
                setSelection(length, length);
                return;
            }
        }
        super.onSelectionChanged(selStart, selEnd);
    }

    /**
     * OnTextChanged event.
     *
     * @param text      the char sequences
     * @param start     the start
     * @param lengthBef the lengthBef
     * @param lengthAf  the lengthAf
     */
    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBef, int lengthAf) {
        // Returns early when the length is unchanged, for example after resetInput. When the
        // length reaches pinLength and a listener is set, input is blocked, and the listener runs
        // on a later message-loop turn after input is enabled again.
        if (text == null || text.length() == filledCount) {
            return;
        } else {
            updateCircle(text);
            filledCount = text.length();
            if (pinEnteredListener != null && text.length() == pinLength) {
                setInputEnabled(false);
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        setInputEnabled(true);
                        pinEnteredListener.onPinEntered(text);
                    }
                });
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Regaining window focus brings the keyboard back through focus.
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            focus();
        }
    }

    /**
     * Clears the text in this HnPinEditText component.
     */
    public void reset() {
        // First cancels every circle's animators and returns each circle to an outline. Nothing
        // more happens when the text is empty.
        for (int i = 0; i < circles.size(); i++) {
            Circle circle = circles.get(i);
            circle.resetToStroke();
        }
        CharSequence text = getText();
        int size = text == null ? 0 : text.length();
        if (size < 1) {
            return;
        }
        // The types set here are then overwritten by animateFilledCircles, which marks these
        // circles solid and the last one as error.
        for (int i = 0; i < size; i++) {
            circles.get(i).setDrawType(DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE);
        }
        animateFilledCircles(size);
        // setText(null) triggers onTextChanged, whose updateCircle gives every previously filled
        // circle the vanish type. That type is what the next draw sees.
        this.setText(null);
    }

    /**
     * @hide
     */
    @Override
    public void selectAll() {
        // Select-all clears the PIN instead of selecting it.
        reset();
    }

    /**
     * @param actionModeCallback callBack
     * @hide
     */
    @Override
    public void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
    }


    /**
     * Sets the color of lines of HnPinEditText.
     *
     * @param drawColor color of lines
     */
    public void setDrawColor(int drawColor) {
        // Redraws only when the color actually changes.
        if (circleColor != drawColor) {
            circleColor = drawColor;
            this.invalidate();
        }
    }

    /**
     * Sets whether the entered PIN is invalid. Marking it invalid plays the error animation on the circles.
     *
     * @param hasError whether the entered PIN is invalid
     */
    public void setError(boolean hasError) {
        // Does nothing when no digit has been entered. Any change of the flag, including back to
        // false, gives the last filled circle the error type. When digits are shown, an error also
        // clears the flag and resets the input. For example, with three digits, setError(true)
        // starts the animation on circle 2, which hands it to circles 1 and 0 in turn, and circle
        // 0 clears the text when it ends.
        CharSequence text = getText();
        int size = text == null ? 0 : text.length();
        if (size < 1) {
            return;
        }
        if (this.hasError != hasError) {
            circles.get(size - 1).setDrawType(DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE);
            this.hasError = hasError;
            this.invalidate();
        }
        if (hasError && showPassword) {
            this.hasError = false;
            reset();
        }
    }

    /**
     * Sets whether HnPinEditText is disabled and cannot be edited.
     * The value true indicates that HnPinEditText is enabled and can be edited, and the value false indicates
     * that HnPinEditText is disabled and cannot be edited.
     *
     * @param enabled editable state
     */
    public void setInputEnabled(boolean enabled) {
        // Switches between the length filter and the reject-all filter. Existing text is left as
        // it is.
        setFilters(enabled ? enabledFilters : disabledFilters);
    }

    /**
     * Displays the password of HnPinEditText.
     * This function can be called to determine whether the password can be displayed.
     *
     * @param isShow whether to display the password
     */
    public void setIsShowPassword(boolean isShow) {
        // Only a relayout is requested, because the needed height depends on this flag. Circles
        // already drawn keep their current types.
        showPassword = isShow;
        this.requestLayout();
    }

    @Override
    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        // Registers this view as the editor listener and keeps the client listener for forwarding.
        super.setOnEditorActionListener(this);
        this.editorActionListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Stores the listener only. It is called from handleTouch after the view has done its own
        // focus handling.
        touchListener = listener;
    }

    /**
     * Registers a callback to be invoked when PIN is fully entered in HnPinEditText.
     *
     * @param pinEnteredListener PIN entered listener
     * @see PinEnteredListener
     */
    public void setPinEnteredListener(PinEnteredListener pinEnteredListener) {
        this.pinEnteredListener = pinEnteredListener;
    }

    /**
     * Sets PIN type of HnPinEditText.
     *
     * @param pinType PIN type
     */
    public void setPinType(PinType pinType) {
        // The same type or null is ignored. The filters are rebuilt first, then the circles, then
        // resetInput. Because resetInput zeroes filledCount before clearing the text, the fresh
        // circles stay as outlines.
        if (this.pinType == pinType || pinType == null) {
            return;
        }
        this.pinType = pinType;
        switch (pinType) {
            case PIN_TYPE_FOUR:
                pinLength = PIN_LENGTH_FOUR;
                break;
            case PIN_TYPE_SIX:
                pinLength = PIN_LENGTH_SIX;
                break;
            case PIN_TYPE_EIGHT:
                pinLength = PIN_LENGTH_EIGHT;
                break;
            default:
                break;
        }
        initFilters();
        initCircles();
        resetInput();
        requestLayout();
        invalidate();
    }

    /**
     * Updates the draw types of the circles for the given text.
     *
     * @param cs sequence
     */


    public void updateCircle(CharSequence cs) {
        // When digits are shown, removed positions go straight back to outlines and new ones draw
        // their digit. Otherwise both changes animate. filledCount is updated by the caller after
        // this runs.
        if (cs == null) {
            return;
        }
        int textLength = cs.length();
        if (showPassword) {
            updateCircleTypes(DrawType.DRAW_TYPE_STROKE_CIRCLE, DrawType.DRAW_TYPE_NUMBER, textLength);
        } else {
            updateCircleTypes(DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE, DrawType.DRAW_TYPE_APPEAR_CIRCLE, textLength);
        }
        this.invalidate();
    }

    /**
     * The enum Draw type.
     */
    public enum DrawType {
        /**
         * the stroke circle.
         */
        DRAW_TYPE_STROKE_CIRCLE,
        /**
         * the solid circle.
         */
        DRAW_TYPE_SOLID_CIRCLE,
        /**
         * the appear circle.
         */
        DRAW_TYPE_APPEAR_CIRCLE,
        /**
         * the remove circle.
         */
        DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE,
        /**
         * the error circle.
         */
        DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE,
        /**
         * draw number.
         */
        DRAW_TYPE_NUMBER
    }

    /**
     * the Circle object.
     */
    public class Circle {
        /**
         * Durations are in milliseconds.
         */
        private static final long ANIMATION_DURATION_ERROR = 150L;
        private static final long ANIMATION_DURATION_DISAPPEAR = 50L;
        private static final long ANIMATION_DURATION_APPEAR = 50L;
        /**
         * The error animator runs from viewCircleStart to viewMaxCircleStart (0 to 150).
         * viewCircleInterval (50) splits that range into the three segments.
         */
        private int viewCircleStart = 0;
        /**
         * Appear progress goes from 0 to 1; fadeProgress runs from 1 to 0 during removal.
         */
        private float appearProgress;
        private float fadeProgress;
        private Interpolator appearInterpolator;
        private Interpolator errorInterpolator;
        private Interpolator removeInterpolator;
        /**
         * Every circle starts as an outline.
         */
        private DrawType drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
        private float startX;
        private int viewMaxCircleStart = 150;
        private int viewCircleInterval = 50;
        /**
         * Three horizontal moves for the error animation: from rest to the left offset, from left
         * to right, then from right back to rest.
         */
        private Segment[] segments = new Segment[3];
        /**
         * Digit position, which drawNumber uses to pick the character.
         */
        private int index;
        /**
         * True from the start of this circle's error animation until its end, so the circle to its
         * right does not mark it twice.
         */
        private boolean animating;
        private int animatedInt;
        private float strokeWidth;
        private float radius;
        /**
         * Each circle has its own paint. drawFadingCircle lowers the alpha on it, and
         * drawCircleShape restores it.
         */
        private final Paint paint = new Paint();
        private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerAppear =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    appearProgress = (float) animation.getAnimatedValue();
                    // Each animation frame redraws the whole view.
                    invalidate();
                }
            };
        private AnimatorListenerAdapter animatorListenerAppear = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also ends the animation, so this runs after cancellations too.
                // It clears the reference so the next draw can start a fresh animator. The circle
                // turns solid only if its type was not changed in the meantime.
                if (drawType == DrawType.DRAW_TYPE_APPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_SOLID_CIRCLE;
                }
                appearAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
        private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerError =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedInt = (int) animation.getAnimatedValue();
                    // Once this circle's value reaches the second segment (50 or more), the circle
                    // to its left gets the error type unless it is already animating. The
                    // invalidate below makes that circle start its own animation.
                    if (animatedInt >= viewCircleInterval && previous != null && !previous.isAnimating()) {
                        previous.markErrorDisappear();
                    }
                    invalidate();
                }
            };
        private AnimatorListenerAdapter animatorListenerError = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The circle returns to an outline unless its type was changed during the
                // animation.
                if (drawType == DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                }
                animating = false;
                errorAnimator = null;
                // Only circle 0 has no left neighbour, so its end finishes the chain: every other
                // circle is reset and the input is cleared.
                if (previous == null) {
                    resetFollowingCircles();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
        private ValueAnimator.AnimatorUpdateListener animatorUpdateListenerRemove =
            new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fadeProgress = (float) animation.getAnimatedValue();
                    invalidate();
                }
            };
        private AnimatorListenerAdapter animatorListenerRemove = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a removal fade, or its cancellation, the circle settles as an outline.
                if (drawType == DrawType.DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE) {
                    drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
                }
                removeAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        };
        private ValueAnimator appearAnimator;
        private ValueAnimator errorAnimator;
        private ValueAnimator removeAnimator;
        private Circle previous;

        private void setDrawType(DrawType drawType) {
            this.drawType = drawType;
        }

        private boolean isAnimating() {
            return animating;
        }

        /**
         * The first draw with no animator draws a solid circle, cancels the other animators and
         * starts the error animator. Later draws pick a segment from the current value. For
         * example, at 75 the segment is 1 and the offset is -5 + 7.5 * 25 / 50 = -1.25 with the
         * defaults. The alpha is 0 from 50 on, so only the outline remains.
         */
        private void drawErrorDisappear(Canvas canvas) {
            if (errorAnimator != null) {
                // The value can reach 150; segmentIndex clamps it so the result stays within 0 to
                // 2.
                int segmentNumber = segmentIndex(animatedInt);
                if (segments == null || segmentNumber < 0 || segmentNumber >= segments.length) {
                    return;
                }
                Segment segment = segments[segmentNumber];
                float transX;
                float alpha;
                transX = segment.interpolate(animatedInt);
                alpha = segment.computeAlpha(animatedInt);
                drawCircleShape(canvas, true, transX);
                drawFadingCircle(canvas, alpha, transX);
            } else {
                cancelAnimator(appearAnimator);
                cancelAnimator(removeAnimator);
                drawCircleShape(canvas, false, 0f);
                errorAnimator = ValueAnimator.ofInt(viewCircleStart, viewMaxCircleStart);
                errorAnimator.addUpdateListener(animatorUpdateListenerError);
                errorAnimator.addListener(animatorListenerError);
                errorAnimator.setDuration(ANIMATION_DURATION_ERROR);
                errorAnimator.setInterpolator(errorInterpolator);
                errorAnimator.start();
                animating = true;
            }
        }

        /**
         * The first draw shows a solid circle and starts a fade from 1 to 0. Later draws show the
         * outline with an inner fill whose alpha goes from 255 down to 0.
         */
        private void drawRemoveDisappear(Canvas canvas) {
            if (removeAnimator != null) {
                float alpha = fadeProgress * 255.0f;
                float translation = 0.0f;
                drawCircleShape(canvas, true, translation);
                drawFadingCircle(canvas, alpha, translation);
            } else {
                cancelAnimator(errorAnimator);
                cancelAnimator(appearAnimator);
                drawCircleShape(canvas, false, 0f);

                removeAnimator = ValueAnimator.ofFloat(1f, 0.0f);
                removeAnimator.addUpdateListener(animatorUpdateListenerRemove);
                removeAnimator.addListener(animatorListenerRemove);
                removeAnimator.setDuration(ANIMATION_DURATION_DISAPPEAR);
                removeAnimator.setInterpolator(removeInterpolator);
                removeAnimator.start();
            }
        }

        /**
         * Reads the character at this circle's index, which exists because the digit type is only
         * set for positions below the text length. The digit's left edge is at the circle's left
         * edge. The baseline is the half-height, computed in integers, plus the radius: a height
         * of 20 gives 10 + 6 = 16.
         */
        private void drawNumber(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setTextSize(passwordTextSize);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(getText().charAt(index)), startX - circleRadius, getHeight() / CIRCLE_DIAMETER_FACTOR + circleRadius, paint);
        }

        /**
         * The alpha is reset to full because drawFadingCircle may have lowered it on the shared
         * paint. Without the reset, an outline drawn after a fade would stay translucent.
         */
        private void drawCircleShape(Canvas canvas, boolean isStroke, float translation) {
            paint.setAlpha(255);
            paint.setStyle(isStroke ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(circleColor);
            // getHeight() / 2 is integer division, so an odd height rounds the center down.
            canvas.drawCircle(startX + translation, getHeight() / CIRCLE_DIAMETER_FACTOR, radius, paint);
        }

        /**
         * The type is assigned after the cancels, because cancelling fires the end listeners,
         * which may set other types.
         */
        private void resetToStroke() {
            cancelAnimator(appearAnimator);
            cancelAnimator(errorAnimator);
            cancelAnimator(removeAnimator);
            this.drawType = DrawType.DRAW_TYPE_STROKE_CIRCLE;
        }

        /**
         * The inner radius is reduced by the stroke width so the fill sits inside the outline, for
         * example 5.25 - 1.5 = 3.75 px. The color comes from the preceding drawCircleShape call.
         */
        private void drawFadingCircle(Canvas canvas, float alpha, float translation) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setAlpha((int) alpha);
            float alphaRadius = radius - strokeWidth;
            canvas.drawCircle(startX + translation, getHeight() / CIRCLE_DIAMETER_FACTOR, alphaRadius, paint);
        }

        /**
         * Only the type changes here. The animator starts on the next draw of this circle.
         */
        private void markErrorDisappear() {
            drawType = DrawType.DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE;
        }

        /**
         * The first draw shows the empty outline and starts a progress from 0 to 1. Later draws
         * fill the inside with an alpha from 0 to 255 under the outline.
         */
        private void drawAppear(Canvas canvas) {
            if (appearAnimator != null) {
                float scale;
                float alpha;
                float translation;
                scale = appearProgress;
                alpha = 255.0f * scale;
                translation = 0.0f;
                drawCircleShape(canvas, true, translation);
                drawFadingCircle(canvas, alpha, translation);
            } else {
                cancelAnimator(errorAnimator);
                cancelAnimator(removeAnimator);
                drawCircleShape(canvas, true, 0f);
                appearAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                appearAnimator.addUpdateListener(animatorUpdateListenerAppear);
                appearAnimator.addListener(animatorListenerAppear);
                appearAnimator.setDuration(ANIMATION_DURATION_APPEAR);
                appearAnimator.setInterpolator(appearInterpolator);
                appearAnimator.start();
            }
        }

        private void cancelAnimator(Animator animator) {
            if (animator != null) {
                animator.cancel();
            }
        }

        /**
         * Values 0 to 49 map to segment 0, 50 to 99 to segment 1 and 100 to 149 to segment 2. The
         * end value 150 is clamped to 149 so it stays in segment 2.
         */
        private int segmentIndex(int x) {
            if (x >= viewMaxCircleStart) {
                x = viewMaxCircleStart - 1;
            }
            return x / viewCircleInterval;
        }

        /**
         * Starts at 1 because it runs from circle 0's own end listener, which has already set
         * circle 0 back to an outline. resetInput then clears the text without retriggering the
         * animations.
         */
        private void resetFollowingCircles() {
            for (int i = 1; i < circles.size(); i++) {
                circles.get(i).resetToStroke();
            }
            resetInput();
        }

        /**
         * Creates a Circle object in a specified {@code startX}, {@code radius}, {@code strokeWidth} and
         * {@code index}.
         *
         * @param startX      coordinate x
         * @param radius      circle radius
         * @param strokeWidth stroke width
         * @param index       the index to be draw
         */
        public Circle(float startX, float radius, float strokeWidth, int index) {
            // The segments read the outer offsets at construction. With the defaults they are 0 to
            // -5, -5 to 2.5 and 2.5 to 0.
            this.index = index;
            this.startX = startX;
            this.radius = radius;
            this.strokeWidth = strokeWidth;
            paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
            appearInterpolator = new HwCubicBezierInterpolator(0.2f, 0.5f, 0.8f, 0.5f);
            errorInterpolator = new HwCubicBezierInterpolator(0.2f, 0.5f, 0.8f, 0.5f);
            removeInterpolator = new HwCubicBezierInterpolator(0.2f, 0.5f, 0.8f, 0.5f);
            segments[0] = new Segment(0.0f, circleLeftOffset);
            segments[1] = new Segment(circleLeftOffset, circleRightOffset);
            segments[2] = new Segment(circleRightOffset, 0.0f);
        }

        /**
         * Segment type object is used in calculating drawing animation value of current circle.
         */
        public class Segment {
            /**
             * delta is the precomputed end minus start, so interpolate only has to scale it.
             */
            private float start;
            private float end;
            private float alpha = 255.0f;
            private float delta;

            /**
             * Calculate the alpha of current circle according to current animating value.
             *
             * @param circleStart current animating value
             * @return the alpha of current circle
             */
            private float computeAlpha(int circleStart) {
                // The segment is not consulted. The inner fill is fully opaque during the first 50
                // units and invisible after that.
                if (circleStart < viewCircleInterval) {
                    alpha = 255.0f;
                } else {
                    alpha = 0.0f;
                }
                return alpha;
            }

            /**
             * Calculate the transX of current circle according to current animating value.
             *
             * @param circleStart current animating value
             * @return the transX of current circle
             */
            private float interpolate(int circleStart) {
                // Moves linearly within the segment. For example, a value of 120 in segment 2
                // gives pos 20, so the offset is 2.5 + (-2.5 * 20) / 50 = 1.5.
                int pos = circleStart % viewCircleInterval;
                return start + (delta * pos) / viewCircleInterval;
            }

            /**
             * Create a Segment type object.
             *
             * @param start start x animation value of specified circle
             * @param end   end x animation value of specified circle
             */
            public Segment(float start, float end) {
                this.start = start;
                this.end = end;
                this.delta = end - start;
            }
        }

        @Override
        public String toString() {
            return "mLocalStartX:" + startX + ", mLocalRadius:" + radius + ",mLocalStrokeWidth:" + strokeWidth;
        }

        /**
         * Static types draw directly. Each animated type starts its animator on its first draw and
         * advances it on later draws.
         */
        private void drawByType(Canvas canvas) {
            switch (this.drawType) {
                case DRAW_TYPE_STROKE_CIRCLE:
                    drawCircleShape(canvas, true, 0f);
                    break;
                case DRAW_TYPE_SOLID_CIRCLE:
                    drawCircleShape(canvas, false, 0f);
                    break;
                case DRAW_TYPE_APPEAR_CIRCLE:
                    drawAppear(canvas);
                    break;
                case DRAW_TYPE_ERROR_DISAPPEAR_CIRCLE:
                    drawErrorDisappear(canvas);
                    break;
                case DRAW_TYPE_NUMBER:
                    drawNumber(canvas);
                    break;
                case DRAW_TYPE_REMOVE_DISAPPEAR_CIRCLE:
                    drawRemoveDisappear(canvas);
                    break;
                default: {
                    // This branch is reached only if DrawType gains a value that no case here
                    // handles.
                    HnLogger.warning(TAG2, "drawCircle do nothing");
                    break;
                }
            }
        }
    }
}
