/*
 * Stand-in for the maker's UI library (not served): the content of a guide popup, a text bubble
 * with an arrow, placed at an offset from its anchor view.
 */
package miuix.popupwidget.internal.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ArrowPopupView extends LinearLayout implements View.OnTouchListener {
    final TextView text;
    final View arrow;
    final PopupWindow popup;
    View anchor;
    int xOffset;
    int yOffset;
    boolean autoDismiss;

    public ArrowPopupView(Context context, PopupWindow popup) {
        super(context);
        this.popup = popup;
        setGravity(Gravity.CENTER_HORIZONTAL);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setPadding(32, 24, 32, 24);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(0xFF1565C0);
        bubble.setCornerRadius(24);
        text.setBackground(bubble);
        arrow = new View(context);
        arrow.setBackgroundColor(0xFF1565C0);
        addView(text);
        addView(arrow, new LayoutParams(24, 24));
        setOnTouchListener(this);
    }

    // Sets the arrow's side: vertical when an even mode (pointing up or down), else horizontal.
    public void setArrowMode(int mode) {
        setOrientation(mode % 2 == 0 ? VERTICAL : HORIZONTAL);
    }

    public void setGuideText(String guide) {
        text.setText(guide);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setOffset(int x, int y) {
        xOffset = x;
        yOffset = y;
    }

    // A touch on the bubble dismisses it.
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    // Fades the bubble in.
    public void animateToShow() {
        setAlpha(0.0f);
        animate().alpha(1.0f).setDuration(200).start();
    }

    /** Where the bubble goes: the anchor's place on screen moved by the offset. */
    public int[] getShowLocation() {
        int[] location = new int[2];
        if (anchor != null) {
            anchor.getLocationOnScreen(location);
        }
        location[0] += xOffset;
        location[1] += yOffset;
        return location;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (autoDismiss && event.getActionMasked() == MotionEvent.ACTION_UP) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
