/*
 * Only forwards the window to WindowUpdateListener, which performs every update step.
 */
package com.miui.freeform;

/**
 * Moves and scales the window onto the small-window place.
 */
class DockUpdateListener extends WindowUpdateListener {
    DockUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
