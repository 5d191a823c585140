/*
 * Passes a radius of 16 to RoundedOutlineProvider. The owner activity is not used.
 */
package com.miui.freeform;

/**
 * The notification bar's rounded outline.
 */
class NotificationOutlineProvider extends RoundedOutlineProvider {
    NotificationOutlineProvider(FreeformDemoActivity owner) {
        super(16f);
    }
}
