/*
 * Sets the swipe view's finished flag when the hint's move ends; as onAnimationEnd, this also
 * happens after a cancel.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Marks the hint's move as finished once it has run.
 */
class SwipeStepListener extends AnimatorListenerAdapter {
    private final FreeformDemoSwipeView swipeView;

    SwipeStepListener(FreeformDemoSwipeView swipeView) {
        this.swipeView = swipeView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        swipeView.finished = true;
    }
}
