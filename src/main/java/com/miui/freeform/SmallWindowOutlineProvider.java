/*
 * A RoundedOutlineProvider with a fixed 12 dp corner radius.
 */
package com.miui.freeform;

/**
 * The small window's rounded outline.
 */
class SmallWindowOutlineProvider extends RoundedOutlineProvider {
    SmallWindowOutlineProvider(FreeformDemoActivity owner) {
        super(12f);
    }
}
