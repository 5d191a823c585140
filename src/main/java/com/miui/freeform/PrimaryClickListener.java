/*
 * Only finishes the activity. Nothing new is started, so whatever lies below it in the task shows
 * next.
 */
package com.miui.freeform;

import android.app.Activity;
import android.view.View;

/**
 * Done: the finish screen closes.
 */
class PrimaryClickListener implements View.OnClickListener {
    private final Activity activity;

    PrimaryClickListener(FreeformDemoFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
