/*
 * Lifts a dragged item above its siblings while it is actively moved, and restores it afterwards.
 * On the first active frame, onDraw saves the view's current elevation as a view tag and raises
 * the view to one above the highest other child. On every frame it applies the drag offsets as
 * translation. clearView reads the saved tag back, restores the elevation, removes the tag and
 * zeroes the translation, so the tag's presence marks a view as currently raised.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchUIUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.res.IdRes;

import androidx.core.view.ViewCompat;

class ElevatedItemTouchUIUtil implements ItemTouchUIUtil {
    /**
     * A shared instance is enough because the class has no fields and keeps no per-view state
     * outside the views' own tags.
     */
    static final ItemTouchUIUtil instance = new ElevatedItemTouchUIUtil();

    public ElevatedItemTouchUIUtil() {
    }

    /**
     * Scans the attached children except itemView and returns the highest elevation, or 0 when
     * there are none. For example, siblings at 2 and 6 give 6, so the dragged view is raised to 7.
     */
    private static float findMaxElevation(RecyclerView recyclerView, View itemView) {
        int count = recyclerView.getChildCount();
        float max = 0;
        for (int i = 0; i < count; i++) {
            View view = recyclerView.getChildAt(i);
            if (view == itemView) {
                continue;
            }
            final float elevation = ViewCompat.getElevation(view);

            if (elevation > max) {
                max = elevation;
            }
        }
        return max;
    }

    @Override
    public void clearView(View view) {
        final int tag = IdRes.item_touch_helper_previous_elevation;
        final Object elevationTag = view.getTag(tag);
        if (elevationTag instanceof Float) {
            ViewCompat.setElevation(view, (float) elevationTag);
        }
        view.setTag(tag, null);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    @Override
    public void onSelected(View view) {
    }

    @Override
    public void onDraw(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (isCurrentlyActive) {
            final int tag = IdRes.item_touch_helper_previous_elevation;
            Object originalElevation = view.getTag(tag);
            if (originalElevation == null) {
                originalElevation = ViewCompat.getElevation(view);
                final float newElevation = 1f + findMaxElevation(recyclerView, view);
                ViewCompat.setElevation(view, newElevation);
                view.setTag(tag, originalElevation);
            }
        }
        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView recyclerView, View view, float dX, float dY, int actionState, boolean isCurrentlyActive) {
    }
}
