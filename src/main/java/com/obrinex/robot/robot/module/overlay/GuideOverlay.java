/*
 * Runs a step-by-step guide as a clickable full-screen mask over an activity's window. Scenes are
 * appended with addScene, which links each new scene to the previous one. start shows the first
 * scene, and onSceneEnded shows the next one after a 500 ms post, or clears running and notifies
 * the finish listener once the last scene ends. Each scene that is shown replaces the mask's
 * children with the views of its items. The constructor attaches the mask, and it stays until
 * destroy removes it.
 */
package com.obrinex.robot.robot.module.overlay;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

import java.util.ArrayList;
import java.util.List;

public class GuideOverlay {
    final static String tag = "a";

    protected Scene currentScene;
    protected List<Scene> scenes;
    protected FrameLayout parentLayout;
    protected FrameLayout maskView;
    protected OnFinishListener listener;
    protected Handler handler;

    protected boolean running = false;

    public interface OnFinishListener {
        void onFinish();
    }

    public GuideOverlay(Activity activity, OnFinishListener listener) {
        // Casts the decor view to FrameLayout, so the mask is placed above all of the activity's
        // content.
        this(activity, (FrameLayout)activity.getWindow().getDecorView(), listener);
    }

    /**
     * The constructor calls this, so an override runs before a subclass's own fields are set.
     */
    protected String getMaskColor() {
        return "#cc000000";
    }

    public void setMaskColor(String color) {
        maskView.setBackgroundColor(Color.parseColor(color));
    }

    private GuideOverlay(Activity activity, FrameLayout parentLayout, OnFinishListener listener) {
        if (parentLayout == null || activity == null) {
            throw new IllegalArgumentException("=== Guide parameters parentLayout context not null ===");
        }

        this.listener = listener;
        this.parentLayout = parentLayout;
        scenes = new ArrayList<Scene>();
        handler = new Handler();
        maskView = new FrameLayout(activity);
        // A clickable mask takes touches and keeps them from reaching the views below it.
        maskView.setClickable(true);

        FrameLayout.LayoutParams maskViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );

        maskView.setBackgroundColor(Color.parseColor(getMaskColor()));
        parentLayout.addView(maskView, maskViewParams);
    }

    public void onSceneEnded(final Scene scene) {
        // The last scene's views are not cleared here and stay on the mask until clearCurrentScene
        // or destroy runs.
        if (scene.isLast()) {
            running = false;

            if (listener != null) {
                listener.onFinish();
            }
        } else {
            showScene(scene.getNext());
        }
    }

    public void addScene(Scene scene) {
        // Example: with two scenes already added, index is 2, the new scene gets 2 unless it
        // already has its own index, and scenes.get(1) is linked to it.
        int index = scenes.size();

        if (scene.getIndex() < 0) {
            scene.setIndex(index);
        }

        if (scenes.size() > 0) {
            scenes.get(index - 1).setNext(scene);
        }

        scenes.add(scene);
    }

    public void destroy() {
        // Pending posts are removed first, so a delayed showScene cannot add views to a mask that
        // is gone.
        handler.removeCallbacksAndMessages(null);
        running = false;
        clearCurrentScene();
        parentLayout.removeView(maskView);

        scenes.clear();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        if (scenes.size() == 0) return;

        showScene(scenes.get(0));
    }

    public void showScene(final Scene scene) {
        // running becomes true at once, so isRunning reports true during the 500 ms wait.
        if (!running) running = true;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null or empty scene leaves the previous scene on screen, and running stays
                // true.
                if (null == scene || scene.getSceneViews().size() == 0) return;

                clearCurrentScene();
                currentScene = scene;

                String sceneLabel = "=== scene " + currentScene.getIndex() + " ===";

                for (SceneItem sceneView : scene.getSceneViews()) {
                    sceneView.bindClick();
                    showSceneView(sceneView);
                    sceneView.playAnimation();
                }

                // Runs after every item is on the mask, and DelayedScene starts its timer here.
                scene.onSceneShown();
            }
        }, 500);
    }

    public void hideSceneView(SceneItem sceneView) {
        if (null != sceneView) {
            sceneView.clearAnimation();
            maskView.removeView(sceneView.getView());
        }
    }

    protected void showSceneView(SceneItem sceneView) {
        if (null == sceneView) return;

        maskView.addView(sceneView.getView(), sceneView.getLayoutParams());
    }

    public void clearCurrentScene() {
        if (null != currentScene) {
            for (SceneItem item : currentScene.getSceneViews()) {
                item.clearAnimation();
            }
        }
        // Drops every child of the mask, not only the current scene's, and currentScene still
        // refers to the old scene.
        maskView.removeAllViews();
    }
}
