/*
 * Runs on the shared service once an off-screen launch has made the action view. It sends the
 * reparent broadcast, then recomputes mActionPosition from mActionConfig, then asks for the
 * restore.
 */
package com.miui.flashback;

/**
 * After a background launch created the action view off screen: the window's leash is
 * reparented, and the view moves to its place.
 */
class CreateActionViewTask implements Runnable {
    private final MiuiFlashbackWindowService service;

    CreateActionViewTask(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendReparentBroadcast();
        // The new position goes into the service's shared field before the restore is requested,
        // so any later read of mActionPosition sees this run's value.
        service.mActionPosition = service.getFlashbackWindowPosition(service.mActionConfig, false);
        service.sendRestoreActionMessage();
    }
}
