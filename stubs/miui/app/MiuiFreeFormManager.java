/*
 * Stand-in for the device maker's platform API (not to be had): the freeform window stacks. It
 * holds the stacks that the start or a test puts there; a plain phone has none and no pin mode.
 */
package miui.app;

import java.util.ArrayList;
import java.util.List;

public class MiuiFreeFormManager {
    public static final int GESTURE_WINDOWING_MODE_SMALL_FREEFORM = 1;
    public static boolean supportPin = false;
    public static int maxFlashbackStackCount = 2;
    private static final List<MiuiFreeFormStackInfo> STACKS = new ArrayList<>();
    private static final List<IFreeformCallback> CALLBACKS = new ArrayList<>();

    public static class MiuiFreeFormStackInfo {
        public String packageName;
        public int windowState;
        public boolean inPinMode;

        public MiuiFreeFormStackInfo(String packageName, int windowState, boolean inPinMode) {
            this.packageName = packageName;
            this.windowState = windowState;
            this.inPinMode = inPinMode;
        }
    }

    public static boolean isSupportPin() {
        return supportPin;
    }

    /** Puts a stack on the display and tells the callbacks. */
    public static synchronized void addFreeFormStack(MiuiFreeFormStackInfo stackInfo) {
        STACKS.add(stackInfo);
        for (IFreeformCallback callback : new ArrayList<>(CALLBACKS)) {
            callback.onFreeformStackChanged(stackInfo);
        }
    }

    /** Takes every stack off the display. */
    public static synchronized void clearFreeFormStacks() {
        STACKS.clear();
    }

    // The stacks on a display; -1 is every display, and this stand-in has one.
    public static synchronized List<MiuiFreeFormStackInfo> getAllFreeFormStackInfosOnDisplay(int displayId) {
        return new ArrayList<>(STACKS);
    }

    public static int getMaxMiuiFreeFormStackCountForFlashBack(String packageName, boolean isFlashback) {
        return maxFlashbackStackCount;
    }

    public static synchronized void registerFreeformCallback(IFreeformCallback callback) {
        CALLBACKS.add(callback);
    }

    public static synchronized void unregisterFreeformCallback(IFreeformCallback callback) {
        CALLBACKS.remove(callback);
    }
}
