/*
 * Stand-in for the vendor physics library's spring interpolator (package name as the code imports it):
 * the motion of a unit mass on a spring (stiffness k, damping c) released one unit from its rest
 * position, scaled so the animation ends when the spring has settled.
 */
package spring;

import android.view.animation.Interpolator;

import androidx.dynamicanimation.animation.FloatPropertyCompat;

public class SpringInterpolator implements Interpolator {
    private static final double SETTLED = 1e-3;
    private static final double STEP = 1e-3;
    private final double mOmega;
    private final double mZeta;
    private final double mDuration;

    public SpringInterpolator(float stiffness, float damping) {
        mOmega = Math.sqrt(stiffness);
        mZeta = damping / (2 * mOmega);
        double t = 0;
        double lastMoving = 0;
        while (t < 10) {
            if (Math.abs(displacement(t)) > SETTLED) {
                lastMoving = t;
            }
            t += STEP;
        }
        mDuration = Math.max(lastMoving, STEP);
    }

    public SpringInterpolator(FloatPropertyCompat<?> property, float stiffness, float damping, float endPosition) {
        this(stiffness, damping);
    }

    public float getDuration() {
        return (float) (mDuration * 1000);
    }

    private double displacement(double t) {
        if (mZeta < 1) {
            double omegaD = mOmega * Math.sqrt(1 - mZeta * mZeta);
            return -Math.exp(-mZeta * mOmega * t) * (Math.cos(omegaD * t) + mZeta * mOmega / omegaD * Math.sin(omegaD * t));
        }
        if (mZeta == 1) {
            return -(1 + mOmega * t) * Math.exp(-mOmega * t);
        }
        double root = Math.sqrt(mZeta * mZeta - 1);
        double r1 = -mOmega * (mZeta - root);
        double r2 = -mOmega * (mZeta + root);
        double c2 = r1 / (r2 - r1);
        double c1 = -1 - c2;
        return c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1f) {
            return 1f;
        }
        return (float) (1 + displacement(input * mDuration));
    }
}
