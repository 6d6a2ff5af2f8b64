package com.obrinex.robot.view.slidescroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextScrollerTest {

    @Test
    public void selectingAModeRestylesTheItemsAndTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextScroller scroller = new TextScroller(activity, null);
        scroller.setNormalColor(Color.GRAY).setSelectedColor(Color.BLUE);
        scroller.setTextList(Arrays.asList("edge", "auto", "spot"));
        List<Integer> selected = new ArrayList<>();
        scroller.setListener(selected::add);

        assertTrue(scroller.setSelect(2));
        assertFalse(scroller.setSelect(2));

        assertEquals(Arrays.asList(2), selected);
        assertEquals(2, scroller.getSelect());
        assertEquals(Color.BLUE, ((TextView) scroller.getChildAt(2)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) scroller.getChildAt(0)).getCurrentTextColor());
    }

    /**
     * The robot's mode comes in after a tapped slide has ended but before its end was handled on the
     * main thread: the scroller takes the mode at once and tells the listener once.
     */
    @Test
    public void modeSetWhileATappedSlideEndsIsTakenAtOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextScroller scroller = new TextScroller(activity, null);
        scroller.setTextList(Arrays.asList("edge", "auto", "spot"));
        List<Integer> selected = new ArrayList<>();
        scroller.setListener(selected::add);
        scroller.getChildAt(1).performClick();
        Thread.sleep(500);
        Thread main = Thread.currentThread();
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(3000);
                main.interrupt();
            } catch (InterruptedException e) {
                // the scroller answered in time
            }
        });
        watchdog.start();

        assertTrue(scroller.setSelect(2));
        watchdog.interrupt();
        watchdog.join();
        Thread.interrupted();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(2), selected);
        assertEquals(2, scroller.getSelect());
    }

    /** A press made while a tapped slide runs and released in place after it ended is no swipe. */
    @Test
    public void pressDuringASlideReleasedInPlaceAfterItIsNoSwipe() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextScrollerV2 scroller = new TextScrollerV2(activity, null);
        float[] centre = tapTheSecondMode(activity, scroller);
        touch(scroller, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        touch(scroller, MotionEvent.ACTION_UP, centre[0], centre[1]);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scroller.getSelect());
    }

    /** The same on the mode bar's scroller, whose items take the taps: a jitter of the press is no swipe. */
    @Test
    public void pressOnAnItemDuringASlideMovedAfterItIsNoSwipe() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextScroller scroller = new TextScroller(activity, null);
        float[] centre = tapTheSecondMode(activity, scroller);
        shadowOf(Looper.getMainLooper()).idle();
        touch(scroller, MotionEvent.ACTION_DOWN, centre[0], centre[1]);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        touch(scroller, MotionEvent.ACTION_MOVE, centre[0] + 1, centre[1]);
        touch(scroller, MotionEvent.ACTION_UP, centre[0] + 1, centre[1]);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, scroller.getSelect());
    }

    /**
     * Shows the scroller with three modes and taps the second, which starts its slide to the centre;
     * gives the point at the centre, where the second mode ends up.
     */
    private static float[] tapTheSecondMode(Activity activity, TextScroller scroller) {
        activity.setContentView(scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        scroller.setTextList(Arrays.asList("edge", "auto", "spot"));
        shadowOf(Looper.getMainLooper()).idle();
        int[] pos = new int[2];
        View item = scroller.getChildAt(1);
        item.getLocationOnScreen(pos);
        float x = pos[0] + item.getWidth() / 2f, y = pos[1] + item.getHeight() / 2f;
        touch(scroller, MotionEvent.ACTION_DOWN, x, y);
        touch(scroller, MotionEvent.ACTION_UP, x, y);
        return new float[] {x - scroller.getItemWidth(), y};
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
