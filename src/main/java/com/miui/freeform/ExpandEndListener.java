/*
 * Hands the notification view's title view and activity to DemoFlow.end, which resets the title
 * and moves on 2 s later.
 */
package com.miui.freeform;

/**
 * The notification became a window: the demo ends.
 */
class ExpandEndListener extends o0.j_2 {
    private final NotificationView view;

    ExpandEndListener(NotificationView view) {
        this.view = view;
    }

    @Override
    public void onEnd(Object target) {
        DemoFlow.end(view.titleView, view.activity);
    }
}
