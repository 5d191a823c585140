/*
 * Static helpers over the context's resources and the default display's real metrics.
 * computeHotSpotRects lays out the small-window places. hotSpot derives the freeform or dock hit
 * area from the centre place, and getHotSpotAt and getHotSpotForPointer test points against it.
 * The scale fields are public and non-final, so a change to them is seen by every user.
 */
package com.miui.freeform;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * Screen classes, sizes and the demo's hot spots. All rectangles are in screen pixels of the
 * real display, system bars included.
 */
public class DisplayUtils {
    /**
     * The demo window is the dock rectangle scaled by this factor.
     */
    public static float scale = 0.8f;
    /**
     * Where the expanded notification window's right edge sits, as a fraction of the dock
     * rectangle's width from its left edge.
     */
    public static float windowPositionRatio = 0.9f;

    /**
     * Converts using the display metrics' density. For example, at density 3, 16 dp is 48 px.
     */
    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Pads the view by the system bars, so that content stays clear of them.
     */
    public static void applyWindowInsets(View view) {
        // The listener returns the insets unconsumed, so children still receive them. The padding
        // it sets replaces any padding set before.
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            android.graphics.Insets bars = insets.getInsets(WindowInsets.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });
    }

    /**
     * Defers to GestureSplitScreenView, so both classes agree on what counts as a large screen.
     */
    public static boolean isLargeScreen(Context context) {
        return GestureSplitScreenView.isLargeScreen(context);
    }

    public static boolean isSmallScreen(Context context) {
        // Masks screenLayout down to its size bits, so the long and layout-direction bits do not
        // affect the test. Only the small size class matches.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * At least a medium window: 600 dp wide or more.
     */
    public static boolean isWideScreen(Context context) {
        // Reads the current configuration, so the result can change with rotation or a window
        // resize.
        return context.getResources().getConfiguration().screenWidthDp >= 600;
    }

    /**
     * An expanded window: 840 dp wide or more.
     */
    public static boolean isExpandedScreen(Context context) {
        return context.getResources().getConfiguration().screenWidthDp >= 840;
    }

    private static DisplayMetrics realMetrics(Context context) {
        // The metrics are filled by getRealMetrics on the default display, so sizes cover the
        // whole display rather than this app window.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    /**
     * The small-window places: centre is a third of the screen wide, 16:9 upright, under the
     * status bar; left and right are the same size at the sides (swapped when mirrored); bottom is
     * the bar along the bottom edge, 64 dp high.
     */
    public static void computeHotSpotRects(Context context, Rect left, Rect center, Rect right, Rect bottom, boolean mirrored) {
        DisplayMetrics metrics = realMetrics(context);
        // Integer division rounds down. For example, 1080 px wide gives a width of 360 and a
        // height of 360 * 16 / 9 = 640.
        int width = metrics.widthPixels / 3;
        int height = width * 16 / 9;
        // The places start 16 dp below the status bar. Where the platform has no status bar dimen,
        // they start 16 dp from the top.
        int top = getStatusBarHeight(context, 0) + (int) dpToPx(context, 16.0f);
        int margin = (int) dpToPx(context, 16.0f);
        center.set((metrics.widthPixels - width) / 2, top, (metrics.widthPixels + width) / 2, top + height);
        // When mirrored is set, the left and right arguments swap roles, so start always gets the
        // place at the left margin.
        Rect start = mirrored ? right : left;
        Rect end = mirrored ? left : right;
        start.set(margin, top, margin + width, top + height);
        // Example with 1080 px, a 48 px margin at density 3 and a width of 360: start spans 48 to
        // 408, centre 360 to 720, and end 672 to 1032.
        end.set(metrics.widthPixels - margin - width, top, metrics.widthPixels - margin, top + height);
        // Spans the full width. For example, at density 3 on a display 2400 px high, it covers
        // rows 2208 to 2400.
        bottom.set(0, metrics.heightPixels - (int) dpToPx(context, 64.0f), metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The freeform window's place: 80% of the screen wide and 70% high, 12% from the top.
     */
    public static Rect getDockRect(Context context) {
        DisplayMetrics metrics = realMetrics(context);
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // For example, 1080 x 2400 gives left 108, top 288, right 972 and bottom 1968.
        return new Rect(w / 10, h * 12 / 100, w * 9 / 10, h * 82 / 100);
    }

    /**
     * 2 when the point is in the hot spot, -1 when not. The freeform hot spot is the top band of
     * the screen's middle half, down to the bottom of the centre small-window place; the dock hot
     * spot is that centre place itself.
     */
    public static int getHotSpotAt(Context context, float x, float y, boolean freeform) {
        // The coordinates are truncated to int before the test. Rect.contains includes the left
        // and top edges but excludes the right and bottom.
        return hotSpot(context, freeform, 0).contains((int) x, (int) y) ? 2 : -1;
    }

    /**
     * As getHotSpotAt for a finger, whose hot spot may be widened by the touch slop.
     */
    public static int getHotSpotForPointer(Context context, float x, float y, boolean freeform, boolean withTouchSlop) {
        // The scaled touch slop is in pixels for this context's density, matching the rect's
        // units.
        int slop = withTouchSlop ? ViewConfiguration.get(context).getScaledTouchSlop() : 0;
        return hotSpot(context, freeform, slop).contains((int) x, (int) y) ? 2 : -1;
    }

    private static Rect hotSpot(Context context, boolean freeform, int inset) {
        Rect left = new Rect();
        Rect center = new Rect();
        // Only left and center are used here, and right and bottom go to throwaway rects. mirrored
        // only swaps left and right, so the centre is the same either way.
        computeHotSpotRects(context, left, center, new Rect(), new Rect(), false);
        // Freeform spans x from a quarter to three quarters of the width (270 to 810 on a 1080 px
        // display) and y from 0 to the centre place's bottom. Dock is the centre rect itself,
        // which this call created, so insetting it changes nothing shared.
        Rect spot = freeform
                ? new Rect(realMetrics(context).widthPixels / 4, 0, realMetrics(context).widthPixels * 3 / 4, center.bottom)
                : center;
        // A negative inset grows the rect by the slop on every side. With an inset of 0 it is
        // unchanged.
        spot.inset(-inset, -inset);
        return spot;
    }

    /**
     * The status bar's height, or fallback where the platform gives none.
     */
    public static int getStatusBarHeight(Context context, int fallback) {
        // getIdentifier returns 0 when the dimen does not exist, which selects the fallback.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : fallback;
    }

    /**
     * On large screens the expanded notification lines up with the freeform window.
     */
    public static boolean shouldAlignToWindow(Context context) {
        return isLargeScreen(context);
    }
}
