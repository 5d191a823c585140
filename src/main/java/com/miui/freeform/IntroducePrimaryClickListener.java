/*
 * Starts the fully-show demo at step 0 through DemoFlow.start, then finishes the introduction
 * activity so that back does not return to it.
 */
package com.miui.freeform;

import android.app.Activity;
import android.view.View;

/**
 * Goes on into the demo, at its first step.
 */
class IntroducePrimaryClickListener implements View.OnClickListener {
    private final Activity activity;

    IntroducePrimaryClickListener(FreeformDemoIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DemoFlow.start(activity, 0);
        activity.finish();
    }
}
