/*
 * Shows one line of text from FloatParams as an overlay window over other apps, in green for type
 * 1 and blue otherwise, placed by an x,y offset from the screen's top-left. The view is built
 * invisible and is added to the window manager only on the first show(). After that, updateLayout
 * moves it and prepareRemove hides it as GONE while its window stays added. updateContent shows a
 * GONE view again with the new text, and remove() takes the window away. The attached flag keeps
 * addView and removeView to one call each.
 */
package floatview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.miui.flashback.MiuiFlashbackWindowService;

import params.FloatParams;

/**
 * A flashback float view: the params' text in a window of its own, over other apps, at a point on
 * screen. It stays invisible until shown; a removed view is gone until new content arrives.
 */
public class FloatView {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final TextView view;
    /**
     * True only between the addView in show() and the removeView in remove(), so the window
     * manager is never asked to add the view twice or to update or remove a view it does not hold.
     */
    private boolean attached;

    public FloatView(MiuiFlashbackWindowService service, FloatParams params, Context context, int orientation) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        view = new TextView(context);
        view.setTextColor(Color.WHITE);
        // Traffic views are green, action views blue.
        view.setBackgroundColor(params.getType() == 1 ? 0xFF2E7D32 : 0xFF1565C0);
        view.setPadding(24, 16, 24, 16);
        // INVISIBLE rather than GONE, so the updateContent call at the end of the constructor sets
        // the text without showing the view; a new view waits for show().
        view.setVisibility(View.INVISIBLE);
        // The window wraps its text, sits over other apps, and never takes input focus.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With START|TOP gravity, x and y are offsets from the screen's top-left corner.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // For example, type 1 gives the title "FlashbackFloatView1"; the test host names its PNG
        // snapshots by this title.
        layoutParams.setTitle("FlashbackFloatView" + params.getType());
        updateContent(params, orientation);
    }

    /**
     * Only stores the position in layoutParams; it reaches the screen when show() adds the window
     * or updateLayout pushes it.
     */
    public void initLayout(Point position, Object anchor, FloatParams params) {
        layoutParams.x = position.x;
        layoutParams.y = position.y;
        view.setText(params.getContent());
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        // Visibility is set every time, so a view hidden by prepareRemove while still attached
        // comes back without being added again.
        if (!attached) {
            windowManager.addView(view, layoutParams);
            attached = true;
        }
    }

    public void updateLayout(Point position, Object anchor, FloatParams params) {
        initLayout(position, anchor, params);
        // Before the first show() the new position is only stored, and addView picks it up later.
        if (attached) {
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * Shows the params' text; a removed view shows again with it.
     */
    public void updateContent(FloatParams params, int orientation) {
        view.setText(params.getContent());
        // Only GONE, which prepareRemove sets, brings the view back here. The INVISIBLE state from
        // the constructor does not.
        if (view.getVisibility() == View.GONE) {
            show();
        }
    }

    public int getVisibility() {
        return view.getVisibility();
    }

    public void refresh() {
        view.invalidate();
    }

    /**
     * Hides the view of the given type before it is removed.
     */
    public void prepareRemove(int type) {
        // GONE hides the view but leaves its window added; updateContent treats this state as
        // removed and shows the view again.
        view.setVisibility(View.GONE);
    }

    public void remove() {
        // Does nothing if the view was never shown or was already removed.
        if (attached) {
            windowManager.removeView(view);
            attached = false;
        }
    }
}
