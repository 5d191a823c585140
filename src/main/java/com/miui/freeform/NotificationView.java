/*
 * An image view that lets the user drag a notification bar downward, but only in two demo states.
 * While dragging, the parent FrameLayout grows by a damped offset and the image fades. Once the
 * offset passes a threshold, the image switches to a window picture and the parent animates to
 * window size. Letting go before that point animates the parent back to bar size. onTouchEvent
 * reads demoState and swipeView on each move, so the setters must run before touches arrive;
 * screen size is read once, in the constructor.
 */
package com.miui.freeform;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import animconfig.AnimConfigBuilder;
import miuix.animation.e_2;
import property.AnimatedProperty;
import transition.TransitionConfig;

public class NotificationView extends ImageView {
    public static final String TAG = NotificationView.class.getSimpleName();
    Activity activity;
    private boolean active;
    String demoState;
    int demoStep;
    private float downX;
    private float downY;
    private int screenHeight;
    private int screenWidth;
    FreeformDemoSwipeView swipeView;
    FreeformDemoTitleView titleView;

    // Damps the drag distance so the view resists more as it nears the given range.
    private float computeDragOffset(float distance, float range) {
        float min = Math.min(distance / range, 1.0f);
        float scaled = 13.0f * min;
        float squared = scaled * min;
        // This equals (13m³/75 − 13m²/25 + 13m/25)·range, where m is the clamped ratio. m = 0.5
        // gives about 0.152·range, and m = 1 gives the largest result, 13/75 ≈ 0.173·range. An
        // upward drag gives a negative m and so a negative offset.
        return ((min * squared) / 75.0f - squared / 25.0f + scaled / 25.0f) * range;
    }

    /**
     * getRealMetrics gives the whole display. screenHeight later serves as the drag range, and
     * screenWidth as the base for the docked right margin.
     */
    private void initScreenSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.screenHeight = displayMetrics.heightPixels;
    }

    private void animateToFullSize(View view) {
        AnimConfigBuilder config = new AnimConfigBuilder();
        config.addListener(new ExpandEndListener(this));
        // The parent moves to Y 76.36dp, becomes 275.64dp by 468.36dp and goes fully opaque;
        // ExpandEndListener is attached to this transition's config.
        e_2.v(view).d().u(new TransitionConfig("to").add(AnimatedProperty.Y, (int) DisplayUtils.dpToPx(getContext(), 76.36f)).add(AnimatedProperty.HEIGHT, (int) DisplayUtils.dpToPx(getContext(), 468.36f)).add(AnimatedProperty.WIDTH, (int) DisplayUtils.dpToPx(getContext(), 275.64f)).add(AnimatedProperty.ALPHA, 1.0d), new AnimConfigBuilder[]{config});
        e_2.v(this).a().C().h();
    }

    private void animateBackToNotification(View view) {
        AnimConfigBuilder config = new AnimConfigBuilder();
        config.addListener(new CollapseEndListener(this));
        // The parent returns to Y 42.9dp and to the notification bar's dimension resources;
        // CollapseEndListener is attached to this transition's config.
        e_2.v(view).d().u(new TransitionConfig("to").add(AnimatedProperty.Y, (int) DisplayUtils.dpToPx(getContext(), 42.9f)).add(AnimatedProperty.HEIGHT, (int) getResources().getDimension(R.dimen.notification_bar_height)).add(AnimatedProperty.WIDTH, (int) getResources().getDimension(R.dimen.notification_bar_width)), new AnimConfigBuilder[]{config});
    }

    public NotificationView(Context context) {
        this(context, null);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTitleView(FreeformDemoTitleView titleView) {
        this.titleView = titleView;
    }

    public void setDemoState(String demoState) {
        this.demoState = demoState;
    }

    public void setDemoStep(int demoStep) {
        this.demoStep = demoStep;
    }

    public void setSwipeView(FreeformDemoSwipeView swipeView) {
        this.swipeView = swipeView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        int action = motionEvent.getAction();
        // Every path returns true, so this view keeps receiving the whole gesture.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    // A move does nothing unless the state is DEMO_FULLY_SHOW at step 0, or
                    // DEMO_NOTIFICATION_DROP_DOWN, and the view is still active.
                    if (((!this.demoState.equals("DEMO_FULLY_SHOW") || this.demoStep != 0) && !this.demoState.equals("DEMO_NOTIFICATION_DROP_DOWN")) || !this.active) {
                        return true;
                    }
                    this.swipeView.reset();
                    int barHeight = (int) getResources().getDimension(R.dimen.notification_bar_height);
                    // The distance is measured from the ACTION_DOWN point. For example, on a
                    // 2400px-high screen a 1200px drag gives m = 0.5 and an offset of about 364px.
                    float dragOffset = computeDragOffset(rawY - this.downY, (float) this.screenHeight);
                    FrameLayout frameLayout = (FrameLayout) getParent();
                    if (dragOffset > 0.0f && dragOffset < ((float) ((int) DisplayUtils.dpToPx(getContext(), 116.36f)))) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                        // The parent is the bar height plus the damped offset, so it grows
                        // smoothly under the finger.
                        layoutParams.height = barHeight + ((int) dragOffset);
                        layoutParams.width = frameLayout.getWidth();
                        frameLayout.setLayoutParams(layoutParams);
                        // Alpha falls linearly from 255 at no offset toward 0 at the threshold;
                        // halfway to the threshold it is 127.
                        setAlpha((int) ((1.0f - (dragOffset / ((float) ((int) DisplayUtils.dpToPx(getContext(), 116.36f))))) * 255.0f));
                    } else if (dragOffset >= ((float) ((int) DisplayUtils.dpToPx(getContext(), 116.36f)))) {
                        frameLayout.findViewById(R.id.more_noti).setVisibility(View.GONE);
                        if (DisplayUtils.shouldAlignToWindow(getContext())) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            Rect rect = FreeformDemoWindowView.dockRect;
                            // This right margin puts the parent's right edge at dockRect.left plus
                            // windowPositionRatio of the dock width.
                            layoutParams.rightMargin = this.screenWidth - ((int) (((float) rect.left) + (DisplayUtils.windowPositionRatio * ((float) rect.width()))));
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            frameLayout.setLayoutParams(layoutParams);
                        }
                        setImageDrawable(getResources().getDrawable(R.drawable.img_notification_window));
                        setAlpha(255);
                        animateToFullSize(frameLayout);
                        // Clearing active makes later moves, and the release, skip both branches,
                        // so the expansion happens only once.
                        this.active = false;
                    } else {
                        // An offset of zero or less, an upward drag, leaves the layout unchanged.
                        return true;
                    }
                }
            } else if (((this.demoState.equals("DEMO_FULLY_SHOW") && this.demoStep == 0) || this.demoState.equals("DEMO_NOTIFICATION_DROP_DOWN")) && this.active) {
                FrameLayout frameLayout = (FrameLayout) getParent();
                setAlpha(255);
                animateBackToNotification(frameLayout);
            }
        } else {
            // The start point is kept; only downY is used to measure the drag.
            this.downX = rawX;
            this.downY = rawY;
        }
        return true;
    }

    public NotificationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public NotificationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public NotificationView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        // Every constructor chain ends here, so each new view starts active with the screen size
        // known.
        this.active = true;
        initScreenSize();
    }
}
