/*
 * Holds one guide step: the items shown together on the mask and a link to the following scene, so
 * scenes form a singly linked chain. GuideOverlay moves along the chain through getNext, and
 * isLast marks its end.
 */
package com.obrinex.robot.robot.module.overlay.scene;

import android.app.Activity;
import android.view.View;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.guide.scene.view.SnapshotHighlight;
import com.obrinex.robot.robot.module.guide.scene.view.SnapshotView;

import java.util.ArrayList;
import java.util.List;

public class Scene{
    static final String TAG = "b";

    /**
     * -1 means no position yet, and GuideOverlay.addScene replaces any negative index with the
     * scene's position in the list.
     */
    protected int index = -1;
    protected List<SceneItem> sceneViews;
    protected Scene next;

    public Scene() {
        sceneViews = new ArrayList<>();
    }

    public Scene(int index) {
        this();
        this.index = index;
    }

    /**
     * next scene
     * @param next
     */
    public void setNext(Scene next) {
        this.next = next;
    }

    public Scene getNext() {
        return this.next;
    }

    public int getIndex() {
        return this.index;
    }

    public List<SceneItem> getSceneViews() {
        // The live list is returned, so changes made through it change what the scene shows.
        return this.sceneViews;
    }

    public boolean isLast() {
        return null == this.getNext();
    }

    /**
     * Called once all scene views are shown; subclasses may hook in here.
     */
    public void onSceneShown() {
    }

    /**
     * index
     * @param index
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * add scene view
     * @param activity
     * @param target
     * @return target's snapshot-view
     */
    public SceneItem addSceneView(Activity activity, View target) {
        target.getVisibility();
        // Wraps the target in SnapshotHighlight with the flag off and no callback, and returns the
        // item so the caller can adjust it.
        SceneItem _view = new SnapshotHighlight(activity, this, target, false);
        _view.setCallback(null);
        this.sceneViews.add(_view);
        return _view;
    }


    public SceneItem addSceneViewWithCallback(Activity activity, View target, boolean needsHighlight, SceneCallback callback) {
        target.getVisibility();
        // Unlike addSceneView, this uses SnapshotView and passes the highlight choice and the
        // callback through.
        SceneItem _view = new SnapshotView(activity, this, target, needsHighlight);
        _view.setCallback(callback);
        this.sceneViews.add(_view);
        return _view;
    }

    public void attachSceneView(SceneItem sceneView, SceneCallback callback) {
        sceneView.setCallback(callback);
        this.sceneViews.add(sceneView);
    }
}
