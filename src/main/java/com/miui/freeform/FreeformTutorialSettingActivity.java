/*
 * Hosts a step-by-step demo tutorial. onCreate builds an ordered list of demo items that depends
 * on the build region and the device, hands it to a TutorialController fragment placed in the demo
 * container, and starts at the item named by the DEMO_TYPE intent extra. The previous and next
 * arrows, with their labels, step through the controller; taps are ignored while it is animating
 * or when there is no item in that direction. The activity registers itself as the controller's
 * TutorialListener, whose fadeInArrows and animateArrows act on the arrows. The current index
 * survives recreation through the saved instance state.
 */
package com.miui.freeform;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import common.BaseActivity;
import common.TutorialController;
import common.TutorialListener;
import common.TutorialUtils;
import miui.os.Build;
import miuix.animation.e_2;
import miuix.appcompat.app.a_2;

public class FreeformTutorialSettingActivity extends BaseActivity implements TutorialListener {
    private FrameLayout demoContainer;
    /**
     * Created in onCreate. The click handlers and updateArrows check it for null, while the
     * listener callbacks and save/restore use it directly.
     */
    private TutorialController tutorial;
    private View prevArrow;
    private View nextArrow;
    /**
     * Labels beside the arrows, showing the titles of the neighbouring items.
     */
    private FreeformFadingTextView prevText;
    private FreeformFadingTextView nextText;
    private View backView;

    /**
     * Looks up the arrows and labels after setContentView, wires the arrow clicks and sets the
     * first arrow state. It runs after the controller's index is set, so updateArrows sees the
     * starting item.
     */
    private void initViews() {
        prevArrow = findViewById(R.id.prev_arrow);
        nextArrow = findViewById(R.id.next_arrow);
        prevText = findViewById(R.id.title_left);
        nextText = findViewById(R.id.title_right);
        TextView prevTextMask = findViewById(R.id.title_left_mask);
        TextView nextTextMask = findViewById(R.id.title_right_mask);
        e_2.v(prevTextMask).b().e(0.6f).A(1.0f).c(prevArrow);
        e_2.v(nextTextMask).b().e(0.6f).A(1.0f).c(nextArrow);
        prevArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeformTutorialSettingActivity.this.onPrevArrowClick(v);
            }
        });
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreeformTutorialSettingActivity.this.onNextArrowClick(v);
            }
        });
        updateArrows();
    }

    /**
     * True only when Build.DEVICE equals one of three device names; onCreate uses it to decide
     * whether the free-drag demo is offered.
     */
    public static boolean isSupportedDevice() {
        return "liuqin".equals(Build.DEVICE) || "pipa".equals(Build.DEVICE) || "babylon".equals(Build.DEVICE);
    }

    /**
     * True only for the first two of those names, a subset of isSupportedDevice; onCreate uses it
     * to decide whether the multiple-window demo is offered.
     */
    public static boolean supportsMultipleWindow() {
        return "liuqin".equals(Build.DEVICE) || "pipa".equals(Build.DEVICE);
    }

    /**
     * Steps back one item, then refreshes both labels from the controller's new position. Taps
     * during a transition or at the first item are ignored, so steps never overlap.
     */
    private void onPrevArrowClick(View view) {
        if (tutorial != null && !tutorial.isAnimating() && tutorial.hasPrevious()) {
            tutorial.showPrevious();
            nextText.setTextWithAnimation(tutorial.getNextLabel());
            prevText.setTextWithAnimation(tutorial.getPreviousLabel());
        }
    }

    /**
     * Mirror of onPrevArrowClick: it refuses taps while animating or at the last item.
     */
    private void onNextArrowClick(View view) {
        if (tutorial != null && !tutorial.isAnimating() && tutorial.hasNext()) {
            tutorial.showNext();
            nextText.setTextWithAnimation(tutorial.getNextLabel());
            prevText.setTextWithAnimation(tutorial.getPreviousLabel());
        }
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Makes each arrow fully visible or hidden by whether that neighbour exists, and puts the
     * neighbour's title on its label; a hidden arrow's label is left as it was. Used for the first
     * state and after restoring the index, with no transition.
     */
    private void updateArrows() {
        if (tutorial != null) {
            if (tutorial.hasPrevious()) {
                prevArrow.setAlpha(1.0f);
                prevText.showBackText(tutorial.getPreviousLabel());
            } else {
                prevArrow.setAlpha(0.0f);
            }
            if (tutorial.hasNext()) {
                nextArrow.setAlpha(1.0f);
                nextText.showBackText(tutorial.getNextLabel());
            } else {
                nextArrow.setAlpha(0.0f);
            }
        }
    }

    /**
     * Uses a blank title and inflates the custom back button. onCreate calls this before
     * super.onCreate, so backView is already set whenever configureActionBar places it.
     */
    private void setupTitleBar() {
        setTitle(" ");
        backView = LayoutInflater.from(getBaseContext()).inflate(R.layout.settings_icon_view_back, null);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { FreeformTutorialSettingActivity.this.onBackClick(v); }
        });
    }

    /**
     * Places backView as the action bar's start view, and does nothing when there is no action
     * bar.
     */
    @Override
    protected void configureActionBar() {
        a_2 actionBar = M();
        if (actionBar != null) {
            actionBar.w(0);
            actionBar.x(false);
            actionBar.setStartView(backView);
        }
    }

    protected void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Acts only on arrows at an end of the list: the next arrow when there is no next item, and
     * the previous arrow when there is no previous one.
     */
    @Override
    public void fadeInArrows() {
        if (!tutorial.hasNext()) {
            e_2.w(nextArrow).t("alpha", 0.0f).D("alpha", 1.0f);
        }
        if (!tutorial.hasPrevious()) {
            e_2.w(prevArrow).t("alpha", 0.0f).D("alpha", 1.0f);
        }
    }

    /**
     * Chooses per arrow by whether its neighbour exists. An arrow with no neighbour gets the alpha
     * pair 1 then 0, and an arrow with one gets 0 then 1.
     */
    @Override
    public void animateArrows() {
        if (!tutorial.hasPrevious()) {
            e_2.w(prevArrow).t("alpha", 1.0f).D("alpha", 0.0f);
        } else {
            e_2.w(prevArrow).t("alpha", 0.0f).D("alpha", 1.0f);
        }
        if (!tutorial.hasNext()) {
            e_2.w(nextArrow).t("alpha", 1.0f).D("alpha", 0.0f);
        } else {
            e_2.w(nextArrow).t("alpha", 0.0f).D("alpha", 1.0f);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Title bar setup, the window flag and the theme all come before super.onCreate, because
        // the theme must be set before any views are created.
        setupTitleBar();
        setTranslucentStatus();
        setTheme(R.style.Theme_Settings_Subsettings);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeform_activity_tutorial_setting);
        // Key of the demo item to open first, matched against the list built below.
        String demoIntent = getIntent().getStringExtra("DEMO_TYPE");
        List<TutorialController.Item> listToPlay = new ArrayList<>();
        Resources res = getResources();
        // Both branches build the same order and differ only in the region-specific keys for the
        // first item and the slide-to-small item. The list has 7 to 9 items, for example 9 when
        // multiple window and free drag are both supported.
        if (Build.IS_INTERNATIONAL_BUILD) {
            listToPlay.add(TutorialController.createItem("DEMO_MULTI_WINDOW_CVW_GLOBAL", res));
            listToPlay.add(TutorialController.createItem("DEMO_NOTIFICATION_DROP_DOWN", res));
            listToPlay.add(TutorialController.createItem("DEMO_MOVE", res));
            listToPlay.add(TutorialController.createItem("DEMO_DROP_DOWN_TO_FULLSCREEN", res));
            // Exactly one of the two window-hiding demos is added, chosen by pin support.
            if (!FreeformDemoWindowView.isSupportPin()) {
                listToPlay.add(TutorialController.createItem("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM_GLOBAL", res));
            } else {
                listToPlay.add(TutorialController.createItem("DEMO_TO_SIDEHIDE", res));
            }
            if (supportsMultipleWindow()) {
                listToPlay.add(TutorialController.createItem("DEMO_TO_MULTIPLE_WINDOW", res));
            }
            if (isSupportedDevice()) {
                listToPlay.add(TutorialController.createItem("DEMO_TO_FREE_DRAG", res));
            }
            listToPlay.add(TutorialController.createItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", res));
            listToPlay.add(TutorialController.createItem("DEMO_SPLIT_SCREEN_COMBINATION", res));
        } else {
            listToPlay.add(TutorialController.createItem("DEMO_MULTI_WINDOW_CVW", res));
            listToPlay.add(TutorialController.createItem("DEMO_NOTIFICATION_DROP_DOWN", res));
            listToPlay.add(TutorialController.createItem("DEMO_MOVE", res));
            listToPlay.add(TutorialController.createItem("DEMO_DROP_DOWN_TO_FULLSCREEN", res));
            if (!FreeformDemoWindowView.isSupportPin()) {
                listToPlay.add(TutorialController.createItem("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM", res));
            } else {
                listToPlay.add(TutorialController.createItem("DEMO_TO_SIDEHIDE", res));
            }
            if (supportsMultipleWindow()) {
                listToPlay.add(TutorialController.createItem("DEMO_TO_MULTIPLE_WINDOW", res));
            }
            if (isSupportedDevice()) {
                listToPlay.add(TutorialController.createItem("DEMO_TO_FREE_DRAG", res));
            }
            listToPlay.add(TutorialController.createItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", res));
            listToPlay.add(TutorialController.createItem("DEMO_SPLIT_SCREEN_COMBINATION", res));
        }
        // Position of the DEMO_TYPE item in the list; it is set on the controller before
        // initViews, so the arrows start from it.
        int index = TutorialUtils.indexOf(listToPlay, demoIntent);
        int screenHeight = res.getDisplayMetrics().heightPixels;
        int orientation = res.getConfiguration().orientation;
        // The demo height is 32.18% of screen height in portrait and 55% otherwise, e.g. 2400 px
        // portrait gives 772.
        tutorial = TutorialController.create(this, listToPlay, (int) (((orientation == Configuration.ORIENTATION_PORTRAIT) ? 0.3218d : 0.55d) * ((double) screenHeight)));
        tutorial.setIndex(index);
        tutorial.setListener(this);
        // Replaces the demo container's content with the controller fragment. commit is
        // asynchronous, hence executePendingTransactions below.
        getFragmentManager().beginTransaction().replace(R.id.demo_container_layout, tutorial).commit();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) (demoContainer = findViewById(R.id.demo_container_layout)).getLayoutParams();
        // Places the demo at 29% of screen height in portrait and 11.6% otherwise, less the title
        // height and the status bar. For example, 2400 px in portrait with a 150 px title and a
        // 100 px status bar gives 696 - 150 - 100 = 446. Negative results are clamped to 0.
        int targetTopMargin = (int) (((orientation == Configuration.ORIENTATION_PORTRAIT) ? 0.29d : 0.116d) * ((double) screenHeight)) - res.getDimensionPixelSize(R.dimen.freeform_demo_tutorial_title_height) - DisplayUtils.getStatusBarHeight(getBaseContext(), 0);
        params.topMargin = targetTopMargin >= 0 ? targetTopMargin : 0;
        demoContainer.setLayoutParams(params);
        // Runs the committed transaction now, so the fragment is attached before initViews queries
        // the controller.
        getFragmentManager().executePendingTransactions();
        initViews();
    }

    /**
     * Android calls this after onCreate, so tutorial already exists. The saved index overrides the
     * one taken from the intent, and the arrows are redrawn without animation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle saveInstanceState) {
        super.onRestoreInstanceState(saveInstanceState);
        if (saveInstanceState != null) {
            tutorial.setIndex(saveInstanceState.getInt("TUTORIAL_INDEX"));
            updateArrows();
        }
    }

    /**
     * Stores the current item under the same key that onRestoreInstanceState reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("TUTORIAL_INDEX", tutorial.getIndex());
    }
}
