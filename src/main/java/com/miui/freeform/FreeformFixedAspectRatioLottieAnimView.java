/*
 * Plays a looping Lottie animation from construction and sizes the view so its width follows its
 * height through an aspect ratio read from XML.
 */
package com.miui.freeform;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class FreeformFixedAspectRatioLottieAnimView extends LottieAnimationView {
    private float aspectRatio;

    public FreeformFixedAspectRatioLottieAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.FreeformFixedAspectRatioLottieAnimView);
        // With base 1, getFraction returns the fraction itself, and it defaults to 1.0, a square.
        setAspectRatio(array.getFraction(R.styleable.FreeformFixedAspectRatioLottieAnimView_aspectRatio, 1, 1, 1.0f));
        array.recycle();
        // Loops forever and starts playing as soon as the view is built.
        setRepeatCount(LottieDrawable.INFINITE);
        playAnimation();
    }

    private void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    // Width follows the measured height through the fixed aspect ratio
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is ignored and super.onMeasure is not called. Example: aspectRatio 0.5
        // and height 400 give width 800, and the int cast truncates.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension((int) (height / aspectRatio), height);
    }
}
