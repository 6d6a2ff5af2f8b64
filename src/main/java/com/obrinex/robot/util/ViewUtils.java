package com.obrinex.robot.util;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * View size helpers: measuring, and waiting until a view has been laid out.
 */
public class ViewUtils {

    /** Callbacks for the size helpers; each caller overrides the one it waits for. */
    public abstract static class OnViewSizeListener {
        public void onGetSize(View view) {
        }

        public void onSizeChanged(View view) {
        }

        public void onSizeReady(View view) {
        }
    }

    /** The height of the view, measured first when it has not been laid out yet. */
    public static int getViewHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** Calls onGetSize once, after the next layout pass. */
    public static void getViewSize(final View view, final OnViewSizeListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.onGetSize(view);
            }
        });
    }

    /** Calls onSizeChanged each time the size of the view changes. */
    public static void observeViewSize(final View view, final OnViewSizeListener listener) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    listener.onSizeChanged(view);
                }
            }
        });
    }

    /** Calls onSizeReady once the view has a size, at once when it already has one. */
    public static void waitForSize(final View view, final OnViewSizeListener listener) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            listener.onSizeReady(view);
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    listener.onSizeReady(view);
                }
            }
        });
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static float getTextWidth(TextView textView, String text) {
        Paint paint = textView.getPaint();
        return paint.measureText(text == null ? "" : text);
    }
}
