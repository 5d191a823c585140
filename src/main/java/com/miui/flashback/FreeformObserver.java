/*
 * A content observer on the secure setting freeform_package_name. The service registers and
 * unregisters it on its content resolver, and each change reads the setting again and compares it
 * with mCurrentForegroundPackageName.
 */
package com.miui.flashback;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * Where the platform has no freeform manager: watches the freeform package setting, and hides the
 * float views once the freeform app is no longer the flashback app.
 */
class FreeformObserver extends ContentObserver {
    private final MiuiFlashbackWindowService service;

    FreeformObserver(MiuiFlashbackWindowService service, Handler handler) {
        super(handler);
        this.service = service;
    }

    void register() {
        service.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("freeform_package_name"), false, this);
    }

    void unregister() {
        service.getContentResolver().unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        String app = Settings.Secure.getString(service.getContentResolver(), "freeform_package_name");
        // equals is called on the service's name, so a null or deleted setting counts as a
        // different app and hides the views. Only an exact match keeps them.
        if (!service.mCurrentForegroundPackageName.equals(app)) {
            FlashbackViews.hide(service);
        }
    }
}
