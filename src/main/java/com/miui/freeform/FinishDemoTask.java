/*
 * Calls DemoFlow.next with the combination view's activity, which opens the next step or the
 * finish screen and finishes that activity.
 */
package com.miui.freeform;

/**
 * Moves the combination demo on once it has ended.
 */
class FinishDemoTask implements Runnable {
    private final SplitScreenCombinationView view;

    FinishDemoTask(SplitScreenCombinationView view) {
        this.view = view;
    }

    @Override
    public void run() {
        DemoFlow.next(view.activity);
    }
}
