/*
 * A WindowEndListener that also keeps the release point given at construction. When the animation
 * ends, it logs that point under FreeformDemoWindowView's TAG.
 */
package com.miui.freeform;

import android.util.Log;

/**
 * The window rests at the edge it was let go at: the demo ends.
 */
class PreviewEndListener extends WindowEndListener {
    private final float releaseX;
    private final float releaseY;

    PreviewEndListener(FreeformDemoWindowView window, float releaseX, float releaseY) {
        super(window, true);
        this.releaseX = releaseX;
        this.releaseY = releaseY;
    }

    @Override
    public void onAnimationEnd(android.animation.Animator animation) {
        Log.d(FreeformDemoWindowView.TAG, "window moved to the edge, released at " + releaseX + "," + releaseY);
        // super is called after the log, so the base class's end handling still runs for this
        // listener.
        super.onAnimationEnd(animation);
    }
}
