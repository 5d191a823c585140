/*
 * Every tip getter and setter maps to one controller key through the private get and set pair, so
 * each value is a system-wide integer that outlives the app process. The bar heights are platform
 * dimensions looked up by name, in pixels.
 */
package com.miui.freeform.tips;

import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_CONTROLLER;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_DOCK_FREEFORM;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_DOCK_MULTI_TASK;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_DOCK_SPLIT;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_FREEFORM;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_FREEFORM_BOTTOM;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_NOTIFICATION;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_PIN;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_SIDEBAR;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_SIDE_DOCK;
import static com.miui.freeform.tips.MiuiFreeFormGuideTipController.KEY_SHOW_GUIDE_SPLIT;

import android.content.Context;
import android.provider.Settings;

/**
 * The guide tips' counters, kept as system settings under the controller's KEY_SHOW_GUIDE_* names
 * so that they persist, and the system bar heights the tips are placed by.
 */
public class MiuiFreeFormGuideTipUtils {
    /**
     * An unset key reads as 0, so a tip never recorded looks the same as one stored as 0.
     */
    private static int get(Context context, String key) {
        return Settings.System.getInt(context.getContentResolver(), key, 0);
    }

    private static void set(Context context, String key, int value) {
        // System settings writes need the platform's settings write permission; without it putInt
        // throws a SecurityException.
        Settings.System.putInt(context.getContentResolver(), key, value);
    }

    /**
     * Stored under KEY_SHOW_GUIDE_FREEFORM; its setter below writes the same key.
     */
    public static int getShowGuideFreeform(Context context) {
        return get(context, KEY_SHOW_GUIDE_FREEFORM);
    }

    /**
     * Writes the raw value; nothing here increments or bounds it, so callers own any counting.
     */
    public static void setShowGuideFreeform(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_FREEFORM, value);
    }

    /**
     * Stored under KEY_SHOW_GUIDE_FREEFORM_BOTTOM; the method and key names differ, so trace it by
     * key.
     */
    public static int getShowGuideClick(Context context) {
        return get(context, KEY_SHOW_GUIDE_FREEFORM_BOTTOM);
    }

    /**
     * Pairs with getShowGuideClick on the same key, so a value written here is what that getter
     * returns.
     */
    public static void setShowGuideClick(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_FREEFORM_BOTTOM, value);
    }

    /**
     * Reads KEY_SHOW_GUIDE_SIDE_DOCK, which is a separate counter from the dock split and dock
     * freeform ones.
     */
    public static int getShowGuideSideDock(Context context) {
        return get(context, KEY_SHOW_GUIDE_SIDE_DOCK);
    }

    public static void setShowGuideSideDock(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_SIDE_DOCK, value);
    }

    public static int getShowGuideNotification(Context context) {
        return get(context, KEY_SHOW_GUIDE_NOTIFICATION);
    }

    public static void setShowGuideNotification(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_NOTIFICATION, value);
    }

    public static int getShowGuideSideBar(Context context) {
        return get(context, KEY_SHOW_GUIDE_SIDEBAR);
    }

    public static void setShowGuideSideBar(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_SIDEBAR, value);
    }

    public static int getShowGuidePin(Context context) {
        return get(context, KEY_SHOW_GUIDE_PIN);
    }

    public static void setShowGuidePin(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_PIN, value);
    }

    /**
     * Reads KEY_SHOW_GUIDE_DOCK_SPLIT, which is separate from KEY_SHOW_GUIDE_SPLIT read by
     * getShowGuideSplit.
     */
    public static int getShowGuideDockSplit(Context context) {
        return get(context, KEY_SHOW_GUIDE_DOCK_SPLIT);
    }

    public static void setShowGuideDockSplit(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_DOCK_SPLIT, value);
    }

    /**
     * Reads KEY_SHOW_GUIDE_DOCK_FREEFORM, kept apart from KEY_SHOW_GUIDE_FREEFORM.
     */
    public static int getShowGuideDockFreeform(Context context) {
        return get(context, KEY_SHOW_GUIDE_DOCK_FREEFORM);
    }

    public static void setShowGuideDockFreeform(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_DOCK_FREEFORM, value);
    }

    /**
     * Stored under KEY_SHOW_GUIDE_DOCK_MULTI_TASK, although the method name leaves out the dock
     * part.
     */
    public static int getShowGuideMultiTask(Context context) {
        return get(context, KEY_SHOW_GUIDE_DOCK_MULTI_TASK);
    }

    public static void setShowGuideMultiTask(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_DOCK_MULTI_TASK, value);
    }

    public static int getShowGuideController(Context context) {
        return get(context, KEY_SHOW_GUIDE_CONTROLLER);
    }

    public static void setShowGuideController(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_CONTROLLER, value);
    }

    /**
     * Reads KEY_SHOW_GUIDE_SPLIT, which has no dock prefix.
     */
    public static int getShowGuideSplit(Context context) {
        return get(context, KEY_SHOW_GUIDE_SPLIT);
    }

    public static void setShowGuideSplit(Context context, int value) {
        set(context, KEY_SHOW_GUIDE_SPLIT, value);
    }

    /**
     * Pixel height of the platform status bar, or 0 where the platform has no such dimension.
     */
    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** A dimension of the platform, 0 where it has none. */
    private static int dimen(Context context, String name) {
        // getIdentifier returns 0 when the android package has no dimension by that name, and the
        // check below turns that into 0 pixels rather than a lookup exception.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        // getDimensionPixelSize rounds to whole pixels, so 24 dp at density 2.75 gives 66.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
