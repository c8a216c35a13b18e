/*
 * Stand-in for the vendor UI kit's HwVibrateUtil (com.hihonor.uikit.hwcommon): the vendor haptic
 * effects, played as the platform's haptic feedback on the view.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class HwVibrateUtil {
    private HwVibrateUtil() {
    }

    public static boolean vibratorEx(View view, int type, int flags) {
        return view != null && view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }
}
