/*
 * A SeekBar subclass that draws its own progress layer, tick marks or scale labels, press shadows
 * and a shadowed thumb, and can run vertically by rotating the canvas and swapping measure sizes.
 * Touches flow from onTouchEvent through onActionDown, onActionMove and onActionUp into
 * updateProgressFromTouch. Every progress change, whether from touch, generic motion events,
 * accessibility or setProgress, ends in setProgressCore, which snaps to steps, vibrates, notifies
 * the listener and moves the tip. Press and release run downUpAnimator, which resizes the progress
 * layers and thumb by rewriting drawable bounds on each frame.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwcommon.utils.HwVibrateUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;
import com.hihonor.uikit.hwseekbar.R;
import com.hihonor.uikit.hwunifiedinteract.widget.HwGenericEventDetector;

import java.util.Locale;

import androidx.core.content.ContextCompat;
import interpolator.BezierInterpolator;

/**
 * 支持刻度及气泡提示的SeekBar控件
 * 可通过setTip和setSingleTick切换刻度样式
 *
 * <p>
 * 使用说明：通过{@code setTip(boolean isTipOnTop, int tipCount, boolean useBubble)}
 * 来配置滑块气泡提示。
 * 1、isTipOnTop：true表示使用刻度值充当刻度线。
 * 2、tipCount：刻度线的数量。
 * 3、useBubble：true（默认），使用气泡替代提示文本；
 * false，使用TextView替代提示文本。
 */
public class HwSeekBar extends SeekBar {
    private static final String TAG = "HwSeekBar";

    private static final String LAYOUT_PARAMS_EX_CLASS_NAME =
        "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx";
    private static final String DECO_MODE_SETTER_NAME = "setDisplayDecoMode";
    private static final String DECO_MODE_GETTER_NAME = "getDisplayDecoMode";

    private static final int MODE_FIRST = 1;

    private static final int MODE_SECOND = 2;

    private static final int MODE_NONE = 0;

    private static final int MODE_THIRD = 1;

    private static final int MODE_FOURTH = 2;

    /**
     * Progress fraction above which drawTickBitmaps clips the right-hand press shadow to the
     * track's rounded end, so it does not spill past the track.
     */
    private static final float SHADOW_RIGHT_THRESHOLD = 0.85f;

    /**
     * Size in dp of the thumb hit zone that onActionDown uses when a parent delays the pressed
     * state; the thumb's own width is subtracted and half the remainder is added on each side.
     */
    private static final int TOUCH_AREA_DP = 40;

    private static final int MODE_ZERO = 0;

    private static final int MODE_ONE = 1;

    private static final int MODE_MINUS_ONE = -1;

    /**
     * When true, drawTickBitmaps draws the press shadows even though the thumb is not pressed by
     * touch.
     */
    protected boolean mIsTvLongPress = false;

    /**
     * Set only by setTip; while true, setProgressCore snaps to steps and vibrates on every changed
     * step.
     */
    private boolean tipEnabled; // 是否显示刻度提示信息，默认false

    private boolean tipOnTop; // true StepText会在TrackingLayout上面

    /**
     * While true, setProgressCore leaves the tip text alone instead of writing the progress number
     * into it.
     */
    private boolean tipTextSet; // 标识是否已设置Tip的显示文本

    private boolean showTipText; // 是否显示Tip的提示文本，默认false

    private boolean thumbPressed; // Thumb是否按下

    /**
     * In this mode drawMultiTicks draws every tick unfilled, and setProgressCore vibrates when
     * progress reaches or crosses (max - min) / 2.
     */
    private boolean centerMode; // 单刻度模式

    /**
     * Makes downUpAnimator build a fresh update listener on every press instead of reusing the
     * first one.
     */
    private boolean maxVoiceMode; // 是否最大音量模式

    /**
     * Progress read back from the base class after super.setProgress, so it holds the clamped
     * value.
     */
    private int currentProgress;

    /**
     * Value that isProgressChangeAllowed compares against to detect landing on or crossing a mark;
     * it is updated at the end of every setProgressCore call.
     */
    private int previousProgress;

    private int stepCount; // 进度条总刻度数

    private int tipTextColor; // Tip文本颜色

    private int stepTextColor; // Step文本颜色

    private int tipTextSize; // Tip文本字体大小

    private int stepTextSize; // Step文本字体大小

    private int singleTipBg; // 单刻度时TextView背景

    /**
     * Integer.MIN_VALUE means no single tick is set; drawTrack draws the single tick only when the
     * value is above it.
     */
    private int singleTickValue = Integer.MIN_VALUE; // 单刻度时的刻度值

    /**
     * Computed in setTip as (max - min) / stepCount, e.g. a range of 0..100 with 4 steps gives 25.
     * It stays 0 until setTip runs, and snapping is skipped while it is 0.
     */
    private float stepValue; // Step每两个step之间的间隔

    private float baseValue; // 触摸计算进度时的基准值

    /**
     * Factor that downUpAnimator applies to the thumb's rest height while pressed.
     */
    private float thumbScale; // 按下Thumb的缩放比例

    /**
     * Fraction from 0 to 1, multiplied by 255 to get the background layer's alpha while disabled.
     */
    private float disabledAlpha; // 不可用状态下BG的透明度

    private int circleEnableNoFilledColor; // 可用刻度线非颜色填充点颜色

    private int circleEnableFilledColor; // 可用刻度线填充点颜色

    private int circleDisableNoFilledColor; // 禁用刻度线非颜色填充点颜色

    private int circleDisableFilledColor; // 禁用刻度线填充点颜色

    private int normalShadowColor; // 非触控时，滑块阴影颜色

    private int touchShadowColor; // 触控时，滑块阴影颜色

    private int shadowColor; // 当前滑块阴影颜色

    /**
     * Float.MIN_VALUE marks each of these three values as unset; updateShadow replaces unset ones
     * with density-based defaults on the first draw.
     */
    private float shadowElevation = Float.MIN_VALUE; // 滑块阴影半径

    private float shadowOffsetX = Float.MIN_VALUE; // 滑块阴影X坐标偏移

    private float shadowOffsetY = Float.MIN_VALUE; // 滑块阴影Y坐标偏移

    /**
     * Recomputed by updateShadow as half the thumb width, so the shadow shape is rounded like the
     * thumb.
     */
    private float shadowRadius; // 滑块阴影圆角半径

    private boolean extendProgressEnabled = true; // 是否支持延伸点击

    /**
     * Effect id passed to HwVibrateUtil.vibratorEx for in-range steps; the two ends use
     * vibrateEdge instead, which passes its own id.
     */
    private int vibrateType = 18; // 当Progress到达一定值时会触发震动反馈，支持自定义

    private int tipLayoutRes; // 气泡的样式资源

    private Context context;

    /**
     * Filled with a transparent colour, so only the shadow layer that updateShadow sets on it
     * shows behind the thumb.
     */
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Paint textPaint;

    private Paint bitmapPaint;

    /**
     * Null until setTip, setSingleTick or setCenterModeEnable assigns it, and drawTrack draws no
     * ticks while it is null; each frame drawTrack swaps it among the three scale-line drawables.
     */
    private Drawable trackDrawable;

    /**
     * Drawn beside the thumb while pressed; its intrinsic width sets how far the shadows reach on
     * each side of the thumb.
     */
    private Drawable shadowLeft;

    private Drawable shadowRight;

    private Drawable inactiveScaleLine;

    private Drawable activeScaleLine;

    /**
     * The same object as inactiveScaleLine (see initAttributes), so colour changes made by
     * buildTickBitmaps land on both.
     */
    private Drawable disabledScaleLine;

    /**
     * Reset and refilled by every clipRoundRect call.
     */
    private Path trackPath = new Path();

    private Rect textBounds = new Rect();

    // 使用progressRect记录初始progress左上右下坐标用于动画的初始位置，使用progressRectCopy记录progress变化时的坐标
    private Rect progressRect = new Rect();

    /**
     * Animated progress bounds; drawTickBitmaps takes the shadows' top and bottom from it.
     */
    private Rect progressRectCopy = new Rect();

    // 使用thumbRect记录初始thumb左上右下坐标用于动画的初始位置，使用thumbRectF记录progress变化时的坐标,用于阴影位置计算
    private Rect thumbRect = new Rect();

    private RectF thumbRectF = new RectF();

    private float density; // 屏幕密度

    /**
     * Gap between the tip and the thumb, used by both tip placements.
     */
    private int arrowSpace; // 箭头间距

    /**
     * Created lazily by downUpAnimator; it runs from 0 to 1 over 200 ms.
     */
    private ValueAnimator progressAnimator;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    // progress位置偏移动画高度
    private float trackHeight;

    // thumb位置偏移动画高度
    private float thumbHeight;

    // trackHeight的终点值
    private int animStartTop;

    // trackHeight的起始值
    private int animStartHeight;

    // thumb终点位置高度
    private float thumbOffsetY;

    // thumbHeight起始值
    private float thumbOffsetX;

    /**
     * The only listener this class calls; the base SeekBar is never handed a listener here.
     */
    private OnSeekBarChangeListener seekBarChangeListener;

    /**
     * True between startDragging or startDraggingNoTip and stopDragging; moves reach
     * updateProgressFromTouch only while it is set.
     */
    private boolean dragging;

    /**
     * True while a finger is down or a generic-event step is recent; isProgressChangeAllowed
     * counts jumps across a mark only while it is set.
     */
    private boolean touching;

    private HnBubblePop bubblePop;

    private TextView tipTextView;

    /**
     * Used instead of bubblePop when bubbleStyle is false.
     */
    private TipPopup tipPopup;

    /**
     * Measured by measureTip before each placement of the TextView tip.
     */
    private int tipWidth;

    private int tipHeight;

    /**
     * Lets setShowTipText build the tip views only once; setTip rebuilds them regardless of this
     * flag.
     */
    private boolean tipCreated;

    private boolean thumbShadowShow = true; // 滑块的阴影否显示,默认显示

    /**
     * Index 0 holds the unfilled tick and index 1 the filled one; both stay null unless the
     * scale-line drawable is a GradientDrawable.
     */
    private Bitmap[] activeBitmaps = new Bitmap[2];

    private Bitmap[] inactiveBitmaps = new Bitmap[2];

    private Bitmap[] disabledBitmaps = new Bitmap[2];

    // 是否使用气泡样式
    private boolean bubbleStyle = true;

    /**
     * Reused buffer for getLocationInWindow in showBubble.
     */
    private int[] windowLocation = new int[2];

    private boolean vertical = false; // 是否创建竖向滑动条，默认是创建横向滑动条

    /**
     * Built by the overridable createGenericEventDetector; if that returns null, generic motion
     * events go to the base class.
     */
    private HwGenericEventDetector genericEventDetector;

    private boolean vibrateEnabled = true; // 是否震动

    /**
     * When null, touch Y coordinates pass through unchanged.
     */
    private MoveInterpolator moveInterpolator; // 插值器

    private boolean inTouchMove = false; // 抬起时更新进度期间为true，此时不弹出气泡

    /**
     * When true, a touch does not jump the thumb on down; the drag starts only after the first
     * move beyond touchSlop along the bar.
     */
    private boolean forbidTouch; // 是否禁止按下即拖动，需先判断滑动方向

    private boolean horizontalTouchMove; // 是否为与滑动条方向垂直的触摸移动

    /**
     * Both flags are cleared on ACTION_UP and on in-range steps, so each end vibrates once per
     * arrival rather than on every event.
     */
    private boolean vibratedMin; // 刚震动产生最小值，为true，否为false

    private boolean vibratedMax; // 刚震动产生最大值，为true，否为false

    /**
     * Reset to true on every down and cleared once the first move beyond touchSlop has picked a
     * direction.
     */
    private boolean touchDecided = true; // 主要用于标识第一次touchmove的触摸方向

    private float touchDownX, touchDownY, touchY, touchStartY; // touchDown时的位置，touchStartY和touchY分别用于getY和加插值后的Y

    /**
     * Platform touch slop; movement within it is treated as not yet a drag.
     */
    private int touchSlop;

    /**
     * Posted 500 ms after each generic-event step and removed before the next step posts it again,
     * so tracking stops once, half a second after the last step.
     */
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            touching = false;
            onStopTracking();
            removeCallbacks(this);
        }
    };

    public HwSeekBar(Context context) {
        this(context, null);
    }

    /**
     * Falls back to the widget's own style attribute so the theme default style applies.
     */
    public HwSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSeekBarStyle);
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    @Override
    public void setOnSeekBarChangeListener(final SeekBar.OnSeekBarChangeListener listener) {
        if (listener == null) {
            this.seekBarChangeListener = null;
        } else {
            this.seekBarChangeListener = new OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(HwSeekBar seekBar, int progress,
                    boolean fromUserBoolean) {
                    listener.onProgressChanged(seekBar, progress, fromUserBoolean);
                }

                @Override
                public void onStartTrackingTouch(HwSeekBar seekBar) {
                    listener.onStartTrackingTouch(seekBar);
                }

                @Override
                public void onStopTrackingTouch(HwSeekBar seekBar) {
                    listener.onStopTrackingTouch(seekBar);
                }
            };
        }
    }

    public HwSeekBar(Context context, AttributeSet attrs,
        int defStyleAttr) {
        // The context is wrapped in the widget theme before super runs, so the base class and
        // initAttributes, which reads super.getContext(), both resolve styles against that theme.
        super(wrapThemeContext(context, defStyleAttr), attrs, defStyleAttr);
        initAttributes(super.getContext(), attrs, defStyleAttr);
    }

    /**
     * 初始化设置气泡观察者
     */
    private void initTip() {
        if (bubbleStyle) {
            // The layout in tipLayoutRes must have an HnBubblePop root, since it is cast; the
            // message text view is looked up by the hnbubble_message id.
            bubblePop = (HnBubblePop) (LayoutInflater.from(context).inflate(tipLayoutRes, null));
            tipTextView = bubblePop.findViewById(R.id.hnbubble_message);
            bubblePop.setAnchorView(this)
                .setArrowPointSpace(MODE_ZERO)
                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
            bubblePop.setBubbleFocusable(false);

            bubblePop.setApplySafeInsets(false);

            /*
             * hwSeekBar无气泡外阴影
             */
            bubblePop.setShadowLevel(MODE_ZERO);
        } else {
            tipTextView = new TextView(context);
            tipTextView.setTextColor(tipTextColor);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipTextSize);
            tipTextView.setTypeface(Typeface.SANS_SERIF);
            // The TextView takes singleTipBg's intrinsic size when that drawable resolves, and
            // wrap content otherwise.
            Drawable drawable = ContextCompat.getDrawable(context, singleTipBg);
            if (drawable != null) {
                tipTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
            } else {
                tipTextView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            tipTextView.setBackgroundResource(singleTipBg);
            tipTextView.setGravity(Gravity.CENTER);
            tipTextView.setSingleLine(true);
            tipPopup = new TipPopup(
                tipTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false
            );
            // Animation style 0 makes the popup appear, move and vanish without a window
            // animation.
            tipPopup.setAnimationStyle(MODE_ZERO);
        }
        // Marks the tip as built so setShowTipText does not inflate it again.
        tipCreated = true;
    }

    private boolean hasDelayedChildPressed() {
        // Walks every ancestor; a true result makes onActionDown defer the drag until movement
        // passes touchSlop.
        ViewParent parent = getParent();
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    private boolean isRtlLayout() {
        // RTL layout counts as mirrored except when the default locale's language is "ur", where
        // drawing and touch mapping stay left to right.
        return isLayoutRtl()
            && !"ur".equals(Locale.getDefault().getLanguage());
    }

    private boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void showTipIfNeeded() {
        // Both this and hideTip expect initTip to have built the bubble or popup, which
        // initAttributes, setShowTipText and setTip do whenever the tip is switched on.
        if (showTipText) {
            if (bubbleStyle) {
                showBubble();
            } else {
                showTipInDropDown();
            }
        }
    }

    private void hideTip() {
        if (showTipText) {
            if (bubbleStyle) {
                bubblePop.setIsShowAnim(true);
                bubblePop.dismiss();
            } else {
                tipPopup.dismiss();
            }
        }
    }

    /**
     * Used by the generic-event path; it fires the start callback and shows the tip without
     * touching the dragging flag.
     */
    private void onStartTracking() {
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStartTrackingTouch(this);
        }
        showTipIfNeeded();
    }

    private void onStopTracking() {
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStopTrackingTouch(this);
        }
        hideTip();
    }

    public void drawProgressLayer(Canvas canvas) {
        Drawable d = getProgressDrawable();
        if (d != null && canvas != null) {
            int count = canvas.save();
            // Moves the origin to the right content edge and mirrors x, so the progress drawable,
            // which fills from left to right, fills from the right instead.
            if (isRtlLayout()) {
                canvas.translate(getWidth() - getPaddingRight(), getPaddingTop());
                canvas.scale(-MODE_ONE, MODE_ONE);
            } else {
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }
            d.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    public void startDragging() {
        dragging = true;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStartTrackingTouch(this);
        }
        showTipIfNeeded();
    }

    /**
     * Used by onActionUp for a plain tap, so the tip does not flash for a single jump.
     */
    public void startDraggingNoTip() {
        dragging = true;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStartTrackingTouch(this);
        }
    }

    private void initProgressRects() {
        // The rest bounds are captured only while progressRect is empty; later animated changes
        // never overwrite them. If layout has not set the bounds yet they stay empty, and the
        // capture is retried on the next call.
        if (progressRect.isEmpty()) {
            progressRect = new Rect();
            final Drawable progressDrawable = getProgressDrawable();
            if (!(progressDrawable instanceof LayerDrawable)) {
                HnLogger.warning(TAG, "initAnimator drawable is not layerDrawable.");
            } else {
                final Drawable progressRectAnimation =
                    ((LayerDrawable) progressDrawable).findDrawableByLayerId(android.R.id.progress);
                // Prefers the progress layer's bounds and falls back to the whole drawable's
                // bounds.
                if (progressRectAnimation != null) {
                    progressRect.set(progressRectAnimation.getBounds());
                } else {
                    progressRect.set(progressDrawable.getBounds());
                }
                progressRectCopy.set(progressRect);
                trackHeight = progressRect.height();
                final Drawable thumb = getThumb();
                // With no thumb, thumbRect stays empty and thumbHeight keeps its earlier value.
                if (thumb == null) {
                    return;
                }
                thumbRect.set(thumb.getBounds());
                thumbHeight = thumbRect.height();
            }
        }
    }

    private static Context wrapThemeContext(Context context, int defStyle) {
        return HwWidgetCompat.wrapContext(context, defStyle, R.style.Theme_Magic_HwSeekBar);
    }

    private static int dpToPx(int dp) {
        // Uses the system display metrics rather than this view's resources.
        return (int) TypedValue
            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics());
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap; any other drawable is rendered at its
        // intrinsic size, which also changes that drawable's bounds.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap = Bitmap
                    .createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(MODE_ZERO, MODE_ZERO, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
                return bitmap;
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }

    private void updateProgressFromTouch(MotionEvent event) {
        // Turns the touch into a fraction from 0 to 1 along the track, then into a progress value
        // passed to setProgressCore as a user change.
        float x = event.getX();
        float y = event.getY();
        final int widgetWidth = getWidth();
        final int widgetHeight = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        int trackLength = widgetWidth - paddingLeft - paddingRight;
        final int verticalTrackLength = widgetHeight - paddingLeft - paddingRight;
        float scale;
        float progressFloatType = 0.0f;
        // Vertical bars are measured from the bottom: paddingLeft is the bottom inset and
        // paddingRight the top inset, matching the rotated drawing, and the track runs along the
        // height.
        if (vertical) {
            if (y < paddingRight) {
                scale = 1.0f;
                trackLength = verticalTrackLength;
            } else if (y > widgetHeight - paddingLeft) {
                scale = 0.0f;
                trackLength = verticalTrackLength;
            } else {
                scale = (widgetHeight - y - paddingLeft) / verticalTrackLength;
                progressFloatType = this.baseValue;
                trackLength = verticalTrackLength;
            }
        } else if (isRtlLayout()) {
            if (widgetWidth - paddingRight < x) {
                scale = 0.0f;
            } else if (x < paddingLeft) {
                scale = 1.0f;
            } else {
                // RTL reverses the fraction: a touch at the right content edge gives 0 and one at
                // the left edge gives 1.
                scale = (trackLength - x + paddingLeft) / trackLength;
                progressFloatType = this.baseValue;
            }
        } else if (x < paddingLeft) {
            scale = 0.0f;
        } else if (x > widgetWidth - paddingRight) {
            scale = 1.0f;
        } else {
            // E.g. width 300 with 20 px padding on each side gives trackLength 260; a touch at x
            // 150 gives (150 - 20) / 260 = 0.5.
            scale = (x - paddingLeft) / trackLength;
            progressFloatType = baseValue;
        }
        // A zero or negative track length cannot map a touch, so progress falls back to the
        // minimum as a non-user change.
        if (trackLength <= 0) {
            setProgress(getMin());
            return;
        }
        // The offset is getMin() when it is nonzero, otherwise progressFloatType. E.g. min 10, max
        // 110 and scale 0.5 give round(10 + 0.5 * 100) = 60.
        int progress =
            Math.round(
                ((getMin() != 0 ? getMin() : progressFloatType) + scale * (getMax() - getMin())));
        setProgressCore(progress, true);

        // 两端点震动只在值改变时报，并且过程不重复
        if (isHapticFeedbackEnabled()) {
            if (Float.compare(scale, 0.0f) == 0 && !vibratedMin) {
                vibrateEdge(true);
            } else if (Float.compare(scale, 1.0f) == 0 && !vibratedMax) {
                vibrateEdge(false);
            } else if (!tipEnabled && Float.compare(scale, 0.0f) != 0 && Float.compare(scale, 1.0f) != 0) {
                vibratedMin = false;
                vibratedMax = false;
            }
        }

        // Lifting the finger re-arms both ends for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            vibratedMin = false;
            vibratedMax = false;
        }
    }

    public void drawThumb(Canvas canvas) {
        Drawable thumb = getThumb();
        if (thumb != null && canvas != null) {
            int count = canvas.save();
            // Same origin as the progress layer, shifted by the thumb offset so the thumb centre
            // lines up with the progress end.
            canvas.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop());
            // Reapplies the animated thumb size before the bounds are used for the shadow and the
            // draw.
            updateThumbRect(false);
            if (vertical) {
                Rect bounds = thumb.getBounds();
                // Rotates the thumb by 90 degrees about its centre, undoing for the thumb the -90
                // degree turn that onDraw applies in vertical mode.
                canvas.rotate(90, bounds.left + thumb.getMinimumWidth() / 2,
                    bounds.top + thumb.getIntrinsicHeight() / 2);
            }
            if (thumbShadowShow) {
                // The shadow is a round rect matching the thumb bounds; it is drawn only while the
                // view is enabled.
                thumbRectF.set(thumb.getBounds());
                updateShadow();
                if (isEnabled()) {
                    canvas.drawRoundRect(thumbRectF, shadowRadius, shadowRadius, shadowPaint);
                }
            }
            thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    private void initAttributes(Context context, AttributeSet attrs,
        int defStyleAttr) {
        this.context = context;
        // Defaults for colours and sizes are the current field values, which are zero at this
        // point.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HwSeekBar, defStyleAttr,
            R.style.Widget_Magic_HwSeekBar);
        // 初始化提示文本样式
        showTipText = array.getBoolean(R.styleable.
            HwSeekBar_hwShowText, false);
        stepTextSize = array.getDimensionPixelSize(R.styleable.HwSeekBar_hwStepTextSize, stepTextSize);
        tipTextSize = array.getDimensionPixelSize(R.styleable.HwSeekBar_hwTipTextSize, tipTextSize);
        // 单刻度时的TextView背景
        singleTipBg = array.getResourceId(R.styleable.HwSeekBar_hwSingleTipBg, MODE_ZERO);
        tipLayoutRes = array.getResourceId(R.styleable.HwSeekBar_hnBubbleTipLayout, MODE_ZERO);
        tipTextColor = array.getColor(R.styleable.HwSeekBar_hwTipTextColor, tipTextColor);
        stepTextColor = array.getColor(R.styleable.HwSeekBar_hwStepTextColor, stepTextColor);
        circleEnableNoFilledColor =
            array.getColor(R.styleable.HwSeekBar_hnCircleEnableNoFilledColor, circleEnableNoFilledColor);
        circleEnableFilledColor =
            array.getColor(R.styleable.HwSeekBar_hnCircleEnableFilledColor, circleEnableFilledColor);
        circleDisableNoFilledColor =
            array.getColor(R.styleable.HwSeekBar_hnCircleDisableNoFilledColor, circleDisableNoFilledColor);
        circleDisableFilledColor =
            array.getColor(R.styleable.HwSeekBar_hnCircleDisableFilledColor, circleDisableFilledColor);

        shadowLeft
            = array.getDrawable(R.styleable.HwSeekBar_hnShadowLeft);

        shadowRight
            = array.getDrawable(R.styleable.HwSeekBar_hnShadowRight);

        inactiveScaleLine
            = array.getDrawable(R.styleable.HwSeekBar_hwScaleLineDrawable);
        // Disabled ticks reuse the inactive drawable; only the colours that buildTickBitmaps bakes
        // in tell them apart.
        disabledScaleLine = inactiveScaleLine;
        activeScaleLine
            = array.getDrawable(R.styleable.HwSeekBar_hnScaleLineActiveDrawable);

        // Must come after the colour reads above, because buildTickBitmaps bakes those colours
        // into the tick bitmaps.
        initScaleBitmaps();

        thumbScale = array.getFloat(R.styleable.HwSeekBar_hnSacleThumb, thumbScale);

        disabledAlpha = array.getFloat(R.styleable.HwSeekBar_hnSeekBarBGDisableAlpha, disabledAlpha);

        forbidTouch = array.getBoolean(R.styleable.HwSeekBar_hnIsEnableForbidTouch, false);
        array.recycle();

        // The tip is built after the array is recycled, from the layout, colour, size and
        // background values read above.
        if (showTipText) {
            initTip();
        }

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        genericEventDetector = createGenericEventDetector();
        if (genericEventDetector != null) {
            genericEventDetector.setOnChangeProgressListener(createOnChangeProgressListener());
        }
        // Density feeds the shadow defaults and the thumb hit zone; arrowSpace spaces the tip from
        // the thumb.
        this.density = getResources().getDisplayMetrics().density;
        this.arrowSpace = getResources()
            .getDimensionPixelSize(R.dimen.hwseekbar_bubble_arrow_space);
        initAccessibility();
    }

    private void drawTickBitmaps(Canvas canvas) {
        // Despite the name, this draws the left and right press shadows around the thumb; it needs
        // both shadow drawables and a thumb.
        if (shadowLeft == null || shadowRight == null || getThumb() == null) {
            return;
        }
        int count = canvas.save();
        int inset = shadowLeft.getIntrinsicWidth();
        int top = progressRectCopy.top;
        int bottom = progressRectCopy.bottom;

        // Left edge of the thumb in view coordinates; the shadows reach inset pixels to either
        // side of it.
        int mid = getThumb().getBounds().left + getPaddingLeft();
        int left = mid - inset;
        int right = mid + inset;

        // Fraction of the range covered by progress; with max equal to min it is not a number.
        float progressPercent = (float) (getProgress() - getMin()) / (getMax() - getMin());
        // Zero at 50 % progress and plus or minus the usable length at the ends. E.g. a usable
        // length of 200 at 25 % gives 200 * (1 - 0.5) = 100.
        float dist = (getWidth() - getPaddingLeft() - getPaddingRight() - (getThumbOffset()
            * MODE_SECOND)) * (MODE_ONE - MODE_SECOND * progressPercent);
        if (isRtlLayout()) {
            // In RTL the canvas is mirrored and shifted by the canvas width plus dist, so the
            // shadows follow the mirrored thumb.
            canvas.scale(-MODE_ONE, MODE_ONE);
            canvas.translate(-canvas.getWidth() - dist, 0);
        }
        if (thumbPressed || mIsTvLongPress) {
            // 左边的阴影
            if (inset >= getThumb().getBounds().left) {
                clipRoundRect(canvas, new RectF(left, top, mid, bottom), MODE_ZERO);
            }
            // 右边的阴影
            if (progressPercent > SHADOW_RIGHT_THRESHOLD) {
                clipRoundRect(canvas, new RectF(mid, top, right, bottom), MODE_ONE);
            }
            shadowLeft.setBounds(left, top, mid, bottom);
            shadowRight.setBounds(mid, top, right, bottom);

            shadowLeft.draw(canvas);
            shadowRight.draw(canvas);
        }
        canvas.restoreToCount(count);
    }

    private void initScaleBitmaps() {
        // Each call rebuilds both tick states for one drawable; inactive and active use the
        // enabled colour pair and disabled uses the disabled pair.
        inactiveBitmaps = buildTickBitmaps(inactiveScaleLine, true);
        activeBitmaps = buildTickBitmaps(activeScaleLine, true);
        disabledBitmaps = buildTickBitmaps(disabledScaleLine, false);
    }

    private void updateThumbRect(boolean forwardThumb) {
        final Drawable thumb = getThumb();
        // Unless forced, nothing changes while thumbHeight still equals the rest height; a missing
        // thumb is always skipped.
        if ((!forwardThumb && Float.compare(thumbHeight, thumbRect.height()) == 0) || thumb == null) {
            return;
        }
        Rect bounds = thumb.getBounds();
        Rect newRect = new Rect();
        // Grows the rest rect equally up and down and the current bounds equally left and right,
        // so the thumb becomes a thumbHeight square about the same centre. E.g. a 24 px thumb at
        // thumbHeight 30 gains 3 px on every side.
        int newTop = (int) ((thumbHeight - thumbRect.height()) / MODE_SECOND);
        int newBottom = newTop;
        int newLeft = (int) ((thumbHeight - bounds.width()) / MODE_SECOND);
        int newRight = newLeft;
        newRect.left = bounds.left - newLeft;

        newRect.right = bounds.right + newRight;
        newRect.top = thumbRect.top - newTop;
        newRect.bottom = thumbRect.bottom + newBottom;
        thumb.setBounds(newRect);
    }

    private void onTouchDown(MotionEvent event) {
        // Press, grow animation, start callback and tip, then a jump to the touch point; finally
        // the parent is told not to steal the gesture.
        setPressed(true);
        if (getThumb() != null) {
            invalidate(getThumb().getBounds());
        }
        thumbPressed = true;
        downUpAnimator(true);
        startDragging();
        updateProgressFromTouch(event);
        requestNoIntercept();
    }

    /**
     * Resets trackPath and adds one rounded rect to it. Each clip uses only the current rect, so
     * the clip region does not build up across draws.
     */
    private void clipRoundRect(Canvas canvas, RectF rectF, int direction) {
        // The corner radius equals the track's rest height, which makes the ends fully rounded.
        float radiusSmall = progressRect.height();
        float progress = rectF.right - rectF.left;
        float longSide;
        if (vertical) {
            longSide = getHeight();
        } else {
            longSide = getWidth();
        }
        trackPath.reset();
        // Direction 0 widens the rect back to the left content edge and rounds only its top-left
        // and bottom-left corners, like the track's start.
        if (direction == MODE_ZERO) {
            rectF.left = getPaddingLeft();
            rectF.right = rectF.right + progress;
            float[] radiusValue = {
                radiusSmall, radiusSmall, MODE_ZERO, MODE_ZERO, 0,
                0, radiusSmall, radiusSmall,
            };
            trackPath.addRoundRect(rectF, radiusValue, Path.Direction.CCW);
        } else {
            // Direction 1 widens the rect up to the right content edge and rounds only its
            // top-right and bottom-right corners, like the track's end.
            rectF.left = rectF.left - progress;
            rectF.right = longSide - getPaddingRight();
            float[] radiusValue = {
                0, 0, radiusSmall, radiusSmall,
                radiusSmall, radiusSmall, MODE_ZERO, MODE_ZERO,
            };
            trackPath.addRoundRect(rectF, radiusValue, Path.Direction.CW);
        }
        // The clip intersects any earlier clip; drawTickBitmaps restores the canvas afterwards, so
        // the clip lasts only for that draw.
        canvas.clipPath(trackPath);
    }

    private boolean isProgressChangeAllowed(int progress, int markProgress) {
        // An unchanged value never counts, which keeps repeated calls from vibrating twice.
        if (progress == previousProgress) {
            return false;
        }

        // Landing within 1 of the mark counts only when the previous value was not already there;
        // e.g. mark 50, previous 47 and progress 50 count, while previous 49 does not.
        if (isNearlyEqual(progress, markProgress) && !isNearlyEqual(previousProgress, markProgress)) {
            return true;
        }
        // During a touch, a jump from one side of the mark to the other also counts, e.g. 40 to 60
        // across 50, since snapping can skip the mark itself.
        if (touching
            && ((progress > markProgress && previousProgress < markProgress) || (
                progress < markProgress && previousProgress > markProgress))
            && !isNearlyEqual(previousProgress, markProgress)) {
            return true;
        }
        return false;
    }

    private void drawScaleText(Canvas canvas, float interval, int inactiveTop) {
        // 计算实际刻度
        int intervalNum = stepCount;
        int desScale;
        int top;
        float x;
        float y;
        for (int i = MODE_ZERO; i <= intervalNum; i++) {
            // In RTL the labels are written in reverse order so the left end shows the maximum.
            desScale = isRtlLayout() ? Math.round(stepValue * (intervalNum - i) + getMin())
                : Math.round(stepValue * i + getMin());
            top = measureTextHeight(String.valueOf(desScale));
            // Each label is centred on its tick position, paddingLeft + i * interval.
            x = getPaddingLeft() + i * interval
                - measureTextWidth(String.valueOf(desScale)) / MODE_SECOND;
            // The baseline sits below the track by the track drawable's height, 16 dp and the
            // label's own height.
            y = inactiveTop + trackDrawable.getIntrinsicHeight() + dpToPx(16) + top;
            int count = canvas.save();
            if (vertical) {
                // Each label is turned back by 90 degrees about its centre so it reads upright on
                // a vertical bar.
                canvas
                    .rotate(90, x + measureTextWidth(String.valueOf(desScale)) / MODE_SECOND, y - top / MODE_SECOND);
            }
            canvas.drawText(String.valueOf(desScale), x, y, textPaint);
            canvas.restoreToCount(count);
        }
    }

    private void applyMoveInterpolation(MotionEvent event) {
        if (moveInterpolator == null) {
            HnLogger.debug(TAG, "MoveInterpolator is null");
            return;
        }
        // Feeds the Y movement since the last event and the running interpolated Y to the
        // interpolator, adds its result to the running Y, and rewrites the event's Y; only
        // vertical mapping reads Y.
        float deltaY = event.getY() - touchStartY;
        float y = moveInterpolator.getInterpolation(deltaY, touchY);
        touchY += y;
        touchStartY = event.getY();
        event.setLocation(event.getX(), touchY);
    }

    private void vibrateEdge(boolean atMin) {
        // Does nothing when vibration is off; otherwise it arms the flag for this end and clears
        // the other, so reaching the opposite end vibrates again.
        if (!vibrateEnabled) {
            return;
        }
        HwVibrateUtil.vibratorEx(this, 16, 0);
        if (atMin) {
            vibratedMin = true;
            vibratedMax = false;
        } else {
            vibratedMax = true;
            vibratedMin = false;
        }
    }

    private void requestNoIntercept() {
        // Stops scrolling parents from taking over the gesture once the drag has started.
        final ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private int measureTextWidth(String str) {
        // Returns -1 for an empty string; callers always pass a formatted number.
        if (!TextUtils.isEmpty(str)) {
            textPaint.getTextBounds(str, MODE_ZERO, str.length(), textBounds);
            return textBounds.width();
        } else {
            return MODE_MINUS_ONE;
        }
    }

    private synchronized void setProgressCore(int progressValue, boolean fromUser) {
        // Every progress change funnels through here: snap to steps, vibrate, store the value,
        // notify the listener, refresh the tip and, when vertical, place the thumb.
        int progress = progressValue;
        // 刻度模式下将进度对齐到最近的刻度
        if (tipEnabled && stepValue != 0.0f) {
            // Snaps to the nearest multiple of stepValue. E.g. stepValue 25 and input 38 give
            // round(1.52) = 2, so progress becomes 50.
            progress = Math.round(stepValue * Math.round((float) progress / stepValue));
        }

        // In centre mode a user change that lands on or crosses (max - min) / 2 vibrates with
        // vibrateType and re-arms both ends.
        if (centerMode && isProgressChangeAllowed(progress, (getMax() - getMin()) / MODE_SECOND)
            && fromUser && vibrateEnabled) {
            HwVibrateUtil.vibratorEx(this, vibrateType, 0);
            vibratedMin = false;
            vibratedMax = false;
        }

        // Compared before the base class clamps the value.
        boolean progressChanged = currentProgress != progress;
        // Tip mode vibrates on every change; otherwise only landing on or crossing singleTickValue
        // counts. Changes that are not from the user never vibrate.
        if ((tipEnabled || isProgressChangeAllowed(progress, singleTickValue)) && isHapticFeedbackEnabled()
            && progressChanged && vibrateEnabled) {
            if (progress != getMin() && progress != getMax() && fromUser) {
                HwVibrateUtil.vibratorEx(this, vibrateType, 0);
                vibratedMin = false;
                vibratedMax = false;
            } else if (progress == getMin() && !vibratedMin && fromUser) {
                vibrateEdge(true);
            } else if (progress == getMax() && !vibratedMax && fromUser) {
                vibrateEdge(false);
            }
        }
        // The base class clamps to [min, max], so currentProgress is read back rather than copied
        // from the input.
        super.setProgress(progress);
        currentProgress = getProgress();
        if (progressChanged && seekBarChangeListener != null) {
            seekBarChangeListener.onProgressChanged(this, this.currentProgress, fromUser);
        }
        previousProgress = currentProgress;

        if (showTipText) {
            // The progress number is written only when no custom tip text is set; a visible tip is
            // then repositioned over the thumb.
            if (!tipTextSet) {
                tipTextView.setText(String.valueOf(previousProgress));
            }
            if (bubbleStyle && bubblePop.isShowing()) {
                showBubble();
            } else if (!bubbleStyle && tipPopup.isShowing()) {
                showTipInDropDown();
            }
        }
        if (vertical) {
            // The vertical thumb is placed along the height, the long side of the rotated layout.
            setThumbPos(getHeight() - getPaddingLeft() - getPaddingRight());
        }
    }

    private void setProgressByPosition(int progress) {
        // Guards against a track with no length before setting progress as a user change; such a
        // track resets progress to the minimum instead.
        final int widgetWidth = getWidth();
        final int widgetHeight = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int trackLength = widgetWidth - paddingLeft - paddingRight;
        final int verticalTrackLength = widgetHeight - paddingLeft - paddingRight;

        if (vertical && verticalTrackLength <= MODE_ZERO) {
            setProgress(getMin());
            return;
        }

        if (!vertical && trackLength <= MODE_ZERO) {
            setProgress(getMin());
            return;
        }
        setProgressCore(progress, true);
    }

    private boolean isNearlyEqual(long m, long n) {
        // Within 1 either way counts, e.g. 49 and 50 are near while 48 and 50 are not.
        return Math.abs(m - n) <= MODE_ONE;
    }

    private void drawTrack(Canvas canvas) {
        if (trackDrawable == null) {
            return;
        }
        // 根据滑块按压状态切换样式
        trackDrawable = thumbPressed ? activeScaleLine : inactiveScaleLine;
        if (!isEnabled()) {
            trackDrawable = disabledScaleLine;
        }
        int inactiveHeight = trackDrawable.getIntrinsicHeight();
        int widgetWidth;
        int top;
        if (vertical) {
            // On a vertical bar the canvas is rotated, so the height is the length and the width
            // is the cross size used for centring.
            widgetWidth = getHeight();
            top = ((getWidth() - getPaddingTop() - getPaddingBottom()) / MODE_SECOND)
                - (inactiveHeight / MODE_SECOND);
        } else {
            widgetWidth = getWidth();
            top = ((getHeight() - getPaddingTop() - getPaddingBottom()) / MODE_SECOND)
                - (inactiveHeight / MODE_SECOND);
        }
        float trackedWidth = widgetWidth - getPaddingLeft() - getPaddingRight();
        int intervalNum = stepCount;
        // At least two intervals are needed; setSingleTick and setCenterModeEnable set exactly 2
        // to pass this check.
        if (intervalNum <= MODE_ONE) {
            return;
        }
        // E.g. a tracked width of 260 with 4 steps gives ticks 65 px apart.
        float interval = trackedWidth / intervalNum;

        // Scale labels win over a single tick, and a single tick over the evenly spaced ticks.
        if (tipOnTop) {
            drawScaleText(canvas, interval, top);
        } else if (singleTickValue > Integer.MIN_VALUE) {
            drawSingleTick(canvas, top, trackedWidth);
        } else {
            drawMultiTicks(canvas, interval, top);
        }
    }

    private void drawSingleTick(Canvas canvas, int top, float trackedWidth) {
        int tickWidth = trackDrawable.getIntrinsicWidth();
        int paddingLeft = getPaddingLeft();

        // Tick state follows the same pressed and enabled rules as drawTrack.
        Bitmap[] tickBitmaps = thumbPressed ? activeBitmaps : inactiveBitmaps;
        if (!isEnabled()) {
            tickBitmaps = disabledBitmaps;
        }
        // No bitmaps exist unless the scale-line drawable was a GradientDrawable.
        if (tickBitmaps[MODE_ZERO] == null) {
            return;
        }
        float thumbCenter;
        Bitmap tickBitmap;
        if (isRtlLayout()) {
            // In RTL the tick position is mirrored and the filled comparison is reversed.
            thumbCenter = trackedWidth * (getMax() - singleTickValue) / (getMax() - getMin());
            tickBitmap = getProgress() < singleTickValue ? tickBitmaps[MODE_ONE] : tickBitmaps[MODE_ZERO];

        } else {
            // 进度条滑动时，对应的单点灵动进度条两端的点的状态也会随之切换
            thumbCenter = trackedWidth * (singleTickValue - getMin()) / (getMax() - getMin());
            tickBitmap = getProgress() > singleTickValue ? tickBitmaps[MODE_ONE] : tickBitmaps[MODE_ZERO];
        }

        canvas.drawBitmap(tickBitmap, paddingLeft + thumbCenter
                - tickWidth / MODE_SECOND, top, bitmapPaint);
    }

    private void drawMultiTicks(Canvas canvas, float interval, int top) {
        int intervalNum = stepCount;
        int tickWidth = trackDrawable.getIntrinsicWidth();
        int paddingLeft = getPaddingLeft();
        Bitmap[] tickBitmaps = thumbPressed ? activeBitmaps : inactiveBitmaps;
        if (!isEnabled()) {
            tickBitmaps = disabledBitmaps;
        }
        // No bitmaps exist unless the scale-line drawable was a GradientDrawable.
        if (tickBitmaps[MODE_ZERO] == null) {
            return;
        }
        if (isRtlLayout()) {
            // RTL walks the inner ticks from the right; a tick is filled once its index reaches
            // (max - progress) / stepValue, e.g. max 100, progress 50 and stepValue 25 fill ticks
            // 2 and 3.
            for (int i = intervalNum - MODE_ONE; i > MODE_ZERO; i--) {
                Bitmap drawBitmap;
                // 进度条滑动时，对应的点的状态也会随之切换
                if (i >= (getMax() - getProgress()) / stepValue) {
                    drawBitmap = tickBitmaps[MODE_ONE];
                } else {
                    drawBitmap = tickBitmaps[MODE_ZERO];
                }

                // Centre mode keeps every tick unfilled whatever the progress.
                if (centerMode) {
                    drawBitmap = tickBitmaps[MODE_ZERO];
                }
                canvas.drawBitmap(drawBitmap, paddingLeft + (i * interval) - tickWidth / MODE_SECOND,
                    top, bitmapPaint);
            }
        } else {
            // Only the inner ticks 1 to stepCount - 1 are drawn. E.g. progress 50 and stepValue 25
            // fill ticks 1 and 2 and leave tick 3 unfilled.
            for (int i = MODE_ONE; i < intervalNum; i++) {
                Bitmap drawBitmap;
                // 进度条滑动时，对应的点的状态也会随之切换
                if (i <= (getProgress() - getMin()) / stepValue) {
                    drawBitmap = tickBitmaps[MODE_ONE];
                } else {
                    drawBitmap = tickBitmaps[MODE_ZERO];
                }
                if (centerMode) {
                    drawBitmap = tickBitmaps[MODE_ZERO];
                }
                canvas.drawBitmap(drawBitmap, paddingLeft + (i * interval) - tickWidth / MODE_SECOND,
                    top, bitmapPaint);
            }
        }
    }

    private Bitmap[] buildTickBitmaps(Drawable baseDrawable, boolean stateForTickFilled) {
        // Recolours the drawable twice and snapshots it each time, giving an unfilled and a filled
        // bitmap; the drawable keeps the second colour afterwards.
        Bitmap[] bitmaps = new Bitmap[MODE_SECOND];
        int[] filledColor = new int[MODE_SECOND];
        filledColor[MODE_ZERO] = circleEnableNoFilledColor;
        filledColor[MODE_ONE] = circleEnableFilledColor;
        int[] disabledColor = new int[MODE_SECOND];
        disabledColor[MODE_ZERO] = circleDisableNoFilledColor;
        disabledColor[MODE_ONE] = circleDisableFilledColor;
        int[] color = stateForTickFilled ? filledColor : disabledColor;
        if (baseDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) baseDrawable;
            gradientDrawable.setColor(color[MODE_ZERO]);
            bitmaps[MODE_ZERO] = drawableToBitmap(gradientDrawable);
            gradientDrawable.setColor(color[MODE_ONE]);
            bitmaps[MODE_ONE] = drawableToBitmap(gradientDrawable);
        }
        return bitmaps;
    }

    private int measureTextHeight(String str) {
        if (!TextUtils.isEmpty(str)) {
            textPaint.getTextBounds(str, MODE_ZERO, str.length(), textBounds);
            return textBounds.height();
        }
        return MODE_MINUS_ONE;
    }

    private int applyVerticalSign(int number, int defaultVal) {
        // A zero step falls back to defaultVal; any other step is negated in RTL so wheel
        // direction matches the mirrored bar.
        if (Float.compare(number, 0.0f) == 0) {
            return defaultVal;
        }
        return isRtlLayout() ? -number : number;
    }

    /**
     * 获取显示模式
     *
     * @return DecoMode
     */
    private int getDecoMode() {
        // Calls the static getter of the LayoutParamsEx class by reflection with this view; any
        // result that is not an Integer is logged and gives -1.
        Object obj = HwReflectUtil.callMethod(null, DECO_MODE_GETTER_NAME,
            new Class[] {View.class}, new Object[] {this}, LAYOUT_PARAMS_EX_CLASS_NAME);
        if (obj != null && obj instanceof Integer) {
            return (Integer) obj;
        }
        HnLogger.error(TAG, "DecoMode is illegal.");
        return -1;
    }

    private float getScale() {
        // Fraction of the range covered, e.g. min 0, max 200 and progress 50 give 0.25; an empty
        // or inverted range gives 0.
        int difMinAndMax = getMax() - getMin();
        return (difMinAndMax > 0) ? (float) (getProgress() - getMin()) / difMinAndMax : 0.0f;
    }

    /**
     * 创建调用类
     *
     * @param context 上下文
     * @return 控件调用类
     */
    public static HwSeekBar instantiate(Context context) {
        // Asks HwWidgetInstantiator for the class suited to the device; anything that is not an
        // HwSeekBar yields null.
        Object obj = HwWidgetInstantiator.instantiate(context,
            HwWidgetInstantiator.getDeviceClassName(
                context, HwSeekBar.class, HwWidgetInstantiator.getCurrentType(
                    context, 7, 1)), HwSeekBar.class);
        return (obj instanceof HwSeekBar) ? (HwSeekBar) obj : null;
    }

    private void initAccessibility() {
        // Overrides only the two scroll actions, and only while enabled; every other action goes
        // to the default handling.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (!isEnabled()) {
                    return super.performAccessibilityAction(host, action, args);
                }

                if (action != AccessibilityNodeInfo.ACTION_SCROLL_FORWARD && action != AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                    return super.performAccessibilityAction(host, action, args);
                }
                int max = getMax();
                int min = getMin();

                // One step is a twentieth of the range, at least 1, e.g. a range of 100 gives 5
                // and a range of 10 gives round(0.5) = 1. It goes through setProgressCore as a
                // user change, so snapping and vibration apply.
                int scrollIncrement = Math.round((max - min) / 20f);
                scrollIncrement = Math.max(MODE_ONE, scrollIncrement);
                if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                    scrollIncrement = -scrollIncrement;
                }
                setProgressCore(getProgress() + scrollIncrement, true);
                return true;
            }
        });
    }

    private void cancelHideRunnable() {
        // Removes a pending hide so a new step does not end tracking early.
        if (hideTipRunnable != null) {
            removeCallbacks(hideTipRunnable);
        }
    }

    private void showBubble() {
        // The bubble is anchored in window coordinates, so the view's window position is the base.
        getLocationInWindow(windowLocation);
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }
        int offsetX;
        int offsetY;
        if (vertical) {
            // Vertical placement counts up from the bottom by the usable length times the
            // fraction, then lifts by the thumb and the arrow gap.
            int offsetTotal = getHeight() - getPaddingLeft()
                - getPaddingRight() - (thumb.getIntrinsicHeight()
                - getThumbOffset() * MODE_SECOND);
            float scale = getScale();
            int propOffset = tipOnTop ? measureTextHeight(String.valueOf(getMax())) : MODE_ZERO;
            offsetX = windowLocation[MODE_ZERO] + (getWidth() - propOffset) / MODE_SECOND;
            offsetY = windowLocation[MODE_ONE] + getHeight()
                - (getPaddingLeft() - getThumbOffset() + thumb.getIntrinsicHeight())
                - Math.round(offsetTotal * scale) - arrowSpace;
        } else {
            float scale = getScale();
            // E.g. a window x of 0, padding 20, thumb 24 by 24, offset 12, width 300 and progress
            // 50 % give 20 - 12 + 12 + round(260 * 0.5) = 150.
            offsetX = windowLocation[MODE_ZERO] + (getPaddingLeft() - getThumbOffset()
                + thumb.getIntrinsicHeight() / MODE_SECOND);
            if (isRtlLayout()) {
                scale = MODE_ONE - scale;
            }
            offsetX += Math.round((getWidth() - getPaddingLeft() - getPaddingRight() - (thumb
                    .getIntrinsicWidth() - getThumbOffset() * MODE_SECOND)) * scale);
            offsetY = windowLocation[MODE_ONE];
        }
        bubblePop.setAnchorLocation(offsetX, offsetY);
        // A visible bubble drops any pending dismiss and exit animation and just moves.
        if (bubblePop.isShowing()) {
            bubblePop.removeDismissAction();
            bubblePop.interruptExitAnim();
            bubblePop.updateBubbleAsDropDown();
        } else if (!inTouchMove) {
            bubblePop.setIsShowAnim(false);
            bubblePop.showAsDropDown();
        }
    }

    private void measureTip() {
        // Unspecified specs give the TextView its natural size for the current text.
        tipTextView.measure(View.MeasureSpec.makeMeasureSpec(MODE_ZERO, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(MODE_ZERO, View.MeasureSpec.UNSPECIFIED));
        tipWidth = tipTextView.getMeasuredWidth();
        tipHeight = tipTextView.getMeasuredHeight();
    }

    private void showTipInDropDown() {
        // Offsets are relative to this view for showAsDropDown, where a negative y lifts the popup
        // above the view's bottom edge.
        measureTip();
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }
        int offsetYP;
        int offsetX;
        int offsetY;
        if (vertical) {
            int offsetTotal = getHeight() - getPaddingLeft()
                - getPaddingRight() - (thumb.getIntrinsicHeight()
                - getThumbOffset() * MODE_SECOND);
            float scale = getScale();
            int propOffset = tipOnTop ? measureTextHeight(String.valueOf(getMax())) : MODE_ZERO;
            offsetX = (getWidth() - propOffset - tipPopup.getWidth()) / MODE_SECOND;
            offsetYP = arrowSpace;
            offsetY = -getPaddingLeft() - Math.round(offsetTotal * scale)
                - tipPopup.getHeight() - (thumb.getIntrinsicHeight() - getThumbOffset());
        } else {
            float scale = getScale();
            if (isRtlLayout()) {
                scale = MODE_ONE - scale;
            }
            int offsetTotal = getWidth() - getPaddingLeft() - getPaddingRight() - (thumb
                    .getIntrinsicWidth() - getThumbOffset() * MODE_SECOND);
            // Centres the tip on the thumb centre, which moves along the usable length by the
            // fraction.
            offsetX = getPaddingLeft() + (thumb.getIntrinsicWidth() / MODE_SECOND - getThumbOffset())
                + Math.round(offsetTotal * scale) - tipWidth / MODE_SECOND;
            offsetYP = tipHeight;
            // Lifting by the view's height and then by the tip's height seats the tip just above
            // the top edge.
            offsetY = MODE_ZERO - getMeasuredHeight();
        }
        int offsetYSel = offsetY - offsetYP;
        // A visible popup is moved and resized in place; a hidden one is shown and then gets the
        // display mode setup.
        if (tipPopup.isShowing()) {
            tipPopup.update(this, offsetX, offsetYSel, tipWidth, tipHeight);
        } else {
            tipPopup.showAsDropDown(this, offsetX, offsetYSel);
            setHnSeekbarBubblePopDecoMode(tipPopup.layoutParams);
        }
    }

    private void setHnSeekbarBubblePopDecoMode(WindowManager.LayoutParams layoutParams) {
        // The popup's layout params may be null, which is only logged; the cutout mode is then not
        // set, and the reflection still runs.
        int decoMode = getDecoMode();

        if (layoutParams != null) {
            layoutParams.layoutInDisplayCutoutMode = 3;
        } else {
            HnLogger.warning(TAG, "params is null when setHnSeekbarBubblePopDecoMode");
        }

        // Wraps the params in LayoutParamsEx by reflection and applies this view's deco mode to
        // them.
        Object layoutParamsMagic = HwReflectUtil
            .getConstructedInstance(LAYOUT_PARAMS_EX_CLASS_NAME,
                new Class[] {WindowManager.LayoutParams.class},
                new Object[] {layoutParams});

        HwReflectUtil
            .callMethod(layoutParamsMagic, DECO_MODE_SETTER_NAME, new Class[] {int.class},
                new Object[] {decoMode}, LAYOUT_PARAMS_EX_CLASS_NAME);
    }

    private void setThumbPos(int width) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return;
        }
        int thumbWidth = thumb.getIntrinsicWidth();
        // Usable length for the thumb's left edge. E.g. length 260, thumb 24 and offset 12 give
        // 260, so 25 % progress puts the thumb at 65.
        int available = width - thumbWidth + getThumbOffset() * MODE_SECOND;
        float scale = (float) (getProgress() - getMin())
            / (getMax() - getMin());
        int thumbPos = (int) (scale * available + 0.5f);
        Rect rect = thumb.getBounds();
        int top = rect.top;
        int bottom = rect.bottom;
        if (isRtlLayout()) {
            // RTL measures the position from the far end.
            thumbPos = available - thumbPos;
        }
        // Only the position along the track changes; top and bottom stay as they were.
        thumb.setBounds(thumbPos, top, thumbPos + thumbWidth, bottom);
    }

    private void updateShadow() {
        // 无动态配置属性时使用自带属性值
        if (Float.compare(shadowOffsetX, Float.MIN_VALUE) == 0) {
            shadowOffsetX = density * 0.0f;
        }
        if (Float.compare(shadowOffsetY, Float.MIN_VALUE) == 0) {
            shadowOffsetY = density * 1.0f;
        }
        if (Float.compare(shadowElevation, Float.MIN_VALUE) == 0) {
            shadowElevation = density * 2.0f;
        }
        // A colour of 0 counts as unset and is replaced from resources, so a setter cannot make a
        // shadow colour fully transparent.
        if (normalShadowColor == MODE_ZERO) {
            normalShadowColor = getResources().getColor(R.color.hnseekbar_shadow_right_start_color);
        }
        if (touchShadowColor == MODE_ZERO) {
            touchShadowColor = getResources().getColor(R.color.hnseekbar_outline_color);
        }

        // A pressed thumb takes the touch colour, which is why onTouchEvent clears thumbPressed
        // before the release animation.
        if (thumbPressed) {
            shadowColor = touchShadowColor;
        } else {
            shadowColor = normalShadowColor;
        }
        shadowRadius = thumbRectF.width() / MODE_SECOND;
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowElevation, shadowOffsetX, shadowOffsetY, shadowColor);
    }

    /**
     * 创建HwGenericEventDetector
     *
     * @return hwGenericEventDetector
     */
    public HwGenericEventDetector createGenericEventDetector() {
        // Overridable factory; returning null leaves generic motion events to the base class.
        return new HwGenericEventDetector(this.getContext());
    }

    /**
     * 创建OnChangeProgressListener
     *
     * @return onChangeProgressListener
     */
    public HwGenericEventDetector.OnChangeProgressListener createOnChangeProgressListener() {
        // Each step marks touching, signs the direction, restarts the 500 ms hide timer and moves
        // by one step. onStartTrackingTouch fires on every step, while onStopTrackingTouch fires
        // once after the last.
        return new HwGenericEventDetector.OnChangeProgressListener() {
            @Override
            public boolean onChangeProgress(int progressChanged, int directionValue, MotionEvent event) {
                touching = true;
                int direction = applyVerticalSign(progressChanged, directionValue);
                cancelHideRunnable();
                // In tip mode one event moves a whole step, e.g. stepValue 25 moves by 25;
                // otherwise it moves by 1.
                int tipStep = tipEnabled ? Math.round(stepValue) : 1;
                onStartTracking();
                setProgressByPosition(getProgress() + direction * tipStep);
                postDelayed(hideTipRunnable, 500);
                return true;
            }
        };
    }

    /**
     * 隐藏气泡
     */
    public void dismissBubble() {
        // Public counterpart of hideTip that does not fire the stop callback.
        if (showTipText) {
            if (bubbleStyle) {
                bubblePop.setIsShowAnim(true);
                bubblePop.dismiss();
            } else {
                tipPopup.dismiss();
            }
        }
    }

    /**
     * 手指按下和抬起的动效
     *
     * @param down 是否按下
     */
    public void downUpAnimator(boolean down) {
        // Built once: Bezier easing, 200 ms, and a final forced thumb update.
        if (progressAnimator == null) {
            progressAnimator = new ValueAnimator();
            progressAnimator.setInterpolator(new BezierInterpolator());
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) { }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Forced because updateThumbRect skips a thumb back at its rest height, so
                    // without it the thumb would keep its enlarged width after release.
                    updateThumbRect(true);
                }

                @Override
                public void onAnimationCancel(Animator animation) { }

                @Override
                public void onAnimationRepeat(Animator animation) { }
            });
            progressAnimator.setDuration(200);
        }
        if (progressAnimator.isRunning()) {
            // Cancelling also delivers onAnimationEnd, which snaps the thumb before the new run
            // starts.
            progressAnimator.cancel();
        }
        initProgressRects();
        final Drawable progressDrawable = getProgressDrawable();
        if (!(progressDrawable instanceof LayerDrawable)) {
            HnLogger.warning(TAG, "downUpAnimator drawable is not layerDrawable.");
            return;
        }
        LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
        final Drawable progressRectAnimation = layerDrawable
            .findDrawableByLayerId(android.R.id.progress);
        final Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
        // Pressing doubles the track's rest height; releasing returns to it.
        animStartTop = down ? progressRect.height() * MODE_SECOND : progressRect.height();
        // Both runs start from the current animated values, so a reversal midway continues without
        // a jump.
        animStartHeight = (int) trackHeight;
        thumbOffsetY = down ? thumbRect.height() * thumbScale : thumbRect.height();
        thumbOffsetX = thumbHeight;
        progressAnimator.setFloatValues(0.0f, 1.0f);
        boolean trackShouldCreate = down && maxVoiceMode;
        // Otherwise the first listener is reused together with the drawables it captured when it
        // was made.
        if (animatorUpdateListener == null || trackShouldCreate) {
            animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = animation.getAnimatedFraction();

                    // E.g. rest height 4 pressed to 8: halfway gives trackHeight 6 and offset 1,
                    // so top moves up 1 and bottom down 1.
                    trackHeight = animStartHeight + (animStartTop - animStartHeight) * animatedValue;
                    float offset = (trackHeight - progressRect.height()) / MODE_SECOND;
                    int top = (int) (progressRect.top - offset);
                    int bottom = (int) (progressRect.bottom + offset);
                    progressRectCopy.set(progressRect.left, top,
                        progressRect.right, bottom);
                    // Resizes the progress and background layers together, or the whole drawable
                    // when either layer is missing.
                    if (progressRectAnimation != null && background != null) {
                        progressRectAnimation.setBounds(progressRectAnimation.getBounds().left, top,
                            progressRectAnimation.getBounds().right, bottom);
                        background.setBounds(background.getBounds().left, top,
                            background.getBounds().right, bottom);
                    } else {
                        progressDrawable.setBounds(progressDrawable.getBounds().left, top,
                            progressDrawable.getBounds().right, bottom);
                    }

                    // The thumb size follows the same fraction, and updateThumbRect applies it to
                    // the bounds.
                    thumbHeight = thumbOffsetX + (thumbOffsetY - thumbOffsetX) * animatedValue;
                    updateThumbRect(false);

                    invalidate();
                }
            };
        }
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener(animatorUpdateListener);
        progressAnimator.start();
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
        final float disabledLayerAlpha = disabledAlpha;
        final Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) progressDrawable;
            final Drawable progressRectAnimation = layerDrawable
                .findDrawableByLayerId(android.R.id.progress);
            final Drawable background = layerDrawable.findDrawableByLayerId(android.R.id.background);
            if (progressRectAnimation != null && background != null) {
                // Disabled progress uses alpha 76; the background uses disabledAlpha, e.g. 0.4
                // gives 102.
                progressRectAnimation.setAlpha(isEnabled() ? 255 : 76);
                background.setAlpha(!isEnabled() ? (int) (disabledLayerAlpha * 255) : 255);
            }
        }
        if (trackDrawable != null) {
            // trackDrawable is whichever scale line drawTrack last picked.
            trackDrawable.setState(getDrawableState());
        }
    }

    /**
     * 获取气泡观察者
     *
     * @return hnBubblePop
     */
    public HnBubblePop getBubblePop() {
        return bubblePop;
    }

    public String getHonorWidgetName() {
        return HwSeekBar.class.getName();
    }

    public boolean isEnableG2InDefault() {
        return true;
    }

    /**
     * 获取当前是否支持延伸点击
     *
     * @return true, 支持； false， 否
     */
    public boolean isExtendProgressEnabled() {
        return extendProgressEnabled;
    }

    /**
     * 检查是否显示气泡文本
     *
     * @return true, 显示； false, 否
     */
    public boolean isShowTipText() {
        return showTipText;
    }

    public void stopDragging() {
        // Clears dragging, fires the stop callback and hides the tip.
        dragging = false;
        if (seekBarChangeListener != null) {
            seekBarChangeListener.onStopTrackingTouch(this);
        }
        hideTip();
    }

    public void onActionCancel() {
        touching = false;
        // The stop callback fires only when a drag had started.
        if (dragging) {
            stopDragging();
            setPressed(false);
        }
        invalidate();
    }

    public void onActionDown(MotionEvent event) {
        touching = true;
        // Records the raw down position for slop checks and seeds both interpolation values.
        touchDecided = true;
        touchDownX = event.getX();
        touchDownY = event.getY();
        touchStartY = event.getY();
        touchY = event.getY();
        // Inside a parent that delays presses, a down only shows the press, and only near the
        // thumb; the drag waits for onActionMove.
        if (hasDelayedChildPressed()) {
            Drawable thumb = getThumb();
            if (thumb != null) {
                // E.g. density 2, thumb 24 px wide at left 100, offset 12 and thumbRect height 24:
                // (80 - 24) / 2 = 28, so the zone runs from 84 to 148.
                int hitStart = (int) (thumb.getBounds().left + getThumbOffset()
                    - (TOUCH_AREA_DP * density - thumb.getIntrinsicWidth()) / MODE_SECOND);
                int hitEnd = (int) (hitStart + thumbRect.height() + getThumbOffset() + (TOUCH_AREA_DP
                        * density - thumb.getIntrinsicWidth()) / MODE_SECOND);
                // Vertical bars test the distance from the bottom, since they run upward.
                if (vertical && touchDownX >= 0 && touchDownX <= getWidth()
                    && getHeight() - touchDownY >= hitStart && getHeight() - touchDownY <= hitEnd) {
                    thumbPressed = true;
                    downUpAnimator(true);
                } else if (!vertical && touchDownY >= 0 && touchDownY <= getHeight()
                    && touchDownX >= hitStart && touchDownX <= hitEnd) {
                    thumbPressed = true;
                    downUpAnimator(true);
                }
            }
            // A vertical bar claims the gesture at once, so a vertically scrolling parent does not
            // take it.
            if (vertical) {
                requestNoIntercept();
            }
        } else if (!forbidTouch) {
            onTouchDown(event);
        }
    }

    public void onActionMove(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Distances use the raw coordinates, taken before the interpolator rewrites Y.
        float dx = Math.abs(x - touchDownX);
        float dy = Math.abs(y - touchDownY);
        applyMoveInterpolation(event);
        if (forbidTouch && touchDecided) {
            // Moves within the slop on both axes decide nothing yet.
            if (Float.compare(dx, touchSlop) <= 0 && Float.compare(dy, touchSlop) <= 0) {
                return;
            }
            touchDecided = false;
            if (vertical) {
                // A move across the bar, wider than it is along it, hands the gesture back to the
                // parent; a move along it starts the drag.
                horizontalTouchMove = Float.compare(dx, dy) > 0;
            } else {
                horizontalTouchMove = Float.compare(dx, dy) < 0;
            }
            if (horizontalTouchMove) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
                }
            } else {
                onTouchDown(event);
            }
        } else if (forbidTouch && horizontalTouchMove) {
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
            }
        } else if (dragging) {
            updateProgressFromTouch(event);
        } else if (vertical) {
            if (Math.abs(y - touchDownY) > touchSlop) {
                onTouchDown(event);
            }
        } else {
            if (Math.abs(x - touchDownX) > touchSlop) {
                onTouchDown(event);
            }
        }
    }

    public void onActionUp(MotionEvent event) {
        // The final position goes through the interpolator like the moves did.
        applyMoveInterpolation(event);
        touching = false;
        if (dragging) {
            updateProgressFromTouch(event);
            stopDragging();
            setPressed(false);
        } else {
            // With forbidTouch and no drag, a lift only fires the stop callback and hides the tip;
            // progress stays put.
            if (forbidTouch) {
                stopDragging();
                return;
            }
            // A tap jumps progress to the lift point: start without tip, flag inTouchMove so
            // showBubble does not pop the bubble, set, then stop.
            startDraggingNoTip();
            inTouchMove = true;
            updateProgressFromTouch(event);
            inTouchMove = false;
            stopDragging();
        }
        invalidate();
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warning(TAG, "onDraw canvas is null");
            return;
        }
        // A vertical bar rotates the canvas so the horizontal drawing code fills the rotated view.
        if (vertical) {
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        }

        // All three branches draw the same layers in the same order, with the thumb last on top.
        if (tipEnabled) {
            if (tipOnTop) {
                int saveCount = canvas.save();
                // Scale labels lift everything by 4 dp to leave room for the text below the track.
                int translateHeight = MODE_ZERO - dpToPx(MODE_SECOND * MODE_SECOND);
                canvas.translate(0, translateHeight);
                drawProgressLayer(canvas);
                drawTrack(canvas);
                drawTickBitmaps(canvas);
                drawThumb(canvas);
                canvas.restoreToCount(saveCount);
            } else {
                drawProgressLayer(canvas);
                drawTrack(canvas);
                drawTickBitmaps(canvas);
                drawThumb(canvas);
            }
        } else {
            drawProgressLayer(canvas);
            drawTrack(canvas);
            drawTickBitmaps(canvas);
            drawThumb(canvas);
        }
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // With extended progress off, these events never move progress.
        if (!extendProgressEnabled) {
            return super.onGenericMotionEvent(event);
        }

        if (genericEventDetector != null && genericEventDetector.onGenericMotionEvent(event)) {
            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Vertical swaps the specs for the base measure and swaps the result back, so the base
        // lays out along the long side.
        if (vertical) {
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class gets the swapped size, so its drawable bounds run along the long side.
        if (vertical) {
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches.
        if (!isEnabled()) {
            return false;
        }

        if (event == null) {
            HnLogger.warning(TAG, "onTouchEvent: motionEvent is null");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // 在调用downUpAnimator()之前先设置为false
                thumbPressed = false;
                // Cleared first because the release animation redraws every frame, and the track
                // and shadow pick their style from thumbPressed.
                downUpAnimator(false);
                onActionUp(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                // 在调用downUpAnimator()之前先设置为false
                thumbPressed = false;
                downUpAnimator(false);
                onActionCancel();
                break;
            default:
                break;
        }
        // Every event is consumed while enabled, including actions that are not handled.
        return true;
    }

    /**
     * 清理OnSeekBarChangeListener
     */
    public void removeOnSeekBarChangeListener() {
        if (seekBarChangeListener != null) {
            seekBarChangeListener = null;
        }
    }

   /**
    * 设置音量条为单刻度模式
    * <p>单刻度模式中刻度点颜色不随进度变化
    *
    * @param isEnabled 是否使用单刻度模式
    */
    public void setCenterModeEnable(boolean isEnabled) {
        // Forces two intervals so drawTrack draws the one middle tick, and centres progress as a
        // non-user change, e.g. 0..100 gives 50.
        centerMode = isEnabled;
        stepCount = 2;
        trackDrawable = inactiveScaleLine;
        setProgress((getMax() + getMin()) / MODE_SECOND);
    }

    /**
     * 设置是否禁止按下即拖动
     *
     * @param enabled 是否禁止
     */
    public void setEnableForbidTouch(boolean enabled) {
        forbidTouch = enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled && thumbPressed) {
            dismissBubble();
            // 在调用downUpAnimator()之前先设置为false
            thumbPressed = false;
            downUpAnimator(false);
            onActionCancel();
        }
        super.setEnabled(enabled);
    }

    /**
     * if false, disable extend progress, like as ProgressBar.
     *
     * <p>Defaults to true.
     *
     * @param enabled extend progress.
     */
    public void setExtendProgressEnabled(boolean enabled) {
        this.extendProgressEnabled = enabled;
    }

    /**
     * 设置插值器
     *
     * @param moveInterpolator 插值器
     */
    public void setMoveInterpolator(MoveInterpolator moveInterpolator) {
        this.moveInterpolator = moveInterpolator;
    }

    /**
     * 设置是否震动
     *
     * @param needVibrate true，则震动；false，不震动。默认震动
     */
    public void setNeedVibrate(boolean needVibrate) {
        // When off, neither steps nor ends vibrate, whatever the haptic setting.
        vibrateEnabled = needVibrate;
    }

   /**
    * 设置非按压状态阴影颜色
    *
    * @param shadowColor 阴影颜色
    */
    public void setNormalShadowColor(int shadowColor) {
        // Takes effect on the next draw through updateShadow; 0 is replaced by the resource
        // default.
        this.normalShadowColor = shadowColor;
        invalidate();
    }

    /**
     * 设置进度，不视为用户操作
     *
     * @param progress Progress
     */
    @Override
    public synchronized void setProgress(int progress) {
        // Treated as a non-user change, so it never vibrates and the listener gets fromUser false.
        setProgressCore(progress, false);
    }

    /**
     * 设置SeekBar支持最大音量模式，处理最大音量的场景
     */
    public void setSeekBarSupportMaxVoiceMode() {
        maxVoiceMode = true;
    }

    /**
     * 设置滑块阴影深度
     * <p>阴影X,Y偏移受{@link #setShadowOffsetX(float)}和{@link #setShadowOffsetY(float)}影响
     *
     * @param shadowElevation 深度值，不能小于0
     */
    public void setShadowElevation(float shadowElevation) {
        // Negative values are rejected with a log and the old value stays.
        if (shadowElevation < 0) {
            HnLogger.error(TAG, "elevation must >= 0");
            return;
        }
        this.shadowElevation = shadowElevation;
        invalidate();
    }

    /**
     * see {@link #setShadowElevation}
     *
     * @param shadowOffsetX  阴影X值
     */
    public void setShadowOffsetX(float shadowOffsetX) {
        // Any value is accepted, but exactly Float.MIN_VALUE reads as unset and is replaced on the
        // next draw.
        this.shadowOffsetX = shadowOffsetX;
        invalidate();
    }

    /**
     * see {@link #setShadowElevation}
     *
     * @param shadowOffsetY 阴影Y值
     */
    public void setShadowOffsetY(float shadowOffsetY) {
        // Negative offsets are rejected with a log and the old value stays.
        if (shadowOffsetY < 0) {
            HnLogger.error(TAG, "offsetY must >= 0");
            return;
        }
        this.shadowOffsetY = shadowOffsetY;
        invalidate();
    }

    /**
     * 设置seekBar是否显示提示的文本,默认为false
     * 设置true后默认为气泡文本框样式显示，如需自定义样式，参考{@code  setTip}
     * 如果需要显示数字文本，调用{@code setTipText}
     *
     * @param isShowTipText true表示显示文本提示，否则不显示
     */
    public void setShowTipText(boolean isShowTipText) {
        this.showTipText = isShowTipText;
        // Builds the tip views only the first time the tip is switched on.
        if (showTipText && !tipCreated) {
            initTip();
        }
    }

    /**
     * 设置处于两个刻度线之间的目标值
     *
     * @param singleTickValue 单刻度值
     */
    public void setSingleTick(int singleTickValue) {
        // The tick must lie strictly inside the range, e.g. with 0..100 both 0 and 100 are ignored
        // and 30 is taken.
        if (singleTickValue <= getMin() || singleTickValue >= getMax()) {
            return;
        }
        // Two intervals pass the check in drawTrack; the tick itself is placed by its value.
        stepCount = 2;
        this.singleTickValue = singleTickValue;
        trackDrawable = inactiveScaleLine;
    }

    /**
     * 设置滑块阴影是否显示，默认显示
     *
     * @param shadowShow 滑块阴影是否显示
     */
    public void setThumbShadowShow(boolean shadowShow) {
        this.thumbShadowShow = shadowShow;
    }

    /**
     * 设置气泡提示
     *
     * @param isTipOnTop true表示显示刻度值文本，false表示在进度条上显示刻度点
     * @param stepNums 设置刻度线数目，0表示不设置气泡模式
     * @param useNewShape true表示使用气泡，false表示使用TextView。
     */
    @SuppressWarnings("PMD.ExcessiveMethodLength")
    public void setTip(boolean isTipOnTop, int stepNums, boolean useNewShape) {
        // Zero steps leave every setting unchanged.
        if (stepNums == MODE_ZERO) {
            return;
        }

        this.bubbleStyle = useNewShape;
        this.tipEnabled = true;
        this.tipOnTop = isTipOnTop;
        this.stepCount = stepNums;
        // E.g. 0..100 with 4 steps gives 25; 0..10 with 3 steps gives about 3.33, and snapping
        // rounds to whole numbers.
        this.stepValue = (float) (getMax() - getMin()) / stepCount;
        this.trackDrawable = inactiveScaleLine;

        // Rebuilds the tip views, so the tip follows the new bubble choice.
        initTip();

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(stepTextColor);
        textPaint.setTextSize(stepTextSize);
        textPaint.setTypeface(Typeface.create("HwChinese-medium", Typeface.NORMAL));
        // Scale labels need extra room, so the layout params, which must already exist here, are
        // resized along the cross axis.
        if (tipOnTop) {
            ViewGroup.LayoutParams param = getLayoutParams();
            if (vertical) {
                param.width = dpToPx(48 + 10);
            } else {
                param.height = dpToPx(48);
            }
        }
        // Re-snaps the current progress to the new steps without vibrating, e.g. 38 becomes 50
        // with steps of 25.
        setProgress(getProgress());
        invalidate();
    }

    /**
     * 设置SeekBar是否显示TipText，以及显示的具体文本
     *
     * @param tipText 显示在气泡文本框上的文本
     */
    public void setTipText(String tipText) {
        // Custom text works only for a visible bubble tip; otherwise the flag is cleared and the
        // progress number comes back on the next change.
        if (!bubbleStyle || !showTipText || tipText == null) {
            tipTextSet = false;
            return;
        }
        tipTextView.setText(tipText);
        tipTextSet = true;
        if (bubblePop.isShowing()) {
            showBubble();
        }
    }

    /**
     * 设置按下状态阴影颜色
     *
     * @param shadowColor 阴影颜色
     */
    public void setTouchShadowColor(int shadowColor) {
        // Takes effect on the next draw; 0 is replaced by the resource default.
        this.touchShadowColor = shadowColor;
        invalidate();
    }

    /**
     * 设置滑动条为横向或竖向
     *
     * @param vertical 竖向为true，横向为false，默认横向
     */
    public void setVertical(boolean vertical) {
        this.vertical = vertical;
        // Turning vertical on also sets a fixed layout direction; turning it off leaves that
        // direction as it is.
        if (vertical) {
            setLayoutDirection(0);
        }
    }

    /**
     * 设置震动type
     *
     * @param vibrateType 震动type
     */
    public void setVibrateType(int vibrateType) {
        this.vibrateType = vibrateType;
    }

    /**
     * PopupWindow that hosts the TextView tip; it also carries the window layout params that
     * showTipInDropDown passes on to the display mode setup.
     */
    public class TipPopup extends PopupWindow {
        private WindowManager.LayoutParams layoutParams;

        private TipPopup() {
            this(null, 0, 0);
        }

        private TipPopup(View contentView) {
            this(contentView, 0, 0);
        }

        private TipPopup(int width, int height) {
            this(null, width, height);
        }

        private TipPopup(View contentView, int width, int height) {
            this(contentView, width, height, false);
        }

        private TipPopup(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void setLayoutParams(FrameLayout miniPopup, WindowManager.LayoutParams layoutParams) {
            // Only the layout params are stored; they stay null until this is called.
            this.layoutParams = layoutParams;
        }
    }

    /**
     * 监听器，用来监听滑动事件
     */
    @SuppressWarnings("PMD.BooleanGetMethodName")
    public interface OnSeekBarChangeListener {
        /**
         * 滑动改变回调方法
         *
         * @param seekBar SeekBar
         * @param progress progress值
         * @param fromUser 标识是否为用户主动改变
         */
        void onProgressChanged(HwSeekBar seekBar, int progress, boolean fromUser);

        /**
         * 开始拖动滑动条的回调
         *
         * @param seekBar SeekBar
         */
        void onStartTrackingTouch(HwSeekBar seekBar);

        /**
         * 拖动结束回调
         *
         * @param seekBar 滑动条
         */
        void onStopTrackingTouch(HwSeekBar seekBar);
    }

    /**
     * 插值器接口
     */
    public interface MoveInterpolator {
        /**
         * 获取插值
         *
         * @param deltaY touchMove的y坐标差值
         * @param y current y
         * @return moved distance
         */
        float getInterpolation(float deltaY, float y);
    }

}
