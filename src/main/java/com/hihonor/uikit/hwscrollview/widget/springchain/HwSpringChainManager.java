/*
 * Makes the rows of a vertical LinearLayout inside an HwScrollView follow a finger drag as a chain
 * of springs, then bounce back at the edges. Each child's touch listener routes events through
 * handleRowTouch. A down makes the touched row the chain's control and seeds its value. Each move
 * feeds it the finger offset, damped by a resistance curve past an edge. An up projects a fling
 * end from the scroll view's velocity and animates there, clamped to [-scrollRange, 0]. Chain
 * update callbacks turn values into row translations, and for the touched row into real scrolling,
 * sharing scrollTranslation and touchedView with the touch path.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.dynamicanimation.ChainUpdateListener;
import com.hihonor.dynamicanimation.DynamicAnimation;
import com.hihonor.dynamicanimation.PathConstants;
import com.hihonor.dynamicanimation.LocalAccounts;
import com.hihonor.dynamicanimation.HeaderInfo;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import spring.BackupUtils;
import resistance.ResistanceCurve;

public class HwSpringChainManager {
    /**
     * Same value findPointerIndex returns when the pointer id is not in the event.
     */
    private static final int INVALID_POINTER_ID = -1;

    private static final int MAX_SCROLL_VELOCITY = 1000;

    /**
     * Clamp for release velocity handed to the over-boundary spring, so 7000 becomes 5000 and
     * -9000 becomes -5000.
     */
    private static final int MAX_OVER_SCROLL_VELOCITY = 5000;

    /**
     * Stiffness of the fling projection model; also builds the ResistanceCurve.
     */
    private static final int SPRING_STIFFNESS = 1000;

    private static final float SPRING_DAMPING_RATIO = 0.5f;

    private static final String LOG_TAG = "HwSpringChainManager";

    private HwScrollView scrollView;

    private LinearLayout scrollLayout;

    private int childCount = 0;

    // 手指放在屏幕上时，在纵轴上的坐标
    private float downRawY;

    // 记录上次Move事件的Y坐标值
    private float lastRawY;

    /**
     * Finger travel since down, after edge damping; reset to 0 on every down.
     */
    private float dragOffset;

    private HwSpringChainParams params;

    /**
     * One animation per child in layout order; the control index names the row the finger drives.
     */
    private HeaderInfo springChain;

    private BackupUtils springForce;

    private ResistanceCurve resistanceCurve;

    /**
     * Largest scrollY; chain values fall as content scrolls, so valid rest positions lie in
     * [-scrollRange, 0]. Stays 0 until setScrollRange is called.
     */
    private int scrollRange;

    // 用户正在操作的子View
    private View touchedView;

    /**
     * Chain value at down: the row's drawn translation plus scrollTranslation, so a new grab
     * continues from where the row is drawn.
     */
    private float touchStartOffset;

    /**
     * Part of the chain value already converted into scroll view scrolling; a value minus this is
     * the translationY still to draw.
     */
    private float scrollTranslation = 0.0f;

    /**
     * Pointer that started the drag; move and up do nothing once it is absent from the event.
     */
    private int activePointerId;

    /**
     * Watcher on an end row during an inertia overshoot, kept so a new down or release can detach
     * it first.
     */
    private DynamicAnimation.UpdateListener inertiaListener;

    /**
     * Animation index inertiaListener was added to, so removal targets the same animation.
     */
    private int inertiaObserverNum;

    public HwSpringChainManager(HwScrollView scrollView, LinearLayout scrollLayout, HwSpringChainParams params) {
        // With any null argument no chain or listener is created and all fields stay null.
        if (scrollView == null || scrollLayout == null || params == null) {
            HnLogger.error(LOG_TAG, "HwSpringChainManager, param error");
            return;
        }
        this.scrollLayout = scrollLayout;
        this.scrollView = scrollView;
        this.params = params;
        createChildrenSpringChains();
    }

    private boolean dispatchTouch(View child, MotionEvent event) {
        return handleRowTouch(child, event);
    }

    /**
     * Stops running motion, then restarts the chain from the touched row at the position it is
     * drawn at, marked as dragging.
     */
    private void onRowDown(View child, MotionEvent event) {
        activePointerId = event.getPointerId(0);
        touchStartOffset = scrollTranslation + child.getTranslationY();
        touchedView = child;
        downRawY = event.getRawY();
        lastRawY = downRawY;
        dragOffset = 0;

        int observerIndex = scrollLayout.indexOfChild(touchedView);
        // Detached before the new grab so a leftover watcher cannot retarget the chain mid-drag.
        clearInertiaListener();
        springChain.cancel();
        springChain.setControlIndex(observerIndex).getControlAnimation().setValue(touchStartOffset);
        springChain.getController().setDragging(true);
    }

    private void onRowMove(View child, MotionEvent event) {
        final int activePointerIndex = event.findPointerIndex(activePointerId);
        if (activePointerIndex == INVALID_POINTER_ID) {
            return;
        }
        float currentRawY = event.getRawY();
        float rawYDelta = currentRawY - lastRawY;
        lastRawY = currentRawY;
        // Small motion is dropped: total travel under 20 px and step under 3 px, e.g. travel 15
        // with step 2. lastRawY has already advanced, so that step is lost.
        if (Math.abs(currentRawY - downRawY) < params.getMinSpringDistance()
            && Math.abs(rawYDelta) < params.getMinSpringDelta()) {
            return;
        }
        float targetMoveDragOffset = dragOffset + rawYDelta;
        int springMaxY = scrollRange;
        // Dragging past the top (scrollY 0, pulling down) or bottom (scrollY at range, pulling up)
        // scales the step by the curve rate for total travel, e.g. rate 0.4 turns a 10 px step
        // into 4.
        if (scrollView.getScrollY() == 0 && targetMoveDragOffset > 0
            || scrollView.getScrollY() == springMaxY && targetMoveDragOffset < 0) {
            // 根据手指划过的总路程，以阻尼曲线设置手指划过路程的衰减因子
            float panDragDamping = resistanceCurve.getRate(Math.abs(currentRawY - downRawY));
            targetMoveDragOffset = dragOffset + rawYDelta * panDragDamping;
        }
        dragOffset = targetMoveDragOffset;
        springChain.getControlAnimation().setValue(dragOffset + touchStartOffset);
    }

    /**
     * Returns true only for ACTION_DOWN, so the row keeps receiving the gesture while later
     * actions return false.
     */
    private boolean handleRowTouch(View child, MotionEvent event) {
        if (child == null || event == null) {
            return false;
        }
        final int action = event.getAction();
        int[] location = new int[] {0, 0};
        child.getLocationOnScreen(location);
        int actionIndex = event.getActionIndex();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onRowDown(child, event);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 restarts or ends the drag; other fingers are ignored.
                if (event.getPointerId(actionIndex) != 0) {
                    return false;
                }
                onRowDown(child, event);
                break;
            case MotionEvent.ACTION_MOVE:
                onRowMove(child, event);
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                onRowUp(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(actionIndex) != 0) {
                    return false;
                }
                onRowUp(event);
                break;
            default:
                HnLogger.info(LOG_TAG, "handleRowTouch default");
                return false;
        }
        return false;
    }

    /**
     * Target is the dragged position plus the projected fling travel, e.g. start -300, drag -120,
     * projected -200 gives -620. If the active pointer is gone, no release animation runs.
     */
    private void onRowUp(MotionEvent event) {
        final int activePointerIndex = event.findPointerIndex(activePointerId);
        if (activePointerIndex != INVALID_POINTER_ID) {
            float endPos = 0.0f;
            float velocity = scrollView.getVelocityY();
            int velocityInSpeed = (int) velocity;
            // A velocity under 1 in magnitude truncates to 0 and adds no travel.
            if (velocityInSpeed == 0) {
                HnLogger.error(LOG_TAG, "handleRowTouch ACTION_UP velocity is zero.");
            } else {
                endPos = ((PathConstants) springForce.getModel()).setVelocity(velocity).getEndPosition();
            }

            float destPos = dragOffset + touchStartOffset + endPos;
            springChain.getController().setDragging(false);
            endToPos(destPos, velocityInSpeed);
        }
        lastRawY = 0.0f;
    }

    /**
     * Clamps the target to [-scrollRange, 0]. With range 1000, 150 becomes 0, -1300 becomes -1000
     * and -400 stays.
     */
    private void endToPos(float destPos, int velocity) {
        HnLogger.info(LOG_TAG, "endToPos, dest " + destPos + " velocity " + velocity + " mScrollRange " + scrollRange);
        float inRangeDestPos = 0;
        if (destPos > inRangeDestPos) {
            inRangeDestPos = 0;
        } else if (destPos < -scrollRange) {
            inRangeDestPos = -scrollRange;
        } else {
            inRangeDestPos = destPos;
            HnLogger.info(LOG_TAG, "endToPos, destPos is not changed");
        }

        clearInertiaListener();
        springChain.cancel();
        // endToPos return initial dest pos
        if (inRangeDestPos == destPos) {
            springChain.setControlDamping(params.getControlDamping())
                .setControlStiffness(params.getControlStiffness())
                .getControlAnimation()
                .animateTo(destPos, velocity);
            return;
        }

        // Past the top uses the first row as control, past the bottom the last row.
        boolean forward = inRangeDestPos < destPos;
        int observerNum = forward ? 0 : springChain.getAnimations().size() - 1;
        // If that end row is already beyond the boundary it springs back now; otherwise it coasts
        // toward the unclamped target and turns back on crossing.
        if (forward && scrollLayout.getChildAt(observerNum).getTranslationY() + scrollTranslation > inRangeDestPos
            || !forward && scrollLayout.getChildAt(observerNum).getTranslationY() + scrollTranslation < inRangeDestPos) {
            endWithFollowHandle(observerNum, inRangeDestPos, velocity);
            return;
        }
        endWithInertiaOver(observerNum, inRangeDestPos, destPos, velocity, forward);
    }

    /**
     * Makes the end row the control and springs it to the boundary with the over-boundary
     * stiffness and damping.
     */
    private void endWithFollowHandle(int observerNum, float inRangeDestPos, int velocity) {
        HnLogger.info(LOG_TAG, "endToPos, use follow handle over, observerNum " + observerNum);
        int destVelocity = velocity;
        if (destVelocity > MAX_OVER_SCROLL_VELOCITY) {
            destVelocity = MAX_OVER_SCROLL_VELOCITY;
        }
        if (destVelocity < -MAX_OVER_SCROLL_VELOCITY) {
            destVelocity = -MAX_OVER_SCROLL_VELOCITY;
        }
        springChain
            .setControlIndex(observerNum)
            .setControlDamping(params.getOverControlDamping())
            .setControlStiffness(params.getOverControlStiffness());
        springChain.getControlAnimation().animateTo(inRangeDestPos, destVelocity);
    }

    /**
     * Aims the normal spring at the unclamped target. Once the end row's value reaches the
     * boundary, the watcher detaches itself, cancels, and springs to the boundary with
     * over-boundary settings at the original release velocity.
     */
    private void endWithInertiaOver(int observerNum, float inRangeDestPos,
        float destPos, int velocity, boolean forward) {
        HnLogger.info(LOG_TAG, "endToPos, use inertia over, observerNum " + observerNum);
        inertiaObserverNum = observerNum;
        inertiaListener =
            new DynamicAnimation.UpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    if (forward && value >= inRangeDestPos || !forward && value <= inRangeDestPos) {
                        ((LocalAccounts) springChain.getAnimations().get(observerNum)).removeUpdateListener(this);
                        inertiaListener = null;
                        springChain.cancel();
                        springChain.setControlIndex(observerNum)
                            .setControlDamping(params.getOverControlDamping())
                            .setControlStiffness(params.getOverControlStiffness());
                        springChain.getControlAnimation().animateTo(inRangeDestPos, velocity);
                    }
                }
            };
        ((LocalAccounts) springChain.getAnimations().get(observerNum)).addUpdateListener(inertiaListener);
        springChain.setControlDamping(params.getControlDamping());
        springChain.setControlStiffness(params.getControlStiffness());
        springChain.getControlAnimation().animateTo(destPos, velocity);
    }

    private void clearInertiaListener() {
        if (inertiaListener != null) {
            ((LocalAccounts) springChain.getAnimations().get(inertiaObserverNum))
                .removeUpdateListener(inertiaListener);
            inertiaListener = null;
        }
    }

    /**
     * 为子控件创建弹性模型
     *
     */
    public void createChildrenSpringChains() {
        // Also called from the constructor; calling again builds a fresh chain and adds new
        // listeners to the rows.
        if (scrollLayout == null || scrollView == null) {
            HnLogger.error(LOG_TAG, "createChildrenSpringChains, mScrollLayout or mHwScrollView is null");
            return;
        }
        // Keeps all fingers of a gesture on the first touched row rather than splitting them
        // across rows.
        scrollLayout.setMotionEventSplittingEnabled(false);
        childCount = scrollLayout.getChildCount();
        springForce = new BackupUtils(SPRING_STIFFNESS, SPRING_DAMPING_RATIO);
        springChain = HeaderInfo.create(childCount)
            .setEnabled(true);
        springChain.setControlStiffness(params.getControlStiffness())
            .setControlDamping(params.getControlDamping());
        springChain.setDampingTransfer(params.getDampingTransfer())
            .setStiffnessTransfer(params.getStiffnessTransfer());
        resistanceCurve = new ResistanceCurve(SPRING_STIFFNESS);
        for (int orderIndex = 0; orderIndex < childCount; orderIndex++) {
            View child = scrollLayout.getChildAt(orderIndex);
            if (child == null) {
                continue;
            }
            if (springChain == null) {
                continue;
            }
            child.setOnTouchListener((view, event) -> dispatchTouch(view, event));
            //  观察指定到弹性模型，用于接收弹性动画的移动事件回调方法；
            springChain.addUpdateListener(new ChainUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    // Rows other than the touched one just draw the value minus scrollTranslation.
                    int observerNum = scrollLayout.indexOfChild(child);
                    if (touchedView == null || touchedView != child) {
                        child.setTranslationY(value - scrollTranslation);
                        return;
                    }
                    // Above the top the touched row shows the overscroll as translation, with
                    // nothing left scrolled.
                    if (scrollView.getScrollY() == 0 && value > 0) {
                        scrollTranslation = 0;
                        child.setTranslationY(value - scrollTranslation);
                    } else {
                        int tempScrollRange = scrollRange;
                        // Below the bottom the excess beyond -scrollRange stays as translation.
                        if (scrollView.getScrollY() == scrollRange && value < -tempScrollRange) {
                            scrollTranslation = -tempScrollRange;
                            child.setTranslationY((int) (value - scrollTranslation));
                            return;
                        }
                        // Otherwise the change is scrolled: scrollTranslation -100 and value -130
                        // scroll by 30.
                        scrollView.scrollBy(0, (int) (scrollTranslation - value));
                        // A leftover overscroll translation on the touched row is handed to its
                        // siblings before scrollTranslation catches up.
                        if (Float.compare(child.getTranslationY(), 0.0f) != 0) {
                            moveSiblings(child, observerNum, value);
                        }
                        scrollTranslation = value;
                    }
                }
            });
        }
    }

    /**
     * Zeroes the touched row's translation and shifts every other row by scrollTranslation - value
     * (30 in the example above), offsetting the scroll just applied so they stay where they are
     * drawn.
     */
    private void moveSiblings(View child, int observerNum, float value) {
        if (child == null) {
            return;
        }
        child.setTranslationY(0);
        for (int orderIndex = 0; orderIndex < scrollLayout.getChildCount(); orderIndex++) {
            if (orderIndex == observerNum) {
                continue;
            }
            View curChild = scrollLayout.getChildAt(orderIndex);
            if (curChild == null) {
                continue;
            }
            curChild.setTranslationY(curChild.getTranslationY() + scrollTranslation - value);
        }
    }

    /**
     * 更新弹簧的属性
     */
    public void updateSpringChainParam() {
        // Also applies delay, which chain creation does not set.
        if (springChain != null) {
            springChain.setControlStiffness(params.getControlStiffness())
                .setControlDamping(params.getControlDamping())
                .setDampingTransfer(params.getDampingTransfer())
                .setStiffnessTransfer(params.getStiffnessTransfer())
                .setDelay(params.getDelay());
        }
        float kval = params.getKval();
        // Projection damping becomes controlDamping / kval only when kval > 0, e.g. 60 / 2 = 30.
        if (springForce != null && kval > 0) {
            ((PathConstants) springForce.getModel()).setDamping(params.getControlDamping() / kval);
        }
    }

    /**
     * 设置滚动范围
     *
     * @param scrollRange scrollRange
     */
    public void setScrollRange(int scrollRange) {
        this.scrollRange = scrollRange;
    }
}
