/*
 * Builds the rows that a settings search index reads for the freeform and multi-window guide
 * entries, and serves them from a read-only ContentProvider query as a MatrixCursor. Each query
 * calls prepareData, which runs prepareSettingsTreeData once for each of the phone, fold and
 * tablet modes; SettingsFeatures checks decide which entries go into each list, and string
 * resources fill in their text. The phone rows are always returned, while the fold and tablet rows
 * depend on two feature flags. On the first query, a shared CacheInvalidator registers for
 * configuration-change broadcasts with two Conditions that sample the fold screen size and the kid
 * mode setting. When a sampled value changes, a broadcast asks the settings search to refresh its
 * results.
 */
package com.miui.freeform.settings.search.provider;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.util.Supplier;

import com.miui.freeform.R;
import com.miui.freeform.settings.search.utils.SearchContract;
import com.miui.freeform.settings.utils.SettingsFeatures;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FreeformSettingsSearchProvider extends ContentProvider {
    /**
     * Package names written into intentTargetPackage, so the search result opens an activity in
     * that app; dock entries go to the security center package and all other entries to this one.
     */
    private static final String FREEFORM_PACKAGE = "com.miui.freeform";
    private static final String SECURITYCENTER_PACKAGE = "com.miui.securitycenter";
    private static final String DOCK_ACTION = "com.miui.dock.ACTION_SETTINGS";
    private static final String KEY_FREEFORM_GUIDE_NOTIFICATION_DROP_DOWN =
            "key_freeform_guide_notification_drop_down";
    private static final String KEY_FREEFORM_GUIDE_TO_SIDEHIDE = "key_freeform_guide_to_sidehide";
    private static final String BUBBLES_ACTION = "com.miui.freeform.settings.action.BUBBLES_SETTINGS";
    private static final String KEY_FREEFORM_GUIDE_MOVE_AND_CLOSE = "key_freeform_guide_move_and_close";
    private static final String KEY_FREEFORM_GUIDE_DROP_DOWN_TO_FULLSCREEN =
            "key_freeform_guide_drop_down_to_fullscreen";
    private static final String KEY_FREEFORM_GUIDE_MULTIPLE_WINDOW = "key_freeform_guide_multiple_window";
    private static final String KEY_FREEFORM_GUIDE_SPLIT_SCREEN_COMBINATION =
            "key_freeform_guide_split_screen_combination";
    private static final String KEY_FREEFORM_GUIDE_REPLACE_AND_CLOSE_SPLIT =
            "key_freeform_guide_replace_and_close_split";
    private static final String KEY_FREEFORM_GUIDE_FREE_DRAG = "key_freeform_guide_free_drag";
    private static final String KEY_FREEFORM_GUIDE_DRAG = "key_freeform_guide_drag";
    private static final String KEY_FREEFORM_GUIDE_MOVE_TO_SMALL_FREEFORM_WINDOW =
            "key_freeform_guide_move_to_small_freeform_window";
    private static final String KEY_FREEFORM_GUIDE_RESIZE = "key_freeform_guide_resize";

    private static final String FREEFORM_ACTION = "com.miui.freeform.settings.action.FREEFORM_SETTINGS";
    private static final String FREEFORM_CLASS = "com.miui.freeform.settings.FreeformGuideSettingsActivity";
    private static final String DESKTOP_ACTION = "com.miui.freeform.settings.action.DESKTOP_SETTINGS";
    private static final String DESKTOP_CLASS = "com.miui.freeform.guide.MiuiDesktopModeActivity";
    private static final String KEY_DESKTOP_BUTTON = "desktop_mode_main_switch_preference";
    private static final String KEY_FREEFORM_GUIDE_MOVE = "key_freeform_guide_move";
    private static final String KEY_FREEFORM_GUIDE_SLIDE_TO_SMALL_FREEFORM
            = "key_freeform_guide_slide_to_small_freeform";
    private static final String KEY_MULTI_WINDOW_CVW = "key_multi_window_cvw";
    private static final String KEY_FREEFORM_Recommend_Main_Switch_Preference = "freeform_recommend_main_switch_preference";
    private static final String KEY_FREEFORM_Gesture_Split_Screen = "key_freeform_Gesture_Split_Screen";
    /**
     * Mode codes passed to prepareSettingsTreeData and the summary builders; a value other than 0,
     * 1 or 2 leaves the icon at 0 and the summary category empty.
     */
    private static final int FOLD = 1;
    private static final int PHONE = 0;
    private static final int TABLET = 2;
    private static final String TAG = "FreeformSettingsSearchProvider";
    /**
     * Stays null until the first query; query uses that null as its sign that the receiver and
     * conditions are not yet registered.
     */
    private CacheInvalidator cacheInvalidator;
    /**
     * Each of these three lists is replaced whole by prepareData on every query, never changed in
     * place.
     */
    private List<RawData> phoneData = new ArrayList<>();
    private List<RawData> foldData = new ArrayList<>();
    private List<RawData> tabletData = new ArrayList<>();

    /**
     * Each list is filled in a local variable and only then assigned to its field, so a field
     * never points at a list that is still being filled. Example: on a fold device, phoneData,
     * foldData and tabletData get the same entries with different summary prefixes.
     */
    public void prepareData() {
        List<RawData> phoneData = new ArrayList<>();
        List<RawData> foldData = new ArrayList<>();
        List<RawData> tabletData = new ArrayList<>();

        prepareSettingsTreeData(phoneData, PHONE);
        prepareSettingsTreeData(foldData, FOLD);
        prepareSettingsTreeData(tabletData, TABLET);

        this.phoneData = phoneData;
        this.foldData = foldData;
        this.tabletData = tabletData;
    }

    /**
     * Fills and returns the caller's list. Mode changes only the icon and the summary path; which
     * entries are added depends on device-wide SettingsFeatures checks, so all three modes get the
     * same set of entries on a given device.
     */
    private List<RawData> prepareSettingsTreeData(List<RawData> result, int mode) {
        Context context = getContext();
        Resources r = context.getResources();
        // Left at 0 for a mode outside the three known codes.
        int icon = 0;
        switch (mode) {
            case PHONE:
                icon = R.drawable.ic_other_advanced_settings;
                break;
            case FOLD:
            case TABLET:
                icon = R.drawable.ic_tablet_screen_settings;
                break;
        }

        // Built with the six-argument constructor, so intentTargetClass stays null and the row
        // only carries an action and package; extras is an empty string rather than a title key.
        RawData dockData = new RawData(r.getString(R.string.gd_setting_title), icon,
                getSettingsSummary(R.string.gd_setting_title, mode), DOCK_ACTION, SECURITYCENTER_PACKAGE, "");

        RawData bubblesData = new RawData(r.getString(R.string.miui_bubbles_notification), icon,
                getSettingsSummary(R.string.miui_bubbles_notification, mode), BUBBLES_ACTION, FREEFORM_PACKAGE, "");

        // The summary comes from getDesktopSettingsSummary with desktop_mode_guide_title, whose
        // middle segment is that same string. For phone mode the result is
        // other_advanced_settings/desktop title/desktop title.
        RawData desktopButtonData = new RawData(r.getString(R.string.miui_desktop_mode_settings_title), icon,
                getDesktopSettingsSummary(R.string.desktop_mode_guide_title, mode), DESKTOP_ACTION, FREEFORM_PACKAGE,
                DESKTOP_CLASS, SelectExtra(KEY_DESKTOP_BUTTON));

        RawData notificationData = new RawData(r.getString(R.string.freeform_guide_notification_drop_down_title), icon,
                getSettingsSummary(R.string.freeform_guide_notification_drop_down_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_NOTIFICATION_DROP_DOWN));

        RawData pinData = new RawData(r.getString(R.string.freeform_guide_to_sidehide_title), icon,
                getSettingsSummary(R.string.freeform_guide_to_sidehide_title, mode), FREEFORM_ACTION,
                FREEFORM_PACKAGE, FREEFORM_CLASS, SelectExtra(KEY_FREEFORM_GUIDE_TO_SIDEHIDE));

        // The target package is read from the running context instead of the FREEFORM_PACKAGE
        // constant.
        RawData slideData = new RawData(r.getString(R.string.freeform_guide_slide_to_small_freeform_title), icon,
                getSettingsSummary(R.string.freeform_guide_slide_to_small_freeform_title, mode), FREEFORM_ACTION,
                context.getPackageName(), FREEFORM_CLASS, SelectExtra(KEY_FREEFORM_GUIDE_SLIDE_TO_SMALL_FREEFORM));

        RawData multipleData = new RawData(r.getString(R.string.freeform_guide_multiple_window_title), icon,
                getSettingsSummary(R.string.freeform_guide_multiple_window_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_MULTIPLE_WINDOW));

        RawData freeDragData = new RawData(r.getString(R.string.freeform_guide_free_drag_title), icon,
                getSettingsSummary(R.string.freeform_guide_free_drag_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_FREE_DRAG));

        // Tablets get the pad title and summary; other devices get the regular resize title. Both
        // open the guide at the same KEY_FREEFORM_GUIDE_RESIZE key.
        RawData resizeData = SettingsFeatures.isTablet() ? new RawData(r.getString(R.string.freeform_guide_resize_pad_title),
                icon, getSettingsSummary(R.string.freeform_guide_resize_pad_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_RESIZE)) : new RawData(r.getString(R.string.freeform_guide_resize_title),
                icon, getSettingsSummary(R.string.freeform_guide_resize_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_RESIZE));

        RawData moveAndCloseData = new RawData(r.getString(R.string.freeform_guide_move_and_close_title), icon,
                getSettingsSummary(R.string.freeform_guide_move_and_close_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_MOVE_AND_CLOSE));

        // Stays null when neither branch matches. A fold device with a small layout gets the
        // fullscreen drag title; any device with a large layout, including an unfolded fold, gets
        // the split drag title; a phone with a small layout gets none.
        RawData dragData = null;
        if (SettingsFeatures.isFoldDevice() && !SettingsFeatures.isScreenLayoutLarge(getContext())) {
            dragData = new RawData(r.getString(R.string.freeform_guide_drag_fullscreen_title), icon,
                    getSettingsSummary(R.string.freeform_guide_drag_fullscreen_title, mode),
                    FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                    SelectExtra(KEY_FREEFORM_GUIDE_DRAG));
        } else if (SettingsFeatures.isScreenLayoutLarge(getContext())) {
            dragData = new RawData(r.getString(R.string.freeform_guide_drag_split_title), icon,
                    getSettingsSummary(R.string.freeform_guide_drag_split_title, mode),
                    FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                    SelectExtra(KEY_FREEFORM_GUIDE_DRAG));
        }

        RawData gestureData = new RawData(r.getString(R.string.gesture_to_split_screen), icon,
                getSettingsSummary(R.string.gesture_to_split_screen, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_Gesture_Split_Screen));

        RawData replaceAndCloseData = new RawData(r.getString(R.string.freeform_guide_replace_and_close_split_title), icon,
                getSettingsSummary(R.string.freeform_guide_replace_and_close_split_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_REPLACE_AND_CLOSE_SPLIT));

        RawData combinationData = new RawData(r.getString(R.string.freeform_guide_split_screen_combination_title), icon,
                getSettingsSummary(R.string.freeform_guide_split_screen_combination_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_GUIDE_SPLIT_SCREEN_COMBINATION));

        RawData recommendData = new RawData(r.getString(R.string.freeform_recommend_open_switch_title), icon,
                getSettingsSummary(R.string.freeform_recommend_open_switch_title, mode),
                FREEFORM_ACTION, FREEFORM_PACKAGE, FREEFORM_CLASS,
                SelectExtra(KEY_FREEFORM_Recommend_Main_Switch_Preference));

        // When the guide setting is hidden, nothing is added and the caller's list is returned
        // empty, so query emits no rows for this mode.
        if (SettingsFeatures.isShowFreeformGuideSetting(getContext())) {
            if (SettingsFeatures.isSupportDock(context)) {
                result.add(dockData);
            }
            if (SettingsFeatures.isSupportBubblesNotification()) {
                result.add(bubblesData);
            }
            result.add(notificationData);
            result.add(resizeData);
            result.add(moveAndCloseData);
            result.add(pinData);
            result.add(recommendData);
            // The drag, combination, multiple window and free drag entries are only added on
            // tablets and folds, the drag entry only where one was made above.
            if (SettingsFeatures.isTablet() || SettingsFeatures.isFoldDevice()) {
                if (dragData != null) {
                    result.add(dragData);
                }
                result.add(combinationData);
                result.add(multipleData);
                result.add(freeDragData);
            }
            // The gesture and replace-and-close entries follow the current screen layout, not the
            // device type, so a fold device gets them only while its configuration reports a large
            // layout.
            if (SettingsFeatures.isScreenLayoutLarge(getContext())) {
                result.add(gestureData);
                result.add(replaceAndCloseData);
            }
            // The slide-to-small-window entry appears on phones and folds but never on tablets.
            if (!SettingsFeatures.isTablet()) {
                result.add(slideData);
            }
            // The desktop entry is added last, so its row follows all freeform guide rows in the
            // cursor.
            if (SettingsFeatures.isSupportMiuiDesktopMode(getContext())) {
                result.add(desktopButtonData);
            }
        }
        return result;
    }

    /**
     * Loads nothing here; query builds all its data on each call.
     */
    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Column names come from SearchContract; each row.add below fills a column by name, so a
        // name missing from SEARCH_RESULT_COLUMNS would fail when the row is built.
        MatrixCursor result = new MatrixCursor(SearchContract.SEARCH_RESULT_COLUMNS);
        // Rebuilt on every query so the titles, the summaries and the entries that depend on the
        // layout match the configuration at query time.
        prepareData();

        for (RawData data : phoneData) {
            final MatrixCursor.RowBuilder row = result.newRow();
            row.add("title", data.title);
            row.add("iconResId", data.iconResId);
            row.add("summaryOn", data.summaryOn);
            row.add("intentAction", data.intentAction);
            row.add("intentTargetPackage", data.intentTargetPackage);
            row.add("intentTargetClass", data.intentTargetClass);
            row.add("extras", data.extras);
        }

        // Fold rows are added on top of the phone rows, so one setting can appear twice, once for
        // each category path in its summary.
        if (SettingsFeatures.IS_SUPPORT_FOLD_SCREEN_SETTINGS) {
            for (RawData data : foldData) {
                final MatrixCursor.RowBuilder row = result.newRow();
                row.add("title", data.title);
                row.add("iconResId", data.iconResId);
                row.add("summaryOn", data.summaryOn);
                row.add("intentAction", data.intentAction);
                row.add("intentTargetPackage", data.intentTargetPackage);
                row.add("intentTargetClass", data.intentTargetClass);
                row.add("extras", data.extras);
            }
        }

        // Tablet rows follow the same pattern, guarded by their own flag, so a device with both
        // flags gets three rows for each entry.
        if (SettingsFeatures.IS_SUPPORT_TABLET_SCREEN_SETTINGS) {
            for (RawData data : tabletData) {
                final MatrixCursor.RowBuilder row = result.newRow();
                row.add("title", data.title);
                row.add("iconResId", data.iconResId);
                row.add("summaryOn", data.summaryOn);
                row.add("intentAction", data.intentAction);
                row.add("intentTargetPackage", data.intentTargetPackage);
                row.add("intentTargetClass", data.intentTargetClass);
                row.add("extras", data.extras);
            }
        }

        //create cache invalidator
        boolean firstQuery = this.cacheInvalidator == null;
        // getInstance always returns the same static object, so every provider instance in the
        // process shares one invalidator.
        if (this.cacheInvalidator == null) cacheInvalidator = CacheInvalidator.getInstance();
        // Conditions read their supplier right away in the constructor, so they are only created
        // once a context is available. The receiver and the conditions are set up on this
        // provider's first query only.
        if (firstQuery && cacheInvalidator != null && getContext() != null) {
            // Registers the receiver with this provider's context; Condition.create then reads
            // each supplier at once, which needs getContext to be non-null.
            cacheInvalidator.register(getContext());

            //fold settings condition
            this.cacheInvalidator.addCondition(Condition.create(this::isFoldSettingsChanged));

            //kid mode condition
            this.cacheInvalidator.addCondition(Condition.create(this::isKidMode));
        }

        return result;
    }

    /**
     * No MIME type is reported for any uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert, delete and update change nothing; insert returns null and the other two report 0
     * rows.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Builds a slash-separated breadcrumb of category, freeform guide section and title. Example:
     * TABLET mode with the resize title gives
     * tablet_screen_settings/freeform_guide_settings/resize title, each part being the resolved
     * string.
     */
    public String getSettingsSummary(int titleId, int mode) {
        Context context = getContext();
        Resources r = context.getResources();
        String category = "";
        switch (mode) {
            case PHONE:
                category = r.getString(R.string.other_advanced_settings);
                break;
            case FOLD:
                category = r.getString(R.string.fold_screen_settings);
                break;
            case TABLET:
                category = r.getString(R.string.tablet_screen_settings);
                break;
        }
        String title = r.getString(titleId);
        return category + "/" + r.getString(R.string.freeform_guide_settings) + "/" + title;
    }

    /**
     * Same shape as getSettingsSummary, but the middle segment is the desktop mode guide title
     * instead of the freeform guide section.
     */
    public String getDesktopSettingsSummary(int titleId, int mode) {
        Context context = getContext();
        Resources r = context.getResources();
        String category = "";
        switch (mode) {
            case PHONE:
                category = r.getString(R.string.other_advanced_settings);
                break;
            case FOLD:
                category = r.getString(R.string.fold_screen_settings);
                break;
            case TABLET:
                category = r.getString(R.string.tablet_screen_settings);
                break;
        }
        String title = r.getString(titleId);
        return category + "/" + r.getString(R.string.desktop_mode_guide_title) + "/" + title;
    }

    /**
     * Formats the extras column as title_key, a colon and the key, for example
     * title_key:key_freeform_guide_resize; the receiving screen is expected to use it to find the
     * matching preference.
     */
    public String SelectExtra(String key) {
        return "title_key" + ":" + key;
    }

    /**
     * Holds one search row before it is copied into the cursor; its fields map one to one onto the
     * columns written in query.
     */
    class RawData {
        String title;
        int iconResId;
        String summaryOn;
        String intentAction;
        String intentTargetPackage;
        String intentTargetClass;
        String extras;

        public RawData(String title, int iconResId, String summaryOn, String intentAction,
                       String intentTargetPackage, String intentTargetClass, String extras) {
            this.title = title;
            this.iconResId = iconResId;
            this.summaryOn = summaryOn;
            this.intentAction = intentAction;
            this.intentTargetPackage = intentTargetPackage;
            this.intentTargetClass = intentTargetClass;
            this.extras = extras;
        }

        /**
         * Leaves intentTargetClass null, so the matching cursor column holds null for rows built
         * this way.
         */
        public RawData(String title, int iconResId, String summaryOn, String intentAction,
                       String intentTargetPackage, String extras) {
            this.title = title;
            this.iconResId = iconResId;
            this.summaryOn = summaryOn;
            this.intentAction = intentAction;
            this.intentTargetPackage = intentTargetPackage;
            this.extras = extras;
        }
    }

    /**
     * Process-wide holder of the conditions and the single configuration-change receiver that
     * checks them.
     */
    public static class CacheInvalidator {
        private static final CacheInvalidator INSTANCE = new CacheInvalidator();
        /**
         * A copy-on-write list lets onReceive iterate on the main thread while a query thread adds
         * conditions, without a ConcurrentModificationException.
         */
        List<Condition<?>> conditions = new CopyOnWriteArrayList<>();

        //broadcast receiver
        BroadcastReceiver configChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each changed condition sends its own refresh broadcast before its baseline is
                // updated; if both conditions changed in one configuration change, two broadcasts
                // go out.
                for (Condition<?> condition : conditions) {
                    if (condition.isChanged()) {
                        condition.doAfterChanged(context);
                        condition.update();
                    }
                }
            }
        };

        public void addCondition(Condition<?> condition) {
            conditions.add(condition);
        }

        //register config change broadcast
        public void register(Context context) {
            // Only ACTION_CONFIGURATION_CHANGED reaches the receiver, so a kid mode setting change
            // is noticed only when a configuration change follows it.
            context.registerReceiver(this.configChangeReceiver,
                    new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED));
        }

        public static CacheInvalidator getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Tracks one sampled value: the constructor stores the first sample as the baseline, isChanged
     * compares a new sample against it, and update moves the baseline forward.
     */
    public static abstract class Condition<T> {
        Supplier<T> supplier;
        T lastValue;

        public Condition(Supplier<T> supplier) {
            this.supplier = supplier;
            this.lastValue = supplier.get();
        }

        /**
         * The class is abstract with no abstract methods, so an empty anonymous subclass is enough
         * to create an instance.
         */
        public static <T> Condition<T> create(Supplier<T> supplier) {
            return new Condition<T>(supplier) {
            };
        }

        public boolean isChanged() {
            // Uses equals on the stored value, so the supplier must not return null at
            // construction; the boolean suppliers used here are autoboxed and never null.
            return !this.lastValue.equals(this.supplier.get());
        }

        public void update() {
            this.lastValue = this.supplier.get();
        }

        public void doAfterChanged(Context context) {
            //notify settings search that its results need updating
            Intent intent = new Intent("miui.intent.action.SEPARATE_APP_SEARCH_RESULT_UPDATE");
            // The explicit component sends the broadcast only to the settings search receiver
            // rather than to every receiver for this action.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.search.provider.UpdateReceiver"));
            context.sendBroadcast(intent);
        }
    }

    public boolean isKidMode() {
        // Returns true when kid_mode_status is anything other than 1 (unset counts as 0) and false
        // when it is 1; as a Condition, only a change in this value matters, not its polarity.
        return !(Settings.Global.getInt(getContext().getContentResolver(), "kid_mode_status", 0) == 1);
    }

    /**
     * Returns false on devices that are not folds or when there is no context; otherwise returns
     * true when the screen size bucket is large or extra large.
     */
    public boolean isFoldSettingsChanged() {
        if (!SettingsFeatures.isFoldDevice()) return false;
        if (getContext() == null) return false;
        int screenLayout = getContext().getResources().getConfiguration().screenLayout;
        // Masking keeps only the size bits, for example a layout whose size bits equal
        // SCREENLAYOUT_SIZE_LARGE passes no matter which long or layout-direction bits are also
        // set.
        screenLayout = screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout == Configuration.SCREENLAYOUT_SIZE_LARGE || screenLayout == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
