/*
 * Writes drag coordinates into the drag window's touchX and touchY. When the drag ends, it asks
 * the window to post its drop check.
 */
package com.miui.freeform;

import android.view.DragEvent;
import android.view.View;

/**
 * Records where the dragged target is over the drop target, and checks the drop once the drag
 * ends.
 */
class DragListener implements View.OnDragListener {
    private final FreeformDemoDragWindowView dragWindow;

    DragListener(FreeformDemoDragWindowView dragWindow) {
        this.dragWindow = dragWindow;
    }

    @Override
    public boolean onDrag(View view, DragEvent event) {
        switch (event.getAction()) {
            // Both location and drop update the point, so the last recorded position is the drop
            // point when there was one, and the last hover point otherwise.
            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DROP:
                dragWindow.touchX = event.getX();
                dragWindow.touchY = event.getY();
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                dragWindow.postDragCheck();
                break;
        }
        // Returning true for every event, including ACTION_DRAG_STARTED, keeps this view receiving
        // the rest of the drag.
        return true;
    }
}
