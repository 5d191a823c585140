/*
 * The traffic twin of the action task, with the same three steps in the same order: reparent
 * broadcast, recompute mTrafficPosition from mTrafficConfig, restore message.
 */
package com.miui.flashback;

/**
 * After a background launch created the traffic view off screen: the window's leash is
 * reparented, and the view moves to its place.
 */
class CreateTrafficViewTask implements Runnable {
    private final MiuiFlashbackWindowService service;

    CreateTrafficViewTask(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendReparentBroadcast();
        // The position is written to the shared service field before the restore is requested, so
        // nothing that runs afterwards reads a stale value.
        service.mTrafficPosition = service.getFlashbackWindowPosition(service.mTrafficConfig, false);
        service.sendRestoreTrafficMessage();
    }
}
