/*
 * Tests the flashback service end to end. Each test sets up the sender's shadow state through
 * FlashbackHost and starts the service with an intent carrying sender, type and content. It then
 * counts the visible float views after settle(). One ServiceController is kept per test, so
 * repeated starts reach the same service until the controller is cleared. Static state on the
 * service and on the build flags is reset after each test.
 */
package com.miui.flashback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import miui.app.MiuiFreeFormManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MiuiFlashbackWindowServiceTest {
    private static final String MAPS = "com.autonavi.minimap";
    /**
     * Null at the start of each test, because JUnit makes a new test instance per test; start()
     * builds it once and reuses it.
     */
    private ServiceController<MiuiFlashbackWindowService> controller;

    @Before
    public void device() {
        FlashbackHost.device();
    }

    @After
    public void reset() {
        // These views are static on the service and would otherwise carry into the next test.
        MiuiFlashbackWindowService.mTrafficFloatView = null;
        MiuiFlashbackWindowService.mActionFloatView = null;
        MiuiFlashbackWindowService.setIsInRemovingView(false);
        // Stacks, build flags and the removing flag are static too, so they are put back to their
        // defaults.
        MiuiFreeFormManager.clearFreeFormStacks();
        miui.os.Build.IS_INTERNATIONAL_BUILD = false;
        miui.util.DeviceLevel.IS_MIUI_LITE_VERSION = false;
    }

    private static Intent intent(String sender, int type, String content) {
        // The extra keys match FloatViewHelper's EXTRA_TYPE and EXTRA_CONTENT and the
        // "SenderPackageName" key that FlashbackHost reads.
        return new Intent(RuntimeEnvironment.getApplication(), MiuiFlashbackWindowService.class)
                .putExtra("SenderPackageName", sender).putExtra("FloatViewType", type).putExtra("FloatViewContent", content);
    }

    private List<TextView> start(Intent intent) throws InterruptedException {
        if (controller == null) {
            controller = Robolectric.buildService(MiuiFlashbackWindowService.class, intent).create();
        }
        // withIntent swaps in the new intent, so each call delivers fresh extras to the same
        // service.
        controller.withIntent(intent).startCommand(0, 1);
        FlashbackHost.settle();
        return FlashbackHost.floatViews();
    }

    private static WindowManager.LayoutParams params(TextView view) {
        return (WindowManager.LayoutParams) view.getLayoutParams();
    }

    @Test
    public void supportedSenderGetsFloatViewsThatUpdateAndHideOnRemoveBroadcast() throws Exception {
        FlashbackHost.sender(MAPS, 1);
        List<TextView> views = start(intent(MAPS, 1, "Turn left in 200 m"));
        // The first type 1 start makes the traffic view. A second type 1 start updates that same
        // view, so the count stays 1, and type 2 adds the action view, making 2.
        assertEquals(1, views.size());
        assertEquals("Turn left in 200 m", views.get(0).getText().toString());
        views = start(intent(MAPS, 1, "Turn right in 50 m"));
        assertEquals(1, views.size());
        assertEquals("Turn right in 50 m", views.get(0).getText().toString());
        assertEquals(2, start(intent(MAPS, 2, "End route")).size());
        // The remove broadcast hides both views, so none is visible afterwards.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("miui.intent.action_remove_flashback_window"));
        FlashbackHost.settle();
        assertEquals(0, FlashbackHost.floatViews().size());
        // New content shows a removed view again, and so does a new start of the service.
        assertEquals("Keep right", start(intent(MAPS, 1, "Keep right")).get(0).getText().toString());
        // Destroying the service takes its windows away and unregisters its RemoveWindowReceiver.
        controller.destroy();
        FlashbackHost.settle();
        assertEquals(0, FlashbackHost.floatViews().size());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(wrapper -> wrapper.broadcastReceiver instanceof RemoveWindowReceiver));
        // Clearing the controller makes the next start build a new service.
        controller = null;
        assertEquals("Arrived", start(intent(MAPS, 1, "Arrived")).get(0).getText().toString());
    }

    @Test
    public void refusedSendersGetNoFloatView() throws Exception {
        // This sender has its switch on and its own small window, yet it is refused because it is
        // not the maps package.
        FlashbackHost.sender("com.example.other", 1);
        assertEquals(0, start(intent("com.example.other", 1, "x")).size());
        // Maps with its switch at 0 is refused.
        FlashbackHost.sender(MAPS, 0);
        assertEquals(0, start(intent(MAPS, 1, "x")).size());
        FlashbackHost.sender(MAPS, 1);
        // An international build refuses maps even with its switch on, and so does a lite device
        // below.
        miui.os.Build.IS_INTERNATIONAL_BUILD = true;
        assertEquals(0, start(intent(MAPS, 1, "x")).size());
        miui.os.Build.IS_INTERNATIONAL_BUILD = false;
        miui.util.DeviceLevel.IS_MIUI_LITE_VERSION = true;
        assertEquals(0, start(intent(MAPS, 1, "x")).size());
    }

    @Test
    public void senderMustOwnTheSmallWindowAndNotBePinned() throws Exception {
        FlashbackHost.sender(MAPS, 1);
        MiuiFreeFormManager.clearFreeFormStacks();
        // The only small window belongs to another package, so maps is refused.
        MiuiFreeFormManager.addFreeFormStack(new MiuiFreeFormManager.MiuiFreeFormStackInfo("com.example.video", 1, false));
        assertEquals(0, start(intent(MAPS, 1, "x")).size());
        MiuiFreeFormManager.clearFreeFormStacks();
        // Maps owns the small window but its third flag is true, and that too is refused.
        MiuiFreeFormManager.addFreeFormStack(new MiuiFreeFormManager.MiuiFreeFormStackInfo(MAPS, 1, true));
        assertEquals(0, start(intent(MAPS, 1, "x")).size());
    }

    @Test
    public void unsetMainSwitchAndMissingRowCountAsOnButMainSwitchOffRefuses() throws Exception {
        // No row was inserted for maps and the main switch was never set, yet one view shows.
        MiuiFreeFormManager.addFreeFormStack(new MiuiFreeFormManager.MiuiFreeFormStackInfo(MAPS, 1, false));
        assertEquals(1, start(intent(MAPS, 1, "x")).size());
        // The main switch turned off hides the views that show, and refuses new ones.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "FlashBackMainSwitch", 0);
        assertEquals(0, start(intent(MAPS, 2, "x")).size());
    }

    @Test
    public void viewsArePlacedByType() throws Exception {
        FlashbackHost.sender(MAPS, 1);
        // Without the window manager's position the window's place is -1,-1; the traffic view
        // adds the top inset less the side margin, the action view the top margin and the gap.
        assertEquals(-1 + 24 - 12, params(start(intent(MAPS, 1, "x")).get(0)).y);
        // Index 1 is read as the action view, added by the second start.
        List<TextView> views = start(intent(MAPS, 2, "y"));
        assertEquals(-1 + 16 + 8, params(views.get(1)).y);
        // A rotation of the display places both views again.
        params(views.get(0)).y = 300;
        params(views.get(1)).y = 300;
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        controller.get().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        // Polls for up to about a second of real time, idling the main looper each round, because
        // the new placement may come from another thread; the loop stops once neither view is
        // still at 300.
        for (int i = 0; i < 100 && (params(views.get(0)).y == 300 || params(views.get(1)).y == 300); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(-1 + 24 - 12, params(views.get(0)).y);
        assertEquals(-1 + 16 + 8, params(views.get(1)).y);
    }

    @Test
    public void backgroundLaunchStartsOffScreenThenMovesIntoPlace() throws Exception {
        FlashbackHost.sender(MAPS, 1);
        // A start result of 4 stored for the sender is the case this test calls a background
        // launch.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "small_freeform_start_result_" + MAPS, 4);
        // -1 + 24 - 12 - 1000 = -989 puts the view off screen. After 150 ms of looper time it is
        // back at 11, and a reparent-leash broadcast has been sent.
        assertEquals(-1 + 24 - 12 - 1000, params(start(intent(MAPS, 1, "x")).get(0)).y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(-1 + 24 - 12, params(FlashbackHost.floatViews().get(0)).y);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "miui.intent.action_reparent_flashback_leash".equals(i.getAction())));
    }
}
