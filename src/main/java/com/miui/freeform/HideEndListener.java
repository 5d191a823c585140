/*
 * Only passes the window and true to its base class.
 */
package com.miui.freeform;

/**
 * The window is closed: the demo ends.
 */
class HideEndListener extends WindowEndListener {
    HideEndListener(FreeformDemoWindowView window) {
        super(window, true);
    }
}
