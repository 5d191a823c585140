/*
 * Starts the swipe hint for one step; the translation is applied before play, so the hint begins
 * at that step's position.
 */
package com.miui.freeform;

/**
 * Places the step's gesture hint at its start and plays it.
 */
class ScheduleStepRunnable implements Runnable {
    private final FreeformDemoActivity activity;
    private final int step;

    ScheduleStepRunnable(FreeformDemoActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        activity.swipeView.applyStepTranslation(step);
        activity.swipeView.play(step);
    }
}
