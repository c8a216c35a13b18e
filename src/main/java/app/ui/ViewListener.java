/*
 * Callback contract that hands a receiver the View an action concerned.
 */
package app.ui;

import android.view.View;

public interface ViewListener {
    void onViewAction(View view);
}
