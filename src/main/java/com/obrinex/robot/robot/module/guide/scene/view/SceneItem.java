package com.obrinex.robot.robot.module.guide.scene.view;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;
import com.obrinex.robot.robot.module.overlay.scene.SceneCallback;

public interface SceneItem<T extends View> {
    FrameLayout.LayoutParams getLayoutParams();

    T getView();

    /** Only a clickable item passes its clicks on to the SceneCallback */
    void setClickable(boolean clickable);

    boolean isClickable();

    /** Installs a click listener when a SceneCallback is set, removes it otherwise */
    void bindClick();


    /** Scene Settings */
    void setScene(Scene scene);

    void setCallback(SceneCallback listener);

    /** Position */
    void setRegion(int x, int y, int width, int height);

    void setLayoutParams(FrameLayout.LayoutParams params);

    /** Used for layout Gravity */
    void setGravity(int gravity);

    /** Animation */
    void setAnimation(Animation animation);

    void setAnimation(Animation animation, Animation.AnimationListener listener);

    void clearAnimation();

    void playAnimation();

    /**
     * In BaseSceneItem this moves the item to an absolute position; it is not a delta.
     */
    void setOffset(int offsetX, int offsetY);

    void setTag(String id);

    String getId();

    /**
     * Returns null until a region is set.
     */
    Region2 getRegion();

    /**
     * The copies in this package share the View, region and params with the original.
     */
    SceneItem copy(Scene scene, boolean clickable);
}
