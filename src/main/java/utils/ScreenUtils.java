/*
 * Goes through every freeform stack that the freeform manager reports for display -1 and returns
 * true at the first one whose window state is the small-freeform mode; with no stacks it returns
 * false.
 */
package utils;

import android.content.Context;

import miui.app.MiuiFreeFormManager;

public class ScreenUtils {
    /**
     * Whether a freeform stack is shown as a small window.
     */
    public static boolean hasSmallWindow(Context context) {
        for (MiuiFreeFormManager.MiuiFreeFormStackInfo stack : MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1)) {
            if (stack.windowState == MiuiFreeFormManager.GESTURE_WINDOWING_MODE_SMALL_FREEFORM) {
                return true;
            }
        }
        return false;
    }
}
