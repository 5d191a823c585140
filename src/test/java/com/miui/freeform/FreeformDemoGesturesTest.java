/*
 * Drives the freeform demo activity through its gestures under Robolectric and checks how each
 * demo type reacts: notification pulls, drag and drop onto a target, three-finger swipes and a
 * long press. Each test starts the activity with a DEMO type through start, feeds it made-up touch
 * or drag events, and then advances the looper clock with run so animations and delayed finishes
 * can play out. The order of run calls matters, because each assertion checks state at one point
 * in time, for example not yet finishing after 400 ms but finishing after 2100 ms more. The split
 * tests also check that the demo takes a system setting away while it runs and then puts it back.
 */
package com.miui.freeform;

import static com.miui.freeform.DemoTestSupport.origin;
import static com.miui.freeform.DemoTestSupport.run;
import static com.miui.freeform.DemoTestSupport.start;
import static com.miui.freeform.DemoTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FreeformDemoGesturesTest {
    /**
     * A three-finger swipe by dx over the middle of a view: the fingers go down one by one at x
     * -100, 0 and +100 from the middle, move, and lift one by one.
     */
    private static void swipeThreeFingers(View view, float dx) {
        // actions and counts are parallel arrays: step i sends actions[i] carrying counts[i]
        // pointers, so fingers go down one at a time up to three, all three move together, and
        // then they lift from the highest index back down to one.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_POINTER_DOWN,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_UP};
        int[] counts = {1, 2, 3, 3, 3, 2, 1};
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step < actions.length; step++) {
            MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[counts[step]];
            MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[counts[step]];
            for (int i = 0; i < counts[step]; i++) {
                properties[i] = new MotionEvent.PointerProperties();
                properties[i].id = i;
                coords[i] = new MotionEvent.PointerCoords();
                // Pointer i sits at middle + 100 * (i - 1), so i = 0, 1 and 2 give -100, 0 and
                // +100. From the move step (step 3) on, every pointer is also shifted by dx, so
                // the lifts happen where the fingers moved to. For example, with a width of 1000
                // and dx = -60, pointer 2 at step 4 is at 500 + 100 - 60 = 540.
                coords[i].x = view.getWidth() / 2 + 100 * (i - 1) + (step >= 3 ? dx : 0);
                coords[i].y = view.getHeight() / 2;
            }
            // The pointer index counts - 1 is always the last pointer, so the third finger down is
            // POINTER_DOWN with index 2 and the first lift takes pointer 2 away. For DOWN and UP
            // the index is 0, which leaves the action unchanged.
            int action = actions[step] | ((counts[step] - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
            // Down time and event time are the same instant at every step, so no time passes
            // during the swipe. The remaining arguments are zero, apart from an x and y precision
            // of 1.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, counts[step], properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * The drag event goes straight to the target at height 10, with zero offsets, no local state
     * or clip data, and a result of true.
     */
    private static void drag(View target, int action, float x) {
        target.dispatchDragEvent(DragEvent.obtain(action, x, 10, 0, 0, 0, null, null, null, null, null, true));
    }

    @Test
    @Config(qualifiers = "h800dp-xxhdpi")
    public void notificationPulledFarEnoughOpensWindowAndEndsDemo() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_NOTIFICATION_DROP_DOWN", 0);
        View notification = activity.findViewById(R.id.notification);
        touch(notification, MotionEvent.ACTION_DOWN, 300, 200);
        // A pull from 200 to 1400 covers 1200 px, half of the 2400 px screen (800 dp at xxhdpi's
        // factor of 3). more_noti is hidden at once, before any time passes.
        touch(notification, MotionEvent.ACTION_MOVE, 300, 1400);
        assertEquals(View.GONE, activity.findViewById(R.id.more_noti).getVisibility());
        // Finishing is delayed: the activity is not finishing after 400 ms, but it is finishing by
        // 2500 ms in total.
        run(400);
        assertFalse(activity.isFinishing());
        run(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "h800dp-xxhdpi")
    public void notificationFollowsDampedPullAndFallsBackOnEarlyRelease() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_FULLY_SHOW", 0);
        View notification = activity.findViewById(R.id.notification);
        View bar = activity.findViewById(R.id.notification_bar);
        // The bar height is read before the touch, as the base that the pull offset is added to.
        int barHeight = bar.getHeight();
        // Under these qualifiers the range is the 2400 px screen height.
        int range = activity.getResources().getDisplayMetrics().heightPixels;
        touch(notification, MotionEvent.ACTION_DOWN, 300, 200);
        touch(notification, MotionEvent.ACTION_MOVE, 300, 400);
        // 200 px of a 2400 px range: t = 1/12, offset = range * 13/25 * (t^3/3 - t^2 + t).
        double t = 200.0 / range;
        // Traced: 0.000193 - 0.006944 + 0.083333 = 0.076582, and 2400 * 13/25 = 1248, so 1248 *
        // 0.076582 = 95.57, which the cast truncates to 95 px.
        int offset = (int) (range * 13.0 / 25.0 * (t * t * t / 3 - t * t + t));
        assertEquals(barHeight + offset, bar.getLayoutParams().height);
        // A release after this short pull springs back: after 400 ms the bar is at its base height
        // and more_noti shows again, and 2500 ms later the demo still has not ended.
        touch(notification, MotionEvent.ACTION_UP, 300, 400);
        run(400);
        assertEquals(barHeight, bar.getLayoutParams().height);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_noti).getVisibility());
        run(2500);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeDragDroppedPastTargetMiddleEndsDemo() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_TO_FREE_DRAG", 0);
        FreeformDemoDragWindowView dragWindow = activity.findViewById(R.id.drag_window);
        View dropTarget = activity.findViewById(R.id.gesture_icon);
        // The long click on dragTarget starts the drag; assertTrue checks that the click was
        // handled.
        assertTrue(dragWindow.dragTarget.performLongClick());
        // width - 1 is the target's last pixel, well past its middle.
        drag(dropTarget, DragEvent.ACTION_DRAG_LOCATION, dropTarget.getWidth() - 1);
        drag(dropTarget, DragEvent.ACTION_DROP, dropTarget.getWidth() - 1);
        // The end event carries x = 0, so the outcome has to come from the DROP position and not
        // from the end event.
        drag(dropTarget, DragEvent.ACTION_DRAG_ENDED, 0);
        // After 400 ms the drop is recorded and dock_image is visible; 1100 ms later it is hidden
        // again and the activity is finishing.
        run(400);
        assertTrue(dragWindow.dropped);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dock_image).getVisibility());
        run(1100);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.dock_image).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void freeDragDropOnTargetFirstHalfIsNoDrop() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_TO_FREE_DRAG", 0);
        FreeformDemoDragWindowView dragWindow = activity.findViewById(R.id.drag_window);
        // touchX is set directly to exactly half the icon width, with no events sent. The middle
        // itself still counts as the first half, so a drop only counts strictly past it.
        dragWindow.touchX = activity.findViewById(R.id.gesture_icon).getWidth() / 2;
        dragWindow.checkDropPosition();
        assertFalse(dragWindow.dropped);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeScreenDropCountsOnlyOutsideTheWindow() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_TO_FREE_DRAG", 0);
        FreeformDemoDragWindowView dragWindow = activity.findViewById(R.id.drag_window);
        View window = activity.findViewById(R.id.freeform_window);
        int[] location = origin(window);
        // This point is 10 px inside the window's lower-left corner. On an xlarge screen, a drop
        // inside the window is not a drop.
        dragWindow.touchX = location[0] + 10;
        dragWindow.touchY = location[1] + window.getHeight() - 10;
        dragWindow.checkDropPosition();
        assertFalse(dragWindow.dropped);
        // The same height 10 px left of the window does count, so on large screens the rule is
        // about being outside the window rather than past the target's middle.
        dragWindow.touchX = location[0] - 10;
        dragWindow.checkDropPosition();
        assertTrue(dragWindow.dropped);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void threeFingerSwipeSplitsAndGivesSettingsBack() {
        // The value is stored before start, so the test can see the demo take it away.
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "three_gesture_down", "screenshot");
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", 0);
        // While the demo runs, the setting reads as the four-letter string "null", not a Java
        // null.
        assertEquals("null", Settings.System.getString(activity.getContentResolver(), "three_gesture_down"));
        View decor = activity.getWindow().getDecorView();
        // The gesture counts once the hint has shown it.
        run(2500);
        // A rightward swipe is not this demo's direction.
        swipeThreeFingers(decor, 60);
        run(500);
        // The rightward swipe left animated_img at scale 1.
        assertEquals(1.0f, activity.findViewById(R.id.animated_img).getScaleX(), 0.01f);
        swipeThreeFingers(decor, -60);
        run(500);
        // The leftward swipe halves the image, and the setting is already back to screenshot
        // before the demo finishes 2100 ms later.
        assertEquals(0.5f, activity.findViewById(R.id.animated_img).getScaleX(), 0.01f);
        assertEquals("screenshot", Settings.System.getString(activity.getContentResolver(), "three_gesture_down"));
        run(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void secondSplitDemoKeepsTheSettingsToGiveBack() {
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), "three_gesture_down", "screenshot");
        DemoTestSupport.frameByFrame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeformDemoActivity.class)
                .putExtra("DEMO_TYPE", "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT");
        // The first activity is built directly and is still alive when the second one starts, so
        // the second starts while the setting already reads "null".
        ActivityController<FreeformDemoActivity> first = Robolectric.buildActivity(FreeformDemoActivity.class, intent).setup();
        FreeformDemoActivity second = start(FreeformDemoActivity.class, "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", 0);
        first.pause().stop().destroy();
        // Once the first is destroyed, the setting holds screenshot again, the value it had before
        // either demo started.
        assertEquals("screenshot", Settings.System.getString(second.getContentResolver(), "three_gesture_down"));
    }

    @Test
    public void splitDemosCloseAtOnceOnSmallScreens() {
        // Without the xlarge qualifier, both split demo types are finishing as soon as they start.
        assertTrue(start(FreeformDemoActivity.class, "DEMO_SLIP_GESTURE_LEFT_TO_RIGHT", 0).isFinishing());
        assertTrue(start(FreeformDemoActivity.class, "DEMO_SPLIT_SCREEN_COMBINATION", 0).isFinishing());
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void longPressOnPulseRevealsTipAndEndsCombinationDemo() {
        FreeformDemoActivity activity = start(FreeformDemoActivity.class, "DEMO_SPLIT_SCREEN_COMBINATION", 0);
        View pulse = activity.findViewById(R.id.pulse);
        int[] location = origin(pulse);
        // A finger held on the pulse.
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN,
                location[0] + pulse.getWidth() / 2, location[1] + pulse.getHeight() / 2);
        // Running exactly the long-press timeout turns the held touch into a long press, which
        // shows the tip.
        run(ViewConfiguration.getLongPressTimeout());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tip).getVisibility());
        run(300);
        // Within 300 ms more the hint has started to fade in.
        assertTrue(activity.findViewById(R.id.hint).getAlpha() > 0.0f);
        run(2300);
        assertTrue(activity.isFinishing());
        // A later layout pass leaves the hint shown.
        activity.findViewById(R.id.overlay_window).requestLayout();
        // One 16 ms step lets the requested layout pass run; the hint's alpha stays at 1 after it.
        run(16);
        assertEquals(1.0f, activity.findViewById(R.id.hint).getAlpha(), 0.01f);
    }
}
