/*
 * On a long press, the swipe controller is reset and the drag listener attached. A system drag of
 * dragTarget then starts with an empty plain-text clip and a shadow of the target.
 */
package com.miui.freeform;

import android.content.ClipData;
import android.view.View;

/**
 * A long press on the drag target starts dragging it, and the drop target starts listening.
 */
class LongClickListener implements View.OnLongClickListener {
    private final FreeformDemoDragWindowView dragWindow;

    LongClickListener(FreeformDemoDragWindowView dragWindow) {
        this.dragWindow = dragWindow;
    }

    @Override
    public boolean onLongClick(View view) {
        dragWindow.swipeController.reset();
        dragWindow.attachDragListener();
        // The listener is attached before startDragAndDrop, so it already sees the drag's start.
        // Returning true consumes the long press.
        dragWindow.dragTarget.startDragAndDrop(ClipData.newPlainText("", ""),
                new View.DragShadowBuilder(dragWindow.dragTarget), null, 0);
        return true;
    }
}
