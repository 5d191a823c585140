/*
 * Each step sets up shadow state that a later one needs. device() registers the settings provider,
 * which sender() then writes its row into, and install() puts the sender's package in place before
 * the service starts. settle() is called after every start so that work handed to the flashback
 * handler thread, and anything it posts back to the main thread, has run before the test reads the
 * windows. start() then prints how many float views are visible and each one's title, position and
 * text. It also draws each one into a PNG under target/launch.
 */
package com.miui.flashback;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.TextView;

import com.android.settings.freeform.FreeformSettingsProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import miui.app.MiuiFreeFormManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Does the platform's part for the flashback service: a freeform device of the maker's build,
 * the settings app's provider, the sender installed in portrait, and its small window with its switch
 * (-DflashbackSwitch=0 turns it off); then starts the service with the intent.
 */
public final class FlashbackHost {
    private FlashbackHost() {
    }

    /** A freeform device of the maker's build, with the settings provider registered. */
    public static void device() {
        // Turns on the freeform window feature in the shadow package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT, true);
        // Gives the UI version system property a non-empty value, which marks the device as the
        // maker's build.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V1");
        Robolectric.setupContentProvider(FreeformSettingsProvider.class, FreeformSettingsProvider.AUTHORITY);
    }

    /** The sender's window is a small freeform window, and its flashback switch is as given. */
    public static void sender(String packageName, int flashbackSwitch) {
        // Gives the sender its own small-freeform stack, with the third flag false; the service
        // test sets that flag to true to get a refusal.
        MiuiFreeFormManager.addFreeFormStack(new MiuiFreeFormManager.MiuiFreeFormStackInfo(packageName,
                MiuiFreeFormManager.GESTURE_WINDOWING_MODE_SMALL_FREEFORM, false));
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        // A switch of 1 lets the sender through and 0 refuses it, as the service test shows.
        values.put("switch", flashbackSwitch);
        // Adds one row for the package to the provider's FlashBack_Support_Apps table.
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.parse("content://" + FreeformSettingsProvider.AUTHORITY + "/FlashBack_Support_Apps"), values);
    }

    /** The sender is installed, with one activity in the given orientation. */
    public static void install(String packageName, int screenOrientation) {
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = packageName;
        activity.name = packageName + ".MainActivity";
        activity.screenOrientation = screenOrientation;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.activities = new ActivityInfo[]{activity};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Waits until the services' handler threads have handled what they have, then runs the main looper. */
    public static void settle() throws InterruptedException {
        // Finds every live thread named "HandlerThread[flashback]" and posts a countdown to its
        // looper. The looper runs messages in order, so once the countdown runs, all earlier work
        // has been handled. If that takes more than 5 s, the wait times out and the loop goes on
        // regardless.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof HandlerThread && thread.getName().equals("HandlerThread[flashback]") && thread.isAlive()) {
                CountDownLatch handled = new CountDownLatch(1);
                new Handler(((HandlerThread) thread).getLooper()).post(handled::countDown);
                handled.await(5, TimeUnit.SECONDS);
            }
        }
        // Runs the main looper last, so that work the handler threads posted back to the main
        // thread also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The float views' windows that are shown. */
    public static List<TextView> floatViews() {
        List<TextView> views = new ArrayList<>();
        // The global window views are the root views of all added windows; only visible TextViews
        // are kept, so views hidden as GONE or still INVISIBLE do not count.
        for (View window : WindowInspector.getGlobalWindowViews()) {
            if (window instanceof TextView && window.getVisibility() == View.VISIBLE) {
                views.add((TextView) window);
            }
        }
        return views;
    }

    public static void start(Class<? extends Service> type, Intent intent) throws Exception {
        device();
        // The switch comes from the flashbackSwitch system property and defaults to 1 (on) when
        // the property is not set.
        sender(intent.getStringExtra("SenderPackageName"), Integer.getInteger("flashbackSwitch", 1));
        install(intent.getStringExtra("SenderPackageName"), ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        settle();
        List<TextView> views = floatViews();
        System.out.println(views.size() + " float views");
        for (TextView view : views) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
            System.out.println(params.getTitle() + " at " + params.x + "," + params.y + ": " + view.getText());
            // Measures and lays the view out at its wanted size, because a window view has no size
            // in the shadow environment until then, and the bitmap is made from that width and
            // height.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The file is named by the window title, for example
            // target/launch/FlashbackFloatView1.png; mkdirs creates the folder on the first run.
            File out = new File("target/launch/" + params.getTitle() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
        }
    }
}
