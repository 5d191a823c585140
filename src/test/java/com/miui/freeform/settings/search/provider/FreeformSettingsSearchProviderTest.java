/*
 * Checks which search rows the freeform settings search provider returns for a plain phone, for a
 * tablet with and without a large layout, for a fold device and for a device whose security center
 * answers the dock action, along with its breadcrumb summaries, its search-update broadcast and
 * its fold check. The provider is built before the test body runs, so a test sets the static
 * device flags or system property first and only then queries; the flags count only because the
 * query reads them. column gathers one named column across all rows of a new query. plainPhone
 * puts the plain-phone values back after each test and empties the cache invalidator's conditions,
 * so no test inherits another's device or cached state.
 */
package com.miui.freeform.settings.search.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.provider.Settings;

import com.miui.freeform.R;
import com.miui.freeform.settings.utils.SettingsFeatures;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FreeformSettingsSearchProviderTest {
    /**
     * JUnit makes a new test instance for every test method, so every test gets its own provider,
     * which Robolectric creates and attaches, running its onCreate, before any flag in the test
     * body is set.
     */
    private final FreeformSettingsSearchProvider provider = Robolectric.setupContentProvider(FreeformSettingsSearchProvider.class);

    @After
    public void plainPhone() {
        miui.os.Build.IS_TABLET = false;
        ShadowSystemProperties.override("ro.config.fold_device", "false");
        SettingsFeatures.IS_SUPPORT_FOLD_SCREEN_SETTINGS = false;
        SettingsFeatures.IS_SUPPORT_TABLET_SCREEN_SETTINGS = false;
        // The invalidator comes from getInstance and so outlives each test's provider; its
        // conditions are cleared so that those recorded in one test do not carry into the next.
        FreeformSettingsSearchProvider.CacheInvalidator.getInstance().conditions.clear();
    }

    /**
     * Runs a whole new query with every argument null and returns the named column of each row in
     * cursor order. getColumnIndexOrThrow makes a renamed or dropped column fail the test with an
     * exception instead of reading as missing values.
     */
    private List<String> column(String name) {
        List<String> values = new ArrayList<>();
        try (Cursor cursor = provider.query(null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
            }
        }
        return values;
    }

    @Test
    public void phoneQueryReturnsPhoneRowsInOrder() {
        try (Cursor cursor = provider.query(null, null, null, null, null)) {
            assertEquals(6, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // Columns are also read by position: 0 title, 1 icon resource id, 2 breadcrumb
            // summary, 3 intent action, 5 target class, and 6 the key prefixed with title_key:.
            // Reordering the cursor's columns breaks these reads.
            assertEquals("Open from a notification", cursor.getString(0));
            assertEquals(R.drawable.ic_other_advanced_settings, cursor.getInt(1));
            assertEquals("Additional settings/Floating windows/Open from a notification", cursor.getString(2));
            assertEquals("com.miui.freeform.settings.action.FREEFORM_SETTINGS", cursor.getString(3));
            assertEquals("com.miui.freeform.settings.FreeformGuideSettingsActivity", cursor.getString(5));
            assertEquals("title_key:key_freeform_guide_notification_drop_down", cursor.getString(6));
        }
        assertEquals(List.of("Open from a notification", "Resize", "Move and close", "Hide at the side",
                "Recommend floating windows", "Slide to a small window"), column("title"));
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void tabletGetsSplitRowsTwiceAndNoSlideRow() {
        // Both the tablet flag and tablet screen settings are on, and the xlarge qualifier gives a
        // large screen; together they give 22 rows with the drag-to-split row and no slide row.
        miui.os.Build.IS_TABLET = true;
        SettingsFeatures.IS_SUPPORT_TABLET_SCREEN_SETTINGS = true;
        List<String> titles = column("title");
        assertEquals(22, titles.size());
        assertEquals("Resize a window", titles.get(1));
        assertEquals("Drag to split screen", titles.get(5));
        assertEquals("Replace and close split screen", titles.get(10));
        assertFalse(titles.contains("Slide to a small window"));
        // Index 11 is the first row filed under Tablet screen settings, as its breadcrumb's first
        // segment shows.
        assertEquals("Tablet screen settings/Floating windows/Open from a notification", column("summaryOn").get(11));
    }

    @Test
    public void tabletWithoutLargeLayoutHasNoDragRow() {
        // Only the tablet flag is set here: there is no xlarge qualifier and no tablet screen
        // settings. The drop from 22 rows to 8, and the combination row in place of the drag row
        // at index 5, therefore come from both differences, not from the layout alone.
        miui.os.Build.IS_TABLET = true;
        List<String> titles = column("title");
        assertEquals(8, titles.size());
        assertEquals("Split screen combination", titles.get(5));
    }

    @Test
    public void foldWithSmallLayoutGetsFullscreenDragAndFoldRows() {
        // A fold device is named by a system property, not a static field. With the default small
        // layout this gives 20 rows, keeps the slide row at index 9, and files index 10 under Fold
        // screen settings.
        ShadowSystemProperties.override("ro.config.fold_device", "true");
        SettingsFeatures.IS_SUPPORT_FOLD_SCREEN_SETTINGS = true;
        List<String> titles = column("title");
        assertEquals(20, titles.size());
        assertEquals("Drag to full screen", titles.get(5));
        assertFalse(titles.contains("Gesture to split screen"));
        assertEquals("Slide to a small window", titles.get(9));
        assertEquals("Fold screen settings/Floating windows/Open from a notification", column("summaryOn").get(10));
    }

    @Test
    public void dockRowLeadsWhereSecurityCenterAnswersAndHasNoTargetClass() {
        // Registering an activity in the security center package, with a filter for the dock
        // action, lets the provider's lookup find it. The dock row then comes first, pointed at
        // that package with no target class named.
        IntentFilter filter = new IntentFilter("com.miui.dock.ACTION_SETTINGS");
        ComponentName dock = new ComponentName("com.miui.securitycenter", "com.miui.securitycenter.Dock");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(dock);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(dock, filter);
        // Each column call queries anew, so these three reads are three separate queries against
        // the same registered activity.
        assertEquals("Dock", column("title").get(0));
        assertEquals("com.miui.securitycenter", column("intentTargetPackage").get(0));
        assertNull(column("intentTargetClass").get(0));
    }

    @Test
    public void breadcrumbsNameCategoryGuideAndTitle() {
        // The second argument picks the first breadcrumb segment: 1 gives Fold screen settings and
        // 2 gives Tablet screen settings. 7 gives an empty segment but keeps the slash, so the
        // result starts with /Floating windows. The desktop variant puts Desktop mode in the
        // middle segment.
        assertEquals("Fold screen settings/Floating windows/Resize", provider.getSettingsSummary(R.string.freeform_guide_resize_title, 1));
        assertEquals("/Floating windows/Resize", provider.getSettingsSummary(R.string.freeform_guide_resize_title, 7));
        assertEquals("Tablet screen settings/Desktop mode/Desktop mode",
                provider.getDesktopSettingsSummary(R.string.desktop_mode_guide_title, 2));
    }

    @Test
    public void changedKidModeNotifiesSearchOnceOnConfigurationChange() {
        // There are two queries before the change, then two configuration broadcasts after
        // kid_mode_status goes to 1. Exactly one search-update broadcast must come out, so neither
        // a repeated query nor a repeated configuration change may send it again.
        provider.query(null, null, null, null, null).close();
        provider.query(null, null, null, null, null).close();
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "kid_mode_status", 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        // Robolectric delivers broadcasts through the main looper, so receivers run, and anything
        // they send appears, only after it idles.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        long updates = sent.stream().filter(i -> "miui.intent.action.SEPARATE_APP_SEARCH_RESULT_UPDATE".equals(i.getAction())).count();
        assertEquals(1, updates);
        // The first broadcast with an explicit component must target the settings update receiver.
        // If no broadcast has one, findFirst is empty and get throws, failing the test.
        assertEquals("com.android.settings.search.provider.UpdateReceiver",
                sent.stream().filter(i -> i.getComponent() != null).findFirst().get().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large")
    public void foldSettingsCountAsChangedOnlyOnUnfoldedFold() {
        // Under the large qualifier the answer follows the fold property, read at call time: false
        // without it, true once it is set on the same provider, with no query in between.
        assertFalse(provider.isFoldSettingsChanged());
        ShadowSystemProperties.override("ro.config.fold_device", "true");
        assertTrue(provider.isFoldSettingsChanged());
    }
}
