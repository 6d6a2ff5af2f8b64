/*
 * ScrollWebView is a WebView for scrolling or paging parents. Its constructor turns on built-in
 * zoom without the on-screen buttons and allows mixed content. On down it claims the gesture,
 * records the position and whether the page is at the top, and then classifies the first clear
 * move once as horizontal or vertical. Only a downward drag that begins at the top releases the
 * gesture to the parent.
 */
package com.obrinex.base.ui.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import com.obrinex.utils.log.Logger;

import java.lang.reflect.Method;

public class ScrollWebView extends WebView {

    private float downRawX;
    private float downRawY;
    /**
     * Overwritten in the constructor by the system's scaled touch slop.
     */
    private int touchSlop = 4;

    private static final int STATE_NONE = 0;
    private static final int STATE_HORIZONTAL = 1;
    private static final int STATE_VERTICAL = 2;
    private int state;
    /**
     * Stays true until the first down recomputes it.
     */
    boolean atTop = true;

    public ScrollWebView(Context context) {
        this(context, null);
    }


    @SuppressLint("NewApi")
    private void initZoom(){
        // On HONEYCOMB and later, zoom stays enabled while its buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getSettings().setBuiltInZoomControls(true);
            getSettings().setDisplayZoomControls(false);
        } else {
            getControlls();
        }
    }

    private void enableMixedContent() {
        // This is to enable "http" resources on "https" pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets some insecure resources load on secure pages.
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else {
            try {
                // Older platforms try the same setter through reflection, and failures are logged
                // rather than thrown.
                Method setMixedContentMode = WebSettings.class.getMethod("setMixedContentMode", int.class);
                if (setMixedContentMode == null) {
                    Logger.error("CustWebView", "Error getting setMixedContentMode method");
                } else {
                    setMixedContentMode.invoke(getSettings(), WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                    Logger.info("CustWebView", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
                }
            } catch (Exception ex) {
                Logger.error("CustWebView", "Error calling setMixedContentMode: " + ex.getMessage());
            }
        }
    }

    private void getControlls(){
        // Fetches the zoom buttons controller through reflection. Any exception is printed and
        // ignored.
        try {
            ZoomButtonsController controller = (ZoomButtonsController) Class.forName("android.webkit.WebView")
                    .getMethod("getZoomButtonsController").invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public ScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initZoom();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        enableMixedContent();

    }

    public boolean isAtTop() {
        // Only an exact scroll offset of 0 counts as the top.
        return getScrollY() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downRawX = ev.getRawX();
            downRawY = ev.getRawY();
            atTop = isAtTop();
            state = STATE_NONE;
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && state == STATE_NONE) {
            //判定一次后，state不再变化，直到下一次按下。
            float diffX = Math.abs(downRawX - ev.getRawX());
            float diffY = Math.abs(downRawY - ev.getRawY());
            // A tie between the two axes, or a move within the slop, leaves the state as none, so
            // the next move is judged again. For example, with a slop of 8, diffX 12 and diffY 5
            // give horizontal.
            if (diffX > diffY && diffX > touchSlop) {
                state = STATE_HORIZONTAL;
            } else if (diffY > diffX && diffY > touchSlop) {
                state = STATE_VERTICAL;
                // The finger moved down while the page was at the top, for example from a down at
                // 400 to 430. That pull cannot scroll the page further, so the parent may take the
                // gesture.
                if (downRawY < ev.getRawY() && atTop) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


}
