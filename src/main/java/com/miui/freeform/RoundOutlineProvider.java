/*
 * A RoundedOutlineProvider with its corner radius fixed at 16 dp.
 */
package com.miui.freeform;

/**
 * The rounded outline shared by the notification and slide containers.
 */
class RoundOutlineProvider extends RoundedOutlineProvider {
    RoundOutlineProvider(FreeformDemoActivity owner) {
        super(16f);
    }
}
