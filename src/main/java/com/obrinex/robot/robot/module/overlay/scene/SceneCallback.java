/*
 * Hooks that a scene item carries, set through Scene's add and attach methods.
 */
package com.obrinex.robot.robot.module.overlay.scene;

import com.obrinex.robot.robot.module.guide.scene.view.SceneItem;

public interface SceneCallback {
    boolean onSceneView(SceneItem sceneView);

    void onSceneChanged(Scene scene);
}
