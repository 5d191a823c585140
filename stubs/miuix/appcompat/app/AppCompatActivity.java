/*
 * Stand-in for the maker's UI library (not served): its activity base, over the platform Activity.
 */
package miuix.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
    // The action bar, or null when the theme has none.
    public a_2 M() {
        return getActionBar() == null ? null : new a_2(getActionBar());
    }
}
