/*
 * A RoundedOutlineProvider with a fixed 20 dp corner radius.
 */
package com.miui.freeform;

/**
 * The window image's rounded outline.
 */
class ShadowOutlineProvider extends RoundedOutlineProvider {
    ShadowOutlineProvider(FreeformDemoActivity owner) {
        super(20f);
    }
}
