/*
 * Shows short text messages in two ways. show adds this instance's single inflated TextView
 * straight to the WindowManager as a toast-type overlay and posts its removal on the main looper.
 * showToast builds a fresh view and hands it to a platform Toast. Repeated show calls reuse the
 * same view, moving it if it is still attached rather than adding it again.
 */
package com.obrinex.common_utils.utils;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.global_common_tools.utils.R;

public class CustomToast {

    /**
     * Left at 0, which matches Toast.LENGTH_SHORT; in show, any other duration value gets the
     * longer delay.
     */
    static int SHORT_DURATION;
    static int LONG_DURATION = 1;
    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    TextView textView;
    /**
     * Pixel offset that lifts the overlay from the bottom edge, because gravity includes BOTTOM.
     */
    int bottomMargin;

    public CustomToast(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater mInflate = LayoutInflater.from(context);
        textView = (TextView) mInflate.inflate(R.layout.toast, null);
        bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.toast_bottom_margin);
    }

    public void show(String text, int duration) {

        textView.setText(text);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // The overlay takes neither focus nor touches, so input still reaches the windows below
        // it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.y = bottomMargin;
        addAndRemoveLater(duration);
    }

    /**
     * Uses none of the instance fields; the offset is a fixed 400 px above the bottom and duration
     * goes straight to Toast.setDuration.
     */
    public void showToast(Context context, String str, int duration) {
        LayoutInflater layoutInflater = LayoutInflater.from(context.getApplicationContext());
        TextView textView = (TextView) layoutInflater.inflate(R.layout.toast, null);
        textView.setText(str);
        int yOffset = 400;
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, yOffset);
        toast.setDuration(duration);
        toast.setView(textView);
        toast.show();
    }


    private void addAndRemoveLater(final int duration) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            // A view that is already attached cannot be added again, so its layout is updated
            // instead.
            if (textView.getParent() != null) {
                windowManager.updateViewLayout(textView, layoutParams);
            } else {
                windowManager.addView(textView, layoutParams);
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

        // Each call posts its own removal, so after repeated calls the earliest pending removal
        // takes the view down.
        handler.postDelayed(() -> {
            try {
                if (textView.getParent() != null) {
                    windowManager.removeView(textView);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, duration == SHORT_DURATION ? 3000 : 6000);
    }

}
