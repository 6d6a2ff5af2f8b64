/*
 * FloatingIcon is an ImageView that lives in its own WindowManager window and follows the finger
 * while dragged. On release it snaps to the left or right screen edge. setParams must be called
 * with the window's LayoutParams before any touch, because every move writes x and y into that
 * object and passes it to updateViewLayout. A drag beyond the touch slop swallows the up event, so
 * it does not count as a click.
 */
package com.obrinex.base.ui.floating;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class FloatingIcon extends ImageView {


    private static final String TAG = FloatingIcon.class.getSimpleName();

    //View当前的参数
    private WindowManager.LayoutParams params;

    //按下的位置
    private float downRawX;
    private float downRawY;
    //x,y 坐标
    private float rawX;
    private float rawY;

    //系统窗口管理器
    private WindowManager windowManager;

    private float touchOffsetX;
    private float touchOffsetY;

    private boolean moved;

    //获取到状态栏的高度
    private int statusBarHeight;

    public FloatingIcon(Context context, int imageId) {
        super(context);
        setImageResource(imageId);
        windowManager = getWindowManager(context);
    }


    /**
     * 当手指离开悬浮球时，根据当前悬浮球的横坐标位置，自动滑动到屏幕的两边
     */
    private void snapToEdge() {
        // The x computed here is always replaced just below, so only the new y is kept. Example
        // with width 1080: rawX 700 is greater than 540, so x becomes 1080.
        params.x = (int) (rawX - touchOffsetX);
        params.y = (int) (rawY - touchOffsetY);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        // A finger exactly at the midpoint snaps left.
        if (rawX <= (int) (screenWidth / 2.0)) {
            params.x = 0;
        } else {
            params.x = screenWidth;
        }
        windowManager.updateViewLayout(this, params);
    }

    /**
     * 每次移动的时候都更新位置坐标
     */
    private void updatePosition() {
        // Subtracting the in-view touch offset keeps the grabbed point under the finger. For
        // example, rawX 300 with offset 40 gives x = 260.
        params.x = (int) (rawX - touchOffsetX);
        params.y = (int) (rawY - touchOffsetY);
        windowManager.updateViewLayout(this, params);
    }

    /**
     * 获取状态栏的高度
     */
    private int getStatusBarHeight() {
        // Zero means the height has not been resolved yet. If the reflective lookup fails, the
        // value stays 0 and is tried again on every call, and Y values are then not adjusted.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downRawX = event.getRawX();
                // Every stored Y has the status bar height removed, so all of them share the
                // origin that updatePosition writes into params.y.
                downRawY = event.getRawY() - getStatusBarHeight();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // These are relative to the icon itself, which gives where inside it the finger
                // landed.
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // The flag is sticky until the next down. For example, dx 6 and dy 8 give a
                // distance of 10, which exceeds a slop of 8, so moved becomes true.
                moved = moved || Math.hypot(event.getRawX() - downRawX, event.getRawY() - getStatusBarHeight() - downRawY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                updatePosition();
                break;
            // A move beyond the touch slop makes the up event consumed so a drag does not fire the
            // click listener; a plain tap falls through to super, which performs the click.
            case MotionEvent.ACTION_UP:
                snapToEdge();
                if (moved) {
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Must be the same object that was passed to addView, so that drags update the live window.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    private WindowManager getWindowManager(Context context) {
        // This is always null when the constructor calls it, so it always fetches the system
        // service.
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }
}
