/*
 * Scene item wrapping a plain View that reports its region as a Rect. It is either shared from
 * another item through copy or created blank with a size in pixels. The blank form gets params
 * right away, so it can be centred or moved at once.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class ViewSceneItem extends PositionedView<View> implements HasBounds {

    public ViewSceneItem(Scene scene, boolean clickable) {
        super(scene, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        // Shares the same View, Region2 and params objects with the original.
        ViewSceneItem copy = new ViewSceneItem(scene, clickable);
        copy.view = view;
        copy.region = region;
        copy.params = params;
        return copy;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public Rect bounds() {
        // Turns x, y, width and height into left, top, right and bottom. Example: region (10, 20,
        // 100, 50) gives Rect(10, 20, 110, 70).
        return new Rect(region.x, region.y, region.x + region.width, region.y + region.height);
    }

    public ViewSceneItem(Activity activity, Scene host, int width, int height) {
        super(host, false);
        view = new View(activity);
        initDisplay(activity);
        // -1, the value of MATCH_PARENT, becomes the full screen width or height in pixels. Other
        // values are used as pixels without dp conversion, unlike ButtonSceneItem.
        width = width == -1 ? screenWidth : width;
        height = height == -1 ? screenHeight : height;

        region = new Region2(0, 0, width, height);
        // Built here with zero margins, so setGravity does not throw right after construction.
        params = new FrameLayout.LayoutParams(region.width, region.height);
        params.setMargins(region.x, region.y, 0, 0);
    }
}
