/*
 * Once the listened animation calls onEnd, ends the demo through DemoFlow.end with the window's
 * title view and host activity.
 */
package com.miui.freeform;

/**
 * The window reached its side-hide place: the demo ends.
 */
class RectAnimListener extends o0.j_2 {
    private final FreeformDemoWindowView window;

    RectAnimListener(FreeformDemoWindowView window) {
        this.window = window;
    }

    @Override
    public void onEnd(Object target) {
        DemoFlow.end(window.titleView, window.hostActivity);
    }
}
