/*
 * Stand-in for the maker's animation library (not served): a chainable animation config.
 */
package animconfig;

import animease.SpringEase;
import l0.a_2;
import o0.j_2;

public class AnimConfigBuilder extends a_2 {
    // Ease of the given style with its params (a spring's damping and response).
    public AnimConfigBuilder setEaseParams(int style, float... params) {
        return setEase(SpringEase.create(style, params));
    }

    public AnimConfigBuilder setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public AnimConfigBuilder setEase(SpringEase ease) {
        interpolator = ease.interpolator;
        duration = ease.duration;
        return this;
    }

    // The ease of one property; all properties of a call share one animator, so it sets the
    // duration when longer than the current one.
    public AnimConfigBuilder setPropertyEase(String property, SpringEase ease) {
        duration = Math.max(duration, ease.duration);
        return this;
    }

    public AnimConfigBuilder addListener(j_2 listener) {
        a(listener);
        return this;
    }
}
