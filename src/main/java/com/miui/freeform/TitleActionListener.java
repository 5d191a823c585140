/*
 * Only forwards the demo activity to DemoFlow.next when the title is clicked; the choice of what
 * comes next is made there.
 */
package com.miui.freeform;

import android.view.View;

/**
 * The title's action: the next step of DEMO_FULLY_SHOW (the finish screen after the last one);
 * any other demo ends.
 */
class TitleActionListener implements View.OnClickListener {
    private final FreeformDemoActivity activity;

    TitleActionListener(FreeformDemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        DemoFlow.next(activity);
    }
}
