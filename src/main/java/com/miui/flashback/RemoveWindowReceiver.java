/*
 * A broadcast receiver that ignores both the context and the intent's contents, and always queues
 * the hide message on the service's main handler.
 */
package com.miui.flashback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The remove broadcast hides the float views.
 */
class RemoveWindowReceiver extends BroadcastReceiver {
    private final MiuiFlashbackWindowService service;

    RemoveWindowReceiver(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive returns as soon as the message is queued. The views are hidden later, on the
        // main handler's looper.
        FlashbackViews.hide(service);
    }
}
