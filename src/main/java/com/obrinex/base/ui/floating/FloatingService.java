/*
 * FloatingService is a bound service that owns one floating icon window. It also owns the single
 * LayoutParams object that it shares with that icon. onCreate prepares the params as a
 * non-focusable window with top-left gravity, placed at the right edge and half the screen height.
 * createFloatView swaps in a new icon. refresh then attaches the icon and restarts a handler loop.
 * While monitoring is on, that loop shows or hides the icon every second depending on whether this
 * app's process is in the foreground.
 */
package com.obrinex.base.ui.floating;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.List;

public class FloatingService extends Service {

    private static final String TAG = FloatingService.class.getSimpleName();


    /**
     * The icon's window size is applied to the params in refresh.
     */
    private static final int ICON_WIDTH = 150;
    private static final int ICON_HEIGHT = 150;
    private FloatingIcon floatView;
    private WindowManager windowManager;
    //窗口参数
    private WindowManager.LayoutParams layoutParams;
    private boolean monitoring = true;

    class LocalBinder extends Binder {
        public FloatingService getService() {
            return FloatingService.this;
        }
    }

    /**
     * Returns true only when the running-process list has an entry with this package name at
     * foreground importance.
     */
    private boolean isAppForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
        for (RunningAppProcessInfo info : list) {
            if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.processName.equals(getPackageName())) {
                return true;
            }
        }
        return false;
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            // With monitoring off, the loop keeps running but leaves visibility alone.
            if (monitoring) {
                if (!isAppForeground()) {
                    if (floatView != null) {
                        hideFloatView();
                    }
                } else {
                    if (floatView != null) {
                        floatView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Re-posted every time, so the loop lasts until onDestroy removes message 1.
            sendEmptyMessageDelayed(1, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {

        // Gives in-process callers direct access to this service instance.
        return new LocalBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point point = new Point();
        windowManager.getDefaultDisplay().getSize(point);
        int x = point.x;
        int y = point.y;
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        // 不能获取焦点，但是可以响应外面点击事件
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Example on a 1080x1920 screen: the icon starts at x 1080 and y 960.
        layoutParams.x = x;
        layoutParams.y = y / 2;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the visibility loop.
        handler.removeMessages(1);
    }

    public void setFloatView(View view) {
        // The view must be a FloatingIcon, or the cast throws.
        floatView = (FloatingIcon) view;
    }


    /**
     * <p>删除小悬浮窗</p>
     */
    public void removeFloatView() {
        // The current icon must be attached to the window manager.
        windowManager.removeView(floatView);
    }

    /**
     * 如果悬浮窗已经隐藏了，那么就显示出来
     * 如果悬浮窗没有加载到屏幕上，那么就加载到屏幕上
     */
    public void refresh() {
        layoutParams.width = ICON_WIDTH;
        layoutParams.height = ICON_HEIGHT;
        // The icon gets the same params object it is added with, so its drag updates reach this
        // window.
        floatView.setParams(layoutParams);

        if (monitoring) {
            if (isAppForeground()) {
                // A null window token means the icon is not attached yet, which prevents adding it
                // twice.
                if (null == floatView.getWindowToken()) {
                    windowManager.addView(floatView, layoutParams);
                }
            } else {
                if (null == floatView.getWindowToken()) {
                    windowManager.addView(floatView, layoutParams);
                }
                // The icon is attached first and then hidden, so the loop can later just toggle
                // its visibility when the app returns to the foreground.
                hideFloatView();
            }
        } else {
            if (null == floatView.getWindowToken()) {
                windowManager.addView(floatView, layoutParams);
            }
        }

        // Clearing the queue first means repeated refresh calls still leave only one loop running.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * 创建悬浮窗
     */
    public void createFloatView(int imageId) {
        // Ids of zero or below are rejected before the current icon is touched.
        if (imageId <= 0) {
            throw new IllegalArgumentException(" imageId must > 0");
        }
        if (floatView != null && null != floatView.getWindowToken()) {
            // The old icon is detached before being replaced, otherwise its window would stay on
            // screen with no reference left to remove it.
            windowManager.removeView(floatView);
        }
        setFloatView(new FloatingIcon(this, imageId));
    }

    /**
     * <p>隐藏悬浮窗</p>
     */
    public void hideFloatView() {
        // GONE hides the icon but keeps its window attached, so refresh does not add it again.
        floatView.setVisibility(View.GONE);
    }

    /**
     * 设置是否只在应用处于前台时显示悬浮窗
     *
     * @param monitoring
     */
    public void setMonitoring(boolean monitoring) {
        this.monitoring = monitoring;
    }

    /**
     * Does nothing while there is no icon. The listener belongs to the current icon, so a later
     * createFloatView needs it to be set again.
     */
    void setClickListener(View.OnClickListener listener) {
        if (floatView != null) {
            floatView.setOnClickListener(listener);
        }
    }


}
