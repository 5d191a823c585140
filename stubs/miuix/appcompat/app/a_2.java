/*
 * Stand-in for the maker's UI library (not served): the action bar of its activities, over the
 * platform ActionBar.
 */
package miuix.appcompat.app;

import android.app.ActionBar;
import android.view.Gravity;
import android.view.View;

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

    // Shows a view at the start of the bar, whatever display options were set before.
    public void setStartView(View view) {
        actionBar.setCustomView(view, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
