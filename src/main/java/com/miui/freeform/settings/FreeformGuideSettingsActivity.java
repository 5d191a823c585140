/*
 * Builds the guide settings screen: each entry of GUIDE_DEMOS becomes a tutorial data item, the
 * video tutorial fragment is created over that list, its starting page is chosen from the
 * launching intent, and it is then placed in the container.
 */
package com.miui.freeform.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.miui.freeform.FreeformVedioTutorialFragment;
import com.miui.freeform.FreeformVedioTutorialFragment.FreeformTutorialVedioViewData;
import com.miui.freeform.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The guide settings screen that the search rows open: hosts the video tutorial over the guide
 * demos, opening at the page of its DEMO_TYPE, else of the search row's title_key, else at page 0.
 */
public class FreeformGuideSettingsActivity extends FragmentActivity {
    /**
     * Page order of the tutorial; an entry added here needs its key at the same position in
     * GUIDE_KEYS, or title_key lookups open the wrong page.
     */
    static final String[] GUIDE_DEMOS = {
            FreeformVedioTutorialFragment.DEMO_NOTIFICATION_DROP_DOWN, FreeformVedioTutorialFragment.DEMO_RESIZE,
            FreeformVedioTutorialFragment.DEMO_MOVE_AND_CLOSE, FreeformVedioTutorialFragment.DEMO_TO_SIDEHIDE,
            FreeformVedioTutorialFragment.DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM, FreeformVedioTutorialFragment.DEMO_DRAG,
            FreeformVedioTutorialFragment.DEMO_SPLIT_SCREEN_COMBINATION, FreeformVedioTutorialFragment.DEMO_TO_MULTIPLE_WINDOW,
            FreeformVedioTutorialFragment.DEMO_TO_FREE_DRAG, FreeformVedioTutorialFragment.DEMO_SLIP_GESTURE_RIGHT_TO_LEFT,
            FreeformVedioTutorialFragment.DEMO_REPLACE_AND_CLOSE,
    };
    /** The search rows' keys of the pages above, in the same order. */
    static final List<String> GUIDE_KEYS = Arrays.asList(
            "key_freeform_guide_notification_drop_down", "key_freeform_guide_resize",
            "key_freeform_guide_move_and_close", "key_freeform_guide_to_sidehide",
            "key_freeform_guide_slide_to_small_freeform", "key_freeform_guide_drag",
            "key_freeform_guide_split_screen_combination", "key_freeform_guide_multiple_window",
            "key_freeform_guide_free_drag", "key_freeform_Gesture_Split_Screen",
            "key_freeform_guide_replace_and_close_split");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeform_guide_settings);
        List<FreeformTutorialVedioViewData> data = new ArrayList<>();
        for (String demo : GUIDE_DEMOS) {
            // The data list follows GUIDE_DEMOS one to one, so its positions match GUIDE_KEYS
            // positions too.
            data.add(FreeformVedioTutorialFragment.getVedioViewDataItem(demo, getResources(), this));
        }
        FreeformVedioTutorialFragment fragment = FreeformVedioTutorialFragment.newInstance(this, data);
        // An explicit DEMO_TYPE extra takes precedence over title_key.
        String demoType = getIntent().getStringExtra("DEMO_TYPE");
        if (demoType == null) {
            // indexOf gives -1 for a missing or unknown title_key, which max clamps to 0, the
            // notification drop-down page; key_freeform_guide_drag is at 5 and picks DEMO_DRAG.
            demoType = GUIDE_DEMOS[Math.max(0, GUIDE_KEYS.indexOf(getIntent().getStringExtra("title_key")))];
        }
        // The index is set before the fragment is attached, so it is already in place when the
        // fragment is added.
        fragment.setCurrentIndex(FreeformTutorialVedioViewData.findIndexOfKey(data, demoType));
        // replace swaps out any fragment already in the container, and commitNow applies this
        // synchronously, before onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.freeform_guide_container, fragment).commitNow();
    }
}
