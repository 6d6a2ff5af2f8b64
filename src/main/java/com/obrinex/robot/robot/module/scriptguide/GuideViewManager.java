/*
 * Extends Scene with lookup and placement of items in its sceneViews list, which ScriptGuide
 * displays in list order. createNamedView and addWithId call setTag with the given string, while
 * insertBefore and findById match the tag against each item's getId(). An index out of range or a
 * tag with no match falls back to appending.
 */
package com.obrinex.robot.robot.module.scriptguide;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;
import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.overlay.scene.SceneCallback;

public class GuideViewManager extends Scene {

    public SceneItem createNamedView(Activity activity, View view, String sort, boolean rotate, SceneCallback callback) {
        SceneItem sceneItem = addSceneViewWithCallback(activity, view, rotate, callback);
        sceneItem.setTag(sort);
        return sceneItem;
    }

    /**
     * Inserts before the first item whose getId() equals tag; a null or empty tag, or no match,
     * appends at the end.
     */
    public void insertBefore(SceneItem view, String tag, SceneCallback callback) {
        if (null == view) {
            return;
        }

        view.setCallback(callback);
        if (TextUtils.isEmpty(tag)) {
            sceneViews.add(view);
        } else {
            for (int i = 0; i < sceneViews.size(); i++) {
                if (tag.equals(sceneViews.get(i).getId())) {
                    sceneViews.add(i, view);
                    return;
                }
            }
            sceneViews.add(view);
        }
    }

    public void clear() {
        sceneViews.clear();
    }

    public void addWithId(SceneItem view, String id, SceneCallback callback) {
        view.setTag(id);
        attachSceneView(view, callback);
    }

    /**
     * Stops the item's animation even when it is not in the list; removing an item that is absent
     * changes nothing.
     */
    public void remove(SceneItem view) {
        view.clearAnimation();
        if (sceneViews.contains(view)) {
            sceneViews.remove(view);
        }
    }

    /**
     * An index outside 0..size-1 appends: with three items, index 3 and index -1 both add at
     * position 3.
     */
    public void insertAt(SceneItem view, int index, SceneCallback callback) {
        if (null == view) {
            return;
        }

        view.setCallback(callback);
        if (index < 0 || index >= sceneViews.size()) {
            sceneViews.add(view);
        } else {
            sceneViews.add(index, view);
        }
    }

    /**
     * Returns null instead of throwing for an index out of range.
     */
    public SceneItem getViewAt(int index) {
        if (index >= 0 && index < sceneViews.size()) {
            return sceneViews.get(index);
        } else {
            return null;
        }
    }

    /**
     * Returns the first item whose getId() equals tag, or null for an empty tag or when nothing
     * matches.
     */
    public SceneItem findById(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        for (SceneItem item : sceneViews) {
            if (tag.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }
}
