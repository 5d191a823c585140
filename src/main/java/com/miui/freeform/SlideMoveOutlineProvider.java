/*
 * A RoundedOutlineProvider whose corner radius is fixed at 20 dp.
 */
package com.miui.freeform;

/**
 * The window's outline while it slides to a small window.
 */
class SlideMoveOutlineProvider extends RoundedOutlineProvider {
    SlideMoveOutlineProvider(FreeformDemoWindowView owner) {
        super(20f);
    }
}
