/*
 * Declares an empty final class with no fields or methods.
 */
package com.hihonor.cp3.widget.custom.dialog;

public final class DialogPlaceholderB {
}
