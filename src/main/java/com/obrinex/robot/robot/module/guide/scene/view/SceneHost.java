/*
 * Declares how a container of SceneItems adds items, plainly or by an align or anchor gravity with
 * a bindParent flag, removes them and clears them.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

public interface SceneHost {
    void addItem(SceneItem item);

    void addItemAligned(int alignGravity, boolean bindParent, SceneItem item);

    void addItemAnchored(int anchorGravity, boolean bindParent, SceneItem item);

    void removeItem(SceneItem item);

    void clearItems();
}
