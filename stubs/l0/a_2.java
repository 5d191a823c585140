/*
 * Stand-in for the maker's animation library (not served): an animation config (ease, duration,
 * delay, per-property eases and listeners), played with Android's ValueAnimator.
 */
package l0;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import o0.j_2;

public class a_2 {
    protected TimeInterpolator interpolator = new DecelerateInterpolator();
    protected long duration = 300;
    protected long delay;
    protected final List<j_2> listeners = new ArrayList<>();

    // Picks an ease style: 0 linear, odd styles ease in, other styles ease out.
    public a_2 k(int style) {
        if (style == 0) {
            interpolator = new LinearInterpolator();
        } else if (style % 2 != 0) {
            interpolator = new AccelerateInterpolator();
        } else {
            interpolator = new DecelerateInterpolator();
        }
        return this;
    }

    // Adds a listener that hears the animation begin and end.
    public a_2 a(j_2 listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Plays fraction 0 to 1 over the first config's ease, delay and duration (a default one when
     * none is given), telling every config's listeners about target.
     */
    public static ValueAnimator play(Object target, ValueAnimator.AnimatorUpdateListener update, a_2... configs) {
        a_2 first = configs.length > 0 && configs[0] != null ? configs[0] : new a_2();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setInterpolator(first.interpolator);
        animator.setDuration(first.duration);
        animator.setStartDelay(first.delay);
        animator.addUpdateListener(update);
        List<j_2> all = new ArrayList<>();
        for (a_2 config : configs) {
            if (config != null) {
                all.addAll(config.listeners);
            }
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (j_2 listener : all) {
                    listener.onBegin(target);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (j_2 listener : all) {
                    listener.onEnd(target);
                }
            }
        });
        animator.start();
        return animator;
    }
}
