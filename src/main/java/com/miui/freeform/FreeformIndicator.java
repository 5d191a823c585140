/*
 * Holds two fields, cellCount and currentPosition. Each setter invalidates, and onDraw spaces the
 * dots evenly about the view's horizontal centre.
 */
package com.miui.freeform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one a page, the current one marked.
 */
public class FreeformIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int cellCount;
    int currentPosition;

    public FreeformIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellCount(int count) {
        cellCount = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = DisplayUtils.dpToPx(getContext(), 3.0f);
        // Dot centres are four radii apart, which leaves two radii of space between dots. For
        // example, at density 3 the radius is 9 px and the centres are 36 px apart.
        float gap = radius * 4;
        // Centres the row. For example, a width of 300 with 3 cells 36 px apart gives a start of
        // (300 - 72) / 2 = 114. With 0 cells the loop draws nothing, and a currentPosition outside
        // 0 to cellCount - 1 highlights no dot.
        float start = (getWidth() - gap * (cellCount - 1)) / 2;
        for (int i = 0; i < cellCount; i++) {
            paint.setColor(i == currentPosition ? 0xFF1E88E5 : 0x401E88E5);
            canvas.drawCircle(start + gap * i, getHeight() / 2f, radius, paint);
        }
    }
}
