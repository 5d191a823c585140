/*
 * Adds nothing to WindowUpdateListener, which copies the translation, scale and alpha frames onto
 * the window.
 */
package com.miui.freeform;

/**
 * Moves, scales and fades the window back to normal.
 */
class RestoreUpdateListener extends WindowUpdateListener {
    RestoreUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
