/*
 * Static configuration read from system properties, resources, the package manager and system
 * settings. init must run before supportedApps or isDeviceSupported give real answers; until then
 * the list is empty and the device flag is false. The margin getters read dimension resources on
 * every call.
 */
package config;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemProperties;
import android.provider.Settings;

import com.miui.freeform.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The flashback service's configuration: logging, the device and apps that may use it, where a
 * small window was started from, and the float views' margins.
 */
public class DebugConfig {
    /**
     * Read once at class load, so a later change to the property takes effect only in a new
     * process.
     */
    public static boolean enabled = SystemProperties.getBoolean("debug.flashback.log", false);
    /**
     * The packages that may show flashback float views.
     */
    public static List<String> supportedApps = new ArrayList<>();
    private static boolean deviceSupported;

    public static void init(Context context) {
        // A new list replaces the field, so a second init drops anything that was added to the old
        // list.
        supportedApps = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.flashback_supported_apps)));
        // Support follows the platform's freeform window feature, not the build.
        deviceSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FREEFORM_WINDOW_MANAGEMENT);
    }

    /**
     * Whether the device has freeform windows.
     */
    public static boolean isDeviceSupported() {
        return deviceSupported;
    }

    /**
     * Whether the system is the maker's own build.
     */
    public static boolean isMiuiBuild() {
        // A missing or empty version property counts as another build.
        return !SystemProperties.get("ro.miui.ui.version.name", "").isEmpty();
    }

    /**
     * How the system last started the package in a small window, as it records it; 4 is a launch
     * from the background.
     */
    public static int getSmallFreeFormResult(Context context, String packageName) {
        // The key is per package: small_freeform_start_result_ followed by the package name; 0
        // when nothing has been recorded.
        return Settings.System.getInt(context.getContentResolver(), "small_freeform_start_result_" + packageName, 0);
    }

    public static int getTopInset(Context context) {
        // Each margin getter returns whole pixels, rounded from its dimension resource for the
        // current configuration.
        return context.getResources().getDimensionPixelSize(R.dimen.flashback_top_inset);
    }

    public static int getTopMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.flashback_top_margin);
    }

    public static int getBottomMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.flashback_bottom_margin);
    }

    public static int getSideMargin(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.flashback_side_margin);
    }

    public static int getGapSize(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.flashback_gap_size);
    }
}
