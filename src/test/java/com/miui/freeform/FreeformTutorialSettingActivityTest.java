/*
 * Checks the paged tutorial settings screen: which page a DEMO type opens at, how the prev and
 * next arrows page and fade, how the page survives recreation, the title-bar back button, and how
 * the demo list changes with build flags, pin support and device. Pages are read through the
 * TutorialController fragment in demo_container_layout, and titles through the back text of the
 * fading text views. Each open builds the activity with setup and runs 100 ms before returning.
 */
package com.miui.freeform;

import static com.miui.freeform.DemoTestSupport.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import common.TutorialController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreeformTutorialSettingActivityTest {
    /**
     * Resets the static flags that tests change, so a flag set in one test cannot shift the demo
     * list of the next.
     */
    @After
    public void plainPhone() {
        miui.os.Build.IS_INTERNATIONAL_BUILD = false;
        miui.os.Build.DEVICE = android.os.Build.DEVICE;
        miui.app.MiuiFreeFormManager.supportPin = false;
    }

    private static ActivityController<FreeformTutorialSettingActivity> open(String demoType) {
        DemoTestSupport.frameByFrame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeformTutorialSettingActivity.class).putExtra("DEMO_TYPE", demoType);
        ActivityController<FreeformTutorialSettingActivity> controller = Robolectric.buildActivity(FreeformTutorialSettingActivity.class, intent).setup();
        run(100);
        return controller;
    }

    private static TutorialController tutorial(FreeformTutorialSettingActivity activity) {
        return (TutorialController) activity.getFragmentManager().findFragmentById(R.id.demo_container_layout);
    }

    private static String label(FreeformTutorialSettingActivity activity, int id) {
        // Labels are read from the view's backText rather than from the view itself.
        return ((FreeformFadingTextView) activity.findViewById(id)).backText.getText().toString();
    }

    @Test
    public void arrowsPageThroughDemosAndPageSurvivesRecreation() {
        ActivityController<FreeformTutorialSettingActivity> controller = open("DEMO_MOVE");
        FreeformTutorialSettingActivity activity = controller.get();
        // DEMO_MOVE opens at index 2, and each arrow click is followed by 400 ms before the titles
        // are read.
        assertEquals(2, tutorial(activity).getIndex());
        assertEquals("Open from a notification", label(activity, R.id.title_left));
        activity.findViewById(R.id.next_arrow).performClick();
        run(400);
        assertEquals(3, tutorial(activity).getIndex());
        assertEquals("Move and close", label(activity, R.id.title_left));
        assertEquals("Slide to a small window", label(activity, R.id.title_right));
        activity.findViewById(R.id.prev_arrow).performClick();
        run(400);
        activity.findViewById(R.id.prev_arrow).performClick();
        run(400);
        assertEquals(1, tutorial(activity).getIndex());
        Bundle saved = new Bundle();
        // State is saved from the first activity, and a new activity built from the same intent
        // restores page 1 rather than the page its DEMO_MOVE extra names.
        controller.saveInstanceState(saved);
        FreeformTutorialSettingActivity restored = Robolectric.buildActivity(FreeformTutorialSettingActivity.class, activity.getIntent())
                .setup(saved).get();
        assertEquals(1, tutorial(restored).getIndex());
    }

    @Test
    public void backButtonInTheTitleBarLeaves() {
        FreeformTutorialSettingActivity activity = open("DEMO_MOVE").get();
        // The back control is the action bar's custom view, which must be on screen for the click
        // to count.
        View back = activity.getActionBar().getCustomView();
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fadingTextBuiltInCodeTakesFontAndSize() {
        // The view is built with no attribute set; the test passes as long as setting the font and
        // pixel size does not throw.
        FreeformFadingTextView text = new FreeformFadingTextView(RuntimeEnvironment.getApplication(), null);
        text.setFontFamily("serif");
        text.setTextSizePx(12.0f);
    }

    @Test
    public void unknownDemoOpensFirstPageAndEndArrowsFade() {
        FreeformTutorialSettingActivity activity = open("DEMO_UNKNOWN").get();
        assertEquals(0, tutorial(activity).getIndex());
        // On the first page the prev arrow is fully faded out and the next arrow is fully shown.
        assertEquals(0.0f, activity.findViewById(R.id.prev_arrow).getAlpha(), 0.01f);
        assertEquals(1.0f, activity.findViewById(R.id.next_arrow).getAlpha(), 0.01f);
        // From the last page the next arrow has nowhere to go and fades out.
        FreeformTutorialSettingActivity last = open("DEMO_SPLIT_SCREEN_COMBINATION").get();
        assertEquals(6, tutorial(last).getIndex());
        last.findViewById(R.id.prev_arrow).performClick();
        run(400);
        // Going back one page and then forward returns to the last page, where the next arrow has
        // faded to 0 after 800 ms.
        last.findViewById(R.id.next_arrow).performClick();
        run(800);
        assertEquals(0.0f, last.findViewById(R.id.next_arrow).getAlpha(), 0.01f);
        assertEquals(1.0f, last.findViewById(R.id.prev_arrow).getAlpha(), 0.01f);
    }

    @Test
    public void demoListFollowsBuildPinSupportAndDevice() {
        // With pin support off, both DEMO_TO_SIDEHIDE and DEMO_TO_FREE_DRAG open at page 0.
        assertEquals(0, tutorial(open("DEMO_TO_SIDEHIDE").get()).getIndex());
        assertEquals(0, tutorial(open("DEMO_TO_FREE_DRAG").get()).getIndex());
        miui.app.MiuiFreeFormManager.supportPin = true;
        // With supportPin on, DEMO_TO_SIDEHIDE is found at index 4.
        assertEquals(4, tutorial(open("DEMO_TO_SIDEHIDE").get()).getIndex());
        miui.os.Build.DEVICE = "pipa";
        // The device name moves DEMO_TO_FREE_DRAG: index 6 for pipa and 5 for babylon.
        assertEquals(6, tutorial(open("DEMO_TO_FREE_DRAG").get()).getIndex());
        miui.os.Build.DEVICE = "babylon";
        assertEquals(5, tutorial(open("DEMO_TO_FREE_DRAG").get()).getIndex());
        miui.os.Build.IS_INTERNATIONAL_BUILD = true;
        // On an international build the global demo opens at page 0, and the right title shows
        // "Open from a notification".
        FreeformTutorialSettingActivity global = open("DEMO_MULTI_WINDOW_CVW_GLOBAL").get();
        assertEquals(0, tutorial(global).getIndex());
        assertEquals("Open from a notification", label(global, R.id.title_right));
    }
}
