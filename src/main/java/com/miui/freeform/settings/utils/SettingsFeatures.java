/*
 * Gathers the device checks the settings screens use: build and system property flags, a screen
 * size check handed to the split-screen view, and a dock check that resolves an activity. The two
 * public flags are computed once, when the class loads.
 */
package com.miui.freeform.settings.utils;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.miui.freeform.GestureSplitScreenView;

import miui.os.Build;
import miui.util.DeviceLevel;

/**
 * What this device supports, read from the build, its system properties and its configuration.
 * A device that sets none of them is a plain phone.
 */
public class SettingsFeatures {
    /**
     * Whether settings has a fold screen section, and so fold search rows.
     */
    public static boolean IS_SUPPORT_FOLD_SCREEN_SETTINGS = isFoldDevice();
    /**
     * Whether settings has a tablet screen section, and so tablet search rows.
     */
    public static boolean IS_SUPPORT_TABLET_SCREEN_SETTINGS = isTablet();

    public static boolean isTablet() {
        return Build.IS_TABLET;
    }

    public static boolean isFoldDevice() {
        // Reads the property on every call, while IS_SUPPORT_FOLD_SCREEN_SETTINGS keeps only the
        // value seen at class load.
        return SystemProperties.getBoolean("ro.config.fold_device", false);
    }

    /**
     * Large and xlarge layouts count as large. A null context is not large.
     */
    public static boolean isScreenLayoutLarge(Context context) {
        return GestureSplitScreenView.isLargeScreen(context);
    }

    /**
     * The guide settings are hidden on lite builds.
     */
    public static boolean isShowFreeformGuideSetting(Context context) {
        // The context serves only as a null guard; otherwise the answer depends on the lite flag
        // alone.
        return context != null && !DeviceLevel.IS_MIUI_LITE_VERSION;
    }

    /**
     * The dock exists where the security center answers its settings action.
     */
    public static boolean isSupportDock(Context context) {
        // setPackage limits the lookup to that package, so another app handling the same action
        // does not count.
        Intent intent = new Intent("com.miui.dock.ACTION_SETTINGS").setPackage("com.miui.securitycenter");
        // resolveActivity gives null when no activity in that package handles the action.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    public static boolean isSupportBubblesNotification() {
        return SystemProperties.getBoolean("ro.config.bubbles_notification", false);
    }

    /**
     * Desktop mode is a tablet mode, where the device enables it.
     */
    public static boolean isSupportMiuiDesktopMode(Context context) {
        // Both must hold: a device that sets the desktop property without being a tablet still
        // reports false.
        return isTablet() && SystemProperties.getBoolean("ro.config.desktop_mode", false);
    }
}
