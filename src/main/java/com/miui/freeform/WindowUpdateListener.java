/*
 * Copies each frame of a multi-property ValueAnimator onto the demo window; the reset, restore,
 * scale, small-window and snap-back listeners reuse it unchanged.
 */
package com.miui.freeform;

import android.animation.ValueAnimator;

/**
 * Copies the animated translation, scale and alpha onto the demo window, keeping its baseScaleX,
 * baseScaleY and alphaValue in step. Properties that an animator doesn't run are left as they are.
 */
class WindowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FreeformDemoWindowView window;

    WindowUpdateListener(FreeformDemoWindowView window) {
        this.window = window;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // getAnimatedValue returns null for a property the animator does not run, which lets one
        // listener serve animators running different subsets.
        Object translationX = animator.getAnimatedValue("translationX");
        Object translationY = animator.getAnimatedValue("translationY");
        Object scaleX = animator.getAnimatedValue("scaleX");
        Object scaleY = animator.getAnimatedValue("scaleY");
        Object alpha = animator.getAnimatedValue("alpha");
        // translationY is read only when translationX is present, so an animator that runs
        // translation must run both axes; scaleX and scaleY are paired the same way.
        if (translationX != null) {
            window.setTranslationX((Float) translationX);
            window.setTranslationY((Float) translationY);
        }
        if (scaleX != null) {
            // The base scales are stored before they are applied, so the stored values always
            // equal what the window shows.
            window.baseScaleX = (Float) scaleX;
            window.baseScaleY = (Float) scaleY;
            window.setScaleX(window.baseScaleX);
            window.setScaleY(window.baseScaleY);
        }
        if (alpha != null) {
            window.alphaValue = (Float) alpha;
            window.setAlpha(window.alphaValue);
        }
    }
}
