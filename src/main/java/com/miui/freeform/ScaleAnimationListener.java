/*
 * Calls finishDemo on the gesture split-screen view when the split's animation ends; only the view
 * argument is kept.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.RelativeLayout;

/**
 * The split has played: the demo ends.
 */
class ScaleAnimationListener extends AnimatorListenerAdapter {
    private final GestureSplitScreenView view;

    // The container and the direction are given too; the end needs neither.
    ScaleAnimationListener(GestureSplitScreenView view, RelativeLayout demoContainer, boolean toRight) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // onAnimationEnd also runs after a cancel, so a cancelled split finishes the demo too.
        view.finishDemo();
    }
}
