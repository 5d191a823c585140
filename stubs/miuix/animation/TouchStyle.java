/*
 * Stand-in for the maker's animation library (not served): the touch style, which dims views
 * while a view is pressed.
 */
package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

public class TouchStyle {
    private final View[] views;
    private float pressedAlpha = 1.0f;
    private float restAlpha = 1.0f;

    TouchStyle(View[] views) {
        this.views = views;
    }

    // The views' alpha while pressed.
    public TouchStyle e(float alpha) {
        pressedAlpha = alpha;
        return this;
    }

    // The views' alpha at rest.
    public TouchStyle A(float alpha) {
        restAlpha = alpha;
        return this;
    }

    // Lets presses on trigger dim the views; the trigger still gets its clicks.
    public void c(View trigger) {
        trigger.setOnTouchListener((v, event) -> {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                for (View view : views) {
                    e_2.w(view).D("alpha", action == MotionEvent.ACTION_DOWN ? pressedAlpha : restAlpha);
                }
            }
            return false;
        });
    }
}
