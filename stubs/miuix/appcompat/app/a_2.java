/*
 * Stand-in for the maker's UI library (not served): the action bar of its activities, over the
 * platform ActionBar.
 */
package miuix.appcompat.app;

import android.app.ActionBar;

public class a_2 {
    final ActionBar actionBar;

    a_2(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // Sets the display options (ActionBar.DISPLAY_* flags).
    public void w(int options) {
        actionBar.setDisplayOptions(options);
    }

    // Shows or hides the up affordance.
    public void x(boolean showUp) {
        actionBar.setDisplayHomeAsUpEnabled(showUp);
    }
}
