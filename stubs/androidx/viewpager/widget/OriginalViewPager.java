/*
 * Stand-in for the maker's copy of AndroidX's ViewPager (not served): AndroidX's real ViewPager.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OriginalViewPager extends ViewPager {
    public OriginalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
