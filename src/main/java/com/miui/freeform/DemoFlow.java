/*
 * Static routing between demo screens, driven by the current activity's intent extras. start opens
 * FreeformDemoActivity with DEMO_FULLY_SHOW and a step. next reads those extras back to open the
 * following step or the finish screen, and end delays next.
 */
package com.miui.freeform;

import android.app.Activity;
import android.content.Intent;

/**
 * Where a demo goes when it ends: DEMO_FULLY_SHOW walks its steps up to the last one and then
 * opens the finish screen; any other demo just closes.
 */
final class DemoFlow {
    /**
     * Steps run from 0 to 7. For example, step 6 opens step 7, and step 7 opens the finish screen.
     */
    static final int LAST_FULLY_SHOW_STEP = 7;

    private DemoFlow() {
    }

    static void next(Activity activity) {
        Intent intent = activity.getIntent();
        if ("DEMO_FULLY_SHOW".equals(intent.getStringExtra("DEMO_TYPE"))) {
            // A missing step extra counts as 0, so the next screen is step 1.
            int step = intent.getIntExtra("FULLY_SHOW_STEP", 0);
            if (step < LAST_FULLY_SHOW_STEP) {
                start(activity, step + 1);
            } else {
                activity.startActivity(new Intent(activity, FreeformDemoFinishActivity.class));
            }
        }
        // The current activity finishes in every case, after any new screen has been started.
        activity.finish();
    }

    /**
     * Opens DEMO_FULLY_SHOW at a step.
     */
    static void start(Activity activity, int step) {
        activity.startActivity(new Intent(activity, FreeformDemoActivity.class)
                .putExtra("DEMO_TYPE", "DEMO_FULLY_SHOW").putExtra("FULLY_SHOW_STEP", step));
    }

    /**
     * Ends a demo the way GestureSplitScreenView.finishDemo does: the title resets at once and
     * the demo moves on 2 s later.
     */
    static void end(FreeformDemoTitleView titleView, Activity activity) {
        titleView.resetTitle();
        // postDelayed runs next on the title view's UI thread 2000 ms later, after the title has
        // already been reset.
        titleView.postDelayed(() -> next(activity), 2000);
    }
}
