/*
 * Draws a vertical alphabet index strip over a RecyclerView as an item decoration, turns touches
 * on that strip into scrolls to the adapter's SectionIndexer sections, and keeps the highlighted
 * letter in step with list scrolling. The constructor attaches the decoration and a scroll
 * listener, loads dimensions, colors and typefaces, and builds the row list (indexList) at a
 * density level chosen from the available height. The first onDrawOver picks up the layout
 * manager, header adapter and sections. Touches pass through onInterceptTouchEvent, getIndexAtY,
 * sectionPositions (built by populateIndexerArray) and scrollToSection, then reach
 * OnIndexedListener. Scrolls go through selectIndexForPosition. Both paths share currentIndexes,
 * sections, sectionPositions and selectedText, and a handler tells the listener to fade its
 * overlay three seconds after a touch ends.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.SectionIndexer;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwalphaindexerlistview.widget.HwAlphaIndexResourceManager;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwrecyclerview.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AlphaIndexScroller extends RecyclerView.ItemDecoration {
    private static final int STATE_IDLE_CODE = 2;

    private static final int STATE_PRESSED_CODE = 3;

    private static final int STATE_DRAGGING_CODE = 4;

    /**
     * The star index
     */
    private static final String STAR_INDEX = "\u2606";

    /**
     * The bullet index (content can be comprised by multi alphabets)
     */
    private static final String BULLET_INDEX = "\u2022";

    /**
     * The character removed from an index before drawing it
     */
    private static final String STRIP_CHAR = "\u5283";
    /**
     * Fullwidth uppercase A (U+FF21)
     */
    private static final int FULLWIDTH_A_CODE = 0xFF21;
    /**
     * Upper bound of the fullwidth range that is compared
     */
    private static final int FULLWIDTH_LAST_CODE = 65538;

    private static final int MAX_ITEM_COUNT = 15;
    /**
     * The empty character string
     */
    private static final String SPACE_LABEL = " ";
    /**
     * The hashtag index
     */
    private static final String HASH_INDEX = "#";
    /**
     * The first letter of the alphabet
     */
    private static final String FIRST_LETTER = "A";
    /**
     * The index of Star
     */
    private static final String STAR_LABEL = "\u2606";
    private static final int DEFAULT_MAX_LEVEL_COUNT = 10;
    /**
     * The no position code
     */
    private static final int NO_POSITION = -1;
    /**
     * Fontsize level 5
     */
    private static final int LEVEL_FULL_COUNT = 28;
    /**
     * Fontsize level 4
     */
    private static final int LEVEL_REDUCED_COUNT = 18;
    /**
     * Fontsize level 3
     */
    private static final int LEVEL_SMALL_COUNT = 14;
    /**
     * Fontsize level 2
     */
    private static final int LEVEL_MIN_COUNT = 10;
    /**
     * Fontsize level 1
     */
    private static final int LEVEL_TINY_COUNT = 6;
    private static final int COLOR_INDEX_INACTIVE = 2;
    private static final int COLOR_INDEX_SELECTED = 3;
    /**
     * The hashtag index
     */
    private static final String HASH_LABEL = "#";
    private static final String LOG_TAG = "AlphaIndexScroller";
    private static final int MSG_FADE_OUT = 1;
    /**
     * postDismissOverlay delays the fade message by this many milliseconds. A later down or move
     * removes the message before it fires.
     */
    private static final int DISMISS_DELAY_MS = 3000;
    /**
     * While the state is STATE_ACTIVE, drawIndexes colors each row by whether it has a section. In
     * STATE_NORMAL every row gets the inactive color.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_ACTIVE = 1;

    private static final int ANIMATION_STEP_MS = 200;

    private static final long ANIMATION_DURATION_MS = 500L * 2;

    /**
     * The invalid index
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Float max precision
     */
    private static final float FLOAT_EPSILON = 1e-6f;

    private static final int SECTION_OFFSET = 2;

    /**
     * No section
     */
    private static final int NO_SECTION = -1;

    private static final int MAX_SCROLL_UNITS = 8;

    /**
     * vibrate passes this value as both the time unit and the maximum velocity, so the y-velocity
     * is in pixels per second and capped at 1000 in either direction.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * Zero value
     */
    private static final int ZERO_VALUE = 0;

    /**
     * One value
     */
    private static final int ONE_VALUE = 1;

    /**
     * IntDef for the scroller state
     */
    @IntDef({
            STATE_NORMAL,
            STATE_ACTIVE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollerSourceMarker {
    }

    /**
     * Alphabet loaded from resources, with null and "null" entries dropped. A bullet row is
     * matched by where its neighbours sit in this list, and isKnownAlpha expands a bullet row from
     * the entry at the same index.
     */
    private ArrayList<String> alphabetList;

    /**
     * Rows built by buildIndexer: the letters for the current density level, with the hash row
     * first, or last for the blur pattern.
     */
    private ArrayList<String> indexList;

    private Paint paint;

    /**
     * Section objects from the adapter's SectionIndexer, or a single space when the adapter
     * supplies none.
     */
    private List<Object> sections;

    private Context context;

    private OnIndexedListener listener;

    private RecyclerView recyclerView;

    /**
     * Whether the layout direction is right to left.
     */
    private boolean rtl;

    /**
     * layoutManager, headerAdapter and sectionIndexer stay null until initOnDrawProp runs on the
     * first draw, and the touch and scroll paths do nothing useful until then.
     */
    private LinearLayoutManager layoutManager;

    private HeaderRecyclerView.HeaderRecyclerAdapter headerAdapter;

    private SectionIndexer sectionIndexer;

    /**
     * Set by populateIndexerArray when there are no sections. handleTouchEvent then returns right
     * after resetting the state.
     */
    private boolean indexerEmpty;

    /**
     * Row under the finger, recomputed by getIndexAtY on every handled touch event and read by the
     * scroll, selection and highlight code.
     */
    private int currentPosition = 0;

    /**
     * Section text to highlight. A touch sets it through updateSelectedText and a list scroll sets
     * it through selectIndexForPosition. It can be null when the section object is not a String.
     */
    private String selectedText;
    /**
     * Last text that caused a vibration, so that repeated notifications for the same letter during
     * a drag vibrate only once.
     */
    private String lastVibratedText;
    /**
     * Vertical gap between rows, worked out by updateLayoutMetrics as the space per row minus the
     * text size.
     */
    private float letterSpacing;
    private int selectedBackgroundSize;
    private int cornerRadius;

    /**
     * For each row of currentIndexes, the index into sections that tapping the row scrolls to.
     * populateIndexerArray fills it and initSectionPosition clears it.
     */
    private int[] sectionPositions;

    /**
     * Rows that are drawn and hit-tested. This is the same object as either indexList or
     * extendedList, and updateFullListFlag relies on that identity.
     */
    private List<String> currentIndexes;

    private List<String> extendedList;
    private boolean hasExtendedList = false;
    /**
     * Remembers whether currentIndexes is indexList. updateFullListFlag refreshes it and
     * scrollToEndIfNeeded and updateListState read it.
     */
    private boolean usingFullList;

    /**
     * Pixels above the first row. computeLevelCount recomputes it as a side effect, so any caller
     * of that method also moves the strip.
     */
    private int topOffset = 0;
    private int overlayTopMargin = 0;
    /**
     * When true, the top offset comes from overlayTopMargin instead of centering the strip in the
     * view.
     */
    private boolean topAlign = false;

    private int overlayEndMargin = 0;
    private boolean includeStar;
    private boolean useDefaultGap = true;

    /**
     * Direction of the reveal animation: true shows rows from the top downward, false from the
     * bottom upward.
     */
    private boolean reversed;

    private int bottomGap = 0;
    private int bottomOffset;

    /**
     * Height given to the rows, capped at maxListHeight; set by computeLevelCount and used by
     * updateLayoutMetrics.
     */
    private int availableHeight;

    /**
     * Horizontal center of the index text, used because the paint aligns text to the center.
     */
    private int textCenterX;

    /**
     * A value of -1 means no touch is in progress. handleTouchUp restores it, and isInsideIndexer
     * then reports false.
     */
    private float touchX = -1;
    private float touchY = -1;

    /**
     * Non-zero while a reveal animation is pending. switchIndexList sets it and drawWithAnimation
     * clears it when the last row has been shown.
     */
    private long animationStartTime;

    /**
     * Number of rows revealed so far in the animation, advanced by one per drawn frame.
     */
    private int animationStep;
    /**
     * Stays false until the step reaches the row count. Until then drawWithAnimation requests
     * another frame 5 ms later.
     */
    private boolean animating;
    private int halfScrollerWidth = 0;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int state;
    private float textSize = 0f;
    /**
     * Last MotionEvent action, or INVALID_INDEX before the first touch. isTouchActive reads it to
     * decide whether the finger is still down.
     */
    private int action = INVALID_INDEX;
    private int touchSlop;
    private int maxListHeight;
    private int scrollerWidth;
    /**
     * Subtracted from each text baseline in drawTextItem, so text is drawn this many pixels higher
     * than the row's baseline.
     */
    private int pixelShift;
    /**
     * Last handled touch event. isTouchOnIndexer reads its y, although isTouchInIndexerArea only
     * tests x.
     */
    private MotionEvent lastEvent = null;
    private boolean vibrateEnabled = true;

    /**
     * A color of zero means unset. loadColorsAndTypefaces only fills colors that are still zero,
     * except invalidTextColor, which it always loads.
     */
    private int activeTextColor;
    private int inactiveTextColor;
    private int selectedTextColor;
    private int invalidTextColor;
    private int slidingBackgroundColor;
    private Typeface mediumTypeface;
    private Typeface regularTypeface;
    /**
     * Default-strength collator, used only by isBeforeLetterA to order a section against "A".
     */
    private Collator collator = Collator.getInstance();
    /**
     * Set to PRIMARY strength in initialize, so equality ignores case and accents. For example,
     * "a" equals "A" for isSameLetter and isIncludeIndexer.
     */
    private Collator strengthCollator = Collator.getInstance();

    /**
     * A Handler made with no Looper argument binds to the looper of the thread that builds the
     * scroller, normally the UI thread, so the fade callback runs there.
     */
    private Handler dismissHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The overlay is faded and the strip redrawn only when a listener is set. Other
            // message codes go to the default handling.
            if (msg.what == MSG_FADE_OUT) {
                if (listener != null) {
                    listener.onFadeOverlayView();
                    invalidateView();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every scroll reselects the highlight from the first visible item, except grid scrolls with
     * no movement along the grid's orientation.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (modifyScrolled(recyclerView, dx, dy)) {
                return;
            }
            handleListScroll(AlphaIndexScroller.this);
        }
    };

    /**
     * Constructor Design
     *
     * @param context the context
     * @param recyclerView the recyclerView
     */
    public AlphaIndexScroller(Context context, RecyclerView recyclerView) {
        // The view must be attached before initialize, because initDynamicProp reaches
        // computeLevelCount, which reads the RecyclerView's height and padding.
        attachRecyclerView(recyclerView);
        initialize(context);
    }

    /**
     * Check whether need to use animation
     */
    public boolean isNeedAnimation() {
        return animationStartTime != 0;
    }

    /**
     * Update the selection after the list scrolled
     */
    public static void handleListScroll(AlphaIndexScroller scroller) {
        scroller.updateSelectionFromLayout();
    }

    /**
     * Select the index of the first visible item
     */
    private void updateSelectionFromLayout() {
        // Subtracts the header count to get a position in the wrapped adapter, clamped at 0 while
        // headers are visible. For example, first visible 3 with 2 headers gives position 1.
        if (layoutManager != null && headerAdapter != null) {
            selectIndexForPosition(Math.max(0,
                    layoutManager.findFirstVisibleItemPosition() - headerAdapter.getHeadersCount()));
        }
    }

    /**
     * Duplicate current index if needed
     *
     * @param index level index
     * @param currentPosition Current position
     * @param indexChart Chart of index.
     * @return int The duplicate count for current indexer.
     */
    private int countCoveredSections(int index, int currentPosition, List<Object> indexChart) {
        // Counts how many consecutive sections a bullet row covers, starting at section
        // currentPosition. It moves forward while the next section lies before the row after the
        // bullet in alphabetList. Example with rows "A","•","E", sections A,B,C,D,E and a plain
        // A–Z alphabet: starting at section 1, C and D lie before E, so the count rises to 3 and
        // stops at E. The caller then jumps to section 4. Non-bullet rows always count 1.
        int count = 1;
        if (alphabetList != null && currentIndexes != null
                && BULLET_INDEX.equals(currentIndexes.get(index))) {
            if (currentPosition <= (indexChart.size() - 1)) {
                while (currentPosition + count < indexChart.size() && index >= 0) {
                    if ((index + 1) < currentIndexes.size()) {
                        String next = currentIndexes.get(index + 1);
                        String str = indexChart.get(currentPosition + count).toString();
                        if (alphabetList.indexOf(next) > alphabetList.indexOf(str)) {
                            ++count;
                        } else {
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }

        }
        return count;
    }

    /**
     * Check if need to select extends list
     */
    private void updateListState() {
        // Does nothing unless an extended list exists. A selection that sorts before "A" switches
        // away from the extended rows, and any other selection switches to them.
        if (!hasExtendedList) {
            return;
        }
        if (hasSectionForSelection() && !usingFullList) {
            switchIndexList(false);
        } else if (!hasSectionForSelection() && usingFullList) {
            switchIndexList(true);
        }
    }

    /**
     * Remember if the main index list is in use
     */
    private void updateFullListFlag() {
        if (hasExtendedList) {
            usingFullList = currentIndexes == indexList;
        }
    }

    /**
     * Switch between extended list and main list while animating
     */
    private void switchIndexList(boolean isFullList) {
        // Swapping lists rebuilds sectionPositions for the new rows and forces new metrics.
        // Setting animationStartTime makes the next onDrawOver run the reveal animation.
        currentIndexes = isFullList ? extendedList : indexList;
        reversed = !isFullList;
        populateIndexerArray(sections);

        updateLayoutMetrics(true);
        animationStartTime = System.currentTimeMillis();
    }

    /**
     * Return the index at the given y position
     */
    private int getIndexAtY(float y) {
        // Maps y linearly onto the rows across the height between the top and bottom offsets.
        // Example: viewHeight 1000, both offsets 100 and 28 rows: y = 500 gives (400 / 800) × 28 =
        // 14. Points above the strip map to row 0 and points below it to the last row.
        if (currentIndexes == null) {
            return ZERO_VALUE;
        }

        int size = currentIndexes.size();

        y -= topOffset;
        if (y < ZERO_VALUE) {
            return ZERO_VALUE;
        }
        int index = (int) ((y / (viewHeight - topOffset - bottomOffset)) * size);
        if (index < ZERO_VALUE) {
            return ZERO_VALUE;
        } else {
            return Math.min(index, size - ONE_VALUE);
        }
    }

    /**
     * Mark as action up
     */
    private void handleTouchUp(MotionEvent event) {
        // Runs for ACTION_UP, ACTION_CANCEL and any other non-down, non-move action. Clearing
        // touchX makes onInterceptTouchEvent stop claiming later events, and the listener gets the
        // final text with upFinish false.
        touchX = -1;
        touchY = -1;
        setState(STATE_NORMAL);
        invalidateView();
        notifyIndexed(event, selectedText, false, true);
    }

    /**
     * Notify listener that index selected
     *
     * @param event touch event
     * @param selectedChar the selected letter
     * @param upFinish whether up finish
     * @param notUnificationVelocity whether not Unification Velocity
     */
    private void notifyIndexed(MotionEvent event, String selectedChar, boolean upFinish,
        boolean notUnificationVelocity) {
        // Nothing happens when there is no listener or the text is empty. Vibration only follows a
        // delivered notification.
        if (listener != null && !TextUtils.isEmpty(selectedChar)) {
            listener.onIndexed(selectedChar, upFinish, notUnificationVelocity);
            vibrateOnChange(event, selectedChar);
        }
    }

    /**
     * Vibrate when the selected text changed
     */
    private void vibrateOnChange(MotionEvent event, String selectedChar) {
        // The star row never vibrates. Other rows vibrate only when vibration is enabled and the
        // text differs from the last vibrated one.
        if (selectedChar != null && !STAR_INDEX.equals(selectedChar)
            && vibrateEnabled && !selectedChar.equals(lastVibratedText)) {
            vibrate(recyclerView, event);
            lastVibratedText = selectedChar;
        }
    }

    /**
     * Redraw later
     *
     * @param time delay time
     */
    private void postInvalidateDelayed(long time) {
        if (recyclerView != null) {
            recyclerView.postInvalidateDelayed(time);
        }
    }

    /**
     * Checks if two letters a and b represent the same letter.
     *
     * @param a the first letter
     * @param b the second letter
     * @return a boolean value that represents if two letters a and b represent the same letter
     */
    private boolean isSameLetter(String a, String b) {
        // Null or different-length inputs never match. Primary-strength equality is tried first.
        // After that, b may be a fullwidth letter: shifting it by the distance between fullwidth A
        // and ASCII A compares it with a's first char. Example: fullwidth B (U+FF22) shifts to
        // 'B'.
        if (a == null || b == null) {
            HnLogger.info(LOG_TAG, "equalsChar a==null : " + (a == null) +
                ", b==null : " + (b == null));
            return false;
        }
        if (a.length() != b.length()) {
            return false;
        }
        if (strengthCollator.equals(a, b)) {
            return true;
        }
        char firstChar = a.charAt(0);
        char secondChar = b.charAt(0);
        // Need to deal with alphas which are in the range
        // of Fullwidth/Halfwidth forms (FF00-FFEF).
        if (secondChar >= FULLWIDTH_A_CODE && secondChar <= FULLWIDTH_LAST_CODE) {
            return (firstChar == (secondChar - (FULLWIDTH_A_CODE - 'A')));
        } else {
            return false;
        }
    }

    /**
     * Checks if the two input letters (with index check) represent the same letter
     *
     * @param letter1 The first letter
     * @param letter2 The second letter
     * @param index The target index
     * @return A boolean value that represents if two letters represent the same letter
     */
    private boolean matchesIndexRange(String letter1, String letter2, int index) {
        // Non-bullet rows, and indexes outside the row list, fall back to isSameLetter. For a
        // bullet, letter2 matches when its alphabetList position lies strictly between the
        // positions of the neighbouring rows. Example: neighbours at positions 1 and 5 accept a
        // section at 3 and reject one at 5. A section missing from alphabetList never matches.
        if (alphabetList == null || currentIndexes == null
            || !BULLET_INDEX.equals(letter1) || index < 0 || index >= currentIndexes.size()) {
                return isSameLetter(letter1, letter2);
        }
        int lowerBound = -1;
        if (index - 1 > 0) {
           lowerBound = alphabetList.indexOf(currentIndexes.get(index - 1));
        }
        int upperBound = Integer.MAX_VALUE;
        if (index + 1 < currentIndexes.size()) {
            upperBound = alphabetList.indexOf(currentIndexes.get(index + 1));
        }
        int indexOfSection = alphabetList.indexOf(letter2);
        return indexOfSection != -1 && indexOfSection > lowerBound && indexOfSection < upperBound;
    }

    /**
     * Checks if the letter is a space, an at sign or not a known alpha.
     *
     * @param letter a letter
     * @return a boolean value that represents if the letter is unknown
     */
    private boolean isUnknownLabel(String letter) {
        // Space and "@" always count as unknown. Any other label is unknown when it is not among
        // the rows, with bullet rows expanded. populateIndexerArray skips sections that are
        // unknown.
        if (SPACE_LABEL.equals(letter) || "@".equals(letter)) {
            return true;
        }
        return !isKnownAlpha(letter);
    }

    /**
     * Init paint
     */
    private void initPaint() {
        // The initial alpha of 0 is overridden by every later setColor, because setColor also sets
        // alpha. Center alignment makes textCenterX the middle of each drawn label.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);
        paint.setAlpha(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        if (context != null) {
            Typeface typeface =
                Typeface.create(context.getResources()
                    .getString(R.string.magic_text_font_family_regular), Typeface.NORMAL);
            paint.setTypeface(typeface);
        }
    }

    /**
     * Intercept touch event
     *
     * @param event the touch event
     * @return interception result
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A down inside the strip records its x. From then on each event is handled and consumed
        // while that x stays inside the strip. That includes the up event, because handleTouchUp
        // clears touchX only after it is dispatched.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && isTouchInIndexerArea(event.getX(), event.getY())) {
            setTouchX(event.getX());
        }
        if (!isInsideIndexer()) {
            return false;
        }
        handleTouchEvent(event);
        return true;
    }

    /**
     * Returns whether the selected text sorts before "A". For a star or hash selection it looks at
     * the sections after the first and uses the first String one that is not a hash. A single
     * section gives false.
     */
    private boolean hasSectionForSelection() {
        String resultChar = selectedText;
        if (selectedText == null || sections == null || sections.size() <= 0) {
            return false;
        }
        if (STAR_INDEX.equals(selectedText) || HASH_INDEX.equals(selectedText)) {
            if (sections.size() == 1) {
                return false;
            }
            for (int i = 0; i < sections.size() - 1; i++) {
                Object section = sections.get(i + 1);
                // if between a and A, then A take effect
                if (section instanceof String) {
                    resultChar = (String) section;
                }
                if (!HASH_INDEX.equals(resultChar)) {
                    break;
                }
            }
        }
        return isBeforeLetterA(resultChar);
    }

    private boolean isBeforeLetterA(String text) {
        return (collator.compare(text, FIRST_LETTER) < 0);
    }

    /**
     * Judge whether the user's touch fall on the index range
     *
     * @param x the x for touch event
     * @param y the y for touch event
     * @return the result of judgement
     */
    public boolean isTouchInIndexerArea(float x, float y) {
        // Only x is tested. In RTL the strip spans the left scrollerWidth pixels, otherwise the
        // right ones. Example: width 1080 and scrollerWidth 60 accept x > 1020.
        if (rtl) {
            return x > ZERO_VALUE && x < scrollerWidth;
        } else {
            return x > (viewWidth - scrollerWidth);
        }
    }

    private boolean isTouchActive() {
        return action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
    }

    /**
     * True when the first adapter item is visible and the last visible position reaches the last
     * item, or when the layout manager or adapter is missing. The value goes to onIndexed as its
     * third argument.
     */
    private boolean isFullyVisible() {
        return layoutManager == null || headerAdapter == null
                || layoutManager.findFirstVisibleItemPosition() == 0 && layoutManager
                .findLastVisibleItemPosition() >= headerAdapter.getItemCount() - 1;
    }

    /**
     * Judge that whether the user's touch fall on the index range
     *
     * @return user's touch whether fall on the index range true, is
     *  false, not is
     */
    private boolean isInsideIndexer() {
        // The y argument is irrelevant, because isTouchInIndexerArea ignores it.
        return isTouchInIndexerArea(touchX, 0);
    }

    /**
     * Refresh the layout according to view.
     *
     * @param viewWidth recyclerView width
     * @param viewHeight recyclerView height
     * @param width view width
     * @param height view height
     */
    private void setViewSize(int viewWidth, int viewHeight, int width, int height) {
        // Records the parent size and then reloads dimensions and rebuilds the index lists for
        // that size.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        initDynamicProp(context);
    }

    /**
     * Handle touch event
     *
     * @param event the touch event
     */
    private void handleTouchEvent(MotionEvent event) {
        // The first switch only manages the fade timer: down and move cancel it, up and cancel
        // restart it. The row is computed before dispatch, so every handler below sees the row
        // under this event.
        if (indexerEmpty) {
            setState(STATE_NORMAL);
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                cancelDismissOverlay();
                break;
            case MotionEvent.ACTION_DOWN:
                cancelDismissOverlay();
                break;
            case MotionEvent.ACTION_UP:
                postDismissOverlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                postDismissOverlay();
                break;
            default:
                break;
        }
        lastEvent = event;
        action = event.getAction();
        currentPosition = getIndexAtY(event.getY());
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(event);
                if (scrollToEndIfNeeded()) {
                    return;
                }
                handleTouchMove(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMoveEvent(event);
                break;
            default:
                handleTouchUp(event);
                break;
        }
    }

    /**
     * The touchdown event need update
     *
     * @param event touch event
     */
    private void handleTouchDown(MotionEvent event) {
        // touchY is set only here, so move events measure the slop from the down point, not from
        // the previous move.
        touchX = event.getX();
        touchY = event.getY();
        setState(STATE_ACTIVE);
    }

    /**
     * Moves within touchSlop of the down point are ignored. Once past it, every move scrolls.
     */
    private void handleTouchMoveEvent(MotionEvent event) {
        float dy = event.getY() - touchY;
        if (Math.abs(dy) < touchSlop) {
            return;
        }
        if (scrollToEndIfNeeded()) {
            return;
        }
        handleTouchMove(event);
    }

    /**
     * Scroll to the end position if the last index is touched and has no section
     */
    private boolean scrollToEndIfNeeded() {
        // When the last row is touched while the main list is in use and that row has no section,
        // the list jumps to its last adapter item. A true result stops the normal section scroll.
        if (layoutManager == null || headerAdapter == null || currentIndexes == null) {
            HnLogger.info(LOG_TAG, "evaluate: mLayoutManager or mAdapter or mAlphabetUsed is null");
            return false;
        }
        boolean isSectionUsed =
                isIncludeIndexer(currentIndexes.get(currentPosition), currentPosition);
        if (currentPosition == currentIndexes.size() - 1
                && usingFullList && !isSectionUsed) {
            layoutManager.scrollToPosition(headerAdapter.getItemCount() - 1);
            return true;
        }
        return false;
    }

    /**
     * Handle touch position
     *
     * @param event touch event
     */
    private void handleTouchMove(MotionEvent event) {
        // Rows without a section do nothing. For a row with a section, the steps are: scroll,
        // update the selected text, possibly redraw, then notify with the resolved text.
        if (sectionIndexer == null || currentIndexes == null) {
            return;
        }
        int currentPosition = this.currentPosition;
        if (isIndexOutOfRange(currentPosition)) {
            return;
        }
        if (!isIncludeIndexer(currentIndexes.get(currentPosition), currentPosition)) {
            return;
        }

        // if exist sections scroll to the correct position
        if (sections != null && sections.size() > 0) {
            scrollToSection(currentPosition);
        }
        updateSelectedText(currentPosition);

        invalidateScrollerIfNeed();

        // Checks again with the resolved selectedText, which for a bullet row is the section text
        // rather than the bullet.
        String selectedChar = isIncludeIndexer(selectedText, this.currentPosition) ? selectedText : null;
        if (selectedChar != null) {
            notifyIndexed(event, selectedChar, true, isFullyVisible());
        }
    }

    /**
     * Update the last text item that was selected
     *
     * @param index target position
     */
    private void updateSelectedText(int index) {
        // A bullet row resolves to the section after the previous row's section. Out-of-range
        // indexes and null rows leave selectedText unchanged.
        if (currentIndexes == null || isIndexOutOfRange(index)) {
            return;
        }

        String mIndex = currentIndexes.get(index);
        if (mIndex != null) {
            selectedText = (BULLET_INDEX.equals(mIndex) ? resolveBulletText(index) : mIndex);
        }
    }

    /**
     * Redraws directly only when there is at most one section.
     */
    private void invalidateScrollerIfNeed() {
        if (sections != null && sections.size() <= ONE_VALUE) {
            invalidateView();
        }
    }

    /**
     * Return true if the index is out of range of the currentIndexList
     *
     * @param position target position
     * @return the range of index
     */
    private boolean isIndexOutOfRange(int position) {
        // A null row list counts as in range, so callers check for null on their own.
        return currentIndexes != null && (position < ZERO_VALUE || position >= currentIndexes.size());
    }

    /**
     * Scroll the list to the section of the target position.
     *
     * @param sectionIndex target position
     */
    private void scrollToSection(int sectionIndex) {
        // Turns a row into an adapter position through sectionPositions and the SectionIndexer,
        // then adds the header count. Example: 2 headers and a section at 10 give 12. A result of
        // -1 becomes the last wrapped item. The first row, or a row equal to the first section,
        // goes to 0 so that headers show.
        if (sectionIndexer == null || currentIndexes == null) {
            return;
        }

        if (sections == null || recyclerView == null) {
            return;
        }

        // Need to update the section positions when search item
        if (sectionPositions == null || sectionPositions.length <= 0) {
            populateIndexerArray(sections);
        }
        // sectionPositions is rebuilt above when it is missing, because initSectionPosition may
        // have cleared it after the sections changed.
        int index = sectionIndexer.getPositionForSection(sectionPositions[sectionIndex]);
        if (index == -1 && headerAdapter != null) {
            index += headerAdapter.getWrappedAdapter().getItemCount();
        }
        index += (headerAdapter == null) ? 0 : headerAdapter.getHeadersCount();
        int position = index;

        if (sectionIndex == 0) {
            position = 0;
        }
        if (currentIndexes.get(sectionIndex).equals(sections.get(0))) {
            position = 0;
        }

        int mPosition = position;
        if (layoutManager != null) {
            // Without the blur pattern, the offset shifts the target item up by the top padding.
            if (isUsingBlurPattern()) {
                layoutManager.scrollToPositionWithOffset(mPosition, 0);
            } else {
                layoutManager.scrollToPositionWithOffset(mPosition, -recyclerView.getPaddingTop());
            }
        }
        if (listener != null) {
            listener.onIndexScrolled(mPosition, 0);
        }
        updateListState();
    }

    /**
     * Resolve the section text that a bullet at the target position stands for
     * <p>
     * Using searching to handle the bullet char. Only handle bullet char between section intervals,
     *
     * @param position target position
     * @return section text, or null if none
     */
    private String resolveBulletText(int position) {
        // Using searching to handle the bullet char. Only handle bullet char between section intervals.
        if (currentIndexes == null || sections == null || position < 0 || position >= currentIndexes.size()) {
            // The bullet stands for the section after its upper neighbour. Example: rows A, •, E
            // with sections A to E resolve the bullet to "B". A bullet in the first row gives the
            // first section. A neighbour that is not a section, or a non-String result, gives
            // null.
            return null;
        }
        Object nextIndex = null;
        if (position == 0) {
            // if bullet is first char, then return first index
            if (sections.size() > 0) {
                Object firstIndex = sections.get(0);
                nextIndex = firstIndex;
            }
        } else if (position - 1 <= currentIndexes.size() - 1) {
            // the section after the previous neighbour of the bullet
            String previousIndex = currentIndexes.get(position - 1);
            int prevSectionIndex = sections.indexOf(previousIndex);
            if (prevSectionIndex != -1 && prevSectionIndex + 1 <= sections.size() - 1) {
                nextIndex = sections.get(prevSectionIndex + 1);
            }
        }
        if (nextIndex instanceof String) {
            return (String) nextIndex;
        } else {
            return null;
        }
    }

    /**
     * Get the not null letter list
     *
     * @param source receive to filter receive to filter
     * @return the not null letter list
     */
    private ArrayList<String> filterNullIndexes(String[] source) {
        // Drops null entries and literal "null" strings. Unless includeStar is set, the first star
        // entry is also removed.
        ArrayList<String> result = new ArrayList<>();
        if (source == null) {
            return result;
        }
        for (String item : source) {
            if (item != null && !("null".equals(item))) {
                result.add(item);
            }
        }
        if (!includeStar) {
            result.remove(STAR_INDEX);
        }
        return result;
    }

    /**
     * Build extended indexer
     *
     * @param indexOfHash index of the hash label in the index list
     */
    private void buildExtendedList(final int indexOfHash) {
        // Builds hash, then the entry right after the hash in indexList, then A to Z. The hash
        // must therefore not be the last entry. The star is put in front only when includeStar is
        // set.
        String[] extendTopList = {HASH_LABEL, indexList.get(indexOfHash + 1), FIRST_LETTER, "B", "C",
                "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S",
                "T", "U", "V", "W", "X", "Y", "Z"};
        extendedList = Arrays.asList(extendTopList);
        if (!includeStar || extendedList == null) {
            return;
        }
        extendedList.add(0, STAR_INDEX);
    }

    /**
     * Populate the index list
     *
     * @param isLand  Current isLand
     * @param useBlurPattern Use for blur pattern.
     */
    public void buildIndexer(boolean isLand, boolean useBlurPattern) {
        // Picks the letters by density level: 28 takes the portrait list, 18 the landscape list,
        // and other levels a reduced list from the resource manager with multi-letter entries
        // turned into bullets. A hash row is then added in front, or at the end for the blur
        // pattern, so 26 letters give 27 rows.
        String[] portraitAlphabetArray = HwAlphaIndexResourceManager.getInstance()
                .getPortraitDisplayAlphaIndex().toArray(new String[0]);
        String[] landscapeAlphabetArray = HwAlphaIndexResourceManager.getInstance()
                .getLandscapeDisplayAlphaIndex().toArray(new String[0]);
        String[] mAlphaList;
        int itemCount = computeLevelCount();
        switch (itemCount) {
            case LEVEL_FULL_COUNT: {
                mAlphaList = portraitAlphabetArray;
            } break;
            case LEVEL_REDUCED_COUNT:
                mAlphaList = landscapeAlphabetArray;
                break;
            default: {
                List<String> portraitAlphabetList  = HwAlphaIndexResourceManager.getInstance()
                        .populateBulletAlphaIndex(itemCount, Arrays.asList(portraitAlphabetArray));
                List<String> singleAlphabet = replaceMultiWordWithBullet(portraitAlphabetList);
                mAlphaList = singleAlphabet.toArray(new String[0]);
            }
        }

        String[] additionalAlphaList = new String[mAlphaList.length + ONE_VALUE];
        // For blur pattern, the HASH index should be displayed in the end.
        if (useBlurPattern) {
            additionalAlphaList[additionalAlphaList.length - ONE_VALUE] = HASH_INDEX;
            System.arraycopy(mAlphaList, 0, additionalAlphaList, 0, mAlphaList.length);
        } else {
            additionalAlphaList[0] = HASH_INDEX;
            System.arraycopy(mAlphaList, 0, additionalAlphaList, 1, mAlphaList.length);
        }
        indexList = new ArrayList<>(Arrays.asList(additionalAlphaList));
    }

    /**
     * Replace content with bullet if it's comprised by more than one alphabet and returns a
     * new list.
     *
     * @param source list of string alphabets.
     * @return list with bullets
     */
    private List<String> replaceMultiWordWithBullet(List<String> source) {
        // Entries that contain a space stand for several letters and become one bullet. Example:
        // "P Q R" becomes a bullet while "A" stays.
        List<String> result = new ArrayList<>();
        for (String item : source) {
            String[] alphabetArray = item.split(SPACE_LABEL);
            if (alphabetArray.length > 1) {
                result.add(BULLET_INDEX);
            } else {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Cancel preview text auto fade out
     */
    public void cancelDismissOverlay() {
        // The listener is told to cancel its fade even when no fade message was pending.
        if (dismissHandler.hasMessages(MSG_FADE_OUT)) {
            dismissHandler.removeMessages(MSG_FADE_OUT);
        }
        if (listener != null) {
            listener.onCancelFadeOverlayView();
            invalidateView();
        }
    }

    /**
     * Get the overlay margin top
     *
     * @return the total margin
     */
    public int getOverlayTopMargin() {
        // The extra header margin applies only at the full level. computeLevelCount also refreshes
        // topOffset before it is read below.
        int alphaScrollerAlign = 0;
        int itemCount = computeLevelCount();
        if (itemCount == LEVEL_FULL_COUNT) {
            alphaScrollerAlign = context.getResources().getDimensionPixelOffset(
                    R.dimen.alpha_overlay_header_margin_top);
        }
        return topOffset + alphaScrollerAlign;
    }

    /**
     * Order matters: dimensions reset the offsets, then the text size is loaded, then the lists
     * are rebuilt through computeLevelCount with that text size.
     */
    public void initDynamicProp(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        loadDimensions(resources);
        loadTextSize(resources);
        rebuildIndexLists(resources);
    }

    /**
     * A layout manager that is not linear leaves the old value. Without a header adapter, the
     * sections are not loaded. The selection starts at the first row and is then replaced by the
     * section of the first visible item.
     */
    public void initOnDrawProp(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            this.layoutManager = (LinearLayoutManager) layoutManager;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof HeaderRecyclerView.HeaderRecyclerAdapter) {
            this.headerAdapter = (HeaderRecyclerView.HeaderRecyclerAdapter) adapter;
        }
        if (this.headerAdapter == null) {
            HnLogger.info(LOG_TAG, "initProperties: mAdapter is null");
            return;
        }
        if (this.headerAdapter.getWrappedAdapter() instanceof SectionIndexer) {
            this.sectionIndexer =
                    (SectionIndexer)this.headerAdapter.getWrappedAdapter();
        }
        this.sections = buildSectionList();
        this.selectedText = this.currentIndexes != null ? this.currentIndexes.get(0) : "";
        this.updateSelectionFromLayout();
    }

    /**
     * Arrays.asList gives a fixed-size list. Without an indexer or sections, the single space acts
     * as a placeholder that populateIndexerArray treats as unknown.
     */
    private List<Object> buildSectionList() {
        Object[] sections = (this.sectionIndexer != null) ? this.sectionIndexer.getSections() : null;
        List<Object> list =
                Arrays.asList((sections == null) ? new String[] { " " } : sections);
        return list;
    }

    /**
     * A true result means the scroll callback is ignored. For a vertical grid this happens when dy
     * is 0, for a horizontal grid when dx is 0. This includes the zero-delta callback RecyclerView
     * sends after a layout.
     */
    private boolean modifyScrolled(RecyclerView recyclerView,
                                   int dx, int dy) {
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            if (gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL && dy == 0) {
                return true;
            }
            if (gridLayoutManager.getOrientation() == GridLayoutManager.HORIZONTAL && dx == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Centers the strip unless it is top-aligned: half the height left over above maxListHeight,
     * but at least bottomGap. Example: height 2000 and max 1600 give offsets of 200 each. Without
     * padding, availableHeight is then 1600, which fits 40 rows at a text size of 40 and yields
     * level 28. Blur moves half the top padding from the bottom offset to the top offset.
     */
    private int computeLevelCount() {
        int itemCount;
        if (recyclerView == null) {
            return ZERO_VALUE;
        }
        int emptySpaceMin = (recyclerView.getHeight() - maxListHeight) / 2;
        if (!topAlign) {
            topOffset = Math.max(emptySpaceMin, bottomGap);
            bottomOffset = topOffset;
            if (isUsingBlurPattern()) {
                topOffset += recyclerView.getPaddingTop() / 2;
                bottomOffset -= recyclerView.getPaddingTop() / 2;
            }
        } else {
            topOffset = Math.max(overlayTopMargin, bottomGap);
        }
        int emptySpace = recyclerView.getMeasuredHeight() - topOffset - bottomOffset;
        emptySpace = isUsingBlurPattern() ? emptySpace :
                emptySpace - (recyclerView.getPaddingBottom() + recyclerView.getPaddingTop());
        availableHeight = Math.min(emptySpace, maxListHeight);
        if (textSize != 0) {
            itemCount = (int)(availableHeight / textSize);
        } else {
            itemCount = LEVEL_FULL_COUNT;
        }
        return getFontsizeLevel(itemCount);
    }

    /**
     * Thresholds: more than 28 rows gives 28, 13 to 28 gives 18, 11 or 12 gives 14, 9 or 10 gives
     * 10, and fewer gives 6. Room for exactly 28 rows therefore still selects 18.
     */
    private int getFontsizeLevel(int maxItemCount) {
        if (maxItemCount > LEVEL_FULL_COUNT) {
            return LEVEL_FULL_COUNT;
        }
        if (maxItemCount > 12) {
            return LEVEL_REDUCED_COUNT;
        }
        if (maxItemCount > 10) {
            return LEVEL_SMALL_COUNT;
        }
        if (maxItemCount > 8) {
            return LEVEL_MIN_COUNT;
        }
        return LEVEL_TINY_COUNT;
    }

    /**
     * Customized colors survive when they were set before this ran. The invalid color and both
     * typefaces always come from resources.
     */
    private void loadColorsAndTypefaces() {
        if (context == null) {
            return;
        }
        this.activeTextColor = (this.activeTextColor == 0)
                ? this.context.getResources().getColor(R.color.alpha_scroller_active_text)
                : this.activeTextColor;
        this.inactiveTextColor = (this.inactiveTextColor == 0)
                ? this.context.getResources().getColor(R.color.alpha_scroller_inactive_text)
                : this.inactiveTextColor;
        this.selectedTextColor = (this.selectedTextColor == 0)
                ? this.context.getResources().getColor(R.color.alpha_scroller_selected_text)
                : this.selectedTextColor;
        this.slidingBackgroundColor = (this.slidingBackgroundColor == 0)
                ? this.context.getResources().getColor(R.color.alpha_scroller_sliding_text_background)
                : this.slidingBackgroundColor;
        this.invalidTextColor = this.context.getResources().getColor(R.color.alpha_scroller_invalid_text);
        this.mediumTypeface = Typeface.create(this.context.getString(R.string.magic_text_font_family_medium),
                Typeface.NORMAL);
        this.regularTypeface = Typeface.create(this
                .context.getString(R.string.magic_text_font_family_regular), Typeface.NORMAL);
    }

    /**
     * currentIndexes returns to the main list on every rebuild. The extended branch runs only when
     * an extended list already exists: it appends that list's last entry to indexList, then either
     * uses indexList as the alphabet or appends the entry to alphabetList.
     */
    private void rebuildIndexLists(Resources resources) {
        if (resources == null) {
            return;
        }
        boolean isLand = resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        this.buildIndexer(isLand, false);

        this.currentIndexes = this.indexList;

        this.alphabetList = filterNullIndexes(resources.getStringArray(R.array.full_alphabetic_indexer));

        if (hasExtendedList && extendedList != null) {
            buildExtendedList(this.indexList.indexOf(HASH_LABEL));
            this.indexList.add(extendedList.get(extendedList.size() - 1));
            if (alphabetList != null) {
                String tagIndex = alphabetList.get(alphabetList.size() / 2);
                if (tagIndex.equals(extendedList.get(extendedList.size() / 2 + 1))) {
                    this.alphabetList = this.indexList;
                } else {
                    alphabetList.add(extendedList.get(extendedList.size() - 1));
                }
            }
        }
    }

    /**
     * Resets both bottom values and the top offset. useDefaultGap must therefore be set before the
     * next initDynamicProp to take effect.
     */
    private void loadDimensions(Resources resources) {
        this.bottomGap = this.bottomOffset = resources.getDimensionPixelSize(R.dimen.alphaScroller_listview_bottom_gap);
        this.topOffset = resources.getDimensionPixelSize(useDefaultGap
                                ? R.dimen.alphaScroller_listview_default_top_gap
                                : R.dimen.alphaScroller_listview_top_gap_other);

        selectedBackgroundSize = resources.getDimensionPixelSize(R.dimen.alphaScroller_selected_bg_size);
        cornerRadius =  resources.getDimensionPixelSize(R.dimen.magic_corner_radius_xsmal);
    }

    private void loadTextSize(Resources resources) {
        this.textSize = resources.getDimensionPixelSize(R.dimen.magic_text_size_body3);
    }


    /**
     * Clearing the array makes the next scrollToSection rebuild it from the current sections.
     */
    public void initSectionPosition() {
        this.sectionPositions = null;
    }

    /**
     * True only while a down or move is in progress and the last recorded x lies inside the strip.
     */
    private boolean isTouchOnIndexer() {
        return isTouchActive() && lastEvent != null
                && isTouchInIndexerArea(touchX, lastEvent.getY());
    }

    /**
     * Takes a position in the wrapped adapter. An out-of-range section is logged and ignored. A
     * non-String section clears selectedText, so nothing is highlighted.
     */
    public void selectIndexForPosition(int position) {
        if (sectionIndexer == null) {
            return;
        }

        if (sections == null) {
            return;
        }

        int touchIndex = sectionIndexer.getSectionForPosition(position);

        if (touchIndex < 0 || touchIndex >= sections.size()) {
            HnLogger.info(LOG_TAG, "Invalid index: " + touchIndex + " get from position: " + position);
            return;
        }
        selectedText = sections.get(touchIndex) instanceof String ? (String) sections.get(touchIndex) : null;
        updateListState();
    }

    /**
     * Confirm whether the index is known
     * return True if the letter is in the indexList
     *
     * @param letter the letter that will be checked
     * @return a boolean value that tells whether letter is a known alphabet
     */
    public boolean isKnownAlpha(String letter) {
        // Bullet rows are expanded from the alphabetList entry at the same index, split on spaces.
        // Example: "P Q R" there makes P, Q and R known. This assumes alphabetList lines up with
        // the rows.
        if (currentIndexes == null) {
            return false;
        }

        List<String> resultIndexList = new ArrayList<>();

        for (int i = 0; i < currentIndexes.size(); i++) {
            String tempIndex = currentIndexes.get(i);
            if (tempIndex.equals(BULLET_INDEX) && alphabetList != null) {
                resultIndexList.addAll(Arrays.asList(alphabetList.get(i).split(SPACE_LABEL)));
            } else {
                resultIndexList.add(currentIndexes.get(i));
            }
        }
        return resultIndexList.contains(letter);
    }

    /**
     * Check if the index is included in the indexChart
     *
     * @param index  the character that will be checked
     * @param currentPosition the current position of the character
     * @return a boolean value that tells if the character is a part of the indexChart
     */
    public boolean isIncludeIndexer(String index, int currentPosition) {
        // A bullet row is included when it resolves to a following section. Any other row must
        // match a section.
        if (index == null || sections == null) {
            return false;
        }
        if (index.equals(BULLET_INDEX)) {
            String indexText = resolveBulletText(currentPosition);
            return indexText != null;
        } else {
            return isIncludeIndexer(index);
        }
    }

    /**
     * Check if the index matches one of the sections
     *
     * @param index  target index
     * @return whether a section matches the index
     */
    public boolean isIncludeIndexer(String index) {
        // Only String sections are compared, at primary strength, so "a" matches a section "A".
        if (sections == null) {
            return false;
        }
        for (Object o: sections) {
            if (o instanceof String) {
                String str = (String)o;
                if (strengthCollator.equals(str, index)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Find the position of the selected text in the current index list
     *
     * @return the selected position, or INVALID_INDEX
     */
    private int findSelectedIndex() {
        // Returns the first row that matches selectedText, with bullets matched by range, and only
        // if the selected text is itself a section. Otherwise it returns INVALID_INDEX and nothing
        // is highlighted.
        String currentIndx = selectedText;
        if (currentIndexes == null) {
            return INVALID_INDEX;
        }
        for (int i = 0, currentSize =
             currentIndexes.size(); i < currentSize; i++) {
            if (matchesIndexRange(currentIndexes.get(i), currentIndx, i)
                    && isIncludeIndexer(currentIndx, currentPosition)) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    public void setState(@ScrollerSourceMarker int state) {
        this.state = state;
    }

    private void invalidateView() {
        if (recyclerView != null) {
            recyclerView.invalidate();
        }
    }

    /**
     * Applied when the index lists are next rebuilt through initDynamicProp.
     */
    public void setIncludeStar(boolean includeStar) {
        this.includeStar = includeStar;
    }

    /**
     * Whether the alpha scroller uses fewer than the full levels.
     *
     * @return true if alpha scroller level is not the full level
     */
    public boolean isAlphaScrollerReduce() {
        // Also updates the offsets and availableHeight as a side effect of computeLevelCount.
        return computeLevelCount() != LEVEL_FULL_COUNT;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Dependencies and sizes load only while the stored size is zero, which in practice means
        // the first frame with a laid-out parent.
        super.onDrawOver(canvas, parent, state);
        if (viewWidth == 0 || viewHeight == 0) {
            initOnDrawProp(parent);
            setViewSize(parent.getWidth(), parent.getHeight(), viewWidth, viewHeight);
        }
        if (isNeedAnimation()) {
            drawWithAnimation(canvas);
        } else {
            drawIndexes(canvas);
        }
    }

    /**
     * Each frame shows one more row and asks for another frame 5 ms later. When the step reaches
     * the row count, the highlight is drawn and the animation state resets. For 28 rows that takes
     * 29 frames. The rows use the inactive resource color, not a customized one.
     */
    private void drawWithAnimation(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "drawTextWithAnimation canvas is null");
            return;
        }
        if (currentIndexes == null || context == null) {
            return;
        }
        if (!animating) {
            postInvalidateDelayed(5L);
        }
        updateLayoutMetrics(false);
        if (paint == null) {
            initPaint();
            if (paint == null) {
                return;
            }
        }
        paint.setColor(context.getResources()
                .getColor(R.color.alpha_scroller_inactive_text));
        paint.setTextSize(textSize);
        if (animationStep <= currentIndexes.size()) {
            drawAnimatedIndexes(canvas, paint);
        }
        updateFullListFlag();
        if (animationStep >= currentIndexes.size()) {
            int selectedIdx = findSelectedIndex();
            if (selectedIdx != INVALID_INDEX) {
                paint.setColor(selectedTextColor);
                paint.setTypeface(mediumTypeface);
                drawIndexItem(canvas, paint, selectedIdx, true);
            }
            this.animating = false;
            this.animationStartTime = 0;
            this.animationStep = 0;
        } else {
            this.animating = (++animationStep == currentIndexes.size());
        }
    }

    /**
     * In the normal state every row gets the inactive color. While active, rows that have a
     * section get the active color and the others the invalid color. The star row keeps whatever
     * color the paint had. The highlight is drawn last, on top.
     */
    private void drawIndexes(Canvas canvas) {
        if (canvas == null) {
            HnLogger.info(LOG_TAG, "draw canvas is null");
            return;
        }
        updateLayoutMetrics(false);
        if (paint == null) {
            initPaint();
            if (paint == null) {
                return;
            }
        }
        paint.setTextSize(textSize);
        paint.setTypeface(regularTypeface);
        paint.setColor(this.state == STATE_ACTIVE ? activeTextColor : inactiveTextColor);
        if (currentIndexes != null) {
            for (int i = 0, size = currentIndexes.size(); i < size; i++) {
                if (this.state == STATE_ACTIVE && !STAR_INDEX.equals(currentIndexes.get(i))) {
                    paint.setColor(isIncludeIndexer(currentIndexes.get(i), i)
                            ? activeTextColor : invalidTextColor);
                }
                drawIndexItem(canvas, paint, i, false);
            }
        }
        updateFullListFlag();
        int selectedIdx = findSelectedIndex();
        drawSelectedItem(canvas, selectedIdx, paint);
    }

    /**
     * A selected star is drawn as the highlighted star drawable. Any other selection gets a
     * rounded background first when the finger is on the strip or the listener's overlay is
     * showing.
     */
    private void drawSelectedItem(Canvas canvas, int selectedIdx, Paint paint) {
        if (selectedIdx == INVALID_INDEX) {
            return;
        }
        paint.setColor(selectedTextColor);
        paint.setTypeface(mediumTypeface);
        if (currentIndexes != null && STAR_INDEX.equals(currentIndexes.get(selectedIdx))) {
            drawStarIcon(canvas, selectedIdx, true);
        } else {
            if (isTouchOnIndexer() && (context != null) || (listener != null && listener.isOverlayViewShow())) {
                paint.setColor(slidingBackgroundColor);
                drawSlidingBackground(canvas, selectedIdx, paint);
                paint.setColor(selectedTextColor);
                paint.setTypeface(mediumTypeface);
            }
            drawTextItem(canvas, paint, selectedIdx);
        }
    }

    /**
     * Recomputes the gap when forced, when the text size is unset, or when the gap is zero.
     * Example: 1120 px over 28 rows gives 40 per row, so a text size of 30 leaves a gap of 10. An
     * exact zero falls back to textSize / 8. overlayEndMargin moves the text center inward from
     * the edge: for width 1080 and a 60 px strip in LTR, the center is 1050 minus the margin.
     */
    private void updateLayoutMetrics(boolean needUpdate) {
        if (recyclerView == null || context == null) {
            return;
        }

        int width = recyclerView.getWidth();
        int actualHeight = Math.min(recyclerView.getHeight() - bottomOffset - topOffset, availableHeight);
        boolean recalculate = textSize == 0 || needUpdate
                || letterSpacing == 0 && currentIndexes != null;
        if (recalculate) {
            float space = (float) actualHeight / currentIndexes.size();
            this.textSize = context.getResources().
                    getDimensionPixelSize(R.dimen.magic_text_size_body3);
            this.letterSpacing = space - textSize;
            this.letterSpacing = (letterSpacing == 0) ? textSize / 8 : letterSpacing;
        }
        int x = width - scrollerWidth;
        halfScrollerWidth = scrollerWidth / 2;
        if (rtl) {
            textCenterX = halfScrollerWidth + overlayEndMargin;
        } else {
            textCenterX = x + halfScrollerWidth - overlayEndMargin;
        }
    }

    /**
     * Row i has its baseline at topOffset + (i + 1) × (textSize + gap), and the square is centered
     * on the text box. Example: offset 100, text 30, gap 10 and size 48 give rows 0 from 101 to
     * 149 and a center ±24 wide.
     */
    private void drawSlidingBackground(Canvas canvas, int selectedIdx, Paint paint) {
        float y = topOffset + (selectedIdx + 1) * (textSize + letterSpacing);
        RectF rect =
                new RectF(textCenterX - (float) selectedBackgroundSize / 2,
                        y - textSize - (float) (selectedBackgroundSize - textSize) / 2,
                        textCenterX + (textSize / 2) + (selectedBackgroundSize - textSize) / 2,
                        y + (selectedBackgroundSize - textSize) / 2);
        canvas.drawRoundRect(rect, (float) cornerRadius, (float) cornerRadius, paint);
    }

    /**
     * Uses the same baseline formula as the background, moved up by pixelShift. STRIP_CHAR is
     * removed from the label before drawing.
     */
    private void drawTextItem(Canvas canvas, Paint paint, int position) {
        if (currentIndexes == null) {
            return;
        }
        float y = topOffset + (float) (position + 1)
                * (textSize + letterSpacing);
        canvas.drawText(currentIndexes.get(position).replace(
                STRIP_CHAR, ""), textCenterX, y - pixelShift, paint);
    }

    /**
     * The icon box runs from the row top plus the gap to the row's text baseline, textSize square,
     * so the star lines up with the text rows.
     */
    private void drawStarIcon(Canvas canvas, int position, boolean isTarget) {
        if (context == null) {
            return;
        }
        float y = topOffset + position * (textSize + letterSpacing);
        Rect bounds = new Rect((int) (textCenterX - textSize / 2), (int) (y + letterSpacing),
                (int) (textCenterX + textSize / 2), (int) (y + letterSpacing + textSize));
        Drawable dr = context.getResources().getDrawable(isTarget ?
                R.drawable.ic_star_highlight : R.drawable.ic_star_normal, null);
        dr.setBounds(bounds);
        dr.draw(canvas);
    }

    private void drawIndexItem(Canvas canvas, Paint paint, int index, boolean isTarget) {
        if (currentIndexes != null && STAR_INDEX.equals(currentIndexes.get(index))) {
            drawStarIcon(canvas, index, isTarget);
        } else {
            drawTextItem(canvas, paint, index);
        }
    }

    /**
     * Reversed mode reveals the first animationStep rows from the top. Otherwise the last
     * animationStep rows are revealed from the bottom.
     */
    private void drawAnimatedIndexes(Canvas canvas, Paint paint) {
        if (currentIndexes == null) {
            return;
        }
        if (reversed) {
            for (int i = 0; i < animationStep; i++) {
                drawIndexItem(canvas, paint, i, false);
            }
        } else {
            int size = currentIndexes.size();
            for (int i = size - 1; i >= size - animationStep; i--) {
                drawIndexItem(canvas, paint, i, false);
            }
        }
    }

    /**
     * Attaching the same view again is a no-op, which avoids registering the decoration or
     * listener twice. A previous view loses both before the new view gets them.
     */
    private void attachRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            HnLogger.info(LOG_TAG, "attachToRecyclerView: return");
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeItemDecoration(this);
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        if (this.recyclerView != null) {
            this.recyclerView.addItemDecoration(this);
            this.recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Init AlphaIndexScroller
     *
     * @param context the context
     */
    private void initialize(Context context) {
        // A null context leaves the scroller attached but without dimensions, colors or lists. The
        // collator strength is set after the lists are built.
        if (context == null) {
            HnLogger.info(LOG_TAG, "init: context is null");
            return;
        }
        initFromContext(context);
        initDynamicProp(context);
        setState(STATE_NORMAL);
        strengthCollator.setStrength(Collator.PRIMARY);
    }

    /**
     * RTL comes from the default locale's layout direction, not from the view.
     */
    private void initFromContext(Context context) {
        if (context == null) {
            return;
        }
        this.context = context;
        rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        Resources systemResources = context.getResources();
        scrollerWidth = systemResources.getDimensionPixelSize(R.dimen.alphaScroller_listview_width);
        maxListHeight = systemResources.getDimensionPixelSize(R.dimen.alphaScroller_listview_max_height);
        pixelShift = systemResources.getDimensionPixelSize(R.dimen.alphaScroller_pixel_shift);

        initPaint();
        loadColorsAndTypefaces();
    }

    /**
     * Restart the auto fade out countdown of the preview view
     */
    public void refreshDismissOverlay() {
        // Cancels any pending fade and starts the three-second countdown again.
        cancelDismissOverlay();
        postDismissOverlay();
    }

    public void postDismissOverlay() {
        dismissHandler.sendEmptyMessageDelayed(MSG_FADE_OUT, DISMISS_DELAY_MS);
    }

    /**
     * Walks rows and sections together. A leading "@" section is skipped. A row that matches the
     * current section takes it and advances past all sections it covers. An unknown section is
     * skipped and the same row is tried again. A row without a match points at the next section,
     * and once the sections run out, rows take the last one. Example: rows #,A,B,C and sections
     * A,C give 0,0,1,1.
     */
    public void populateIndexerArray(List<Object> mSections) {
        this.sections = mSections;
        indexerEmpty = false;
        if (mSections == null || mSections.size() <= 0) {
            indexerEmpty = true;
            return;
        }
        int sectionSize = mSections.size();
        int index = 0;
        int lastSectionIndex = 0;
        if (currentIndexes == null) {
            return;
        }
        if ("@".equals(mSections.get(0))) {
            lastSectionIndex = 1;
        }
        sectionPositions = new int[currentIndexes.size()];
        while (currentIndexes.size() > index) {
            if (sectionSize <= lastSectionIndex) {
                sectionPositions[index] = lastSectionIndex - 1;
            } else if (matchesIndexRange(currentIndexes.get(index), mSections
                    .get(lastSectionIndex).toString(), index)) {
                sectionPositions[index] = lastSectionIndex;
                lastSectionIndex += countCoveredSections(index, lastSectionIndex, mSections);
            } else if (isUnknownLabel(mSections.get(lastSectionIndex).toString())) {
                ++lastSectionIndex;
                --index;
            } else {
                sectionPositions[index] = lastSectionIndex;
            }
            ++index;
        }
    }

    /**
     * Set listener
     *
     * @param listener the OnIndexedListener
     */
    public void setOnIndexedListener(OnIndexedListener listener) {
        this.listener = listener;
    }

    /**
     * Set the color for sidebar
     *
     * @param colors the color array
     */
    public void setScrollerTextColor(int[] colors) {
        // Order of the array: [0] inactive, [1] active, [2] selected, [3] sliding background.
        // Arrays longer than four are ignored.
        if (colors.length > 4) {
            return;
        }
        this.activeTextColor = colors[1];
        this.inactiveTextColor = colors[0];
        this.selectedTextColor = colors[2];
        this.slidingBackgroundColor = colors[3];
    }

    /**
     * Set the color for selected text.
     *
     * @param selectedTextColor the selecgted text color to be set
     */
    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    /**
     * Set scroller align style.
     *
     * @param topAlign scroller align style
     */
    public void setTopAlign(boolean topAlign) {
        this.topAlign = topAlign;
    }

    public void useDefaultGap(boolean useDefaultGap) {
        this.useDefaultGap = useDefaultGap;
    }

    public void setOverlayEndMargin(int overlayEndMargin) {
        this.overlayEndMargin = overlayEndMargin;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public void setOverlayTopMargin(int overlayTopMargin) {
        // When the strip is not top-aligned, the current topOffset is stored instead of the
        // argument, so setTopAlign must be called first.
        this.overlayTopMargin = !topAlign ? topOffset : overlayTopMargin;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    /**
     * Call when scroll or dismiss preview view
     *
     */
    public interface OnIndexedListener {
        /**
         * called when index selected.
         *  @param text selected item
         * @param upFinish whether up finish
         * @param demScroll whether demScroll
         */
        void onIndexed(String text, boolean upFinish, boolean demScroll);

        /**
         * called when index scrolled.
         *
         * @param position select position
         * @param offset  position's offset
         */
        void onIndexScrolled(int position, int offset);

        /**
         * called for auto hide preview view
         */
        void onFadeOverlayView();

        /**
         * called for cancel auto hide preview view
         */
        void onCancelFadeOverlayView();

        /**
         *  check if the overlay view is showing or not
         *
         * @return true showing
         */
        boolean isOverlayViewShow();
    }

    /**
     * Uses one fixed effect when the device reports no vibrator id, reports "unsupport", or there
     * is no event. Otherwise the sign of this event's y-velocity chooses between two effects: zero
     * or negative versus positive. The tracker is recycled afterwards.
     */
    public static void vibrate(View view, MotionEvent event) {
        if (view == null) {
            return;
        }
        String vibratorNum = HwVibrateUtil.getVibratorNum();
        if (TextUtils.isEmpty(vibratorNum)
            || "unsupport".equals(vibratorNum) || event == null) {
            HwVibrateUtil.vibratorEx(view, 7, ZERO_VALUE);
        } else {
            VelocityTracker velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(event);
            velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, VELOCITY_UNITS);
            int velocity = (int)velocityTracker.getYVelocity();
            if (velocity <= 0) {
                HwVibrateUtil.vibratorEx(view, 107, ZERO_VALUE);
            } else {
                HwVibrateUtil.vibratorEx(view, 207, ZERO_VALUE);
            }
            velocityTracker.recycle();
        }
    }

    /**
     * Only HwAlphaIndexerRecyclerView can enable the blur pattern. Any other RecyclerView uses the
     * normal layout.
     */
    private boolean isUsingBlurPattern() {
        if (recyclerView instanceof HwAlphaIndexerRecyclerView) {
            return ((HwAlphaIndexerRecyclerView) recyclerView).isUseForBlurPattern();
        } else {
            return false;
        }
    }
}
