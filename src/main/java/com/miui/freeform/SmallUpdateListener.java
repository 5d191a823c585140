/*
 * Adds nothing to WindowUpdateListener, which copies the animated values onto the window.
 */
package com.miui.freeform;

/**
 * Moves and scales the window into a small window.
 */
class SmallUpdateListener extends WindowUpdateListener {
    SmallUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
