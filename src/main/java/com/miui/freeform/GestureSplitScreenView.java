/*
 * Runs a three-finger swipe demo for split screen. The view lays its children side by side, each
 * as wide as the width it is given, and watches for a three-finger horizontal swipe in the
 * direction chosen by setGesture. A recognised swipe plays a half-width scale animation when a
 * finger lifts. While the demo runs, the system's three-finger gesture settings are saved into a
 * static map and blanked; restoreSettings, called by finishDemo, writes them back. setGesture,
 * setSwipeView and setTitleView must be called before touches arrive or startDemo and finishDemo
 * run.
 */
package com.miui.freeform;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class GestureSplitScreenView extends ViewGroup {
    private static final String TAG = GestureSplitScreenView.class.getSimpleName();
    /**
     * Null until the first scale animation; once it is set, onTouchEvent refuses later
     * pointer-down events.
     */
    AnimatorSet splitAnimatorSet;
    private FreeformDemoTitleView titleView;
    private FreeformDemoSwipeView swipeView;
    private int childWidth;
    private ObjectAnimator scaleAnimator;
    /**
     * Kept per instance, while changedSettings is static and shared by all instances.
     * restoreSettings writes back only when this instance blanked something.
     */
    private boolean settingsChanged = false;
    /**
     * Original values of the gesture settings, by key. putIfAbsent keeps the first saved value
     * across instances until restoreSettings clears the map.
     */
    protected static final Map<String, String> changedSettings = new HashMap<>();
    /**
     * Read once at class load from the build characteristics or the tablet property; it doubles
     * the swipe threshold.
     */
    private static final boolean isTablet = ("tablet".equals(SystemProperties.get("ro.build.characteristics", "")) || SystemProperties.getBoolean("ro.config.tablet", false));

    private boolean gestureToRight;
    private boolean gestureTriggered;
    private float swipeThreshold;
    private String gestureName;
    /**
     * Positions of the first three pointers, recorded when a further finger goes down; ACTION_MOVE
     * compares against them.
     */
    protected float[] startX = new float[3];
    protected float[] startY = new float[3];
    Activity activity;
    private int position;
    /**
     * Both directions are allowed by default.
     */
    boolean allowRightToLeft = true;
    boolean allowLeftToRight = true;

    /**
     * This constructor leaves swipeThreshold at 0.
     */
    public GestureSplitScreenView(Context context) {
        super(context, null);
    }

    /**
     * Masks the size bits of screenLayout and counts large and xlarge as large. A null context
     * gives false.
     */
    public static boolean isLargeScreen(Context context) {
        boolean large = false;
        if (context == null) {
            return false;
        }

        int screenSize = context.getResources().getConfiguration().screenLayout;
        if ((screenSize & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE || (screenSize & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            large = true;
        }

        return large;
    }

    /**
     * Negation of isLargeScreen, evaluated for the view's own context.
     */
    final boolean isSmallScreen(Context context) {
        return !isLargeScreen(getContext());
    }

    /**
     * Resets the title and writes back the saved settings at once, then runs FinishDemoRunnable
     * 2000 ms later on the view's handler.
     */
    public void finishDemo() {
        titleView.resetTitle();
        restoreSettings();
        getHandler().postDelayed(new FinishDemoRunnable(this), 2000);
    }

    /**
     * Resets the title and runs StartDemoRunnable 1000 ms later. Settings are not touched here;
     * setGesture saves them.
     */
    public void startDemo() {
        titleView.resetTitle();
        getHandler().postDelayed(new StartDemoRunnable(this), 1000);
    }

    /**
     * Writes each saved value back, then clears the map and the flag, so a second call does
     * nothing.
     */
    public void restoreSettings() {
        if (settingsChanged) {
            for (String key : changedSettings.keySet()) {
                Settings.System.putString(getContext().getContentResolver(), key, changedSettings.get(key));
            }
            changedSettings.clear();
            settingsChanged = false;
        }
    }

    /**
     * Finishes the activity right away on a screen that is not large.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        if (isSmallScreen(getContext())) {
            activity.finish();
        }
    }

    public void setTitleView(FreeformDemoTitleView titleView) {
        this.titleView = titleView;
    }

    /**
     * Accepts only the two slip-gesture names; any other name leaves gestureName and the settings
     * unchanged.
     */
    public void setGesture(String name) {
        if ("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT".equals(name) || "DEMO_SLIP_GESTURE_LEFT_TO_RIGHT".equals(name)) {
            gestureName = name;
            saveAndResetGestures();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSwipeView(FreeformDemoSwipeView view) {
        swipeView = view;
    }

    /**
     * Places child i from x = childWidth*i to childWidth*(i+1), at full height. For example, with
     * childWidth 1080, child 2 spans 2160 to 3240.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.layout(childWidth * i, 0, childWidth * i + childWidth, getHeight());
        }
    }

    /**
     * Each child gets the width spec's size, and the view's width is that times the child count.
     * For example, three children at 1080 measure 3240 wide.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        childWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(childWidth * getChildCount(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events with fewer than three pointers, or those arriving while swipeView is not
        // finished, are consumed and ignored. So ACTION_POINTER_DOWN first gets past this check
        // when the third finger lands.
        if (ev.getPointerCount() < 3) {
            return true;
        }
        if (!swipeView.isFinished()) {
            return true;
        }

        int i;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Sums, over the first three pointers, the absolute x travel, the absolute y
                // travel and the signed x+y travel. At density 3 on a phone the threshold is 150.
                // Three fingers each moving x -60 and y +5 give xDiff 180, yDiff 15 and diff -165,
                // which triggers right-to-left when that gesture is selected and allowed.
                float xDiff = 0.0f;
                float yDiff = 0.0f;
                float diff = 0.0f;
                for (i = 0; i < 3; i++) {
                    xDiff += Math.abs(ev.getX(i) - startX[i]);
                    yDiff += Math.abs(ev.getY(i) - startY[i]);
                    diff += (ev.getX(i) - startX[i]) + (ev.getY(i) - startY[i]);
                }
                if (xDiff < swipeThreshold || yDiff > swipeThreshold || diff >= 0.0f || !gestureName.equals("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT") || !allowRightToLeft) {
                    // The mirror case needs a positive diff and the left-to-right gesture. A
                    // trigger stays set until a finger lifts.
                    if (xDiff >= swipeThreshold && yDiff <= swipeThreshold && diff > 0.0f && gestureName.equals("DEMO_SLIP_GESTURE_LEFT_TO_RIGHT") && allowLeftToRight) {
                        gestureTriggered = true;
                        gestureToRight = true;
                        break;
                    }
                } else {
                    gestureTriggered = true;
                    gestureToRight = false;
                    break;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Start points are recorded only while no animation exists; after that the event
                // is not consumed.
                if (splitAnimatorSet == null) {
                    for (i = 0; i < 3; i++) {
                        startX[i] = ev.getX(i);
                        startY[i] = ev.getY(i);
                    }
                    break;
                }
                return false;
            case MotionEvent.ACTION_POINTER_UP:
                // The first finger lift ends the gesture: the animation plays if it was triggered,
                // and the flag is reset either way.
                if (gestureTriggered) {
                    playScaleAnimation(gestureToRight);
                }
                gestureTriggered = false;
                break;
        }
        return true;
    }

    /**
     * Scales the animated image to half width over 350 ms with a decelerating curve. For a
     * right-to-left swipe it pivots on its left edge, so it shrinks toward the left; otherwise it
     * pivots on its right edge. The grandparent container and the direction go to
     * ScaleAnimationListener.
     */
    public void playScaleAnimation(final boolean toRight) {
        final RelativeLayout demoContainer = (RelativeLayout) ((FrameLayout) getParent()).getParent();
        final ImageView leftSplit = findViewById(R.id.animated_img);
        if (swipeView != null) {
            swipeView.reset();
        }
        if (!toRight) {
            leftSplit.setPivotX(0.0f);
            leftSplit.setPivotY(0.0f);
            scaleAnimator = ObjectAnimator.ofFloat(leftSplit, "scaleX", new float[]{1.0f, 0.5f});
        } else {
            leftSplit.setPivotX((float) leftSplit.getWidth());
            leftSplit.setPivotY((float) leftSplit.getHeight());
            scaleAnimator = ObjectAnimator.ofFloat(leftSplit, "scaleX", new float[]{1.0f, 0.5f});
        }
        splitAnimatorSet = new AnimatorSet();
        splitAnimatorSet.addListener(new ScaleAnimationListener(this, demoContainer, toRight));
        splitAnimatorSet.setInterpolator(new DecelerateInterpolator(1.5f));
        splitAnimatorSet.playSequentially(scaleAnimator);
        splitAnimatorSet.setDuration(350);
        splitAnimatorSet.start();
    }

    // Saves the current three-finger gesture settings and disables them while the demo runs
    public void saveAndResetGestures() {
        boolean isSet = false;
        String longPress = Settings.System.getString(getContext().getContentResolver(), "three_gesture_long_press");
        // Only non-empty values are saved and later blanked; empty settings are not touched. A value
        // saved by an earlier demo and not yet restored is kept, not the blank it left.
        if (!TextUtils.isEmpty(longPress)) {
            changedSettings.putIfAbsent("three_gesture_long_press", longPress);
            isSet = true;
        }
        String down = Settings.System.getString(getContext().getContentResolver(), "three_gesture_down");
        if (!TextUtils.isEmpty(down)) {
            changedSettings.putIfAbsent("three_gesture_down", down);
            isSet = true;
        }
        String horizontal = Settings.System.getString(getContext().getContentResolver(), "three_gesture_horizontal");
        if (!TextUtils.isEmpty(horizontal)) {
            changedSettings.putIfAbsent("three_gesture_horizontal", horizontal);
            isSet = true;
        }
        String horizontal_rtl = Settings.System.getString(getContext().getContentResolver(), "three_gesture_horizontal_rtl");
        if (!TextUtils.isEmpty(horizontal_rtl)) {
            changedSettings.putIfAbsent("three_gesture_horizontal_rtl", horizontal_rtl);
            isSet = true;
        }
        String horizontal_ltr = Settings.System.getString(getContext().getContentResolver(), "three_gesture_horizontal_ltr");
        if (!TextUtils.isEmpty(horizontal_ltr)) {
            changedSettings.putIfAbsent("three_gesture_horizontal_ltr", horizontal_ltr);
            isSet = true;
        }
        // Every key in the map is set to the string "null", including keys saved by an earlier
        // call. If no setting was non-empty, nothing is written and settingsChanged keeps its
        // value.
        if (isSet) {
            settingsChanged = true;
            for (String key : changedSettings.keySet()) {
                Settings.System.putString(getContext().getContentResolver(), key, "null");
            }
        }
    }

    /**
     * The threshold is 50 dp, doubled on tablets. Density 2.75 gives 137.5 px, or 275 px on a
     * tablet.
     */
    public GestureSplitScreenView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        swipeThreshold = context.getResources().getDisplayMetrics().density * 50.0f * (isTablet ? 2 : 1);
    }

    /**
     * Uses the same threshold as the two-argument constructor.
     */
    public GestureSplitScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        swipeThreshold = context.getResources().getDisplayMetrics().density * 50.0f * (isTablet ? 2 : 1);
    }
}
