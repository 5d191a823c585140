/*
 * Only forwards the window to WindowUpdateListener.
 */
package com.miui.freeform;

/**
 * Shrinks and fades the window as it closes.
 */
class HideUpdateListener extends WindowUpdateListener {
    HideUpdateListener(FreeformDemoWindowView window) {
        super(window);
    }
}
