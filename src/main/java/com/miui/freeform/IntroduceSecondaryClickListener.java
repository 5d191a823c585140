/*
 * Finishes the introduction activity without starting any demo. The clicked view is not used.
 */
package com.miui.freeform;

import android.app.Activity;
import android.view.View;

/**
 * Leaves the demo.
 */
class IntroduceSecondaryClickListener implements View.OnClickListener {
    private final Activity activity;

    IntroduceSecondaryClickListener(FreeformDemoIntroduceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
