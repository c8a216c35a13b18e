/*
 * Extends EditText with optional behaviours driven by styled attributes and setters: shrinking
 * text to fit one line, a digit grouping format that inserts space separators, an Insert-key
 * overwrite mode, a tinted cursor, disabled copy menus, haptic feedback on Delete and a search key
 * listener. The constructor wraps the context with the widget theme and lets EditText build
 * itself; initAttributes then reads sizes, shape mode, cursor color and number format. Layout and
 * text changes drive autoFitTextSize. Two text watchers rewrite the Editable as the user types.
 * Key callbacks feed the vibrator, the insert-mode flag and a lazily created HwKeyEventDetector.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HnHoverUtil;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwedittext.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * HwEditText inherits from EditText and provides enhanced editing capabilities.
 */
public class HwEditText extends EditText {
    private static final String TAG = HwEditText.class.getSimpleName();
    // this is an editText
    private static final int TYPE_EDIT = 3;
    /**
     * In pixels; used when hwAutoFontStepGranularity is absent.
     */
    private static final float DEFAULT_STEP_GRANULARITY = 1.0f;

    // Default min text size as a ratio of the initial text size
    private static final float MIN_TEXT_RATIO = 0.5667f;

    // Max text size as a ratio of the initial text size
    private static final float MAX_TEXT_RATIO = 1.0f;
    private static final int OPAQUE_ALPHA = 255;
    private static final float ZERO_SIZE = 0f;
    /**
     * Created on the first setOnSearchEventListener call; until then key-up events go straight to
     * EditText.
     */
    private HwKeyEventDetector mKeyEventDetector = null;
    /**
     * Filled on each hover enter and returned by onResolvePointerIcon.
     */
    private PointerIcon mHoverIcon;
    /**
     * Fallback that tintCursorDrawable tints when it is handed no drawable.
     */
    private final Drawable mCursorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.hwedittext_cursor);
    // cursor color
    private int mCursorColor;

    // whether typed text overwrites the following characters, toggled by the Insert key
    private boolean mInsertMode = false;

    // whether extend edit enabled or not
    private boolean mExtendedEditEnabled = false;

    // whether auto font size is enabled or not
    private boolean mAutoFontSizeEnabled = false;

    // control text size min
    private float mMinTextSize;

    // control text size max
    private float mMaxTextSize;

    // control text size step granularity
    private float mStepGranularity;

    // density
    private float mDensity;

    // text paint
    private Paint mTextPaint;

    // rectangle
    private Rect mTextBounds;
    /**
     * Set by setDisableCopy; makes onTextContextMenuItem swallow every action.
     */
    private boolean mIsDisableCopy = false;
    /**
     * Only changes in LINEAR shape mode; see setUnderscore.
     */
    private boolean mUnderscore = false;
    private HwShapeMode mShapeMode;

    // vibration enabled or not
    private boolean mVibrationEnabled = false;

    // vibration amplitude
    private int mVibrationAmplitude = 28;

    // number format
    private NumberFormatWatcher mNumberFormatWatcher;

    /**
     * Constructor HwEditText
     *
     * @param context current activity`s context
     */
    public HwEditText(Context context) {
        this(context, null);
    }

    /**
     * Uses the hwEditTextStyle theme attribute as the default style.
     */
    public HwEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwEditTextStyle);
    }

    /**
     * insertMode is passed as the default style attribute both to the context wrapper and to
     * EditText. initAttributes runs after the super constructor and the field initializers, so
     * mCursorDrawable and the watcher field already exist when it calls setTextCursorColor.
     */
    public HwEditText(Context context, AttributeSet attrs, int insertMode) {
        super(wrapWithStyle(context, insertMode), attrs, insertMode);
        initAttributes(super.getContext(), attrs, insertMode);
    }

    /**
     * Returns whatever HwWidgetCompat.wrapContext builds from the context, the default style
     * attribute and the Theme_Magic_HwEditText style.
     */
    private static Context wrapWithStyle(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwEditText);
    }

    private void initAttributes(Context context, AttributeSet attrs, int insertMode) {
        TypedArray ta =
                context.obtainStyledAttributes(attrs, R.styleable.HwEditText, insertMode, R.style.Widget_Magic_HwEditText);
        // The text size EditText resolved from the style becomes the fixed upper bound for auto
        // fitting, and nothing in this class updates it later. The default minimum is this size
        // times MIN_TEXT_RATIO; for example, 30px gives about 17px.
        mMaxTextSize = getTextSize();

        // get min text size
        mMinTextSize =
                ta.getDimension(R.styleable.HwEditText_hwAutoFontMinTextSize, mMaxTextSize * MIN_TEXT_RATIO);

        // get step granularity
        mStepGranularity =
                ta.getDimension(R.styleable.HwEditText_hwAutoFontStepGranularity, DEFAULT_STEP_GRANULARITY);

        // whether auto font size is enabled or not
        mAutoFontSizeEnabled = ta.getBoolean(R.styleable.HwEditText_hwAutoFontSizeEnabled, false);

        // get density and mShapeMode
        mDensity = getResources().getDisplayMetrics().density;
        // hwShapeMode is stored as an enum ordinal and defaults to the first HwShapeMode constant.
        int ordinal = ta.getInt(R.styleable.HwEditText_hwShapeMode, 0);
        mShapeMode = HwShapeMode.values()[ordinal];

        // get measured text and rectangle
        mTextPaint = new Paint();
        mTextBounds = new Rect();

        // setTextCursorColor only tints when the color differs from mCursorColor, which starts at
        // 0, so a resolved color of 0 leaves the cursor untouched.
        int cursorDefaultColor = ContextCompat.getColor(context, R.color.hwedittext_color_control_highlight);
        setTextCursorColor(ta.getColor(R.styleable.HwEditText_hwTextCursorColor, cursorDefaultColor));
        // The format string is read before the TypedArray is recycled; only a non-empty one is
        // parsed.
        String numFormat = ta.getString(R.styleable.HwEditText_hnNumberFormat);
        ta.recycle();
        if (!TextUtils.isEmpty(numFormat)) {
            parseNumberFormat(numFormat);
        }
    }

    /**
     * Each separator index is the running sum of group sizes plus the number of separators already
     * placed. "3-2-4" gives 3, 6 and 11, so "123 45 6789" has spaces at 3 and 6, and a twelfth
     * character would get one at 11. A non-numeric or empty group, as in "3--4", is logged and
     * nothing is installed. A format of "-" splits into no groups and installs nothing. Otherwise
     * the input type becomes numeric and a NumberFormatWatcher is attached.
     */
    private void parseNumberFormat(String numFormat) {
        // To determine whether num format is lawful. such as 3-2-4.
        String[] itemArray = numFormat.split("-");

        // Parse add local mSeparatorPositions
        ArrayList<Integer> mSeparatorPositions = new ArrayList<>();
        int len = 0;
        int totalLen = 0;
        try {
            while (len < itemArray.length) {
                int itemUnit = Integer.parseInt(itemArray[len]);
                totalLen += itemUnit;
                mSeparatorPositions.add(totalLen + len);
                len += 1;
            }
        } catch (NumberFormatException e) {
            HnLogger.error(TAG, "Invalid format: " + numFormat);
            return;
        }
        Integer size = mSeparatorPositions.size();
        if (size > 0) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
            mNumberFormatWatcher = new NumberFormatWatcher(this, mSeparatorPositions);
            addTextChangedListener(mNumberFormatWatcher);
        }
    }

    /**
     * Keeps the text in grouped shape by making at most one change per afterTextChanged call. Each
     * change to the Editable inside that callback notifies the watchers again, so repeated calls
     * add or remove spaces one at a time until every separator index holds a space and no other
     * index does.
     */
    public class NumberFormatWatcher implements TextWatcher {
        private final EditText mWatchedEditText;
        private ArrayList<Integer> mSeparatorPositions;

        /**
         * Separator character; the same value is inserted, deleted and checked when moving the
         * cursor.
         */
        private char mSeparator = ' ';

        public NumberFormatWatcher(EditText editText, ArrayList<Integer> positions) {
            mWatchedEditText = editText;
            mSeparatorPositions = positions;
        }

        /**
         * If the character just before the cursor is a separator, moves the cursor in front of it.
         * In "123 4" with the cursor at 4, the cursor moves to 3. A cursor at 0 or past the end
         * leaves the selection as it is.
         */
        private void checkAndSetSelection(Editable editable) {
            if (mWatchedEditText == null) {
                HnLogger.error(getLogTag(), "mWatchedEditText is null.");
                return;
            }
            Character curCharBeforeCursor = null;
            int curCursorBeforeIndex = mWatchedEditText.getSelectionStart() - 1;
            String numStr = editable.toString();
            if (curCursorBeforeIndex >= 0 && curCursorBeforeIndex <= numStr.length() - 1) {
                curCharBeforeCursor = numStr.charAt(curCursorBeforeIndex);
            }
            if (curCharBeforeCursor != null && curCharBeforeCursor == mSeparator) {
                mWatchedEditText.setSelection(curCursorBeforeIndex);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filter null
            if (s == null || s.toString() == null) {
                HnLogger.error(getLogTag(), "Invalid param.");
                return;
            }
            if (mSeparatorPositions == null || mSeparatorPositions.size() <= 0) {
                HnLogger.error(getLogTag(), "Invalid rule.");
                return;
            }
            String numStr = s.toString();
            int length = numStr.length();
            if (length == 0) {
                HnLogger.warning(getLogTag(), "length is 0.");
                return;
            }
            final int position = 0;
            char lastChar = numStr.charAt(length - 1);
            // A trailing separator is removed, so deleting the digit after a space also drops the
            // space: "123 4" minus the 4 becomes "123 " and then "123".
            if (lastChar == mSeparator) {
                s.delete(length - 1, length);
                checkAndSetSelection(s);
                return;
            }
            // Looks for the first index that breaks the rule: a separator index holding something
            // other than a space, or a space anywhere else.
            for (int index = position; index < length; index++) {
                char itemChar = numStr.charAt(index);
                if (mSeparatorPositions.contains(index)) {
                    if (itemChar != mSeparator) {
                        // Filters are cleared during the insertion so that no installed
                        // InputFilter can alter or reject the separator, then restored. With
                        // format "3-4" (positions 3 and 8), typing a fourth digit turns "1234"
                        // into "123 4".
                        InputFilter[] itemFilters = s.getFilters();
                        s.setFilters(new InputFilter[0]);
                        s.insert(index, String.valueOf(mSeparator));
                        s.setFilters(itemFilters);
                        checkAndSetSelection(s);
                        return;
                    }
                } else if (itemChar == mSeparator) {
                    s.delete(index, index + 1);
                    checkAndSetSelection(s);
                    return;
                }
            }
            // No change was needed, so only the cursor is adjusted.
            checkAndSetSelection(s);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }

    /**
     * Returns a tinted wrapper of the given drawable. When it is null, it falls back to a mutated
     * mCursorDrawable; if the cursor color is 0 or that resource is missing, it returns null
     * instead. The wrapper is mutated so the tint does not reach drawable state shared with other
     * users of the resource.
     */
    private Drawable tintCursorDrawable(Drawable drawable, int color) {
        @SuppressWarnings("checkstyle:Indentation") Drawable itemDrawable = drawable;
        if (itemDrawable == null) {
            if (mCursorColor == 0) {
                return drawable;
            }
            if (mCursorDrawable == null) {
                return drawable;
            }
            itemDrawable = mCursorDrawable.mutate();
        }
        Drawable wrappedDrawable = DrawableCompat.wrap(itemDrawable).mutate();
        DrawableCompat.setTint(wrappedDrawable, color);
        return wrappedDrawable;
    }

    /**
     * Searches for a pixel size, stepping by mStepGranularity from the current size, at which the
     * text's measured bounds fit the width between the paddings, then clamps it to
     * mMinTextSize..mMaxTextSize. Example: width 200px, step 1px and a text 240px wide at 30px;
     * shrinking stops at about 25px, where the width scales to 200. Empty text or a view not yet
     * laid out keeps its size.
     */
    private void autoFitTextSize() {
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        String text = getText().toString();
        int length = text.length();
        if (maxWidth <= 0 || length <= 0) {
            return;
        }
        float allowedTextSize = getTextSize();
        mTextPaint.setTextSize(allowedTextSize);
        mTextPaint.getTextBounds(text, 0, length, mTextBounds);
        // Shrinks while the text is too wide. The last step may land below the minimum, which the
        // clamp below corrects.
        if (maxWidth < mTextBounds.width() && allowedTextSize > mMinTextSize) {
            do {
                allowedTextSize = allowedTextSize - mStepGranularity;
                mTextPaint.setTextSize(allowedTextSize);
                mTextPaint.getTextBounds(text, 0, length, mTextBounds);
            } while (maxWidth < mTextBounds.width() && allowedTextSize > mMinTextSize);
        } else if (maxWidth > mTextBounds.width() && allowedTextSize < mMaxTextSize) {
            while (maxWidth > mTextBounds.width() && allowedTextSize < mMaxTextSize) {
                allowedTextSize = allowedTextSize + mStepGranularity;
                mTextPaint.setTextSize(allowedTextSize);
                mTextPaint.getTextBounds(text, 0, length, mTextBounds);
            }
            if (allowedTextSize > mMinTextSize && maxWidth < mTextBounds.width()) {
                allowedTextSize = allowedTextSize - mStepGranularity;
            }
        }
        if (allowedTextSize < mMinTextSize) {
            allowedTextSize = mMinTextSize;
        }
        if (allowedTextSize > mMaxTextSize) {
            allowedTextSize = mMaxTextSize;
        }
        // The pixel size is divided by density because setTextSize converts dip back to pixels;
        // for example, 50px at density 2 is set as 25dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, allowedTextSize / mDensity);
    }

    /**
     * Stops long-press selection and replaces the three selection handles with one shared empty
     * ShapeDrawable. It also installs selection and insertion action mode callbacks whose
     * onCreateActionMode returns false, which cancels the mode so no floating menu appears.
     */
    private void disableCopyMenus() {
        setLongClickable(false);
        setTextIsSelectable(false);
        ShapeDrawable dragHandle = new ShapeDrawable();
        setTextSelectHandle(dragHandle);
        setTextSelectHandleLeft(dragHandle);
        setTextSelectHandleRight(dragHandle);
        setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
        setCustomInsertionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    // tints the cursor drawable through reflection
    private void updateCursorDrawable() {
        try {
            // Reads TextView's private mEditor and has it update the cursor position before the
            // drawable is fetched.
            Object object = HwReflectUtil.getObject(this, "mEditor", TextView.class);
            Class<?> clazz = Class.forName("android.widget.Editor");
            HwReflectUtil.callMethod(object, "updateCursorPosition", null, null, clazz);
            Drawable cursorDrawable;
            // TextView exposes the cursor drawable accessors
            try {
                // Uses TextView's own cursor drawable getter and setter when TextView declares
                // them, replacing the drawable with its tinted wrapper. If the getter returns
                // something that is not a Drawable, nothing is set.
                Method method = TextView.class.getDeclaredMethod("getTextCursorDrawable");
                Object dr = method.invoke(this);
                if (dr instanceof Drawable) {
                    cursorDrawable = (Drawable) dr;
                    Method createMethod = TextView.class.getDeclaredMethod("setTextCursorDrawable", Drawable.class);
                    createMethod.invoke(this, tintCursorDrawable(cursorDrawable, mCursorColor));
                }
                // Otherwise the cursor drawable is kept in the editor
            } catch (NoSuchMethodException nse) {
                // The fallback overwrites the Editor's mDrawableForCursor field with the tinted
                // version.
                Object obj = HwReflectUtil.getObject(object, "mDrawableForCursor", clazz);
                if (obj instanceof Drawable) {
                    cursorDrawable = (Drawable) obj;
                    HwReflectUtil.setObject("mDrawableForCursor", object, tintCursorDrawable(cursorDrawable, mCursorColor),
                            clazz);
                }
            }
        } catch (IllegalAccessException e) {
            // Reflection failures are only logged, and the cursor keeps its previous drawable.
            HnLogger.error(TAG, "illegal access");
        } catch (InvocationTargetException e) {
            HnLogger.error(TAG, "invocation error");
        } catch (ClassNotFoundException e) {
            HnLogger.error(TAG, "class not found");
        }
    }

    /**
     * Instantiates the HwEditText based on the current type of the device.
     *
     * @param context the context where the HwEditText is created or deflated from layout
     * @return the instance of HwEditText
     */
    public static HwEditText instantiate(Context context) {
        // Asks HwWidgetInstantiator for the device type for TYPE_EDIT, then instantiates the class
        // name it maps HwEditText to for that type. Returns null if the result is not an
        // HwEditText.
        int type = HwWidgetInstantiator.getCurrentType(context, TYPE_EDIT, 1);

        Object objInst = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HwEditText.class, type), HwEditText.class);
        return (objInst instanceof HwEditText) ? (HwEditText) objInst : null;
    }

    /**
     * Create key event detector object.
     *
     * @return HwKeyEventDetector
     */
    public HwKeyEventDetector createKeyEventDetector() {
        // Overridable factory that setOnSearchEventListener calls on first use.
        return new HwKeyEventDetector(getContext());
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports itself to accessibility services as a plain EditText.
        return EditText.class.getName();
    }

    /**
     * Returns the name of {@code HwEditText}.
     *
     * @return HwEditText class name
     */
    public String getHonorWidgetName() {
        return HwEditText.class.getName();
    }

    /**
     * Returns the HwEditText mOnSearchEventListener.
     *
     * @return the HwEditText mOnSearchEventListener
     */
    public HwKeyEventDetector.OnSearchEventListener getOnSearchEventListener() {
        // Null until setOnSearchEventListener has created the detector.
        HwKeyEventDetector.OnSearchEventListener onSearchEventListener = null;
        if (mKeyEventDetector != null) {
            onSearchEventListener = mKeyEventDetector.getOnSearchEventListener();
        }
        return onSearchEventListener;
    }

    public boolean isEnableG2InDefault() {
        return true;
    }

    /**
     * Returns the value whether the extend edit state of this HwEditText is enabled.
     *
     * @return true if extend edit state is enabled; false otherwise
     */
    public boolean isExtendedEditEnabled() {
        return mExtendedEditEnabled;
    }

    /**
     * Returns the value whether the HwEditText has underscore, or not.
     *
     * @return true if the HwEditText has underscore state; false otherwise
     */
    public boolean isUnderscore() {
        return mUnderscore;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_HOVER_ENTER) {
            // The icon is fetched again on every hover enter and kept for onResolvePointerIcon.
            mHoverIcon = HnHoverUtil.getAnimateTextIcon(this);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        }
        // Vibrates when Delete is pressed with nothing left to delete and vibration is enabled,
        // using mVibrationAmplitude (28 by default) as the amplitude. The key still reaches
        // EditText.
        if (keyCode == KeyEvent.KEYCODE_DEL && TextUtils.isEmpty(getText()) && mVibrationEnabled) {
            @SuppressWarnings("checkstyle:MagicNumber") int hwDefaultVibratorStrength = 0;
            HwVibrateUtil.vibratorEx(this, mVibrationAmplitude, hwDefaultVibratorStrength);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Toggles the insert mode when the Insert key is pressed.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event == null) {
            return false;
        }

        // Only ACTION_DOWN toggles overwrite mode, so one press toggles once, and this happens
        // before the input method sees the event. The event is still passed on.
        if (keyCode == KeyEvent.KEYCODE_INSERT && event.getAction() == KeyEvent.ACTION_DOWN) {
            mInsertMode = !mInsertMode;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if (keyEvent == null) {
            return false;
        }

        boolean consume = false;
        // The search detector sees key-up events first; an event it consumes never reaches
        // EditText.
        if (mKeyEventDetector != null) {
            consume = mKeyEventDetector.onKeyEvent(keyEvent.getKeyCode(), keyEvent);
        }
        if (consume) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // With auto fit on, the view is forced to a single line and refitted after every layout,
        // once its width is known.
        if (mAutoFontSizeEnabled) {
            setSingleLine();
            autoFitTextSize();
        }
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // The custom hover icon is used only when no pointer icon was set explicitly, the view is
        // clickable and enabled, and a hover enter has already fetched the icon. The icon is
        // resized to the height of the line under the pointer when that height is not negative.
        if (getPointerIcon() == null && this.isClickable() && this.isEnabled() && mHoverIcon != null) {
            int lineHeight = HnHoverUtil.getLineHeight(this, (int) event.getY());
            if (lineHeight >= 0) {
                HnHoverUtil.setIconHeight(mHoverIcon, lineHeight);
            }
            return mHoverIcon;
        }
        return super.onResolvePointerIcon(event, pointerIndex);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // mAutoFontSizeEnabled stays false until initAttributes reads it, so text changes made
        // while EditText is still constructing skip fitting and never touch mTextPaint.
        if (!TextUtils.isEmpty(getText()) && mAutoFontSizeEnabled) {
            setSingleLine();
            autoFitTextSize();
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // With copy disabled, every context menu action is reported as handled and nothing is
        // done.
        if (mIsDisableCopy) {
            return true;
        }
        return super.onTextContextMenuItem(id);
    }

    /**
     * Detaches the number watcher and clears the field so setNumberFormat accepts a new format.
     * The numeric input type set by parseNumberFormat remains.
     */
    public void removeNumberFormatTextWatcher() {
        if (mNumberFormatWatcher == null) {
            return;
        }
        removeTextChangedListener(mNumberFormatWatcher);
        mNumberFormatWatcher = null;
    }

    /**
     * Sets the HwEditText`s automatic text resizing feature on(true) or off(false).
     *
     * @param isEnabled <code>true</code>: the auto font size feature is enabled.
     */
    public void setAutoFontSizeEnabled(boolean isEnabled) {
        // Only stores the flag; fitting happens on the next layout or text change.
        mAutoFontSizeEnabled = isEnabled;
    }

    /**
     * This function disable the select button, copy etc. long click menu.
     */
    public void setDisableCopy() {
        // No method of this class clears the flag or restores the menus afterwards.
        mIsDisableCopy = true;
        disableCopyMenus();
    }

    /**
     * Sets the extend edit state.
     *
     * @param enabled set true if extend edit state have to enabled.
     */
    public void setExtendedEditEnabled(boolean enabled) {
        if (mExtendedEditWatcher == null) {
            return;
        }

        // Removing before adding keeps the watcher registered at most once, however often this is
        // called with true.
        mExtendedEditEnabled = enabled;
        if (enabled) {
            removeTextChangedListener(mExtendedEditWatcher);
            addTextChangedListener(mExtendedEditWatcher);
        } else {
            removeTextChangedListener(mExtendedEditWatcher);
        }
    }

    /**
     * Sets the step granularity of the HwEditText.
     *
     * @param stepSize step size.
     */
    public void setFontSizeStep(float stepSize) {
        // Non-positive steps are ignored, because a zero step would never move the size in the
        // fitting loops.
        if (stepSize <= ZERO_SIZE) {
            return;
        }
        mStepGranularity = stepSize;
    }

    /**
     * Sets the minimum text size of the widget.
     *
     * @param minTextSize min text size.
     */
    public void setMinFontSize(float minTextSize) {
        // Non-positive sizes are ignored. The value is in pixels, the same unit as getTextSize.
        if (minTextSize <= ZERO_SIZE) {
            return;
        }
        mMinTextSize = minTextSize;
    }

    /**
     * Set edit text input type is Number and display as {@code numberFormat} rule.
     *
     * @param numberFormat example: 3-4, separator by -
     */
    public void setNumberFormat(String numberFormat) {
        if (TextUtils.isEmpty(numberFormat)) {
            HnLogger.error(TAG, "format is empty.");
            return;
        }
        // Only one format can be installed at a time; removeNumberFormatTextWatcher must be called
        // before changing it.
        if (mNumberFormatWatcher != null) {
            HnLogger.error(TAG, "Number format is already set, shouldn't change format.");
            return;
        }
        parseNumberFormat(numberFormat);
    }

    /**
     * Implements overwrite mode: while insert mode is on, text entered at a position deletes as
     * many following characters as were entered.
     */
    private class ExtendedEditWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Does nothing unless insert mode has been toggled on with the Insert key.
            if (s == null || !isInsertMode()) {
                return;
            }

            // A typed newline does not overwrite the following text
            if (start < s.length() && s.charAt(start) == '\n') {
                return;
            }

            final int length = s.length();
            final int end = start + count;
            // Text that carries an UnderlineSpan is left alone and overwrites nothing.
            UnderlineSpan[] spans = getText().getSpans(start, end, UnderlineSpan.class);
            if (before == 0) {
                // inserted text overwrites the following characters
                if (spans == null || spans.length == 0) {
                    trimOverflow(length, start, count);
                }
            } else {
                // text replaced a selection
                if (spans == null || spans.length == 0) {
                    trimOverflow(length, start, count);
                }
            }
        }

        /**
         * Deletes up to count characters after the inserted text, stopping at the end. In
         * "abcdef", typing X at 2 gives "abXcdef" with start 2, count 1 and length 7, so range 3
         * to 4 is removed, leaving "abXdef". The deletion calls onTextChanged again with count 0;
         * there end equals start, so nothing more is removed.
         */
        private void trimOverflow(int length, int start, int count) {
            int end = start + count + count > length ? length : start + count + count;
            if (end > start + count) {
                getText().replace(start + count, end, "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * Created with each instance and registered only by setExtendedEditEnabled(true).
     */
    private TextWatcher mExtendedEditWatcher = new ExtendedEditWatcher();

    private boolean isInsertMode() {
        return mInsertMode;
    }

    /**
     * Set the cursor color.
     *
     * @param color need to set cursor color
     */
    public void setTextCursorColor(int color) {
        // Skips the work when the color is unchanged, including a color of 0 before any color has
        // been set.
        if (color != mCursorColor) {
            mCursorColor = color;
            updateCursorDrawable();
        }
    }

    /**
     * Sets whether the HwEditText has underscore, or not.
     *
     * @param underscore true if the HwEditText has underscore state; false otherwise
     */
    public void setUnderscore(boolean underscore) {
        // Only a LINEAR shape with a background reacts: alpha 0 hides the background and
        // OPAQUE_ALPHA restores it. The drawable is mutated first so other views sharing it keep
        // their alpha. In other cases mUnderscore keeps its value.
        if (mShapeMode == HwShapeMode.LINEAR && getBackground() != null) {
            if (underscore) {
                getBackground().mutate().setAlpha(0);
                mUnderscore = true;
            } else {
                getBackground().mutate().setAlpha(OPAQUE_ALPHA);
                mUnderscore = false;
            }
        }
    }

    /**
     * Set search event listener for {@link HwKeyEventDetector.OnSearchEventListener}.
     *
     * @param onSearchEventListener listener for search event changed
     */
    public void setOnSearchEventListener(HwKeyEventDetector.OnSearchEventListener onSearchEventListener) {
        HwKeyEventDetector mKeyEventDetector;
        // Creates the detector on first use; later calls only replace the listener.
        if (this.mKeyEventDetector == null) {
            mKeyEventDetector = createKeyEventDetector();
            this.mKeyEventDetector = mKeyEventDetector;
        }
        if (this.mKeyEventDetector != null) {
            this.mKeyEventDetector.setOnSearchEventListener(onSearchEventListener);
        }
    }

    /**
     * Set the vibration state.
     *
     * @param enable for vibration
     */
    public void setVibrationEnabled(boolean enable) {
        // Read by onKeyDown on every Delete press.
        mVibrationEnabled = enable;
    }

    /**
     * get TAG.
     *
     * @return TAG as string
     */
    public static String getLogTag() {
        // Shared with NumberFormatWatcher for its log messages.
        return TAG;
    }
}
