/*
 * The traffic twin of the action rotation task. mTrafficPosition is recomputed from mTrafficConfig
 * before the restore message is sent, so the restore follows the new layout.
 */
package com.miui.flashback;

/**
 * On rotation: the traffic view's place is worked out again and it is laid out there.
 */
class RotateTrafficViewTask implements Runnable {
    private final MiuiFlashbackWindowService service;

    RotateTrafficViewTask(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mTrafficPosition = service.getFlashbackWindowPosition(service.mTrafficConfig, false);
        service.sendRestoreTrafficMessage();
    }
}
