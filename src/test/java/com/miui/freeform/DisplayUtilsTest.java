/*
 * Checks DisplayUtils' hot-spot lookup against the rects that DisplayUtils itself computes on the
 * default test screen, with and without the flag and the touch slop. It also checks that a 900x600
 * dp xlarge configuration counts as a large, wide and expanded screen but not a small one.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void hotSpotsHitOnlyInsideTheirArea() {
        Rect left = new Rect();
        Rect center = new Rect();
        // The rects are filled in place; only the centre one is read below.
        DisplayUtils.computeHotSpotRects(context, left, center, new Rect(), new Rect(), false);
        // The dock hot spot is the centre small-window place; the freeform one is the top band.
        assertEquals(2, DisplayUtils.getHotSpotAt(context, center.centerX(), center.centerY(), false));
        // Rect bottoms are exclusive, so one pixel below the centre rect is already a miss.
        assertEquals(-1, DisplayUtils.getHotSpotAt(context, center.centerX(), center.bottom + 1, false));
        // Just left of the centre rect at y 5 hits type 2 with the last flag true and misses with
        // it false; at x 2 it misses even with the flag.
        assertEquals(2, DisplayUtils.getHotSpotAt(context, center.left - 2, 5, true));
        assertEquals(-1, DisplayUtils.getHotSpotAt(context, center.left - 2, 5, false));
        assertEquals(-1, DisplayUtils.getHotSpotAt(context, 2, 5, true));
        // A finger just outside the place still hits with the touch slop, not without.
        assertEquals(2, DisplayUtils.getHotSpotForPointer(context, center.centerX(), center.bottom + 2, false, true));
        assertEquals(-1, DisplayUtils.getHotSpotForPointer(context, center.centerX(), center.bottom + 2, false, false));
    }

    @Test
    @Config(qualifiers = "w900dp-h600dp-xlarge")
    public void screenClassesFollowTheConfiguration() {
        assertTrue(DisplayUtils.isLargeScreen(context));
        assertTrue(DisplayUtils.isWideScreen(context));
        assertTrue(DisplayUtils.isExpandedScreen(context));
        assertFalse(DisplayUtils.isSmallScreen(context));
    }
}
