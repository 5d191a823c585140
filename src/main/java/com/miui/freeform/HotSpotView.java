/*
 * A custom overlay with two flags and an indicator point, which the show, hide and move calls set
 * before invalidating. onDraw rebuilds the hot spot rects from DisplayUtils on every draw and
 * converts them from screen pixels into this view's coordinates. The indicator point arrives in
 * screen pixels and is stored relative to the view.
 */
package com.miui.freeform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Highlights the freeform hot spot while a window's top is in it, with an indicator that follows
 * the finger, and the dock place while the window would dock there.
 */
public class HotSpotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean hotSpotShown;
    boolean dockHintShown;
    private float indicatorX;
    private float indicatorY;

    public HotSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showHotSpot() {
        hotSpotShown = true;
        invalidate();
    }

    public void hideHotSpot() {
        hotSpotShown = false;
        invalidate();
    }

    /**
     * Moves the indicator to a point on screen.
     */
    public void moveIndicator(float x, float y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Subtracts the view's screen offset. For example, a finger at 500,300 over a view placed
        // at 0,100 is drawn at 500,200.
        indicatorX = x - location[0];
        indicatorY = y - location[1];
        invalidate();
    }

    public void showDockHint() {
        dockHintShown = true;
        invalidate();
    }

    public void hideDockHint() {
        dockHintShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        Rect left = new Rect();
        Rect center = new Rect();
        DisplayUtils.computeHotSpotRects(getContext(), left, center, new Rect(), new Rect(), false);
        // The rects are in screen pixels, so they are shifted by the view's screen position before
        // drawing.
        center.offset(-location[0], -location[1]);
        if (hotSpotShown) {
            paint.setColor(0x5533B5E5);
            // The band uses the view's width, while DisplayUtils uses the display width. The two
            // match when the view spans the full display from x 0.
            canvas.drawRect(getWidth() / 4f, 0, getWidth() * 3 / 4f, center.bottom, paint);
            paint.setColor(0xCC33B5E5);
            // The 12 dp indicator is drawn only while the hot spot is shown, at the last point
            // passed to moveIndicator.
            canvas.drawCircle(indicatorX, indicatorY, DisplayUtils.dpToPx(getContext(), 12.0f), paint);
        }
        // The dock hint is drawn after the hot spot, so it paints over it where the two overlap.
        if (dockHintShown) {
            paint.setColor(0x8800C853);
            canvas.drawRect(center, paint);
        }
    }
}
