/*
 * Plays a short gesture hint for a numbered demo step (0–11) by fading this view in, moving it
 * along a step-specific path measured from sibling views, and fading it out. applyStepTranslation
 * places the view at a step's start point, transparent but visible. play then builds a fade-in,
 * move and fade-out sequence whose move begins at that same point, so the view shows up already in
 * place. Positions come from views handed in through the setters (window, top layout, right panel,
 * anchor and target), so those must be set and laid out before a step reads them. The three
 * animators and the set are cached in fields, and reset drops only the set.
 */
package com.miui.freeform;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FreeformDemoSwipeView extends FrameLayout {
    /**
     * Fixed at 100 px by the constructor and read only by step 4's move path.
     */
    private final int hintOffset;
    /**
     * End point of step 11's move: its horizontal centre and top edge.
     */
    ImageView targetView;
    private ImageView topBarHandleView;
    /**
     * Demo window whose bounds give the start points of steps 1 to 7. It is hidden on screens that
     * are neither large nor expanded.
     */
    FreeformDemoWindowView windowView;

    public FreeformDemoSwipeView(Context context) {
        this(context, null);
    }

    /**
     * Builds the sequential set only once, and while animatorSet is non-null, later calls keep the
     * set and the step it was built with. Fade-in runs 300 ms, then the move waits its 1000 ms
     * start delay and runs 500 ms, then fade-out runs 300 ms, so a full run ends about 2100 ms
     * after start.
     */
    private void startSequence(int step) {
        if (animatorSet != null) {
            return;
        }
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeInAnimator, moveAnimator, fadeOutAnimator);
        animatorSet.addListener(new SwipeSequenceListener(this, step));
    }

    private void createFadeOutAnimator() {
        if (fadeOutAnimator != null) {
            return;
        }
        // Fades out from the alpha the move left, which step 10's move has already taken to 0.
        fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f);
        fadeOutAnimator.setDuration(300);
    }

    /**
     * Builds the step's move as an ObjectAnimator on this view's translation, or on alpha for step
     * 10. It starts from the point where applyStepTranslation places the view for that step. It
     * returns early if a move already exists, and nothing here clears moveAnimator, so only the
     * first step's move is built on this instance.
     */
    private void createMoveAnimator(int step) {
        if (moveAnimator != null) {
            return;
        }
        // Repeats the child setup applyStepTranslation does; setupViewForStep's child count keeps
        // the bottom bar from being added twice.
        setupViewForStep(step);
        // Centre x of this view in parent coordinates, which each x target subtracts to become a
        // translation. Example: getLeft() 40 and width 120 give 100, so a target centre at 300
        // becomes translationX 200. Integer division drops odd halves.
        int left = getLeft() + (getWidth() / 2);
        // Only steps 8 and 9 use top, as their fixed translationY.
        int top = getTop();
        switch (step) {
            case 0: {
                // Path distances such as swipeLength are raw pixels. Only the 9.45 inset goes
                // through dpToPx.
                float startY = topLayout.getBottom() - (getHeight() / 2)
                        - DisplayUtils.dpToPx(getContext(), 9.45f);
                // Only translationY animates, so the screen-centred x set by applyStepTranslation
                // stays. Example: topLayout bottom 200, height 100 and an inset that converts to
                // 18.9 px give startY 131.1, which ends at 489.1 after the 358 px swipe.
                moveAnimator = ObjectAnimator.ofFloat(this,
                        "translationY", startY, swipeLength + startY);
                break;
            }
            case 1: {
                // Starts at the window's top centre and runs diagonally left and down.
                float targetX = windowView.getLeft() + windowView.getWidth() / 2
                        - left;
                float targetY = windowView.getTop() - getHeight() / 2
                        + DisplayUtils.dpToPx(getContext(), 9.45f);
                Path path = new Path();
                path.moveTo(targetX, targetY);
                path.lineTo(targetX - diagonalDeltaX, targetY + diagonalDeltaY);
                // The start matches applyStepTranslation step 1, so there is no jump. The end is
                // 176 px left of it and 397 px below.
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 2: {
                // Starts 9.45 dp above the window's bottom edge and moves up.
                float startY = windowView.getBottom() - (getHeight() / 2)
                        - DisplayUtils.dpToPx(getContext(), 9.45f);
                // Ends 240 px above the start.
                moveAnimator = ObjectAnimator.ofFloat(this, "translationY",
                        startY, startY - upwardOffset);
                break;
            }
            case 3: {
                // Same start as step 2, but moves down.
                float startY = windowView.getBottom() - (getHeight() / 2)
                        - DisplayUtils.dpToPx(getContext(), 9.45f);
                // Ends 240 px below the start.
                moveAnimator = ObjectAnimator.ofFloat(this, "translationY", startY, downwardOffset + startY);
                break;
            }
            case 4: {
                // Ends at centerRect's horizontal centre, hintOffset above centerRect.top plus 9.45.
                // Here the 9.45 is added as pixels, not converted.
                float startX = windowView.getLeft() + (windowView.getWidth() / 2) - left;
                float startY = windowView.getTop() - getHeight() / 2
                        + DisplayUtils.dpToPx(getContext(), 9.45f);
                Path path = new Path();
                path.moveTo(startX, startY);
                // centerRect is read through the window view class, not through the windowView
                // instance.
                path.lineTo(((FreeformDemoWindowView.centerRect.left
                        + FreeformDemoWindowView.centerRect.right) / 2) - left,
                        FreeformDemoWindowView.centerRect.top + 9.45f - hintOffset);
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 5: {
                // Starts 9.45 dp above the window's bottom, as steps 2 and 3 do. It ends at
                // centerRect's horizontal centre with y at centerRect.top plus 9.45 px and no
                // hintOffset.
                float startX = windowView.getLeft() + (windowView.getWidth() / 2) - left;
                float startY = windowView.getBottom() - getHeight() / 2
                        - DisplayUtils.dpToPx(getContext(), 9.45f);
                Path path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(((FreeformDemoWindowView.centerRect.left
                        + FreeformDemoWindowView.centerRect.right) / 2) - left,
                        FreeformDemoWindowView.centerRect.top + 9.45f);
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 6: {
                float startX = windowView.getLeft() + (windowView.getWidth() / 2) - left;
                // Unlike step 5, the start has no 9.45 dp inset, which matches
                // applyStepTranslation step 6. The end point is the same as step 5's.
                float startY = windowView.getBottom() - getHeight() / 2;
                Path path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(((FreeformDemoWindowView.centerRect.left
                        + FreeformDemoWindowView.centerRect.right) / 2) - left,
                        FreeformDemoWindowView.centerRect.top + 9.45f);
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 7: {
                // Starts at the window's top centre, 9.45 dp down, as steps 1 and 4 do.
                float startX = windowView.getLeft() + (windowView.getWidth() / 2) - left;
                float startY = windowView.getTop() - getHeight() / 2
                        + DisplayUtils.dpToPx(getContext(), 9.45f);
                Path path = new Path();
                path.moveTo(startX, startY);
                // The end x puts the view's centre at parent x 0. The end y is a fixed translation.
                path.lineTo(0 - left, leftEndY);
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 8: {
                Path path = new Path();
                // x values here are raw translations and do not subtract left.
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // In each direction the start matches applyStepTranslation step 8, and y stays
                    // at top. Example for RTL: screenWidth 1080 and width 100 give 540 − 300 =
                    // 240, which slides to −200. LTR instead slides from 540 to 400.
                    float startX = (screenWidth / 2) -
                            (getWidth() * 3);
                    float startY = top;
                    path.moveTo(startX, startY);
                    path.lineTo(-200.0f, startY);
                } else {
                    float startX = screenWidth / 2;
                    float startY = top;
                    path.moveTo(startX, startY);
                    path.lineTo(400.0f, startY);
                }
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY", path);
                break;
            }
            case 9: {
                Path path = new Path();
                float startX;
                float startY;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // The RTL start is this view's width less half the right panel's width.
                    // Example: width 300 and panel 200 give 200. Both directions end as step 8
                    // does: −200 for RTL, 400 for LTR.
                    startX = getWidth() - rightPanel.getWidth() / 2;
                    startY = top;
                    path.moveTo(startX, startY);
                    path.lineTo(-200.0f, startY);
                } else {
                    startX = -200.0f;
                    startY = top;
                    path.moveTo(startX, startY);
                    path.lineTo(400.0f, startY);
                }
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX", "translationY",
                        path);
                break;
            }
            case 10:
                // No translation here; the move only takes alpha from 1 to 0, and the view stays
                // wherever it was placed.
                moveAnimator = ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0.0f);
                break;
            case 11: {
                // Unlike applyStepTranslation step 11, this does not resize the handle.
                topBarHandleView.setVisibility(VISIBLE);
                topBarHandleView.setAlpha(0.5f);
                // The path runs from the anchor's horizontal centre and top to the target's, each
                // x taken as a translation from this view's centre.
                float startX = ((anchorView.getLeft() + anchorView.getRight()) / 2)
                        - left;
                float startY = anchorView.getTop();
                Path path = new Path();
                path.moveTo(startX, startY);
                path.lineTo(((targetView.getLeft() + targetView.getRight()) / 2) - left,
                        targetView.getTop());
                moveAnimator = ObjectAnimator.ofFloat(this, "translationX",
                        "translationY", path);
                break;
            }
        }
        // finished is cleared only when a new move is built, not on the early return above.
        finished = false;
        // The switch has no default, so a step outside 0–11 leaves moveAnimator null and skips
        // this setup.
        if (moveAnimator != null) {
            moveAnimator.addListener(new SwipeStepListener(this));
            // Within the set, the move waits 1000 ms after fade-in ends, then decelerates over 500
            // ms.
            moveAnimator.setStartDelay(1000L);
            moveAnimator.setInterpolator(new DecelerateInterpolator(1.5f));
            moveAnimator.setDuration(500L);
        }
    }

    private void createFadeInAnimator() {
        if (fadeInAnimator != null) {
            return;
        }
        // Runs from a fixed 0 to 1, whatever alpha the view had before.
        fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.0f, 1.0f);
        fadeInAnimator.setDuration(300L);
    }

    private void initViews() {
        // Inflates layout_anim as this view's children; setupViewForStep later counts them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_anim, this);
        // Starts transparent so that only the fade-in reveals it.
        setAlpha(0.0f);
        // Real metrics give the full display size, system bar areas included; screenWidth places
        // steps 0 and 8.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRealMetrics(metrics);
        screenWidth =  metrics.widthPixels;
        screenHeight =  metrics.heightPixels;
        // The handle lives inside the inflated layout, so inflation must come first.
        topBarHandleView = findViewById(R.id.top_handle_view_simple);
    }

    /**
     * Sizes the handle by screen class and needs activity and windowView set first. The int casts
     * truncate: 101.65 dp at density 2 gives 203 px.
     */
    private void updateHandLayoutParams() {
        FrameLayout.LayoutParams params = (LayoutParams) topBarHandleView.getLayoutParams();
        if (DisplayUtils.isLargeScreen(activity.getApplicationContext()) ||
                DisplayUtils.isExpandedScreen(activity.getApplicationContext())) {
            params.height = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 101.65f);
            params.width = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 100.0f);
            topBarHandleView.setLayoutParams(params);
        } else {
            // Without room for the demo window, only the handle hint is shown
            windowView.setVisibility(View.GONE);
            // The negative margin shifts the handle 15 dp past its parent's start edge.
            params.leftMargin = (int) DisplayUtils.dpToPx(activity.getApplicationContext(),
                    -15.0f);
            params.height = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 100.0f);
            params.width = (int) DisplayUtils.dpToPx(activity.getApplicationContext(), 120.0f);
            topBarHandleView.setLayoutParams(params);
        }
    }

    /**
     * Hides the view and drops the set, so the next play builds a new one; the three animators
     * stay cached. Listeners are removed after cancel, so they still get its cancel and end
     * callbacks.
     */
    void reset() {
        setVisibility(View.GONE);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Steps 8 to 10 hide the first child. Steps 8 and 9 also inflate a bottom-bar layout as an
     * extra child of this view, once, though applyStepTranslation and play both set the step up.
     */
    public void setupViewForStep(int step) {
        // layout_anim gives this view two children, so a third is the bottom bar.
        boolean hasBottomBar = getChildCount() > 2;
        if (step == 8) {
            getChildAt(0).setVisibility(View.INVISIBLE);
            if (!hasBottomBar) {
                LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_content_bottom_bar_anim_back, this);
            }
        } else if (step == 9) {
            getChildAt(0).setVisibility(View.INVISIBLE);
            if (!hasBottomBar) {
                LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_content_bottom_bar_anim_home, this);
            }
        } else if (step == 10) {
            getChildAt(0).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the view at a step's move start with alpha 0 but visible, so play's fade-in reveals
     * it already in place. x subtracts the view's centre as createMoveAnimator does. Step 10 has
     * no case, so the view keeps its previous translation.
     */
    void applyStepTranslation(int step) {
        setupViewForStep(step);
        setAlpha(0.0f);
        setVisibility(View.VISIBLE);
        int left = getLeft() + (getWidth() / 2);
        switch (step) {
            case 0: {
                // Centres the view on the screen width; step 0's move changes only y. Example:
                // screenWidth 1080 and left 100 give translationX 440.
                setTranslationX((screenWidth / 2) - left);
                setTranslationY(topLayout.getBottom() - (getHeight() / 2)
                        - DisplayUtils.dpToPx(getContext(), 9.45f));
                break;
            }
            case 1: {
                float targetX = windowView.getLeft() + (windowView.getWidth() / 2) - left;
                float targetY = windowView.getTop() - (getHeight() / 2)
                        + DisplayUtils.dpToPx(getContext(), 9.45f);
                setTranslationX(targetX);
                setTranslationY(targetY);
                break;
            }
            // Same start as the step 2, 3 and 5 moves: the window's horizontal centre, 9.45 dp
            // above its bottom edge.
            case 2:
            case 3:
            case 5: {
                setTranslationX((windowView.getLeft() + (windowView.getWidth() / 2)) - left);
                setTranslationY((windowView.getBottom() - getHeight() / 2)
                        - DisplayUtils.dpToPx(getContext(), 9.45f));
                break;
            }
            // Steps 4 and 7 both start at the window's top centre, 9.45 dp down.
            case 4:
            case 7: {
                float targetX = (windowView.getLeft() + (windowView.getWidth() / 2)) - left;
                float targetY = (windowView.getTop() - getHeight() / 2)
                        + DisplayUtils.dpToPx(getContext(), 9.45f);
                setTranslationX(targetX);
                setTranslationY(targetY);
                break;
            }
            case 6: {
                float targetX = (windowView.getLeft() + (windowView.getWidth() / 2)) - left;
                // No 9.45 dp inset, which matches step 6's move.
                float targetY = windowView.getBottom() - (getHeight() / 2);
                setTranslationX(targetX);
                setTranslationY(targetY);
                break;
            }
            case 8: {
                // getTop() is used directly as translationY, as step 8's move does.
                int top = getTop();
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    float targetX = (screenWidth / 2) -
                            (getWidth() * 3);
                    float targetY = top;
                    setTranslationX(targetX);
                    setTranslationY(targetY);
                } else {
                    setTranslationX(screenWidth / 2);
                    setTranslationY(top);
                }
                break;
            }
            case 9: {
                int top = getTop();
                float targetY;
                if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                    // The start matches step 9's move in each direction.
                    float targetX = getWidth() - rightPanel.getWidth() / 2;
                    targetY = top;
                    setTranslationX(targetX);
                    setTranslationY(targetY);
                } else {
                    setTranslationX(-200.0f);
                    setTranslationY(top);
                }
                break;
            }
            case 11: {
                topBarHandleView.setVisibility(View.VISIBLE);
                // Resizes the handle for the screen class, which also hides windowView on smaller
                // screens; activity must be set first.
                updateHandLayoutParams();
                topBarHandleView.setAlpha(0.5f);
                setTranslationX(((anchorView.getLeft()
                        + anchorView.getRight()) / 2) - left);
                setTranslationY(anchorView.getTop());
                break;
            }
        }
    }

    /**
     * Stored by this setter only.
     */
    public void setOverlayLayout(FrameLayout overlayLayout) {
        this.overlayLayout = overlayLayout;
    }

    /**
     * Needed by step 11 to size the handle.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setWindowView(FreeformDemoWindowView freeformDemoWindowView) {
        this.windowView = freeformDemoWindowView;
    }

    /**
     * Read by step 9 in RTL layouts.
     */
    public void setRightPanel(FrameLayout frameLayout) {
        this.rightPanel = frameLayout;
    }

    public void setTargetView(ImageView imageView) {
        this.targetView = imageView;
    }

    /**
     * Its bottom edge gives step 0's start.
     */
    public void setTopLayout(FrameLayout topLayout) {
        this.topLayout = topLayout;
    }

    /**
     * Start point of step 11's move.
     */
    public void setAnchorView(ImageView anchorView) {
        this.anchorView = anchorView;
    }

    public FreeformDemoSwipeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FreeformDemoSwipeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so the final pixel constants are set before initViews
     * runs.
     */
    public FreeformDemoSwipeView(Context context, AttributeSet attributeSet, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);

        // Fixed pixel distances, not scaled by density.
        swipeLength = 358;
        upwardOffset = 240;
        downwardOffset = 240;
        diagonalDeltaX = 176;
        diagonalDeltaY = 397;
        hintOffset = 100;
        startScaleA = 137.8f;
        slideDistanceX = 235.5f;
        startScaleB = 140.0f;
        slideDistanceY = 235.5f;
        startScaleC = 140.0f;
        slideDistanceZ = 235.5f;
        fadeRadiusA = 107.8f;
        fadeRadiusB = 22.54f;
        fadeRadiusC = 107.8f;
        offsetC = 17.09f;
        fadeRadiusD = 107.8f;
        offsetD = 56.72f;
        edgeOffsetA = 9.45f;
        edgeOffsetB = 9.45f;
        edgeOffsetC = 9.45f;
        leftEndY = 314.16f;
        // Runs after the constants are set; inflates the children and reads the display size.
        initViews();
    }

    /**
     * Each of these is built once and reused across plays.
     */
    ObjectAnimator fadeInAnimator;
    ObjectAnimator moveAnimator;
    ObjectAnimator fadeOutAnimator;
    /**
     * Non-null from the first play until reset.
     */
    AnimatorSet animatorSet;
    private FrameLayout overlayLayout;
    private Activity activity;
    private FrameLayout rightPanel;
    /**
     * Cleared each time a new move animator is built.
     */
    boolean finished;
    private int screenWidth;
    private int screenHeight;
    private final int swipeLength;
    private final int upwardOffset;
    private final int downwardOffset;
    private final int diagonalDeltaX;
    private final int diagonalDeltaY;
    FrameLayout topLayout;
    private ImageView anchorView;
    private final float startScaleA;
    private final float slideDistanceX;
    private final float fadeRadiusA;
    private final float fadeRadiusB;
    private final float startScaleB;
    private final float slideDistanceY;
    private final float fadeRadiusC;
    private final float offsetC;
    private final float startScaleC;
    private final float slideDistanceZ;
    private final float fadeRadiusD;
    private final float offsetD;
    private final float edgeOffsetA;
    private final float edgeOffsetB;
    private final float edgeOffsetC;
    private final float leftEndY;

    // Fades in, runs the step's gesture animation, then fades out
    void play(int step) {
        // All three animators must exist before startSequence hands them to playSequentially. If a
        // set already exists, start restarts it with the step it was built for.
        createFadeInAnimator();
        createMoveAnimator(step);
        createFadeOutAnimator();
        startSequence(step);
        animatorSet.start();
    }
}
