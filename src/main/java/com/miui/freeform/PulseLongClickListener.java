/*
 * Handles a long press on the pulse by asking the owning split-screen combination view to show its
 * tip.
 */
package com.miui.freeform;

import android.view.View;

/**
 * A long press on the pulse reveals the tip.
 */
class PulseLongClickListener implements View.OnLongClickListener {
    private final SplitScreenCombinationView view;

    PulseLongClickListener(SplitScreenCombinationView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View pulse) {
        view.showTip();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
