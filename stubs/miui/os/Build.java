/*
 * Stand-in for the device maker's build flags (a platform API that can't be had). Defaults to a
 * plain phone of the global build; a test or the start may set the fields.
 */
package miui.os;

public class Build {
    public static boolean IS_TABLET = false;
    public static boolean IS_INTERNATIONAL_BUILD = false;
    public static String DEVICE = android.os.Build.DEVICE;
}
