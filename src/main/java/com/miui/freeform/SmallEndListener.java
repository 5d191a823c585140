/*
 * Passes true as completesDemo, so its animation's end calls DemoFlow.end.
 */
package com.miui.freeform;

/**
 * The window became a small window: the demo ends.
 */
class SmallEndListener extends WindowEndListener {
    SmallEndListener(FreeformDemoWindowView window) {
        super(window, true);
    }
}
