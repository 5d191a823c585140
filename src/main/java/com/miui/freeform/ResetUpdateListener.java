/*
 * Uses WindowUpdateListener unchanged to copy each frame's animated values onto the window.
 */
package com.miui.freeform;

/**
 * Moves and scales the window back to its place.
 */
class ResetUpdateListener extends WindowUpdateListener {
    ResetUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
