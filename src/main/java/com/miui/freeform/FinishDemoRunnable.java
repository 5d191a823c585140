/*
 * Calls DemoFlow.next with the split view's activity, which opens the next step or the finish
 * screen and finishes that activity.
 */
package com.miui.freeform;

/**
 * Moves the split demo on once it has ended.
 */
class FinishDemoRunnable implements Runnable {
    private final GestureSplitScreenView view;

    FinishDemoRunnable(GestureSplitScreenView view) {
        this.view = view;
    }

    @Override
    public void run() {
        DemoFlow.next(view.activity);
    }
}
