/*
 * Wraps an ImageView as a positioned scene item whose region size is given in the constructor and
 * converted to pixels, with MATCH_PARENT kept as is. No image content is set here. Callers can
 * replace the view through setImageView, and copy shares the view and geometry with a new item.
 */
package com.obrinex.robot.robot.module.guide.scene.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrinex.robot.robot.module.overlay.scene.Scene;

/**
 * 图片叠加
 */
public class ImageOverlayView extends PositionedView<ImageView> {

    protected ImageView imageView;

    public ImageOverlayView(Scene host, boolean clickable) {
        super(host, clickable);
    }

    @Override
    public SceneItem copy(Scene scene, boolean clickable) {
        ImageOverlayView iv = new ImageOverlayView(scene, clickable);
        iv.imageView = imageView;
        iv.region = region;
        iv.params = params;

        return iv;
    }

    public ImageOverlayView(Activity activity, Scene host, boolean clickable,
                            int width, int height) {
        super(host, clickable);

        imageView = new ImageView(activity);

        initDisplay(activity);

        int pixelWidth = width;
        // MATCH_PARENT is kept as is; only real sizes go through toPixels.
        if (width != ViewGroup.LayoutParams.MATCH_PARENT) {
            pixelWidth = toPixels(pixelWidth);
        }
        int pixelHeight = height;
        if (height != ViewGroup.LayoutParams.MATCH_PARENT) {
            pixelHeight = toPixels(pixelHeight);
        }
        // No LayoutParams are made here; params stay unset until clearItems builds them from the
        // region.
        region = new Region2(0, 0, pixelWidth, pixelHeight);
    }

    @Override
    public ImageView getView() {
        return imageView;
    }

    public void setImageView(ImageView iv) {
        this.imageView = iv;
    }
}
