package com.hihonor.uikit.hwedittext.widget;

/**
 * The background shape of an HwEditText, in the order of the hwShapeMode attribute's values: an
 * underline or a filled bubble.
 */
public enum HwShapeMode {
    /**
     * Ordinals must keep matching the hwShapeMode attribute values, so the order must not change.
     */
    LINEAR,
    BUBBLE
}
