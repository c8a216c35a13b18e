/*
 * Contract for finding an expandable header view on attach, reading its height, and releasing it
 * on detach.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

public interface ExpandableView {
    boolean isExpandableViewExists();

    int getTotalExpandHeight();

    View initExpandableViewWhenAttached(View view);

    void destroyExpandableViewWhenDetached();
}
