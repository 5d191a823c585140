/*
 * Builds one freeform demo screen from the intent extras "DEMO_TYPE" and "FULLY_SHOW_STEP".
 * onCreate first fixes the orientation and inflates the layout. It gives the views their outline
 * clipping and sizes the freeform window from FreeformDemoWindowView.dockRect. It then turns the
 * type and step into a step number for the title view. Next it wires one demo view (notification,
 * small window, freeform window or drag window) to the shared title, swipe and hot spot views and
 * to this activity. Only after all of that does it post the step with a 500 ms delay. onStart and
 * the split-screen branches can close the screen again through finish().
 */
package com.miui.freeform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import miui.os.Build;

public class FreeformDemoActivity extends Activity {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * posted work runs on the main thread.
     */
    Handler mainHandler = new Handler();

    private ImageView gestureIcon;
    private ImageView freeformIcon;
    private ImageView fullScreenIcon;

    private ImageView shadowImage;

    private FrameLayout notificationContainer;
    private FrameLayout slideContainer;
    private GestureSplitScreenView gestureSplitScreen;
    private NotificationView notificationView;
    private FreeformDemoWindowView freeformWindow;

    private HotSpotView hotSpot;
    private BottomBarHotSpotView bottomBarHotSpot;
    private FreeformDemoWindowView smallWindow;

    private ImageView cardImage;
    private ImageView hintImage;
    private ImageView dividerImage;
    private ImageView arrowImage;

    private FrameLayout splitScreenContainer;
    private SplitScreenCombinationView splitScreenCombination;
    FreeformDemoSwipeView swipeView;

    private ImageView dockImage;
    private FreeformDemoTitleView titleView;
    private FreeformDemoDragWindowView dragWindow;

    private ViewOutlineProvider roundOutlineProvider;

    /**
     * Built once here and shared. The notification and slide containers switch to it in their demo
     * branches, replacing the providers set earlier in onCreate.
     */
    public FreeformDemoActivity() {
        roundOutlineProvider = new RoundOutlineProvider(this);
    }

    /**
     * Wraps this activity and the step in a ScheduleStepRunnable and posts it 500 ms later.
     * onCreate calls this last, so the runnable runs after every view has been wired.
     */
    private void scheduleStep(int step) {
        mainHandler.postDelayed(new ScheduleStepRunnable(this, step), 500);
    }

    /**
     * The title's layout params must be RelativeLayout.LayoutParams, or the cast throws. The title
     * sits at the bottom with side and bottom margins. For DEMO_SPLIT_SCREEN_COMBINATION it moves
     * to the top with a top margin and a zero bottom margin. The type is read from this activity's
     * intent, not from ctx.
     */
    public void applyTitleMargins(Context ctx, FreeformDemoTitleView titleView) {
        int marginSide = ctx.getResources().getDimensionPixelSize(R.dimen.demo_title_margin_side);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        layoutParams.setMargins(marginSide, 0, marginSide, ctx.getResources().getDimensionPixelSize(R.dimen.demo_title_margin_bottom));
        if (this.getIntent().getStringExtra("DEMO_TYPE").equals("DEMO_SPLIT_SCREEN_COMBINATION")) {
            // Both parent-edge rules together would stretch the title across the full parent
            // height, so the bottom rule is removed before the top rule is added.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.setMargins(marginSide, ctx.getResources().getDimensionPixelSize(R.dimen.demo_title_margin_top), marginSide, 0);
        }
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String demoType;
        int demoStep;
        int targetStep;
        int step;

        // Orientation is requested before super.onCreate, so the window is created with that
        // orientation already set.
        if (Build.IS_TABLET) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.freeform_demo);
        // Insets are applied to the decor view right after inflation, before any child view is
        // looked up or resized.
        DisplayUtils.applyWindowInsets(getWindow().getDecorView());

        gestureIcon = findViewById(R.id.gesture_icon);
        freeformIcon = findViewById(R.id.freeform_icon);
        fullScreenIcon = findViewById(R.id.full_screen_icon);

        shadowImage = findViewById(R.id.shadow_image);
        // Starts hidden. It is later handed to the small or freeform window through
        // setWindowImage.
        shadowImage.setVisibility(View.INVISIBLE);
        notificationContainer = findViewById(R.id.notification_bar);
        slideContainer = findViewById(R.id.slide_container);
        gestureSplitScreen = findViewById(R.id.gesture_split_screen);

        notificationView = findViewById(R.id.notification);
        freeformWindow = findViewById(R.id.freeform_window);
        hotSpot = findViewById(R.id.black_hot_area);
        bottomBarHotSpot = findViewById(R.id.dock_hot_area);
        smallWindow = findViewById(R.id.small_window);
        cardImage = findViewById(R.id.card_image);
        hintImage = findViewById(R.id.hint_image);
        dividerImage = findViewById(R.id.vertical_divider_image);
        arrowImage = findViewById(R.id.overlay_arrow_image);

        splitScreenContainer = findViewById(R.id.overlay_window_container);
        splitScreenCombination = findViewById(R.id.overlay_window);

        swipeView = findViewById(R.id.swipe_view);
        dockImage = findViewById(R.id.dock_image);
        dragWindow = findViewById(R.id.drag_window);

        // smallWindow gets an outline provider, but only the five views below turn on clipping to
        // their outline.
        smallWindow.setOutlineProvider(new SmallWindowOutlineProvider(this));
        cardImage.setOutlineProvider(new CardOutlineProvider(this));
        freeformWindow.setOutlineProvider(new WindowOutlineProvider(this));
        shadowImage.setOutlineProvider(new ShadowOutlineProvider(this));
        notificationContainer.setOutlineProvider(new NotificationOutlineProvider(this));
        slideContainer.setOutlineProvider(new SlideOutlineProvider(this));
        cardImage.setClipToOutline(true);
        freeformWindow.setClipToOutline(true);
        shadowImage.setClipToOutline(true);
        notificationContainer.setClipToOutline(true);
        slideContainer.setClipToOutline(true);

        // This same params object is changed again in the free-drag branch, so edits made here
        // carry over there.
        RelativeLayout.LayoutParams windowParams = (RelativeLayout.LayoutParams) freeformWindow.getLayoutParams();

        // Wide screens pin the window 27 dp from the right edge; other screens center it. Width
        // and height are dockRect's size times DisplayUtils.scale, truncated to int, while
        // topMargin uses dockRect.top unscaled. Example: a 300×600 dockRect with scale 0.5 gives a
        // 150×300 px window.
        if (DisplayUtils.isWideScreen(getApplicationContext())) {
            windowParams.rightMargin = (int) DisplayUtils.dpToPx(this, 27.0f);
            windowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            windowParams.topMargin = (int) FreeformDemoWindowView.dockRect.top;
            windowParams.height = (int) (FreeformDemoWindowView.dockRect.height() * DisplayUtils.scale);
            windowParams.width = (int) (FreeformDemoWindowView.dockRect.width() * DisplayUtils.scale);
            freeformWindow.setLayoutParams(windowParams);
        } else {
            windowParams.topMargin = (int) FreeformDemoWindowView.dockRect.top;
            windowParams.height = (int) (FreeformDemoWindowView.dockRect.height() * DisplayUtils.scale);
            windowParams.width = (int) (FreeformDemoWindowView.dockRect.width() * DisplayUtils.scale);
            windowParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            freeformWindow.setLayoutParams(windowParams);
        }

        Intent intent = getIntent();
        demoType = intent.getStringExtra("DEMO_TYPE");
        // A missing step extra reads as 0. For DEMO_FULLY_SHOW that selects the notification demo.
        demoStep = intent.getIntExtra("FULLY_SHOW_STEP", 0);
        // targetStep is used only when none of the nested checks below match. Any type not listed
        // here gets 0.
        if (demoType.equals("DEMO_SLIP_GESTURE_LEFT_TO_RIGHT")) {
            targetStep = 9;
        } else if (demoType.equals("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT")) {
            targetStep = 8;
        } else if (demoType.equals("DEMO_SPLIT_SCREEN_COMBINATION")) {
            targetStep = 10;
        } else {
            // The fallback step for demo types with no fixed target.
            targetStep = 0;
        }
        // Each level matches either DEMO_FULLY_SHOW with one particular step or one named demo
        // type, and the first match sets the step. Example: DEMO_FULLY_SHOW with step 3 fails
        // levels 0 to 2 and matches at 3. With step 8 it matches no level and takes targetStep,
        // which is 0. DEMO_SPLIT_SCREEN_COMBINATION matches no level and gets 10.
        if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 0) &&
                !demoType.equals("DEMO_NOTIFICATION_DROP_DOWN")) {
            if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 1) &&
                    !demoType.equals("DEMO_MOVE")) {
                if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 2) &&
                        !demoType.equals("DEMO_SLIDE_UP_TO_CLOSE")) {
                    if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 3) &&
                            !demoType.equals("DEMO_DROP_DOWN_TO_FULLSCREEN")) {
                        if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 4) &&
                                !demoType.equals("DEMO_HANG_TO_SMALL_FREEFORM")) {
                            if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 5) &&
                                    !demoType.equals("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM")) {
                                if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 6) &&
                                        !demoType.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {
                                    if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 7) &&
                                            !demoType.equals("DEMO_TO_SIDEHIDE")) {
                                        if ((!demoType.equals("DEMO_FULLY_SHOW") || demoStep != 11) &&
                                                !demoType.equals("DEMO_TO_FREE_DRAG")) {
                                            step = targetStep;
                                        } else {
                                            step = 11;
                                        }
                                    } else {
                                        step = 7;
                                    }
                                } else {
                                    step = 6;
                                }
                            } else {
                                step = 5;
                            }
                        } else {
                            step = 4;
                        }
                    } else {
                        step = 3;
                    }
                } else {
                    step = 2;
                }
            } else {
                step = 1;
            }
        } else {
            step = 0;
        }

        // The title is set up before the branches because every branch passes titleView to its
        // demo view.
        titleView = findViewById(R.id.demo_title);
        titleView.setHotSpotView(bottomBarHotSpot);
        titleView.showStepTitle(step);
        titleView.setActionListener(new TitleActionListener(this));
        applyTitleMargins(this, titleView);

        // These branch conditions mirror the step mapping. Step 0 is the notification demo, 6 the
        // small window, 5 the freeform slide and 11 free drag. Everything else, including the
        // split-screen and slip-gesture types, falls to the final else.
        if ((demoType.equals("DEMO_FULLY_SHOW") && demoStep == 0) ||
                demoType.equals("DEMO_NOTIFICATION_DROP_DOWN")) {

            notificationContainer.setVisibility(View.VISIBLE);
            // Replaces the NotificationOutlineProvider set earlier with the shared round provider.
            notificationContainer.setOutlineProvider(roundOutlineProvider);
            notificationContainer.setClipToOutline(true);

            notificationView.setTitleView(titleView);
            notificationView.setDemoState(demoType);
            notificationView.setDemoStep(demoStep);
            notificationView.setActivity(this);
            notificationView.setSwipeView(swipeView);

            swipeView.setTopLayout(notificationContainer);
        } else if ((demoType.equals("DEMO_FULLY_SHOW") && demoStep == 6) ||
                demoType.equals("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM")) {

            smallWindow.setVisibility(View.VISIBLE);

            smallWindow.setTitleView(titleView);
            smallWindow.setDemoState(demoType);
            smallWindow.setDemoStep(demoStep);
            smallWindow.setActivity(this);
            smallWindow.setWindowImage(shadowImage);
            // fullScreenIcon becomes the small window's drag icon, and both icons are shown. The
            // divider and arrow images are hidden for this demo.
            smallWindow.setDragIcon(fullScreenIcon);

            freeformIcon.setVisibility(View.VISIBLE);
            fullScreenIcon.setVisibility(View.VISIBLE);
            smallWindow.setSwipeView(swipeView);
            smallWindow.setHotSpotView(hotSpot);
            smallWindow.setBottomBar(bottomBarHotSpot);

            swipeView.setWindowView(smallWindow);

            dividerImage.setVisibility(View.INVISIBLE);
            arrowImage.setVisibility(View.INVISIBLE);
        } else if ((demoType.equals("DEMO_FULLY_SHOW") && demoStep == 5) ||
                demoType.equals("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM")) {

            freeformWindow.setVisibility(View.VISIBLE);

            freeformWindow.setTitleView(titleView);
            freeformWindow.setDemoState(demoType);
            freeformWindow.setDemoStep(demoStep);
            freeformWindow.setActivity(this);
            freeformWindow.setWindowImage(shadowImage);
            freeformIcon.setVisibility(View.VISIBLE);

            freeformWindow.setSwipeView(swipeView);
            freeformWindow.setHotSpotView(hotSpot);
            freeformWindow.setBottomBar(bottomBarHotSpot);

            swipeView.setWindowView(freeformWindow);
        } else if ((demoType.equals("DEMO_FULLY_SHOW") && demoStep == 11) ||
                demoType.equals("DEMO_TO_FREE_DRAG")) {

            dragWindow.setVisibility(View.VISIBLE);

            // Free drag swaps the gesture icon's drawable and the window's content drawable. It
            // reaches the public contentIcon field directly.
            gestureIcon.setImageDrawable(getDrawable(R.drawable.ic_free_drag_gesture));

            freeformWindow.setVisibility(View.VISIBLE);

            freeformWindow.setTitleView(titleView);
            freeformWindow.setDemoState(demoType);
            freeformWindow.setDemoStep(demoStep);
            freeformWindow.setActivity(this);
            freeformWindow.setWindowImage(shadowImage);

            gestureIcon.setVisibility(View.VISIBLE);
            freeformWindow.setHintIcon(gestureIcon);

            freeformWindow.setSwipeView(swipeView);
            freeformWindow.setHotSpotView(hotSpot);
            freeformWindow.setBottomBar(bottomBarHotSpot);

            freeformWindow.contentIcon.setImageDrawable(getDrawable(R.drawable.img_free_drag_window_content));

            // With elevation 80, getZ() is at least 80. Putting the drag window, swipe view and
            // title one unit higher draws them above the freeform window.
            freeformWindow.setElevation(80.0f);
            // On large or small screens the window moves to 317 dp from the top and 52 dp from the
            // left. These offsets line up with the 52 dp left margin that the drag window gives
            // its drag target on the same screens. The size is re-applied from dockRect.
            if (DisplayUtils.isLargeScreen(getApplicationContext()) || DisplayUtils.isSmallScreen(getApplicationContext())) {
                windowParams.topMargin = (int) DisplayUtils.dpToPx(getApplicationContext(), 317.0f);
                windowParams.leftMargin = (int) DisplayUtils.dpToPx(getApplicationContext(), 52.0f);
                windowParams.height = (int) (FreeformDemoWindowView.dockRect.height() * DisplayUtils.scale);
                windowParams.width = (int) (FreeformDemoWindowView.dockRect.width() * DisplayUtils.scale);
                freeformWindow.setLayoutParams(windowParams);
            }

            swipeView.setWindowView(freeformWindow);
            // dragTarget is assigned in the drag window's onFinishInflate, so it is already set
            // once setContentView returns.
            swipeView.setAnchorView(dragWindow.dragTarget);
            swipeView.setTargetView(dockImage);
            swipeView.setActivity(this);

            dragWindow.setWindowView(freeformWindow);
            // Inside the drag window, dockImage becomes the icon shown after an accepted drop, and
            // gestureIcon is the view that receives the drag listener.
            dragWindow.setDropIndicator(dockImage);
            dragWindow.setDropTarget(gestureIcon);
            dragWindow.setTitleBar(titleView);
            dragWindow.setSwipeController(swipeView);
            dragWindow.setHostActivity(this);

            dragWindow.setZ(freeformWindow.getZ() + 1.0f);
            swipeView.setZ(freeformWindow.getZ() + 1.0f);
            titleView.setZ(freeformWindow.getZ() + 1.0f);
        } else {
            // The default path covers steps 1 to 4 and 7, plus the types that map to steps 8, 9
            // and 10. It shows the freeform window with the gesture hint icon.
            freeformWindow.setVisibility(View.VISIBLE);

            freeformWindow.setTitleView(titleView);
            freeformWindow.setDemoState(demoType);
            freeformWindow.setDemoStep(demoStep);
            freeformWindow.setActivity(this);
            freeformWindow.setWindowImage(shadowImage);

            gestureIcon.setVisibility(View.VISIBLE);
            freeformWindow.setHintIcon(gestureIcon);

            freeformWindow.setSwipeView(swipeView);
            freeformWindow.setHotSpotView(hotSpot);
            freeformWindow.setBottomBar(bottomBarHotSpot);

            swipeView.setWindowView(freeformWindow);
        }

        // This chain runs independently of the one above, so the slip-gesture and split-screen
        // demos also keep the freeform window wiring from the default branch.
        if (demoType.equals("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT")) {
            slideContainer.setVisibility(View.VISIBLE);
            slideContainer.setOutlineProvider(roundOutlineProvider);
            slideContainer.setClipToOutline(true);

            gestureSplitScreen.setTitleView(titleView);
            gestureSplitScreen.setGesture(demoType);
            gestureSplitScreen.setPosition(demoStep);
            gestureSplitScreen.setActivity(this);
            gestureSplitScreen.setSwipeView(swipeView);

            swipeView.setRightPanel(slideContainer);
            // finish() only asks for the activity to close. The rest of onCreate, including
            // scheduleStep, still runs on screens whose smallest width is under 600 dp.
            if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                finish();
            }
        } else if (demoType.equals("DEMO_SLIP_GESTURE_LEFT_TO_RIGHT")) {
            slideContainer.setVisibility(View.VISIBLE);
            slideContainer.setOutlineProvider(roundOutlineProvider);
            slideContainer.setClipToOutline(true);

            gestureSplitScreen.setTitleView(titleView);
            gestureSplitScreen.setGesture(demoType);
            gestureSplitScreen.setPosition(demoStep);
            gestureSplitScreen.setActivity(this);
            gestureSplitScreen.setSwipeView(swipeView);

            swipeView.setRightPanel(slideContainer);

            if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                finish();
            }
        } else if (demoType.equals("DEMO_SPLIT_SCREEN_COMBINATION")) {
            splitScreenContainer.setVisibility(View.VISIBLE);

            splitScreenCombination.setTitleView(titleView);
            splitScreenCombination.setDemoState(demoType);
            // For this demo the step extra is passed on as the mode.
            splitScreenCombination.setMode(demoStep);
            splitScreenCombination.setActivity(this);
            splitScreenCombination.setSwipeView(swipeView);

            swipeView.setOverlayLayout(splitScreenContainer);

            if (getResources().getConfiguration().smallestScreenWidthDp < 600) {
                finish();
            }
        }

        // Posted last, after every branch has wired its views.
        scheduleStep(step);
    }

    @Override
    public void onDestroy() {
        // swipeView and gestureSplitScreen come from the layout for every demo type, so both are
        // cleaned up here whichever demo ran.
        super.onDestroy();
        swipeView.reset();
        gestureSplitScreen.restoreSettings();
    }

    @Override
    protected void onStart() {
        super.onStart();
        String demoType = this.getIntent().getStringExtra("DEMO_TYPE");
        // Runs on every start, after onCreate has already wired the views and posted the step.
        // DEMO_TO_SIDEHIDE closes when FreeformDemoWindowView.isSupportPin() returns false.
        if (!FreeformDemoWindowView.isSupportPin() &&
                demoType.equals("DEMO_TO_SIDEHIDE")) {
            finish();
        }
    }
}
