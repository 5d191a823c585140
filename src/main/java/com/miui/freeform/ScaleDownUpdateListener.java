/*
 * Reuses WindowUpdateListener to copy the shrink frames onto the window.
 */
package com.miui.freeform;

/**
 * Shrinks the window over the dock.
 */
class ScaleDownUpdateListener extends WindowUpdateListener {
    ScaleDownUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
