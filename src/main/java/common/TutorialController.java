/*
 * A fragment that holds the tutorial items and shows one page at a time in a FrameLayout of fixed
 * height; each page is built fresh from an item's label and the Lottie animation that PAGES gives
 * its type. create stores the types and the height in the arguments, so onCreateView can rebuild
 * the items after a restore. setIndex swaps pages at once, while showNext and showPrevious
 * cross-fade and then call the listener's animateArrows.
 */
package common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.miui.freeform.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages through tutorial items, one demo a page: its label over its looping animation, in the
 * given height. A page change cross-fades the pages; the listener hears when it is done.
 */
public class TutorialController extends Fragment {
    /**
     * Argument keys shared by create and onCreateView.
     */
    private static final String KEY_TYPES = "types";
    private static final String KEY_HEIGHT = "height";
    /**
     * Filled by create, or from the arguments in onCreateView when a restored instance starts
     * empty.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * show updates this before any animation, so getIndex already reports the target page during a
     * fade.
     */
    private int index;
    /**
     * True from the start of a cross-fade until its new page has faded in; callers can check
     * isAnimating to avoid overlapping fades.
     */
    private boolean animating;
    private TutorialListener listener;
    /**
     * Null until onCreateView, so index changes made before then only update index.
     */
    private FrameLayout pages;

    /**
     * A page of the tutorial: its demo type and the label of that demo.
     */
    public static class Item {
        public final String demoType;
        public final String label;

        Item(String demoType, String label) {
            this.demoType = demoType;
            this.label = label;
        }
    }

    public static Item createItem(String demoType, Resources res) {
        // The label is entry 0 of the type's PAGES pair; a type with no entry makes pageOf return
        // null, and reading it throws a NullPointerException.
        return new Item(demoType, res.getString(pageOf(demoType)[0]));
    }

    /**
     * The label and the animation of each demo type, the video tutorial's animation where it has
     * one. A _GLOBAL type shows as the type it stands for.
     */
    private static final Map<String, int[]> PAGES = new HashMap<>();

    static {
        // Each value is a pair of a label string and a raw Lottie animation, read at positions 0
        // and 1.
        PAGES.put("DEMO_MULTI_WINDOW_CVW", new int[]{R.string.freeform_tutorial_multi_window_title, R.raw.freeform_tutorial_multi_window_cvw});
        PAGES.put("DEMO_NOTIFICATION_DROP_DOWN", new int[]{R.string.freeform_guide_notification_drop_down_title, R.raw.freeform_tutorial_notification_phone});
        PAGES.put("DEMO_MOVE", new int[]{R.string.freeform_guide_move_and_close_title, R.raw.freeform_tutorial_move_and_close_phone});
        PAGES.put("DEMO_DROP_DOWN_TO_FULLSCREEN", new int[]{R.string.freeform_guide_drag_fullscreen_title, R.raw.freeform_tutorial_drag_phone});
        PAGES.put("DEMO_FREEFORM_SLIDE_TO_SMALL_FREEFORM", new int[]{R.string.freeform_guide_slide_to_small_freeform_title, R.raw.freeform_tutorial_slide_phone});
        PAGES.put("DEMO_TO_SIDEHIDE", new int[]{R.string.freeform_guide_to_sidehide_title, R.raw.freeform_tutorial_sidehide_phone});
        PAGES.put("DEMO_TO_MULTIPLE_WINDOW", new int[]{R.string.freeform_guide_multiple_window_title, R.raw.freeform_tutorial_multiple_window_phone});
        PAGES.put("DEMO_TO_FREE_DRAG", new int[]{R.string.freeform_guide_free_drag_title, R.raw.freeform_tutorial_free_drag_phone});
        PAGES.put("DEMO_SLIP_GESTURE_RIGHT_TO_LEFT", new int[]{R.string.gesture_to_split_screen, R.raw.freeform_tutorial_gesture_split_fold});
        PAGES.put("DEMO_SPLIT_SCREEN_COMBINATION", new int[]{R.string.freeform_guide_split_screen_combination_title, R.raw.freeform_tutorial_split_combination_phone});
    }

    private static int[] pageOf(String demoType) {
        // Strips every _GLOBAL occurrence, so DEMO_TO_SIDEHIDE_GLOBAL finds the DEMO_TO_SIDEHIDE
        // entry.
        return PAGES.get(demoType.replace("_GLOBAL", ""));
    }

    /**
     * A tutorial over the items, each page the given height. The demo types travel in the
     * arguments, so that a tutorial restored by the platform has its pages again.
     */
    public static TutorialController create(Context context, List<Item> items, int height) {
        TutorialController controller = new TutorialController();
        // Only the types and the height go into the arguments; on restore the labels are read
        // again from resources.
        ArrayList<String> types = new ArrayList<>();
        for (Item item : items) {
            types.add(item.demoType);
        }
        Bundle args = new Bundle();
        args.putStringArrayList(KEY_TYPES, types);
        args.putInt(KEY_HEIGHT, height);
        controller.setArguments(args);
        // Items are also kept directly, so a fresh instance skips rebuilding them in onCreateView.
        controller.items.addAll(items);
        return controller;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A restored instance has lost its fields but kept its arguments, so the items are
        // recreated from the stored types.
        if (items.isEmpty()) {
            for (String type : getArguments().getStringArrayList(KEY_TYPES)) {
                items.add(createItem(type, getResources()));
            }
        }
        pages = new FrameLayout(inflater.getContext());
        // The height is in pixels, as LayoutParams take it, and is the same for every page.
        pages.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getArguments().getInt(KEY_HEIGHT)));
        // index is not saved in the arguments, so a restored fragment opens at page 0.
        pages.addView(createPage(inflater.getContext(), items.get(index)));
        return pages;
    }

    private View createPage(Context context, Item item) {
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView label = new TextView(context);
        label.setText(item.label);
        label.setTextSize(18);
        page.addView(label);
        LottieAnimationView animation = new LottieAnimationView(context);
        animation.setAnimation(pageOf(item.demoType)[1]);
        // Infinite repeat keeps the demo looping for as long as the page is shown.
        animation.setRepeatCount(LottieDrawable.INFINITE);
        animation.playAnimation();
        // Height 0 with weight 1 gives the animation all the space left under the label.
        page.addView(animation, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        return page;
    }

    /**
     * Swaps the page with no fade and no listener call; before onCreateView it only sets the index
     * used for the first page.
     */
    public void setIndex(int index) {
        this.index = index;
        if (pages != null) {
            pages.removeAllViews();
            pages.addView(createPage(pages.getContext(), items.get(index)));
        }
    }

    public int getIndex() {
        return index;
    }

    public void setListener(TutorialListener listener) {
        this.listener = listener;
    }

    /**
     * With 3 items, index 2 has no next page.
     */
    public boolean hasNext() {
        return index < items.size() - 1;
    }

    public boolean hasPrevious() {
        return index > 0;
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * There is no bounds check here: callers check hasNext first, or items.get throws.
     */
    public void showNext() {
        show(index + 1);
    }

    public void showPrevious() {
        show(index - 1);
    }

    /**
     * Cross-fades from the current page to the page at newIndex.
     */
    private void show(int newIndex) {
        index = newIndex;
        // Without a view, only the index changes and animating stays false.
        if (pages == null) {
            return;
        }
        animating = true;
        // Child 0 is taken as the page on screen, which holds while fades do not overlap; the new
        // page goes on top at alpha 0.
        View old = pages.getChildAt(0);
        View page = createPage(pages.getContext(), items.get(newIndex));
        page.setAlpha(0.0f);
        pages.addView(page);
        old.animate().alpha(0.0f).setDuration(300).start();
        // Both fades last 300 ms; only the incoming fade has a listener, so the cleanup runs once.
        page.animate().alpha(1.0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The old page is removed only after the new one is fully shown, so the container
                // is never empty on screen.
                pages.removeView(old);
                animating = false;
                if (listener != null) {
                    listener.animateArrows();
                }
            }
        }).start();
    }

    public String getNextLabel() {
        // Empty when there is no next page, so a caller can set the result as a label directly.
        return hasNext() ? items.get(index + 1).label : "";
    }

    public String getPreviousLabel() {
        return hasPrevious() ? items.get(index - 1).label : "";
    }
}
