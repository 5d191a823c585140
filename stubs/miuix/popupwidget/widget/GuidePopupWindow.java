/*
 * Stand-in for the maker's UI library (not served): a popup window showing a guide text with an
 * arrow, over the platform PopupWindow.
 */
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import miuix.popupwidget.internal.widget.ArrowPopupView;

public class GuidePopupWindow extends PopupWindow {
    private final ArrowPopupView arrowPopupView;

    public GuidePopupWindow(Context context) {
        super(context);
        arrowPopupView = new ArrowPopupView(context, this);
        setContentView(arrowPopupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setGuideText(String text) {
        arrowPopupView.setGuideText(text);
    }

    public void setArrowMode(int mode) {
        arrowPopupView.setArrowMode(mode);
    }

    public void setLayoutRtlMode(int mode) {
        arrowPopupView.setLayoutDirection(mode == 0 ? View.LAYOUT_DIRECTION_LOCALE : View.LAYOUT_DIRECTION_RTL);
    }

    // The arrow view, which also takes the touches on the bubble.
    public View.OnTouchListener getDefaultOnTouchListener() {
        return arrowPopupView;
    }

    // Shows the bubble at its anchor moved by its offset, placed there again once the anchor is
    // laid out; the given place is not used.
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int[] location = arrowPopupView.getShowLocation();
        super.showAtLocation(parent, gravity, location[0], location[1]);
        parent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                view.removeOnLayoutChangeListener(this);
                int[] laidOut = arrowPopupView.getShowLocation();
                update(laidOut[0], laidOut[1], -1, -1);
            }
        });
    }

    // Dismisses the popup, at once or after fading out.
    public void dismiss(boolean animated) {
        if (animated) {
            arrowPopupView.animate().alpha(0.0f).setDuration(200).withEndAction(this::dismiss).start();
        } else {
            dismiss();
        }
    }
}
