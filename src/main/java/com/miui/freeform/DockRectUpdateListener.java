/*
 * Adds nothing to WindowUpdateListener and only forwards the window, so every update step comes
 * from the base class.
 */
package com.miui.freeform;

/**
 * Moves and scales the window onto the small-window place, centred.
 */
class DockRectUpdateListener extends WindowUpdateListener {
    DockRectUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
