/*
 * Stand-in for the device maker's platform API (not to be had): told when the freeform stacks
 * change.
 */
package miui.app;

public interface IFreeformCallback {
    void onFreeformStackChanged(MiuiFreeFormManager.MiuiFreeFormStackInfo stackInfo);
}
