/*
 * Restarts the demo at step 0 through DemoFlow.start, then finishes the finish screen so that back
 * does not return to it.
 */
package com.miui.freeform;

import android.app.Activity;
import android.view.View;

/**
 * Goes through the demo again, from its first step.
 */
class SecondaryClickListener implements View.OnClickListener {
    private final Activity activity;

    SecondaryClickListener(FreeformDemoFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DemoFlow.start(activity, 0);
        activity.finish();
    }
}
