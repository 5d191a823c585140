/*
 * Only passes the window and true to its base class, which does all the end work.
 */
package com.miui.freeform;

/**
 * The window hangs as a small window: the demo ends.
 */
class DockRectEndListener extends WindowEndListener {
    DockRectEndListener(FreeformDemoWindowView window) {
        super(window, true);
    }
}
