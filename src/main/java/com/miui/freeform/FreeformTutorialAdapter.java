/*
 * A PagerAdapter over a fixed list of views, each used as its own page key. instantiateItem adds
 * the page's view to the container and returns it, and destroyItem removes it again.
 */
package com.miui.freeform;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;

import java.util.List;

/**
 * Pages of the video tutorial, one animation view a page.
 */
public class FreeformTutorialAdapter extends PagerAdapter {
    /**
     * Every view must be a LottieAnimationView, because restoreAnimationState casts each one.
     */
    private final List<View> views;

    public FreeformTutorialAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough, because instantiateItem returns the view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Plays every page's animation again from its start.
     */
    public void restoreAnimationState() {
        for (View view : views) {
            LottieAnimationView animation = (LottieAnimationView) view;
            // Progress goes back to 0 before play, so each animation starts from its first frame,
            // including pages not currently in the container.
            animation.setProgress(0.0f);
            animation.playAnimation();
        }
    }
}
