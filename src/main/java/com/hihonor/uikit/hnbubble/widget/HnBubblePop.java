/*
 * Shows this bubble view in a popup window and keeps that window sized and placed to match the
 * bubble geometry computed by the parent layout. The constructor runs initBubbleWindow, which
 * wraps the view in a padded FrameLayout, builds the HnBubbleWindow around it and prepares the
 * delayed runnables. Each show path sets the window size to the bubble size plus twice the shadow
 * padding, then shifts the position back by that padding. Show paths also set shown, notify the
 * show listener and, except the explicit-offset drop-down, register an anchor layout listener that
 * re-places the window after anchor layout changes. dismiss either finishes at once or posts
 * finishDismiss after the animation duration; the shown and dismissing flags block repeated shows
 * and dismissals, and blur and window flags are set through reflection.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Path;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

import java.lang.reflect.Field;

public class HnBubblePop extends HnBubbleFrameLayout {
    private static final String TAG = "HnBubblePop";

    /**
     * Level passed to setShadowLevel in initBubbleWindow, once the container exists, so the first
     * padding comes from it.
     */
    private static final int SHADOW_LEVEL_DEFAULT = 1;

    private static final int SHADOW_LEVEL_SECONDARY = 2;

    /**
     * Class name HwReflectUtil resolves for static calls (target null) in enableMaskColor,
     * setWindowBlurEnable and setWindowBlurMaskColor.
     */
    private static final String WINDOW_MANAGER_EX_CLASS = "com.hihonor.android.view.WindowManagerEx";

    /**
     * Class name used for the static outline, blur and corner calls in applyBlurEffect.
     */
    private static final String VIEW_EX_CLASS = "com.hihonor.android.view.ViewEx";

    /**
     * Bit ORed into the window's privateFlags by applyPrivateFlags; the other bits already set
     * there are kept.
     */
    private static final int PRIVATE_FLAG_NO_MOVE_ANIMATION = 64;

    private static final String SET_OUTLINE_PATH = "setOutlinePath";

    private static final String SET_BLUR_ENABLED = "setBlurEnabled";

    private static final String SET_BLUR_CORNER_RADIUS = "setBlurCornerRadius";

    private static final String GET_BLUR_FEATURE_ENABLED = "getBlurFeatureEnabled";

    /**
     * Keeps only the top byte (alpha) of the theme mask color in setWindowBlurMaskColor.
     */
    private static final int ALPHA_MASK = 0xFF000000;

    /**
     * Keeps only the low 24 bits of the caller's color. With a theme color 0xCC101010 and a caller
     * color 0xFF336699, the combined value is 0xCC336699.
     */
    private static final int RGB_MASK = 0x00FFFFFF;

    /**
     * Int param of setBlurStyleParams for blur
     */
    private static final int BLUR_STYLE_ID = 109;

    /**
     * Float param of setBlurStyleParams for blur
     */
    private static final float BLUR_STYLE_GRADE = 2.4f;

    /**
     * Background alpha that setBubbleAlpha applies on every call, whatever alpha the caller
     * passes.
     */
    private static final float BUBBLE_BACKGROUND_ALPHA = 0.72f;

    /**
     * Created on the constructing thread's Looper; every delayed show, dismiss and finish runnable
     * is posted here, so the remove*Action methods cancel them through this same handler.
     */
    private Handler handler = new Handler();

    /**
     * True from the start of dismiss until finishDismiss or removeDismissAction; while it is set,
     * further dismiss calls only log.
     */
    private boolean dismissing;

    /**
     * True from a successful show until finishDismiss, including during a dismiss animation; it
     * makes a second show call only log.
     */
    private boolean shown;

    /**
     * Last computed window width: bubble width plus twice bubblePadding, so the shadow fits on
     * both sides.
     */
    private int windowWidth;

    private int windowHeight;

    /**
     * Window position: the bubble's computed position minus the container's left and top padding,
     * so the bubble itself lands at the computed spot.
     */
    private int windowX;

    private int windowY;

    /**
     * Window offset from the anchor's left edge and from its bottom edge, used by the drop-down
     * paths.
     */
    private int anchorOffsetX;

    private int anchorOffsetY;

    private HnBubbleWindow bubbleWindow;

    /**
     * Replaced on each show path that registers it and removed from the anchor in finishDismiss;
     * only the latest instance is removed.
     */
    private View.OnLayoutChangeListener anchorLayoutChangeListener;

    private OnBubbleShowListener showListener;

    private OnBubbleDismissListener dismissListener;

    private Runnable dismissRunnable;

    private Runnable dismissDelayRunnable;

    private Runnable showDelayRunnable;

    /**
     * Holds this view as its only child and is the popup's content; its padding reserves room for
     * the shadow.
     */
    private FrameLayout containerLayout;

    private FrameLayout.LayoutParams containerLayoutParams;

    private Context context;

    /**
     * Shadow offsets that shift the bubble inside the container; both are 0 when the shadow is
     * off.
     */
    private int paddingX;

    private int paddingY;

    /**
     * Equal to the shadow elevation when the shadow is on, else 0; it is added on every side of
     * the window size.
     */
    private int bubblePadding;

    public interface OnBubbleDismissListener {
        /**
         * 气泡消失回调
         */
        void onDismissed();
    }

    public interface OnBubbleShowListener {
        /**
         * 气泡展示回调
         */
        void onShown();
    }

    public HnBubblePop(Context context) {
        this(context, null);
    }

    /**
     * The layout id is stored after the constructor chain has built the window, then
     * inflateBubbleLayout uses it.
     */
    public HnBubblePop(Context context, int layoutId) {
        this(context, (AttributeSet) null);
        mLayoutId = layoutId;
        inflateBubbleLayout();
    }

    public HnBubblePop(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    public HnBubblePop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // context must be assigned before initBubbleWindow, which builds the container from it.
        this.context = context;
        initBubbleWindow();
    }

    @Override
    public HnBubbleFrameLayout setShadowBaseType(int baseType) {
        // Like the other shadow setters below, this recomputes the padding and applies it to the
        // container, so the next show or update sizes the window with the new shadow extent. The
        // container must already exist; initBubbleWindow creates it before calling setShadowLevel.
        super.setShadowBaseType(baseType);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowElevation(int elevation) {
        super.setShadowElevation(elevation);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowLevel(int elevationType) {
        super.setShadowLevel(elevationType);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int offsetX) {
        super.setShadowOffsetX(offsetX);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int offsetY) {
        super.setShadowOffsetY(offsetY);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShowShadow(boolean isShowShadow) {
        super.setShowShadow(isShowShadow);
        updateShadowPadding();
        applyShadowPadding();
        return this;
    }

    /**
     * Static reflective call with this view and true; it is skipped with a log when no window
     * exists.
     */
    private void enableMaskColor() {
        if (bubbleWindow == null) {
            HnLogger.error(TAG, "setWindowBlurGrade: Bubble window has not been built");
            return;
        }
        Class<?>[] argClasses = {View.class, boolean.class};
        Object[] argValues = {HnBubblePop.this, true};
        HwReflectUtil.callMethod(null, "setMaskColorEnabled", argClasses, argValues, WINDOW_MANAGER_EX_CLASS);
    }

    /**
     * Copies the parent's shadow fields into padding. For example, elevation 12 with offsets 0 and
     * 4 gives bubblePadding 12, paddingX 0 and paddingY 4.
     */
    private void updateShadowPadding() {
        if (mIsShadowEnabled) {
            bubblePadding = mShadowElevation;
            paddingX = mShadowOffsetX;
            paddingY = mShadowOffsetY;
        } else {
            bubblePadding = 0;
            paddingX = 0;
            paddingY = 0;
        }
    }

    /**
     * Shifts the bubble away from the shadow offset. With the numbers above, the padding is left
     * 12, top 8, right 12 and bottom 16. Each axis still totals twice bubblePadding, which matches
     * the window size formula.
     */
    private void applyShadowPadding() {
        containerLayout.setPadding(bubblePadding - paddingX, bubblePadding - paddingY, bubblePadding + paddingX,
            bubblePadding + paddingY);
    }

    /**
     * 用于创建HnBubblePop的工厂函数。
     *
     * @param context 上下文。
     * @return 返回特定的HnBubblePop实例，失败时返回null。
     */
    public static HnBubblePop instantiate(Context context) {
        // Resolves a device-specific class name for the current type, instantiates it, and returns
        // null if the result is not an HnBubblePop.
        Object obj = HwWidgetInstantiator.instantiate(context, HwWidgetInstantiator.getDeviceClassName(context,
            HnBubblePop.class, HwWidgetInstantiator.getCurrentType(context, 1, 1)), HnBubblePop.class);
        if (obj instanceof HnBubblePop) {
            return (HnBubblePop) obj;
        }
        return null;
    }

    /**
     * 获取气泡实例所在的窗口
     *
     * @return 返回当前气泡实例所在的气泡窗口
     */
    public HnBubbleWindow getBubbleWindow() {
        return bubbleWindow;
    }

    /**
     * 判定气泡是否可获取焦点
     *
     * @return true 如果气泡可获取焦点; false otherwise.
     */
    public boolean isBubbleFocusable() {
        // Delegates to the window; initBubbleWindow always creates it during construction.
        return bubbleWindow.isFocusable();
    }

    /**
     * 气泡是否可触碰
     *
     * @return true 如果气泡可触碰; false otherwise.
     */
    public boolean isBubbleTouchable() {
        return bubbleWindow.isTouchable();
    }

    /**
     * 气泡外部是否可触碰
     *
     * @return true 如果气泡是外部可触碰; false otherwise.
     */
    public boolean isOutsideTouchable() {
        return bubbleWindow.isOutsideTouchable();
    }

    /**
     * 气泡是否展示
     *
     * @return true 如果气泡正在展示; false otherwise.
     */
    public boolean isShowing() {
        // Stays true during a dismiss animation until finishDismiss runs.
        return shown;
    }

    /**
     * 移除气泡动画结束后消失的runnable消息，并重置消失中状态
     */
    public void removeDismissAction() {
        // Cancels a pending animated finish and clears dismissing; shown stays true, so the window
        // stays and dismiss may be called again.
        dismissing = false;
        handler.removeCallbacks(dismissRunnable);
    }

    /**
     * 移除气泡delay 消失的runnable消息，防止重复消失，
     * 场景：在delaytime返回调用dismissDelay()方法之前移除气泡
     */
    public void removeDismissDelayAction() {
        // Handler.removeCallbacks drops every pending post of this runnable, however many
        // dismissDelay calls queued it.
        handler.removeCallbacks(dismissDelayRunnable);
    }

    /**
     * 移除气泡delay 展示的runnable消息，防止重复展示，
     * 场景：在delaytime返回调用showDelay()方法之前移除气泡
     */
    public void removeShowDelayAction() {
        handler.removeCallbacks(showDelayRunnable);
    }

    /**
     * 以锚点为参考，按气泡计算出的位置以下拉方式展示气泡
     */
    public void showAsDropDown() {
        // Checks run in order: already shown or animating, no context, no anchor, then the
        // parent's show check; isCanShowBubble failing returns without a log.
        if (shown || context == null || isShowAnimRunning()) {
            HnLogger.error(TAG, "bubble is showing or context is null");
        } else if (mAnchorView == null) {
            HnLogger.error(TAG, "the anchor view is null");
        } else if (!isCanShowBubble()) {
            return;
        } else {
            updateBubbleLayout(false);
            // Example: a 200x80 bubble with bubblePadding 12 gives a 224x104 window.
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            bubbleWindow.setWidth(windowWidth);
            bubbleWindow.setHeight(windowHeight);
            // Example: mBubblePopOffsetX 100, bubblePadding 12 and paddingX 0 give windowX 88, the
            // container's left padding before the bubble.
            windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
            windowY = mBubbleOffsetY - (bubblePadding - paddingY);
            // Turns the position into offsets from the anchor rect. With anchor bottom 500 and
            // windowY 300, anchorOffsetY is 200, and -200 is passed so the window top sits 200
            // above the anchor's bottom.
            anchorOffsetX = (int) (windowX - mAnchorRectF.left);
            anchorOffsetY = (int) (mAnchorRectF.bottom - windowY);
            bubbleWindow.showAsDropDown(mAnchorView, anchorOffsetX, -anchorOffsetY, Gravity.LEFT);
            // The state is set and onShown fires before the private flags and the parent's show
            // run.
            shown = true;
            dismissing = false;
            if (showListener != null) {
                showListener.onShown();
            }
            // Layout changes are posted so the recalculation runs after the current layout pass.
            // The window is dismissed if the bubble can no longer show; otherwise it is updated
            // with the same formulas relative to the anchor.
            anchorLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    post(this::refreshPosition);
                }

                /**
                 * 锚点布局变化后重新计算气泡窗口的宽高和相对锚点的偏移，并刷新下拉窗口
                 */
                private void refreshPosition() {
                    if (!isCanShowBubble()) {
                        dismiss();
                    } else {
                        updateBubbleLayout(false);
                        windowWidth = mWidth + bubblePadding * 2;
                        windowHeight = mHeight + bubblePadding * 2;
                        windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
                        windowY = mBubbleOffsetY - (bubblePadding - paddingY);
                        anchorOffsetX = (int) (windowX - mAnchorRectF.left);
                        anchorOffsetY = (int) (mAnchorRectF.bottom - windowY);
                        bubbleWindow.update(mAnchorView, anchorOffsetX, -anchorOffsetY, windowWidth,
                                windowHeight);
                    }
                }
            };
            mAnchorView.addOnLayoutChangeListener(anchorLayoutChangeListener);
            // Runs after the window is shown, so the content's root view carries the window's
            // WindowManager.LayoutParams.
            applyPrivateFlags();
            super.show();
        }
    }

    /**
     * 在气泡计算出的位置上叠加偏移量，重置气泡窗口的位置和宽高
     *
     * @param xOff 水平方向的附加偏移量
     * @param yOff 垂直方向的附加偏移量
     */
    public void updateBubble(int xOff, int yOff) {
        // Unlike the show paths, there is no shown check. The extra offsets are added after the
        // padding shift, so xOff 10 moves windowX from 88 to 98.
        if (!isCanShowBubble()) {
            dismiss();
            return;
        }
        updateBubbleLayout(false);
        windowWidth = mWidth + bubblePadding * 2;
        windowHeight = mHeight + bubblePadding * 2;
        windowX = mBubblePopOffsetX - (bubblePadding - paddingX) + xOff;
        windowY = mBubbleOffsetY - (bubblePadding - paddingY) + yOff;
        bubbleWindow.update(windowX, windowY, windowWidth, windowHeight);
    }

    /**
     * 以anchor 为参考点标定坐标系，基于给出的偏移量，重置气泡窗口的位置和宽高
     *
     * @param anchor  为设定的气泡的参考点
     * @param xoff    为基于anchor 坐标系的水平方向的偏移量
     * @param yoff    为基于anchor 坐标系的垂直方向的偏移量
     */
    public void updateBubble(View anchor, int xoff, int yoff) {
        // The given anchor and offsets go to the window as they are, with no padding shift and no
        // anchor-rect offsets; only the size is recomputed.
        if (!isCanShowBubble()) {
            HnLogger.error(TAG, "anchor view is null or view is gone,do not show bubble");
            dismiss();
            return;
        } else {
            updateBubbleLayout(false);
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            bubbleWindow.update(anchor, xoff, yoff, windowWidth, windowHeight);
        }
    }

    /**
     * 以气泡计算出的位置，重置气泡窗口位置和宽高
     */
    public void updateBubble() {
        // Recomputes the same absolute size and position that show uses.
        if (!isCanShowBubble()) {
            HnLogger.error(TAG, "anchor view is null or view is gone,do not show bubble");
            dismiss();
            return;
        } else {
            updateBubbleLayout(false);
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
            windowY = mBubbleOffsetY - (bubblePadding - paddingY);
            bubbleWindow.update(windowX, windowY, windowWidth, windowHeight);
        }
    }

    /**
     * 以气泡参考点的水平垂直方向的方向展示气泡
     */
    @Override
    public void show() {
        // Absolute placement: showAtLocation with TOP|LEFT takes windowX and windowY as
        // coordinates. This is the only show path that calls applyBlurEffect.
        if (shown || context == null || isShowAnimRunning()) {
            HnLogger.error(TAG, "bubble is showing or context is null");
        } else if (mAnchorView == null) {
            HnLogger.error(TAG, "the anchor view is null");
        } else if (!isCanShowBubble()) {
            return;
        } else {
            updateBubbleLayout(false);
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            bubbleWindow.setWidth(windowWidth);
            bubbleWindow.setHeight(windowHeight);
            windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
            windowY = mBubbleOffsetY - (bubblePadding - paddingY);
            bubbleWindow.showAtLocation(mAnchorView, Gravity.TOP | Gravity.LEFT, windowX, windowY);
            shown = true;
            dismissing = false;
            if (showListener != null) {
                showListener.onShown();
            }
            anchorLayoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Posted for the same reason as in showAsDropDown; the refresh repeats the
                    // absolute formulas of this method.
                    post(this::refreshPosition);
                }

                /**
                 * 锚点布局变化后重新计算气泡窗口的宽高和位置，并刷新窗口
                 */
                private void refreshPosition() {
                    if (!isCanShowBubble()) {
                        dismiss();
                    } else {
                        updateBubbleLayout(false);
                        windowWidth = mWidth + bubblePadding * 2;
                        windowHeight = mHeight + bubblePadding * 2;
                        windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
                        windowY = mBubbleOffsetY - (bubblePadding - paddingY);
                        bubbleWindow.update(windowX, windowY, windowWidth, windowHeight);
                    }
                }
            };
            mAnchorView.addOnLayoutChangeListener(anchorLayoutChangeListener);
            applyPrivateFlags();
            applyBlurEffect();
            super.show();
        }
    }

    /**
     * 延时摧毁气泡实例
     *
     * @param delayMills delayMills 为延时时间
     */
    public void dismissDelay(int delayMills) {
        // Each call queues another post; removeDismissDelayAction cancels all of them.
        handler.postDelayed(dismissDelayRunnable, delayMills);
    }

    /**
     * 气泡隐去的方法
     */
    @Override
    public void dismiss() {
        // A bubble that is not shown, or has no context, is left alone with an error log.
        if (!shown || context == null) {
            HnLogger.error(TAG, "the bubble is not displayed or the context is null");
            return;
        }

        if (dismissing || isDismissAnimRunning()) {
            HnLogger.warning(TAG, "the bubble is dismissing");
            return;
        }
        // Set before either branch, so any re-entry while dismissal runs, such as the window
        // dismiss listener from initBubbleWindow calling dismiss while shown is still true, stops
        // at the check above.
        dismissing = true;
        // With animation, finishDismiss is delayed by mAnimDuration so the window stays while the
        // parent's dismiss animates; without it, the state is reset before super.dismiss runs.
        if (mIsShowAnim) {
            handler.postDelayed(dismissRunnable, mAnimDuration);
        } else {
            finishDismiss();
        }
        super.dismiss();
    }

    /**
     * 延时展示气泡方法
     *
     * @param delayMills delayMills 为延时时间
     */
    public void showDelay(int delayMills) {
        // Each call queues another post; a post that runs while the bubble is shown only logs in
        // show.
        handler.postDelayed(showDelayRunnable, delayMills);
    }

    /**
     * 设置气泡的透明度，开启模糊时同时作用于气泡窗口的容器
     *
     * @param alpha 为气泡的透明度; it must be between 0.0f (fully transparent) and
     *              1.0f (fully opaque).
     */
    @Override
    public void setBubbleAlpha(float alpha) {
        // The background alpha is pinned to 0.72 before the parent applies the requested alpha.
        // When blur is on, the container is also faded, so the whole window content follows the
        // alpha.
        setBackgroundAlpha(BUBBLE_BACKGROUND_ALPHA);
        super.setBubbleAlpha(alpha);
        if (getBlurStatus()) {
            containerLayout.setAlpha(alpha);
        }
    }

    /**
     * 获取控件名称
     *
     * @return 返回HnBubblePop的类名
     */
    @Override
    public String getHonorWidgetName() {
        return HnBubblePop.class.getName();
    }

    /**
     * 以气泡内容的关联的view去做气泡展示，依据 内容的view的位置信息 与气泡相对关系定气泡最后的展示方式
     *
     * @param view    view气泡内容的关联的view
     * @param xoff    为基于anchor 坐标系的水平方向的偏移量
     * @param yoff    为基于anchor 坐标系的垂直方向的偏移量
     * @param gravity gravity为布局gravity params
     */
    public void showAsDropDown(View view, int xoff, int yoff, int gravity) {
        // The caller's view, offsets and gravity place the window directly, but mAnchorView must
        // still be set. No anchor layout listener is registered here, so anchor layout changes do
        // not move this window.
        if (shown || context == null || isShowAnimRunning()) {
            HnLogger.error(TAG, "bubble is showing or context is null");
        } else if (mAnchorView == null) {
            HnLogger.error(TAG, "the anchor view is null");
        } else if (!isCanShowBubble()) {
            return;
        } else {
            updateBubbleLayout(false);
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            bubbleWindow.setWidth(windowWidth);
            bubbleWindow.setHeight(windowHeight);
            bubbleWindow.showAsDropDown(view, xoff, yoff, gravity);
            shown = true;
            dismissing = false;
            if (showListener != null) {
                showListener.onShown();
            }
            applyPrivateFlags();
            super.show();
        }
    }

    /**
     * 以锚点为参考，按气泡计算出的位置重置下拉气泡窗口的位置和宽高
     */
    public void updateBubbleAsDropDown() {
        // Uses the same drop-down formulas as showAsDropDown() and does not check shown. A missing
        // anchor only logs, while a bubble that can no longer show is dismissed.
        if (mAnchorView == null) {
            HnLogger.error(TAG, "the anchor view is null");
        } else if (!isCanShowBubble()) {
            dismiss();
            return;
        } else {
            updateBubbleLayout(false);
            windowWidth = mWidth + bubblePadding * 2;
            windowHeight = mHeight + bubblePadding * 2;
            windowX = mBubblePopOffsetX - (bubblePadding - paddingX);
            windowY = mBubbleOffsetY - (bubblePadding - paddingY);
            anchorOffsetX = (int) (windowX - mAnchorRectF.left);
            anchorOffsetY = (int) (mAnchorRectF.bottom - windowY);
            bubbleWindow.update(mAnchorView, anchorOffsetX, -anchorOffsetY, windowWidth, windowHeight);
        }
    }

    /**
     * 设置气泡消失的监听器
     *
     * @param listener 气泡消失的监听器
     */
    public void setOnBubbleDismissListener(OnBubbleDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * 设置气泡展示的监听器
     *
     * @param listener 气泡展示的监听器
     */
    public void setOnBubbleShowListener(OnBubbleShowListener listener) {
        showListener = listener;
    }

    /**
     * 设置气泡的外侧是否可触碰
     *
     * @param touchable touchable 为气泡外部是否可被点击
     * @return 返回当前气泡实例
     */
    public HnBubblePop setOutsideTouchable(boolean touchable) {
        // Delegates to the window and returns this view so calls can be chained; the two setters
        // below do the same.
        bubbleWindow.setOutsideTouchable(touchable);
        return this;
    }

    /**
     * 设置气泡窗口是否可获取焦点
     *
     * @param focusable 气泡是否可获取焦点
     * @return 返回当前气泡实例
     */
    public HnBubblePop setBubbleFocusable(boolean focusable) {
        bubbleWindow.setFocusable(focusable);
        return this;
    }

    /**
     * 设置气泡是否可触碰， false为气泡不可触碰 true为气泡可触碰。
     * 为false 气泡表现为透传，不拦截任何触摸消息，touch 事件透传给底层
     * 为ture 气泡表现为touch事件拦截。
     *
     * @param touchable 气泡是否触碰
     * @return 返回当前气泡实例
     */
    public HnBubblePop setBubbleTouchable(boolean touchable) {
        bubbleWindow.setTouchable(touchable);
        return this;
    }

    /**
     * internal method to handle the dismiss operation.
     */
    private void finishDismiss() {
        // The window closes first, then the flags are cleared and the anchor listener removed. The
        // dismiss listener runs last, so it sees a fully reset state and may show again.
        bubbleWindow.dismissWindow();
        shown = false;
        dismissing = false;
        if (mAnchorView != null && anchorLayoutChangeListener != null) {
            mAnchorView.removeOnLayoutChangeListener(anchorLayoutChangeListener);
        }
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
    }

    private void applyPrivateFlags() {
        try {
            bubbleWindow.getClass().getSuperclass();
            // Before showing, this root would be the container with FrameLayout params, and the
            // cast would fail into the ClassCastException log.
            View rootView = bubbleWindow.getContentView().getRootView();
            if (rootView != null) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
                // getField finds the public field by name, and the OR keeps the existing flag
                // bits. Missing fields or failed access only log a warning.
                Field privateFlagsField = layoutParams.getClass().getField("privateFlags");
                privateFlagsField.setAccessible(true);
                privateFlagsField.set(layoutParams,
                        (int) privateFlagsField.get(layoutParams) | PRIVATE_FLAG_NO_MOVE_ANIMATION);
            }
        } catch (IllegalAccessException e) {
            HnLogger.warning(TAG, "illegal access");
        } catch (ClassCastException e) {
            HnLogger.warning(TAG, "can not cast to WindowManager.LayoutParams");
        } catch (NoSuchFieldException e) {
            HnLogger.warning(TAG, "no privateFlags field");
        }
    }

    private void applyBlurEffect() {
        // Without a bubble path, no reflective blur call is made and the background is kept.
        if (getBubblePath() == null) {
            HnLogger.error(TAG, "doBlurEffect: Set blur outline failed");
        } else {
            // Static calls on the view extension class: the outline follows the bubble path, blur
            // follows getBlurStatus, and the bubble radius is passed for both radius arguments.
            HwReflectUtil.callMethod(null, SET_OUTLINE_PATH, new Class<?>[] {View.class, Path.class},
                    new Object[] {HnBubblePop.this, getBubblePath()}, VIEW_EX_CLASS);
            HwReflectUtil.callMethod(null, SET_BLUR_ENABLED, new Class<?>[] {View.class, boolean.class},
                    new Object[] {HnBubblePop.this, getBlurStatus()}, VIEW_EX_CLASS);
            HwReflectUtil.callMethod(null, SET_BLUR_CORNER_RADIUS, new Class<?>[] {View.class, int.class, int.class},
                    new Object[] {HnBubblePop.this, getBubbleRadius(), getBubbleRadius()}, VIEW_EX_CLASS);
            // The view's background is then replaced by this drawable.
            HnBubblePop.this.setBackground(context.getResources()
                    .getDrawable(R.drawable.hnbubble_imageview_default_corner, null));
        }
    }

    private void initBubbleWindow() {
        // The container wraps its content, so its size comes from the bubble plus the shadow
        // padding.
        containerLayout = new FrameLayout(context);
        containerLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(containerLayoutParams);
        // Must follow the container's creation, because the overridden setter applies padding to
        // it.
        setShadowLevel(SHADOW_LEVEL_DEFAULT);
        containerLayout.addView(this);
        bubbleWindow = new HnBubbleWindow(containerLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        bubbleWindow.setAnimationStyle(0);
        bubbleWindow.setClippingEnabled(false);

        // When the window is dismissed by its own means, this routes through dismiss so the flags,
        // the anchor listener and the dismiss listener are handled; the shown check skips windows
        // already finished.
        bubbleWindow.setOnBubbleDismissListener(new HnBubbleWindow.OnBubbleDismissListener() {
            @Override
            public void onDismiss() {
                if (shown) {
                    HnBubblePop.this.dismiss();
                }
            }
        });
        // Posted by dismiss when animation is on; it finishes the dismissal after the animation
        // time.
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                finishDismiss();
                HnBubblePop.this.removeCallbacks(this);
            }
        };

        // Posted by dismissDelay; it takes the normal dismiss path, guards included.
        dismissDelayRunnable = new Runnable() {
            @Override
            public void run() {
                HnBubblePop.this.dismiss();
                HnBubblePop.this.removeCallbacks(this);
            }
        };

        // Posted by showDelay; it takes the normal show path, so all of its preconditions still
        // apply.
        showDelayRunnable = new Runnable() {
            @Override
            public void run() {
                HnBubblePop.this.show();
                HnBubblePop.this.removeCallbacks(this);
            }
        };
    }

    /**
     * Returns the applied padding, which is 0 whenever the shadow is off, not the raw elevation.
     */
    public int getPopShadowElevation() {
        return bubblePadding;
    }

    public int getPopShadowOffsetX() {
        return paddingX;
    }

    public int getPopShadowOffsetY() {
        return paddingY;
    }

    /**
     * Without a window, blur is forced off. When the package is in a theme, the status is left as
     * it was. Otherwise isEnable is applied only if the feature query returns Boolean true and
     * SDK_INT is at least 34; in any other case the status is unchanged, even when isEnable is
     * false.
     */
    public void setWindowBlurEnable(boolean isEnable) {
        if (bubbleWindow == null) {
            setBlurStatus(false);
        } else {
            boolean isPackageInTheme = HnBlurSwitch.isPackageInTheme(context.getResources(), context.getPackageName());
            if (isPackageInTheme) {
                HnLogger.error(TAG, "doBlurEffect: Package in theme");
            } else {
                Object result = HwReflectUtil.callMethod(null, GET_BLUR_FEATURE_ENABLED, null, null,
                        WINDOW_MANAGER_EX_CLASS);
                if (result instanceof Boolean && (boolean) result && Build.VERSION.SDK_INT >= 34) {
                    setBlurStatus(isEnable);
                } else {
                    HnLogger.error(TAG, "Currently supported versions are : 34 Device version is : "
                            + Build.VERSION.SDK_INT);
                    HnLogger.error(TAG, "setWindowBlurEnable:Get PopupWindow's window blur ability fail");
                }
            }
        }
    }

    /**
     * Passes the grade to the window, or only logs when no window exists.
     */
    public void setWindowBlurGrade(int blurGrade) {
        if (bubbleWindow == null) {
            HnLogger.error(TAG, "setWindowBlurGrade: Bubble window has not been built");
        } else {
            bubbleWindow.setBlurGrade(blurGrade);
        }
    }

    /**
     * The caller's alpha is dropped: the alpha comes from the theme color chosen by night mode,
     * and only the caller's RGB is kept.
     */
    public void setWindowBlurMaskColor(int maskColor) {
        if (bubbleWindow == null) {
            HnLogger.error(TAG, "setWindowBlurGrade: Bubble window has not been built");
        } else {
            int flag = context.getResources().getConfiguration().uiMode;
            int maskColorValue;
            if ((flag & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                maskColorValue = context.getResources().getColor(R.color.magic_color_blur_card_thick_dark);
            } else {
                maskColorValue = context.getResources().getColor(R.color.magic_color_blur_card_thick);
            }
            Class<?>[] argClasses = {View.class, int.class, float.class, int.class};
            // The style id and grade are fixed constants; the combined mask color is the fourth
            // argument of the static setBlurStyleParams call.
            Object[] argValues = {HnBubblePop.this, BLUR_STYLE_ID, BLUR_STYLE_GRADE,
                    (maskColorValue & ALPHA_MASK) | (maskColor & RGB_MASK)};
            HwReflectUtil.callMethod(null, "setBlurStyleParams", argClasses, argValues, WINDOW_MANAGER_EX_CLASS);
        }
    }
}
