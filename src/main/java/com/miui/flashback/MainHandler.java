/*
 * A Handler on the looper given at construction that forwards every message unchanged to the
 * service's handleMessage, where message numbers such as 9 and 10 are dispatched.
 */
package com.miui.flashback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands the main looper's messages to the service, which creates, updates and hides the views.
 */
class MainHandler extends Handler {
    private final MiuiFlashbackWindowService service;

    MainHandler(MiuiFlashbackWindowService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        service.handleMessage(message);
    }
}
