/*
 * Runs the freeform demo screens through DemoTestSupport: each test starts a screen with a demo
 * type and step, drags or clicks in screen coordinates, and advances the looper clock. It then
 * checks the window's scale, alpha, translation or screen position, whether the activity is
 * finishing, and which activity it started next. Most gestures are checked twice, once shortly
 * after release to see where the animation ends, and again after about 2.5 s, when the demo has
 * either finished or stayed open.
 */
package com.miui.freeform;

import static com.miui.freeform.DemoTestSupport.nextStarted;
import static com.miui.freeform.DemoTestSupport.origin;
import static com.miui.freeform.DemoTestSupport.run;
import static com.miui.freeform.DemoTestSupport.start;
import static com.miui.freeform.DemoTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FreeformDemoActivityTest {
    private static String title(FreeformDemoActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void slideUpPastThresholdClosesWindowAndEndsDemo() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_SLIDE_UP_TO_CLOSE", 0);
        View window = activity.findViewById(R.id.freeform_window);
        // Gestures start 10 px above the window's bottom edge on screen.
        int bottom = origin(window)[1] + window.getHeight() - 10;
        touch(window, MotionEvent.ACTION_DOWN, 160, bottom);
        touch(window, MotionEvent.ACTION_MOVE, 160, bottom - 200);
        // While the finger is still down the window has already shrunk.
        assertTrue(window.getScaleX() < 1.0f);
        // A 330 px lift closes the window, while the next test's 300 px lift springs back, so the
        // threshold lies between those two.
        touch(window, MotionEvent.ACTION_UP, 160, bottom - 330);
        // After 400 ms the window is fully faded but the activity is not yet finishing; by about
        // 2.5 s it is.
        run(400);
        assertEquals(0.0f, window.getAlpha(), 0.01f);
        assertFalse(activity.isFinishing());
        run(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shortSlideUpSpringsBack() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_SLIDE_UP_TO_CLOSE", 0);
        View window = activity.findViewById(R.id.freeform_window);
        int bottom = origin(window)[1] + window.getHeight() - 10;
        touch(window, MotionEvent.ACTION_DOWN, 160, bottom);
        touch(window, MotionEvent.ACTION_MOVE, 160, bottom - 200);
        touch(window, MotionEvent.ACTION_UP, 160, bottom - 300);
        run(2500);
        assertEquals(1.0f, window.getScaleX(), 0.01f);
        assertEquals(1.0f, window.getAlpha(), 0.01f);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moveDemoWindowFollowsFingerSnapsBackAndEndsAtTheEdge() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_MOVE", 0);
        View window = activity.findViewById(R.id.freeform_window);
        View decor = activity.getWindow().getDecorView();
        // The window is grabbed at its horizontal centre, 50 px below its top.
        int left = origin(window)[0] + window.getWidth() / 2;
        int top = origin(window)[1] + 50;
        touch(decor, MotionEvent.ACTION_DOWN, left, top);
        touch(decor, MotionEvent.ACTION_MOVE, left + 30, top + 10);
        // The translation equals the finger's movement of (30, 10).
        assertEquals(30.0f, window.getTranslationX(), 0.01f);
        assertEquals(10.0f, window.getTranslationY(), 0.01f);
        touch(decor, MotionEvent.ACTION_UP, left + 30, top + 10);
        // Released away from any edge, the window springs back to no translation, and the demo
        // stays open.
        run(2500);
        assertEquals(0.0f, window.getTranslationX(), 0.01f);
        assertFalse(activity.isFinishing());
        // Let go near the left edge, the window snaps there and the demo ends.
        touch(decor, MotionEvent.ACTION_DOWN, left, top);
        // Released at x 20, the window's left edge snaps to screen x 0.
        touch(decor, MotionEvent.ACTION_MOVE, 20, top);
        touch(decor, MotionEvent.ACTION_UP, 20, top);
        run(400);
        assertEquals(0, origin(window)[0]);
        run(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullscreenSlideIntoHotSpotEndsSmall() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", 0);
        View window = activity.findViewById(R.id.small_window);
        int bottom = origin(window)[1] + window.getHeight() - 10;
        touch(window, MotionEvent.ACTION_DOWN, 160, bottom);
        // The release point at y 60 lies near the top of the screen, in the hot spot.
        touch(window, MotionEvent.ACTION_MOVE, 160, 60);
        touch(window, MotionEvent.ACTION_UP, 160, 60);
        run(400);
        // Scale ends at the centre rect's width over the window's width, which is the small-window
        // size.
        assertEquals((float) FreeformDemoWindowView.centerRect.width() / window.getWidth(), window.getScaleX(), 0.01f);
        run(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeformSlideDocksOnlyWhenReleasedOverTheDock() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM", 0);
        View window = activity.findViewById(R.id.freeform_window);
        View decor = activity.getWindow().getDecorView();
        BottomBarHotSpotView bar = activity.findViewById(R.id.dock_hot_area);
        int bottom = origin(window)[1] + window.getHeight() - 10;
        touch(decor, MotionEvent.ACTION_DOWN, 160, bottom);
        // Over the dock, then away from both hot spots, and let go there: the window goes back.
        touch(decor, MotionEvent.ACTION_MOVE, 160, 150);
        // The bar's state field is read directly after each move.
        assertEquals(BottomBarHotSpotView.STATE_DOCK, bar.state);
        touch(decor, MotionEvent.ACTION_MOVE, 160, 300);
        assertEquals(BottomBarHotSpotView.STATE_IDLE, bar.state);
        touch(decor, MotionEvent.ACTION_UP, 160, 300);
        run(2500);
        assertEquals(1.0f, window.getScaleX(), 0.01f);
        assertFalse(activity.isFinishing());
        // Docked, then a tap at the window's bottom before the demo moves on brings it back.
        touch(decor, MotionEvent.ACTION_DOWN, 160, bottom);
        touch(decor, MotionEvent.ACTION_MOVE, 160, 150);
        touch(decor, MotionEvent.ACTION_UP, 160, 150);
        run(400);
        assertEquals((float) FreeformDemoWindowView.centerRect.width() / window.getWidth(), window.getScaleX(), 0.01f);
        // The window's on-screen top plus its scaled height, less 5 px, is a point inside the
        // docked window's bottom.
        int dockedBottom = origin(window)[1] + (int) (window.getHeight() * window.getScaleY()) - 5;
        touch(decor, MotionEvent.ACTION_DOWN, 160, dockedBottom);
        touch(decor, MotionEvent.ACTION_UP, 160, dockedBottom);
        run(400);
        assertEquals(1.0f, window.getScaleX(), 0.01f);
    }

    @Test
    public void titleActionWalksFullyShowToFinishScreen() {
        // Step 3's action starts step 4 and finishes this screen; step 7's action starts the
        // finish screen; a single demo such as DEMO_MOVE only finishes.
        FreeformDemoActivity first = start(FreeformDemoActivity.class, "DEMO_FULLY_SHOW", 3);
        first.findViewById(R.id.title_action).performClick();
        Intent next = nextStarted();
        assertEquals(4, next.getIntExtra("FULLY_SHOW_STEP", -1));
        assertTrue(first.isFinishing());
        FreeformDemoActivity last = start(FreeformDemoActivity.class, "DEMO_FULLY_SHOW", 7);
        last.findViewById(R.id.title_action).performClick();
        assertEquals(FreeformDemoFinishActivity.class.getName(), nextStarted().getComponent().getClassName());
        FreeformDemoActivity single = start(FreeformDemoActivity.class, "DEMO_MOVE", 0);
        single.findViewById(R.id.title_action).performClick();
        assertTrue(single.isFinishing());
        // Null means no activity was started.
        assertEquals(null, nextStarted());
    }

    @Test
    public void introduceGoesIntoDemoOrLeaves() {
        // The introduce and finish screens take no demo type.
        FreeformDemoIntroduceActivity introduce = start(FreeformDemoIntroduceActivity.class, null, 0);
        introduce.findViewById(R.id.button_intro_primary).performClick();
        Intent demo = nextStarted();
        assertEquals("DEMO_FULLY_SHOW", demo.getStringExtra("DEMO_TYPE"));
        assertEquals(0, demo.getIntExtra("FULLY_SHOW_STEP", -1));
        FreeformDemoIntroduceActivity leaving = start(FreeformDemoIntroduceActivity.class, null, 0);
        leaving.findViewById(R.id.button_intro_secondary).performClick();
        assertTrue(leaving.isFinishing());
        assertEquals(null, nextStarted());
    }

    @Test
    public void finishScreenIsDoneOrStartsAgain() {
        FreeformDemoFinishActivity done = start(FreeformDemoFinishActivity.class, null, 0);
        done.findViewById(R.id.button_end_primary).performClick();
        assertTrue(done.isFinishing());
        assertEquals(null, nextStarted());
        FreeformDemoFinishActivity again = start(FreeformDemoFinishActivity.class, null, 0);
        again.findViewById(R.id.button_end_secondary).performClick();
        assertEquals(FreeformDemoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void demoTypeAndStepPickTheTitle() {
        // The title depends on both type and step: DEMO_FULLY_SHOW gives "Open a window" at step 9
        // and "Half screen" at step 4.
        assertEquals("Resize freely", title(start(FreeformDemoActivity.class, "DEMO_MOVE", 0)));
        assertEquals("Open a window", title(start(FreeformDemoActivity.class, "DEMO_FULLY_SHOW", 9)));
        assertEquals("Snap into place", title(start(FreeformDemoActivity.class, "DEMO_TO_FREE_DRAG", 0)));
        assertEquals("Half screen", title(start(FreeformDemoActivity.class, "DEMO_FULLY_SHOW", 4)));
        FreeformDemoActivity slide = start(FreeformDemoActivity.class, "DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM", 0);
        assertEquals("Back to the last view", ((TextView) slide.findViewById(R.id.title_tip)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void slideTitleOnLargeScreenGoesBackToFullScreen() {
        FreeformDemoActivity slide = start(FreeformDemoActivity.class, "DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM", 0);
        assertEquals("Back to full screen", ((TextView) slide.findViewById(R.id.title_tip)).getText().toString());
    }

    @Test
    public void sideHideDemoClosesWithoutPinSupport() {
        // With supportPin at its default false, the side-hide demo finishes right away.
        assertTrue(start(FreeformDemoActivity.class, "DEMO_TO_SIDEHIDE", 0).isFinishing());
        miui.app.MiuiFreeFormManager.supportPin = true;
        try {
            assertFalse(start(FreeformDemoActivity.class, "DEMO_TO_SIDEHIDE", 0).isFinishing());
        } finally {
            // The flag is static, so it is put back even when the assertion fails.
            miui.app.MiuiFreeFormManager.supportPin = false;
        }
    }
}
