/*
 * A RoundedOutlineProvider whose corner radius is fixed at 20 dp.
 */
package com.miui.freeform;

/**
 * The freeform window's rounded outline.
 */
class WindowOutlineProvider extends RoundedOutlineProvider {
    WindowOutlineProvider(FreeformDemoActivity owner) {
        super(20f);
    }
}
