/*
 * Empty final class with no fields, methods or behavior.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

public final class BlurWidgetMarkerD {
}
