/*
 * A horizontal strip that lays its children side by side at one item width each and keeps the
 * selected item centred on screen by scrolling. Item width is the display width divided by
 * numInScreen. A drag or release beyond slideThreshold moves the selection by one item, and a
 * click on an item slides to it. Animated slides run through a Scroller driven by computeScroll. A
 * background thread sleeps for the animation time, then posts to the main looper to clear the
 * scrolling flag, snap to the exact offset and notify the listener, and it notifies lock so a
 * blocked setSelect can go on. setSelect jumps without animation, and slideCount with
 * cancelledSlides lets it void slides that are still pending.
 */
package com.obrinex.robot.view.slidescroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Scroller;

import androidx.core.view.ViewConfigurationCompat;

import com.obrinex.robot.util.Logger;

import java.util.List;

public class SlideScroller extends ViewGroup {

    static final String TAG = SlideScroller.class.getSimpleName();

    public interface OnSelectListener {

        void onSelect(int position);

    }

    /**
     * The number of items that fit across the display. setNumInScreen derives itemWidth from it,
     * and with a value of 0 that division throws.
     */
    protected int numInScreen = 5;

    protected int itemWidth;

    protected Scroller scroller;

    protected OnSelectListener listener;

    protected int itemCount;

    /**
     * In milliseconds. It serves both as the Scroller animation length and as the sleep before
     * end-of-slide handling.
     */
    protected int duration = 60;

    protected int touchSlop;
    /**
     * The smaller of touchSlop and DEFAULT_SLOP. A paging slop of 24 gives 15, and a slop of 8
     * stays 8.
     */
    protected int slideThreshold;
    protected static int DEFAULT_SLOP = 15;

    protected float downX;

    protected float currentX;

    protected float lastX;

    protected boolean scrolling;

    protected Handler handler;

    protected boolean enabled = true;

    protected boolean itemClickable = true;

    protected int itemHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

    /**
     * -1 means no restriction. Otherwise only a click on this position is honoured, and only once.
     */
    protected int onlySelectIndex = -1;

    /**
     * setSelect waits on this monitor off the main thread, and each slide's end thread notifies
     * it.
     */
    protected Object lock = new Object();

    protected int selectIndex;

    protected int screenWidth;

    /**
     * Each slide gets the next number from this counter. cancelledSlides holds the highest number
     * voided by setSelect, so the end callbacks of those slides return early.
     */
    private int slideCount;

    private int cancelledSlides;

    public SlideScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(config);
        // A reported slop of 0 or less falls back to DEFAULT_SLOP.
        touchSlop = touchSlop > 0 ? touchSlop : DEFAULT_SLOP;
        slideThreshold = touchSlop > DEFAULT_SLOP ? DEFAULT_SLOP : touchSlop;
        setNumInScreen(numInScreen);
        // The end-of-slide work is posted to this main-looper handler, and setSelect compares the
        // current looper with its looper to tell whether it runs on the main thread.
        handler = new Handler(context.getMainLooper());
    }

    public void setEnableState(boolean enabled, boolean itemClickable) {
        Logger.debug(TAG, "=== scorll setenable: " + itemClickable);
        this.enabled = enabled;
        this.itemClickable = itemClickable;
    }

    /**
     * A finger moving left (currentX < downX) advances to the next item and one moving right goes
     * back. Each call moves one step whatever the distance, and nothing happens at either end of
     * the list.
     */
    protected void handleSwipe() {
        if (currentX < downX && selectIndex < itemCount -1) {
            slideBy(1);
        } else if (currentX > downX && selectIndex > 0) {
            slideBy(-1);
        }
    }

    /**
     * The move is animated by the difference. From selectIndex 1 to position 4 this calls
     * slideBy(3), which scrolls three item widths in one animation.
     */
    public void slideTo(int position) {
        if (position == selectIndex) {
            return;
        }

        Logger.debug(TAG, "=== scroll slideTo " + position);
        int dnum = position - selectIndex;
        slideBy(dnum);
    }

    @Override
    public void computeScroll() {
        // The Scroller only computes offsets. Each frame applies the current offset and
        // invalidates so that computeScroll runs again until the animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public int getSelect() {
        return selectIndex;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onInterceptTouchEvent(event);
        }

        // Touches during a slide are passed on unchanged; a DOWN still sets the start point.
        if (scrolling && event.getAction() != MotionEvent.ACTION_DOWN) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used, so the view's own scrolling does not shift the
                // measured distance.
                downX = event.getRawX();
                lastX = downX;
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = event.getRawX();
                lastX = currentX;
                // Returning true here steals the gesture from the child, so the child gets a
                // cancel and later events come to onTouchEvent. slideBy has already set scrolling,
                // so those events pass to super.
                if (Math.abs(currentX - downX) > slideThreshold) {
                    handleSwipe();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child i is placed at [i*w, (i+1)*w) from x = 0 using its measured width. Layout is
        // redone only when this view's bounds change.
        if (changed) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(child.getMeasuredWidth() * i, 0, child.getMeasuredWidth() * (i + 1), child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // measureChild uses each child's own layout params, which setViewList sets to
            // itemWidth by itemHeight.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }

        if (scrolling) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is consumed so that the rest of the gesture is delivered here.
                return true;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                currentX = event.getRawX();
                // A release beyond the threshold counts as a swipe. Anything shorter goes to
                // default handling.
                if (Math.abs(currentX - downX) > slideThreshold) {
                    handleSwipe();
                    return true;
                }
                return super.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setNumInScreen(int numInScreen) {
        this.numInScreen = numInScreen;
        // The width comes from the default display, not from this view. For example, 1080 / 5
        // gives an itemWidth of 216, and any remainder is dropped.
        screenWidth = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        itemWidth = screenWidth / this.numInScreen;
    }

    /**
     * Swipes are turned off but clicks stay on, so the only way to move is a single click on the
     * given position.
     */
    public void setOnlySelect(int position) {
        onlySelectIndex = position;
        setEnableState(false, true);
    }

    /**
     * A null or empty list is ignored. Each view is added with layout params of itemWidth by
     * itemHeight.
     */
    public void setViewList(List<View> viewList) {
        if (viewList == null || viewList.size() == 0) {
            return;
        }

        itemCount = viewList.size();

        for (int i = 0; i < itemCount; i++) {
            View view = viewList.get(i);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, itemHeight);
            // The id becomes the list index, and the click handler reads the target position back
            // from v.getId().
            view.setId(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.debug(TAG, "=== scroller: " + SlideScroller.this + ", itemClickable: " + itemClickable + ", onlySelect: " + onlySelectIndex);
                    if (!itemClickable || scrolling) {
                        return;
                    }

                    // After the allowed item is clicked, the restriction is cleared and clicks are
                    // turned off. Clicks on other items are ignored.
                    if (onlySelectIndex >= 0) {
                        if (onlySelectIndex == v.getId()) {
                            slideTo(v.getId());
                            onlySelectIndex = -1;
                            itemClickable = false;
                        }
                        return;

                    }
                    slideTo(v.getId());

                }
            });
            addView(view, params);
        }

        // Centre the first item on screen.
        scrollBy(- (screenWidth - itemWidth) >> 1, 0);
        // scrollBy is relative, so this centring assumes the offset was 0 before. With 1080 and
        // 216 it shifts by -432, which puts item 0 at screen x 432 to 648.
        selectIndex = 0;
    }

    /**
     * This jumps without animation and notifies the listener at once on the calling thread. It
     * returns false, and does nothing, when the position is already selected.
     */
    public boolean setSelect(int position) {
        if (position == selectIndex) {
            return false;
        }

        Logger.debug(TAG, "=== scroll setSelect scrollby " + (position - selectIndex) + ", index: " + position + ", select: " + selectIndex);

        // On the main thread a running slide is cancelled; other threads wait until it has finished.
        if (scrolling) {
            if (Looper.myLooper() == handler.getLooper()) {
                // Stopping the Scroller and setting cancelledSlides to slideCount voids the
                // pending end callbacks of every slide started so far.
                scroller.forceFinished(true);
                scrolling = false;
                cancelledSlides = slideCount;
            } else {
                synchronized (lock){
                    try {
                        Logger.debug(TAG, "=== scroll block wait ");
                        // This blocks the calling thread until a slide's end thread calls notify
                        // on lock.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The target offset is -(screenWidth - itemWidth) / 2 + itemWidth * position. With 1080,
        // 216 and position 2 this gives -432 + 432 = 0.
        scrollTo(-(screenWidth - itemWidth)/2 + itemWidth * position, 0);
        selectIndex = position;

        if (listener != null) {
            listener.onSelect(position);
        }

        return true;
    }


    /**
     * The animation starts at the current scroll offset and runs dnum item widths over duration
     * ms. selectIndex changes at once, so getSelect reports the target while the slide runs.
     * Callers must keep the resulting index in range, since only handleSwipe checks bounds.
     */
    protected void slideBy(int dnum) {
        if (dnum == 0) {
            return;
        }

        Logger.debug(TAG, "=== scroll slide dNum " + dnum);
        scroller.startScroll(getScrollX(), 0, itemWidth * dnum, 0, duration);
        selectIndex += dnum;
        invalidate();
        waitForScrollEnd();
    }

    // After the animation time has passed, clears the scrolling flag, snaps to the selected item,
    // notifies the listener and wakes a waiting setSelect.
    protected void waitForScrollEnd() {
        // The flag is set before the thread starts, so touches and clicks are ignored from this
        // point until the posted end work clears it.
        scrolling = true;
        // This slide's number is captured so the posted callback can tell whether setSelect voided
        // it.
        final int slide = ++slideCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The end of the slide is judged by elapsed time equal to duration, not by the
                    // Scroller reporting that it has finished.
                    Thread.sleep(duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Slides voided by setSelect neither clear the flag, snap nor notify.
                        if (slide <= cancelledSlides) {
                            return;
                        }
                        scrolling = false;
                        // If the offset differs from the selected item's centred offset, it is set
                        // to that exact value.
                        if (getScrollX() != - (screenWidth - itemWidth)/2 + selectIndex * itemWidth) {
                            Logger.debug(TAG, "=== scroll start scroll end amend " + selectIndex);
                            scrollTo(-(screenWidth - itemWidth)/2 + selectIndex * itemWidth, 0);
                        } else {
                            Logger.debug(TAG, "=== scroll start animation end " + selectIndex);
                        }

                        if (listener != null) {
                            listener.onSelect(selectIndex);
                        }
                    }
                });

                synchronized(lock) {
                    Logger.debug(TAG, "=== scroll block notify ");
                    // notify wakes one waiter as soon as the end work is posted, which may be
                    // before that work has run.
                    lock.notify();
                }
            }
        }).start();

    }
}
