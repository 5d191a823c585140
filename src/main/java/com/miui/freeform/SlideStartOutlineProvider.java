package com.miui.freeform;

/**
 * The window's outline when a slide to a small window starts.
 */
class OutlineProviderA extends RoundedOutlineProvider {
    OutlineProviderA(FreeformDemoWindowView owner) {
        super(20f);
    }
}
