/*
 * A scene that tells its listener it is ready once it has been shown, either at once or after a
 * set delay posted on the activity's main looper.
 */
package com.obrinex.robot.robot.module.overlay.scene;

import android.app.Activity;
import android.os.Handler;

public class DelayedScene extends Scene {
    protected Listener listener;
    protected long delay;
    protected Handler handler;

    public interface Listener {
        void onSceneReady(Scene scene);
    }

    public DelayedScene(Activity activity, long delay, Listener listener) {
        // An index of -1 lets GuideOverlay.addScene give the scene its position in the list.
        this(activity, -1, delay, listener);
    }

    public DelayedScene(Activity activity, int index, long delay, Listener listener) {
        super(index);
        if (null == listener || null == activity) {
            throw new IllegalArgumentException("=== SceneDelay construct activity and listener must be not null ===");
        }
        this.listener = listener;
        this.delay = delay;

        // The handler is built only when delay is positive, and that is the only case where
        // onSceneShown uses it.
        if (delay > 0) {
            handler = new Handler(activity.getMainLooper());
        }
    }

    @Override
    public void onSceneShown() {
        super.onSceneShown();

        if (delay <= 0) {
            this.listener.onSceneReady(this);
        } else {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DelayedScene.this.listener.onSceneReady(DelayedScene.this);
                }
            }, this.delay);
        }
    }
}
