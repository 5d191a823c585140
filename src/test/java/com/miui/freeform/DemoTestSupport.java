/*
 * start() pauses the choreographer, builds the activity with an optional demo type and step, and
 * runs 100 ms so its first frames are drawn. touch() turns a screen point into the view's own
 * coordinates before dispatching it, and then runs one frame. run() advances the clock in 16 ms
 * steps, so each step lets one frame through.
 */
package com.miui.freeform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Starts demo screens as the platform does and drives them with the looper's clock. Frames come
 * every 16 ms of that clock, so that the endless hint animations leave idleFor free.
 */
final class DemoTestSupport {
    private DemoTestSupport() {
    }

    static void frameByFrame() {
        // With the choreographer paused, frames come only as the looper's clock is advanced.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    static <T extends Activity> T start(Class<T> type, String demoType, int step) {
        frameByFrame();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // A null demo type leaves the intent bare, as the introduce and finish screens are
        // started.
        if (demoType != null) {
            intent.putExtra("DEMO_TYPE", demoType).putExtra("FULLY_SHOW_STEP", step);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        run(100);
        return activity;
    }

    /** Runs the looper's clock on frame by frame. */
    static void run(long millis) {
        // For example, run(40) idles for 16, then 16, then 8 ms, so the total is exactly 40;
        // run(0) does nothing.
        for (long done = 0; done < millis; done += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, millis - done)));
        }
    }

    /** A view's top-left on screen. */
    static int[] origin(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** Sends a touch at a point on screen to a view, which hands it on as the platform does. */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        int[] location = origin(view);
        // Shifts the point by the view's screen origin; for a view at (0,100), a touch at
        // (160,500) arrives as (160,400).
        event.setLocation(x - location[0], y - location[1]);
        view.dispatchTouchEvent(event);
        event.recycle();
        // One frame after each touch lets the view react before the next event or assertion.
        run(16);
    }

    static Intent nextStarted() {
        // Takes the next started activity off the shadow's list and returns null when none was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
