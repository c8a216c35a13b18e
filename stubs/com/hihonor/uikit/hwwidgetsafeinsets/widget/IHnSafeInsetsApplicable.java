/*
 * Stand-in for the vendor UI kit's IHnSafeInsetsApplicable (com.hihonor.uikit.hwwidgetsafeinsets): a
 * drawable that shifts its content by the display's safe insets (cut-out or curved edges).
 */
package com.hihonor.uikit.hwwidgetsafeinsets.widget;

public interface IHnSafeInsetsApplicable {
    void applySafeInsetOffset(int startOffset, int endOffset);
}
