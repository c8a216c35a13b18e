/*
 * Holds the tuning read by HwSpringChainManager: stiffness and damping for the dragged spring,
 * separate values for springing back past a boundary, how damping and stiffness pass along the
 * chain, a delay and kval. Setters return this for chaining. The manager reads these at chain
 * creation and in updateSpringChainParam, so later changes need that call.
 */
package com.hihonor.uikit.hwscrollview.widget.springchain;

import com.hihonor.dynamicanimation.MediaCache;
import com.hihonor.dynamicanimation.CurveTransfer;
import com.hihonor.dynamicanimation.ActionClickListener;

public class HwSpringChainParams {
    // 默认的拖动的弹簧刚度
    private static final int DEFAULT_CONTROL_STIFFNESS = 160;

    // 弹簧越过边界后的刚度
    private static final int DEFAULT_OVER_CONTROL_STIFFNESS = 100;

    // 默认拖动的阻尼
    private static final int DEFAULT_CONTROL_DAMPING = 60;

    // 弹簧越过边界后的阻尼
    private static final int DEFAULT_OVER_CONTROL_DAMPING = 20;

    // 小于此velocity则忽略弹簧
    private static final int MIN_SPRING_DELTA = 3;

    // 小于此distance则忽略弹簧
    private static final int MIN_SPRING_DISTANCE = 20;

    /**
     * Both transfers start as CurveTransfer built with no argument.
     */
    private MediaCache<Float> dampingTransfer = new CurveTransfer();
    private MediaCache<Float> stiffnessTransfer = new CurveTransfer();
    private long delay = 0;
    private float controlStiffness = DEFAULT_CONTROL_STIFFNESS;
    private float controlDamping = DEFAULT_CONTROL_DAMPING;
    /**
     * Passed to the transfers built by the setCurve and setProportional methods; no method here
     * changes these k values from 0, so those transfers start with 0 until a matching K setter
     * runs.
     */
    private float stiffnessK = 0;
    private float dampingK = 0;
    private float overControlStiffness = DEFAULT_OVER_CONTROL_STIFFNESS;
    private float overControlDamping = DEFAULT_OVER_CONTROL_DAMPING;
    /**
     * Divisor for the fling projection damping; 0 or less leaves that damping unchanged.
     */
    private float kval = 0;

    public float getControlDamping() {
        return controlDamping;
    }

    public float getControlStiffness() {
        return controlStiffness;
    }

    public MediaCache<Float> getDampingTransfer() {
        return dampingTransfer;
    }

    public long getDelay() {
        return delay;
    }

    public float getKval() {
        return kval;
    }

    /**
     * Fixed thresholds for ignoring small moves; no setter changes them.
     */
    public int getMinSpringDelta() {
        return MIN_SPRING_DELTA;
    }

    public int getMinSpringDistance() {
        return MIN_SPRING_DISTANCE;
    }

    public float getOverControlDamping() {
        return overControlDamping;
    }

    public float getOverControlStiffness() {
        return overControlStiffness;
    }

    public MediaCache<Float> getStiffnessTransfer() {
        return stiffnessTransfer;
    }

    public HwSpringChainParams setControlDamping(float damping) {
        this.controlDamping = damping;
        return this;
    }

    public HwSpringChainParams setControlStiffness(float stiffness) {
        this.controlStiffness = stiffness;
        return this;
    }

    /**
     * Replaces the damping transfer outright, dropping any k set before.
     */
    public HwSpringChainParams setCurveDampingTransfer() {
        dampingTransfer = new CurveTransfer(dampingK);
        return this;
    }

    /**
     * Acts only while the damping transfer is a CurveTransfer, so after
     * setProportionalDampingTransfer this call changes nothing.
     */
    public HwSpringChainParams setCurveDampingTransferK(float value) {
        if (dampingTransfer instanceof CurveTransfer) {
            ((CurveTransfer) dampingTransfer).setK(value);
        }
        return this;
    }

    public HwSpringChainParams setCurveStiffnessTransfer() {
        stiffnessTransfer = new CurveTransfer(stiffnessK);
        return this;
    }

    public HwSpringChainParams setCurveStiffnessTransferK(float value) {
        if (stiffnessTransfer instanceof CurveTransfer) {
            ((CurveTransfer) stiffnessTransfer).setK(value);
        }
        return this;
    }

    /**
     * Accepts any MediaCache; with another type in place, both typed damping K setters do nothing.
     */
    public HwSpringChainParams setDampingTransfer(MediaCache<Float> mediaCache) {
        dampingTransfer = mediaCache;
        return this;
    }

    /**
     * Reaches the chain only through updateSpringChainParam.
     */
    public HwSpringChainParams setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public HwSpringChainParams setKval(float kval) {
        this.kval = kval;
        return this;
    }

    public HwSpringChainParams setOverControlDamping(float damping) {
        this.overControlDamping = damping;
        return this;
    }

    public HwSpringChainParams setOverControlStiffness(float stiffness) {
        this.overControlStiffness = stiffness;
        return this;
    }

    public HwSpringChainParams setProportionalDampingTransfer() {
        dampingTransfer = new ActionClickListener(dampingK);
        return this;
    }

    /**
     * Acts only while the damping transfer is an ActionClickListener.
     */
    public HwSpringChainParams setProportionalDampingTransferK(float value) {
        if (dampingTransfer instanceof ActionClickListener) {
            ((ActionClickListener) dampingTransfer).setK(value);
        }
        return this;
    }

    public HwSpringChainParams setProportionalStiffnessTransfer() {
        stiffnessTransfer = new ActionClickListener(stiffnessK);
        return this;
    }

    /**
     * Acts only while the stiffness transfer is an ActionClickListener.
     */
    public HwSpringChainParams setProportionalStiffnessTransferK(float value) {
        if (stiffnessTransfer instanceof ActionClickListener) {
            ((ActionClickListener) stiffnessTransfer).setK(value);
        }
        return this;
    }

    public HwSpringChainParams setStiffnessTransfer(MediaCache<Float> mediaCache) {
        stiffnessTransfer = mediaCache;
        return this;
    }
}
