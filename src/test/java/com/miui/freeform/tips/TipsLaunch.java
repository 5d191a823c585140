/*
 * After every action it lets half a second of looper time pass. It then prints the controller's
 * dialog and tip flags with the freeform, pin and split counters, names each window with its place
 * on screen, and writes all windows, drawn onto one screen-sized bitmap, to
 * target/launch/tips-<step>.png. Native graphics mode is what lets the windows draw real pixels
 * into that bitmap.
 */
package com.miui.freeform.tips;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start of the guide tips: does the part of the system's freeform code, which makes the
 * controller in this package and asks it for the guide dialog and a tip (-Dtip=TYPE, default the
 * pin tip), and draws the screen after each step. Not a test: the plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipsLaunch {
    private static void run() {
        // Advances the main looper's clock by 500 ms and runs every task due within it, so delayed
        // posts and short animations have finished before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void report(MiuiFreeFormGuideTipController controller, Context context, String step) throws Exception {
        System.out.println(step + ": hasDialog=" + controller.hasDialog() + " hasTipView=" + controller.hasTipView()
                + " freeform=" + MiuiFreeFormGuideTipUtils.getShowGuideFreeform(context)
                + " pin=" + MiuiFreeFormGuideTipUtils.getShowGuidePin(context)
                + " split=" + MiuiFreeFormGuideTipUtils.getShowGuideSplit(context));
        // The screen as a person sees it: each window drawn at its place on screen.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Sized to the display metrics, so any part of a window beyond them is clipped from the
        // picture.
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // The light grey ground keeps the transparent parts of the windows visible in the picture.
        canvas.drawColor(Color.LTGRAY);
        for (View window : WindowInspector.getGlobalWindowViews()) {
            int[] location = new int[2];
            window.getLocationOnScreen(location);
            System.out.println(((WindowManager.LayoutParams) window.getLayoutParams()).getTitle() + " at " + location[0] + "," + location[1]);
            // save and restore undo each translation, so every window draws at its own place
            // instead of offset by the windows drawn before it.
            canvas.save();
            canvas.translate(location[0], location[1]);
            window.draw(canvas);
            canvas.restore();
        }
        // There is one file per step, named for it (dialog, step, start, tip, removed) and
        // relative to the working directory; a later run overwrites them.
        File out = new File("target/launch/tips-" + step + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 plays no part.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("drew " + out);
    }

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MiuiFreeFormGuideTipController controller = new MiuiFreeFormGuideTipController(context);
        controller.showFreeformGuideDialog(MiuiFreeFormGuideTipController.FREEFORM_DIALOG_TYPE);
        run();
        report(controller, context, "dialog");
        controller.mGuideDialog.findViewById(com.miui.freeform.R.id.step_button).performClick();
        run();
        report(controller, context, "step");
        controller.mGuideDialog.findViewById(com.miui.freeform.R.id.start_button).performClick();
        run();
        report(controller, context, "start");
        // Reads the tip type from the system property tip. Integer.getInteger returns the pin tip
        // type when the property is absent or not a number.
        int type = Integer.getInteger("tip", MiuiFreeFormGuideTipController.PIN_TIP_TYPE);
        // The system asks on every window it opens; the freeform tip shows on the second ask.
        for (int ask = 0; ask < 2 && !controller.hasTipView(); ask++) {
            // Asks at (20, 300) with arrow mode 9. The loop stops as soon as a tip shows, so it
            // makes at most two asks.
            controller.showFreeFormTipView(type, 20, 300, 9);
        }
        run();
        report(controller, context, "tip");
        // The last picture shows what removal leaves on screen.
        controller.removeAllFreeFormTipView();
        run();
        report(controller, context, "removed");
    }
}
