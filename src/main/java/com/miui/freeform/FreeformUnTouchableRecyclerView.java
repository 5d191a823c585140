/*
 * A RecyclerView that never handles touch itself: onTouchEvent always returns false, so dragging
 * does not scroll it and unconsumed events go back to its parent.
 */
package com.miui.freeform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class FreeformUnTouchableRecyclerView extends RecyclerView {
    public FreeformUnTouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
