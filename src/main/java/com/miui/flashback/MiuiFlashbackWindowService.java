/*
 * Shows floating views next to an app's small freeform window. Start intents are queued on
 * mServiceHandler, which runs on a background HandlerThread. handleServiceIntent checks device,
 * build, switch and freeform state, reads the sender's orientation and records the sender as the
 * current app. It then copies the intent's parameters into the traffic or action config and posts
 * numbered messages to mMainHandler on the main looper, whose codes handleMessage dispatches to
 * create, update, relayout, hide or restore the two static FloatView instances. Those two views
 * are static and shared by every instance of the service, and their creation is serialized on
 * FloatView.class.
 */
package com.miui.flashback;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import config.DebugConfig;
import floatview.FloatView;
import helper.FloatViewHelper;
import miui.app.IFreeformCallback;
import miui.app.MiuiFreeFormManager;
import miui.os.Build;
import miui.util.DeviceLevel;
import params.FloatParams;
import utils.ScreenUtils;

public class MiuiFlashbackWindowService extends Service {
    /**
     * Set to true by onDestroy after the hide message is queued. handleServiceIntent reads it to
     * choose the background relaunch path when the launch result is 4.
     */
    private static volatile boolean mIsInRemovingView;
    /**
     * Parameters for the type 2 view. buildContent copies them in from mFloatParams, and
     * createActionView and updateActionView read them.
     */
    FloatParams mActionConfig;
    /**
     * Screen position of the type 2 view, computed by getFlashbackWindowPosition. It becomes null
     * for any type other than 1 or 2, and that blocks creation.
     */
    Point mActionPosition;
    volatile MainHandler mMainHandler;
    private boolean mSticky;
    private volatile Looper mLooper;
    private IFreeformCallback mMiuiFreeFormCallback;
    private volatile ServiceHandler mServiceHandler;
    FloatParams mTrafficConfig;
    Point mTrafficPosition;
    final String mReparentLeashAction;

    /**
     * Orientation of the sender's first activity, from getActivityOrientation. It stays -1 until
     * the first accepted intent arrives, or when the lookup fails.
     */
    private int mScreenOrientation = -1;
    /**
     * Holds the parameters read from the latest intent. Its type selects which of the two configs
     * receives a copy.
     */
    private FloatParams mFloatParams = new FloatParams();
    /**
     * The same sentinel string is written back to the provider in onDestroy once no app is
     * current.
     */
    String mCurrentForegroundPackageName = "currentNoFlashBackApp";
    private FreeformObserver mFreeFormObserver;
    private FlashbackObserver mFlashbackObserver;
    private RemoveWindowReceiver mRemoveWindowReceiver;
    private int mTopInset;
    private int mTopMargin;
    private int mBottomMargin;
    private int mSideMargin;
    private int mGapSize;
    /**
     * Static so the views outlive a single service instance. Creation re-checks for null inside a
     * FloatView.class lock so that at most one instance is set.
     */
    static volatile FloatView mTrafficFloatView;
    static volatile FloatView mActionFloatView;
    /**
     * Display rotation seen last. onRotationChanged compares against it, and onCreate seeds it
     * with -1 so the first comparison always differs.
     */
    private int mLastRotation;
    private WindowManager mWindowManager;

    public MiuiFlashbackWindowService() {
        this.mReparentLeashAction = "miui.intent.action_reparent_flashback_leash";
        this.mTrafficConfig = new FloatParams();
        this.mActionConfig = new FloatParams();
        this.mTrafficPosition = new Point();
        this.mActionPosition = new Point();
    }

    private void buildContent(final int smallFreeFormResult) {
        // The rotation baseline is recorded only when neither view exists yet, at the start of a
        // fresh session. While a view is shown, only onRotationChanged moves the baseline.
        if (MiuiFlashbackWindowService.mTrafficFloatView == null && MiuiFlashbackWindowService.mActionFloatView == null) {
            this.mLastRotation = this.mWindowManager.getDefaultDisplay().getRotation();
        }
        // Type 1 targets the traffic view and type 2 the action view. Any other type copies
        // nothing and sends no message.
        if (this.mFloatParams.getType() == 1) {
            FloatViewHelper.copyParams(this.mFloatParams, this.mTrafficConfig);
            if (MiuiFlashbackWindowService.mTrafficFloatView == null) {
                if (DebugConfig.enabled) {
                    Log.d("FBWindowService", "mTrafficFloatView is null");
                }
                // Positioning happens only on first creation. Later intents for an existing view
                // skip it, so the view keeps its position and only its content is refreshed.
                positionTrafficView(smallFreeFormResult);
            }
            // Both messages go to the same handler, so this update (code 3) is handled after the
            // create message (1 or 2) queued by positionTrafficView.
            sendUpdateTrafficMessage();
            return;
        }
        if (this.mFloatParams.getType() == 2) {
            FloatViewHelper.copyParams(this.mFloatParams, this.mActionConfig);
            if (MiuiFlashbackWindowService.mActionFloatView == null) {
                if (DebugConfig.enabled) {
                    Log.d("FBWindowService", "mActionFloatView is null");
                }
                positionActionView(smallFreeFormResult);
            }
            sendUpdateActionMessage();
        }
    }

    private boolean canLaunchWithType(final int smallFreeFormResult) {
        // Fails only when there is no small window and the result is not 4. For example, no small
        // window with result 4 passes, and an existing small window passes with any result.
        if (!ScreenUtils.hasSmallWindow(getApplicationContext()) && smallFreeFormResult != 4) {
            if (DebugConfig.enabled) {
                Log.d("FBWindowService", "!ScreenUtils.hasSmallWindow(getApplicationContext()) && startSmallFreeFormResult != MiuiMultiWindowUtils.FLASHBACK_LAUNCH_FROM_BACKGROUND");
            }
            return false;
        }
        return true;
    }

    private boolean canStartFlashback(final String senderPackageName) {
        // Checks run in a fixed order and the first failure returns false with a log line. The
        // cheap device and build checks come before the queries to the freeform manager.
        if (!DebugConfig.isDeviceSupported()) {
            this.logDebug("This device doesn't support FreeForm");
            return false;
        }
        // contains runs before the null check below. A null sender therefore reaches this line
        // first.
        if (!DebugConfig.supportedApps.contains(senderPackageName)) {
            this.logDebug("This app doesn't support FlashBack");
            return false;
        }
        if (senderPackageName == null) {
            this.logDebug("senderPackName is null");
            return false;
        }
        if (!this.isFlashbackSwitchOn(senderPackageName)) {
            this.logDebug("Switch is off");
            return false;
        }
        if (Build.IS_INTERNATIONAL_BUILD) {
            this.logDebug("Build.IS_INTERNATIONAL_BUILD");
            return false;
        }
        if (Build.IS_TABLET) {
            this.logDebug("Build.IS_TABLET");
            return false;
        }
        final String device = Build.DEVICE;
        // Three specific device names are excluded by exact match on Build.DEVICE.
        if ("cetus".equals(device)) {
            this.logDebug("Build.DEVICE is cetus");
            return false;
        }
        if (DeviceLevel.IS_MIUI_LITE_VERSION) {
            this.logDebug("DeviceLevel.IS_MIUI_LITE_VERSION");
            return false;
        }
        if ("zizhan".equals(device)) {
            this.logDebug("Build.DEVICE is zizhan");
            return false;
        }
        if ("babylon".equals(device)) {
            this.logDebug("Build.DEVICE is babylon");
            return false;
        }
        if (!DebugConfig.isMiuiBuild()) {
            this.logDebug("Build.DEVICE is not MiuiBuild");
            return false;
        }
        // An existing small window blocks the start unless the sender's own freeform stack has
        // window state 1.
        if (ScreenUtils.hasSmallWindow(this.getApplicationContext()) && this.getWindowState(senderPackageName) != 1) {
            this.logDebug("Already has other small freeform window");
            return false;
        }
        // Without the freeform manager class, only a single freeform app recorded in secure
        // settings is considered. Another app's name there blocks the start.
        if (!this.isFreeFormSupported()) {
            final String currentFreeFormApp = this.getCurrentFreeFormApp();
            if (currentFreeFormApp != null && !currentFreeFormApp.equals(senderPackageName)) {
                this.logDebug("currentFreeFormApp: " + currentFreeFormApp + " is not null && currentFreeFormApp not equal to senderPackName: " + senderPackageName);
                return false;
            }
        }
        else {
            final List<String> runningFreeFormPackages = this.getRunningFreeFormPackages();
            final int maxStackCount = this.getMaxStackCount(senderPackageName, true);
            this.logDebug("currentRunningFreeFormAppList: " + runningFreeFormPackages + " maxStackCount= " + maxStackCount);
            if (this.isInPinMode(senderPackageName)) {
                this.logDebug(senderPackageName + " is inPinMode");
                return false;
            }
            // With maxStackCount 2 and running [a, b], sender c is rejected here. Sender a is
            // rejected on the next check only when its window state is not 1.
            if (runningFreeFormPackages.size() == maxStackCount && !runningFreeFormPackages.contains(senderPackageName)) {
                this.logDebug("currentRunningFreeFormAppList.size()= : " + maxStackCount + " && !currentRunningFreeFormAppList.contains " + senderPackageName);
                return false;
            }
            if (runningFreeFormPackages.size() == maxStackCount && runningFreeFormPackages.contains(senderPackageName) && this.getWindowState(senderPackageName) != 1) {
                this.logDebug(senderPackageName + " window mode !=  MiuiFreeFormManager.GESTURE_WINDOWING_MODE_SMALL_FREEFORM  getWindowModeByPackage(senderPackName)= " + this.getWindowState(senderPackageName));
                return false;
            }
        }
        return true;
    }

    /**
     * Runs when message 5 arrives. The lock and the null re-check keep two creation paths from
     * both building an action view.
     */
    private void createActionView() {
        synchronized (FloatView.class) {
            if (MiuiFlashbackWindowService.mActionFloatView == null && this.mActionConfig != null && this.mActionPosition != null) {
                MiuiFlashbackWindowService.mActionFloatView = new FloatView(this, this.mActionConfig, this.getApplicationContext(), this.mScreenOrientation);
                MiuiFlashbackWindowService.mActionFloatView.initLayout(this.mActionPosition, null, this.mActionConfig);
                MiuiFlashbackWindowService.mActionFloatView.show();
            }
        }
    }

    /**
     * Same as createActionView, but after showing the view it also schedules CreateActionViewTask
     * 100 ms later on the given handler. It is used for message 6, the launch with result 4.
     */
    private void createActionViewDelayed(final Handler handler) {
        synchronized (FloatView.class) {
            if (MiuiFlashbackWindowService.mActionFloatView == null && this.mActionConfig != null && this.mActionPosition != null) {
                MiuiFlashbackWindowService.mActionFloatView = new FloatView(this, this.mActionConfig, this.getApplicationContext(), this.mScreenOrientation);
                MiuiFlashbackWindowService.mActionFloatView.initLayout(this.mActionPosition, null, this.mActionConfig);
                MiuiFlashbackWindowService.mActionFloatView.show();
                // The task is posted only when this call actually created the view. If the view
                // already existed, nothing is scheduled.
                handler.postDelayed(new CreateActionViewTask(this), 100L);
            }
        }
    }

    private void createTrafficView() {
        synchronized (FloatView.class) {
            if (MiuiFlashbackWindowService.mTrafficFloatView == null && this.mTrafficConfig != null && this.mTrafficPosition != null) {
                MiuiFlashbackWindowService.mTrafficFloatView = new FloatView(this, this.mTrafficConfig, this.getApplicationContext(), this.mScreenOrientation);
                MiuiFlashbackWindowService.mTrafficFloatView.initLayout(this.mTrafficPosition, null, this.mTrafficConfig);
                MiuiFlashbackWindowService.mTrafficFloatView.show();
            }
        }
    }

    /**
     * Message 2 counterpart of createActionViewDelayed for the traffic view, with the same 100 ms
     * follow-up task.
     */
    private void createTrafficViewDelayed(final Handler handler) {
        synchronized (FloatView.class) {
            if (MiuiFlashbackWindowService.mTrafficFloatView == null && this.mTrafficConfig != null && this.mTrafficPosition != null) {
                MiuiFlashbackWindowService.mTrafficFloatView = new FloatView(this, this.mTrafficConfig, this.getApplicationContext(), this.mScreenOrientation);
                MiuiFlashbackWindowService.mTrafficFloatView.initLayout(this.mTrafficPosition, null, this.mTrafficConfig);
                MiuiFlashbackWindowService.mTrafficFloatView.show();
                handler.postDelayed(new CreateTrafficViewTask(this), 100L);
            }
        }
    }

    /**
     * Reads the screenOrientation of the first activity declared in the package. Any exception,
     * such as an unknown package or an empty activity array, returns -1.
     */
    private int getActivityOrientation(final String packageName) {
        final PackageManager packageManager = this.getPackageManager();
        int screenOrientation = -1;
        while (true) {
            try {
                screenOrientation = packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).activities[0].screenOrientation;
                if (DebugConfig.enabled) {
                    Log.d("FBWindowService", "ActivityInfo Orientation: " + screenOrientation + " packageName: " + packageName);
                }
                return screenOrientation;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return screenOrientation;
            }
        }
    }

    private String getCurrentFreeFormApp() {
        // Package name stored under freeform_package_name in secure settings, or null when unset.
        return Settings.Secure.getString(this.getApplicationContext().getContentResolver(), "freeform_package_name");
    }

    /**
     * Collects the package name of each freeform stack across displays, in the order the manager
     * returns them. Duplicates are kept.
     */
    private List<String> getRunningFreeFormPackages() {
        final List<MiuiFreeFormManager.MiuiFreeFormStackInfo> allFreeFormStackInfosOnDisplay = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1);
        final List<String> packageNames = new ArrayList<>();
        for (final MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo : allFreeFormStackInfosOnDisplay) {
            packageNames.add(miuiFreeFormStackInfo.packageName);
        }
        return packageNames;
    }

    // Reads the freeform window position from the window manager service by reflection.
    final Point getFlashbackWindowPosition(final FloatParams floatParams, final boolean fromBackground) {
        // Both coordinates default to -1. If reflection fails, the view is positioned from -1 plus
        // the margin offsets.
        int posY = -1;
        int posX = -1;
        try {
            final Method methodX = WindowManagerGlobal.getWindowManagerService().getClass().getMethod("getMiuiFreeFormPositionX", Integer.TYPE);
            final Method methodY = WindowManagerGlobal.getWindowManagerService().getClass().getMethod("getMiuiFreeFormPositionY", Integer.TYPE);
            if (methodX != null) {
                // The current orientation is passed in, so the reported freeform position depends
                // on the sender's orientation.
                posX = (Integer)methodX.invoke(WindowManagerGlobal.getWindowManagerService(), this.mScreenOrientation);
            }
            else {
                posX = -1;
            }
            if (methodY != null) {
                posY = (Integer)methodY.invoke(WindowManagerGlobal.getWindowManagerService(), this.mScreenOrientation);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("FBWindowService", "FBWindowService getFlashBackWindowPosition: x= " + posX + " y=" + posY);
        final int type = floatParams.getType();
        // Type 1 uses getTrafficPosition and type 2 uses getActionPosition. Any other type
        // returns null, which later makes createTrafficView or createActionView do nothing, since
        // they require a non-null position.
        if (type != 1) {
            if (type != 2) {
                return null;
            }
            return this.getActionPosition(posX, posY, fromBackground);
        }
        else {
            return this.getTrafficPosition(posX, posY, fromBackground);
        }
    }

    /**
     * Offsets the freeform window's y by the dimensions from loadDimensions. Launches from the
     * background are shifted 1000 further up. x is passed through unchanged.
     */
    private Point getTrafficPosition(final int x, int y, final boolean fromBackground) {
        // Example in portrait: y=200, top margin 50, bottom margin 30 gives 220, or -780 from the
        // background. Every other orientation, including -1 when it could not be read, uses the
        // top inset and side margin instead.
        if (this.mScreenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            if (fromBackground) {
                return new Point(x, y + this.mTopMargin - this.mBottomMargin - 1000);
            }
            return new Point(x, y + this.mTopMargin - this.mBottomMargin);
        }
        else {
            if (fromBackground) {
                y = y + this.mTopInset - this.mSideMargin - 1000;
            }
            else {
                y = y + this.mTopInset - this.mSideMargin;
            }
            return new Point(x, y);
        }
    }

    /**
     * Example: y=200, top margin 50, gap 20 gives 270, or -730 from the background.
     */
    private Point getActionPosition(final int x, final int y, final boolean fromBackground) {
        // Unlike the traffic view, orientation does not matter here. The offset is always top
        // margin plus gap.
        if (fromBackground) {
            return new Point(x, y + this.mTopMargin + this.mGapSize - 1000);
        }
        return new Point(x, y + this.mTopMargin + this.mGapSize);
    }

    /**
     * Returns the windowState of the first freeform stack whose package matches, or -2 when the
     * name is null or no stack matches.
     */
    private int getWindowState(final String packageName) {
        if (packageName == null) {
            return -2;
        }
        final List<MiuiFreeFormManager.MiuiFreeFormStackInfo> allFreeFormStackInfosOnDisplay = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1);
        int windowState = -2;
        for (final MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo : allFreeFormStackInfosOnDisplay) {
            if (packageName.equals(miuiFreeFormStackInfo.packageName)) {
                windowState = miuiFreeFormStackInfo.windowState;
                break;
            }
        }
        return windowState;
    }

    /**
     * Removes both existing views after preparing each with its own type code. It then schedules
     * RestoreHiddenViewsTask 450 ms later on the main handler.
     */
    private void hideFloatViews() {
        if (MiuiFlashbackWindowService.mTrafficFloatView != null) {
            MiuiFlashbackWindowService.mTrafficFloatView.prepareRemove(1);
            MiuiFlashbackWindowService.mTrafficFloatView.remove();
        }
        if (MiuiFlashbackWindowService.mActionFloatView != null) {
            MiuiFlashbackWindowService.mActionFloatView.prepareRemove(2);
            MiuiFlashbackWindowService.mActionFloatView.remove();
        }
        // mMainHandler must already exist, so this may run only after onCreate.
        this.mMainHandler.postDelayed(new RestoreHiddenViewsTask(this), 450L);
    }

    private boolean isFlashbackSwitchOn(final String packageName) {
        // An unset main switch (-1) counts as on. A missing per-app row also counts as on. Only an
        // explicit 0 in either place turns flashback off.
        final int mainSwitch = Settings.System.getInt(this.getContentResolver(), "FlashBackMainSwitch", -1);
        final Uri uri = Uri.parse("content://com.android.settings.freeform.provider/FlashBack_Support_Apps");
        int mFlashBackMainSwitchState = mainSwitch;
        if (mainSwitch == -1) {
            mFlashBackMainSwitchState = 1;
        }
        final Cursor cursor = this.getContentResolver().query(uri, new String[] { "packageName", "switch" }, "packageName=?", new String[] { packageName }, null);
        // A provider that returns no cursor turns flashback off for the app, even when the main
        // switch is on.
        if (cursor == null) {
            return false;
        }
        int appSwitch = 1;
        if (cursor.getCount() == 0) {
            if (DebugConfig.enabled) {
                Log.d("FBWindowService", "getSwitchStatus database hasn't built. mFlashBackMainSwitchState: " + mFlashBackMainSwitchState);
            }
        }
        else {
            // Only the first matching row is read, even if the provider returns several for the
            // package.
            cursor.moveToFirst();
            final String storedPackageName = cursor.getString(cursor.getColumnIndex("packageName"));
            appSwitch = cursor.getInt(cursor.getColumnIndex("switch"));
            if (DebugConfig.enabled) {
                Log.d("FBWindowService", "getSwitchStatus database has built. packageName: " + storedPackageName + " appSwitch: " + appSwitch + " mFlashBackMainSwitchState: " + mFlashBackMainSwitchState);
            }
        }
        cursor.close();
        // Example: main switch unset and no row gives 1 and 1, so true. Main switch 0 gives false
        // whatever the row says.
        return mFlashBackMainSwitchState != 0 && appSwitch != 0;
    }

    private boolean isFreeFormSupported() {
        try {
            // Probes for the freeform manager class on each call. The result picks the callback
            // path or the settings-observer path in onCreate, onDestroy and onStartCommand.
            Class.forName("miui.app.MiuiFreeFormManager");
            return true;
        }
        catch (ClassNotFoundException ex) {
            return false;
        }
    }

    private boolean isInPinMode(final String packageName) {
        final Iterator<MiuiFreeFormManager.MiuiFreeFormStackInfo> iterator = MiuiFreeFormManager.getAllFreeFormStackInfosOnDisplay(-1).iterator();
        while (iterator.hasNext()) {
            final MiuiFreeFormManager.MiuiFreeFormStackInfo miuiFreeFormStackInfo = iterator.next();
            if (packageName.equals(miuiFreeFormStackInfo.packageName)) {
                // Uses the first stack that matches the package. A package without a freeform
                // stack is reported as not pinned.
                return miuiFreeFormStackInfo.inPinMode;
            }
        }
        return false;
    }

    private void loadDimensions() {
        // Read once in onCreate. The position methods use these cached values and do not read them
        // again later.
        this.mTopInset = DebugConfig.getTopInset(this.getApplicationContext());
        this.mTopMargin = DebugConfig.getTopMargin(this.getApplicationContext());
        this.mBottomMargin = DebugConfig.getBottomMargin(this.getApplicationContext());
        this.mSideMargin = DebugConfig.getSideMargin(this.getApplicationContext());
        this.mGapSize = DebugConfig.getGapSize(this.getApplicationContext());
    }

    private void logDebug(final String message) {
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", message);
        }
    }

    /**
     * Result 4 takes the background path: a position shifted up by 1000 and message 6, which
     * creates the view and schedules a follow-up task. Other results use message 5 and an
     * unshifted position.
     */
    private void positionActionView(final int smallFreeFormResult) {
        if (smallFreeFormResult == 4) {
            this.mActionPosition = this.getFlashbackWindowPosition(this.mActionConfig, true);
            final Message message = new Message();
            message.what = 6;
            this.mMainHandler.sendMessage(message);
            return;
        }
        this.mActionPosition = this.getFlashbackWindowPosition(this.mActionConfig, false);
        final Message message2 = new Message();
        message2.what = 5;
        // arg1 carries the orientation, but createActionView reads mScreenOrientation directly
        // rather than the message.
        message2.arg1 = this.mScreenOrientation;
        this.mMainHandler.sendMessage(message2);
    }

    /**
     * Traffic counterpart of positionActionView, using messages 2 and 1 instead of 6 and 5.
     */
    private void positionTrafficView(final int smallFreeFormResult) {
        if (smallFreeFormResult == 4) {
            this.mTrafficPosition = this.getFlashbackWindowPosition(this.mTrafficConfig, true);
            final Message message = new Message();
            message.what = 2;
            this.mMainHandler.sendMessage(message);
            return;
        }
        this.mTrafficPosition = this.getFlashbackWindowPosition(this.mTrafficConfig, false);
        final Message message2 = new Message();
        message2.what = 1;
        message2.arg1 = this.mScreenOrientation;
        this.mMainHandler.sendMessage(message2);
    }

    /**
     * Handles message 8. It applies the stored position and config to an existing action view and
     * does nothing if any of the three is null.
     */
    private void relayoutActionView() {
        if (MiuiFlashbackWindowService.mActionFloatView == null || this.mActionConfig == null || this.mActionPosition == null) {
            return;
        }
        MiuiFlashbackWindowService.mActionFloatView.updateLayout(this.mActionPosition, null, this.mActionConfig);
        // Only an invisible view is shown again after its layout is updated.
        if (MiuiFlashbackWindowService.mActionFloatView.getVisibility() == View.INVISIBLE) {
            MiuiFlashbackWindowService.mActionFloatView.show();
        }
    }

    /**
     * Handles message 4, the traffic counterpart of relayoutActionView.
     */
    private void relayoutTrafficView() {
        if (MiuiFlashbackWindowService.mTrafficFloatView == null || this.mTrafficPosition == null || this.mTrafficConfig == null) {
            return;
        }
        MiuiFlashbackWindowService.mTrafficFloatView.updateLayout(this.mTrafficPosition, null, this.mTrafficConfig);
        // Only an invisible view is shown again after relayout. A visible view keeps its state.
        if (MiuiFlashbackWindowService.mTrafficFloatView.getVisibility() == View.INVISIBLE) {
            MiuiFlashbackWindowService.mTrafficFloatView.show();
        }
    }

    /**
     * Handles message 10. Only views that exist and are invisible get a restore message, which
     * leads to relayout and show.
     */
    private void restoreHiddenViews() {
        if (MiuiFlashbackWindowService.mTrafficFloatView != null && MiuiFlashbackWindowService.mTrafficFloatView.getVisibility() == View.INVISIBLE) {
            this.sendRestoreTrafficMessage();
        }
        if (MiuiFlashbackWindowService.mActionFloatView != null && MiuiFlashbackWindowService.mActionFloatView.getVisibility() == View.INVISIBLE) {
            this.sendRestoreActionMessage();
        }
    }

    final void sendRestoreActionMessage() {
        final Message message = new Message();
        message.what = 8;
        this.mMainHandler.sendMessage(message);
    }

    final void sendRestoreTrafficMessage() {
        final Message message = new Message();
        message.what = 4;
        this.mMainHandler.sendMessage(message);
    }

    private void sendUpdateActionMessage() {
        final Message message = new Message();
        message.what = 7;
        this.mMainHandler.sendMessage(message);
    }

    private void sendUpdateTrafficMessage() {
        final Message message = new Message();
        message.what = 3;
        this.mMainHandler.sendMessage(message);
    }

    /**
     * Static because handleServiceIntent reads the flag as a class-level state.
     */
    static void setIsInRemovingView(final boolean mIsInRemovingView) {
        MiuiFlashbackWindowService.mIsInRemovingView = mIsInRemovingView;
    }

    private void updateActionView() {
        if (MiuiFlashbackWindowService.mActionFloatView == null || this.mActionConfig == null) {
            return;
        }
        // Refreshes content with the current orientation but leaves the position unchanged. Moving
        // the view is left to the relayout path.
        MiuiFlashbackWindowService.mActionFloatView.updateContent(this.mActionConfig, this.mScreenOrientation);
    }

    /**
     * The field is set before the provider write, so it changes even when the update throws. Any
     * exception from the write is caught and printed.
     */
    private void updateCurrentApp(final String mCurrentForegroundPackageName) {
        try {
            this.mCurrentForegroundPackageName = mCurrentForegroundPackageName;
            final Uri uri = Uri.parse("content://com.android.settings.freeform.provider/FlashBack_Current_App");
            final ContentValues contentValues = new ContentValues();
            contentValues.put("packageName", mCurrentForegroundPackageName);
            this.getContentResolver().update(uri, contentValues, null, null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateTrafficView() {
        if (MiuiFlashbackWindowService.mTrafficFloatView == null || this.mTrafficConfig == null) {
            return;
        }
        MiuiFlashbackWindowService.mTrafficFloatView.updateContent(this.mTrafficConfig, this.mScreenOrientation);
    }

    public int getMaxStackCount(final String packageName, final boolean isFlashback) {
        // Returns 0 when the freeform manager class is missing. canStartFlashback calls this only
        // on the supported branch.
        if (this.isFreeFormSupported()) {
            return MiuiFreeFormManager.getMaxMiuiFreeFormStackCountForFlashBack(packageName, isFlashback);
        }
        return 0;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Binding is not supported. The service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "FBWindowService onCreate");
        }
        DebugConfig.init(this.getApplicationContext());
        // Sticky is turned on here, so onStartCommand asks for the last intent to be redelivered
        // after the process is killed.
        this.setSticky(true);
        final HandlerThread handlerThread = new HandlerThread("HandlerThread[flashback]");
        handlerThread.start();
        this.mLooper = handlerThread.getLooper();
        // UI work goes to the main looper through MainHandler. Intent handling goes to the
        // background looper through ServiceHandler.
        this.mMainHandler = new MainHandler(this, this.getMainLooper());
        this.mServiceHandler = new ServiceHandler(this, this.mLooper);
        // The constructor already created these points. They are recreated here, which replaces
        // any value assigned before onCreate.
        this.mTrafficPosition = new Point();
        this.mActionPosition = new Point();
        final IntentFilter intentFilter = new IntentFilter();
        this.mRemoveWindowReceiver = new RemoveWindowReceiver(this);
        intentFilter.addAction("miui.intent.action_remove_flashback_window");
        this.getApplicationContext().registerReceiver(this.mRemoveWindowReceiver, intentFilter);
        // Freeform changes come from a manager callback when the class exists, and otherwise from
        // a settings observer. onDestroy undoes whichever of the two was set up.
        if (this.isFreeFormSupported()) {
            MiuiFreeFormManager.registerFreeformCallback(this.mMiuiFreeFormCallback = new FreeformCallback(this));
        }
        else {
            this.mFreeFormObserver = new FreeformObserver(this, new Handler());
        }
        this.mFlashbackObserver = new FlashbackObserver(this, new Handler());
        this.loadDimensions();
        this.mWindowManager = (WindowManager)this.getSystemService(WINDOW_SERVICE);
        // -1 matches no real rotation, so the first configuration change always passes the
        // comparison in onRotationChanged.
        this.mLastRotation = -1;
    }

    @Override
    public void onDestroy() {
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "FBWindowService onDestroy");
        }
        if (this.isFreeFormSupported()) {
            MiuiFreeFormManager.unregisterFreeformCallback(this.mMiuiFreeFormCallback);
        }
        else {
            this.mFreeFormObserver.unregister();
        }
        this.mFlashbackObserver.unregister();
        this.getApplicationContext().unregisterReceiver(this.mRemoveWindowReceiver);
        // Clears the current app in the provider by writing the sentinel name.
        this.updateCurrentApp("currentNoFlashBackApp");
        final Message message = new Message();
        // Message 9 hides both views on the main looper. It is queued before the flag is set and
        // the background looper stops.
        message.what = 9;
        this.mMainHandler.sendMessage(message);
        setIsInRemovingView(true);
        this.mLooper.quit();
    }

    final void refreshFloatViews() {
        // Both views are dereferenced without a null check, so callers need both to exist.
        MiuiFlashbackWindowService.mTrafficFloatView.refresh();
        MiuiFlashbackWindowService.mActionFloatView.refresh();
    }

    /**
     * Maps each message code to one step: 1 and 5 create, 2 and 6 create with a follow-up task, 3
     * and 7 update content, 4 and 8 relayout, 9 hides and 10 restores. Odd codes and 10 go to the
     * traffic view, even codes through 8 to the action view.
     */
    final void handleMessage(final Message message) {
        // Built with the looper of the thread running this method. Only the delayed-creation cases
        // use it to post their 100 ms tasks.
        final Handler handler = new Handler();
        switch (message.what) {
            case 10: {
                this.restoreHiddenViews();
                break;
            }
            case 9: {
                this.hideFloatViews();
                break;
            }
            case 8: {
                this.relayoutActionView();
                break;
            }
            case 7: {
                this.updateActionView();
                break;
            }
            case 6: {
                this.createActionViewDelayed(handler);
                break;
            }
            case 5: {
                this.createActionView();
                break;
            }
            case 4: {
                this.relayoutTrafficView();
                break;
            }
            case 3: {
                this.updateTrafficView();
                break;
            }
            case 2: {
                this.createTrafficViewDelayed(handler);
                break;
            }
            case 1: {
                this.createTrafficView();
                break;
            }
        }
    }

    final void handleServiceIntent(final Intent intent) {
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "onHandleServiceIntent: " + intent.toString());
        }
        // Without this extra the sender is null and canStartFlashback rejects the intent.
        final String senderPackageName = (String)intent.getExtra("SenderPackageName");
        if (!this.canStartFlashback(senderPackageName)) {
            return;
        }
        final int smallFreeFormResult = DebugConfig.getSmallFreeFormResult(this.getApplicationContext(), senderPackageName);
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "startSmallFreeFormResult: " + smallFreeFormResult);
        }
        if (!this.canLaunchWithType(smallFreeFormResult)) {
            return;
        }
        // Orientation is read before buildContent because the position methods and FloatView
        // creation read mScreenOrientation.
        this.mScreenOrientation = this.getActivityOrientation(senderPackageName);
        this.updateCurrentApp(senderPackageName);
        // mFloatParams must be filled before buildContent, which reads its type to choose the
        // view.
        FloatViewHelper.readParams(intent, this.mFloatParams);
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "start build or update content");
        }
        this.buildContent(smallFreeFormResult);
        // While removal is in progress, a background launch recomputes the traffic position,
        // starts the launch animation and queues message 10 to bring back views hidden during
        // removal.
        if (MiuiFlashbackWindowService.mIsInRemovingView && smallFreeFormResult == 4) {
            this.mTrafficPosition = this.getFlashbackWindowPosition(this.mTrafficConfig, true);
            if (DebugConfig.enabled) {
                Log.d("FBWindowService", "mIsInRemovingView && startSmallFreeFormResult == FLASHBACK_LAUNCH_FROM_BACKGROUND ");
            }
            this.launchFromBackground();
            final Message message = new Message();
            message.what = 10;
            this.mMainHandler.sendMessage(message);
        }
    }

    final void launchFromBackground() {
        try {
            // Looks up and calls a window manager service method by reflection with the current
            // orientation. Any failure is printed and ignored.
            final Method method = WindowManagerGlobal.getWindowManagerService().getClass().getMethod("launchFlashBackFromBackGroundAnim", Integer.TYPE);
            if (method != null) {
                method.invoke(WindowManagerGlobal.getWindowManagerService(), this.mScreenOrientation);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onRotationChanged() {
        // Returns early when the rotation is unchanged, so configuration changes that do not
        // rotate the display leave the views alone.
        final int rotation = this.mWindowManager.getDefaultDisplay().getRotation();
        if (rotation == this.mLastRotation) {
            return;
        }
        this.mLastRotation = rotation;
        if (MiuiFlashbackWindowService.mTrafficFloatView != null) {
            // Each rotate task runs on its own new thread, not on either handler.
            new Thread(new RotateTrafficViewTask(this)).start();
        }
        if (MiuiFlashbackWindowService.mActionFloatView != null) {
            new Thread(new RotateActionViewTask(this)).start();
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Each configuration change is passed on, and onRotationChanged filters out the ones that
        // do not rotate.
        this.onRotationChanged();
    }

    @Override
    public void onStart(final Intent intent, final int startId) {
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "FBWindowService onStart");
        }
        // Queues the intent and start id to the background looper, so checks and provider queries
        // run off the main thread.
        final Message message = this.mServiceHandler.obtainMessage();
        message.arg1 = startId;
        message.obj = intent;
        this.mServiceHandler.sendMessage(message);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        if (DebugConfig.enabled) {
            Log.d("FBWindowService", "FBWindowService onStartCommand");
        }
        if (!this.isFreeFormSupported()) {
            // Observers are registered on each start command, and the onChange(false) call below
            // reads the current state immediately.
            this.mFreeFormObserver.register();
        }
        this.mFlashbackObserver.register();
        this.mFlashbackObserver.onChange(false);
        this.onStart(intent, startId);
        // After a kill the last intent is delivered again.
        if (this.mSticky) {
            return START_REDELIVER_INTENT;
        }
        return START_NOT_STICKY;
    }

    public void sendReparentBroadcast() {
        // Broadcasts the same action string held in mReparentLeashAction.
        this.sendBroadcast(new Intent("miui.intent.action_reparent_flashback_leash"));
    }

    public void setSticky(final boolean mSticky) {
        this.mSticky = mSticky;
    }
}
