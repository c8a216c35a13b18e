/*
 * Stand-in for the vendor UI kit's HnIconVectorDrawable (com.hihonor.uikit.hniconvectordrawable): an icon
 * made of layers whose alpha can be set one by one.
 */
package com.hihonor.uikit.hniconvectordrawable.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class HnIconVectorDrawable extends LayerDrawable {
    public HnIconVectorDrawable(Drawable[] layers) {
        super(layers);
    }

    public void setLayerAlpha(float alpha, int layerIndex) {
        if (layerIndex >= 0 && layerIndex < getNumberOfLayers()) {
            getDrawable(layerIndex).setAlpha(Math.round(alpha * 255));
        }
    }
}
