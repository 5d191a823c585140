/*
 * On the end of the collapse, swipeView's step translation and its animation are both set back to
 * step 0.
 */
package com.miui.freeform;

/**
 * The notification is back to its bar: the hint shows the pull again, ready for the next try.
 */
class CollapseEndListener extends o0.j_2 {
    private final NotificationView view;

    CollapseEndListener(NotificationView view) {
        this.view = view;
    }

    @Override
    public void onEnd(Object target) {
        view.swipeView.applyStepTranslation(0);
        view.swipeView.play(0);
    }
}
