/*
 * A content observer on the system setting FlashBackMainSwitch. register and unregister pair on
 * the service's content resolver. Each change reads the setting again and queues the hide through
 * FlashbackViews.
 */
package com.miui.flashback;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Watches the flashback main switch, and hides the float views while it is off.
 */
class FlashbackObserver extends ContentObserver {
    private final MiuiFlashbackWindowService service;

    FlashbackObserver(MiuiFlashbackWindowService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    void register() {
        // notifyForDescendants is false, so only this exact setting URI triggers onChange.
        service.getContentResolver().registerContentObserver(Settings.System.getUriFor("FlashBackMainSwitch"), false, this);
    }

    void unregister() {
        service.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        // The default of -1 covers a missing setting, so an unset switch never hides the views.
        // Only an explicit 0 hides them, and any other value leaves them as they are.
        if (Settings.System.getInt(service.getContentResolver(), "FlashBackMainSwitch", -1) == 0) {
            FlashbackViews.hide(service);
        }
    }
}
