/*
 * Reads currentText when the fade ends rather than when it started, so the back view gets the
 * latest text that was set.
 */
package com.miui.freeform;

/**
 * When the cross-fade ends, the view rests on the new text in its back view, ready for the next
 * fade.
 */
class FadingTextCallback extends o0.j_2 {
    private final FreeformFadingTextView view;

    FadingTextCallback(FreeformFadingTextView view) {
        this.view = view;
    }

    @Override
    public void onEnd(Object target) {
        view.showBackText(view.currentText);
    }
}
