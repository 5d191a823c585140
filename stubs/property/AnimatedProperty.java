/*
 * Stand-in for the maker's animation library (not served): view properties a transition can move.
 */
package property;

import android.view.View;
import android.view.ViewGroup;

public enum AnimatedProperty {
    Y, HEIGHT, WIDTH, ALPHA;

    public float get(View view) {
        switch (this) {
            case Y:
                return view.getY();
            case HEIGHT:
                return view.getHeight();
            case WIDTH:
                return view.getWidth();
            default:
                return view.getAlpha();
        }
    }

    public void set(View view, float value) {
        switch (this) {
            case Y:
                view.setY(value);
                break;
            case ALPHA:
                view.setAlpha(value);
                break;
            default:
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (this == HEIGHT) {
                    params.height = (int) value;
                } else {
                    params.width = (int) value;
                }
                view.setLayoutParams(params);
        }
    }
}
