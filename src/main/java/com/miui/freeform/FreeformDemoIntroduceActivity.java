/*
 * Shows the fullscreen introduction screen of the demo with the orientation fixed, and connects
 * its two buttons to IntroducePrimaryClickListener and IntroduceSecondaryClickListener.
 */
package com.miui.freeform;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import miui.os.Build;

public class FreeformDemoIntroduceActivity extends Activity {
    TextView primaryButton;
    TextView secondaryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tablets follow the sensor and other devices stay in portrait. This is set before
        // super.onCreate.
        if (Build.IS_TABLET) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // The fullscreen flag is added before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.freeform_demo_introduce);
        DisplayUtils.applyWindowInsets(this.getWindow().getDecorView());

        this.primaryButton = this.findViewById(R.id.button_intro_primary);
        this.primaryButton.setOnClickListener(new IntroducePrimaryClickListener(this));

        this.secondaryButton = this.findViewById(R.id.button_intro_secondary);
        this.secondaryButton.setOnClickListener(new IntroduceSecondaryClickListener(this));
    }
}
