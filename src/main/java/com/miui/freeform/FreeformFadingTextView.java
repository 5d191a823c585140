package com.miui.freeform;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Two stacked TextViews share one style so text changes can cross-fade between them. alphaValue is
 * the opacity of shown text.
 */
public class FreeformFadingTextView extends FrameLayout {
    float alphaValue;
    String currentText;
    TextView frontText;
    TextView backText;
    o0.j_2 fadeEndCallback = new FadingTextCallback(this);

    public FreeformFadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children exist only when attrs is non-null. Without attrs, frontText and backText stay
        // null, which the text methods and the setters check.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FreeformFadingTextView);
            frontText = new TextView(context);
            backText = new TextView(context);
            // Runs after both TextViews exist because it styles both.
            applyAttributes(array);
            addView(frontText);
            addView(backText);
            // Default 1.0. Read before recycle(), which must follow the last read.
            alphaValue = array.getFloat(R.styleable.FreeformFadingTextView_fadingAlpha, 1.0f);
            array.recycle();
        }
    }

    private void applyAttributes(TypedArray typedArray) {
        int gravity = typedArray.getInt(R.styleable.FreeformFadingTextView_fadingGravity, -1);
        frontText.setTextAlignment(gravity);
        backText.setTextAlignment(gravity);
        String fontFamily = typedArray.getString(R.styleable.FreeformFadingTextView_fadingFontFamily);
        if (fontFamily != null) {
            setFontFamily(fontFamily);
        }
        // Defaults to 0 px.
        float textSize = typedArray.getDimension(R.styleable.FreeformFadingTextView_fadingTextSize, 0.0f);
        setTextSizePx(textSize);
    }

    /**
     * Switches instantly to the back view showing the given text.
     */
    public void showBackText(String text) {
        if (frontText != null && backText != null) {
            frontText.setAlpha(0.0f);
            backText.setAlpha(alphaValue);
            backText.setText(text);
        }
    }

    public void setFontFamily(String fontFamily) {
        if (frontText != null && backText != null) {
            Typeface typeface = Typeface.create(fontFamily, Typeface.NORMAL);
            frontText.setTypeface(typeface);
            backText.setTypeface(typeface);
        }
    }

    public void setTextSizePx(float textSize) {
        if (frontText != null && backText != null) {
            frontText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            backText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    // Cross-fades the new text in over the previous one
    public void setTextWithAnimation(String text) {
        if (backText == null || frontText == null) {
            return;
        }
        currentText = text;
        // frontText takes the new text. Its alpha pair runs 0 to alphaValue, while backText runs
        // alphaValue to 0, and only backText's call carries fadeEndCallback.
        frontText.setText(text);
        miuix.animation.e_2.w(frontText).t("alpha", 0.0f)
                .D("alpha", alphaValue,
                        new l0.a_2().k(8));
        miuix.animation.e_2.w(backText).t("alpha", alphaValue)
                .D("alpha", 0.0f, new l0.a_2()
                        .k(9).a(fadeEndCallback));
    }
}
