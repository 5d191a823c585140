/*
 * Checks the video tutorial screen: the pager page that a DEMO_TYPE or search title_key extra
 * opens at, the title, message and indicator that follow the selected page, the page kept across
 * view rebuilds and rotation, and which animation and texts getVedioViewDataItem picks for phones,
 * tablets and folds. Each open sets up FreeformGuideSettingsActivity and idles the main looper so
 * posted work is done before anything is asserted. Device class comes from miui.os.Build.IS_TABLET
 * and the ro.config.fold_device property, and plainPhone resets both after each test.
 */
package com.miui.freeform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.miui.freeform.FreeformVedioTutorialFragment.FreeformTutorialVedioViewData;
import com.miui.freeform.settings.FreeformGuideSettingsActivity;
import com.miui.freeform.settings.search.provider.FreeformSettingsSearchProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class FreeformVedioTutorialFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources res = context.getResources();

    @After
    public void plainPhone() {
        miui.os.Build.IS_TABLET = false;
        ShadowSystemProperties.override("ro.config.fold_device", "false");
    }

    /**
     * The value may be null; the no-extra cases go through here.
     */
    private static ActivityController<FreeformGuideSettingsActivity> open(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeformGuideSettingsActivity.class).putExtra(extra, value);
        ActivityController<FreeformGuideSettingsActivity> controller = Robolectric.buildActivity(FreeformGuideSettingsActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static FreeformGuideSettingsActivity open(String demoType) {
        return open("DEMO_TYPE", demoType).get();
    }

    private static String text(FreeformGuideSettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static FreeformVedioTutorialFragment fragment(FreeformGuideSettingsActivity activity) {
        return (FreeformVedioTutorialFragment) activity.getSupportFragmentManager().findFragmentById(R.id.freeform_guide_container);
    }

    @Test
    public void opensAtDemoPageAndFollowsSelection() throws Exception {
        FreeformGuideSettingsActivity activity = open("DEMO_TO_SIDEHIDE");
        ViewPager pager = activity.findViewById(R.id.freeform_tutorial_vedio_viewpager);
        // DEMO_TO_SIDEHIDE opens page 3, and the pager, title and indicator all agree on it.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Hide at the side", text(activity, R.id.freeform_tutorial_vedio_title));
        assertEquals(3, fragment(activity).mFreeformIndicator.currentPosition);
        LottieAnimationView animation = (LottieAnimationView) pager.getChildAt(3);
        // The Lottie composition arrives later, so the loop idles the looper and sleeps up to 50
        // times for 20 ms, about one second, until it is set.
        for (int i = 0; i < 50 && animation.getComposition() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(animation.getComposition());
        // The page is changed without a smooth scroll, so the title, message, indicator and view
        // model are all checked straight away.
        pager.setCurrentItem(6, false);
        assertEquals("Long press to combine", text(activity, R.id.freeform_tutorial_vedio_title));
        assertEquals("Long press to keep two apps together", text(activity, R.id.freeform_tutorial_vedio_message));
        assertEquals(6, fragment(activity).mFreeformIndicator.currentPosition);
        assertEquals(6, new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
                .get(FreeformVedioTutorialFragment.FreeformViewModel.class).getCurrentItem());
        // A null DEMO_TYPE opens page 0.
        assertEquals(0, ((ViewPager) open(null).findViewById(R.id.freeform_tutorial_vedio_viewpager)).getCurrentItem());
    }

    @Test
    public void searchRowKeyOpensItsPageAndNoKeyTheFirst() {
        // The settings app hands a row's "title_key:<key>" extras to the screen as a string extra.
        Cursor rows = Robolectric.setupContentProvider(FreeformSettingsSearchProvider.class).query(null, null, null, null, null);
        // Row 1 is taken; its extras are split at ':' into the key name and the key value.
        rows.moveToPosition(1);
        String[] extra = rows.getString(rows.getColumnIndexOrThrow("extras")).split(":");
        FreeformGuideSettingsActivity resize = open(extra[0], extra[1]).get();
        assertEquals("Resize", text(resize, R.id.freeform_tutorial_vedio_title));
        // The Resize row opens page 1.
        assertEquals(1, fragment(resize).mFreeformIndicator.currentPosition);
        // The main-switch key opens the first page's title.
        assertEquals("Pull the notification down",
                text(open("title_key", "freeform_recommend_main_switch_preference").get(), R.id.freeform_tutorial_vedio_title));
        // With neither extra the first page opens, and keeps its page across a rotation.
        ActivityController<FreeformGuideSettingsActivity> plain = open("title_key", null);
        ((ViewPager) plain.get().findViewById(R.id.freeform_tutorial_vedio_viewpager)).setCurrentItem(2, false);
        Configuration landscape = new Configuration(plain.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The landscape change goes through configurationChange, and after idling, page 2 is still
        // selected.
        plain.configurationChange(landscape);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) plain.get().findViewById(R.id.freeform_tutorial_vedio_viewpager)).getCurrentItem());
    }

    @Test
    public void viewModelKeepsSelectedPageExceptForCombinationDemo() {
        FreeformGuideSettingsActivity activity = open("DEMO_RESIZE");
        ((ViewPager) activity.findViewById(R.id.freeform_tutorial_vedio_viewpager)).setCurrentItem(4, false);
        FreeformVedioTutorialFragment fragment = fragment(activity);
        // Detaching and then attaching with commitNow rebuilds the fragment's view synchronously,
        // before the title is read.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The rebuilt view opens at the kept page, not at the index it was given.
        assertEquals("Slide to a small window", text(activity, R.id.freeform_tutorial_vedio_title));
        FreeformGuideSettingsActivity combination = open("DEMO_SPLIT_SCREEN_COMBINATION");
        ((ViewPager) combination.findViewById(R.id.freeform_tutorial_vedio_viewpager)).setCurrentItem(2, false);
        // The combination demo opens at the index it is given, whatever page was kept.
        fragment(combination).setCurrentIndex(5);
        assertEquals("Drag to full screen", text(combination, R.id.freeform_tutorial_vedio_title));
    }

    @Test
    public void animationAndTitleFollowDeviceClass() {
        FreeformTutorialVedioViewData phone = FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_RESIZE", res, context);
        // On a phone, DEMO_RESIZE uses the phone animation and the short title.
        assertEquals(R.raw.freeform_tutorial_resize_phone, phone.animId);
        assertEquals("Resize", phone.title);
        assertEquals("Drag to full screen", FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_DRAG", res, context).title);
        miui.os.Build.IS_TABLET = true;
        // With IS_TABLET set, the same key gives the pad animation and a different title, and the
        // DEMO_DRAG title changes as well.
        FreeformTutorialVedioViewData pad = FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_RESIZE", res, context);
        assertEquals(R.raw.freeform_tutorial_resize_pad, pad.animId);
        assertEquals("Resize a window", pad.title);
        assertEquals("Drag to split screen", FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_DRAG", res, context).title);
        miui.os.Build.IS_TABLET = false;
        ShadowSystemProperties.override("ro.config.fold_device", "true");
        // A fold only gets its own animation with a large layout.
        assertEquals(R.raw.freeform_tutorial_slide_phone,
                FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", res, context).animId);
        // The gesture-split message is read on a fold with no large layout.
        assertEquals("Slide three fingers sideways to split the screen",
                FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", res, context).message);
    }

    @Test
    @Config(qualifiers = "xlarge")
    public void largeFoldGetsFoldAnimation() {
        ShadowSystemProperties.override("ro.config.fold_device", "true");
        // With xlarge and the fold property set, and IS_TABLET left false, the fold animation is
        // chosen and DEMO_DRAG gets the split-screen title.
        assertEquals(R.raw.freeform_tutorial_slide_fold,
                FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM", res, context).animId);
        assertEquals("Drag to split screen", FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_DRAG", res, context).title);
    }

    @Test
    public void gestureSplitPageIsKnownByItsTitle() {
        // The gesture-split page is recognised through its title.
        assertTrue(fragment(open("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT")).isOuterSupportByTitle());
    }

    @Test
    public void unknownKeyIsRefused() {
        // An unknown key ends in a ClassCastException rather than a null item.
        assertThrows(ClassCastException.class, () -> FreeformVedioTutorialFragment.getVedioViewDataItem("DEMO_UNKNOWN", res, context));
    }
}
