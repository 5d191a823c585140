/*
 * Clears the split animator set reference and resets the animated image's horizontal scale to 1,
 * so a new split starts unscaled.
 */
package com.miui.freeform;

/**
 * Makes the split demo ready for a new gesture: the image is whole again.
 */
class StartDemoRunnable implements Runnable {
    private final GestureSplitScreenView view;

    StartDemoRunnable(GestureSplitScreenView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.splitAnimatorSet = null;
        view.findViewById(R.id.animated_img).setScaleX(1.0f);
    }
}
