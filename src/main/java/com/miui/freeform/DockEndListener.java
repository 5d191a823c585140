/*
 * Only passes the window and true to WindowEndListener, so all the end behaviour comes from that
 * base class.
 */
package com.miui.freeform;

/**
 * The window is docked as a small window: the demo ends.
 */
class DockEndListener extends WindowEndListener {
    DockEndListener(FreeformDemoWindowView window) {
        super(window, true);
    }
}
