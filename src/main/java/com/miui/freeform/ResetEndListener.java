/*
 * A WindowEndListener that passes false for completesDemo, so the demo keeps running.
 */
package com.miui.freeform;

/**
 * The window is back in its place; the demo goes on.
 */
class ResetEndListener extends WindowEndListener {
    ResetEndListener(FreeformDemoWindowView window) {
        super(window, false);
    }
}
