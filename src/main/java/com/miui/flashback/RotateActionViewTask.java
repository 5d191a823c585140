/*
 * Like the create task but without the reparent broadcast. mActionPosition is recomputed from
 * mActionConfig, then the restore message is sent, in that order.
 */
package com.miui.flashback;

/**
 * On rotation: the action view's place is worked out again and it is laid out there.
 */
class RotateActionViewTask implements Runnable {
    private final MiuiFlashbackWindowService service;

    RotateActionViewTask(MiuiFlashbackWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.mActionPosition = service.getFlashbackWindowPosition(service.mActionConfig, false);
        service.sendRestoreActionMessage();
    }
}
