/*
 * Treats every message's obj as an Intent and passes it to handleServiceIntent on this handler's
 * looper. Senders must put the intent in obj, because message.what is never read.
 */
package com.miui.flashback;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands each start intent to the service on its handler thread.
 */
class ServiceHandler extends Handler {
    private final MiuiFlashbackWindowService service;

    ServiceHandler(MiuiFlashbackWindowService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message message) {
        service.handleServiceIntent((Intent) message.obj);
    }
}
