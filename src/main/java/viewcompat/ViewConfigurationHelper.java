/*
 * Static wrappers that read the horizontal and vertical scroll factors and the menu-shortcut
 * setting straight from a ViewConfiguration.
 */
package viewcompat;

import android.content.Context;
import android.view.ViewConfiguration;

public final class ViewConfigurationHelper {
    /**
     * None of these helpers reads the context argument.
     */
    public static float scaledHorizontalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }

    public static float scaledVerticalScrollFactor(ViewConfiguration viewConfiguration, Context context) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration viewConfiguration, Context context) {
        return viewConfiguration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
