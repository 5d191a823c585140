/*
 * Reuses WindowUpdateListener unchanged to copy the growing frames onto the window.
 */
package com.miui.freeform;

/**
 * Grows the window back when it leaves the dock.
 */
class ScaleUpUpdateListener extends WindowUpdateListener {
    ScaleUpUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
