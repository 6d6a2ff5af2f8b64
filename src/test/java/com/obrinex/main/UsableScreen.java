package com.obrinex.main;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obrinex.common_ui.ui.SwipeItemLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What keeps a shown screen from being used: each control it shows (a view that takes taps, or a
 * text) that is 0 px, lies off its window or under its parent's edge (outside a scrolling list),
 * or that a touch at its middle does not reach.
 */
public final class UsableScreen {
    private UsableScreen() {
    }

    public static List<String> faults(View window) {
        return faults(window, window);
    }

    /** The faults of one part of the window (a menu over the screen, say). */
    public static List<String> faults(View window, View part) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        check(window, part, out);
        return out;
    }

    private static void check(View window, View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || view.getParent() instanceof SwipeItemLayout
                && view != ((SwipeItemLayout) view.getParent()).getChildAt(0)) { // a row's menu, under it till swiped
            return;
        }
        if (view.isClickable() || view instanceof TextView && ((TextView) view).length() > 0) {
            Rect shown = new Rect();
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                out.add(name(view) + " is 0 px");
            } else if (!inScroller(view) && (!view.getGlobalVisibleRect(shown)
                    || shown.width() < view.getWidth() || shown.height() < view.getHeight())) {
                out.add(name(view) + " lies off the screen");
            } else if (view.isClickable() && !reached(window, view)) {
                out.add(name(view) + " is not reached by a touch");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                check(window, ((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static boolean inScroller(View view) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            if (p instanceof ScrollView || p instanceof NestedScrollView || p instanceof HorizontalScrollView
                    || p instanceof RecyclerView || p instanceof AbsListView || p instanceof ViewPager) {
                return true;
            }
        }
        return false;
    }

    /** A finger put down at the view's middle: the deepest view that takes it is the view (or lies in it, for a view that nothing listens to). */
    private static boolean reached(View window, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        View target = window;
        for (View next = target; next != null; next = touchTarget(next)) {
            target = next;
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));
        if (view.hasOnClickListeners()) {
            return target == view;
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == view) {
                return true; // a view that only holds touches back from what lies under it
            }
        }
        return false;
    }

    private static View touchTarget(View group) {
        if (!(group instanceof ViewGroup)) {
            return null;
        }
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            Object target = first.get(group);
            if (target == null) {
                return null;
            }
            Field child = target.getClass().getDeclaredField("child");
            child.setAccessible(true);
            return (View) child.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(View view) {
        String id = view.getId() > 0 && view.getId() >>> 24 != 0 ? view.getResources().getResourceEntryName(view.getId()) : ""; // not an id made in code
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        return view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text;
    }
}
