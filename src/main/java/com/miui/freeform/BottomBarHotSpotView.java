/*
 * A custom view whose whole state is four fields: pressed, dragging, state and hotSpot. The drag
 * callbacks set dragging and pressed, and updateHotSpot records the hot spot and its state. Every
 * change calls invalidate, so onDraw repaints the handle from those fields. pressed comes from
 * DisplayUtils.getHotSpotAt with the freeform flag set.
 */
package com.miui.freeform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar that a full-screen or freeform window is dragged up from. It shows the state of the hot
 * spot that the drag is in, and is pressed while the finger is over the freeform hot spot.
 */
public class BottomBarHotSpotView extends View {
    /**
     * Of these states, only STATE_DOCK changes the handle's colour, and STATE_IDLE also clears
     * hotSpot.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ENTER = 1;
    public static final int STATE_HOVER = 2;
    public static final int STATE_DOCK = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean pressed;
    boolean dragging;
    int state = STATE_IDLE;
    /**
     * -1 means no hot spot. It stays -1 whenever state is STATE_IDLE, both at construction and
     * after every idle update.
     */
    int hotSpot = -1;

    public BottomBarHotSpotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows hot spot index in the given state; idle clears it.
     */
    public void updateHotSpot(int index, int state, float x, float y) {
        // x and y are not used. For example, updateHotSpot(1, STATE_IDLE, 0, 0) still stores -1.
        this.hotSpot = state == STATE_IDLE ? -1 : index;
        this.state = state;
        invalidate();
    }

    public boolean isOverHotSpot(float x, float y) {
        // getHotSpotAt returns 2 inside the freeform hot spot and -1 outside it, so this is a
        // point-in-rectangle test in screen pixels.
        return DisplayUtils.getHotSpotAt(getContext(), x, y, true) == 2;
    }

    public void onDragStart() {
        dragging = true;
        // Clears pressed so that a new drag shows the dragging colour until onDrag finds the
        // finger in the hot spot.
        pressed = false;
        invalidate();
    }

    /**
     * The bar becomes pressed once the finger reaches the hot spot.
     */
    public void onDrag(float x, float y) {
        pressed = isOverHotSpot(x, y);
        invalidate();
    }

    /**
     * The bar stays pressed until the finger leaves the hot spot.
     */
    public void onPressedDrag(float x, float y) {
        // pressed is recomputed on every move, so it turns off as soon as the point leaves the hot
        // spot.
        onDrag(x, y);
    }

    public void onDragEnd() {
        dragging = false;
        pressed = false;
        // Goes through updateHotSpot, which clears hotSpot to -1, sets STATE_IDLE and invalidates,
        // so the handle returns to its resting colour.
        updateHotSpot(-1, STATE_IDLE, 0, 0);
    }

    /**
     * Sliding a window into a small one goes back to the last view on phones; on large screens
     * it goes back to full screen.
     */
    public boolean canReturnToLastView() {
        return !DisplayUtils.isLargeScreen(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The handle: grey at rest, blue while dragged, green while pressed or docking.
        paint.setColor(pressed || state == STATE_DOCK ? 0xFF00C853 : dragging ? 0xFF2979FF : 0xFF9E9E9E);
        // The handle is 120 dp by 5 dp, centred in the view. Corner radii of h round off its ends.
        float w = DisplayUtils.dpToPx(getContext(), 120.0f);
        float h = DisplayUtils.dpToPx(getContext(), 5.0f);
        canvas.drawRoundRect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2, h, h, paint);
    }
}
