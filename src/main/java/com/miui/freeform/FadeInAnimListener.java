/*
 * Only onAnimationEnd is overridden, and it calls finishDemo. A cancelled fade also reaches it,
 * because Animator calls onAnimationEnd after a cancel.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * The combined hint has come in: the demo ends.
 */
class FadeInAnimListener extends AnimatorListenerAdapter {
    private final SplitScreenCombinationView view;

    FadeInAnimListener(SplitScreenCombinationView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.finishDemo();
    }
}
