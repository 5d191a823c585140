/*
 * Passes false for completesDemo, so the end of its animation leaves the demo running.
 */
package com.miui.freeform;

/**
 * The window is back in its place; the demo goes on.
 */
class SnapBackEndListener extends WindowEndListener {
    SnapBackEndListener(FreeformDemoWindowView window) {
        super(window, false);
    }
}
