/*
 * Stand-in for the maker's animation library (not served): sets a view's properties at once or
 * animates them to target values with Android's ValueAnimator.
 */
package miuix.animation;

import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import l0.a_2;
import property.AnimatedProperty;
import transition.TransitionConfig;

public class StateStyle {
    private static final Map<String, Property<View, Float>> PROPERTIES = new HashMap<>();
    /** The running animator of each view, so that a new target replaces the old one. */
    private static final Map<View, Map<String, ValueAnimator>> RUNNING = new WeakHashMap<>();

    static {
        PROPERTIES.put("alpha", View.ALPHA);
        PROPERTIES.put("translationX", View.TRANSLATION_X);
        PROPERTIES.put("translationY", View.TRANSLATION_Y);
        PROPERTIES.put("x", View.X);
        PROPERTIES.put("y", View.Y);
        PROPERTIES.put("scaleX", View.SCALE_X);
        PROPERTIES.put("scaleY", View.SCALE_Y);
    }

    private final View view;

    StateStyle(View view) {
        this.view = view;
    }

    private void cancel(String name) {
        ValueAnimator running = RUNNING.computeIfAbsent(view, v -> new HashMap<>()).remove(name);
        if (running != null) {
            running.cancel();
        }
    }

    // Sets a property to a value now, stopping its animation.
    public StateStyle t(String name, Object value) {
        cancel(name);
        Property<View, Float> property = PROPERTIES.get(name);
        if (property != null) {
            property.set(view, ((Number) value).floatValue());
        }
        return this;
    }

    // Animates a property to a value; a name that is no view property only times the listeners.
    public StateStyle D(String name, Object value, a_2... configs) {
        cancel(name);
        Property<View, Float> property = PROPERTIES.get(name);
        float from = property == null ? 0.0f : property.get(view);
        float to = ((Number) value).floatValue();
        ValueAnimator animator = a_2.play(view, animation -> {
            if (property != null) {
                property.set(view, from + (to - from) * (float) animation.getAnimatedValue());
            }
        }, configs);
        RUNNING.get(view).put(name, animator);
        return this;
    }

    // Animates every property of the transition to its value.
    public StateStyle u(TransitionConfig to, a_2... configs) {
        Map<AnimatedProperty, Float> from = new HashMap<>();
        for (AnimatedProperty property : to.values.keySet()) {
            from.put(property, property.get(view));
        }
        a_2.play(view, animation -> {
            float fraction = (float) animation.getAnimatedValue();
            for (Map.Entry<AnimatedProperty, Float> entry : to.values.entrySet()) {
                float start = from.get(entry.getKey());
                entry.getKey().set(view, start + (entry.getValue() - start) * fraction);
            }
        }, configs);
        return this;
    }
}
