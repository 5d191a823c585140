/*
 * A static helper shared by the observers, the callback and the receiver, so every hide request
 * reaches the service the same way.
 */
package com.miui.flashback;

import android.os.Message;

/**
 * Asks the service's main looper to hide both float views (message 9).
 */
final class FlashbackViews {
    private FlashbackViews() {
    }

    static void hide(MiuiFlashbackWindowService service) {
        Message message = new Message();
        message.what = 9;
        // Handler.sendMessage may be called from any thread, and the hide then runs on
        // mMainHandler's looper.
        service.mMainHandler.sendMessage(message);
    }
}
