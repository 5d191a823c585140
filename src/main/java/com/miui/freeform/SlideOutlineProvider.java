/*
 * A RoundedOutlineProvider with a fixed 16 dp corner radius.
 */
package com.miui.freeform;

/**
 * The slide container's rounded outline.
 */
class SlideOutlineProvider extends RoundedOutlineProvider {
    SlideOutlineProvider(FreeformDemoActivity owner) {
        super(16f);
    }
}
