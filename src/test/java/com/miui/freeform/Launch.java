/*
 * Runs a single component by hand under Robolectric, driven by system properties. launch sets the
 * device class, static fields and qualifiers, builds an intent with extras, and then branches on
 * the component's type. A content provider is queried and its rows printed; a service is passed to
 * FlashbackHost.start; anything else is set up as an activity, run for three seconds of looper
 * time, drawn to a PNG under target/launch, and its visible texts printed. All settings are
 * applied before the component is built, so they are in place when it is created.
 */
package com.miui.freeform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import com.miui.flashback.FlashbackHost;
import android.content.ContentProvider;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The start: does the host's part for one component, named by -Dcomponent (a class name under
 * com.miui.freeform, e.g. settings.search.provider.FreeformSettingsSearchProvider, or a full name).
 * -Dextras=KEY=VALUE,KEY=VALUE are the intent's string extras (a number is put as an int),
 * -Dqualifiers=xlarge-land are Robolectric qualifiers, -Ddevice=phone|tablet|fold picks the device,
 * -Dset=CLASS.FIELD=VALUE,... sets fields of the stand-ins (e.g. miui.os.Build.IS_INTERNATIONAL_BUILD).
 * Not a test: the plain test command does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Frames come every 16 ms of the looper's clock, so endless animations leave idleFor free.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        String device = System.getProperty("device", "phone");
        // The device defaults to phone. Any other value, including an unknown one, leaves both the
        // tablet and the fold flags false.
        miui.os.Build.IS_TABLET = device.equals("tablet");
        ShadowSystemProperties.override("ro.config.fold_device", String.valueOf(device.equals("fold")));
        for (String assignment : System.getProperty("set", "").split(",")) {
            // Each entry is split at its first '=', so a value may itself contain '='. Entries
            // without '=', such as the empty default, are skipped.
            if (assignment.contains("=")) {
                setStatic(assignment.substring(0, assignment.indexOf('=')), assignment.substring(assignment.indexOf('=') + 1));
            }
        }
        String qualifiers = System.getProperty("qualifiers", "");
        if (!qualifiers.isEmpty()) {
            // Qualifiers are only changed when some are given, and always before the component is
            // built.
            RuntimeEnvironment.setQualifiers(qualifiers);
        }
        String name = System.getProperty("component", "FreeformDemoActivity");
        // A name starting with "com." is used as it stands; otherwise the package is prefixed, so
        // the default becomes com.miui.freeform.FreeformDemoActivity.
        Class<?> component = Class.forName(name.startsWith("com.") ? name : "com.miui.freeform." + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), component);
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                String key = pair.substring(0, pair.indexOf('='));
                String value = pair.substring(pair.indexOf('=') + 1);
                // An optional minus sign followed by digits is put as an int, so "-2" becomes -2
                // while "2a" stays a string. Digit strings beyond the int range match the pattern
                // too, and parseInt then throws NumberFormatException.
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key, Integer.parseInt(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        // The provider check comes first, then the service check. Any other class is cast to
        // Activity, and asSubclass throws ClassCastException if it is not one.
        if (ContentProvider.class.isAssignableFrom(component)) {
            query(component.asSubclass(ContentProvider.class));
        } else if (Service.class.isAssignableFrom(component)) {
            FlashbackHost.start(component.asSubclass(Service.class), intent);
        } else {
            // The simple class name becomes the PNG file name.
            show(Robolectric.buildActivity(component.asSubclass(Activity.class), intent).setup().get(), component.getSimpleName());
        }
    }

    /** Sets a stand-in's static field, e.g. miui.app.MiuiFreeFormManager.supportPin, to a value. */
    private static void setStatic(String name, String value) throws Exception {
        // The name is split at its last dot: the class comes before it and the field after.
        // getField only finds public fields.
        Field field = Class.forName(name.substring(0, name.lastIndexOf('.'))).getField(name.substring(name.lastIndexOf('.') + 1));
        if (field.getType() == boolean.class) {
            field.setBoolean(null, Boolean.parseBoolean(value));
        } else if (field.getType() == int.class) {
            field.setInt(null, Integer.parseInt(value));
        } else {
            // Types other than boolean and int get the raw string, so this only works for fields
            // that can hold a String.
            field.set(null, value);
        }
    }

    private static void query(Class<? extends ContentProvider> type) {
        // All query arguments are null, so the provider decides which rows to return.
        Cursor cursor = Robolectric.setupContentProvider(type).query(null, null, null, null, null);
        System.out.println(cursor.getCount() + " rows");
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Each row prints as name=value pairs joined by " | ".
                row.append(i == 0 ? "" : " | ").append(cursor.getColumnName(i)).append('=').append(cursor.getString(i));
            }
            System.out.println(row);
        }
        cursor.close();
    }

    /** Runs the main looper for a few seconds, then draws the window and prints its texts. */
    static void show(Activity activity, String name) throws Exception {
        long end = SystemClock.uptimeMillis() + 3000;
        while (SystemClock.uptimeMillis() < end) {
            // idleFor moves the looper clock that uptimeMillis reads, so the loop ends after about
            // 30 steps of 100 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View decor = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a decor that was never laid out still
        // gets a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/launch/" + name + ".png");
        // The path is relative to the working directory, and mkdirs creates target/launch if
        // needed.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 does not affect the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("drew " + out + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        printTexts(decor);
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
