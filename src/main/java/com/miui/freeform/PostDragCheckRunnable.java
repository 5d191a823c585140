/*
 * Wraps checkDropPosition in a runnable so that the check can be posted instead of run inside the
 * drag callback.
 */
package com.miui.freeform;

/**
 * Checks where the target was dropped.
 */
class PostDragCheckRunnable implements Runnable {
    private final FreeformDemoDragWindowView dragWindow;

    PostDragCheckRunnable(FreeformDemoDragWindowView dragWindow) {
        this.dragWindow = dragWindow;
    }

    @Override
    public void run() {
        dragWindow.checkDropPosition();
    }
}
