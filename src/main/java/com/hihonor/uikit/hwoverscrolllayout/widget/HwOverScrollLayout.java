package com.hihonor.uikit.hwoverscrolllayout.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwoverscrolllayout.utils.HwSpringBackHelper;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HwOverScrollLayout
 *
 */
public class HwOverScrollLayout extends FrameLayout {
    /**
     * LinkageViewState expanded
     */
    public static final int LINKAGEVIEW_EXPANDED = 0;

    /**
     * LinkageViewState expanding
     */
    public static final int LINKAGEVIEW_EXPANDING = 1;

    /**
     * LinkageViewState collapsed
     */
    public static final int LINKAGEVIEW_COLLAPSED = 2;

    private static final String TAG = "HwOverScrollLayout";

    private static final int DEFAULT_SCALE = 1;

    // screen default density
    private static final float BASE_DPI = 160f;

    private static final int SPRING_BACK_DURATION = 250;

    /**
     * Same value as View.OVER_SCROLL_NEVER, so passing it to setOverScrollMode turns off the
     * body's own edge effect while this layout shows the over-scroll by moving its content.
     */
    private static final int OVERSCROLL_NEVER = 2;

    private static final int DEFAULT_BODY_MODE = OVERSCROLL_NEVER;

    private static final int DEFAULT_HEAD_MODE = OVERSCROLL_NEVER;

    /**
     * Pointer ids from MotionEvent are never negative, so once activePointerId holds this value
     * after UP or CANCEL, the synthetic DOWN helpers find no matching pointer and leave events
     * untouched until the next DOWN.
     */
    private static final int INVALID_POINTER_ID = -1;

    // scroll default direction vertical
    public static final int OVERSCROLL_VERTICAL = 1;

    /**
     * Every per-edge over-scroll and over-fling switch, and the head hide adaptation, start out
     * enabled; callers turn edges off through the public setters.
     */
    private static final boolean DEFAULT_ENABLED = true;

    // scroll default direction horizontal
    public static final int OVERSCROLL_HORIZONTAL = 0;

    // view can vertical scroll
    private boolean isVerticalScroll;

    /**
     * Set once in resolveScrollDirection to this layout's height for a vertical body or its width
     * otherwise, as measured at the first DOWN that resolves the axis.
     */
    private float scrollRange;

    /**
     * Raised on UP or CANCEL and cleared by lockScroll; computeScroll uses it so that, once both
     * animators are idle, the leftover offset is snapped to zero and all four over-scroll flags
     * are cleared once after a release.
     */
    private boolean needsScrollReset;

    /**
     * Set by lockScroll when a DOWN catches a running animation, so the first idle computeScroll
     * afterwards returns early instead of resetting the offset the finger has just taken over.
     */
    private boolean skipNextScroll;
    private boolean scrollLocked;
    /**
     * When true, dispatchTouchEvent hands every event straight to FrameLayout, bypassing fling
     * detection, edge detection and the synthetic DOWN hand-back.
     */
    private boolean disallowIntercept;
    /**
     * These four switches gate only the start of a drag past an edge in canTopOverScroll and its
     * siblings; an over-scroll already flagged keeps running even if its switch is turned off
     * mid-gesture.
     */
    private boolean topOverScrollEnabled = DEFAULT_ENABLED;

    private boolean bottomOverScrollEnabled = DEFAULT_ENABLED;

    private boolean leftOverScrollEnabled = DEFAULT_ENABLED;

    private boolean rightOverScrollEnabled = DEFAULT_ENABLED;

    /**
     * These four switches are read when a fling reaches an edge, in startOverFling, together with
     * the edge check and the direction stored in flingStartEdge.
     */
    private boolean topOverFlingEnabled = DEFAULT_ENABLED;

    private boolean bottomOverFlingEnabled = DEFAULT_ENABLED;

    private boolean leftOverFlingEnabled = DEFAULT_ENABLED;

    private boolean rightOverFlingEnabled = DEFAULT_ENABLED;

    /**
     * When true, continuing a top over-scroll in dispatchVerticalTouch requires the head child at
     * its full recorded height, and starting a bottom over-scroll in handleVerticalScroll is
     * refused unless canHeadChildScrollOut allows it.
     */
    private boolean headChildHideAdaptationEnabled = DEFAULT_ENABLED;

    /**
     * Under this scroll to the top of the edge scrolling
     */
    private boolean topOverScrolling;

    /**
     * Under this scroll to the lower edges of the outer edge of the roll
     */
    private boolean bottomOverScrolling;

    /**
     * This scrolling is a distance to the left edge
     */
    private boolean leftOverScrolling;

    /**
     * This scrolling is a distance to the right edge
     */
    private boolean rightOverScrolling;

    /**
     * Captured only in setBodyChild, just before the body is switched to OVERSCROLL_NEVER, and
     * written back when head-with-body scrolling is turned off so the body regains its own edge
     * effect.
     */
    private int originalOverScrollMode;

    /**
     * true once the touch has moved beyond the touch slop in the scroll direction
     */
    private boolean isHorizontalDragging;
    /**
     * Each dragging flag becomes true in updateDragState once the finger travels the scaled touch
     * slop from the DOWN position along the resolved axis; the can*OverScroll checks require it,
     * so small jitters at an edge do not start an over-scroll.
     */
    private boolean isVerticalDragging;

    /**
     * if the event has be notified
     */
    private boolean edgeNotified;

    /**
     * When a head child exists, handleMove only runs the over-scroll handlers while this is true,
     * and NestedFlingRunnable only over-flings when there is no head child or this is true.
     */
    private boolean headChildScrollWithBodyEnabled;

    /**
     * Set on the first DOWN that finds no over-scroll in progress and never cleared, so the axis
     * of the body present at that moment stays in force for the life of this view.
     */
    private boolean scrollDirectionResolved;

    private ViewConfiguration viewConfiguration;

    /**
     * Animator for the release spring-back and for over-flings; computeScroll checks it before
     * flingScroller, so while it runs the other scroller's position is not applied.
     */
    private HwSpringBackHelper springBackHelper;

    /**
     * OverScroller whose final position is the starting point of every linear scroll step, so
     * steps queued from SpringBackRunnable chain onto one another; computeScroll applies it only
     * while springBackHelper is idle.
     */
    private OverScroller flingScroller;

    /**
     * May be null; every notify helper checks it, except notifyOverScrollStart, whose callers
     * check it first.
     */
    private HwOnOverScrollListener overScrollListener;
    /**
     * When it reports a linkage view, its LINKAGEVIEW_* state decides whether top over-scroll
     * (needs expanded) and bottom over-scroll (needs collapsed) may start or continue.
     */
    private HwLinkageViewInfoCallBack linkageViewInfoCallBack;
    /**
     * Created in onAttachedToWindow, so until the view is attached no fling is detected and
     * NestedFlingRunnable is not started.
     */
    private GestureDetector gestureDetector;

    private NestedFlingRunnable nestedFlingRunnable;

    private SpringBackRunnable springBackRunnable;

    /**
     * Simulates the body's fling starting from zero so NestedFlingRunnable can read velocity and
     * travelled distance each frame; in this class it moves no view by itself.
     */
    private OverScroller bodyFlingScroller;

    /**
     * if the horizontal can be scrolled
     */
    private boolean isHorizontalScroll;

    /**
     * Zeroed on each DOWN; the first fling of the gesture stores its velocity along the resolved
     * axis here, and SpringBackRunnable truncates it to an int as the scale for the spline tables.
     */
    private float overScrollOffset = 0;

    private View bodyChild;
    private View headChild;
    /**
     * Height recorded when the head child is set; comparing it with the head's live getHeight
     * tells whether the head is fully shown, so 200 recorded against 120 live means it is partly
     * collapsed.
     */
    private int headChildHeight;

    private int scrollBarWide;

    /**
     * When set, it replaces both the canScrollVertically or canScrollHorizontally edge checks and
     * the instanceof-based axis inference.
     */
    private HwOverScrollCheckListener overScrollCheckListener;

    /**
     * Insets in density-independent units, converted in updateTouchInsideBody by the display
     * density; on a density of 3 a top inset of 10 shrinks the touch area by 30 pixels. The setter
     * stores the caller's rect itself.
     */
    private Rect bodyChildTouchInsets = new Rect(0, 0, 0, 0);

    private NestedScrollingChildHelper nestedScrollingHelper;

    /**
     * Decided on DOWN from the raw touch point; when false, every MOVE of that gesture goes
     * straight to the children and flings are not replayed.
     */
    private boolean touchInsideBody;
    /**
     * True from DOWN until a synthetic DOWN hands the touch back to the body; if still false at UP
     * or CANCEL, that event reaches the children as CANCEL unless updateEdgeStates finds the
     * finger moved the body off its edge.
     */
    private boolean cancelEventPending = true;

    /**
     * DOWN positions for the touch slop test; X is view-local while Y is raw screen Y, matching
     * the values updateDragState is given.
     */
    private float downX;
    private float downRawY;
    /**
     * Position where the touch was last handed back to the body, compared with the UP position in
     * updateEdgeStates.
     */
    private int lastTouchRawY;
    private int lastTouchX;
    /**
     * Previous move position along each axis; zero means no sample yet, so the next move only
     * records its position and produces no delta.
     */
    private float lastX;
    private float lastRawY;
    /**
     * Accumulated over-scroll offset passed to scrollTo; negative Y means content pulled down past
     * the top and positive Y pushed up past the bottom, and likewise negative X for left and
     * positive X for right.
     */
    private int pendingDeltaX;
    private int pendingDeltaY;
    /**
     * Reused buffers for dispatchNestedPreScroll: nestedScrollOffset is zeroed before each call
     * and sits in the consumed slot, nestedScrollConsumed in the window-offset slot.
     */
    private final int[] nestedScrollOffset = new int[2];
    private final int[] nestedScrollConsumed = new int[2];
    /**
     * Edge the fling heads toward as chosen in onFling, for instance TOP for a downward fling;
     * over-fling only runs on an edge that matches it.
     */
    private FlingStartEdgeDirection flingStartEdge;
    /**
     * Id of pointer 0 at DOWN; only events whose action pointer has this id may trigger the
     * synthetic DOWN or the CANCEL sent when an over-scroll ends.
     */
    private int activePointerId = INVALID_POINTER_ID;

    /**
     * ScrollEdge
     *
     */
    public enum ScrollEdge {
        /**
         * top edge
         */
        TOP,

        /**
         * bottom edge
         */
        BOTTOM,

        /**
         * left edge
         */
        LEFT,

        /**
         * right edge
         */
        RIGHT,
    }

    /**
     * SlideDirection
     *
     */
    public enum FlingStartEdgeDirection {
        /**
         * top edge
         */
        TOP,

        /**
         * bottom edge
         */
        BOTTOM,

        /**
         * left edge
         */
        LEFT,

        /**
         * right edge
         */
        RIGHT,
    }

    /**
     * HwOverScrollLayout
     *
     * @param context Context
     */
    public HwOverScrollLayout(Context context) {
        // Delegates so initialize runs once, through the two-argument constructor.
        this(context, null);
    }

    /**
     * HwOverScrollLayout
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the FrameLayout constructor because the scrollers and ViewConfiguration need
        // the context it stores.
        initialize();
    }

    /**
     * HwOverScrollLayout
     *
     * @param context      Context
     * @param attrs        AttributeSet
     * @param defStyleAttr int
     */
    public HwOverScrollLayout(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    /**
     * SpringBackRunnable
     */
    public class SpringBackRunnable implements Runnable {
        /**
         * Chooses the axis and sign of each step in applyScrollStep: TOP and LEFT steps are
         * negative, BOTTOM and RIGHT positive.
         */
        private ScrollEdge edgeDirection;

        /**
         * Set by stopSpringBack on each DOWN; later animation updates are dropped, though the end
         * listener still schedules the return to zero.
         */
        private boolean isStopped;

        /**
         * Scales both the animator's end value, taken from springDuration, and its duration in
         * milliseconds, taken from springDistance; with 0.1, a springDistance of 600 gives 60 ms.
         */
        private float springBackRate = 0.1f;
        private float springDuration;
        private float springDistance;

        /**
         * invoking when conditions are satisfied
         */
        public void stopSpringBack() {
            isStopped = true;
        }

        /**
         * Finds the slot nearest the fling velocity, then takes springDistance as the span of the
         * scaled velocity table from that slot to its last entry and springDuration as the span of
         * the position snapshot from that slot to its second-to-last entry; run is then called
         * directly, not posted.
         */
        private void startSpringBack(float flingVelocity, ScrollEdge scrollEdge) {
            isStopped = false;
            edgeDirection = scrollEdge;
            float[] velocities = OverScrollSplineHelper.getScaledSpline((int) overScrollOffset);
            float[] positions = OverScrollSplineHelper.getSplineSnapshot();
            int index = OverScrollSplineHelper.findSplineIndex((int) flingVelocity);
            if (index >= 0 && index < velocities.length && index < positions.length) {
                springDistance = velocities[velocities.length - 1] - velocities[index];
                springDuration = positions[positions.length - 2] - positions[index];
            }
            run();
        }

        /**
         * Turns a positive animator increment into a linear flingScroller step along
         * edgeDirection; animated values 0, 12, 25 give steps of 12 and 13.
         */
        private void applyScrollStep(int computedX) {
            if (!isStopped) {
                switch (edgeDirection) {
                    case TOP:
                        startLinearScroll(0, -computedX);
                        break;
                    case BOTTOM:
                        startLinearScroll(0, computedX);
                        break;
                    case LEFT:
                        startLinearScroll(-computedX, 0);
                        break;
                    case RIGHT:
                        startLinearScroll(computedX, 0);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void run() {
            // Animates an integer from 0 to springDuration times springBackRate, for example 0 to
            // 30 when springDuration is 300; each update scrolls by the increase since the
            // previous frame.
            ValueAnimator springAnimator = ValueAnimator.ofInt(0, (int) (springDuration * springBackRate));
            // The ease-out factor grows with the distance-to-duration ratio: a springDistance of
            // 600 over a springDuration of 300 gives DecelerateInterpolator(3).
            springAnimator.setInterpolator(new DecelerateInterpolator(springDistance / springDuration + 1));
            springAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Kept per animator so the first increment is measured from 0.
                int lastAnimatedValue = 0;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (animation == null) {
                        HnLogger.warning(TAG, "onAnimationUpdate: animation is null");
                        return;
                    }
                    Object value = animation.getAnimatedValue();
                    if (value != null) {
                        int animatedValue = (int) value;
                        int computedX = animatedValue - lastAnimatedValue;
                        lastAnimatedValue = animatedValue;
                        // Frames where the integer value does not grow queue no scroll.
                        if (computedX > 0) {
                            applyScrollStep(computedX);
                        }
                    }
                }
            });
            springAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the animator ends, the fling scroller is sent back from its final
                    // position to (0, 0), which computeScroll applies while springBackHelper is
                    // idle.
                    scrollToPosition(0, 0);
                }
            });
            springAnimator.setDuration((long) (springDistance * springBackRate));
            springAnimator.start();
        }
    }

    /**
     * OverScrollSplineHelper
     *
     */
    public static class OverScrollSplineHelper {
        /**
         * Tolerance at which the bisection in the static block accepts a point on the curve.
         */
        private static final float SPLINE_EPSILON = 0.00001f;

        private static final float FLING_VELOCITY_LIMIT = 2000.0f;

        /**
         * TENSION_FACTOR is the coefficient 3 of the cubic curves below, and START_TENSION the
         * divisor 2 that halves the search interval at each bisection step.
         */
        private static final float TENSION_FACTOR = 3.0f;

        private static final float START_TENSION = 2.0f;

        private static final float BASE_DPI = 160.0f;

        /**
         * Combined with the display density, BASE_DPI and gravity into physicalScale in
         * initSplineTables.
         */
        private static final float PHYSICAL_COEFFICIENT = 0.84f;

        private static final float METERS_PER_INCH = 39.37f;

        private static final float MILLIS_PER_SECOND = 1000.0f;

        private static final float DECELERATION_START = 0.78f;

        private static final float DECELERATION_END = 0.90f;

        /**
         * ln(0.78) / ln(0.90), about 2.358; the exponents below are therefore l / 1.358 for
         * computeSplineScale and 2.358 l / 1.358 for computeSplineDuration.
         */
        private static final float DECELERATION_LOG = (float) (Math.log(DECELERATION_START) / Math.log(DECELERATION_END));

        /**
         * Factor on the velocity inside the logarithm of computeSplineLog.
         */
        private static final float PEAK_POSITION = 0.35f;

        private static final float SPLINE_HALF = 0.5f;

        private static final float SPLINE_ONE = 1.0f;

        /**
         * Weights of the two inner terms of the cubic that is searched for splinePositions and
         * evaluated for splineVelocities.
         */
        private static final float SPLINE_START_WEIGHT = 0.175f;

        private static final float SPLINE_END_WEIGHT = 0.35000002f;

        /**
         * 100 intervals, so each table has 101 entries and the last is pinned to 1.
         */
        private static final int SPLINE_SAMPLES = 100;

        /**
         * Raw unit curves built in the static block, each running from 0 to 1; static, so shared
         * by every instance.
         */
        private static final float[] splinePositions = new float[SPLINE_SAMPLES + 1];

        private static final float[] splineVelocities = new float[SPLINE_SAMPLES + 1];

        /**
         * Scaled tables rebuilt by configure from a fling velocity; being static, every
         * HwOverScrollLayout in the process sees the tables of whichever fling configured them
         * last.
         */
        private static final float[] positionSamples = new float[SPLINE_SAMPLES + 1];
        private static final float[] velocitySamples = new float[SPLINE_SAMPLES + 1];

        private static float scrollFriction;
        /**
         * Last scales computed; scaleSplineValues also overwrites velocityScale as a side effect.
         */
        private static int velocityScale;
        private static int durationScale;
        private static float physicalScale;

        static {
            // For each t = i / 100 the first loop bisects for the x where the weighted cubic
            // equals t and stores the other cubic at that x; the second loop does the reverse.
            // xMin and yMin are not reset between samples, because t only grows and both cubics
            // rise on 0..1, so each root lies right of the previous one.
            float xMin = 0.0F;
            float yMin = 0.0F;
            for (int i = 0; i < SPLINE_SAMPLES; i++) {
                float t = ((float) i) / SPLINE_SAMPLES;
                float xMax = SPLINE_ONE;
                float d = SPLINE_ONE;
                float x;
                while (true) {
                    x = xMin + ((xMax - xMin) / START_TENSION);
                    float coef = SPLINE_ONE - x;
                    d = (x * TENSION_FACTOR * coef) * ((coef * SPLINE_START_WEIGHT) + (SPLINE_END_WEIGHT * x)) + (x * x * x);
                    if (Math.abs(d - t) < SPLINE_EPSILON) {
                        splinePositions[i] = (x * x * x) + (x * TENSION_FACTOR * coef) * ((coef * SPLINE_HALF) + x);
                        break;
                    } else if (d > t) {
                        xMax = x;
                    } else {
                        xMin = x;
                    }
                }
                for (float yMax = SPLINE_ONE; ; ) {
                    x = yMin + ((yMax - yMin) / START_TENSION);
                    float coef = SPLINE_ONE - x;
                    d = (x * TENSION_FACTOR * coef) * ((coef * SPLINE_HALF) + x) + (x * x * x);
                    if (Math.abs(d - t) < SPLINE_EPSILON) {
                        splineVelocities[i] = (x * x * x) + (x * TENSION_FACTOR * coef) * ((coef * SPLINE_START_WEIGHT) + (SPLINE_END_WEIGHT * x));
                        break;
                    } else if (d > t) {
                        yMax = x;
                    } else {
                        yMin = x;
                    }
                }
            }
            // Bisection runs only for i below 100, so the end points are pinned to exactly 1.
            splineVelocities[SPLINE_SAMPLES] = SPLINE_ONE;
            splinePositions[SPLINE_SAMPLES] = SPLINE_ONE;
            // Read once when the class loads.
            scrollFriction = ViewConfiguration.getScrollFriction();
        }

        /**
         * configure
         *
         * @param context  Context
         * @param velocity int
         */
        public static void configure(Context context, int velocity) {
            initSplineTables(context, velocity);
        }

        private static float[] getPositionSpline() {
            return positionSamples;
        }

        private static float[] getVelocitySpline() {
            return velocitySamples;
        }

        /**
         * getScaledSpline
         *
         * @param scale int
         * @return float[]
         */
        public static float[] getScaledSpline(int scale) {
            return scaleSplineValues(scale);
        }

        /**
         * findSplineIndex
         *
         * @param velocity int
         * @return int
         */
        public static int findSplineIndex(int velocity) {
            return findClosestSplineIndex(velocity);
        }

        /**
         * Puts |velocity| among the 101 velocitySamples, sorts descending and returns the sorted
         * position of its nearer neighbour, counted as if the target were absent. With samples 50,
         * 30, 10 and a velocity of 25 the list becomes 50, 30, 25, 10 and 30 is nearer, so 1 is
         * returned; a velocity of 12 returns 2. A velocity at or above every sample returns 0, one
         * below every sample the last index.
         */
        private static int findClosestSplineIndex(int velocity) {
            List<Float> sortedValues = new ArrayList<>(velocitySamples.length + 1);
            for (float value : velocitySamples) {
                sortedValues.add(value);
            }
            float target = (float) Math.abs(velocity);
            sortedValues.add(target);
            Collections.sort(sortedValues, Collections.reverseOrder());
            int targetIndex = sortedValues.indexOf(target);
            if (targetIndex <= 0) {
                return 0;
            }
            if (targetIndex >= sortedValues.size() - 1) {
                return velocitySamples.length - 1;
            }
            int leftIndex = targetIndex - 1;
            return Math.abs(sortedValues.get(leftIndex) - target) < Math.abs(sortedValues.get(targetIndex + 1) - target)
                    ? leftIndex : targetIndex;
        }

        /**
         * getSplineSnapshot
         *
         * @return float[]
         */
        public static float[] getSplineSnapshot() {
            return getPositionSpline();
        }

        /**
         * Rebuilds positionSamples and velocitySamples for one fling velocity: each slot takes the
         * slope of splinePositions over its 1/100 interval, positions are scaled by durationScale,
         * and slopes by durationScale divided by velocityScale, times 1000. On a density of 3,
         * physicalScale is about 155,671.
         */
        private static void initSplineTables(Context context, int velocity) {
            // 386.0878 is the earth's gravity in inches per second squared
            physicalScale = context.getResources().getDisplayMetrics().density * BASE_DPI * 386.0878F
                    * PHYSICAL_COEFFICIENT;
            velocityScale = computeSplineScale(velocity);
            durationScale = computeSplineDuration(velocity);
            for (int i = 0; i < SPLINE_SAMPLES; i++) {
                float sampleT = (float) i / SPLINE_SAMPLES;
                float[] positions = splinePositions;
                // Difference of neighbouring splinePositions over the 0.01 step between their t
                // values, so 0.25 after 0.23 gives a slope of 2.
                float slope = (positions[i + 1] - positions[i]) / ((float) (i + 1) / SPLINE_SAMPLES - sampleT);
                // i / SPLINE_SAMPLES is an integer division
                float position = positions[i] + (i / SPLINE_SAMPLES - sampleT) * slope;
                positionSamples[i] = position * durationScale;
                velocitySamples[i] = slope * durationScale / velocityScale * MILLIS_PER_SECOND;
            }
        }

        /**
         * l = ln(0.35 |v| / (friction * physicalScale)); both scales below are exponentials of it,
         * so velocityScale grows as |v| to the power 0.736 and durationScale as |v| to the power
         * 1.736.
         */
        private static double computeSplineLog(int velocity) {
            return Math.log((PEAK_POSITION * Math.abs(velocity)) / (scrollFriction * physicalScale));
        }

        /**
         * Multiplies each raw splineVelocities entry by computeSplineScale(velocity) into a new
         * 101-entry array, leaving the shared tables unchanged apart from velocityScale.
         */
        private static float[] scaleSplineValues(int velocity) {
            velocityScale = computeSplineScale(velocity);
            float[] scaledSplinePositions = new float[splineVelocities.length];
            for (int i = 0; i < splineVelocities.length; i++) {
                scaledSplinePositions[i] = splineVelocities[i] * velocityScale;
            }
            return scaledSplinePositions;
        }

        /**
         * friction * physicalScale * exp(1.736 l), truncated to an int; doubling the velocity
         * multiplies it by about 2^1.736, roughly 3.33.
         */
        private static int computeSplineDuration(int velocity) {
            double l = computeSplineLog(velocity);
            double decelLog = DECELERATION_LOG;
            double decelMinusOne = decelLog - 1.0;
            double s = scrollFriction * physicalScale * Math.exp((decelLog / decelMinusOne) * l);
            return (int) s;
        }

        /**
         * 1000 * exp(0.736 l), truncated to an int; doubling the velocity multiplies it by about
         * 2^0.736, roughly 1.67.
         */
        private static int computeSplineScale(int velocity) {
            double l = computeSplineLog(velocity);
            double decelMinusOne = DECELERATION_LOG - 1.0;
            return (int) (MILLIS_PER_SECOND * Math.exp(l / decelMinusOne));
        }

        /**
         * Holds only static members, so it is not instantiated.
         */
        private OverScrollSplineHelper() {
        }
    }

    /**
     * FlingGestureListener
     *
     */
    public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
        private FlingGestureListener() {
        }

        @Override
        public boolean onFling(MotionEvent first, MotionEvent second, float velocityX, float velocityY) {
            if (first == null || second == null) {
                HnLogger.warning(TAG, "onFling: event first or event second is null");
                return false;
            }
            // Only the first fling after each DOWN records its velocity, since DOWN zeroes the
            // field.
            if (overScrollOffset == 0) {
                overScrollOffset = isVerticalScroll ? velocityY : velocityX;
            }
            boolean leftOrRightOverScroll = leftOverScrolling || rightOverScrolling;
            // Direction and the nested fling are set up only when no edge over-scroll is active
            // and the body is not a ViewPager.
            if (!topOverScrolling && !bottomOverScrolling && !leftOrRightOverScroll) {
                if (!(bodyChild instanceof ViewPager)) {
                    // A fling counts as horizontal only when both its travel and its velocity are
                    // larger on X; otherwise the sign of velocityY decides. Travel 80 by 20 with
                    // velocities -1200 and 300 gives RIGHT; a vertical fling with velocityY 900
                    // gives TOP.
                    boolean horizontalAbs = Math.abs(first.getX() - second.getX()) > Math.abs(first.getY() - second.getY());
                    boolean velocityHorizontalAbs = Math.abs(velocityX) > Math.abs(velocityY);
                    if (horizontalAbs && velocityHorizontalAbs) {
                        if (velocityX > 0) {
                            flingStartEdge = FlingStartEdgeDirection.LEFT;
                        } else {
                            flingStartEdge = FlingStartEdgeDirection.RIGHT;
                        }
                    } else if (velocityY > 0) {
                        flingStartEdge = FlingStartEdgeDirection.TOP;
                    } else {
                        flingStartEdge = FlingStartEdgeDirection.BOTTOM;
                    }
                    // Only gestures that started inside the body's inset area replay the fling;
                    // the spline tables are configured with the velocity along the resolved axis.
                    if (touchInsideBody) {
                        nestedFlingRunnable.startFling(velocityX, velocityY);
                        OverScrollSplineHelper.configure(HwOverScrollLayout.this.getContext(),
                                (isVerticalScroll ? (int) velocityY : (int) velocityX));
                    }
                }
            }
            // dispatchTouchEvent ignores the detector's result, so this return value changes
            // nothing in routing.
            return false;
        }
    }

    /**
     * setHeadChild
     *
     * @param headChild View
     */
    public void setHeadChild(View headChild) {
        if (headChild != null) {
            this.headChild = headChild;
            // A measure spec of 0 is UNSPECIFIED with size 0, so the head reports its natural
            // height, which becomes the fully shown height.
            headChild.measure(0, 0);
            headChildHeight = this.headChild.getMeasuredHeight();
        } else {
            HnLogger.warning(TAG, "setHeadChild: you add a null view");
        }
    }

    /**
     * setHeadChild
     *
     * @param headChild       View
     * @param headChildHeight int
     */
    public void setHeadChild(View headChild, int headChildHeight) {
        // Takes the caller's height as the fully shown height without measuring.
        if (headChild != null) {
            this.headChild = headChild;
            this.headChildHeight = headChildHeight;
        } else {
            HnLogger.warning(TAG, "setHeadChild: you add a null view");
        }
    }

    /**
     * setBodyChild
     *
     * @param bodyChild View
     */
    public void setBodyChild(View bodyChild) {
        if (bodyChild != null) {
            this.bodyChild = bodyChild;
            // Saves the body's own mode before forcing OVERSCROLL_NEVER, so turning off
            // head-with-body scrolling can restore it.
            originalOverScrollMode = this.bodyChild.getOverScrollMode();
            this.bodyChild.setOverScrollMode(DEFAULT_BODY_MODE);
        } else {
            HnLogger.warning(TAG, "setBodyChild: you add a null view");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A new detector is built on each attach.
        gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
    }

    @Override
    public void onFinishInflate() {
        // Scans inflated children; the last AbsListView, ScrollView, RecyclerView, ViewPager or
        // HorizontalScrollView becomes the body and any other child is logged. A WebView does not
        // match these checks, while setBodyChild accepts any view.
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView instanceof AbsListView || childView instanceof ScrollView
                    || childView instanceof RecyclerView) {
                bodyChild = childView;
                continue;
            }
            if (childView instanceof ViewPager || childView instanceof HorizontalScrollView) {
                bodyChild = childView;
                continue;
            }
            HnLogger.error(TAG, "invalid view");
        }
        if (bodyChild != null) {
            bodyChild.setOverScrollMode(DEFAULT_BODY_MODE);
        } else {
            HnLogger.warning(TAG, "onFinishInflate: can't find bodyChild,"
                    + " if you need a bodyChild, please add one with method");
        }
        if (headChild == null) {
            HnLogger.warning(TAG, "onFinishInflate: if you need a subChild, please add one with method");
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming every event makes this view the touch target when no child takes a DOWN, so
        // later MOVE and UP events still reach dispatchTouchEvent.
        return true;
    }

    private void initialize() {
        viewConfiguration = ViewConfiguration.get(HwOverScrollLayout.this.getContext());
        springBackHelper = new HwSpringBackHelper();
        flingScroller = new OverScroller(HwOverScrollLayout.this.getContext());
        nestedFlingRunnable = new NestedFlingRunnable();
        springBackRunnable = new SpringBackRunnable();
        bodyFlingScroller = new OverScroller(HwOverScrollLayout.this.getContext());
        // If setNestedScrollingEnabled runs during the superclass constructor, its override below
        // creates the helper first; the null check keeps that instance and its enabled state.
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = new NestedScrollingChildHelper(this);
        }
    }

    /**
     * Each nested scrolling call forwards to the helper and falls back to false or a no-op without
     * it; NestedFlingRunnable uses the typed variants with TYPE_TOUCH.
     */
    @Override
    public boolean isNestedScrollingEnabled() {
        if (nestedScrollingHelper != null) {
            return nestedScrollingHelper.isNestedScrollingEnabled();
        }
        return false;
    }

    public boolean hasNestedScrollingParent(int type) {
        if (nestedScrollingHelper != null) {
            return nestedScrollingHelper.hasNestedScrollingParent(type);
        }
        return false;
    }

    public boolean startNestedScroll(int axes, int type) {
        if (nestedScrollingHelper != null) {
            return nestedScrollingHelper.startNestedScroll(axes, type);
        }
        return false;
    }

    public void stopNestedScroll(int type) {
        if (nestedScrollingHelper != null) {
            nestedScrollingHelper.stopNestedScroll(type);
        }
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (nestedScrollingHelper != null) {
            return nestedScrollingHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        }
        return false;
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                                        int[] offsetInWindow, int type) {
        if (nestedScrollingHelper != null) {
            return nestedScrollingHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                    offsetInWindow, type);
        }
        return false;
    }

    /**
     * null is ignored; the rect is kept as given, so later changes to it by the caller take effect
     * on the next DOWN.
     */
    public void setBodyChildTouchInsets(Rect touchInsets) {
        if (touchInsets != null) {
            bodyChildTouchInsets = touchInsets;
        }
    }

    /**
     * Fling switches are read only when a fling reaches an edge, in startOverFling.
     */
    public void setRightOverFlingEnable(boolean enable) {
        rightOverFlingEnabled = enable;
    }

    public boolean isRightOverFlingEnable() {
        return rightOverFlingEnabled;
    }

    public void setLeftOverFlingEnable(boolean enable) {
        leftOverFlingEnabled = enable;
    }

    public boolean isLeftOverFlingEnable() {
        return leftOverFlingEnabled;
    }

    public void setBottomOverFlingEnable(boolean enable) {
        bottomOverFlingEnabled = enable;
    }

    public boolean isBottomOverFlingEnable() {
        return bottomOverFlingEnabled;
    }

    public void setTopOverFlingEnable(boolean enable) {
        topOverFlingEnabled = enable;
    }

    public boolean isTopOverFlingEnable() {
        return topOverFlingEnabled;
    }

    /**
     * Scroll switches gate only the start of a drag past the matching edge.
     */
    public void setRightOverScrollEnable(boolean enable) {
        rightOverScrollEnabled = enable;
    }

    public boolean isRightOverScrollEnable() {
        return rightOverScrollEnabled;
    }

    public void setLeftOverScrollEnable(boolean enable) {
        leftOverScrollEnabled = enable;
    }

    public boolean isLeftOverScrollEnable() {
        return leftOverScrollEnabled;
    }

    public void setBottomOverScrollEnable(boolean enable) {
        bottomOverScrollEnabled = enable;
    }

    public boolean isBottomOverScrollEnable() {
        return bottomOverScrollEnabled;
    }

    public void setTopOverScrollEnable(boolean enable) {
        topOverScrollEnabled = enable;
    }

    public boolean isTopOverScrollEnable() {
        return topOverScrollEnabled;
    }

    /**
     * get head view.
     *
     * @return head view
     */
    public View getHeadChild() {
        return headChild;
    }

    /**
     * get view which body view.
     *
     * @return body view
     */
    public View getBodyChild() {
        return bodyChild;
    }

    /**
     * get body child view touch inserts.
     *
     * @return body child view touch inserts
     */
    public Rect getBodyChildTouchInsets() {
        return bodyChildTouchInsets;
    }

    public HwLinkageViewInfoCallBack getLinkageViewInfoCallBack() {
        return linkageViewInfoCallBack;
    }

    /**
     * getHonorWidgetName
     *
     * @return String
     */
    public String getHonorWidgetName() {
        return HwOverScrollLayout.class.getName();
    }

    /**
     * instantiate
     *
     * @param context Context
     * @return HwOverScrollLayout
     */
    public static HwOverScrollLayout instantiate(Context context) {
        // Asks HwWidgetInstantiator for the class chosen for this device and returns null when
        // what it builds is not an HwOverScrollLayout.
        Object object = HwWidgetInstantiator.instantiate(context,
                HwWidgetInstantiator.getDeviceClassName(context, HwOverScrollLayout.class,
                        HwWidgetInstantiator.getCurrentType(context, 1, 1)),
                HwOverScrollLayout.class);
        if (object instanceof HwOverScrollLayout) {
            return (HwOverScrollLayout) object;
        }
        return null;
    }

    /**
     * Set the listener to monitor the touch edge direction and touch depth
     *
     * @param overScrollListener HwOnOverScrollListener
     */
    public void setOnHwOverScrollListener(HwOnOverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    /**
     * get the over scroll listener
     *
     * @return HwOnOverScrollListener
     */
    public HwOnOverScrollListener getOnHwOverScrollListener() {
        return overScrollListener;
    }

    /**
     * Set the listener that reports the edges and the scroll direction of the body view
     *
     * @param hwOverScrollCheckListener HwOverScrollCheckListener
     */
    public void setHwOverScrollCheckListener(HwOverScrollCheckListener hwOverScrollCheckListener) {
        overScrollCheckListener = hwOverScrollCheckListener;
    }

    /**
     * get listener
     *
     * @return HwOverScrollCheckListener
     */
    public HwOverScrollCheckListener getOverScrollCheckListener() {
        return overScrollCheckListener;
    }

    /**
     * Setting intercept touch event
     *
     * @param disallow boolean
     */
    public void setDisallowInterceptTouchEvent(boolean disallow) {
        // Checked first in dispatchTouchEvent and stays in effect until the caller resets it.
        disallowIntercept = disallow;
    }

    /**
     * Setting linkage touch event
     *
     * @param info HwLinkageViewInfoCallBack
     */
    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack info) {
        linkageViewInfoCallBack = info;
    }

    /**
     * Deprecated
     *
     * @param scrollBarWide int
     */
    @Deprecated
    public void setScrollBarWide(int scrollBarWide) {
        this.scrollBarWide = scrollBarWide;
    }

    /**
     * Deprecated
     *
     * @return int
     */
    @Deprecated
    public int getScrollBarWide() {
        return scrollBarWide;
    }

    /**
     * Sets whether the head child hide adaptation is enabled
     *
     * @param enable boolean
     */
    public void isHeadChildHideAdaptationEnable(boolean enable) {
        // Despite its name this is a setter; the flag is read on vertical MOVE handling.
        headChildHideAdaptationEnabled = enable;
    }

    /**
     * setHeadChildScrollWithBodyChildEnable
     *
     * @param scrollWith boolean
     */
    public void setHeadChildScrollWithBodyChildEnable(boolean scrollWith) {
        // Enabling requires a body child. Disabling with no body child only clears the flag.
        if (scrollWith && bodyChild == null) {
            HnLogger.error(TAG, "please add a bodyView first!");
            return;
        }
        headChildScrollWithBodyEnabled = scrollWith;
        // The forced mode and the restore mirror updateBodyOverScrollMode, which re-applies the
        // same rule on every MOVE when a head child exists.
        if (headChildScrollWithBodyEnabled) {
            bodyChild.setOverScrollMode(DEFAULT_BODY_MODE);
        } else if (bodyChild != null) {
            bodyChild.setOverScrollMode(originalOverScrollMode);
        }
    }

    /**
     * getHeadChildScrollWithBodyChildEnable
     *
     * @return boolean
     */
    public boolean getHeadChildScrollWithBodyChildEnable() {
        return headChildScrollWithBodyEnabled;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        // Created lazily because this can run before initialize.
        if (nestedScrollingHelper == null) {
            nestedScrollingHelper = new NestedScrollingChildHelper(this);
        }
        nestedScrollingHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Routing for a head child without a linkage view. A vertical top over-scroll continues only
     * while the head is fully shown or adaptation is off, a bottom over-scroll continues
     * unconditionally, and otherwise handleVerticalScroll looks for a new edge; horizontal bodies
     * split the same way on the left and right flags. headChild is not null here because
     * handleMove checks it first.
     */
    private boolean dispatchVerticalTouch(MotionEvent event) {
        if (isVerticalScroll) {
            boolean headFullyShown = headChild.getHeight() == headChildHeight;
            boolean headShow = !headChildHideAdaptationEnabled || headFullyShown;
            if (headShow && topOverScrolling) {
                // The synthetic DOWN runs only when handleVerticalUp returns false, meaning the
                // offset has just returned to zero; the children then see a fresh DOWN at the
                // current point and this event as a MOVE, so the body resumes scrolling from
                // there.
                return handleVerticalUp(event) || super.dispatchTouchEvent(dispatchVerticalDownEvent(event));
            } else if (bottomOverScrolling) {
                return handleVerticalUp(event) || super.dispatchTouchEvent(dispatchVerticalDownEvent(event));
            } else {
                return handleVerticalScroll(event);
            }
        } else if (isHorizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalTouch(event);
            } else {
                return handleHorizontalMove(event) || super.dispatchTouchEvent(dispatchHorizontalDownEvent(event));
            }
        }
        return false;
    }

    /**
     * Routing used when there is neither a head child nor a linkage view: an ongoing over-scroll
     * goes to the offset handlers, otherwise edge detection runs.
     */
    private boolean dispatchEdgeTouch(MotionEvent event) {
        if (isVerticalScroll) {
            if (!topOverScrolling && !bottomOverScrolling) {
                return handleVerticalScroll(event);
            }
            return handleVerticalUp(event) || super.dispatchTouchEvent(dispatchVerticalDownEvent(event));
        } else if (isHorizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalTouch(event);
            }
            return handleHorizontalMove(event) || super.dispatchTouchEvent(dispatchHorizontalDownEvent(event));
        }
        return false;
    }

    /**
     * Run on DOWN: when the layout's scrollY is 0, a top flag restored from a caught animation is
     * dropped unless the linkage view is expanded, and a bottom flag unless it is collapsed.
     */
    private void updateLinkageEdgeState() {
        if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED
                    && getScrollY() == 0 && topOverScrolling) {
                topOverScrolling = false;
            }
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED
                    && getScrollY() == 0 && bottomOverScrolling) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * Top over-scroll continues while the linkage view is expanded or this layout is still offset;
     * bottom over-scroll while it is collapsed or still offset. Both callers reach this only with
     * a non-null linkageViewInfoCallBack.
     */
    private boolean handleLinkageTouch(MotionEvent event) {
        if (isVerticalScroll) {
            if ((linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_EXPANDED || isScrolledVertically())
                    && topOverScrolling) {
                return handleVerticalUp(event) || super.dispatchTouchEvent(dispatchVerticalDownEvent(event));
            }
            if ((linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_COLLAPSED || isScrolledVertically())
                    && bottomOverScrolling) {
                return handleVerticalUp(event) || super.dispatchTouchEvent(dispatchVerticalDownEvent(event));
            }
            return handleVerticalScroll(event);
        } else if (isHorizontalScroll) {
            if (!leftOverScrolling && !rightOverScrolling) {
                return handleHorizontalTouch(event);
            } else {
                return handleHorizontalMove(event) || super.dispatchTouchEvent(dispatchHorizontalDownEvent(event));
            }
        }
        return false;
    }

    /**
     * Damps a finger delta through the helper using this layout's height and the offset so far,
     * then rounds away from zero: 0.3 becomes 1 and -0.3 becomes -1, so any non-zero damped step
     * moves at least one pixel.
     */
    private int computeCurvedDelta(float offset, float accumulated) {
        float rateDelta = springBackHelper.getDynamicCurvedRateDelta(getHeight(), offset, accumulated);
        return (int) (Float.compare(rateDelta, 0) >= 0 ? Math.ceil(rateDelta) : -Math.ceil(Math.abs(rateDelta)));
    }

    /**
     * Edge detection for horizontal bodies. The first move after a reset only records lastX. When
     * a left or right over-scroll becomes possible for the first time, the flag is set, this event
     * is rewritten to CANCEL and sent to the children so the body drops its own drag, and the
     * event is consumed; later moves reach handleHorizontalMove through the callers' flag checks.
     */
    private boolean handleHorizontalTouch(MotionEvent event) {
        updateDragState(event.getX(), event.getRawY());
        if (lastX == 0) {
            lastX = event.getX();
            return false;
        }
        boolean leftOverScroll = canLeftOverScroll(event.getX());
        if (!leftOverScrolling && leftOverScroll) {
            lastX = event.getX();
            leftOverScrolling = leftOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }
        leftOverScrolling = leftOverScroll;
        boolean rightOverScroll = canRightOverScroll(event.getX());
        if (!rightOverScrolling && rightOverScroll) {
            lastX = event.getX();
            rightOverScrolling = rightOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(event);
            return true;
        }
        rightOverScrolling = rightOverScroll;
        lastX = event.getX();
        return false;
    }

    /**
     * The drag state latches: once either flag is true it is not recomputed until a DOWN with no
     * caught offset clears it. Y is compared in raw screen units, X in view-local units.
     */
    private void updateDragState(float currentX, float currentY) {
        if (!isVerticalDragging && !isHorizontalDragging) {
            if (isVerticalScroll) {
                isVerticalDragging = Math.abs(currentY - downRawY) >= viewConfiguration.getScaledTouchSlop();
            } else if (isHorizontalScroll) {
                isHorizontalDragging = Math.abs(currentX - downX) >= viewConfiguration.getScaledTouchSlop();
            } else {
                HnLogger.warning(TAG, "can not scroll");
            }
        }
    }

    /**
     * Once flagged it stays possible; otherwise it needs the switch, a drag past the slop, a
     * leftward finger move with lastX greater than currentX, and a body at its right edge.
     */
    private boolean canRightOverScroll(float currentX) {
        if (rightOverScrolling) {
            return true;
        }
        if (rightOverScrollEnabled && isHorizontalDragging) {
            return lastX - currentX > 0 && isRightEdgeReached();
        }
        return false;
    }

    /**
     * Mirror of the right check: a rightward finger move and a body at its left edge.
     */
    private boolean canLeftOverScroll(float currentX) {
        if (leftOverScrolling) {
            return true;
        }
        if (leftOverScrollEnabled && isHorizontalDragging ) {
            return lastX - currentX < 0 && isLeftEdgeReached();
        }
        return false;
    }

    /**
     * Decides whether the DOWN point lies in the body's screen rectangle shrunk by the insets;
     * density * BASE_DPI / BASE_DPI reduces to the display density, so on density 2 a left inset
     * of 8 removes 16 pixels. In right-to-left layouts the left and right insets swap sides.
     */
    private void updateTouchInsideBody(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float density = getContext().getResources().getDisplayMetrics().density * BASE_DPI;
        RectF rectF = new RectF(location[0] + bodyChildTouchInsets.left * density / BASE_DPI,
                location[1] + bodyChildTouchInsets.top * density / BASE_DPI,
                (location[0] + view.getWidth()) - (bodyChildTouchInsets.right * density / BASE_DPI),
                (location[1] + view.getHeight()) - (bodyChildTouchInsets.bottom * density / BASE_DPI));
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            rectF.set(location[0] + bodyChildTouchInsets.right * density / BASE_DPI,
                    location[1] + bodyChildTouchInsets.top * density / BASE_DPI,
                    (location[0] + view.getWidth()) - (bodyChildTouchInsets.left * density / BASE_DPI),
                    (location[1] + view.getHeight()) - (bodyChildTouchInsets.bottom * density / BASE_DPI));
        }
        touchInsideBody = rectF.contains(ev.getRawX(), ev.getRawY());
    }

    /**
     * A check listener's answer wins; otherwise the body is at the top when it cannot scroll
     * further up. Without a listener bodyChild must be set.
     */
    private boolean isTopEdgeReached() {
        return overScrollCheckListener != null ? overScrollCheckListener.isTopEdgeReached()
                : !bodyChild.canScrollVertically(-1);
    }

    private boolean isBottomEdgeReached() {
        return overScrollCheckListener != null ? overScrollCheckListener.isBottomEdgeReached()
                : !bodyChild.canScrollVertically(1);
    }

    private boolean isRightEdgeReached() {
        return overScrollCheckListener != null ? overScrollCheckListener.isRightEdgeReached()
                : !bodyChild.canScrollHorizontally(1);
    }

    private boolean isLeftEdgeReached() {
        return overScrollCheckListener != null ? overScrollCheckListener.isLeftEdgeReached()
                : !bodyChild.canScrollHorizontally(-1);
    }

    /**
     * Starting a bottom over-scroll needs the finger moving up on screen, so lastRawY exceeds
     * currentY, and the body at its bottom edge.
     */
    private boolean canBottomOverScroll(float currentY) {
        if (bottomOverScrolling) {
            return true;
        }
        if (bottomOverScrollEnabled && isVerticalDragging) {
            return (lastRawY - currentY > 0 && isBottomEdgeReached());
        }
        return false;
    }

    /**
     * Starting a top over-scroll needs the finger moving down on screen and the body at its top
     * edge.
     */
    private boolean canTopOverScroll(float currentY) {
        if (topOverScrolling) {
            return true;
        }
        if (topOverScrollEnabled && isVerticalDragging) {
            return lastRawY - currentY < 0 && isTopEdgeReached();
        }
        return false;
    }

    /**
     * True while the body can still scroll toward at least one side; decides whether the touch is
     * handed back when a horizontal over-scroll ends.
     */
    private boolean canHorizontalOverScroll() {
        return !isLeftEdgeReached() || !isRightEdgeReached();
    }

    /**
     * Edge detection for vertical bodies, mirroring handleHorizontalTouch with raw Y. A top
     * over-scroll does not start here while scrollY is above 0, since the layout is then offset
     * past the bottom.
     */
    private boolean handleVerticalScroll(MotionEvent event) {
        updateDragState(event.getX(), event.getRawY());
        if (lastRawY == 0) {
            lastRawY = event.getRawY();
            return false;
        }
        boolean topOverScroll = canTopOverScroll(event.getRawY());
        if (getScrollY() > 0) {
            topOverScroll = false;
        }
        // On the first move that reaches the top, the children get this event as CANCEL; if the
        // linkage view is not expanded or the head is not fully visible, the flag is withdrawn and
        // the event goes as a plain MOVE instead, so the body or its linkage keeps scrolling. The
        // event is consumed either way.
        if (!topOverScrolling && topOverScroll) {
            lastRawY = event.getRawY();
            topOverScrolling = topOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()
                    && linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED) {
                topOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            if (!isHeadChildFullyVisible()) {
                topOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            super.dispatchTouchEvent(event);
            return true;
        }
        topOverScrolling = topOverScroll;

        boolean bottomOverScroll = canBottomOverScroll(event.getRawY());
        // Same for the bottom, withdrawn when the linkage view is not collapsed or when adaptation
        // requires the head child to scroll out first.
        if (!bottomOverScrolling && bottomOverScroll) {
            lastRawY = event.getRawY();
            bottomOverScrolling = bottomOverScroll;
            event.setAction(MotionEvent.ACTION_CANCEL);
            if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()
                    && linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED) {
                bottomOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            if (headChildHideAdaptationEnabled && !canHeadChildScrollOut()) {
                bottomOverScrolling = false;
                event.setAction(MotionEvent.ACTION_MOVE);
            }
            super.dispatchTouchEvent(event);
            return true;
        }
        bottomOverScrolling = bottomOverScroll;
        lastRawY = event.getRawY();
        return false;
    }

    /**
     * Applies a move while a vertical over-scroll is active. The damped finger delta is added to
     * pendingDeltaY, then clamped so a top over-scroll stays at or below 0 and a bottom one at or
     * above it; -5 plus a damped +9 gives +4, clamped to 0 during a top over-scroll. Returns true
     * while the offset stays non-zero; false tells the caller to hand the touch back with a
     * synthetic DOWN.
     */
    private boolean handleVerticalUp(MotionEvent event) {
        clearScrollLock();
        if (lastRawY == 0) {
            lastRawY = event.getRawY();
            return true;
        }
        float delta = lastRawY - event.getRawY();
        pendingDeltaY += computeCurvedDelta(delta, pendingDeltaY);
        lastRawY = event.getRawY();
        updateLinkageEdgeFlags();
        if (this.topOverScrolling && pendingDeltaY > 0) {
            pendingDeltaY = 0;
        }
        if (this.bottomOverScrolling && pendingDeltaY < 0) {
            pendingDeltaY = 0;
        }
        scrollAndNotify(pendingDeltaX, pendingDeltaY);
        // The over-scroll ends when exactly one vertical edge is flagged and the offset has
        // reached 0.
        boolean isTopNoLongerScrolling = this.topOverScrolling && !this.bottomOverScrolling && pendingDeltaY == 0;
        boolean isBottomNoLongerScrolling = this.bottomOverScrolling && !this.topOverScrolling && pendingDeltaY == 0;
        if (isTopNoLongerScrolling || isBottomNoLongerScrolling) {
            lastRawY = 0;
            this.topOverScrolling = false;
            this.bottomOverScrolling = false;
            if (overScrollListener != null && edgeNotified) {
                edgeNotified = false;
            }
            // With a linkage view and a body that cannot scroll either way, the active pointer's
            // event is sent as CANCEL and the touch is still handed back.
            if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()
                    && isBottomEdgeReached() && isTopEdgeReached()) {
                if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);
                }
                return false;
            }
            // A body that cannot scroll either way keeps the touch here instead of receiving a
            // synthetic DOWN.
            if (!canOverScroll()) {
                return true;
            }
            // Otherwise the children get CANCEL, followed from the caller by a synthetic DOWN and
            // this event as MOVE.
            if (event.getPointerId(event.getActionIndex()) == activePointerId) {
                event.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(event);
            }
            return false;
        }
        return true;
    }

    /**
     * During a drag, a top flag is dropped while the linkage view is not expanded and scrollY is
     * not negative, and a bottom flag while it is not collapsed and scrollY is not positive.
     */
    private void updateLinkageEdgeFlags() {
        if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED && getScrollY() >= 0) {
                topOverScrolling = false;
            }
            if (linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_COLLAPSED && getScrollY() <= 0) {
                bottomOverScrolling = false;
            }
        }
    }

    /**
     * scrollTo takes absolute values, so both accumulated offsets are passed even when only one
     * axis moved.
     */
    private void scrollAndNotify(int scrollX, int scrollY) {
        scrollTo(scrollX, scrollY);
        notifyOverScrollByScroll();
    }

    private boolean canOverScroll() {
        return (!isBottomEdgeReached() || !isTopEdgeReached());
    }

    /**
     * Horizontal counterpart of handleVerticalUp with the same clamping; when the offset returns
     * to 0 it hands the touch back only if the body can still scroll one way, and sends no CANCEL
     * of its own.
     */
    private boolean handleHorizontalMove(MotionEvent event) {
        clearScrollLock();
        if (lastX == 0) {
            lastX = event.getX();
            return true;
        }
        float delta = lastX - event.getX();
        pendingDeltaX += computeCurvedDelta(delta, pendingDeltaX);
        lastX = event.getX();
        if (leftOverScrolling && pendingDeltaX > 0) {
            pendingDeltaX = 0;
        }
        if (rightOverScrolling && pendingDeltaX < 0) {
            pendingDeltaX = 0;
        }
        scrollAndNotify(pendingDeltaX, pendingDeltaY);

        boolean isLeftNoLongerScrolling = leftOverScrolling && !rightOverScrolling && pendingDeltaX == 0;
        boolean isRightNoLongerScrolling = rightOverScrolling && !leftOverScrolling && pendingDeltaX == 0;
        if (isLeftNoLongerScrolling || isRightNoLongerScrolling) {
            lastX = 0;
            rightOverScrolling = false;
            leftOverScrolling = false;
            if (overScrollListener != null && edgeNotified) {
                edgeNotified = false;
            }
            if (canHorizontalOverScroll()) {
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Hands a horizontal touch back to the children for the active pointer only: the accumulated
     * offset is cleared, listeners get one round of zeros, a DOWN at the same point and time is
     * dispatched and recycled, and this event is rewritten to MOVE for the caller to send.
     * lastTouchX records where the hand-back happened.
     */
    private MotionEvent dispatchHorizontalDownEvent(MotionEvent event) {
        if (event.getPointerId(event.getActionIndex()) != activePointerId) {
            return event;
        }
        lastX = 0;
        pendingDeltaX = 0;
        if (overScrollListener != null) {
            notifyOverScrollStart();
        }
        // obtain fills in raw coordinates; setLocation then switches to this view's local ones,
        // which is the space super.dispatchTouchEvent works in.
        MotionEvent downEvent = MotionEvent.obtain(event.getEventTime(),
                event.getEventTime(), MotionEvent.ACTION_DOWN,
                event.getRawX(), event.getRawY(), event.getMetaState());
        downEvent.setLocation(event.getX(), event.getY());
        cancelEventPending = false;
        super.dispatchTouchEvent(downEvent);
        downEvent.recycle();
        event.setAction(MotionEvent.ACTION_MOVE);
        lastTouchX = (int) event.getX();
        return event;
    }

    /**
     * Vertical counterpart; lastTouchRawY keeps the raw Y for updateEdgeStates.
     */
    private MotionEvent dispatchVerticalDownEvent(MotionEvent event) {
        if (event.getPointerId(event.getActionIndex()) != activePointerId) {
            return event;
        }
        lastRawY = 0;
        pendingDeltaY = 0;
        if (overScrollListener != null) {
            notifyOverScrollStart();
        }
        MotionEvent downEvent = MotionEvent.obtain(event.getEventTime(),
                event.getEventTime(), MotionEvent.ACTION_DOWN,
                event.getRawX(), event.getRawY(), event.getMetaState());
        downEvent.setLocation(event.getX(), event.getY());
        cancelEventPending = false;
        super.dispatchTouchEvent(downEvent);
        downEvent.recycle();
        event.setAction(MotionEvent.ACTION_MOVE);
        lastTouchRawY = (int) event.getRawY();
        return event;
    }

    private void clearScrollLock() {
        if (scrollLocked) {
            scrollLocked = false;
        }
    }

    private void clearPendingState() {
    }

    /**
     * MOVE routing. Touches outside the body, or with no body, go to the children untouched.
     * Without a head child the linkage callback chooses between handleLinkageTouch and
     * dispatchEdgeTouch; with one, over-scroll runs only when head-with-body scrolling is on, and
     * a vertical body with adaptation on and an expanded linkage view also needs the head fully
     * shown. Whatever a handler does not consume falls through to the children.
     */
    private boolean handleMove(MotionEvent event) {
        if (!touchInsideBody || bodyChild == null) {
            return super.dispatchTouchEvent(event);
        }
        if (headChild == null) {
            if (linkageViewInfoCallBack == null || !linkageViewInfoCallBack.hasLinkageView()) {
                return dispatchEdgeTouch(event) || super.dispatchTouchEvent(event);
            }
            return handleLinkageTouch(event) || super.dispatchTouchEvent(event);
        }
        if (!updateBodyOverScrollMode()) {
            return super.dispatchTouchEvent(event);
        }
        if (linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView()) {
            boolean headFullyShown = headChild.getHeight() == headChildHeight;
            boolean headShow = !isVerticalScroll || !headChildHideAdaptationEnabled
                    || linkageViewInfoCallBack.getLinkageViewState() != LINKAGEVIEW_EXPANDED
                    || headFullyShown;
            if (headShow) {
                return handleLinkageTouch(event) || super.dispatchTouchEvent(event);
            }
            return super.dispatchTouchEvent(event);
        }
        return dispatchVerticalTouch(event) || super.dispatchTouchEvent(event);
    }

    /**
     * Keeps the body's mode in step with headChildScrollWithBodyEnabled on every MOVE and reports
     * the flag: true forces OVERSCROLL_NEVER, false restores the saved mode if the body is still
     * at OVERSCROLL_NEVER.
     */
    private boolean updateBodyOverScrollMode() {
        if (headChildScrollWithBodyEnabled) {
            if (bodyChild.getOverScrollMode() != DEFAULT_BODY_MODE) {
                bodyChild.setOverScrollMode(DEFAULT_BODY_MODE);
            }
            return true;
        }
        if (bodyChild.getOverScrollMode() == DEFAULT_BODY_MODE) {
            bodyChild.setOverScrollMode(originalOverScrollMode);
        }
        return false;
    }

    /**
     * Scrolls each non-zero axis back to 0 and reports zero distances after each axis.
     */
    private void resetScrollPosition() {
        if (Math.abs(getScrollX()) > 0) {
            scrollBy(-getScrollX(), 0);
            requestLayout();
            notifyOverScrollZero();
        }
        if (Math.abs(getScrollY()) > 0) {
            scrollBy(0, -getScrollY());
            requestLayout();
            notifyOverScrollZero();
        }
    }

    /**
     * After a pointer goes up or down the next move only re-anchors, so switching fingers does not
     * count the jump between them as a drag.
     */
    private void resetTouchPosition() {
        lastRawY = 0;
        lastX = 0;
    }

    private void startEdgeSpringBack(float velocity) {
        boolean hasLinkageView = linkageViewInfoCallBack != null && linkageViewInfoCallBack.hasLinkageView();
        if (isVerticalScroll && !hasLinkageView) {
            if (isTopEdgeReached()) {
                if (topOverFlingEnabled && flingStartEdge == FlingStartEdgeDirection.TOP) {
                    springBackRunnable.startSpringBack(velocity, ScrollEdge.TOP);
                }
            } else {
                if (bottomOverFlingEnabled && flingStartEdge == FlingStartEdgeDirection.BOTTOM) {
                    springBackRunnable.startSpringBack(velocity, ScrollEdge.BOTTOM);
                }
            }
        } else if (!isRightEdgeReached()) {
            if (rightOverFlingEnabled && flingStartEdge == FlingStartEdgeDirection.LEFT) {
                springBackRunnable.startSpringBack(velocity, ScrollEdge.LEFT);
            }
        } else {
            if (leftOverFlingEnabled && flingStartEdge == FlingStartEdgeDirection.RIGHT) {
                springBackRunnable.startSpringBack(velocity, ScrollEdge.RIGHT);
            }
        }
    }

    /**
     * Over-flings only when the matching switch is on, the body is at that edge and the fling was
     * heading for it; invalidate lets computeScroll pick up the helper's animation.
     */
    private void startOverFling(final float velocity, long time) {
        if (isVerticalScroll) {
            boolean topFlingConditionMet = topOverFlingEnabled && isTopEdgeReached()
                    && flingStartEdge == FlingStartEdgeDirection.TOP;
            boolean bottomFlingConditionMet = bottomOverFlingEnabled && isBottomEdgeReached()
                    && flingStartEdge == FlingStartEdgeDirection.BOTTOM;
            if (topFlingConditionMet || bottomFlingConditionMet) {
                springBackHelper.overFlingY(this, 0, velocity, time);
            }
        } else {
            boolean leftFlingConditionMet = leftOverFlingEnabled && isLeftEdgeReached()
                    && flingStartEdge == FlingStartEdgeDirection.LEFT;
            boolean rightFlingConditionMet = rightOverFlingEnabled && isRightEdgeReached()
                    && flingStartEdge == FlingStartEdgeDirection.RIGHT;
            if (leftFlingConditionMet || rightFlingConditionMet) {
                springBackHelper.overFlingX(this, 0, velocity, time);
            }
        }
        invalidate();
    }

    /**
     * On UP or CANCEL after a hand-back, compares the final position with where the touch was
     * returned: if the finger moved up and the body has left its top edge, or down and it has left
     * its bottom edge, cancelEventPending is set so the UP reaches the children unchanged.
     * Horizontal bodies apply the same rule with the left and right edges.
     */
    private void updateEdgeStates(MotionEvent event) {
        if (isVerticalScroll) {
            if (event.getRawY() - lastTouchRawY < 0) {
                if (!cancelEventPending && !isTopEdgeReached()) {
                    cancelEventPending = true;
                }
            } else if (event.getRawY() - lastTouchRawY > 0) {
                if (!cancelEventPending && !isBottomEdgeReached()) {
                    cancelEventPending = true;
                }
            } else {
                HnLogger.warning(TAG, "invalid event");
            }
        }
        if (isHorizontalScroll) {
            if (event.getX() - lastTouchX < 0) {
                if (!cancelEventPending && !isLeftEdgeReached()) {
                    cancelEventPending = true;
                }
            } else if (event.getX() - lastTouchX > 0) {
                if (!cancelEventPending && !isRightEdgeReached()) {
                    cancelEventPending = true;
                }
            } else {
                HnLogger.error(TAG, "invalid event");
            }
        }
    }

    /**
     * The check listener's direction wins when set; otherwise the body's type decides, with
     * AbsListView, ScrollView and WebView vertical, HorizontalScrollView and ViewPager horizontal,
     * a RecyclerView following its LinearLayoutManager or StaggeredGridLayoutManager orientation,
     * and any other view vertical. Those orientation values 0 and 1 match OVERSCROLL_HORIZONTAL
     * and OVERSCROLL_VERTICAL.
     */
    private boolean[] computeScrollDirections() {
        if (overScrollCheckListener != null) {
            int scrollDir = overScrollCheckListener.setChildViewScrollDirection();
            isHorizontalScroll = scrollDir == OVERSCROLL_HORIZONTAL;
            isVerticalScroll = scrollDir == OVERSCROLL_VERTICAL;
        } else {
            if (bodyChild instanceof AbsListView || bodyChild instanceof ScrollView) {
                isHorizontalScroll = false;
                isVerticalScroll = true;
            } else if (bodyChild instanceof WebView) {
                isHorizontalScroll = false;
                isVerticalScroll = true;
            } else if (bodyChild instanceof RecyclerView) {
                int scrollDir;
                RecyclerView recyclerView = (RecyclerView) bodyChild;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    StaggeredGridLayoutManager staggeredGridLayoutManager =
                            (StaggeredGridLayoutManager) layoutManager;
                    scrollDir = staggeredGridLayoutManager.getOrientation();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    scrollDir = linearLayoutManager.getOrientation();
                } else {
                    isHorizontalScroll = false;
                    isVerticalScroll = true;
                    scrollDir = -1;
                }
                isHorizontalScroll = scrollDir == OVERSCROLL_HORIZONTAL;
                isVerticalScroll = scrollDir == OVERSCROLL_VERTICAL;
            } else if (bodyChild instanceof HorizontalScrollView) {
                isHorizontalScroll = true;
                isVerticalScroll = false;
            } else if (bodyChild instanceof ViewPager) {
                isHorizontalScroll = true;
                isVerticalScroll = false;
            } else {
                isHorizontalScroll = false;
                isVerticalScroll = true;
            }
        }
        return new boolean[]{ isHorizontalScroll, isVerticalScroll };
    }

    /**
     * Computes only once; scrollRange captures the extent along the chosen axis at that time.
     */
    private void resolveScrollDirection() {
        if (!scrollDirectionResolved) {
            boolean[] result = computeScrollDirections();
            isHorizontalScroll = result[0];
            isVerticalScroll = result[1];
            scrollDirectionResolved = true;
            scrollRange = isVerticalScroll ? getHeight() : getWidth();
        }
    }

    /**
     * When a DOWN catches an animation, the sign of the caught offset restores the edge flag: a
     * scrollY of -30 sets topOverScrolling and +30 bottomOverScrolling, so the following moves
     * continue the over-scroll from there. An axis with no offset only logs.
     */
    private void updateScrollFlags() {
        if (pendingDeltaY > 0 && !bottomOverScrolling) {
            bottomOverScrolling = true;
        } else if (pendingDeltaY < 0 && !topOverScrolling) {
            topOverScrolling = true;
        } else {
            HnLogger.error(TAG, "scroll failed");
        }
        if (pendingDeltaX > 0 && !rightOverScrolling) {
            rightOverScrolling = true;
        } else if (pendingDeltaX < 0 && !leftOverScrolling) {
            leftOverScrolling = true;
        } else {
            HnLogger.error(TAG, "invalid scroll");
        }
    }

    /**
     * Reports the flingScroller position to each flagged edge.
     */
    private void notifyFlingOverScroll() {
        if (overScrollListener != null) {
            if (leftOverScrolling) {
                overScrollListener.onLeftOverScroll(Math.abs(flingScroller.getCurrX()));
            }
            if (rightOverScrolling) {
                overScrollListener.onRightOverScroll(Math.abs(flingScroller.getCurrX()));
            }
            if (topOverScrolling) {
                overScrollListener.onTopOverScroll(Math.abs(flingScroller.getCurrY()));
            }
            if (bottomOverScrolling) {
                overScrollListener.onBottomOverScroll(Math.abs(flingScroller.getCurrY()));
            }
        }
    }

    /**
     * Reports 0 to every edge the body currently touches.
     */
    private void notifyOverScrollZero() {
        if (overScrollListener == null) {
            return;
        }
        if (isLeftEdgeReached()) {
            overScrollListener.onLeftOverScroll(0);
        }
        if (isRightEdgeReached()) {
            overScrollListener.onRightOverScroll(0);
        }
        if (isTopEdgeReached()) {
            overScrollListener.onTopOverScroll(0);
        }
        if (isBottomEdgeReached()) {
            overScrollListener.onBottomOverScroll(0);
        }
    }

    /**
     * Sends zeros to all four edges at most once until edgeNotified is cleared, which happens when
     * an over-scroll returns to 0.
     */
    private void notifyOverScrollStart() {
        if (!edgeNotified) {
            edgeNotified = true;
            overScrollListener.onLeftOverScroll(0);
            overScrollListener.onRightOverScroll(0);
            overScrollListener.onTopOverScroll(0);
            overScrollListener.onBottomOverScroll(0);
        }
    }

    /**
     * Reports by edge contact rather than by flag, so a body short enough to touch both edges
     * reports the same distance to both.
     */
    private void notifyOverScrollByScroll() {
        if (overScrollListener != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(getScrollX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(getScrollX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(getScrollY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(getScrollY()));
            }
        }
    }

    /**
     * Same edge rule, using springBackHelper's current position.
     */
    private void notifySpringBackOverScroll() {
        if (overScrollListener != null && springBackHelper != null) {
            if (isLeftEdgeReached()) {
                overScrollListener.onLeftOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isRightEdgeReached()) {
                overScrollListener.onRightOverScroll(Math.abs(springBackHelper.getCurrX()));
            }
            if (isTopEdgeReached()) {
                overScrollListener.onTopOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
            if (isBottomEdgeReached()) {
                overScrollListener.onBottomOverScroll(Math.abs(springBackHelper.getCurrY()));
            }
        }
    }

    private boolean isScrolledVertically() {
        return getScrollY() != 0;
    }

    private void startSpringScroll(int startX, int startY, int duration) {
        flingScroller.startScroll(flingScroller.getFinalX(), flingScroller.getFinalY(), startX, startY, duration);
        invalidate();
    }

    private void springScrollToPosition(int targetX, int targetY, int duration) {
        startSpringScroll(targetX - flingScroller.getFinalX(), targetY - flingScroller.getFinalY(), duration);
    }

    /**
     * True when there is no head child.
     */
    private boolean isHeadChildFullyVisible() {
        return headChild == null || headChild.getHeight() == headChildHeight;
    }

    /**
     * Bottom over-scroll may start when there is no head, the body is not at its bottom edge, or
     * the head has collapsed to zero height.
     */
    private boolean canHeadChildScrollOut() {
        return headChild == null || (!isBottomEdgeReached() || headChild.getHeight() <= 0);
    }

    /**
     * On release, asks springBackHelper to animate the resolved axis from the current offset to 0;
     * the last argument differs between the vertical and horizontal calls, and invalidate leads to
     * computeScroll on the next draw.
     */
    private void startSpringBack() {
        if(isVerticalScroll) {
            springBackHelper.startScroll(getScrollY(),0, 2);
            invalidate();
        }else if(isHorizontalScroll) {
            springBackHelper.startScroll(getScrollX(),0, 1);
            invalidate();
        }
    }

    /**
     * Starts from the scroller's final position rather than its current one, so a step queued
     * before the previous one finishes adds onto its target.
     */
    private void startLinearScroll(int dx, int dy) {
        flingScroller.startScroll(flingScroller.getFinalX(), flingScroller.getFinalY(), dx, dy);
        invalidate();
    }

    /**
     * Converts an absolute target into a step from the scroller's final position.
     */
    private void scrollToPosition(int targetX, int targetY) {
        int currentX = flingScroller.getFinalX();
        int currentY = flingScroller.getFinalY();
        startLinearScroll(targetX - currentX, targetY - currentY);
    }

    /**
     * Replays a body fling on animation frames with bodyFlingScroller. While the body is away from
     * its edges it only tracks the fling; once the body touches an edge, vertical fling distance
     * is offered to a nested scrolling parent, and when no parent takes it the runnable stops and
     * over-flings this layout with the remaining velocity.
     */
    public class NestedFlingRunnable implements Runnable {
        private static final long UNSET_TIME = -1;

        /**
         * startTime is taken on the first frame that passes the velocity check and elapsedTime on
         * the second, so elapsedTime spans one frame interval and is still -1 if the edge is met
         * on the first frame.
         */
        private long startTime = UNSET_TIME;
        private long elapsedTime = UNSET_TIME;
        private boolean isStopped;
        /**
         * Makes the first nested dispatch of a fling call startNestedScroll.
         */
        private boolean needsNestedStart;
        /**
         * Fling velocity with its sign; getCurrVelocity gives only a magnitude, so applyOverFling
         * takes the direction from here.
         */
        private float lastVelocity;
        /**
         * Y of bodyFlingScroller on the previous frame, for per-frame deltas.
         */
        private int lastScrollY;

        /**
         * Flings from 0 along the resolved axis with unbounded limits, so the fling ends only when
         * its velocity runs out; the nested start is requested only for vertical flings.
         */
        private void startFling(float velocityX, float velocityY) {
            isStopped = false;
            if (isVerticalScroll) {
                needsNestedStart = true;
                lastVelocity = velocityY;
                lastScrollY = 0;
                bodyFlingScroller.fling(0, 0, 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
            }
            if (isHorizontalScroll) {
                lastVelocity = velocityX;
                bodyFlingScroller.fling(0, 0, (int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
            }
            postOnAnimation(this);
        }

        /**
         * The per-frame delta is lastScrollY minus the current Y: going from 120 to 150 gives -30
         * for a downward fling, which goes to dispatchNestedScroll as unconsumed distance unless
         * the linkage view is expanded; a positive delta goes to dispatchNestedPreScroll. A zero
         * delta keeps the fling alive while a parent exists. Horizontal flings and disabled nested
         * scrolling do not dispatch.
         */
        private boolean dispatchNestedFlingScroll(int currentY) {
            if (isHorizontalScroll || !isNestedScrollingEnabled()) {
                return false;
            }
            if (needsNestedStart) {
                startNestedScroll(SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH);
                needsNestedStart = false;
            }
            int scrollDeltaY = lastScrollY - currentY;
            if (scrollDeltaY > 0) {
                nestedScrollOffset[0] = 0;
                nestedScrollOffset[1] = 0;
                return dispatchNestedPreScroll(0, scrollDeltaY, nestedScrollOffset, nestedScrollConsumed,
                        ViewCompat.TYPE_TOUCH);
            } else if (scrollDeltaY < 0) {
                if (linkageViewInfoCallBack != null
                        && linkageViewInfoCallBack.getLinkageViewState() == LINKAGEVIEW_EXPANDED) {
                    return false;
                }
                return dispatchNestedScroll(0, 0, 0, scrollDeltaY, null, ViewCompat.TYPE_TOUCH);
            } else {
                return hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
            }
        }

        /**
         * Over-flings only without a head child or with head-with-body scrolling on; a remaining
         * speed of 1800 after a fling of -3000 becomes -1800.
         */
        private void applyOverFling(float velocity, long duration) {
            if (headChild == null || headChildScrollWithBodyEnabled) {
                velocity = Math.abs(velocity) * Math.signum(lastVelocity);
                startOverFling(velocity, duration);
            }
        }

        /**
         * Called on each DOWN: the next frame sees isStopped and ends without scrolling, and any
         * nested scroll is stopped.
         */
        private void stopFling() {
            isStopped = true;
            resetFlingState();
            stopNestedScroll(ViewCompat.TYPE_TOUCH);
        }

        private void recordElapsedTime() {
            if (startTime == UNSET_TIME) {
                startTime = System.currentTimeMillis();
            } else if (elapsedTime == UNSET_TIME) {
                elapsedTime = System.currentTimeMillis() - startTime;
            }
        }

        private void resetFlingState() {
            needsNestedStart = false;
            startTime = UNSET_TIME;
            elapsedTime = UNSET_TIME;
        }

        @Override
        public void run() {
            // Each frame advances bodyFlingScroller; once it finishes or the runnable is stopped,
            // the fling state is cleared and nested scrolling stopped.
            if (!isStopped && bodyFlingScroller.computeScrollOffset()) {
                boolean edgeReached;
                if (isVerticalScroll) {
                    edgeReached = isBottomEdgeReached() || isTopEdgeReached();
                } else if (isHorizontalScroll) {
                    edgeReached = isLeftEdgeReached() || isRightEdgeReached();
                } else {
                    HnLogger.error(TAG, "invalid scroll");
                    edgeReached = false;
                }
                float currentVelocity = bodyFlingScroller.getCurrVelocity();
                // A fling that has slowed to the minimum fling velocity ends here without
                // over-flinging.
                if (currentVelocity <= viewConfiguration.getScaledMinimumFlingVelocity()) {
                    stopNestedScroll(ViewCompat.TYPE_TOUCH);
                    return;
                }
                recordElapsedTime();
                // At an edge, frames keep coming while the parent accepts the delta; otherwise the
                // runnable ends with one over-fling and is not posted again.
                if (edgeReached) {
                    int currentY = bodyFlingScroller.getCurrY();
                    if (dispatchNestedFlingScroll(currentY)) {
                        lastScrollY = currentY;
                        postOnAnimation(this);
                        return;
                    }
                    lastScrollY = currentY;
                    stopNestedScroll(ViewCompat.TYPE_TOUCH);
                    applyOverFling(currentVelocity, elapsedTime);
                } else {
                    lastScrollY = bodyFlingScroller.getCurrY();
                    postOnAnimation(this);
                }
            } else {
                resetFlingState();
                stopNestedScroll(ViewCompat.TYPE_TOUCH);
            }
        }
    }

    /**
     * computeScroll
     */
    @Override
    public void computeScroll() {
        // springBackHelper wins over flingScroller; once both are idle, the first idle frame after
        // a caught animation is skipped, and after a release the offset is reset and all four
        // flags cleared.
        if (springBackHelper.computeScrollOffset()) {
            scrollTo(springBackHelper.getCurrX(), springBackHelper.getCurrY());
            postInvalidate();
            if (overScrollListener != null) {
                notifySpringBackOverScroll();
            }
        } else if (flingScroller.computeScrollOffset()) {
            scrollTo(flingScroller.getCurrX(), flingScroller.getCurrY());
            postInvalidate();
            if (overScrollListener != null) {
                notifyFlingOverScroll();
            }
        } else {
            if (skipNextScroll) {
                skipNextScroll = false;
                return;
            }
            if (needsScrollReset) {
                resetScrollPosition();
                topOverScrolling = false;
                bottomOverScrolling = false;
                leftOverScrolling = false;
                rightOverScrolling = false;
                needsScrollReset = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            HnLogger.warning(TAG, "dispatchTouchEvent: event is null");
            return false;
        }

        if (disallowIntercept) {
            return super.dispatchTouchEvent(event);
        }

        // The detector sees each event before the handlers below rewrite its action to CANCEL or
        // MOVE.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        if (bodyChild == null) {
            return super.dispatchTouchEvent(event);
        }

        // Masking strips the pointer index so POINTER_DOWN and POINTER_UP match for any pointer.
        final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A DOWN that lands during an over-scroll, caught or still flagged, is consumed
                // here and does not reach the children.
                if (handleDown(event)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Starts the spring-back before deciding whether the children get this UP as it is
                // or as CANCEL.
                resetTouchState();
                updateEdgeStates(event);
                if (!cancelEventPending) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    cancelEventPending = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                return handleMove(event);
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                resetTouchPosition();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Clears the active pointer so no later hand-back happens, marks the offset for reset and
     * starts the spring-back.
     */
    private void resetTouchState() {
        activePointerId = INVALID_POINTER_ID;
        needsScrollReset = true;
        startSpringBack();
    }

    /**
     * Takes over a running animation on DOWN: the reset planned for the release is cancelled, the
     * edge flags are restored from the caught offset, and both animators are aborted so the layout
     * stays where the finger caught it.
     */
    private void lockScroll() {
        scrollLocked = true;
        skipNextScroll = true;
        needsScrollReset = false;
        clearPendingState();
        updateScrollFlags();
        springBackHelper.abortAnimation();
        flingScroller.abortAnimation();
    }

    private boolean handleDown(MotionEvent event) {
        boolean isScrolling;
        activePointerId = event.getPointerId(0);
        cancelEventPending = true;
        // Stops the spring-back runnable and any fling replay before the new gesture's state is
        // set up.
        springBackRunnable.stopSpringBack();
        nestedFlingRunnable.stopFling();
        overScrollOffset = 0;
        downRawY = event.getRawY();
        lastRawY = 0;
        downX = event.getX();
        lastX = 0;
        // While springBackHelper runs, its position becomes the pending offset, otherwise
        // flingScroller's current position, so the next move continues from the visible offset.
        if (!springBackHelper.isFinished()) {
            pendingDeltaY = springBackHelper.getCurrY();
            pendingDeltaX = springBackHelper.getCurrX();
        } else {
            pendingDeltaY = flingScroller.getCurrY();
            pendingDeltaX = flingScroller.getCurrX();
        }
        View child = bodyChild;
        updateTouchInsideBody(child, event);
        // Drag latches are cleared only for axes without a caught offset, so a caught over-scroll
        // continues without passing the slop again.
        if (pendingDeltaY == 0) {
            isVerticalDragging = false;
        }
        if (pendingDeltaX == 0) {
            isHorizontalDragging = false;
        }
        if (pendingDeltaX != 0 || pendingDeltaY != 0) {
            lockScroll();
        }
        updateLinkageEdgeState();
        isScrolling = topOverScrolling || bottomOverScrolling;
        boolean isOverScrolling = leftOverScrolling || rightOverScrolling;
        // The DOWN reaches the children only when no over-scroll is flagged, and the axis is
        // resolved here the first time that happens.
        if (!isScrolling && !isOverScrolling) {
            resolveScrollDirection();
            return false;
        }
        return true;
    }
}
