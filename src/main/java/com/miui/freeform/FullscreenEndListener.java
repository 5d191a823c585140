/*
 * Only passes the window and true to WindowEndListener, which handles the end.
 */
package com.miui.freeform;

/**
 * The window is full screen: the demo ends.
 */
class FullscreenEndListener extends WindowEndListener {
    FullscreenEndListener(FreeformDemoWindowView window) {
        super(window, true);
    }
}
