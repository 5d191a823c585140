/*
 * Passes false as completesDemo, so the end of its animation never calls DemoFlow.end.
 */
package com.miui.freeform;

/**
 * The window is back to normal; the demo goes on.
 */
class RestoreEndListener extends WindowEndListener {
    RestoreEndListener(FreeformDemoWindowView window) {
        super(window, false);
    }
}
