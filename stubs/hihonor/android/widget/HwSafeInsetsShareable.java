/*
 * Stand-in for the vendor SDK's HwSafeInsetsShareable (hihonor.android.widget): a scrolling view that
 * shares its display safe insets with other views, such as its scroll bar.
 */
package hihonor.android.widget;

import android.view.View;

public interface HwSafeInsetsShareable {
    void addSharedView(View view, int flags);
}
