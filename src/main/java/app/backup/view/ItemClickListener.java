/*
 * Callback for a click on an item, given the clicked view and its position.
 */
package app.backup.view;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
