/*
 * Passes a radius of 12 to RoundedOutlineProvider. The owner argument is not used.
 */
package com.miui.freeform;

/**
 * The card image's rounded outline.
 */
class CardOutlineProvider extends RoundedOutlineProvider {
    CardOutlineProvider(FreeformDemoActivity owner) {
        super(12f);
    }
}
