/*
 * Drives the guide tip controller under Robolectric: the two-page guide dialog, the show counters
 * kept through MiuiFreeFormGuideTipUtils, the tip popups and the overlay windows they leave, and
 * where the pin popup lands for two arrow modes. Every show or remove is followed by idle,
 * directly or through tip and removeAll, so work queued on the main looper has run before anything
 * is checked. Tests set counters directly to reach a case. Some read the controller's
 * package-visible fields, such as mGuideDialog and the popup windows, to see what is on screen.
 */
package com.miui.freeform.tips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.miui.freeform.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MiuiFreeFormGuideTipControllerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final MiuiFreeFormGuideTipController controller = new MiuiFreeFormGuideTipController(context);

    private static void idle() {
        // Runs every task now due on the main looper; without it, whatever the controller posted
        // would not yet be visible to the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tip(int type, int x, int y, int arrowMode) {
        controller.showFreeFormTipView(type, x, y, arrowMode);
        idle();
    }

    private void removeAll() {
        controller.removeAllFreeFormTipView();
        idle();
    }

    @Test
    public void guideDialogStepsToSecondPageThenStartClosesIt() {
        controller.showFreeformGuideDialog(MiuiFreeFormGuideTipController.FREEFORM_DIALOG_TYPE);
        idle();
        assertTrue(controller.hasDialog());
        // Showing the dialog lifts the freeform counter from 0 to 1. A freeform tip at 0 does
        // nothing, so this is the step that makes the freeform tip reachable.
        assertEquals(1, MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context));
        // The same message view is read before and after stepping, so the page change must rewrite
        // this one view's text.
        TextView message = controller.mGuideDialog.findViewById(android.R.id.message);
        assertEquals("Drag the bar at the top to move the window", message.getText().toString());
        controller.mGuideDialog.findViewById(R.id.step_button).performClick();
        ViewPager pager = controller.mGuideDialog.findViewById(R.id.freeform_guide_tip_dialog_viewpager);
        // The step button moves the pager from page 0 to page 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Drag a corner to resize the window", message.getText().toString());
        controller.mGuideDialog.findViewById(R.id.start_button).performClick();
        idle();
        assertFalse(controller.hasDialog());
        // A tip shows while no dialog does, and its counter moves on.
        tip(MiuiFreeFormGuideTipController.NOTIFICATION_TIP_TYPE, 200, 300, 9);
        assertTrue(controller.hasTipView());
        assertTrue(controller.mPopupWindowNotification.isShowing());
        assertEquals(1, MiuiFreeFormGuideTipUtils.getShowGuideNotification(context));
        removeAll();
        assertFalse(controller.hasTipView());
    }

    @Test
    public void freeformTipShowsOnlyAtCounterTwo() {
        // Trace of the freeform counter: at 0 a call neither shows nor counts; once set to 1, a
        // call counts to 2 but shows nothing; at 2 the tip shows and the counter becomes 3.
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        assertEquals(0, MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context));
        MiuiFreeFormGuideTipUtils.setShowGuideFreeform(context, 1);
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        assertFalse(controller.hasTipView());
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        assertTrue(controller.hasTipViewType(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE));
        assertEquals(3, MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context));
        removeAll();
        // From 3, three more calls show nothing and leave the counter at 5, not 6, so the counter
        // does not grow by one on every call.
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        tip(MiuiFreeFormGuideTipController.FREFORM_TIP_TYPE, 200, 300, 9);
        assertFalse(controller.hasTipView());
        assertEquals(5, MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context));
    }

    @Test
    public void onceOnlyTipsAndDialogKeepToTheirCounters() {
        MiuiFreeFormGuideTipUtils.setShowGuidePin(context, 1);
        // With the pin counter at 1, the pin tip stays hidden and the counter does not move.
        tip(MiuiFreeFormGuideTipController.PIN_TIP_TYPE, 200, 300, 9);
        assertFalse(controller.hasTipView());
        assertEquals(1, MiuiFreeFormGuideTipUtils.getShowGuidePin(context));
        MiuiFreeFormGuideTipUtils.setShowGuideFreeform(context, 1);
        // With the freeform counter at 1, the freeform dialog neither shows nor counts again.
        controller.showFreeformGuideDialog(MiuiFreeFormGuideTipController.FREEFORM_DIALOG_TYPE);
        idle();
        assertFalse(controller.hasDialog());
        assertEquals(1, MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context));
        // A phone gets no split dialog, but its counter still moves on.
        controller.showFreeformGuideDialog(MiuiFreeFormGuideTipController.SPLIT_DIALOG_TYPE);
        idle();
        // mGuideDialog stays null because no dialog was built at any point in this test.
        assertNull(controller.mGuideDialog);
        assertEquals(1, MiuiFreeFormGuideTipUtils.getShowGuideSplit(context));
    }

    private static long overlays() {
        // Counts the app's window roots that hold the guide centre view, which are the overlay
        // windows the tips add; WindowInspector sees every window of the process, popups included.
        return WindowInspector.getGlobalWindowViews().stream().filter(view -> view.findViewById(R.id.freeform_guide_center) != null).count();
    }

    @Test
    public void overlayOfAnEarlierOrAFailedTipLeavesTheScreen() {
        tip(MiuiFreeFormGuideTipController.NOTIFICATION_TIP_TYPE, 200, 300, 9);
        tip(MiuiFreeFormGuideTipController.PIN_TIP_TYPE, 200, 300, 9);
        // Two tips of different types leave one overlay: showing the pin tip took the notification
        // tip's overlay off the screen.
        assertEquals(1, overlays());
        removeAll();
        assertEquals(0, overlays());
        // A multi-task tip asked for with no known class name shows nothing, twice over.
        tip(MiuiFreeFormGuideTipController.DOCK_TIP_TYPE_MULTI_TASK, 200, 300, 9);
        tip(MiuiFreeFormGuideTipController.DOCK_TIP_TYPE_MULTI_TASK, 200, 300, 9);
        // Still 0 means a failed show adds no overlay, and neither does a second attempt.
        assertEquals(0, overlays());
    }

    private int[] pinLocation(int arrowMode) {
        // Resets the pin counter to 0 on each call, since a pin counter of 1 keeps the pin tip
        // from showing.
        MiuiFreeFormGuideTipUtils.setShowGuidePin(context, 0);
        tip(MiuiFreeFormGuideTipController.PIN_TIP_TYPE, 200, 300, arrowMode);
        // Where the popup window itself stands.
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) controller.mPopupWindowPin.getContentView().getRootView().getLayoutParams();
        // Removed before returning, so that on the next call the new tip is the only one on
        // screen.
        removeAll();
        return new int[]{params.x, params.y};
    }

    @Test
    public void arrowModeOffsetsUndoTheAnchorMarginSoTheBubbleLandsAtThePoint() {
        // Mode 9 anchors at the right edge's middle, mode 32 at the left edge's middle.
        assertArrayEquals(new int[]{200, 300}, pinLocation(9));
        // Both modes must return exactly (200, 300). A margin change in the tip's layout without a
        // matching change to that mode's offset moves this point.
        assertArrayEquals(new int[]{200, 300}, pinLocation(32));
    }
}
