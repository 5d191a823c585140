/*
 * Loops the swipe hint: each end of the sequence posts another play of the same step, unless that
 * sequence was cancelled or another set has replaced it.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Plays the hint's sequence again each time it ends, until reset cancels it.
 */
class SwipeSequenceListener extends AnimatorListenerAdapter {
    private final FreeformDemoSwipeView swipeView;
    private final int step;
    /**
     * Set on cancel and never cleared, so a cancelled sequence, whose end callback follows the
     * cancel, is never started again.
     */
    private boolean cancelled;

    SwipeSequenceListener(FreeformDemoSwipeView swipeView, int step) {
        this.swipeView = swipeView;
        this.step = step;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Started again from the looper, and only while this sequence is still the current one.
        if (!cancelled) {
            swipeView.post(() -> {
                // Comparing with the ended animator drops the replay once play or reset has
                // installed another set.
                if (swipeView.animatorSet == animation) {
                    swipeView.play(step);
                }
            });
        }
    }
}
