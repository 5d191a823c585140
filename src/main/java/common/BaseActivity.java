/*
 * Calls configureActionBar from onPostCreate, after super, so each screen sets up its action bar
 * once the content and the bar exist; subclasses override only that hook.
 */
package common;

import android.os.Bundle;

import miuix.appcompat.app.AppCompatActivity;

/**
 * Base of the settings screens: once the screen is built and its action bar exists, the screen
 * configures the bar through configureActionBar.
 */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        configureActionBar();
    }

    /**
     * Sets up the action bar; the base leaves it as the theme makes it.
     */
    protected void configureActionBar() {
    }
}
