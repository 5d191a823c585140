package com.miui.freeform;

/**
 * The window's outline while it slides to a small window.
 */
class OutlineProviderB extends RoundedOutlineProvider {
    OutlineProviderB(FreeformDemoWindowView owner) {
        super(20f);
    }
}
