/*
 * Stand-in for the vendor UI kit's HwFocusAnimatorUtil (com.hihonor.uikit.hwcommon): lets a focused
 * view draw past its parent's bounds and builds the outline path its focus line follows.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;

public final class HwFocusAnimatorUtil {
    private HwFocusAnimatorUtil() {
    }

    public static void disableViewClipChildren(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }
    }

    public static void resetOutlinePath(Context context, ViewOutlineProvider provider, View view, Rect rect,
            Path path) {
        rect.set(0, 0, view.getWidth(), view.getHeight());
        float radius = 0f;
        if (provider != null) {
            Outline outline = new Outline();
            provider.getOutline(view, outline);
            Rect outlineRect = new Rect();
            if (outline.getRect(outlineRect)) {
                rect.set(outlineRect);
                radius = Math.max(outline.getRadius(), 0f);
            }
        }
        path.reset();
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, Path.Direction.CW);
    }

    public static void resetOutlinePath(Context context, Drawable drawable, Rect rect, Path path) {
        rect.set(drawable == null ? new Rect() : drawable.getBounds());
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        path.reset();
        path.addRoundRect(rect.left, rect.top, rect.right, rect.bottom, radius, radius, Path.Direction.CW);
    }
}
