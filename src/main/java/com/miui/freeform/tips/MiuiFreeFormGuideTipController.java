/*
 * Shows one-time guide bubbles and a two-page guide dialog for freeform, split and dock gestures
 * as system windows, and limits each one through counters read and written by
 * MiuiFreeFormGuideTipUtils. Public show methods can be called from any thread; they post to the
 * main looper, where setTipTextAndBubble checks the type's popup field and counter. It then adds a
 * full-screen overlay shared by all bubble types, moves an anchor view inside it to a screen edge
 * chosen by the arrow mode, and shows a GuidePopupWindow offset toward the caller's point.
 * Dismissing a popup removes the overlay and clears that type's field, which hasTipView and
 * hasTipViewType read. The dialog path builds an AlertDialog whose pager holds two Lottie
 * animations, and an open dialog and open bubbles keep each other from appearing.
 */
package com.miui.freeform.tips;

import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Slog;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inspector.WindowInspector;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.PagerAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.miui.freeform.R;
import com.miui.freeform.settings.utils.SettingsFeatures;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.MiuiFreeFormManager;

import miuix.appcompat.app.AlertDialog;
import miuix.popupwidget.internal.widget.ArrowPopupView;
import miuix.popupwidget.widget.GuidePopupWindow;
import miuix.viewpager.widget.ViewPager;

/**
 * Extends Service, but only the Context constructor sets up the handler, window manager and
 * context that every show and remove method uses.
 */
public class MiuiFreeFormGuideTipController extends Service {
    private static final String TAG = "MiuiFreeFormGuideTipController";

    /**
     * Types 0 to 9 are bubble tips handled by setTipTextAndBubble, each with its own popup field;
     * 10 and 11 are dialog types handled by showFreeformGuideDialog, and hasTipViewType maps both
     * to the single mGuideDialog.
     */
    public static final int FREFORM_TIP_TYPE = 0;
    public static final int SIDEBAR_TIP_TYPE = 1;
    public static final int NOTIFICATION_TIP_TYPE = 2;
    public static final int PIN_TIP_TYPE = 3;
    public static final int DOCK_TIP_TYPE_SPLIT = 4;
    public static final int DOCK_TIP_TYPE_FREEFORM = 5;
    public static final int DOCK_TIP_TYPE_MULTI_TASK = 6;
    public static final int CLICK_FREFORM_TIP_TYPE = 7;
    public static final int SIDEDOCK_FREFORM_TIP_TYPE = 8;
    public static final int CONTROLLER_FREFORM_TIP_TYPE = 9;
    public static final int FREEFORM_DIALOG_TYPE = 10;
    public static final int SPLIT_DIALOG_TYPE = 11;

    public static final String KEY_FIRST_USE_FREEFORM = "first_use_freeform";
    public static final String KEY_SHOW_GUIDE_FREEFORM = "show_guide_freeform";
    public static final String KEY_SHOW_GUIDE_SIDEBAR = "show_guide_sidebar";
    public static final String KEY_SHOW_GUIDE_NOTIFICATION = "show_guide_notification";
    public static final String KEY_SHOW_GUIDE_PIN = "show_guide_pin";
    public static final String KEY_SHOW_GUIDE_DOCK = "show_guide_dock";
    public static final String KEY_SHOW_GUIDE_DOCK_SPLIT = "show_guide_dock_split";
    public static final String KEY_SHOW_GUIDE_DOCK_FREEFORM = "show_guide_dock_freeform";
    public static final String KEY_SHOW_GUIDE_DOCK_MULTI_TASK = "show_guide_dock_multi_task";
    public static final String KEY_SHOW_GUIDE_FREEFORM_BOTTOM = "show_guide_freeform_click";
    public static final String KEY_SHOW_GUIDE_SIDE_DOCK = "show_guide_side_dock";
    public static final String KEY_SHOW_GUIDE_SPLIT = "show_guide_split";
    public static final String KEY_SHOW_GUIDE_CONTROLLER = "show_guide_controller";

    private Context mContext;
    private Rect mTipBounds = new Rect();
    private FrameLayout.LayoutParams mLpbackground;
    private WindowManager.LayoutParams mTiplayLayoutParams;
    private MiuiFreeFormManager.MiuiFreeFormStackInfo mMiuiFreeFormStackInfo;

    /**
     * Main-looper handler; every show and remove step is posted here, so the window, popup and
     * dialog fields are changed on the main thread.
     */
    private Handler mMainHandler;
    private int mStatusBarHeight;
    private int mNavBarHeight;
    /**
     * Real display pixels filled by initScreenParams at the start of each posted show; they place
     * the anchor and convert offsets, and stay 0 until the first show runs.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Wall-clock milliseconds at which show last displayed a popup, read through
     * getmTimeoutAtTimeMs; 0 before any popup.
     */
    private long mTimeoutAtTimeMs;

    /**
     * Held by the posted show runnables around screen measuring and tip creation, so one tip setup
     * finishes before the next starts.
     */
    private final Object mLock = new Object();

    private WindowManager mWindowManager;
    /**
     * The full-screen overlay window shared by all bubble types; a new tip replaces it, and either
     * remove method takes it down whatever the type.
     */
    private View mTipView;
    /**
     * Anchor child inside mTipView; createPopupWindow moves it with margins to the edge named by
     * the arrow mode, and show anchors the popup to it.
     */
    private View mTip;

    /**
     * One field per bubble type; non-null means that type is on screen, which blocks a second show
     * of it, and the remove methods null it after dismissing.
     */
    GuidePopupWindow mPopupWindowFreeform;
    GuidePopupWindow mPopupWindowDockFreeform;
    GuidePopupWindow mPopupWindowDockSplit;
    GuidePopupWindow mPopupWindowDockFreeformClick;
    GuidePopupWindow mPopupWindowNotification;
    GuidePopupWindow mPopupWindowPin;
    GuidePopupWindow mPopupWindowSideBar;
    GuidePopupWindow mPopupWindowDockMultiTask;
    GuidePopupWindow mPopupWindowSideDock;
    GuidePopupWindow mPopupWindowController;

    /**
     * In dp; converted with dip2px for the pager height, on tablets only.
     */
    private static final int DIALOG_ILLUSTRATION_HEIGHT = 184;

    public static final float PIN_TIP_MARGIN = 16.36f;

    /**
     * Set true while the freeform case builds and counts its tip, and set false again before that
     * case ends, in the catch, and when the freeform popup is removed.
     */
    public boolean hasFreeformTip = false;

    /**
     * Checked first by both show entry points; while it is false they return without logging or
     * posting.
     */
    private boolean mTipSwitch = true;

    /**
     * 90 days in ms: 90 × 24 × 60 × 60 × 1000 = 7,776,000,000, which is above the int limit of
     * 2,147,483,647, so the L on the first factor keeps the whole product in long arithmetic.
     */
    public static final long OTA_TIME = 90L * 24 * 60 * 60 * 1000;

    public static final String MIUI_TERMS_AGREED_TIME = "miui_terms_agreed_time";

    /**
     * Static, so every new controller rebuilds them in init and all instances see the values from
     * the latest init.
     */
    public static List<String> LIST_SUPPORT_MUITI_TASK;
    public static Map<String, Integer> MAP_SUPPORT_MUITI_TASK;


    /**
     * Values ORed into WindowManager.LayoutParams.privateFlags through addPrivateFlag when the
     * overlay params are built.
     */
    private static final int PRIVATE_FLAG_NO_MOVE_ANIMATION = 0x00000040;
    private static final int SYSTEM_FLAG_SHOW_FOR_ALL_USERS = 0x00000010;
    /**
     * Passed to the overlay params constructor, but createTipLayoutParams overwrites lp.type
     * afterwards, so this value does not reach the window.
     */
    private static final int TYPE_BOOT_PROGRESS = 2021;
    private static final int USER_CURRENT = -2;

    private static final int PRIVATE_FLAG_TRUSTED_OVERLAY = 0x20000000;

    /**
     * The two pages of the dialog pager: the step animation loops from the moment the dialog
     * shows, and the start animation begins only when the step button is pressed.
     */
    private LottieAnimationView mDialogStep;
    private LottieAnimationView mDialogStart;

    private ViewPager mFreeformGuideDialogViewPager;

    private ImageView mFreeformGuideTipDialogStepImage;
    private ImageView mFreeformGuideTipDialogStartImage;

    /**
     * Only one is visible at a time: the step button starts visible and gives way to the start
     * button, which dismisses the dialog.
     */
    private Button mStepButton;
    private Button mStartButton;

    /**
     * Texts of the current dialog; replaceMessage replaces mDialogMessage once the step button is
     * pressed.
     */
    private String mDialogTitle;
    private String mDialogMessage;
    private int count = 0;

    /**
     * The open guide dialog, or null; while non-null it blocks new dialogs and, through hasDialog,
     * the freeform tip and the bounds entry point.
     */
    AlertDialog mGuideDialog;

    AlertDialog mMemoryGuideDialog;


    /**
     * Lets the platform instantiate the Service; it leaves the handler, window manager and context
     * null.
     */
    public MiuiFreeFormGuideTipController() {
    }

    /**
     * init receives the context as a parameter, so it does not depend on mContext, which is set
     * only after init returns.
     */
    MiuiFreeFormGuideTipController(Context context) {
        mMainHandler = new Handler(Looper.getMainLooper());
        init(context);
        mContext = context;
    }

    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //get default muitiTask app including Note,Browser,Email and WPS
        LIST_SUPPORT_MUITI_TASK = new ArrayList<String>(Arrays.asList(context.getApplicationContext().getResources().getStringArray(R.array.freeform_support_multi_task)));
        // Maps the first four array entries, by position, to four dock tip strings. The array
        // needs at least four items, or get throws IndexOutOfBoundsException and the constructor
        // fails; a key repeated in the array keeps only the later string.
        MAP_SUPPORT_MUITI_TASK = new HashMap<>();
        MAP_SUPPORT_MUITI_TASK.put(LIST_SUPPORT_MUITI_TASK.get(0), R.string.freeform_guide_tip_dock_note);
        MAP_SUPPORT_MUITI_TASK.put(LIST_SUPPORT_MUITI_TASK.get(1), R.string.freeform_guide_tip_dock_email);
        MAP_SUPPORT_MUITI_TASK.put(LIST_SUPPORT_MUITI_TASK.get(2), R.string.freeform_guide_tip_dock_browser);
        MAP_SUPPORT_MUITI_TASK.put(LIST_SUPPORT_MUITI_TASK.get(3), R.string.freeform_guide_tip_dock_wps);

    }

    /**
     * Delegates with no bounds, so it goes through the same checks and posting as
     * showFreeFormTipViewByBounds.
     */
    public void showFreeFormTipView(int type, int x, int y, int arrowMode) {
        showFreeFormTipViewByBounds(type, x, y, null, arrowMode);
    }

    /**
     * The only entry point that passes a className through, which the multi-task dock case needs
     * to pick its text. Unlike the bounds variant it does not return early on an open dialog; only
     * the freeform case checks hasDialog again.
     */
    public void showFreeFormTipViewByClassName(int type, int x, int y, int arrowMode, String className) {
        if (!mTipSwitch) return;
        // Read here only for the log; the freeform case reads the counter again on the main
        // thread.
        int numFreeform = MiuiFreeFormGuideTipUtils.getShowGuideFreeform(mContext);
        Slog.d(TAG, "showFreeFormTipViewByClassName type:" + type + " x:" + x + " y:" + y + " arrowMode:" + arrowMode + " numFreeform:" + numFreeform);
        // Posted so the window work runs on the main looper whatever thread called; the display
        // size is read just before each tip, so the placement uses the size at that moment.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    try {
                        initScreenParams();
                        setTipTextAndBubble(type, x, y, arrowMode, className);
                    } catch (RuntimeException runtimeException) {
                        Slog.d(TAG, "Failed to showFreeFormTipViewByClassName：" + runtimeException.getMessage());
                    }
                }
            }
        });
    }

    /**
     * bounds is only logged; the tip is placed by x and y alone and is built with an empty
     * className.
     */
    public void showFreeFormTipViewByBounds(int type, int x, int y, Rect bounds, int arrowMode) {
        if (!mTipSwitch) return;
        if (hasDialog()) return;
        Slog.d(TAG, "showFreeFormTipViewByBounds type:" + type + " x:" + x + " y:" + y + " bounds:" + bounds + " arrowMode:" + arrowMode);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mLock) {
                    try {
                        initScreenParams();
                        setTipTextAndBubble(type, x, y, arrowMode, "");
                    } catch (RuntimeException e) {
                        Slog.d(TAG, "Failed to showFreeFormTipViewByBounds：" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread under mLock. Each case follows the same order: guard on its own
     * popup field (and, for most types, a stored counter), replace the overlay through createView,
     * add it, build and anchor the popup, then store the counter plus one. A return at any guard
     * leaves the counter unchanged, and because the counter is written after show, an exception
     * earlier leaves it as it was while the catch removes the overlay.
     */
    private void setTipTextAndBubble(int type, int x, int y, int arrowMode, String className) {
        try {
            switch (type) {
                case FREFORM_TIP_TYPE: {
                    // The freeform bubble also yields to an open dialog, which matters for callers
                    // coming through showFreeFormTipViewByClassName.
                    if (hasTipViewType(type) || hasDialog()) return;
                    int numFreeform = MiuiFreeFormGuideTipUtils.getShowGuideFreeform(mContext);
                    Slog.d(TAG, "getShowGuideFreeform:" + numFreeform);
                    // Freeform counter trace: 0 and values above 4 stop here; 1 becomes 2 with
                    // nothing shown; only 2 shows the bubble and becomes 3; 3 becomes 4 and 4
                    // becomes 5 with nothing shown, after which this case always returns here.
                    // showFreeformGuideDialog moves 0 to 1.
                    if (numFreeform == 0 || numFreeform > 4) return;
                    hasFreeformTip = true;
                    if (numFreeform == 2) {
                        createView(type);
                        // The overlay is added at most twice, stopping as soon as the process-wide
                        // window view list reports it; if it is still missing, the case returns
                        // before a popup is built or the counter is touched.
                        for (int i = 0; i < 2; i++) {
                            mWindowManager.addView(mTipView, mTiplayLayoutParams);
                            if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                                break;
                        }
                        if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                            return;
                        // Arrow mode 8 is fixed here and passed to show as well, so the anchor
                        // sits at the top centre whatever arrowMode the caller passed.
                        mPopupWindowFreeform = createPopupWindow(type, 8, mContext.getResources().getString(R.string.freeform_guide_tip_window_top), numFreeform);
                        show(mPopupWindowFreeform, mTip, x, y, 8);
                    }
                    numFreeform = numFreeform + 1;
                    Slog.d(TAG, "getShowGuideFreeform:" + numFreeform);
                    MiuiFreeFormGuideTipUtils.setShowGuideFreeform(mContext, numFreeform);
                    hasFreeformTip = false;
                    break;
                }
                case CLICK_FREFORM_TIP_TYPE: {
                    if (mPopupWindowDockFreeformClick != null) return;
                    int numClick = MiuiFreeFormGuideTipUtils.getShowGuideClick(mContext);
                    // A stored value of 1 or more stops here, so this bubble appears once per
                    // stored counter.
                    if (numClick >= 1) return;
                    Slog.d(TAG, "getShowGuideClick:" + numClick);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    // Fixed arrow mode 16 puts the anchor at the bottom centre (width / 2, screen
                    // height), whatever arrowMode the caller passed.
                    mPopupWindowDockFreeformClick = createPopupWindow(type, 16, mContext.getResources().getString(R.string.freeform_guide_tip_down), 0);
                    show(mPopupWindowDockFreeformClick, mTip, x, y, 16);
                    numClick = numClick + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideClick(mContext, numClick);
                    Slog.d(TAG, "setShowGuideClick:" + numClick);
                    break;
                }
                case SIDEDOCK_FREFORM_TIP_TYPE: {
                    if (mPopupWindowSideDock != null) return;
                    // No limit is checked on this counter; the popup field is the only guard, so
                    // the bubble shows on each call while none is open, and the counter keeps
                    // rising.
                    int numSideDock = MiuiFreeFormGuideTipUtils.getShowGuideSideDock(mContext);
                    Slog.d(TAG, "getShowGuideSideDock:" + numSideDock);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowSideDock = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_sidedock), 0);
                    show(mPopupWindowSideDock, mTip, x, y, arrowMode);
                    numSideDock = numSideDock + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideSideDock(mContext, numSideDock);
                    Slog.d(TAG, "setShowGuideSideDock:" + numSideDock);
                    break;
                }
                case NOTIFICATION_TIP_TYPE: {
                    if (mPopupWindowNotification != null) return;
                    int numSideNotification = MiuiFreeFormGuideTipUtils.getShowGuideNotification(mContext);
                    if (numSideNotification >= 1) return;
                    Slog.d(TAG, "getShowGuideNotification:" + numSideNotification);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowNotification = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_notification), numSideNotification);
                    show(mPopupWindowNotification, mTip, x, y, arrowMode);
                    numSideNotification = numSideNotification + 1;
                    Slog.d(TAG, "setShowGuideNotification:" + numSideNotification);
                    MiuiFreeFormGuideTipUtils.setShowGuideNotification(mContext, numSideNotification);
                    break;
                }
                case SIDEBAR_TIP_TYPE: {
                    if (mPopupWindowSideBar != null) return;
                    int numSideBar = MiuiFreeFormGuideTipUtils.getShowGuideSideBar(mContext);
                    if (numSideBar >= 1) return;
                    Slog.d(TAG, "getShowGuideSideBar:" + numSideBar);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowSideBar = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_sidebar), numSideBar);
                    show(mPopupWindowSideBar, mTip, x, y, arrowMode);
                    numSideBar = numSideBar + 1;
                    Slog.d(TAG, "setShowGuideSideBar:" + numSideBar);
                    MiuiFreeFormGuideTipUtils.setShowGuideSideBar(mContext, numSideBar);
                    break;
                }
                case PIN_TIP_TYPE: {
                    if (mPopupWindowPin != null) return;
                    int numPin = MiuiFreeFormGuideTipUtils.getShowGuidePin(mContext);
                    if (numPin >= 1) return;
                    Slog.d(TAG, "getShowGuidePin:" + numPin);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowPin = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_pin_up), numPin);
                    show(mPopupWindowPin, mTip, x, y, arrowMode);
                    numPin = numPin + 1;
                    Slog.d(TAG, "setShowGuidePin:" + numPin);
                    MiuiFreeFormGuideTipUtils.setShowGuidePin(mContext, numPin);
                    break;
                }
                case DOCK_TIP_TYPE_SPLIT: {
                    if (mPopupWindowDockSplit != null) return;
                    int numDockSplit = MiuiFreeFormGuideTipUtils.getShowGuideDockSplit(mContext);
                    if (numDockSplit >= 1) return;
                    Slog.d(TAG, "getShowGuideDockSplit:" + numDockSplit);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowDockSplit = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_split), 0);
                    show(mPopupWindowDockSplit, mTip, x, y, arrowMode);
                    numDockSplit = numDockSplit + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideDockSplit(mContext, numDockSplit);
                    Slog.d(TAG, "setShowGuideDockSplit:" + numDockSplit);
                    break;
                }
                case DOCK_TIP_TYPE_FREEFORM: {
                    if (mPopupWindowDockFreeform != null) return;
                    // As with the side dock tip, only the popup field guards this type; the
                    // counter is read and raised but not compared.
                    int numDockFreeform = MiuiFreeFormGuideTipUtils.getShowGuideDockFreeform(mContext);
                    Slog.d(TAG, "getShowGuideDockFreeform:" + numDockFreeform);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowDockFreeform = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_dock), 0);
                    show(mPopupWindowDockFreeform, mTip, x, y, arrowMode);
                    numDockFreeform = numDockFreeform + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideDockFreeform(mContext, numDockFreeform);
                    Slog.d(TAG, "setShowGuideDockFreeform:" + numDockFreeform);
                    break;
                }
                case DOCK_TIP_TYPE_MULTI_TASK: {
                    if (mPopupWindowDockMultiTask != null) return;
                    // Same as the other dock types: no upper limit on the counter, only the popup
                    // field.
                    int numMultiTask = MiuiFreeFormGuideTipUtils.getShowGuideMultiTask(mContext);
                    Slog.d(TAG, "getShowGuideMultiTask:" + numMultiTask);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    // The string id comes from the multi-task map keyed by className. A className
                    // with no entry leaves no id, and the exception that follows lands in the
                    // catch below, which removes the overlay. The counter is not advanced.
                    mPopupWindowDockMultiTask = createPopupWindow(type, arrowMode, mContext.getResources().getString(MAP_SUPPORT_MUITI_TASK.get(className)), 0);

                    show(mPopupWindowDockMultiTask, mTip, x, y, arrowMode);
                    numMultiTask = numMultiTask + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideMultiTask(mContext, numMultiTask);
                    Slog.d(TAG, "setShowGuideMultiTask:" + numMultiTask);
                    break;
                }
                case CONTROLLER_FREFORM_TIP_TYPE: {
                    if (mPopupWindowController != null) return;
                    int numController = MiuiFreeFormGuideTipUtils.getShowGuideController(mContext);
                    if (numController >= 1) return;
                    Slog.d(TAG, "getShowGuideController:" + numController);
                    createView(type);
                    for (int i = 0; i < 2; i++) {
                        mWindowManager.addView(mTipView, mTiplayLayoutParams);
                        if (WindowInspector.getGlobalWindowViews().contains(mTipView))
                            break;
                    }
                    if (!WindowInspector.getGlobalWindowViews().contains(mTipView))
                        return;
                    mPopupWindowController = createPopupWindow(type, arrowMode, mContext.getResources().getString(R.string.freeform_guide_tip_controller), numController);
                    show(mPopupWindowController, mTip, x, y, arrowMode);
                    numController = numController + 1;
                    MiuiFreeFormGuideTipUtils.setShowGuideController(mContext, numController);
                    Slog.d(TAG, "setShowGuideController:" + numController);
                    break;
                }
            }
        } catch (RuntimeException e) {
            // Cleared here too, because the freeform case can throw after setting it to true.
            hasFreeformTip = false;
            // A tip that failed after its overlay was added takes the overlay away again.
            if (mTipView != null && WindowInspector.getGlobalWindowViews().contains(mTipView)) {
                mWindowManager.removeView(mTipView);
                mTipView = null;
            }
            Slog.d(TAG, "Failed to setTipTextAndBubble： " + e.getMessage());
        }

    }

    /**
     * Posts to the main looper and returns at once. An open dialog or any open bubble stops it, so
     * this path never stacks a dialog on a bubble; type values other than the two dialog types
     * match no case and do nothing.
     */
    public void showFreeformGuideDialog(final int type) {

        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Slog.d(TAG, "showFreeformGuideDialog type:" + type);
                    if (mGuideDialog != null) return;
                    if (hasTipView()) return;
                    switch (type) {
                        case FREEFORM_DIALOG_TYPE: {
                            int numFreeform = MiuiFreeFormGuideTipUtils.getShowGuideFreeform(mContext);
                            // The freeform dialog shares the freeform tip counter: it shows only
                            // at 0 and moves the counter to 1, from where the bubble path
                            // continues; values 1 to 3 pass this check yet show nothing.
                            if (numFreeform >= 4) return;
                            Slog.d(TAG, "getShowGuideFreeformDialog:" + numFreeform);
                            if (numFreeform == 0) {
                                createDialog(FREEFORM_DIALOG_TYPE);
                                numFreeform = numFreeform + 1;
                                MiuiFreeFormGuideTipUtils.setShowGuideFreeform(mContext, numFreeform);
                            }
                            Slog.d(TAG, "setShowGuideFreeformDialog:" + numFreeform);
                            break;
                        }
                        case SPLIT_DIALOG_TYPE: {
                            int numSplit = MiuiFreeFormGuideTipUtils.getShowGuideSplit(mContext);
                            if (numSplit >= 1) return;
                            Slog.d(TAG, "getShowGuideSplit:" + numSplit);
                            // createDialog can return before it builds a dialog, for split on a
                            // device that fails its size checks; the counter below is written
                            // either way.
                            createDialog(SPLIT_DIALOG_TYPE);
                            numSplit = numSplit + 1;
                            MiuiFreeFormGuideTipUtils.setShowGuideSplit(mContext, numSplit);
                            Slog.d(TAG, "setShowGuideSplit:" + numSplit);
                            break;
                        }
                    }
                } catch (RuntimeException e) {
                    Slog.d(TAG, "Faild to showFreeformGuideDialog" + e.getMessage());
                }
            }
        });
    }


    /**
     * Serves a fixed list of views as pages; instantiateItem adds the page view to the pager and
     * returns the view itself as the key, which isViewFromObject compares by identity.
     */
    class DialogPagerAdapter extends PagerAdapter {
        private ArrayList<View> viewList;

        public DialogPagerAdapter(ArrayList<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Builds the two-page dialog: inflates the themed layout, fills the texts and animations per
     * type, moves both animation views into the pager, then sets up the window and wires the
     * buttons. A RuntimeException is logged and leaves mGuideDialog as it was at the point of
     * failure.
     */
    private void createDialog(int type) {
        ArrayList<View> viewList = new ArrayList<View>();
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.MiuiFreeFormGuideDialogDayNight);
        View custView = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.freeform_guide_tip_dialog, null);
        mFreeformGuideDialogViewPager = custView.findViewById(R.id.freeform_guide_tip_dialog_viewpager);
        if (SettingsFeatures.isTablet()) {
            // Tablets override the pager height with 184 dp in pixels, e.g. 506 px at density 2.75
            // (184 × 2.75 + 0.5 = 506.5, truncated).
            mFreeformGuideDialogViewPager.getLayoutParams().height = dip2px(mContext, DIALOG_ILLUSTRATION_HEIGHT);
        }
        // The item layout is inflated twice and a different child taken from each copy, so the
        // step and start views come from separate parents.
        mDialogStep = LayoutInflater.from(mContext).inflate(R.layout.freeform_guide_dialog_item, null).findViewById(R.id.freeform_guide_tip_dialog_step_view);
        mDialogStart = LayoutInflater.from(mContext).inflate(R.layout.freeform_guide_dialog_item, null).findViewById(R.id.freeform_guide_tip_dialog_start_view);


        try {
            switch (type) {
                case FREEFORM_DIALOG_TYPE:
                    mDialogTitle = mContext.getResources().getString(R.string.freeform_guide_dialog_freeform_title);
                    mDialogMessage = mContext.getResources().getString(R.string.freeform_guide_dialog_freeform_controller_summary);
                    mDialogStep.setAnimation(R.raw.freeform_dialog_guide_step);
                    mDialogStart.setAnimation(R.raw.freeform_dialog_guide_start);
                    break;
                case SPLIT_DIALOG_TYPE:
                    // Split is built only on a tablet that is not a fold device, or on a fold
                    // device whose screen layout is large; otherwise it returns with mGuideDialog
                    // still null, so nothing shows.
                    if (!SettingsFeatures.isFoldDevice() && !SettingsFeatures.isTablet()) return;
                    if (SettingsFeatures.isFoldDevice() && !SettingsFeatures.isScreenLayoutLarge(mContext)) return;
                    mDialogTitle = mContext.getResources().getString(R.string.freeform_guide_dialog_split_title);
                    mDialogMessage = mContext.getResources().getString(R.string.freeform_guide_dialog_split_single_summary);
                    mDialogStep.setAnimation(R.raw.split_dialog_guide_step);
                    mDialogStart.setAnimation(R.raw.split_dialog_guide_start);
                    break;
            }
            mStepButton = custView.findViewById(R.id.step_button);
            mStartButton = custView.findViewById(R.id.start_button);
            // The start button stays hidden until the step button is pressed.
            mStartButton.setVisibility(View.GONE);
            // Each animation view is detached from its inflated parent first, because the pager
            // adds it to itself in instantiateItem and an Android view can have only one parent.
            ViewGroup viewStepGroup = (ViewGroup) mDialogStep.getParent();
            ViewGroup viewStartGroup = (ViewGroup) mDialogStart.getParent();
            if (viewStepGroup != null) viewStepGroup.removeView(mDialogStep);
            if (viewStartGroup != null) viewStartGroup.removeView(mDialogStart);
            viewList.add(mDialogStep);
            viewList.add(mDialogStart);
            DialogPagerAdapter dialogPagerAdapter = new DialogPagerAdapter(viewList);
            mFreeformGuideDialogViewPager.setAdapter(dialogPagerAdapter);
            // Swiping is turned off, so only the step button moves to the second page.
            mFreeformGuideDialogViewPager.setDraggable(false);

            AlertDialog.Builder builder = new AlertDialog.Builder(contextThemeWrapper, R.style.MiuiFreeFormGuideDialogDayNight);
            builder.setTitle(mDialogTitle);
            builder.setMessage(mDialogMessage);
            builder.setView(custView);
            mGuideDialog = builder.create();
            // Touching outside does not cancel the dialog; only the start button or an external
            // dismiss closes it.
            mGuideDialog.setCanceledOnTouchOutside(false);
            // A system dialog window that is neither touch modal nor focusable, so touches outside
            // it reach the windows beneath and it takes no key focus.
            mGuideDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            mGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            mGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            mGuideDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            mGuideDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Only the first page's animation starts now; the second starts in the step button
            // handler.
            mDialogStep.setRepeatCount(LottieDrawable.INFINITE);
            mDialogStep.playAnimation();
            mGuideDialog.show();

            mGuideDialog.getWindow().setTitle("Freeform-GuideDialog");
            // Dismissal by any route clears mGuideDialog through removeFreeFormGuideDialog, so new
            // dialogs and tips can appear again.
            mGuideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    removeFreeFormGuideDialog();

                }
            });
            // Switches to page two: starts its looping animation, swaps the message for the type,
            // hides this button, shows the start button, then scrolls the pager to index 1.
            mStepButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialogStart.setRepeatCount(LottieDrawable.INFINITE);
                    mDialogStart.playAnimation();
                    replaceMessage(mGuideDialog, type);
                    mStepButton.setVisibility(View.GONE);
                    mStartButton.setVisibility(View.VISIBLE);
                    mFreeformGuideDialogViewPager.setCurrentItem(1, true);
                }
            });
            mStartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGuideDialog.dismiss();
                }
            });

        } catch (RuntimeException e) {
            Slog.d(TAG, "Failed to createDialog" + e.getMessage());
        }

    }

    /**
     * Posted at the front of the queue so the field is cleared before any show already queued
     * checks hasDialog; the null check makes a second call do nothing.
     */
    private void removeFreeFormGuideDialog() {
        Slog.d(TAG, "removeFreeFormGuideDialog");
        mMainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mGuideDialog != null) {
                    mGuideDialog.dismiss();
                    mGuideDialog = null;
                }
            }
        });
    }

    /**
     * Sets the second-page message. For split it repeats createDialog's device checks and returns
     * without touching the dialog when they fail; for any other type it sets the message already
     * held in mDialogMessage.
     */
    private void replaceMessage(AlertDialog dialog, int type) {
        switch (type) {
            case FREEFORM_DIALOG_TYPE:
                mDialogMessage = mContext.getResources().getString(R.string.freeform_guide_dialog_freeform_resize_summary);
                break;
            case SPLIT_DIALOG_TYPE:
                if (!SettingsFeatures.isFoldDevice() && !SettingsFeatures.isTablet()) return;
                if (SettingsFeatures.isFoldDevice() && !SettingsFeatures.isScreenLayoutLarge(mContext)) return;
                mDialogMessage = mContext.getResources().getString(R.string.freeform_guide_dialog_split_double_summary);
                break;
        }
        dialog.setMessage(mDialogMessage);
    }

    /**
     * Reads the bar heights through the utility class and the real display size, which includes
     * the areas under the system bars, into the screen fields used for placement.
     */
    private void initScreenParams() {
        mStatusBarHeight = MiuiFreeFormGuideTipUtils.getStatusBarHeight(mContext);
        mNavBarHeight = MiuiFreeFormGuideTipUtils.getNavigationBarHeight(mContext);
        DisplayMetrics outMetrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
        mScreenHeight = outMetrics.heightPixels;
    }


    /**
     * A new overlay is inflated on every call and replaces the previous reference, once the
     * previous overlay, shared by all types, is off the screen. The measures use UNSPECIFIED as
     * the whole spec value, which means size 0 with no constraint.
     */
    private void createView(int type) {
        if (mTipView != null && WindowInspector.getGlobalWindowViews().contains(mTipView)) {
            mWindowManager.removeView(mTipView);
        }
        mTipView = LayoutInflater.from(mContext).inflate(R.layout.freeform_guide_tip, null, false);
        mTip = mTipView.findViewById(R.id.freeform_guide_center);
        mTipView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Rebuilt for each type, because the notification tip uses a different window type from
        // the others.
        mTiplayLayoutParams = createTipLayoutParams(type);
        mTip.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        mTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mTip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    /**
     * Positions the anchor, picks a day or night theme from the current uiMode, and builds a popup
     * with the text, arrow mode, a per-type width and a window type matching the overlay's.
     * Showing is left to show; the returned popup's dismiss listener removes the overlay and
     * clears this type's field.
     */
    private GuidePopupWindow createPopupWindow(final int type, int arrowMode, String text, int num) {

        // Edits the anchor's own layout params in place; an arrow mode outside the eight handled
        // values keeps the margins from the inflated layout.
        mLpbackground = (FrameLayout.LayoutParams) mTip.getLayoutParams();
        // place the anchor on the screen edge the arrow points to
        switch (arrowMode) {
            case 9:
                mLpbackground.leftMargin = 0;
                mLpbackground.topMargin = 0;
                break;
            case 10:
                mLpbackground.leftMargin = mScreenWidth;
                mLpbackground.topMargin = 0;
                break;
            case 8:
                mLpbackground.leftMargin = mScreenWidth / 2;
                mLpbackground.topMargin = 0;
                break;
            // On a 1080 × 2400 display, mode 16 gives margins (540, 2400), which puts the anchor
            // at the bottom centre.
            case 16:
                mLpbackground.leftMargin = mScreenWidth / 2;
                mLpbackground.topMargin = mScreenHeight;
                break;
            case 18:
                mLpbackground.leftMargin = 0;
                mLpbackground.topMargin = mScreenHeight;
                break;
            case 17:
                mLpbackground.leftMargin = mScreenWidth;
                mLpbackground.topMargin = mScreenHeight;
                break;
            case 64:
                mLpbackground.leftMargin = mScreenWidth;
                mLpbackground.topMargin = mScreenHeight / 2;
                break;
            case 32:
                mLpbackground.leftMargin = 0;
                mLpbackground.topMargin = mScreenHeight / 2;
                break;
        }

        mTip.setLayoutParams(mLpbackground);
        boolean mIsDarkModeEnabled;
        // Night mode is read from the context's configuration on every call, so a theme change
        // since the last tip is picked up.
        if ((mContext.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            mIsDarkModeEnabled = true;
        } else {
            mIsDarkModeEnabled = false;
        }
        Slog.d(TAG, "mIsDarkModeEnabled:" + mIsDarkModeEnabled);
        Context contextThemeWrapper;
        if (mIsDarkModeEnabled) {
            contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.MiuiFreeFormGuidePopupWindowNight);
        } else {
            contextThemeWrapper = new ContextThemeWrapper(mContext, R.style.MiuiFreeFormGuidePopupWindowDay);
        }
        GuidePopupWindow guidePopupWindow = new GuidePopupWindow(contextThemeWrapper);
        guidePopupWindow.getContentView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        guidePopupWindow.setGuideText(text);
        guidePopupWindow.setArrowMode(arrowMode);
        guidePopupWindow.setLayoutRtlMode(0);
        // Types without a case here, such as the dialog types, keep the popup's default width.
        switch (type) {
            case FREFORM_TIP_TYPE:
            case CLICK_FREFORM_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.freform_tip_type_width));
                break;

            case SIDEBAR_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.sidebar_tip_type_width));
                break;

            case NOTIFICATION_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.notification_tip_type_width));
                break;

            case PIN_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.pin_tip_type_width));
                break;
            case DOCK_TIP_TYPE_FREEFORM:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_freeform_width));
                break;
            case DOCK_TIP_TYPE_SPLIT:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_split_width));
                break;
            case DOCK_TIP_TYPE_MULTI_TASK:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.dock_tip_type_multi_task_width));
                break;
            case SIDEDOCK_FREFORM_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.sidedock_tip_type_width));
                break;
            case CONTROLLER_FREFORM_TIP_TYPE:
                guidePopupWindow.setWidth(mContext.getResources().getDimensionPixelSize(R.dimen.controller_tip_type_width));
                break;
        }

        // The popup's window type matches the overlay's from createTipLayoutParams: status bar sub
        // panel for the notification tip, system dialog otherwise.
        if (type == NOTIFICATION_TIP_TYPE) {
            guidePopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL);
        } else {
            guidePopupWindow.setWindowLayoutType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
        }
        // Unclipped, transparent and laid out in screen coordinates, so the popup can reach the
        // display edges where the anchor sits.
        guidePopupWindow.setClippingEnabled(false);
        guidePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        guidePopupWindow.setLayoutInScreenEnabled(true);
        guidePopupWindow.setTouchModal(true);
        ((ArrowPopupView) guidePopupWindow.getDefaultOnTouchListener()).measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Both the arrow view and the content are measured with UNSPECIFIED before show sets the
        // position.
        guidePopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Dismissal, including the auto dismiss set in show, leads back to removeFreeFormTipView
        // for this type.
        guidePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                removeFreeFormTipView(type);
            }
        });
        return guidePopupWindow;
    }

    /**
     * Turns the caller's absolute screen point into an offset from the anchor by subtracting the
     * anchor position that createPopupWindow gave the same arrow mode, then shows at (1, 1) from
     * the top start and animates the popup in.
     */
    private void show(GuidePopupWindow guidePopupWindow, View view, int xoff, int yoff, int arrowMode) {

        // offsets are relative to the anchor placed in createPopupWindow
        switch (arrowMode) {
            case 9:
                xoff = xoff + 0;
                yoff = yoff + 0;
                break;
            case 10:
                xoff = xoff - mScreenWidth;
                yoff = yoff + 0;
                break;
            case 8:
                xoff = xoff - mScreenWidth / 2;
                yoff = yoff + 0;
                break;
            // Example on 1080 × 2400, mode 16, point (540, 2300): the offset becomes (0, -100),
            // i.e. 100 px above the bottom-centre anchor.
            case 16:
                xoff = xoff - mScreenWidth / 2;
                yoff = yoff - mScreenHeight;
                break;
            case 18:
                xoff = xoff + 0;
                yoff = yoff - mScreenHeight;
                break;
            case 17:
                xoff = xoff - mScreenWidth;
                yoff = yoff - mScreenHeight;
                break;
            case 64:
                xoff = xoff - mScreenWidth;
                yoff = yoff - mScreenHeight / 2;
                break;
            case 32:
                xoff = xoff + 0;
                yoff = yoff - mScreenHeight / 2;
                break;
        }
        ((ArrowPopupView) guidePopupWindow.getDefaultOnTouchListener()).setAnchor(view);
        ((ArrowPopupView) guidePopupWindow.getDefaultOnTouchListener()).setOffset(xoff, yoff);
        guidePopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 1, 1);
        ((ArrowPopupView) guidePopupWindow.getDefaultOnTouchListener()).setAutoDismiss(true);
        ((ArrowPopupView) guidePopupWindow.getDefaultOnTouchListener()).animateToShow();
        // Records the show time that getmTimeoutAtTimeMs returns.
        mTimeoutAtTimeMs = System.currentTimeMillis();

    }

    /**
     * Builds params for the shared overlay: full-screen, not touchable and not focusable, so it
     * draws over other windows while touches pass through to the windows beneath.
     */
    private WindowManager.LayoutParams createTipLayoutParams(int type) {

        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                TYPE_BOOT_PROGRESS, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.RGBA_8888);
        // Each flag is ORed into privateFlags by reflection; if the lookup fails, only the stack
        // trace is printed and the params are used without that flag.
        addPrivateFlag(lp, SYSTEM_FLAG_SHOW_FOR_ALL_USERS);
        addPrivateFlag(lp, PRIVATE_FLAG_NO_MOVE_ANIMATION);
        addPrivateFlag(lp, PRIVATE_FLAG_TRUSTED_OVERLAY);
        // Ignores all system bar insets and extends into the short-edge cutout, so anchor margins
        // in real display pixels line up with screen coordinates.
        lp.setFitInsetsTypes(0);
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        // Replaces the type given to the constructor above.
        if (type == NOTIFICATION_TIP_TYPE) {
            lp.type = WindowManager.LayoutParams.TYPE_STATUS_BAR_SUB_PANEL;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG;
        }
        lp.y = 0;
        lp.x = 0;
        lp.setTitle("Freeform-PopupView");

        return lp;
    }

    /**
     * Picks a corner arrow mode from the quadrant of (x, y) against half the screen size, and
     * shifts y by half the pin height toward the vertical centre. Example on 1080 × 2400 with
     * pinHeight 80: (100, 300) is top-left, so the tip goes to (100, 340) with mode 9. A y exactly
     * at half height falls to the last branch with mode 17, and so does every non-negative point
     * while the screen size is still 0.
     */
    public void showPinTipView(int type, int x, int y, int pinHeight) {

        if (x < mScreenWidth / 2 && y < mScreenHeight / 2) {
            showFreeFormTipView(type, x, y + pinHeight / 2, 9);
        } else if (x < mScreenWidth / 2 && y > mScreenHeight / 2) {
            showFreeFormTipView(type, x, y - pinHeight / 2, 18);
        } else if (x >= mScreenWidth / 2 && y < mScreenHeight / 2) {
            showFreeFormTipView(type, x, y + pinHeight / 2, 10);
        } else {
            showFreeFormTipView(type, x, y - pinHeight / 2, 17);
        }

    }

    /**
     * Posted at the front of the queue so it runs before shows already queued. It removes the
     * shared overlay when present, whatever the type named, then dismisses and clears only that
     * type's popup, after which that type can show again if its counter allows.
     */
    public void removeFreeFormTipView(int type) {
        Slog.d(TAG, "removeFreeFormTipView type:" + type);
        mMainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (mTipView != null) {
                    mWindowManager.removeView(mTipView);
                    mTiplayLayoutParams = null;
                    mTipView = null;
                }
                // hasTipViewType is false for a null field, so a second call for the same type
                // after clearing skips the switch.
                if (hasTipViewType(type)) {
                    switch (type) {
                        case FREFORM_TIP_TYPE:
                            if (mPopupWindowFreeform != null) {
                                hasFreeformTip = false;
                                mPopupWindowFreeform.dismiss(false);
                                mPopupWindowFreeform = null;
                            }
                            break;

                        case SIDEBAR_TIP_TYPE:
                            if (mPopupWindowSideBar != null) {
                                mPopupWindowSideBar.dismiss(false);
                                mPopupWindowSideBar = null;
                            }
                            break;

                        case NOTIFICATION_TIP_TYPE:
                            if (mPopupWindowNotification != null) {
                                mPopupWindowNotification.dismiss(false);
                                mPopupWindowNotification = null;
                            }
                            break;

                        case PIN_TIP_TYPE:
                            if (mPopupWindowPin != null) {
                                mPopupWindowPin.dismiss(false);
                                mPopupWindowPin = null;
                            }
                            break;

                        case DOCK_TIP_TYPE_SPLIT:
                            if (mPopupWindowDockSplit != null) {
                                mPopupWindowDockSplit.dismiss(false);
                                mPopupWindowDockSplit = null;
                            }
                            break;

                        case DOCK_TIP_TYPE_FREEFORM:
                            if (mPopupWindowDockFreeform != null) {
                                mPopupWindowDockFreeform.dismiss(false);
                                mPopupWindowDockFreeform = null;
                            }
                            break;

                        case DOCK_TIP_TYPE_MULTI_TASK:
                            if (mPopupWindowDockMultiTask != null) {
                                mPopupWindowDockMultiTask.dismiss(false);
                                mPopupWindowDockMultiTask = null;
                            }
                            break;

                        case CLICK_FREFORM_TIP_TYPE:
                            if (mPopupWindowDockFreeformClick != null) {
                                mPopupWindowDockFreeformClick.dismiss(false);
                                mPopupWindowDockFreeformClick = null;
                            }
                            break;

                        case SIDEDOCK_FREFORM_TIP_TYPE:
                            if (mPopupWindowSideDock != null) {
                                mPopupWindowSideDock.dismiss(false);
                                mPopupWindowSideDock = null;
                            }
                            break;

                        case CONTROLLER_FREFORM_TIP_TYPE:
                            if (mPopupWindowController != null) {
                                mPopupWindowController.dismiss(false);
                                mPopupWindowController = null;
                            }
                            break;
                    }
                }
            }
        });
    }


    /**
     * Posted at the back of the queue, unlike the single-type remove, so shows already queued run
     * first. It removes the overlay and dismisses and clears every popup field; the guide dialog
     * is left open.
     */
    public void removeAllFreeFormTipView() {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTipView != null) {
                    mWindowManager.removeView(mTipView);
                    mTiplayLayoutParams = null;
                    mTipView = null;
                }

                if (mPopupWindowFreeform != null) {
                    hasFreeformTip = false;
                    mPopupWindowFreeform.dismiss(false);
                    mPopupWindowFreeform = null;
                }
                if (mPopupWindowPin != null) {
                    mPopupWindowPin.dismiss(false);
                    mPopupWindowPin = null;
                }

                if (mPopupWindowSideBar != null) {
                    mPopupWindowSideBar.dismiss(false);
                    mPopupWindowSideBar = null;
                }
                if (mPopupWindowNotification != null) {
                    mPopupWindowNotification.dismiss(false);
                    mPopupWindowNotification = null;
                }
                if (mPopupWindowDockSplit != null) {
                    mPopupWindowDockSplit.dismiss(false);
                    mPopupWindowDockSplit = null;
                }

                if (mPopupWindowDockFreeform != null) {
                    mPopupWindowDockFreeform.dismiss(false);
                    mPopupWindowDockFreeform = null;
                }

                if (mPopupWindowDockMultiTask != null) {
                    mPopupWindowDockMultiTask.dismiss(false);
                    mPopupWindowDockMultiTask = null;
                }

                if (mPopupWindowDockFreeformClick != null) {
                    mPopupWindowDockFreeformClick.dismiss(false);
                    mPopupWindowDockFreeformClick = null;
                }

                if (mPopupWindowSideDock != null) {
                    mPopupWindowSideDock.dismiss(false);
                    mPopupWindowSideDock = null;
                }

                if (mPopupWindowController != null) {
                    mPopupWindowController.dismiss(false);
                    mPopupWindowController = null;
                }
            }
        });
    }

    /**
     * Reads only the popup fields; neither the overlay nor the dialog affects the result.
     */
    public boolean hasTipView() {
        if (mPopupWindowFreeform == null
                && mPopupWindowPin == null
                && mPopupWindowSideBar == null
                && mPopupWindowNotification == null
                && mPopupWindowDockSplit == null
                && mPopupWindowDockFreeform == null
                && mPopupWindowDockMultiTask == null
                && mPopupWindowDockFreeformClick == null
                && mPopupWindowSideDock == null
                && mPopupWindowController == null) {
            return false;
        }

        return true;
    }

    public boolean hasDialog() {
        if (mGuideDialog == null) {
            return false;
        }
        return true;
    }


    /**
     * Both dialog types report the single mGuideDialog, so either one is true while any guide
     * dialog is open; unknown types report false.
     */
    public boolean hasTipViewType(int type) {
        switch (type) {
            case FREFORM_TIP_TYPE:
                if (mPopupWindowFreeform == null) {
                    return false;
                }
                break;

            case SIDEBAR_TIP_TYPE:
                if (mPopupWindowSideBar == null) {
                    return false;
                }
                break;

            case NOTIFICATION_TIP_TYPE:
                if (mPopupWindowNotification == null) {
                    return false;
                }
                break;

            case PIN_TIP_TYPE:
                if (mPopupWindowPin == null) {
                    return false;
                }
                break;

            case DOCK_TIP_TYPE_SPLIT:
                if (mPopupWindowDockSplit == null) {
                    return false;
                }
                break;
            case DOCK_TIP_TYPE_FREEFORM:
                if (mPopupWindowDockFreeform == null) {
                    return false;
                }
                break;
            case DOCK_TIP_TYPE_MULTI_TASK:
                if (mPopupWindowDockMultiTask == null) {
                    return false;
                }
                break;
            case CLICK_FREFORM_TIP_TYPE:
                if (mPopupWindowDockFreeformClick == null) {
                    return false;
                }
                break;
            case SIDEDOCK_FREFORM_TIP_TYPE:
                if (mPopupWindowSideDock == null) {
                    return false;
                }
                break;
            case CONTROLLER_FREFORM_TIP_TYPE:
                if (mPopupWindowController == null) {
                    return false;
                }
                break;
            case FREEFORM_DIALOG_TYPE:
            case SPLIT_DIALOG_TYPE:
                if (mGuideDialog == null) {
                    return false;
                }
                break;
            default:
                return false;
        }

        return true;
    }

    public long getmTimeoutAtTimeMs() {
        return mTimeoutAtTimeMs;
    }

    /**
     * Returning null means clients cannot bind to this service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads privateFlags from the params object by reflection, ORs in the flag and writes the
     * result back; a bit already present stays as it is. Lookup or access failures are printed and
     * swallowed, and lp is left unchanged.
     */
    public static void addPrivateFlag(WindowManager.LayoutParams lp, int flag) {
        try {
            Field f = lp.getClass().getDeclaredField("privateFlags");
            f.setAccessible(true);
            f.set(lp, f.getInt(lp) | flag);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before the int cast: 10 dp at density 2.625 is
     * 26.25 + 0.5 = 26.75, giving 26. For negative values the cast truncates toward zero after the
     * shift, so they do not round to nearest.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
