/*
 * Maps an input in 0 to 1 by straight lines between equally spaced samples; inputs at or beyond
 * the ends give exactly 0 or 1.
 */
package app.ui.anim;

import android.view.animation.Interpolator;

/**
 * 自定义插值器
 */
public abstract class SampledInterpolator implements Interpolator {

    public final float[] mSamples;
    public final float mStep;

    public SampledInterpolator(float[] samples) {
        mSamples = samples;
        mStep = 1.0f / (mSamples.length - 1);
    }

    @Override
    public float getInterpolation(float input) {
        if (input >= 1.0f) {
            return 1.0f;
        }
        if (input <= 0f) {
            return 0f;
        }

        // For example, with 5 samples the step is 0.25, and an input of 0.6 gives k = 2, start 0.5
        // and weight 0.4. The min keeps k + 1 inside the array.
        int k = Math.min((int) (input * (mSamples.length - 1)), mSamples.length - 2);
        float start = k * mStep;
        float weight = (input - start) / mStep;
        float base = mSamples[k];
        return base + ((mSamples[k + 1] - base) * weight);
    }
}
