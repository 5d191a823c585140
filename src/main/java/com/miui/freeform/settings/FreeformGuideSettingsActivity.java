package com.miui.freeform.settings;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.miui.freeform.FreeformVedioTutorialFragment;
import com.miui.freeform.FreeformVedioTutorialFragment.FreeformTutorialVedioViewData;
import com.miui.freeform.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The guide settings screen that the search rows open: hosts the video tutorial over the guide
 * demos, opening at the page of its DEMO_TYPE.
 */
public class FreeformGuideSettingsActivity extends FragmentActivity {
    static final String[] GUIDE_DEMOS = {
            FreeformVedioTutorialFragment.DEMO_NOTIFICATION_DROP_DOWN, FreeformVedioTutorialFragment.DEMO_RESIZE,
            FreeformVedioTutorialFragment.DEMO_MOVE_AND_CLOSE, FreeformVedioTutorialFragment.DEMO_TO_SIDEHIDE,
            FreeformVedioTutorialFragment.DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM, FreeformVedioTutorialFragment.DEMO_DRAG,
            FreeformVedioTutorialFragment.DEMO_SPLIT_SCREEN_COMBINATION, FreeformVedioTutorialFragment.DEMO_TO_MULTIPLE_WINDOW,
            FreeformVedioTutorialFragment.DEMO_TO_FREE_DRAG, FreeformVedioTutorialFragment.DEMO_SLIP_GESTURE_RIGHT_TO_LEFT,
            FreeformVedioTutorialFragment.DEMO_REPLACE_AND_CLOSE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freeform_guide_settings);
        List<FreeformTutorialVedioViewData> data = new ArrayList<>();
        for (String demo : GUIDE_DEMOS) {
            data.add(FreeformVedioTutorialFragment.getVedioViewDataItem(demo, getResources(), this));
        }
        FreeformVedioTutorialFragment fragment = FreeformVedioTutorialFragment.newInstance(this, data);
        fragment.setCurrentIndex(FreeformTutorialVedioViewData.findIndexOfKey(data, getIntent().getStringExtra("DEMO_TYPE")));
        getSupportFragmentManager().beginTransaction().replace(R.id.freeform_guide_container, fragment).commitNow();
    }
}
