/*
 * Reuses WindowUpdateListener to copy the translation frames onto the window.
 */
package com.miui.freeform;

/**
 * Moves the window back to its place.
 */
class SnapBackUpdateListener extends WindowUpdateListener {
    SnapBackUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
