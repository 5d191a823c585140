/*
 * Stand-in for the maker's animation library (not served): the entry point that hands out the
 * animation styles of views. Also known as Folme.
 */
package miuix.animation;

import android.view.View;

public class e_2 {
    final View[] views;

    e_2(View[] views) {
        this.views = views;
    }

    // The animation styles of these views.
    public static e_2 v(View... views) {
        return new e_2(views);
    }

    // The state style of one view: set values now or animate to them.
    public static StateStyle w(View view) {
        return new StateStyle(view);
    }

    // The visibility and bounds style of the first view.
    public o_2 a() {
        return new o_2(views[0]);
    }

    // The touch style: the views dim while another view is pressed.
    public TouchStyle b() {
        return new TouchStyle(views);
    }

    // The state style of the first view.
    public StateStyle d() {
        return new StateStyle(views[0]);
    }
}
