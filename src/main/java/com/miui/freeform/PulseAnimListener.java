/*
 * Only onAnimationCancel is overridden. A cancelled pulse drops pulseView to alpha 0, while a
 * pulse that ends normally keeps its last alpha.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * A stopped pulse rests hidden.
 */
class PulseAnimListener extends AnimatorListenerAdapter {
    private final SplitScreenCombinationView view;

    PulseAnimListener(SplitScreenCombinationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.pulseView.setAlpha(0.0f);
    }
}
