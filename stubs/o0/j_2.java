/*
 * Stand-in for the maker's animation library (not served): a transition listener, told when an
 * animation that carries it begins and ends.
 */
package o0;

public abstract class j_2 {
    // The animation of target starts.
    public void onBegin(Object target) {
    }

    // The animation of target reached its end values.
    public void onEnd(Object target) {
    }
}
