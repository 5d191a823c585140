/*
 * Only forwards the window to WindowUpdateListener, which performs every update step.
 */
package com.miui.freeform;

/**
 * Grows the window to full screen while it fades.
 */
class FullscreenUpdateListener extends WindowUpdateListener {
    FullscreenUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
