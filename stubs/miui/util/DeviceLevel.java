/*
 * Stand-in for the device maker's device-level flags (a platform API that can't be had). Defaults
 * to a full, non-lite build; a test or the start may set the field.
 */
package miui.util;

public class DeviceLevel {
    public static boolean IS_MIUI_LITE_VERSION = false;
}
