/*
 * Shows the demo's title card: a title, a subtitle and an action text inflated from one layout,
 * with text and background chosen per step. showStepTitle maps steps 0–11 to pairs of string
 * resources over a step background. resetTitle switches to the container background with the
 * hot-spot prompt as the subtitle. Step 5's subtitle depends on the hot-spot view from
 * setHotSpotView, so that must be set before the step is shown.
 */
package com.miui.freeform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FreeformDemoTitleView extends FrameLayout {
    private TextView titleText;
    private TextView subtitleText;
    private TextView actionText;
    /**
     * Queried only by step 5.
     */
    private BottomBarHotSpotView hotSpotView;

    public FreeformDemoTitleView(Context context) {
        this(context, null);
    }

    public FreeformDemoTitleView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FreeformDemoTitleView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public FreeformDemoTitleView(Context context, AttributeSet attributeSet, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Inflates into this view, then looks up the three TextViews in it.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(
                getContext()).inflate(R.layout.layout_title_rom_new, this);
        titleText = rootView.findViewById(R.id.title_text);
        subtitleText = rootView.findViewById(R.id.title_tip);
        actionText = rootView.findViewById(R.id.title_action);
    }

    /**
     * Clears the title and action text and shows the hot-spot prompt as the subtitle on the
     * container background.
     */
    void resetTitle() {
        setBackground(getResources().getDrawable(R.drawable.bg_title_container, null));
        titleText.setText("");
        subtitleText.setTranslationY(subtitleText.getTranslationX() -
                (DisplayUtils.dpToPx(getContext(), 14.26f)));
        subtitleText.setText(R.string.freeform_title_hot_spot_action_text);
        actionText.setText("");
    }

    /**
     * Sets the step background first, then picks both strings. Cases that set only one keep the
     * other's default: step 6 keeps the return-to-last-view subtitle, and steps 8 and 9 keep the
     * default title.
     */
    void showStepTitle(int step) {
        setBackground(getResources().getDrawable(R.drawable.bg_title_steps, null));
        int titleRes = R.string.freeform_title_default;
        int subtitleRes = R.string.freeform_title_return_lastview;
        switch (step) {
            case 0: {
                subtitleRes = R.string.freeform_title_total_action;
                titleRes = R.string.freeform_title_entry_text;
                break;
            }
            case 1: {
                subtitleRes = R.string.freeform_title_window_resize;
                titleRes = R.string.freeform_title_free_resize;
                break;
            }
            case 2:
                subtitleRes = R.string.freeform_title_window_fills;
                titleRes = R.string.freeform_title_one_press;
                break;
            case 3:
                subtitleRes = R.string.freeform_title_window_resize_simple;
                titleRes = R.string.freeform_title_resize;
                break;
            case 4:
                subtitleRes = R.string.freeform_title_window_middle;
                titleRes = R.string.freeform_title_half_screen;
                break;
            case 5: {
                // hotSpotView is called without a null check, so setHotSpotView must come first.
                subtitleRes = hotSpotView.canReturnToLastView() ? R.string.freeform_title_return_lastview :
                        R.string.freeform_title_back_fullscreen;
                titleRes = R.string.freeform_title_top_action;
                break;
            }
            case 6:
                titleRes = R.string.freeform_title_restore_fullscreen;
                break;
            case 7:
                subtitleRes = R.string.freeform_title_window_rotation;
                titleRes = R.string.freeform_title_stay_portrait;
                break;
            case 8:
                subtitleRes = R.string.freeform_title_slide_completes;
                break;
            case 9:
                subtitleRes = R.string.freeform_title_return_homepage;
                break;
            case 10:
                subtitleRes = R.string.freeform_title_remembered_landscape;
                titleRes = R.string.freeform_title_free_resize_rotation;
                break;
            case 11:
                subtitleRes = R.string.freeform_title_gravity_text;
                titleRes = R.string.freeform_title_gravity_title;
                break;
            // Any other step sets both ids to 0.
            default:
                titleRes = 0;
                subtitleRes = 0;
                break;
        }
        // The background has already changed even when the views are missing.
        if (titleText == null || subtitleText == null) {
            return;
        }
        titleText.setText(titleRes);
        subtitleText.setText(subtitleRes);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing if the action view was not found.
     */
    void setActionListener(View.OnClickListener listener) {
        if (actionText != null) {
            actionText.setOnClickListener(listener);
        }
    }

    public void setHotSpotView(BottomBarHotSpotView view) {
        this.hotSpotView = view;
    }
}
