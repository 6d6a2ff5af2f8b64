/*
 * Base for scene items that wrap an Android view placed in a FrameLayout by left and top margins.
 * Position is kept twice, as a Region2 and as matching LayoutParams, and setRegion rebuilds both
 * together. Display density, screen size and status bar height are static and cached by
 * initDisplay, so all items share them, and toPixels returns its input unchanged until some item
 * has called initDisplay. Clicks and animation ends are forwarded to a SceneCallback along with
 * the item's host Scene.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.overlay.scene.SceneCallback;
import com.obrinex.robot.util.Logger;

public abstract class BaseSceneItem<T extends View> implements SceneItem {
    static final String TAG = "d";

    protected View view;
    /**
     * Null until setRegion or a subclass sets it; setOffset skips its work and setGravity throws
     * while it is null.
     */
    protected Region2 region;
    protected FrameLayout.LayoutParams params;
    protected SceneCallback listener;
    protected boolean clickable;
    protected Animation animation;
    /**
     * Passed to onSceneChanged on clicks and animation ends.
     */
    protected Scene host;
    protected String id;

    /**
     * Static and shared by every item. A value of 0 means not read yet.
     */
    protected static int statusBarHeight;
    protected static float density;
    protected static int screenWidth, screenHeight;

    /**
     * The callback, region and params all start null.
     */
    BaseSceneItem(Scene scene, View view, boolean clickable) {
        this.view = view;
        host = scene;
        setClickable(clickable);
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * Caches the display density, the screen size and, when the window is not
     * full screen, the status bar height.
     */
    protected static void initDisplay(Activity activity) {
        // Each value is read only while its cache is still 0, so the first activity passed in
        // fixes them.
        if (density == 0) {
            density = activity.getResources().getDisplayMetrics().density;
        }
        if (screenWidth == 0 || screenHeight == 0) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = windowManager.getDefaultDisplay().getWidth();
            screenHeight = windowManager.getDefaultDisplay().getHeight();
        }
        // getStatusBarHeight returns -1 when the resource is missing; this test then stays true
        // and the lookup is retried on the next call.
        if (statusBarHeight <= 0) {
            boolean visible = isStatusBarShown(activity);
            if (!visible) {
                statusBarHeight = getStatusBarHeight(activity);
            }
        }
    }

    /**
     * Reads the platform dimension "status_bar_height" in pixels; returns -1 when that resource is
     * not found.
     */
    public static int getStatusBarHeight(Activity activity) {
        int statusBarHeight = -1;
        int statusBarHeightResId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBarHeightResId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(statusBarHeightResId);
        }
        Logger.d(TAG, "=== system bar height: " + statusBarHeight + " ===");
        return statusBarHeight;
    }

    /** True when the window has FLAG_FULLSCREEN set */
    public static boolean isStatusBarShown(Activity activity) {
        final int flag = activity.getWindow().getAttributes().flags;
        return ((flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setTag(String id) {
        this.id = id;
    }

    @Override
    public void clearAnimation() {
        // Clears the view only when an animation was set. The stored animation is kept, so
        // playAnimation can start it again.
        if (animation != null) {
            getView().clearAnimation();
        }
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    /**
     * The anonymous listener reads clickable and listener when a click arrives, so a later
     * setClickable takes effect without rebinding. onSceneChanged follows only when onSceneView
     * returns true.
     */
    @Override
    public void bindClick() {
        if (listener != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!clickable) {
                        return;
                    }
                    if (listener.onSceneView(BaseSceneItem.this)) {
                        listener.onSceneChanged(host);
                    }
                }
            });
        }
        else {
            getView().setOnClickListener(null);
        }
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public FrameLayout.LayoutParams getLayoutParams() {
        return params;
    }

    @Override
    public Region2 getRegion() {
        return region;
    }

    @Override
    public void setScene(Scene scene) {
        host = scene;
    }

    @Override
    public void setCallback(SceneCallback listener) {
        this.listener = listener;
    }

    protected static int toPixels(int dip) {
        // Before initDisplay the density is 0 and the value passes through unchanged.
        if (density == 0.0f) return dip;
        float result = 0.0f;
        // Adding or subtracting a half before truncating rounds away from zero. At density 2.0,
        // 6dp gives 12.5, cast to 12. At density 1.5, -20dp gives -30.5, cast to -30. An input of
        // 0 stays 0.
        if (dip < 0) {
            result = (dip * density - 0.5f);
        }
        else if (dip > 0) {
            result = (dip * density + 0.5f);
        }
        return (int) result;
    }

    @Override
    public void setRegion(int x, int y, int width, int height) {
        // Replaces both region and params with new objects, so params set earlier through
        // setLayoutParams are discarded. x and y become the left and top margins.
        region = new Region2(x, y, width, height);

        params = new FrameLayout.LayoutParams(region.width, region.height);
        params.setMargins(region.x, region.y, 0, 0);
    }

    @Override
    public void setOffset(int x, int y) {
        // Does nothing while region is null. The arguments become the new absolute x and y, and
        // the size is kept.
        if (region != null) {
            setRegion(x, y, region.width, region.height);
        }
    }

    @Override
    public void setLayoutParams(FrameLayout.LayoutParams params) {
        // Only params changes; region keeps its old values.
        this.params = params;
    }

    /**
     * Window coordinates of the view's top left corner with its current size. Width and height
     * read 0 until the view has been laid out. Also fills the display cache that toPixels and
     * setGravity use.
     */
    public static Region2 regionOf(Activity activity, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);  // pull from top left corner
        initDisplay(activity);
        return new Region2(location[0], location[1], view.getWidth(), view.getHeight());
    }

    @Override
    public void setGravity(int gravity) {
        // Both must come from setRegion, a subclass or setLayoutParams before centring.
        if (params == null || region == null) {
            throw new IllegalStateException("=== You must set params and region ===");
        }
        // Any other gravity is logged and leaves the item unchanged.
        if (gravity != Gravity.CENTER_HORIZONTAL
                && gravity != Gravity.CENTER_VERTICAL
                && gravity != Gravity.CENTER) {
            Logger.e(TAG, "=== setCenterInFrameLayout gravity is not right ===");
        }
        else {
            if (gravity == Gravity.CENTER_HORIZONTAL) {
                // Halves the free space with a right shift. Example: screenWidth 1080 and width
                // 400 give 680 >> 1 = 340. Region is changed in place, and params only receives
                // the gravity; its margins are left as they were.
                region.x = (screenWidth - region.width) >> 1;
            }
            else if (gravity == Gravity.CENTER_VERTICAL) {
                region.y = (screenHeight - region.height) >> 1;
            }
            else {
                region.x = (screenWidth - region.width) >> 1;
                region.y = (screenHeight - region.height) >> 1;
            }
            params.gravity = gravity;
        }
    }

    @Override
    public void setAnimation(Animation animation) {
        // A null animation is ignored and the previous one is kept.
        if (animation == null) return;
        this.animation = animation;
    }

    @Override
    public void setAnimation(final Animation animation, final Animation.AnimationListener listener) {
        if (animation == null) return;
        this.animation = animation;
        // Installs its own listener on the Animation, replacing any listener already set on it. At
        // the end of the animation it calls the caller's listener first, then the item's
        // SceneCallback with the host. Repeats are not forwarded.
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
                if (BaseSceneItem.this.listener != null) {
                    BaseSceneItem.this.listener.onSceneChanged(host);
                }
            }
        });
    }

    @Override
    public void playAnimation() {
        if (animation != null) {
            // Clearing first makes the animation restart from the beginning even if it is still
            // running.
            getView().clearAnimation();
            getView().startAnimation(animation);
        }
    }

    /**
     * Like regionOf, but stores the result through setRegion, which also builds params.
     */
    protected void attachTo(Activity activity, View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);  // pull from top left corner
        initDisplay(activity);
        setRegion(location[0], location[1], view.getWidth(), view.getHeight());
    }
}
