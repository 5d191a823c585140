/*
 * Runs an interactive demo window that follows one-finger gestures and animates itself according
 * to the current demo state string and demo step. onTouchEvent consumes every event, tracks
 * velocity and passes raw screen coordinates to onPressDown, onTouchMove and onTouchUp. A press in
 * the top 200 px sets pressed and drives a direct move; a press in the bottom 250 px sets nearEdge
 * and drives a curve-shaped scale and translation; release picks a closing animation from
 * ValueAnimator or the spring library. baseScaleX, baseScaleY and alphaValue carry the live
 * transform into each animator as its start value. The collaborator views must be supplied through
 * the setters before a gesture reaches the paths that use them.
 */
package com.miui.freeform;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import animconfig.AnimConfigBuilder;
import animease.SpringEase;
import miui.os.Build;
import miuix.animation.e_2;
import miuix.animation.o_2;

/**
 * Window of the freeform demo that follows the demo gestures and animates
 * the window accordingly.
 */
public class FreeformDemoWindowView extends FrameLayout {

    /**
     * Log tag used when the reflective pin-support lookup fails.
     */
    public static final String TAG = FreeformDemoWindowView.class.getSimpleName();

    Activity hostActivity;
    private o_2 anim;
    FreeformDemoTitleView titleView;
    private BottomBarHotSpotView bottomBar;
    ImageView windowImage;
    /**
     * Vertical offset given to windowImage before the fullscreen animation, so the image's center
     * lines up with the window's current center.
     */
    float imageTranslationY;
    FreeformDemoSwipeView swipeView;
    private HotSpotView hotSpotView;
    private ImageView dragIcon;
    private ImageView hintIcon;

    /**
     * Compared by string equality throughout, so it must be non-null before the first touch; with
     * "DEMO_FULLY_SHOW" the step number selects the gesture instead.
     */
    String demoState;
    int demoStep;
    /**
     * Static, so every instance shares these rectangles and each constructor replaces them through
     * initScreenMetrics.
     */
    public static Rect leftHotRect;
    public static Rect centerRect;
    public static Rect rightHotRect;
    public static Rect bottomRect;
    public static Rect dockRect;

    private ImageView ringView;
    private ImageView glowView;
    private ImageView hintView;
    private ImageView tipView;
    public ImageView previewView;
    ImageView contentIcon;
    /**
     * Real display size in pixels, including system decorations, read once at construction.
     */
    int screenHeight;
    int screenWidth;
    private final int closeSize;
    /**
     * Alpha carried from the live drag into the hide, restore and fullscreen animators as their
     * start value.
     */
    float alphaValue;
    private float velocityX;
    private float velocityY;
    /**
     * View-local y of the latest event; onPressDown uses it to tell a press on the title area from
     * one on the bottom edge.
     */
    private float touchY;

    /**
     * Vertical distance dragged since the finger went down.
     */
    private float dragDistance;
    private boolean nearEdge;
    private boolean pressed;

    private final int minDistance;
    private final int maxDistance;
    private final int fastDistance;
    private final int edgeSize;
    /**
     * Scale reached by the current drag; animators start from it so that the window does not jump
     * when the finger lifts.
     */
    float baseScaleX;
    float baseScaleY;
    /**
     * Written by computeScale; it is also read there to set the threshold for the next frame, and
     * it is reset to 1 after a bottom-edge release that does not dock.
     */
    private float scaleFactorX;
    private float scaleFactorY;
    private float tabletFactor;
    /**
     * True once the window has been flung to the screen side.
     */
    private boolean hintShown;

    /**
     * When {@code true} a hit on the dock hotspot is ignored.
     */
    private boolean topHotLocked = false;
    private boolean touchIgnored = false;
    /**
     * Hotspot index passed to the bottom bar when its highlight is reset.
     */
    private int activeHot = -1;
    /**
     * Last detected hotspot index.
     */
    private int lastHotSpot = -1;

    /**
     * Tracks if a hotspot is currently activated.
     */
    private boolean hotSpotActive;

    /**
     * Tracks if the dock hotspot is currently hit.
     */
    private boolean dockActive;
    /**
     * Raw position of the previous event; moveWithFinger turns it into a per-event delta.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Horizontal distance from the window's left edge, translation included, to the finger at
     * press time; it keeps the grab point under the finger while the window scales.
     */
    private float touchOffsetX;
    /**
     * Raw y at the last press; every drag distance is measured from it.
     */
    private float touchDownY;
    /**
     * Created lazily by initVelocityTracker and recycled on ACTION_UP; the velocity fields keep
     * the last computed values after recycling.
     */
    private VelocityTracker velocityTracker;
    long lastUpdateTime;
    private ValueAnimator snapBackAnimator;
    private ValueAnimator flingAnimator;
    private ValueAnimator resetAnimator;
    private ValueAnimator moveAnimator;
    private ValueAnimator hideAnimator;
    private ValueAnimator restoreAnimator;
    private ValueAnimator scaleDownAnimator;
    private ValueAnimator scaleUpAnimator;
    private ValueAnimator fullscreenAnimator;
    /**
     * Whether the clipping outline has been applied.
     */
    boolean clipEnabled = false;

    /**
     * True when x lies within width of the left edge or within width of the right edge.
     */
    private static boolean isNearScreenSide(float x, float width, int screenWidth) {
        return x < width || x > screenWidth - width;
    }

    /**
     * Returns 1 − (1 − x)³: for x = 0.5, ease gives s = 0.5³ = 0.125 and the result is 0.875.
     */
    private float easeOutCubic(float x) {
        return ease(x, 1, 2);
    }

    /**
     * Decides per move event which drag mode applies, using the pressed and nearEdge flags set at
     * press time and the current demo state.
     */
    private void onTouchMove(float x, float y) {
        if (pressed && (demoState.equals("DEMO_FULLY_SHOW") && (demoStep == 1 || demoStep == 4 || demoStep == 7)
                || demoState.equals("DEMO_MOVE") || demoState.equals("DEMO_HANG_TO_SMALL_FREEFORM")
                || demoState.equals("DEMO_TO_SIDEHIDE"))) {
            // Title-area press in a move, hang or side-hide state: the window follows the finger
            // directly.
            moveWithFinger(x, y);
        } else if (!nearEdge || !(demoState.equals("DEMO_FULLY_SHOW") && demoStep == 5)
                && !demoState.equals("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM")) {
            // Reached when nearEdge is false or the state is not the freeform-slide one; the final
            // else below therefore handles only a bottom-edge drag in step 5 or the freeform slide
            // state.
            if (nearEdge && (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6
                    || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM"))) {
                // clip the window to its outline once when sliding to small freeform
                if (!clipEnabled) {
                    setOutlineProvider(new SlideMoveOutlineProvider(this));
                    clipEnabled = true;
                    setClipToOutline(true);
                }
                if (bottomBar.pressed) {
                    dragWithBottomBarPressed(x, y);
                } else {
                    dragWithBottomBar(x, y);
                }
            } else if (nearEdge && (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 2
                    || demoState.equals("DEMO_SLIDE_UP_TO_CLOSE"))
                    || nearEdge && (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 3
                    || demoState.equals("DEMO_DROP_DOWN_TO_FULLSCREEN"))) {
                // Positive when dragging down (enlarge, drop to fullscreen) and negative when
                // dragging up (shrink and fade toward close).
                dragDistance = y - this.touchDownY;
                if (dragDistance >= 0.0f) {
                    applyOverscrollScale();
                } else {
                    scaleDownByDrag();
                }
            }
        } else {
            // Bottom-edge drag in step 5 or the freeform slide state: the transform follows the
            // curve and the bottom bar hotspots are updated.
            dragWithHotSpot(x, y);
        }
    }

    /**
     * Finishes the current gesture when the pointer is released.
     */
    private void onTouchUp(float x, float y) {
        // A title-area gesture ends here; a bottom-edge gesture ends in the nearEdge branch below;
        // a press in neither region only clears touchIgnored.
        if (pressed) {
            if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 1 || demoState.equals("DEMO_MOVE")) {
                // The window snaps to a side or to the bottom if the finger ends within half a
                // window width of a side or in the bottom band one window height tall; otherwise
                // it returns to its start.
                if (x <= getWidth() / 2 || x >= this.screenWidth - getWidth() / 2 || y >= this.screenHeight - getHeight()) {
                    animateToEdge(x, y);
                } else {
                    animateBackToPosition();
                }
            } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 4 || demoState.equals("DEMO_HANG_TO_SMALL_FREEFORM")) {
                // dockActive was set by updateHotSpotHit during the move, so releasing over the
                // dock docks the window and hides the cues.
                if (dockActive) {
                    animateToDock();
                    hintView.setVisibility(View.INVISIBLE);
                    tipView.setVisibility(View.INVISIBLE);
                    hotSpotView.hideHotSpot();
                } else {
                    if (hotSpotActive) {
                        hotSpotView.hideHotSpot();
                    }
                    animateBackToPosition();
                }
            } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 7 || demoState.equals("DEMO_TO_SIDEHIDE")) {
                // Projects the end point using the velocity from the last ACTION_MOVE, because the
                // tracker has already been recycled at this point.
                float[] finalPos = projectVelocity(x, y, velocityX, velocityY, 1.2f);
                boolean fling = shouldFling(x, y,
                        velocityX, velocityY, finalPos[0], finalPos[1]);

                // Once a fling has started, either during the move or here, hintShown blocks a
                // second one for this press.
                if (!hintShown) {
                    // Velocities are in px/s. A speed above 4000 or a fling judged by shouldFling
                    // sends the window to the side; a slow release with x inside the middle band,
                    // x more than a tenth of the window width from both sides, or with y off
                    // screen restores it instead.
                    if (hypot(velocityX, velocityY) > 4000 || fling) {
                        flingToSmallWindow(x, y);
                        hintShown = true;
                    } else if (x >= getWidth() / 10 && x <= screenWidth - getWidth() / 10
                                    || y >= screenHeight || y <= 0) {
                        animateRestore();
                    } else {
                        flingToSmallWindow(x, y);
                        hintShown = true;
                    }
                }
            }
            // pressed is cleared after the end animation has been chosen, so a later move cannot
            // drive moveWithFinger until the next press.
            pressed = false;
        } else if (nearEdge) {
            // Upward slide: more than 320 px above the press point hides the window; less restores
            // it.
            if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 2 || demoState.equals("DEMO_SLIDE_UP_TO_CLOSE")) {
                // touchDownY − y is positive only for an upward drag; for example, pressing at
                // 1800 and releasing at 1400 gives 400 and the window hides.
                if (this.touchDownY - y > 320.0f) {
                    animateHide();
                } else {
                    animateRestore();
                }
            } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 3 || demoState.equals("DEMO_DROP_DOWN_TO_FULLSCREEN")) {
                if (y - this.touchDownY > 320.0f) {
                    // Scales the image so its size matches this view's size times the current drag
                    // scale before the fullscreen animation takes over.
                    float scaleToFullX = (float) getWidth() / (float) windowImage.getWidth();
                    float scaleToFullY = (float) getHeight() / (float) windowImage.getHeight();
                    windowImage.setScaleX(scaleToFullX * baseScaleX);
                    windowImage.setScaleY(scaleToFullY * baseScaleY);
                    // Works out to (window center y, translation included) − half the image
                    // height, so the image is centered on the window.
                    float ty = ((windowImage.getHeight() / 2) - (getTop() + getTranslationY() + getHeight() / 2)) * -1.0f;
                    imageTranslationY = ty;
                    windowImage.setTranslationY(ty);
                    windowImage.setVisibility(View.VISIBLE);
                    // The fullscreen animator fades the window out while windowImage stays visible
                    // at the matching scale.
                    animateToFullscreen();
                } else {
                    animateRestore();
                }
            } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 5 || demoState.equals("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM")) {
                // The dock flag comes from updateHotSpots during dragWithHotSpot; a release off
                // the dock resets the transform below.
                if (dockActive) {
                    if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6 || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
                        previewView.setImageDrawable(getResources().getDrawable(R.drawable.img_small_window_preview));
                        animateToSmall(x, y);
                        dragIcon.setVisibility(View.INVISIBLE);
                    } else {
                        animateToDockRect();
                    }
                    hintView.setVisibility(View.INVISIBLE);
                    tipView.setVisibility(View.INVISIBLE);
                } else {
                    // The scale factors go back to 1 because computeScale reads scaleFactorX to
                    // set the threshold for the next gesture.
                    animateReset();
                    scaleFactorX = 1.0f;
                    scaleFactorY = 1.0f;
                }
                // Whatever the outcome, the bar returns to idle and all hotspot flags are cleared
                // so that the next drag starts fresh.
                this.bottomBar.updateHotSpot(-1, BottomBarHotSpotView.STATE_IDLE, x, y);
                this.topHotLocked = false;
                this.hotSpotActive = false;
                this.dockActive = false;
                this.activeHot = -1;
            } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6 || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
                // In the fullscreen slide, the bottom bar's own hit test decides instead of the
                // dock flag.
                if (this.bottomBar.isOverHotSpot(x, y)) {
                    if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6 || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
                        previewView.setImageDrawable(getResources().getDrawable(R.drawable.img_small_window_preview));
                        animateToSmall(x, y);
                        dragIcon.setVisibility(View.INVISIBLE);
                    }
                    hintView.setVisibility(View.INVISIBLE);
                    tipView.setVisibility(View.INVISIBLE);
                } else {
                    animateReset();
                    scaleFactorX = 1.0f;
                    scaleFactorY = 1.0f;
                }
                // Closes the drag that onPressDown opened with bottomBar.onDragStart.
                bottomBar.onDragEnd();
            }
            // Cleared after the release handling, so the bottom-edge mode lasts exactly one press.
            nearEdge = false;
        }
        // Clears the second-finger lock set on ACTION_POINTER_DOWN.
        touchIgnored = false;
    }

    /**
     * Animate the window back to its original position.
     */
    private void animateBackToPosition() {
        // Runs only translation back to zero; scale and alpha are left as they are.
        snapBackAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), 0.0f}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), 0.0f}));
        snapBackAnimator.addUpdateListener(new SnapBackUpdateListener(this));
        snapBackAnimator.addListener(new SnapBackEndListener(this));
        snapBackAnimator.setDuration(300L).start();
    }

    /**
     * Progressively fade the window while scaling to zero when the user
     * finishes the close gesture.
     */
    private void animateHide() {
        // Starts from the live scale and alpha left by scaleDownByDrag, whose center pivot is
        // still in effect.
        hideAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, 0.0f}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, 0.0f}),
                PropertyValuesHolder.ofFloat("alpha", new float[]{alphaValue, 0.0f}));
        hideAnimator.addUpdateListener(new HideUpdateListener(this));
        hideAnimator.addListener(new HideEndListener(this));
        hideAnimator.setDuration(300L).start();
    }

    /**
     * Animate the translation, scale and alpha back to their neutral values.
     */
    private void animateRestore() {
        // Resets translation, scale and alpha together over 300 ms, starting from the values left
        // by the drag.
        restoreAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), 0.0f}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), 0.0f}),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, 1.0f}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, 1.0f}),
                PropertyValuesHolder.ofFloat("alpha", new float[]{alphaValue, 1.0f}));
        restoreAnimator.addUpdateListener(new RestoreUpdateListener(this));
        restoreAnimator.addListener(new RestoreEndListener(this));
        restoreAnimator.setDuration(300L).start();
    }

    /**
     * Move the window down and enlarge it while it is dragged downwards.
     */
    private void applyOverscrollScale() {
        // Caps the downward drag at 200 px so that the enlargement and translation stop growing
        // past that point.
        if (dragDistance > 200.0f) {
            dragDistance = 200.0f;
        }
        // Free space below the window's bottom edge; it is the range passed to dragCurve. For
        // example, with top 200, height 1400 and screen height 2400 it is 800.
        float space = (screenHeight - getTop()) - getHeight();
        // With dragCurve capped at 13/75 of space, the scale never exceeds about 1.173; for space
        // 1000 and drag 200 it is 1.0846.
        baseScaleX = (dragCurve(dragDistance, space) / space) + 1.0f;
        baseScaleY = (dragCurve(dragDistance, space) / space) + 1.0f;
        alphaValue = 1.0f;
        setTranslationY((int) dragDistance);
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(baseScaleX);
        setScaleY(baseScaleY);
        setAlpha(alphaValue);
        invalidate();
    }

    /**
     * Shrink and fade the window while it is dragged upwards.
     */
    private void scaleDownByDrag() {
        // The shrink is measured against the window height; the curve range is the full screen
        // height, so the response flattens only for very long drags.
        baseScaleX = 1.0f - dragCurve(Math.abs(dragDistance), screenHeight) / getHeight();
        baseScaleY = 1.0f - dragCurve(Math.abs(dragDistance), screenHeight) / getHeight();
        // Since baseScaleX ≤ 1 here, this equals 1 − 2·(1 − scale); at scale 0.9 the alpha is 0.8.
        alphaValue = Math.min((baseScaleX - 1.0f) * 2.0f, 0.0f) + 1.0f;
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        setScaleX(baseScaleX);
        setScaleY(baseScaleY);
        setAlpha(alphaValue);
        invalidate();
    }

    /**
     * Shrink the window to the size of the center rectangle once it hovers
     * over the dock hotspot.
     */
    private void animateScaleDown() {
        float newWidth;
        float newHeight;
        // Target scale that maps the window onto centerRect's size; for example, a 540-wide rect
        // on a 1080-wide window gives 0.5.
        newWidth = (float) (centerRect.right - centerRect.left) / (float) getWidth();
        newHeight = (float) (centerRect.bottom - centerRect.top) / (float) getHeight();
        scaleDownAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scaleX", baseScaleX, newWidth),
                PropertyValuesHolder.ofFloat("scaleY", baseScaleY, newHeight));
        // A top-center pivot shrinks the window toward its top edge, which is the point tested
        // against the dock hotspot.
        setPivotX(getWidth() / 2);
        setPivotY(0.0f);
        scaleDownAnimator.addUpdateListener(new ScaleDownUpdateListener(this));
        scaleDownAnimator.setDuration(100L).start();
    }

    /**
     * Animate the window back to its default scale once it leaves the dock
     * hotspot.
     */
    private void animateScaleUp() {
        scaleUpAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("scaleX", baseScaleX, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", baseScaleY, 1.0f));
        // Uses the same top-center pivot as animateScaleDown so that leaving the dock reverses the
        // shrink exactly.
        setPivotX(getWidth() / 2);
        setPivotY(0.0f);
        scaleUpAnimator.addUpdateListener(new ScaleUpUpdateListener(this));
        scaleUpAnimator.setDuration(100L).start();
    }

    /**
     * Animate the translation and scale back to their defaults.
     */
    private void animateReset() {
        // Like animateRestore but without alpha, for the bottom-edge slides that never change
        // transparency.
        resetAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), 0.0f}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), 0.0f}),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, 1.0f}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, 1.0f}));
        resetAnimator.addUpdateListener(new ResetUpdateListener(this));
        resetAnimator.addListener(new ResetEndListener(this));
        resetAnimator.setDuration(300L).start();
    }

    /**
     * Animate a snap towards the screen edge or bottom that is nearest to the
     * release point.
     */
    private void animateToEdge(float x, float y) {
        float finalX, finalY;
        // Five target zones: left or right side above the bottom band, the two bottom corners, and
        // the bottom middle. Translations are worked out relative to the untranslated layout
        // position.
        if (x < getWidth() / 2 && y <= this.screenHeight - getHeight()) {
            finalX = 0 - getLeft();
            finalY = y - getTop();
        } else if (x > this.screenWidth - getWidth() / 2 && y <= this.screenHeight - getHeight()) {
            finalX = this.screenWidth - getRight();
            finalY = y - getTop();
        } else if (x < getWidth() / 2 && y > this.screenHeight - getHeight()) {
            finalX = 0 - getLeft();
            finalY = this.screenHeight - getBottom();
        } else if (x > this.screenWidth - getWidth() / 2 && y > this.screenHeight - getHeight()) {
            finalX = this.screenWidth - getRight();
            finalY = this.screenHeight - getBottom();
        } else if (x > getWidth() / 2 && x < this.screenWidth - getWidth() / 2 && y > this.screenHeight - getHeight()) {
            finalX = x - (getLeft() + getWidth() / 2);
            finalY = this.screenHeight - getBottom();
        } else {
            // When no zone matches, for example x exactly at half the window width above the
            // bottom band, no animation starts and the window stays where the finger left it.
            return;
        }
        // Animates from the current translation to the edge target; PreviewEndListener receives
        // the release point.
        flingAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), finalX}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), finalY}));
        flingAnimator.addUpdateListener(new PreviewUpdateListener(this));
        flingAnimator.addListener(new PreviewEndListener(this, x, y));
        // With a 10 ms duration the snap is close to immediate.
        flingAnimator.setDuration(10L).start();
    }

    /**
     * Compute a curve used when scaling in response to a drag, guaranteeing a
     * tapered response as the drag approaches the maximum distance.
     */
    float dragCurve(float distance, float range) {
        float min = Math.min(distance / range, 1.0f);
        float linear = 13.0f * min;
        float quadratic = linear * min;
        // Equals 13/25 · (m³/3 − m² + m) · range with m = min(distance/range, 1). The bracket's
        // slope is (1 − m)², so the response flattens to zero at m = 1 and tops out at 13/75 of
        // range. For range = 1000 and distance = 200 it yields about 84.6.
        return (min * quadratic / 75.0f - quadratic / 25.0f + linear / 25.0f) * range;
    }

    /**
     * Drag step of the fullscreen to small freeform gesture.
     */
    private void dragWithBottomBar(float x, float y) {
        // The drag distance is taken from the press point; applyDragTransform turns it into a
        // fraction of the window's bottom y.
        this.dragDistance = y - this.touchDownY;
        this.bottomBar.onDrag(x, y);
        // The curve-derived scale becomes the base scale, so a release animator starts from what
        // is on screen.
        applyDragTransform(x, this.dragDistance);
        this.baseScaleX = scaleFactorX;
        this.baseScaleY = scaleFactorY;
        invalidate();
    }

    /**
     * Same as {@link #dragWithBottomBar(float, float)} while the bottom bar is
     * pressed.
     */
    private void dragWithBottomBarPressed(float x, float y) {
        // Same steps as dragWithBottomBar; only the bottom bar callback differs.
        this.dragDistance = y - this.touchDownY;
        this.bottomBar.onPressedDrag(x, y);
        applyDragTransform(x, this.dragDistance);
        this.baseScaleX = scaleFactorX;
        this.baseScaleY = scaleFactorY;
        invalidate();
    }

    /**
     * Drag step of the freeform to small freeform gesture, updating the
     * hotspots on the way.
     */
    private void dragWithHotSpot(float x, float y) {
        // Hotspots are updated before the transform, so the dock and enter state reflects the
        // current finger position.
        dragDistance = y - touchDownY;
        updateHotSpots(x, y);
        applyDragTransform(x, dragDistance);
        baseScaleX = scaleFactorX;
        baseScaleY = scaleFactorY;
        invalidate();
    }

    private void onPressDown(float x, float y) {
        // touchY is view-local, so this tests the top 200 px of the window, its title area.
        if (this.touchY <= 200.0f) {
            if (demoState.equals("DEMO_FULLY_SHOW") && (demoStep == 1 || demoStep == 4 || demoStep == 7)
                    || demoState.equals("DEMO_MOVE") || demoState.equals("DEMO_HANG_TO_SMALL_FREEFORM")
                    || demoState.equals("DEMO_TO_SIDEHIDE")) {
                pressed = true;
                hintShown = false;
                swipeView.reset();
            }
        } else if (this.touchY >= getHeight() - 250
                && (demoState.equals("DEMO_FULLY_SHOW") && (demoStep == 2 || demoStep == 3 || demoStep == 5 || demoStep == 6)
                || demoState.equals("DEMO_SLIDE_UP_TO_CLOSE")
                || demoState.equals("DEMO_DROP_DOWN_TO_FULLSCREEN")
                || demoState.equals("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM")
                || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM"))) {
            // The bottom 250 px of the window starts an edge gesture in the steps and states
            // listed above.
            nearEdge = true;
            if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6
                    || demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
                // clip the window to its outline while sliding to small freeform
                setOutlineProvider(new SlideStartOutlineProvider(this));
                clipEnabled = true;
                setClipToOutline(true);
            }
            // The swipe view is reset for both gesture kinds before the drag begins.
            swipeView.reset();
            if (bottomBar != null) {
                bottomBar.onDragStart();
            }
            // Computed before any scale is applied, so computeTranslation can later multiply it by
            // the live scale.
            touchOffsetX = x - getLeft() - getTranslationX();
        }
        // Set on every press, including presses in neither region, so later distances always refer
        // to the latest down.
        touchDownY = y;
    }

    /**
     * Makes sure a tracker exists for the event; after ACTION_UP recycled it, the next event
     * creates a new one seeded with that event.
     */
    private void initVelocityTracker(MotionEvent motionEvent) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
            velocityTracker.addMovement(motionEvent);
        }
    }

    /**
     * Must run before any gesture, since the edge, fling and hotspot logic read screenWidth,
     * screenHeight and the static rects.
     */
    private void initScreenMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics gives the full display size rather than the size reduced by system bars.
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // New rects are created and DisplayUtils fills in the four hotspot areas; the dock rect
        // comes from DisplayUtils separately.
        leftHotRect = new Rect();
        centerRect = new Rect();
        rightHotRect = new Rect();
        bottomRect = new Rect();
        DisplayUtils.computeHotSpotRects(getContext(), leftHotRect, centerRect, rightHotRect, bottomRect, false);
        dockRect = DisplayUtils.getDockRect(getContext());
    }

    /**
     * A fling toward the side is accepted if the projected point leaves the screen in a qualifying
     * way, or if the motion is a fast, mostly horizontal one heading outward with the projection
     * near a side.
     */
    private boolean shouldFling(float x, float y, float vx, float vy,
                                            float predictedX, float predictedY) {
        boolean close = isInEdgeZone(x, y, predictedX, predictedY, screenWidth, screenHeight);
        boolean slow  = hypot(vx, vy) < DisplayUtils.dpToPx(getContext(), 1000.0f);
        // Outward means vx points toward the half of the screen holding the projected x: positive
        // on the right half, negative on the left half.
        boolean outwardX = (predictedX > screenWidth / 2) ? vx > 0 : vx < 0;
        boolean mostlyHorizontal = Math.abs(vx) >
                Math.tan(0.2617993877991494) * Math.abs(vy); // ≈ 15°
        // Requires at least 1000 dp/s, the horizontal direction outward, and the projected x
        // within 400 dp of either side.
        boolean timid = !slow && outwardX && mostlyHorizontal &&
                isNearScreenSide(predictedX,
                        DisplayUtils.dpToPx(getContext(), 400f),
                        screenWidth);
        return close || timid;
    }

    /**
     * Whether the projected point lies well outside the screen; when it leaves
     * through the top or bottom, only if it does so near a screen side.
     */
    private boolean isInEdgeZone(float x, float y, float projectedX, float projectedY, int screenWidth, int screenHeight) {
        // The projection has to pass the screen bounds by more than 145.45 dp on some side before
        // it counts.
        float halfWindow = DisplayUtils.dpToPx(getContext(), 145.45f);
        boolean cross = projectedX < -halfWindow || projectedY < -halfWindow ||
                projectedX > screenWidth + halfWindow  ||
                projectedY > screenHeight + halfWindow;
        if (!cross) return false;

        // Direction of travel from the current point to the projection, used to find where that
        // line crosses the top or bottom edge.
        float dy = projectedY - y;
        float dx = projectedX - x;
        float edgeX = 0f;
        boolean hit = false;
        // edgeX holds a y coordinate: 0 for the top edge, screenHeight for the bottom edge.
        if (projectedY < 0) { hit = true; }
        else if (projectedY > screenHeight) { hit = true; edgeX = screenHeight; }
        // An exit through the left or right side qualifies without any further test.
        if (!hit) return true;

        // x where the line meets the horizontal edge; for example, x = 500, y = 1000 heading to
        // (800, −200) meets y = 0 at x = 750.
        float xAtEdge = x;
        if (dy != 0) {
            xAtEdge += (edgeX - y) * (dx / dy);
        }
        // The top or bottom exit qualifies only if that crossing is within 163.27 dp of a side.
        float threshold  = DisplayUtils.dpToPx(getContext(), 163.27f);
        return xAtEdge < threshold || xAtEdge > screenWidth - threshold;
    }

    /**
     * Looks the manager class up by reflection and invokes its static isSupportPin; any exception,
     * including a missing class or a null result, is logged and yields false.
     */
    public static boolean isSupportPin() {
        boolean result = false;
        try {
            Class<?> cls = Class.forName("miui.app.MiuiFreeFormManager");
            result = ((Boolean) cls.getDeclaredMethod("isSupportPin").invoke(cls)).booleanValue();
        } catch (Exception e) {
            Log.e(TAG, "reflect error when get isSupportPin state", e);
        }
        return result;
    }

    /**
     * Speed in px/s, computed in double precision from the two float components.
     */
    private static double hypot(float vx, float vy) {
        return Math.sqrt(vx * vx + vy * vy);
    }

    /**
     * Argument order is fraction, start, end; fraction 0 gives start and 1 gives end, with no
     * clamping.
     */
    private float lerp(float fraction, float start, float end) {
        return start + (end - start) * fraction;
    }

    /**
     * Soft-limit a value so that it approaches {@code max} smoothly.
     */
    private float dampDistance(float value, float max) {
        // A non-positive max disables the value and returns 0.
        if (max <= 0) return 0;
        float sign = value >= 0 ? 1f : -1f;
        float v = Math.abs(value) / max;
        v = Math.max(Math.min(v, 1f), 0f);
        // The polynomial has slope 1 at v = 0 and 0 at v = 1, so the output saturates at ±max/3;
        // for value 0.1 and max 0.2, v = 0.5 and the result is 0.0583.
        return sign * (v * v * v / 3 - v * v + v) * max;
    }

    /**
     * Adds vel / (4.2·k) to start; with k = 1.2 and vel 2520 px/s the end is 500 px past start.
     */
    private static float projectEndPosition(float start, float vel, float k) {
        return start + (-vel / (k * -4.2f));
    }

    /**
     * Project where a fling with the given velocity would end.
     */
    float[] projectVelocity(float x, float y, float vx, float vy, float k) {
        return new float[]{
                projectEndPosition(x, vx, k),
                projectEndPosition(y, vy, k)
        };
    }

    /**
     * Values below m pass through unchanged; any excess over m is damped and can add at most s/3.
     */
    private float softClamp(float v, float m, float s) {
        return v < m ? v : m + dampDistance(v - m, s);
    }

    /**
     * Return the y at which the line through both points meets the left or
     * right screen edge, depending on its direction.
     */
    float intersectY(float x, float y, float x2, float y2, int screenWidth) {
        // Direction from the first point to the second; its sign picks the right edge (x =
        // screenWidth) or the left edge (x = 0).
        float targetX = x2 - x;
        float targetY = y2 - y;
        if (targetX > 0.0f) {
            // For example, (500, 1000) to (1500, 1500) with screenWidth 1080 gives 580 · 0.5 +
            // 1000 = 1290.
            return (((screenWidth - x) * (targetY / targetX)) + y);
        }
        if (targetX < 0.0f) {
            return (y + ((0.0f - x) * (targetY / targetX)));
        }
        // With no horizontal motion the line never meets a side, so the second point's y is
        // returned.
        return y2;
    }

    /**
     * Works out the window's target top-left in layout coordinates from the finger x, the current
     * scales, the window height and drag fraction t.
     */
    private float[] computeTranslation(float x, float[] scales, float boxH, float t) {
        float[] pos = new float[]{getLeft(), getTop()};
        // With a zero pivot, subtracting the scaled grab offset keeps the same relative point of
        // the scaled window under the finger.
        pos[0] = x - touchOffsetX * scales[0];
        // The window's bottom edge follows (top + height)·(1 − t'), where t' is t soft-capped
        // after 0.4; the scaled height is then subtracted to get the top.
        pos[1] = (getTop() + boxH) * (1f - softClamp(t, 0.4f, 6f)) - boxH * scales[1];

        float q = Math.min(1f, t);
        // The horizontal limits ease from loose (−0.5 to 1.5 screen widths) at t = 0 to a 72 px
        // margin on both sides at t ≥ 1.
        pos[0] = Math.min(pos[0], lerp(easeOutCubic(q), screenWidth * 1.5f, screenWidth - 72 - (getWidth() * scales[0])));
        pos[0] = Math.max(pos[0], lerp(easeOutCubic(q), -screenWidth * 0.5f, 72f));

        // In either state the top is kept at least 72 px below the screen top.
        if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6 ||
                demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
            pos[1] = Math.max(pos[1], 72f);
        } else {
            pos[1] = Math.max(pos[1], 72f);
        }
        return pos;
    }

    /**
     * Maps drag fraction t to x and y scales and stores them in scaleFactorX and scaleFactorY.
     */
    private float[] computeScale(float t) {
        // The soft-clamp threshold is half the window's previous scaled width as a share of the
        // screen width; with a full-width window at scale 1 it is 0.5, so t = 0.3 gives dynAmt
        // 0.7.
        float dynAmt = 1f - softClamp(t, lerp(getWidth() * scaleFactorX / screenWidth, 0f, 0.5f), 1f);
        float[] s = new float[]{dynAmt, dynAmt};

        // y is derived from the already-raised x value: dynAmt 0.7 gives x ≈ 0.536 and y ≈ 0.553.
        s[0] = (float) Math.pow(s[0], 1.75);
        s[1] = (float) Math.pow(s[0], 0.95f);

        // The fullscreen slide keeps the raised x value and shrinks height faster with exponent
        // 1.3; on tablets the exponent comes from a dimension resource instead.
        if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 6 ||
                demoState.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
            s[0] = (float) Math.pow(s[0], 1.0);
            s[1] = (float) Math.pow(s[0], 1.3f);
            if (Build.IS_TABLET) {
                TypedValue value = new TypedValue();
                getResources().getValue(R.dimen.tablet_small_window_height_exponent, value, true);
                tabletFactor = value.getFloat();
                s[1] = (float) Math.pow(s[0], tabletFactor);
            }
        }
        // Stored so that the caller can copy them into the base scale and the next frame can use
        // the width factor for its threshold.
        scaleFactorX = s[0];
        scaleFactorY = s[1];
        return s;
    }

    /**
     * Apply the translation and scale that follow the finger while dragging
     * the window.
     */
    private void applyDragTransform(float x, float y) {
        // y is the drag distance, so an upward drag gives a positive fraction of the window's
        // bottom y; for example, −400 over a bottom of 2000 gives 0.2.
        float q = -y / (getTop() + getHeight());
        // A downward drag gives a negative q, which is damped with max 0.2 so it can never go
        // below about −0.067.
        if (q < 0) q = dampDistance(q, 0.2f);
        float[] scale = computeScale(q);
        float[] pos    = computeTranslation(x, scale, getHeight(), q);

        setAlpha(1f);
        // A zero pivot matches computeTranslation, which places the window's scaled top-left
        // corner.
        setPivotX(0f);
        setPivotY(0f);
        setTranslationX(pos[0] - getLeft());
        setTranslationY(  pos[1] - getTop());
        setScaleX(scale[0]);
        setScaleY(scale[1]);
        invalidate();
    }

    /**
     * Move and scale the window onto the center rectangle, aligned with its
     * left edge.
     */
    private void animateToDockRect() {
        // Scale to centerRect's size; the zero pivot left by the drag makes the translation below
        // put the scaled top-left on centerRect's corner.
        float scaleX = (float) (centerRect.right - centerRect.left) / (float) getWidth();
        float scaleY = (float) (centerRect.bottom - centerRect.top) / (float) getHeight();
        // Translation is relative to the untranslated layout position, so the target is the rect
        // corner minus getLeft and getTop.
        float dx = centerRect.left - getLeft();
        float dy = centerRect.top - getTop();

        moveAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), dx}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), dy}),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, scaleX}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, scaleY}));
        moveAnimator.addUpdateListener(new DockUpdateListener(this));
        moveAnimator.addListener(new DockEndListener(this));
        moveAnimator.setDuration(300L).start();
    }

    /**
     * Shrink the window to the size of the center rectangle and move it to the
     * left or center hotspot, depending on the release side.
     */
    private void animateToSmall(float x, float y) {
        // Same scale target as animateToDockRect; only the destination corner depends on the
        // release side.
        float scaleX = ((float) (centerRect.right - centerRect.left)) / ((float) getWidth());
        float scaleY = ((float) (centerRect.bottom - centerRect.top)) / ((float) getHeight());
        float dx;
        float dy;
        // A release on the left half of the screen goes to leftHotRect's corner; anything else
        // goes to centerRect's corner.
        if (x < screenWidth / 2) {
            dx = leftHotRect.left - getLeft();
            dy = leftHotRect.top - getTop();
        } else {
            dx = centerRect.left - getLeft();
            dy = centerRect.top - getTop();
        }

        moveAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), dx}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), dy}),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, scaleX}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, scaleY}));
        moveAnimator.addUpdateListener(new SmallUpdateListener(this));
        moveAnimator.addListener(new SmallEndListener(this));
        moveAnimator.setDuration(300L).start();
    }

    /**
     * Animate the window centered on the screen with scales matching the
     * screen while fading it out.
     */
    private void animateToFullscreen() {
        // Scales the window to the full screen size; for example, a 540-wide window on a 1080-wide
        // screen gets 2.0.
        float scaleX = (float) screenWidth / (float) getWidth();
        float scaleY = (float) screenHeight / (float) getHeight();

        // Moves the window's center to the screen's vertical center with no horizontal offset
        // while fading it out over 300 ms.
        fullscreenAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", getTranslationX(), 0.0f),
                PropertyValuesHolder.ofFloat("translationY",
                        getTranslationY(), (screenHeight / 2) - getTop() - (getHeight() / 2)),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, scaleX}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, scaleY}),
                PropertyValuesHolder.ofFloat("alpha", alphaValue, 0f));

        fullscreenAnimator.addUpdateListener(new FullscreenUpdateListener(this));
        fullscreenAnimator.addListener(new FullscreenEndListener(this));
        fullscreenAnimator.setDuration(300L).start();
    }

    /**
     * Update the bottom bar hotspots for the pointer position, checking the
     * dock hotspot before the freeform hotspot.
     */
    private void updateHotSpots(float x, float y) {
        // The dock query runs first; a dock hit wins unless topHotLocked is set, and it clears the
        // enter state.
        lastHotSpot = DisplayUtils.getHotSpotForPointer(getContext(), x, y, false, true);
        if (lastHotSpot == 2 && !topHotLocked) {
            bottomBar.updateHotSpot(lastHotSpot, BottomBarHotSpotView.STATE_DOCK, x, y);
            dockActive = true;
            hotSpotActive = false;
        } else {
            // Otherwise the pointer is queried again with the first flag set to true. Index 2
            // enters once and then hovers, and entering clears topHotLocked.
            lastHotSpot = DisplayUtils.getHotSpotForPointer(getContext(), x, y, true, true);
            // Enter is sent once when the hotspot is first reached; later moves inside it send
            // hover updates.
            if (lastHotSpot == 2) {
                if (!hotSpotActive) {
                    bottomBar.updateHotSpot(lastHotSpot, BottomBarHotSpotView.STATE_ENTER, x, y);
                    hotSpotActive = true;
                    topHotLocked = false;
                } else {
                    bottomBar.updateHotSpot(lastHotSpot, BottomBarHotSpotView.STATE_HOVER, x, y);
                }
            } else if (topHotLocked || hotSpotActive || dockActive) {
                // Leaving after an enter or a dock returns the bar to idle using activeHot rather
                // than the current index.
                bottomBar.updateHotSpot(activeHot, BottomBarHotSpotView.STATE_IDLE, x, y);
                dockActive = false;
                hotSpotActive = false;
            }
        }
    }

    /**
     * Move the window into the given side rectangle and show the side hide
     * cues.
     */
    private void playSnapAnimation(Rect hotRect) {
        // Fade out the preview and show the ring and glow
        e_2.w(previewView).D("alpha", 0.0F, new AnimConfigBuilder().setEaseParams(-2, 0.99F, 0.15F));
        ringView.setVisibility(View.VISIBLE);
        glowView.setVisibility(View.VISIBLE);
        e_2.w(ringView).D("hide", 0.0F);

        e_2.w(glowView).D("alpha", 1.0F, new AnimConfigBuilder().setEaseParams(-2, 0.99F, 0.2F).setDelay(0L));

        e_2.w(glowView).D("alpha", 0.3F, new AnimConfigBuilder().setEaseParams(-2, 1.0F, 2.0F).setDelay(2L));

        // These two builders are created but not stored; only moveConfig below is passed on.
        new AnimConfigBuilder().setPropertyEase("translationX", SpringEase.create(-2, 0.78F, 0.6F))
                .setEase(SpringEase.create(-2, 0.9F, 0.35F));
        new AnimConfigBuilder().setPropertyEase("translationY", SpringEase.create(-2, 0.78F, 0.6F))
                .setEase(SpringEase.create(-2, 0.9F, 0.35F));
        // translationX and translationY get their own spring, the remaining properties get the
        // default spring, and RectAnimListener is attached before the config is passed on.
        AnimConfigBuilder moveConfig = new AnimConfigBuilder()
                .setPropertyEase("translationX", SpringEase.create(-2, 0.78F, 0.6F))
                .setPropertyEase("translationY", SpringEase.create(-2, 0.78F, 0.6F))
                .setEase(SpringEase.create(-2, 0.9F, 0.35F));
        // The target rect is passed as left, top, width and height.
        anim = e_2.v(this).a();
        o_2 bounded = anim.r(hotRect.left, hotRect.top, hotRect.right - hotRect.left, hotRect.bottom - hotRect.top);
        bounded.h(new AnimConfigBuilder[]{moveConfig.addListener(new RectAnimListener(this))});
        e_2.v(this).d().D("alpha", 0.5F,
                new AnimConfigBuilder().setEaseParams(-2, 1.0F, 2.0F).setDelay(2L));
    }

    /**
     * Applies the raw delta since the previous event to the current translation, so the window
     * moves one-for-one with the finger.
     */
    private void moveWithFinger(float x, float y) {
        // lastRawX and lastRawY are updated at the end of every onTouchEvent call, so this is the
        // movement since the previous event.
        float dx = x - lastRawX;
        float dy = y - lastRawY;

        float newX = getTranslationX() + dx;
        float newY = getTranslationY() + dy;

        // The hang state also updates the hotspot and dock cues from the window's new top-center
        // position.
        if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 4 ||
                demoState.equals("DEMO_HANG_TO_SMALL_FREEFORM")) {
            setTranslationX(newX);
            setTranslationY(newY);
            updateHotSpotHit(x, y);
        } else if (demoState.equals("DEMO_FULLY_SHOW") && demoStep == 7 ||
                demoState.equals("DEMO_TO_SIDEHIDE")) {
            // The side-hide state tracks the finger until a fast or qualifying fling starts; after
            // that hintShown stops any further movement in this press.
            float[] finalPos = projectVelocity(x, y, velocityX, velocityY, 1.2f);
            boolean fling = shouldFling(x, y, velocityX, velocityY, finalPos[0], finalPos[1]);

            if (!hintShown) {
                setTranslationX(newX);
                setTranslationY(newY);
                if (hypot(velocityX, velocityY) > 4000 || fling) {
                    flingToSmallWindow(x, y);
                    hintShown = true;
                }
            }
        } else {
            setTranslationX(newX);
            setTranslationY(newY);
        }
        invalidate();
    }

    /**
     * Projects the release, finds where that path meets a screen side, clamps the y, and springs
     * the window into a square rect straddling that side.
     */
    private void flingToSmallWindow(float x, float y) {
        float[] finalPos = projectVelocity(x, y, velocityX, velocityY, 1.2f);
        float projEnd = finalPos[0];
        // The line from the finger to the projected point decides the side-hide height.
        float targetY = intersectY(x, y, projEnd, finalPos[1], screenWidth);
        float minY = DisplayUtils.dpToPx(getContext(), 35f);
        // Clamps y to between 35 dp from the top and 35 dp plus 64 dp from the bottom.
        float maxY = screenHeight - DisplayUtils.dpToPx(getContext(), 35f)
                - (int) DisplayUtils.dpToPx(getContext(), 64f);
        targetY = Math.max(minY, Math.min(targetY, maxY));
        // The side comes from the projected x, not the finger x.
        Rect hotRect = createHotRect(finalPos[0], targetY);
        tipView.setVisibility(View.INVISIBLE);
        hintView.setVisibility(View.INVISIBLE);
        playSnapAnimation(hotRect);
    }

    /**
     * Used in the hang state, where animateScaleDown left a top-center pivot; translation lines up
     * the centers and the top edges with centerRect.
     */
    private void animateToDock() {
        float scaleX = (float) (centerRect.right - centerRect.left) / (float) getWidth();
        float scaleY = (float) (centerRect.bottom - centerRect.top) / (float) getHeight();
        // Integer midpoints: the difference between the rect's center x and the window's layout
        // center x.
        float dx = (float) ((centerRect.left + centerRect.right) / 2
                - (getLeft() + getRight()) / 2);
        float dy = centerRect.top - getTop();

        moveAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("translationX", new float[]{getTranslationX(), dx}),
                PropertyValuesHolder.ofFloat("translationY", new float[]{getTranslationY(), dy}),
                PropertyValuesHolder.ofFloat("scaleX", new float[]{baseScaleX, scaleX}),
                PropertyValuesHolder.ofFloat("scaleY", new float[]{baseScaleY, scaleY}));
        moveAnimator.addUpdateListener(new DockRectUpdateListener(this));
        moveAnimator.addListener(new DockRectEndListener(this));
        moveAnimator.setDuration(300L).start();
    }

    /**
     * Builds a 176 px square with its left at −88 on the left side or at screenWidth − 88 on the
     * right side, so it spans the edge by 88 px on each side; the top is targetY rounded.
     */
    private Rect createHotRect(float targetX, float targetY) {
        // The side follows targetX against the screen midpoint; for example, screenWidth 1080 with
        // targetX 900 gives left 992.
        int left = targetX > screenWidth / 2 ? (int) ((screenWidth - 88) + 0.5f) : (-88);
        int top = (int) (targetY + 0.5f);
        return new Rect(left, top, left + 176, top + 176);
    }

    /**
     * Show or hide the hotspot and dock cues depending on where the window's
     * top center currently is.
     */
    private void updateHotSpotHit(float x, float y) {
        // The window's top-center point in screen terms is tested. The hotspot flag flips only on
        // entry or exit, so showHotSpot and hideHotSpot run once per crossing.
        if (!hotSpotActive &&
                DisplayUtils.getHotSpotAt(getContext(), getLeft() + getTranslationX() + getWidth() / 2,
                        getTop() + getTranslationY(), true) == 2) {
            hotSpotView.showHotSpot();
            hotSpotActive = true;
        } else if (hotSpotActive &&
                DisplayUtils.getHotSpotAt(getContext(), getLeft() + getTranslationX() + getWidth() / 2,
                        getTop() + getTranslationY(), true) != 2) {
            hotSpotView.hideHotSpot();
            hotSpotActive = false;
        }

        // While inside the hotspot, the indicator follows the finger rather than the window.
        if (hotSpotActive) {
            hotSpotView.moveIndicator(x, y);
        }

        // The dock test uses false for the last flag. Entering shrinks the window with
        // animateScaleDown and leaving restores it, each once per crossing.
        if (!dockActive &&
                DisplayUtils.getHotSpotAt(getContext(), getLeft() + getTranslationX() + getWidth() / 2,
                        getTop() + getTranslationY(), false) == 2) {
            hotSpotView.showDockHint();
            animateScaleDown();
            dockActive = true;
        } else if (dockActive &&
                DisplayUtils.getHotSpotAt(getContext(), getLeft() + getTranslationX() + getWidth() / 2,
                        getTop() + getTranslationY(), false) != 2) {
            hotSpotView.hideDockHint();
            animateScaleUp();
            dockActive = false;
        }
    }

    /**
     * Safe to call repeatedly; the field is cleared so that initVelocityTracker creates a new
     * tracker on the next event.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * flip 1 gives ease-out, 2 gives ease-in and any other value gives in-out; type 1 to 4 raises
     * s to the power 2 to 5, and any other type leaves it linear.
     */
    private float ease(float input, int flip, int type) {
        float s = (flip == 1) ? 1 - input
                : (flip == 2) ? input
                : (input < 0.5) ? input * 2 : (1 - input) * 2;

        // For in-out with input 0.25 and type 2, s = 0.5 becomes 0.125 and the result is 0.0625.
        if (type == 1)      s = s * s;
        else if (type == 2) s = s * s * s;
        else if (type == 3) s = s * s * s * s;
        else if (type == 4) s = s * s * s * s * s;

        // The in-out case mirrors the curve at 0.5, halving s below the midpoint and taking 1 −
        // s/2 above it.
        return (flip == 1) ? (1 - s)
                : (flip == 2) ? s
                : (input < 0.5) ? s / 2 : (1 - (s / 2));
    }

    /**
     * Must be set before a bottom-edge drag; the move and release paths call bottomBar without
     * checking it for null.
     */
    public void setBottomBar(BottomBarHotSpotView view) {
        bottomBar = view;
    }

    public void setActivity(Activity activity) {
        hostActivity = activity;
    }

    public void setTitleView(FreeformDemoTitleView view) {
        titleView = view;
    }

    /**
     * Must be set to a non-null value before the first touch, because every gesture path calls
     * equals on it.
     */
    public void setDemoState(String state) {
        demoState = state;
    }

    public void setDragIcon(ImageView imageView) {
        dragIcon = imageView;
    }

    public void setHintIcon(ImageView imageView) {
        hintIcon = imageView;
    }

    public void setDemoStep(int step) {
        demoStep = step;
    }

    public void setHotSpotView(HotSpotView view) {
        hotSpotView = view;
    }

    public void setWindowImage(ImageView imageView) {
        windowImage = imageView;
    }

    public void setSwipeView(FreeformDemoSwipeView view) {
        swipeView = view;
    }

    public FreeformDemoWindowView(Context context) {
        this(context, null);
    }

    public FreeformDemoWindowView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FreeformDemoWindowView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    /**
     * Each constructor chains here; it starts the scales at 1 and reads the screen metrics, so the
     * rects exist before inflation finishes.
     */
    public FreeformDemoWindowView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.minDistance = 200;
        this.maxDistance = 250;
        this.fastDistance = 320;
        this.edgeSize = 320;
        this.closeSize = 200;
        baseScaleX = 1.0f;
        baseScaleY = 1.0f;
        this.scaleFactorX = 1.0f;
        this.scaleFactorY = 1.0f;
        this.lastUpdateTime = 0L;
        // Replaces the shared static hotspot rects for all instances.
        initScreenMetrics();
    }

    /**
     * Delegates to FrameLayout unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Consumes every event. Velocity is computed only on moves, in px/s truncated to whole
     * numbers, and the raw position is recorded after each event for the next delta.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        float rawX = motionEvent.getRawX();
        float rawY = motionEvent.getRawY();
        touchY = motionEvent.getY();
        // Runs before the switch, so on ACTION_DOWN the tracker already exists and the branch
        // below clears it before adding the down event.
        initVelocityTracker(motionEvent);
        // Any other action only updates the last position.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(motionEvent);
                onPressDown(rawX, rawY);
                break;
            case MotionEvent.ACTION_UP:
                // Recycled before onTouchUp, which therefore relies on velocityX and velocityY
                // from the last move.
                recycleVelocityTracker();
                onTouchUp(rawX, rawY);
                break;
            case MotionEvent.ACTION_MOVE:
                velocityTracker.addMovement(motionEvent);
                // 1000 sets the unit to pixels per second, the unit the 4000 threshold and the
                // 1000 dp threshold in shouldFling compare against.
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = (int) velocityTracker.getXVelocity();
                velocityY = (int) velocityTracker.getYVelocity();
                // Moves are skipped while a second finger has locked the gesture.
                if (!touchIgnored) {
                    onTouchMove(rawX, rawY);
                }
                break;
            // Cancel clears the gesture flags without running an end animation, so any partial
            // transform stays until the next gesture.
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                nearEdge = false;
                touchIgnored = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Once a second finger lands, moves are ignored until the next up or cancel clears
                // the flag.
                touchIgnored = true;
                break;
        }
        lastRawX = rawX;
        lastRawY = rawY;
        // Returning true keeps later events of the gesture coming to this view.
        return true;
    }

    /**
     * Child views are resolved by id after inflation; the release and side-hide animations need
     * them to be non-null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ringView = findViewById(R.id.window_ring);
        glowView = findViewById(R.id.window_glow);
        previewView = findViewById(R.id.window_preview);
        tipView = findViewById(R.id.window_tip);
        hintView = findViewById(R.id.window_hint);
        contentIcon = findViewById(R.id.content_icon);
    }
}
