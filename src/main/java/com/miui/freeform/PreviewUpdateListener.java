/*
 * Only forwards the window to WindowUpdateListener, which performs every update step.
 */
package com.miui.freeform;

/**
 * Moves the window to the edge it was let go at.
 */
class PreviewUpdateListener extends WindowUpdateListener {
    PreviewUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
