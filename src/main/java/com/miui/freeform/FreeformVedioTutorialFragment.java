/*
 * Shows a swipeable pager of looping Lottie tutorial animations, with a title, a message and a
 * page indicator that follow the selected page. Host code builds each page's data with the static
 * getVedioViewDataItem overloads: the context overload picks a device-specific animation, and the
 * other fills in the strings. The host then passes the list through newInstance, and onCreateView
 * wires the pager, adapter, listeners and touch forwarding in findAndSetView. The static mContext
 * and mDemoType fields are shared by every instance and the static helpers. An activity-scoped
 * FreeformViewModel remembers the last selected page so that a recreated fragment can return to
 * it. The data list must be set before onCreateView, and findIndexOfKey must have set mDemoType
 * before setUpView reaches its view-model branch.
 */
package com.miui.freeform;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.OriginalViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.RenderMode;
import com.miui.freeform.settings.utils.SettingsFeatures;
import com.miui.freeform.tips.MiuiFreeFormGuideTipController;
import com.miui.freeform.tips.MiuiFreeFormGuideTipUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import miuix.springback.view.SpringBackLayout;
import miuix.viewpager.widget.ViewPager;

/**
 * Besides the pager, the fragment grabs an activity-level touch adapter view and forwards its
 * touches to the spring-back container. It also shrinks the pager at runtime whenever its
 * estimated bottom edge would pass the screen height.
 */
public class FreeformVedioTutorialFragment extends Fragment {
    public static final String TAG = "FreeformVedioTutorialFragment";
    /**
     * Static application context shared by all instances. It is written by onCreateView and by the
     * context overload of getVedioViewDataItem, and read by the overflow checks and the DEMO_DRAG
     * branch.
     */
    private static Context mContext;

    /**
     * The listener is kept in a field so that onDestroyView can remove the same instance it
     * registered.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mTutorialMessageListener;
    private List<FreeformTutorialVedioViewData> mFreeformTutorialVedioViewData;
    private List<View> mFreeformTutorialAnimationViewList;
    private TextView mFreeformTutorialTittle;
    private TextView mFreeformTutorialMessage;
    private ViewPager mFreeformTutorialViewpager;
    private SpringBackLayout mFreeformSpringBackLayout;
    private FreeformTutorialAdapter mFreeformTutorialAdapter;
    public FreeformIndicator mFreeformIndicator;
    private FreeformViewModel mFreeformViewModel;
    /**
     * Static and shared: it holds the last key passed to findIndexOfKey, even when no item
     * matched. setUpView and isOuterSupport read it.
     */
    private static String mDemoType;
    private int screenHeight;
    private int screenWidth;
    /**
     * Pager height after initViewRatio has applied the device-specific dimension; onPageSelected
     * restores it before a new overflow check.
     */
    private int initialTutorialHeight;
    /**
     * Animation container height as declared in the layout, captured before initViewRatio
     * overrides it.
     */
    private int initialTutorialPHeight;
    /**
     * Page the host asked for. Before the view exists it is only stored; findAndSetView applies it
     * through setUpView.
     */
    private int mCurrentIndex = 0;
    /**
     * Bottom margin of the animation container in pixels, added into the contentBottom estimate.
     */
    private float indiMar = 0;
    /**
     * Lives in the activity's hierarchy, not in this fragment's inflated view.
     */
    private View mScroller;

    /**
     * Root view of this fragment, used later by the layout listener and by onConfigurationChanged
     * to find the animation container.
     */
    private View view;

    /**
     * Keys accepted by both getVedioViewDataItem overloads and matched by findIndexOfKey. Any
     * other key makes those switches throw.
     */
    public static final String DEMO_TO_SIDEHIDE =                  "DEMO_TO_SIDEHIDE";
    public static final String DEMO_TO_MULTIPLE_WINDOW =           "DEMO_TO_MULTIPLE_WINDOW";
    public static final String DEMO_TO_FREE_DRAG =                 "DEMO_TO_FREE_DRAG";
    public static final String DEMO_NOTIFICATION_DROP_DOWN =       "DEMO_NOTIFICATION_DROP_DOWN";
    public static final String DEMO_SLIP_GESTURE_RIGHT_TO_LEFT =   "DEMO_SLIP_GESTURE_RIGHT_TO_LEFT";
    public static final String DEMO_SPLIT_SCREEN_COMBINATION =     "DEMO_SPLIT_SCREEN_COMBINATION";
    public static final String DEMO_RESIZE =                       "DEMO_RESIZE";
    public static final String DEMO_DRAG =                         "DEMO_DRAG";
    public static final String DEMO_MOVE_AND_CLOSE =               "DEMO_MOVE_AND_CLOSE";
    public static final String DEMO_REPLACE_AND_CLOSE =            "DEMO_REPLACE_AND_CLOSE";
    public static final String DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM
            =                                                       "DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM";

    /**
     * Before the view exists only the index is stored. Afterwards the pager moves only when the
     * index changes, and setUpView may still pick the view model's remembered page instead.
     */
    public void setCurrentIndex(int index) {
        if (mFreeformTutorialViewpager != null) {
            if (mCurrentIndex != index) {
                setUpView(index);
            }
        }
        mCurrentIndex = index;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * Must be called before onCreateView, because initViewData and the page listeners index into
     * this list.
     */
    public void setDataList(List<FreeformTutorialVedioViewData> viewData) {
        mFreeformTutorialVedioViewData = viewData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.freeform_tutorial_vedio_fragment, container, false);

        this.view = view;

        // The activity is the owner, so currentItem outlives this fragment's view and is shared
        // with anything else in the same activity that asks for FreeformViewModel.
        mFreeformViewModel = new ViewModelProvider(getActivity(),
                new ViewModelProvider.NewInstanceFactory()).get(FreeformViewModel.class);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the full display size, without subtracting system bars; the
        // overflow checks compare against this value.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        // Kept in the static field for the static DEMO_DRAG branch and the layout listener to use.
        mContext = getActivity().getApplicationContext();
        findAndSetView(view);
        return view;
    }

    /**
     * Refreshes only screenHeight (screenWidth keeps its old value), resets both heights to their
     * initial values, and then repeats the overflow check. Because requestLayout is asynchronous,
     * getLocationOnScreen and getHeight here still report the previous layout. The global layout
     * listener repeats the check once the new layout is done.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        screenHeight = metrics.heightPixels;

        mFreeformTutorialViewpager.getLayoutParams().height =
                initialTutorialHeight;
        view.findViewById(R.id.freeform_tutorial_animation_container)
                .getLayoutParams().height =
                initialTutorialPHeight;
        view.findViewById(R.id.freeform_tutorial_animation_container)
                .requestLayout();

        int[] viewLoc = new int[2];
        mFreeformTutorialViewpager.getLocationOnScreen(viewLoc);
        int pagerTop = viewLoc[1];
        // Estimated bottom of the content: navigation bar + pager top + 5dp + indiMar + 10dp +
        // pager height. For example, with nav 100, top 300, 5dp = 15, indiMar 30, 10dp = 30 and
        // height 1200, the estimate is 1675. A screenHeight of 1600 then triggers the shrink.
        int contentBottom = (int) (MiuiFreeFormGuideTipUtils.getNavigationBarHeight(mContext) + pagerTop +
                MiuiFreeFormGuideTipController.dip2px(mContext, 5) + indiMar + MiuiFreeFormGuideTipController.dip2px(mContext, 10)
                + mFreeformTutorialViewpager.getHeight());


        if (mFreeformTutorialViewpager != null) {
            if (contentBottom > screenHeight) {
                int[] viewLocation = new int[2];
                mFreeformIndicator.getLocationOnScreen(viewLocation);
                int y = viewLocation[1];
                int difference = y - screenHeight;
                int viewHeight = mFreeformTutorialViewpager.getHeight();
                // The new height is the pager height minus 10dp, the navigation bar, and how far
                // the indicator's top lies past screenHeight. For example, indicator y 1650 and
                // screen 1600 give difference 50, so 1200 - 30 - 100 - 50 = 1020. A negative
                // difference, when the indicator is still on screen, adds height back.
                int thisHeight = (int) (viewHeight - MiuiFreeFormGuideTipController.dip2px(mContext, 10) - MiuiFreeFormGuideTipUtils.getNavigationBarHeight(mContext) - difference);
                mFreeformTutorialViewpager.getLayoutParams().height = thisHeight;

                LinearLayout.LayoutParams animationContainerParams = (LinearLayout.LayoutParams) view.findViewById(R.id.freeform_tutorial_animation_container)
                        .getLayoutParams();

                // The animation container is given the same height as the pager, so the two stay
                // equal after a shrink.
                animationContainerParams.height = thisHeight;

                view.findViewById(R.id.freeform_tutorial_animation_container)
                        .requestLayout();

                mFreeformTutorialViewpager.requestLayout();
            }
        }
    }

    /**
     * Order matters here. initViewRatio must run before the listener captures initial heights, and
     * initViewData must build the animation views before the adapter is created from them.
     */
    private void findAndSetView(View view) {
        mFreeformTutorialTittle = view.findViewById(R.id.freeform_tutorial_vedio_title);
        mFreeformTutorialMessage = view.findViewById(R.id.freeform_tutorial_vedio_message);
        mFreeformTutorialViewpager = view.findViewById(R.id.freeform_tutorial_vedio_viewpager);
        mFreeformIndicator = view.findViewById(R.id.freeform_indicator);
        mFreeformSpringBackLayout = view.findViewById(R.id.freeform_scroll);
        initViewRatio(view);
        if (getActivity() != null) {
            // When there is no activity, mScroller stays null.
            mScroller = getActivity().findViewById(R.id.touch_adapter);
        }

        initViewData();
        mFreeformTutorialAdapter = new FreeformTutorialAdapter(mFreeformTutorialAnimationViewList);

        mFreeformTutorialViewpager.setAdapter(mFreeformTutorialAdapter);
        // With an offscreen limit equal to the page count, every page stays within the limit, so
        // no animation view is dropped while swiping.
        mFreeformTutorialViewpager.setOffscreenPageLimit(mFreeformTutorialAdapter.getCount());
        mFreeformIndicator.setCellCount(mFreeformTutorialAdapter.getCount());

        // With zero or one page there is nothing to navigate, so the indicator is removed from
        // layout.
        if (mFreeformTutorialAdapter.getCount() < 2) {
            mFreeformIndicator.setVisibility(View.GONE);
        }

        // Applies the stored index; setUpView can replace it with the view model's remembered
        // page.
        setUpView(mCurrentIndex);

        // Shrink the pager when it would extend below the screen
        mTutorialMessageListener = () -> {
            // Runs after every global layout pass of the window tree this view belongs to, so it
            // fires again after each height reset and text change. The body is the same overflow
            // check as in onConfigurationChanged.
            int[] viewLoc = new int[2];
            mFreeformTutorialViewpager.getLocationOnScreen(viewLoc);
            int pagerTop = viewLoc[1];
            int contentBottom = (int) (MiuiFreeFormGuideTipUtils.getNavigationBarHeight(mContext) + pagerTop +
                    MiuiFreeFormGuideTipController.dip2px(mContext, 5) + indiMar + MiuiFreeFormGuideTipController.dip2px(mContext, 10)
                    + mFreeformTutorialViewpager.getHeight());

            if (mFreeformTutorialViewpager != null) {
                if (contentBottom > screenHeight) {
                    int[] viewLocation = new int[2];
                    mFreeformIndicator.getLocationOnScreen(viewLocation);
                    int y = viewLocation[1];
                    int difference = y - screenHeight;
                    int viewHeight = mFreeformTutorialViewpager.getHeight();
                    int thisHeight = (int) (viewHeight - MiuiFreeFormGuideTipController.dip2px(mContext, 10) - MiuiFreeFormGuideTipUtils.getNavigationBarHeight(mContext) - difference);
                    mFreeformTutorialViewpager.getLayoutParams().height = thisHeight;

                    LinearLayout.LayoutParams animationContainerParams = (LinearLayout.LayoutParams) view.findViewById(R.id.freeform_tutorial_animation_container)
                            .getLayoutParams();

                    animationContainerParams.height = thisHeight;

                    view.findViewById(R.id.freeform_tutorial_animation_container)
                            .requestLayout();

                    mFreeformTutorialViewpager.requestLayout();
                }
            }
        };

        // Registered on the message view's observer; onDestroyView removes it through the same
        // reference.
        mFreeformTutorialMessage.getViewTreeObserver().addOnGlobalLayoutListener(
                mTutorialMessageListener
        );

        // Forward touches on the activity's touch adapter to the spring back layout
        mScroller.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The hit rect is in the spring-back layout's parent coordinates, and the event is
                // in mScroller's coordinates. A touch inside the rect is passed on unchanged.
                Rect rect = new Rect();
                mFreeformSpringBackLayout.getHitRect(rect);
                if (rect.contains((int) event.getX(), (int) event.getY())) {
                    mFreeformSpringBackLayout.dispatchTouchEvent(event);
                } else {
                    // A touch outside the rect is copied and scaled by layout-to-screen ratios.
                    // For example, a 800x1280 layout on a 1600x2560 screen maps (1000, 2000) to
                    // (500, 1000).
                    MotionEvent motionEvent = MotionEvent.obtain(event);
                    int height = mFreeformSpringBackLayout.getHeight();
                    int width = mFreeformSpringBackLayout.getWidth();
                    float heightRatio = (float) height / screenHeight;
                    float widthRatio = (float) width / screenWidth;
                    motionEvent.setLocation(event.getX() * widthRatio, event.getY() * heightRatio);
                    mFreeformSpringBackLayout.dispatchTouchEvent(motionEvent);
                }
                // Returning true consumes every touch on the activity's touch adapter, so only the
                // spring-back layout sees them.
                return true;
            }
        });

        mFreeformTutorialViewpager.addOnPageChangeListener(new OriginalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Title, message and indicator are refreshed from the data item at the new
                // position, in the same way setUpView does.
                mFreeformTutorialTittle.setText(mFreeformTutorialVedioViewData.get(position).title);
                mFreeformTutorialMessage.setText(mFreeformTutorialVedioViewData.get(position).message);
                mFreeformIndicator.setCurrentPosition(position);
                // The adapter restores its animation state, and then the position is recorded in
                // the activity-scoped view model for setUpView to reuse later.
                mFreeformTutorialAdapter.restoreAnimationState();
                mFreeformViewModel.setCurrentItem(position);
                // Both heights go back to their initial values so that the global layout listener
                // can re-run the shrink against the new page's text.
                mFreeformTutorialViewpager.getLayoutParams().height =
                        initialTutorialHeight;
                view.findViewById(R.id.freeform_tutorial_animation_container)
                        .getLayoutParams().height =
                        initialTutorialPHeight;
                view.findViewById(R.id.freeform_tutorial_animation_container)
                        .requestLayout();
                mFreeformTutorialViewpager.requestLayout();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener registered in findAndSetView, so it no longer runs once the view is
        // gone.
        mFreeformTutorialMessage.getViewTreeObserver().removeOnGlobalLayoutListener(
                mTutorialMessageListener
        );
    }


    /**
     * Reads the layout-declared margins and container height, then overrides the container height
     * with a dimension chosen by device and orientation. The overridden value is saved as
     * initialTutorialHeight.
     */
    private void initViewRatio(View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);

        LinearLayout animContainer = view.findViewById(R.id.freeform_tutorial_animation_container);
        LinearLayout.LayoutParams animContainerParams = (LinearLayout.LayoutParams) animContainer
                .getLayoutParams();

        LinearLayout animText = view.findViewById(R.id.freeform_tutorial_text);
        LinearLayout.LayoutParams animTextParams = (LinearLayout.LayoutParams) animText
                .getLayoutParams();

        LinearLayout indiParent = view.findViewById(R.id.freeform_indicator_parent);
        LinearLayout.LayoutParams indiParentParams = (LinearLayout.LayoutParams) indiParent
                .getLayoutParams();

        // Captured before any change, for use in the contentBottom estimates.
        indiMar = animContainerParams.bottomMargin;

        initialTutorialPHeight = animContainerParams.height;

        if (SettingsFeatures.isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // On a tablet in portrait, the indicator's bottom margin becomes 2.5 times the text's
            // top margin; for example, 24px becomes 60px after the int cast.
            indiParentParams.bottomMargin = (int) (animTextParams.topMargin * 2.5f);
            animContainerParams.height = getResources().getDimensionPixelSize(
                    R.dimen.freeform_tutorial_video_height_pad_port);
        } else {
            animContainerParams.height = getResources().getDimensionPixelSize(
                    R.dimen.freeform_tutorial_video_height);
        }

        initialTutorialHeight = animContainerParams.height;

        animContainer.setLayoutParams(animContainerParams);
        animContainer.requestLayout();
        indiParent.setLayoutParams(indiParentParams);
        indiParent.requestLayout();
    }

    /**
     * Builds one looping, hardware-rendered Lottie view per data item, in list order, and starts
     * each one playing at once. The list order therefore becomes the page order. An empty data
     * list gives no pages, and findAndSetView then hides the indicator.
     */
    private void initViewData() {
        mFreeformTutorialAnimationViewList = new ArrayList<>();
        for (int i = 0; i < mFreeformTutorialVedioViewData.size(); i++) {
            LottieAnimationView animationView = new LottieAnimationView(
                    getContext());
            animationView.setAnimation(mFreeformTutorialVedioViewData.get(i).animId);
            animationView.setRepeatCount(LottieDrawable.INFINITE);
            animationView.setRenderMode(RenderMode.HARDWARE);
            animationView.playAnimation();
            mFreeformTutorialAnimationViewList.add(animationView);
        }
    }

    /*
     * set up tutorial title and message.
     */
    private void setUpView(int index) {
        // The view model's page wins over index only when it holds a real value (not its initial
        // 100), differs from index, and the demo type is not split-screen combination. For
        // example, index 0, stored 2 and DEMO_DRAG select page 2, while
        // DEMO_SPLIT_SCREEN_COMBINATION keeps page 0. mDemoType must be non-null once the first
        // two tests pass.
        int position = index;
        if (mFreeformViewModel != null) {
            if (mFreeformViewModel.getCurrentItem() != 100 && mFreeformViewModel.getCurrentItem() != index && !mDemoType.equals(DEMO_SPLIT_SCREEN_COMBINATION)) {
                position = mFreeformViewModel.getCurrentItem();
            }
        }
        // Jumps without animation. The chosen position must be a valid index into the data list,
        // or the get calls below throw.
        mFreeformTutorialViewpager.setCurrentItem(position, false);
        mFreeformTutorialTittle.setText(mFreeformTutorialVedioViewData.get(position).title);
        mFreeformTutorialMessage.setText(mFreeformTutorialVedioViewData.get(position).message);
        mFreeformIndicator.setCurrentPosition(position);
    }

    /**
     * Immutable-in-practice holder for one page: the Lottie raw resource id, the shown title and
     * message, a hint string, and the key used for lookup.
     */
    public static class FreeformTutorialVedioViewData {
        int animId;
        String title;
        String message;
        String hintWithQuotation;
        String tutorialKeyForIndexSearch;

        public FreeformTutorialVedioViewData(int anim, String title, String message, String hint, String key) {
            animId = anim;
            this.title = title;
            this.message = message;
            hintWithQuotation = hint;
            tutorialKeyForIndexSearch = key;
        }

        /**
         * Returns the index of the first item whose key equals the given key. It returns 0 for a
         * null key, an unknown key or an empty list. As a side effect, it stores the key in the
         * shared static mDemoType, even when nothing matches.
         */
        public static int findIndexOfKey(List<FreeformTutorialVedioViewData> list,
                                          String key) {
            mDemoType = key;
                for (int i = 0; i < list.size(); i++){
                    if (key != null && key.equals(list.get(i).tutorialKeyForIndexSearch)) {
                        return i;
                    }
                }
            return 0;
        }
    }

    /**
     * Builds the strings for a key with a given animation. The hint is the title string in every
     * case, and DEMO_DRAG reuses its already-chosen title. A null key throws NullPointerException
     * from the String switch, and an unknown key throws from the default branch.
     */
    public static FreeformTutorialVedioViewData getVedioViewDataItem(
            String key, Resources res, int animId) {
        String title;
        String summary;

        switch (key) {
            case DEMO_NOTIFICATION_DROP_DOWN:
                title = res
                        .getString(R.string.how_to_notification_drop_down);
                summary = res.getString(
                        R.string.freeform_guide_notification_drop_down_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.how_to_notification_drop_down), key);
            case DEMO_TO_SIDEHIDE:
                title = res.getString(
                        R.string.freeform_guide_to_sidehide_title);
                summary = res.getString(
                        R.string.freeform_guide_to_sidehide_summary_pad);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_to_sidehide_title), key);
            case DEMO_TO_MULTIPLE_WINDOW:
                title = res.getString(
                        R.string.freeform_guide_multiple_window_title);
                summary = res.getString(
                        R.string.freeform_guide_multiple_window_settings_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_multiple_window_title), key);
            case DEMO_TO_FREE_DRAG:
                title = res.getString(
                        R.string.freeform_guide_free_drag_title);
                summary = res.getString(
                        R.string.freeform_guide_free_drag_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_free_drag_title), key);
            case DEMO_SLIP_GESTURE_RIGHT_TO_LEFT:
                title = res.getString(
                        R.string.gesture_to_split_screen);
                // Fold devices get the fold summary; every other device gets the pad summary.
                if (SettingsFeatures.isFoldDevice()) {
                    summary = res.getString(
                            R.string.three_fingers_slide_horizontally_into_splitscreen_fold);
                } else {
                    summary = res.getString(
                            R.string.three_fingers_slide_horizontally_into_splitscreen_pad);
                }
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.gesture_to_split_screen), key);
            case DEMO_SPLIT_SCREEN_COMBINATION:
                title = res.getString(
                        R.string.how_to_split_screen_combination);
                summary = res.getString(
                        R.string.freeform_guide_split_screen_combination_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.how_to_split_screen_combination), key);
            case DEMO_RESIZE:
                // Tablets get the pad title and summary, and other devices get the general ones.
                if (SettingsFeatures.isTablet()) {
                    title = res.getString(
                            R.string.freeform_guide_resize_pad_title);
                    summary = res.getString(
                            R.string.freeform_guide_resize_pad_summary);
                    return new FreeformTutorialVedioViewData(animId, title, summary,
                            res.getString(R.string.freeform_guide_resize_pad_title), key);
                } else {
                    title = res.getString(
                            R.string.freeform_guide_resize_title);
                    summary = res.getString(
                            R.string.freeform_guide_resize_summary);
                    return new FreeformTutorialVedioViewData(animId, title, summary,
                            res.getString(R.string.freeform_guide_resize_title), key);
                }
            case DEMO_DRAG:
                // This reads the static mContext, which onCreateView and the context overload set.
                if ((SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(mContext)) || SettingsFeatures.isTablet()) {
                    title = res.getString(
                            R.string.freeform_guide_drag_split_title);
                } else {
                    title = res.getString(
                            R.string.freeform_guide_drag_fullscreen_title);
                }
                summary = res.getString(
                        R.string.freeform_guide_drag_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        title, key);
            case DEMO_MOVE_AND_CLOSE:
                title = res.getString(
                        R.string.freeform_guide_move_and_close_title);
                summary = res.getString(
                        R.string.freeform_guide_move_and_close_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_move_and_close_title), key);
            case DEMO_REPLACE_AND_CLOSE:
                title = res.getString(
                        R.string.freeform_guide_replace_and_close_split_title);
                summary = res.getString(
                        R.string.freeform_guide_replace_and_close_split_summary);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_replace_and_close_split_title), key);
            case DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM:
                title = res.getString(
                        R.string.freeform_guide_slide_to_small_freeform_title);
                summary = res.getString(
                        R.string.freeform_guide_slide_to_small_freeform_settings_summary_squarehot);
                return new FreeformTutorialVedioViewData(animId, title, summary,
                        res.getString(R.string.freeform_guide_slide_to_small_freeform_title), key);
            default:
                throw new ClassCastException("Unknown key " + key);
        }
    }

    /**
     * Picks the raw animation by checking for a tablet first, then for a fold device with a large
     * screen layout, and falls back to phone. Gesture split and replace-and-close have no phone
     * variant, and slide-to-small has no tablet check. It then delegates to the animId overload.
     * It also overwrites the static mContext with this context's application context.
     */
    public static FreeformTutorialVedioViewData getVedioViewDataItem(
            String key, Resources res, Context context) {
        mContext = context.getApplicationContext();
        int animId = 0;
        switch (key) {
            case DEMO_NOTIFICATION_DROP_DOWN:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_notification_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_notification_fold;
                } else {
                    animId = R.raw.freeform_tutorial_notification_phone;
                }
                break;
            case DEMO_TO_SIDEHIDE:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_sidehide_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_sidehide_fold;
                } else {
                    animId = R.raw.freeform_tutorial_sidehide_phone;
                }
                break;
            case DEMO_TO_MULTIPLE_WINDOW:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_multiple_window_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_multiple_window_fold;
                } else {
                    animId = R.raw.freeform_tutorial_multiple_window_phone;
                }
                break;
            case DEMO_TO_FREE_DRAG:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_free_drag_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_free_drag_fold;
                } else {
                    animId = R.raw.freeform_tutorial_free_drag_phone;
                }
                break;
            case DEMO_SLIP_GESTURE_RIGHT_TO_LEFT:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_gesture_split_pad;
                } else {
                    animId = R.raw.freeform_tutorial_gesture_split_fold;
                }
                break;
            case DEMO_SPLIT_SCREEN_COMBINATION:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_split_combination_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_split_combination_fold;
                } else {
                    animId = R.raw.freeform_tutorial_split_combination_phone;
                }
                break;
            case DEMO_RESIZE:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_resize_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_resize_fold;
                } else {
                    animId = R.raw.freeform_tutorial_resize_phone;
                }
                break;
            case DEMO_DRAG:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_drag_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_drag_fold;
                } else {
                    animId = R.raw.freeform_tutorial_drag_phone;
                }
                break;
            case DEMO_MOVE_AND_CLOSE:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_move_and_close_pad;
                } else if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_move_and_close_fold;
                } else {
                    animId = R.raw.freeform_tutorial_move_and_close_phone;
                }
                break;
            case DEMO_REPLACE_AND_CLOSE:
                if (SettingsFeatures.isTablet()) {
                    animId = R.raw.freeform_tutorial_replace_and_close_pad;
                } else {
                    animId = R.raw.freeform_tutorial_replace_and_close_fold;
                }
                break;
            case DEMO_FULLSCREEN_SLIDE_TO_SMALL_FREEFORM:
                if (SettingsFeatures.isFoldDevice() && SettingsFeatures.isScreenLayoutLarge(context)) {
                    animId = R.raw.freeform_tutorial_slide_fold;
                } else {
                    animId = R.raw.freeform_tutorial_slide_phone;
                }
                break;
            default:
                throw new ClassCastException("Unknown key " + key);
        }
        // The animId is always set here, because every key that reaches this line assigned one and
        // unknown keys threw earlier.
        return getVedioViewDataItem(key, res, animId);
    }

    /**
     * Creates the fragment and stores the list directly in its field through setDataList, not in
     * an arguments Bundle.
     */
    public static FreeformVedioTutorialFragment newInstance(
            Context context, List<FreeformTutorialVedioViewData> viewData) {
        FreeformVedioTutorialFragment vedioTutorialFragment =
                new FreeformVedioTutorialFragment();
        vedioTutorialFragment.setDataList(viewData);
        return vedioTutorialFragment;
    }

    public static class FreeformViewModel extends ViewModel {
        /**
         * Starts at 100, which setUpView treats as no recorded selection; onPageSelected
         * overwrites it with the real page.
         */
        private int currentItem = 100;

        public int getCurrentItem() { return currentItem; }

        public void setCurrentItem(int item) {
            currentItem = item;
        }
    }

    /**
     * Checks the default locale's layout direction, not the direction of any view.
     */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
    /**
     * The answer depends only on the shared static mDemoType, so it reflects the last key any
     * instance passed to findIndexOfKey. It is true only for gesture split and replace-and-close.
     */
    public boolean isOuterSupport(String type) {
        if (mDemoType != null && (mDemoType.equals(DEMO_SLIP_GESTURE_RIGHT_TO_LEFT) || mDemoType.equals(DEMO_REPLACE_AND_CLOSE))) {
            return true;
        }
        return false;
    }
    /**
     * Compares the currently shown title against the titles of the gesture-split and
     * replace-and-close pages. Because setUpView and onPageSelected set that title, the result
     * follows the page on screen rather than the requested demo type.
     */
    public boolean isOuterSupportByTitle() {
        if (getResources() != null) {
            String currentTitle = mFreeformTutorialTittle.getText().toString();
            return currentTitle.equals(getResources()
                    .getString(R.string.freeform_guide_replace_and_close_split_title))
                    || currentTitle.equals(getResources()
                    .getString(R.string.gesture_to_split_screen));
        }
        return false;
    }
}
