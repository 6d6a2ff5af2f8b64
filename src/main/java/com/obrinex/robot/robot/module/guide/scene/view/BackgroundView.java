/*
 * Builds a solid-colour rectangle for a guide scene. The full constructor creates an ImageView
 * painted with one colour and converts the requested size to pixels. It then fixes a
 * FrameLayout.LayoutParams at the region's origin. The inherited positioning methods can move the
 * region afterwards, and copy hands the same view and geometry to a new item.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

public class BackgroundView extends PositionedView<View> {
    /**
     * Stays null for items made with the short constructor; copy passes it on to the new item.
     */
    protected View backgroundView;

    public BackgroundView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        // The copy shares backgroundView, region and params with this item instead of duplicating them.
        BackgroundView bv = new BackgroundView(scene, clickable);
        bv.backgroundView = backgroundView;
        bv.region = region;
        bv.params = params;

        return bv;
    }

    @Override
    public View getView() {
        return backgroundView;
    }

    public BackgroundView(Activity activity, Scene host, boolean clickable,
                          int width, int height, int color) {
        super(host, clickable);

        backgroundView = new ImageView(activity);
        backgroundView.setBackgroundColor(color);

        initDisplay(activity);

        int pixelWidth = width;
        // MATCH_PARENT is kept as is; only real sizes are converted with toPixels.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
            pixelWidth = toPixels(pixelWidth);
        }
        int pixelHeight = height;
        if (height != ViewGroup.LayoutParams.MATCH_PARENT) {
            pixelHeight = toPixels(pixelHeight);
        }
        // Example: width MATCH_PARENT and height 48 give the region (0, 0, -1, toPixels(48)), so
        // the view fills its parent across.
        region = new Region2(0, 0, pixelWidth, pixelHeight);

        // Params are built at once here, so the item has usable LayoutParams even before
        // clearItems rebuilds them from a moved region.
        params = new FrameLayout.LayoutParams(region.width, region.height);
        params.setMargins(region.x, region.y, 0, 0);
    }
}
