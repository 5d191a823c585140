/*
 * A view group that stacks its children top to bottom, each as tall as the height it is given, for
 * a split-screen demo. On the first layout it looks up its images, starts an endless pulse on one
 * of them and gives that image a long-click listener. showCombinedAnimation fades and grows the
 * hint image in, while showTip and finishDemo post delayed tasks on the view's handler.
 * animatorSet refers to whichever set was started last. setActivity finishes the activity at once
 * when the screen is not in the large or xlarge size class.
 */
package com.miui.freeform;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SplitScreenCombinationView extends ViewGroup {
    private static final String TAG = SplitScreenCombinationView.class.getSimpleName();
    private static boolean isTablet;
    Activity activity;
    AnimatorSet animatorSet;
    ImageView backgroundView;
    private String demoState;
    private ImageView hintView;
    private int itemHeight;
    private int mode;
    ImageView pulseView;
    private FreeformDemoSwipeView swipeView;
    private float unitSize;
    private FreeformDemoTitleView titleView;
    ImageView tipView;

    static {
        // The device counts as a tablet if ro.build.characteristics is "tablet" or
        // ro.config.tablet is true; this is read once, when the class loads.
        boolean tablet = true;
        if (!"tablet".equals(SystemProperties.get("ro.build.characteristics", ""))) {
            if (!SystemProperties.getBoolean("ro.config.tablet", false)) {
                tablet = false;
            }
        }
        isTablet = tablet;
    }

    public SplitScreenCombinationView(Context context) {
        super(context);
    }

    public static boolean isLargeScreen(Context context) {
        boolean large = false;
        if (context == null) {
            return false;
        }
        // A null context counts as not large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only the large and xlarge size classes count; small and normal return false.
        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE || size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            large = true;
        }
        return large;
    }

    private boolean isSmallScreen(Context context) {
        // The argument is ignored; the view's own context decides.
        return !isLargeScreen(getContext());
    }

    public void showTip() {
        this.tipView.setVisibility(View.VISIBLE);
        // The tip appears now, and RevealTipTask follows 100 ms later.
        getHandler().postDelayed(new RevealTipTask(this), 100);
    }

    public void startPulseAnimation() {
        this.animatorSet = new AnimatorSet();
        // Each cycle scales the pulse 1→2→1 and fades its alpha 1→0.2→1 over 2500 ms. All three
        // animators repeat forever.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.pulseView, "scaleX", new float[]{1.0f, 2.0f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.pulseView, "scaleY", new float[]{1.0f, 2.0f, 1.0f});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.pulseView, "alpha", new float[]{1.0f, 0.2f, 1.0f});
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.animatorSet.addListener(new PulseAnimListener(this));
        this.animatorSet.setInterpolator(new LinearInterpolator());
        this.animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(alphaAnimator);
        this.animatorSet.setDuration(2500).start();
    }

    public void finishDemo() {
        this.titleView.resetTitle();
        // The title resets at once, and FinishDemoTask runs 2000 ms later.
        getHandler().postDelayed(new FinishDemoTask(this), 2000);
    }

    public void initViews() {
        this.pulseView = findViewById(R.id.pulse);
        this.tipView = findViewById(R.id.tip);
        this.hintView = findViewById(R.id.hint);
        // The hint starts invisible so that showCombinedAnimation can fade it in from 0.
        this.hintView.setAlpha(0.0f);
        this.backgroundView = findViewById(R.id.freeform_drag_split_bg);
        startPulseAnimation();
        setupLongClickListener();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // On a screen that is not large, the demo activity closes as soon as it is attached.
        if (isSmallScreen(getContext())) {
            activity.finish();
        }
    }

    public void setDemoState(String demoState) {
        this.demoState = demoState;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTitleView(FreeformDemoTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = getChildAt(i);
            // Child i fills [i·itemHeight, (i+1)·itemHeight). For example, with itemHeight 1000,
            // child 2 spans 2000 to 3000.
            int childTop = this.itemHeight * i;
            childAt.layout(0, childTop, getWidth(), this.itemHeight + childTop);
        }
        // Only the first layout sets the views up, so later passes keep the hint and the pulse.
        if (this.pulseView == null) {
            initViews();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // onLayout needs itemHeight, so measuring must come first. Three children with a height
        // spec of 800 give a measured height of 2400.
        this.itemHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), this.itemHeight * getChildCount());
    }

    public void setSwipeView(FreeformDemoSwipeView swipeView) {
        this.swipeView = swipeView;
    }

    public void showCombinedAnimation() {
        this.animatorSet = new AnimatorSet();
        // The hint fades from 0 to 1 and grows from 0.8 to 1 over 300 ms, slowing down as it ends.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.hintView, "alpha", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.hintView, "scaleX", new float[]{0.8f, 1.0f});
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.hintView, "scaleY", new float[]{0.8f, 1.0f});
        this.animatorSet.addListener(new FadeInAnimListener(this));
        this.animatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        this.animatorSet.play(alphaAnimator).with(scaleXAnimator).with(scaleYAnimator);
        this.animatorSet.setDuration(300).start();
    }

    public void setupLongClickListener() {
        this.pulseView.setOnLongClickListener(new PulseLongClickListener(this));
    }

    public SplitScreenCombinationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SplitScreenCombinationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // unitSize is 50dp in pixels, doubled on tablets. Density 3 gives 150px, or 300px on a
        // tablet; the one- and two-argument constructors leave it at 0.
        this.unitSize = context.getResources().getDisplayMetrics().density * 50.0f * ((float) (isTablet ? 2 : 1));
    }

    public SplitScreenCombinationView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.unitSize = context.getResources().getDisplayMetrics().density * 50.0f * ((float) (isTablet ? 2 : 1));
    }
}
