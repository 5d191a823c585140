/*
 * A RoundedOutlineProvider whose corner radius is fixed at 20 dp.
 */
package com.miui.freeform;

/**
 * The window's outline when a slide to a small window starts.
 */
class SlideStartOutlineProvider extends RoundedOutlineProvider {
    SlideStartOutlineProvider(FreeformDemoWindowView owner) {
        super(20f);
    }
}
