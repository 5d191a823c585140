/*
 * Stand-in for the maker's animation library (not served): a spring ease, given as damping and
 * response (seconds). Played here as an Android interpolator over the response time.
 */
package animease;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SpringEase {
    public final TimeInterpolator interpolator;
    public final long duration;

    private SpringEase(float damping, float response) {
        // An under-damped spring overshoots its target; a damped one settles into it.
        interpolator = damping < 1.0f ? new OvershootInterpolator((1.0f - damping) * 10.0f) : new DecelerateInterpolator();
        duration = (long) (response * 1000.0f);
    }

    // A spring of the given style with params {damping, response}.
    public static SpringEase create(int style, float... params) {
        return new SpringEase(params.length > 0 ? params[0] : 1.0f, params.length > 1 ? params[1] : 0.3f);
    }
}
