/*
 * Base end listener for the demo window's animations: each subclass fixes completesDemo, which
 * decides whether the end calls DemoFlow.end with the window's title view and host activity.
 */
package com.miui.freeform;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Settles the demo window when its animation ends. Where the gesture completed the demo (the
 * window is hidden, full screen, docked, small or side-hidden), the demo ends.
 */
class WindowEndListener extends AnimatorListenerAdapter {
    final FreeformDemoWindowView window;
    /**
     * Fixed at construction: true for the small-window end, false for reset, restore and
     * snap-back.
     */
    private final boolean completesDemo;

    WindowEndListener(FreeformDemoWindowView window, boolean completesDemo) {
        this.window = window;
        this.completesDemo = completesDemo;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // This runs after a cancel as well, so a cancelled completing animation still ends the
        // demo.
        if (completesDemo) {
            DemoFlow.end(window.titleView, window.hostActivity);
        }
    }
}
