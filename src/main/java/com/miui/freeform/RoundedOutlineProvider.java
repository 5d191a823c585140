/*
 * Clips a view to a rounded rectangle the size of the view, converting the dp radius to pixels on
 * every getOutline call.
 */
package com.miui.freeform;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * A rounded-rectangle outline over the whole view, with corners of the given radius in dp.
 */
class RoundedOutlineProvider extends ViewOutlineProvider {
    private final float radiusDp;

    RoundedOutlineProvider(float radiusDp) {
        this.radiusDp = radiusDp;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // Size is read on each call, so the outline follows the view's size whenever the outline
        // is recomputed.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dpToPx(view.getContext(), radiusDp));
    }
}
