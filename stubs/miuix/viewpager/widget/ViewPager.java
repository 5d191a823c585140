/*
 * Stand-in for the maker's UI library (not served): a ViewPager whose paging by touch can be
 * turned off.
 */
package miuix.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.OriginalViewPager;

public class ViewPager extends OriginalViewPager {
    private boolean draggable = true;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return draggable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return draggable && super.onTouchEvent(event);
    }
}
