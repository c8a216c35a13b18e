package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.Layout;
import android.view.InputDevice;
import android.view.PointerIcon;
import android.view.View;
import android.widget.EditText;

import com.hihonor.uikit.hwcommon.R;
import com.hihonor.uikit.hwcommon.drawable.HnHoveredDrawable;

/**
 * Helpers for hover backgrounds and animated pointer icons.
 */
public class HnHoverUtil {

    public static final int DEFAULT_CORNER_RADIUS = 8;

    public static final int DEFAULT_HOVER_COLOR_LIGHT = 0x07000000;

    public static final int DEAFULT_PRESS_COLOR_LIGHT = 0x14000000;

    public static final int DEAFULT_CURSOR_COLOR_LIGHT = 0x61000000;

    public static final int DEFAULT_HOVER_COLOR_DARK = 0x0DFFFFFF;

    public static final int DEAFULT_PRESS_COLOR_DARK = 0x26FFFFFF;

    public static final int DEAFULT_CURSOR_COLOR_DARK = 0x61FFFFFF;

    public static final int DEAFULT_HOVER_COLOR_DEFAULT = DEFAULT_HOVER_COLOR_DARK;

    /**
     * set hover enable with default corner radius
     *
     * @param view View
     */
    public static void setHoverEnable(View view) {
        // The default radius is 8 dp, converted to pixels. At density 3.0 that gives 24 px.
        float radius = view.getContext().getResources().getDisplayMetrics().density * DEFAULT_CORNER_RADIUS;
        setHoverEnable(view, radius);
    }

    /**
     * set hover enable with default corner radius and hover color
     *
     * @param view       View
     * @param hoverColor hoverColor
     */
    public static void setHoverEnable(View view, int hoverColor) {
        float radius = view.getContext().getResources().getDisplayMetrics().density * DEFAULT_CORNER_RADIUS;
        setHoverEnable(view, radius, hoverColor);
    }

    /**
     * set hover enable with corner radius
     *
     * @param view View
     * @param radius float
     */
    public static void setHoverEnable(View view, float radius) {
        setHoverEnable(view, radius, getDefaultHoverColor(view.getContext()));
    }

    public static int getDefaultHoverColor(Context context) {
        // Only the night bits of uiMode are compared. When night mode is undefined, the dark hover
        // color is used.
        int flag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            return DEFAULT_HOVER_COLOR_DARK;
        } else if (flag == Configuration.UI_MODE_NIGHT_NO) {
            return DEFAULT_HOVER_COLOR_LIGHT;
        } else {
            return DEAFULT_HOVER_COLOR_DEFAULT;
        }
    }

    /**
     * set hover enable
     *
     * @param view View
     * @param drawable Drawable
     */
    public static void setHoverEnable(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        // The old background is kept as the bottom layer, so the hover drawable paints over it and
        // does not replace it.
        Drawable bgDrawable = view.getBackground();
        // Clearing the background first detaches the old drawable from the view before it is
        // reused inside the new LayerDrawable.
        view.setBackground(null);
        if (bgDrawable != null) {
            // Detaching can leave the drawable marked invisible. It is made visible again so it
            // still draws as a layer.
            bgDrawable.setVisible(true, false);
        }
        Drawable[] drawables = (bgDrawable == null ? new Drawable[]{drawable} : new Drawable[]{bgDrawable, drawable});
        view.setBackground(new LayerDrawable(drawables));
    }

    /**
     * set hover enable with corner radius and hover color
     *
     * @param view       view
     * @param radius     radius
     * @param hoverColor hoverColor
     */
    public static void setHoverEnable(View view, float radius, int hoverColor) {
        setHoverEnable(view, radius, hoverColor, null);
    }

    /**
     * set hover enable with corner radius and hover color
     *
     * @param view       view
     * @param radius     radius
     * @param hoverColor hoverColor
     * @param rect Rect to draw
     */
    public static void setHoverEnable(View view, float radius, int hoverColor, Rect rect) {
        // check view
        if (view == null || !view.isEnabled()) {
            return;
        }
        // The tag is set before the drawable is built. A view that is claimed stays claimed even
        // if a later step adds nothing.
        if (!claimHoverEnable(view)) {
            return;
        }
        setHoverEnable(view, getStateListDrawable(view.getContext(), radius, hoverColor, rect));
    }

    private static boolean claimHoverEnable(View view) {
        // The tag records that a hover layer was already added. Without this check, each repeated
        // call would wrap the background in another LayerDrawable.
        Object tag = view.getTag(R.id.isHoverEnabled);
        if (tag instanceof Boolean && ((Boolean) tag)) {
            return false;
        }

        view.setTag(R.id.isHoverEnabled, true);
        return true;
    }

    /**
     * set hover enable with corner radius and case background visible
     *
     * @param view       view
     * @param radius     radius
     * @param hoverColor hoverColor
     * @param caseBgVisible drawCaseBackground
     */
    public static void setHoverEnable(View view, float radius, int hoverColor, boolean caseBgVisible) {
        setHoverEnable(view, radius, hoverColor, null, caseBgVisible);
    }

    /**
     * set hover enable with corner radius and case background visible
     *
     * @param view       view
     * @param radius     radius
     * @param hoverColor hoverColor
     * @param rect Rect to draw
     * @param caseBgVisible drawCaseBackground
     */
    public static void setHoverEnable(View view, float radius, int hoverColor, Rect rect, boolean caseBgVisible) {
        // check view
        if (view == null || !view.isEnabled()) {
            return;
        }
        if (!claimHoverEnable(view)) {
            return;
        }
        setHoverEnable(view, getStateListDrawable(view.getContext(), radius, hoverColor, rect, caseBgVisible));
    }

    /**
     * code about cursor as below
     **/
    /**
     * EditText看文档是没有getLayout方法的，因为EditText继承TextView，在TextView中有一个private的mLayout变量，
     * 同时提供了getLayout方法，因此EditText也可以使用此方法.
     *
     * @param editText EditText
     * @param cursorY  float
     * @return line index at cursorY, or -1
     */
    private static int findLineAtVertical(final EditText editText, float cursorY) {
        if (editText == null || editText.getLayout() == null) {
            return -1;
        }
        // Points above the view are clamped to its top edge. Points below its height return -1
        // rather than being clamped.
        cursorY = Math.max(0, cursorY);
        if (cursorY > editText.getHeight()) {
            return -1;
        }
        /* Clamp to the nearest edge and convert to layout coordinates */
        cursorY = Math.min(editText.getHeight() - 1, cursorY) + editText.getScrollY();
        // Height minus one keeps a point on the bottom edge inside the last visible line, and
        // adding scrollY turns view coordinates into layout coordinates. For example, height 100
        // and scrollY 40 map cursorY 100 to layout y 139.
        return editText.getLayout().getLineForVertical((int) cursorY);
    }

    /**
     * getStateListDrawable
     *
     * @param context   context
     * @param radius    radius
     * @param hoverClr  hoverClr
     * @param rect      The hotspot bounds for drawing
     * @return StateListDrawable, state list drawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int hoverClr, Rect rect) {
        return getStateListDrawable(context, radius, hoverClr, rect, false);
    }

    /**
     * getStateListDrawable
     *
     * @param context           context
     * @param radius            radius
     * @param hoverClr          hoverClr
     * @param rect              The hotspot bounds for drawing
     * @param caseBgVisible     if set drawable to case background
     * @return StateListDrawable, state list drawable
     */
    public static StateListDrawable getStateListDrawable(Context context, float radius, int hoverClr, Rect rect,
                                                         boolean caseBgVisible) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        HnHoveredDrawable hoveredDrawable = new HnHoveredDrawable(context, radius, hoverClr);
        // When caseBgVisible is true, the hovered drawable is asked to always draw its background.
        hoveredDrawable.setIsForceDrawBackground(caseBgVisible);
        hoveredDrawable.setRect(rect);
        // Only the enabled+hovered state has a drawable. In every other state the list shows
        // nothing, so the layer below stays as it is.
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered}, hoveredDrawable);
        // Fading in takes 100 ms and fading out takes 50 ms, so the hover fades in more slowly
        // than it clears.
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setExitFadeDuration(50);
        return  stateListDrawable;
    }
    /**
     * Get HwPointerIcon
     *
     * @param view       View
     * @param iconType   String
     * @param scale      float
     * @param maxFrame   int
     * @param height     int
     * @param clickTime  int
     * @param click2Time int
     * @return PointerIcon
     */
    private static PointerIcon reflectHwPointerIcon(View view, String iconType, float scale, int maxFrame,
                                                    int height, int clickTime, int click2Time) {
        int iconInt;
        try {
            Class<PointerIcon> pointerIconClass = PointerIcon.class;
            // The icon type is read by field name from PointerIcon. If the field is missing on
            // this platform, the method falls back to a system icon instead of failing.
            iconInt = (Integer) pointerIconClass.getField(iconType).get(null);
        } catch (Exception e) {
            // Type 1000 is the platform arrow icon, used whenever the animated icon cannot be
            // obtained.
            return (PointerIcon.getSystemIcon(view.getContext(), 1000));
        }
        // The static getAnimateIcon is looked up by this exact parameter list. Any result that is
        // not a PointerIcon, including null, falls back to the arrow.
        Object obj =
            HwReflectUtil.callMethod(null, "getAnimateIcon",
                new Class[]{View.class, int.class, float.class, int.class, int.class, int.class, int.class},
                new Object[]{view, iconInt, scale, maxFrame, height, clickTime, click2Time},
                PointerIcon.class);
        if (obj instanceof PointerIcon) {
            return ((PointerIcon) obj);
        }
        return (PointerIcon.getSystemIcon(view.getContext(), 1000));
    }

    private static PointerIcon reflectHwPointerIcon(View view, String iconType, int maxFrame, int height) {
        int iconInt;
        try {
            Class<PointerIcon> pointerIconClass = PointerIcon.class;
            iconInt = (Integer) pointerIconClass.getField(iconType).get(null);
        } catch (Exception e) {
            return (PointerIcon.getSystemIcon(view.getContext(), 1000));
        }
        // This is the four-argument getAnimateIcon variant. The fallback rules match the
        // seven-argument one.
        Object obj =
            HwReflectUtil.callMethod(null, "getAnimateIcon",
                new Class[]{View.class, int.class, int.class, int.class},
                new Object[]{view, iconInt, maxFrame, height},
                PointerIcon.class);
        if (obj instanceof PointerIcon) {
            return ((PointerIcon) obj);
        }
        return (PointerIcon.getSystemIcon(view.getContext(), 1000));
    }

    /**
     * Get PointerIcon with circle icon color
     *
     * @param view View
     * @return PointerIcon
     */
    public static PointerIcon getAnimateFabIcon(View view, float scale, int argb, int height, int radius,
                                                int dotRadius) {
        // Arguments are passed through in position order to the seven-int getAnimateIcon
        // parameters after the icon type.
        return reflectHwPointerIcon(view, "TYPE_VENDOR_ANIMATION", scale, argb, height, radius, dotRadius);
    }

    public static PointerIcon getAnimateTextIcon(View view) {
        return reflectHwPointerIcon(view, "TYPE_VENDOR_TEXT", 1.0f, 0, 0, getDefaultCursorColor(view.getContext()),
            getDefaultCursorColor(view.getContext()));
    }

    public static PointerIcon getAnimateAnimationIcon(View view, int height, int radius, int dotRadius,
                                                      int clickTime) {
        return reflectHwPointerIcon(view, "TYPE_VENDOR_ANIMATION", 1.0f, height, radius, dotRadius, clickTime);
    }

    /**
     * Unlike the hover color, any mode other than night yes, including undefined, gives the light
     * cursor color.
     */
    public static int getDefaultCursorColor(Context context) {
        int flag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            return DEAFULT_CURSOR_COLOR_DARK;
        } else {
            return DEAFULT_CURSOR_COLOR_LIGHT;
        }
    }

    /**
     * get line height
     *
     * @param editText editText
     * @param cursorY cursorY
     * @return the height of line
     */
    public static int getLineHeight(EditText editText, float cursorY) {
        // Returns -1 when there is no view, no layout, or when the point lies below the view.
        // Otherwise it returns the pixel height of the line under cursorY.
        if (editText == null) {
            return -1;
        }
        int line = findLineAtVertical(editText, cursorY);
        Layout layout = editText.getLayout();
        if (line < 0 || layout == null) {
            return -1;
        }
        return layout.getLineBottom(line) - layout.getLineTop(line);
    }

    /**
     * whether cursor anim on
     *
     * @param context context
     * @return boolean
     */
    public static boolean isCursorAnimOn(Context context) {
        // The setting defaults to 1 when it is absent, so the animation counts as on unless the
        // value is explicitly something else. A null context gives false.
        return context != null && (Settings.Global.getInt(context.getContentResolver(),
            "cursor_animation", 1) == 1);
    }

    /**
     * whether TouchPad is Connected
     * @return boolean
     */
    public static boolean isTouchPadConnected() {
        boolean haveTouchPad = false;
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice inputDevice = InputDevice.getDevice(deviceId);
            // A device counts only on API 29 or later, where isExternal exists. It must also be
            // physical, external, and have a name containing "Mouse".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && inputDevice != null && !inputDevice.isVirtual()
                && inputDevice.isExternal() && inputDevice.getName() != null
                && inputDevice.getName().contains("Mouse")) {
                haveTouchPad = true;
                break;
            }
        }
        return haveTouchPad;
    }

    public static void refreshPointer(View view) {
        // The static PointerIcon.update is called with the view. Its result is ignored.
        HwReflectUtil.callMethod(null, "update", new Class[]{View.class},
            new Object[]{view}, PointerIcon.class);
    }

    public static void setIconHeight(PointerIcon mCursorIcon, int height) {
        // This calls setHeight on the given icon instance. If that method is unavailable, nothing
        // changes here.
        HwReflectUtil.callMethod(mCursorIcon, "setHeight", new Class[]{int.class},
            new Object[]{height}, PointerIcon.class);
    }

    /**
     * Undefined night mode falls back to the light press color, just as the cursor color does.
     */
    public static int getDefaultPressColor(Context context) {
        int flag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (flag == Configuration.UI_MODE_NIGHT_YES) {
            return DEAFULT_PRESS_COLOR_DARK;
        } else {
            return DEAFULT_PRESS_COLOR_LIGHT;
        }
    }
}
