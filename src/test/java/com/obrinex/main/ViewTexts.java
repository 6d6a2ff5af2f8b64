package com.obrinex.main;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The texts a screen holds, in view order, each followed by '|'; a finger's tap on a view, and its drags up to one. */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** A finger's tap at the middle of the view, through its window as the user's touch goes (a view with no size is missed). */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's slow drags up the middle of the screen, until the view's bottom is in its window or five drags moved nothing that far; each lets the list settle. */
    public static void dragUpTo(View view) {
        View root = view.getRootView();
        float x = root.getWidth() / 2f, from = root.getHeight() * 0.75f, to = root.getHeight() * 0.25f;
        int[] at = new int[2];
        for (int drag = 0; drag < 5; drag++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the finger lifts, the list settles
            view.getLocationInWindow(at);
            if (at[1] + view.getHeight() <= root.getHeight()) {
                return;
            }
            long now = SystemClock.uptimeMillis();
            root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
            for (int step = 1; step <= 10; step++) {
                root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 50, MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0));
            }
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, x, to, 0));
        }
    }
}
