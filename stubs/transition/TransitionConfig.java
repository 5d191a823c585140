/*
 * Stand-in for the maker's animation library (not served): a named set of target values.
 */
package transition;

import java.util.LinkedHashMap;
import java.util.Map;

import property.AnimatedProperty;

public class TransitionConfig {
    public final String tag;
    public final Map<AnimatedProperty, Float> values = new LinkedHashMap<>();

    public TransitionConfig(String tag) {
        this.tag = tag;
    }

    public TransitionConfig add(AnimatedProperty property, double value) {
        values.put(property, (float) value);
        return this;
    }
}
