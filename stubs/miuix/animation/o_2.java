/*
 * Stand-in for the maker's animation library (not served): the visibility and bounds style of a
 * view, which shows it, from hidden when asked, and into a target rectangle when one is set.
 */
package miuix.animation;

import android.view.View;
import android.view.ViewGroup;

import l0.a_2;

public class o_2 {
    private final View view;
    private int[] bounds;
    private boolean fromHidden;

    o_2(View view) {
        this.view = view;
    }

    // Sets the rectangle (left, top, width, height) that the view is shown in.
    public o_2 r(int left, int top, int width, int height) {
        bounds = new int[]{left, top, width, height};
        return this;
    }

    // Hides the view now, so that showing fades it in.
    public o_2 C() {
        fromHidden = true;
        view.setAlpha(0.0f);
        return this;
    }

    // Shows the view: fades it in when hidden, moves and sizes it into its rectangle when set.
    public void h(a_2... configs) {
        float x = view.getX();
        float y = view.getY();
        int width = view.getWidth();
        int height = view.getHeight();
        a_2.play(view, animation -> {
            float f = (float) animation.getAnimatedValue();
            if (fromHidden) {
                view.setAlpha(f);
            }
            if (bounds != null) {
                view.setX(x + (bounds[0] - x) * f);
                view.setY(y + (bounds[1] - y) * f);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = (int) (width + (bounds[2] - width) * f);
                params.height = (int) (height + (bounds[3] - height) * f);
                view.setLayoutParams(params);
            }
        }, configs);
    }
}
