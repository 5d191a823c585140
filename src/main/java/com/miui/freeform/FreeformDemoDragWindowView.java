/*
 * A RelativeLayout for the free-drag demo that positions its drag target and drop indicator during
 * measure and decides whether a drop is accepted. The activity must call setHostActivity,
 * setWindowView, setDropIndicator and the other setters before the first measure, because
 * onMeasure reads hostActivity, windowView and hiddenIcon. Large and small screens keep the
 * freeform window visible and reject drops that land inside it. Other screens hide the window and
 * accept drops on the right half of the drop target. An accepted drop swaps the drag target for
 * the indicator, resets the title and schedules a HideAfterDropRunnable.
 */
package com.miui.freeform;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FreeformDemoDragWindowView extends RelativeLayout {
    public static final String TAG = FreeformDemoDragWindowView.class.getSimpleName();
    /**
     * Used only for its application context in the screen-size checks.
     */
    Activity hostActivity;
    private FreeformDemoWindowView windowView;
    private ImageView dropTarget;
    /**
     * Set through setDropIndicator. It becomes visible when a drop is accepted.
     */
    ImageView hiddenIcon;
    /**
     * Public because the activity reads it to anchor the swipe view.
     */
    public ImageView dragTarget;
    private FreeformDemoTitleView titleBar;
    FreeformDemoSwipeView swipeController;
    /**
     * Set to true only by an accepted drop in checkDropPosition. Nothing in this class resets it.
     */
    boolean dropped = false;
    /**
     * Not assigned in this class. checkDropPosition compares them, in screen coordinates, with the
     * window and drop target.
     */
    float touchX;
    float touchY;

    public FreeformDemoDragWindowView(Context context) {
        super(context);
    }

    public FreeformDemoDragWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeformDemoDragWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FreeformDemoDragWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * getHandler() returns null while the view is detached, so this must run while the view is
     * attached to a window. The check runs 300 ms later.
     */
    final void postDragCheck() {
        this.getHandler().postDelayed(new PostDragCheckRunnable(this), 300);
    }

    /**
     * dropTarget must be set through setDropTarget before this is called.
     */
    final void attachDragListener() {
        this.dropTarget.setOnDragListener(new DragListener(this));
    }

    /**
     * On large or small screens, a point strictly inside the window's box is rejected. The box
     * starts at the window's on-screen location and extends by getRight() and getBottom().
     * Example: window at (100, 200) with right 300 and bottom 500 rejects 100<x<400 and 200<y<700,
     * and points on an edge are accepted. On other screens touchX must exceed half the drop
     * target's width, rounded down by integer division: width 301 gives 150. A rejected drop
     * changes nothing.
     */
    final void checkDropPosition() {
        int[] position = new int[2];
        windowView.getLocationOnScreen(position);

        if (DisplayUtils.isLargeScreen(this.hostActivity.getApplicationContext())
                || DisplayUtils.isSmallScreen(this.hostActivity.getApplicationContext())) {
            // A drop inside the window's bounds does not count
            if (touchX < windowView.getRight() + position[0] && touchX > position[0]
                    && touchY < position[1] + windowView.getBottom() && touchY > position[1]) {
                return;
            }
            dragTarget.setVisibility(INVISIBLE);
            hiddenIcon.setVisibility(VISIBLE);
            hideAfterDrop();
            dropped = true;
        } else if (touchX > (float) (dropTarget.getWidth() / 2)) {
            dragTarget.setVisibility(INVISIBLE);
            hiddenIcon.setVisibility(VISIBLE);
            hideAfterDrop();
            dropped = true;
        }
    }

    /**
     * The title resets at once. The delayed runnable follows 1000 ms later.
     */
    private void hideAfterDrop() {
        this.titleBar.resetTitle();
        this.getHandler().postDelayed(new HideAfterDropRunnable(this), 1000);
    }

    public void setHostActivity(Activity host) {
        this.hostActivity = host;
    }

    public void setSwipeController(FreeformDemoSwipeView controller) {
        this.swipeController = controller;
    }

    public void setTitleBar(FreeformDemoTitleView bar) {
        this.titleBar = bar;
    }

    @Override
    protected void onFinishInflate() {
        this.dragTarget = this.findViewById(R.id.drag_target);
        // Visible with alpha 0, the target still takes part in layout and receives touches,
        // including long clicks, while drawing nothing.
        this.dragTarget.setVisibility(VISIBLE);
        this.dragTarget.setAlpha(0.0f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        RelativeLayout.LayoutParams targetParams = (RelativeLayout.LayoutParams) this.dragTarget.getLayoutParams();
        RelativeLayout.LayoutParams hiddenIconParams = (RelativeLayout.LayoutParams) this.hiddenIcon.getLayoutParams();
        targetParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        if (!DisplayUtils.isLargeScreen(this.hostActivity.getApplicationContext())
                && !DisplayUtils.isSmallScreen(this.hostActivity.getApplicationContext())) {
            // On screens that are neither large nor small the window is hidden here. The drop
            // indicator is right-aligned, and the target is sized by whether the screen is wide.
            this.windowView.setVisibility(GONE);
            hiddenIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            if (DisplayUtils.isWideScreen(this.hostActivity.getApplicationContext())) {
                targetParams.topMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 113.41f);
                targetParams.height = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 101.34f);
                targetParams.width = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 101.34f);

            } else {
                targetParams.topMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 113.82f);
                targetParams.height = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 85.04f);
                targetParams.width = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 85.04f);
            }

            hiddenIconParams.rightMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 18.0f);
            hiddenIconParams.topMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 220.0f);
            hiddenIconParams.height = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 216.0f);
            hiddenIconParams.width = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 308.0f);
        } else {
            // On large or small screens the indicator is centered horizontally. The drag target
            // sits at 52 dp from the left, matching the window margin the activity sets on these
            // screens.
            hiddenIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            targetParams.leftMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 52.0f);
            targetParams.topMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 424.74f);
            targetParams.height = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 94.66f);
            targetParams.width = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 94.66f);

            hiddenIconParams.topMargin = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 183.0f);
            hiddenIconParams.height = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 350.0f);
            hiddenIconParams.width = (int) DisplayUtils.dpToPx(this.hostActivity.getApplicationContext(), 344.0f);
        }

        this.dragTarget.setLayoutParams(targetParams);
        this.hiddenIcon.setLayoutParams(hiddenIconParams);
        this.dragTarget.setOnLongClickListener(new LongClickListener(this));
    }

    public void setWindowView(FreeformDemoWindowView view) {
        this.windowView = view;
    }

    public void setDropTarget(ImageView view) {
        this.dropTarget = view;
    }

    public void setDropIndicator(ImageView view) {
        this.hiddenIcon = view;
    }
}
