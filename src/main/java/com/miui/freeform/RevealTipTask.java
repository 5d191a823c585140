/*
 * Reveals the tip with a 300 ms fade, then cancels the pulse's animator set and starts the
 * combined animation.
 */
package com.miui.freeform;

/**
 * Fades the tip in, stops the pulse and brings in the combined hint.
 */
class RevealTipTask implements Runnable {
    private final SplitScreenCombinationView view;

    RevealTipTask(SplitScreenCombinationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Alpha is reset first, so the fade always starts from transparent.
        view.tipView.setAlpha(0.0f);
        view.tipView.animate().alpha(1.0f).setDuration(300).start();
        view.animatorSet.cancel();
        view.showCombinedAnimation();
    }
}
