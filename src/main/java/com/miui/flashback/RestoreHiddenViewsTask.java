/*
 * A runnable that only posts message 10 to the service's mMainHandler. The relayout itself happens
 * when that handler passes the message on to the service.
 */
package com.miui.flashback;

import android.os.Message;

/**
 * After a removal: views that are still invisible are laid out and shown again (message 10).
 */
class RestoreHiddenViewsTask implements Runnable {
    private final MiuiFlashbackWindowService service;

    RestoreHiddenViewsTask(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Message message = new Message();
        message.what = 10;
        service.mMainHandler.sendMessage(message);
    }
}
