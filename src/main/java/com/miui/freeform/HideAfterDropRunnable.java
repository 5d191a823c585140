/*
 * INVISIBLE keeps the icon's space in the layout. The activity passed to DemoFlow.next is finished
 * there, after any next screen has been started.
 */
package com.miui.freeform;

import android.view.View;

/**
 * After a drop: hides the drop indicator and ends the demo.
 */
class HideAfterDropRunnable implements Runnable {
    private final FreeformDemoDragWindowView dragWindow;

    HideAfterDropRunnable(FreeformDemoDragWindowView dragWindow) {
        this.dragWindow = dragWindow;
    }

    @Override
    public void run() {
        dragWindow.hiddenIcon.setVisibility(View.INVISIBLE);
        DemoFlow.next(dragWindow.hostActivity);
    }
}
