/*
 * Compares each changed freeform stack with the service's mCurrentForegroundPackageName and queues
 * the hide message through FlashbackViews.
 */
package com.miui.flashback;

import miui.app.IFreeformCallback;
import miui.app.MiuiFreeFormManager;

/**
 * Told when the freeform stacks change: once the flashback app's window is no longer a small
 * window, its float views hide.
 */
class FreeformCallback implements IFreeformCallback {
    private final MiuiFlashbackWindowService service;

    FreeformCallback(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void onFreeformStackChanged(MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo) {
        // Both conditions must hold for a hide: the package equals the foreground name, and its
        // window state is anything other than the small freeform mode. Stacks of other packages
        // are ignored.
        if (stackInfo.packageName.equals(service.mCurrentForegroundPackageName)
                && stackInfo.windowState != MiuiFreeFormManager.GESTURE_WINDOWING_MODE_SMALL_FREEFORM) {
            FlashbackViews.hide(service);
        }
    }
}
